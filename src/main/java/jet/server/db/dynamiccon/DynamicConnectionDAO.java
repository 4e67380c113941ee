/*
 * Pairs the connection table with the user-mapping table so each read, insert, update and removal
 * of a dynamic connection record also handles its user mappings, linked by record id.
 */
package jet.server.db.dynamiccon;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import jet.server.api.admin.DynamicConnectionRecord;

public class DynamicConnectionDAO {
	/*
	 * PROPERTIES
	 */
	private DynamicConnectionTable table;
	private DynamicConnectionUserMappingTable userMappingTable;

	/*
	 * CONSTRUCTORS
	 */

	public DynamicConnectionDAO(DynamicConnectionTable table, DynamicConnectionUserMappingTable userMappingTable) {
		this.table = table;
		this.userMappingTable = userMappingTable;
	}

	/*
	 * DAO methods
	 */

	public List getDynamicConnections(String orgName, String catalog, String datasource, String connectionName)
			throws SQLException, IOException {
		// The mapping table adds user mappings to these records in place.
		List dynamicConnections = table.getDynamicConnections(orgName, catalog, datasource, connectionName);
		userMappingTable.getDynamicConnectionMappings(dynamicConnections);
		return dynamicConnections;
	}

	public int insertDynamicConnection(DynamicConnectionRecord record) throws SQLException, IOException {
		// Assigned first so the mapping rows written next carry the same id.
		record.setRecordId(table.nextRecordId());
		table.insertDynamicConnection(record);
		userMappingTable.insertDynamicConnectionMappings(record);
		return record.getRecordId();
	}

	public boolean updateDynamicConnection(DynamicConnectionRecord record)
			throws SQLException, IOException {
		// Mappings are replaced only if the connection row was updated; delete-then-insert means
		// an empty mapping list leaves no rows stored.
		if (table.updateDynamicConnection(record)) {
			// if currently not mapped to anything, make sure no mappings are left
			userMappingTable.deleteDynamicConnectionMappings(record.getRecordId());
			// write any mappings that do exist
			userMappingTable.insertDynamicConnectionMappings(record);
			return true;
		} else {
			return false;
		}

	}

	public void removeDynamicConnection(int recordId) throws SQLException {
		// Mappings are deleted before their connection row so none is left orphaned.
		userMappingTable.deleteDynamicConnectionMappings(recordId);
		table.deleteDynamicConnection(recordId);
	}

}
