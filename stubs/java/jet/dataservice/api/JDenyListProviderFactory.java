/*
 * Stand-in for the report engine's class jet.dataservice.api.JDenyListProviderFactory, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.api;

import jet.cs.jacl.SecurityData;

public class JDenyListProviderFactory {
    public static JDenyListProvider createJDenyListProvider(SecurityData a0, JDataService a1, String a2) { return null; }
}
