/*
 * Produces the server-side text for a browser report viewer: XML trees for the data source and
 * table-of-contents panels, the page header script and links, the hidden connection frame with its
 * wait overlay, the report area, and the exported report and CSS bytes. getInstance reads the
 * paths, URLs and the no-frame and adhoc flags once from the service's DHTMLConfig for one session
 * and report set, and keeps them in fields that the writing methods read later. Tree methods build
 * a JNode with a ResourceTreeBuilder or TOCTreeBuilder, apply a Properties set seeded with the
 * image path, and serialize the tree to XML. HTML methods build text in the nested
 * StringBufferStream and branch on the no-frame flag to emit inline divs or iframes. exportReport
 * serializes report export per report set through the service's Critical.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;
import com.mirevo.web.WRException;
import com.mirevo.web.util.concurrent.Critical;
import com.mirevo.web.util.css.CssCompressor;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Properties;

import jet.JDException;
import jet.datastream.Communicator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.webreport.service.builder.ResourceTreeBuilder;
import jet.webreport.service.builder.TOCTreeBuilder;
import jet.webreport.util.JNode;

public class DHTMLWriterImpl implements DHTMLWriter
{

	/**
	 * Set only by getInstance; besides the config, the service supplies report sheets, other
	 * writers, the per-report-set Critical and the data source that exportReport uses.
	 */
	private DHTMLService service = null;
	/**
	 * Taken from the service in getInstance and reused by writeHeader and getReportBrowser for
	 * settings that are read on each call rather than cached.
	 */
	private DHTMLConfig config = null;

	/**
	 * These path and URL prefixes are joined directly to file names such as cssFiles entries,
	 * waiting.gif or rpt_frame.jsp, so any separator must already be part of the stored value.
	 */
	private String cssPath = null;
	private String jsPath = null;
	private String imagePath = null;
	private String jspUrl = null;
	private String servletUrl = null;

	/**
	 * Starts as an empty string rather than null and becomes the href of the skin stylesheet link
	 * in writeHeader.
	 */
	private String skinCssPath = "";
	/**
	 * Picks the layout: true gives inline divs for the connection target and the report, false
	 * gives a form with an iframe and a report iframe; writeHeader also keeps its println option
	 * only when this is true.
	 */
	private boolean noFrame = false;
	private boolean adhoc = false;

	/**
	 * Captured at creation and used by writeHeader, getConnectFrame and getReportBrowser; the
	 * tree, TOC and export methods take their ids as parameters instead, although
	 * writeBusinessCubeTree still uses this session id.
	 */
	private String sessionId = null;
	private String rptSetId = null;

	/**
	 * Creates a writer bound to one session and report set. The config is queried here once, so
	 * the stored paths and the two flags keep the values the config returned at this moment.
	 */
	public static DHTMLWriter getInstance( DHTMLService dhtmlService, String prmSessionId, String prmRptSetId )
	{
		DHTMLWriterImpl writer = new DHTMLWriterImpl();
		writer.service = dhtmlService;
		// The config has to be in place before the lookups below, since each of them goes through
		// it.
		writer.config = writer.service.getDHTMLConfig();
		writer.sessionId = prmSessionId;
		writer.rptSetId = prmRptSetId;

		writer.cssPath = writer.config.getDHTMLCssPath( prmSessionId, prmRptSetId );
		writer.jsPath = writer.config.getDHTMLJsPath( prmSessionId );
		writer.imagePath = writer.config.getDHTMLSkinImagePath( prmSessionId, prmRptSetId );
		writer.jspUrl = writer.config.getDHTMLJspUrl( prmSessionId );
		writer.servletUrl = writer.config.getDHTMLServletUrl( prmSessionId, prmRptSetId );

		writer.skinCssPath = writer.config.getDHTMLSkinCssPath( prmSessionId, prmRptSetId );

		writer.noFrame = writer.config.isNoFrame( prmSessionId, prmRptSetId );
		writer.adhoc = writer.config.isAdhoc( prmSessionId, prmRptSetId );

		return writer;
	}

	/**
	 * Builds the business cube data source tree for one report and returns its XML as UTF-8 bytes,
	 * timing the work for the level 4 trace.
	 */
	public byte[] writeBusinessCubeTree( String prmRptSetId, String prmRptName, String prmBcName, String prmTreePath, boolean showDSO,
			String[] defaultExpandNodes, String hideHndNode )
	{
		long startTime = System.currentTimeMillis();
		// The builder takes the writer's own session id together with the report set id passed to
		// this method, which may differ from the writer's rptSetId field.
		ResourceTreeBuilder dsof = new ResourceTreeBuilder( sessionId, prmRptSetId );
		
		// The tree path narrows which part of the tree is built; the trailing null is passed to
		// the builder unchanged.
		JNode root = dsof.buildReportDSTree( prmRptSetId, prmRptName, prmBcName, prmTreePath, null );

		Properties imagePrtyies = new Properties();
		imagePrtyies.setProperty( "images.path", imagePath );
		// The builder's default settings are seeded with this writer's image path; the lines below
		// then override individual keys.
		Properties prty = ResourceTreeBuilder.getDefaultSetting( imagePrtyies );

		//**** default setting
		prty.setProperty( "root.enableDrag", "true" );
		// Fixed overrides: expand the tree one level deep and use tree style 1, while the line
		// above enables dragging.
		prty.setProperty( "root.expandLevel", "1" );
		prty.setProperty( "root.treeStyle", "1" );
		// showDSO true gives detail.hide "0", and false gives "1".
		prty.setProperty( "detail.hide", showDSO ? "0" : "1" );
		// handle.hide becomes "0" when no tree path is given or hideHndNode is exactly "true", and
		// stays "1" otherwise; for example, a path of "a/b" with hideHndNode "false" keeps "1".
		String handHide = "1";
		if(prmTreePath == null || (hideHndNode != null && hideHndNode.equals("true")))
			handHide = "0";
		
		prty.setProperty("handle.hide", handHide);

		String xmlTree = root.toXML( prty );

		byte[] bt = null;
		try
		{
			// The XML is encoded as UTF-8 so the bytes match the encoding used by buildTOC.
			bt = xmlTree.getBytes( "UTF-8" );
		}
		catch ( UnsupportedEncodingException e )
		{
		}
		long endTime = System.currentTimeMillis();

		// The trace line records elapsed milliseconds and the resulting byte count, and is built
		// only when level 4 tracing is on.
		if ( JDLog.isTrace( 4 ) )
		{
			StringBuffer buf = new StringBuffer( );
			buf.append( "[DHTML--TIMEELAPSE--writeDSOTree()]" ).append( " RptSetID=" ).append( prmRptSetId )
					.append( ",cost=" ).append( endTime - startTime ).append( "ms" ).append( ",RptName=" ).append( prmRptName )
					.append( ",bytes=" ).append( bt.length );

			JDLog.trace( 4, buf.toString( ) );
		}

		return bt;
	}

	/**
	 * Builds the table-of-contents tree for a report and returns its XML as UTF-8 bytes. Child
	 * nodes point back to builddso.jsp through the delay.url property set below.
	 */
	public byte[] buildTOC( String prmSessionId, String prmRptSetId, String prmRptName, String prmTOCPath, String hideHndNode,
			String dsoDiv, String reports, int mask )
	{
		long startTime = System.currentTimeMillis( );

		// Unlike the resource builder, this builder is created from the session id alone; the
		// report set and report are given to buildTOCTree.
		TOCTreeBuilder treeBuilder = new TOCTreeBuilder( prmSessionId );

		Properties imagePrtyies = new Properties( );
		imagePrtyies.setProperty( "images.path", imagePath );

		Properties prty = TOCTreeBuilder.getDefaultSetting( imagePrtyies );

		// The group-by-name feature is checked for the given session and report set, not for the
		// ids stored in this writer.
		boolean showGroupByName = service.getDHTMLConfig( ).isFeatureEnabled( prmSessionId, prmRptSetId,
				"feature_showgroupbyname" );

		StringBuffer buf = new StringBuffer( 128 );
		// The URL is jspUrl followed by builddso.jsp with type=10, the session under the j$vm_pid
		// key, the report set id, the report name passed through URLEncoder.encode, and a time
		// value from Math.random, so each call yields a different URL; it ends with a trailing
		// "&".
		buf.append( jspUrl ).append( "builddso.jsp?type=10" ).append( "&" ).append( "j$vm_pid" ).append( "=" )
				.append( prmSessionId ).append( "&" ).append( "rptsetid" ).append( "=" ).append( prmRptSetId )
				.append( "&" ).append( "rptname" ).append( "=" ).append( URLEncoder.encode( prmRptName ) )
				.append( "&" ).append( "time=" ).append( Math.random( ) ).append( "&" );

		// The same Properties object goes both to buildTOCTree and to toXML, so the delay URL and
		// image path are visible in both steps.
		prty.setProperty( "delay.url", buf.toString( ) );

		JNode root = treeBuilder.buildTOCTree( prmRptSetId, prmRptName, showGroupByName, prmTOCPath, prty );

		String xmlTree = root.toXML( prty );

		if ( JDLog.isTrace( 4 ) )
		{
			long endTime = System.currentTimeMillis( );

			StringBuffer sb = new StringBuffer( );
			sb.append( "[DHTML--writeTOCTree()]" ).append( " RptSetID=" ).append( prmRptSetId ).append( ",RptName=" )
					.append( prmRptName ).append( ",cost=" ).append( endTime - startTime ).append( "ms" );

			JDLog.trace( 4, sb.toString( ) );
		}

		// Charset.forName avoids the checked UnsupportedEncodingException that getBytes(String)
		// would raise.
		return xmlTree.getBytes( Charset.forName( "UTF-8" ) );
	}

	/**
	 * Returns the data source tree XML for one component of a report, chosen by selectedName. The
	 * sheet is fetched outside the try, so failures there reach the caller; a JRScheduleException
	 * while building is logged and yields null.
	 */
	public String writeDSTreeofComponent( String prmSessionId, String prmRptSetId, String prmRptName, String selectedName )
	{
		DHTMLRptSheet sheet = service.getDHTMLRptSheet( prmSessionId, prmRptSetId, prmRptName );
		ResourceTreeBuilder dsof = new ResourceTreeBuilder( sheet );
		JNode root = null;

		String xmlTree = null;
		try
		{
			root = dsof.buildComponentDSTree( prmRptSetId, prmRptName, selectedName, null );
			Properties imagePrtyies = new Properties();
			imagePrtyies.setProperty( "images.path", imagePath );
			Properties prty = ResourceTreeBuilder.getDefaultSetting( imagePrtyies );

			// Only reached when building succeeded; otherwise xmlTree stays null and null is
			// returned.
			xmlTree = root.toXML( prty );
		}
		catch ( JRScheduleException e )
		{
			if ( JDLog.isError( 3 ) )
			{
				JDLog.error( 3, e );
			}
		}

		return xmlTree;
	}
	
	/**
	 * Variant of writeDSTreeofComponent that picks the component by instance name. Here every
	 * Throwable, including a failure to get the sheet, is rethrown wrapped in WRException, so this
	 * method never returns null from a caught error.
	 */
	public String writeDSTreeofComponentByInstanceName( String prmSessionId, String prmRptSetId, String prmRptName, String instanceName )
	{
		String xmlTree = null;
		try
		{
			DHTMLRptSheet sheet = service.getDHTMLRptSheet( prmSessionId, prmRptSetId, prmRptName );
			ResourceTreeBuilder dsof = new ResourceTreeBuilder( sheet );
			// The selected-name slot is null and the instance name is passed instead, the reverse
			// of writeDSTreeofComponent.
			JNode root = dsof.buildComponentDSTree( prmRptSetId, prmRptName, null, instanceName );
			
			Properties imagePrtyies = new Properties();
			imagePrtyies.setProperty( "images.path", imagePath );
			Properties prty = ResourceTreeBuilder.getDefaultSetting( imagePrtyies );

			xmlTree = root.toXML( prty );
		}
		catch ( Throwable t )
		{
			throw new WRException( 16711681, t );
		}
		
		return xmlTree;
	}

	/**
	 * Writes the page header: a script block that defines DHTMLConstant, DHTMLComponentVisible and
	 * several global variables, followed by stylesheet links and script tags. Any exception is
	 * logged and makes the method return null instead of partial markup.
	 */
	public String writeHeader( String prmRptName, boolean println, String[] jsFiles, String[] cssFiles,
			String connFrameName )
	{

		try
		{

			StringBufferStream buf = new StringBufferStream();

			// These values are read from the config on every call, unlike the paths cached by
			// getInstance, so changes to them show up in the next header.
			boolean isLocked = this.config.isLocked( sessionId, rptSetId, prmRptName );
			int lockScrTimeOut = this.config.getLockScreenTimeOut( sessionId, rptSetId );
			int autoRefreshInterval = this.config.getAutoRefreshInterval( sessionId, rptSetId );

			// In frame mode the println option is always turned off; it survives only when noFrame
			// is true.
			if( println && !noFrame )
				println = false;

			// get component visible, whether visible or not
			int lpWidth = this.config.getLeftPanelWidth( sessionId, rptSetId );
			int tpHeight = this.config.getTocPanelHeight( sessionId, rptSetId );
			boolean isUIBar = this.config.isComponentVisible( sessionId, rptSetId, "component_UserInfoBar " );
			boolean isMM = this.config.isComponentVisible( sessionId, rptSetId, "component_MainMenu" );
			boolean isToc = this.config.isComponentVisible( sessionId, rptSetId, "component_TOCTree" );
			boolean isDSO = this.config.isComponentVisible( sessionId, rptSetId, "component_DSOTree" );
			boolean isToolBar = this.config.isComponentVisible( sessionId, rptSetId, "component_ToolBar" );
			boolean isRptSetBar = this.config.isComponentVisible( sessionId, rptSetId, "component_RptSetBar" );
			boolean isLinkPanel = this.config.isComponentVisible( sessionId, rptSetId, "component_LinkPanel" );

			buf.write( "\r\n" );
			// The script wrapper comes from DHTMLUtil using the adjusted println flag, and
			// scriptEnd below gets the same flag so the opening and closing match.
			buf.print( DHTMLUtil.scriptBegin( println ) );

			// Path values are printed as stored, inside double-quoted JavaScript string literals.
			buf.write( "\r\nvar DHTMLConstant =\r\n{\r\n" +
					   "\tDHTMLJSPPATH : \"" ); buf.print( jspUrl ); buf.write( "\",\r\n" +
					   "\tDHTMLIMGPATH : \"" ); buf.print( imagePath ); buf.write( "\",\r\n" +
					   "\tDHTMLCSSPATH : \"" ); buf.print( cssPath ); buf.write( "\",\r\n" +
					   "\tDHTMLJSPATH : \"" ); buf.print( jsPath ); buf.write( "\",\r\n" +
					   "\tDHTMLURL:\"" ); buf.print( servletUrl );

			buf.write( "?" );
			buf.print( "sessionid" ); buf.write( "=" ); buf.print( sessionId ); buf.write( "&" );
			buf.print( "rptsetid" ); buf.write( "=" ); buf.print( rptSetId ); buf.write( "&" );
			// The report name goes through escapeJs because it ends up inside a double-quoted
			// JavaScript literal.
			buf.print( "rptname" ); buf.write( "=" ); buf.print( escapeJs( prmRptName ) );

			buf.write( "\",\r\n\tSESSION_ID:\"" ); buf.print( sessionId );
			buf.write( "\",\r\n\tRPTSET_ID:\"" ); buf.print( rptSetId );
			buf.write( "\",\r\n\tRPT_NAME:\"" ); buf.print( escapeJs( prmRptName ) );
			// The "jro_" prefix given to the script matches the literal prefix on element ids and
			// names written by getConnectFrame and getReportBrowser.
			buf.write( "\",\r\n\tDHTML_PREFIX:\"" ); buf.print( "jro_" );
			buf.write( "\"" ); buf.write( "\r\n}\r\n" );

			// Booleans print as the JavaScript literals true or false, and the integer width and
			// height print as bare numbers.
			buf.write( "var DHTMLComponentVisible = \r\n{\r\n" +
					   "\tUserInfoBar : " ); buf.print( isUIBar ); buf.write( ",\r\n" +
					   "\tMainMenu : " ); buf.print( isMM ); buf.write( ",\r\n" +
					   "\tTOCTree : " ); buf.print( isToc ); buf.write( ",\r\n" +
					   "\tDSOTree : " ); buf.print( isDSO ); buf.write( ",\r\n" +
					   "\tToolBar : " ); buf.print( isToolBar ); buf.write( ",\r\n" +
					   "\tRptSetBar : " ); buf.print( isRptSetBar ); buf.write( ",\r\n" +
					   "\tLinkPanel : " ); buf.print( isLinkPanel ); buf.write( ",\r\n" +
					   "\tleftPanelWidth : " ); buf.print( lpWidth ); buf.write( ",\r\n" +
					   "\ttocPanelHeight : " ); buf.print( tpHeight ); buf.write( "\r\n}\r\n" );
			// These globals expose the writer's frame and adhoc flags and the lock and refresh
			// settings read at the top of this method.
			buf.write( "var isNoFrame = " ); buf.print( noFrame ); buf.write( ";\r\n" );
			buf.write( "var isScreenLocked = " ); buf.print( isLocked ); buf.write( ";\r\n" );
			buf.write( "var isAdhoc = " ); buf.print( adhoc ); buf.write( ";\r\n" );
			buf.write( "var lockScrTimeOut = " ); buf.print( lockScrTimeOut ); buf.write( ";\r\n" );
			buf.write( "var autoRefreshInterval = " ); buf.print( autoRefreshInterval ); buf.write( ";\r\n" );
			// Both timer variables start as null in every header.
			buf.write( "var timmer_refresh = null;\r\n" );
			buf.write( "var timmer_lockScr = null;\r\n" );
			buf.print( DHTMLUtil.scriptEnd( println ) );
			buf.write( "\r\n" );

			// write css
			for ( int i = 0; cssFiles != null && i < cssFiles.length; i++ )
			{
				buf.write( "\r\n" );
				// Each stylesheet href is cssPath joined directly to the file name; a null
				// cssFiles array just skips the loop.
				buf.write( "<link href=\"" ); buf.print( cssPath + cssFiles[i] ); buf.write( "\" rel=\"stylesheet\" type=\"text/css\">\r\n" );
			}
			buf.write( "\r\n" );
			// The skin stylesheet is linked after the listed files, so its rules override equally
			// specific rules from them; its id is jro_SkinCss.
			buf.write( "<link href=\"" ); buf.print( skinCssPath ); buf.write( "\" id=\"" ); buf.print( "jro_" ); buf.write( "SkinCss\" rel=\"stylesheet\" type=\"text/css\">\r\n" );

			// write js
			for ( int i = 0; jsFiles != null && i < jsFiles.length; i++ )
			{
				buf.write( "\r\n" );
				// Script tags come after all stylesheet links, each src being jsPath joined to the
				// file name; a null jsFiles skips them.
				buf.write( "<script language=\"javascript\" src=\"" ); buf.print( jsPath + jsFiles[i] ); buf.write( "\">" );
				buf.write( "</script>\r\n" );
			}

			return buf.toString();
		}
		catch ( Exception ex )
		{
			if ( JDLog.isError( 3 ) )
			{
				JDLog.error( 3, ex );
			}
			// Callers get null on any failure, never a half-built header.
			return null;
		}

	}

	/**
	 * Writes the connection target and the wait overlay. Without frames it emits a hidden
	 * off-screen div named jro_connect; with frames it emits a POST form and an iframe of that
	 * name. Exceptions are logged and null is returned.
	 */
	public String getConnectFrame( String prmRptName )
	{

		try
		{
			StringBufferStream buf = new StringBufferStream();

			if ( noFrame )
			{
				buf.write( "\r\n" );
				buf.write( "<div name=\"" ); buf.print( "jro_" ); buf.write( "connect\" id=\"" ); buf.print( "jro_" );
				// The div is 1 pixel square and placed at -100px on both axes, so it takes no
				// visible space.
				buf.write( "connect\" style=\"position:absolute; overflow:hidden; top:-100px; left:-100px; width:1px; height:1px;\">" );
				buf.write( "</div>\r\n" );
			}
			else
			{
				buf.write( "\r\n" );
				// The form's target is jro_connect, the name of the iframe written below, so a
				// submitted form loads its response into that hidden iframe instead of the page.
				buf.write( "<form action=\"" ); buf.print( servletUrl ); buf.write( "\" method=\"POST\" target=\"" ); buf.print( "jro_" );
				buf.write( "connect\" name=\"" ); buf.print( "jro_" ); buf.write( "actionform\" id=\"" ); buf.print( "jro_" );
				buf.write( "actionform\">\r\n\t" );
				buf.write( "<INPUT TYPE=\"hidden\" name=\"" ); buf.print( "sessionid" ); buf.write( "\" id=\"" ); buf.print( "jro_sessionid" );
				// Session and report set ids go into the value attributes as stored.
				buf.write( "\" value=\"" ); buf.print( sessionId ); buf.write( "\">\r\n\t" );
				buf.write( "<INPUT TYPE=\"hidden\" name=\"" ); buf.print( "rptsetid" ); buf.write( "\" id=\"" ); buf.print( "jro_rptsetid" );
				buf.write( "\" value=\"" ); buf.print( rptSetId ); buf.write( "\">\r\n\t" );
				buf.write( "<INPUT TYPE=\"hidden\" name=\"" ); buf.print( "rptname" ); buf.write( "\" id=\"" ); buf.print( "jro_rptname" );
				// The report name is HTML-escaped because it sits inside a double-quoted attribute
				// value.
				buf.write( "\" value=\"" ); buf.print( escapeHtml( prmRptName ) ); buf.write( "\">\r\n" );
				buf.write( "</form>\r\n" );
				buf.write( "<iframe name=\"" ); buf.print( "jro_" ); buf.write( "connect\" id=\"" ); buf.print( "jro_" );
				// The iframe starts at about:blank with zero size and off-screen offsets, so only
				// form submissions give it content.
				buf.write( "connect\" src=\"about:blank\" style=\"position:absolute; top:-100px; left:-600px; width:0px; height:0px;\" >\r\n" );
				buf.write( "</iframe>\r\n" );
			}

			buf.write( "\r\n" );
			// The wait overlay is written in both modes and starts with display:none; its mouse
			// handlers return false, which cancels the default mouse action while it is shown.
			buf.write( "<div name=\"" ); buf.print( "jro_" ); buf.write( "waitingdiv\" id=\"" ); buf.print( "jro_" );
			buf.write( "waitingdiv\" onmousedown=\"return false;\" onmouseup=\"return false;\" align=\"center\" style=\"position:absolute;top:0px;left:0px;width:1000px; height:1000px;display:none;z-index:5000;\">" );
			buf.write( "<table valign=\"middle\" align=\"center\" width=\"100%\" height=\"100%\">" );
			buf.write( "<tbody align=\"center\">\r\n" );
			buf.write( "<tr>\r\n\t" );
			buf.write( "<td>" );
			buf.write( "<div style=\"width:300px;height:150px;background-color:#FFFFFF;border:1px solid blue;\">" );
			buf.write( "<table width=\"100%\" height=\"100%\" >\r\n\t" );
			buf.write( "<tr>\r\n\t" );
			buf.write( "<td width=\"100px\" align=\"center\">" );
			// The waiting image path is imagePath joined directly to waiting.gif.
			buf.write( "<img src=\"" ); buf.print( imagePath ); buf.write( "waiting.gif\" width=\"40\" height=\"40\" border=\"0\" alt=\"waiting\">" );
			buf.write( "</td>\r\n\t" );
			buf.write( "<td>Processing report..." );
			buf.write( "<br>    Please wait." );
			buf.write( "</td>\r\n" );
			buf.write( "</tr>" );
			buf.write( "</tbody>\r\n" );
			buf.write( "</table>" );
			buf.write( "</div>" );
			buf.write( "</td>\r\n" );
			buf.write( "</tr>\r\n" );
			buf.write( "</table>" );
			buf.write( "</div>\r\n" );

			return buf.toString();
		}
		catch ( Exception ex )
		{
			if ( JDLog.isError( 3 ) )
			{
				JDLog.error( 3, ex );
			}
			return null;
		}
	}

	private static String escapeJs( String s )
	{
		if ( s == null )
			return null;
		StringBuilder b = new StringBuilder( s.length() + 16 );
		for ( int i = 0; i < s.length(); i++ )
		{
			char c = s.charAt( i );
			// Escaped are backslash, both quote kinds, angle brackets, ampersand, slash, every
			// control character below 0x20, and the line and paragraph separators U+2028 and
			// U+2029.
			if ( c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c == '/' || c < 0x20
					|| c == 0x2028 || c == 0x2029 )
				b.append( String.format( "\\u%04x", (int) c ) );
			else
				b.append( c );
		}
		return b.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities so the text can sit in an attribute
	 * value or body text; for example, Tom's <b> becomes Tom&#39;s &lt;b&gt;. Null input returns
	 * null.
	 */
	private static String escapeHtml( String s )
	{
		if ( s == null )
			return null;
		StringBuilder b = new StringBuilder( s.length() + 16 );
		for ( int i = 0; i < s.length(); i++ )
		{
			char c = s.charAt( i );
			switch ( c )
			{
				case '&': b.append( "&amp;" ); break;
				case '<': b.append( "&lt;" ); break;
				case '>': b.append( "&gt;" ); break;
				case '"': b.append( "&quot;" ); break;
				case '\'': b.append( "&#39;" ); break;
				default: b.append( c );
			}
		}
		return b.toString();
	}

	/**
	 * Builds a CSS declaration string for the report container. The opening string always holds
	 * top, left, width and height, with the integers written without units; each check below then
	 * appends a declaration only for a positive offset or a non-blank string, or display:none when
	 * not visible.
	 */
	private String buildStyle( int left, int top, String width, String height, boolean visible, String background,
			String positionType )
	{
		// Trace: left 10, top 0, width "100%", height "", visible false and the other arguments
		// null give "top:0;left:10;width:100%;height:;left:10;width:100%;display:none;".
		String style = "top:" + top + ";left:" + left + ";width:" + width + ";height:" + height + ";";
		if ( top > 0 )
		{
			style += "top:" + top + ";";
		}

		if ( left > 0 )
		{
			style += "left:" + left + ";";
		}

		if ( width != null && !width.trim().equals( "" ) )
		{
			style += "width:" + width + ";";
		}

		if ( height != null && !height.trim().equals( "" ) )
		{
			style += "height:" + height + ";";
		}

		if ( !visible )
		{
			style += "display:none;";
		}

		if ( background != null && !background.trim().equals( "" ) )
		{
			style += "background:" + background + ";";
		}

		if ( positionType != null && !positionType.trim().equals( "" ) )
		{
			style += "position:" + positionType + ";";
		}

		return style;
	}

	/**
	 * Writes the report area. Without frames it emits a bordered div with drag and resize helper
	 * elements and inlines the exported report HTML; with frames it emits an iframe that loads
	 * rpt_frame.jsp. Exceptions outside the export step are logged and null is returned.
	 */
	public String getReportBrowser( String prmRptName, int left, int top, String width, String height, boolean visible,
			String background, String positionType )
	{

		try
		{
			StringBufferStream sb = new StringBufferStream();

			// The style is computed once and used by whichever branch runs.
			String style = buildStyle( left, top, width, height, visible, background, positionType );

			if ( this.noFrame )
			{
				sb.write( "\r\n" );
				sb.write( "<div style=\"" ); sb.print( style ); sb.write( "overflow:auto;border:2px inset #CCCCCC;display:\" id=\"" ); sb.print( "jro_" );
				sb.write( "div_report\" onContextmenu=\"" );

				// The popup-menu feature only adds the showShortcutMenu call; the handler always
				// ends with return false, which suppresses the browser's own context menu.
				if ( this.config.isFeatureEnabled( this.sessionId, this.rptSetId, "feature_PopupMenu" ) )
				{
					sb.write( "showShortcutMenu(event," ); sb.print( 11 ); sb.write( ");" );
				}

				sb.write( "return false;\">\r\n" );

				// begin dragbar
				sb.write( "<div style=\"position:absolute;\">" );
				// begin hotbox
				sb.write( "<!-- dragger begin don't modify!!!!!!!!!!!!!!! -->\r\n\r\n" );
				// drag region hot box
				sb.write( "<DIV id=divHotRectH1" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"height:1px; Z-INDEX: 100; LEFT: -500px; VISIBILITY: visible;background-color:#0000FF; POSITION: absolute; TOP: -500px\">" );
				sb.write( "<IMG style=\"height:1px;\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n" );
				sb.write( "<DIV id=divHotRectH2" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"height:1px; Z-INDEX: 100; LEFT: -500px; VISIBILITY: visible;background-color:#0000FF; POSITION: absolute; TOP: -500px\">" );
				sb.write( "<IMG style=\"height:1px;\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n" );

				sb.write( "<DIV id=divHotRectV1" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"width:1px; Z-INDEX: 100; LEFT: -500px; VISIBILITY: visible;background-color:#0000FF; POSITION: absolute; TOP: -500px\">" );
				sb.write( "<IMG style=\"width:1px;\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n" );
				sb.write( "<DIV id=divHotRectV2" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"width:1px; Z-INDEX: 100; LEFT: -500px; VISIBILITY: visible;background-color:#0000FF; POSITION: absolute; TOP: -500px\">" );
				sb.write( "<IMG style=\"width:1px;\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n\r\n" );

				// drag bars
				sb.write( "<DIV id=dragBarV CO=\"[41]\"" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"border: 1px solid #0000ff; Z-INDEX:150 ; LEFT: -600px; VISIBILITY: visible; POSITION: absolute; TOP: 0px; width: 1px; height: 1px;\">" );
				sb.write( "\r\n  " );
				sb.write( "<table width=\"100%\"  height=\"100%\" bgcolor=\"#FFFFFF\" border=\"0\" cellspacing=\"2\" cellpadding=\"0\">" );
				sb.write( "\r\n    " );
				sb.write( "<tr>" );
				sb.write( "\r\n      " );
				sb.write( "<td bgcolor=\"#0000FF\" >" ); sb.write( "<img width=\"1\" height=\"1\">" ); sb.write( "</IMG>" ); sb
						.write( "</td>" );
				sb.write( "\r\n    " );
				sb.write( "</tr>" );
				sb.write( "\r\n  " );
				sb.write( "</table>" );
				sb.write( "\r\n" );
				sb.write( "</DIV>\r\n" );

				sb.write( "<DIV id=dragBarH CO=\"[42]\"" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"border: 1px solid #0000ff; Z-INDEX:150 ; LEFT: -600px; VISIBILITY: visible; POSITION: absolute; TOP: 0px; width: 1px; height: 1px;\">" );
				sb.write( "\r\n  " );
				sb.write( "<table width=\"100%\"  height=\"100%\" bgcolor=\"#FFFFFF\" border=\"0\" cellspacing=\"2\" cellpadding=\"0\">" );
				sb.write( "\r\n    " );
				sb.write( "<tr>" );
				sb.write( "\r\n      " );
				sb.write( "<td bgcolor=\"#0000FF\" >" ); sb.write( "<img width=\"1\" height=\"1\">" ); sb.write( "</IMG>" ); sb
						.write( "</td>" );
				sb.write( "\r\n    " );
				sb.write( "</tr>" );
				sb.write( "\r\n  " );
				sb.write( "</table>" );
				sb.write( "\r\n" );
				sb.write( "</DIV>\r\n\r\n" );

				// component bar
				sb.write( "<DIV id=divComRectH1" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"z-INDEX:99; height:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">" );
				sb.write( "<IMG style=\"height:1px;\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n" );
				sb.write( "<DIV id=divComRectH2" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"z-INDEX:99; height:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">" );
				sb.write( "<IMG style=\"height:1px;\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n" );
				sb.write( "<DIV id=divComRectV1" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"z-INDEX:99; width:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">" );
				sb.write( "<IMG style=\"width:1px;\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n" );
				sb.write( "<DIV id=divComRectV2" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"z-INDEX:99; width:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">" );
				sb.write( "<IMG style=\"width:1px;\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n\r\n" );

				// component selected bar
				sb.write( "<DIV id=divComSeRectH1" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"z-INDEX:99; height:2px; LEFT: -500px; VISIBILITY: visible;background-color:#000000; POSITION: absolute; TOP: -500px\">" );
				sb.write( "<IMG style=\"height:2px;\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n" );
				sb.write( "<DIV id=divComSeRectH2" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"z-INDEX:99; height:2px; LEFT: -500px; VISIBILITY: visible;background-color:#000000; POSITION: absolute; TOP: -500px\">" );
				sb.write( "<IMG style=\"height:2px;\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n" );
				sb.write( "<DIV id=divComSeRectV1" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"z-INDEX:99; width:2px; LEFT: -500px; VISIBILITY: visible;background-color:#000000; POSITION: absolute; TOP: -500px\">" );
				sb.write( "<IMG style=\"width:2px;\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n" );
				sb.write( "<DIV id=divComSeRectV2" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"z-INDEX:99; width:2px; LEFT: -500px; VISIBILITY: visible;background-color:#000000; POSITION: absolute; TOP: -500px\">" );
				sb.write( "<IMG style=\"width:2px;\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n\r\n" );

				// field bar
				sb.write( "<DIV id=divFieldRectH1" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"z-INDEX:100; height:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">" );
				sb.write( "<IMG style=\"height:1px;\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n" );
				sb.write( "<DIV id=divFieldRectH2" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"z-INDEX:100; height:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">" );
				sb.write( "<IMG style=\"height:1px;\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n" );
				sb.write( "<DIV id=divFieldRectV1" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"z-INDEX:100; width:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">" );
				sb.write( "<IMG style=\"width:1px;\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n" );
				sb.write( "<DIV id=divFieldRectV2" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"z-INDEX:100; width:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">" );
				sb.write( "<IMG style=\"width:1px;\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n\r\n" );

				// 20 21 22 resize hot box of component
				sb.write( "<DIV id=divComRSZHotH CO=\"[20]\" "
						+ "style=\"position:absolute; z-INDEX:99; left:-600px; top:-600px; background-color:#000000; width:10px; height:6px;\">" );
				sb.write( "<img width=\"1\" height=\"1\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n" );

				sb.write( "<DIV id=divComRSZHotV CO=\"[21]\" "
						+ "style=\"position:absolute; z-INDEX:99; left:-600px; top:-600px; background-color:#000000; width:6px; height:10px;\">" );
				sb.write( "<img width=\"1\" height=\"1\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n" );

				sb.write( "<DIV id=divComRSZHotB CO=\"[22]\" "
						+ "style=\"position:absolute; z-INDEX:99; left:-600px; top:-600px; background-color:#000000; width:8px; height:8px;\">" );
				sb.write( "<img width=\"1\" height=\"1\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n\r\n" );

				// 30 31 resize hot box of fields
				sb.write( "<DIV id=divFieldRSZHotH CO=\"[30]\" "
						+ "style=\"position:absolute; z-INDEX:99; left:-600px; top:-600px; background-color:#00FF00; width:6px; height:6px;\">" );
				sb.write( "<img width=\"1\" height=\"1\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n" );

				sb.write( "<DIV id=divFieldRSZHotV CO=\"[31]\" "
						+ "style=\"position:absolute; z-INDEX:99; left:-600px; top:-600px; background-color:#00FF00; width:6px; height:6px;\">" );
				sb.write( "<img width=\"1\" height=\"1\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n\r\n" );

				// 40 area
				sb.write( "<DIV id=divArea CO=\"[40]\" "
						+ "style=\"position:absolute; z-INDEX:98; left:-600px; top:-600px; background-color:#000000; width:0px; height:0px;\">" );
				sb.write( "</DIV>\r\n\r\n" );

				sb.write( "<DIV id=divResizeCell" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"border:1px dashed #000000;background-color:#CCCCCC; Z-INDEX:50 ; LEFT: -600px; VISIBILITY: visible; POSITION: absolute; TOP: -500px; width: 1px; height: 1px;\">" );
				sb.write( "<IMG style=\"width:1px;height:1px;\">" ); sb.write( "</IMG>" ); sb.write( "</DIV>\r\n" );

				// The mover image comes from imagePath like the other helper images.
				sb.write( "<DIV style=\"width:25px; height:25px; position:absolute; Z-INDEX:102; LEFT:-600px; TOP:-600px;\" id=mover>" );
				sb.write( "<IMG src=\"" );
				sb.print( this.imagePath );
				sb.write( "drag_move.gif\" style=\"width:13p;height:13px;\">" );
				sb.write( "</IMG>" );
				sb.write( "</DIV>\r\n\r\n" );

				// group field
				sb.write( "<DIV id=divGroup CO=\"[50]\"" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"Z-INDEX:50 ; LEFT: -600px; VISIBILITY: visible; POSITION: absolute; TOP: -500px;\">" );
				sb.write( "<IMG style=\"cursor:move;\" src=\"" );
				sb.print( this.imagePath );
				sb.write( "drag_parent.gif\">" );
				sb.write( "</IMG>" );
				sb.write( "</DIV>\r\n" );

				// table column
				sb.write( "<DIV id=divTableColumn CO=\"[51]\"" );
				sb.write( "\r\n" );
				sb
						.write( "style=\"Z-INDEX:50 ; LEFT: -600px; VISIBILITY: visible; POSITION: absolute; TOP: -500px;\">" );
				sb.write( "<IMG style=\"cursor:move;\" src=\"" );
				sb.print( this.imagePath );
				sb.write( "drag_parent.gif\">" );
				sb.write( "</IMG>" );
				sb.write( "</DIV>\r\n\r\n" );

				// cursor of moving
				sb.write( "<DIV style=\"width:0px; height:0px; position:absolute; Z-INDEX:102; LEFT:-600px; TOP:-600px; backgroundColor:#FF0000\" id=cursor>" );
				sb.write( "</DIV>\r\n\r\n" );

				sb.write( "<!-- init src to catch before using-->\r\n" );
				sb.write( "<IMG src=\"" );
				sb.print( this.imagePath );
				sb.write( "drag_group.gif\" style=\"position:absolute; left:-20px; top:-20px;\"/>\r\n" );
				sb.write( "<IMG src=\"" );
				sb.print( this.imagePath );
				sb.write( "drag_dimension.gif\" style=\"position:absolute; left:-20px; top:-20px;\"/>\r\n" );
				sb.write( "<IMG src=\"" );
				sb.print( this.imagePath );
				sb.write( "drag_measure.gif\" style=\"position:absolute; left:-20px; top:-20px;\"/>\r\n" );
				sb.write( "<IMG src=\"" );
				sb.print( this.imagePath );
				sb.write( "drag_dbfield.gif\" style=\"position:absolute; left:-20px; top:-20px;\"/>\r\n" );
				sb.write( "<!-- init src to catch before using-->\r\n\r\n" );

				// end hotbox
				sb.write( "<!-- dragger end don't modify!!!!!!!!!!!!!!! -->\r\n" );

				try
				{
					// The report HTML is produced by the writer the service returns for this
					// session and report set, which need not be this instance, and is decoded from
					// UTF-8 before it is inlined.
					DHTMLWriter writer = this.service.getDHTMLWriter( this.sessionId, this.rptSetId );
					sb.print( new String( writer.exportReport(this.sessionId, this.rptSetId, prmRptName), Charset.forName("UTF-8") ) );
				}
				catch ( Exception e )
				{
					// An export failure is only printed, so the markup still closes its div and
					// the method returns a page with the report missing.
					e.printStackTrace();
				}
				sb.write( "\r\n\r\n\r\n" );
				sb.write( "\r\n" );

				// end dragbar
				sb.write( "</div>\r\n" );
			}
			else
			{
				sb.write( "\r\n" );
				sb.write( "<iframe id=\"" ); sb.print( "jro_" ); sb.write( "rptframe\" name=\"" ); sb.print( "jro_" );
				// The iframe URL is jspUrl followed by /rpt_frame.jsp and the session, report set
				// and HTML-escaped report name parameters.
				sb.write( "rptframe\" src=\"" ); sb.print( this.jspUrl ); sb.write( "/rpt_frame.jsp?" ); sb.print( "sessionid" ); sb.write( "=" );
				sb.print( this.sessionId ); sb.write( "&" ); sb.print( "rptsetid" ); sb.write( "=" ); sb.print( rptSetId ); sb.write( "&" );
				sb.print( "rptname" ); sb.write( "=" ); sb.print( escapeHtml( prmRptName ) ); sb.write( "\" frameborder=\"0\" scrolling=\"no\" style=\"" );
				// After the iframe loads, window.changeRptCss is scheduled 10 milliseconds later
				// through setTimeout.
				sb.print( style ); sb.write( "\" onload=\"window.setTimeout('window.changeRptCss()', 10);\">" );
				sb.write( "</iframe>\r\n" );
			}

			return sb.toString();
		}
		catch ( Exception ex )
		{
			if ( JDLog.isError( 3 ) )
			{
				JDLog.error( 3, ex );
			}
			return null;
		}

	}

	/**
	 * Thin wrapper over one StringBuffer: write and every print overload append their argument
	 * unchanged and return that same buffer, so the two names only mark literal text versus values
	 * in the callers.
	 */
	static class StringBufferStream
	{

		private StringBuffer buffer = null;

		public StringBufferStream()
		{
			this.buffer = new StringBuffer();
		}

		public StringBuffer write( String buffer )
		{
			return this.buffer.append( buffer );
		}

		public StringBuffer print( boolean obj )
		{
			return this.buffer.append( obj );
		}

		public StringBuffer print( int obj )
		{
			return this.buffer.append( obj );
		}

		public StringBuffer print( String obj )
		{
			return this.buffer.append( obj );
		}

		public StringBuffer println( String line )
		{
			// Appends the line followed by a CRLF pair, the line ending used throughout this
			// writer's output.
			return this.buffer.append( line + "\r\n" );
		}

		public String toString()
		{
			return this.buffer.toString();
		}
	}

	/**
	 * Same as the four-argument exportReport with null request parameters.
	 */
	public byte[] exportReport( String sessionID, String rptSetId, String rptName ) throws JDException
	{
		return exportReport( sessionID, rptSetId, rptName, null );
	}
	
	/**
	 * Exports one report to bytes through its DHTMLRptSheet and the data source communicator. It
	 * never returns null: any Throwable, and a null result from the sheet, both give an empty
	 * array, and errors are logged at level 2.
	 */
	public byte[] exportReport( String sessionID, String rptSetId, String rptName, Map requestParameters ) throws JDException
	{
		byte[] report = null;
		
		long startTime = System.currentTimeMillis( );
		if ( JDLog.isTrace( 6 ) )
		{
			StringBuilder sb = new StringBuilder( );
			sb.append( "[DHTML--exportReport()]" );
			sb.append( " session=" ).append( sessionID );
			sb.append( " rptset=" ).append( rptSetId );
			sb.append( " report=" ).append( rptName );
			JDLog.trace( 6, sb.toString( ) );
		}
		
		// The Critical is looked up per report set and may be null, in which case the export runs
		// without entering it.
		Critical critical = service.getCritical( rptSetId );
		try
		{
			if ( critical != null )
				critical.enter( );
			
			// The communicator is looked up by report set and report name on the service's data
			// source; the sheet is looked up by session as well.
			Communicator com = service.ds.getCommunicator( rptSetId, rptName );
			DHTMLRptSheet rptSheet = service.getDHTMLRptSheet( sessionID, rptSetId, rptName );
			report = rptSheet.exportReport( com, requestParameters );
		}
		catch ( Throwable ex )
		{
			// Every Throwable, errors included, is swallowed here after logging, so callers such
			// as getReportBrowser see an empty report rather than an exception.
			report = new byte[ 0 ];

			if ( JDLog.isError( 2 ) )
			{
				JDLog.error( 2, ex );
			}
		}
		finally
		{
			// Leaving the Critical in finally releases it on both the success and the failure
			// path.
			if ( critical != null )
				critical.exit( );

			if ( JDLog.isTrace( 6 ) )
			{
				long endTime = System.currentTimeMillis( );

				StringBuilder sb = new StringBuilder( );
				sb.append( "[DHTML--TIMEELAPSE--exportReport()]" );
				sb.append( " session=" ).append( sessionID );
				sb.append( " rptset=" ).append( rptSetId );
				sb.append( " report=" ).append( rptName );
				// The trace reports -1 as the size only when the sheet returned null, since the
				// catch block already set an empty array.
				sb.append( " bsize=" ).append( report != null ? report.length : -1 );
				sb.append( " cost=" ).append( endTime - startTime ).append( "ms" );
				JDLog.trace( 6, sb.toString( ) );
			}
		}
		
		// A null from the sheet becomes an empty array here, after the trace has shown -1.
		if ( report == null )
		{
			report = new byte[ 0 ];
		}

		return report;
	}
	
	/**
	 * Threshold in characters compared with the published CSS length in publishCss; the CSS is
	 * compressed only when it is longer than this.
	 */
	static long maxCompressSize = 204800L;

	/**
	 * Publishes a report's CSS as UTF-8 bytes and compresses large CSS for browser type 0. A null
	 * sheet or any exception while publishing gives an empty array; the timing trace in finally
	 * runs in every case.
	 */
	public byte[] publishCss( String sessionID, String rptSetId, String rptName ) throws JDException
	{
		if ( JDLog.isTrace( 6 ) )
		{
			StringBuilder sb = new StringBuilder();
			sb.append( "[DHTML--publishCss()]" );
			sb.append( " session=" ).append( sessionID );
			sb.append( " rptset=" ).append( rptSetId );
			sb.append( " report=" ).append( rptName );
			JDLog.trace( 6, sb.toString() );
		}

		// The sheet is fetched outside the try, so a failure here reaches the caller instead of
		// becoming an empty array.
		DHTMLRptSheet rptSheet = service.getDHTMLRptSheet( sessionID, rptSetId, rptName );
		
		byte[] css = null;
		long startTime = System.currentTimeMillis();
		long bsize = 0;
		long asize = 0;
		boolean compress = false;
		try
		{
			StringWriter sw = null;
			if ( rptSheet != null )
			{
				// only browser type 0 gets its large css compressed
				boolean isIE = rptSheet.getBrowserType() == 0;
				// Both writers start with room for 65536 characters and grow if the CSS is larger.
				sw = new StringWriter( 65536 );
				rptSheet.publishCss( sw );
				
				// Sizes are measured in characters, not bytes; asize starts equal to bsize and
				// changes only when compression runs.
				bsize = sw.getBuffer().length();
				asize = bsize;

				// Compression needs both conditions: browser type 0 with 300000 characters
				// compresses, while browser type 0 with 204800 characters or another type with any
				// size is returned as published.
				if ( isIE && ( bsize > maxCompressSize ) )
				{
					compress = true;
					CssCompressor compressor = new CssCompressor( sw.getBuffer() );
					StringWriter stringWriter = new StringWriter( 65536 );
					// The compressor reads the published buffer and writes into a second writer;
					// the 1024 argument is passed to it as given.
					compressor.compress( stringWriter, 1024 );
					
					asize = stringWriter.getBuffer().length();

					css = stringWriter.toString().getBytes( "UTF-8" );
				}
				else
				{
					css = sw.toString().getBytes( "UTF-8" );
				}
			}
		}
		catch ( Exception w )
		{
			if ( JDLog.isError( 3 ) )
			{
				JDLog.error( 3, w );
			}
			// Returning here still runs the finally block, so the trace records the sizes reached
			// before the failure.
			return new byte[ 0 ];
		}
		finally
		{
			if ( JDLog.isTrace( 6 ) )
			{
				long endTime = System.currentTimeMillis();

				StringBuilder sb = new StringBuilder();
				sb.append( "[DHTML--TIMEELAPSE--publishCss()]" );
				sb.append( " session=" ).append( sessionID );
				sb.append( " rptset=" ).append( rptSetId );
				sb.append( " report=" ).append( rptName );
				sb.append( " compress=" ).append( compress );
				sb.append( " bsize=" ).append( bsize );
				sb.append( " asize=" ).append( asize );
				sb.append( " cost=" ).append( endTime - startTime ).append( "ms" );
				JDLog.trace( 6, sb.toString() );
			}
		}
		
		// Reached with css still null only when the sheet was null, which makes that case return
		// an empty array as well.
		if ( css == null )
		{
			css = new byte[ 0 ];
		}

		return css;
	}
}
