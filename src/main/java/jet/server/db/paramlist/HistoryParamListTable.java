/*
 * Declares storage operations for history payloads looked up by realm and user: add, list by
 * realm, fetch one, delete, and replace the stored bytes.
 */
package jet.server.db.paramlist;

import java.util.Vector;

public interface HistoryParamListTable {

	public HistoryParamListRecord addRecord(String		realm,
									   		String 		user, 
								       		byte[]		file);

	public Vector getRecords(String realm);
	
	public HistoryParamListRecord getRecord(String 	realm,
											String 	user);
	
	public boolean deleteRecord(String 	realm,
								String 	user);
	
	public boolean updateFile(String 	realm,
							  String 	user,
							  byte[]	file);
}
