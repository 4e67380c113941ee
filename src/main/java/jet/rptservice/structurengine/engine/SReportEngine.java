package jet.rptservice.structurengine.engine;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.report.JetRptFilterControl;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.structurengine.engine.infocenter.SReportCenter;
import jet.rptservice.structurengine.engine.infocenter.SReportSetCenter;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;

/**
 * Engine for one report of a report set; its view engines are kept by view name, and the current
 * view is fixed when the engine is built.
 */
public class SReportEngine
{	
    private String reportName = null;
    
    private String viewName = null;
	
	JetRptReport report = null;
	
	private SRptSetEngine rptSetEngine;

    private SReportCenter reportCenter = null;

    /**
     * Map<viewName, viewEngine>
     */
	private Hashtable viewEngineMap = new Hashtable();
	
	/**
	 * Constructor.
	 */
	SReportEngine(SRptSetEngine rptSetEngine, String reportName) throws JRTemplateParseException
	{
		this.rptSetEngine = rptSetEngine;
        this.reportName = reportName;    
        JetRptReportSet rptSet = rptSetEngine.getReportSet();
        // Fails with a NullPointerException if the set has no report of this name.
        report = rptSet.getReport(reportName);

        viewName = report.getCurViewName();
        SReportSetCenter rptSetCenter = rptSetEngine.getRptSetCenter();
        ReportDirectInfo rptDirectInfo = rptSetCenter.getRptSetDirectInfo().getReportDirectInfo(reportName);
        ReportFullInfo rptFullInfo = rptSetCenter.getRptSetFullInfo().getReportFullInfo(reportName);
        // The report center is built from the report itself, while the view engine below gets the
        // view of the current view name.
        this.reportCenter = new SReportCenter(rptSetEngine.getReportSet().getReport(reportName), this, rptDirectInfo, rptFullInfo);

        JetRptReport report = rptSet.getReportView(reportName, viewName);
        JetUUniverse universe = rptSetEngine.getUniverse();
        JDataService dataService = rptSetEngine.getDataService();
        EngineEnv engineEnv = rptSetEngine.getEngineEnv();
        SReportViewEngine viewEngine = new SReportViewEngine(report, universe, rptDirectInfo, rptFullInfo, dataService, engineEnv, this);
        // Only the current view is registered, so every delegating method here uses that one view
        // engine.
        viewEngineMap.put(viewName, viewEngine);
	}

	/**
	 * Get viewEngine which viewName is parameter viewName.
	 * @return SReportViewEngine object.
	 */
	public SReportViewEngine getViewEngine(String viewName)
	{
        // Returns null after clearMem, which sets the map to null once it has held a view engine.
        return (viewEngineMap == null) ?
                null : ((SReportViewEngine)viewEngineMap.get(viewName));
	}

	/**
	 * Get viewEngine which viewName is this.viewName.
	 * @return SReportViewEngine object.
	 */
	SReportViewEngine getViewEngine()
	{
		return getViewEngine(viewName);
	}

	/**
	 * Get all viewEngines.
	 * @return SReportViewEngine object array.
	 */
	SReportViewEngine[] getAllViewEngines()
	{
		return (viewEngineMap == null) ? 
				null : 
				((SReportViewEngine[]) viewEngineMap.values()
						.toArray(new SReportViewEngine[0]));
	}
	
	/**
	 * Prepare start before starting engine.
	 * @param isReSort force re sort data when there is no writer added. 
	 * @throws JRScheduleException 
     * @throws JRStopEngineException 
	 */
	void prepareStart(boolean isReSort) throws JRScheduleException, JRStopEngineException
	{
		SReportViewEngine viewEngine = getViewEngine(viewName);
		viewEngine.prepareStart(isReSort);
	}

    public String getReportName()
    {
        return reportName;
    }

    public JetRptReport getReport()
    {
        return report;
    }
    
    public String[] getViewNames()
    {
        
        return (viewEngineMap == null) ? 
		null : (String[]) viewEngineMap.keySet().toArray(new String[viewEngineMap.size()]);
    }

	public SReportCenter getReportCenter()
	{
        return reportCenter;
	}

	public SRptSetEngine getRptSetEngine()
	{
		return rptSetEngine;
	}
	
	/**
	 * Get the data given data container instence name and id.
	 * @param instName data container instence name.
	 * @param info AdapterInfo object.
	 * @return DataFragment object.
	 * @throws JRScheduleException 
     * @throws JRStopEngineException 
	 */
	DataFragment getData(String instName, AdapterInfo info) throws JRScheduleException, JRStopEngineException
	{
		SReportViewEngine viewEngine = getViewEngine(viewName);
		return (viewEngine == null) ? null : viewEngine.getData(instName, info);
	}

    List getDataContainerDataInfo(String instName) throws DSException
    {
		if(JRLog.isTrace(6))
            JRLog.trace(6, "SReportEngine.getDataContainerDataInfo()..., dcName: " + instName);
        List ret = null;
        SReportViewEngine viewEngine = getViewEngine(viewName);
        if (viewEngine == null)
            Tools.logTrace(6, "viewEngine is null.");
        else
            ret = viewEngine.getDataContainerDataInfo(instName);
		if(JRLog.isTrace(6))
            JRLog.trace(6, "End of SReportEngine.getDataContainerDataInfo()..., return: " + ret);
        return ret;
    }
	
	/**
	 * Get the value list for formula given data container instance name and id.
	 * @param instName data container instance name.
	 * @param id formula id.
	 * @param info AdapterInfo object.
	 * @return DataFragment object.
	 * @throws JRScheduleException 
     * @throws JRStopEngineException 
	 */
	DataFragment getValueList(String instName, int id, AdapterInfo info) throws JRScheduleException, JRStopEngineException
	{
		SReportViewEngine viewEngine = getViewEngine(viewName);
		return (viewEngine == null) ? null : viewEngine.getValueList(instName, id, info);
	}

	/**
	 * Regist for value list of filter control.
	 * @param fcInstName flite control instance name.
	 * @param backField back field.
	 * @param includeNull whether null values are included.
	 * @param id value list id.
	 * @return int the return of filter control.
	 * @throws DSException 
	 * @throws JRStopEngineException 
	 * @throws JRScheduleException 
	 * @throws ConditionException 
	 */
	int registFilterControlValueList(String fcInstName, String backField, boolean includeNull, int id)
			throws DSException, JRStopEngineException, JRScheduleException, ConditionException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"SReportEngine.registFilterControlValueList()..., filterControlName: " + fcInstName
							+ " colName: " + backField + " includeNull: " + includeNull);
		// A null view engine here leads to a NullPointerException after the filter control lookup;
		// getData and getValueList check for null instead.
		SReportViewEngine viewEngine = getViewEngine(viewName);
		JetRptFilterControl filterControl = (JetRptFilterControl) (Object) getReport().nameToObject(fcInstName);
		if (filterControl == null)
		{
			Tools.logTrace(6,
					"End of SReportEngine.registFilterControlValueList(), no filter control.");
			// An unknown control name fails with error 250003 before the view engine is asked.
			throw new JRSInvalidParameterException(250003,
					new String[] { fcInstName }, null);
		}

		int ret = viewEngine.registForFCValueList(filterControl, backField, includeNull, id);
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of SReportEngine.registFilterControlValueList(), return: " + ret);
		return ret;
	}

	/**
	 * Get value list of filter control.
	 * @param registerId dertermined value list id.
	 * @param info AdapterInfo object.
	 * @return DataFragment object.
	 * @throws DSException 
	 * @throws JRStopEngineException 
	 * @throws JRScheduleException
	 * @throws ConditionException 
	 */
	DataFragment getValueList(int registerId, AdapterInfo info) throws DSException, JRStopEngineException, JRScheduleException, ConditionException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, "SReportEngine.getValueList()..., valueListId: "
					+ registerId + " info: " + info);
		SReportViewEngine viewEngine = getViewEngine(viewName);
		DataFragment ret = viewEngine.getFCValueList(registerId, info);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of SReportEngine.getValueList(), return: " + ret);
		return ret;
	}
	
	/**
	 * Unregist for value list of filter control.
	 * @throws DSException 
	 * @throws JRStopEngineException 
	 * @throws JRScheduleException
	 * @throws ConditionException 
	 */
	void unregistFilterControlValueList(int registerId) throws DSException, JRStopEngineException, JRScheduleException, ConditionException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, "SReportEngine.unregistFilterControlValueList()..., valueListId: "
					+ registerId);
		SReportViewEngine viewEngine = getViewEngine(viewName);
		viewEngine.unregistForFCValueList(registerId);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of SReportEngine.unregistFilterControlValueList().");
	}
	
	/**
	 * Close uncache query data information given data container name.
	 * @param instName data container instance name.
	 */
	void closeData(String instName)
	{
		SReportViewEngine viewEngine = getViewEngine(viewName);
		try
		{
			// Closes this container's queries with mode 1; failures are only traced at level 5, so
			// closeData never throws a JRScheduleException.
			viewEngine.closeQuerysForSelf(instName, SReportViewEngine.CLOSE_QUERY_LEVEL_COMPONENT);
		}
		catch(JRScheduleException jse)
		{		
			if (JRLog.isTrace(5))
				JRLog.trace(5, jse);
		}
	}
	
	/**
	 * Clear data cache id of all viewengines.
	 */
	void clearMem()
	{
		SReportViewEngine[] viewEngines = getAllViewEngines();
		// The map is cleared and set to null only when it holds view engines; after that, the
		// getters return null.
		if (viewEngines != null && viewEngines.length > 0)
		{
			for (int i = 0; i < viewEngines.length; i++)
				viewEngines[i].clearMem();
			viewEngineMap.clear();
			viewEngineMap = null;
		}
		// Always called, even when there were no view engines to clear.
		reportCenter.clearMem();
	}
	
	IDataResultInfo getDataResultInfo(String dcName) throws JRScheduleException, JRStopEngineException
	{
		SReportViewEngine viewEngine = getViewEngine(viewName);
		return (viewEngine == null) ? null : viewEngine.getDataResultInfo(dcName);
	}
}
