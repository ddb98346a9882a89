/*
 * Exercises the application properties screen: creating, editing and deleting a property, the
 * check that blocks an empty value, and an error message from the server. Each test starts from a
 * freshly opened screen that already lists jasper_url_admin, and confirms the results through the
 * requests the server logs and through page text.
 */
package net.oblabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Trabajos P4 y P5: la pantalla de propiedades de la aplicacion y los mensajes del servidor.
 */
public class PropiedadesTest extends Navegador {

	/**
	 * JUnit runs this after the superclass's abrirNavegador, so the browser and server already
	 * exist here.
	 */
	@BeforeEach
	void abrirPantalla() {
		abrir("Oblabex.html?usuario=admin");
		clic("Menú");
		clic("Administracion");
		clic("Propiedades de Aplicacion");
		esperarTexto("jasper_url_admin");
	}

	@Test
	void nuevaEditarYEliminarPropiedad() {
		clic("Nuevo");
		escribir("name", "prueba_p4");
		escribir("value", "uno");
		clic("Guardar");
		// The add request must carry both typed fields; the reminder and a reload of that one
		// property by name follow it.
		esperarPeticion("/json/services/servicios_yaml/add.json", "name=prueba_p4", "value=uno");
		esperarTexto("Recuerde recargar esta pagina para actualizar todos los parametros en esta sesión");
		esperarPeticion("propsLoad.php", "name=prueba_p4");
		esperarTexto("prueba_p4");

		clic("prueba_p4");
		clic("Editar");
		escribir("value", "dos");
		clic("Guardar");
		esperarPeticion("/json/services/servicios_yaml/update.json", "name=prueba_p4", "value=dos");
		esperarTexto("dos");

		// La recarga de la pagina trae la propiedad cambiada
		abrirPantalla();
		java.util.List<org.openqa.selenium.WebElement> filas = driver.findElements(org.openqa.selenium.By.xpath("//tr[.//*[normalize-space(text())='prueba_p4']]"));
		// Of the rows holding the name, the last one is checked.
		assertTrue(filas.get(filas.size() - 1).getText().contains("dos"));
		clic("prueba_p4");
		clic("Eliminar");
		esperarTexto("Confirme la ELIMINACI\u00d3N del registro");
		clic("Yes");
		esperarPeticion("/json/services/servicios_yaml/remove.json", "name=prueba_p4");
		esperarSinTexto("prueba_p4");
	}

	@Test
	void nombreOValorVaciosNoSeGuardan() {
		// Marks the log position so that only requests from this test are examined below.
		int antes = peticiones.size();
		clic("Nuevo");
		escribir("name", "sin_valor");
		clic("Guardar");
		new org.openqa.selenium.support.ui.WebDriverWait(driver, java.time.Duration.ofSeconds(30))
				.until(d -> d.findElement(org.openqa.selenium.By.xpath("//img[contains(@src,'exclamation')]")).isDisplayed());
		// No add request may appear after the mark.
		assertFalse(peticiones.subList(antes, peticiones.size()).stream().anyMatch(p -> p.contains("add.json")));
	}

	@Test
	void errorDelServidorMuestraSuMensaje() {
		clic("Nuevo");
		escribir("name", "help_url");
		escribir("value", "otra/");
		clic("Guardar");
		// help_url already exists, so the server refuses the add and its message is shown.
		esperarTexto("Ya existe un registro con name = help_url");
		clic("Aceptar");
		esperarSinTexto("Ya existe un registro");
		// El formulario rechazado conserva lo escrito
		assertEquals("otra/", campo("value").getAttribute("value"));
	}
}
