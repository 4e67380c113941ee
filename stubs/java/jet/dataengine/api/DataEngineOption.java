/*
 * Stand-in for the report engine's class jet.dataengine.api.DataEngineOption, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api;

import com.mirevo.common.api.JdbcDriversConfig;

public class DataEngineOption {
    private boolean cacheZip;
    private JdbcDriversConfig jdbcDriversConfig;
    private boolean singleThread;

    public String getjdbcDriversConfig() { return null; }
    public boolean isCacheZip() { return cacheZip; }
    public boolean isSingleThread() { return singleThread; }
    public void setCacheZip(boolean a0) { this.cacheZip = a0; }
    public void setJdbcDriversConfig(JdbcDriversConfig a0) { this.jdbcDriversConfig = a0; }
    public void setSingleThread(boolean a0) { this.singleThread = a0; }
}
