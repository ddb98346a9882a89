package net.oblabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Trabajos L5, L7 a L10 y L15 desde la pagina del ejemplo.
 */
public class TransaccionesTest extends Navegador {

	void entrar(String pantalla) {
		abrir("Ejemplo.html?ingreso=publico&usuario=admin");
		clic(pantalla);
	}

	long listas() {
		return peticiones.stream().filter(p -> p.contains("/productos/list.json")).count();
	}

	@Test
	void consultaFijaFiltraYReporta() {
		entrar("ConsultaFijaTR");
		escribir("categoria", "Electricidad");
		escribir("nombre_reporte", "Año & Mes");
		clic("Filtrar");
		esperarTexto("Cable");
		assertEquals(0, visibles("Martillo"));
		// L15: reporte con los PARAM_ del filtro, sin acentos en nombre_reporte, y los adicionales al final
		clic("PDF");
		String url = ventanaNueva();
		assertTrue(url.contains("/reporte?reporte=productos"), url);
		assertTrue(url.contains("&PARAM_nombre_reporte=Ano & Mes"), url);
		// Cada valor llega entero, aunque lleve &
		esperarPeticion("/reporte", "PARAM_nombre_reporte=Ano & Mes,");
		assertTrue(url.contains("&PARAM_categoria=Electricidad"), url);
		assertTrue(url.endsWith("&format=PDF&PARAM_ingreso=publico&PARAM_usuario=admin"), url);
		clic("Cable");
		clic("Ver en visor");
		url = ventanaNueva();
		assertTrue(url.contains("/reporte?reporte=ficha&PARAM_id=3&PARAM_nombre=Cable"), url);
		assertTrue(url.contains("&format=HTML&PARAM_ingreso=publico"), url);
	}

	@Test
	void hijoGuardaYElPadreRecargaSoloAlActualizar() {
		peticiones.clear();
		entrar("Padre e hijo");
		clic("Martillo");
		esperarTexto("Selección: Martillo");
		clic("Editar");
		esperarTexto("Regresar");
		clic("Actualizar");
		esperarPeticion("/productos/update.json", "nombre=Martillo");
		esperarTexto("Padre actualizado");
		// Tras recargar no queda fila seleccionada: Eliminar no borra la anterior
		clic("Eliminar");
		long antes = listas();

		clic("Nuevo");
		clic("Cancelar");
		esperarTexto("Martillo");
		assertEquals(antes, listas());

		clic("Nuevo");
		escribir("nombre", "Sierra L7");
		clic("Guardar");
		esperarPeticion("/productos/add.json", "nombre=Sierra L7");
		esperarTexto("Sierra L7");
		clic("Sierra L7");
		clic("Eliminar");
		esperarPeticion("/productos/remove.json");
		esperarTexto("Eliminado");
		esperarSinTexto("Sierra L7");
		assertTrue(peticiones.stream().noneMatch(p -> p.contains("/productos/remove.json") && p.contains("Martillo")));
	}

	@Test
	void hijoRechazadoConservaLoEscrito() throws Exception {
		String id = enviar("productos/add.json", "nombre=Sierra rechazada").replaceAll("(?s).*\"id\":(\\d+).*", "$1");
		entrar("Padre e hijo");
		clic("Sierra rechazada");
		clic("Editar");
		esperarTexto("Regresar");
		// Otro usuario la elimina antes de que se guarde
		enviar("productos/remove.json", "id=" + id);
		escribir("nombre", "Sierra cambiada");
		clic("Actualizar");
		esperarTexto("No existe el registro " + id);
		clic("Aceptar");
		assertEquals("Sierra cambiada", campo("nombre").getAttribute("value"));
		assertTrue(texto().contains("Regresar"));
	}

	@Test
	void cabeceraDetalleNoRepiteNiEliminaElVetado() {
		vigilar("Elemento ya Adicionado");
		entrar("CabeceraDetalleTR");
		escribir("codigo", "FIJO");
		escribir("cantidad", "1");
		clicUltimo("Adicionar");
		esperarTexto("Agregado: FIJO");
		escribir("codigo", "FIJO");
		clicUltimo("Adicionar");
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> mostro("Elemento ya Adicionado"));
		assertEquals(1, visibles("FIJO"));
		driver.findElements(By.xpath("//*[normalize-space(text())='FIJO']")).get(0).click();
		driver.findElement(By.xpath("//img[contains(@src,'remove.png')]")).click();
		assertEquals(1, visibles("FIJO"));
		driver.findElement(By.xpath("//img[contains(@src,'edit.png')]")).click();
		escribir("cantidad", "7");
		clicUltimo("Actualizar");
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> texto().matches("(?s).*FIJO\\s+7.*"));
		assertEquals(1, visibles("FIJO"));
	}

	@Test
	void transferirPasaCuentaEliminaYRota() {
		entrar("TransferirTR");
		esperarTexto("Cantidad: (1)");
		clic("Tornillo");
		driver.findElement(By.xpath("//img[contains(@src,'right')]")).click();
		esperarPeticion("/asignados/add.json", "nombre=Tornillo");
		esperarTexto("Cantidad: (2)");
		clicUltimo("Cable");
		driver.findElement(By.xpath("//img[contains(@src,'remove.png')]")).click();
		esperarPeticion("/asignados/remove.json");
		esperarTexto("Cantidad: (1)");
		int x = driver.findElement(By.xpath("//*[normalize-space(text())='Asignado']")).getLocation().getX();
		driver.findElement(By.xpath("//img[contains(@src,'arrow-circle')]")).click();
		new WebDriverWait(driver, Duration.ofSeconds(10))
				.until(d -> d.findElement(By.xpath("//*[normalize-space(text())='Asignado']")).getLocation().getX() < x);
	}

	@Test
	void portalesColocanCierranYMaximizan() {
		vigilar("Un momento por favor");
		entrar("Portales");
		clic("Agregar portlet");
		esperarTexto("Contenido 1");
		// Un segundo clic inmediato seria un doble clic
		new Actions(driver).pause(Duration.ofMillis(800)).perform();
		clic("Agregar portlet");
		esperarTexto("Contenido 2");
		// Cada portlet va a la columna con menos portlets
		assertTrue(driver.findElement(By.xpath("//*[normalize-space(text())='Contenido 2']")).getLocation().getX()
				> driver.findElement(By.xpath("//*[normalize-space(text())='Contenido 1']")).getLocation().getX());
		// Cerrar saca al portlet de su columna
		driver.findElements(By.xpath("//img[contains(@src,'close')]")).stream().filter(e -> e.isDisplayed()).findFirst().get().click();
		esperarSinTexto("Contenido 1");
		long cierres = driver.findElements(By.xpath("//img[contains(@src,'close')]")).stream().filter(e -> e.isDisplayed()).count();
		clic("Agregar maximizable");
		esperarTexto("Vista normal");
		// El maximizable se agrega sin permiso de cierre: no trae boton de cerrar
		assertEquals(cierres, driver.findElements(By.xpath("//img[contains(@src,'close')]")).stream().filter(e -> e.isDisplayed()).count());
		assertEquals(0, visibles("Vista maximizada"));
		// Maximizar muestra la espera y despues la vista maximizada
		java.util.List<org.openqa.selenium.WebElement> maximizar = driver.findElements(By.xpath("//img[contains(@src,'maximize')]"));
		maximizar.get(maximizar.size() - 1).click();
		esperarTexto("Vista maximizada");
		assertTrue(mostro("Un momento por favor"));
		assertEquals(0, visibles("Vista normal"));
	}

	/** Elige el valor en el SelectItem del formulario con ese titulo. */
	void elegir(String titulo, String valor) {
		// Una pausa para que el clic no se tome como doble clic del anterior
		new Actions(driver).pause(Duration.ofMillis(800)).click(driver.findElement(By.xpath("//td[contains(@class,'formTitle') and contains(normalize-space(.),'"
				+ titulo + "')]/following-sibling::td[1]//*[contains(@class,'selectItemText')]"))).perform();
		clicUltimo(valor);
	}

	@Test
	void consultaMuestraElDetallePorContenedor() {
		entrar("ConsultaTR");
		clic("Filtrar");
		esperarTexto("Sin Componente para visualizar");

		elegir("Contenedor", "DETAILHOLDER");
		clic("Filtrar");
		esperarTexto("Cuentas 2");
		esperarTexto("Disponible");
		new Actions(driver).click(driver.findElements(By.xpath("//*[normalize-space(text())='Ver']")).get(0)).perform();
		esperarTexto("Cuenta: Activo");
		// La fila se expande en la grilla hija filtrada por su cuenta, con la tabla de detFields
		new Actions(driver).click(driver.findElements(By.xpath("//img[contains(@src,'row_collapsed')]")).get(0)).perform();
		esperarPeticion("/movimientos/list.json", "id_cuenta=1");
		esperarTexto("Ajuste");

		elegir("Contenedor", "UNICO");
		clic("Filtrar");
		clicUltimo("Reporte");
		String url = ventanaNueva();
		assertTrue(url.startsWith("http://reports.example/JsonReport/readerReport.php?q="), url);
		assertTrue(url.contains("&typeInf=PDF&styleCss=azul&title=Cuentas"), url);
		// Cada direccion sin la parte del servidor; las listas vacias quedan como {}
		assertTrue(url.contains("*url*:*cuentas/list.json*,*filters*:{},"), url);
		assertTrue(url.contains("*url*:*movimientos/list.json*"), url);
		assertTrue(url.contains("*fieldsType*:{}"), url);
		esperarPeticion("/JsonReport/readerReport.php", "*url*:*movimientos/list.json*");
		// El visor del hover muestra los campos de la fila
		new Actions(driver).moveToElement(driver.findElements(By.xpath("//*[normalize-space(text())='Disponible']")).get(0)).perform();
		esperarTexto("Saldo:");

		// El componente UNICO se reemplaza; el del portal (titulo numerado) y el portlet (titulo "Cuentas") se suman
		elegir("Contenedor", "PORTAL_COMPONENT");
		clic("Filtrar");
		esperarTexto("Cuentas 4");
		elegir("Contenedor", "PORTLET");
		clic("Filtrar");
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> visibles("Cuentas") >= 2);
	}

	@Test
	void detalleExternoAbreLaVentanaDelHijo() {
		entrar("ConsultaTR");
		elegir("Contenedor", "UNICO");
		elegir("Detalle", "externo");
		clic("Filtrar");
		esperarTexto("Disponible");
		new Actions(driver).click(driver.findElements(By.xpath("//*[normalize-space(text())='Ver Movimientos']")).get(1)).perform();
		esperarPeticion("/movimientos/list.json", "id_cuenta=2");
		esperarTexto("Retiro");
	}

	@Test
	void detalleExpandidoMuestraElHijoDeCadaFila() {
		entrar("ConsultaTR");
		elegir("Contenedor", "UNICO");
		elegir("Detalle", "expandido");
		clic("Filtrar");
		esperarPeticion("/movimientos/list.json", "id_cuenta=3");
		esperarTexto("Arqueo");
		assertEquals(3, visibles("Cuenta"));
	}
}
