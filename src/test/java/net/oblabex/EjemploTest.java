/*
 * Drives the example page in a browser with helpers inherited from Navegador. Each test opens the
 * page with query parameters and checks visible text, widget counts or requests. The tests cover
 * private and public entry, the property views, the CeBasicTR and CeBasic screens, a dependent
 * pair of selects and the modal windows.
 */
package net.oblabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Trabajos L1 a L4 y L14 desde la pagina del ejemplo.
 */
public class EjemploTest extends Navegador {

	void entrar(String pantalla) {
		// Each screen test enters through the public path as admin, then clicks the screen's name.
		abrir("Ejemplo.html?ingreso=publico&usuario=admin");
		clic(pantalla);
	}

	void esperarError() {
		// Waits up to 30 seconds for a displayed image whose src contains "exclamation", the
		// marker treated here as a validation error.
		new WebDriverWait(driver, Duration.ofSeconds(30))
				.until(d -> d.findElements(By.xpath("//img[contains(@src,'exclamation')]")).stream().anyMatch(e -> e.isDisplayed()));
	}

	@Test
	void ingresoPrivadoYPublico() {
		abrir("Ejemplo.html?sede=norte");
		// Accepting with an empty user must show the error marker, an unknown user must be denied,
		// and only admin gets through.
		clic("Aceptar");
		esperarError();
		escribir("usuario", "fantasma");
		clic("Aceptar");
		esperarTexto("PERMISO DENEGADO");
		clic("OK");
		escribir("usuario", "admin");
		clic("Aceptar");
		esperarTexto("Ingreso: sede=norte | Acceso: usuario=admin acceso=true");

		// Opening the page again with only ingreso=publico must show that there is no access
		// record.
		abrir("Ejemplo.html?ingreso=publico");
		esperarTexto("Ingreso: ingreso=publico | Acceso: sin registro");
	}

	@Test
	void vistasDePropiedades() {
		entrar("Propiedades");
		elemento("Usuario : admin");
		// Each opening of the application properties must show the list again after it has been
		// closed with Aceptar.
		clic("Ver propiedades de aplicación");
		esperarTexto("jasper_url_admin");
		esperarTexto("reporte?admin=1&reporte=");
		clic("Aceptar");
		// La lista se muestra cada vez que se abre
		esperarSinTexto("jasper_url_admin");
		clic("Ver propiedades de aplicación");
		esperarTexto("jasper_url_admin");
		clic("Aceptar");
		clic("Ver propiedades del módulo");
		esperarTexto("titulo Alterno");
		esperarTexto("ADICIONALES");
	}

	@Test
	void ceBasicTRRespetaPermisosYAcciones() {
		entrar("CeBasicTR");
		esperarTexto("Tornillo");
		// Exactly one visible Editar and no Eliminar are expected on this screen.
		assertEquals(1, visibles("Editar"));
		assertEquals(0, visibles("Eliminar"));
		clic("Nuevo");
		elemento("Nombre del producto");
		escribir("nombre", "Taladro L3");
		escribir("precio", "99");
		clic("Guardar");
		// Saving must send nombre to the products add request before the two-step save message
		// appears.
		esperarPeticion("/json/services/productos/add.json", "nombre=Taladro L3");
		esperarTexto("Antes de guardar, guardado");
	}

	@Test
	void ceBasicFormateaReportaYEdita() {
		entrar("CeBasic");
		// Amounts must show thousands separators, and a negative one must appear in parentheses.
		esperarTexto("1,234.50");
		esperarTexto("(250.00)");
		clic("PDF");
		// The PDF report must open a new window whose URL ends with the productos report path for
		// admin.
		assertTrue(ventanaNueva().endsWith("/reporte?admin=1&reporte=productos&format=PDF"));

		clic("Nuevo");
		escribir("nombre", "Foco L4");
		clic("Guardar");
		esperarPeticion("/json/services/productos/add.json", "nombre=Foco L4");
		// The new row is selected and deleted, then the remove request and its absence from the
		// grid are checked.
		clic("Foco L4");
		clic("Borrar selección");
		clic("OK");
		esperarPeticion("/json/services/productos/remove.json");
		esperarSinTexto("Foco L4");
	}

	@Test
	void selectorDependienteFiltraPorSuRelacionado() {
		entrar("CeBasic");
		// Los dos SelectItem del formulario del selector
		java.util.List<org.openqa.selenium.WebElement> selects = driver.findElements(By.xpath("//*[contains(@class,'selectItemText')]"));
		// Choosing Electricidad in the first select should limit the second select to its
		// subcategories.
		new org.openqa.selenium.interactions.Actions(driver).click(selects.get(0)).perform();
		esperarTexto("Ferreteria");
		// La opcion de la lista, despues de la celda de la grilla con el mismo texto
		java.util.List<org.openqa.selenium.WebElement> opciones = driver.findElements(By.xpath("//*[normalize-space(text())='Electricidad']"));
		new org.openqa.selenium.interactions.Actions(driver).click(opciones.get(opciones.size() - 1)).perform();
		new org.openqa.selenium.interactions.Actions(driver).click(selects.get(1)).perform();
		esperarTexto("Iluminacion");
		// La grilla tiene una fila de cada subcategoria menos Iluminacion; la lista suma solo las de Electricidad
		assertEquals(2, visibles("Conductores"));
		assertEquals(1, visibles("Herramientas"));
	}

	@Test
	void modales() {
		entrar("Modales");
		clic("Campo único");
		clic("Aceptar");
		esperarError();
		escribir("razon", "duplicado");
		clic("Aceptar");
		esperarTexto("Razón: duplicado");
		clic("Campo único");
		clic("Cancelar");
		esperarSinTexto("Anular");

		clic("Seleccionar producto");
		esperarTexto("Tornillo");
		// The product selector must offer no Cancelar button.
		assertEquals(0, visibles("Cancelar"));
		clic("Aceptar");
		// Accepting with no row selected shows a prompt that must be dismissed before Tornillo is
		// chosen.
		esperarTexto("Seleccione un Registro");
		clic("OK");
		clic("Tornillo");
		clic("Aceptar");
		esperarTexto("Seleccionado: Tornillo");

		clic("Progreso");
		esperarTexto("Procesando");
		esperarTexto("Progreso terminado");
		// The progress window must show its step text, finish, and then close by itself.
		esperarSinTexto("Procesando");
	}
}
