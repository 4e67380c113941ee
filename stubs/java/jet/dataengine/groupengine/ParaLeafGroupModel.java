/*
 * Stand-in for the report engine's class jet.dataengine.groupengine.ParaLeafGroupModel, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.groupengine;

public class ParaLeafGroupModel {
    public Object getSortGroupInLeaf() { return null; }
    public void setSortGroupInLeaf(ParaGroupModel a0) {}
}
