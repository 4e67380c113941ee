/*
 * Stores one row per report version, keyed by a version number and a resource id, in a ten-column
 * table. The constructor defines the columns, creates the table when the database lacks it,
 * registers it and copies rows from three older tables. It then starts the row id sequence after
 * the largest stored id. The public methods build parameterised WHERE clauses on those two key
 * columns and turn result rows into ReportVersionRecord objects. Inserts, deletes and
 * path-changing updates fire record events that carry the stored report file path. SQL errors are
 * logged and show up as -1, false, null or an empty result instead of exceptions.
 */
package jet.server.db.version;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.db.core.trans.LockException;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.db.event.RecordEventType;
import jet.server.intf.version.ReportVersionTable;
import jet.server.log.ServiceLogger;

/**
 * 
 * Report file versions table definition.
 * 
 */
public class ReportVersionTableImpl extends AbstractVersionTableImpl implements ReportVersionTable {

    /**
     * Used as the table name, as the lock key in addRecord and as the table named in the creation
     * error log.
     */
    public static final String TABLE_NAME = "REPORTVERSION_4";

    //old versions
    private static String oldTableName3 = "REPORTVERSION_3";

    /**
     * Passed to upgradeOldTable with version 2, between REPORTVERSION_1 and REPORTVERSION_3.
     */
    private static String oldTableName2 = "REPORTVERSION_2";

    private static String oldTableName1 = "REPORTVERSION_1";

    //field names
    private static final String[] FIELD_NAMES = { "versionNumber", "versionName", "resourceID", "creator",
            "createTime", "modifier", "modifiedTime", "reportFile", "id", "diskSize" };

    /**
     * Returns null when construction or listener setup throws, after logging the error, so callers
     * must check the result before use.
     */
    public static ReportVersionTableImpl newInstance(Database database, UpdateDetailsTable updateDetailsTable) {
        ReportVersionTableImpl table = null;
        try {
            table = new ReportVersionTableImpl(database, updateDetailsTable);
            RecordEventListenerManager.initListener(table);
        } catch (Exception e) {
            ServiceLogger.logError(1640001, TABLE_NAME, 1);
            ServiceLogger.logError(e, 1);
        }
        return table;
    }

    /** 
     * Constructor.
     * 
     * @param db the database which contains this table
     * 
     * @param updateDetailsTable the update details table.
     * 
     * @throws InstantiationException
     * 
     * @throws SQLException
     */
    private ReportVersionTableImpl(Database db, UpdateDetailsTable updateDetailsTable) throws InstantiationException,
                    SQLException {

        // Must run before the appends below, because each FieldImpl takes its table name from
        // getName().
        super(db, TABLE_NAME);

        // Columns are appended in FIELD_NAMES order, and the positional indexes used by addRecord,
        // updateRecord and getExternalDataPath (fields[7] is the report path, fields[9] the disk
        // size) depend on this order, so new columns belong at the end.
        super.append(new FieldImpl(getName(), FIELD_NAMES[0], JDBCType.INTEGER, 0, 1,
                0));
        super.append(new FieldImpl(getName(), FIELD_NAMES[1], JDBCType.VARCHAR, 256, 0,
                0));
        super.append(new FieldImpl(getName(), FIELD_NAMES[2], JDBCType.INTEGER, 0, 5,
                0));
        super.append(new FieldImpl(getName(), FIELD_NAMES[3], JDBCType.VARCHAR, 256, 0,
                0));
        super.append(new FieldImpl(getName(), FIELD_NAMES[4], JDBCType.BIGINT, 0, 1,
                0));
        super.append(new FieldImpl(getName(), FIELD_NAMES[5], JDBCType.VARCHAR, 256, 0,
                0));
        super.append(new FieldImpl(getName(), FIELD_NAMES[6], JDBCType.BIGINT, 0, 1,
                0));
        // The report path column is the only VARCHAR declared with size 512; the name columns use
        // 256.
        super.append(new FieldImpl(getName(), FIELD_NAMES[7], JDBCType.VARCHAR, 512, 1,
                0));
        super.append(new FieldImpl(getName(), FIELD_NAMES[8], JDBCType.BIGINT, 0, 7,
                0));
        super.append(new FieldImpl(getName(), FIELD_NAMES[9], JDBCType.BIGINT, 0, 0,
                0));
        
        // An existing table is used as found; its columns are not compared with the definition
        // above.
        if (!db.tables().contains(super.getName())) // table does not exist
        {
            adapter.createTable(this);
        }

        ((DatabaseImpl) db).append(this);
        // Older tables are merged in ascending order after this table has been registered with the
        // database; mergeOldTable copies their rows into this table.
        super.upgradeOldTable(db, updateDetailsTable, oldTableName1, 1);
        super.upgradeOldTable(db, updateDetailsTable, oldTableName2, 2);
        super.upgradeOldTable(db, updateDetailsTable, oldTableName3, 3);
        
        // continue the id sequence after the largest existing id
        try {
            // Example: a largest stored id of 41 starts the sequence at 42. An empty table, or a
            // failed max query, gives maxId() = -1 and so a start of 0.
            adapter.setID(this, fields(FIELD_NAMES[8]), maxId()+1);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Merge old table.
     * 
     * @param oldTable Old table.
     * 
     * @param version Old table version.
     * @throws SQLException
     */
    @Override
    protected void mergeOldTable(Table oldTable, int version) throws SQLException {
        // The version argument is ignored, so rows from all old tables are copied the same way.
        copyRecords(oldTable);
    }
    
	@Override
	public synchronized int addRecord(final String versionName, final int resourceID,
			final String creator, final long createTime, final String modifier,
			final long modifiedTime, final String reportFile,final long diskSize) {
        
		// Values are set by column position; index 0, the version number, is filled later inside
		// the lock.
		final FieldValue[] fields = super.fields().values();

        fields[1].setValue(versionName);
        fields[2].setValue(new Integer(resourceID));
        fields[3].setValue(creator);
        fields[4].setValue(new Long(createTime));
        fields[5].setValue(modifier);
        fields[6].setValue(new Long(modifiedTime));
        
        // The path is normalised against the history directory, and this same value is stored and
        // sent with the inserted event.
        String finalReportFile = ruleExternalDataPath(reportFile, getHistDir());
        fields[7].setValue(finalReportFile);
        
        // The row id comes from the adapter sequence primed in the constructor; currentId falls
        // back to 1 when reading it fails.
        fields[8].setValue(new Integer(currentId()));
        
        fields[9].setValue(new Long(diskSize));
        
        // Stays -1 unless the locked insert completes and returns its version number.
        int version = -1;
		try {
			// Computing the next version number and inserting the row both run in the callback
			// under the lock named by TABLE_NAME, so two adds for the same resource do not read
			// the same maximum between them.
			version = (Integer) ((DatabaseImpl) super.getDatabase())
					.getTransExecutor().executeInLock(TABLE_NAME,
							new ExecuteCallback() {

								@Override
								public Object execute(Connection conn)
										throws SQLException {
									// Example: stored versions 1, 2 and 5 for the resource give 6;
									// no stored versions give 1.
									int newVersion = nextVersionId(resourceID);
									fields[0].setValue(newVersion);
									insert(fields);
									return newVersion;
								}
							});
			
			// The event record carries only the version id; its other fields keep their defaults.
			ReportVersionRecord rec = new ReportVersionRecord();
			rec.setVersionID(version);
			super.fireEvent(RecordEventType.inserted, rec, finalReportFile);
			
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			version = -1;
		} catch (LockException e) {
			ServiceLogger.logError(e);
			version = -1;
		}

        return version;
    }

    @Override
    public synchronized Object getRecord(int verNumber, int resourceID) {
        // An empty record, not null, is returned when no row matches or the query fails; delRecord
        // and updateRecord call methods on the result without a null check.
        ReportVersionRecord record = new ReportVersionRecord();

        Recordset rs = null;

        String condition = null;
        ParameterMetaInfo paramMetainfo = new ParameterMetaInfo();
        try {
            // Parameters are added in the order of the ? placeholders: version number first, then
            // resource id.
            paramMetainfo.add(
                    super.fields(0).getName(),
                    String.valueOf(verNumber),
                    Types.INTEGER);
            paramMetainfo.add(
                    super.fields(2).getName(),
                    String.valueOf(resourceID),
                    Types.INTEGER);
            condition = "WHERE " + super.fields(0).getName() + "=? AND "
                    + super.fields(2).getName() + "=?";

            rs = super
                    .query(fields().toArray(), condition, paramMetainfo, true);

            // Only the first matching row is read; addRecord gives each new row the next number
            // for its resource.
            if (rs.next()) {
                record = readRecord(rs);
            }

        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            // The recordset is closed even after a query error, and an error while closing is only
            // logged.
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }

        return record;
    }

    @Override
    public synchronized boolean delRecord(int versionNumber, int resourceID) {
    	
    	// The row is read before the delete so the deleted event can still report its file path.
    	// With no matching row this is an empty record.
    	ReportVersionRecord record = (ReportVersionRecord)getRecord(versionNumber,resourceID);
    	
        boolean result = false;
        
        try {
            int r = 0;

            StringBuffer sb = new StringBuffer();
            ParameterMetaInfo paramMetainfo = new ParameterMetaInfo();

            paramMetainfo.add(
                    super.fields(0).getName(),
                    String.valueOf(versionNumber),
                    Types.INTEGER);
            sb.append(" WHERE ").append(super.fields(0).getName()).append("=?"); //$NON-NLS-1$

            paramMetainfo.add(
                    super.fields(2).getName(),
                    String.valueOf(resourceID),
                    Types.INTEGER);
            sb.append(" AND ").append(super.fields(2).getName()).append("=?"); //$NON-NLS-1$

            r = super.delete(sb.toString(), paramMetainfo);

            // The event is fired whenever delete returns without an exception, whatever count it
            // reports.
            super.fireEvent(RecordEventType.deleted, record, record.getReportFile());

            result = (r > 0);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        return result;
    }

    @Override
    public synchronized boolean delRecords(int resourceID) {
    	
    	// All rows of the resource are read first because their file paths are needed for the
    	// events after the rows are gone.
    	Vector<ReportVersionRecord> records = getAllRecords(resourceID);
    	
        int r = 0;
        
        try {
            StringBuffer sb = new StringBuffer();
            ParameterMetaInfo paramMetainfo = new ParameterMetaInfo();

            paramMetainfo.add(
                    super.fields(2).getName(),
                    String.valueOf(resourceID),
                    Types.INTEGER);
            sb.append(" WHERE ").append(super.fields(2).getName()).append("=?"); //$NON-NLS-1$ //$NON-NLS-2$

            r = super.delete(sb.toString(), paramMetainfo);
            
            // One deleted event per row read before the delete, each with that row's report path.
            for(ReportVersionRecord rec : records){
            	super.fireEvent(RecordEventType.deleted, rec, rec.getReportFile());
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            // On an SQL error no events are fired and false is returned.
            return false;
        }

        return (r > 0);
    }

    /**
     * Read data from recordset and put them to VersionRecord.
     * 
     * @param rs Recordset.
     * 
     * @return VersionRecord.
     * 
     * @throws SQLException
     */
    private ReportVersionRecord readRecord(Recordset rs) throws SQLException {
        // Columns are read by name. The id column is not copied into the record, so updateRecord
        // cannot carry an id.
        ReportVersionRecord record = new ReportVersionRecord();

        record.setVersionID(rs.getInt(FIELD_NAMES[0]));
        record.setVersionName(rs.getString(FIELD_NAMES[1]));
        record.setResourceID(rs.getInt(FIELD_NAMES[2]));
        record.setCreator(rs.getString(FIELD_NAMES[3]));
        record.setCreatedTime(rs.getLong(FIELD_NAMES[4]));
        record.setModifier(rs.getString(FIELD_NAMES[5]));
        record.setModifiedTime(rs.getLong(FIELD_NAMES[6]));
        record.setReportFile(rs.getString(FIELD_NAMES[7]));
        record.setDiskSize(rs.getLong(FIELD_NAMES[9]));

        return record;
    }

    @Override
    public synchronized Vector getAllRecords(int resourceID) {
        // An empty vector is returned both when the resource has no versions and when the query
        // fails.
        Vector vector = new Vector();

        ParameterMetaInfo paramMetainfo = new ParameterMetaInfo();

        Recordset rs = null;
        String condition = null;
        try {
            paramMetainfo.add(
                    super.fields(2).getName(),
                    String.valueOf(resourceID),
                    Types.INTEGER);
            condition = "WHERE " + super.fields(2).getName() + "=?"; //$NON-NLS-1$ //$NON-NLS-2$
            rs = super.query(fields().toArray(), condition, paramMetainfo, true);

            while (rs.next()) {
                ReportVersionRecord record = readRecord(rs);
                vector.addElement(record);
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }

        return vector;
    }
    
    
    @Override
    public synchronized Vector getAllRecords() {
        Vector vector = new Vector();

        Recordset rs = null;
        try {
            // A null condition and null parameter info select every row of the table.
            rs = super.query(fields().toArray(), null, null, true);

            while (rs.next()) {
                ReportVersionRecord record = readRecord(rs);
                vector.addElement(record);
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }

        return vector;
    }
    
    
    @Override
    public synchronized Vector getAllRecordsByPath(String path) {
        Vector vector = new Vector();

        ParameterMetaInfo paramMetainfo = new ParameterMetaInfo();

        Recordset rs = null;
        String condition = null;
        try {
            // Appending % makes this a prefix match: "a/b" matches "a/b/r.cls" and also "a/bc".
            // Any % or _ inside path acts as an SQL wildcard as well.
            paramMetainfo.add(
                    super.fields(7).getName(),
                    path+"%",
                    Types.VARCHAR);
            condition = "WHERE " + super.fields(7).getName() + " LIKE ?"; //$NON-NLS-1$ //$NON-NLS-2$
            rs = super.query(fields().toArray(), condition, paramMetainfo, true);

            while (rs.next()) {
                ReportVersionRecord record = readRecord(rs);
                vector.addElement(record);
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }

        return vector;
    }

    /**
     * Copy the information records from old table.
     * 
     * @param oldTable Old table.
     * 
     * @throws SQLException
     */
    private void copyRecords(Table oldTable) throws SQLException {
        // Reads every column of the old table and writes the rows back with their columns
        // unchanged except reportFile, so the old table needs a column of that name.
        Recordset recordset = oldTable.query(
            oldTable.fields().toArray(),
            null,
            ParameterMetaInfo.EMPTY,
            false);

        while (recordset.next()) {

            String reportFile = recordset.fields(FIELD_NAMES[7]).getString();
            // Old paths are normalised the same way addRecord normalises new ones before the row
            // is inserted here.
            recordset.fields(FIELD_NAMES[7]).setValue(ruleExternalDataPath(reportFile, getHistDir()));
            
            super.insert(recordset.fields());
        }

        recordset.close();
    }

    @Override
    public synchronized boolean updateRecord(Object record) {
        // Any argument that is not a ReportVersionRecord throws ClassCastException here.
        ReportVersionRecord versionRecord = (ReportVersionRecord) record;
        boolean updateResult = false;
        
        FieldValue[] fields = super.fields().values();

        // updateFields has one slot fewer than the table so the id column is never written. With
        // 10 columns, slots 0 to 7 keep their columns, and slot 8 is first copied from the id and
        // then replaced below.
        FieldValue[] updateFields = new FieldValue[fields.length - 1];
        for (int i = 0; i < fields.length - 1; i++) {
            updateFields[i] = fields[i];
        }
        // Moves the disk size column (fields[9]) into slot 8 in place of the id.
        updateFields[updateFields.length - 1] = fields[fields.length - 1];

        updateFields[0].setValue(new Integer(versionRecord.getVersionID()));
        updateFields[1].setValue(versionRecord.getVersionName());
        updateFields[2].setValue(new Integer(versionRecord.getResourceID()));
        updateFields[3].setValue(versionRecord.getCreator());
        updateFields[4].setValue(new Long(versionRecord.getCreatedTime()));
        updateFields[5].setValue(versionRecord.getModifier());
        updateFields[6].setValue(new Long(versionRecord.getModifiedTime()));
        // Normalised the same way as in addRecord, so the stored old and new paths compared below
        // use the same form.
        updateFields[7].setValue(ruleExternalDataPath(
        		versionRecord.getReportFile(), getHistDir()));
        // Slot 8 now holds the disk size column, not the id.
        updateFields[8].setValue(versionRecord.getDiskSize());

        String whereClause = null;
        ParameterMetaInfo paramMetainfo = new ParameterMetaInfo();
        try {
            // The version number and resource id identify the row to update; the same values are
            // also written into the key columns.
            paramMetainfo.add(
                    super.fields(0).getName(),
                    String.valueOf(versionRecord.getVersionID()),
                    Types.INTEGER);
            paramMetainfo.add(
                    super.fields(2).getName(),
                    String.valueOf(versionRecord.getResourceID()),
                    Types.INTEGER);
            whereClause = " WHERE " + super.fields(0).getName() + "=? AND " //$NON-NLS-1$ //$NON-NLS-2$
                    + super.fields(2).getName() + "=?";

            // Reads the row before and after the update so the previously stored path can be
            // compared with the newly stored, already normalised, path.
            ReportVersionRecord oldRecord = (ReportVersionRecord)getRecord(versionRecord.getVersionID(),versionRecord.getResourceID());

            // updateResult is true when at least one row was changed.
            int r = super.update(updateFields, whereClause, paramMetainfo);
            updateResult = (r > 0);
            
            ReportVersionRecord newRecord = (ReportVersionRecord)getRecord(versionRecord.getVersionID(),versionRecord.getResourceID());
            
            // getRecord never returns null. When no row existed before, the old path is null and
            // no events are fired.
            String oldPath = oldRecord.getReportFile();
            String newPath = newRecord.getReportFile();
            
            // When the stored path changed, listeners see a delete of the old file path and an
            // insert of the new one.
            if(oldPath != null && !oldPath.equals(newPath)){
            	// Both events carry the caller's record, not the rows read from the table.
            	super.fireEvent(RecordEventType.deleted, versionRecord, oldPath);
            	super.fireEvent(RecordEventType.inserted, versionRecord, newPath);
            }
            
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        return updateResult;
    }

    @Override
    public synchronized Object getLatestVerRec(int resourceID) {
        // Stays null when the resource has no rows or the max query fails, and then null is
        // returned instead of a record.
        Number max = null;
        try {
            StringBuffer sb = new StringBuffer();
            ParameterMetaInfo paramMetainfo = new ParameterMetaInfo();

            paramMetainfo.add(
                    super.fields(2).getName(),
                    String.valueOf(resourceID),
                    Types.INTEGER);
            sb.append(" WHERE ").append(super.fields(FIELD_NAMES[2]).getName()).append("=?"); //$NON-NLS-1$

            // The largest version number of the resource; getRecord then loads the full row.
            max = super.queryMaxValue(FIELD_NAMES[0], sb.toString(), paramMetainfo, true);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        if (null != max) {
            return getRecord(max.intValue(), resourceID);
        } else {
            return null;
        }
    }

    @Override
    public synchronized Object getEarliestVerRec(int resourceID) {
        // Same as getLatestVerRec but with the smallest version number.
        Number min = null;
        try {
            StringBuffer sb = new StringBuffer();
            ParameterMetaInfo paramMetainfo = new ParameterMetaInfo();

            paramMetainfo.add(
                    super.fields(2).getName(),
                    String.valueOf(resourceID),
                    Types.INTEGER);
            sb.append(" WHERE ").append(super.fields(FIELD_NAMES[2]).getName()).append("=?"); //$NON-NLS-1$

            min = super.queryMinValue(FIELD_NAMES[0], sb.toString(), paramMetainfo, true);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        if (null != min) {
            return getRecord(min.intValue(), resourceID);
        } else {
            return null;
        }
    }

    @Override
    public synchronized Vector getVersionNumbers(int resourceID) {
        // Holds Integer version numbers, in whatever order the database returns them, since no
        // ORDER BY is added.
        Vector result = new Vector();

        ParameterMetaInfo paramMetainfo = new ParameterMetaInfo();

        Recordset rs = null;
        String condition = null;
        try {
            paramMetainfo.add(
                    super.fields(2).getName(),
                    String.valueOf(resourceID),
                    Types.INTEGER);
            condition = "WHERE " + super.fields(2).getName() + "=?"; //$NON-NLS-1$ //$NON-NLS-2$

            Field[] fds = new Field[1];
            // Only the version number column is selected.
            fds[0] = fields(FIELD_NAMES[0]);

            rs = super.query(fds, condition, paramMetainfo, true);

            while (rs.next()) {
                Integer num = new Integer(rs.getInt(FIELD_NAMES[0]));
                result.addElement(num);
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                rs.close();
                rs = null;
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        return result;
    }

    @Override
    public synchronized int getVersionAmount(int resourceID) {
        // Starts at 0, so a failed query returns 0.
        Number sum = new Integer(0);
        try {
            StringBuffer sb = new StringBuffer();
            ParameterMetaInfo paramMetainfo = new ParameterMetaInfo();

            paramMetainfo.add(
                    super.fields(2).getName(),
                    String.valueOf(resourceID),
                    Types.INTEGER);
            sb.append(" WHERE ").append(super.fields(FIELD_NAMES[2]).getName()).append("=?"); //$NON-NLS-1$ //$NON-NLS-2$

            // Counts the rows of the resource: versions 1, 2 and 3 give 3.
            Recordset rs = super.query(new Field[] { fields(FIELD_NAMES[0]) }, sb.toString(), paramMetainfo, true);
            int count = 0;
            while (rs.next()) {
                count++;
            }
            rs.close();
            sum = new Integer(count);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        return sum.intValue();
    }

    @Override
    public synchronized boolean delEarliestVersion(int resourceID) {
        // Removes the row with the smallest version number of the resource through delRecord,
        // which also fires its deleted event. Returns false when the resource has no rows or the
        // min query fails.
        Number min = null;
        try {
            StringBuffer sb = new StringBuffer();
            ParameterMetaInfo paramMetainfo = new ParameterMetaInfo();

            paramMetainfo.add(
                    super.fields(2).getName(),
                    String.valueOf(resourceID),
                    Types.INTEGER);
            sb.append(" WHERE ").append(super.fields(FIELD_NAMES[2]).getName()).append("=?"); //$NON-NLS-1$ //$NON-NLS-2$

            min = super.queryMinValue(FIELD_NAMES[0], sb.toString(), paramMetainfo, true);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        if (null != min) {
            return delRecord(min.intValue(), resourceID);
        } else {
            return false;
        }
    }

    /**
     * Returns a new version number.
     * 
     * @param resourceID
     * 
     * @return a new version number.
     */
    private synchronized int nextVersionId(int resourceID) {
        // Called from the addRecord callback while the table lock is held.
        Number max = null;
        try {
            StringBuffer sb = new StringBuffer();
            ParameterMetaInfo paramMetainfo = new ParameterMetaInfo();

            paramMetainfo.add(
                    super.fields(2).getName(),
                    String.valueOf(resourceID),
                    Types.INTEGER);
            sb.append(" WHERE ").append(super.fields(2).getName()).append("=?"); //$NON-NLS-1$ //$NON-NLS-2$

            max = super.queryMaxValue(FIELD_NAMES[0], sb.toString(), paramMetainfo, true);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        // A maximum of 0 or less, a missing maximum or a failed query all give 1. A maximum of 7
        // gives 8.
        if (null != max && max.intValue() > 0) {
            return max.intValue() + 1;
        } else {
            return 1;
        }
    }
    
    /**
     * Returns -1 when the table is empty or the query fails; the constructor adds 1 to it to start
     * the id sequence.
     */
    private synchronized int maxId(){
    	Number max = null;
        try {
        	max = super.queryMaxValue(FIELD_NAMES[8], null, ParameterMetaInfo.EMPTY, true);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        return (max==null)?-1:max.intValue();
    }
    
    
    /**
     * Reads the next row id from the adapter, which the constructor set with setID. A failed read
     * is logged and gives 1.
     */
    private synchronized int currentId(){
    	try {
			return adapter.getID(this, fields(FIELD_NAMES[8]));
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return 1;
    }

	@Override
	public boolean hasExternalData() {
		// Declares that rows of this table refer to files under the history directory.
		return true;
	}

	@Override
	public String getExternalDataPath(FieldValue[] row) {
		// The report path is stored at column index 7.
		String path = (String)row[7].getValue();
		
		if (path != null && path.length() != 0){
			// Removes the file name, cutting at the last separator. With "/" as separator,
			// "12/v3/r.cls" becomes "12/v3", while "/r.cls" stays whole because its only separator
			// is at index 0.
			int index = path.lastIndexOf(File.separator);
			if (index > 0) {
				path = path.substring(0, index);
			}
		}
			
		String parent = getHistDir();
		
		// Joined without adding a separator, so the form of getHistDir decides how the two parts
		// meet.
		return parent + path;
	}

}
