/*
 * Stand-in for the report engine's class jet.rptservice.engine.infocenter.DataContainerNode, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.engine.infocenter;

public class DataContainerNode {

    public jet.rptservice.engine.infocenter.DataContainerNode findNodeByName(java.lang.Object a0) {
        return null;
    }

    public java.util.Vector getAllMergedSubDcInstNames() {
        return kept("AllMergedSubDcInstNames") instanceof java.util.Vector ? (java.util.Vector) kept("AllMergedSubDcInstNames") : null;
    }

    public jet.rptservice.engine.infocenter.DataContainerNode[] getChildren() {
        return kept("Children") instanceof jet.rptservice.engine.infocenter.DataContainerNode[] ? (jet.rptservice.engine.infocenter.DataContainerNode[]) kept("Children") : null;
    }

    public String getContainerName() {
        return kept("ContainerName") == null ? null : String.valueOf(kept("ContainerName"));
    }

    public java.lang.Object getDescendant(java.lang.Object a0) {
        return kept("Descendant." + a0);
    }

    protected final java.util.Map<String, Object> keptValues = new java.util.HashMap<String, Object>();

    protected void keep(String key, Object value) {
        keptValues.put(key, value);
    }

    protected Object kept(String key) {
        return keptValues.get(key);
    }

    @SuppressWarnings("unchecked")
    protected java.util.List<Object> keptList(String key) {
        if (!(keptValues.get(key) instanceof java.util.List)) {
            keptValues.put(key, new java.util.ArrayList<Object>());
        }
        return (java.util.List<Object>) keptValues.get(key);
    }
}
