/*
 * Keeps per-name node settings in the DYNAMICNODE_5 table, using the inherited TableImpl helpers
 * for field lists, queries, inserts, updates and deletes. The constructor declares the fifteen
 * columns, creates the table when the database lacks it, and registers it. It then brings in data
 * from DYNAMICNODE_1 to DYNAMICNODE_4 through upgradeOldTable, and mergeOldTable overrides the
 * inherited merge step. Two in-memory structures follow the table: names, a Vector of known NAME
 * values that lookups check before touching the database, and cache, which getRecord fills lazily
 * with DynamicNodeRecord objects. The synchronized mutators write the database first and only then
 * patch names or the cached record.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.log.ServiceLogger;

public class DynamicNodeTableImpl extends TableImpl implements Table, DynamicNodeTable {

	/**
	 * These version numbers are passed to upgradeOldTable together with the matching old table
	 * name, and mergeOldTable compares against VERSION_3 to pick its merge path.
	 */
	private static final int VERSION_5 = 5;
	private static final int VERSION_1 = 1;
	private static final int VERSION_2 = 2;
	private static final int VERSION_3 = 3;
	private static final int VERSION_4 = 4;

	/**
	 * Name of the current table; older rows come from DYNAMICNODE_1 to DYNAMICNODE_4 during
	 * construction.
	 */
	private static final String TABLE_NAME = "DYNAMICNODE_5";
	
	/**
	 * The order here must match the order in which the constructor appends fields, because
	 * addRecord writes into fields().values() by IDX_* position and the IDX_* constants index this
	 * array.
	 */
	private static final String[] FIELD_NAMES = {
		"NAME", "ROOT", "REALPATH", "NODETYPE", "ENABLEARCHIVEPOLICY", "DELETED", "ACLID", "DESCRIPTION", "MAXVERSIONAMOUNT", "ENABLELINKEDCAT", "LINKEDCAT", "USEINHERITED", "ENABLENLS", "STATUS", "LINKEDCATID"
	};

	// positions of the columns in FIELD_NAMES
	private static final int IDX_NAME = 0;
	private static final int IDX_ROOT = 1;
	private static final int IDX_REALPATH = 2;
	private static final int IDX_NODETYPE = 3;
	private static final int IDX_ENABLEARCHIVEPOLICY = 4;
	private static final int IDX_DELETED = 5;
	private static final int IDX_ACLID = 6;
	private static final int IDX_DESCRIPTION = 7;
	private static final int IDX_MAXVERSIONAMOUNT = 8;
	private static final int IDX_ENABLELINKEDCAT = 9;
	private static final int IDX_LINKEDCAT = 10;
	private static final int IDX_USEINHERITED = 11;
	private static final int IDX_ENABLENLS = 12;
	private static final int IDX_STATUS = 13;
	private static final int IDX_LINKEDCATID = 14;

	/**
	 * Holds every NAME read at construction, plus names added by addRecord, minus those removed by
	 * deleteRecord or deleteAll. getRecord, getAclID, getMaxVersionAmount and isNodeExists return
	 * their not-found value without a query when a name is missing from it.
	 */
	private Vector names = null;
	/**
	 * Filled only by getRecord. After a successful database write, the update methods change the
	 * cached DynamicNodeRecord in place, so a caller that already holds that object sees the new
	 * value.
	 */
	private DynamicNodeCache cache;

	/**
	 * Any exception from the constructor, including its checked InstantiationException and
	 * SQLException, is logged and turned into a null return, so callers must test the result for
	 * null rather than rely on the throws clause.
	 */
	public static DynamicNodeTableImpl newInstance(	Database database, UpdateDetailsTable updateDetailTable) throws InstantiationException, SQLException
	{
	    try {
	        return new DynamicNodeTableImpl(database, updateDetailTable);
	    } catch (Exception e) {
	        ServiceLogger.logError(1640001, DynamicNodeTableImpl.TABLE_NAME, 1);
	        ServiceLogger.logError(e, 1);
	        
	        return null;
	    }
	}

	/**
	 * Private, so instances come only through newInstance, which absorbs construction failures.
	 */
	private DynamicNodeTableImpl(Database database, UpdateDetailsTable updateDetailTable) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		
		// Each append adds the next column position, so this sequence has to follow FIELD_NAMES
		// and the IDX_* constants exactly; reordering one line shifts every later index used by
		// addRecord.
		super.append(new FieldImpl(getName(), FIELD_NAMES[IDX_NAME], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[IDX_ROOT], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[IDX_REALPATH], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[IDX_NODETYPE], JDBCType.TINYINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[IDX_ENABLEARCHIVEPOLICY], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[IDX_DELETED], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[IDX_ACLID], JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[IDX_DESCRIPTION], JDBCType.VARCHAR, 256, 0, 0));//description
		super.append(new FieldImpl(getName(), FIELD_NAMES[IDX_MAXVERSIONAMOUNT], JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[IDX_ENABLELINKEDCAT], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[IDX_LINKEDCAT], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[IDX_USEINHERITED], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[IDX_ENABLENLS], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[IDX_STATUS], JDBCType.TINYINT, 0, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[IDX_LINKEDCATID], JDBCType.INTEGER, 0, 0, 0));
		
		// Creation is skipped when the database already lists this table, so existing rows are
		// reused across restarts.
		if (!database.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		((DatabaseImpl)database).append(this);
		
		// The old tables are merged after this table exists and is registered, so migrated rows
		// have a target. They run in version order 1 to 4.
		super.upgradeOldTable(database, updateDetailTable, "DYNAMICNODE_1", VERSION_1);
		super.upgradeOldTable(database, updateDetailTable, "DYNAMICNODE_2", VERSION_2);
		super.upgradeOldTable(database, updateDetailTable, "DYNAMICNODE_3", VERSION_3);
		super.upgradeOldTable(database, updateDetailTable, "DYNAMICNODE_4", VERSION_4);

		
		// names is seeded from a full scan after the upgrades, so rows copied from the old tables
		// count as known names.
		names = new Vector();
		Vector records = getAllRecords();
		for (int i = 0; i < records.size(); i++){
			names.add(((DynamicNodeRecord)records.get(i)).getName());
		}
		// The cache starts empty and is filled on demand by getRecord.
		cache = new DynamicNodeCache();
	}

	/**
	 * Version 3 uses the inherited merge. Every other version comes here through copyOldRecords,
	 * which adapts old rows that lack the ENABLENLS and STATUS columns; for example, a VERSION_4
	 * table goes to copyOldRecords.
	 */
	protected void mergeOldTable(Table table, int preVersion) throws SQLException {
		if (preVersion == VERSION_3) {
			super.mergeOldTable(table, preVersion);
		} else {
			copyOldRecords(table);
		}
	}
	
	/**
	 * Reads every row of the old table and picks a path from whether ENABLENLS and STATUS exist
	 * there. When only one of the two columns is present, neither branch runs and no row is
	 * inserted. A SQLException is logged and swallowed, so rows inserted before it stay, and the
	 * recordset is closed in every case.
	 */
	private void copyOldRecords(Table table) throws SQLException{
		Recordset records = null;
		try {
			records = table.query(table.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
			boolean hasEnableNLS = table.fields().contains(FIELD_NAMES[IDX_ENABLENLS]);
			boolean hasStatusField = table.fields().contains(FIELD_NAMES[IDX_STATUS]);
			
			// The old values are passed straight to insert, so the old table's column order must
			// already match this one.
			if (hasEnableNLS && hasStatusField) {
				//simply copy the records from old table
				while(records.next()){
					super.insert(records.fields());
				}
			}
			else if (!hasEnableNLS && !hasStatusField) {
				//means have no enableNLS and status fields
				FieldValue[] fieldValues = new FieldValue[records.fields().length + 2];
				//set additional field values
				fieldValues[fieldValues.length - 2] = fields(FIELD_NAMES[IDX_ENABLENLS]).createFieldValue();
				// Both extra FieldValue objects are created once and reused; each pass of the loop
				// overwrites their values before insert. For an old table with 13 columns the
				// array has 15 slots, and slots 13 and 14 hold ENABLENLS and STATUS.
				fieldValues[fieldValues.length - 1] = fields(FIELD_NAMES[IDX_STATUS]).createFieldValue();
				while(records.next()){
					try{
						// Copies the old row into the front slots, which assumes the old columns
						// are the leading columns of this table in the same order.
						System.arraycopy(records.fields(), 0, fieldValues, 0, fieldValues.length - 2);
						boolean isEnableNLS = false;
						// Every migrated row gets status 1, and NLS stays false unless the
						// node-type check below sets it.
						byte status = 1;
						// Only rows with NODETYPE 1 have NLS support worked out; the path is read
						// from column 2 by position and passed to NLSUtil.
						if (records.getByte(FIELD_NAMES[IDX_NODETYPE]) == 1) {
							String path = records.getString(2);
							isEnableNLS = NLSUtil.isReportNationalLanguageSupport(path);
							ServiceLogger.logDebug(5620033,
									new Object[]{new Boolean(isEnableNLS), new Byte(status), path},
									5);
						}
						fieldValues[fieldValues.length - 2].setValue(new Boolean(isEnableNLS));
						fieldValues[fieldValues.length - 1].setValue(new Byte(status));
						// Inserts the padded row, with both new columns filled.
						super.insert(fieldValues);
					}catch(Exception ex){
						// If the NLS check or the padded insert throws, the row is retried with
						// only its old values, so the new columns get whatever insert does with
						// absent fields. An exception from this retry is not caught here.
						ServiceLogger.logError(ex, 3);
						super.insert(records.fields());
					}
				}
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally{
			try{
				// Closing happens in finally, so the old table's recordset is released even after
				// a logged SQLException.
				if (records != null)
					records.close();
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
			records = null;
		}
	}

	/**
	 * Sets every column by IDX position and inserts one row. The name is added to names only after
	 * the insert succeeds, and never twice. The cache is not touched; a later getRecord loads the
	 * row from the database. On SQLException it returns false and names is unchanged.
	 */
	public synchronized boolean addRecord(String name, String root, String realPath, byte nodeType, boolean enableArchivePolicy, boolean deleted, int ACLID, String description, int versionAmount, boolean enalbeLinked, String linkedCatName, boolean useInherited, boolean isEnableNLS, byte status, int linkCatID) {
		FieldValue[] values = super.fields().values();
		values[IDX_NAME].setValue(name);
		values[IDX_ROOT].setValue(root);
		values[IDX_REALPATH].setValue(realPath);
		values[IDX_NODETYPE].setValue(new Byte(nodeType));
		values[IDX_ENABLEARCHIVEPOLICY].setValue(new Boolean(enableArchivePolicy));
		values[IDX_DELETED].setValue(new Boolean(deleted));
		values[IDX_ACLID].setValue(new Integer(ACLID));
		values[IDX_DESCRIPTION].setValue(description);
		values[IDX_MAXVERSIONAMOUNT].setValue(new Integer(versionAmount));
		values[IDX_ENABLELINKEDCAT].setValue(new Boolean(enalbeLinked));
		values[IDX_LINKEDCAT].setValue(linkedCatName);
		values[IDX_USEINHERITED].setValue(new Boolean(useInherited));
		values[IDX_ENABLENLS].setValue(new Boolean(isEnableNLS));
		values[IDX_STATUS].setValue(new Byte(status));
		values[IDX_LINKEDCATID].setValue(new Integer(linkCatID));
		try {
			super.insert(values);
            if(!names.contains(name)){
                names.add(name);
            }
			return true;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * Lookup order is names, then cache, then loadRecord, and only a non-null loaded record is
	 * stored in the cache. It returns null when the name is unknown, no row matches, or the query
	 * fails. It is not synchronized, unlike the mutators.
	 */
	public Object getRecord(String name) {
		if(!names.contains(name)){
			return null;
		}
		
		Object obj = cache.getRecord(name);
		if(obj == null){
			obj = loadRecord(name);
			if(obj != null){
				cache.updateRecord(obj);
			}
		}
		return obj;
	}

	/**
	 * Builds a DynamicNodeRecord from the first row whose NAME matches. It returns null when no
	 * row matches or a SQLException is logged; the recordset is closed in finally on every path.
	 */
	private Object loadRecord(String name){
		Recordset records = null;
		
		try {
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			// The name is bound as a VARCHAR parameter, so its text never becomes part of the SQL
			// string.
			parameterMetaInfo.add(super.fields(IDX_NAME).getName(), name, Types.VARCHAR);
			String cond = " WHERE "+super.fields(IDX_NAME).getName()+"=?";
			// records.close() must be called inside the function when finished
			// using the records object
			records = super.query(fields().toArray(), cond, parameterMetaInfo,
					true);
			if (records.next()) {

				return new DynamicNodeRecord(
							records.getString(FIELD_NAMES[IDX_NAME]),
							records.getString(FIELD_NAMES[IDX_ROOT]),
							records.getString(FIELD_NAMES[IDX_REALPATH]),
							records.getByte(FIELD_NAMES[IDX_NODETYPE]),
							records.getBoolean(FIELD_NAMES[IDX_ENABLEARCHIVEPOLICY]),
							records.getBoolean(FIELD_NAMES[IDX_DELETED]),
							records.getInt(FIELD_NAMES[IDX_ACLID]),
							records.getString(FIELD_NAMES[IDX_DESCRIPTION]),
							records.getInt(FIELD_NAMES[IDX_MAXVERSIONAMOUNT]),
							records.getBoolean(FIELD_NAMES[IDX_ENABLELINKEDCAT]),
							records.getString(FIELD_NAMES[IDX_LINKEDCAT]),
							records.getBoolean(FIELD_NAMES[IDX_USEINHERITED]),
							records.getBoolean(FIELD_NAMES[IDX_ENABLENLS]),
							records.getByte(FIELD_NAMES[IDX_STATUS]),
							records.getInt(FIELD_NAMES[IDX_LINKEDCATID]));
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}finally{
			try{
				if (records != null)
					records.close();
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
			records = null;
		}

		return null;
	}
	
	/**
	 * Writes ACLID on the rows whose NAME matches. The cached record is patched only after the
	 * update succeeds and only if it is already cached. The method returns true whenever update
	 * throws no SQLException, whether or not a row matched.
	 */
	public synchronized boolean updateAcl(String name, int newACLID)
	{

		// A single-element array, so the UPDATE sets only ACLID.
		FieldValue[] values = new FieldValue[1];
		
		values[0] = super.fields(IDX_ACLID).createFieldValue();
		values[0].setValue(new Integer(newACLID));
		
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
		parameterMetaInfo.add(super.fields(IDX_NAME).getName(), name, Types.VARCHAR);
		buffer.append("WHERE ").append(super.fields(IDX_NAME).getName()).append("=?");
		
		try {
			super.update(values, buffer.toString(), parameterMetaInfo);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		Object obj = cache.getRecord(name);
		if(obj != null){
			DynamicNodeRecord record = (DynamicNodeRecord)obj;
			record.setAclID(newACLID);
		}
		return true;
	}
	
	/**
	 * Same pattern as updateAcl, applied to MAXVERSIONAMOUNT: the database is written first, the
	 * cache is patched after, and the method returns false only on SQLException.
	 */
	public synchronized boolean updateMaxVersionAmount(String name, int versionAmount) {
		
		FieldValue[] values = new FieldValue[1];
		values[0] = super.fields(IDX_MAXVERSIONAMOUNT).createFieldValue();
		values[0].setValue(new Integer(versionAmount));
		
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
		parameterMetaInfo.add(super.fields(IDX_NAME).getName(), name, Types.VARCHAR);
		buffer.append("WHERE ").append(super.fields(IDX_NAME).getName()).append("=?");
		try {
			super.update(values, buffer.toString(), parameterMetaInfo);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		Object obj = cache.getRecord(name);
		if(obj != null){
			DynamicNodeRecord record = (DynamicNodeRecord)obj;
			record.setMaxVersionAmount(versionAmount);
		}
		return true;
	}
	
	/**
	 * Writes description and all four linked-catalog columns in one UPDATE, so they change
	 * together, then applies both matching setters to the cached record, if one exists.
	 */
	public synchronized boolean updateDescriptionAndLinkedCatProp(String name,
			String description, boolean enableLinkedCat, String linkedCat,
			boolean useInherited, int linkedCatId){

		FieldValue[] values = new FieldValue[5];
		values[0] = super.fields(IDX_DESCRIPTION).createFieldValue();
		values[0].setValue(description);
		values[1] = super.fields(IDX_ENABLELINKEDCAT).createFieldValue();
		values[2] = super.fields(IDX_LINKEDCAT).createFieldValue();
		values[3] = super.fields(IDX_USEINHERITED).createFieldValue();
		values[4] = super.fields(IDX_LINKEDCATID).createFieldValue();

		values[1].setValue(new Boolean(enableLinkedCat));
		values[2].setValue(linkedCat);
		values[3].setValue(new Boolean(useInherited));
		values[4].setValue(new Integer(linkedCatId));

		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
		parameterMetaInfo.add(super.fields(IDX_NAME).getName(), name, Types.VARCHAR);
		buffer.append("WHERE ").append(super.fields(IDX_NAME).getName()).append("=?");
		try {
			super.update(values, buffer.toString(), parameterMetaInfo);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		Object obj = cache.getRecord(name);
		if (obj != null) {
			DynamicNodeRecord record = (DynamicNodeRecord) obj;
			record.setDescription(description);
			// setLinkedCatalogProps takes the id before useInherited, the reverse of this method's
			// parameter order.
			record.setLinkedCatalogProps(enableLinkedCat, linkedCat,
					linkedCatId, useInherited);
		}
		return true;		
	}
	
	/**
	 * Changes only DESCRIPTION; updateDescriptionAndLinkedCatProp covers the combined case in one
	 * statement.
	 */
	public synchronized boolean updateDescription(String name, String description)
	{

		FieldValue[] values = new FieldValue[1];
		values[0] = super.fields(IDX_DESCRIPTION).createFieldValue();
		values[0].setValue(description);
		
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
		parameterMetaInfo.add(super.fields(IDX_NAME).getName(), name, Types.VARCHAR);
		buffer.append("WHERE ").append(super.fields(IDX_NAME).getName()).append("=?");
		
		try {
			super.update(values, buffer.toString(), parameterMetaInfo);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		Object obj = cache.getRecord(name);
		if(obj != null){
			DynamicNodeRecord record = (DynamicNodeRecord)obj;
			record.setDescription(description);
		}
		return true;
	}
	
	/**
	 * Writes the four linked-catalog columns together and mirrors them into the cached record,
	 * passing linkedCatId before useInherited as that setter expects.
	 */
	public synchronized boolean updateLinkedCatalogProps(String name, boolean enableLinkedCat, String linkedCat, boolean useInherited, int linkedCatId)
	{
		FieldValue[] values = new FieldValue[4];
		values[0] = super.fields(IDX_ENABLELINKEDCAT).createFieldValue();
		values[1] = super.fields(IDX_LINKEDCAT).createFieldValue();
		values[2] = super.fields(IDX_USEINHERITED).createFieldValue();
		values[3] = super.fields(IDX_LINKEDCATID).createFieldValue();

		values[0].setValue(new Boolean(enableLinkedCat));
		values[1].setValue(linkedCat);
		values[2].setValue(new Boolean(useInherited));
		values[3].setValue(new Integer(linkedCatId));
		
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
		parameterMetaInfo.add(super.fields(IDX_NAME).getName(), name, Types.VARCHAR);
		buffer.append("WHERE ").append(super.fields(IDX_NAME).getName()).append("=?");
		
		try {
			super.update(values, buffer.toString(), parameterMetaInfo);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		Object obj = cache.getRecord(name);
		if(obj != null){
			DynamicNodeRecord record = (DynamicNodeRecord)obj;
			record.setLinkedCatalogProps(enableLinkedCat, linkedCat, linkedCatId, useInherited);
		}
		return true;
	}
	
	/**
	 * Writes ENABLENLS for the name and mirrors it into the cached record after the update
	 * succeeds.
	 */
	public synchronized boolean updateEnableNLS(String name, boolean enableNLS) {
		
		FieldValue[] values = new FieldValue[1];
		values[0] = super.fields(IDX_ENABLENLS).createFieldValue();
		values[0].setValue(new Boolean(enableNLS));
		
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
		parameterMetaInfo.add(super.fields(IDX_NAME).getName(), name, Types.VARCHAR);
		buffer.append("WHERE ").append(super.fields(IDX_NAME).getName()).append("=?");
		try {
			super.update(values, buffer.toString(), parameterMetaInfo);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		Object obj = cache.getRecord(name);
		if(obj != null){
			DynamicNodeRecord record = (DynamicNodeRecord)obj;
			record.setIsEnableNLS(enableNLS);
		}
		return true;
	}
	
	/**
	 * Writes STATUS for the name, then updates the cached record; as with the other updates, a
	 * SQLException leaves the cache unchanged and returns false.
	 */
	public synchronized boolean updateStatus(String name, byte status) {
		
		FieldValue[] values = new FieldValue[1];
		values[0] = super.fields(IDX_STATUS).createFieldValue();
		values[0].setValue(new Byte(status));
		
		StringBuffer buffer = new StringBuffer();
		ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
		parameterMetaInfo.add(super.fields(IDX_NAME).getName(), name, Types.VARCHAR);
		buffer.append("WHERE ").append(super.fields(IDX_NAME).getName()).append("=?");
		try {
			super.update(values, buffer.toString(), parameterMetaInfo);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		Object obj = cache.getRecord(name);
		if(obj != null){
			DynamicNodeRecord record = (DynamicNodeRecord)obj;
			record.setStatus(status);
		}
		return true;
	}
	
	/**
	 * Deletes every row whose NAME matches, then drops the name from the cache and from names. If
	 * the delete throws, both keep the name. String.valueOf turns a null name into the text "null"
	 * for the parameter.
	 */
	public synchronized boolean deleteRecord(String name) {
		try {

			StringBuffer buffer = new StringBuffer();
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			parameterMetaInfo.add(super.fields(IDX_NAME).getName(), String.valueOf(name), Types.VARCHAR);
			buffer.append(" WHERE ").append(super.fields(IDX_NAME).getName()).append("=?");
			super.delete(buffer.toString(), parameterMetaInfo);

		} catch (SQLException sqle) {
			ServiceLogger.logError(sqle);
			return false;
		}
		cache.removeRecord(name);
		names.remove(name);
		return true;
	}

	/**
	 * Returns true only when at least one row was removed, so an empty table gives false. Cached
	 * records are dropped together with the names list.
	 */
	public synchronized boolean deleteAll() {
		try {
			// A null condition with empty parameters gives no WHERE clause, so every row goes; the
			// return value is the removed row count.
			int deleted = super.delete(null, ParameterMetaInfo.EMPTY);
			// names and cache are reset only after the delete succeeds; a SQLException leaves both
			// as they were.
			names.clear();
			cache = new DynamicNodeCache();
			return deleted > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * Returns -1 when the name is not in names, no row matches, or the query fails. A cached
	 * record is used when present, but a database read here does not fill the cache. For example,
	 * a known but uncached name reads ACLID from the first matching row.
	 */
	public int getAclID(String name)
	{
		if(!names.contains(name)){
			return -1;
		}
		Object obj = cache.getRecord(name);
		if(obj != null){
			return ((DynamicNodeRecord)obj).getAclID();
		}
		Recordset records = null;
		
		try {
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			parameterMetaInfo.add(super.fields(IDX_NAME).getName(), name, Types.VARCHAR);
			String cond = " WHERE "+super.fields(IDX_NAME).getName()+"=?";
			// records.close() must be called inside the function when finished
			// using the records object
			records = super.query(fields().toArray(), cond, parameterMetaInfo, true);
			if (records.next()) {
				return records.getInt(FIELD_NAMES[IDX_ACLID]);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		finally{
			try{
				if (records != null)
					records.close();
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
			records = null;
		}

		return -1;
	}
	
	/**
	 * Same lookup path as getAclID, returning MAXVERSIONAMOUNT, with -1 for an unknown name, a
	 * missing row or a query error.
	 */
	public int getMaxVersionAmount(String name)
	{
		if(!names.contains(name)){
			return -1;
		}
		Object obj = cache.getRecord(name);
		if(obj != null){
			return ((DynamicNodeRecord)obj).getMaxVersionAmount();
		}
		Recordset records = null;
		
		try {
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			parameterMetaInfo.add(super.fields(IDX_NAME).getName(), name, Types.VARCHAR);
			String cond = " WHERE "+super.fields(IDX_NAME).getName()+"=?";
			// records.close() must be called inside the function when finished
			// using the records object
			records = super.query(fields().toArray(), cond, parameterMetaInfo, true);
			if (records.next()) {
				return records.getInt(FIELD_NAMES[IDX_MAXVERSIONAMOUNT]);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		finally{
			try{
				if (records != null)
					records.close();
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
			records = null;
		}

		return -1;
	}

	/**
	 * True only when the name is in names and the database still has a matching row. It never
	 * consults the cache, so every positive check costs a query.
	 */
	public boolean isNodeExists(String name)
	{
		if(!names.contains(name)){
			return false;
		}
		Recordset records = null;
		try {
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			parameterMetaInfo.add(super.fields(IDX_NAME).getName(), name, Types.VARCHAR);
			String cond = " WHERE "+super.fields(IDX_NAME).getName()+"=?";
			// records.close() must be called inside the function when finished
			// using the records object
			records = super.query(fields().toArray(), cond, parameterMetaInfo, true);

			if (records.next()) {
				return true;
			}

		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally{
			try{
				if (records != null)
					records.close();
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
			records = null;
		}

		return false;
	}

	/**
	 * Builds a new DynamicNodeRecord for every row on each call and does not use or fill the
	 * cache. On SQLException it returns the records read before the failure, which may be none.
	 * The constructor relies on it to seed names.
	 */
	public Vector getAllRecords() {
		Vector tempVector = new Vector();
		Recordset records = null;
		try {
			// records.close() must be called inside the function when finished
			// using the records object
			records = super.query(fields().toArray(), null,
					ParameterMetaInfo.EMPTY, true);

			// Reads each column by name rather than by position, so this mapping does not depend
			// on the query's column order.
			while (records.next()) {
				tempVector.addElement(new DynamicNodeRecord(
										records.getString(FIELD_NAMES[IDX_NAME]),
										records.getString(FIELD_NAMES[IDX_ROOT]),
										records.getString(FIELD_NAMES[IDX_REALPATH]),
										records.getByte(FIELD_NAMES[IDX_NODETYPE]),
										records.getBoolean(FIELD_NAMES[IDX_ENABLEARCHIVEPOLICY]),
										records.getBoolean(FIELD_NAMES[IDX_DELETED]),
										records.getInt(FIELD_NAMES[IDX_ACLID]),
										records.getString(FIELD_NAMES[IDX_DESCRIPTION]),
										records.getInt(FIELD_NAMES[IDX_MAXVERSIONAMOUNT]),
										records.getBoolean(FIELD_NAMES[IDX_ENABLELINKEDCAT]),
										records.getString(FIELD_NAMES[IDX_LINKEDCAT]),
										records.getBoolean(FIELD_NAMES[IDX_USEINHERITED]),
										records.getBoolean(FIELD_NAMES[IDX_ENABLENLS]),
										records.getByte(FIELD_NAMES[IDX_STATUS]),
										records.getInt(FIELD_NAMES[IDX_LINKEDCATID])));
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (records != null)
					records.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
			records = null;
		}

		return tempVector;
	}
}
