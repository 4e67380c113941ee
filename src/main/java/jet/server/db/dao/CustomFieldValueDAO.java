/*
 * Keeps the values that nodes hold for custom fields, one row per node and field, where a node is
 * identified either by its numeric ID or by its real path. A single shared instance is built by
 * newInstance, which declares the columns, creates the table when the database does not list it
 * yet and registers the DAO with the database; getInstance then returns it. save is the main write
 * path: it looks up the stored row for the node and field and decides whether to insert, update,
 * delete or do nothing. Every read builds a CustomFieldValueModel per row and attaches its field
 * definition through CustomFieldDAO.getInstance(), so that DAO must already exist or reading any
 * row throws NullPointerException. Updates and single-row deletes match both ID and SVERSION.
 */
package jet.server.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.model.CustomFieldValueModel;
import jet.server.log.ServiceLogger;

public class CustomFieldValueDAO extends AbstractDAO {
    /**
     * The SQL templates below name the table only as {0}, so each one is passed through rtp before
     * it is prepared.
     */
    public static final String TABLE_NAME = "CUSTOM_FIELD_VALUE_1";
    
    /**
     * Column names are used both for the field definitions in the constructor and for reading
     * result set columns by name, so the two stay in step.
     */
    private static final String ID_COLUMN ="ID";
    private static final String VERSION_COLUMN ="SVERSION";
    private static final String NODE_ID_COLUMN ="NODEID";
    private static final String NODE_REAL_PATH_COLUMN ="NODEREALPATH";
    private static final String FIELD_ID_COLUMN ="FIELDID"; 
    private static final String STRING_VALUE_COLUMN ="STRINGVALUE";
    /**
     * Set only by newInstance; stays null when construction throws, so getInstance can return
     * null.
     */
    private static CustomFieldValueDAO instance = null;
    
    /**
     * Six placeholders in column order; insert binds them in exactly this order, with ID generated
     * rather than taken from the model.
     */
    private static final String INSERT_SQL = 
        "INSERT INTO {0} (ID,SVERSION,NODEID,NODEREALPATH,FIELDID,STRINGVALUE) values (?,?,?,?,?,?)";
    /**
     * The first four placeholders are the new column values and the last two are the WHERE keys;
     * SVERSION is only matched here, so a row whose stored version differs from the model's is
     * left unchanged and 0 is returned.
     */
    private static final String UPDATE_SQL = 
        "UPDATE {0} SET NODEID=?,NODEREALPATH=?,FIELDID=?,STRINGVALUE=? WHERE ID=? AND SVERSION=?";  
    private static final String DELETE_SQL = 
        "DELETE FROM {0} WHERE ID = ? AND SVERSION = ?";
     /**
      * Removes every value row of the node, whatever field it belongs to.
      */
     private static final String DELETE_BY_NODE_ID_SQL = 
        "DELETE FROM {0} WHERE NODEID = ? ";
        private static final String DELETE_BY_NODE_REAL_PATH_SQL = 
        "DELETE FROM {0} WHERE NODEREALPATH = ? ";
    private static final String SELECT_ALL_SQL = "SELECT * FROM {0}";
    /**
     * The two templates keyed by field as well as node are read for their first row only.
     */
    private static final String SELECT_BY_NODE_ID_SQL = "SELECT * FROM {0} WHERE NODEID = ? ";
    private static final String SELECT_BY_NODE_REAL_PATH_SQL = "SELECT * FROM {0} WHERE NODEREALPATH = ? ";    
    private static final String SELECT_BY_NODE_ID_AND_FIELD_ID_SQL = "SELECT * FROM {0} WHERE NODEID = ? and FIELDID = ?";
    private static final String SELECT_BY_NODE_REAL_PATH_AND_FIELD_ID_SQL = "SELECT * FROM {0} WHERE NODEREALPATH = ? and FIELDID = ?";
   
    /**
     * Columns are appended with ID first, so fields(0) in insert refers to the ID column; keep
     * that order when adding columns.
     */
    private CustomFieldValueDAO(Database db, UpdateDetailsTable udet)
        throws InstantiationException,SQLException {
        
        super(db, TABLE_NAME);         
        super.append(new FieldImpl(getName(), ID_COLUMN, JDBCType.INTEGER,0,7, 0));
        super.append(new FieldImpl(getName(), VERSION_COLUMN,  JDBCType.INTEGER,0, 0, 0));  
        super.append(new FieldImpl(getName(), NODE_ID_COLUMN,  JDBCType.INTEGER,0, 0, 0));
        super.append(new FieldImpl(getName(), NODE_REAL_PATH_COLUMN,  JDBCType.VARCHAR,256, 0, 0));
        super.append(new FieldImpl(getName(), FIELD_ID_COLUMN,  JDBCType.INTEGER,0,0, 0 ));      
        super.append(new FieldImpl(getName(), STRING_VALUE_COLUMN,  JDBCType.VARCHAR,256, 0, 0));
        // The table is created only when the database does not already list it; an existing table
        // is used as found.
        if (!db.tables().contains(this.getName())) {                
            this.adapter.createTable(this);         
        }        
        ((DatabaseImpl)db).append(this);
    }
    
    /**
     * The first call builds the instance; later calls ignore their arguments and return the same
     * object. Any exception, including a ClassCastException when db is not a DatabaseImpl, is
     * logged as a message and then as a stack, null is returned, and instance stays null so a
     * later call tries again.
     */
    public static CustomFieldValueDAO newInstance(Database db, UpdateDetailsTable udet) {
        if (instance == null) {
            try {
                instance = new CustomFieldValueDAO(db, udet);
            } catch (Exception ex) {
                ServiceLogger.logError(1640001, TABLE_NAME, 1);
                ServiceLogger.logError(ex, 1);
            }
        }
        return instance;
    }
    
    public static CustomFieldValueDAO getInstance() {
        return instance;
    }
    
    /**
     * Save node's custom field value.
     * @param conn
     * @param model - model instance for CustomField VAlue
     * 
     * @return updated row count 
     * @throws SQLException
     */
    public int save(Connection conn, CustomFieldValueModel model) throws SQLException {
        int nodeID = model.getNodeId();
        int fieldID = model.getFieldId();
        int replaceCount = 0; 
        // A non-zero ID means the model already names a stored row, so it is written straight
        // through update with no lookup or comparison, even when its value is blank.
        if (model.getId() != 0) {
            //update opeartion
            replaceCount = update(conn,model);
            return replaceCount;
        }
        // A value counts as blank when it is null or its toString() is empty after trimming, so "
        // " is treated like no value.
        Object value = model.getValue();
        CustomFieldValueModel dbValue = null;        
        // A node ID of -1 selects the lookup by real path instead of by node ID.
        if (nodeID == -1) {
            //node may not exist yet, look the value up by its real path
            dbValue = getFieldValue(conn,model.getNodeRealPath(),fieldID);
        } else {
            dbValue = getFieldValue(conn,nodeID,fieldID);
        }
        // With no stored row, a non-blank value is inserted and a blank one is dropped, returning
        // 0 without touching the table.
        if (dbValue == null) {            
            if (value != null && value.toString().trim().length() > 0 ) {
                replaceCount = insert(conn,model); 
            }
            
        } else if (value != null && value.toString().trim().length() > 0  ) {                
            // Equality uses the value's equals, so "red" against a stored "red" writes nothing and
            // returns 0, while "red " against "red" differs and is updated because only the blank
            // test trims.
            if (value.equals(dbValue.getValue())) {
                //String compare equal!
                replaceCount = 0;
            } else {
                // The new value is set on the stored model rather than the caller's, so the ID and
                // SVERSION read from the table go into the WHERE clause; for example stored "red"
                // with new "blue" updates that row and returns 1.
                dbValue.setValue(value);
                replaceCount = update(conn,dbValue);
            }  
        } else {
            //delete old value
            delete(conn,dbValue);
        }            
        // When a blank value removes the stored row, the delete count is not kept and 0 is
        // returned, the same as when nothing changed.
        return replaceCount;      
    }    
    
    /**
     * Insert a CustomField value in database.
     * 
     * @param conn - SQL connection
     * @param model - data model for CustomField value
     * 
     * @return number of rows affected
     * 
     * @throws SQLException
     */
    public int insert(Connection conn,CustomFieldValueModel model) throws SQLException {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(rtp(INSERT_SQL));
            
            int index = 1; 
         
            // The ID comes from adapter.getID for the ID column, so any ID already on the model is
            // ignored on insert.
            stmt.setInt(index++, adapter.getID(this,this.fields(0)));
            stmt.setInt(index++, model.getDataVersion());  
            stmt.setInt(index++, model.getNodeId());
            stmt.setString(index++, model.getNodeRealPath());  
            stmt.setInt(index++, model.getFieldId());            
            // The column is filled from getStringValue, while save decides with getValue.
            stmt.setString(index++, model.getStringValue());             
            return stmt.executeUpdate();
        }finally {
            closeStatement(stmt);
        }
    }
    
     /**
     * Delete a CustomField value from database.
     * 
     * @param conn - SQL connection
     * @param model - data model for CustomField value
     * 
     * @return number of rows affected
     * 
     * @throws SQLException
     */
    public int delete(Connection conn,CustomFieldValueModel model) throws SQLException {
        PreparedStatement stmt = null;
        try {
            // Both ID and version must match; a row that is gone or whose version changed gives 0
            // rather than an exception.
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
     * Delete a node's CustomField values from database.
     * 
     * @param conn - SQL connection
     * @param nodeID - id of the node
     * 
     * @return number of rows affected
     * 
     * @throws SQLException
     */
    public int deleteByNodeId(Connection conn,int nodeID) throws SQLException {
        PreparedStatement stmt = null;
        try {
            // Returns how many rows were removed, 0 when the node had no values.
            stmt = conn.prepareStatement(rtp(DELETE_BY_NODE_ID_SQL));    
            stmt.setInt(1, nodeID);
            return stmt.executeUpdate();
        }finally {
            closeStatement(stmt);
        } 
    }
    
      /**
     * Delete a node's CustomField values from database.
     * 
     * @param conn - SQL connection
     * @param nodeRealPath - real path of the node
     * 
     * @return number of rows affected
     * 
     * @throws SQLException
     */
    public int deleteByNodeRealPath(Connection conn,String nodeRealPath) throws SQLException {
        PreparedStatement stmt = null;
        try {
            // Matches the stored path exactly; rows of the same node stored under a different path
            // are left in place.
            stmt = conn.prepareStatement(rtp(DELETE_BY_NODE_REAL_PATH_SQL));    
            stmt.setString(1, nodeRealPath);
            return stmt.executeUpdate();
        }finally {
            closeStatement(stmt);
        } 
    }
    
    /**
     * Update CustomField value.
     * 
     * @param conn - SQL connection
     * @param model - data model for CustomField value
     * 
     * @return number of rows affected
     * 
     * @throws SQLException
     */
    public int update(Connection conn,CustomFieldValueModel model) throws SQLException {
        PreparedStatement stmt = null;
        try {
            // Binding order must follow UPDATE_SQL: four SET values, then ID and version for the
            // WHERE clause.
            stmt = conn.prepareStatement(rtp(UPDATE_SQL));             
            int index = 1; 
         
            stmt.setInt(index++, model.getNodeId());
            stmt.setString(index++, model.getNodeRealPath());  
            stmt.setInt(index++, model.getFieldId());            
            stmt.setString(index++, model.getStringValue());  
            stmt.setInt(index++, model.getId());
            stmt.setInt(index++, model.getDataVersion());  
            return stmt.executeUpdate();
        }finally {
            closeStatement(stmt);
        }       
    }   
    
    /**
     * List all CustomField  Values.
     * 
     * @param conn - SQL connection
     * 
     * @return vector of CustomField value models
     * 
     * @throws SQLException
     */
    public Vector listAll(Connection conn) throws SQLException {    
        PreparedStatement stmt = null;
        ResultSet rs = null;
        CustomFieldValueModel model = null;
        Vector vInfo = null;
        // Looked up once before the loop; if it is null, an empty table still returns normally but
        // the first row throws NullPointerException.
        CustomFieldDAO dao = CustomFieldDAO.getInstance();
        
        try {
            stmt = conn.prepareStatement(rtp(SELECT_ALL_SQL));
            rs = stmt.executeQuery();
            vInfo = new Vector();
            
            // An empty table gives an empty vector, never null.
            while(rs.next()) {
                model = new CustomFieldValueModel();
                model.setId(rs.getInt(ID_COLUMN));                
                model.setDataVersion(rs.getInt(VERSION_COLUMN));      
                model.setNodeId(rs.getInt(NODE_ID_COLUMN));
                model.setNodeRealPath(rs.getString(NODE_REAL_PATH_COLUMN));
                model.setFieldId(rs.getInt(FIELD_ID_COLUMN));           
                model.setStringValue(rs.getString(STRING_VALUE_COLUMN));                
                // Each row costs one more query on the same connection while this result set is
                // still open; the field is whatever getFieldById returns for that ID, null when no
                // definition matches.
                model.setField(dao.getFieldById(conn,model.getFieldId()));             
                vInfo.addElement(model);
            }
            return vInfo;
        } finally {
            // The result set is closed before its statement, on both normal return and exception.
            closeResultSet(rs);
            closeStatement(stmt);
        }
    }    
    
    /**
     * List a node's CustomField Values.
     * 
     * @param conn - SQL connection
     * @param nodeID - id of the node
     * 
     * @return vector of CustomField value models
     * 
     * @throws SQLException
     */
    public Vector getFieldValues(Connection conn,int nodeID) throws SQLException {    
        PreparedStatement stmt = null;
        ResultSet rs = null;
        CustomFieldValueModel model = null;
        Vector vInfo = null;
        CustomFieldDAO dao = CustomFieldDAO.getInstance();
        
        try {
            // Only rows stored with this node ID are returned; rows saved under node ID -1 are
            // found by the path variant instead.
            stmt = conn.prepareStatement(rtp(SELECT_BY_NODE_ID_SQL));
            stmt.setInt(1, nodeID);
            rs = stmt.executeQuery();
            vInfo = new Vector();
            
            while(rs.next()) {
                model = new CustomFieldValueModel();
                model.setId(rs.getInt(ID_COLUMN));                
                model.setDataVersion(rs.getInt(VERSION_COLUMN)); 
                model.setNodeId(rs.getInt(NODE_ID_COLUMN));
                model.setNodeRealPath(rs.getString(NODE_REAL_PATH_COLUMN));
                model.setFieldId(rs.getInt(FIELD_ID_COLUMN));           
                model.setStringValue(rs.getString(STRING_VALUE_COLUMN));  
                // Same per-row field lookup as in listAll, with the same need for CustomFieldDAO
                // to exist.
                model.setField(dao.getFieldById(conn,model.getFieldId()));  
                vInfo.addElement(model);
            }
            return vInfo;
        } finally {
            closeResultSet(rs);
            closeStatement(stmt);
        }
    } 
    
      /**
     * List a node's CustomField Values.
     * 
     * @param conn - SQL connection
     * @param nodeRealPath - real path of the node
     * 
     * @return vector of CustomField value models
     * 
     * @throws SQLException
     */
    public Vector getFieldValues(Connection conn,String nodeRealPath) throws SQLException {    
        PreparedStatement stmt = null;
        ResultSet rs = null;
        CustomFieldValueModel model = null;
        Vector vInfo = null;
        CustomFieldDAO dao = CustomFieldDAO.getInstance();
        
        try {
            // The path is compared with '=', so only an exact path matches.
            stmt = conn.prepareStatement(rtp(SELECT_BY_NODE_REAL_PATH_SQL));
            stmt.setString(1, nodeRealPath);
            rs = stmt.executeQuery();
            vInfo = new Vector();
            
            while(rs.next()) {
                model = new CustomFieldValueModel();
                model.setId(rs.getInt(ID_COLUMN));                
                model.setDataVersion(rs.getInt(VERSION_COLUMN)); 
                model.setNodeId(rs.getInt(NODE_ID_COLUMN));
                model.setNodeRealPath(rs.getString(NODE_REAL_PATH_COLUMN));
                model.setFieldId(rs.getInt(FIELD_ID_COLUMN));           
                model.setStringValue(rs.getString(STRING_VALUE_COLUMN));   
                model.setField(dao.getFieldById(conn,model.getFieldId()));   
                vInfo.addElement(model);
            }
            return vInfo;
        } finally {
            closeResultSet(rs);
            closeStatement(stmt);
        }
    } 
    
     /**
     * Returns a node's value for a given CustomField.
     * 
     * @param conn - SQL connection
     * @param nodeID - id of the node
     * @param fieldId - id of the CustomField
     * 
     * @return the CustomField value, or null if none matches
     * 
     * @throws SQLException
     */
    public CustomFieldValueModel getFieldValue(Connection conn,int nodeID, int fieldId ) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet results = null;
        CustomFieldDAO dao = CustomFieldDAO.getInstance();
        try {                                  
            stmt = conn.prepareStatement(rtp(SELECT_BY_NODE_ID_AND_FIELD_ID_SQL));
            stmt.setInt(1, nodeID);
            stmt.setInt(2, fieldId);
            results = stmt.executeQuery();
            
            // Only the first row is read; if several rows share this node and field, the rest are
            // ignored and only the first is updated or deleted by save.
            if (results.next()) {
                CustomFieldValueModel model = new CustomFieldValueModel();
                model.setId(results.getInt(ID_COLUMN));                
                model.setDataVersion(results.getInt(VERSION_COLUMN)); 
                model.setNodeId(results.getInt(NODE_ID_COLUMN));
                model.setNodeRealPath(results.getString(NODE_REAL_PATH_COLUMN));
                model.setFieldId(results.getInt(FIELD_ID_COLUMN));           
                model.setStringValue(results.getString(STRING_VALUE_COLUMN)); 
                 model.setField(dao.getFieldById(conn,model.getFieldId()));   
                return model;
            }            
            return null;
        } finally {
            closeResultSet(results);
            closeStatement(stmt);
        }
    }
    
       
     /**
      * Path-keyed counterpart of the lookup above, used by save when the model's node ID is -1;
      * returns null when no row has this path and field.
      */
     public CustomFieldValueModel getFieldValue(Connection conn,String nodeRealPath, int fieldId ) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet results = null;
        CustomFieldDAO dao = CustomFieldDAO.getInstance();
        try {                                  
            stmt = conn.prepareStatement(rtp(SELECT_BY_NODE_REAL_PATH_AND_FIELD_ID_SQL));
            stmt.setString(1, nodeRealPath);
            stmt.setInt(2, fieldId);
            results = stmt.executeQuery();
            
            // As in the ID-keyed lookup, only the first matching row becomes the result.
            if (results.next()) {
                CustomFieldValueModel model = new CustomFieldValueModel();
                model.setId(results.getInt(ID_COLUMN));                
                model.setDataVersion(results.getInt(VERSION_COLUMN)); 
                model.setNodeId(results.getInt(NODE_ID_COLUMN));
                model.setNodeRealPath(results.getString(NODE_REAL_PATH_COLUMN));
                model.setFieldId(results.getInt(FIELD_ID_COLUMN));           
                model.setStringValue(results.getString(STRING_VALUE_COLUMN)); 
                model.setField(dao.getFieldById(conn,model.getFieldId()));   
                return model;
            }            
            return null;
        } finally {
            closeResultSet(results);
            closeStatement(stmt);
        }
    }    
}
