/*
 * Builds a detail view whose non-leaf rows open the child holder in a separate draggable window
 * instead of expanding inline. spawnNewSelf stacks an optional label/value table, a paged ListGrid
 * bound to dataSource and filtered by criteria, and any post grids registered through addPostGrid.
 * Non-leaf grids get a leading button column; a click builds criteria from the clicked record,
 * configures the shared child holder and shows it in a DetailWindowVisualizer. When hover is on
 * and hoverDS is set, hovering over a cell shows that record in a DetailViewer.
 */
package net.oblabex.client.util.detail;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.grid.HeaderSpan;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.viewer.DetailViewer;

import java.util.ArrayList;

public class ExternalDetailHolder extends DetailHolder {
	
	public ExternalDetailHolder(DataSource dataSource, DataSource totalDataSource) {
		super(dataSource, totalDataSource);
	}
	
	public ExternalDetailHolder(DataSource dataSource, DataSource totalDataSource,
			ListGridField... displayFields) {
		super(dataSource, totalDataSource, displayFields);
	}
	
	@Override
	public void setChildTitle(String childTitle) {
		this.childTitle = childTitle;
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
			tabCanvas.setHeight(detFields.length * 22);
			layout.addMember(tabCanvas);  
		}		
		if(isLeaf()){
			self = new ListGrid();
		}
		else{
			// The non-leaf path reads displayFields[0], so it needs at least one display field;
			// with three fields the array grows to four, with the button column first and the
			// others shifted one place right.
			if(!displayFields[0].getName().equals("childField")){//para asegurar una unica inclusion de la columna				
				ListGridField buttonField = new ListGridField("childField", "Detalle", 90);  
				buttonField.setAlign(Alignment.CENTER);
				ListGridField tempFields[] = new ListGridField[displayFields.length+1];  
				for (int i=1; i<=displayFields.length; i++){
					tempFields[i] = displayFields[i-1];
				}
				tempFields[0] = buttonField;
				displayFields = tempFields;	
			}			
			self = new ListGrid() {  
				@Override  
				protected Canvas createRecordComponent(final ListGridRecord record, Integer colNum) {  
				// With record components by cell, this runs for every cell, and only the
				// childField column gets a button; every other cell returns null.
				String fieldName = getFieldName(colNum);    
				if(fieldName.equals("childField")){   
					IButton button = new IButton();  
					button.setHeight(18);  
					button.setWidth(77);  
					button.setTitle("Ver " + childTitle); 
					button.addClickHandler(new ClickHandler() { 
						public void onClick(ClickEvent event) {     
							Criteria crit = new Criteria();
							// Criteria and detFields rows are built as in the inline variant: the
							// record value comes first, then the parent's criteria, and the odd
							// row positions are rewritten from field names to values.
							for(String fname : childFilterData){
								if(record.getAttribute(fname) != null) crit.addCriteria(fname, record.getAttribute(fname));
							    else crit.addCriteria(fname, criteria.getAttribute(fname));
							}
							child.resetDetFields();
							if(child.getDetFields()!= null){
								String[][] childDetFields = child.getDetFields();
								for(int i=0; i<childDetFields.length; i++){
									String[] rowValues = childDetFields[i];
									boolean even = false;
									for(int j=0; j<rowValues.length; j++){
										if(even){
											System.out.println("imprimio External: " + rowValues[j]);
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
				            // The window constructor below resets the child's subWidth to width
				            // minus 50, so 850 gives an 800-pixel child grid.
				            child.setSubWidth(subWidth);
				            child.setSubHeight(subHeight);
				            
				            // The window opens 170 pixels from the top and calls the child's
				            // spawnNewSelf, so the child must be fully configured before this
				            // line.
				            DetailWindowVisualizer win = new DetailWindowVisualizer(childTitle, 170, child, 850);
				            win.draw();				            
						}  					
					});     
					return button;
					}        
				return null;            
				}    
				@Override
			    protected Canvas getCellHoverComponent(Record record, Integer rowNum, Integer colNum) {
			        // Returns a viewer only under the same hover condition that turns on hover
			        // components below; otherwise no hover component is shown.
			        if(hover && hoverDS != null){
			        	DetailViewer detailViewer = new DetailViewer();
			        	detailViewer.setWidth(400);
			            detailViewer.setDataSource(hoverDS);
			            detailViewer.setData(new Record[]{record}); 
			            return detailViewer;
			        }
			        return null;
			    }	

			};
				self.setShowRecordComponents(true);
				self.setShowRecordComponentsByCell(true);	
		}
			
		if (totalDataSource != null) {
			self.setShowGridSummary(true);
			self.setSummaryRowDataSource(totalDataSource);
		}
		if(hover && hoverDS!=null){
			self.setCanHover(true);  
	        self.setShowHover(true);  
			self.setShowHoverComponents(true); 
		}			
		self.setWidth(subWidth);
		self.setHeight(subHeight);
		self.setAutoFetchData(true);
		self.setDataSource(dataSource);
		// Records are fetched from the DataSource in pages of 30 rows as the grid scrolls.
		self.setDataPageSize(30);
		if (displayFields != null && displayFields.length > 0) {
			self.setDefaultFields(displayFields);
		}
		self.setShowRowNumbers(true);
		self.setCriteria(criteria);
		layout.addMember(self);
		
		// Post grids go after the main grid, in the order they were registered.
		addPostGrids(layout);
		return layout;
	}
	
	/**
	 * PostGrids are shown below the detail grid; each one gets its data from its own DataSource,
	 * filtered with this holder's criteria.
	 * @param postDS data source of the post grid
	 * @param displayFields fields shown by the post grid
	 * @param headerSpans header spans of the post grid
	 */
	@Override
	public void addPostGrid(DataSource postDS, ListGridField[] displayFields, HeaderSpan[] headerSpans) {
		// The three lists are created together on the first call and always grow together, so
		// index i in each one describes the same post grid, and checking postGrids alone is
		// enough.
		if(postGrids==null){
			postGrids = new ArrayList<ListGridField[]>();
			postDSs = new ArrayList<DataSource>();
			postSpans = new ArrayList<HeaderSpan[]>();
		}		
		postGrids.add(displayFields);
		postDSs.add(postDS);
		postSpans.add(headerSpans);
	}
	
	private void addPostGrids(VLayout layout) {
		if(postGrids!=null){
			for(int i=0; i<postGrids.size(); i++){
				ListGrid postGrid = new ListGrid();
				postGrid.setWidth(800);
				postGrid.setHeight(75);
				postGrid.setAutoFetchData(true);
				postGrid.setDataSource(postDSs.get(i));
				postGrid.setDefaultFields(postGrids.get(i));
				postGrid.setHeaderSpans(postSpans.get(i));
				// Post grids read this holder's criteria when spawnNewSelf runs, so criteria set
				// later do not reach grids already built.
				postGrid.setCriteria(criteria);
				layout.addMember(postGrid);
			}
		}
	}
}
