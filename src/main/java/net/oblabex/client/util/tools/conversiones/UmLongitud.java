package net.oblabex.client.util.tools.conversiones;

import net.oblabex.client.util.tools.CellFormat;

/**
 * clase para transformar de una unidad de medida a otra.
 * */
public class UmLongitud {

	/**
	 * Divisor from metros to hectareas, e.g. 25000 / 10000 = 2.5.
	 */
	public static double METROS_HECTAREAS=10000;
	
	/**
	 * facilita la transformacion de metros a hectareas.
	 * */
	public static float metrosToHectareas(float metros){
		// The division runs in double and only the result is narrowed to float.
		return (float) (metros/METROS_HECTAREAS);
	}
	
	/**
	 * facilita la transformacion de metros a hectareas.
	 * */
	public static double metrosToHectareas(double metros){
		return metros/METROS_HECTAREAS;
	}
	
	/**
	 * facilita la transformacion de metros a hectareas.
	 * */
	public static String metrosToHectareas(String metros){
		String conversion=null;
		CellFormat cf = null;
		try {
			cf = new CellFormat();
			double m= cf.parseToDouble(metros);
			conversion=String.valueOf(m/METROS_HECTAREAS);
		} catch (Exception e) {
			return conversion;
		}
		return conversion;
	}
	
	/**
	 * facilita la transformacion de hectareas a metros. 
	 * */
	public static float hectareasToMetros(float hectareas){
		return (float) (hectareas*METROS_HECTAREAS);
	}
	
	/**
	 * facilita la transformacion de hectareas a metros.
	 * */
	public static double hectareasToMetros(double hectareas){
		return hectareas*METROS_HECTAREAS;
	}
	
	/**
	 * facilita la transformacion de hectareas a metros.
	 * */
	public static String hectareasToMetros(String hectareas){
		String conversion=null;
		CellFormat cf = null;
		try {
			cf = new CellFormat();
			double m= cf.parseToDouble(hectareas);
			conversion=String.valueOf(m*METROS_HECTAREAS);
		} catch (Exception e) {
			return conversion;
		}
		return conversion;
	}
}
