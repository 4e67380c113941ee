/*
 * Stores the field descriptions saved under each alias mapping key id, one ALIAS_MAPPING row per
 * field, and turns those rows back into JRFieldInfo objects. Each row keeps the owning key's id, a
 * type, a signature, catalog, data source and query strings, and a BLOB of detail strings.
 * encodeFieldDetails packs those strings into one UTF-8 text and parseFieldDetails splits them
 * again. Methods taking a Connection run raw JDBC on a connection the caller supplies, as
 * AliasMappingKeyTable does inside its locked callbacks, while the others use the inherited
 * TableImpl helpers. Reads pass catalog, data source, query and details into JRFieldInfo; type and
 * signature are written but not passed back.
 */
package jet.server.db.lc;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.lc.FieldInfo;
import jet.server.db.adapter.DB;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.jrc.resource.lc.JRFieldInfo;

public class AliasMappingTable extends TableImpl
{
  public static final String TABLE_NAME = "ALIAS_MAPPING";
  /**
   * Column order must match the *_INDEX constants below and the append order in the constructor.
   */
  private static final String[] COLUMNS = new String[]
    {
    "Key_ID", "Field_Type", "Field_Signature", "Field_Catlog", "Field_Datasource", "Field_Query", "Field_Details"
    };

  private static final int KEY_ID_INDEX           = 0;
  private static final int FIELD_TYPE_INDEX       = 1;
  private static final int FIELD_SIGNATURE_INDEX  = 2;
  private static final int FIELD_CATALOG_INDEX    = 3;
  private static final int FIELD_DATASOURCE_INDEX = 4;
  private static final int FIELD_QUERY_INDEX      = 5;
  private static final int FIELD_DETAILS_INDEX    = 6;

  /**
   * Declares the seven columns, with details as a BLOB, and creates the table only if the owner
   * does not list it yet. It then registers with the owner, which must be a DatabaseImpl.
   */
  public AliasMappingTable(Database owner) throws InstantiationException, SQLException{
    super(owner, TABLE_NAME);
    super.append(new FieldImpl(getName(), COLUMNS[KEY_ID_INDEX],           JDBCType.INTEGER, 0, 9, 0));
    super.append(new FieldImpl(getName(), COLUMNS[FIELD_TYPE_INDEX],       JDBCType.INTEGER, 0, 9, 0));
    super.append(new FieldImpl(getName(), COLUMNS[FIELD_SIGNATURE_INDEX],  JDBCType.VARCHAR, 32, 9, 0));
    super.append(new FieldImpl(getName(), COLUMNS[FIELD_CATALOG_INDEX],    JDBCType.VARCHAR, 256, 1, 0));
    super.append(new FieldImpl(getName(), COLUMNS[FIELD_DATASOURCE_INDEX], JDBCType.VARCHAR, 256, 1, 0));
    super.append(new FieldImpl(getName(), COLUMNS[FIELD_QUERY_INDEX],      JDBCType.VARCHAR, 256, 1, 0));
    super.append(new FieldImpl(getName(), COLUMNS[FIELD_DETAILS_INDEX],    JDBCType.BLOB, 0, 1, 0));

    if(!owner.tables().contains(super.getName())){
      adapter.createTable(this);
    }

    ((DatabaseImpl)owner).append(this);
  }

  /**
   * Undoes encodeFieldDetails by splitting the UTF-8 text on the "//" separator and then turning
   * each "\/" back into "/". Text with no separator yields a one-element array, and empty bytes
   * yield one empty string.
   */
  private String[] parseFieldDetails(byte[] bytes) throws SQLException {
    String details = null;

    try {
      details = new String(bytes, "UTF-8");
    } catch (UnsupportedEncodingException ex) {
      throw new SQLException(ex);
    }

    int msubstr = -1;
    List fields = new ArrayList();
    while(true) {
      int index1 = details.indexOf("///");
      int index2 = details.indexOf("//");
      // "///" means an escaped slash ending the field, followed by the separator
      msubstr = (index1 == index2) ? (-1 == index1) ? -1 : index1 + 1 : index2;

      if (-1 == msubstr) {
        break;
      }

      // Example: fields "x/" and "y" are stored as "x\///y". Both searches find position 2, so
      // msubstr becomes 3, "x\/" is taken and the rest is "y"; after unescaping they read "x/" and
      // "y".
      fields.add(details.substring(0, msubstr));
      // Skipping msubstr + 2 drops the two separator slashes.
      details = details.substring(msubstr + 2);
    }

    fields.add(details);
    String[] fieldDetails = new String[fields.size()];
    for(int i = 0; i < fields.size(); ++i){
      fieldDetails[i] = ((String)fields.get(i)).replace("\\/", "/");
    }
    return fieldDetails;
  }

  /**
   * Escapes every "/" as "\/" and joins the fields with "//", so no two unescaped slashes sit
   * inside a field; for example "a/b" and "c" become "a\/b//c". The array needs at least one
   * element, since fields[0] is read unconditionally.
   */
  private byte[] encodeFieldDetails(String[] fieldDetails) throws SQLException {
    String[] fields = new String[fieldDetails.length];
    for(int i = 0; i < fields.length; ++i){
      fields[i] = fieldDetails[i].replace("/", "\\/");
    }

    StringBuilder sb = new StringBuilder();
    sb.append(fields[0]);
    for(int i = 1; i < fields.length; ++i){
      sb.append("//").append(fields[i]);
    }

    String details = sb.toString();

    try {
      return details.getBytes("UTF-8");
    } catch (UnsupportedEncodingException ex) {
      throw new SQLException(ex);
    }
  }

  /**
   * Reads the fields for one key id through TableImpl.query. The Recordset is numbered from 0 in
   * the order of the field array, so index 0 (signature) is selected but skipped, and 1 to 4 are
   * catalog, data source, query and details.
   */
  public List queryFieldsByKey(int id) throws SQLException {
    List fieldInfos = new ArrayList();

    StringBuilder stat = new StringBuilder("where ").append(COLUMNS[KEY_ID_INDEX]).append("=?");
    ParameterMetaInfo info = new ParameterMetaInfo();
    info.add(COLUMNS[KEY_ID_INDEX], id, Types.INTEGER);

    Recordset rs = this.query(new Field[] { super.fields(FIELD_SIGNATURE_INDEX),
                                                                 super.fields(FIELD_CATALOG_INDEX),
                                                                 super.fields(FIELD_DATASOURCE_INDEX),
                                                                 super.fields(FIELD_QUERY_INDEX),
                                                                 super.fields(FIELD_DETAILS_INDEX)
                                                               },
                                                               stat.toString(), info, true);
    try {
      while (rs.next()) {
    	String catalog = rs.getString(1);
    	String datasource = rs.getString(2);
    	String query = rs.getString(3);
        String[] details = parseFieldDetails(rs.getBytes(4));
        fieldInfos.add(new JRFieldInfo(catalog, datasource, query, details));
      }
    }
    finally{
      rs.close();
    }
    return fieldInfos;
  }
  
  /**
   * Same read as the other overload, but on the caller's connection; wrapping the JDBC result in
   * DB.CachedRecordset with the same field array keeps the 0-based indexes identical to that
   * overload.
   */
  public List queryFieldsByKey(Connection con, int id) throws SQLException {
    List  fieldInfos = new ArrayList();
    StringBuilder sb = new StringBuilder("select ");
    sb.append(COLUMNS[FIELD_SIGNATURE_INDEX]).append(", ");
    sb.append(COLUMNS[FIELD_CATALOG_INDEX]).append(", ");
    sb.append(COLUMNS[FIELD_DATASOURCE_INDEX]).append(", ");
    sb.append(COLUMNS[FIELD_QUERY_INDEX]).append(", ");
    sb.append(COLUMNS[FIELD_DETAILS_INDEX]).append(" ");
    sb.append("from ").append(super.getName()).append(" where ").append(COLUMNS[KEY_ID_INDEX]).append("=?");
  
    PreparedStatement ps = null;
    
    try{
    	ps = con.prepareStatement(sb.toString());
    	ps.setInt(1, id);
    	ResultSet rs = ps.executeQuery();
    	Field[] fields = new Field[] { super.fields(FIELD_SIGNATURE_INDEX),
                                       super.fields(FIELD_CATALOG_INDEX),
                                       super.fields(FIELD_DATASOURCE_INDEX),
                                       super.fields(FIELD_QUERY_INDEX),
                                       super.fields(FIELD_DETAILS_INDEX)
    	                             };
    	Recordset rs1 = new DB.CachedRecordset(fields, rs);
    	while(rs1.next()){
    	  String catalog = rs1.getString(1);
    	  String datasource = rs1.getString(2);
    	  String query = rs1.getString(3);
    	  String[] details = parseFieldDetails(rs1.getBytes(4));
    	  fieldInfos.add(new JRFieldInfo(catalog, datasource, query, details));
    	}
    }catch(Throwable t){
      // on any failure, pass it on to the caller
      if(t instanceof SQLException){
        throw (SQLException)t;
      }
      // Other throwables, including errors, are wrapped so callers only ever see SQLException.
      throw new SQLException(t);
    }
    finally{
      // Closing the statement also closes its ResultSet.
      if(null != ps){
      	ps.close();
      }
    }
    
    return fieldInfos;
  }

  /**
   * Replaces all rows for id with one row per entry of fieldInfos, inserted as a single batch on
   * the caller's connection. It returns the sum of the batch update counts; for example, 3 fields
   * each inserted as one row give 3. A null list returns 0 and changes nothing, while an empty
   * list still deletes the old rows. Each entry must be a JRFieldInfo, because type and signature
   * are read through that cast.
   */
  public int saveFields(Connection con, int id, List fieldInfos) throws SQLException
  {
    int result = 0;
    if(null == fieldInfos) {
      return result;
    }
    StringBuilder sbDelete = new StringBuilder("delete from ").append(super.getName())
    .append(" WHERE ").append(COLUMNS[KEY_ID_INDEX]).append("=?");
    final String delSql = sbDelete.toString();

    StringBuilder sbInsert = new StringBuilder("insert into ").append(super.getName()).append("(")
    .append(COLUMNS[KEY_ID_INDEX]).append(",")
    .append(COLUMNS[FIELD_TYPE_INDEX]).append(",")
    .append(COLUMNS[FIELD_SIGNATURE_INDEX]).append(",")
    .append(COLUMNS[FIELD_CATALOG_INDEX]).append(",")
    .append(COLUMNS[FIELD_DATASOURCE_INDEX]).append(",")
    .append(COLUMNS[FIELD_QUERY_INDEX]).append(",")
    .append(COLUMNS[FIELD_DETAILS_INDEX]).append(")")
    .append("values(").append("?,?,?,?,?,?,?").append(")");
    final String insSql = sbInsert.toString();

    PreparedStatement ps = null;
    try {
      // Deleting first keeps rows from an earlier save under this id out of the new set.
      ps = con.prepareStatement(delSql);
      ps.setInt(1, id);
      ps.execute();
    }
    finally {
      if (null != ps)
        ps.close();
    }
    try {
      ps = con.prepareStatement(insSql);
      Iterator iter = fieldInfos.iterator();
      while(iter.hasNext()) {
        FieldInfo info = (FieldInfo) iter.next();
        ps.setInt(1, id);
        ps.setInt(2, ((JRFieldInfo)info).getType());
        ps.setString(3, ((JRFieldInfo)info).getSignature());
        ps.setString(4, info.getCatalog());
        ps.setString(5, info.getDataSource());
        ps.setString(6, info.getQuery());
        ps.setBytes(7, encodeFieldDetails(info.getFieldDetails()));
        // All seven parameters are set again for each entry before addBatch, so every batched row
        // carries the same id.
        ps.addBatch();
      }
      int[] results = ps.executeBatch();
      for(int res : results) {
        result += res;
      }
    } finally {
      if (null != ps)
        ps.close();
    }

    return result;
  }

  /**
   * Deletes every row for the key id on the caller's connection. The returned flag comes from
   * PreparedStatement.execute, which tells whether the first result is a result set, not whether
   * anything was deleted.
   */
  public boolean deleteFieldsByKey(Connection con, int key) throws SQLException
  {
    StringBuilder sb = new StringBuilder("delete from ").append(super.getName())
    .append(" where ").append(COLUMNS[KEY_ID_INDEX]).append("=?");
    PreparedStatement s = null;
    try
    {
      s = con.prepareStatement(sb.toString());
      s.setInt(1, key);
      return s.execute();
    }
    finally {
      if (null != s)
        s.close();
    }
  }

  /**
   * Same delete through TableImpl.delete, returning the value that helper reports.
   */
  public int deleteFieldsByKey(int key) throws SQLException
  {
    StringBuilder sb = new StringBuilder("where ").append(COLUMNS[KEY_ID_INDEX]).append("=?");
    ParameterMetaInfo info = new ParameterMetaInfo();
    info.add(COLUMNS[KEY_ID_INDEX], key, Types.INTEGER);
    return super.delete(sb.toString(), info);
  }

  /**
   * Passes no condition to TableImpl.delete, unlike deleteFieldsByKey.
   */
  public int deleteFields() throws SQLException
  {
    return super.delete(null, ParameterMetaInfo.EMPTY);
  }
}
