/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.ConditionalFormatInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class ConditionalFormatInfo {

    public java.awt.Color getBgColor() {
        return kept("BgColor") instanceof java.awt.Color ? (java.awt.Color) kept("BgColor") : null;
    }

    public java.awt.Color getFontColor() {
        return kept("FontColor") instanceof java.awt.Color ? (java.awt.Color) kept("FontColor") : null;
    }

    public String getFontFace() {
        return kept("FontFace") == null ? null : String.valueOf(kept("FontFace"));
    }

    public java.lang.Object getFontSize() {
        return kept("FontSize");
    }

    public java.lang.Object getIExpression() {
        return kept("IExpression");
    }

    public int getTopBorder() {
        return kept("TopBorder") instanceof Number ? ((Number) kept("TopBorder")).intValue() : 0;
    }

    public boolean isBold() {
        return Boolean.TRUE.equals(kept("Bold"));
    }

    public boolean isItalic() {
        return Boolean.TRUE.equals(kept("Italic"));
    }

    public boolean isUnderline() {
        return Boolean.TRUE.equals(kept("Underline"));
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
