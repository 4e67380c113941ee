/*
 * Stand-in for the report engine's class jet.dataservice.api.JDenyListProvider, which is not in this tree.
 * Plain: it keeps the security data, data service and realm it is made for. It reads no column rules
 * from them, so the deny list of every data set is empty.
 */
package jet.dataservice.api;

import java.util.HashSet;
import java.util.Set;
import jet.cs.jacl.SecurityData;
import jet.universe.businesslogic.MemberSecurityEntry;

public class JDenyListProvider {
    private final SecurityData securityData;
    private final JDataService dataService;
    private final String realm;

    public JDenyListProvider(SecurityData securityData, JDataService dataService, String realm) {
        this.securityData = securityData;
        this.dataService = dataService;
        this.realm = realm;
    }

    public Set getDenyList(Object catalogKey, String dataSource, String queryName, MemberSecurityEntry entry) {
        return new HashSet();
    }
}
