/*
 * Checks the program page Oblabex.html: loading its properties, the later month and year requests,
 * the user access check, and the menu that opens screens in tabs and a help window. Tests that
 * check request order clear peticiones first, because the list is static and keeps requests from
 * earlier tests.
 */
package net.oblabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Trabajos P1 a P3 desde la pagina del programa.
 */
public class ProgramaTest extends Navegador {

	@Test
	void cargaPropiedadesYPideMesYVigencia() {
		// Without this, requests logged by an earlier test could satisfy the waits below.
		peticiones.clear();
		vigilar("Cargando Propiedades");
		abrir("Oblabex.html?usuario=admin&token=t1");
		esperarTexto("Menú");
		// The loading text must have been shown at some point and must be gone once the menu
		// appears.
		assertTrue(mostro("Cargando Propiedades"));
		assertFalse(texto().contains("Cargando Propiedades"));
		esperarPeticion("propsLoad.php", "root=1", "name=jasper_url_admin");
		esperarPeticion("propsUser.php");
		// Las URLs de ServicesPropertiesHandler salen de las propiedades
		esperarPeticion("/json/services/meses/dato.json");
		esperarPeticion("/json/services/vigencia/dato.json");
	}

	@Test
	void usuarioPermitidoEntraYLosDemasNo() {
		abrir("Oblabex.html?usuario=admin");
		esperarTexto("Menú");
		esperarPeticion("/json/usr/acceso/usuario.json", "usuario=admin");

		// The same browser is reused; an unknown user must get the denial and no menu.
		abrir("Oblabex.html?usuario=fantasma");
		esperarTexto("PERMISO DENEGADO: No se encuentra creado este funcionario");
		assertFalse(texto().contains("Menú"));

		abrir("Oblabex.html?usuario=sinatributo");
		esperarTexto("ATRIBUTO DE ACCESO NO EXISTE");
	}

	@Test
	void menuAbrePantallasEnPestanas() {
		peticiones.clear();
		abrir("Oblabex.html?usuario=admin&token=t3");
		clic("Menú");
		clic("Administracion");
		// La rama pide sus hijos con los adicionales, su id_menu y el token como cabecera
		esperarPeticion("/json/usr/menuGeneral/list.json", "id_menu=1", "usuario=admin", "[t3]");
		clic("Reportes");
		esperarTexto("Funcionalidad en proceso de desarrollo reportes");

		clic("Menú");
		clic("Administracion");
		clic("Propiedades de Aplicacion");
		esperarTexto("jasper_url_admin");
		// Exactly one visible element carries the screen title.
		assertEquals(1, driver.findElements(org.openqa.selenium.By.xpath("//*[normalize-space(text())='Propiedades de Aplicacion']")).stream()
				.filter(e -> e.isDisplayed()).count());

		driver.findElement(org.openqa.selenium.By.xpath("//img[contains(@src,'help.png')]")).click();
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> d.getWindowHandles().size() == 2);
		// Switches to whichever handle is not the current one, which is the help window just
		// opened.
		driver.switchTo().window(driver.getWindowHandles().stream().filter(h -> !h.equals(driver.getWindowHandle())).findFirst().get());
		assertTrue(driver.getCurrentUrl().endsWith("/ayuda/propiedades/"), driver.getCurrentUrl());
	}
}
