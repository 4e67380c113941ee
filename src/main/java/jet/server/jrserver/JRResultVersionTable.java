/*
 * Adapts either a VersionController or a VersionTable to the ResultVersionTable interface, chosen
 * by which constructor ran: every method takes the controller branch when controller is non-null
 * and the versionTable branch otherwise. All query overloads end in
 * getResultVersionRecordsByCatRpt, whose controller branch wraps each VersionRecord's values in a
 * JRResultVersionRecord and sorts them with this object's created-time comparison. Both branches
 * treat a lost RMI connection alike, logging it, calling ServerEnv.dealAdminServerCrash and
 * returning null or nothing, while other failures become RptServerException. Public methods
 * synchronize on the instance, so calls on one table run one at a time.
 */
package jet.server.jrserver;

import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.db.VersionController;
import jet.server.db.VersionRecord;
import jet.server.db.VersionTable;
import jet.server.log.ServiceLogger;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

public class JRResultVersionTable implements ResultVersionTable, SortCompareInterface {
    /**
     * Set only by the controller constructor; when non-null it takes priority in every method.
     */
    private VersionController controller = null;
    private RptServer server = null;
    /**
     * Set only by the versionTable constructor and used whenever controller is null.
     */
    private VersionTable versionTable = null;

    public JRResultVersionTable(VersionTable versionTable, RptServer server) {
        this.versionTable = versionTable;
        this.server = server;
    }

    public JRResultVersionTable(VersionController controller, RptServer server) {
        this.controller = controller;
        this.server = server;
    }

    /**
     * @param catalogFile 目录名
     * @param reportFile 报表名
     */
    public synchronized Vector getResultVersionRecords(String catalogFile, String reportFile) throws RptServerException {
        return this.getResultVersionRecords(catalogFile, reportFile, null);
    }

    public synchronized Vector getResultVersionRecords(String catalogFile, String reportFile, String owner) throws RptServerException {
        String ownerName = owner == null ? "" : owner;
        // owner reaches the lookup unchanged as its param argument, null included.
        return getResultVersionRecordsByCatRpt(catalogFile, reportFile, owner);
    }

    public synchronized Vector getResultVersionRecordsByCatalogReport(String uid, String filePath, String reportFile) throws jet.server.api.RptServerException {
        return getResultVersionRecords(uid, filePath, reportFile, null);
    }

    public synchronized Vector getResultVersionRecords(String uid, String filePath, String reportFile, String param) throws jet.server.api.RptServerException {
        if(uid == null) uid = "";
        // Only filePath, reportFile and param are forwarded, with filePath serving as the catalog.
        return getResultVersionRecordsByCatRpt(filePath, reportFile, param);
    }

    public synchronized Vector getResultVersionRecordsByCatRpt(String catalogFile, String reportFile, String param) throws RptServerException {
        if(controller != null){
            // ConnectException and ConnectIOException are RemoteException subclasses, so Java
            // requires their handlers before the broader ones; they get the crash handling while
            // everything else is wrapped.
            try{
                Vector v = this.controller.adjustVersions(catalogFile, reportFile, param);
                // A null from adjustVersions yields an empty sorted Vector, whereas a connection
                // loss below returns null.
                int vsize = (v == null) ? 0 : v.size();
                Vector ret = new Vector(vsize);
                for(int i = 0; i < vsize; ++i){
                    ret.addElement(new JRResultVersionRecord(((VersionRecord)v.elementAt(i)).getValues()));
                }
                // MiniSort orders the wrapped records by calling isExchangeSortOrder on this
                // object.
                return MiniSort.sort(ret, this);
            }catch(java.rmi.ConnectException ce){
                ServiceLogger.logError(ce);
                ServerEnv.dealAdminServerCrash();
                return null;
            }catch(java.rmi.ConnectIOException cioe){
                ServiceLogger.logError(cioe);
                ServerEnv.dealAdminServerCrash();
                return null;
            }catch(Exception rrpe){
                ServiceLogger.logError(rrpe);
                throw new RptServerException(rrpe);
            }
        }
        else{
            try{
                // These records come back as getRecords supplies them, without
                // JRResultVersionRecord wrapping or sorting.
                return this.versionTable.getRecords(catalogFile, reportFile, null, param, null, -1);
            }catch(java.rmi.ConnectException ce){
                ServiceLogger.logError(ce);
                ServerEnv.dealAdminServerCrash();
                return null;
            }catch(java.rmi.ConnectIOException cioe){
                ServiceLogger.logError(cioe);
                ServerEnv.dealAdminServerCrash();
                return null;
            }catch(java.rmi.RemoteException rrpe){
                ServiceLogger.logError(rrpe);
                throw new RptServerException(rrpe);
            }
        }
    }

    /**
     * @param id version id
     */
    public synchronized ResultVersionRecord getVersion(String id) throws RptServerException {
        if(controller != null){
            try{
                // The id is trimmed and parsed in base 10, so " 42 " works; a null or non-numeric
                // id fails inside the try and is rethrown as RptServerException, and an unknown id
                // answered with null gives null.
                VersionRecord rvr = this.controller.getVersion(Integer.parseInt(id.trim(), 10));
                return (rvr == null) ? null : (new JRResultVersionRecord(rvr.getValues()));
            }catch(java.rmi.ConnectException ce){
                ServiceLogger.logError(ce);
                ServerEnv.dealAdminServerCrash();
                return null;
            }catch(java.rmi.ConnectIOException cioe){
                ServiceLogger.logError(cioe);
                ServerEnv.dealAdminServerCrash();
                return null;
            }catch(Exception rrpe){
                ServiceLogger.logError(rrpe);
                throw new RptServerException(rrpe);
            }
        }
        else{
            try{
                return this.versionTable.getRecord(Integer.parseInt(id.trim(), 10));
            }catch(java.rmi.ConnectException ce){
                ServiceLogger.logError(ce);
                ServerEnv.dealAdminServerCrash();
                return null;
            }catch(java.rmi.ConnectIOException cioe){
                ServiceLogger.logError(cioe);
                ServerEnv.dealAdminServerCrash();
                return null;
            }catch(Exception rrpe){
                ServiceLogger.logError(rrpe);
                throw new RptServerException(rrpe);
            }
        }
    }

    /**
     * @param id version id
     */
    public synchronized void removeVersion(String id) throws RptServerException {
        if(controller != null){
            // A null id is ignored in this branch; a non-numeric one throws NumberFormatException
            // unwrapped, since only remote exceptions are caught here.
            if(id != null){
                try{
                    this.controller.removeVersion(Integer.parseInt(id.trim(), 10));
                }catch(java.rmi.ConnectException ce){
                    ServiceLogger.logError(ce);
                    ServerEnv.dealAdminServerCrash();
                }catch(java.rmi.ConnectIOException cioe){
                    ServiceLogger.logError(cioe);
                    ServerEnv.dealAdminServerCrash();
                }catch(java.rmi.RemoteException rrpe){
                    ServiceLogger.logError(rrpe);
                    throw new RptServerException(rrpe);
                }
            }
        }
        else{
            try{
                // Here a null or non-numeric id reaches the Exception handler and is rethrown as
                // RptServerException.
                this.versionTable.delRecord(Integer.parseInt(id.trim(), 10));
            }catch(java.rmi.ConnectException ce){
                ServiceLogger.logError(ce);
                ServerEnv.dealAdminServerCrash();
            }catch(java.rmi.ConnectIOException cioe){
                ServiceLogger.logError(cioe);
                ServerEnv.dealAdminServerCrash();
            }catch(Exception rrpe){
                ServiceLogger.logError(rrpe);
                throw new RptServerException(rrpe);
            }
        }
    }

    public synchronized void commit() throws RptServerException {
        if(controller != null){
            try{
                // After a lost connection the method only logs and calls dealAdminServerCrash, so
                // the caller sees a normal return.
                this.controller.commit();
            }catch(java.rmi.ConnectException ce){
                ServiceLogger.logError(ce);
                ServerEnv.dealAdminServerCrash();
            }catch(java.rmi.ConnectIOException cioe){
                ServiceLogger.logError(cioe);
                ServerEnv.dealAdminServerCrash();
            }catch(java.rmi.RemoteException rrpe){
                ServiceLogger.logError(rrpe);
                throw new RptServerException(rrpe);
            }
        }
        else{
            try{
                this.versionTable.commit();
            }catch(java.rmi.ConnectException ce){
                ServiceLogger.logError(ce);
                ServerEnv.dealAdminServerCrash();
            }catch(java.rmi.ConnectIOException cioe){
                ServiceLogger.logError(cioe);
                ServerEnv.dealAdminServerCrash();
            }catch(Exception rrpe){
                ServiceLogger.logError(rrpe);
                throw new RptServerException(rrpe);
            }
        }
    }

    /*
     * @see toolkit.db.SortCompareInterface#isExchangeSortOrder(java.lang.Object, java.lang.Object)
     */
    public boolean isExchangeSortOrder(Object o1, Object o2) {
        try{
            // True only when o1 is a ResultVersionRecord created after o2: created times of 200 ms
            // and 100 ms give true, equal times give false. A non-record o2 or a null created time
            // throws inside the try and is logged at level 3 with false as the answer.
            if(o1 == null || o2 == null || (!(o1 instanceof ResultVersionRecord)) ||
               !(((ResultVersionRecord)o1).getCreatedTime().after(((ResultVersionRecord)o2).getCreatedTime()))){
                return false;
            }
            return true;
        }catch(Exception e){
            ServiceLogger.logError(e, 3);
            return false;
        }
    }

    /*
     * @see toolkit.db.SortCompareInterface#isLargerOrEqual(java.lang.Object, java.lang.Object)
     */
    public boolean isLargerOrEqual(Object o1, Object o2) {
        // Both range checks answer false for every pair of objects.
        return false;
    }

    /*
     * @see toolkit.db.SortCompareInterface#isLessOrEqual(java.lang.Object, java.lang.Object)
     */
    public boolean isLessOrEqual(Object o1, Object o2) {
        return false;
    }
}
