/*
 * Specialises the general raw data query creator for a report view engine. The constructor wraps
 * the engine and query info in a new SEngineRawDataQueryEnv, hands it to the superclass and keeps
 * a typed reference to it. Each hook the superclass calls (formulas, Java formula, parameters,
 * special fields, constant-formula check) is then answered by that environment.
 */
package jet.rptservice.structurengine.engine;

import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.exception.InvalidParameterException;
import jet.formula.JavaFormula;
import jet.icontrols.QueryInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.GeneralRawDataQueryCreator;

public class SEngineRawDataQueryCreator extends GeneralRawDataQueryCreator
{
    private SEngineRawDataQueryEnv rawDataQueryEnv;
    
    public SEngineRawDataQueryCreator(SReportViewEngine reportViewEngine,  QueryInfo queryInfo, String[] rawFields)
    {
        super(new SEngineRawDataQueryEnv(reportViewEngine, queryInfo),rawFields);
        // The environment is read back from the superclass and cast, so the hooks below can reach
        // the engine-specific methods of SEngineRawDataQueryEnv.
        rawDataQueryEnv = (SEngineRawDataQueryEnv)getRawDataQueryEnv();
        // Sets the inherited runtime query info provider from the owning engine's environment.
        this.rqInfoProvider = reportViewEngine.getRptSetEngine().getEngineEnv().getRuntimeQueryInfoProvider();
    }

    protected Hashtable getReportFormulas() 
    {
        return rawDataQueryEnv.getReportFormulas();
    }

    protected JavaFormula getJavaFormula() throws JRScheduleException 
    {
        return rawDataQueryEnv.getJavaFormula();
    }

    protected ParameterValueList getParamValues() throws DSException, InvalidParameterException 
    {
        return rawDataQueryEnv.getParamValues();
    }

    protected SpecialFields getSpecialFields() 
    {
        return rawDataQueryEnv.getSpecialFields();
    }

    protected boolean isAllConstantFormula(Hashtable formulas) 
    {
        // Resolves the check against this query's universe, data source and query name, together
        // with the inherited mapping names.
        return isAllConstantFormula(rawDataQueryEnv.getUniverse(), 
                rawDataQueryEnv.getQueryInfo().getDatasourceName(), 
                rawDataQueryEnv.getQueryName(), 
                formulas, mappingNames);
    }
}
