/*
 * Keeps each display-name record and its mapping rows in step across two tables. A read loads the
 * main rows, then fills each record's name map from the mapping table. An insert takes a fresh id
 * before it writes both tables. An update replaces the mapping rows only when exactly one main row
 * changed, and a removal deletes the mapping rows before the main row.
 */
package jet.server.db.dynbvelename;

import java.sql.SQLException;
import java.util.List;

import jet.server.api.admin.DynamicBVElementDisplayNameRecord;

public class DynamicBVElementDisplayNameDAO {
    
    private DynamicBVElementDisplayNameTable table;
    private DynamicBVElementDisplayNameMappingTable mappingTable;
    
    public DynamicBVElementDisplayNameDAO(DynamicBVElementDisplayNameTable table, DynamicBVElementDisplayNameMappingTable mappingTable) {
        this.table = table;
        this.mappingTable = mappingTable;
    }

    public List getDynamicDisplayNames(String orgName, String catalog) throws SQLException {
        List dynamicDisplayNames = table.getDynamicDisplayNames(orgName, catalog);
        mappingTable.getMappings(dynamicDisplayNames);
        return dynamicDisplayNames;
    }
    
    public int insertDynamicDisplayName(DynamicBVElementDisplayNameRecord record) throws SQLException {
        // The id must be set before either insert, because the mapping rows copy it from the
        // record.
        record.setRecordID(table.nextRecordId());
        table.insertDynamicDisplayName(record);
        mappingTable.insertMapping(record);
        return record.getRecordID();
    }
    public boolean updateDynamicDisplayName(DynamicBVElementDisplayNameRecord record) throws SQLException {
        if (table.updateDynamicDisplayName(record)) {
            // The old mapping rows are all deleted before the current map is written, so keys
            // dropped from the map vanish and keys still present aren't stored twice.
            mappingTable.deleteMapping(record.getRecordID());
            mappingTable.insertMapping(record);
            return true;
        } else {
            return false;
        }
    }
    public void removeDynamicDisplayName(int recordId) throws SQLException {
        // Mapping rows go first, because they carry the main row's id.
        mappingTable.deleteMapping(recordId);
        table.deleteDynamicDisplayName(recordId);
    }
}
