package net.oblabex;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base de las pruebas: levanta una vez el servidor stub y abre un Chromium headless por prueba.
 * Guarda las peticiones que el servidor registra y los textos que la pagina llega a mostrar.
 */
public abstract class Navegador {

	static final int PUERTO = Integer.getInteger("puerto", 18888);
	static final String BASE = "http://127.0.0.1:" + PUERTO + "/";
	static final List<String> peticiones = new CopyOnWriteArrayList<String>();
	private static Process servidor;

	protected ChromeDriver driver;

	static synchronized void iniciarServidor() throws Exception {
		if (servidor != null)
			return;
		servidor = new ProcessBuilder("java", "stubs/ServidorStub.java", "" + PUERTO).redirectErrorStream(true).start();
		Thread lector = new Thread(() -> {
			try (BufferedReader r = new BufferedReader(new InputStreamReader(servidor.getInputStream()))) {
				for (String l; (l = r.readLine()) != null;)
					peticiones.add(l);
			} catch (Exception e) {
			}
		});
		lector.setDaemon(true);
		lector.start();
		Runtime.getRuntime().addShutdownHook(new Thread(servidor::destroy));
		for (int i = 0; i < 100; i++) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(BASE + "Oblabex.html").openConnection();
				if (c.getResponseCode() == 200)
					return;
			} catch (Exception e) {
				Thread.sleep(200);
			}
		}
		throw new IllegalStateException("El servidor stub no inicio");
	}

	@BeforeEach
	void abrirNavegador() throws Exception {
		iniciarServidor();
		ChromeOptions o = new ChromeOptions();
		o.setBinary("/usr/bin/chromium");
		o.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-quic", "--no-first-run",
				"--disable-background-networking", "--disable-component-update", "--disable-sync",
				"--window-size=1600,900", "--host-resolver-rules=MAP reports.example 127.0.0.1:" + (PUERTO + 1),
				"--user-data-dir=" + java.nio.file.Files.createTempDirectory("chromium"));
		driver = new ChromeDriver(new ChromeDriverService.Builder()
				.usingDriverExecutable(new java.io.File("/usr/bin/chromedriver")).build(), o);
	}

	/** Desde la proxima pagina registra si llega a mostrar el texto, aunque despues desaparezca. */
	protected void vigilar(String t) {
		driver.executeCdpCommand("Page.addScriptToEvaluateOnNewDocument", Map.of("source",
				"window.__vistos=window.__vistos||{};new MutationObserver(function(m,o){if(document.body&&"
						+ "document.body.textContent.indexOf('" + t + "')>=0){window.__vistos['" + t + "']=1;o.disconnect();}})"
						+ ".observe(document,{childList:true,subtree:true,characterData:true});"));
	}

	/** Un POST directo al servicio del stub, como otro usuario; devuelve la respuesta. */
	protected String enviar(String servicio, String cuerpo) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + "json/services/" + servicio).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(cuerpo.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
	}

	@AfterEach
	void cerrarNavegador() {
		if (driver != null)
			driver.quit();
	}

	protected void abrir(String pagina) {
		driver.get(BASE + pagina);
	}

	protected String texto() {
		return (String) ((JavascriptExecutor) driver).executeScript("return document.documentElement.innerText;");
	}

	/** Espera hasta que la pagina muestre el texto. */
	protected void esperarTexto(String t) {
		try {
			new WebDriverWait(driver, Duration.ofSeconds(30)).withMessage("Sin el texto: " + t).until(d -> texto().contains(t));
		} catch (RuntimeException e) {
			// Deja la pantalla de la falla en target/
			try {
				java.nio.file.Files.write(java.nio.file.Paths.get("target", "falla-" + System.currentTimeMillis() + ".png"),
						driver.getScreenshotAs(org.openqa.selenium.OutputType.BYTES));
			} catch (Exception ignorada) {
			}
			throw e;
		}
	}

	/** Si la pagina mostro el texto en algun momento. */
	protected boolean mostro(String t) {
		return (Boolean) ((JavascriptExecutor) driver).executeScript("return !!window.__vistos['" + t + "'];");
	}

	/** El elemento visible mas interno cuyo texto es t. */
	protected WebElement elemento(String t) {
		esperarTexto(t);
		return new WebDriverWait(driver, Duration.ofSeconds(30)).withMessage("Sin elemento: " + t).until(d -> {
			for (WebElement e : d.findElements(By.xpath("//*[normalize-space(text())='" + t + "']")))
				if (e.isDisplayed())
					return e;
			return null;
		});
	}

	/** Clic en el ultimo elemento visible con ese texto (el boton, despues del titulo del grupo). */
	protected void clicUltimo(String t) {
		WebElement ultimo = new WebDriverWait(driver, Duration.ofSeconds(30)).withMessage("Sin elemento: " + t).until(d -> {
			WebElement e = null;
			for (WebElement c : d.findElements(By.xpath("//*[normalize-space(text())='" + t + "']")))
				if (c.isDisplayed())
					e = c;
			return e;
		});
		new Actions(driver).moveToElement(ultimo).click().perform();
	}

	protected void clic(String t) {
		new Actions(driver).moveToElement(elemento(t)).click().perform();
	}

	/** Espera una peticion registrada por el servidor que contenga todas las partes. */
	protected String esperarPeticion(String... partes) {
		return new WebDriverWait(driver, Duration.ofSeconds(30)).withMessage("Sin peticion: " + String.join(" ", partes))
				.until(d -> {
					for (String p : peticiones) {
						boolean todas = true;
						for (String s : partes)
							todas &= p.contains(s);
						if (todas)
							return p;
					}
					return null;
				});
	}

	/** El ultimo campo visible con ese nombre (el del formulario, despues del filtro de la grilla). */
	protected WebElement campo(String nombre) {
		return new WebDriverWait(driver, Duration.ofSeconds(30)).withMessage("Sin campo: " + nombre).until(d -> {
			WebElement e = null;
			for (WebElement c : d.findElements(By.xpath("//*[@name='" + nombre + "']")))
				if (c.isDisplayed())
					e = c;
			return e;
		});
	}

	/** Escribe en el campo de formulario visible con ese nombre. */
	protected void escribir(String nombre, String valor) {
		WebElement e = campo(nombre);
		e.clear();
		e.sendKeys(valor);
		// Da tiempo a que el item tome el valor antes del siguiente clic
		new Actions(driver).pause(Duration.ofMillis(500)).perform();
	}

	/** Cuantos elementos visibles tienen exactamente ese texto. */
	protected long visibles(String t) {
		return driver.findElements(By.xpath("//*[normalize-space(text())='" + t + "']")).stream().filter(e -> e.isDisplayed()).count();
	}

	/** La direccion, decodificada, de la ventana de reporte que la pagina abrio; espera su pagina, la cierra y vuelve. */
	protected String ventanaNueva() {
		String actual = driver.getWindowHandle();
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> d.getWindowHandles().size() == 2);
		driver.switchTo().window(driver.getWindowHandles().stream().filter(h -> !h.equals(actual)).findFirst().get());
		String url = java.net.URLDecoder.decode(driver.getCurrentUrl(), java.nio.charset.StandardCharsets.UTF_8);
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> texto().contains("Reporte"));
		driver.close();
		driver.switchTo().window(actual);
		return url;
	}

	/** Espera a que la pagina deje de mostrar el texto. */
	protected void esperarSinTexto(String t) {
		new WebDriverWait(driver, Duration.ofSeconds(30)).withMessage("Sigue el texto: " + t).until(d -> !texto().contains(t));
	}
}
