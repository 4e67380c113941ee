/*
 * Adapts the shared conditional-control expansion logic to a single report view engine. It
 * supplies the data service, query factory, catalog key, universe, report view and runtime
 * parameters from that engine. When a conditional control has mapped field names, it also builds
 * an engine-bound raw data query creator for that control's query. Share information is produced
 * only for building blocks whose type code is 2, and only when the engine environment has a share
 * info provider.
 */
package jet.rptservice.structurengine.engine;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.Hashtable;
import java.util.Map;

import jet.controls.QueryInfoImpl;
import jet.dataengine.api.expression.ConditionException;
import jet.dataservice.api.ShareInfo;
import jet.formula.ParamDesc;
import jet.ireport.conditional.ConditionalControlObject;
import jet.reportset.JetRptReport;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IShareInfoProvider;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.AbstractConditionCtrlExpander;
import jet.universe.JetUUniverse;

public class SEngineConditionCtrlExpander extends AbstractConditionCtrlExpander
{
    private SReportViewEngine reportViewEngine;
    
    public SEngineConditionCtrlExpander(SReportViewEngine reportViewEngine)
    {
        // All three values come from the report set engine that owns this view engine. The fourth
        // argument is passed as null.
        super(reportViewEngine.getRptSetEngine().getDataService(), 
                reportViewEngine.getRptSetEngine().getDataService().getQueryFactory(),
                reportViewEngine.getRptSetEngine().getCatalogKey(), null); 
        this.reportViewEngine = reportViewEngine;
    }
    
    protected RawDataQueryCreator getRawDataQueryCreator(String key) throws ConditionException, JRScheduleException 
    {
        // The creator is built only when the control has at least one mapping name. A null or
        // empty mapping yields null, and callers must handle that.
        ConditionalControlObject ccObject = getConditionalControlObject(getReport(), key);
        Hashtable nameMaps = getMappingNames(ccObject);
        SEngineRawDataQueryCreator rawDataQueryCreator = null;
        if (nameMaps != null && !nameMaps.isEmpty())
        {
            // The query info is assembled from the control's data source, query name, building
            // block name and type, with an empty string as the first argument.
            QueryInfoImpl queryInfo = new QueryInfoImpl("", getDataSourceName(ccObject), 
                    getQueryName(ccObject), getBLName(ccObject), getBLType(ccObject));
            // The mapped names are taken from the Hashtable's values. Their order follows the
            // Hashtable's iteration, not the order in which they were added.
            rawDataQueryCreator = new SEngineRawDataQueryCreator(reportViewEngine, queryInfo, (String[])nameMaps.values().toArray(new String[0]));
        }
        return rawDataQueryCreator;
    }

    protected JetUUniverse getUniverse()
    {
        return reportViewEngine.getRptSetEngine().getUniverse();
    }

    protected JetRptReport getReport()
    {
        return reportViewEngine.getReportViewCenter().getOriReportView();
    }

    protected ParamDesc[] getParamDescs()
    {
        // Parameter descriptors come from the engine environment's parameter buffer. A null or
        // empty buffer yields null rather than an empty array.
        Map paramBuf = reportViewEngine.getRptSetEngine().getEngineEnv().getParamBuf();
        if (paramBuf != null && !paramBuf.isEmpty())
            return (ParamDesc[])paramBuf.values().toArray(new ParamDesc[0]);
        else
            return null;
    }
    
    /**
     * Get share data.
     * @return <code>ShareInfo</code> object. Null if no such object.
     */
    protected ShareInfo getShareInfo(ConditionalControlObject ccObject)
    {
        ShareInfo shareInfo = null;
    
        //Only the shared building block is effective.
        if (getBLType(ccObject) == 2)
        {
            String dataSourceName = getDataSourceName(ccObject);
            String queryName = getQueryName(ccObject);
            String bbName = getBLName(ccObject);
            SRptSetEngine rptSetEngine = reportViewEngine.getRptSetEngine();
            EngineEnv engineEnv = rptSetEngine.getEngineEnv();
            IShareInfoProvider shareInfoProv = engineEnv.getShareInfoProvider();
            // Without a share info provider there is no session or report id to build from, so
            // null is returned even for type 2.
            if (shareInfoProv != null)
            {
    			CatalogKey catKey = rptSetEngine.getCatalogKey();
    			String userName = engineEnv.getUserName();
    			String sessionId = shareInfoProv.getSessionId();
    			String reportId = shareInfoProv.getReportId();
                shareInfo = new ShareInfo(catKey, userName, sessionId, reportId, bbName, dataSourceName, queryName);
            }
        }
        return shareInfo;
    }
}
