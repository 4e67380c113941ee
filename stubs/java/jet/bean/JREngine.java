/*
 * Stand-in for the report engine's class jet.bean.JREngine, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.bean;

public class JREngine {
    public static final int BIG5 = 2;
    public static final int GB = 1;

    public JREngine() {
    }


    public JREngine(java.lang.Object a0) {
        keep("arg0", a0);
    }


    public JREngine(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("arg2", a2);
        keep("arg3", a3);
    }

    public void addEngineListener(java.lang.Object a0) {
        keptList("EngineListener").add(a0);
    }

    public boolean canSaveRSD() {
        return false;
    }

    public void exit() {
    }

    public boolean exportHtmlBodyToStream(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return false;
    }

    public boolean exportToDhtml(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6, java.lang.Object a7, java.lang.Object a8, java.lang.Object a9, java.lang.Object a10, java.lang.Object a11, java.lang.Object a12, java.lang.Object a13) {
        return false;
    }

    public java.lang.Object exportToHtml(java.lang.Object a0) {
        return null;
    }

    public java.lang.Object exportToHtml(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6, java.lang.Object a7, java.lang.Object a8, java.lang.Object a9, java.lang.Object a10, java.lang.Object a11, java.lang.Object a12, java.lang.Object a13, java.lang.Object a14) {
        return null;
    }

    public java.lang.Object exportToHtml(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public boolean exportToPDF(java.lang.Object a0, java.lang.Object a1) {
        return false;
    }

    public java.lang.Object exportToPS(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.lang.Object exportToPS(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public boolean exportToPdf(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6, java.lang.Object a7, java.lang.Object a8) {
        return false;
    }

    public boolean exportToRst(java.lang.Object a0, java.lang.Object a1) {
        return false;
    }

    public java.lang.Object exportToRtf(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.lang.Object exportToRtf(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public java.lang.Object exportToText(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6, java.lang.Object a7, java.lang.Object a8, java.lang.Object a9, java.lang.Object a10, java.lang.Object a11) {
        return null;
    }

    public java.lang.Object exportToText(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.lang.Object exportToXML(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.lang.Object exportToXML(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public boolean exportToXls(java.lang.Object a0, java.lang.Object a1) {
        return false;
    }

    public java.lang.Object getAllDataSource(java.lang.Object a0) {
        return kept("AllDataSource." + a0);
    }

    public java.util.List getAllHtmlFile() {
        return kept("AllHtmlFile") instanceof java.util.List ? (java.util.List) kept("AllHtmlFile") : null;
    }

    public static java.lang.Object getAllMediaTray(java.lang.Object a0) {
        return null;
    }

    public java.util.List getAllPdfFile() {
        return kept("AllPdfFile") instanceof java.util.List ? (java.util.List) kept("AllPdfFile") : null;
    }

    public static java.util.Vector getAllPrinters(java.lang.Object a0) {
        return null;
    }

    public java.util.List getAllRtfFile() {
        return kept("AllRtfFile") instanceof java.util.List ? (java.util.List) kept("AllRtfFile") : null;
    }

    public java.util.List getAllXMLFile() {
        return kept("AllXMLFile") instanceof java.util.List ? (java.util.List) kept("AllXMLFile") : null;
    }

    public java.lang.Object getAvailableLocales(java.lang.Object a0) {
        return kept("AvailableLocales." + a0);
    }

    public java.lang.Object getAvlGroupFields() {
        return kept("AvlGroupFields");
    }

    public boolean getBooleanReturnValue(java.lang.Object a0) {
        return Boolean.TRUE.equals(kept("BooleanReturnValue." + a0));
    }

    public java.lang.Object getCatalog() {
        return kept("Catalog");
    }

    public java.lang.Object getCommunicator(java.lang.Object a0) {
        return kept("Communicator." + a0);
    }

    public java.lang.Object getCommunicator(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public jet.server.intf.engine.ConnectionInfoProvider getConnectionInfoProvider() {
        return kept("ConnectionInfoProvider") instanceof jet.server.intf.engine.ConnectionInfoProvider ? (jet.server.intf.engine.ConnectionInfoProvider) kept("ConnectionInfoProvider") : null;
    }

    public String getCurrStlGrpName() {
        return kept("CurrStlGrpName") == null ? null : String.valueOf(kept("CurrStlGrpName"));
    }

    public jet.bean.ReportInfo getCurrentReport() {
        return kept("CurrentReport") instanceof jet.bean.ReportInfo ? (jet.bean.ReportInfo) kept("CurrentReport") : null;
    }

    public java.lang.Object getEngineTools() {
        return kept("EngineTools");
    }

    public int getID() {
        return kept("ID") instanceof Number ? ((Number) kept("ID")).intValue() : 0;
    }

    public java.lang.Object getNLSApplyParamInfo() {
        return kept("NLSApplyParamInfo");
    }

    public java.lang.Object getPageACL() {
        return kept("PageACL");
    }

    public java.lang.Object getPageNumbers() {
        return kept("PageNumbers");
    }

    public int[] getPages() {
        return kept("Pages") instanceof int[] ? (int[]) kept("Pages") : null;
    }

    public java.lang.Object getParameterEnvAdapter() {
        return kept("ParameterEnvAdapter");
    }

    public java.lang.Object getParameterEnvAdapter(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public jet.rptservice.api.RawDataQueryCreator getRawDataQueryCreator(java.lang.Object a0) {
        return kept("RawDataQueryCreator." + a0) instanceof jet.rptservice.api.RawDataQueryCreator ? (jet.rptservice.api.RawDataQueryCreator) kept("RawDataQueryCreator." + a0) : null;
    }

    public String getReason() {
        return kept("Reason") == null ? null : String.valueOf(kept("Reason"));
    }

    public java.lang.Object getReportParamNames(java.lang.Object a0) {
        return kept("ReportParamNames." + a0);
    }

    public java.lang.Object getReportSet() {
        return kept("ReportSet");
    }

    public jet.bean.ReportSetEngineAPI getReportSetEngineAPI() {
        return kept("ReportSetEngineAPI") instanceof jet.bean.ReportSetEngineAPI ? (jet.bean.ReportSetEngineAPI) kept("ReportSetEngineAPI") : null;
    }

    public java.util.Vector getReportsOfReportSet() {
        return kept("ReportsOfReportSet") instanceof java.util.Vector ? (java.util.Vector) kept("ReportsOfReportSet") : null;
    }

    public java.lang.Object getRuntimeInfo(java.lang.Object a0) {
        return kept("RuntimeInfo." + a0);
    }

    public String getSID() {
        return kept("SID") == null ? null : String.valueOf(kept("SID"));
    }

    public java.lang.Object getSingleThread() {
        return kept("SingleThread");
    }

    public java.util.List getSortParameter() {
        return kept("SortParameter") instanceof java.util.List ? (java.util.List) kept("SortParameter") : null;
    }

    public String getStatus() {
        return kept("Status") == null ? null : String.valueOf(kept("Status"));
    }

    public java.lang.Object getStyleGroupNames() {
        return kept("StyleGroupNames");
    }

    public Throwable getThrowable() {
        return kept("Throwable") instanceof Throwable ? (Throwable) kept("Throwable") : null;
    }

    public int getTotalPageNumber() {
        return kept("TotalPageNumber") instanceof Number ? ((Number) kept("TotalPageNumber")).intValue() : 0;
    }

    public boolean hasPageSecurity() {
        return false;
    }

    public void initBurstingReportSetEngine(java.lang.Object a0) {
    }

    public boolean loadReport() {
        return false;
    }

    public void removeEngineListener(java.lang.Object a0) {
    }

    public java.lang.Object runReport(java.lang.Object a0) {
        return null;
    }

    public void setAllowFFP(java.lang.Object a0) {
        keep("AllowFFP", a0);
    }

    public void setAuthencatorMessage(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
    }

    public void setCatName(java.lang.Object a0) {
        keep("CatName", a0);
    }

    public void setClientName(java.lang.Object a0) {
        keep("ClientName", a0);
    }

    public void setConnection(java.lang.Object a0) {
        keep("Connection", a0);
    }

    public void setConnection(java.lang.Object a0, java.lang.Object a1) {
    }

    public void setConnection(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
    }

    public void setConnection(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
    }

    public void setConnection(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) {
    }

    public void setConnectionInfoProvider(java.lang.Object a0) {
        keep("ConnectionInfoProvider", a0);
    }

    public void setConvertEncoding(java.lang.Object a0, java.lang.Object a1) {
    }

    public void setDHTML(java.lang.Object a0) {
        keep("DHTML", a0);
    }

    public void setEncoding(java.lang.Object a0) {
        keep("Encoding", a0);
    }

    public void setEngineStableSecurityData(java.lang.Object a0) {
        keep("EngineStableSecurityData", a0);
    }

    public void setIsLinkReport(java.lang.Object a0, java.lang.Object a1) {
    }

    public void setIsPipe(java.lang.Object a0) {
        keep("IsPipe", a0);
    }

    public void setJNDIConnection(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
    }

    public void setJNDIConnection(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
    }

    public void setLocale(java.lang.Object a0) {
        keep("Locale", a0);
    }

    public static void setLogInfo(java.lang.Object a0, java.lang.Object a1) {
    }

    public void setNamedWherePortion(java.lang.Object a0) {
        keep("NamedWherePortion", a0);
    }

    public void setPageNumbers(java.lang.Object a0) {
        keep("PageNumbers", a0);
    }

    public void setParamDescs(java.lang.Object a0) {
        keep("ParamDescs", a0);
    }

    public void setParamFile(java.lang.Object a0) {
        keep("ParamFile", a0);
    }

    public void setParamValues(java.lang.Object a0) {
        keep("ParamValues", a0);
    }

    public void setPriority(java.lang.Object a0) {
        keep("Priority", a0);
    }

    public void setReportHome(java.lang.Object a0) {
        keep("ReportHome", a0);
    }

    public void setReportName(java.lang.Object a0) {
        keep("ReportName", a0);
    }

    public void setReportSetAttributes(java.lang.Object a0) {
        keep("ReportSetAttributes", a0);
    }

    public void setSecurityContext(java.lang.Object a0) {
        keep("SecurityContext", a0);
    }

    public static void setSecurityData(java.lang.Object a0) {
    }

    public void setSecurityProvider(java.lang.Object a0) {
        keep("SecurityProvider", a0);
    }

    public void setServerInfo(java.lang.Object a0) {
        keep("ServerInfo", a0);
    }

    public void setSingleThread(java.lang.Object a0) {
        keep("SingleThread", a0);
    }

    public void setStyleGroup(java.lang.Object a0) {
        keep("StyleGroup", a0);
    }

    public void setThrowException(java.lang.Object a0) {
        keep("ThrowException", a0);
    }

    public void setUnvAttributes(java.lang.Object a0) {
        keep("UnvAttributes", a0);
    }

    public void setUserName(java.lang.Object a0) {
        keep("UserName", a0);
    }

    public void setWherePortion(java.lang.Object a0) {
        keep("WherePortion", a0);
    }

    public void stopReport() {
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
