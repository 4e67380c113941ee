/*
 * Stand-in for the report engine's class jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.HashSet;

public class CubeViewModel {
    private HashSet accessDenyList;

    public void setAccessDenyList(HashSet a0) { this.accessDenyList = a0; }
}
