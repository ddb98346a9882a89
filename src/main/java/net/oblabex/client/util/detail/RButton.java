/*
 * Lets a button carry a Record, stored by setRecord and read back by getRecord.
 */
package net.oblabex.client.util.detail;

import com.smartgwt.client.data.Record;

public interface RButton {

	void setRecord(Record rec);
	Record getRecord();
}
