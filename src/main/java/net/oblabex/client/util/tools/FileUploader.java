/*
 * Builds a GWT multipart form that posts a chosen file to a fixed JSON upload URL, together with a
 * hidden "funcionalidad" field and a "file_name" field, and records whether the server accepted
 * it. uploadFile must run first because it creates the form, widgets and handlers that submit and
 * the setters rely on. submit does nothing while the form is null. submit fills in the name from
 * the chosen path when the user is not asked for one, checks the extension list and then posts.
 * The completion handler sets estado, hides the parent window and writes the name into the linked
 * TextItem.
 */
package net.oblabex.client.util.tools;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.form.fields.TextItem;

import net.oblabex.client.util.ServicesPropertiesHandler;

public class FileUploader {
    /**
     * Built once when the class loads, from the properties handler's forward URL and service URL;
     * every upload goes to this address with the debug=true query.
     */
    private final static String UPLOAD_ACTION_URL = ServicesPropertiesHandler.getInstance().getJsonFwdUrl()
        + ServicesPropertiesHandler.getInstance().getServiceUrl() + "file/index.json?debug=true";
    
    /**
     * Becomes true only when a submit completes and the server took the file. uploadFile and
     * habilitarCarga reset it to false.
     */
    private boolean     estado;
    /**
     * Copied into the hidden field only when uploadFile builds the form, so calling
     * setFuncionalidad afterwards does not change the value that is posted.
     */
    private String      funcionalidad;
    /**
     * Hidden and set to null after a successful upload, so each setWindow call leads to at most
     * one hide.
     */
    private Window      ventanaPadre;
    /**
     * Receives the sent file name on success, and is disabled first when bloquedar_text is true.
     */
    private TextItem    item;
    
    /**
     * Whether the "Subir Archivo" button is shown; when false, the caller has to invoke submit
     * itself.
     */
    private boolean     addButtonUpLoad;
    
    private FormPanel   form;
    private FileUpload  upload;
    
    /**
     * When false, the name field and its label are hidden and submit derives the name from the
     * chosen file; when true, the user types the name.
     */
    private boolean     solicitaNombreArchivo;
    private TextBox     nombreArchivo;
    /**
     * Prefix placed before the name that submit derives from the chosen path.
     */
    private String      nombre_adj  = "";
    
    private boolean     bloquedar_text  = true;
    
    /**
     * Allowed extensions, compared without regard to case; an empty array accepts any file.
     */
    private String[]    validExtensions;
    /**
     * Recomputed by submit only when the extension list is non-empty, and otherwise keeps its last
     * value.
     */
    private boolean     extensionRechazada = false;
    
    private Label       labelNombreArchivo;
    private Button      subirFile;

    private static final String SERVER_ERROR = "An error occurred while attempting to contact the server. Please check your network connection and try again.";

    public FileUploader() {
        super();
        this.estado               = false;
        this.addButtonUpLoad      = true;
        this.item                 = null;
        this.form                 = null;
        this.nombre_adj           = "";
        this.solicitaNombreArchivo = false;
        this.nombreArchivo        = null;
        this.validExtensions      = new String[]{};
    }   
    
    /**
     * Each call builds a fresh form and repoints the fields used by submit and the handlers at the
     * new widgets, so submit always acts on the most recently returned form.
     */
    public FormPanel uploadFile(String nFuncionalidad)  {
        this.estado         = false;
        this.funcionalidad  = nFuncionalidad;
        
        this.form = new FormPanel();
        this.form.setHeight("10px");
        this.form.setAction(UPLOAD_ACTION_URL);
        this.form.setEncoding(FormPanel.ENCODING_MULTIPART);
        this.form.setMethod(FormPanel.METHOD_POST);

        VerticalPanel panel = new VerticalPanel();
        panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_JUSTIFY);
        panel.setSpacing(15);
        this.form.setWidget(panel);

        TextBox func = new TextBox();
        func.setName("funcionalidad");
        func.setValue(this.funcionalidad);
        func.setVisible(false);
        panel.add(func);
        
        this.labelNombreArchivo = new Label();
        this.labelNombreArchivo.setText("Nombre del archivo:");
        panel.add(this.labelNombreArchivo);
        
        this.nombreArchivo = new TextBox();
        this.nombreArchivo.setWidth("229px");
        this.nombreArchivo.setName("file_name");
        // Reapplies the stored flag so that the field and label just created get the right
        // visibility, since the setter could only touch widgets that already existed.
        setSolicitaNombreArchivo(isSolicitaNombreArchivo());
        panel.add(this.nombreArchivo);

        this.upload = new FileUpload();
        this.upload.setName("uploadFormElement");
        panel.add(upload);

        subirFile = new Button("Subir Archivo", new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                submit();
            }
        });
        panel.add(subirFile);
        
        // Applies a setAddButtonUpLoad value given before the button existed.
        subirFile.setVisible(isAddButtonUpLoad());

        // Runs for every post, including those started by submit after the name was filled in. For
        // example, a path ending in a backslash, with an empty nombre_adj, leaves an empty name,
        // and the post is cancelled.
        this.form.addSubmitHandler(new FormPanel.SubmitHandler() {
            @Override
            public void onSubmit(FormPanel.SubmitEvent event) {
                if (nombreArchivo.getText().length() == 0) {
                    com.google.gwt.user.client.Window.alert("El nombre del archivo no puede ser vacio");
                    event.cancel();
                }
            }
        });

        this.form.addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler() {
            @Override
            public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
                // The server answers "status":0 when it stored the file. A null answer (another
                // domain) cannot be read and counts as sent.
                if (event.getResults() != null && !event.getResults().replace(" ", "").contains("\"status\":0")) {
                    com.google.gwt.user.client.Window.alert("El archivo no pudo ser enviado.");
                    return;
                }
                com.google.gwt.user.client.Window.alert("El archivo fue enviado exitosamente.");
                // Set only after a reply that is null or contains status 0, so getEstado reports
                // true only for an accepted upload.
                estado = true;
                if (ventanaPadre != null) {
                    ventanaPadre.hide();
                    ventanaPadre = null;
                }
                if (item != null) {
                    if (bloquedar_text) {
                        item.setDisabled(true);
                    }
                    // The value includes the nombre_adj prefix whenever submit derived the name.
                    item.setValue(nombreArchivo.getText());
                }
            }
        });

        return this.form;
    }
    
    public boolean getEstado() {
        return this.estado;
    }

    /**
     * Clears the flag so that a caller polling getEstado waits for the next accepted upload.
     */
    public void habilitarCarga() {
        this.estado = false;
    }

    public String getFuncionalidad() {
        return this.funcionalidad;
    }

    public void setFuncionalidad(String nFuncionalidad) {
        this.funcionalidad = nFuncionalidad;
    }

    public void setWindow(Window ventanaPadre) {
        this.ventanaPadre = ventanaPadre;
    }

    public void setItem(TextItem item) {
        this.item = item;
    }

    /**
     * Requires uploadFile to have run; until then form is null and the call is ignored.
     */
    public void submit() {
        if (form != null) {
            if(this.upload.getFilename() != null && !this.upload.getFilename().equals(""))
            {
                if(!isSolicitaNombreArchivo())
                {
                    // The chosen name is cut after its last backslash, so "C:\docs\a.pdf" with
                    // nombre_adj "x_" becomes "x_a.pdf".
                    if(this.upload.getFilename().contains("\\"))
                        this.nombreArchivo.setText(nombre_adj
                                + this.upload.getFilename().substring(this.upload.getFilename().lastIndexOf("\\") + 1));

                    else
                        this.nombreArchivo.setText(nombre_adj
                                + this.upload.getFilename());

                }
                String strpath = "";
                if(getValidExtensions().length != 0)
                {
                    // Takes the text after the last dot, lowercased, so "informe.PDF" gives "pdf";
                    // a name with no dot gives the whole name, because lastIndexOf returns -1.
                    strpath = this.upload.getFilename().substring(this.upload
                            .getFilename().lastIndexOf('.') + 1).toLowerCase();

                    // Starts as rejected and is cleared only by a match, so an extension that is
                    // not in the list blocks the post.
                    extensionRechazada = true;
                    for (int i = 0; i < getValidExtensions().length; i++) {
                        if (strpath.equalsIgnoreCase(validExtensions[i])) {
                            extensionRechazada = false;
                            break;
                        }
                    }
                }
                
                if (!extensionRechazada) 
                {
                    form.submit();
                }else{
                    SC.say("La extensión de archivo (" + strpath + ") no está permitida.");
                }
                
            }else
                SC.say("No ha seleccionado un archivo aún.");
        }
    }

    public boolean isAddButtonUpLoad() {
        return addButtonUpLoad;
    }

    public void setAddButtonUpLoad(boolean addButtonUpLoad) {
        this.addButtonUpLoad = addButtonUpLoad;
        // Before uploadFile runs, only the flag is stored, and uploadFile applies it when it
        // builds the button.
        if(subirFile != null) {
            subirFile.setVisible(addButtonUpLoad);
        }
    }

    public boolean isSolicitaNombreArchivo() {
        return solicitaNombreArchivo;
    }

    public void setSolicitaNombreArchivo(boolean solicitaNombreArchivo) {
        this.solicitaNombreArchivo = solicitaNombreArchivo;
        // The name widgets exist only after uploadFile, which calls this setter again to apply the
        // flag.
        if(this.nombreArchivo != null) {
            nombreArchivo.setVisible(solicitaNombreArchivo);
        }
        if(this.labelNombreArchivo != null) {
            labelNombreArchivo.setVisible(solicitaNombreArchivo);
        }
    }

    public String getNombre_adj() {
        return nombre_adj;
    }

    public void setNombre_adj(String nombre_adj) {
        this.nombre_adj = nombre_adj;
    }

    public boolean isBloquedar_text() {
        return bloquedar_text;
    }

    public void setBloquedar_text(boolean bloquedar_text) {
        this.bloquedar_text = bloquedar_text;
    }

	public String[] getValidExtensions() {
		return validExtensions;
	}

	/**
	 * Stores the caller's array reference itself, so later changes to that array affect the next
	 * check in submit.
	 */
	public void setValidExtensions(String[] validExtensions) {
		this.validExtensions = validExtensions;
	}
}
