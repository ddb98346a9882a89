/*
 * Module contract: a module starts from its own initial data record and a record handed down by
 * its parent.
 */
package net.oblabex.client.util.plantillas;

import com.smartgwt.client.data.Record;

public interface InterfazModulo{
	void iniciarModulo(Record recordInitialData, Record recordDataFromParent);
}
