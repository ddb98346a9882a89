/*
 * Builds a CompoundEditor from a BaseDataSource. Both constructors hand the data source and its
 * JASPER_NAME to the parent, then inicializar calls init. It then swaps in any replacement form
 * items and takes grid fields from the field labels when present. The jasper buttons are shown
 * only if JASPER_NAME is not null.
 */
package net.oblabex.client.util.transactions;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.form.fields.FormItem;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Editor compuesto basico configurado a partir de un BaseDataSource.
 * **/
public class CeBasic extends CompoundEditor{

	public CeBasic(BaseDataSource dataSource, Criteria requestProperties) {
		super(dataSource, dataSource.JASPER_NAME);
		// The criteria are set before inicializar, and therefore before init runs.
		setCriteria(requestProperties);
		inicializar(dataSource);

	}
	
	public CeBasic(BaseDataSource dataSource) {
		super(dataSource, dataSource.JASPER_NAME);
		inicializar(dataSource);
	}
	
	private void inicializar(BaseDataSource dataSource){
		init();
		FormItem[] fields = dataSource.defineReplaceFieldItem();
		if(fields != null)
			replaceFormItems(fields);
		
		if(dataSource.getFieldsLabel()!=null){
			grid.setFields(dataSource.getFieldsLabel());
		}
		
		visibleJasperButtons(dataSource.JASPER_NAME != null);
		
	}
}
