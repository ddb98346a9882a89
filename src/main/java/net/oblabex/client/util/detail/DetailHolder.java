package net.oblabex.client.util.detail;

import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.grid.HeaderSpan;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.viewer.DetailViewer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import net.oblabex.client.util.tools.AlertMessagePanel;

/**
 * Use On a ListGrid. DetailHolder, makes possible to filter a grid by its the contents'
 * expansion.. In order to use its utility one must have a structure of three levels, and
 * you will only manage the first-level grid. This holder allows for other type of method
 * and classes that allow to have a three level fast configuration, as well as to change one parent level
 * easily.
 *
 */
public class DetailHolder extends Canvas {
	
	/**
	 * Page size used only when fetchAll is false.
	 */
	protected final static int PAGE_SIZE = 75;
	
	//Variables para panel posterior.
	protected int subPostHeight = 75;
	
	//Variables para layout.
	protected int subWidth = 800;
	protected int subHeight = 400;
	
	//Variable para determinar si ya no hay mas hijos y en función de ello se llena o no la información expandible.
	protected boolean leaf;
	
	//Campos con texto en negrilla y color según el contenido
	protected String[] uniqueBoldCells = new String[0];
	
	//Campos con valores negativos en rojo
	protected String[] negativeRedCells = new String[0];

	//Child data
	protected String childTitle;
	/**
	 * Rows of alternating pairs. Even positions are left untouched; odd positions hold attribute
	 * names that get replaced by criteria or record values.
	 */
	protected String[][] detFields;
	protected String[][] detFieldsOrig;
	protected Collection<String> childFilterData;
	protected DetailHolder child;
	protected DataSource dataSource;
	protected ListGridField[] displayFields;
	protected DataSource totalDataSource;
	protected DataSource saldoDataSource;
	//XXX probar si se requiere
	protected DataSource format;
	protected DetailObject object;
	protected ListGridField[] saldoFields;
	
	//Variable para determinar la información maestra y la grilla en sí.
	protected Criteria criteria;
	protected ListGrid grid;

	//DS and Fields anteriores.
	protected ArrayList<Object> prevObject = new ArrayList<Object>();

	//Variable para determinar que existan expansiones.
	boolean checkExpand = false;

	//DS and Fields posteriores.
	protected ArrayList<Object> postObject = new ArrayList<Object>();
	protected boolean autoExpand = false;
	protected boolean fetchAll = true;
	protected ArrayList<ListGridField[]> postGrids;
	protected ArrayList<DataSource> postDSs;
	protected ArrayList<HeaderSpan[]> postSpans;

	//Array de botones de una de las grillas hijas.
	protected ArrayList<ADHButton> buttonsGrid;
	protected String[] buttonNamesGrid;

	//variables para el hover
	protected boolean hover = false;
	protected DataSource hoverDS;

	/**
	 * Constructor con el datasource de grilla y el total
	 * @param dataSource
	 * @param totalDataSource
	 */
	public DetailHolder(DataSource dataSource, DataSource totalDataSource) {
		// A new holder starts as a leaf with no buttons, and setChild turns it into an expandable
		// level.
		setLeaf(true);
		this.dataSource = dataSource;
		this.totalDataSource = totalDataSource;
		buttonNamesGrid = new String[0];
		buttonsGrid = new ArrayList<ADHButton>();
	}
	
	/**
	 * Constructor con el datasource de grilla y el total y los campos desplegados
	 * @param dataSource
	 * @param totalDataSource
	 * @param displayFields
	 */
	public DetailHolder(DataSource dataSource, DataSource totalDataSource, ListGridField... displayFields) {
		setLeaf(true);
		this.dataSource = dataSource;
		this.totalDataSource = totalDataSource;
		this.displayFields = displayFields;
		buttonNamesGrid = new String[0];
		buttonsGrid = new ArrayList<ADHButton>();
	}


	/**
	 * Método que permite configurar una grilla posterior al maestro de la pestaña (se puede usar en la misma linea).
	 * @param postDS
	 * @param displayFields
	 * @param headerSpans
	 */
	public void addPostGrid(DataSource postDS, ListGridField[] displayFields, HeaderSpan[] headerSpans){
		if(postGrids == null){
			postGrids = new ArrayList<ListGridField[]>();
			postDSs = new ArrayList<DataSource>();
			postSpans = new ArrayList<HeaderSpan[]>();
		}
		postGrids.add(displayFields);
		postDSs.add(postDS);
		postSpans.add(headerSpans);
	}

	/**
	 * Método que setea una matriz como campos por defecto para renderizar una tabla
	 * Asume que las columnas de la tabla son pares para claves y valores.
	 * Se asume que las columnas puedes ser asociadas a un criterio. Dado que se espera que 
	 * los campos de la tabla obtengan datos y criterios desde lo hijos o padres (no se requieren 
	 * criterios en ese caso).
	 * Se mantiene una copia original de la forma de la matriz. Dado que para cuando se re-consulte 
	 * se requiere que se reconstruyan los criterios de detfields de acuerdo con el criterio del grid.
	 * @param detFields
	 */
	public void setDetFields(String[][] detFields){
		this.detFields = detFields;
		if(detFields!=null){
			// Each row is copied into a new array, so later in-place edits of detFields leave
			// detFieldsOrig intact. The caller's own array is kept as detFields and is the one
			// that gets edited.
			detFieldsOrig = new String[detFields.length][];
			for(int i=0; i<detFields.length;i++){
				String[] rowValues = detFields[i];
				detFieldsOrig[i] = new String[detFields[i].length];
				for(int j = 0;j<rowValues.length; j++){
					detFieldsOrig[i][j] = rowValues[j];
				}
			}
		}
	}
	
	/**
	 * Método para asignar los nombres de campo para texto negrilla y color 
	 * en las celdas en dependencia del contenido de la misma.
	 * @param uniqueBoldCells
	 */
	public void setUniqueBoldCells(String[] uniqueBoldCells){
		this.uniqueBoldCells = uniqueBoldCells;
	}
	/**
	 * Método para marcar las celdas negativas en rojo.
	 * NOTA: solo para celdas numéricas
	 * @param negativeRedCells
	 */
	public void setNegativeRedCells(String[] negativeRedCells){
		this.negativeRedCells = negativeRedCells;
	}
	
	
	/**
	 * Método que restaura los detFields con las especificaciones originales.
	 */
	protected void resetDetFields(){
		if(detFields!=null){
			// Fresh arrays are built from the original copy rather than reusing the current rows,
			// so substituted values are discarded. Nothing happens when detFields was never set.
			detFields = new String[detFields.length][];
			if(detFieldsOrig!=null){
				for(int i=0; i<detFieldsOrig.length;i++){
					String[] rowValues = detFieldsOrig[i];
					detFields[i] = new String[detFieldsOrig[i].length];
					for(int j = 0;j<rowValues.length; j++){
						detFields[i][j] = rowValues[j];
					}
				}
			}
		}
	}
	
	/**
	 * Método que retorna los valores de detFields
	 * @return
	 */
	public String[][] getDetFields(){
		return detFields;
	}
	
	/**
	 * Método que actualiza los valores de los detFields con los valores del criterio actual
	 * para los campos que corresponda.
	 */
	public void setDetFieldValsFromCrit(){
		// Needs criteria to be set. Values replace the names in place, so a second call would look
		// up the values as names; call resetDetFields first to start from the originals. Example:
		// {"Cuenta","id_cuenta"} with criteria id_cuenta=1105 becomes {"Cuenta","1105"}.
		if(detFields!=null){
			for(int i = 0; i<detFields.length; i++){
				String[]rowValues = detFields[i];
				// Starting at false skips position 0, so only positions 1, 3, 5... are looked up.
				boolean even = false;
				for(int j = 0; j<rowValues.length; j++){
					if(even){
						if( criteria.getAttribute(rowValues[j])!=null){
							rowValues[j] = criteria.getAttribute(rowValues[j]);
						}
					}
					even = !even;
				}
			}
		}
	}
	
	/**
	 * Método que setea un titulo para un campo de cada fila.
	 * @param childTitle
	 */
	public void setChildTitle(String childTitle){
		this.childTitle = childTitle;
	}
	
	/**
	 * Método que asigna un DetailHolder relacionado al actual.
	 * @param childFilterData
	 * @param child
	 */
	public void setChild(Collection<String> childFilterData,DetailHolder child){
		//Define el elemento como no leaf.
		setLeaf(false);

		//define los campos de filtro del hijo
		this.childFilterData = childFilterData;

		//define el hijo
		this.child = child;
		
		// The passed collection itself is modified, so it must support add. The blank entry is
		// then treated like any other filter field name, both when a row expands and in
		// renderAsJson. Each call adds another one.
		childFilterData.add(" ");
	}
	
	/**
	 * Método que desasigna al hijo y restaura al DetalHolder en su condición de hoja (no tiene hijo)
	 */
	public void removeChild(){
		childFilterData = null;
		this.child = null;
		setLeaf(true);
	}

	/**
	 * Método que define si la grilla tiene o no hijos.
	 * @param leaf
	 */
	public void setLeaf(boolean leaf){
		this.leaf = leaf;
	}

	/**
	 * Método que indica si la grilla tiene o no hijos
	 * @return
	 */
	public boolean isLeaf(){
		return leaf;
	}

	/**
	 * Método que asigna el criterioPrincipal de esta grilla y sus derivados
	 * @param criteria
	 */
	public void setCriteria(Criteria criteria){
		this.criteria = criteria;
	}

	/**
	 * Método que retorna el criterio principal de la grilla.
	 * @return
	 */
	public Criteria getCriteria(){
		return criteria;
	}

	/**
	 * Método que define la grilla principal
	 * @param grid
	 */
	public void setGrid(ListGrid grid){
		this.grid = grid;
	}

	/**
	 * Método que devuelve la grilla principal de la pestaña con todos sus atributos
	 * @return
	 */
	public ListGrid getGrid(){
		return grid;
	}

	/**
	 * Método que retorna un totals dato anterior a la datagrid.
	 * @return
	 */
	public ArrayList<Object> getPrevObject(){
		return prevObject;
	}

	/**
	 * Método que define un totals dato anterior a la datagrid.
	 * @param child
	 */
	public void setPrevObject(DataSource child){
		prevObject.add(child);
	}

	/**
	 * Método que devuelve un objeto como dato posterior a la datagrid.
	 * @return
	 */
	public ArrayList<Object> getPostObject(){
		return postObject;
	}

	/**
	 * Método que define un objeto como dato posterior a la datagrid.
	 * @param child
	 */
	public void setPostObject(DataSource child){
		postObject.add(child);
	}

	/**
	 * Método que define si el alto de la datagrid debe autoajustarse
	 * @param autoHeight
	 */
	public void setAutoExpand(boolean autoHeight) {
		this.autoExpand = autoHeight;
	}

	/**
	 * Método que indica si el alto de la datagrid se autoajusta
	 * @return
	 */
	public boolean isAutoExpand() {
		return autoExpand;
	}

	/**
	 * Método que determina si se traen todos los datos de manera automática o no
	 * @return
	 */
	public boolean isFetchAll() {
		return fetchAll;
	}

	/**
	 * Método que determina si se quiere traer todos los datos o no (reduce el flujo de datos al cliente y deja uno por defecto.)
	 * @param fetchAll
	 */
	public void setFetchAll(boolean fetchAll) {
		this.fetchAll = fetchAll;
	}

	/**
	 * Método que devuelve un VLayout de la información.
	 * @return
	 */
	public VLayout spawnNewSelf(){

		//método que creará un objeto nuevo a partir de si mismo... permite reiterar mas adelante.
		VLayout layout = new VLayout(5);
		layout.setPadding(5);

		//Define un listGrid nuevo para definir las columnas anteriores y posteriores.
		ListGrid self = null;

		//Determina si ingresa informacion previa.
		if(detFields!=null){

			HTMLTable tab = new HTMLTable();
			for(int i=0;i<detFields.length;i++){
				//verifica condiciones para cada caso.
				String[] rowValues = detFields[i];
				tab.addRow(rowValues);
			}

			Canvas tabCanvas = tab.renderAsLabel("#d7e6ec");
			tabCanvas.setAutoHeight();
			layout.addMember(tabCanvas);
		}

		//DataGrid...
		//para cuando tiene hijos y no
		if(isLeaf()){
			self = new ListGrid(){
				@Override
				protected String getCellCSSText(ListGridRecord record, int rowNum, int colNum) {

					// The style depends on the length of the value in each listed field of the
					// row, not on the cell's own column, so the whole row gets it. Lengths 1, 2
					// and 4 add a style, any other length adds nothing, and the styles from
					// several fields are concatenated.
					String style = "";
					for(String fname : uniqueBoldCells){
						String key = record.getAttributeAsString(fname);
						
						if(key != null){
							switch(key.length()){
							case 1:
								style += "color:#3300FF; font-weight:bold; ";
								break;
							case 2:
								style += "color:#3333FF; ";
								break;
							case 4:
								style += "color:#3366FF; ";
								break;
							default:
								break;
							}
						}
					}
					
					// Only cells in a listed column are checked. A negative value replaces the
					// accumulated style entirely rather than adding to it, and the break stops at
					// the first matching column.
					for(String fname : negativeRedCells){
						if(this.getFieldName(colNum).equals(fname)){
							// A value that cannot be read as a number leaves the style unchanged.
							try{
								if(record.getAttribute(fname) != null && record.getAttributeAsDouble(fname) < 0){
									style = " color:#FF0000; ";
								}
								break;
							}catch(Exception e){
								//Si el campo no es numérico no hace nada y retorna estilo general
							}
						}
					}

					// An empty style means no rule applied, so the grid's default styling is used.
					if(style.length() > 0){
						return style;
					}
					else{
						return super.getCellCSSText(record, rowNum, colNum);
					}
				}
				
				@Override
				protected Canvas createRecordComponent(ListGridRecord record, Integer colNum) {
					
					// A cell gets a button only when a button's getReemplazo value matches,
					// ignoring case, both a name in buttonNamesGrid and the cell's field name. The
					// button is bound to this record before spawning. Otherwise null leaves the
					// cell without a component.
					String fieldName = getFieldName(colNum);
					
					for(int i=0; i<buttonsGrid.size(); i++){
						ADHButton boton = buttonsGrid.get(i);
						String reemplazo = null;
						if(boton != null){
							reemplazo = boton.getReemplazo();
						}
						
						for(int j=0; j<buttonNamesGrid.length; j++)
							if(reemplazo.equalsIgnoreCase(buttonNamesGrid[j]) && fieldName.equalsIgnoreCase(reemplazo)){
								boton.setRecord(record);
								return boton.spawnNewSelf(record);
							}
					}
					return null;
				}
				
				@Override
				protected Canvas getCellHoverComponent(Record record, Integer rowNum, Integer colNum) {
					// Both setHasHover(true) and a non-null hoverDS are required, the same check
					// that enables hovering on the grid further down.
					if(hover && hoverDS != null){
					       DetailViewer detailViewer = new DetailViewer(); 
					       detailViewer.setWidth(400);  
					       detailViewer.setDataSource(hoverDS);
					       detailViewer.setData(new Record[] { record });
					        
					       return detailViewer;
					}
					else
						return null;
				}
			};
			// Per-cell record components are what make createRecordComponent get called with a
			// column number.
			self.setShowRecordComponents(true);
			self.setShowRecordComponentsByCell(true);
		}
		else{
			self = new ListGrid(){

				@Override
				protected String getCellCSSText(ListGridRecord record, int rowNum, int colNum) {

					String style = "";
					for(String fname : uniqueBoldCells){
						String key = record.getAttributeAsString(fname);
						if(key != null){
							switch(key.length()){
							case 1:
								style += "color:#3300FF; font-weight:bold; ";
								break;
							case 2:
								style += "color:#3333FF; ";
								break;
							case 4:
								style += "color:#3366FF; ";
								break;
							default:
								break;
							}
						}
					}
					
					
					for(String fname : negativeRedCells){
						if(this.getFieldName(colNum).equals(fname)){
							if(record.getAttribute(fname) != null && record.getAttributeAsDouble(fname) < 0){
								style = " color:#FF0000; ";
							}
							break;
						}
					}
					
					if(style.length() > 0){
						return style;
					}
					else{
						return super.getCellCSSText(record, rowNum, colNum);
					}
				}

				@Override
				protected Canvas getExpansionComponent(final ListGridRecord record) {
					
					// When checkExpand is off, every record expands. When it is on, only records
					// whose "boton" attribute is true expand, and the rest show a message and
					// return no component.
					if((checkExpand && record.getAttributeAsBoolean("boton")) || !checkExpand){
						final VLayout child_layout = new VLayout(5);
						child_layout.setPadding(5);

						//Carga criterios
						Criteria crit = new Criteria();

						//Adiciona los criterios específicos desde el expand según corresponda.
						for(String fname : childFilterData){
							if(record.getAttribute(fname)!=null){
								crit.addCriteria(fname, record.getAttribute(fname));
							}
							else{
								crit.addCriteria(fname, criteria.getAttribute(fname));
							}
						}

						//Define los detfield para las hojas.
						child.resetDetFields();

						if(child.getDetFields()!=null){
							//Actualiza los campos según los criterios esta asignación se hará a nivel temporal y solo
							//afectará al hijo. Se asume que el hijo siempre tendrá los DetFields cada vez que se utilice
							String[][] childDetFields = child.getDetFields();
							// Odd positions hold attribute names. A name found on the expanded
							// record is replaced by its value and also added to the child's
							// criteria. Otherwise the parent criteria value is shown but not added
							// to crit. Example: {"Cuenta","id_cuenta"} with record id_cuenta=1105
							// becomes {"Cuenta","1105"}, and crit gains id_cuenta=1105.
							for(int i = 0; i<childDetFields.length; i++){
								String[]rowValues = childDetFields[i];
								boolean even = false;
								for(int j = 0; j<rowValues.length; j++){
									if(even){
										if( record.getAttribute(rowValues[j])!=null){
											crit.addCriteria(rowValues[j],record.getAttribute(rowValues[j]));
											rowValues[j] = record.getAttribute(rowValues[j]);
										}
										else if(criteria.getAttribute(rowValues[j])!=null){
											rowValues[j] = criteria.getAttribute(rowValues[j]);
										}
									}
									even = !even;
								}
							}
						}
						// This replaces whatever criteria the child had, including the
						// name-to-name criteria set by renderAsJson.
						child.setCriteria(crit);
						// Each level is 70 px smaller than its parent. With the defaults, 800x400
						// gives a child of 730x330 and a grandchild of 660x260. With autoExpand
						// the child gets no new fixed height and is switched to autoExpand
						// instead.
						child.setSubWidth(subWidth - 70);

						if(!autoExpand){
							child.setSubHeight(subHeight - 70);
						}
						else{
							//Define como autoExpand al hijo.
							child.setAutoExpand(true);
						}

						//método que reconstruye el VSLayout que es el hijo para expandirse.
						child_layout.addMember(child.spawnNewSelf());
						
						return child_layout;
					}else{
						AlertMessagePanel.getInstance().importantMessage("No hay registros asociados.");
						return null;
					}
				}
				
				@Override
				protected Canvas createRecordComponent(ListGridRecord record, Integer colNum) {
					
					String fieldName = getFieldName(colNum);
					
					for(int i=0; i<buttonsGrid.size(); i++){
						ADHButton boton = buttonsGrid.get(i);
						String reemplazo = null;
						if(boton != null){
							reemplazo = boton.getReemplazo();
						}
						
						for(int j=0; j<buttonNamesGrid.length; j++)
							if(reemplazo.equalsIgnoreCase(buttonNamesGrid[j]) && fieldName.equalsIgnoreCase(reemplazo)){
								boton.setRecord(record);
								return boton.spawnNewSelf(record);
							}
					}
					return null;
				}
				
				@Override
				protected Canvas getCellHoverComponent(Record record, Integer rowNum, Integer colNum) {
					if(hover && hoverDS != null){
					       DetailViewer detailViewer = new DetailViewer(); 
					       detailViewer.setWidth(400);  
					       detailViewer.setDataSource(hoverDS);
					       detailViewer.setData(new Record[] { record });
					        
					       return detailViewer;
					}
					else
						return null;
				}
			};

			self.setCanExpandRecords(true);
			self.setShowRecordComponents(true);
			self.setShowRecordComponentsByCell(true);
		}

		// The summary row is shown whenever a totals source exists, but it is bound to that source
		// only for fixed-height grids.
		if(totalDataSource != null){
			self.setShowGridSummary(true);

			//Si la grilla no se autoexpande se define el dataSource del SummaryRow
			if(!autoExpand){
				self.setSummaryRowDataSource(totalDataSource);
			}
		}

		self.setWidth(subWidth);

		// Without autoExpand the grid has a fixed height and scrolls. With it, overflow is
		// visible, so the grid grows with its rows and leaves no scrollbar gap.
		if(!autoExpand){
			self.setHeight(subHeight);
		}
		else{
			self.setBodyOverflow(Overflow.VISIBLE);
			self.setOverflow(Overflow.VISIBLE);

			self.setLeaveScrollbarGap(false);
		}

		if(hover && hoverDS != null){
			self.setCanHover(true);
			self.setShowHover(true);
			self.setShowHoverComponents(true);
		}
		
		// With fetchAll the grid fetches as soon as it is drawn. Otherwise nothing is fetched
		// automatically, and requested data comes in pages of PAGE_SIZE rows.
		self.setAutoFetchData(fetchAll);

		self.setDataSource(dataSource);

		if(!fetchAll)
			self.setDataPageSize(PAGE_SIZE);

		if(displayFields != null && displayFields.length>0)
			self.setDefaultFields(displayFields);

		self.setShowRowNumbers(true);

		self.setCriteria(criteria);

		//Define el grid principal en la clase decorada
		setGrid(self);

		layout.addMember(self);
		
		//Añade las grillas posteriores al maestro.
		addPostGrids(layout);

		return layout;
	}
	
	/**
	 * Método que Añade post-grillas al maestro
	 * @param layout
	 */
	private void addPostGrids(VLayout layout){
		// The three post lists are filled together by addPostGrid, so index i refers to one grid's
		// source, fields and spans. Post grids use a fixed width of 800 and this holder's
		// criteria.
		if(postGrids != null){
			for(int i=0; i<postGrids.size(); i++){
				ListGrid postGrid = new ListGrid();
				postGrid.setWidth(800);
				postGrid.setHeight(subPostHeight);

				postGrid.setAutoFetchData(true);

				postGrid.setDataSource(postDSs.get(i));

				postGrid.setDefaultFields(postGrids.get(i));

				postGrid.setHeaderSpans(postSpans.get(i));

				postGrid.setCriteria(criteria);
				
				layout.addMember(postGrid);
			}
		}
		
	}
	
	/**
	 * @return the subPostHeight
	 */
	public int getSubPostHeight() {
		return subPostHeight;
	}

	/**
	 * @param subPostHeight the subPostHeight to set
	 */
	public void setSubPostHeight(int subPostHeight) {
		this.subPostHeight = subPostHeight;
	}

	/**
	 * Método que define el ancho fijo del grid obligatoria para el expansible
	 * @param subWidth
	 */
	public void setSubWidth(int subWidth){
		this.subWidth = subWidth;
	}

	/**
	 * Método que devuelve el ancho fijo del grid
	 * @return
	 */
	public int getSubWidth(){
		return subWidth;
	}

	/**
	 * Método que define la altura fija del grid (se recibe el grid más el summary row).
	 * @param subHeight
	 */
	public void setSubHeight(int subHeight){
		this.subHeight = subHeight;
	}

	/**
	 * Método que devuelve el alto fijo del grid
	 * @return
	 */
	public int getSubHeight(){
		return subHeight;
	}

	private String cite(String toCite){
		return "\"" + toCite + "\"";
	}

	/**
	 * Builds one JSON object for this level and, when there is a child, appends the child's object
	 * after a comma, recursing down the chain: {...this},{...child},{...grandchild}. Requires
	 * dataSource to be a RestDataSource, and criteria and displayFields to be set.
	 */
	private String renderAsJson(){
		/**
		 *		Esquema Json
		 *  { url :"<completadata>" , filters : {camp1:value1, camp2:value2, .....},
		 *    fields:{camp1:titulo1,....}, urlTot:"...", fieldsTot:{camp1:titulo1,...},
		 *    urlSal:"...", fieldsSal:{camp1:titulo1,...}, fieldsType:{camp1:tipo1,...}
		 *  }, {...Json del hijo}
		 */

		//Genera el JsonObject.
		RestDataSource ds = (RestDataSource) dataSource;
		String url = ds.getFetchDataURL();

		//código encargado de recoger solo la dirección: offsetData: quita
		//parte de la dirección servidor
		url = url.substring(14);

		Map<String,Object> filters = criteria.getValues();
		
		String bcb = "{";
		String ecb = "}";
		String bsb = "[";
		String esb = "]";
		String cm = ",";
		String co = ":";
		
		StringBuffer sbf = new StringBuffer();
		//objeto json desde StringBuffer
		sbf.append(bcb);
		
		//Datos predecesores.

		//Variable url.
		sbf.append(cite("url"));
		sbf.append(co);
		sbf.append(cite(url));
		sbf.append(cm);

		//Variable filters.
		sbf.append(cite("filters"));
		sbf.append(co);
		sbf.append(bcb);

		Iterator<java.util.Map.Entry<String,Object>> it = filters.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, Object> ent = it.next();
			sbf.append(cite(ent.getKey()));
			sbf.append(co);
			sbf.append(cite(ent.getValue().toString()));
			sbf.append(cm);
		}
		//delete last ',' (an empty list has none)
		if(sbf.charAt(sbf.length()-1) == ',')
			sbf.deleteCharAt(sbf.length()-1);
		sbf.append(ecb);
		sbf.append(cm);

		//Variable fields.
		sbf.append(cite("fields"));
		sbf.append(co);
		sbf.append(bcb);

		for(ListGridField lgf : displayFields){
			if(lgf != null){
				sbf.append(cite(lgf.getName()));
				sbf.append(co);
				sbf.append(cite(lgf.getTitle()));
				sbf.append(cm);
			}
		}
		//delete last ',' (an empty list has none)
		if(sbf.charAt(sbf.length()-1) == ',')
			sbf.deleteCharAt(sbf.length()-1);
		sbf.append(ecb);

		//var fieldsTot...condcional.
		if(totalDataSource!=null){
			RestDataSource dstot = (RestDataSource) totalDataSource;
			String urltot = dstot.getFetchDataURL();

			//Variable urltot
			urltot = urltot.substring(14);

			sbf.append(cm);
			sbf.append(cite("urlTot"));
			sbf.append(co);
			sbf.append(cite(urltot));
			sbf.append(cm);

			//Variable fieldsTot
			sbf.append(cite("fieldsTot"));
			sbf.append(co);
			sbf.append(bcb);

			//por el momento copia exactamente los fields ya que no se recibirán titulos.
			for(ListGridField totField : displayFields){
				if(totField!=null){
					sbf.append(cite(totField.getName()));
					sbf.append(co);
					sbf.append(cite(totField.getTitle()));
					sbf.append(cm);
				}
			}
			//delete last ',' (an empty list has none)
			if(sbf.charAt(sbf.length()-1) == ',')
				sbf.deleteCharAt(sbf.length()-1);
			sbf.append(ecb);
		}

		//var fieldsSal, condicional.
		if(saldoDataSource!=null){
			RestDataSource dssal = (RestDataSource) saldoDataSource;
			String urlsal = dssal.getFetchDataURL();

			//Variable urlsal
			urlsal = urlsal.substring(14);

			sbf.append(cm);
			sbf.append(cite("urlSal"));
			sbf.append(co);
			sbf.append(cite(urlsal));
			sbf.append(cm);

			sbf.append(cite("fieldsSal"));
			sbf.append(co);
			sbf.append(bcb);

			//por el momento copia exactamente los fields ya que no se recibirán títulos.
			for(ListGridField salField : displayFields){
				if(salField!=null){
					sbf.append(cite(salField.getName()));
					sbf.append(co);
					sbf.append(cite(salField.getTitle()));
					sbf.append(cm);
				}
			}
			//delete last ',' (an empty list has none)
			if(sbf.charAt(sbf.length()-1) == ',')
				sbf.deleteCharAt(sbf.length()-1);
			sbf.append(ecb);
		}
		
		//Variable fieldsType
		sbf.append(cm);
		sbf.append(cite("fieldsType"));
		sbf.append(co);
		sbf.append(bcb);
		
		// Only the listed names get a type: the amount fields become "money", the four listed ones
		// "number", and all other fields are left out of fieldsType.
		for(ListGridField lgf : displayFields){
			if(lgf != null){
				//buscar fields que coincidan los campos de números y fechas.
				
				if(lgf.getName().equals("tot_debito") || lgf.getName().equals("tot_credito") ||
						lgf.getName().equals("credito") || lgf.getName().equals("debito") || 
						lgf.getName().equals("saldo") || lgf.getName().equals("saldo_anterior") ||
						lgf.getName().equals("saldo_actual") || lgf.getName().equals("mvto_debito") ||
						lgf.getName().equals("mvto_credito") || lgf.getName().equals("sal_ant_cre") ||
						lgf.getName().equals("sal_ant_deb") || lgf.getName().equals("mov_debito") ||
						lgf.getName().equals("mov_credito") || lgf.getName().equals("sal_act_cre") ||
						lgf.getName().equals("sal_act_deb") || lgf.getName().equals("nuevo_saldo") ||
						lgf.getName().equals("diferencia")){
					sbf.append(cite(lgf.getName()));
					sbf.append(co);
					sbf.append(cite("money"));
					sbf.append(cm);	
				}
				if (lgf.getName().equals("num_mov") || lgf.getName().equals("id_tipo_comprobante") ||
						lgf.getName().equals("fecha_cad") || lgf.getName().equals("id_cad")){
					sbf.append(cite(lgf.getName()));
					sbf.append(co);
					sbf.append(cite("number"));
					sbf.append(cm);
				}
				
			}
		}
		//delete last ',' (an empty list has none)
		if(sbf.charAt(sbf.length()-1) == ',')
			sbf.deleteCharAt(sbf.length()-1);
		sbf.append(ecb);

		//...and close document Object.
		sbf.append(ecb);

		//Verifica si tiene hijos.
		if(!isLeaf()){
			sbf.append(cm);
			//crea los criterios vacíos (no tiene sentido enviar criterios
			//desconocidos). el idea asignar el criterio fname (segun los filterFields)
			//al string fname mismo, para que se relacione con el nombre de la columna.
			Criteria crit = new Criteria();
			for(String fname : childFilterData){
				crit.addCriteria(fname, fname);
			}
			child.setCriteria(crit);
			sbf.append(child.renderAsJson());
		}

		return sbf.toString();
	}

	//Método que genera el Json completo con la cabecera respectiva.
	private String renderAsJsonData(){
		// Wraps the chain of objects in a response envelope with status "0" and the objects as the
		// data array.
		String start = "{\"response\":{\"status\":\"0\",\"data\":[";
		String end = "]}}";
		return start + renderAsJson() + end;
	}

	/**
	 * Método que determina el tipo de reporte en función de la selección del usuario y el tipo de vista asociado.
	 * @param type
	 * @param estilo
	 * @param title
	 */
	public void generateReport(String type, String estilo, String title){
		String jdata = renderAsJsonData();
		//Reemplaza las comillas por "*" y codifica el resto (los espacios quedan como %20).
		
		jdata = jdata.replaceAll("\"", "*");
		jdata = URL.encodePathSegment(jdata);

		//Abre la URL con la aplicación del Reportes.
		String allUrl = "http://reports.example/JsonReport/readerReport.php?q=" + jdata + "&typeInf=" + type + "&styleCss=" + estilo+"&title="+URL.encodePathSegment(title) + "&father=true&super=true";
		// Opens the report in a new browser window; the whole JSON travels in the q parameter.
		Window.open(allUrl,"","");
	}

	//Métodos para adicionar botones especiales a una columna determinada.
	
	/**
	 * @return the buttonsGrid
	 */
	public ArrayList<ADHButton> getButtonsGrid() {
		return buttonsGrid;
	}

	/**
	 * @param buttonsGrid the buttonsGrid to set
	 */
	public void setButtonsGrid(ArrayList<ADHButton> buttonsGrid) {
		this.buttonsGrid = buttonsGrid;
	}
	
	/**
	 * @return the buttonNamesGrid
	 */
	public String[] getButtonNamesGrid() {
		return buttonNamesGrid;
	}

	/**
	 * @param buttonNamesGrid the buttonNamesGrid to set
	 */
	public void setButtonNamesGrid(String[] buttonNamesGrid) {
		this.buttonNamesGrid = buttonNamesGrid;
	}

	//Métodos hover
	/**
	 * Define que (true) si o no (false) la tabla posee información flotante.
	 * @param status
	 */
	public void setHasHover(boolean status){
		hover = status;
	}
	
	/**
	 * Define el datasource para información flotante.
	 * @param hoverDS
	 */	
	public void setHoverDS(DataSource hoverDS){
		this.hoverDS = hoverDS;
	}
	
	/**
	 * Se especifica si solo se expanden los registros con el atributo "boton" verdadero,
	 * en general está pensado para la grilla hija
	 * @param check
	 */
	public void setCheckExpand(boolean check){
		// Read each time a row expands, so a change applies to rows expanded afterwards.
		checkExpand = check;
	}
}
