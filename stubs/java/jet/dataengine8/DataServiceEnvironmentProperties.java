/*
 * Stand-in for the report engine's class jet.dataengine8.DataServiceEnvironmentProperties, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine8;

public class DataServiceEnvironmentProperties {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public DataServiceEnvironmentProperties() {
    }

    public DataServiceEnvironmentProperties(String a0) {
        this.args = new Object[] {a0};
    }
}
