/*
 * Picks the display-name map for dynamic business-view elements that applies to one user in one
 * catalog. The tenant id comes from the user's principal name, and the manager supplies that
 * tenant's records. filterByCatalog keeps the records for the requested catalog, and the rest are
 * sorted into tables by principal type. Lookup goes in a fixed order: the user's own record, then
 * the first matching parent group, then the first matching parent role, then any record of another
 * type; otherwise null.
 */
package jet.server.jrc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.cs.CSUtil;
import jet.server.api.admin.DynamicBVElementDisplayNameRecord;
import jet.server.intf.jrs.DynamicBVElementDisplayNameService;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.admin.JRDynamicBVElementDisplayNameManager;

public class JRDynamicBVElementDisplayNameService implements DynamicBVElementDisplayNameService {
    private JRDynamicBVElementDisplayNameManager manager;
    private SecurityService securityService;

    public JRDynamicBVElementDisplayNameService(JRDynamicBVElementDisplayNameManager mgr, SecurityService security) {
        manager = mgr;
        securityService = security;
    }

    /**
     * Returns a new list and leaves the input untouched; each record's catalog must be non-null,
     * since equals is called on it.
     */
    private List filterByCatalog(List records, String catalog){
        List res = new ArrayList();

        for(Iterator it = records.iterator(); it.hasNext(); ){
            DynamicBVElementDisplayNameRecord record = (DynamicBVElementDisplayNameRecord)it.next();
            if(record.getCatalog().equals(catalog)){
                res.add(record);
            }
        }
        return res;
    }

    public Map getDynamicBVElementDisplayName(String user,
                                                     String catalog){

        // A null catalog ends the lookup at once, which also keeps filterByCatalog from comparing
        // against null.
        if(catalog == null){
            return null;
        }

        String tenantId;
        String[] userNameTenant = CSUtil.parsePrincipalDisplayName(user);
        // Element 0 of the parsed principal name is used as the tenant id.
        tenantId = userNameTenant[0];

        List r = manager.getDynamicBVElementDisplayNames(tenantId, user);

        if(r != null){
            r = filterByCatalog(r, catalog);
            // index records by principal name, one table per principal type:
            // USER, ROLE, GROUP, any other type
            HashMap[] h = new HashMap[4];
            for (Iterator it = r.iterator(); it.hasNext();) {
                DynamicBVElementDisplayNameRecord record = (DynamicBVElementDisplayNameRecord) it.next();
                int index;
                switch(record.getPrincipalType()) {
                    case USER:
                        index = 0;
                        break;
                    case ROLE:
                        index = 1;
                        break;
                    case GROUP:
                        index = 2;
                        break;
                    default:
                        index = 3;
                        break;
                }
                if (h[index] == null)
                    h[index] = new HashMap();
                // Two records for the same principal and type collapse to one: the later one in
                // list order replaces the earlier.
                h[index].put(record.getPrincipal(), record);
            }
            if (h[0]!= null && h[0].containsKey(user)) {
                return ((DynamicBVElementDisplayNameRecord)h[0].get(user)).getDisplayNameMap();
            }
            if (h[2]!= null) {
                // Parent groups are fetched only when some group record exists, and the security
                // service's group order decides which match wins; e.g. groups [a, b] with records
                // for both returns a's map.
                List groups = securityService.getAllParentGroupsNameByUser(user);
                for (Iterator it = groups.iterator(); it.hasNext();) {
                    String gName = (String) it.next();
                    if (h[2].containsKey(gName)) {
                        return ((DynamicBVElementDisplayNameRecord)h[2].get(gName)).getDisplayNameMap();
                    }
                }
            }
            if (h[1]!= null) {
                List roles = securityService.getAllParentRolesNameByUser(user);
                for (Iterator it = roles.iterator(); it.hasNext();) {
                    String rName = (String) it.next();
                    if (h[1].containsKey(rName)) {
                        return ((DynamicBVElementDisplayNameRecord)h[1].get(rName)).getDisplayNameMap();
                    }
                }
            }
            // Records of any other type are not matched against the user; the first value in this
            // table's iteration order is returned.
            if (h[3]!= null) {
                DynamicBVElementDisplayNameRecord[] bd =
                        (DynamicBVElementDisplayNameRecord[]) h[3].values().
                            toArray(new DynamicBVElementDisplayNameRecord[] { });
                return bd[0].getDisplayNameMap();
            }
        }
        return null;
    }
}
