package jet.rptservice.structurengine.api;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.Test;

import jet.dataservice.api.JDataService;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.pub.ReportDirectInfo;
import jet.universe.JetUUniverse;

/**
 * The web report's way (AbStructuredEngine.initJetEngine): the factory makes a structure engine for
 * the open sheets of a report set, it is initialised, and an action is undone.
 */
public class StructureJetEngineTest {

	/** A report set of one sheet over an empty catalog, opened and initialised. */
	private static StructureJetEngine openEngine() throws Exception {
		final JetRptReport sheet = new JetRptReport() {
			{
				setInstName("Sheet1");
				keep("CurViewName", "View1");
			}

			public Object deepDupWithName() {
				JetRptReport copy = new JetRptReport();
				copy.setInstName(getInstName());
				return copy;
			}
		};
		final JetRptReportSet set = new JetRptReportSet() {
			{
				setInstName("Sales");
				getChildren().add(sheet);
				keep("CurReportId", "Sheet1");
			}

			public JetRptReport getReportView(Object rptName, Object viewName) {
				return getReport((String) rptName);
			}
		};
		final PrincipalAttributes setAttrs = new PrincipalAttributes() {
			{
				keep("Principal", set);
			}
		};
		PrincipalAttributes catAttrs = new PrincipalAttributes() {
			{
				keep("Principal", new JetUUniverse("SalesCat"));
			}
		};
		RptSetDirectInfo dirInfo = new RptSetDirectInfo() {
			{
				keep("RptSetAttributes", setAttrs);
				keep("ReportDirectInfo.Sheet1", new ReportDirectInfo() {
					{
						keep("RptName", "Sheet1");
						keep("AllDataContainerName", new String[0]);
						keep("AllFilterControl", new ArrayList());
						keep("AllOnScreenFilter", new ArrayList());
						keep("AllParameterCtrls", new ArrayList());
						keep("AllParameterFields", new ArrayList());
					}
				});
			}
		};
		JDataService ds = (JDataService) Proxy.newProxyInstance(JDataService.class.getClassLoader(),
				new Class[] { JDataService.class }, (p, m, a) -> null);
		EngineEnv env = new EngineEnv() {
		};
		StructureJetEngine engine = StructureJetEngineFactory.createStructureJetEngine(dirInfo, catAttrs, "Sales",
				new String[] { "Sheet1" }, env, ds, null, "id1", new ExternalEnv());
		engine.init();
		return engine;
	}

	@Test
	public void engineIsCreatedInitialisedAndUndoes() throws Exception {
		StructureJetEngine engine = openEngine();
		assertEquals("Sheet1", engine.getReport("Sheet1").getInstName());
		assertFalse(engine.canUndo());
		assertNotNull(engine.undo());
		engine.close();
		assertNull(engine.getReport("Sheet1"));
	}

	@Test
	public void aChangeThatNothingDependsOnGivesNoResult() throws Exception {
		StructureJetEngine engine = openEngine();
		assertNull(engine.changeParameterValues(new String[] { "Region" }));
		assertNull(engine.changeExternalEnv("Sheet1", new String[] { "NoSuchTable" }, false));
	}
}
