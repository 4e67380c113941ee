package jet.server.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.model.CustomFieldModel;
import jet.server.log.ServiceLogger;

/**
 * Data access for the custom field definitions table. One instance per process is held in a static
 * field and is reached through newInstance or getInstance.
 */
public class CustomFieldDAO extends AbstractDAO {
    /**
     * The table name is put in place of {0} in every SQL template below by rtp.
     */
    public static final String TABLE_NAME = "CUSTOM_FIELD_1";
    
    private static final String ID_COLUMN ="ID";
    private static final String VERSION_COLUMN ="SVERSION";
    private static final String ENABLED_COLUMN ="ENABLED";
    private static final String NAME_COLUMN ="NAME";
    private static final String DESCRIPTION_COLUMN ="DESCRIPTION";    
    /**
     * This stays null until newInstance succeeds. It also stays null for good if the constructor
     * throws, so getInstance callers must allow for null.
     */
    private static CustomFieldDAO instance = null;
    
    private static final String INSERT_SQL = 
        "INSERT INTO {0} (ID,SVERSION,ENABLED,NAME,DESCRIPTION) values (?,?,?,?,?)";
    private static final String UPDATE_SQL = 
        "UPDATE {0} SET ENABLED=?,NAME=?,DESCRIPTION=? WHERE ID=? AND SVERSION=?";  
    private static final String DELETE_SQL = 
        "DELETE FROM {0} WHERE ID = ? AND SVERSION = ?";
    private static final String SELECT_ALL_SQL = "SELECT * FROM {0}";
    /**
     * The name is compared with '=', so % and _ in a name are matched as plain characters.
     */
    private static final String SELECT_BY_NAME_SQL = "SELECT * FROM {0} WHERE NAME = ?";
     private static final String SELECT_BY_ID_SQL = "SELECT * FROM {0} WHERE ID = ?";    
    
    /**
     * The column order set here must match the INSERT and UPDATE parameter order below. fields(0)
     * is taken as the ID column when new ids are generated.
     */
    private CustomFieldDAO(Database db, UpdateDetailsTable udet)
        throws InstantiationException,SQLException {
        
        super(db, TABLE_NAME);         
        super.append(new FieldImpl(getName(), ID_COLUMN, JDBCType.INTEGER,0,7, 0));
        super.append(new FieldImpl(getName(), VERSION_COLUMN,  JDBCType.INTEGER,0, 0, 0));        
        super.append(new FieldImpl(getName(), ENABLED_COLUMN,  JDBCType.INTEGER,0, 0, 0));        
        super.append(new FieldImpl(getName(), NAME_COLUMN,  JDBCType.VARCHAR,255, 7, 0));
        super.append(new FieldImpl(getName(), DESCRIPTION_COLUMN,  JDBCType.VARCHAR,256, 0, 0));
        // The table is created only when the database does not already list it. An existing table
        // is never altered to match these field definitions.
        if (!db.tables().contains(this.getName())) {                
            this.adapter.createTable(this);         
        }        
        ((DatabaseImpl)db).append(this);
    }
    
    /**
     * This is a lazy singleton with no synchronization, so two threads calling it first at the
     * same time can each build an instance. A failure is logged and not rethrown, so the result
     * may be null.
     */
    public static CustomFieldDAO newInstance(Database db, UpdateDetailsTable udet) {
        if (instance == null) {
            try {
                instance = new CustomFieldDAO(db, udet);
            } catch (Exception ex) {
                ServiceLogger.logError(1640001, TABLE_NAME, 1);
                ServiceLogger.logError(ex, 1);
            }
        }
        // Once an instance exists, later calls return it and ignore the db and udet arguments they
        // pass in.
        return instance;
    }
    
    public static CustomFieldDAO getInstance() {
        return instance;
    }
   
    
    
    /**
     * Insert a CustomField in database.
     * 
     * @param conn - SQL connection
     * @param model - data model for CustomField
     * 
     * @return number of rows affected
     * 
     * @throws SQLException
     */
    public int insert(Connection conn,CustomFieldModel model) throws SQLException {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(rtp(INSERT_SQL));
            
            int ii = 1; 
            // The id comes from the adapter for the first declared field and never from the model,
            // so any id already set on the model is ignored on insert.
            stmt.setInt(ii++,adapter.getID(this,this.fields(0)));
            stmt.setInt(ii++, model.getDataVersion());            
            stmt.setInt(ii++, model.getIntEnabled());
            stmt.setString(ii++, model.getName());
            stmt.setString(ii++, model.getDescription()); 
            return stmt.executeUpdate();
        }finally {
            closeStatement(stmt);
        }
    }
    
     /**
     * Delete a CustomField from database.
     * 
     * @param conn - SQL connection
     * @param model - data model for CustomField
     * 
     * @return number of rows affected
     * 
     * @throws SQLException
     */
    public int delete(Connection conn,CustomFieldModel model) throws SQLException {
        PreparedStatement stmt = null;
        try {
            // The row is deleted only when both ID and SVERSION match. If the version is stale,
            // nothing is deleted and the method returns 0 without throwing.
            stmt = conn.prepareStatement(rtp(DELETE_SQL));             
            int ii = 1;
            stmt.setInt(ii++, model.getId());            
            stmt.setInt(ii++, model.getDataVersion());     
            return stmt.executeUpdate();
        }finally {
            closeStatement(stmt);
        }       
    }  
    
     /**
     * Delete a customfield by name.
     * 
     * @param conn - SQL connection
     * @param name - name of CustomField to delete
     * 
     * @return number of rows affected
     * 
     * @throws SQLException
     */
    public int deleteByName(Connection conn,String name) throws SQLException {      
        // Only the first matching row is deleted even when several match.
        CustomFieldModel model = getFieldByName(conn,name);
        if (model == null) {
            return 0;
        }
        return this.delete(conn,model);
    }    
    
      /**
     * Delete customfields by names.
     * 
     * @param conn - SQL connection
     * @param names - names of CustomFields to delete
     * 
     * @return number of fields deleted
     * 
     * @throws SQLException
     */
    public int deleteByNames(Connection conn,List names) throws SQLException {  
        CustomFieldModel model = null;
        int iDel = 0;
        for (int ii = names.size()-1; ii >= 0; ii--) {
            model = getFieldByName(conn,(String)names.get(ii));
            if (model != null) {
                this.delete(conn,model);
                iDel++;
            }        
        }
        return iDel;
    }    
    
    /**
     * Update CustomField.
     * 
     * @param conn - SQL connection
     * @param model - data model for CustomField
     * 
     * @return number of rows affected
     * 
     * @throws SQLException
     */
    public int update(Connection conn,CustomFieldModel model) throws SQLException {
        PreparedStatement stmt = null;
        try {
            // This is an optimistic update: the WHERE clause holds the version the model was read
            // with. SVERSION itself is not changed by this statement.
            stmt = conn.prepareStatement(rtp(UPDATE_SQL));             
            int ii = 1; 
            stmt.setInt(ii++,model.getIntEnabled());
            stmt.setString(ii++, model.getName());
            stmt.setString(ii++, model.getDescription());
            
            // ID and version go last because they bind the WHERE placeholders, which come after
            // the three SET columns.
            stmt.setInt(ii++,  model.getId());
            stmt.setInt(ii++, model.getDataVersion());  
            return stmt.executeUpdate();
        }finally {
            closeStatement(stmt);
        }       
    }  
    
    /**
     * Update CustomField by name.
     * 
     * @param conn - SQL connection
     * @param oldName - current name of the CustomField
     * @param newModel - data model holding the new values
     * 
     * @return number of rows affected
     * 
     * @throws SQLException
     */
    public int updateByName(Connection conn,String oldName,CustomFieldModel newModel) throws SQLException {
        // The row is re-read first so that the update carries the current id and version. The id
        // and version of newModel are never used.
        CustomFieldModel dbModel = getFieldByName(conn,oldName);
        if (dbModel == null) {
            return 0;
        }
        dbModel.setName(newModel.getName());
        dbModel.setEnabled(newModel.isEnabled());
        dbModel.setDescription(newModel.getDescription());        
        return update(conn,dbModel);
    }      
    
    /**
     * List all CustomFields.
     * 
     * @param conn - SQL connection
     * 
     * @return vector of CustomField model
     * 
     * @throws SQLException
     */
    public Vector listAll(Connection conn) throws SQLException {    
        // Returns an empty Vector, never null, when the table has no rows. Row order is whatever
        // the database returns.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        CustomFieldModel model = null;
        Vector vInfo = null;
        
        try {
            stmt = conn.prepareStatement(rtp(SELECT_ALL_SQL));
            rs = stmt.executeQuery();
            vInfo = new Vector();
            while(rs.next()) {
                model = new CustomFieldModel();   
                model.setId(rs.getInt(ID_COLUMN));                
                model.setDataVersion(rs.getInt(VERSION_COLUMN));     
                model.setEnabled(rs.getInt(ENABLED_COLUMN));
                model.setName(rs.getString(NAME_COLUMN));                
                model.setDescription(rs.getString(DESCRIPTION_COLUMN)); 
                vInfo.addElement(model);
            }
            return vInfo;
        } finally {
            closeResultSet(rs);
            closeStatement(stmt);
        }
    }    
    
    /**
     * List the names of all CustomFields.
     * 
     * @param conn - SQL connection
     * 
     * @return vector of CustomField names
     * 
     * @throws SQLException
     */
    public Vector getFieldNames(Connection conn) throws SQLException {            
        Vector vAll = listAll(conn);  
        Vector names = new Vector();
        
        // listAll never returns null, so this check only guards against a change to listAll.
        if (vAll != null) {
            for (int ii = 0; ii < vAll.size(); ii++) {
                CustomFieldModel model = (CustomFieldModel)vAll.get(ii);
                names.add(model.getName());
            }
        }
        return names;
    }    
    
     /**
     * List the names of all enabled CustomFields.
     * 
     * @param conn - SQL connection
     * 
     * @return vector of enabled CustomField names
     * 
     * @throws SQLException
     */
    public Vector getEnabledFieldNames(Connection conn) throws SQLException {            
        Vector vAll = listAll(conn);  
        Vector names = new Vector();       
        
        if (vAll != null) {
            for (int ii = 0; ii < vAll.size(); ii++) {
                CustomFieldModel model = (CustomFieldModel)vAll.get(ii);
                if (model.isEnabled()) {
                    names.add(model.getName());
                }
            }
        }
        return names;
    }   
     
    
    /**
     * Check if a customfield with given name exists from database.
     * 
     * @param conn - SQL connection
     * @param name - name of CustomField to search
     *  
     * @return true if a CustomField with given name exists; false otherwise.
     * 
     * @throws SQLException
     */
    public boolean existed(Connection conn,String name) throws SQLException {
        // The lookup matches the given name exactly.
        CustomFieldModel model = getFieldByName(conn,name);
        return model != null;        
    }   
    
    
     /**
     * Returns a customfield by given name.
     * 
     * @param conn - SQL connection
     * @param name - name of customfield to search
     * 
     * @return the customfield, or null if none matches
     * 
     * @throws SQLException
     */
    public CustomFieldModel getFieldByName(Connection conn,String name ) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet results = null;
        
        try {                                  
            stmt = conn.prepareStatement(rtp(SELECT_BY_NAME_SQL));
            stmt.setString(1, name);
            results = stmt.executeQuery();
            
            // Only the first row is read. Rows that also match are ignored, and their order is not
            // fixed because there is no ORDER BY.
            if (results.next()) {
                CustomFieldModel model = new CustomFieldModel();
                model.setId(results.getInt(ID_COLUMN));                
                model.setDataVersion(results.getInt(VERSION_COLUMN));     
                model.setEnabled(results.getInt(ENABLED_COLUMN));
                model.setName(results.getString(NAME_COLUMN));                
                model.setDescription(results.getString(DESCRIPTION_COLUMN));                            
                return model;
            }            
            return null;
        } finally {
            closeResultSet(results);
            closeStatement(stmt);
        }
    }    
    
     /**
     * Returns a customfield by given id.
     * 
     * @param conn - SQL connection
     * @param id - id of customfield to search
     * 
     * @return the customfield, or null if none matches
     * 
     * @throws SQLException
     */
    public CustomFieldModel getFieldById(Connection conn,int id ) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet results = null;
        
        try {                                  
            stmt = conn.prepareStatement(rtp(SELECT_BY_ID_SQL));
            stmt.setInt(1, id);
            results = stmt.executeQuery();
            
            if (results.next()) {
                CustomFieldModel model = new CustomFieldModel();
                model.setId(results.getInt(ID_COLUMN));                
                model.setDataVersion(results.getInt(VERSION_COLUMN));     
                model.setEnabled(results.getInt(ENABLED_COLUMN));
                model.setName(results.getString(NAME_COLUMN));                
                model.setDescription(results.getString(DESCRIPTION_COLUMN));                            
                return model;
            }            
            return null;
        } finally {
            closeResultSet(results);
            closeStatement(stmt);
        }
    }   
}
