/*
 * Drives the example page, opened with public access, through its upload, formatting, chart and
 * form screens in Chromium. It relies on the Navegador helpers, which wait up to 30 seconds for
 * visible text, click elements by their text and read the requests the server logs into the shared
 * peticiones list. Each test opens its screen through entrar. Native alerts are read through
 * WebDriverWait and switchTo, because texto only sees the document's innerText.
 */
package net.oblabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Trabajos L13 y L16 desde la pagina del ejemplo.
 */
public class HerramientasTest extends Navegador {

	/**
	 * Loads the page again on every call, so the screen always starts from the page's first state,
	 * and then clicks the visible element whose whole text is pantalla.
	 */
	void entrar(String pantalla) {
		abrir("Ejemplo.html?ingreso=publico");
		clic(pantalla);
	}

	void adjuntar(Path archivo) {
		// Typing a path into the file input selects that file for upload. The path is made
		// absolute so it does not depend on the directory the tests run from.
		driver.findElement(By.xpath("//input[@type='file']")).sendKeys(archivo.toAbsolutePath().toString());
		clic("Aceptar");
	}

	@Test
	void cargaDeArchivoValidaYLigaElItem() throws Exception {
		// Three inputs in a fresh temporary folder: an exe that the extension check must refuse,
		// an upper-case TXT with content to prove the comparison ignores case, and an empty file
		// that the upload must reject.
		Path dir = Files.createTempDirectory("adjuntos");
		Path malo = Files.writeString(dir.resolve("virus.exe"), "x");
		Path bueno = Files.writeString(dir.resolve("Nota.TXT"), "contenido de prueba");
		Path vacio = Files.writeString(dir.resolve("vacio.txt"), "");
		entrar("Adjunto");
		clic("Adjuntar");
		// Accepting with no file chosen must be stopped on the client with its own message, before
		// any upload.
		clic("Aceptar");
		esperarTexto("No ha seleccionado un archivo aún.");
		clic("OK");
		adjuntar(malo);
		esperarTexto("La extensión de archivo (exe) no está permitida.");
		clic("OK");
		// El servidor rechaza el archivo vacio: no se da por enviado ni se liga el item
		adjuntar(vacio);
		// The upload result comes as a browser alert, not page text, so it is awaited with
		// alertIsPresent and read through switchTo().alert().
		new WebDriverWait(driver, Duration.ofSeconds(30)).until(ExpectedConditions.alertIsPresent());
		assertEquals("El archivo no pudo ser enviado.", driver.switchTo().alert().getText());
		driver.switchTo().alert().accept();
		// A rejected upload must leave the linked field empty.
		assertEquals("", campo("archivo").getAttribute("value"));
		// La extension se compara sin importar mayusculas
		adjuntar(bueno);
		new WebDriverWait(driver, Duration.ofSeconds(30)).until(ExpectedConditions.alertIsPresent());
		assertEquals("El archivo fue enviado exitosamente.", driver.switchTo().alert().getText());
		driver.switchTo().alert().accept();
		// The stored copy is named adj_ plus the original name, keeping its case, and must hold
		// exactly the bytes that were written.
		assertEquals("contenido de prueba", Files.readString(Paths.get("target", "subidos", "adj_Nota.TXT")));
		// The linked field is filled after the alert, so it is polled instead of read once.
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> "adj_Nota.TXT".equals(campo("archivo").getAttribute("value")));
		// Once linked, the field must be locked: either disabled outright or styled with a class
		// containing Disabled.
		assertTrue(!campo("archivo").isEnabled() || campo("archivo").getAttribute("class").contains("Disabled"));
	}

	@Test
	void formatosYHerramientas() {
		// Must run before entrar, because the observer is installed only for the next document;
		// the warning can vanish before a poll would see it.
		vigilar("Mensaje de advertencia");
		entrar("Otras herramientas");
		// CellFormat en grilla (negativo entre parentesis), formulario y visor
		esperarTexto("(1,234.50)");
		esperarTexto("25%");
		esperarTexto("5,000.00");
		assertEquals("98,765.40", campo("monto").getAttribute("value"));
		// DateToolSH: años bisiestos, fin de mes, diciembre; coma decimal; cola
		String t = texto();
		assertTrue(t.contains("addYearToDate 2024-02-10: 2025-02-10"), t);
		// Adding a year across a leap day: the date one year after the first of March in 2023
		// falls in 2024 and stays on the first of March.
		assertTrue(t.contains("addYearToDate 2023-03-01: 2024-03-01"), t);
		// February 2024 is a leap month, so its last day is the 29th.
		assertTrue(t.contains("getLastOfMonth 2024-02-10: 2024-02-29"), t);
		// The month after month 12 rolls over into month 1 of the next year.
		assertTrue(t.contains("getNextDate 2024/12: 2025/1"), t);
		assertTrue(t.contains("parseToString -1234.5: (1,234.50)"), t);
		assertTrue(t.contains("parseToDouble (1.234,50): -1234.5"), t);
		// Both decimal conventions in parentheses parse to the same negative value, -1234.5.
		assertTrue(t.contains("parseToDouble (1,234.50): -1234.5"), t);
		// 25000 square metres divided by 10000 per hectare gives 2.5.
		assertTrue(t.contains("metrosToHectareas 25000: 2.5"), t);
		assertTrue(t.contains("ColaAlgoritmica: abc"), t);
		clic("Advertencia");
		// mostro reads the flag that the observer from vigilar set, so it holds even after the
		// warning is gone.
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> mostro("Mensaje de advertencia"));
		clic("Widget");
		esperarTexto("Widget izquierdo");
	}

	@Test
	void graficaDibujaYAvisaLaSeleccion() {
		entrar("Gráfica");
		// Waits for all three bars; clicking index 1, the second bar, must report column 1, so
		// columns count from zero.
		new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> d.findElements(By.cssSelector(".barra")).size() == 3);
		driver.findElements(By.cssSelector(".barra")).get(1).click();
		esperarTexto("Columna seleccionada: 1");
	}

	@Test
	void itemsDeFormulario() {
		entrar("Formulario");
		// CcBasic: el item ligado, el filtro fijo y el texto escrito van como criterios
		new org.openqa.selenium.interactions.Actions(driver).click(driver.findElement(By.xpath(
				"//td[contains(@class,'formTitle') and contains(normalize-space(.),'Categoría')]/following-sibling::td[1]//*[contains(@class,'selectItemText')]"))).perform();
		// The last visible Electricidad is the option in the opened list, not another text on the
		// page.
		clicUltimo("Electricidad");
		campo("subcategoria").sendKeys("Ilu");
		// The request that the server logs must carry the bound category, the fixed tipo filter
		// and the typed text together.
		esperarPeticion("/subcategorias/list.json", "categoria=Electricidad", "tipo=A", "input=Ilu");
		esperarTexto("Iluminacion");
		// Conductores does not match the typed text, so it must be filtered out of the list.
		assertTrue(!texto().contains("Conductores"));

		// CcDateItem: desde empieza en el primer dia del periodo del servidor; hasta no puede ser menor
		java.time.LocalDate hoy = java.time.LocalDate.now();
		// Read once and reused below as the expected value wherever hasta or desde falls back.
		String desde = campo("desde_dateTextField").getAttribute("value");
		// The first day of the current month in MM/01/YYYY form; in month 3, for example, this is
		// 03/01 followed by the year.
		assertEquals(String.format("%02d/01/%d", hoy.getMonthValue(), hoy.getYear()), desde);
		campo("hasta_dateTextField").clear();
		// The tab leaves the field, which runs the check against desde.
		campo("hasta_dateTextField").sendKeys("01/01/2000\t");
		esperarTexto("Fecha no puede ser menor a");
		clic("OK");
		// After the message is closed, hasta is reset to the value of desde.
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> desde.equals(campo("hasta_dateTextField").getAttribute("value")));
		// Desde recuerda la fecha escrita al volver; borrada, vuelve al primer dia del periodo
		campo("desde_dateTextField").clear();
		campo("desde_dateTextField").sendKeys("03/15/2020\t");
		// Going to another tab and back makes the form show its values again, which tests what it
		// remembers.
		clic("Otras herramientas");
		clic("Formulario");
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> "03/15/2020".equals(campo("desde_dateTextField").getAttribute("value")));
		campo("desde_dateTextField").clear();
		// Clearing the field and leaving it empty must, on return, bring back the first day of the
		// period.
		campo("desde_dateTextField").sendKeys("\t");
		clic("Otras herramientas");
		clic("Formulario");
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> desde.equals(campo("desde_dateTextField").getAttribute("value")));

		// CcTextItem: formato de moneda, recordado al volver
		campo("valor").sendKeys("1234.5\t");
		// The amount is formatted when the field loses focus, so it is polled.
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> "1,234.50".equals(campo("valor").getAttribute("value")));
		clic("Otras herramientas");
		clic("Formulario");
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> "1,234.50".equals(campo("valor").getAttribute("value")));
		// Sin coma, los puntos separan miles
		campo("valor").sendKeys(org.openqa.selenium.Keys.chord(org.openqa.selenium.Keys.CONTROL, "a"), "1.500.000\t");
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> "1,500,000.00".equals(campo("valor").getAttribute("value")));
		// CcTextItem que se limpia al hacer clic
		campo("nota").sendKeys("borrar\t");
		// Clicking the field empties it, so the text typed before must be gone.
		campo("nota").click();
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> "".equals(campo("nota").getAttribute("value")));
		// BuilSelectItem: la vigencia actual por defecto
		esperarTexto(String.valueOf(hoy.getYear()));
	}
}
