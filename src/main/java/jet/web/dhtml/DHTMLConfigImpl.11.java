package jet.web.dhtml;

import chart.ChartDefinition;
import chart.ChartPropertyValues;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;

import com.mirevo.util.JDLog;
import com.mirevo.web.modules.component.service.util.NLSKit;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.icontrols.QueryInfo;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.util.Propertiable;

public class DHTMLConfigImpl implements DHTMLConfig {

    private DHTMLService APIConfigHt = null;

    private int C = -1;

    // Builds the "chart type" submenu for a chart platform
    private int getActiveRptSheetNumber(DSChartPlatform chartPlatform, String dsid, ShortCutMenu shortCutMenu)
    {
        JetRptChartPlatform platform = (JetRptChartPlatform)chartPlatform.getTemplate();
        ChartDefinition cd = platform.getChartDefinition();
        List ids = cd.getChartDatasetSequence();
        Hashtable htt = ChartPropertyValues.CHART_TYPE_INTEGERS;
        Object[][] rdata = null;
        // A null or empty dataset sequence adds no menu and returns 0.
        if (null != ids){
            if(ids.size() < 1) {
                return 0;
            }
            else if(ids.size() == 1){
                // A single dataset gets the plain type list and several datasets get the combo
                // list. The loop below then switches to the limited list when the sequence holds a
                // type found among the limited groups.
                rdata = PropertyConstant.CHART_TYPE_ENUMERATIONS;
            }
            else if(ids.size() > 1) {
                rdata = PropertyConstant.CHART_TYPE_COMBO_ENUMERATIONS;
            }
            for(int i = 0; i< ids.size(); i++){
                String typeString = (String)ids.get(0);
                for(int k =0; k < PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS.length; k++){
                    int[] limitTypes = (int[])PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS[k][1];
                    for(int m = 0; m < limitTypes.length;m++){
                        if(typeString.equals((String)htt.get(new Integer(limitTypes[m])))){
                            rdata = PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS;
                        }
                    }
                }
            }

            ShortCutMenu shortCutMenu1 = shortCutMenu.addMenuItem(
                "chartType",
                shortCutMenu.getMessageFactory().getMessage("31012342"),
                "",
                "",
                0);
            // One dataset uses the single-chart builder and several use the combo builder, which
            // gives each dataset its own submenu.
            if(ids.size() == 1){
                return getAllParameters(chartPlatform, dsid, rdata, shortCutMenu1, shortCutMenu.getMessageFactory());
            }
            else if(ids.size() > 1){
                return getAllPosterityComponentByClass(chartPlatform,dsid,rdata,shortCutMenu1,shortCutMenu.getMessageFactory());
            }
        }
        return 0;
    }

    private int getAllParameters( DSChartPlatform chartPlatform,
                                   String dsid,
                                   Object[][] enumerations,
                                   ShortCutMenu menu,
                                   PropertyMessageResourcesFactory messageFactory)
    {
        JetRptChartPlatform platform = (JetRptChartPlatform)chartPlatform.getTemplate();
        ChartDefinition cd = platform.getChartDefinition();
        ChartDataSetInfo[] children = cd.getChartDataSetInfos();
        Hashtable htt = ChartPropertyValues.CHART_TYPE_INTEGERS;
        boolean isChecked = false;
        // Only the first dataset is read; the caller uses this builder only when the sequence
        // holds exactly one dataset.
        ChartDataSetInfo cdsi = children[0];
        int axisNum = cdsi.getAxisInfo();
        // If the chart type code has no entry in CHART_TYPE_INTEGERS, type is null and the equals
        // call below throws.
        String type = (String)htt.get(new Integer(cdsi.getChartType()));

        for (int i = 0; i < enumerations.length; i++){
            String enumName = (String)enumerations[i][0];
            int[] enumTypes = (int[])enumerations[i][1];
            ShortCutMenu submenu = menu.addMenuItem(
            enumName,
            messageFactory.getMessage(enumName),
            "",
            "",
            0);
            for (int j = 0; j < enumTypes.length; j++) {
                isChecked = false;
                String subType = (String)htt.get(new Integer(enumTypes[j]));
                if(type.equals(subType)){
                    isChecked = true;
                }
                // a type the chart cannot be changed to is shown disabled
                if(!isChecked){
                    // Each candidate type is tried on a copy of the definition, so the chart shown
                    // is never changed while the menu is built. A rejection by changeType, through
                    // IllegalArgumentException or UserException, marks the item as checked, which
                    // shows it disabled.
                    ChartDefinition cloned = cd.getCopyInstance();
                    try {
                        cloned.changeType(type, subType, axisNum != 0);
                    }
                    catch(IllegalArgumentException ee){
                        isChecked = true;
                    }
                    catch(UserException ee) {
                        isChecked = true;
                    }
                }
                // Same action layout as the combo builder, but with "combo" false and no
                // "typeidx", because only the first dataset is ever changed here.
                String allslave = "[[\"op\",\"119\"],[\"type\",\""+subType
                                +"\"],[\"combo\",\""+false
                                +"\"],[\"dsid\",\""+dsid
                                +"\"],[\"axis\",\""+axisNum
                                +"\"],[\"actionType\",\"type"
                                +"\"]]";
                String rpt = "changeChartType("+allslave+");";
                submenu.addMenuItem(
                            subType,
                            messageFactory.getMessage(subType.replaceAll(" ", "")),
                            rpt,
                            "",
                            1,
                            isChecked);
            }
        }
        return 1;
    }

    private int getAllPosterityComponentByClass(DSChartPlatform chartPlatform,
                                               String dsid,
                                               Object[][] enumerations,
                                               ShortCutMenu menu,
                                               PropertyMessageResourcesFactory messageFactory)
    {
        JetRptChartPlatform platform = (JetRptChartPlatform)chartPlatform.getTemplate();
        ChartDefinition cd = platform.getChartDefinition();
        cd.getChartDatasetSequence();
        ChartDataSetInfo[] children = cd.getChartDataSetInfos();
        Hashtable htt = ChartPropertyValues.CHART_TYPE_INTEGERS;
        boolean isChecked = false;
        // Y1 and Y2 datasets are numbered separately, so two Y1 datasets and one Y2 dataset are
        // labelled Y1 1, Y1 2 and Y2 1.
        int y1Order = 1, y2Order = 1;
        for (int k = 0; k < children.length; k++) {
            ChartDataSetInfo cdsi = children[k];
            int axisNum = cdsi.getAxisInfo();
            int chartType = cdsi.getChartType();
            String type = (String)htt.get(new Integer(chartType));
            String allCombo = null;
            if (axisNum == 0 ){
                allCombo = messageFactory.getMessage("itemAxisY1Type")+(y1Order++);
            }
            else {
                allCombo = messageFactory.getMessage("itemAxisY2Type")+(y2Order++);
            }
            // Menu ids are "type1", "type2" and so on in dataset order, while the action sends the
            // zero-based index k as "typeidx".
            ShortCutMenu shortCutMenu1 = menu.addMenuItem(
                "type"+(k+1),
                allCombo,
                "",
                "",
                0);
            for (int i = 0; i < enumerations.length; i++){
                String enumName = (String)enumerations[i][0];
                int[] enumTypes = (int[])enumerations[i][1];
                Iterator it = null;
                if (axisNum == 0) {
                   Set set =  cd.getY1Datasets().keySet();
                   it = set.iterator();
                }
                else {
                   Set set =  cd.getY2Datasets().keySet();
                   it = set.iterator();
                }
                // types already used by the other datasets on the same axis
                List allType = new ArrayList();
                while(it.hasNext()){
                    allType.add((String)it.next());
                }
                // The current dataset's own type is dropped from the list, so only types used by
                // the other datasets on this axis block a choice. List.remove removes just the
                // first match, so a type listed twice still blocks.
                allType.remove(type);
                ShortCutMenu submenu = shortCutMenu1.addMenuItem(
                enumName,
                messageFactory.getMessage(enumName),
                "",
                "",
                0);
                for (int j = 0; j < enumTypes.length; j++) {
                    isChecked = false;
                    String subType = (String)htt.get(new Integer(enumTypes[j]));
                    // A sub type is disabled when it is the current type or when another dataset
                    // on the same axis already uses it, compared without case. Only the types
                    // still enabled reach the trial change below.
                    if(!type.equals(subType)){
                       int len = allType.size();
                       for(int m = 0; m < len; m++){
                           if(subType.equalsIgnoreCase((String)allType.get(m))){
                               isChecked = true;
                                break;
                           }
                       }
                    }
                    else{
                        isChecked = true;
                    }
                    if(!isChecked){
                        // As in the single-dataset case, the trial change runs on a copy; a type
                        // changeType rejects is shown checked, that is, disabled.
                        ChartDefinition cloned = cd.getCopyInstance();
                        try {
                           cloned.changeType(type, subType,axisNum != 0);
                        }
                        catch(IllegalArgumentException ee){
                           isChecked = true;
                        }
                        catch(UserException ee) {
                           isChecked = true;
                        }
                    }
                    // The action argument is a hand-built JSON-like array of name/value pairs.
                    // subType, dsid and axis are concatenated without escaping, so a quote in any
                    // of them would break the script. "combo" is true here and false in the
                    // single-dataset builder.
                    String allslave = "[[\"op\",\"119\"],[\"type\",\""+subType
                                    +"\"],[\"combo\",\""+true
                                    +"\"],[\"typeidx\",\""+k
                                    +"\"],[\"dsid\",\""+dsid
                                    +"\"],[\"axis\",\""+axisNum
                                    +"\"],[\"actionType\",\"type\"]]";
                    String rpt = "changeChartType("+allslave+");";
                    submenu.addMenuItem(
                        subType,
                        messageFactory.getMessage(subType.replaceAll(" ", "")),
                        rpt,
                        "",
                        1,
                        isChecked);
                }
            }
        }
        return 1;
    }

    // Builds the context menu entries of a chart platform
    private int getAvailableNLSLocale(
                                        String dbid,
                                        String rpt,
                                        String jrdRef,
                                        DSChartPlatform chartCLParent,
                                        String dsid,
                                        String targetInstName,
                                        ShortCutMenu menu,
                                        JetRptObject rptobj,
                                        Hashtable keyValues)
    {
        boolean enableState = false;
        // Only bit 0x2000 or bit 0x80000 of C lets this method add anything; with neither set it
        // returns 0 and leaves the menu untouched.
        enableState = (C & 0x2000) != 0;
        boolean chartBoolean= false;
        chartBoolean = (C & 0x80000) != 0;
        int rtn = 0;
        // The return value counts menu groups added: 0 when nothing applies, otherwise the sum of
        // the chart-type and style builders, or 1 once a terminal dialog entry has been added.
        if (enableState || chartBoolean){
        int type = 2;
        String contextmentStdt ="";
        boolean isorg = chartCLParent.isORGChart();
        boolean isHeatMapChart = chartCLParent.isHeatMapChart();
        Vector children = chartCLParent.getChildren();
        ChartDefinition chartDefinition = chartCLParent.getDataLoader().getChartDefinition();
        String specStdt = NLSKit.transText4RptLocale(10, ((JetRptObject)chartCLParent.getTemplate()).getDisplayName());
        // When targetInstName names a child of the platform, that child's name heads the menu. A
        // chart label child then gets only its own property dialog, and the method returns 1
        // without building the platform entries.
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult cl = (JRObjectResult)children.get(i);
            DSTemplatible templatible = cl.getTemplate();
            String instName = templatible.getInstName();
            if (targetInstName != null && instName.equals(targetInstName)) {
                if(format(dbid, rpt, "contextment_displayname")){
                    specStdt = NLSKit.transText4RptLocale(10, ((JetRptObject)templatible).getDisplayName());
                    // An empty display name falls back to the instance name, so the header is
                    // never blank for a matched child.
                    if(specStdt==null||specStdt.equals(""))
                        specStdt = targetInstName;
                    if(specStdt!=null&&!specStdt.equals("")){
                        menu.addMenuItem(
                			    "displayName",
                			    DHTMLUtil.toHtmlString(specStdt)+":",
                			    "",
                			    "",
                			    1, true);
                    		menu.addMenuItem(
                            "",
                            "",
                            "",
                            "",
                            3);
                    }
                }
                // Non-ad hoc reports, or reports with "contextment_properties" off, stop after the
                // name header and return the current count, which is 0 here.
                if(!isAdhoc(dbid,rpt)) return rtn;
                if(!format(dbid, rpt, "contextment_properties")) return rtn;
                 if (templatible instanceof JetRptChartLabel) {
                    type = 2;
                    contextmentStdt = "chartlabelproperty";
                      String label = menu.getMessageFactory().getMessage("31012344");
                    menu.addMenuItem(
                            "chartLabel",
                            label + "...",
                            "openDlg(\"" + contextmentStdt + "\",\"&title="+label+ "&dsid=" + dsid
                                +"&type=" + type
                                + "&inst_name=" + instName +"&"+"\");",
                            "",
                            1,contextmentStdt.endsWith(".jsp"));
                    return 1;
                }
            }
        }
        // When no child matched, the header shows the platform's display name, or its instance
        // name when that is empty. The separator below is added only after a non-empty header.
        if(format(dbid, rpt, "contextment_displayname")){
            if(specStdt==null||specStdt.equals("")){
                specStdt = chartCLParent.getTemplate().getInstName();
            }
            if(specStdt!=null&&!specStdt.equals("")){
                menu.addMenuItem(
                          "displayName",
                          DHTMLUtil.toHtmlString(specStdt)+":",
                          "",
                          "",
                          1,true);
		    menu.addMenuItem(
                "",
                "",
                "",
                "",
                3);
            }
	     }
        // Everything after the name header is for ad hoc reports only.
        if(!isAdhoc(dbid,rpt)) return rtn;
        // The chart-type submenu is withheld for heat map, sparkline and org charts, or when the
        // "contextment_charttype" option is off, even if bit 0x80000 allowed it.
        if (isHeatMapChart || !format(dbid, rpt,"contextment_charttype") || chartDefinition.isSparklineChart() ||isorg)
            chartBoolean = false;
        if (chartBoolean && format(dbid, rpt, "contextment_charttype")){
            rtn += getActiveRptSheetNumber(chartCLParent, dsid, menu);
        }
        if(!isorg && isFeatureEnabled(dbid, rpt, "feature_Style") && format(dbid, rpt, "contextment_style")){
            rtn += encode(dbid, rpt, jrdRef, rptobj, menu, keyValues);

            // A heat map chart stops after the style entries; it gets no format, property, paper,
            // legend or axis dialogs.
            if (isHeatMapChart)
                return rtn;
        }

        if (!format(dbid, rpt, "contextment_properties"))
            return rtn;

        // The engine keyword and component name are resolved first because the business logic
        // check, the convertible query list and the result catalog name all need them.
        String engineKeyword = DToolkit.getSubReportKey(APIConfigHt.getDHTMLRptSheet(dbid,rpt,jrdRef), chartCLParent);
        String compInstName = chartCLParent.getTemplate().getInstName();
        try{
        	boolean dataBaseOnBL = APIConfigHt.ds.isBaseOnBusinessLogic(rpt, jrdRef, engineKeyword, compInstName);
        	
        	List convertBVInfos = APIConfigHt.ds.getCanConvertBVInfos(rpt, jrdRef, compInstName, engineKeyword);
        	// A component whose query can be converted takes its catalog name from the first
        	// QueryInfo as data source, query and BL name joined by dots, for example "ds.q1.bl".
        	// Otherwise the name comes from getRCNameForComp.
        	boolean canConverted = convertBVInfos != null && convertBVInfos.size() > 0;
        	
        	String rcName = canConverted ? (((QueryInfo)convertBVInfos.get(0)).getDatasourceName() + "." + ((QueryInfo)convertBVInfos.get(0)).getQueryName()
        			+ "." + ((QueryInfo)convertBVInfos.get(0)).getBLName()) : APIConfigHt.ds.getRCNameForComp(rpt, jrdRef, compInstName, engineKeyword);
        	String jsonString = "";
        	JSONObject json = new JSONObject();
        	json.put("rcName", rcName);
        	json.put("com_inst_name", compInstName);
        	// The JSON holding rcName and com_inst_name is Base64-encoded so it can go into the
        	// dialog URL as one parameter.
        	jsonString = StringUtil.base64Encode(json.toString(), new int[]{});
			JRObjectResult jrResult = APIConfigHt.getDHTMLRptSheet(dbid, rpt, jrdRef).getRstObj(dsid);
			String stylefile = "";
			if(jrResult != null) {
				// StyleFile takes precedence over StyleName. When neither property exists, or when
				// the result object is missing, stylefile stays empty and no style parameter is
				// sent.
				Propertiable prop = jrResult.getPropertyByName("StyleFile");
				if(prop != null)
					stylefile = (String)prop.getObject();
				else {
					Propertiable styleName = jrResult.getPropertyByName("StyleName");
					stylefile = styleName == null ? "" : (String)styleName.getObject();
				}
			}
			String context;
        	// Business logic based data opens the format dialog directly. Convertible queries open
        	// the conversion dialog at 570 by 520 instead. Any other data gets no chart definition
        	// entry.
        	if (dataBaseOnBL) {
        		contextmentStdt = "chartformat";
        		context = "openDlg(\"" + contextmentStdt + "\",\"&jrd_B64Pack=" + jsonString + "&dsid="+dsid
                + "&actionType=format" + "&engineKeyword=" + (engineKeyword == null ? "" : engineKeyword)
                + (stylefile != null && !"".equals(stylefile) ? "&comp_style_current_style="+stylefile : "") +"&\");";
        	} else if (canConverted) {
        		contextmentStdt = "chartformat";
        		context = "openConvertQueryDlg([[\"convertURL\",\"" + contextmentStdt + "\"],[\"width\",\"" + 570 + "\"],[\"height\",\"" + 520 + "\"],[\"rcName\",\""+ rcName +"\"],[\"" + "comp_style_current_style" + "\",\"" + stylefile
                    + "\"],[\"dsid\",\"" + dsid + "\"],[\"actionop\",\"" + 119 + "\"],["+"\"" + "com_inst_name" + "\",\"" + compInstName + "\"],[\"actionType\",\"format\"]" +
                    ",[\"engineKeyword\",\"" + (engineKeyword == null ? "" : engineKeyword) + "\"]" + "]);";
        	} else {
        		contextmentStdt = "";
        		context = "";
        	}
        	if(!context.equals("")) {
        		String label = menu.getMessageFactory().getMessage("31012345");
        		menu.addMenuItem(
        			"chartDefinition",
        			label + "...",
        			context,
        			"",
        			1,
        			contextmentStdt.endsWith(".jsp"));
        	}
        }catch(JRScheduleException e){
        	// Failures while resolving the data source or building the JSON are only logged; the
        	// property, paper, legend and axis entries are still added.
        	if(JDLog.isError(2))
        		JDLog.error(2, e);
        }catch(JSONException e){
        	if(JDLog.isError(2))
        		JDLog.error(2, e);
        }
		contextmentStdt = "chartplatformproperty";
		String label = menu.getMessageFactory().getMessage("31012346");
                // The platform dialog is told whether the report object sits inside a "NewTable"
                // crosstab-level component.
                String inTableDSID = RptToolkit.getCrosstabLevelComponentBySubObject(rptobj,
                        new String[]{"NewTable"}) == null ? "in_table=false" : "in_table=true";
		// Org charts skip the platform, paper, legend and axis dialogs and return 0.
		if(!isorg) {
        menu.addMenuItem(
                "chartplatform",
                label + "...",
                "openDlg(\"" + contextmentStdt + "\",\"dsid=" + dsid
                + "&type=" + type
                + "&inst_name=" + chartCLParent.getTemplate().getInstName()
                + "&" + inTableDSID
                + "\");",
                "",
                1,contextmentStdt.endsWith(".jsp"));
        // The major chart type comes from the first dataset and is passed to the paper and axis
        // dialogs. This assumes the definition holds at least one dataset.
        int chartType = chartDefinition.getChartDataSetInfos()[0].getChartType();
        int majorCharttype = ChartTypeInfo.getPrimType(chartType);
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult cl = (JRObjectResult)children.get(i);
            DSTemplatible templatible = cl.getTemplate();
            String instName = templatible.getInstName();
            // The paper dialog is always told there is no X, Y1 or Y2 axis; only the Z axis,
            // threshold line and bullet flags are computed.
            if (templatible instanceof JetRptChartPaper) {
                 contextmentStdt = "chartpaperproperty";
                 type = 2;
                 label = menu.getMessageFactory().getMessage("31012347");
                 menu.addMenuItem(
                    "chartPaper",
                    label + "...",
                    "openDlg(\"" + contextmentStdt + "\",\"dsid=" + dsid
                        + "&type=" + type
                    + "&inst_name=" + templatible.getInstName()
                    + "&hasAxisX=" + false
                    + "&chartType=" + majorCharttype
                    + "&hasAxisZ=" + hasAxisZ(chartDefinition)
                    + "&hasAxisY1=" + false
                    + "&hasAxisY2=" + false
                   + "&hasThresholdLine=" +hasThresholdLine(chartDefinition)
                    + "&hasBullet=" + hasBullet(chartDefinition)
                        + "\");",
                        "",
                        1,contextmentStdt.endsWith(".jsp"));
               }else if(templatible instanceof JetRptChartLegend
                         && !( chartDefinition.isSparklineChart() )
                         && !chartDefinition.isORGChart())
        {
                  contextmentStdt = "chartlegendproperty";
                  type = 2;
                  label = menu.getMessageFactory().getMessage("31012343");
                  menu.addMenuItem(
                    "chartLegend",
                label + "...",
                "openDlg(\"" + contextmentStdt + "\",\"dsid=" + dsid
                    + "&type=" + type
                    + "&inst_name=" + instName
                    + "\");",
                "",
                1,contextmentStdt.endsWith(".jsp"));
             }
        }
        boolean hasXAXis = hasAxisX(chartDefinition);
        boolean hasY1Axis = hasAxisY1(chartDefinition);
        // The axis submenu is created when the chart has an X or a Y1 axis, but is not added for
        // sparklines. Its items are attached to the first chart paper child.
        if ((hasXAXis|hasY1Axis) && !chartDefinition.isSparklineChart()){
        	PropertyMessageResourcesFactory mf = menu.getMessageFactory();
        	String messageId = "31013268";
        	ShortCutMenu subMenu = menu.addMenuItem(
                "chartAxis",
                mf.getMessage(messageId),
                "",
                "",
                0);
          for (int i = 0; i < children.size(); i++) {
                JRObjectResult cl = (JRObjectResult)children.get(i);
                DSTemplatible templatible = cl.getTemplate();
                String instName = templatible.getInstName();
                // axis dialogs are offered for the first chart paper only
                if (templatible instanceof JetRptChartPaper) {
                    type = 2;
    				String parentName = chartCLParent.getTemplate().getInstName();
    				// The category SQL type and the parent's instance name are passed to all three
    				// axis dialogs.
    				int typeCode = chartCLParent.getCategorySQLType();
    				if (hasXAXis) {
    		            contextmentStdt = "chartAxisXproperty";
    		            label = mf.getMessage("31013266");
    		            subMenu.addMenuItem(
    		            		"chartAxisX",
    		                    label + "...",
    		                    "openDlg(\"" + contextmentStdt + "\",\"dsid=" + dsid
    		                        + "&parentName=" + parentName
    		                        + "&chartSqlType=" + typeCode
    		                        + "&chartType=" + majorCharttype
    		                        + "&type=" + type
    		                        + "&inst_name=" + instName
    		                        + "\");",
    		                    "",
    		                    1,contextmentStdt.endsWith(".jsp"));
    				}
    				if (hasY1Axis) {
    		            contextmentStdt = "chartAxisYproperty";
    		            label = mf.getMessage("31013267");
    		            subMenu.addMenuItem(
    		            		"chartAxisY",
    		                    label + "...",
    		                    "openDlg(\"" + contextmentStdt + "\",\"dsid=" + dsid
    		                        + "&parentName=" + parentName
    		                        + "&chartSqlType=" + typeCode
    		                        + "&chartType=" + majorCharttype
    		                        + "&type=" + type
    		                        + "&inst_name=" + instName
    		                        + "\");",
    		                    "",
    		                    1,contextmentStdt.endsWith(".jsp"));
    				}
    				if(hasAxisY2(chartDefinition)) {
    		            contextmentStdt = "chartAxisY2property";
    		            label = mf.getMessage("31013269");
    		            subMenu.addMenuItem(
    		            		"chartAxisY",
    		                    label + "...",
    		                    "openDlg(\"" + contextmentStdt + "\",\"dsid=" + dsid
    		                        + "&parentName=" + parentName
    		                        + "&chartSqlType=" + typeCode
    		                        + "&chartType=" + majorCharttype
    		                        + "&type=" + type
    		                        + "&inst_name=" + instName
    		                        + "\");",
    		                    "",
    		                    1,contextmentStdt.endsWith(".jsp"));
    				}
                    // Returns after the first chart paper, so a platform with several papers gets
                    // only one set of axis items.
                    return 1;
               }
            }
        }
        // Reached when no chart paper child exists; the axis submenu may then be left empty.
        return 1;
		}
        return 0;
      }
        return rtn;
    }

    private boolean hasBullet(ChartDefinition chartDefinition){
       boolean flag = false;
       ChartDataSetInfo[] dataSetInfos = chartDefinition.getChartDataSetInfos();
       // A bullet is reported only for a chart with exactly one dataset whose primary type is 11.
       if(dataSetInfos != null && dataSetInfos.length == 1){
          int tempType=0;
          tempType = dataSetInfos[0].getChartType();
          flag = ChartTypeInfo.getPrimType( tempType) == 11;
       }
       return flag;
    }

    private boolean hasAxisX(ChartDefinition chartDefinition)
    {
        boolean flag = false;
        ChartDataSetInfo[] children = chartDefinition.getChartDataSetInfos();
        if (children != null && children.length > 0) {
        	int chartType = children[0].getChartType();
    		int majorcatroy = ChartTypeInfo.getPrimType(chartType);
    		// The X axis exists for any 3D chart, and for a 2D chart whose primary type is not 4.
    		// A definition with no datasets has none.
    		flag = chartDefinition.is3DEffect() || (majorcatroy != 4);
        }
        return flag;
    }

    private boolean hasAxisZ(ChartDefinition chartDefinition)
    {
        boolean flag = false;
        ChartDataSetInfo[] children = chartDefinition.getChartDataSetInfos();
        boolean tempFlag1 = false;
        boolean tempFlag2 = false;
        if (children != null && children.length > 0) {
            int type = children[0].getChartType();
            int majorType = ChartTypeInfo.getPrimType(type);
            int subType = ChartTypeInfo.getSubType(type);
            // The Z axis exists for a 3D chart with sub type 768, or for primary type 6 with sub
            // type 512, whatever the 3D setting.
            tempFlag1 = chartDefinition.is3DEffect() && subType == 768;
            tempFlag2 = majorType == 6 && subType == 512;
            flag = tempFlag1 || tempFlag2;
        }
        return flag;
    }

    private boolean hasAxisY1(ChartDefinition chartDefinition)
    {
            boolean flag = false;
            ChartDataSetInfo[] children = chartDefinition.getChartDataSetInfos();
            if (children != null && children.length > 0) {
                    int type = children[0].getChartType();
                    int majorType = ChartTypeInfo.getPrimType(type);
                    // A 3D chart always reports a Y1 axis. A 2D chart needs a primary type other
                    // than 4 and at least one Y1 dataset.
                    flag = chartDefinition.is3DEffect() || (majorType != 4 && (chartDefinition.getY1Datasets() != null && chartDefinition.getY1Datasets().size() > 0));
            }
            return flag;
    }
}
