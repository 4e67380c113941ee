/*
 * Serves result versions through the server's resource manager instead of a version store: every
 * query overload ends in getResultVersionRecordsByCatRpt, which resolves a relative report name
 * against the catalog's folder and looks versions up under a user id. Lookups by node id and
 * removals also go to the resource manager, and commit does nothing.
 */
package jet.server.jrserver;

import java.util.Vector;

import jet.server.api.ResultVersionRecord;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;

public class JRResultVersionTable2 implements ResultVersionTable {	
    private RptServer server = null;

    public JRResultVersionTable2(RptServer server) {
        this.server = server;
    }

    /**
     * @param catalogFile 目录名
     * @param reportFile 报表名
     */
    public synchronized Vector getResultVersionRecords(String catalogFile, String reportFile) throws RptServerException {
        return this.getResultVersionRecords(catalogFile, reportFile, null);
    }

    public synchronized Vector getResultVersionRecords(String catalogFile, String reportFile, String uid) throws RptServerException {
        // The third argument is used as the user id.
        return getResultVersionRecordsByCatRpt(catalogFile, reportFile, uid);
    }

    public synchronized Vector getResultVersionRecordsByCatalogReport(String uid, String filePath, String reportFile) throws jet.server.api.RptServerException {
        return getResultVersionRecordsByCatRpt(filePath, reportFile, uid);
    }

    public synchronized Vector getResultVersionRecords(String uid, String filePath, String reportFile, String param) throws jet.server.api.RptServerException {
        // param is ignored; uid is passed on as the user id.
        return getResultVersionRecordsByCatRpt(filePath, reportFile, uid);
    }

    public synchronized Vector getResultVersionRecordsByCatRpt(String catalogFile, String reportFile, String param) throws RptServerException {
    	// Prefixes the catalog's folder, so catalog "/a/b" with report "r" gives "/a/r"; a catalog
    	// without "/" gives lastIndexOf -1, an empty prefix and an unchanged report.
    	if(reportFile != null && !reportFile.startsWith("/") && catalogFile != null)
    		reportFile = catalogFile.substring(0, catalogFile.lastIndexOf("/") + 1) + reportFile;
    	// A null uid is sent as the built-in system user, the resource manager's "no user".
    	if(param == null)
    		param = "JReport_System_User";
    	try
    	{
    		return this.server.getResourceManager().getResultVersions(param, reportFile);
    	}catch(Exception re){
			// Every failure, runtime ones included, reaches the caller as RptServerException.
			throw new RptServerException(re);
		}
    }
    
    
    /**
     * @param id version id
     */
    public synchronized ResultVersionRecord getVersion(String id) throws RptServerException {
        try
        {
        	// The id is passed as given, without trimming or parsing.
        	return this.server.getResourceManager().getResultVersionByNodeID(id);
        }catch (Exception e){
			throw new RptServerException(e);
		}       
    }

    /**
     * @param id version id
     */
    public synchronized void removeVersion(String id) throws RptServerException {
    	try
    	{
    		// Removes as the built-in system user. Only NoPrivilegeException is wrapped; other
    		// exceptions propagate as they are.
    		this.server.getResourceManager().removeVersion("JReport_System_User", id);
    	}catch (NoPrivilegeException np){
    		throw new RptServerException(np);
    	}
    }
    
    /**
     * Has an empty body, so calling it has no effect.
     */
    public synchronized void commit() throws RptServerException {
        
    }
 
}
