/*
 * Entry point of the example. onModuleLoad loads the application properties and calls run only
 * from the completion callback. The define methods give the inherited entry class its access form,
 * title, access data source and module, and the URL parameter selects public or private entry.
 * iniciarModulo builds the page once: the alert panel, the estado label, a row of buttons and the
 * contenido area. Each button swaps contenido for a newly built screen from this class,
 * Transacciones, Detalles or Herramientas. Many of those screens write their results into estado.
 */
package net.oblabex.ejemplo.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.entryPoints.IngresoPrincipalEP;
import net.oblabex.client.util.plantillas.InterfazModulo;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.interfaces.IaccionesPostCargaPropiedades;
import net.oblabex.client.util.transactions.CeBasic;
import net.oblabex.client.util.transactions.CeBasicTR;
import net.oblabex.client.util.transactions.CompoundEditor;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalProgressBar;
import net.oblabex.client.util.winModal.acciones.AccionesWinModalCampoUnico;
import net.oblabex.client.util.winModal.acciones.ModalSelectedGrid;

/**
 * Ejemplo de la biblioteca: cada boton abre, con su llamada mas corta, una pantalla del marco de
 * trabajo contra el servidor stub. ?ingreso=publico entra sin la ventana de acceso.
 */
public class Ejemplo extends IngresoPrincipalEP implements EntryPoint, InterfazModulo {

	/**
	 * One content area shared by all buttons. Each click empties it before adding the new screen,
	 * so only one screen shows at a time.
	 */
	private final VLayout contenido = new VLayout();
	/**
	 * Status line passed to the screens built elsewhere. Their callbacks overwrite its contents
	 * with selections, save steps and results.
	 */
	private final Label estado = new Label();

	@Override
	public void onModuleLoad() {
		// run is invoked only inside continuar, so the entry flow does not start until
		// cargarPropiedadesAplicacion calls back.
		AppPropertiesHolder.getInstance().cargarPropiedadesAplicacion(new IaccionesPostCargaPropiedades() {
			@Override
			public void continuar() {
				run();
			}
		});
	}

	@Override
	protected void modificarAdicionalesApp(Record info) {
	}

	@Override
	protected TipoIngreso defineTipoIngreso() {
		// Any value other than exactly "publico", including a missing parameter, selects private
		// entry.
		return "publico".equals(Window.Location.getParameter("ingreso")) ? TipoIngreso.INGRESO_PUBLICO
				: TipoIngreso.INGRESO_PRIVADO;
	}

	@Override
	protected DynamicForm defineFormulario() {
		// The access form has a single "usuario" text field marked required, so form validation
		// fails while it is empty.
		DynamicForm form = new DynamicForm();
		TextItem usuario = new TextItem("usuario", "Usuario");
		usuario.setRequired(true);
		form.setItems(usuario);
		return form;
	}

	@Override
	protected String defineTitulo() {
		return "Ingreso";
	}

	@Override
	protected DataSource defineDataSourceAcceso() {
		// The access check uses the user URL for "usuario" and "acceso" and reads it through the
		// same fetch-only JSON source the screens use.
		return consulta(ServicesPropertiesHandler.getInstance().getUser_url("usuario", "acceso"));
	}

	@Override
	protected String defineNombreAtributoAcceso() {
		return "acceso";
	}

	@Override
	protected InterfazModulo defineModulo() {
		return this;
	}

	@Override
	protected boolean defineUsaDataSource() {
		return true;
	}

	/**
	 * Declares only a fetch binding and sets only the fetch URL, so the source is meant for
	 * reading. Detalles and Herramientas reuse it for their lookups.
	 */
	static RestDataSource consulta(String url) {
		RestDataSource ds = new RestDataSource();
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		// POSTPARAMS sends the request's criteria as HTTP POST parameters.
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);
		ds.setOperationBindings(fetch);
		ds.setDataFormat(DSDataFormat.JSON);
		ds.setFetchDataURL(url);
		return ds;
	}

	@Override
	public void iniciarModulo(Record recordInitialData, Record recordDataFromParent) {
		estado.setHeight(20);
		// texto turns each record into a list of attributes. A null record, such as absent parent
		// data, shows as "sin registro".
		estado.setContents("Ingreso: " + texto(recordInitialData) + " | Acceso: " + texto(recordDataFromParent));
		HLayout botones = new HLayout(5);
		botones.setHeight(25);
		// Each button wraps its builder in a Pantalla, so a screen is created only on click and a
		// new one is built on every click.
		botones.addMember(boton("Propiedades", new Pantalla() {
			public Canvas crear() {
				return propiedades();
			}
		}));
		botones.addMember(boton("CeBasicTR", new Pantalla() {
			public Canvas crear() {
				return ceBasicTR();
			}
		}));
		botones.addMember(boton("CeBasic", new Pantalla() {
			public Canvas crear() {
				return ceBasic();
			}
		}));
		botones.addMember(boton("ConsultaFijaTR", new Pantalla() {
			public Canvas crear() {
				return Transacciones.consultaFija();
			}
		}));
		botones.addMember(boton("ConsultaTR", new Pantalla() {
			public Canvas crear() {
				// Screens from other classes receive estado so their callbacks write to this
				// page's status line.
				return Detalles.consulta(estado);
			}
		}));
		botones.addMember(boton("Padre e hijo", new Pantalla() {
			public Canvas crear() {
				return Transacciones.padreHijo(estado);
			}
		}));
		botones.addMember(boton("CabeceraDetalleTR", new Pantalla() {
			public Canvas crear() {
				return Transacciones.cabeceraDetalle(estado);
			}
		}));
		botones.addMember(boton("TransferirTR", new Pantalla() {
			public Canvas crear() {
				return Transacciones.transferir();
			}
		}));
		botones.addMember(boton("Portales", new Pantalla() {
			public Canvas crear() {
				return Transacciones.portales();
			}
		}));
		botones.addMember(boton("Gráfica", new Pantalla() {
			public Canvas crear() {
				return Herramientas.grafica(estado);
			}
		}));
		botones.addMember(boton("Formulario", new Pantalla() {
			public Canvas crear() {
				return Herramientas.formulario();
			}
		}));
		botones.addMember(boton("Adjunto", new Pantalla() {
			public Canvas crear() {
				return Herramientas.adjunto();
			}
		}));
		botones.addMember(boton("Otras herramientas", new Pantalla() {
			public Canvas crear() {
				return Herramientas.herramientas();
			}
		}));
		botones.addMember(boton("Modales", new Pantalla() {
			public Canvas crear() {
				return modales();
			}
		}));
		// The order of addMember sets the vertical order: alerts, status, buttons, then contenido,
		// which takes the rest of the full-window frame.
		VLayout marco = new VLayout(5);
		marco.setWidth100();
		marco.setHeight100();
		// The alert panel is a singleton, so this height applies wherever the other screens post
		// messages to it.
		AlertMessagePanel.getInstance().setHeight(30);
		marco.addMember(AlertMessagePanel.getInstance());
		marco.addMember(estado);
		marco.addMember(botones);
		marco.addMember(contenido);
		// The frame is drawn once here. Later clicks only swap members inside contenido.
		marco.draw();
	}

	/**
	 * Joins each attribute as name=value, separated by spaces, skipping names that start with
	 * "__". For example, attributes usuario=x and __ref give "usuario=x". A record whose
	 * attributes all start with "__" gives an empty string after trim.
	 */
	private static String texto(Record r) {
		if (r == null)
			return "sin registro";
		String s = "";
		for (String a : r.getAttributes())
			if (!a.startsWith("__"))
				s += a + "=" + r.getAttribute(a) + " ";
		return s.trim();
	}

	/**
	 * Builder run on every click of its button, returning the Canvas to place in contenido.
	 */
	interface Pantalla {
		Canvas crear();
	}

	private IButton boton(String titulo, final Pantalla pantalla) {
		return accion(titulo, new ClickHandler() {
			public void onClick(ClickEvent event) {
				// The old screen is removed first. Without this step, screens would pile up in
				// contenido.
				contenido.removeMembers(contenido.getMembers());
				contenido.addMember(pantalla.crear());
			}
		});
	}

	/**
	 * Also used by Herramientas and Transacciones for their button rows. autoFit sizes each button
	 * to its title.
	 */
	static IButton accion(String titulo, ClickHandler handler) {
		IButton b = new IButton(titulo);
		b.setAutoFit(true);
		b.addClickHandler(handler);
		return b;
	}

	/** Las vistas de AppPropertiesHolder. */
	private Canvas propiedades() {
		HLayout h = new HLayout(5);
		h.addMember(accion("Ver propiedades de aplicación", new ClickHandler() {
			public void onClick(ClickEvent event) {
				AppPropertiesHolder.getInstance().verAplicacionPropiedades();
			}
		}));
		h.addMember(accion("Ver propiedades del módulo", new ClickHandler() {
			public void onClick(ClickEvent event) {
				AppPropertiesHolder.getInstance().verModuloPropiedades();
			}
		}));
		h.addMember(AppPropertiesHolder.getInstance().getComponent("Usuario", "usuario"));
		return h;
	}

	/** CeBasicTR con editar y sin eliminar, y sus acciones previas y posteriores. */
	private Canvas ceBasicTR() {
		CeBasicTR ce = new CeBasicTR(new ProductoDS(), true, false);
		// The cast to CompoundEditorTR gives access to the pre-save and post-CRUD hooks set below.
		CompoundEditorTR editor = (CompoundEditorTR) ce.getTransaction();
		editor.setAccionesPreGuardado(new PostSecuencia() {
			public void accionesPostSecuencia() {
				estado.setContents("Antes de guardar");
			}
		});
		editor.setAccionesPostCRUD(new PostSecuencia() {
			public void accionesPostSecuencia() {
				// Appends rather than replaces. If the pre-save hook ran first, a save leaves
				// "Antes de guardar, guardado".
				estado.setContents(estado.getContents() + ", guardado");
			}
		});
		return ce.getComponent();
	}

	/** CeBasic con formato de moneda en el precio y un selector dependiente. */
	private Canvas ceBasic() {
		CeBasic ce = new CeBasic(new ProductoDS());
		// Only the grid's "precio" column gets the money formatter. The form below is separate
		// from the editor.
		ce.setGridFieldFormat("precio", new CellFormat().buildCellFormatter(CellFormat.Format.MONEY));
		DynamicForm form = new DynamicForm();
		SelectItem categoria = new SelectItem("categoria", "Categoría");
		categoria.setValueMap("Ferreteria", "Electricidad");
		// Query source for "subcategorias" keyed by its code. It declares categoria and nombre,
		// the two names passed to generateSelectItem below.
		BaseDataSource subcategorias = new BaseDataSource(BaseDataSource.TypeDS.QUERY, "subcategorias", null) {
			public DataSourceField[] defineDataSourceFields() {
				DataSourceField llave = new DataSourceField("subcategoria", FieldType.TEXT, "Código");
				llave.setPrimaryKey(true);
				return new DataSourceField[] { llave, new DataSourceField("categoria", FieldType.TEXT, "Categoría"),
						new DataSourceField("nombre", FieldType.TEXT, "Nombre") };
			}

			public ListGridField[] defineListGridFields() {
				return null;
			}

			public FormItem[] defineReplaceFieldItem() {
				return null;
			}
		};
		// categoria is the only item passed in the SelectItem array. The title is set afterwards
		// because the helper receives only field names.
		SelectItem subcategoria = CompoundEditor.generateSelectItem("subcategoria", "nombre", subcategorias,
				new String[] { "nombre", "categoria" }, new String[0], form, new SelectItem[] { categoria });
		subcategoria.setTitle("Subcategoría");
		// categoria and subcategoria go into the same form that was handed to generateSelectItem.
		form.setItems(categoria, subcategoria);
		VLayout v = new VLayout(5);
		v.addMember(ce);
		v.addMember(form);
		return v;
	}

	/** Las ventanas modales. */
	private Canvas modales() {
		HLayout h = new HLayout(5);
		h.addMember(accion("Campo único", new ClickHandler() {
			public void onClick(ClickEvent event) {
				// razon receives the typed text, and the example writes it into estado. postDraw
				// does nothing.
				modal(new AccionesWinModalCampoUnico("Anular", "Razón") {
					protected void razon(String valor) {
						estado.setContents("Razón: " + valor);
					}

					public void postDraw() {
					}
				});
			}
		}));
		h.addMember(accion("Seleccionar producto", new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Selection modal over a new grid bound to the product query source.
				// seleccionoRecord writes the chosen product's nombre into estado.
				ModalSelectedGrid seleccion = new ModalSelectedGrid() {
					protected void seleccionoRecord(ListGridRecord registro) {
						estado.setContents("Seleccionado: " + registro.getAttribute("nombre"));
					}
				};
				seleccion.setTitulo("Productos");
				seleccion.setGrid(new ListGrid());
				seleccion.setDataSource(new ProductoDS().getConsultaDS());
				modal(seleccion);
			}
		}));
		h.addMember(accion("Progreso", new ClickHandler() {
			public void onClick(ClickEvent event) {
				// A new progress modal per click, initialised with 3, matching the three timer
				// steps below.
				final WinModalProgressBar progreso = new WinModalProgressBar();
				progreso.progressBarInit("Procesando", "Inicio", 3, true, false);
				new Timer() {
					// The counter is a field of the anonymous Timer, so each click counts from
					// zero on its own.
					int paso = 0;

					public void run() {
						// Pre-increment labels the steps 1, 2 and 3. The timer reschedules after
						// steps 1 and 2, and on step 3 it writes the final status instead. The
						// three increments land about 700, 1400 and 2100 ms after the click.
						progreso.progressBarIncremento("Paso " + (++paso));
						if (paso < 3)
							schedule(700);
						else
							estado.setContents("Progreso terminado");
					}
				}.schedule(700);
			}
		}));
		return h;
	}

	/**
	 * Every modal in this class opens at 500 by 350. The actions object decides what the window
	 * contains.
	 */
	private void modal(net.oblabex.client.util.winModal.WinModalAcciones acciones) {
		WinModal modal = new WinModal();
		modal.setWinModalAcciones(acciones);
		modal.setWidth(500);
		modal.setHeight(350);
		modal.iniciarWinModal();
	}
}
