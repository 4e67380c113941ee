/*
 * Holds one row per display-name record: id, organization, catalog, principal name and principal
 * type. The constructor defines the columns, creates the table if it is absent, registers it, and
 * seeds the adapter's id counter from the largest stored id, so nextRecordId continues after the
 * existing rows. The queries filter by organization and catalog, while insert, update and delete
 * each act on a single id. The DAO pairs this table with the mapping table, which holds each
 * record's names.
 */
package jet.server.db.dynbvelename;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.cs.util.APIEnums;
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
import jet.server.log.ServiceLogger;

public class DynamicBVElementDisplayNameTable extends TableImpl {
    public static final int VERSION = 1;
    public static final String TABLE_NAME = "DYN_BVELE_NAME_" + VERSION;
    
    private static final String[] FIELD_NAMES = new String[] { "ID", 
                                                                       "ORG_NAME",
                                                                       "CATALOG",
                                                                       "PRINCIPAL_NAME",
                                                                       "PRINCIPAL_TYPE"
                                                                       };
    
    private static final int ID_INDEX = 0;
    private static final int ORG_NAME_INDEX = 1;
    private static final int CATALOG_INDEX = 2;
    private static final int PRINCIPAL_NAME_INDEX = 3;
    private static final int PRINCIPAL_TYPE_INDEX = 4;

    public DynamicBVElementDisplayNameTable(Database database, UpdateDetailsTable updateDetailsTable) throws InstantiationException, SQLException {
        super(database, TABLE_NAME);
        super.append(new FieldImpl(getName(), FIELD_NAMES[ID_INDEX], JDBCType.INTEGER, 0, 11, 0));
        super.append(new FieldImpl(getName(), FIELD_NAMES[ORG_NAME_INDEX], JDBCType.VARCHAR, 256, 0, 0));
        super.append(new FieldImpl(getName(), FIELD_NAMES[CATALOG_INDEX], JDBCType.VARCHAR, 512, 1, 0));
        super.append(new FieldImpl(getName(), FIELD_NAMES[PRINCIPAL_NAME_INDEX], JDBCType.VARCHAR, 512, 0, 0));
        super.append(new FieldImpl(getName(), FIELD_NAMES[PRINCIPAL_TYPE_INDEX], JDBCType.VARCHAR, 64, 1, 0));
        if (!database.tables().contains(super.getName())) 
            this.adapter.createTable(this);
        
        ((DatabaseImpl)database).append(this);

        
        // Seeds the next id as max plus one. A MIN_VALUE result and a failed query both become -1,
        // so the first id is 0. If the stored ids run from 0 to 41, the next id is 42.
        int id = queryMaxId();
        if (id == Integer.MIN_VALUE)
            id = -1;
        this.adapter.setID(this, fields(FIELD_NAMES[ID_INDEX]), id + 1);
        
    }
    
    /**
     * Any exception is logged and turned into -1, so construction goes on. That includes a null
     * max, whose intValue call throws inside the try.
     */
    private int queryMaxId() {
        try {
            return super.queryMaxValue(FIELD_NAMES[ID_INDEX], null, ParameterMetaInfo.EMPTY, true).intValue();
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
        return -1;
    }

    /**
     * Draws the next id from the adapter's counter that the constructor seeded. The DAO calls this
     * before it inserts a record.
     */
    int nextRecordId() throws SQLException {
        return this.adapter.getID(this, fields(FIELD_NAMES[ID_INDEX]));
    }
    /**
     * A null org name adds no org filter, and a null or empty catalog adds no catalog filter. An
     * empty org string therefore still filters, and only matches empty org names. With no filters,
     * every row is returned.
     */
    List getDynamicDisplayNames(String orgName, String catalog) throws SQLException {
        ParameterMetaInfo parameters = new ParameterMetaInfo();
        StringBuilder builder = new StringBuilder();
        // The always-true 0=0 lets each optional filter be appended the same way, with " AND ".
        builder.append("WHERE 0=0");
        if (orgName != null) {
            builder.append(" AND ").append(fields(ORG_NAME_INDEX).getName()).append("=?");
            parameters.add(super.fields(ORG_NAME_INDEX).getName(), orgName);
        }
        if (catalog != null && !catalog.isEmpty()) {
            builder.append(" AND ").append(fields(CATALOG_INDEX).getName()).append("=?");
            parameters.add(fields(CATALOG_INDEX).getName(), catalog);
        }
        // With no filters, the shared EMPTY parameter set is passed instead of the unused new one.
        if (parameters.getParameterCount() == 0)
            parameters = ParameterMetaInfo.EMPTY;
        List list = new ArrayList();
        
        //query record set
        Recordset recordset = super.query(fields().toArray(), builder.toString(), parameters, true);
        //fetch each record to DynamicDisplayName record
        try {
            while (recordset.next()) {
               DynamicBVElementDisplayNameRecord dynamicDisplayName = new DynamicBVElementDisplayNameRecord();
               dynamicDisplayName.setRecordID(recordset.getInt(ID_INDEX));
               dynamicDisplayName.setOrgName(recordset.getString(ORG_NAME_INDEX));
               dynamicDisplayName.setCatalog(recordset.getString(CATALOG_INDEX));
               String principalName = recordset.getString(PRINCIPAL_NAME_INDEX);
               // Trims spaces around the stored principal name, and a null name stays null.
               dynamicDisplayName.setPrincipal(principalName == null ? null: principalName.trim());
               // valueOf throws for a stored type that names no PrincipalType constant, or for
               // null, which ends the read; the finally block still closes the recordset.
               dynamicDisplayName.setPrincipalType(APIEnums.PrincipalType.valueOf(recordset.getString(PRINCIPAL_TYPE_INDEX)));
               list.add(dynamicDisplayName);
            }
        } finally {
            recordset.close();
        }

        return list;
    }
    
    /**
     * The record id must already be set, as the DAO does through nextRecordId, and the principal
     * type must be non-null because toString is called on it.
     */
    void insertDynamicDisplayName(DynamicBVElementDisplayNameRecord element) throws SQLException {
        FieldValue[] values = fields().values();
        values[ID_INDEX].setValue(element.getRecordID());
        values[ORG_NAME_INDEX].setValue(element.getOrgName());
        values[CATALOG_INDEX].setValue(element.getCatalog());
        values[PRINCIPAL_NAME_INDEX].setValue(element.getPrincipal());
        values[PRINCIPAL_TYPE_INDEX].setValue(element.getPrincipalType().toString());
        super.insert(values);
       
    }
    /**
     * Rewrites the catalog, principal, type and org name of the row with the record's id, and
     * leaves the id itself unchanged. Returns true only when exactly one row was updated, so an
     * unknown id gives false and the DAO leaves the mappings alone.
     */
    boolean updateDynamicDisplayName(DynamicBVElementDisplayNameRecord element) throws SQLException {
        StringBuilder builder = new StringBuilder();
        builder.append("WHERE ").append(fields(ID_INDEX).getName()).append("=?");
        ParameterMetaInfo parameters = new ParameterMetaInfo().add(fields(ID_INDEX).getName(), element.getRecordID());
        // The order of this array matches the indexes 0 to 3 used below, not the column index
        // constants.
        FieldValue[] values = {fields(CATALOG_INDEX).createFieldValue(), fields(PRINCIPAL_NAME_INDEX).createFieldValue(), fields(PRINCIPAL_TYPE_INDEX).createFieldValue(), fields(ORG_NAME_INDEX).createFieldValue()};
        values[0].setValue(element.getCatalog());
        values[1].setValue(element.getPrincipal());
        values[2].setValue(element.getPrincipalType().toString());
        values[3].setValue(element.getOrgName());
        return super.update(values, builder.toString(), parameters) == 1;
    }
    
    /**
     * Deletes the main row by id; the DAO has already removed its mapping rows by then.
     */
    void deleteDynamicDisplayName(int id) throws SQLException {
        StringBuilder builder = new StringBuilder();
        builder.append("WHERE ").append(fields(ID_INDEX).getName()).append("=?");
        ParameterMetaInfo parameters = new ParameterMetaInfo().add(fields(ID_INDEX).getName(), id);
        super.delete(builder.toString(), parameters);
    }
}
