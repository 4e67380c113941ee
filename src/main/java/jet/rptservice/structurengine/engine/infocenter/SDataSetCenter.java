package jet.rptservice.structurengine.engine.infocenter;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.dataservice.api.ShareInfo;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IBLParameterProvider;
import jet.rptservice.api.IShareInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.listener.DataSetListener;
import jet.rptservice.pub.DataSetFullInfo;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.structurengine.engine.EngineRawQueryBuilder;
import jet.rptservice.structurengine.engine.SReportEngine;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.util.JFieldValueNLSManager;
import jet.util.ScheduleTools;

public class SDataSetCenter implements IDataSetCenter {

    private JetRptDataSet dataSet;
    private DataSetFullInfo dataSetFullInfo;
    private String rptSetInstName;
    private JetUUniverse universe;
    private CatalogKey catKey;
    private EngineEnv engineEnv;
    private ExternalEnv extEnv;
    private JQueryFactory queryFactory;

    private Integer rawDataId;

    //按映射类型(0-4)收集的字段名，见getNamesVector
    private Vector dbFieldNames = new Vector();
    private Vector constFormulaNames = new Vector();
    private Vector globalFormulaNames = new Vector();
    private Vector byRecordFormulaNames = new Vector();
    private Vector parameterNames = new Vector();

    // 数据列所使用的Pass1表达式
    private Vector constantPass1Formulas = new Vector();

    private JRecordSecurityContainer secContainer = new JRecordSecurityContainer(true);

    private SpecialFields specialFields;

    private JRawDataQuery rawDataQuery;

    private DataSetListener dataSetListener;

    private DataSetStatus dataSetStatus = null;

    private HashMap businessLogicTypes;

    /** Hashtable<String(Report name), JavaFormula>*/
    private Hashtable cfFormulaMap;
    private Hashtable cfJavaFormulaMap;

    private Hashtable containerDirectInfoMap;
    private Hashtable dataResourceTypeMap;

    private JDataService dataService;
    private ShareInfo shareInfo = null;

    /** the provider for getting the parameters of the business logic*/
    private final IBLParameterProvider blParamProvider;
    
    public SDataSetCenter(JetRptDataSet dataSet, DataSetFullInfo fullInfo,
                          String rptSetInstName,//report set instance name
                          JetUUniverse universe, CatalogKey catKey, EngineEnv engineEnv,
                          ExternalEnv extEnv,
                          IBLParameterProvider blParamProvider,
                          JQueryFactory queryFactory, JDataService ds) {

        if (JRLog.isTrace(6))
            JRLog.trace(6, "SDataSetCenter()..., "
                        + "dataSet: " + dataSet
                        + " dataSetFullInfo: " + fullInfo
                        + " rptSetInstName: " + rptSetInstName
                        + " unv: " + universe
                        + " catKey: " + catKey
                        + " engineEnv: " + engineEnv
                        + " extEnv: " + extEnv
                        + " blParamProvider: " + blParamProvider
                        + " queryFactory: " + queryFactory
                        + " dataService: " + ds);

        this.dataSet = dataSet;      

        if( fullInfo == null ){
            this.dataSetFullInfo = new DataSetFullInfo( dataSet, universe );
        } else {
            this.dataSetFullInfo = fullInfo;
        }
        
        this.rptSetInstName = rptSetInstName;
        this.universe = universe;
        this.catKey = catKey;
        this.engineEnv = engineEnv;
        this.extEnv = extEnv;
        this.queryFactory = queryFactory;
        
        this.dataService = ds;
        //initialize ShareInfo
        String dataSourceName = getDataSourceName();
        JUnifiedBusinessView unifiedBV = universe.getBV( dataSourceName, dataSet.getBlName());
        String uuid = unifiedBV == null ? null : unifiedBV.getQualifyDisplayName();
        if( uuid != null ){
            IShareInfoProvider shareInfoProvider = engineEnv.getShareInfoProvider();
            if( !shareInfoProvider.forbidShareData( dataSourceName, null, uuid ) ){
                this.shareInfo = new ShareInfo( catKey, engineEnv.getUserName(), shareInfoProvider.getSessionId(), 
                		shareInfoProvider.getReportId(), uuid, dataSourceName, null );
            }
        }
        this.blParamProvider = blParamProvider;
    }

    private Vector getNamesVector(int ejbType) {
        Vector namesVector = null;
        switch (ejbType) {
        case 0:
            namesVector = dbFieldNames;
            break;
        case 1:
            namesVector = parameterNames;
            break;
        case 2:
            namesVector = byRecordFormulaNames;
            break;
        case 3:
            namesVector = constFormulaNames;
            break;
        case 4:
            namesVector = globalFormulaNames;
            break;
        }

        return namesVector;
    }

    public String getDataSetName() {
        return dataSet.getName();
    }

    public JetRptDataSet getDataSet() {
        return dataSet;
    }

    
    public String getRptSetInstName() {
        return rptSetInstName;
    }

    public CubeModel getCubeModel() {
        return null;
    }

    public boolean needRefresh() {
        return false;
    }

    public boolean needRefreshCube() {
        return false;
    }

    public boolean needInitCubeQuery() {
        return false;
    }

    public boolean needInitQuery() {
        return false;
    }

    public int getDataSetType() {
        return dataSetFullInfo.getDataSetType();
    }

    public String getDataSourceName() {
        return dataSet.getDataSourceName();
    }

    public String getQueryName() {
        KeyDataSourceQuery keyQuery = ScheduleTools.getAvailableKeyDataSourceQuery(
                dataSet.getQueryInfo(), universe);
        return keyQuery == null ? null : keyQuery.getQueryName();        
    }

    public JRecordSecurityContainer getSecContainer() {
        return secContainer;
    }

    public String[] getMappingNames(int ejbType) {
        String[] lstNames = dataSetFullInfo.getMappingNames(ejbType);        
        Vector finalMappingNames = new Vector();
        Vector tempVector = getNamesVector(ejbType);
        if( tempVector != null ){
            finalMappingNames.addAll( tempVector );
        }
        if( lstNames != null && lstNames.length > 0 ){
            for( int i = 0; i < lstNames.length; i++ ){
                if( !finalMappingNames.contains( lstNames[i] ) ){
                    finalMappingNames.addElement( lstNames[i] );
                }
            }
        }
        //保存业务逻辑中的参数名称
        if( ejbType == 1 &&
                ReportTools.bindBusinessLogic(dataSet) ){          
            String[] blParamNames = null;
            try{
                blParamNames = blParamProvider.getQueryParamNames(
                        universe,
                        getDataSourceName(),
                        getQueryName(),
                        ReportTools.getBusinessLogicTypeForRawQuery(dataSet),
                        dataSet.getBlName(),
                        engineEnv.getSecurityData(),
                        engineEnv.getUserName());
            }catch(DSException ex){
                if (JRLog.isTrace(4))
                    JRLog.trace(4, ex);
            }
            if ((blParamNames != null) && (0 != blParamNames.length)) {
                addAllUpper(finalMappingNames, Arrays.asList(blParamNames));
            }
        }        
        return (String[])finalMappingNames.toArray(new String[0]);
    }
    
    /**
     * retrieve the names of parameters which used in the dataset(including the
     * business logic).
     *
     * @return the array of parameter names
     */
    public String[] getParamNamesUsedInDataSet()
    {
        String[] result = dataSetFullInfo.getMappingNames(1);

        if (ReportTools.bindBusinessLogic(dataSet))
        {
            String[] blParamNames = null;
            try
            {
                blParamNames = blParamProvider.getQueryParamNames(
                        universe,
                        getDataSourceName(),
                        getQueryName(),
                        ReportTools.getBusinessLogicTypeForRawQuery(dataSet),
                        dataSet.getBlName(),
                        engineEnv.getSecurityData(),
                        engineEnv.getUserName());
            }
            catch (DSException ex)
            {
                if (JRLog.isTrace(4))
                    JRLog.trace(4, ex);
            }
            if ((blParamNames != null) && (0 != blParamNames.length))
            {
                ArrayList temp = new ArrayList();
                if ((result != null) && (0 != result.length))
                    addAllUpper(temp, Arrays.asList(result));
                addAllUpper(temp, Arrays.asList(blParamNames));
                result = (String[]) temp.toArray(new String[0]);
            }
        }
        return result;        
    }

    public JetRptFormula[] getConstantPass1Formulas() {
        return (constantPass1Formulas == null) ? null :
                (JetRptFormula[]) constantPass1Formulas.toArray(new
                JetRptFormula[constantPass1Formulas.size()]);
    }

    public Hashtable getCFFormulas() {
        Hashtable textAll = new Hashtable();

        for (Iterator iter = containerDirectInfoMap.values().iterator(); iter.
                hasNext(); ) {
            Hashtable info = (Hashtable) iter.next();
            textAll.putAll(info);
        }
        return textAll;
    }

    /**
     * Get the fly formulas collected from all reports.
     * @return hashtable of all formulas
     */
    public Hashtable getFlyFormulas() {
        Hashtable allFormulas = new Hashtable();
        for (Iterator iter = dataResourceTypeMap.values().iterator(); iter.
             hasNext(); ) {
            Hashtable formulas = (Hashtable) iter.next();
            allFormulas.putAll(formulas);
        }

        return allFormulas;
    }
    
    public JavaFormula[] getCFJavaFormulas() {
        if (cfFormulaMap == null || cfFormulaMap.isEmpty())
            return null;
        return (JavaFormula[]) cfFormulaMap.values()
                .toArray(new JavaFormula[0]);
    }
    
    public JavaFormula[] getFlyJavaFormulas() {
        if (cfJavaFormulaMap == null || cfJavaFormulaMap.isEmpty())
            return null;
        ArrayList tempList = new ArrayList();
        for (Iterator iter = cfJavaFormulaMap.values()
                .iterator(); iter.hasNext();) {
            List tempStore = (List) iter.next();
            if (tempStore != null && !tempStore.isEmpty())
                tempList.addAll(tempStore);
        }
        if (tempList.isEmpty())
            return null;
        return (JavaFormula[]) tempList.toArray(new JavaFormula[0]);
    }
    
    public synchronized JRawDataQuery getRawDataQuery()
            throws JRScheduleException {

        if (JRLog.isTrace(6))
            JRLog.trace(6,
                        "SDataSetCenter.getRawDataQuery()..., dataSetName: " +
                        getDataSetName());

        if (rawDataQuery == null) {
            rawDataQuery = (new EngineRawQueryBuilder(this,
                    engineEnv, extEnv, universe, catKey, queryFactory,
                    getNlsManager())).
                           buildQuery();
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6,
                        "End of SDataSetCenter.getRawDataQuery(), return: " +
                        rawDataQuery);

        return rawDataQuery;
    }
    private JFieldValueNLSManager getNlsManager() {
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                        "SDataSetCenter.getNLSManager()...");

        JFieldValueNLSManager nlsManager =
                universe.getNLSManager(engineEnv.
                                       getLocale());

        if (JRLog.isTrace(6))
            JRLog.trace(6,
                        "End of SDataSetCenter.getNLSManager()..., return: " +
                        nlsManager);

        return nlsManager;
    }
    public synchronized Integer getRawDataQueryId()
            throws DSException, JRScheduleException, JRStopEngineException {
        if( JRLog.isTrace( 6 ) )
            JRLog.trace( 6, "SDataSetCenter.getRawDataQueryId()..., dataSetName: " + 
                        getDataSetName() );
        
        if (rawDataId == null) {
            JRawDataQuery rawDataQuery = getRawDataQuery();

            if (rawDataQuery != null) {
                //1、设置ShareInfo
                if( shareInfo != null ){
                    rawDataQuery.setShareInfo( shareInfo );
                }
                
                //2、发送数据服务
                try {
                    dataService.sendQuery(rawDataQuery);
                } catch (DSException ex) {
                    if( JRLog.isTrace( 5 ) )
                        JRLog.trace( 5, ex );
                    throw ex;
                }
                int id = rawDataQuery.getRawDataId();

                rawDataId = new Integer(id);
            }
        }
        
        if( JRLog.isTrace( 6 ) )
            JRLog.trace( 6, "End of SDataSetCenter.getRawDataQueryId(), return: " + rawDataId );             
        
        return rawDataId;
    }
    public ShareInfo getShareInfo() {
        return shareInfo;
    }
    public void refreshRecSecurity(JetUUniverse unv, boolean ignoreSec) {
        if( JRLog.isTrace( 6 ) ){
            JRLog.trace( 6, "SDataSetCenter.refreshRecSecurity()..., unv: " + unv +
                        " ignoreSecurity: " + ignoreSec );
        }

        if (ignoreSec) {
            secContainer = new JRecordSecurityContainer(true);
        } else {
            try {
                secContainer = new JRecordSecurityContainer(unv, dataSet, engineEnv);
            } catch (ParseException ex) {                
                if( JRLog.isTrace( 4 ) )
                    JRLog.trace( 4, ex );
                secContainer = new JRecordSecurityContainer();
            }
        }
        Tools.logTrace( 6, "End of SDataSetCenter.refreshRecSecurity()." );
    }

   
  
    public void refresh( SReportEngine picEngine ) throws JRTemplateParseException{
        ReportDirectInfo rptDirectInfo = picEngine.getRptSetEngine().getRptSetCenter().
                getRptSetDirectInfo().getReportDirectInfo( picEngine.getReportName() );
        String[] containerNames = rptDirectInfo.getAllDataContainerName();
        if (containerNames != null && containerNames.length > 0 ) {
            String currentRefName = getDataSetName();
            int types[] = {0, 1, 2, 3, 4};
            String refDataSetName = null;
            Vector tempMappingNames = null;
            SReportCenter reportCenter = picEngine.getReportCenter();
            for(int j=0;j<containerNames.length;j++){
                refDataSetName = rptDirectInfo.getContainerDirectInfo( containerNames[j] ).getDataSetName();
                if( refDataSetName == null ){
                    refDataSetName = "virtual\u0007dataset\u0007name";
                }
                if( currentRefName.equals( refDataSetName ) ){
                    for( int i = 0; i < types.length; i++ ){
                        tempMappingNames = reportCenter.getMappingNames( containerNames[j], types[i] );
                        if( tempMappingNames != null && !tempMappingNames.isEmpty() ){
                            addAllUpper( getNamesVector( types[i] ), tempMappingNames );
                        }
                    }
                    
                    int formulaTypes[] = {2, 3};
                    Vector constantPass1Formulas = null;
                    for( int i = 0; i < formulaTypes.length; i++ ){
                        constantPass1Formulas = reportCenter.getFormulas(containerNames[j], formulaTypes[i]);
                        Tools.merge( this.constantPass1Formulas, constantPass1Formulas );
                    }
                }
            }
        }
        
        SReportCenter reportCenter = picEngine.getReportCenter();
        String report_name = reportCenter.getRptName();
        if (dataSet.getDataResourceType() == 2) {
            dataSet.getBlName();
            JavaFormula cfFormula = picEngine.getViewEngine(picEngine.getViewNames()[0])
                    .getCFJavaFormula(getDataSourceName());
            if (cfFormulaMap == null)
                cfFormulaMap = new Hashtable();
            if (cfFormula != null)
                cfFormulaMap.put(report_name, cfFormula);
            else
                cfFormulaMap.remove(report_name);
        }
        if (containerDirectInfoMap == null)
            containerDirectInfoMap = new Hashtable();
        Hashtable textFMap = reportCenter.getCFFormulas(getDataSetName());
        if (textFMap != null && !textFMap.isEmpty())
            containerDirectInfoMap.put(report_name, textFMap);
        else
            containerDirectInfoMap.remove(report_name);

        if (dataResourceTypeMap == null)
            dataResourceTypeMap = new Hashtable();
        dataSet.getDataResourceType();
        List<JavaFormula> flyJavaFormulas = picEngine.getViewEngine(picEngine.getViewNames()[0])
                .getFlyJavaFormulas(dataSet);
        if (cfJavaFormulaMap == null)
            cfJavaFormulaMap = new Hashtable();
        if (flyJavaFormulas != null)
            cfJavaFormulaMap.put(report_name, flyJavaFormulas);
        else
            cfJavaFormulaMap.remove(report_name);
        Hashtable fmap = reportCenter.getFlyFormulas(getDataSetName());
        if (fmap != null && !fmap.isEmpty())
            dataResourceTypeMap.put(report_name, fmap);
        else
            dataResourceTypeMap.remove(report_name);
    }

    public void closeQuery(boolean refreshData) throws DSException {
        if (rawDataId != null) {
            dataService.closeQuery(rawDataId.intValue(), refreshData);
            rawDataId = null;
        }

        if( rawDataQuery != null ){
            rawDataQuery.destroy();
            rawDataQuery = null;
        }
    }

    public JavaFormula getJavaFormula() {
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                        "before load java formula, universe: " +
                        universe.hashCode());

        try {
            return ReportTools.loadJavaFormula(dataSet.getDataSourceName(),
                    universe);
        } catch (JRScheduleException ex) {
            if (JRLog.isError(2))
                JRLog.error(2, ex);
        }

        return null;
    }
    private void addAllUpper( List collector, List willAddElements ) {
        if( willAddElements != null && !willAddElements.isEmpty() ){
            for( int i = 0; i < willAddElements.size(); i++ ){
                String lstName = ((String)willAddElements.get(i)).toUpperCase();
                if( !collector.contains( lstName ) ){
                    collector.add( lstName );
                }
            }
        }        
    }

    public void clear(){
        if( dbFieldNames != null ){
            dbFieldNames.clear();
        }
        if( parameterNames != null ){
            parameterNames.clear();
        }
        if( byRecordFormulaNames != null ){
            byRecordFormulaNames.clear();
        }
        if( constFormulaNames != null ){
            constFormulaNames.clear();
        }
        if( globalFormulaNames != null ){
            globalFormulaNames.clear();
        }
    }
    
    public void clearMem(){
        try{
            closeQuery(true);
        }catch(DSException e){
            if (JRLog.isTrace(5))
                JRLog.trace(5, e);
        }
        dataSet = null;
        dataSetFullInfo = null;
        universe = null;
        catKey = null;
        engineEnv = null;
        queryFactory = null;
        rawDataId = null;
        rawDataQuery = null;
        clear();
        dbFieldNames = null;
        parameterNames = null;
        byRecordFormulaNames = null;
        constFormulaNames = null;
        globalFormulaNames = null;
        if( constantPass1Formulas != null ){
            constantPass1Formulas.clear();
            constantPass1Formulas = null;
        }
        secContainer = null;
        specialFields = null;
        dataSetListener = null;
        dataSetStatus = null;
        if( businessLogicTypes != null ){
            businessLogicTypes.clear();
            businessLogicTypes = null;
        }
        if( containerDirectInfoMap != null ){
            containerDirectInfoMap.clear();
            containerDirectInfoMap = null;
        }
        if( dataResourceTypeMap != null ){
            dataResourceTypeMap.clear();
            dataResourceTypeMap = null;
        }
        dataService = null;
        shareInfo = null;
        
    }
    /**
     * the class used to hold the status of the data set
     */
    private class DataSetStatus
    {
        private boolean isSameNames(String[] originNames, String[] compareNames)
        {
            if (originNames.length != compareNames.length)
                return false;
            if (0 == originNames.length)
                return true;
            return Arrays.asList(originNames).equals(Arrays.asList(
                    compareNames));
        }
    }
}
