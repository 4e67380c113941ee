/*
 * Declares operations on organization rows: adding, listing, lookup by name, deleting, updating
 * description and user count by name, and closing the table.
 */
package jet.server.db.security2;

import java.util.List;

/**
 * 机构表
 */
public interface OrganizationTable {

	public OrganizationRecord addRecord(String name,String description,int userAmount);
	
	public List getAllRecords();
	
	public OrganizationRecord getRecord(String name);
	
	public boolean deleteRecord(String name);
	
	public boolean updateRecord(String name, String description,int userAmount);
	
	/** close this organization table  */
	public void close();
	
}
