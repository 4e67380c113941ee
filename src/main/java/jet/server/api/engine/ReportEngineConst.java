package jet.server.api.engine;

import jet.bean.JREngine;

/**
 * Defines JReport's constants usually used by the method invocation for
 * some engine properties.
 * @see JREngine
 */
public class ReportEngineConst
{
	/** A format constant. */
	public static final int LAYOUT = 0x01;
	/** A format constant. */
	public static final int GROUP = 0x10;

	/** Verbose level constant. */
	public static final int vOff = 0x0;
	/** Verbose level constant. */
	public static final int vDebug = 0x1;
	/** Verbose level constant. */
	public static final int vError = 0x4;

	// page orientation
	public static final int LANDSCAPE = 0;
	/**
	 * Page orientation values: LANDSCAPE is 0 and PORTRAIT is 1. These are what
	 * getPageOrientation() returns.
	 */
	public static final int PORTRAIT = 1;

	// mail types
	public static final int RSTFILEMAIL = 4;
	// mail types
	public static final int HTMLMAIL = 0;
	/**
	 * Mail output format codes. Each type has its own fixed value, and the values are not in
	 * declaration order.
	 */
	public static final int HTMLFILEMAIL = 2;
	public static final int PDFFILEMAIL = 3;
	public static final int PLAINTXTMAIL = 1;
	public static final int SDFTEXTMAIL = 5;
	public static final int PSFILEMAIL = 6;
	public static final int XLSFILEMAIL = 7;
	public static final int RTFFILEMAIL = 8;
	public static final int XMLFILEMAIL = 9;
	public static final int DHTMLFILEMAIL = 10;

	// html navigator kind
	public static final int IE = 0;
	/**
	 * Browser kind passed as the browser argument of exportToHtml.
	 */
	public static final int NETSCAPE = 1;

	// visibility
	public static final int VISIBLE = 0;
	/**
	 * Visibility flag values.
	 */
	public static final int HIDDEN = 1;
	
	// text word wrap
	public static final int KEEPORIGIN = 0;
	/**
	 * Word wrap modes for the wordWrap argument of exportToHtml.
	 */
	public static final int NOWORDWRAP = 1;
	public static final int WORDWRAPALL = 2;

	//Export Image Shape
	public static final int EXPORTSHAPE = 1;
	/**
	 * Controls whether shapes are exported as images: 1 exports them and 0 does not.
	 */
	public static final int NOEXPORTSHAPE = 0;
	
	// Chinese text encodings
	public static final int GB = JREngine.GB;
	/**
	 * Taken from JREngine so that both classes always give the same encoding codes to
	 * setConvertEncoding.
	 */
	public static final int BIG5 = JREngine.BIG5;

}
