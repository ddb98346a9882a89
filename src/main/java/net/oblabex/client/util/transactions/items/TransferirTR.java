package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.TransferImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.DataArrivedEvent;
import com.smartgwt.client.widgets.grid.events.DataArrivedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.layout.VStack;

import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.IvalidarInformacionRecord;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * Clase que Permite crear una pareja de ListGridSH
 * 
 * @see ListGridSH
 * 
 */
public abstract class TransferirTR extends GenericTransaction {
	
	/**
	 * Numeración para el tipo de orientación de las listGrid
	 */
	public enum Orientacion {

		/**
		 * Alineación vertical de los ListGrid
		 */
		VERTICAL,

		/**
		 * Alineación horizontal de los ListGrid
		 */
		HORIZONTAL;
	}
	
	/**
	 * Mensajes con todos los mensajes utilizados por TransferirTR
	 * 
	 */
	private static enum Mensajes {

		/**
		 * Rotar Grillas
		 */
		rotarGrillas("Rotar Grillas"),

		/**
		 * Poner todos los items de la Grilla a la ListGrid <br>Pasar todos los elementos
		 * 
		 */
		pasarTodos("Pasar todos los elementos"),

		/**
		 * Error al asignar cantidad elementos en TransferirTR
		 */
		errorAsignarElementos("Error al asignar cantidad elementos en TransferirTR"),

		/**
		 * Error al momento de validar el record en metodo de pasarTodos
		 */
		errorValidarRecordMasivo("Error al momento de validar el record en metodo de pasarTodos, por favor comunicarlo a Proveedora Ejemplo"),

		/**
		 * Error al momento de adicionar el record en grilla B
		 */
		errorAdicionarRecordMasivo("Error al momento de adicionar el record en grilla B, por favor comunicarlo a Proveedora Ejemplo"),;

		/**
		 * Menajes para la clase
		 */
		private String mensaje;

		/**
		 * Constructor
		 * 
		 * @param mensaje
		 *            mensaje a definir para la constante
		 */
		Mensajes(String mensaje) {
			this.mensaje = mensaje;
		}
	}

	
	/**
	 * ListGrid Izquierda
	 */
	private ListGrid listGridA;
	
	/**
	 * ListGrid derecha
	 */
	private ListGrid listGridB;

	/**
	 * ListGridSh de la grilla a
	 */
	private ListGridSH adminGridA;
	
	/**
	 * ListGridSH de la grilla b
	 */
	private ListGridSH adminGridB;
	
	/**
	 * Boton que coge el registro seleccionado en grilla a
	 */
	private TransferImgButton pasarBoton;
	
	/**
	 * Boton con la función de pasar todos los elementos de A a B
	 */
	private TransferImgButton pasarTodosBoton; 
	
	/**
	 * 1 muestra el boton de pasarTodos, 0 no lo muestra 
	 */
	private boolean visiblePasarTodos;
	
	/**
	 * Button para eliminar un elemento de la grilla B
	 */
	private ImgButton eliminarBoton;
	
	/**
	 * Permite ver la contrucción de la grilla por Horizontal
	 */
	private HLayout horizontal;
	
	/**
	 * Permite ver la contrucción de la grilla por Vertical
	 */
	private VLayout vertical;

	/**
	 * Variable que contiene el tipo de orientación de las grillas
	 */
	private Orientacion orientacion;
	
	/**
	 * Permite eliminar el los elementos del listGridB activando el boton eliminar
	 */
	private boolean permiteEliminar;

	/**
	 * Indica si el boton eliminar estará o no visible
	 */
	private boolean visibleEliminarButton;

	/**
	 * 1 Puede mandar todos los datos a la lista destino, 0 no
	 */
	private boolean enablePasarTodos;

	/**
	 * Contiene la etiqueta de la cantidad de elementos
	 */
	private Canvas contenedorCantidadElementos;

	/**
	 * Indica si muestra o no la cantidad de elementos
	 */
	private boolean verCantidadElementos;
	
	/**
	 * Titulo para la cantidad de elementos
	 */
	private String tituloCantidadElementos;

	/**
	 * Call Back utilizado cuando sea necesario adicionar datos a la ListGridB desde el método de pasarTodos()
	 * 
	 */
	private DSCallback callAddListGridBMasivo;
	
	/**
	 * Interfaz de la información a adicionar, cuando sea necesario modificar el 
	 * record antes de adicionarlo a la ListGridB desde el método de pasarTodos()
	 */
	private IvalidarInformacionRecord validarRecord;
	
	/**
	 * Constructor de la clase
	 * Se asignan los valores por defecto
	 * 
	 */
	public TransferirTR() {
		inicializar();
	}
	
	/**
	 * Inicializar los parámetros de la clase
	 * 
	 */
	private void inicializar() {
		
		verCantidadElementos=false;
		visiblePasarTodos=false;
		validarRecord=null;
		
		enablePasarTodos=true;
		
		tituloCantidadElementos="Cantidad";
		
		// This button is replaced by orientacion(), which runs later in this method. The same
		// applies to pasarTodosBoton.
		pasarBoton=new TransferImgButton(TransferImgButton.RIGHT, new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				eventoAsignar();
				actualizarCantidadElementos();
			}
		});

		pasarTodosBoton=new TransferImgButton(TransferImgButton.RIGHT_ALL, new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				eventoPasarTodos();
			}
		});
			
		pasarTodosBoton.setPrompt(Mensajes.pasarTodos.mensaje);

		ImgButton rotar = new ImgButton();
		rotar.setSrc("./buttons/arrow-circle.png");
		rotar.setPrompt(Mensajes.rotarGrillas.mensaje);
		rotar.setSize(16);
		rotar.setAlign(Alignment.CENTER);

		rotar.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				rotarOrientacion();
			}
		});

		// getAdminGridA() is called repeatedly here, so an override of defineAdminGridA() must
		// return the same instance each time. Otherwise the rotate control lands on a grid that is
		// not the one shown.
		getAdminGridA().addGridControl(rotar);

		adminGridA = getAdminGridA();

		listGridA = getAdminGridA().getListGrid();
		listGridB = getAdminGridB().getListGrid();
		adminGridB = getAdminGridB();

		listGridB.addDataArrivedHandler(new DataArrivedHandler() {

			@Override
			public void onDataArrived(DataArrivedEvent event) {
				actualizarCantidadElementos();
			}
		});

		contenedorCantidadElementos = new Canvas();
		contenedorCantidadElementos.setHeight(20);

		getAdminGridB().addAuxControl(contenedorCantidadElementos);

		// The delete button is enabled only when a row is selected and permiteEliminar is true.
		// With no selection it is always disabled.
		listGridB.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {

				if(listGridB.getSelectedRecord() != null)
				{
					if(permiteEliminar){
						eliminarBoton.enable();
					}
				}else{
					eliminarBoton.disable();
				}

			}
		});

		eliminarBoton = new ImgButton();
		eliminarBoton.setSrc("buttons/remove.png");
		eliminarBoton.setPrompt("Eliminar Seleccion");
		eliminarBoton.setWidth(16);
		eliminarBoton.setHeight(20);
		eliminarBoton.setAlign(Alignment.CENTER);
		eliminarBoton.disable();

		eliminarBoton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				eventoEliminar();
			}
		});
		
		adminGridB.setVisibleAuxControl(true);
		adminGridB.setSectionAuxAlignment(Alignment.RIGHT);
		adminGridB.addAuxControl(eliminarBoton);

		orientacion = Orientacion.HORIZONTAL;
		// This needs adminGridA, adminGridB and visiblePasarTodos to be assigned already.
		orientacion(orientacion);

		permiteEliminar=true;
		
		actualizarCantidadElementos();
	}


	
	/**
	 * Retorna el listGrid de administración AdminGrid de la izquierda <br>
	 * <b> Si se va a mantener esta definición de listGrid se debe sobre-escribir este metodo
	 * en modo publico para poder retornar el listGridSh A<b>
	 * @see ListGridSH
	 */
	protected ListGridSH defineAdminGridA() {
		
		if (adminGridA!=null) {
			return adminGridA;
		}
		
		adminGridA=new ListGridSH();
		
		return adminGridA;
	}
	
	/**
	 * Retorna el listGrid de administración AdminGrid de la derecha <br>
	 * <b> Si se va a mantener esta definición de listGrid se debe sobre-escribir este metodo
	 * en modo publico para poder retornar el listGridSh B<b>
	 * @see ListGridSH
	 */
	protected ListGridSH defineAdminGridB() {
		
		if (adminGridB!=null) {
			return adminGridB;
		}
		
		adminGridB=new ListGridSH();
		
		return adminGridB;
	}
	
	/**
	 * Función que se ejecuta al pasar el registro seleccionado de la grilla A a la B
	 */
	protected abstract void eventoAsignar();

	/**
	 * Retorna el listGrid A izquierda
	 * @return ListGid A
	 */
	public ListGrid getListGridA() {
		return listGridA;
	}
	
	/**
	 * Retorna el listGrid B derecha
	 * @return ListGID B
	 */
	public ListGrid getListGridB() {
		return listGridB;
	}
	
	/**
	 * Retorna el boton para pasar a la transaccion B de lado a lado
	 * @return button
	 */
	public TransferImgButton getPasarBoton() {
		return pasarBoton;
	}

	public void maximizar() {
		
		if (getPadre()!=null) {
			showHeadLayout(null);
		}
	}
	
	@Override
	public void invocarPadre() {
		
		super.invocarPadre();
		
		// Runs after the parent's handling, so a delete can't be repeated with the old selection.
		eliminarBoton.disable();// no permite que se puede volver a eliminar cuando se invoca el padre
	}
	
	/**
	 * 
	 * Varialbe para definir la orientacion de las grillas
	 * Orientacion.VERTICAL: Informa sobre el listGrid de arriba hacia abajo <br>Orientacion.HORIZONTAL: Informa de izquierda a derechas<br>
	 * si la orientacion es nula no realiza nada
	 *
	 */
	public void orientacion(Orientacion orientacion) {

		if (orientacion==null) {
			return;
		}
		
		this.orientacion = orientacion;

		// Both earlier layouts are removed, so only the layout built in this call stays in
		// resultados.
		if (horizontal != null) {
			getResultados().removeMember(horizontal);
		}

		if (vertical != null) {
			getResultados().removeMember(vertical);
		}

		if (orientacion.compareTo(Orientacion.HORIZONTAL) == 0) {
			
			horizontal = new HLayout();
			
			// Both grids take 45% each, which leaves about 10% of the width for the button column.
			adminGridA.getComponent().setWidth("45%");
			adminGridA.getComponent().setHeight("300px");

			horizontal.addMember(adminGridA.getComponent());

			// Every call builds new transfer buttons, so references from getPasarBoton() or
			// setPasarTodosBoton() taken earlier no longer point at the shown buttons. Only
			// visibility is applied again to the new buttons.
			pasarBoton = new TransferImgButton(TransferImgButton.RIGHT, new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					eventoAsignar();
					
				}
			});

			pasarTodosBoton = new TransferImgButton(TransferImgButton.RIGHT_ALL, new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					eventoPasarTodos();
				}
			});

			pasarTodosBoton.setPrompt(Mensajes.pasarTodos.mensaje);
			
			setVisiblePasarTodos(visiblePasarTodos);

			VStack containerVerticalButtons = new VStack(2);
			containerVerticalButtons.setAlign(VerticalAlignment.CENTER);

			Canvas up = new Canvas();
			// Only the sum is halved. With two 22 px buttons: 150 - 44/2 = 128, so the 44 px pair
			// spans 128–172 and is centred on 150.
			up.setHeight((150) - (pasarBoton.getHeight() + pasarTodosBoton.getHeight()) / 2); // 150 es la mitad del alto de las grillas
			containerVerticalButtons.addMember(up);
			containerVerticalButtons.addMember(pasarBoton);
			containerVerticalButtons.addMember(pasarTodosBoton);

			horizontal.addMember(containerVerticalButtons);

			adminGridB.getComponent().setWidth("45%");
			adminGridB.getComponent().setHeight("300px");

			horizontal.addMember(adminGridB.getComponent());

			getResultados().addMember(horizontal);

		} else {

			vertical = new VLayout();
			
			// In vertical layout each grid takes the full width and its own default height.
			adminGridA.getComponent().setWidth100();
			adminGridA.getComponent().setHeight(adminGridA.getDefaultHeight());

			vertical.addMember(adminGridA.getComponent());

			pasarBoton = new TransferImgButton(TransferImgButton.DOWN, new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					eventoAsignar();
					actualizarCantidadElementos();
				}
			});

			pasarTodosBoton = new TransferImgButton(TransferImgButton.DOWN_LAST, new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					eventoPasarTodos();
				}
			});

			pasarTodosBoton.setPrompt(Mensajes.pasarTodos.mensaje);
			
			setVisiblePasarTodos(visiblePasarTodos);
			
			HLayout containerHorizontalButtons = new HLayout();
			containerHorizontalButtons.setAlign(Alignment.CENTER);
			containerHorizontalButtons.addMember(pasarBoton);
			containerHorizontalButtons.addMember(pasarTodosBoton);

			vertical.addMember(containerHorizontalButtons);

			adminGridB.getComponent().setWidth100();
			adminGridB.getComponent().setHeight(adminGridB.getDefaultHeight());

			vertical.addMember(adminGridB.getComponent());

			getResultados().addMember(vertical);
		}

	}

	/**
	 * Realiza la funcionalidad de pasarTodos, usando el listGrid
	 */
	@Deprecated
	protected void pasarTodos() {
		
		// With no validator set, every record passes unchanged. A validator that returns null
		// skips that record.
		IvalidarInformacionRecord validarRecordAuxiliar=validarRecord;
		ListGridRecord respuesta;
		
		if (validarRecordAuxiliar==null) {
			validarRecordAuxiliar=new IvalidarInformacionRecord() {
				
				@Override
				public ListGridRecord validarInformacionRecord(ListGridRecord listGridRecord) {
					return listGridRecord;
				}
			};
		}
		
		// Each record is sent in its own addData request. A failure is logged and the loop goes on
		// with the next record.
		for (ListGridRecord element : listGridA.getRecords()) {
			
			try {
				respuesta=validarRecordAuxiliar.validarInformacionRecord(element);
				
			} catch (Exception e) {
				System.out.println(Mensajes.errorValidarRecordMasivo.mensaje);
				
				e.printStackTrace();
				respuesta=null;
			}
			
			try {
				if(respuesta!=null){
					
					if (callAddListGridBMasivo==null) {
						listGridB.addData(respuesta);
					
					}else{
						listGridB.addData(respuesta,callAddListGridBMasivo);
					}
				}
				
			} catch (Exception e) {
				System.out.println(Mensajes.errorAdicionarRecordMasivo.mensaje);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Rotar la orientación Vertical u horizontal de las ListGrids
	 */
	public void rotarOrientacion() {
		
		if (orientacion.compareTo(Orientacion.HORIZONTAL) == 0) {
			orientacion(Orientacion.VERTICAL);
		} else {
			orientacion(Orientacion.HORIZONTAL);
		}
	}

	/**
	 * Retorna 1 Permite eliminar los elementos del listGridB activando el boton 
	 * eliminar <br> sino 0 no permite eliminar los elementos
	 */
	public boolean isPermiteEliminar() {
		return permiteEliminar;
	}

	/**
	 * Permite eliminar el los elementos del listGridB activando el boton eliminar
	 * si el parametro es 1 se activa en caso contrario no se puede
	 * @param permiteEliminar el permiteEliminar to set
	 */
	public void setPermiteEliminar(boolean permiteEliminar) {
		this.permiteEliminar = permiteEliminar;
	}
	
	/**
	 * Retorna el listGridSh A
	 * @return ListGridSh - A
	 * @see ListGridSH
	 */
	public ListGridSH getAdminGridA() {
		if (adminGridA==null) {
			return defineAdminGridA();
		}else {
			return adminGridA;
		}
	}

	/**
	 * Retorna el listGridSh B
	 * @return ListGridSh - B
	 * @see ListGridSH

	 */
	public ListGridSH getAdminGridB() {
		if (adminGridB==null) {
			return defineAdminGridB();
		}else {
			return adminGridB;
		}
	}

	/**
	 * Retorna 1 (true) Indica que el boton eliminar estará visible y 0 (false) indica que el boton estará oculto
	 * @return the visibleEliminarButton
	 */
	public boolean isVisibleEliminarButton() {
		return visibleEliminarButton;
	}

	/**
	 * Define (1) 1(true) mostrar el boton eliminar (0) ocultar o no mostrar el boton eliminar 0(false)
	 * @param visibleEliminarButton the visibleEliminarButton to set
	 */
	public void setVisibleEliminarButton(boolean visibleEliminarButton) {
		
		this.visibleEliminarButton = visibleEliminarButton;
		
		if (eliminarBoton!=null) {
			eliminarBoton.setVisible(visibleEliminarButton);
		}
	}
	
	/**
	 * Retorna 1 para mostrar la cantidad de elementos y 0 para no visualizarla
	 * @return the verCantidadElementos
	 */
	public boolean isVerCantidadElementos() {
		return verCantidadElementos;
	}

	/**
	 * Define si se desea o no ver la cantidad de elementos de la lista B
	 * @param verCantidadElementos the verCantidadElementos to set
	 */
	public void setVerCantidadElementos(boolean verCantidadElementos) {
		this.verCantidadElementos = verCantidadElementos;
		actualizarCantidadElementos();
	}
	
	/**
	 * Actualiza el tamaño de los elementos contenidos en la lista B cada vez que los datos cambian
	 */
	protected void actualizarCantidadElementos() {
		
		Canvas etiqueta;
		int cantidad;
		
		// A new label is built on every call. For example, the default title with 3 records reads
		// "Cantidad: (3)".
		etiqueta = new Canvas();
		etiqueta.setHeight(18);
		etiqueta.setWidth100();
		etiqueta.setAlign(Alignment.LEFT);
		cantidad=0;
		
		try {
			// If the record list cannot be read, the count stays 0.
			cantidad = listGridB.getRecordList().getLength();
		} catch (Exception e) {
			System.out.println(Mensajes.errorAsignarElementos.mensaje);
		}
		
		etiqueta.setContents(tituloCantidadElementos + ": (" + cantidad + ")");
		
		for(Canvas c : contenedorCantidadElementos.getChildren()){
			contenedorCantidadElementos.removeChild(c);
		}
		contenedorCantidadElementos.addChild(etiqueta);
		// Hidden first and shown again only when verCantidadElementos is true.
		contenedorCantidadElementos.hide();
		
		if (verCantidadElementos) {
			contenedorCantidadElementos.show();
		}
	}
	
	/**
	 * Retorna el titulo hacia el cual apunta la cantidad de elementos para la ListGrid B
	 * @return the tituloCantidadElementos
	 */
	public String getTituloCantidadElementos() {
		return tituloCantidadElementos;
	}

	/**
	 * Define el titulo que muestra la cantidad de datos de la ListGrid B
	 * @param tituloCantidadElementos the tituloCantidadElementos to set
	 */
	public void setTituloCantidadElementos(String tituloCantidadElementos) {
		this.tituloCantidadElementos = tituloCantidadElementos;
		actualizarCantidadElementos();
	}

	/**
	 * Retorna 1 visible para pasar todos los datos de la Lista de A hacia B
	 * y 0 invisible
	 * @return the visiblePasarTodos
	 */
	public boolean isVisiblePasarTodos() {
		return visiblePasarTodos;
	}

	/**
	 * Define el boton para pasar todos los datos de la ListGrid A a la B
	 * @param visiblePasarTodos the visiblePasarTodos to set: si se define 1(true) muestra el boton
	 * 0(false) la esconde 
	 */
	public void setVisiblePasarTodos(boolean visiblePasarTodos) {
		
		this.visiblePasarTodos = visiblePasarTodos;
		
		if (this.visiblePasarTodos) {
			pasarTodosBoton.show();
		}else {
			pasarTodosBoton.hide();
		}
	}

	/**
	 * Retorna la definición del callBack para la validación del record en el metodo de pasarTodos().
	 * @return the validarRecord
	 */
	public IvalidarInformacionRecord getValidarRecord() {
		return validarRecord;
	}

	/**
	 * Define el CallBack para la definición del record en la validación del record en el metodo de pasarTodos()
	 * @param validarRecord the validarRecord to set
	 */
	public void setValidarRecord(IvalidarInformacionRecord validarRecord) {
		this.validarRecord = validarRecord;
	}

	/**
	 * Retorna el callBack usado al adicionar elementos de listGrdA a listGridB en el metodo pasarTodos()
	 * @return the callAddListGridBMasivo
	 */
	public DSCallback getCallAddListGridBMasivo() {
		return callAddListGridBMasivo;
	}

	/**
	 * Define el callBack usado al adicionar elementos de listGrdA a listGridB en el metodo pasarTodos(Deprecated)
	 * @param callAddListGridBMasivo the callAddListGridBMasivo to set
	 */
	public void setCallAddListGridBMasivo(DSCallback callAddListGridBMasivo) {
		this.callAddListGridBMasivo = callAddListGridBMasivo;
	}
	
	/**
	 * Habilita el boton Pasar todos
	 */
	public void enablePasarTodos() {
		
		try {
			pasarTodosBoton.enable();
		} catch (Exception e) {}
		
		// The flag is read back from the button, so it matches the button's state even if enable()
		// threw.
		enablePasarTodos = !(pasarTodosBoton.isDisabled());
	}
	
	/**
	 * Deshabilita el boton pasarTodos
	 */
	public void disablePasarTodos() {
		
		try {
			pasarTodosBoton.disable();
		} catch (Exception e) {}
		
		// The flag is read back from the button, so it matches the button's state even if
		// disable() threw.
		enablePasarTodos = !(pasarTodosBoton.isDisabled());
	}
	
	/**
	 * retorna 1 si el boton pasarTodos esta habilitado o 0 si esta deshabilitado
	 * @return the enablePasarTodos
	 */
	public boolean isEnablePasarTodos() {
		return enablePasarTodos;
	}

	/**
	 * Elimina el elemento seleccionado sobre la ListGridB
	 * Por defecto implementa la eliminación del registro
	 */
	public void eventoEliminar() {

		// With no selection there is nothing to delete, so the button is turned off.
		if (listGridB.getSelectedRecord() == null) {
			eliminarBoton.disable();
			return;
		}
		
		listGridB.removeData(listGridB.getSelectedRecord(),new DSCallback() {
			
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				
				// The message call runs for every response, before the status check.
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					return;
				}

				// After a successful delete, the count is updated and the transaction is filtered
				// again.
				actualizarCantidadElementos();
				eventoFiltrarTransaction();
				
			}
		});
		// Disabled at once, before the server answers, so the same row can't be deleted twice. It
		// is enabled again only by a new row click.
		eliminarBoton.disable();
	}
	
	/**
	 * Función para desarrollar el evento de pasarTodos Recargar la data del listGridB <br><b>**Debe llamar eventoFiltrarTransaction();**</b>
	 */
	public void eventoPasarTodos() {
		
	}

	/**
	 * Retornar el boton para pasar todos los item
	 * @return the pasarTodosBoton
	 */
	public TransferImgButton getPasarTodosBoton() {
		return pasarTodosBoton;
	}

	/**
	 * Asignar el boton para pasar todos los items
	 * @param pasarTodosBoton the pasarTodosBoton to set
	 */
	public void setPasarTodosBoton(TransferImgButton pasarTodosBoton) {
		this.pasarTodosBoton = pasarTodosBoton;
	}

	/**
	 * Retorna el boton de eliminar en la grid B
	 * @return the eliminarBoton
	 */
	protected ImgButton getEliminarBoton() {
		return eliminarBoton;
	}

	/**
	 * Asigna el boton de eliminar en la grid B
	 * @param eliminarBoton the eliminarBoton to set
	 */
	protected void setEliminarBoton(ImgButton eliminarBoton) {
		this.eliminarBoton = eliminarBoton;
	}

}
