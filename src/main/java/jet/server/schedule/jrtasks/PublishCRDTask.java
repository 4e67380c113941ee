/*
 * Task that refreshes one stored query result on the report server. init reads the catalog, data
 * source, query type and query name, and for cubes a business view name, from the task properties.
 * run builds the matching key and asks the server's CRD manager to update that result. Errors from
 * the manager are collected in the task rather than thrown.
 */
package jet.server.schedule.jrtasks;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.crd.CubeInfoKey;
import jet.server.api.http.HttpUtil;
import jet.server.crd.ExtCRDManager;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;

public class PublishCRDTask extends JRTask{

    private String catalog = null;
    private String dataSource = null;
    private int queryType = 0;
    private String queryName = null;
    private boolean isCube = false;
    private String bvName = null;
    /**
     * Set by appendError and never cleared, so one failure marks the task as failed for its
     * lifetime.
     */
    private boolean errorFlag = false;
    private String errorMsg = null;



    public void init(Properties p) throws Exception {
        super.init(p);
        catalog = (String)p.get("jrs.catalog");
        dataSource = (String)p.get("jrs.data_source_name");
		String sType = (String)p.get("jrs.query_type");
		// The query type string, which may be missing, is handed to parseInt with 0 as the
		// fallback value.
		queryType = CSUtil.parseInt(sType, 0);
		queryName = (String)p.get("jrs.query_name");
        isCube = CSUtil.getBoolean(p.getProperty("jrs.is_cube"), false);
        if(isCube) {
            bvName = p.getProperty("jrs.bv_name");
        }
    }


    public void run() {

        JRRptServer rptServer = (JRRptServer)HttpUtil.getHttpRptServer();
        CRDInfoKey key = null;
        // Cube queries need the extra business view name, so they get a CubeInfoKey; other queries
        // use the plain key.
        if(!isCube) {
            key = new CRDInfoKey(catalog, dataSource, queryType, queryName);
        } else {
            key = new CubeInfoKey(catalog, dataSource, queryType, queryName, bvName);
        }

        ExtCRDManager crdMgr = rptServer.getCRDManager();
        try {
            crdMgr.updateCRDResult(key);
        } catch(CRDManageException e) {
            this.appendError(e.getMessage());
        }
    }

    /**
     * Messages build up joined by CRLF, so later errors extend the text instead of replacing it.
     * Each one is also logged along with the task's string form.
     */
    public void appendError(String error) {
        this.errorFlag = true;
        if(this.errorMsg != null) {
            this.errorMsg += ("\r\n" + error);
        } else {
            this.errorMsg = error;
        }
        ServiceLogger.logError(this+"\r\n"+error);
    }

    public boolean hasError() {
        return errorFlag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Stopping is not supported; both overloads return at once.
     */
    public void stopExec() {
    }

    public void stopExec(boolean abort) {
    }

     public String getCatalog(){
         return catalog;
     }

     public String getDataSource(){
         return dataSource;

     }

     public int getQueryType(){
         return queryType;
     }

     public String getQueryName(){
         return queryName;
     }


}
