/*
 * Stand-in for the report engine's class jet.dataservice.api.ShareInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

public class ShareInfo {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public ShareInfo() {
    }

    public ShareInfo(CatalogKey a0, String a1, String a2, String a3, String a4, String a5, Object a6) {
        this.args = new Object[] {a0, a1, a2, a3, a4, a5, a6};
    }

    public ShareInfo(CatalogKey a0, String a1, String a2, String a3, String a4, String a5, String a6) {
        this.args = new Object[] {a0, a1, a2, a3, a4, a5, a6};
    }
}
