/*
 * Stand-in for the report engine's class jet.dataservice.api.DataServiceConfig, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.api;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.resstore.ResourceStore;
import jet.cs.jacl.SecurityData;

public class DataServiceConfig {
    private JdbcDriversConfig jdbcDriversConfig;
    private String tempPath;
    private Object informationBusManager;
    private ResourceStore resourceStore;

    private Object crdManager;
    private boolean cacheZip;
    private SecurityData securityData;
    private boolean singleThread;
    private int sortMem;
    private int threadPriority;
    private int timeOut;

    public DataServiceConfig() {
    }

    public DataServiceConfig(JdbcDriversConfig jdbcDriversConfig, String tempPath, Object informationBusManager,
            ResourceStore resourceStore) {
        this.jdbcDriversConfig = jdbcDriversConfig;
        this.tempPath = tempPath;
        this.informationBusManager = informationBusManager;
        this.resourceStore = resourceStore;
    }

    public Object getInformationBusManager() { return informationBusManager; }
    public String getTempPath() { return tempPath; }
    public void setCRDManager(Object a0) { this.crdManager = a0; }
    public void setCacheZip(boolean a0) { this.cacheZip = a0; }
    public void setSecurityData(SecurityData a0) { this.securityData = a0; }
    public void setSingleThread(boolean a0) { this.singleThread = a0; }
    public void setSortMem(int a0) { this.sortMem = a0; }
    public void setThreadPriority(int a0) { this.threadPriority = a0; }
    public void setTimeOut(int a0) { this.timeOut = a0; }
}
