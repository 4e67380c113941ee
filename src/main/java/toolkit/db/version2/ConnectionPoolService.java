/*
 * Gathers connection details from every JDBC pool registered with the pool service reached through
 * ConnectionsBroker, and lets callers close one connection. getConnectionInfos walks the pool
 * table twice, first to size a combined array and then to copy each pool's entries into it in
 * turn.
 */
package toolkit.db.version2;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.util.DSLog;

import toolkit.db.gui.ConnectionsBroker;

public class ConnectionPoolService {

    private Hashtable getPools(){
        return ConnectionsBroker.getPoolService().getJdbcDataSource().getPools();
    }
    
    /**
     * Returns the table's keys as pool names, in the order of the Hashtable's enumeration.
     */
    private Vector getPoolNames(Hashtable pools) {
        Vector pNames = new Vector();

        Enumeration en = pools.keys();
        while (en.hasMoreElements()) {
            pNames.addElement((String) en.nextElement());
        }
        return pNames;
    }
      
    private ConnectionInfo[] getPoolConnectionInfos(String poolName){
        ConnectionInfo[] borrowed;
        String pName = poolName.toLowerCase();
        
        JdbcPool pool = (JdbcPool)getPools().get(pName);            
            
        borrowed = pool.getConnectionInfos();                       
        return borrowed;        
    }
    
    public ConnectionInfo[] getConnectionInfos() {
        int profilesCount = 0;
        ConnectionInfo[] connections = null;
        Vector poolNames = getPoolNames(getPools());
        
        if(poolNames == null) {
            return null;
        }
        
        ConnectionInfo[] poolConnections = null;
        String poolName = null;
        
        int idx = 0;
        for(idx = 0; idx < poolNames.size(); idx++) {
            poolName = (String)poolNames.elementAt(idx);
            // Each pool is fetched by its name in lower case, and its infos are requested anew on
            // the second pass.
            poolConnections = ((JdbcPool)getPools().get(poolName.toLowerCase())).getConnectionInfos();
            profilesCount += poolConnections.length;
        }
        // Example: pools with 2 and 3 entries give an array of 5, with the second pool's entries
        // landing at offsets 2 to 4.
        connections = new ConnectionInfo[profilesCount];
        
        int offset = 0;
        for(idx = 0; idx < poolNames.size(); idx++) {
            poolName = (String)poolNames.elementAt(idx);
            poolConnections = ((JdbcPool)getPools().get(poolName.toLowerCase())).getConnectionInfos();
            System.arraycopy(poolConnections, 0, connections, offset, poolConnections.length);
            offset += poolConnections.length;
        }
        return connections;        
    }       
    
    /**
     * The connection is identified to the pool service by info.hashCode(); any failure is logged
     * at debug level and not passed to the caller.
     */
    public void disconnect(ConnectionInfo info){
        try{           
            ConnectionsBroker.getPoolService().disconnect(info.hashCode());           
        }catch (SQLException ex){
            DSLog.getDSLog(this.getClass().getName()).debug(ex.getMessage());
        }catch(Exception e){
            DSLog.getDSLog(this.getClass().getName()).debug(e.getMessage());            
        }
    }
           
}
