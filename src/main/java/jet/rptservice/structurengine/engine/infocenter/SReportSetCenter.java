/*
 * Holds the direct and full info for one report set and answers name queries by delegating to the
 * engine. After clearMem the two info getters return null and every other method throws
 * NullPointerException.
 */
package jet.rptservice.structurengine.engine.infocenter;

import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.api.infocenter.IReportSetCenter;
import jet.rptservice.structurengine.engine.SRptSetEngine;

public class SReportSetCenter implements IReportSetCenter {
    /**
     * These fields hold the direct and full info objects.
     */
    private RptSetDirectInfo directInfo; 

	private RptSetFullInfo fullInfo; 
	
	private SRptSetEngine engine;
    public SReportSetCenter(
    		SRptSetEngine engine, 
            RptSetDirectInfo directInfo, 
            RptSetFullInfo fullInfo) {
        this.engine = engine;
        this.directInfo = directInfo; 
        this.fullInfo = fullInfo; 
    }
    public RptSetDirectInfo getRptSetDirectInfo() {
        return this.directInfo;
    }
    public RptSetFullInfo getRptSetFullInfo() {
    	return this.fullInfo;
    }
    /**
     * Reads the report set from directInfo, whereas getRptSet asks the engine, so the two methods
     * use different sources.
     */
    public JetRptReportSet getReportSet(){
        return this.directInfo.getReportSet();
    }    
    
    public String[] getReportNames() {
    	return engine.getReportNames();
    }
    public String[] getDataSetNames() {
    	return engine.getDataSetNames();
    }
    
    @Override
    public JetRptReportSet getRptSet() {
    	return this.engine.getReportSet();
    }
    public String getRptSetName() {
    	return this.engine.getRptSetName();
    }
    public void clearMem() {
           directInfo = null; 
        fullInfo = null; 
        this.engine = null;
    }
}
