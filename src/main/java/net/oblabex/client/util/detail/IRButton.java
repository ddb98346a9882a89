/*
 * An IButton that holds one Record through the RButton accessors; it stays null until setRecord is
 * called.
 */
package net.oblabex.client.util.detail;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.IButton;

public class IRButton extends IButton implements RButton{

	Record rec;
		
	public void setRecord(Record rec) {
		this.rec = rec;
	}
	
	public Record getRecord(){
		return rec;
	}

}
