/*
 * Stand-in for the report engine's class jet.bean.HtmlParameter, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.bean;

public class HtmlParameter {

    public boolean IsExportToMultiFiles() {
        return Boolean.TRUE.equals(kept("ExportToMultiFiles"));
    }

    public int getBrowserType() {
        return kept("BrowserType") instanceof Number ? ((Number) kept("BrowserType")).intValue() : 0;
    }

    public int getOverflowType() {
        return kept("OverflowType") instanceof Number ? ((Number) kept("OverflowType")).intValue() : 0;
    }

    public java.lang.Object getResolution() {
        return kept("Resolution");
    }

    public boolean hasHyperlink() {
        return Boolean.TRUE.equals(kept("Hyperlink"));
    }

    public boolean hasPageNumber() {
        return Boolean.TRUE.equals(kept("PageNumber"));
    }

    public boolean isAbsoluteFontSize() {
        return Boolean.TRUE.equals(kept("AbsoluteFontSize"));
    }

    public boolean isDhtml() {
        return Boolean.TRUE.equals(kept("Dhtml"));
    }

    public boolean isEmbededCSS() {
        return Boolean.TRUE.equals(kept("EmbededCSS"));
    }

    public boolean isExportAppletChart() {
        return Boolean.TRUE.equals(kept("ExportAppletChart"));
    }

    public boolean isIncludeDrillDownFile() {
        return Boolean.TRUE.equals(kept("IncludeDrillDownFile"));
    }

    public boolean isNoMargin() {
        return Boolean.TRUE.equals(kept("NoMargin"));
    }

    public boolean isSect508Html() {
        return Boolean.TRUE.equals(kept("Sect508Html"));
    }

    public boolean isTableFormatHtml() {
        return Boolean.TRUE.equals(kept("TableFormatHtml"));
    }

    public boolean isUseHtmlTable() {
        return Boolean.TRUE.equals(kept("UseHtmlTable"));
    }

    public boolean isUseScope() {
        return Boolean.TRUE.equals(kept("UseScope"));
    }

    public void setBrowserType(java.lang.Object a0) {
        keep("BrowserType", a0);
    }

    public void setDhtml(java.lang.Object a0) {
        keep("Dhtml", a0);
    }

    public void setEmbededCSS(java.lang.Object a0) {
        keep("EmbededCSS", a0);
    }

    public void setExportImageType(java.lang.Object a0) {
        keep("ExportImageType", a0);
    }

    public void setExportPageNumberList(java.lang.Object a0) {
        keep("ExportPageNumberList", a0);
    }

    public void setExportPageNumberRange(java.lang.Object a0) {
        keep("ExportPageNumberRange", a0);
    }

    public void setHasHyperlink(java.lang.Object a0) {
        keep("Hyperlink", a0);
    }

    public void setHasPageNumber(java.lang.Object a0) {
        keep("PageNumber", a0);
    }

    public void setIsAbsoluteFontSize(java.lang.Object a0) {
        keep("AbsoluteFontSize", a0);
    }

    public void setIsExportAppletChart(java.lang.Object a0) {
        keep("ExportAppletChart", a0);
    }

    public void setIsExportToMultiFiles(java.lang.Object a0) {
        keep("ExportToMultiFiles", a0);
    }

    public void setIsIncludeDrillDownFile(java.lang.Object a0) {
        keep("IncludeDrillDownFile", a0);
    }

    public void setIsNoMargin(java.lang.Object a0) {
        keep("NoMargin", a0);
    }

    public void setIsSect508Html(java.lang.Object a0) {
        keep("Sect508Html", a0);
    }

    public void setIsTableFormatHtml(java.lang.Object a0) {
        keep("TableFormatHtml", a0);
    }

    public void setLastPageURL(java.lang.Object a0) {
        keep("LastPageURL", a0);
    }

    public void setNLSProperties(java.lang.Object a0) {
        keep("NLSProperties", a0);
    }

    public void setOverflowType(java.lang.Object a0) {
        keep("OverflowType", a0);
    }

    public void setResolution(java.lang.Object a0) {
        keep("Resolution", a0);
    }

    public void setTitle(java.lang.Object a0) {
        keep("Title", a0);
    }

    public void setUrl(java.lang.Object a0) {
        keep("Url", a0);
    }

    public void setUseExtenalCSSValue(java.lang.Object a0) {
        keep("UseExtenalCSSValue", a0);
    }

    public void setUseHtmlTable(java.lang.Object a0) {
        keep("UseHtmlTable", a0);
    }

    public void setUseScope(java.lang.Object a0) {
        keep("UseScope", a0);
    }

    public void setisPlsExporter(java.lang.Object a0) {
        keep("PlsExporter", a0);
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
