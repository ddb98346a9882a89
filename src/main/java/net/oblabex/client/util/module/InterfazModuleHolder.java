/*
 * Maps a command to its module component and names the record attribute holding commands.
 */
package net.oblabex.client.util.module;

import com.smartgwt.client.widgets.Canvas;

public interface InterfazModuleHolder {

	public Canvas getTransactionByCommand(String comando);

	public String getCommandAttributeName();
}
