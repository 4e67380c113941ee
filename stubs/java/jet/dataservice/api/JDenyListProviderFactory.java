/*
 * Stand-in for the report engine's class jet.dataservice.api.JDenyListProviderFactory, which is not in this tree.
 * Plain: it makes a JDenyListProvider of what it is given.
 */
package jet.dataservice.api;

import jet.cs.jacl.SecurityData;

public class JDenyListProviderFactory {
    public static JDenyListProvider createJDenyListProvider(SecurityData securityData, JDataService dataService, String realm) {
        return new JDenyListProvider(securityData, dataService, realm);
    }
}
