/*
 * Stand-in for the report engine's class jet.dataservice.api.DataServiceConfig, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.api;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.resstore.ResourceStore;

public class DataServiceConfig {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public DataServiceConfig() {
    }

    public DataServiceConfig(JdbcDriversConfig a0, String a1, Object a2, ResourceStore a3) {
        this.args = new Object[] {a0, a1, a2, a3};
    }
}
