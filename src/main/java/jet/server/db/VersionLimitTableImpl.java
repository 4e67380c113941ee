/*
 * Stores version limits in a per-folder database table and serves them through the remote limit
 * interface. A single process-wide instance comes from newInstance; its constructor creates the
 * table if needed and prepares the insert statement. Lookups by catalog, report and submitter
 * reduce to the numeric id from VersionLimitRecordImpl.makeRecordId and then query the RecordId
 * column. The inherited statement and SQL buffer are shared, so methods that build SQL in sqlbuf
 * hold the statement's lock while they do. Changing a limit commits and then asks the version
 * table to apply it.
 */
package jet.server.db;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.server.db.core.ParameterMetaInfo;
import jet.server.log.ServiceLogger;

/**
 * This is a data table class. It manages the version limit records.
 *
 * @see AbstractDataTable
 */
public class VersionLimitTableImpl extends AbstractDataTable implements VersionLimitTable
{
	public final static int version = 0x01;
	public final static String TABLE_PREFIX = "VERLIMIT";
	private final static String sInsertColumns = 
		" (RecordId,MaxAmount,CatFile,RptFile,Submitter) VALUES(?,?,?,?,?);";

	/**
	 * RecordId carries the hash from makeRecordId; the UNIQUE pair includes the identity id, so
	 * the schema alone does not stop two rows sharing a RecordId, and lookups read the first
	 * match.
	 */
	private static final String sTableSchema =
		" id\t\t\t\tINTEGER NOT NULL IDENTITY," + //auto increase id 
		" RecordId\t\t\tINTEGER NOT NULL," +	//record id
		" MaxAmount\t\t\tINTEGER NOT NULL," +	//the limit of version
		" CatFile           VARCHAR(256)," +  	//catalog file
		" RptFile           VARCHAR(256)," +	//report file name
		" Submitter\t\t\tVARCHAR(128)," +	//submitter
		" UNIQUE(id,RecordId)";

	private String tableName = null;
	private PreparedStatement insertStatement = null;
	private static VersionLimitTableImpl instance = null;
	
    /**
     * Returns the existing instance if there is one, so the arguments only take effect on the
     * first call or after close has cleared the instance.
     */
    public static VersionLimitTableImpl newInstance(String url, String user, 
		String pass, String folderid) throws java.rmi.RemoteException 
	{
		if(instance == null)
			instance = new VersionLimitTableImpl(url, user, pass, folderid);
		return instance;
    }
    
    /**
     * Returns null before newInstance has run or after close.
     */
    public static VersionLimitTable getVersionLimitTable()
    {
    	return instance;
    }
	
    private VersionLimitTableImpl(String url, String user, String pass, String folderid) 
		throws java.rmi.RemoteException 
	{
		super(url, user, pass);
		tableName = super.makeTableName(TABLE_PREFIX, folderid, version);
		
		if (!super.isValidTable(tableName)) 
			super.createTable(tableName, sTableSchema);
			
		try {
			// A failure to prepare is rethrown as a RemoteException, leaving the table created but
			// no instance recorded.
			insertStatement = conn.prepareStatement("INSERT INTO " + tableName + sInsertColumns);
		} catch (Exception e) {
			throw new java.rmi.RemoteException("FailedConstructor", e);
		}
    }
    	
    public String getTableName() 
    { 
    	return tableName; 
    }
    
    public void close() 
    {
		try {
			// Clearing the singleton first lets a later newInstance build a fresh table object;
			// failures here are only logged.
			if (instance == this)
				instance = null;
			this.insertStatement.close();
			super.close();
		} catch (Exception e) {
			ServiceLogger.logError(e, 3);
		}
    }

	public int getMaxAmount(String catalogFile, String reportFile,String submitter) throws RemoteException
	{
		// Goes through the lookup that creates a missing record with limit 0, so an unknown pair
		// reads as 0 and gains a stored row.
		return (getRecord(catalogFile,reportFile,submitter)).getMaxAmount();
	}
		
	public void setMaxAmount(String catalogFile, String reportFile,String submitter,
					int maxAmount) throws RemoteException
	{
		VersionLimitRecord record;
		// The same id addRecord will compute, so the existence check and the insert or update
		// agree on the key.
		int recId = VersionLimitRecordImpl.makeRecordId(catalogFile,reportFile,submitter);
		
		try {
			record = getRecord(recId);
			if(record == null)
				addRecord(catalogFile,reportFile,maxAmount,submitter);
			else
				updateAmount(recId,maxAmount);
		}
		catch(Exception e)
		{	throw new RemoteException("FailedUpdateRecord",e);	}
		// Committing before the version table adjusts means the new limit stays stored even if the
		// adjustment throws.
		super.checkDoCommit(true);
		
		// let the version table apply the new limit
		((VersionTableImpl) VersionTableImpl.getVersionTable()).adjustAmount(catalogFile, reportFile, submitter, maxAmount);
	}
					
	public VersionLimitRecord addRecord(String catalogFile, String reportFile,
								 int maxAmount,String submitter) throws RemoteException
	{
		VersionLimitRecordImpl record = new VersionLimitRecordImpl(
			catalogFile,reportFile,submitter,maxAmount);
		try {
			executeInsert(record);
		} catch (Exception e) {
			throw new RemoteException("FailedInsertRecord", e);
		}
		// Passes true to the inherited commit check, while insertRecord passes false.
		super.checkDoCommit(true);
		return record;	
	}
	
	public void delRecord(String catalogFile, String reportFile,String submitter)
						throws RemoteException
	{
		delRecord(VersionLimitRecordImpl.makeRecordId(catalogFile,reportFile,submitter));
	}

	public void delRecord(int recordId) throws RemoteException 
	{
		// The whole build-and-delete runs under the statement lock because sqlbuf is shared with
		// the other queries.
		synchronized(super.stmt) {
			super.sqlbuf.delete(0, super.sqlbuf.length());
			super.sqlbuf.append(" RecordId=?");
			super.delRecord(tableName, super.sqlbuf.toString(),
					new ParameterMetaInfo().add("recordId", recordId), true);	
		}	
	}
	
	public VersionLimitRecord getRecord(String catalogFile, String reportFile,String submitter) 
		throws RemoteException
	{
		VersionLimitRecord record = null;
		int recId = VersionLimitRecordImpl.makeRecordId(catalogFile,reportFile,submitter);
		record = getRecord(recId);
		// A missing record is inserted with a limit of 0 and returned, so this overload never
		// returns null; a failed insert surfaces as RemoteException.
		if(record == null)
			record = addRecord(catalogFile,reportFile,0,submitter);
		return record;	
	}
	
	public VersionLimitRecord getRecord(int recordId) throws RemoteException 
	{
		VersionLimitRecordImpl record = null;
		ResultSet rset = null;		
	
		synchronized(super.stmt) {
			super.sqlbuf.delete(0, super.sqlbuf.length());
			super.sqlbuf.append("SELECT * FROM ").append(tableName);
			// The id is an int appended as a literal; only the first matching row is read, and
			// null is returned when none matches.
			super.sqlbuf.append(" WHERE RecordId=").append(recordId);
			
			try {
				rset = super.stmt.executeQuery(super.sqlbuf.substring(0));
				if (rset.next())
					record = readRecord(rset);
			} catch (Exception e) {
				throw new RemoteException("FailedSelectRecord", e);
			}finally{
	             try {
	                 rset.close();
	             } catch (Exception ex) {
	                 ServiceLogger.logError(ex, 3);
	             }
	        }	        
		}
		return record;
	}
	
	public Vector getAllRecords() throws RemoteException
	{
		Vector recordVec = null;
		synchronized(super.stmt) {
			super.sqlbuf.delete(0, super.sqlbuf.length());
			super.sqlbuf.append("SELECT * FROM ").append(tableName);
			try {
				// selectRecords locks the same statement again, which Java's reentrant monitors
				// allow.
				recordVec = selectRecords(super.sqlbuf.substring(0));	
			} catch (Exception e) {
				throw new RemoteException("FailedSelectRecord", e);
			}
			
		}
		return recordVec;
	}
	
	/**
	 * Inserts a record built elsewhere as it is, without the lookup that setMaxAmount does first.
	 */
	public void insertRecord(VersionLimitRecordImpl record) throws RemoteException 
	{
		try {
			executeInsert(record);
		} catch (Exception e) {
			throw new RemoteException("FailedInsertRecord", e);
		}
		super.checkDoCommit(false);
	}
	
	
	
	// ##############################################
	// ## privates
	// ##############################################
	protected void finalize() { this.close(); }
	
	/**
	 * Changes only MaxAmount on every row with this RecordId; the caller commits.
	 */
	private void updateAmount(int recordId, int maxAmount) throws SQLException {
		synchronized(super.stmt) {
			super.sqlbuf.delete(0, super.sqlbuf.length());
			super.sqlbuf.append("UPDATE ").append(tableName).append(" SET ");
			super.sqlbuf.append("MaxAmount=").append(maxAmount);
			super.sqlbuf.append(" WHERE RecordId=").append(recordId);
			
			super.stmt.execute(super.sqlbuf.substring(0));	
		}
	}
	
	private void executeInsert(VersionLimitRecordImpl record) throws SQLException {
			// Locked on the prepared statement so one caller's five parameters are not mixed with
			// another's before executeUpdate; the order matches sInsertColumns.
			synchronized(insertStatement) {
				insertStatement.setInt(1, record.recordId);
				insertStatement.setInt(2, record.maxAmount);
				insertStatement.setString(3, record.catalogFile);
				insertStatement.setString(4, record.reportFile);
				insertStatement.setString(5, record.submitter);
				insertStatement.executeUpdate();
			}
	}
	
	private VersionLimitRecordImpl readRecord(ResultSet rset) throws SQLException {
		VersionLimitRecordImpl record = new VersionLimitRecordImpl();

		record.id = rset.getInt("id");
		record.recordId = rset.getInt("RecordId");
		record.maxAmount = rset.getInt("MaxAmount");
		// Values are taken as stored, so a SQL NULL path comes back as null rather than the empty
		// string the constructor uses.
		record.catalogFile = rset.getString("CatFile"); 
		record.reportFile = rset.getString("RptFile");
		record.submitter = rset.getString("Submitter");
		
		return record;
	}

	private Vector selectRecords(String whstr) throws SQLException {
		Vector recordVec = new Vector();
		synchronized(super.stmt) {
			// Runs the given SQL and turns each row into a record through readRecord.
			ResultSet rset = super.stmt.executeQuery(whstr);
			while (rset.next())
				recordVec.add(readRecord(rset));
			
			try {
				rset.close();
               } catch (Exception e) {
                   ServiceLogger.logError(e, 3);
             }			
		}
		return recordVec;
	}
}
