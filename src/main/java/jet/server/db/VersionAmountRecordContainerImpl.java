/*
 * Stores per-report version limits in a small file-backed table through the JDbConnection API. On
 * connect it creates the table file if needed and takes a one-time backup copy. Each record pairs
 * a catalog file and a report file with a maximum count and an availability flag. setMaxAmount
 * removes every available record for the pair and then inserts a new one, and getMaxAmount reads
 * the first available match, or 0 when there is none. A shared result-set cursor and an
 * id-to-row-index cache, filled as the table is scanned forward, serve lookups by id. Every add or
 * remove commits at once, and disconnect rotates the backup files when anything changed.
 */
package jet.server.db;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.jdbms.JDbConnection;
import jet.connect.jdbms.JDbTableDesc;
import jet.connect.jdbms.JDbTables;
import jet.connect.jdbms.JResultSet;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.util.IntKeyHashtable;

public class VersionAmountRecordContainerImpl implements
		VersionAmountRecordContainer {
	/**
	 * Names both the table descriptor and the data file created inside the table directory.
	 */
	static String strTableName = "versionAmount";

	static {
		try {
		    // Registers the schema once, when the class loads; any failure is only logged, so
		    // class loading still succeeds.
		    JDbTableDesc tblDesc = new JDbTableDesc( strTableName, 8 );
		    tblDesc.setColumnDesc( 1, "VersionAmountId", Types.INTEGER, 0, 10, 0, false );
		    tblDesc.setColumnDesc( 2, "CatFile", Types.CHAR, 255, 0, 0, false);
		    tblDesc.setColumnDesc( 3, "RptFile", Types.CHAR, 255, 0, 0, false);
		    tblDesc.setColumnDesc( 4, "MaxAmount", Types.INTEGER, 0, 10, 0, false );
		    tblDesc.setColumnDesc( 5, "SubmitUser", Types.CHAR, 255, 0, 0, false );
		    tblDesc.setColumnDesc( 6, "SubmitDate", Types.TIMESTAMP, 19, 0, 0, false );
		    tblDesc.setColumnDesc( 7, "Expire", Types.BIT, 1, 0, 0, false );
            JDbTables.createTable( tblDesc );
        }
        catch( Throwable e ) {
        	ServiceLogger.logError( e );
        }
	}

    /**
     * Data connection
     */
    private JDbConnection database = null;
    /**
     * Shared cursor over the table that insert, update, delete, seekRecord and
     * loadAllVersionAmountRecords all move, so getValueArray must be read right after the cursor
     * is positioned on the wanted row.
     */
    JResultSet resultset = null;
    /**
     * Maps record id to row index; add and the forward scans put entries, and remove takes them
     * out one id at a time.
     */
    IntKeyHashtable hashRecordIndexs = new IntKeyHashtable();
    /**
     * Index of the last row the forward scans have reached; later scans set their cursor here
     * instead of starting at row 0.
     */
    int iMaxReachedRecordIndex = 0;
    /**
     * Stays -1 until the first add or remove calls markModified.
     */
    long lastModify = -1;
    /**
     * False only between markModified and a successful commit.
     */
    private boolean committed = true;
    /**
     * Set by any successful add or remove, and checked by disconnect to decide whether to rotate
     * backups.
     */
    private boolean changed = false;

    /**
     * Assigned by checkTable, so these stay null if the directory could not be created.
     */
    private File bakFile = null;
    private File oldFile = null;
    private File old2File = null;
    private String tableDir = "";

    /**
     * Keeps the table under the given directory; connection errors are logged rather than thrown.
     */
    public VersionAmountRecordContainerImpl( String tableDir ) throws RemoteException
    {
    	this.tableDir = tableDir;
		connect();
    }

    /**
     * Uses ServerEnv.propertiesPath as the table directory.
     */
    public VersionAmountRecordContainerImpl() throws RemoteException
    {
    	tableDir = ServerEnv.propertiesPath;
		connect();
    }

    protected void connect()
    {
        try
        {
        	// tableDir is a directory, and the table is the file named strTableName inside it.
        	File ftableName = new File( tableDir );
        	checkTable( ftableName, strTableName );

            database = JDbConnection.connect( ftableName, strTableName );
            // Opens the shared cursor used by the index cache and by the add and remove paths.
            resultset = database.select( null );
        }
        catch( SQLException ex )
        {
            ServiceLogger.logError( ex );
        }
    }

    protected boolean checkTable( File fTableName, String strTableName )
    {
    	// The second exists check catches the case where mkdirs could not create the directory.
    	if( ! fTableName.exists() )
    		fTableName.mkdirs();

    	if( fTableName.exists() )
    	{
    		File fTable = new File( fTableName.getPath(), strTableName + "" );
    		bakFile = new File( fTableName.getPath(), strTableName + ".bak" );
    		oldFile = new File( fTableName.getPath(), strTableName + ".old" );
    		old2File = new File( fTableName.getPath(), strTableName + ".old2" );
            if( !fTable.exists() )
            {
                try
                {
                    // Seeds a missing table file with two ints, 8 and then 0; on an IOException
                    // checkTable returns false, and connect does not check that result.
                    RandomAccessFile randomaccessfile = new RandomAccessFile( fTable, "rw" );
                    randomaccessfile.writeInt( 8 );
                    randomaccessfile.writeInt( 0 );
                    randomaccessfile.close();
                }
                catch( IOException ioex )
                {
                    return false;
                }
            }
            else
            {
            	try
            	{
            		// The backup is copied only when no .bak exists; disconnect renames it away
            		// after a session with changes, so the next connect snapshots the table again.
            		if( ! bakFile.exists() )
            			SchdTools.copyFile( fTable, bakFile );
            	}
            	catch( Throwable e )
            	{
            		ServiceLogger.logError( e );
            	}
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    protected void disconnect()
    {
        try
        {
        	 database.disconnect();
        }
        catch( SQLException ex )
        {
        	ServiceLogger.logError( ex );
        }

        // Rotates only after a session with changes: .old2 is deleted, .old becomes .old2 and .bak
        // becomes .old. After two such sessions, .old holds the table from before the latest
        // session and .old2 the table from before the one earlier.
        if( changed && bakFile != null && oldFile != null && bakFile.exists() )
        {
	        try
	        {
	            if( oldFile.exists() )
	            {
	                if( old2File.exists() )
	                    old2File.delete();
	                oldFile.renameTo( old2File );
	            }
	            bakFile.renameTo( oldFile );
	        }
	        catch( Throwable e )
	        {
	        	ServiceLogger.logError( e );
	        }
        }
    }

	/* (non-Javadoc)
	 * @see jet.server.db.VersionAmountRecordContainer#getMaxAmount(java.lang.String, java.lang.String)
	 */
	public int getMaxAmount(String catFile, String reportFile)
			throws RemoteException {
		try
		{
			// Only records flagged available are considered and the first one wins; 0 is returned
			// when none match, which adjustVersions treats as unlimited.
			Vector vecRecords = getVersionAmountRecords( catFile, reportFile, null, null, new Boolean( true ) );
			
			if( vecRecords.size() == 0 )
				return 0;
			
			VersionAmountRecord record = (VersionAmountRecord)vecRecords.elementAt( 0 );
			return record.getMaxAmount();
		}
		catch( SQLException ex )
		{
			ServiceLogger.logError( ex );
			// The SQLException is logged and then passed on to the remote caller wrapped in a
			// ServerException.
			throw new ServerException( "", ex );
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.db.VersionAmountRecordContainer#setMaxAmount(java.lang.String, java.lang.String, java.lang.String, int)
	 */
	public void setMaxAmount(String catFile, String reportFile,
			String submitter, int maxAmount) throws RemoteException {
		// The old available records are removed before the insert, so a following getMaxAmount
		// finds the new value; a null result from the add becomes a ServerException.
		disableAmount( catFile, reportFile, submitter );
		if( addVersionAmountRecord( catFile, reportFile, maxAmount, submitter, new Date(), true ) == null )
			throw new ServerException( "" );
	}
	
	/**
	 * Disable amount
	 * @param catFile
	 * @param reportFile
	 * @param submitter
	 * @throws RemoteException
	 */
	public void disableAmount( String catFile, String reportFile, String submitter ) throws RemoteException
	{
		Vector vecRecords = getVersionAmountRecords( catFile, reportFile, null, null, new Boolean( true ) );

		if( vecRecords.size() > 0 ) {
			// Matching records are deleted outright rather than flagged, and each deletion commits
			// on its own.
			for( int i = 0; i < vecRecords.size(); i++ ) {
				VersionAmountRecord record = (VersionAmountRecord)vecRecords.elementAt( i );
				removeVersionAmountRecord( record );
			}
		}
	}

	/**
     * Auto generate record id for newly added record
     * @param date
     * @return
     */
	protected int calculateRecordId( Date date )
	{
		// The id is the submit time in milliseconds plus a random offset below 10,000,000; the int
		// cast keeps only the low 32 bits of that long sum, and uniqueness is not checked here.
		SecureRandom rand = new SecureRandom();
		return (int)( date.getTime() + (long)( 10000000 * rand.nextDouble() ) );
	}

	/* (non-Javadoc)
     * @see jet.server.db.VersionAmountRecordContainer#addVersionAmountRecord(java.lang.String, java.lang.String, int, java.lang.String, java.util.Date, boolean)
     */
    public synchronized VersionAmountRecord addVersionAmountRecord(
            String catFile, String reportFile, int maxAmount, String submitUser,
            Date submitDate, boolean available )
    {
        try
        {
        	String sFileName = catFile;
        	// A trailing slash is stripped from every path except "/", so "reports/" and "reports"
        	// are stored the same way, matching the normalization in getVersionAmountRecords.
        	if( sFileName != null && ! sFileName.equals( "/" ) && sFileName.endsWith( "/" ) )
        		sFileName = sFileName.substring( 0, sFileName.length() - 1 );
        	
            int iRecordId = calculateRecordId( submitDate );
            // insert leaves the cursor on the new row, so the record wraps that row's value array,
            // setRecord fills it and update writes it back. Any exception is logged and null is
            // returned.
            int index = insert();
            VersionAmountRecord versionAmountRecord = new VersionAmountRecord( resultset.getValueArray() );
            versionAmountRecord.setRecord( iRecordId, sFileName, reportFile, maxAmount, submitUser, submitDate, available );
            hashRecordIndexs.put( iRecordId, new Integer( index ) );
            update( versionAmountRecord );
            changed = true;
            markModified();
            commit();
            return versionAmountRecord;
        }
        catch( Exception ex )
        {
        	ServiceLogger.logError( ex );
        	return null;
        }
    }

    /* (non-Javadoc)
     * @see jet.server.db.VersionAmountRecordContainer#removeVersionAmountRecord(jet.server.db.VersionAmountRecord)
     */
    public synchronized void removeVersionAmountRecord( VersionAmountRecord versionAmountRecord )
    {
        try
        {
            // Only ids already in the index cache are deleted; both overloaded callers and
            // disableAmount reach this after a scan has filled the cache.
            Integer index = (Integer)hashRecordIndexs.get( versionAmountRecord.getVersionAmountId() );
            if( index != null )
            {
                hashRecordIndexs.remove( versionAmountRecord.getVersionAmountId() );
                delete( index.intValue() );
                changed = true;
                markModified();
                commit();
            }
        }
        catch( Exception ex )
        {
        	ServiceLogger.logError( ex );
        }
    }

    /* (non-Javadoc)
     * @see jet.server.db.VersionAmountRecordContainer#removeVersionAmountRecord(int)
     */
    public synchronized void removeVersionAmountRecord( int recordId )
    {
        try
        {
            // getVersionAmountRecord scans the id into the cache when it is missing, so the
            // removal that follows can find its row index.
            VersionAmountRecord versionAmountRecord = getVersionAmountRecord( recordId );
            if( versionAmountRecord != null )
            {
                removeVersionAmountRecord( versionAmountRecord );
            }
        }
        catch( Exception ex )
        {
        	ServiceLogger.logError( ex );
        }
    }

    /* (non-Javadoc)
     * @see jet.server.db.VersionAmountRecordContainer#getVersionAmountRecord(int)
     */
    public synchronized VersionAmountRecord getVersionAmountRecord(
            int recordId )
    {
        VersionAmountRecord versionAmountRecord = null;
        int index;
        // A cache miss resumes the forward scan; -1 means the id was not found before the end of
        // the table or a SQL error occurred.
        Integer indextmp = (Integer)hashRecordIndexs.get( recordId );
        if( indextmp != null )
        {
            index = indextmp.intValue();
        }
        else
        {
            index = loadVersionAmountRecord( recordId );
        }
        if( index != -1 )
        {
            // seekRecord sets the cursor and then calls nextRecord, the same
            // setCursor-then-nextRecord pairing the scans use, before the values are read.
            seekRecord( index );
            versionAmountRecord = new VersionAmountRecord( resultset.getValueArray() );
        }
        return versionAmountRecord;
    }

    /* (non-Javadoc)
     * @see jet.server.db.VersionAmountRecordContainer#getVersionAmountRecords(java.lang.String, java.lang.String, java.lang.String, java.util.Date, java.lang.Boolean)
     */
    public synchronized Vector getVersionAmountRecords(
            String catFile, String reportFile, String submitUser,
            Date submitDate, Boolean available )
    {
    	String sFileName = catFile;
    	if( sFileName != null && ! sFileName.equals( "/" ) && sFileName.endsWith( "/" ) )
    		sFileName = sFileName.substring( 0, sFileName.length() - 1 );
    	
        Vector vecVersionAmountRecord = new Vector();
        // Fills the cache first, then re-selects so the shared cursor restarts at row 0 for the
        // filtering pass.
        loadAllVersionAmountRecords();
        try
        {
            resultset = database.select( null );
            resultset.setCursor( 0 );
            int index;
            while( ( index  = resultset.nextRecord() ) != -1 )
            {
                VersionAmountRecord versionAmountRecord = new VersionAmountRecord( resultset.getValueArray() );
                // Each non-null filter must match and a null filter matches anything: strings are
                // compared ignoring case, the date with equals and the flag by value. For example
                // ("cat/", "a.rpt", null, null, TRUE) keeps only available rows for catalog "cat"
                // and report "a.rpt".
                if( ( sFileName != null && ( ! sFileName.equalsIgnoreCase( versionAmountRecord.getCatFile() ) ) ) || 
                	( reportFile != null && ( ! reportFile.equalsIgnoreCase( versionAmountRecord.getReportFile() ) )) || 
					( submitUser != null && ( ! submitUser.equalsIgnoreCase( versionAmountRecord.getSubmitUser() ) ) ) || 
					( submitDate != null && ( ! submitDate.equals( versionAmountRecord.getSubmitTime() ) ) ) || 
					( available != null && ( versionAmountRecord.getAvailable() != available.booleanValue() ) ) )
                    continue;
                vecVersionAmountRecord.addElement( versionAmountRecord );
            }
        }
        catch( SQLException ex )
        {
        	ServiceLogger.logError( ex );
        }
        return vecVersionAmountRecord;
    }

    /* (non-Javadoc)
     * @see jet.server.db.VersionAmountRecordContainer#getVersionAmountRecords()
     */
    public synchronized Vector getVersionAmountRecords()
    {
        Vector vecVersionAmountRecord = new Vector();
        loadAllVersionAmountRecords();
        try
        {
            // Uses a local result set, so unlike the filtered overload it does not replace the
            // shared resultset field.
            JResultSet result = database.select( null );
            result.setCursor( 0 );
            int index;
            while( ( index  = result.nextRecord() ) != -1 )
            {
            	vecVersionAmountRecord.addElement( new VersionAmountRecord( result.getValueArray() ) );
            }
        }
        catch( SQLException ex )
        {
        	ServiceLogger.logError( ex );
        }
        return vecVersionAmountRecord;
    }

    /**
     * Load the specified version amount record by id
     * @param recordId
     * @return
     */
    protected synchronized int loadVersionAmountRecord( int recordId )
    {
        try
        {
            JResultSet result = database.select( null );
            // Records every id it passes into the cache, stops at the first match, and returns -1
            // at the end of the table or on a SQLException.
            result.setCursor( iMaxReachedRecordIndex );
            int index;
            while( ( index  = result.nextRecord() ) != -1 )
            {
                iMaxReachedRecordIndex = index;
                // Slot 1 of the value array is read as the record id, matching the VersionAmountId
                // column declared as column 1.
                Integer thisRecordId = new Integer( ( (DbInteger)result.getValueArray()[1] ).get() );
                hashRecordIndexs.put( thisRecordId.intValue(), new Integer( index ) );
                if( thisRecordId.intValue() == recordId )
                    return index;
            }
            return -1;
        }
        catch( SQLException ex )
        {
        	ServiceLogger.logError( ex );
            return -1;
        }
    }

    /**
     * Load all version amount records
     *
     */
    protected synchronized void loadAllVersionAmountRecords()
    {
        // Unlike loadVersionAmountRecord, this scan moves the shared resultset and leaves it at
        // the end of the table.
        resultset.setCursor( iMaxReachedRecordIndex );
        int index;
        while( ( index  = resultset.nextRecord() ) != -1 )
        {
            iMaxReachedRecordIndex = index;
            Integer iRecordId = new Integer( ( (DbInteger)resultset.getValueArray()[1] ).get() );
            hashRecordIndexs.put( iRecordId.intValue(), new Integer( index ) );
        }
    }

    /**
     * Move cursor
     * @param index
     */
    private void seekRecord( int index )
    {
        resultset.setCursor( index );
        resultset.nextRecord();
    }

    /**
     * Update the record
     * @param versionAmountRecord
     * @throws SQLException
     */
    protected void update( VersionAmountRecord versionAmountRecord )
            throws SQLException
    {
        // Copies value references slot by slot into the cursor's array, then writes the row at the
        // current cursor; the cursor must already be on the target row.
        DbValue adbvalueThis[] = versionAmountRecord.getValues();
        DbValue adbvalueRST[] = resultset.getValueArray();
        for( int i = 0; i < adbvalueRST.length; i++ )
            adbvalueRST[i] = adbvalueThis[i];
        resultset.update();
    }

    /**
     * Delete the record
     * @param index
     * @throws SQLException
     */
    protected void delete( int index )
            throws SQLException
    {
        // Deletion positions the shared cursor on the row first, since delete acts on the current
        // row.
        seekRecord( index );
        resultset.delete();
    }

    /**
     * Insert new record
     * @return
     * @throws SQLException
     */
    protected int insert()
            throws SQLException
    {
        return resultset.insert();
    }

	/* (non-Javadoc)
	 * @see jet.server.db.VersionAmountRecordContainer#commit()
	 */
	public synchronized void commit() throws RemoteException {
		try
        {
            // committed becomes true only after a successful commit; on failure it stays false and
            // the error goes to the caller.
            database.commit();
            committed = true;
        }
        catch( Exception ex )
        {
            ServiceLogger.logError( ex );
            throw new ServerException( "", ex );
        }
	}

	/**
     * Record a modification
     *
     */
    private synchronized void markModified()
    {
    	lastModify = System.currentTimeMillis();
        committed = false;
    }

    /**
     * If the data is committed
     * @return
     */
    public synchronized boolean isCommitted()
    {
        return committed;
    }

    /**
     * Get last modify time
     * @return
     */
    public synchronized long getLastModify()
    {
        return lastModify;
    }

    /**
     * Close the connection
     *
     */
    public synchronized void close()
    {
        // Only disconnects; unlike disconnect, it does not rotate the backup files.
        try {
			database.disconnect();
		} catch (SQLException e) {
        	ServiceLogger.logError( e );
		}
    }
}
