/*
 * Contract for producing DHTML report output, returning either raw bytes or String markup.
 * publishCss and both exportReport forms declare JDException; the others declare no checked
 * exceptions.
 */
package jet.web.dhtml;

import java.util.Map;

import jet.JDException;

public interface DHTMLWriter {
	public byte[] writeBusinessCubeTree(String id, String tree, String srcFile, String initNode, boolean reload,
			String[] mappings, String title);

	/**
	 * DHTMLSourceFile sends the returned array as the whole CSS body and sets Content-Length from
	 * its length.
	 */
	public byte[] publishCss(String sessionId, String rptSetId, String rptName) throws JDException;

	public byte[] exportReport(String sessionId, String rptSetId, String rptName) throws JDException;

	public byte[] buildTOC(String sessionId, String rptSetId, String rptName, String target, String toctype, String view,
			String report_js, int pageNum);

	public String getConnectFrame(String id);

	public String getReportBrowser(String DHTMLid, int isAutoPagingInt, int zoomPercent, String viewturn,
			String reportJsTarget, boolean isSrcloc, String fragement, String paramNames);

	public String writeHeader(String topicid, boolean isIndex, String[] cid, String[] cls, String path);

	public String writeDSTreeofComponent(String sessionID, String DSTreeis, String ressViewis, String cssfiles);

	public String writeDSTreeofComponentByInstanceName(String sessionID, String cubeName, String tree, String ressView);

	/**
	 * Same as the three-argument exportReport with an added Map argument.
	 */
	public byte[] exportReport(String sessionId, String rptSetId, String rptName, Map imagelist) throws JDException;
}
