/*
 * Stand-in for the report engine's class jet.rptengine.util.EngineTools, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptengine.util;

public class EngineTools {

    public static java.util.Vector buildColNameDataResourceTypeInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public static java.util.Hashtable converInstanceNameToRptObject(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public static jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel createCubeViewModel(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public static java.util.Vector createHeaderInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {
        return null;
    }

    public static java.lang.Object createVCTEdgeInfo(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public static java.util.Vector getAllGroupModel(java.lang.Object a0) {
        return null;
    }

    public static jet.rptservice.util.MappingNameCollection getAllMappingNamesCollectInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        return null;
    }

    public static java.util.HashSet getDenyList(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public static java.util.Vector getDirectMappingnames(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {
        return null;
    }

    public static String getGroupInfoKey(java.lang.Object a0) {
        return null;
    }

    public static java.util.Hashtable getHtDcToOnScreenFilters(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public java.lang.Object getModifyDate() {
        return kept("ModifyDate");
    }

    public static String getQueryName(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public static java.util.List getResourceListFromIExpression(java.lang.Object a0) {
        return null;
    }

    public static jet.connect.DbColDesc getSQLType(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public static java.util.List getSubColNameInSubLinks(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public static String getTemplateUIInfo(java.lang.Object a0) {
        return null;
    }

    public static String getTemplateUIInfo(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public static boolean isRunningTotal(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) {
        return false;
    }

    public static java.lang.Object printContainerInfor(java.lang.Object a0) {
        return null;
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
