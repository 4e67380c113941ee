/*
 * Reads a positional array of export results, one slot per format: 0 RST, 1 HTML list, 2 PDF list,
 * 3 text, 4 Excel, 5 PS, 6 RTF list, 7 XML list. Each getter casts one slot to a String or a
 * Vector. toHttpQueryString encodes the non-empty slots as query parameters named "jrs.*",
 * carrying only file base names.
 */
package jet.server.jrserver;

import java.io.File;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.ExportedFileList;

public class JRExportedFileList implements ExportedFileList
{
	/**
	 * The caller's array is kept by reference and needs at least 8 slots; a slot holding the wrong
	 * type makes its getter throw ClassCastException.
	 */
	Object[] expList = null;

	public JRExportedFileList( Object[] list )
	{
		expList = list;
	}

	public String getRSTFilename()
	{
		return (String)expList[0];
	}

	public Vector getHTMLFilenameList()
	{
		return (Vector)expList[1];
	}

	/**
	 * Despite the singular name, this returns the Vector of PDF names held in slot 2.
	 */
	public Vector getPDFFilename()
	{
		return (Vector)expList[2];
	}

	public String getTEXTFilename()
	{
		return (String)expList[3];
	}

	public String getExcelFilename()
	{
		return (String)expList[4];
	}

	public String getPSFilename()
	{
		return (String)expList[5];
	}

	public Vector getRTFFilenameList()
	{
		return (Vector)expList[6];
	}


	public Vector getXMLFilenameList()
	{
		return (Vector)expList[7];
	}

	/**
	 * Directories are stripped with File.getName. Null slots and empty lists add no parameter at
	 * all.
	 */
	public String toHttpQueryString()
	{
		StringBuffer qroy = new StringBuffer();

		// The first element of expList is the name of rst file.
		if (expList[0] != null)
			CSUtil.appendQry("jrs.rst", new File((String)expList[0]).getName(), qroy);

		// The second element of expList holds the names of the html files.
		if (expList[1] != null) {
			Vector htmlnames = (Vector)expList[1];
			if (htmlnames != null) {
				int len = htmlnames.size();
				if (len > 0) {
					String str = null;
					StringBuffer namesbuf = new StringBuffer();
					// Each non-null name is escaped with replWithEsc and followed by "&". For
					// example, ["/out/a.html", "/out/b.html"] gives "a.html&b.html&" (after
					// escaping) as the single value of jrs.html.
					for (int i = 0; i < len; i++) {
						str = (String)htmlnames.elementAt(i);
						if (str != null) {
							str = new File(str).getName();
							namesbuf.append(CSUtil.replWithEsc(str)).append("&");
						}
					}
					CSUtil.appendQry("jrs.html", namesbuf.toString(), qroy);
				}
			}
		}

		// The PDF list is encoded the same way as the HTML list, under jrs.pdf.
		if (expList[2] != null) {
			Vector htmlnames = (Vector)expList[2];
			if (htmlnames != null) {
				int len = htmlnames.size();
				if (len > 0) {
					String str = null;
					StringBuffer namesbuf = new StringBuffer();
					for (int i = 0; i < len; i++) {
						str = (String)htmlnames.elementAt(i);
						if (str != null) {
							str = new File(str).getName();
							namesbuf.append(CSUtil.replWithEsc(str)).append("&");
						}
					}
					CSUtil.appendQry("jrs.pdf", namesbuf.toString(), qroy);
				}
			}
		}

		// Single-file slots pass the base name to appendQry directly, without the replWithEsc step
		// applied to list entries.
		if (expList[3] != null)
			CSUtil.appendQry("jrs.text", new File((String)expList[3]).getName(), qroy);

		if (expList[4] != null)
			CSUtil.appendQry("jrs.excel", new File((String)expList[4]).getName(), qroy);

		if (expList[5] != null)
			CSUtil.appendQry("jrs.ps", new File((String)expList[5]).getName(), qroy);

		// RTF (slot 6) and XML (slot 7) lists follow the same list encoding, under jrs.rtf and
		// jrs.xml.
		if (expList[6] != null) {
			Vector htmlnames = (Vector)expList[6];
			if (htmlnames != null) {
				int len = htmlnames.size();
				if (len > 0) {
					String str = null;
					StringBuffer namesbuf = new StringBuffer();
					for (int i = 0; i < len; i++) {
						str = (String)htmlnames.elementAt(i);
						if (str != null) {
							str = new File(str).getName();
							namesbuf.append(CSUtil.replWithEsc(str)).append("&");
						}
					}
					CSUtil.appendQry("jrs.rtf", namesbuf.toString(), qroy);
				}
			}
		}

		if (expList[7] != null) {
			Vector htmlnames = (Vector)expList[7];
			if (htmlnames != null) {
				int len = htmlnames.size();
				if (len > 0) {
					String str = null;
					StringBuffer namesbuf = new StringBuffer();
					for (int i = 0; i < len; i++) {
						str = (String)htmlnames.elementAt(i);
						if (str != null) {
							str = new File(str).getName();
							namesbuf.append(CSUtil.replWithEsc(str)).append("&");
						}
					}
					CSUtil.appendQry("jrs.xml", namesbuf.toString(), qroy);
				}
			}
		}
		return qroy.toString();
	}
}
