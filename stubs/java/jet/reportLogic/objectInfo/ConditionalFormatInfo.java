/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.ConditionalFormatInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class ConditionalFormatInfo {

    public ConditionalFormatInfo() {
    }

    public ConditionalFormatInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6, java.lang.Object a7, java.lang.Object a8, java.lang.Object a9, java.lang.Object a10, java.lang.Object a11) {
        keep("IExpression", a0);
        keep("arg1", a1);
        keep("arg2", a2);
        keep("arg3", a3);
        keep("arg4", a4);
        keep("FontFace", a5);
        keep("FontSize", a6);
        keep("Bold", a7);
        keep("Italic", a8);
        keep("Underline", a9);
        keep("FontColor", a10);
        keep("BgColor", a11);
    }

    public java.awt.Color getBgColor() {
        return kept("BgColor") instanceof java.awt.Color ? (java.awt.Color) kept("BgColor") : null;
    }

    public java.awt.Color getFontColor() {
        return kept("FontColor") instanceof java.awt.Color ? (java.awt.Color) kept("FontColor") : null;
    }

    public String getFontFace() {
        return kept("FontFace") == null ? null : String.valueOf(kept("FontFace"));
    }

    public Integer getFontSize() {
        return kept("FontSize") instanceof Integer ? (Integer) kept("FontSize") : null;
    }

    public jet.dataengine.api.expression.IExpression getIExpression() {
        return kept("IExpression") instanceof jet.dataengine.api.expression.IExpression ? (jet.dataengine.api.expression.IExpression) kept("IExpression") : null;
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
