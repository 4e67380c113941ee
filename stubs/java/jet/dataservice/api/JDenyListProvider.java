/*
 * Stand-in for the report engine's class jet.dataservice.api.JDenyListProvider, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.api;

import java.util.Set;
import jet.universe.businesslogic.MemberSecurityEntry;

public class JDenyListProvider {
    public Set getDenyList(Object a0, String a1, String a2, MemberSecurityEntry a3) { return null; }
}
