/*
 * Stand-in for the report engine's class jet.rptservice.pub.DataContainerRunInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.pub;

public class DataContainerRunInfo {

    public DataContainerRunInfo() {
    }

    public DataContainerRunInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        keep("InstName", a0);
        keep("arg1", a1);
        keep("arg2", a2);
    }

    public void addAdditionalColNameInfos(java.lang.Object a0) {
        keptList("AdditionalColNameInfos").add(a0);
    }

    public void addConstFormula(java.lang.Object a0) {
        if (!(kept("ConstFormulas") instanceof java.util.Vector)) {
            keep("ConstFormulas", new java.util.Vector());
        }
        ((java.util.Vector) kept("ConstFormulas")).add(a0);
    }

    public void addFlyFormula(java.lang.Object a0, java.lang.Object a1) {
        keep("FlyFormula." + a0, a1);
    }

    public void addGlobalFormula(java.lang.Object a0) {
        if (!(kept("GlobalFormulas") instanceof java.util.Vector)) {
            keep("GlobalFormulas", new java.util.Vector());
        }
        ((java.util.Vector) kept("GlobalFormulas")).add(a0);
    }

    public void addPass1Formula(java.lang.Object a0) {
        keptList("Pass1Formula").add(a0);
    }

    public boolean canGetQuery() {
        return Boolean.TRUE.equals(kept("CanGetQuery"));
    }

    public java.util.Vector getAdditionalalColNameInfos() {
        return kept("AdditionalalColNameInfos") instanceof java.util.Vector ? (java.util.Vector) kept("AdditionalalColNameInfos") : null;
    }

    public java.lang.Object getAggDescs() {
        return kept("AggDescs");
    }

    public jet.util.HashVector getAllAdditionalFmls() {
        return kept("AllAdditionalFmls") instanceof jet.util.HashVector ? (jet.util.HashVector) kept("AllAdditionalFmls") : null;
    }

    public java.lang.Object getAllDataContainerInstNames() {
        return kept("AllDataContainerInstNames");
    }

    public java.util.Vector getAllDbFields() {
        return kept("AllDbFields") instanceof java.util.Vector ? (java.util.Vector) kept("AllDbFields") : null;
    }

    public String getBLName() {
        return kept("BLName") == null ? null : String.valueOf(kept("BLName"));
    }

    public java.util.Vector getByRecordFormulas(java.lang.Object a0) {
        return kept("ByRecordFormulas." + a0) instanceof java.util.Vector ? (java.util.Vector) kept("ByRecordFormulas." + a0) : null;
    }

    public java.util.Hashtable getCFFormulas() {
        return kept("CFFormulas") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("CFFormulas") : null;
    }

    public java.util.Vector getConstFormulas() {
        return kept("ConstFormulas") instanceof java.util.Vector ? (java.util.Vector) kept("ConstFormulas") : null;
    }

    public java.util.List getDataContainerJavaFormulaClass() {
        return kept("DataContainerJavaFormulaClass") instanceof java.util.List ? (java.util.List) kept("DataContainerJavaFormulaClass") : null;
    }

    public int getDataSetType() {
        return kept("DataSetType") instanceof Number ? ((Number) kept("DataSetType")).intValue() : 0;
    }

    public String getDataSourceName() {
        return kept("DataSourceName") == null ? null : String.valueOf(kept("DataSourceName"));
    }

    public java.util.HashSet getDenyList() {
        return kept("DenyList") instanceof java.util.HashSet ? (java.util.HashSet) kept("DenyList") : null;
    }

    public java.util.Hashtable getFlyFormulas() {
        return kept("FlyFormulas") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("FlyFormulas") : null;
    }

    public jet.formula.FormulaQueue getFormulaQueue() {
        return kept("FormulaQueue") instanceof jet.formula.FormulaQueue ? (jet.formula.FormulaQueue) kept("FormulaQueue") : null;
    }

    public jet.util.HashVector getFrmlsBuff() {
        return kept("FrmlsBuff") instanceof jet.util.HashVector ? (jet.util.HashVector) kept("FrmlsBuff") : null;
    }

    public java.util.Vector getGlobalFormulas() {
        return kept("GlobalFormulas") instanceof java.util.Vector ? (java.util.Vector) kept("GlobalFormulas") : null;
    }

    public jet.rptservice.util.GroupStructionInfo getGroupInfo() {
        return kept("GroupInfo") instanceof jet.rptservice.util.GroupStructionInfo ? (jet.rptservice.util.GroupStructionInfo) kept("GroupInfo") : null;
    }

    public jet.dataengine.groupengine.GroupModel getGroupModel() {
        return kept("GroupModel") instanceof jet.dataengine.groupengine.GroupModel ? (jet.dataengine.groupengine.GroupModel) kept("GroupModel") : null;
    }

    public jet.dataengine.groupengine.LeafGroupList getGroupable() {
        return kept("Groupable") instanceof jet.dataengine.groupengine.LeafGroupList ? (jet.dataengine.groupengine.LeafGroupList) kept("Groupable") : null;
    }

    public java.util.Hashtable getGroupables() {
        return kept("Groupables") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("Groupables") : null;
    }

    public java.util.Hashtable getHtDynamicSummary_runtime() {
        return kept("HtDynamicSummary_runtime") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("HtDynamicSummary_runtime") : null;
    }

    public java.util.Vector getInheritColDescs() {
        return kept("InheritColDescs") instanceof java.util.Vector ? (java.util.Vector) kept("InheritColDescs") : null;
    }

    public java.lang.Object getInheritGroupIdx() {
        return kept("InheritGroupIdx");
    }

    public String getInstName() {
        return kept("InstName") == null ? null : String.valueOf(kept("InstName"));
    }

    public jet.formula.JavaFormulaContainer getJavaFormula() {
        return kept("JavaFormula") instanceof jet.formula.JavaFormulaContainer ? (jet.formula.JavaFormulaContainer) kept("JavaFormula") : null;
    }

    public java.util.Vector getMappingNamesForCanPushAgg() {
        return kept("MappingNamesForCanPushAgg") instanceof java.util.Vector ? (java.util.Vector) kept("MappingNamesForCanPushAgg") : null;
    }

    public java.util.Vector getParameterNames() {
        return kept("ParameterNames") instanceof java.util.Vector ? (java.util.Vector) kept("ParameterNames") : null;
    }

    public String getQueryName() {
        return kept("QueryName") == null ? null : String.valueOf(kept("QueryName"));
    }

    public java.util.Hashtable getRefDynamicSummaryFormula_runtime() {
        return kept("RefDynamicSummaryFormula_runtime") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("RefDynamicSummaryFormula_runtime") : null;
    }

    public jet.rptengine.RptFormulaContainer getRptFormulaContainer_runtime() {
        return kept("RptFormulaContainer_runtime") instanceof jet.rptengine.RptFormulaContainer ? (jet.rptengine.RptFormulaContainer) kept("RptFormulaContainer_runtime") : null;
    }

    public java.util.Vector getRuntimeColsNamesBeforeFilter_Runtime() {
        return kept("RuntimeColsNamesBeforeFilter_Runtime") instanceof java.util.Vector ? (java.util.Vector) kept("RuntimeColsNamesBeforeFilter_Runtime") : null;
    }

    public java.util.Vector getRuntimeColsNamesBeforeFilter_parse() {
        return kept("RuntimeColsNamesBeforeFilter_parse") instanceof java.util.Vector ? (java.util.Vector) kept("RuntimeColsNamesBeforeFilter_parse") : null;
    }

    public int getSopeType() {
        return kept("SopeType") instanceof Number ? ((Number) kept("SopeType")).intValue() : 0;
    }

    public java.util.Vector getSpecFormulas() {
        return kept("SpecFormulas") instanceof java.util.Vector ? (java.util.Vector) kept("SpecFormulas") : null;
    }

    public java.util.Vector getSpecFormulasGName() {
        return kept("SpecFormulasGName") instanceof java.util.Vector ? (java.util.Vector) kept("SpecFormulasGName") : null;
    }

    public java.util.Hashtable getUsedColDescs() {
        return kept("UsedColDescs") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("UsedColDescs") : null;
    }

    public jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel getVCTInfo() {
        return kept("VCTInfo") instanceof jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel ? (jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel) kept("VCTInfo") : null;
    }

    public java.util.Vector getVUTF8Col() {
        return kept("VUTF8Col") instanceof java.util.Vector ? (java.util.Vector) kept("VUTF8Col") : null;
    }

    public void setAggDescs(java.lang.Object a0) {
        keep("AggDescs", a0);
    }

    public void setAllRefDymSumFormulaRuntimeColumnNames_runtime(java.lang.Object a0) {
        keep("AllRefDymSumFormulaRuntimeColumnNames_runtime", a0);
    }

    public void setBranchNames(java.lang.Object a0) {
        keep("BranchNames", a0);
    }

    public void setChartSummaryInfo(java.lang.Object a0) {
        keep("ChartSummaryInfo", a0);
    }

    public void setCrosstabInfo(java.lang.Object a0) {
        keep("CrosstabInfo", a0);
    }

    public void setDenyList(java.lang.Object a0) {
        keep("DenyList", a0);
    }

    public void setFldSummaryInfo(java.lang.Object a0) {
        keep("FldSummaryInfo", a0);
    }

    public void setFmlToBranch(java.lang.Object a0) {
        keep("FmlToBranch", a0);
    }

    public void setFormulaQueue(java.lang.Object a0) {
        keep("FormulaQueue", a0);
    }

    public void setFrmlsBuff(java.lang.Object a0) {
        keep("FrmlsBuff", a0);
    }

    public void setGetQuery(java.lang.Object a0) {
        keep("CanGetQuery", a0);
    }

    public void setGroupInfo(java.lang.Object a0) {
        keep("GroupInfo", a0);
    }

    public void setGroupModel(java.lang.Object a0) {
        keep("GroupModel", a0);
    }

    public void setGroupable(java.lang.Object a0) {
        keep("Groupable", a0);
    }

    public void setGroupables(java.lang.Object a0) {
        keep("Groupables", a0);
    }

    public void setHtDynamicSummary_runtime(java.lang.Object a0) {
        keep("HtDynamicSummary_runtime", a0);
    }

    public void setInheritGroupIdx(java.lang.Object a0) {
        keep("InheritGroupIdx", a0);
    }

    public void setJavaFormula(java.lang.Object a0) {
        keep("JavaFormula", a0);
    }

    public void setMappingNameCollection_Additional(java.lang.Object a0) {
        keep("MappingNameCollection_Additional", a0);
    }

    public void setNameToParallelNames(java.lang.Object a0) {
        keep("NameToParallelNames", a0);
    }

    public void setRLSContainer(java.lang.Object a0) {
        keep("RLSContainer", a0);
    }

    public void setRecordModelInfo(java.lang.Object a0) {
        keep("RecordModelInfo", a0);
    }

    public void setRefDynamicSummaryFormula_runtime(java.lang.Object a0) {
        keep("RefDynamicSummaryFormula_runtime", a0);
    }

    public void setRptFormulaContainer_runtime(java.lang.Object a0) {
        keep("RptFormulaContainer_runtime", a0);
    }

    public void setRuntimeColsNamesBeforeFilter_Runtime(java.lang.Object a0) {
        keep("RuntimeColsNamesBeforeFilter_Runtime", a0);
    }

    public void setRuntimeColsNamesBeforeFilter_parse(java.lang.Object a0) {
        keep("RuntimeColsNamesBeforeFilter_parse", a0);
    }

    public void setVCTInfo(java.lang.Object a0) {
        keep("VCTInfo", a0);
    }

    public void setVUTF8Col(java.lang.Object a0) {
        keep("VUTF8Col", a0);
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
