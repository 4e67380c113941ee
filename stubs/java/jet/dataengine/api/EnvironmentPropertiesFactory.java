/*
 * Stand-in for the report engine's class jet.dataengine.api.EnvironmentPropertiesFactory, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api;

import jet.dataengine8.DataServiceEnvironmentProperties;

public class EnvironmentPropertiesFactory {
    public static Object setEnviromentPropertiesClass(DataServiceEnvironmentProperties a0) { return null; }
}
