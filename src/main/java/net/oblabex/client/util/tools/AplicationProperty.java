package net.oblabex.client.util.tools;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Propiedad de la aplicacion cargada desde propsLoad.php: su nombre y sus atributos (value,
 * label, desc...).
 */
public class AplicationProperty {

	private String name;
	private Map<String, String> properties = new LinkedHashMap<String, String>();

	public AplicationProperty() {
	}

	public AplicationProperty(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return properties.get("value");
	}

	public Map<String, String> getProperties() {
		return properties;
	}
}
