/*
 * Builds a nested detail view in which each non-leaf grid row expands inline into the child
 * holder's own grid, and so on down the levels. spawnNewSelf stacks an optional label/value table
 * from detFields above a ListGrid bound to dataSource and filtered by criteria, and that grid
 * colors cells from uniqueBoldCells and negativeRedCells. For non-leaf holders, each expanded
 * record reconfigures the one shared child holder with criteria taken from that record and then
 * asks it for a fresh layout, so the child's settings must be in place before its spawnNewSelf
 * runs.
 */
package net.oblabex.client.util.detail;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

public class ExpandedDetailHolder extends DetailHolder {
	
	public ExpandedDetailHolder(DataSource dataSource, DataSource totalDataSource) {
		super(dataSource, totalDataSource);
	}
	
	public ExpandedDetailHolder(DataSource dataSource, DataSource totalDataSource,
			ListGridField... displayFields) {
		super(dataSource, totalDataSource, displayFields);
	}

	@Override
	public VLayout spawnNewSelf() {
		VLayout layout = new VLayout(5);
		layout.setPadding(5);
		ListGrid self = null;
		if(detFields != null){
			HTMLTable tab = new HTMLTable();
			for(int i=0; i<detFields.length; i++){
				String[] rowValues = detFields[i];
				tab.addRow(rowValues);
			}
			Canvas tabCanvas = tab.renderAsHTMLPane("#d7e6ec");
			// Each table row gets 22 pixels, so three detFields rows give a 66-pixel pane.
			tabCanvas.setHeight(detFields.length * 22);
			layout.addMember(tabCanvas);  
		}		
		if(isLeaf()){
			self = new ListGrid(){ 
				@Override
				protected String getCellCSSText(ListGridRecord record, int rowNum, int colNum) {
				// Styles add up over every uniqueBoldCells field of the record, not just the
				// current column, so the whole row gets the tint; a value of length 1 gives bold
				// dark blue, lengths 2 and 4 give lighter blues, and other lengths add nothing.
				// The non-leaf grid below uses the same logic.
				String style = ""; 
				for(String fname : uniqueBoldCells){
					String key = record.getAttributeAsString(fname);
					if(key != null){
						switch(key.length())
						{
							case 1: style += "color:#3300FF; font-weight:bold; "; break;
							case 2: style += "color:#3333FF; "; break;
							case 4: style += "color:#3366FF; "; break;
						}
					}
				}
				// A negative value in a negativeRedCells column replaces any style built so far
				// with red, so -3.5 turns that cell red; if no style was built, the grid's default
				// styling is used.
				for(String fname : negativeRedCells){
					if(getFieldName(colNum).equals(fname)){
						if(record.getAttribute(fname)!= null && record.getAttributeAsDouble(fname) < 0) style = " color:#FF0000; ";
						break;
					}
				}
				if (style.length() > 0) return style;
				else return super.getCellCSSText(record, rowNum, colNum);
				}
			};
		}
		else{			
			self = new ListGrid(){ 
				@Override
				protected String getCellCSSText(ListGridRecord record, int rowNum, int colNum) {
				String style = ""; 
				for(String fname : uniqueBoldCells){
					String key = record.getAttributeAsString(fname);
					if(key != null){
						switch(key.length())
						{
							case 1: style += "color:#3300FF; font-weight:bold; "; break;
							case 2: style += "color:#3333FF; "; break;
							case 4: style += "color:#3366FF; "; break;
						}
					}
				}
				for(String fname : negativeRedCells){
					if(getFieldName(colNum).equals(fname)){
						if(record.getAttribute(fname)!= null && record.getAttributeAsDouble(fname) < 0) style = " color:#FF0000; ";
						break;
					}
				}
				if (style.length() > 0) return style;
				else return super.getCellCSSText(record, rowNum, colNum);
				}
				
				@Override
				protected Canvas createRecordComponent(final ListGridRecord record,
						final Integer colNum) {

					VLayout child_layout = new VLayout(5);
					child_layout.setPadding(5);
					Criteria crit = new Criteria();
					// Each childFilterData field takes the expanded record's value, or the
					// parent's criteria value when the record has none, so filters carry down
					// through the nested levels.
					for(String fname : childFilterData){
						if(record.getAttribute(fname) != null) crit.addCriteria(fname, record.getAttribute(fname));
					    else crit.addCriteria(fname, criteria.getAttribute(fname));
					}
					// resetDetFields runs first on every expansion, because the loop below writes
					// record values into the arrays that getDetFields returns.
					child.resetDetFields();
					if(child.getDetFields()!= null){
						String[][] childDetFields = child.getDetFields();
						for(int i=0; i<childDetFields.length; i++){
							String[] rowValues = childDetFields[i];
							boolean even = false;
							// detFields rows alternate label and field name, and only the odd
							// positions are rewritten; {"Cliente","clientId"} with clientId 7 on
							// the record becomes {"Cliente","7"} and adds clientId=7 to the
							// criteria, while a value found only in the parent criteria is shown
							// but not added.
							for(int j=0; j<rowValues.length; j++){
								if(even){
									if(record.getAttribute(rowValues[j])!= null){
										crit.addCriteria(rowValues[j],record.getAttribute(rowValues[j]));
										rowValues[j] = record.getAttribute(rowValues[j]);
									}
									else if(criteria.getAttribute(rowValues[j])!=null){
										rowValues[j] = criteria.getAttribute(rowValues[j]);
									}
								}
								even=!even;
							}
						}
					}
					child.setCriteria(crit);
					// Each nesting level is 70 pixels narrower than its parent.
					child.setSubWidth(subWidth - 70);
					child.setAutoExpand(true);
					child.setFetchAll(true);
					child_layout.addMember(child.spawnNewSelf());  
					
					return child_layout;  
				}			
			}; /*cierre del ListGrid */ 
		
			// Without this flag the grid does not call createRecordComponent, and the rows would
			// not expand.
			self.setShowRecordComponents(true);	
		}
		if(totalDataSource != null){
			self.setShowGridSummary(true);
			self.setSummaryRowDataSource(totalDataSource);
		}
		self.setWidth(subWidth);
		// Visible overflow lets the grid grow to show all its rows instead of scrolling, which the
		// inline nesting relies on.
		self.setBodyOverflow(Overflow.VISIBLE);
		self.setOverflow(Overflow.VISIBLE);
		self.setLeaveScrollbarGap(false);
		self.setAutoFetchData(true);
		self.setDataSource(dataSource);
		if(displayFields != null && displayFields.length > 0){
			self.setDefaultFields(displayFields);
		}
		self.setShowRowNumbers(true);
		// These criteria filter the automatic fetch that setAutoFetchData turns on.
		self.setCriteria(criteria);
		
		layout.addMember(self);			
		
		return layout;
	}	
}
