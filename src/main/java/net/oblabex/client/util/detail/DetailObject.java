package net.oblabex.client.util.detail;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.VLayout;

public class DetailObject extends VLayout{
	
	//Datasources
	private DataSource totalDataSource;
	private DataSource saldoDataSource;
	private DetailObject object;
	
	//Configuración grillas 
	private ListGridField[] displayFields;
	private DataSource dataSource;
	private ListGridField[] saldoFields;
	private Criteria criteria;
	
	//Variables de ancho y alto.----> grid (1)
	private int subWidth = 800;
	private int subHeight = 500;
	
	/**
	 * Método que devuelve un VLayout con la grilla de saldos, si existe su datasource.
	 * @return
	 */
	public VLayout spawnSelf(){
		
		VLayout layout = new VLayout(5);
		layout.setPadding(5);
		
		//Grilla de saldos.
		ListGrid saldoGrid = null;
		
		// Without a saldo data source, the padded layout is returned empty.
		if(saldoDataSource!=null){
			saldoGrid = new ListGrid();
			saldoGrid.setWidth(subWidth);
			// The height is fixed at 50 px whatever subHeight holds, while the width follows
			// subWidth.
			saldoGrid.setHeight(50);
			
			saldoGrid.setAutoFetchData(true);
			
			saldoGrid.setDataSource(saldoDataSource);
			
			saldoGrid.setDefaultFields(saldoFields);
			
			// The saldo grid is filtered by this object's criteria.
			saldoGrid.setCriteria(criteria); 
			saldoGrid.setBackgroundColor("#639966");
			
			layout.addMember(saldoGrid);
		}
		
		return layout;
	}

	/**
	 * Método que define el datasource de saldos, sus campos y el criterio que los filtra.
	 */
	public void setSaldoDataSource(DataSource saldoDataSource, ListGridField[] saldoFields, Criteria criteria){
		this.saldoDataSource = saldoDataSource;
		this.saldoFields = saldoFields;
		this.criteria = criteria;
	}

}
