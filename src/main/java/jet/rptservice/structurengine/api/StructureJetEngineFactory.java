/*
 * Static factory methods that build a StructureJetEngineImpl and return it as a
 * StructureJetEngine. Each writes a level-6 trace of its arguments before construction and of the
 * new engine afterwards, only when that level is enabled, and otherwise just passes its arguments
 * to the matching constructor.
 */
package jet.rptservice.structurengine.api;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import jet.dataservice.api.JDataService;
import jet.report.JetRptObject;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.structurengine.engine.StructureJetEngineImpl;
import jet.rptservice.util.Tools;

public class StructureJetEngineFactory {
	/**
	 * 设计器工程引擎的实例化方法
	 * 
	 * @param iRptDirectSetInfo
	 * @param principalInfo
	 * @param rptSetName
	 * @param rptNames
	 * @param engineEnv
	 * @param dataService
	 * @param adapterCatalogKey
	 * @return StructureJetEngine
	 */
	public final static StructureJetEngine createStructureJetEngine(
			RptSetDirectInfo iRptDirectSetInfo,
			PrincipalAttributes principalInfo, String rptSetName,
			String[] rptNames, EngineEnv engineEnv, JDataService dataService,
			CatalogKey adapterCatalogKey) throws JRScheduleException {
		// The isTrace check skips building the long message when level-6 tracing is off;
		// Tools.toString formats the report name array.
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,"StructureJetEngineFactory.createStructureJetEngine()..., rptSetName: "
							+ rptSetName
							+ " rptNames: "
							+ Tools.toString(rptNames)
							+ " engineEnv: "
							+ engineEnv
							+ " dataService: "
							+ dataService
							+ " catKey: " + adapterCatalogKey);
		}
		// If the constructor throws JRScheduleException, it reaches the caller and the closing
		// trace is not written.
		StructureJetEngineImpl impl = new StructureJetEngineImpl(principalInfo,
				rptSetName, iRptDirectSetInfo, rptNames, engineEnv,
				dataService, adapterCatalogKey);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,"End of StructureJetEngineFactory.createStructureJetEngine(), return: " + impl);
		}
		return impl;
	}

	/**
	 * Same as the first variant, plus an engine-side key and an ExternalEnv that go to a longer
	 * constructor and appear in the trace.
	 */
	public final static StructureJetEngine createStructureJetEngine(
			RptSetDirectInfo iRptDirectSetInfo,
			PrincipalAttributes principalInfo, String rptSetName,
			String[] rptNames, EngineEnv engineEnv, JDataService dataService,
			CatalogKey adapterCatalogKey, Object engineSideKey, ExternalEnv extEnv)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,"StructureJetEngineFactory.createStructureJetEngine()..., rptSetName: "
							+ rptSetName
							+ " rptNames: "
							+ Tools.toString(rptNames)
							+ " engineEnv: "
							+ engineEnv
							+ " dataService: "
							+ dataService
							+ " catKey: "
							+ adapterCatalogKey
							+ " engineKey: "
							+ engineSideKey
							+ " extEnv: " + extEnv);
		}
		StructureJetEngineImpl impl = new StructureJetEngineImpl(principalInfo,
				rptSetName, iRptDirectSetInfo, rptNames, engineEnv, dataService,
				adapterCatalogKey, engineSideKey, extEnv);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,"End of StructureJetEngineFactory.createStructureJetEngine(), return: " + impl);
		}
		return impl;
	}

	/**
	 * Builds an engine for one report reached through a link: rptName is a single name rather than
	 * an array.
	 */
	public final static StructureJetEngine createLinkedStructureJetEngine(
			RptSetDirectInfo iRptDirectSetInfo,
			PrincipalAttributes principalInfo, String rptSetName, String rptName,
			EngineEnv engineEnv, JDataService dataService,
			CatalogKey adapterCatalogKey, JetRptObject linkObject)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,"StructureJetEngineFactory.createLinkedStructureJetEngine()..., rptSetName: "
							+ rptSetName
							+ " rptName: "
							+ Tools.toString(rptName)
							+ " engineEnv: "
							+ engineEnv
							+ " dataService: "
							+ dataService
							+ " catKey: "
							+ adapterCatalogKey
							+ " owner: " + linkObject);
		}
		// The constructor receives the link source wrapped in a LinkInfo instead of the object
		// itself.
		LinkInfo linkInfo = new LinkInfo(linkObject);
		StructureJetEngineImpl impl = new StructureJetEngineImpl(principalInfo,
				rptSetName, iRptDirectSetInfo, rptName, engineEnv, dataService,
				adapterCatalogKey, linkInfo);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,"End of StructureJetEngineFactory.createLinkedStructureJetEngine(), return: " + impl);
		}
		return impl;
	}

}
