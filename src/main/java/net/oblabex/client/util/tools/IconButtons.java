/*
 * Gathers image paths for buttons as interface constants, which are implicitly public, static and
 * final. Most of them are built from ICON_DIRECTORY under ./icon/, and a few point into ./buttons/
 * or ./silk/.
 */
package net.oblabex.client.util.tools;

public interface IconButtons {

	final static String ICON_DIRECTORY         = "./icon/";

	final static String ADD               = ICON_DIRECTORY + "add.png";
	final static String DELETE            = ICON_DIRECTORY + "trash.png";
	final static String CANCEL            = ICON_DIRECTORY + "cancel.png";
	final static String OK            	= ICON_DIRECTORY + "ok.png";
	final static String EDIT              = ICON_DIRECTORY + "edit.png";
	final static String START_GREEN       = ICON_DIRECTORY + "start.png";
	final static String START_RED       = ICON_DIRECTORY + "run.png";
	final static String SEARCH            = ICON_DIRECTORY + "search.png";
	final static String VIEW_DETAILS       = ICON_DIRECTORY + "view.png";
	
	/**
	 * These literal paths do not use ICON_DIRECTORY, so changing that constant does not move them.
	 */
	final static String GRID_ROTATE      = "./buttons/arrow-circle.png";
	final static String PDF             = "./buttons/pdf.png";
	final static String EXCEL             = "./buttons/xls.png";

	final static String RETURN            = ICON_DIRECTORY + "back.png";
	final static String EXIT            = ICON_DIRECTORY + "exit.png";
	/**
	 * Uses a cancel.png from a different directory than CANCEL, so the two constants can show
	 * different images.
	 */
	final static String ANNUL            = "./buttons/cancel.png";

	final static String SEND_MAIL         = ICON_DIRECTORY + "email.png";
	
	final static String TEXT              = ICON_DIRECTORY + "text.png";
	/**
	 * The only path that points into ./silk/.
	 */
	final static String PRINT             = "./silk/printer.png";
	final static String DOWNLOAD          = ICON_DIRECTORY + "download.png";
}
