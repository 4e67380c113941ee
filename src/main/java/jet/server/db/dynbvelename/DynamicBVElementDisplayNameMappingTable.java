/*
 * Stores a record's name map as rows of record id, qualified name and display name, with one row
 * per map entry. The constructor defines the three columns, creates the table when the database
 * has none by this name, and registers it with the database. Reading fills in the maps of records
 * the main table has already loaded, so it must follow that load. Writing inserts one row per map
 * entry, and deleting removes every row for an id.
 */
package jet.server.db.dynbvelename;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.server.api.admin.DynamicBVElementDisplayNameRecord;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;

public class DynamicBVElementDisplayNameMappingTable extends TableImpl {
    public static final int VERSION = 1;
    public static final String TABLE_NAME = "DYN_BVELE_NAME_MAPPING_" + VERSION;
    
    private static final String[] FIELD_NAMES = new String[] { "ID", 
                                                                       "QUALIFIED_NAME",
                                                                       "DISPLAY_NAME"
                                                                       };
    
    private static final int ID_INDEX = 0;
    private static final int QUALIFIED_NAME_INDEX = 1;
    private static final int DISPLAY_NAME_INDEX = 2;
    
    
    public DynamicBVElementDisplayNameMappingTable(Database database, DynamicBVElementDisplayNameTable dynamicBVElementDisplayNameTable, UpdateDetailsTable updateDetailsTable) throws InstantiationException, SQLException {
        super(database, TABLE_NAME);
        // The ID column is given the main table's name as its last argument, which ties mapping
        // ids to main-table record ids.
        super.append(new FieldImpl(getName(), FIELD_NAMES[ID_INDEX], JDBCType.INTEGER, 0, 33, 0, dynamicBVElementDisplayNameTable.getName()));
        super.append(new FieldImpl(getName(), FIELD_NAMES[QUALIFIED_NAME_INDEX], JDBCType.VARCHAR, 512, 1, 0));
        super.append(new FieldImpl(getName(), FIELD_NAMES[DISPLAY_NAME_INDEX], JDBCType.VARCHAR, 128, 1, 0));
        // The table is created only when it is absent, so existing rows survive a restart.
        if (!database.tables().contains(super.getName())) 
            this.adapter.createTable(this);
        
        ((DatabaseImpl)database).append(this);
        
    }
    
    /**
     * Works in place on the given records. Each record gets a fresh empty map, so a record with no
     * rows ends up with an empty map rather than null, and any earlier entries are dropped. A null
     * or empty list returns before any query is made.
     */
    void getMappings(List mappings) throws SQLException { 
        if (mappings == null || mappings.isEmpty())
            return;
        
        // Indexes the records by id so that each fetched row finds its owner with one lookup. If
        // two records share an id, only the later one is indexed and receives rows.
        Map map = new HashMap();
        for (Iterator iter = mappings.iterator(); iter.hasNext();) {
            DynamicBVElementDisplayNameRecord element = (DynamicBVElementDisplayNameRecord)iter.next();
            element.setDisplayNameMap(new HashMap());
            map.put(element.getRecordID(), element);
        }
        

        //fetch all mapping rows and attach those whose record id is in the provided list
        //rows with no matching record are skipped
        Recordset recordset = super.query(fields().toArray(), null, ParameterMetaInfo.EMPTY, true);
        try {
            while (recordset.next()) {
                DynamicBVElementDisplayNameRecord element = (DynamicBVElementDisplayNameRecord)  
                                                             map.get(recordset.getInt(ID_INDEX));
                // Rows whose id matches none of the given records are skipped, because the query
                // reads the whole table.
                if (element == null)
                    continue;
                HashMap displayNameMap = element.getDisplayNameMap();
                // A second row with the same qualified name for one record overwrites the display
                // name stored from the first.
                element.getDisplayNameMap().put(recordset.getString(QUALIFIED_NAME_INDEX), recordset.getString(DISPLAY_NAME_INDEX));
             
            }
        } finally {
            // The recordset is closed even when reading a row throws.
            recordset.close();
        }
    }
    /**
     * A null or empty map writes nothing. Otherwise one value row is built per key and all rows
     * are sent in one insert call: record 7 with {a=x, b=y} inserts (7,a,x) and (7,b,y).
     */
    void insertMapping(DynamicBVElementDisplayNameRecord element) throws SQLException {
        HashMap displayNameMap = element.getDisplayNameMap();
        if (displayNameMap == null || displayNameMap.isEmpty())
            return;
        List records = new ArrayList();
        for (Iterator iter = displayNameMap.keySet().iterator(); iter.hasNext();) {
            String key = (String)iter.next();
            FieldValue[] values = fields().values();
            values[ID_INDEX].setValue(element.getRecordID());
            values[QUALIFIED_NAME_INDEX].setValue(key);
            values[DISPLAY_NAME_INDEX].setValue(displayNameMap.get(key));
            records.add(values);
        }
        super.insert(records);

       
    }
    /**
     * Removes every mapping row whose ID equals the given id, with the id bound as a parameter
     * rather than placed in the SQL text.
     */
    void deleteMapping(int id) throws SQLException {
        StringBuilder builder = new StringBuilder();
        builder.append("WHERE ").append(fields(ID_INDEX).getName()).append("=?");
        ParameterMetaInfo parameters = new ParameterMetaInfo().add(fields(ID_INDEX).getName(), id);
        super.delete(builder.toString(), parameters);
    }
}
