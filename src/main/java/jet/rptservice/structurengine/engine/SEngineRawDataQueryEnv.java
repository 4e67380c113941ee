/*
 * Provides the raw-data query environment for one report view engine. It assembles a combined Java
 * formula from the data source's own formula, the engine's CF formula and, for data resource type
 * 2, a fly formula. It then fills that formula with locale, security context, report and user
 * names, timestamps, time zone, information bus, data mapping and NLS settings. It also turns the
 * engine's parameters into a ParameterValueList and supplies special fields stamped with the
 * current time. getJavaFormula calls prepareJavaFormula after all parts are added, so the settings
 * reach the finished container.
 */
package jet.rptservice.structurengine.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.exception.InvalidParameterException;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.RawDataQueryEnv;
import jet.rptservice.util.ReportTools;
import jet.util.ScheduleTools;

public class SEngineRawDataQueryEnv extends RawDataQueryEnv
{
	/** RawDataQuery is for this report view engine. */
    private SReportViewEngine reportViewEngine;
    
    /**
     * Constructor.
     * @param reportViewEngine ReportViewEngine.
     * @param queryInfo QueryInfo object.
     */
    public SEngineRawDataQueryEnv(SReportViewEngine reportViewEngine, QueryInfo queryInfo)
    {
        super(reportViewEngine.getRptSetEngine().getUniverse(), queryInfo);
        this.reportViewEngine = reportViewEngine;
    }

    /**
     * Prepare the java formula.
     * @param jf JavaFormula object.
     */
    public void prepareJavaFormula(JavaFormula jf)
    {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "SEngineRawDataQueryEnv.prepareJavaFormula()..., jf: " + jf);
        SRptSetEngine rptSetEngine = reportViewEngine.getRptSetEngine();
        EngineEnv engineEnv = rptSetEngine.getEngineEnv();
        
        //Fall back to the default locale when no locale is set.
        Locale curLocale = engineEnv.getLocale();
        if (curLocale == null)
            curLocale = Locale.getDefault();
        // Only the language code of the locale is passed to the formula. Country and variant are
        // dropped.
        jf.LOCAL_LANGUAGE(curLocale.getLanguage());
        
        // The engine's security context is copied into a new DbSecurityContext, and that copy is
        // attached to the formula.
        DbSecurityContext dsc = new DbSecurityContext();
        dsc.set(engineEnv.getSecurityContext());
        jf.setSecurityContext(dsc);        

        jf.REPORT_NAME(rptSetEngine.getReportSet().getInstName());
        jf.__sys__USERNAME(new DbChar(engineEnv.getUserName()));

        //ModifiedDate
        Date date = new Date();
        if (date != null)
        {
            jf.__sys__MODIFIEDDATE(new DbDate(new java.sql.Date(date.getTime())));
            jf.__sys__MODIFIEDTIME(new DbTime(new java.sql.Time(date.getTime())));
        }

        jf.setTimeZone(engineEnv.getTimeZone());

        //For Information Bus
        jf.setInformationBusManager(rptSetEngine.getDataService().
        		getDataServiceConfig().getInformationBusManager());
        
        //Set data mapping for java formula.
        ScheduleTools.setDataMapping(jf, engineEnv.getNLSParam(), rptSetEngine.getUniverse(), queryInfo);
        
        //For NLSManager
        jf.setJFieldValueNLSManager(rptSetEngine.getNLSManager());
        if(JRLog.isTrace(6))
			JRLog.trace(6, "End of SEngineRawDataQueryEnv.prepareJavaFormula().");
    }

    /**
     * Get the report view object.
     * @return report view object.
     */
    protected JetRptReport getReportView()
    {
        return reportViewEngine.getReportViewCenter().getOriReportView();
    }
	
	public CatalogKey getCatalogKey()
	{
		return reportViewEngine.getRptSetEngine().getCatalogKey();
	}

    /**
     * Get JavaFormula.
     * @return JavaFormula.
     * @throws JRScheduleException 
     */
    public JavaFormula getJavaFormula() throws JRScheduleException
    {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "SEngineRawDataQueryEnv.getJavaFormula()...");
        // Formulas are added in a fixed order: the data source's own formula loaded from the
        // universe, then the CF formula if present, then the fly formula.
        JavaFormulaContainer jfc = new JavaFormulaContainer();
        //Add original java formula.
        jfc.addJavaFormula((ExecutableJavaFormula) (Object) ReportTools.loadJavaFormula(getQueryInfo().getDatasourceName(), unv));
        
        //Add java formula for CF.
        JavaFormula cfJf = reportViewEngine.getCFJavaFormula(queryInfo.getDatasourceName());
        if (cfJf != null)
            jfc.addJavaFormula((ExecutableJavaFormula) (Object) cfJf);
        
        //Add java formula for FDataSource.
        if (queryInfo.getDataResoureType() == 2)
        {
            JavaFormula flyJf = reportViewEngine.getFlyJavaFormula(queryInfo);
            if (flyJf != null)
                jfc.addJavaFormula((ExecutableJavaFormula) (Object) flyJf);
        }
        // Preparation runs on the container, after every part has been added.
        prepareJavaFormula(jfc);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of SEngineRawDataQueryEnv.getJavaFormula(), return: " + jfc);
        return jfc;
    }

    /**
     * Get parameter values.
     * @return ParameterValueList object.
     * @throws DSException 
     * @throws InvalidParameterException 
     */
    public ParameterValueList getParamValues() throws DSException, InvalidParameterException
    {
        // Parameters come from the view engine. A null table gives null, while an empty table
        // gives an empty list.
        Hashtable paramBuf = reportViewEngine.getParameters();
        if (paramBuf == null)
            return null;
        ParameterValueList pvl = new ParameterValueList();
        Iterator it = paramBuf.values().iterator();
        while (it.hasNext())
        {
            ParamDesc pd = (ParamDesc)it.next();
            // Each ParamDesc is added in the order given by the Hashtable's value iterator.
            pvl.addParameterValue(pd);
        }
        return pvl;
    }

    /**
     * Get special fields.
     * @return SpecialFields object.
     */
    public SpecialFields getSpecialFields()
    {
        EngineEnv engineEnv = reportViewEngine.getRptSetEngine().getEngineEnv();
        SpecialFields sf = new SpecialFields();

        sf.setUserName(new DbChar(engineEnv.getUserName()));
        // All four timestamps come from this one Date, so modified and print date and time are
        // identical.
        Date date = new Date();
        sf.setModifiedDate(new DbDate(new java.sql.Date(date.getTime())));
        sf.setModifiedTime(new DbTime(new java.sql.Time(date.getTime())));
        sf.setPrintDate(new DbDate(new java.sql.Date(date.getTime())));
        sf.setPrintTime(new DbTime(new java.sql.Time(date.getTime())));
        return sf;
    }
}
