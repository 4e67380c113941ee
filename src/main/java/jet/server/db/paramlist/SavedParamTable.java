/*
 * Operations on saved parameter rows keyed by list id: add one, delete or fetch all for a list,
 * and update one by name.
 */
package jet.server.db.paramlist;

import java.util.Vector;

public interface SavedParamTable {
	SavedParamRecord addRecord(int listId, String name, String value, boolean bExpression, boolean bMultiVal, boolean bAllMultiVal);
	boolean deleteRecords(int listId);
	Vector getRecordsByParamListID(int id);
	boolean updateParamValue(int listId, String paramName, String value, boolean bExpression, boolean bMultiVal, boolean bAllMultiVal);
}
