/*
 * Votes on deleting a file by checking whether COMPLETEDTABLE_4, in the database's configured
 * schema, still records it. The two-argument vote reads the whole FILENAME column once into the
 * fileNames cache and answers later calls from it. The one-argument vote drops that cache and runs
 * a fresh count query, so the next two-argument call reloads the column. getCanDeleteFiles reads
 * the column anew on every call and leaves the cache alone. Any SQL failure during a vote yields
 * DENIED.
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
import jet.server.db.CompletedTableImplReal;
import jet.server.db.core.Dbs;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.log.ServiceLogger;

/**
 * 删除文件的考察表决器，查看用户所删文件是否正在被COMPLETEDTABLE_4表中记录着
 */
public class CompletedTaskVotor implements DeleteDecisionVoter {

	/**
	 * Cached FILENAME values; null means not yet loaded. Rows added after loading are not seen
	 * until a one-argument vote clears the cache.
	 */
	private Hashtable fileNames;
	private   Database database;
	private final String tableName;

	public CompletedTaskVotor(Database database) {
		this.database=database;
		this.tableName=Dbs.fullTableName(database.getProperty("schema"),
				"COMPLETEDTABLE_4");
	}

	public int voteDelete(Object fileName, boolean checkInUse)
			throws jet.server.api.RptServerException {
		Table tb = database.tables(tableName);
		Recordset rs = null;
		try {
			// The table is read only when the cache is empty, so a run of two-argument votes costs
			// a single query.
			if (null == this.fileNames) {
				this.fileNames = new Hashtable();
				String colName = CompletedTableImplReal.colNames[6]; // FILENAME
				Field[] f = new Field[1];
				f[0] = tb.fields(colName).createClone();

				try {
					rs = tb.query(f, null, ParameterMetaInfo.EMPTY, true);
					while (rs.next()) {
						String one = (rs.fields(0).getString());
						// Blank names are never stored, so a blank fileName always receives AGREE
						// here.
						if (one == null || one.trim().length() == 0)
							continue;
						this.fileNames.put(one, one);
					}
				} catch (SQLException ex) {
					// This is rethrown so the outer catch returns DENIED; a query failure never
					// allows deletion, and the next vote reads the table again.
					this.fileNames = null;
					// Resetting the cache before rethrowing stops a half-filled cache from being
					// used by later votes.
					throw ex;
				} finally {
					try {
						if (rs != null)
							rs.close();
						rs = null;
					} catch (Exception ex) {
						ServiceLogger.logError(ex);
					}
				}
			}
			// Exact, case-sensitive match; fileName + "" turns a null name into the text "null".
			if (this.fileNames.containsKey(fileName + "")) {
				return DENIED;
			} else {
				return AGREE;
			}
		} catch (java.sql.SQLException e) {
			return DENIED;
		}
	}

	public int voteDelete(Object fileName)
			throws jet.server.api.RptServerException {
		// Clearing the cache here forces the next two-argument vote to read the table again.
		if (this.fileNames != null) {
			this.fileNames.clear();
			this.fileNames = null;
		}
		Table tb = database.tables(tableName);

		// 查询当前的文件是否还在使用中
		try {
			// Counts rows whose FILENAME matches the name with LIKE, so % and _ in the name act as
			// wildcards; a count of 0 or less agrees.
			if (tb.queryCountValue(CompletedTableImplReal.colNames[1],
					" where " + CompletedTableImplReal.colNames[6] + " like ?",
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
        // Reads the table fresh and does not use or fill the fileNames cache.
        Table tb = database.tables(this.tableName);
        Vector vout = new Vector();
        Hashtable hash = new Hashtable();
        try{            
            String colName = CompletedTableImplReal.colNames[6]; // FILENAME
            Field[] f = new Field[1];
            f[0] = tb.fields(colName).createClone();
            Recordset rs = null;
            try {
                rs = tb.query(f, null, true);
                while (rs.next()) {
                    String one = (rs.fields(0).getString());
                    if (one==null || one.trim().length()==0) continue;
                    hash.put(one, one);
                }                
            } catch (SQLException ex) {
                // Rethrown to the outer catch, which returns vout while it is still empty, so on
                // failure no file passes.
                throw ex;
            } finally{
                try{
                    if (rs!=null)rs.close();
                    rs=null;
                }catch(Exception ex){
                    ServiceLogger.logError(ex);                
                }
            }
            // Each element of list must be a String; a file passes only if no row names it
            // exactly.
            for (String file: (Vector<String>)list) {
                if (!hash.containsKey(file)) vout.add(file);
            }
        }catch(SQLException e){
        	
        }
        
        
        return vout;
	}

}
