/*
 * Votes on deleting a parameter file by checking whether DYNAMICRESULT_2, in the database's
 * configured schema, still refers to it in its parameter-file column. The two-argument vote loads
 * that column once into the fileNames cache and answers from it. The one-argument vote drops the
 * cache and runs a count query instead. getCanDeleteFiles rereads the column on every call. Any
 * failure during a vote, of whatever kind, yields DENIED.
 */
package jet.server.jrc.param;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.RptServerException;
import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.Dbs;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.version.DynamicResultVersionTableImpl;
import jet.server.log.ServiceLogger;

/**
 * 删除文件的考察表决器，查看用户所删文件是否正在被DYNAMICRESULT_2表中记录着
 */
public class DynamicResultVersionVotor implements DeleteDecisionVoter {

	/**
	 * Cached parameter-file names; null means not loaded. The cache is shared with the
	 * one-argument vote, which clears it.
	 */
	private Hashtable fileNames;
	private   Database database;
	private final String tableName;

	public DynamicResultVersionVotor(Database database) {
		this.database=database;
		this.tableName= Dbs.fullTableName(database.getProperty("schema"), "DYNAMICRESULT_2");	
	}

	public int voteDelete(Object fileName, boolean checkInUse)
			throws jet.server.api.RptServerException {
		Table tb = database.tables(tableName);
		Recordset rs = null;
		try {
	        // The column is read only when the cache is empty, so repeated two-argument votes
	        // reuse one query.
	        if (this.fileNames==null){
	            this.fileNames =new Hashtable();
	            
	            String colName =DynamicResultVersionTableImpl.colNames[9]; // paramfile
				Field[] f = new Field[1];
				f[0] = tb.fields(colName).createClone();
				
				
				try {
					rs = tb.query(f, null, ParameterMetaInfo.EMPTY, true);
					while (rs.next()) {
						String one = (rs.fields(0).getString());
						// Blank names are skipped, so a blank fileName always receives AGREE.
						if (one==null || one.trim().length()==0) continue;
						this.fileNames.put(one, one);
					}
				} catch (Exception ex) {
					ServiceLogger.logError(ex);
					// Any exception while reading logs the error, drops the partial cache so the
					// next call retries, and denies the deletion.
					this.fileNames = null;
					return DENIED;
				} finally{
					try{
						if (rs!=null)rs.close();
						rs=null;
					}catch(Exception ex){
						ServiceLogger.logError(ex);					
					}
				}
	        }
	        // Exact, case-sensitive match; a null fileName is compared as "null".
	        if (this.fileNames.containsKey(fileName+"")){
	            return DENIED;
	        }else{
	            return AGREE;
	        }
        } catch(Throwable e){
            return DENIED;
        }
	}

	public int voteDelete(Object fileName)
			throws jet.server.api.RptServerException {
		// Clearing the cache makes the next two-argument vote see current table contents.
		if (this.fileNames!=null){
		    this.fileNames.clear();
		    this.fileNames=null;
		}
		Table tb = database.tables(tableName);

		// 查询当前的文件是否还在使用中
		try {
			// Counts rows whose parameter file matches the name with LIKE, so % and _ in the name
			// act as wildcards; zero rows agrees.
			if (tb.queryCountValue(DynamicResultVersionTableImpl.colNames[2],
					" where " + DynamicResultVersionTableImpl.colNames[9] + " like ?",
					(new ParameterMetaInfo()).add("fileName", fileName,
							java.sql.Types.VARCHAR), true) <= 0) {
				return AGREE;
			} else {
				return DENIED;
			}
		} catch (java.sql.SQLException e) {
			return DENIED;
		}
	}

	public Database getDatabase() {
		return database;
	}

	public void setDatabase(Database database) {
		this.database = database;
	}

	public Vector getCanDeleteFiles(Vector list)
			throws jet.server.api.RptServerException {
        Table tb = database.tables(this.tableName);
        Vector vout = new Vector();

        Hashtable hash = new Hashtable();
        try{           
            String colName = DynamicResultVersionTableImpl.colNames[9]; // PARAMFILE
            Field[] f = new Field[1];
            f[0] = tb.fields(colName).createClone();
            Recordset rs = null;
            try {
                // A fresh read on every call; the fileNames cache is neither used nor filled.
                rs = tb.query(f, null,  true);
                while (rs.next()) {
                    String one = (rs.fields(0).getString());
                    if (one==null || one.trim().length()==0) continue;
                    hash.put(one, one);
                }
            } catch (Exception ex) {
                ServiceLogger.logError(ex);
                // A read failure returns the still empty vout, so no file passes.
                return vout;
            } finally{
                try{
                    if (rs!=null)rs.close();
                    rs=null;
                }catch(Exception ex){
                    ServiceLogger.logError(ex);                 
                }
            }
            // Each element of list must be a String.
            for (String file: (Vector<String>)list) {
                if (!hash.containsKey(file)) vout.add(file);
            }
        }catch(Throwable e){
            
        }
        // If something fails inside the filter loop, such as a non-String element, the catch keeps
        // what was gathered, so the files before that element are returned.
        return vout;
	}

}
