package net.oblabex.client.util.tools;

import com.smartgwt.client.widgets.Canvas;

/**
 * Widget base de la aplicacion, miembro de los paneles laterales de AlertMessagePanel.
 */
public class OblabexWidget extends Canvas {
}
