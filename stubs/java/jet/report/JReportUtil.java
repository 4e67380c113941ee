/*
 * Stand-in for the report engine's class jet.report.JReportUtil, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JReportUtil {
    public static final int IRT_FONT = 1;
    public static final int IRT_GMAPGEO = 2;
    public static final int IRT_STYLEGROUP = 3;

    /** The files of catalog file a0, by name in its folder: the stand-in catalog is its one file. */
    public static java.util.Vector getCatalogRelatvieFiles(java.lang.Object a0) {
        java.util.Vector files = new java.util.Vector();
        files.add(new java.io.File(String.valueOf(a0)).getName());
        return files;
    }

    public static java.util.Vector getHdsFiles(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public static java.util.Vector[] getInternalResource(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    /** {supports national language, is a live report}: the engine that reads these from a report file is not here, so neither is set. */
    public static java.lang.Object[] getReportLogicProperties(java.lang.Object a0) {
        return new Object[] {Boolean.FALSE, Boolean.FALSE};
    }

    public static java.util.Vector[] getReportResource(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public static java.util.Vector[] getReportResource(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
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
