package net.oblabex.client.util;

public class Empresa {

	private String[] entidad = new String[8];

	/**
	 * Position 0 holds an empty name; positions 1 to 7 hold the names set here.
	 */
	public Empresa() {
		entidad[0] = "";
		entidad[1] = "SGC";
		entidad[2] = "ANM";
		entidad[3] = "SGR";
		entidad[4] = "CYC";
		entidad[5] = "COL";
		entidad[6] = "INCI";
		entidad[7] = "LOCAL";
	}

	/**
	 * @return the entidad
	 */
	public String[] getEntidad() {
		return entidad;
	}

	/**
	 * @param entidad
	 *            the entidad to set
	 */
	public void setEntidad(String[] entidad) {
		this.entidad = entidad;
	}

	/**
	 * @return the entidad name at the given position
	 */
	public String getEntidadNom(int num) {
		// Throws ArrayIndexOutOfBoundsException when num is outside the current array.
		return entidad[num];
	}

}
