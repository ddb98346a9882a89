package net.oblabex.client.util.tools.interfaces;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.ImgButton;

import net.oblabex.client.util.transactions.ConsultaGenerica;

/**
 * Encapsula la confguracion particular de un icono de impresion en CeBasic o CompoundEditor de acuerdo
 * a un registro en particular.
 * 
 * */
public interface JasperRecordComponent {
	/**
	 * Este metodo incluye la logica para establecer caracteristicas para el boton de jasper
	 * de acuerdo al registro seleccionado.
	 * @param imgButton
	 * 	objeto a configurar.
	 * @param formatoReporte
	 * 	formato del reporte de jasper.
	 * @param record
	 * 	este es el registro de referencia para definicion de la impresion asociada
	 * 	al boton dentro de este metodo (Condiciones, restricciones, etc). Si el registro viene sin
	 * 	info relevante se desactiva el boton.
	 * */
	public void jasperRecordConfiguration(ImgButton imgButton, ConsultaGenerica.FormatJasper formatoReporte, Record record);
}
