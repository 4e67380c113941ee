/*
 * Exports a report page to bytes through an ExporterExt, which is built on the first exportReport
 * call from the communicator, page, sheet and request parameters unless one was passed to the
 * constructor. getRuntimeInfo, publishCss and getGridImage all go through that exporter, so they
 * need it set, either by the constructor or by an earlier exportReport. The static getToDetailOP
 * walks the report object tree upward to pick an int code.
 */
package jet.web.dhtml;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.ExporterExt;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.service.Logger;

import java.awt.Color;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.reportset.JetRptReport;

public class DHTMLExporter {
	private ExporterExt exporter;

	public DHTMLExporter() {

	}

	public DHTMLExporter(ExporterExt exporter) {
		this.exporter = exporter;
	}

	public byte[] exportReport(Communicator comm, DSPage page,
			DHTMLRptSheet dhtmlSheet, Map requestParam) throws JDException {
		// The exporter is built only once, so later calls reuse it even when they pass a different
		// page, sheet or parameters.
		if (exporter == null) {
			exporter = new ExporterExt(new ExportRuntimeInfo(comm, page,
					dhtmlSheet, requestParam));
		}
		// Errors are logged and not thrown, so callers get null on any failure and must check for
		// it. Exceptions other than WRException are wrapped in a WRException with a fixed code
		// before logging.
		byte[] binary = null;
		try {
			binary = exporter.export();
		} catch (WRException api_e) {
			Logger.logE(api_e);
		} catch (Exception e) {
			Logger.logE(new WRException(16711681, e));
		}
		return binary;
	}

	public RuntimeInfo getRuntimeInfo() {
		return exporter.getRuntimeInfo();
	}

	/**
	 * Does nothing when no exporter was passed in or built.
	 */
	public void destroy() {
		if (exporter != null)
			exporter.destroy();
	}

	public void publishCss(DHTMLRptSheet dhtmlSheet,
			Writer writer) throws JDException, IOException {
		// The CSS is built fully in memory and then written to the writer in one call.
		RenderBuffer html = new RenderBuffer();
		exporter.generateCSS(html);
		writer.write(html.toString());
	}

	public String getGridImage(int color, Color point) throws JDException {
		return getRuntimeInfo().getGridImage(color, point);
	}

	public static JRObjectResult getRealObject(JRObjectResult value) {
		return ExportHelper.getRealObject(value);
	}

	/**
	 * Walks up the parent chain from obj, not checking obj itself, until a JetRptReport is
	 * reached, and tests each ancestor in order. A detail panel, table detail, page header or
	 * footer, crosstab or new table gives 0. A section gives 104 only when isheason is true and
	 * RptToolkit.isHDS is false. With isheason false, sections are passed over and the walk goes
	 * on. If obj is itself a JetRptReport, the loop never runs and the result is 0.
	 */
	public static int getToDetailOP(JetRptObject obj, boolean isheason) {
		JetRptObject c_obj = obj;
		while (!(c_obj instanceof JetRptReport)) {
			c_obj = (JetRptObject) c_obj.getParent();
			if ((c_obj instanceof JetRptDetailPanel)
					|| (c_obj instanceof JetRptTableDetail))
				return 0;
			if ((c_obj instanceof JetRptSectionPageHeader)
					|| (c_obj instanceof JetRptSectionPageFooter))
				return 0;
			if (c_obj instanceof JetRptCTCrossTab)
				return 0;
			if ((c_obj instanceof JetRptSectionObject) && (isheason)) {
				if (RptToolkit.isHDS(c_obj))
					return 0;
				return 104;
			}
			if (c_obj instanceof JetRptNewTable)
				return 0;
		}
		return 0;
	}

}
