/*
 * Builds a generic query screen: a centered frame with a title, a "Filtro" form and a row of
 * Filtrar, viewer, PDF and Excel buttons, with a results area below. Subclasses supply the filter
 * items, the date fields, the Jasper service name and the component shown after filtering. Filtrar
 * validates the form, rebuilds the criteria and places the subclass's component in the results
 * area, unless a transaction object takes over. The report buttons turn the current form values
 * into PARAM_ query parameters on a Jasper URL and open it in a new browser window. Three
 * application properties, read before layout, decide which report buttons are visible.
 */
package net.oblabex.client.util.transactions;

import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.detail.DetailWindowVisualizer;
import net.oblabex.client.util.tools.AppPropertiesHolder;

public abstract class ConsultaGenerica{
	
	/**
	 * The constant's name is appended to the report URL as is, so PDF produces "&format=PDF".
	 */
	public static enum FormatJasper{
		PDF,XLS,JRPRINT,HTML,ODT;
	}
	private VLayout principalLayout; 
	private HLayout tituloLayout;
    private Label tit;
    private HLayout resultados;
    private HLayout buttonLayout;
    private VLayout filterLayout;
    private DynamicForm fConsulta;
    private FormItem[] filterItems;
    private Criteria criteriaFilter;
    private String titulo;
    private IButton filtrarButton,pdfButton,excelButton,jasperButton;
    /**
     * Incremented before eventoFiltrar runs, so a subclass sees 1 during the first valid filter.
     */
    private int numFiltro;
	/**
	 * When true, results are added with addChild, which places them as free children, instead of
	 * addMember, which stacks them in the layout.
	 */
	private boolean addChild = false;
    private boolean urlAdmin = false;
    /**
     * A non-empty value replaces both configured Jasper base URLs, but only in buttonFormat.
     */
    private String urlAlternaJasper = "";
    /**
     * When set, Filtrar hands the display to this object, and the component returned by
     * eventoFiltrar is not added.
     */
    private itemTransaction transaction = null;
    private VLayout headLayout;
	private HLayout formLayout;
	
	/**
	 * Each flag falls back to false when its property is missing; Boolean.valueOf is
	 * case-insensitive, so "TRUE" gives true and any other text gives false.
	 */
	private Boolean jasperButtonSupport,pdfButtonSupport,excelButtonSupport;
	
	public ConsultaGenerica(){
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("jasperButtonSupport")!=null)
			jasperButtonSupport = Boolean.valueOf(AppPropertiesHolder.getInstance().getPropiedadAplicacion("jasperButtonSupport").getValue());
		else
			jasperButtonSupport = false;
		
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("pdfButtonSupport")!=null)
			pdfButtonSupport = Boolean.valueOf(AppPropertiesHolder.getInstance().getPropiedadAplicacion("pdfButtonSupport").getValue());
		else
			pdfButtonSupport = false;
		
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("excelButtonSupport")!=null)
			excelButtonSupport = Boolean.valueOf(AppPropertiesHolder.getInstance().getPropiedadAplicacion("excelButtonSupport").getValue());
		else
			excelButtonSupport = false;
		// inicializar runs inside this constructor, so the abstract methods it calls run before
		// any subclass field initializers have run.
		this.inicializar();
	}
	
	private void inicializar(){
		principalLayout = new VLayout();
		principalLayout.setAutoHeight();
		principalLayout.setWidth100();
		numFiltro = 0;
		tit = new Label();
		tit.setWrap(false);
		titulo = "Consulta";
		tit.setContents("<h2>"+titulo+"</h2>");
		tit.setHeight(35);
		tit.setWidth("*");
		tituloLayout = new HLayout();
		tituloLayout.addMember(tit);
		headLayout = new VLayout();
		headLayout.setAutoHeight();
		
		
		
		// fConsulta is private and is used by the handlers and layouts built below, so an override
		// can only extend this setup by calling it.
		initFilterForm();
		
		
		filtrarButton = new IButton("Filtrar");
		filtrarButton.setWidth(150);
		filtrarButton.setIcon("./icon/search.png");
		filtrarButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				if(fConsulta.validate()){
					try{
						if(isTieneFormItems()){
					    	// When the form has no items, criteriaFilter keeps whatever value it
					    	// already had.
					    	criteriaFilter = ServicesPropertiesHandler.getInstance().mapDateToCriteria(fConsulta, ConsultaGenerica.this.filterFechas());
						}
						numFiltro++;
						Canvas component= eventoFiltrar();
						if(transaction!=null)
							transaction.eventoFiltrarTransaction();
						else if(component!=null){
							// Keeps a dragged result inside the bounds of resultados.
							component.setKeepInParentRect(true);
							if(addChild)
								resultados.addChild(component);
							else
								resultados.addMember(component);
						}else
							SC.say("Sin Accion a Realizar o ERROR en Comunicacion");
					}catch(Exception e){e.printStackTrace();}
				}
			}
		});
		
		pdfButton = new IButton("PDF");
		pdfButton.setIcon("./buttons/pdf.png");
		pdfButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				if(fConsulta.validate())
					eventoPDF();
			}
		});
		
		
		excelButton = new IButton("Excel");
		excelButton.setIcon("./buttons/xls.png");
		excelButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				if(fConsulta.validate())
					eventoExcel();
			}
		});
		
		jasperButton = new IButton("Ver en visor");
		jasperButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				if(fConsulta.validate())
					eventoVisor();
			}
		});
		
		buttonLayout = new HLayout();
		buttonLayout.setWidth("100%");
		buttonLayout.setAlign(VerticalAlignment.TOP);
		buttonLayout.setAlign(Alignment.CENTER);
		// Reserves twice the button height, leaving space around the button row.
		buttonLayout.setHeight(filtrarButton.getHeight()*2);
		buttonLayout.addMember(filtrarButton);
		buttonLayout.addMember(jasperButton);
		buttonLayout.addMember(pdfButton);
		buttonLayout.addMember(excelButton);
		
		resultados = new HLayout();
		filterLayout = new VLayout();
		filterLayout.setAutoHeight();
		formLayout = new HLayout();
		formLayout.addMember(fConsulta);
		filterLayout.addMember(formLayout);
		filterLayout.addMember(buttonLayout);
		// izq and der both take a "*" share of the remaining width, so they split it equally and
		// center the 850-pixel inner frame.
		Canvas izq = new Canvas();
		izq.setWidth("*");
		Canvas der = new Canvas();
		der.setWidth("*");
		HLayout marco = new HLayout(); 
		VLayout marcoInterno = new VLayout();
		marcoInterno.setWidth(850);
		marcoInterno.addMember(headLayout);
		marcoInterno.addMember(tituloLayout);
		marcoInterno.addMember(filterLayout);
		marco.addMember(izq);
		marco.addMember(marcoInterno);
		marco.addMember(der);
		principalLayout.addMember(marco);
		principalLayout.addMember(resultados);
		// Hidden until a subclass fetches it with getHeadLayout and shows it.
		headLayout.hide();
		try {
			// If generarFilterItems throws, filterItems stays null and the form is given that
			// null.
			filterItems = generarFilterItems();
		} catch (Exception e) {
			e.printStackTrace();
		}
		fConsulta.setItems(filterItems);
		
		// Visibility comes from the properties, while enablement below depends on the Jasper
		// service, so a button can be visible yet disabled.
		pdfButton.setVisible(pdfButtonSupport);
		excelButton.setVisible(excelButtonSupport);
		jasperButton.setVisible(jasperButtonSupport);
		
		// Report buttons are disabled when no Jasper service is defined
		try{
			if(defineServicioJasper()==null){
				pdfButton.disable();
				excelButton.disable();
				jasperButton.disable();
			}
		}catch(Exception e){
			e.printStackTrace();
			pdfButton.disable();
			excelButton.disable();
			jasperButton.disable();
		}
	}
	
	/**
	 * Four columns give two title and field pairs per row.
	 */
	protected void initFilterForm(){
		fConsulta = new DynamicForm();
		fConsulta.setNumCols(4);
		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth100();
		fConsulta.setAlign(Alignment.CENTER);
		fConsulta.setWrapItemTitles(false);
		fConsulta.setAutoHeight();
	}
	
	/**
	 * The three report events pass no detail fields; a subclass overrides them to send display
	 * values through buttonFormat's detail argument.
	 */
	protected void eventoVisor(){
		buttonFormat(FormatJasper.JRPRINT,defineServicioJasper(),null);
	}
	
	protected void eventoExcel(){
		buttonFormat(FormatJasper.XLS,defineServicioJasper(),null);
	}
	
	
	protected void eventoPDF(){
		buttonFormat(FormatJasper.PDF,defineServicioJasper(), null);
	}
	
	/**
	 * Called once, from the constructor, to fill the filter form.
	 */
	protected abstract FormItem[] generarFilterItems();
	/**
	 * The date fields that mapDateToCriteria converts when building criteria, both on Filtrar and
	 * for reports.
	 */
	protected abstract FormItem[] filterFechas();
	/**
	 * A null result disables all three report buttons; the name is appended directly after the
	 * base URL.
	 */
	protected abstract String defineServicioJasper();


	/**
	 * Called on each valid Filtrar click; its result is placed in resultados unless a transaction
	 * is set.
	 */
	protected abstract DetailWindowVisualizer eventoFiltrar();

	
	
	/**
	 * Rebuilds the criteria from the form's current values on every call, so the result reflects
	 * edits made since the last Filtrar click.
	 */
	public Criteria getCriteriaFilter() {
		if(isTieneFormItems()){
	    	criteriaFilter = ServicesPropertiesHandler.getInstance().mapDateToCriteria(fConsulta, filterFechas());
		}    	
		return criteriaFilter;
	}

	public String getTitulo() {
		return titulo;
	}

	/**
	 * A null title is displayed as an empty heading.
	 */
	public void setTitulo(String titulo) {
		if(titulo==null)
			this.titulo="";
		else
			this.titulo = titulo;
		tit.setContents("<h2>"+this.titulo+"</h2>");
	}
	
	/**
	 * Base URL priority is urlAlternaJasper, then the admin URL, then the normal URL; jasperName
	 * follows it directly. Every parameter is joined with "&" and no "?" is ever added, so the
	 * query string has to start in the base or in jasperName.
	 */
	protected void buttonFormat(FormatJasper format,String jasperName, Collection<String> detail){
		String url;
		if(urlAlternaJasper!=null && !urlAlternaJasper.equals(""))
			url = urlAlternaJasper+jasperName;
		else if (urlAdmin)
			url = ServicesPropertiesHandler.getInstance().getJasper_url_admin()+jasperName;
		else
			url = ServicesPropertiesHandler.getInstance().getJasper_url()+jasperName;
		// With no form items, only the format and the extra Jasper parameters are sent.
		if(isTieneFormItems()){
			Criteria cri = ServicesPropertiesHandler.getInstance().mapDateToCriteria(fConsulta, ConsultaGenerica.this.filterFechas());
			Map<String,Object> criteriaValues = cri.getValues();
			for (String s : criteriaValues.keySet()) {
			    // Keys are matched ignoring case, so "NOMBRE_REPORTE" is also stripped. A value of
			    // "Año" is sent as "&PARAM_nombre_reporte=Ano". Every value is URL-encoded, as in
			    // "&PARAM_fecha=<value>", so spaces, & and # do not split it.
			    if(!s.equalsIgnoreCase("nombre_reporte") && !s.equalsIgnoreCase("nombre_tipo"))
			    	url += "&PARAM_"+s+"="+URL.encodeQueryString(String.valueOf(criteriaValues.get(s)));
			    else{
					// Report and type names are sent without accents
					String nombre_reporte = criteriaValues.get(s).toString();
					nombre_reporte = nombre_reporte.replace("á", "a");
					nombre_reporte = nombre_reporte.replace("é", "e");
					nombre_reporte = nombre_reporte.replace("í", "i");
					nombre_reporte = nombre_reporte.replace("ó", "o");
					nombre_reporte = nombre_reporte.replace("ú", "u");
					nombre_reporte = nombre_reporte.replace("Á", "A");
					nombre_reporte = nombre_reporte.replace("É", "E");
					nombre_reporte = nombre_reporte.replace("Í", "I");
					nombre_reporte = nombre_reporte.replace("Ó", "O");
					nombre_reporte = nombre_reporte.replace("Ú", "U");
					nombre_reporte = nombre_reporte.replace("ñ", "n");
					nombre_reporte = nombre_reporte.replace("Ñ", "N");
					url += "&PARAM_"+s+"="+URL.encodeQueryString(nombre_reporte);
				}
			}
			// Each detail name is looked up as a form field; names with no field are skipped. For
			// a match, the shown text rather than the stored value is sent, under its display
			// field name.
			if(detail!=null){
				Iterator<String> iter = detail.iterator();
				while(iter.hasNext()){
					String fname = iter.next();
					FormItem item = fConsulta.getField(fname);
					if(item!=null)
						url+="&PARAM_"+item.getDisplayFieldName()+"="+URL.encodeQueryString(String.valueOf(item.getDisplayValue()));
				}
			}
		}
		// Always appended last, with getAdicionalesJasper attached directly after the format name.
		url += "&format="+format+ServicesPropertiesHandler.getInstance().getAdicionalesJasper();
		System.out.println("url button format");
		System.out.println(url);
		// The empty name and features strings let the browser open a new window or tab with
		// default settings.
		Window.open(url,"","");
	}
	
	/**
	 * Builds the same kind of URL from a record's attributes instead of the form. Dates are
	 * converted by mapDateToRecord, and urlAlternaJasper is not consulted.
	 */
	protected void jasperService(FormatJasper format,String jasperName, Record recordInfo){
		String url;
		if (urlAdmin)
			url = ServicesPropertiesHandler.getInstance().getJasper_url_admin()+jasperName;
		else
			url = ServicesPropertiesHandler.getInstance().getJasper_url()+jasperName;
		
		recordInfo = ServicesPropertiesHandler.getInstance().mapDateToRecord(recordInfo);
		// The same two keys as in buttonFormat, matched ignoring case, get their accents and ñ
		// replaced before encoding.
		for(String s : recordInfo.getAttributes()) {
		    if(!s.equalsIgnoreCase("nombre_reporte") && !s.equalsIgnoreCase("nombre_tipo"))
		    	url += "&PARAM_"+s+"="+URL.encodeQueryString(String.valueOf(recordInfo.getAttribute(s)));
		    else{
				// Report and type names are sent without accents
				String nombre_reporte = recordInfo.getAttribute(s);
				nombre_reporte = nombre_reporte.replace("á", "a");
				nombre_reporte = nombre_reporte.replace("é", "e");
				nombre_reporte = nombre_reporte.replace("í", "i");
				nombre_reporte = nombre_reporte.replace("ó", "o");
				nombre_reporte = nombre_reporte.replace("ú", "u");
				nombre_reporte = nombre_reporte.replace("Á", "A");
				nombre_reporte = nombre_reporte.replace("É", "E");
				nombre_reporte = nombre_reporte.replace("Í", "I");
				nombre_reporte = nombre_reporte.replace("Ó", "O");
				nombre_reporte = nombre_reporte.replace("Ú", "U");
				nombre_reporte = nombre_reporte.replace("ñ", "n");
				nombre_reporte = nombre_reporte.replace("Ñ", "N");
				
				url += "&PARAM_"+s+"="+URL.encodeQueryString(nombre_reporte);
			}
		}
		url += "&format="+format+ServicesPropertiesHandler.getInstance().getAdicionalesJasper();
		System.out.println("url Jasper");
		System.out.println(url);
		Window.open(url,"","");
	}


	protected IButton getFiltrarButton() {
		return filtrarButton;
	}


	protected IButton getPdfButton() {
		return pdfButton;
	}


	protected IButton getExcelButton() {
		return excelButton;
	}


	protected IButton getJasperButton() {
		return jasperButton;
	}


	/**
	 * Zero until the first Filtrar click that passes validation.
	 */
	protected int getNumFiltro() {
		return numFiltro;
	}


	public boolean isDrag() {
		return addChild;
	}


	/**
	 * Decides how the next Filtrar result is added; components already added keep their placement.
	 */
	public void setDrag(boolean addChild) {
		this.addChild = addChild;
	}


	public DynamicForm getFilterForm() {
		return fConsulta;
	}

	public boolean isUrlAdmin() {
		return urlAdmin;
	}

	public void setUrlAdmin(boolean urlAdmin) {
		this.urlAdmin = urlAdmin;
	}

	public itemTransaction getTransaction() {
		return transaction;
	}

	/**
	 * Set by a subclass to take over the result display from Filtrar.
	 */
	protected void setTransaction(itemTransaction transaction) {
		this.transaction = transaction;
	}

	public HLayout getResultados() {
		return resultados;
	}

	public HLayout getFilterButtonLayout() {
		return buttonLayout;
	}

	public VLayout getFilterLayout() {
		return filterLayout;
	}

	public VLayout getHeadLayout() {
		return headLayout;
	}
	
	/**
	 * True only when the form exists and has at least one field. Filtrar, getCriteriaFilter and
	 * buttonFormat check it before building criteria.
	 */
	public boolean isTieneFormItems(){
		if(fConsulta==null)
			return false;
		FormItem[] aux = fConsulta.getFields();
		if(aux== null)
			return false;
		return aux.length != 0;
	}

	public HLayout getTituloLayout() {
		return tituloLayout;
	}

	/**
	 * The root layout a caller places in its own container; the other getters return parts nested
	 * inside it.
	 */
	public VLayout getComponent() {
		return principalLayout;
	}
	
	/**
	 * Removes the filter form from its row without destroying it, so addFormPrincipal can put it
	 * back.
	 */
	protected void removerFormPrincipal(){
		formLayout.removeMember(fConsulta);
	}
	
	/**
	 * Appends the form at the end of formLayout, after any members added to that row in the
	 * meantime.
	 */
	protected void addFormPrincipal(){
		formLayout.addMember(fConsulta);
	}

	protected String getUrlAlternaJasper() {
		return urlAlternaJasper;
	}

	protected void setUrlAlternaJasper(String urlAlternaJasper) {
		this.urlAlternaJasper = urlAlternaJasper;
	}	

}
