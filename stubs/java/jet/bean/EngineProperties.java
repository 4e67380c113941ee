/*
 * Stand-in for the report engine's class jet.bean.EngineProperties, which is not in this tree.
 * Plain: it keeps what it is given (three names, the JDBC driver configuration, whether swap files
 * are compressed, the resource store) and hands it back; only the members the tree calls.
 */
package jet.bean;

public class EngineProperties {
    private final String[] names;
    private final Object driversConfig;
    private final boolean compress;
    private Object resourceStore;

    public EngineProperties(String name1, String name2, String name3, Object driversConfig, boolean compress) {
        this.names = new String[] { name1, name2, name3 };
        this.driversConfig = driversConfig;
        this.compress = compress;
    }

    public String[] getNames() {
        return names;
    }

    public Object getDriversConfig() {
        return driversConfig;
    }

    public boolean isCompress() {
        return compress;
    }

    public void setResourceStore(Object resourceStore) {
        this.resourceStore = resourceStore;
    }

    public Object getResourceStore() {
        return resourceStore;
    }
}
