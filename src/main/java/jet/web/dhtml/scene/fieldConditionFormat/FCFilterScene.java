/*
 * Builds the query string that opens the conditional-format dialog page for one report component.
 * The constructor reduces the session, report set and sheet from the event to ids and loads the
 * component's style object. getUIScene then calls buildQuery, which reads the component's
 * conditional format entries, creates one condition editor scene per entry in the session's scene
 * container, asks each for its SQL and encodes everything as numbered parameters. Slot 0 carries
 * the component's own style, and slots 1 to n carry the entries in order. Each call to buildQuery
 * creates a fresh set of editor scenes.
 */
package jet.web.dhtml.scene.fieldConditionFormat;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.datastream.JRObjectResult;
import jet.naming.EnumerationConstant;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.util.ColorToolKit;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLSession;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.URLEncoder;
import jet.web.dhtml.pro.FilterUIUtil;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.filter.Editor;

/**
 * 下面这几个参数是必需的。
 * session 
 * rptset
 * rptsheet
 * comp
 * dsid
 * datasetcomp
 * mappingName
 */
public class FCFilterScene extends UIScene
{
	private DHTMLService service = DHTMLService.getInstance();
	private String sessionId, rptSetId, rptId, dsId, compName;
	/**
	 * Style properties of the dataset object dsId, read for the slot 0 defaults and used to find
	 * the subreport key.
	 */
	private JRObjectResult styleResult;
	private String datasetComp;
	private String mappingName;
	
	public FCFilterScene(UISceneContainer container, Event event)
	{
		super(container);
		DHTMLSession session = (DHTMLSession)event.getParameter("session");
		DHTMLRptSet rptSet = (DHTMLRptSet)event.getParameter("rptset");
		DHTMLRptSheet rptSheet = (DHTMLRptSheet)event.getParameter("rptsheet");
		
		this.sessionId = session.getSessionId();
		this.rptSetId = rptSet.getRptSetId();
		this.rptId = rptSheet.getRptId();
		this.dsId = (String)event.getParameter("dsid");
		this.compName = (String)event.getParameter("comp");
		this.datasetComp = (String) event.getParameter("datasetcomp");
		this.mappingName = (String)event.getParameter("mappingName");
		this.styleResult = service.getDHTMLRptSheet(sessionId, rptSetId, rptId).getRstObj(dsId);
	}
	
	/**
	 * 每个条件将查询SQL语句及每种条件下的属性存储起来。
	 */
	private String buildQuery() throws Exception
	{
		// 组件可能位于子报表中，需取得其objKey。
		DHTMLRptSheet rptSheet = service.getDHTMLRptSheet( sessionId,
				rptSetId, rptId );
		String objKey = DToolkit.getSubReportKey(rptSheet, styleResult);

		Vector conditionFormatInfo = service.ds.getConditionalFormatInfos(
				rptSetId, rptId, objKey, compName );
		// The editors must exist before getSqlStatements runs, since it finds them by these ids.
		String[] conditionIDs = getConditionIds(conditionFormatInfo,
				sessionId, rptSetId, rptId, compName, dsId, datasetComp, mappingName);
		String[] sqlStatements = getSqlStatements(sessionId, conditionIDs);
		
		String params = buildConditionParams(conditionFormatInfo, conditionIDs, sqlStatements, styleResult);
		
		// The head starts with '&', so the finished string begins with a separator.
		String head = "&dsid=" + dsId + "&comp=" + URLEncoder.encode(compName) +
			"&datasetcomp=" + datasetComp;
		String tail = "&mappingName=" + URLEncoder.encode(mappingName);
		
		params = head + tail + params;
		return params;
	}
	
	private Hashtable getParams() throws Exception
	{
		return parseParams(buildQuery());
	}
	
	private Hashtable parseParams(String params)
	{
		Hashtable paramTable = new Hashtable();
		// The trailing '&' makes the loop flush the last pair; empty pieces from leading or
		// doubled separators are dropped in putParam.
		params += '&';
		int i, start = 0, end = 0;

		for (i = 0; i != params.length(); i++)
		{
			if (params.charAt(i) == '&')
			{
				putParam(params.substring(start, i), paramTable);
				start = i + 1;
			}
		}
		return paramTable;
	}
	
	private void putParam(String param, Hashtable pTable)
	{
		if (param == null || param.equals("")) return;
		// The key is the text before the first '=' and the value is the rest starting at that '=';
		// a piece with no '=' becomes a key with an empty value.
		int i = param.indexOf('=');
		if (i == -1) i = param.length();
		pTable.put(param.substring(0, i), param.substring(i));
	}
	
	/**
	 * 返回各条件编辑Scene的SQL语句
	 */
	private String[] getSqlStatements(String sessionId, String[] conditionIDs)
	{
		String[] sqlStatements = new String[conditionIDs.length];
		DHTMLSession session = service.getDHTMLSession(sessionId);
		for (int i = 0; i != conditionIDs.length; i++)
		{
			// Each id must name a scene that is an Editor in this session's container, as created
			// by getConditionIds.
			Editor fcEditor = (Editor)session.getSceneContainer().getUIScene(conditionIDs[i]);
			sqlStatements[i] = fcEditor.getSqlStatement();
		}
		return sqlStatements;
	}

	private String buildConditionParams(Vector conditionFormatInfo, String conditionIDs[], String[] sqlStatements, JRObjectResult styleResult)
	{
		int i;
		StringBuffer parambuf = new StringBuffer();
		
		// The count is one more than the number of conditions because slot 0 holds the default
		// style; two conditions give propObjLength=3.
		parambuf.append("&propObjLength=" +
				(conditionIDs.length + 1));
		
		parambuf.append(buildDefaultParams(styleResult));

		// conditionIDs and sqlStatements were built from this same vector, so index i lines up
		// across all three and lands in slot i+1.
		for (i = 0; i != conditionFormatInfo.size(); i++)
		{
			ConditionalFormatInfo cfInfo = (ConditionalFormatInfo) conditionFormatInfo
					.get(i);
			String fontFace 	= cfInfo.getFontFace();
			// Only the top border stands for the border of the whole slot.
			String border		= borderStyleName(cfInfo.getTopBorder());
			String fontSize 	= toPoints(cfInfo.getFontSize());
			String bold			= String.valueOf(cfInfo.isBold());
			String underline 	= String.valueOf(cfInfo.isUnderline());
			String italic		= String.valueOf(cfInfo.isItalic());
			String foreColor 	= colorToString(cfInfo.getFontColor());
			String bgcolor		= colorToString(cfInfo.getBgColor());
			String conditionID 	= conditionIDs[i];
			String sqlStatement = URLEncoder.encode(sqlStatements[i]);

			parambuf.append("&fontFace" + (i + 1) + "=" + URLEncoder.encode(fontFace));
			parambuf.append("&border" + (i + 1) + "=" + border);
			parambuf.append("&fontSize" + (i + 1) + "=" + fontSize);
			parambuf.append("&bold" + (i + 1) + "=" + bold);
			parambuf.append("&underline" + (i + 1) + "=" + underline);
			parambuf.append("&italic" + (i + 1) + "=" + italic);
			// substring(1) drops the first character of the colour string, so a null colour's
			// "#Transparent" is sent as "Transparent".
			parambuf.append("&foreground" + (i + 1) + "=" + foreColor.substring(1));
			parambuf.append("&background" + (i + 1) + "=" + bgcolor.substring(1));
			parambuf.append("&sceneid" + (i + 1) + "=" + conditionID);
			parambuf.append("&sql" + (i + 1) + "=" + sqlStatement);
		}
		return parambuf.toString();
	}

	private StringBuffer buildDefaultParams(JRObjectResult styleResult)
	{
		StringBuffer parambuf = new StringBuffer();
		String fontFace 	= styleResult.getPropertyByName("FontFace")
			.getObject().toString();
		// These casts throw ClassCastException if the stored property has another type.
		String border		= borderStyleName((Integer)styleResult.getPropertyByName("TopLine").getObject());
		String fontSize 	= toPoints((Integer)styleResult.getPropertyByName("FontSize")
				.getObject());
		String bold			= String.valueOf((Boolean)styleResult.getPropertyByName("Bold").getObject());
		String underline 	= String.valueOf((Boolean)styleResult.getPropertyByName("Underline").getObject());
		String italic		= String.valueOf((Boolean)styleResult.getPropertyByName("Italic").getObject());
		String foreColor 	= colorToString((Color)styleResult.getPropertyByName("Foreground")
				.getObject());
		String bgcolor 		= colorToString((Color)styleResult.getPropertyByName("Background")
				.getObject());
		// Slot 0 has no editor scene, so its scene id is -1 and its SQL is empty.
		String conditionID 	= String.valueOf(-1);
		String sqlStatement = "";
		
		parambuf.append("&fontFace0=" + URLEncoder.encode(fontFace));
		parambuf.append("&border0=" + border);
		parambuf.append("&fontSize0=" + fontSize);
		parambuf.append("&bold0=" + bold);
		parambuf.append("&underline0=" + underline);
		parambuf.append("&italic0=" + italic);
		parambuf.append("&foreground0=" + foreColor.substring(1));
		parambuf.append("&background0=" + bgcolor.substring(1));
		parambuf.append("&sceneid0=" + conditionID);
		parambuf.append("&sql0=" + sqlStatement);

		return parambuf;
	}

	private String toPoints(Integer fontSize)
	{
		return toPoints(fontSize.intValue());
	}

	private String toPoints(int fontSize)
	{
		// Converts the stored size to inches and then to points at 72 per inch, truncating; a size
		// worth 1/6 inch gives "12", and 11.9 points would give "11".
		double inch = Unit.convertUnitToInch(fontSize);
		inch *= 72;
		return String.valueOf((int)inch);
	}

	private String colorToString(Color color)
	{
		if (color == null)
		{
			return "#Transparent";
		}
		return ColorToolKit.colorToRgb(color);
	}

	private String borderStyleName(int type)
	{
		String[] names = EnumerationConstant.BORDERSTYLE_STR_NAMES;
		// Values outside the name table fall back to the first name rather than failing.
		if (type < 0 || type >= names.length)
		{
			return names[0];
		}
		return names[type];
	}
	
	/**
	 * 根据conditionFormatInfo存储的条件格式对象创建条件编辑Scene。并将其id存储在数组中。
	 */
	private String[] getConditionIds(Vector conditionFormatInfo, String sessionId, String rptSetKey, String rptKey, String compName, String dsId, String datasetComp, String mappingName) throws Exception
	{
		String[] result;
		int i;
		DHTMLSession session = service.getDHTMLSession(sessionId);
		result = new String[conditionFormatInfo.size()];
		for (i = 0; i != conditionFormatInfo.size(); i++)
		{
			ConditionalFormatInfo cfInfo = (ConditionalFormatInfo) conditionFormatInfo.get(i);

			FieldConditionFormatEditor conditionEditor = 
				new FieldConditionFormatEditor(
						session.getSceneContainer(),
						sessionId,
						rptSetKey,
						rptKey,
						compName,
						dsId,
						datasetComp,
						mappingName
						);
			IExpression expression = cfInfo.getIExpression();
			// Expressions that qualify for basic mode open their editor in basic mode; otherwise
			// the editor keeps its default.
			int mode = FilterUIUtil.evaluate_filter_ui_mode(expression);
			if (mode == FilterUIUtil.FILTER_UI_MODE_BASIC)
			{
				conditionEditor.setBasicMode(true);
			}
			// init_conditions receives the expression before the id is recorded, so by the time
			// getSqlStatements looks the scene up it has been initialised with this entry's
			// expression.
			conditionEditor.init_conditions(expression);
			result[i] = conditionEditor.getId();
		}
		return result;
	}
	
	public Hashtable getUIScene(Event event) throws Exception
	{
		Hashtable info = new Hashtable();
		// Because the query starts with '&', the URI reads like
		// dialogjsp/conditionalformat.jsp?&dsid=...; calling this again rebuilds the query and
		// creates new editor scenes.
		info.put("targeturi", "dialogjsp" + '/' + "conditionalformat.jsp" + "?" + buildQuery());
		return info;
	}
	
	public void update() { }

	public Hashtable process(Event event) throws Exception, Throwable
	{
		return null;
	}

	public void myDestroy() { }
	
}
