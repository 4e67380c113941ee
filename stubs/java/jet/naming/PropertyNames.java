/*
 * Stand-in for the report engine's class jet.naming.PropertyNames, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.naming;

public class PropertyNames {
    public static java.lang.Object AnchorDispValue;
    public static java.lang.Object Background;
    public static java.awt.Color BorderColor;
    public static java.lang.Object ExportToCSV;
    public static java.lang.Object ExportToXLS;
    public static String Format;
    public static String HorizontalAlignment;
    public static java.lang.Object Invisible;
    public static java.lang.Object RecordLocation;
    public static java.lang.Object SelectStartPosition;
    public static java.lang.Object SuppressEmpty;
    public static java.lang.Object Suppressed;
    public static java.lang.Object SuppressedIfNoRecords;
    public static java.lang.Object TOCAnchor;
    public static String VerticalAlignment;
    public static float Width;

    public static String getDefinitionName(java.lang.Object a0) {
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
