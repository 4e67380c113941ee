/*
 * Votes on deleting a history parameter file by checking whether its name appears in a
 * version-file column of the RESULTVERSION_3 table, in the schema given by the database's "schema"
 * property. A vote of 1 allows deletion and -1 keeps the file. -1 is also returned whenever
 * version parameter files are configured to be retained or the lookup fails. voteDelete(file, all)
 * caches every name from the table on first use and answers later calls from that cache.
 * voteDelete(file) drops the cache and runs a count query for each file, and getCanDeleteFiles
 * reads the names afresh to filter a whole list.
 */
package jet.server.jrc.param;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.Dbs;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.version.ResultVersionTableImpl;
import jet.server.log.ServiceLogger;

/**
 * <p>Title: Result Table Votor</p>
 * <p>Description: According to fileName provided,Decide if remove the setting information
 * corresponding to this file.</p>
 *
 */
public class ResultVersionVotor implements DeleteDecisionVoter {

	private Database database;
	/**
	 * Cache of file names from the table, used as a set; it is null until the first
	 * voteDelete(file, all) and reset to null by voteDelete(file).
	 */
	private Hashtable versionFiles;
	private final String tableName;
	public ResultVersionVotor(Database database){
		super();
		this.database = database;
		this.tableName = Dbs.fullTableName(this.database.getProperty("schema"), "RESULTVERSION_3");
	}

	@Override
	public int voteDelete(Object file, boolean all) throws RptServerException {
		if(ServerEnv.isRetainVersionParamFile())
		{
			return -1; //配置为保留版本参数文件时不能被移除。
		}
        Table table = this.database.tables(tableName);
       try {
      	 // The names are loaded into a local table and assigned only after the result set is fully
      	 // read, so a failed read leaves the cache null and the next call retries.
      	 if(versionFiles == null ) {
				Hashtable loaded = new Hashtable();
				 String vsionFileCol = ResultVersionTableImpl.colNames[12];
					Field[] fields = new Field[1];
					fields[0] = table.fields(vsionFileCol).createClone();
					Recordset rs = table.query(fields , null,    ParameterMetaInfo.EMPTY, true);
				try {
					while(rs.next()) {
						String fNae = rs.getString(vsionFileCol);
						if(fNae != null && fNae.trim().length() != 0)
							loaded.put(fNae, fNae);
					}
				}catch (SQLException ex1) {
					throw ex1;

				} finally {
					try {
						if(rs != null) rs.close();
						rs = null;
					}
					catch(Exception ex1) {
						ServiceLogger.logError(ex1);
					}
				}
				versionFiles = loaded;
      	}
      	// The file is compared by its string form against the exact values from the table.
      	if(!this.versionFiles.containsKey(""+file)){
      		return 1 ;
      	}
      	return -1;
       } catch (Throwable ex ) {
       	return -1;
       }

	}

	@Override
	public int voteDelete(Object file) throws RptServerException {
		if(this.versionFiles != null) {
			this.versionFiles.clear();
			this.versionFiles = null;
		}
        if(ServerEnv.isRetainVersionParamFile())
        {
        	return -1; //配置为保留版本参数文件时不能被移除。
        }
      	Table table = this.database.tables(tableName);

        try {
        	String vsName = ResultVersionTableImpl.colNames[1];
        	// The file name is bound as the LIKE pattern; any matching row means the file is still
        	// in use.
        	String where = " where " +  ResultVersionTableImpl.colNames[12] + " like ?";
        	ParameterMetaInfo info = new ParameterMetaInfo();
        	info.add("fileName", file, Types.VARCHAR);
        	long count = table.queryCountValue(vsName, where, info, true);
        	if(count > 0) {
        		return -1;
        	}
        	return 1;
           } catch (SQLException ex ) {
           	return -1;
           }

	}

	public Database getDatabase() {
		return this.database;
	}

	public void setDatabase(Database database) {
		this.database = database;
	}

	@Override
	public Vector getCanDeleteFiles(Vector pFiles) throws RptServerException {
		 Vector canvoteDeleteLst = new Vector();
		 // When retention is configured, no file is deletable.
		 if (ServerEnv.isRetainVersionParamFile())
		{
			return canvoteDeleteLst; //配置为保留版本参数文件时不能被移除。
		}

        	Table table = this.database.tables(this.tableName);
        	 Hashtable fileNames = new Hashtable();

         try {
        	 String vsVersionFileCol = ResultVersionTableImpl.colNames[12];
				Field[] fields = new Field[1];
				fields[0] = table.fields(vsVersionFileCol).createClone();
				Recordset rs = table.query(fields , null,    true);
        	 try {
        		 while(rs.next()) {
        			 String fNae = rs.getString(vsVersionFileCol);
						if(fNae != null && fNae.trim().length() != 0)
							fileNames.put(fNae, fNae);
        		 }
					 } catch (SQLException ex1) {
							throw ex1;

						} finally {
					try {
						if(rs != null) rs.close();
						rs = null;
					}
					catch(Exception ex1) {
						ServiceLogger.logError(ex1);
					}
				}
  				// Files whose names are absent from the table are returned in their input order;
  				// if the query fails, the error is swallowed and the list stays empty.
  				for(Iterator k= pFiles.iterator(); k.hasNext();){
  					Object fileObj = k.next();
  					if(!fileNames.containsKey(fileObj)) {
  						canvoteDeleteLst.add(fileObj);
  					}
 					}

		} catch(Throwable ex1) {
		}
		return canvoteDeleteLst;
	}
}
