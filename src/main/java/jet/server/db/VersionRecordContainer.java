/*
 * Stores report version records in small file-based tables, either as a top-level container or as
 * one of its per-file sub-tables. A top-level instance keeps no rows itself: it asks a
 * TableIndexManager which table file holds each version id and forwards every call to
 * `currentTable`, a sub-table it opens, switches and closes as needed. New records always go to
 * the manager's append table, and the id-to-table entry is written after the sub-table insert
 * succeeds. A sub-table owns a JDb connection and a result set over all its rows, and caches
 * version id to row index in `recordIndexes`. Changes are marked pending and committed at once or
 * by a CommitRunner; `init` must run once after constructing a top-level instance.
 */
package jet.server.db;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import jet.JSvrResource;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.jdbms.JDbConnection;
import jet.connect.jdbms.JDbTableDesc;
import jet.connect.jdbms.JDbTables;
import jet.connect.jdbms.JResultSet;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.schedule.CommitRunner;
import jet.server.schedule.Committer;
import jet.server.schedule.SchdTools;
import jet.util.IntKeyHashtable;

/**
 * Implements Committer so that a CommitRunner can call commit on a sub-table after it is notified
 * of a change.
 */
public class VersionRecordContainer implements Committer{
	private static final String TABLE_NAME = "version";
	private static final String EXTENSION = ".jtb";
	private static final int PAGE_SIZE = 180;
	private static final int INDEX_SIZE = 3;
	private String fileName = "";
	private JDbTableDesc tableDesc = null;
	private JDbConnection connection = null;
	/**
	 * Holds only the rows read so far, since rows are read lazily from `iMaxReachedRecordIndex`
	 * onward; a missing id may still be in the unread part of the table.
	 */
	IntKeyHashtable recordIndexes = new IntKeyHashtable(); //version id to record index
	JResultSet resultSet = null;
	boolean loadAllVersionsInStart = false;
	boolean isSubtable = false;
	private TableIndexManager indexManager = null;
	private CommitRunner commitRunner = null;
	/**
	 * Highest row index reached by a forward scan; later scans resume here instead of restarting
	 * at row 0.
	 */
	int iMaxReachedRecordIndex = 0;
	long lastModify = -1;
	private long fileLength = 0;
	/**
	 * True means nothing is pending; notifyChange sets it false and a real connection commit sets
	 * it true again.
	 */
	private boolean commitIndexFile = true;
	/**
	 * Set by any insert or delete; disconnect only rotates backup files when this is true.
	 */
	private boolean dirty = false;
	private File backupFile =null;
	private File oldFile = null;
	private File oldFile2 = null;
	/**
	 * Top-level only: the table that new records go to, refreshed from the index manager after a
	 * switch or reindex.
	 */
	String appendTableName = null; 
	/**
	 * Top-level only: the one sub-table kept open; others are opened per call and closed again.
	 */
	VersionRecordContainer currentTable = null;
	
	private String basePath = "";
	private String realm = "";
	private String indexPath = "";

	/**
	 * Top-level constructor with explicit paths; opens the append table with all rows loaded but
	 * does not migrate or compact, which `init` does.
	 */
	public VersionRecordContainer(boolean loadAll,String indexPath,String basePath,String realm){
		this.basePath = basePath;
		this.realm = realm;
		this.indexPath = indexPath;
		File dir = new File(this.indexPath,TABLE_NAME);
		// Keeps the bare name when a file or directory called "version" already exists in the
		// index path, otherwise uses "version.jtb".
		if(dir.exists())
			fileName = TABLE_NAME;
		else
			fileName = TABLE_NAME + EXTENSION;
		loadAllVersionsInStart = loadAll;
		
		try{
			indexManager = new TableIndexManager(this.indexPath,TABLE_NAME,EXTENSION,PAGE_SIZE * INDEX_SIZE * 3);
		} catch(IOException e) {
			ServiceLogger.logError(e);
		}
		
		createTableDesc(); //create version table desc
		openConnection();

		// The index manager must be built first, because the append table name comes from it; if
		// its constructor threw, this line has no manager to read.
		appendTableName = indexManager.getAppendTableName();
		currentTable = openContainer(true,appendTableName);
	}
	public VersionRecordContainer(boolean loadAll){
		this.fileName = TABLE_NAME + EXTENSION;
		loadAllVersionsInStart = loadAll;
		
		realm = ServerEnv.getActiveRealm();
		indexPath = ServerEnv.propertiesPath;
		try{
			indexManager = new TableIndexManager(indexPath,TABLE_NAME,EXTENSION,PAGE_SIZE * INDEX_SIZE * 3);
		} catch(IOException e) {
			ServiceLogger.logError(e);
		}
		
		createTableDesc(); //create version table desc
		openConnection();

		appendTableName = indexManager.getAppendTableName();
		currentTable = openContainer(true,appendTableName);
	}
	/**
	 * Sub-table constructor: opens the named table file directly, with no index manager.
	 */
	public VersionRecordContainer(boolean loadAll, String tableName){
		loadAllVersionsInStart = loadAll;
		isSubtable = true;
		
		realm = ServerEnv.getActiveRealm();
		indexPath = ServerEnv.propertiesPath;

		fileName = tableName;

		createTableDesc(); //create version table desc
		openConnection();

		// With loadAll the whole table is scanned now, so `recordIndexes` is complete and removal
		// by record finds every row.
		if(loadAll)
			loadAllVersionRecords();
	}
	public VersionRecordContainer(boolean loadAll, String tableName,String indexPath,String basePath,String realm){
		loadAllVersionsInStart = loadAll;
		isSubtable = true;
		
		this.basePath = basePath;
		this.realm = realm;
		this.indexPath = indexPath;
		
		fileName = tableName;

		createTableDesc(); //create version table desc
		openConnection();

		if(loadAll)
			loadAllVersionRecords();
	}
	
	/**
	 * Migration runs before compaction so that records moved from the old table are counted when
	 * the waste check runs.
	 */
	public void init(){
		migrateOldVersions();
		compact();
	}
	
	private ExProperties loadAliases(){
		// The path is basePath and realm joined directly, so basePath must end with a separator
		// when it is not empty.
		String aliasFile = basePath + realm + File.separator + "resource.alias";
		ExProperties aliases = new ExProperties();
		if(new File(aliasFile).exists()){
			try{
				aliases.load(aliasFile);
			} catch(Exception exc) {
				ServiceLogger.logError(exc);
			}
		}
		return aliases;
	}
	private void migrateOldVersions(){
		try {
			// Reads the old single "version" table as a sub-table; an empty or absent table ends
			// the migration with nothing copied.
			VersionRecordContainer oldVersionContainer = openContainer(false,TABLE_NAME);
			Vector oldVersions = oldVersionContainer.getVersionRecords();
			oldVersionContainer.close();
			if(oldVersions.size() == 0)
				return;

			// The old table is copied to ".OldVersion" and deleted before re-adding, so a second
			// start finds no old rows and skips migration.
			File oldFile = new File(indexPath,TABLE_NAME);
			SchdTools.copyFile(oldFile,new File(indexPath,TABLE_NAME+".OldVersion"));
			oldFile.delete();
			
			String localRealm = realm;
			ExProperties aliases = loadAliases();
			int total = oldVersions.size();
			
			int index = 0;
			System.out.println(JSvrResource.getMessage("SVR_80", (Object) TABLE_NAME));
			for(int i = 0; i < total;i++){
				VersionRecord version = (VersionRecord) oldVersions.elementAt(i);
				String resource = version.getCatFile();
				int max = 0;
				String possibleAlias = null;
				String resourcePath = null;

				// Scans every alias: an exact, case-insensitive value match ends the scan,
				// otherwise the longest value that prefixes the resource wins.
				for (Enumeration k = aliases.keys(); k.hasMoreElements();) {
					String key = (String) k.nextElement();
					String value = aliases.getProperty(key);
					if (value.equalsIgnoreCase(resource)) {
						resourcePath = key;
						break;
					}
					// The prefix test is case-sensitive, unlike the exact match above.
					if (resource.startsWith(value) && value.length() > max) {
						max = value.length();
						possibleAlias = key;
					}
				}
				
				if(resourcePath == null){
					if(possibleAlias != null){
						// The character right after the matched prefix is dropped as the
						// separator. Example with separator '\': alias "/reports/" with value
						// "C:\data" and resource "C:\data\sales\a.cls" give max 7, subpath
						// "sales/a.cls" and "/reports/sales/a.cls".
						String subpath = resource.substring(max + 1).replace(
								File.separatorChar, '/');
						if (possibleAlias.endsWith("/") || subpath.startsWith("/"))
							if (possibleAlias.endsWith("/") && subpath.startsWith("/")){
								resourcePath = possibleAlias + subpath.substring(1);
							} else{
								resourcePath = possibleAlias + subpath;
							}
						else{
							resourcePath = possibleAlias + '/' + subpath;
						}
						// A trailing slash is trimmed, so a resource equal to the prefix plus a
						// separator yields the alias key without a trailing slash.
						if(resourcePath.endsWith("/")){
							resourcePath = resourcePath.substring(0,resourcePath.length() - 1);
						}
					} else{
						// Without any alias match the resource is kept unchanged.
						resourcePath = resource;
					}
				}
				
				resource = resourcePath;
								
				addVersionRecord(version.getVersionId(),
								resource,
								CSUtil.getFileNameOnly(version.getReportFile()),
								CSUtil.getFileNameOnly(version.getParamFile()),
								CSUtil.getFileNameOnly(version.getResultFile()),
								version.getResultFormats(),
								version.getGenerateTime(), 
								version.getSubmitUser(), 
								version.getExpire(),
					    		version.getExpirationTime(),
					    		version.getVersionName(),
					    		version.getLaunchType(),
					    		version.getTaskId());
				
			    index++;
			    // Example: 3 of 200 done gives 1 percent. Values above 98 are not printed, so 99
			    // is printed once after the loop.
			    int percent = (index * 100) / total;
			    if(percent > 98) continue;
			    System.out.print(JSvrResource.getMessage("SVR_81", 
			   	   	   		(Object) String.valueOf(percent)));
			}
	    	System.out.print(JSvrResource.getMessage("SVR_81", (Object) (99 + "")));
	    	commit();
			System.out.println(JSvrResource.getMessage("SVR_82", (Object) TABLE_NAME));		    	    
		} catch(Exception e) {
			ServiceLogger.logError(e);
		}
		
	}
	/**
	 * Rebuilds the tables only when enough record slots are wasted. Example: 2000 real records
	 * with 1400 available give 600 wasted, at or above the 540 threshold, so a rebuild runs.
	 */
	private void compact(){
		int wasted = indexManager.getRealRecordCount() - 
					indexManager.getAvailableRecordCount();
		int threshold = PAGE_SIZE * INDEX_SIZE;
		if(wasted < threshold) 
			return;

		try{
			// All records are read into memory before reindex deletes the table files, since the
			// re-adding below depends on this copy.
			Vector allVersions = getVersionRecords();
			reindex();			
			
			for(int i = 0; i < allVersions.size(); i++){
				VersionRecord version = (VersionRecord) allVersions.elementAt(i);						
				addVersionRecord(version.getVersionId(),
						version.getCatFile(),
						version.getReportFile(),
						version.getParamFile(),
						version.getResultFile(),
						version.getResultFormats(),
						version.getGenerateTime(), 
						version.getSubmitUser(), 
						version.getExpire(),
			    		version.getExpirationTime(),
			    		version.getVersionName(),
			    		version.getLaunchType(),
			    		version.getTaskId());
			}
			commit();
		} catch(Exception exc) {
			ServiceLogger.logError(exc);
		}		
	}
	// drops the table files and all index records so that the records can be added again
	private synchronized boolean reindex(){
		// Top-level: clears every sub-table file and then every index entry, so the following adds
		// rebuild both from scratch.
		if(!isSubtable){
			boolean success = true;
			Enumeration tableNames = indexManager.getAllTableNames();
			while(tableNames.hasMoreElements()){
				String tableName = (String)tableNames.nextElement();
				boolean ret;
				// The open current table is reindexed in place; the others are opened without
				// loading rows, since they are only deleted.
				if(tableName.equals(currentTable.getName())){
					ret = currentTable.reindex();
				} else {
					VersionRecordContainer sctc = openContainer(false,tableName);
					ret = sctc.reindex();	
				}
				if (!ret) {
					success = false;
					ServiceLogger.logError(2640003, tableName, 2);
				}
			}
			// After this the index manager names a fresh append table, which is opened in place of
			// the deleted one.
			indexManager.deleteAllIndexRecord();
			
			appendTableName = indexManager.getAppendTableName();
			currentTable = openContainer(false,appendTableName);
			return success;
		}
		
		// Sub-table: pending changes are committed and the connection closed before the file is
		// deleted; the result is the delete outcome.
		try{
			commit();
		} catch(Exception e) {
			ServiceLogger.logError(e);
		}
		close();
			
		return (new File(indexPath,fileName)).delete();
	}
	
	/**
	 * A runner is created only when the server is set to commit in a thread; otherwise
	 * notifyChange commits synchronously.
	 */
	private void startCommitRunner(){
		if(commitRunner == null){
			if(ServerEnv.isCommitInThread())
				commitRunner = new CommitRunner(this);
		}
	}
	private void stopCommitRunner(){
		if(commitRunner != null){
			commitRunner.stop();
			commitRunner = null;
		}
	}	

	public String getName(){
		return fileName;
	}
	
	private void createTableDesc(){
		try{
			// The column counts passed are one above the highest column number set; the first
			// layout has ten columns and the new one adds LaunchType, TaskId and ResultFormats.
			tableDesc = new JDbTableDesc(indexPath,fileName,11,PAGE_SIZE,INDEX_SIZE);
			tableDesc.setColumnDesc(1,"VersionId",Types.INTEGER,0,10,0,false);
			tableDesc.setColumnDesc(2,"CatFile",Types.CHAR,255,0,0,false);
			tableDesc.setColumnDesc(3,"RptFile",Types.CHAR,255,0,0,false);
			tableDesc.setColumnDesc(4,"ParamFile",Types.CHAR,255,0,1,false);
			tableDesc.setColumnDesc(5,"ResultFile",Types.CHAR,255,0,0,false);
			
			tableDesc.setColumnDesc(6,"CreateDate",Types.TIMESTAMP,19,0,0,false);
			tableDesc.setColumnDesc(7,"SubmitUser",Types.CHAR,255,0,0,false);
			tableDesc.setColumnDesc(8,"Expire",Types.BIT,1,0,0,false);
			tableDesc.setColumnDesc(9,"ExpireDate",Types.TIMESTAMP,19,0,1,false);
			tableDesc.setColumnDesc(10,"VersionName",Types.CHAR,255,0,1,false);
			
			tableDesc.setNewColDescs(14);
			tableDesc.setNewColumnDesc(1,"VersionId",Types.INTEGER,0,10,0,false);
			tableDesc.setNewColumnDesc(2,"CatFile",Types.CHAR,255,0,0,false);
			tableDesc.setNewColumnDesc(3,"RptFile",Types.CHAR,255,0,0,false);
			tableDesc.setNewColumnDesc(4,"ParamFile",Types.CHAR,255,0,1,false);
			tableDesc.setNewColumnDesc(5,"ResultFile",Types.CHAR,255,0,0,false);
			
			tableDesc.setNewColumnDesc(6,"CreateDate",Types.TIMESTAMP,19,0,0,false);
			tableDesc.setNewColumnDesc(7,"SubmitUser",Types.CHAR,255,0,0,false);
			tableDesc.setNewColumnDesc(8,"Expire",Types.BIT,1,0,0,false);
			tableDesc.setNewColumnDesc(9,"ExpireDate",Types.TIMESTAMP,19,0,1,false);
			tableDesc.setNewColumnDesc(10,"VersionName",Types.CHAR,255,0,1,false);
			
			tableDesc.setNewColumnDesc(11,"LaunchType",Types.INTEGER,0,10,1,false);
			tableDesc.setNewColumnDesc(12,"TaskId",Types.CHAR,255,0,1,false);
			tableDesc.setNewColumnDesc(13,"ResultFormats",Types.BIGINT,0,10,1,false);
			
			// A table file still in the ten-column layout is upgraded to the thirteen-column
			// layout before the table is created.
			if(!tableDesc.isUpgraded()){
				tableDesc.upgrade();
			}
			
			JDbTables.createTable(tableDesc);
		} catch(Throwable e) {
			ServiceLogger.logError(e);
		}
	}
	protected void openConnection(){
		try{
			String usePath = indexPath;

			File fullPath = new File(usePath);
			prepareFiles(fullPath,fileName);
			// A top-level instance only prepares its files here; rows are reached through
			// sub-tables, so it never opens a connection.
			if(!isSubtable)
				return;			
			connection = JDbConnection.connect(fullPath,fileName,PAGE_SIZE,INDEX_SIZE);
			// A null condition selects all rows, so the result set walks the whole table.
			resultSet = connection.select(null);
		} catch(SQLException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Returns false if the directory cannot be made or a new empty table file cannot be written,
	 * and true otherwise.
	 */
	protected boolean prepareFiles(File fullPath,String name){
		if(!fullPath.exists())
			fullPath.mkdirs();
		if(fullPath.exists()){
			File file = new File(fullPath.getPath(),name);
			fileLength = file.length();
			// Also records the file length and the three backup file names used later by
			// disconnect.
			backupFile =new File(fullPath.getPath(),name + ".bak");
			oldFile = new File(fullPath.getPath(),name + ".old");
			oldFile2 = new File(fullPath.getPath(),name + ".old2");
			// create an empty table file
			if(!file.exists()){
				try{
					// A missing table file is created with a header of two ints, so the connection
					// can open it as an empty table.
					RandomAccessFile raf = new RandomAccessFile(file,"rw");
					raf.writeInt(8);
					raf.writeInt(0);
					raf.close();
				} catch(IOException e){
					return false;
				}
			} else {
				/* for backup */
				try{
					// The ".bak" copy is made only when none exists, so it keeps the file as it
					// was before the first unrotated change.
					if (!backupFile.exists())
						SchdTools.copyFile(file,backupFile);
				} catch(Throwable e) {
					ServiceLogger.logError(e);
				}

			}
			return true;
		}
		return false;
	}
	
	public synchronized void close() 
	{
		// Top-level closes only the current sub-table and the index manager; other sub-tables are
		// already closed after each call.
		if(!isSubtable){
			currentTable.close();
			indexManager.close();
		}else
			disconnect();
	}
	
	protected void disconnect(){
		try{
			// The runner is stopped but the field keeps its reference.
			if(commitRunner != null)
				commitRunner.stop();
			
			connection.disconnect();
		} catch(SQLException e){
			ServiceLogger.logError(e);
		}

		// Rotates backups only after changes: ".old" moves to ".old2" (replacing it), then ".bak"
		// becomes ".old"; the next open then makes a fresh ".bak".
		if(dirty && backupFile != null && oldFile != null) {
			try{
				if (backupFile.exists()) {
					if (oldFile.exists()) {
						if (oldFile2.exists()) {
							oldFile2.delete();
						}
						oldFile.renameTo(oldFile2);
					}
					backupFile.renameTo(oldFile);
				}
			} catch(Throwable e) {
				ServiceLogger.logError(e);
			}
		}
	}
	/**
	 * Switches when the current table is not the append table, which happens after a remove or a
	 * get opened another table, or when the append table is full.
	 */
	private void switchTableIfNeeded(){
		String currentName = currentTable.getName();
		boolean needSwitch = false;
		
		if(!appendTableName.equals(currentName))
			needSwitch = true;
		else{
			if(appendTableName.equals(currentName) && indexManager.appendTableFull())
				needSwitch = true;
		}

		if(needSwitch){
			try{
				currentTable.commit();
			} catch(Exception e) {
				ServiceLogger.logError(e,3);
			}
			currentTable.close();
			appendTableName = indexManager.getAppendTableName();
			currentTable = openContainer(true,appendTableName);
		}
	}

	public synchronized VersionRecord addVersionRecord(int versionId,
	    	String catFile, String reportFile, String paramFile, 
	    	String resultFile, long resultFormats, Date generateTime, String submitUser,
	    	boolean toExpire, Date expirationTime, String versionName, int launchType, String taskId)
	{
		if(!isSubtable){
			VersionRecord record = null;
			// The switch must run first so that the record lands in the table that the index entry
			// below will name.
			switchTableIfNeeded();
			record = currentTable.addVersionRecord(versionId,catFile,reportFile,paramFile,
		    							resultFile,resultFormats,generateTime,submitUser,
		    							toExpire,expirationTime,versionName,launchType,taskId);
			
			if(record != null){
				try{
					// The index entry is written only when the sub-table insert returned a record,
					// so a failed insert leaves no entry pointing at it.
					indexManager.addIndex(String.valueOf(versionId),appendTableName);
				} catch(IOException e) {
					ServiceLogger.logError(e);
				}
			}
			return record;
		}
		VersionRecord record = null;
		
		try{
			// Inserts an empty row first; the returned row index is cached so later gets and
			// deletes can seek straight to it.
			int index = insert();
			record = new VersionRecord(resultSet.getValueArray());
			record.setRecord(versionId,catFile,reportFile,paramFile,resultFile,resultFormats,
						generateTime,submitUser,toExpire,expirationTime,
						versionName,launchType,taskId);
			recordIndexes.put(versionId,new Integer(index));
			// The record was built over the result set's value array, and update writes its values
			// back into that row.
			update(record);
			dirty = true;
			notifyChange();
		} catch(Exception e){
			ServiceLogger.logError(e);
			return null;
		}
		return record;
	}
	private void notifyChange() throws Exception{
		// Marks changes as pending; commit clears the mark only after the connection commit.
		commitIndexFile = false;
		startCommitRunner();
		// With a runner the commit is deferred; otherwise lastModify is stamped and the commit
		// happens now.
		if(commitRunner != null){
			commitRunner.notifyCommit();
		} else{
			updateLastModify();
			commit();
		}		
	}
	public synchronized void removeVersionRecord(VersionRecord record) 
	{
		if(!isSubtable){
			try{
				String tableName = indexManager.getTableNameById(String.valueOf(record.getVersionId()));
				if (tableName == null)
					return;
				
				boolean needSwitch = false;

				// Removal must run on the table that holds the id, so the current table is
				// committed, closed and replaced by that table, loaded in full.
				if(!tableName.equals(currentTable.getName()))
					needSwitch = true;
				if(needSwitch){
					try{
						currentTable.commit();
					} catch(Exception e) {
						ServiceLogger.logError(e,3);
					}
					currentTable.close();
					// appendTableName is left as it was, so the next add switches back to the
					// append table.
					currentTable = openContainer(true,tableName);
				}						
				currentTable.removeVersionRecord(record);
				indexManager.deleteIndex(String.valueOf(record.getVersionId()));
			} catch(SQLException exc) {
				 ServiceLogger.logError(exc);
			} catch(IOException exc) {
				ServiceLogger.logError(exc);
			}
			return;
		}
		try {
		    // Only cached rows can be removed; an id not yet scanned is skipped silently, which is
		    // why the top-level opens the table with all rows loaded.
		    Integer index = (Integer) recordIndexes.get(record.getVersionId());
		    if(index != null)
		    {
				recordIndexes.remove(record.getVersionId());
				delete(index.intValue());
				dirty = true;
				notifyChange();
		    }			
	   	} catch(Exception exc) {
	   	    ServiceLogger.logError(exc);
	   	}
	}
	
	public synchronized void removeVersionRecord(int versionId) 
	{
		if(!isSubtable){
			String tableName = indexManager.getTableNameById(String.valueOf(versionId));
			if (tableName == null)
				return;
			try{
				boolean needSwitch = false;

				if(!tableName.equals(currentTable.getName()))
					needSwitch = true;
				if(needSwitch){
					try{
						currentTable.commit();
					} catch(Exception e) {
						ServiceLogger.logError(e,3);
					}
					currentTable.close();
					currentTable = openContainer(true,tableName);
				}						
				currentTable.removeVersionRecord(versionId);
				indexManager.deleteIndex(String.valueOf(versionId));
			} catch(IOException exc) {
				ServiceLogger.logError(exc);
			}
			return;
		}
		try {
			// Going through getVersionRecord scans ahead when needed, so the cache holds the id
			// before removal by record.
			VersionRecord record = getVersionRecord(versionId);
			if( record != null)
				removeVersionRecord(record);
			
		} catch(Exception exc) {
		    ServiceLogger.logError(exc);
		}
	}
	public synchronized VersionRecord getVersionRecord(int versionId)
	{
		if(!isSubtable){
			VersionRecord ret = null;
			String tableName = indexManager.getTableNameById(String.valueOf(versionId));
			if(tableName != null){
				VersionRecordContainer sctc = null;
				
				// Reuses the open current table when it holds the id; any other table is opened
				// for this call and closed afterwards.
				if(tableName.equals(currentTable.getName())){
					sctc = currentTable;
				} else {
					sctc = openContainer(true,tableName);
				}

				ret = sctc.getVersionRecord(versionId);
				
				if(sctc != currentTable){
					sctc.close();
				}
			}
			return ret;
		}

		VersionRecord record = null;
		
		// A cache miss scans forward from the last reached row; -1 means the id is not in this
		// table and null is returned.
		Integer index = (Integer) recordIndexes.get(versionId);
		int idx = 0;
		if(index != null)
			idx = index.intValue();
		else
		  	idx = loadVersionRecord(versionId);
		
		if(idx != -1){
			seekRecord(idx);
			record = new VersionRecord(resultSet.getValueArray());										
		}
		return record;
	}
	public synchronized Vector getVersionRecords(String catFile, String reportFile, String paramFile,
			Date generateDate, String submitUser, int launchType, String taskId) 
	{
		if(!isSubtable){
			Vector ret = new Vector();
			Enumeration tableNames = indexManager.getAllTableNames();
			
			while(tableNames.hasMoreElements()){
				String tableName = (String)tableNames.nextElement();
				try{
					VersionRecordContainer sctc = null;
					
					if(tableName.equals(currentTable.getName())){
						sctc = currentTable;
					} else {
						sctc = openContainer(false,tableName);
					}
					
					Vector vSCTC = sctc.getVersionRecords(catFile,reportFile,paramFile,generateDate,submitUser,launchType,taskId);
					for(int i = 0;i < vSCTC.size(); i++){
						ret.addElement(vSCTC.elementAt(i));
					}
					
					if(sctc != currentTable){
						sctc.close();
					}
				} catch(NullPointerException exc) {
					ServiceLogger.logError(exc,3);
				}
			}
			return ret;
		}		
		Vector ret = new Vector();
		try {
			VersionRecord v;
			resultSet.setCursor(0);
			int index;
			while((index = resultSet.nextRecord()) != -1) {
			    v = new VersionRecord(resultSet.getValueArray());
			    // A null string, a null date or a launch type of -1 means no filter on that field;
			    // strings match ignoring case, and dates must be equal.
			    if(catFile != null && !catFile.equalsIgnoreCase(v.getCatFile()) ||
			    		
			    	reportFile != null && !reportFile.equalsIgnoreCase(v.getReportFile()) ||
			    	paramFile != null && !paramFile.equalsIgnoreCase(v.getParamFile()) ||
			    	
			    	generateDate != null && !generateDate.equals(v.getGenerateTime()) ||
			    	submitUser != null && !submitUser.equalsIgnoreCase(v.getSubmitUser()) ||
			    	
			    	launchType != -1 && launchType != v.getLaunchType()||
			    	taskId != null && !taskId.equalsIgnoreCase(v.getTaskId()))
			    	continue;
			    ret.addElement(v);
			}
		} catch(SQLException exc) {
		    ServiceLogger.logError(exc);
		}
		return ret;
	}
	public synchronized Vector getVersionRecords()
	{
		if(!isSubtable){
			Vector ret = new Vector();
			Enumeration tableNames = indexManager.getAllTableNames();

			while(tableNames.hasMoreElements()){
				String tableName = (String)tableNames.nextElement();

				VersionRecordContainer sctc = null;
				
				if(tableName.equals(currentTable.getName())){
					sctc = currentTable;
				} else {
					sctc = openContainer(false,tableName);
				}
				
				Vector sctcRet = sctc.getVersionRecords();
				for(int i = 0; i < sctcRet.size(); i++){
					ret.addElement(sctcRet.elementAt(i));
				}
				
				if(sctc != currentTable){
					sctc.close();
				}
			}
			return ret;
		}
		Vector ret = new Vector();
		VersionRecord v;
		loadAllVersionRecords();
		resultSet.setCursor(0);
		int index;
		while((index = resultSet.nextRecord()) != -1) {
		    v = new VersionRecord(resultSet.getValueArray());
		    ret.addElement(v);
		}
		return ret;
	}
	protected synchronized int loadVersionRecord(int versionId)
	{
		// As in seekRecord, setting the cursor and then calling nextRecord lands on that row
		// itself, so a resumed scan rereads the last reached row; putting its id again is
		// harmless.
		resultSet.setCursor(iMaxReachedRecordIndex);
		int index;
		while((index = resultSet.nextRecord()) != -1) {
			iMaxReachedRecordIndex = index;
			// Slot 1 of the value array holds the VersionId column.
			int id = ((DbInteger)resultSet.getValueArray()[1]).get();
			recordIndexes.put(id,new Integer(index));

			if(id == versionId) {
			    return index;
			}
	    }
		return -1;
	}
	
	protected synchronized void loadAllVersionRecords()
	{
		resultSet.setCursor(iMaxReachedRecordIndex);
		int index;
		while((index = resultSet.nextRecord()) != -1) {
		    iMaxReachedRecordIndex = index;
		    int id = ((DbInteger)resultSet.getValueArray()[1]).get();
		    recordIndexes.put(id,new Integer(index));
	    }
	}
	@Override
	public synchronized void commit() throws Exception
 	{
		if (!isSubtable) {
			currentTable.commit();
			indexManager.commitIndexFile();
			return;
		}

		// The connection commits only when changes are pending; the runner is stopped either way,
		// and notifyChange starts a fresh one for the next change.
		if (!isCommitted()) {
			connection.commit();
			commitIndexFile = true;
		}
		stopCommitRunner();
	}
	
	private void seekRecord(int idx)
	{
	    resultSet.setCursor(idx);
	    resultSet.nextRecord();
	}
	
	protected void update(VersionRecord record) throws SQLException
	{
		// Copies by the row's array length, so the record must hold at least as many values as the
		// result set row.
		DbValue[] values1 = record.getValues();
		DbValue[] values2 = resultSet.getValueArray();
	    for (int i=0; i<values2.length; i++)
	    	values2[i] = values1[i];
	    resultSet.update();
	}
	
	protected void delete(int recordIndex) throws SQLException
	{
	    seekRecord(recordIndex);
	    resultSet.delete();
	}
	
	protected int insert() throws SQLException
	{
	    return resultSet.insert();
	}	
	private synchronized void updateLastModify(){
		lastModify = System.currentTimeMillis();
	}
	
	/**
	 * Used by the commit runner to tell whether pending changes remain.
	 */
	public synchronized boolean isCommitted() {
		return commitIndexFile;
	}
	public synchronized long getLastModify(){
		return lastModify;
	}
	private VersionRecordContainer openContainer(boolean loadAll,String tableName){
		return new VersionRecordContainer(loadAll,tableName,indexPath,basePath,realm);
	}
}
