/*
 * Builds the report viewer's configuration on the server side: toolbars, skin and script paths,
 * the main menu bar, right-click context menus and many per-session settings. Almost every method
 * looks up the DHTMLSession for a session id through the shared DHTMLService and then the
 * DHTMLRptSet for a report set. A value held by the report set wins over the session's value;
 * setters write to the report set, or else to the session and its APIConfigHt map. getMainMenu
 * assembles the File, Edit, View, Insert, Report and Help menus, gating most items by a feature
 * name and setting their enabled state through the numbered commands of isToolbarCommandEnabled.
 * getShortcutMenu runs buildShortcutMenu, which calls the add…Menu helpers in a fixed order; each
 * helper returns a count so a separator (menu item type 3) can follow every non-empty group. The
 * integer masks contextMenuFlags, configFlags, featureFlags, menuFlags and flags switch individual
 * context-menu parts on by single bits.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.JDException;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.server.ServerEnv;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import com.mirevo.web.modules.pagereport.service.object.layout.ChartAreaResultObject;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.DrillMenu;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.components.banded.PageBreak;
import java.util.HashMap;
import java.util.Map;
import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.report.JetRptDBField;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.util.nls.INLSMap;
import jet.web.dhtml.controls.DHTMLMenuFactory;
import jet.webreport.service.DSResultKit;
import java.util.Locale;
import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPicture;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptTableDetail;
import jet.report.tabular.JetRptTabular;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.impl.DataElement;
import jet.util.DbValueFormat;
import jet.util.IntVector;
import jet.util.Propertiable;
import jet.ReportEnv;
import jet.datastream.DSArea;
import jet.datastream.DSField;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptParameterField;
import com.mirevo.web.util.JProperties;
import com.mirevo.web.util.Tools;
import java.util.Iterator;
import jet.formula.ParamDesc;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.design.DesignService;
import jet.server.api.http.HttpUtil;
import com.mirevo.web.modules.component.service.util.NLSKit;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSFilterControl;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSParameterField;
import jet.datastream.DSParameterForm;
import jet.datastream.JRVisiableResult;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import com.mirevo.web.ui.TitleHelper;
import jet.reportset.JetRptReportSet;
import jet.controls.JetBoolean;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import chart.ChartPropertyValues;
import jet.datastream.DSCrossTab;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;
import chart.ChartDefinition;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import java.util.Set;
import jet.exception.UserException;
import jet.icontrols.QueryInfo;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.ShowHideMenu;
import java.net.URLEncoder;
import jet.util.EngineTools;

/**
 * One shared instance, created by getInstance, serves every session. Per-user state is never kept
 * here but fetched from service by session, report-set and sheet id on each call. The only
 * instance fields are the skin path, the error pages and the bit masks.
 */
public class DHTMLConfigImpl implements DHTMLConfig {
    /**
     * Assigned once in getInstance. It resolves sessions, report sets and sheets from ids, and its
     * ds field is the design service that answers data questions such as canGoUp, canReset and
     * isBaseOnBusinessLogic.
     */
    private DHTMLService service = null;
    /**
     * Initialised to -1, so every bit is set. Context-menu builders test single bits of it: 4 for
     * drill, 0x80 for group navigation, 0x100 for goto, 0x400 for go up, 2 for sort, 0x2000 and
     * 0x80000 for charts, and 0x40000 for conditional format.
     */
    private int contextMenuFlags = -1;

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void customizeToolbar(String sessionID, String rptsetName, String toolbarName, int[] buttonId) {
        // Convenience overload that always replaces the toolbar's items (append true) with the
        // given button ids.
        customizeToolbar(sessionID, rptsetName, toolbarName, buttonId, true);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void customizeToolbar(String sessionID, String rptsetName, String toolbarName,
                                 int[] buttonId, boolean append) {
        // A blank or null toolbar name would create a nameless toolbar entry in the lists below,
        // so the call is ignored with a log line.
        if (toolbarName == null || toolbarName.trim().equals("")) {
            if (JDLog.isAd()) {
                JDLog.print("You have input a null toolbarname in the customizeToolbar()!");
            }
            return;
        }
        // Only an empty array is rejected here; a null buttonId passes this guard.
        if (buttonId != null && buttonId.length == 0) {
            if (JDLog.isAd()) {
                JDLog.print("You have input a null buttonId in the customizeToolbar()!");
            }
            return;
        }
        // The report set is resolved from the session id and report-set name; without one there
        // are no toolbar lists to change.
        DHTMLRptSet rptSet = service.getDHTMLRptSet(sessionID, rptsetName);
        if (rptSet == null) {
            if (JDLog.isAd()) {
                JDLog.print("rptset is null in the customizeToolbar()!");
            }
            return;
        }

        // toolbarsInfo holds toolbar names and getToolbarItems holds the item vectors. The two
        // lists are parallel: the name at index i owns the vector at index i, and every branch
        // below keeps them aligned.
        List toolbarsInfo = rptSet.getToolbarsInfo();
        if (toolbarsInfo == null) {
            if (JDLog.isAd()) {
                JDLog.print("toolbarsinfo is null toolbarname in the customizeToolbar()!");
            }
            return;
        }
        // Each toolbar item is a three-string array {button id, "false", "false"}. getToolbar and
        // getToolbarBtnStatus read slot 1 as the disabled state and slot 2 as the visible state.
        Vector newItem = new Vector();
        if (append) {
            for (int s = 0; s < buttonId.length; s++) {
                String[] item = new String[3];
                item[0] = String.valueOf(buttonId[s]);
                item[1] = "false";
                item[2] = "false";
                newItem.add(item);
            }
        }
        // The item list of all toolbars is edited in place and then written back with
        // setToolbarItems.
        List itemsList = rptSet.getToolbarItems();
        if (toolbarsInfo.contains(toolbarName)) {
            int index = toolbarsInfo.indexOf(toolbarName);
            // With append true the toolbar's whole item vector is replaced by newItem, so earlier
            // buttons are dropped. Example: a toolbar holding buttons 2 and 3, called with
            // buttonId {5}, ends up holding only button 5.
            if (append) {
                itemsList.remove(index);
                itemsList.add(index, newItem);
                rptSet.setToolbarItems(itemsList);
            } else {
                // Remove the listed buttons from the existing toolbar; ids are wrapped in '|' for matching
                String buttons = "";
                // Each id is wrapped in bars so that matching compares whole ids. For buttonId {3,
                // 7} the string is "|3||7|": item "3" matches "|3|", but item "37" does not,
                // because "|37|" is not in the string.
                for (int k = 0; k < buttonId.length; k++) {
                    buttons += "|" + String.valueOf(buttonId[k]) + "|";
                }
                Vector items = rptSet.getToolbarItems(toolbarsInfo.indexOf(toolbarName));
                for (int m = 0; m < items.size(); m++) {
                    String[] s = (String[])items.get(m);
                    if ((s != null) && (s.length == 3)) {
                        if (buttons.indexOf("|" + s[0] + "|") >= 0) {
                            // The index steps back after a removal, so the element that shifts
                            // into slot m is still checked.
                            items.remove(m--);
                        }
                    }
                }
                // The filtered vector goes back at the same index, so the name-to-items pairing is
                // kept.
                itemsList.remove(index);
                itemsList.add(index, items);
                rptSet.setToolbarItems(itemsList);
            }
        } else {
            // An unknown toolbar name is added at the end of both lists, keeping them aligned.
            // With append false, newItem is empty, so the new toolbar starts with no buttons.
            toolbarsInfo.add(toolbarName);
            rptSet.setToolbarsInfo(toolbarsInfo);
            itemsList.add(newItem);

            rptSet.setToolbarItems(itemsList);
        }

    }

    /**
     * Written by setErrorPage.
     */
    private String errorPageSetting = "errorpage.jsp";
    /**
     * Default location of the skin list file, built from the server home path plus
     * public_html/dhtmljsp/skin.txt with the platform separators.
     */
    private String skinFilePath = ServerEnv.homePath + "public_html" + File.separatorChar + "dhtmljsp" + File.separator + "skin.txt";


    @Override
    public void setSkinFilePath(String sessionID, String filename) {
        this.skinFilePath = ServerEnv.homePath + "public_html" + File.separatorChar + "pages" + File.separatorChar + "dhtml" + File.separator + "skin.txt";
        this.skinFilePath += File.separator + filename;
    }

    /**
     * Lazily created singleton, guarded by the class lock in getInstance.
     */
    private static DHTMLConfigImpl instance = null;

    /**
     * The first call creates the instance and binds the given service to it. Later calls return
     * the same instance and ignore their argument, so the service of the first caller stays in
     * use.
     */
    public static DHTMLConfig getInstance(DHTMLService service) {
        synchronized (DHTMLConfigImpl.class) {
            if (instance == null) {
                instance = new DHTMLConfigImpl();
                instance.service = service;
            }
            return instance;
        }
    }

    public void customizeToolbar(String runtimeId, int buttonId, boolean append) {
        // The runtime id is split by the service into session id, report-set name and toolbar
        // name, which are passed on in that order with a single-button array.
        String[] IDs = service.parseRuntimeID(runtimeId);
        customizeToolbar(IDs[0], IDs[1], IDs[2], new int[] {buttonId}, append);
    }

    /**
     * Decides whether the crosstab sort menu is disabled, then delegates to addSortMenu. The flag
     * is passed in the slot that other addMenuItem calls in this class use for the disabled state,
     * so true greys the menu out.
     */
    private int addCrossTabSortMenu(String sessionID, String rptsetName, JetRptObject jetrptobject, JetRptCTCrossTab jetrptctcrosstab, ShortCutMenu menu, int level) {
        boolean isSection = false;
        // Aggregate cells, header text cells and the crosstab itself have no sortable column of
        // their own, so each of these marks the menu disabled.
        if ((jetrptobject instanceof JetRptCTAggField)) {
            isSection = true;
        }
        if ((jetrptobject instanceof JetRptCTHdTextField)) {
            isSection = true;
        }
        if ((jetrptobject instanceof JetRptCTCrossTab)) {
            isSection = true;
        }
        if ((jetrptobject instanceof JetRptCTHdDBTitleField)) {
            // A header title field is sortable only when the DB field behind it has a column name.
            // A null or empty name disables the menu; any other name enables it.
            String dbField = RptToolkit.getCTDBFieldFromCTHDTitle((JetRptCTHdDBTitleField)jetrptobject, jetrptctcrosstab).getColumnName(null);
            if ((dbField == null) || (dbField.equals(""))) {
                isSection = true;
            } else {
                isSection = false;
            }
        }
        return addSortMenu(sessionID, rptsetName, isSection, menu, level);
    }

    /**
     * Returns the skin name of the report set, else the session's skin, else "standard". Lookup
     * failures thrown as RuntimeException are treated as "not found" rather than passed up.
     */
    @Override
    public String getCurrentSkinName(String sessionID, String rptsetName) {
        String skin = null;
        DHTMLSession session = null;
        DHTMLRptSet rptSet = null;
        try {
            try {
                session = service.getDHTMLSession(sessionID);
            } catch (RuntimeException e) {
                session = null;
            }
            if (session != null) {
                try {
                    rptSet = session.getDHTMLRptSet(rptsetName);
                } catch (RuntimeException e) {
                    rptSet = null;
                }
                if (rptSet != null) {
                    skin = rptSet.getSkinName();
                    if (skin == null)
                        skin = "standard";
                } else {
                    skin = session.getSkinName();
                    if (skin == null)
                        skin = "standard";
                }
            } else {
                skin = "standard";
                if (JDLog.isAd()) {
                    JDLog.print("Can not found session in getCurrentSkinName(" + sessionID + "," + rptsetName + ")");
                }
            }
        } catch (Exception err) {
            if (JDLog.isError(2)) {
                JDLog.error(2, err);
            }
        }
        return skin;
    }

    /**
     * Returns a table with "CurrentToolbarId" (the index as a string) and "ToolbarDisplayName".
     * When the session, report set or sheet is missing, the defaults "0" and "" are returned.
     */
    @Override
    public Hashtable getCurrentToolbarInfo(String sessionID, String rptsetName, String reportName) {
        Hashtable ret = new Hashtable();
        DHTMLSession session = null;
        DHTMLRptSet rptSet = null;
        DHTMLRptSheet rpt = null;
        String toolbarName = "";
        int idx = 0;
        try {
            try {
                session = service.getDHTMLSession(sessionID);
            } catch (RuntimeException e) {
                session = null;
            }
            if (session != null) {
                try {
                    rptSet = session.getDHTMLRptSet(rptsetName);
                } catch (RuntimeException e) {
                    rptSet = null;
                }
                if (rptSet != null) {
                    rpt = rptSet.getDHTMLRptSheet(reportName);
                    if (rpt != null) {
                        // currentToolBarId is an index into the report set's toolbar name list,
                        // the same list that customizeToolbar keeps in step with the item vectors.
                        toolbarName = (String)rptSet.getToolbarsInfo().get(rpt.currentToolBarId);
                        idx = rpt.currentToolBarId;
                    } else if (JDLog.isAd()) {
                        JDLog.print("Can not found report in getCurrentToolbarInfo(" + sessionID + "," + rptsetName + "," + reportName + ")");
                    }
                } else if (JDLog.isAd()) {
                    JDLog.print("Can not found rptset in getCurrentToolbarInfo(" + sessionID + "," + rptsetName + "," + reportName + ")");
                }
            } else if (JDLog.isAd()) {
                JDLog.print("Can not found session in getCurrentToolbarInfo(" + sessionID + "," + rptsetName + "," + reportName + ")");
            }
            ret.put("CurrentToolbarId", String.valueOf(idx));
            ret.put("ToolbarDisplayName", toolbarName);
        } catch (Exception err) {
            if (JDLog.isError(2)) {
                JDLog.error(2, err);
            }
        }
        return ret;
    }

    /**
     * A label that is not bound to a column (BindColumn null or empty) cannot be sorted, so the
     * sort menu is shown disabled. Other objects leave it enabled.
     */
    private int addSectionSortMenu(String sessionID, String rptsetName, JetRptObject rptTextField, JetRptSectionObject section, ShortCutMenu menu, int level) {
        boolean isSection = false;
        if ((rptTextField instanceof JetRptTextField)) {
            Object value = ((JetRptTextField) rptTextField).getPropertyByName("BindColumn").getObject();
            if ((value == null) || (value.equals("")))
                isSection = true;
        }
        return addSortMenu(sessionID, rptsetName, isSection, menu, level);
    }

    @Override
    public String getDHTMLSkinCssPath(String sessionID, String rptsetName) {
        String cssFileName = "dhtml_ie.css";
        if (this.service.getBrowserType(sessionID, rptsetName, null) == 0)
            cssFileName = "dhtml_ie.css";
        else {
            cssFileName = "dhtml_w3c.css";
        }
        return getDHTMLCssPath(sessionID, rptsetName) + getCurrentSkinName(sessionID, rptsetName) + "/" + cssFileName;
    }

    @Override
    public String getDHTMLSkinImagePath(String sessionID, String rptsetName) {
        // Image path relative to the session's JSP URL, ending with the current skin name and a
        // slash. Callers append file names such as "sort.gif" to it directly.
        StringBuffer url = new StringBuffer();
        url.append(getDHTMLJspUrl(sessionID)).append("../images/dhtml/").append(getCurrentSkinName(sessionID, rptsetName)).append("/");
        return url.toString();
    }

    @Override
    public String getDHTMLCssPath(String sessionID, String rptsetName) {
        return getDHTMLJspUrl(sessionID) + "../style/dhtml/";
    }

    @Override
    public String getDHTMLJsPath(String sessionID) {
        return getDHTMLJspUrl(sessionID) + "../javascript/dhtml/";
    }

    @Override
    public String getDHTMLSkinPath(String sessionID, String rptsetName) {
        return getCurrentSkinName(sessionID, rptsetName);
    }

    /**
     * Returns the session's skin list as set by setDHTMLSkins, or an empty list when the session
     * cannot be found. It may still be null if the session never had skins set.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public List getDHTMLSkins(String sessionID, String rptsetName) throws JDException {
        DHTMLSession session = null;
        try {
            session = service.getDHTMLSession(sessionID);
        } catch (RuntimeException e1) {
            session = null;
        }
        if (session != null) {
            return session.getDHTMLSkins();
        }
        return new ArrayList();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void setDHTMLSkins(String sessionID, String skins) {
        if (skins == null) {
            return;
        }
        DHTMLSession session = null;
        try {
            session = service.getDHTMLSession(sessionID);
        } catch (RuntimeException e1) {
            session = null;
        }
        if (session == null) {
            return;
        }
        // Skins are set only once per session. After the first successful call later strings are
        // ignored.
        if (session.getDHTMLSkins() != null)
            return;
        // The surrounding braces are optional; they are stripped only when both are present.
        if ((skins.startsWith("{")) && (skins.endsWith("}"))) {
            skins = skins.substring(1, skins.length() - 1);
        }
        List list = new ArrayList();
        String[] tmp = skins.split(",");
        for (int i = 0; i < tmp.length; i++)
            list.add(tmp[i].trim().split("="));
        session.setDHTMLSkins(list);
    }

    /**
     * Adds one rotate item for a crosstab or a new-style table, and returns 1 in that case, else
     * 0. The context-menu option, a non-null object and the rotate feature must all be present
     * first.
     */
    private int addRotateMenu(String sessionID, String rptsetName, String currentToolbarGroup, JetRptObject jrptObject, JRObjectResult jobjectResult, ShortCutMenu menu) {
        if (!isContextMenuItemVisible(sessionID, rptsetName, "contextment_rotate")) {
            return 0;
        }
        if (jrptObject == null) {
            return 0;
        }
        if (!isFeatureEnabled(sessionID, rptsetName, "feature_RotateCrosstab"))
            return 0;
        if ((jrptObject instanceof JetRptCTCrossTab)) {
            menu.addMenuItem("rotate", menu.getMessageFactory().getMessage("31012206"),
                    "rotateCrossTab();", "", 1, false, null,
                    getDHTMLSkinImagePath(sessionID, rptsetName) + "rotatecrosstab.gif");
            return 1;
        }
        if ((jrptObject instanceof JetRptNewTable)) {
            menu.addMenuItem("rotate", menu.getMessageFactory().getMessage("31012210"), "rotateTable();", "", 1, false, null, getDHTMLSkinImagePath(sessionID, rptsetName) + "rotatetable.gif");
            return 1;
        }
        return 0;
    }

    private int addColumnAutoFitMenu(String sessionID, String rptgroup, String currentToolbarGroup, JetRptObject jrptObject, ShortCutMenu menu) {
        // Looks up the table column that owns the clicked object and offers a check item that
        // flips its AutoFit property. Any failure, such as a missing column or property, is logged
        // and the method returns 0.
        PropertyMessageResourcesFactory mrf = menu.getMessageFactory();
        try {
            JetRptTableColumn jcolumn = NewTableTools.getColumnByChild(jrptObject);
            String insName = jcolumn.getInstName();
            Boolean autoFitVal = (Boolean)jcolumn.nameToProperty("AutoFit").getObject();
            // The script sends the opposite of the current value, so clicking toggles it. Example:
            // AutoFit true gives autoFitColumn("col1", "AutoFit", "false"), and the item is shown
            // checked.
            String value = autoFitVal.booleanValue() ? "false" : "true";
            String script = "autoFitColumn(\"" + insName + "\", \"AutoFit\", \"" + value + "\");";
            menu.addMenuItem("AutoFit", mrf.getMessage("31011760"), script, "", 2, false, autoFitVal.booleanValue() ? "true" : "false");
            return 1;
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, e);
        }
        return 0;
    }

    private int addAutoFitMenu(String sessionID, String rptgroup, String currentToolbarGroup, JetRptObject jrptObject, ShortCutMenu menu) {
        // Same toggle as addColumnAutoFitMenu, but applied to the clicked object's own AutoFit
        // property instead of its column's.
        PropertyMessageResourcesFactory mrf = menu.getMessageFactory();
        try {
            String insName = jrptObject.getInstName();
            Boolean autoFitVal = (Boolean)jrptObject.nameToProperty("AutoFit").getObject();
            String value = autoFitVal.booleanValue() ? "false" : "true";
            String script = "autoFitColumn(\"" + insName + "\", \"AutoFit\", \"" + value + "\");";
            menu.addMenuItem("AutoFit", mrf.getMessage("31011760"), script, "", 2, false, autoFitVal.booleanValue() ? "true" : "false");
            return 1;
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, e);
        }
        return 0;
    }

	/**
	 * Maps toolbar button ids, as strings, to feature names. getToolbar drops any button whose
	 * mapped feature is disabled. Several ids share one feature, for example 2 to 6 all map to
	 * feature_Navigation.
	 */
	private static HashMap featureMap;

	static {
		featureMap = new HashMap();
	}

	/**
	 * Adds table column editing and page-break removal items. Argument roles, taken from the
	 * caller: rptSetID is the session id, flag the report-set name, name the sheet, si the
	 * subreport key, and flagLink and flagDrill the caller's BC and CC request flags. Returns how
	 * many groups were added.
	 */
	private int addTableColumnMenus(String rptSetID, String flag, String name, String si, JetRptObject o, JRObjectResult o1, boolean flagLink, boolean flagDrill, 
			ShortCutMenu fmi) throws JRScheduleException, JRStopEngineException {
		int index = 0;

		if(o != null) {
			// Right-clicking the table itself only offers the insert submenu with the four column
			// kinds (group, detail, summary, common), passed to the script as GC, DC, SC and CC.
			if( o instanceof JetRptNewTable ) {
				ShortCutMenu mi = fmi.addMenuItem("column_insert", fmi.getMessageFactory().getMessage("31012181"), "", "", 0);
				mi.addMenuItem("insert group column", fmi.getMessageFactory().getMessage("31013203"), "insertTableColumnByMenu(\"GC\");", "", 1);
				mi.addMenuItem("insert detail column", fmi.getMessageFactory().getMessage("31013204"), "insertTableColumnByMenu(\"DC\");", "", 1);
				mi.addMenuItem("insert summary column", fmi.getMessageFactory().getMessage("31013205"), "insertTableColumnByMenu(\"SC\");", "", 1);
				mi.addMenuItem("insert common column", fmi.getMessageFactory().getMessage("31013206"), "insertTableColumnByMenu(\"CC\");", "", 1);
				index++;
			} else {
				// For any other object the enclosing table cell is found. The column menus below
				// apply only to cells inside a table.
				JetRptTableCell tc = NewTableTools.getTableCellByChild(o, 3);
				if( tc != null ) {
					// Header cells get remove, insert, and optionally convert and aggregate-on
					// items.
					if( tc.getParent() instanceof JetRptTableHeader ) {
						fmi.addMenuItem("remove", fmi.getMessageFactory().getMessage("31012337"), "removeTableCol();", "", 1);
						ShortCutMenu mi = fmi.addMenuItem("column_insert", fmi.getMessageFactory().getMessage("31012181"), "", "", 0);
						mi.addMenuItem("insert group column", fmi.getMessageFactory().getMessage("31013203"), "insertTableColumnByMenu(\"GC\");", "", 1);
						mi.addMenuItem("insert detail column", fmi.getMessageFactory().getMessage("31013204"), "insertTableColumnByMenu(\"DC\");", "", 1);
						mi.addMenuItem("insert summary column", fmi.getMessageFactory().getMessage("31013205"), "insertTableColumnByMenu(\"SC\");", "", 1);
						mi.addMenuItem("insert common column", fmi.getMessageFactory().getMessage("31013206"), "insertTableColumnByMenu(\"CC\");", "", 1);


						// if can Convert
						boolean canConvert = NewTableTools.isCanConvert(rptSetID, flag, name, si, flagLink, o);
						String selectColumnType = NewTableTools.getSelectColumnType(o);
						if( canConvert ) {
							// The label depends on the current column type: a detail column (DC)
							// uses one message and any other type another. The type itself is
							// passed back to the convert script.
							fmi.addMenuItem("convert column", fmi.getMessageFactory().getMessage("DC".equals(selectColumnType) ? "31013256" : "31013207"), "convertTableColumnByMenu(\"" + selectColumnType
									+ "\");", "", 1);
							index++;
						}

						boolean canAggregateOn = NewTableTools.isCanAggregateOn(o);
						String bindDataName = NewTableTools.getSelectColumn(o).getBindDataName();
						DataSet dataSet = ReportTools.getDataSet(tc);
						JetUUniverse localJetUUniverse = service.ds.getUniverse(flag, name, si);
						JetRptReport localJetRptReport = service.ds.getReport(flag, name, si);

						// The bound column is resolved to its data element in the business view.
						// Without such an element no aggregate item is offered.
						BLNode elementBase = ObjectLogicFactory.getDataSetLogic().getRefDataElement(localJetUUniverse, localJetRptReport, dataSet, bindDataName);
						if( elementBase != null ) {
							INLSMap nlsMap = service.getINLSMap(rptSetID, flag);
							// The NLS map and dynamic display names are placed in the service's
							// thread-local state before getMetaNLSString reads them, and cleared
							// right after. Moving the clear earlier would make the lookup run
							// without them.
							service.setINLSMap(nlsMap);

							Map localHashtable = service.getDynamicBVElementDisplayName(rptSetID, flag);
							service.setDyBVDisNames(localHashtable);
							String s = service.getMetaNLSString(elementBase, dataSet.getDataSourceName());
							service.clearThreadLocal();
							int columnSqlType = NewTableTools.getSelectColumnSqlType(flag, name, si, o);
							if( canAggregateOn ) {
								fmi.addMenuItem("dc aggregate on", fmi.getMessageFactory().getMessage("31013208"), "dcTableAggregateOnByMenu(\"" + bindDataName + "\",\"" + columnSqlType + "\",\"" + DHTMLUtil.escape(s) + "\");", "",
										1);
								index++;
							}
						}
					} else {
						JetRptNewTable jetRptNewTable = NewTableTools.getTableByChild(tc);
						String selectColumnType = NewTableTools.getSelectColumnType(tc);
						boolean bRow = false;
						boolean bColumn = false;
						// A group column inside a group header can move either way. If the cell
						// spans columns it can turn vertical (bRow); if it spans rows it can turn
						// horizontal (bColumn); if it spans both, neither. Example: colNum 2 and
						// rowNum 1 set only bRow.
						if( "GC".equals(selectColumnType) && (tc.getParent() instanceof JetRptTableGroupHeader) ) {
							boolean bCol = tc.getColNum() > 1;
							boolean bRo = tc.getRowNum() > 1;
							if( bCol && bRo ) {
								bRow = false;
								bColumn = false;
							} else if( bCol ) {
								bRow = true;
							} else if( bRo ) {
								bColumn = true;
							}
						} else if( "GC".equals(selectColumnType) ) {
							bColumn = true;
						} else if( tc.getParent() instanceof JetRptTableGroupHeader ) {
							bRow = true;
						} else {
							bRow = false;
							bColumn = false;
						}

						if( bRow ) {
							int yIndex = tc.getYIndex();
							fmi.addMenuItem("Vertical to Detail", fmi.getMessageFactory().getMessage("31013241"), "tableRowVerticalToDetail(\"" + yIndex + "\",\"" + jetRptNewTable.getInstName() + "\"," + flagDrill + ");", "", 1);
						}

						if( bColumn ) {
							int xIndex = tc.getXIndex();
							fmi.addMenuItem("Horizontal to Detail", fmi.getMessageFactory().getMessage("31013242"), "tableColumnHorizontalToDetail(\"" + xIndex + "\",\"" + jetRptNewTable.getInstName() + "\"," + flagDrill 
									+ ");", "", 1);
						}
					}
				}
			}
			
			// Page breakers are collected from the enclosing section object when it allows
			// page-break insertion. rk is then the result-map key of the clicked object.
			JetRptSectionObject sectionObject = (JetRptSectionObject) RptToolkit.getCrosstabLevelComponentBySubObject(o, new String[] { "SectionObject" });
			boolean flag7 = sectionObject != null ? PageBreak.CanInsert(sectionObject) : false;
			List pageBreakerList = new ArrayList();
			BasicComponentLogic localBasicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
			Map localHashtable2 = service.getDHTMLRptSheet(rptSetID, flag, name).getRstObjMap();
			String rk = null;
			if( flag7 ) {
				rk = (String) localHashtable2.get(o);
				localBasicComponentLogic.getAllPosterityComponentByClass(sectionObject, JetRptPageBreaker.class, pageBreakerList);
			}

			// With no breakers in a section, the result is walked up to the report body. The
			// breakers of the current page are used instead, and rk becomes the key of that body.
			if( pageBreakerList.size() == 0 ) {
				// The walk stops at the body, or where the parent chain leaves JRObjectResult
				// objects.
				for (; (o1 != null) && !(o1 instanceof DSBody); o1 = (JRObjectResult) o1.getParent())
					if( (o1.getParent() == null) || !(o1.getParent() instanceof JRObjectResult) )
						break;


				if( o1 instanceof DSBody ) {
					JetRptReportBody localJetRptReportBody = (JetRptReportBody) o1.getTemplate();
					Communicator localCommunicator = service.ds.getCommunicator(flag, name);
					service.getDHTMLRptSet(rptSetID, flag);

					DHTMLRptSheet localDHTMLRptSheet = service.getDHTMLRptSheet(rptSetID, flag, name);

					// Loading the current page into the sheet comes before asking the communicator
					// for that page's control object. The sheet is then fetched again and its page
					// number is used.
					localDHTMLRptSheet.getDSPage(localCommunicator, localDHTMLRptSheet.getCurPageNum());
					
					localDHTMLRptSheet = service.getDHTMLRptSheet(rptSetID, flag, name);
					
					JetRptObject jetRptObject = ((JCommunicator)localCommunicator).getPageControlObject(localDHTMLRptSheet.getCurPageNum());					
					JetRptPagePanel jetRptPagePanel = ObjectLogicFactory.getPageLogic().getPage(jetRptObject);
					
					rk = (String)localHashtable2.get(o1);
					pageBreakerList = ObjectLogicFactory.getPageLogic().getPageBreakerList(jetRptPagePanel);
				}
			}

			if( pageBreakerList.size() > 0 ) {
				// One delete item per breaker, labelled with a message followed by its 1-based
				// position. Each item passes the breaker's own instance name and rk to
				// removeComponent.
				ShortCutMenu smi = fmi.addMenuItem("deletePBs", fmi.getMessageFactory().getMessage("31012191"), "", "", 0);
				for( int i = 0; i < pageBreakerList.size(); i++ ) {
					JetRptPageBreaker jetRptPageBreaker = (JetRptPageBreaker) pageBreakerList.get(i);
					String instName = fmi.getMessageFactory().getMessage("31012192") + " " + (i + 1);
					String instNameDirectly = jetRptPageBreaker.getInstNameDirectly();
					smi.addMenuItem("delete page break", instName, "removeComponent(\"" + instNameDirectly + "\",\"" + rk + "\");", "", 1);
				}
				index++;
			}
		}
		return index;
	}

	/**
	 * Adds the drill and link menus for DB fields, system fields and chart areas. Nothing is added
	 * when both the link and drill request flags are false. The menu is built by DrillMenu.Create,
	 * and its count is returned; a JRScheduleException is logged and gives 0.
	 */
	private int addDrillLinkMenu(String rptSetID, String flag, String name, JetRptObject o, JRObjectResult o1, boolean flagLink, boolean flagDrill, ShortCutMenu fmi) {
		if( !flagLink && !flagDrill ) {
			return 0;
		} else if( (o instanceof JetRptDBField) || (o instanceof JetRptSystemField) || (o1 instanceof ChartAreaResultObject) ) {
			DHTMLSession dhtmlSession = service.getDHTMLSession(rptSetID);
			service.getDHTMLRptSet(rptSetID, flag);
			// Drill is shown only when the context-menu option, bit 4 of contextMenuFlags and the drill feature
			// are all on, and the session is not in designer view mode. Bits 0x20, 8 and 0x27 then
			// narrow this into link, hierarchy and other drill variants.
			boolean showDrill = isContextMenuItemVisible(rptSetID, flag, "contextment_drill") && ((contextMenuFlags & 4) != 0) && isFeatureEnabled(rptSetID, flag, "feature_Drill") && !dhtmlSession.isDesignerViewMode();
			boolean drillLink = showDrill && ((contextMenuFlags & 0x20) != 0);
			boolean drillHierarchy = showDrill && ((contextMenuFlags & 8) != 0);
			boolean showDrillRD = showDrill && ((contextMenuFlags & 0x27) != 0);
			boolean onlyDrill = flagDrill;
			String subReportKey = DToolkit.getSubReportKey(service.getDHTMLRptSheet(rptSetID, flag, name), o1);
			DHTMLMenuFactory dhtmlMenuFactory = DHTMLMenuFactory.getInstance();
			PropertyMessageResourcesFactory propertyMessageResourcesFactory = fmi.getMessageFactory();

			try
			{
				return DrillMenu.Create(fmi, subReportKey, o, o1, dhtmlMenuFactory, propertyMessageResourcesFactory, flag, name, service, showDrill, drillLink, drillHierarchy, showDrillRD, onlyDrill, 
				44, 
				45, 
				13, 
				39, 
				getDHTMLSkinImagePath(rptSetID, flag), rptSetID);
			} catch (JRScheduleException e) {
				if( JDLog.isError(2) ) {
					JDLog.error(2, e);
				}

			}
		}
		return 0;
	}

	private int addGroupNavigationMenus(String rptSetID, String flag, String name, JetRptObject o, JRObjectResult result, boolean bNLS, boolean bIsReturnTemplate, ShortCutMenu fmi) {
		// The first flag is the caller's BC value; when it is true, navigation is not offered and
		// 0 is returned at once.
		int index = 0;
		if( bNLS ) {
			return index;
		}
		DSSection section = null;
		DSSubReport dsSubReport = null;
		// A subreport result contributes its first child section. Any other result contributes the
		// section that contains it.
		if( result instanceof DSSubReport ) {
			dsSubReport = (DSSubReport) result;
			Object sector = dsSubReport.getChildren().firstElement();
			if( sector instanceof DSSection ) {
				section = (DSSection) sector;
			}
		} else {
			section = result.getSection();
		}

		// When the template sits in a group panel, that panel's section object is used. Table
		// groups are excluded, so the clicked object's own section object is searched instead.
		JetRptObject groupPanelSub = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject) result.getTemplate(), new String[] { "GroupPanel", "SectionObject" });

		JetRptObject sectionObject = null;
		if( groupPanelSub instanceof JetRptTableGroup ) {
			groupPanelSub = null;
		}
		if( groupPanelSub != null ) {
			sectionObject = RptToolkit.getCrosstabLevelComponentBySubObject(groupPanelSub, new String[] { "SectionObject" });
		} else {
			sectionObject = RptToolkit.getCrosstabLevelComponentBySubObject(o, new String[] { "SectionObject" });
		}
		if( (section != null) && (sectionObject != null) ) {
			// The whole navigation block needs bit 0x80 of contextMenuFlags and the goto feature to be enabled.
			if( ((contextMenuFlags & 0x80) != 0) && isFeatureEnabled(rptSetID, flag, "feature_goto") )
				try {
					DHTMLRptSheet dhtmlRptSheet = service.getDHTMLRptSheet(rptSetID, flag, name);
					// Sections that RptToolkit.isHDS reports as true get no navigation items.
					boolean bHDS = RptToolkit.isHDS((JetRptObject)section.getTemplate());
					if( bHDS )
						return index;
					
					if(DSResultKit.hasGroup(section))
					{
						String subReportKey = DToolkit.getSubReportKey(dhtmlRptSheet, section);
						JetRptObject sectObj = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject) section.getTemplate(), new String[] { "SectionObject" });
						// Get BrowseInfos
						int idx = section.getGroupTreeIDX();
						// Browse infos for this section object and group tree are cleared and
						// rebuilt before the goto, up and down menus read them. Without the
						// rebuild, the menus would list roots from an earlier state.
						dhtmlRptSheet.clearBrowseInfos(sectObj.getInstName(), idx);
						dhtmlRptSheet.initBrowseInfos(subReportKey, section, idx);
						// ps pairs mapping names with display names for the groups that can be
						// navigated. addGoDownMenu passes it on to resolveGroupName.
						String[][] ps = DHTMLUtil.buildDisplayNameListArray(DisplayNames.getCanGotoMappingNamesAndDisplayNames(rptSetID, flag, name, subReportKey, sectionObject.getInstName()));
						// goto: addGotoMenu | goup: addGoUpMenu
						index += addGotoMenu(dhtmlRptSheet, subReportKey, sectionObject, section, fmi, ps);
						index += addGoUpMenu(dhtmlRptSheet, subReportKey, sectionObject, section, fmi, ps);
						index += addGoDownMenu(dhtmlRptSheet, subReportKey, sectionObject, section, fmi, ps);
					}
					// The goto-detail item is checked even when the section has no groups, but
					// addGotoDetailMenu itself requires a group.
					index += addGotoDetailMenu(dhtmlRptSheet, o, sectionObject, section, fmi);
				} catch (JRScheduleException e) {
					if( JDLog.isError(2) ) {
						JDLog.error(2, null, e);
					}
				}
		}

		return index;
	}

	/**
	 * Adds the goto menu when bit 0x100 of contextMenuFlags is set, and returns 1 whenever that menu item is
	 * added, even a disabled one.
	 */
	private int addGotoMenu(DHTMLRptSheet dhtmlRptSheet, String subReportKey, JetRptObject sectionObject, DSSection section, ShortCutMenu fmi, String[][] ps) throws JRScheduleException {
		// An empty root list, a single null root, or a single root with no children leaves the
		// goto item shown but disabled.
		if( (contextMenuFlags & 0x100) != 0 ) {

			String instName = sectionObject.getInstName();
			BrowseInfoNode[] roots = dhtmlRptSheet.getRoots(instName, section.getGroupTreeIDX());
			boolean disabled = roots.length <= 0 ? true : false;
			if( roots.length == 1 && roots[0] == null )
				disabled = true;
			else if( roots.length == 1 && roots[0].size() == 0 )
				disabled = true;
			
			ShortCutMenu imi = fmi.addMenuItem("goto", fmi.getMessageFactory().getMessage("31012331"), "", "", 0, disabled);
			if(disabled) {
				return 1;
			}
			for( int i = 0; i < roots.length; i++ ) {
				if (roots[i].size() == 0)
					continue;
				// Each root carries its branch index and the group node index path that
				// encodeIndexes turns into the item name.
				int fIdx = roots[i].getValue().getBranchIndex();
				int[][] idx = roots[i].getValue().getGroupNodeIndex();
				String gName = encodeIndexes(dhtmlRptSheet, instName, idx, section.getGroupTreeIDX());
				ShortCutMenu mi = imi;
				
				// With several roots, each gets its own "Branch(<group by>)" submenu. A single
				// root adds its items straight under goto.
				if (roots.length > 1) {
					String subGoupName = "Branch(" + roots[i].getGroupBy(fIdx) + ")";
					mi = imi.addMenuItem(subGoupName + i, subGoupName, "", "", 0);
				}
				// The ROOT item jumps back to the top of the tree and is followed by a separator
				// and the nested node items.
				mi.addMenuItem(gName, "ROOT", "goTo(105,this);", "", 1);
				
				if(roots[i].size() > 0) {
					mi.addSplitLine();
					addBrowseNodeMenu(mi, dhtmlRptSheet, subReportKey, instName, roots[i], idx, section.getGroupTreeIDX());
				}
			}
			return 1;
		}
		return 0;
	}
	
	/**
	 * Adds one item for a non-root node and then recurses into its branches, so the menu nests
	 * like the browse tree. Items with children use type 4 and leaf items type 1. Errors are
	 * logged and end only this subtree.
	 */
	private void addBrowseNodeMenu(ShortCutMenu mi, DHTMLRptSheet dhtmlRptSheet, String subReportKey, String instName, BrowseInfoNode node, int[][] idx, int groupIdx) throws JRScheduleException {
		try {
			if(node == null)
				return ;
			if(node.isRoot() == false) {
				String name = encodeIndexes(dhtmlRptSheet, instName, idx, groupIdx);
				int subMenu = ((node.size() > 0) ? 4 : 1);
				mi = mi.addMenuItem(name, itemLabel(dhtmlRptSheet, subReportKey, instName, node.getValue()), "goTo(101,this);", "", subMenu);
			}
			Integer[] branchIndex = node.getBranchKeys();
			
			for(int i=0; i<branchIndex.length; i++) {
				BrowseInfoNode[] branch = node.getBranchNodes(branchIndex[i]);
				ShortCutMenu mi1 = mi;
				// When a node has several branches, each branch gets a "Branch(...)" submenu.
				// Otherwise children go directly under the node's item.
				if(branchIndex.length > 1) {
					String subGroupName = "Branch(" + node.getGroupBy(branchIndex[i].intValue()) + ")";
					mi1 = mi.addMenuItem(subGroupName + i, subGroupName, "", "", 0);
				}
				
				for(int j=0; j<branch.length; j++)  {
					// Null children and children without a value are skipped.
					if(branch[j] == null || branch[j].getValue() == null)
						continue;
					int[][] idx1 = branch[j].getValue().getGroupNodeIndex();
					addBrowseNodeMenu(mi1, dhtmlRptSheet, subReportKey, instName, branch[j], idx1, groupIdx);
				}
			}
		}
		catch(Exception e) {
			if( JDLog.isError(2) ) {
				JDLog.error(2, e);
			}
		}
	}

	/**
	 * Adds the go-up menu when bit 0x400 of contextMenuFlags is set and the section has a group path. Returns 1
	 * even when canGoUp is false and no item is added.
	 */
	private int addGoUpMenu(DHTMLRptSheet dhtmlRptSheet, String subReportKey, JetRptObject sectionObject, DSSection section, ShortCutMenu fmi, String[][] ps) throws JRScheduleException {
		if( (contextMenuFlags & 0x400) != 0 ) {
			String instName = sectionObject.getInstName();
			int idx = section.getGroupTreeIDX();
			// gPath is the group path of the section. Without one the section is not inside a
			// group and no go-up is offered.
			int[][] gPath = DSResultKit.getGroupPath(section);
			if( gPath == null ) {
				return 0;
			}
			if( service.ds.canGoUp(dhtmlRptSheet.getRptSetId(), dhtmlRptSheet.getRptId(), subReportKey, instName, idx, gPath) ) {
				BrowseInfo[] bis = service.ds.getGoUpValues(dhtmlRptSheet.getRptSetId(), dhtmlRptSheet.getRptId(), subReportKey, instName, idx, gPath);
				// The item is disabled when there are no go-up values. Its children are labelled
				// with buildGoDownLabels and named by their encoded node index.
				ShortCutMenu smi = fmi.addMenuItem("goup", fmi.getMessageFactory().getMessage("31012332"), "", "", 0, bis.length <= 0);
				if( bis.length > 0 ) {
					String[] displayName = buildGoDownLabels(dhtmlRptSheet, subReportKey, instName, bis);
					for( int i = 0; i < bis.length; i++ ) {
						String name = encodeIndexes(dhtmlRptSheet, instName, bis[i].getGroupNodeIndex(), idx);											
						smi.addMenuItem(name, displayName[i], "goUp(102,this);", "", 1);
					}
				}
			}
			return 1;
		}
		return 0;
	}
	

	// feature flags: 0x200 enables go down, 0x800 enables goto detail
	private int configFlags = -1;
	private String errorPage = "errorpage.jsp";

	/**
	 * Adds the "go down" menu with one item per group value reachable from the section.
	 * @throws JRScheduleException 
	 */
	private int addGoDownMenu(DHTMLRptSheet rptSheet, String objName, JetRptObject tObj,
			DSSection section, ShortCutMenu menu, String[][] groupNames)  throws JRScheduleException { 
			
		// Returns 1 whenever bit 0x200 is set, even when the item is disabled or no values are
		// added. Returns 0 when the bit is clear or the section has no group path.
		if( ( configFlags & 0x200  ) != 0 ){
			  
			String dsId = tObj.getInstName();
			int idx = section.getGroupTreeIDX();
			int[][] grpPath = DSResultKit.getGroupPath(section);
						
			if (grpPath == null)
				return 0;
			
			String rid = rptSheet.getRptId();
			String rsid = rptSheet.getRptSetId();
			 
			//first add menu item "Go Down".
			String menuName = "godown";
			String label = menu.getMessageFactory().getMessage("31012333");
			String scripts = "";
			// The item is added disabled when the design service says the path cannot go down.
			// Branches and values are fetched only when it is enabled.
			boolean disabled = !service.ds.canGoDown(rsid, rptSheet.getRptId(),objName, dsId,idx, grpPath);

			ShortCutMenu curSCMenu = menu.addMenuItem(menuName, label, scripts, "", 0, disabled);
			
			if ( !disabled ) {
							
				int brIdx=-1;
				BrowseInfo[] brInfos = null;
				brInfos = service.ds.getGoDownBranches(rsid, rid, objName, dsId,idx, grpPath);
				for( int i=0; i< brInfos.length; i++ ) {
					brIdx = brInfos[i].getBranchIndex();
					// An empty name table with a named branch is treated like no table, so
					// resolveGroupName falls back to the branch's own group name.
					if( brInfos[i].getGroupName() != null && (groupNames != null && groupNames.length == 0) ) {
							groupNames = null;
					}
					String grName = resolveGroupName(brInfos[i].getGroupName(), groupNames);
					// A branch whose name is not in a non-empty name table is skipped.
					if( grName == null)
						continue;

					// then add sub menu of 1...n.
					ShortCutMenu curMenu;
					// Several branches each get a submenu named after their group. A single branch
					// adds its values straight under go down.
					if( brInfos.length > 1 ) {
						curMenu = curSCMenu.addMenuItem("godown"+i, grName, "", "", 0);
					}
					else
						curMenu = curSCMenu;
					
					// finally, add menu items of all values
					BrowseInfo[] value;
					value = service.ds.getGoDownValues(rsid, rid, objName, tObj.getInstName(), idx, grpPath, brIdx);
					if( value.length > 0 ) {
						String[]  sValue = null;
										
						sValue = buildGoDownLabels(rptSheet, objName, dsId, value);
						for( int j=0; j< value.length; j++ ) {
							// The child path copies gPath and appends one more index to every row.
							// The first row gets the value's group index and the other rows its
							// group number. Example: gPath {{0,2},{1,3}} with group index 5 and
							// group number 7 gives {{0,2,5},{1,3,7}}.
							int idx2[][] = new int[grpPath.length][ grpPath[0].length+1 ];
							for( int m=0; m< grpPath.length; m++ ) {								
								for( int n=0; n< grpPath[m].length; n++ ) {
									idx2[m][n] = grpPath[m][n];
									if( n == grpPath[m].length-1 ) {
										if( m == 0 ) { 
											idx2[m][n+1] = value[j].getGroupIndex();
										}
										else 
											idx2[m][n+1] = value[j].getGroupNo();
									}
								}
							}
							
							String subName = encodeIndexes(rptSheet, dsId, idx2, section.getGroupTreeIDX());
							
							scripts = "goDown(103,this);";
							label = sValue[j];
							curMenu.addMenuItem(subName, label, scripts, "", 1);
						}
					} 
				}
			}

			return 1;
		}
		else
			return 0;
	}
	
	/**
	 * Returns the default name when no table is given. Otherwise it returns the display name
	 * paired with the default in the table ([0] is the mapping name, [1] the display name), or
	 * null when the table has no match.
	 */
	private String resolveGroupName(String defGrpName, String[][] grpNames) {
		if (grpNames == null)
			return defGrpName;
		for (int n = 0; n < grpNames.length; n++) {
			if (defGrpName.equals(grpNames[n][0])) {
				return grpNames[n][1];
			}
		}
		return null;
	}
	
	/**
	 * Labels every value with one format built from the first value's column pattern and the
	 * browser locale. The array must not be empty, and the callers check its length first.
	 */
	private String[] buildGoDownLabels(DHTMLRptSheet rptSheet,
			String objName, String dsId, BrowseInfo[] values) throws JRScheduleException {
		String[] labels;
		String strPattern = displayPattern(rptSheet, objName, dsId, values[0]);
		DbValue val0 = values[0].getValue();
		DbValueFormat dbFmt = makeFormat(rptSheet.getDHTMLSession().getBrowserLocale(), strPattern, val0);
		labels = new String[values.length];
		List r = new ArrayList();

		for (int k=0; k<labels.length; k++){
			labels[k] = formatValue(rptSheet, dbFmt, values[k]);
			r.add(labels[k]);
		}
		// With NLS on, translated labels from DHTMLAssembler replace the formatted ones whenever
		// it returns at least one. The returned list's size then sets the label count.
		if (rptSheet.enableNLS) {
			JetRptObject rptObj = service.ds.getReport(rptSheet.getRptSetId(), rptSheet.getRptId(), objName).nameToObject(dsId);
			List gotoName = DHTMLAssembler.getGoToNLSValue(val0.getColDesc().getColName() , rptSheet, objName, rptObj, r);
			int cnt = gotoName == null ? 0 : gotoName.size();
			if ( cnt > 0) {
				labels = new String[cnt];
				for (int k=0; k<labels.length; k++)				
					labels[k] = (String) gotoName.get(k);			
			}
		}
		return labels;
	}

	/**
	 * Single-value form of buildGoDownLabels. Under NLS the formatted label is replaced by the
	 * translated value even when that is null.
	 */
	private String itemLabel(DHTMLRptSheet rptSheet, String objName, String dsId, BrowseInfo value) throws JRScheduleException {
		String strPattern = displayPattern(rptSheet, objName, dsId, value);
		String label = splitLabel(rptSheet, strPattern,  value);
		if (rptSheet.enableNLS) {
			JetRptObject rptObj = service.ds.getReport(rptSheet.getRptSetId(), rptSheet.getRptId(), objName).nameToObject(dsId);
			label = DHTMLAssembler.getGoToNLSValue(value.getValue(), rptSheet, objName, rptObj);
		}
		return label;
	}
	
	private String splitLabel(DHTMLRptSheet rptSheet, String strPattern, BrowseInfo value) {
		DbValueFormat dbFmt = makeFormat(rptSheet.getDHTMLSession().getBrowserLocale(), strPattern, value.getValue() );

		return formatValue(rptSheet, dbFmt, value);
	}
	
	/**
	 * A null format means the column has no display pattern, so the value is turned into text with
	 * the sheet's encoding.
	 */
	private String formatValue(DHTMLRptSheet rptSheet,
			DbValueFormat dbFmt, BrowseInfo value) {
		String result = null;
		if ( dbFmt != null ) {
			result = dbFmt.format(value.getValue());
		}
		else
			result = DataTools.parseValueToString(value.getValue(), rptSheet.encoding);
		return result;
	}

	private String displayPattern(DHTMLRptSheet rptSheet, String objName,
			String dsId, BrowseInfo value) throws JRScheduleException {
		return service.getDHTMLDataInfo().getDisplayPattern(rptSheet.getSessionId(), rptSheet.getRptSetId(), rptSheet.getRptId(), objName, 
				dsId, value.getValue().getColDesc().getColName(),false,null);
	}
	
	/**
	 * Only a non-empty pattern yields a format, built for the value's SQL type and the given
	 * locale.
	 */
	private DbValueFormat makeFormat(Locale lcl, String strPattern, DbValue dbValue) {
		
		DbValueFormat dbFmt = null;
		if ( strPattern != null && !strPattern.equals("")) {
			dbFmt = DataTools.makeDbValueFormat(dbValue.getSqlType(), strPattern, lcl);
		}
		return dbFmt;
	}
	
	/**
	 * Normalises a node index path against the first root's group index and joins it into a
	 * string. Numbers are separated by "," and rows by "~". Example: a rebuilt path {{1,2},{3}}
	 * gives "1,2~3".
	 */
	private static String encodeIndexes(DHTMLRptSheet rptSheet, String objName, int[][] indexes, int treeIdx ) {
		int gIdx = 0;
		BrowseInfoNode[] roots = rptSheet.getRoots(objName, treeIdx );
		// With no roots the group index stays 0.
		if( roots.length > 0 ) {
			gIdx = roots[0].getValue().getGroupIndex();		
		}
		
		indexes = DHTMLRptSheet.rebuildGroupNodeIndex(indexes, gIdx);

		StringBuffer buf = new StringBuffer(); 
		for( int m=0; m< indexes.length; m++) {
			for( int n=0; n< indexes[m].length; n++ ){
				buf.append( indexes[m][n] );
				if( n< indexes[m].length-1 )
					buf.append(",");
			}
			if( m< indexes.length-1 )
				buf.append("~");
		}
		
		return buf.toString();
		
	}	

	/**
	 * Add goto details menu
	 */
	private int addGotoDetailMenu(DHTMLRptSheet rptSheet, JetRptObject template,JetRptObject objectResult, 
			DSSection section, ShortCutMenu shortCutMenu)  throws JRScheduleException {

		// Requires bit 0x800, a grouped section, and a section that is not the root group.
		if( (configFlags & 0x800) != 0 && DSResultKit.hasGroup(section) 
				&& !DSResultKit.isRootGroup(section)){
			Propertiable prop = null;
			// Fields and pictures with a GotoDetail property use that property's value. A DB field
			// without it qualifies when its column resolves to a summary resource in the universe.
			if( template instanceof JetRptField )
				prop = ((JetRptField)template).getPropertyByName("GotoDetail");
			else if( template instanceof JetRptPicture )
				prop = ((JetRptPicture)template).getPropertyByName("GotoDetail");
			
			boolean hasSummary = false;
			if( prop != null ) {
				Boolean bValue = (Boolean)prop.getObject();
				hasSummary = bValue.booleanValue();
			}
			else if( template instanceof JetRptDBField ){
				String keyName = DToolkit.getSubReportKey(rptSheet, section);
				
				JetUUniverse universe = DHTMLService.getInstance().ds.getUniverse(rptSheet.getRptSetId(), rptSheet.getRptId(), keyName);
				DataSet dset = ReportTools.getDataSet(template); 
				JetUResourceEntity res = universe.getResourceByName(dset.getDataSourceName(), dset.getQueryName(), ((JetRptDBField)template).getColumnName());
				if ( res instanceof JetUSummary ) {
					hasSummary = true;
				}
			}
			if( hasSummary ) {	
				// DHTMLExporter decides the operation code; only a positive code adds the item.
				int op = DHTMLExporter.getToDetailOP(template, isFeatureEnabled(rptSheet.getSessionId(), rptSheet.getRptSetId(), "feature_goto"));
				if ( op > 0) {
					shortCutMenu.addMenuItem("gotodetail", shortCutMenu.getMessageFactory().getMessage("31012334"), 
						"goDetail(104,this);", "", 1);
					return 1;
				}
			}
		}
		return 0;
	}
	
	@Override
	public String getErrorPage() {
		return errorPage;
	}
	
	/**
	 * Computes the filter styles allowed for the clicked component as a bit mask: 1 clear, 2 top
	 * N, 4 bottom N, 8 more values. These are the bits addFilterMenu tests. Returns 0 when the
	 * component has no filter options, no column, or is a summary column.
	 */
	public int getFilterOption(Hashtable param, String sessionId){
		
		String sessId = (String) param.get("sessionid");
		DHTMLSession session = service.getDHTMLSession(sessId);
		String rptSetId = (String) param.get("rptsetid");
		DHTMLRptSet rptset = session.getDHTMLRptSet(rptSetId);
		String subId = (String) param.get("rptname");
		String componetId = (String) param.get("dsid");
		JetRptObject comp =(JetRptObject) service.getDHTMLRptSheet(sessId,rptSetId,subId).getRstObj(componetId).getTemplate();
		
		// enclosing component of the selected object; used to find the group panel it belongs to
		JetRptObject levelComp = RptToolkit.getCrosstabLevelComponentBySubObject(comp,  DHTMLConstant.canDoSortComponentTypes_fromContextMenu);
		JRObjectResult rstObj = service.getDHTMLRptSheet(sessId,rptSetId,subId).getRstObj(componetId);
		JetRptReport report =null; 
 	
		String universeKey = DToolkit.getSubReportKey(service.getDHTMLRptSheet(sessId,rptSetId,subId), componetId);
		IntVector filterOptions = null;
		String mappingName = null;
		boolean filterAll = false;
		boolean hasMoreFilterFlag = false;
		
		boolean checkTable = true;
		// Walks up from the level component to the nearest group panel, section object, table or
		// crosstab. Once a detail panel or table detail has been passed, group panels no longer
		// stop the walk, so details resolve to their section or table.
		while( !(levelComp instanceof JetRptReport) && levelComp != null) {
			if( (levelComp instanceof JetRptTableDetail) ||(levelComp instanceof JetRptDetailPanel) ) {
				checkTable = false;
			}
 	    	else if(checkTable && levelComp instanceof JetRptGroupPanel)
 	    		break;
 	    	else if((levelComp instanceof JetRptSectionObject) || (levelComp instanceof JetRptNewTable) || (levelComp instanceof JetRptCTCrossTab) )
 	    	break;
			levelComp = (JetRptObject) levelComp.getParent();
		
		}
		
		
		if( comp instanceof JetRptDBField){
			if ((((JetRptDBField) comp).filterOptions == null)||(((JetRptDBField) comp).columnName == null)){
				return 0 ;
			}
			//a summary column cannot be filtered
			try {
				if (comp!=null ){
					JetUUniverse universe;
					universe = DHTMLService.getInstance().ds.getUniverse(rptSetId, subId, universeKey);
					DataSet dataset = ReportTools.getDataSet(comp); 
					JetUResourceEntity res = universe.getResourceByName(dataset.getDataSourceName(), dataset.getQueryName(), ((JetRptDBField) comp).getColumnName());
					// A DB field without a business-logic column is checked directly. A field with
					// one is resolved to its data element, and that element's mapping name is
					// checked instead.
					if (((JetRptDBField) comp).blColumnName == null) {
						if (res instanceof JetUSummary)
							return 0;
					} else {
						String blName = ((JetRptDBField) comp).blColumnName.get();
						report = DHTMLService.getInstance().ds.getReport(rptSetId, subId, universeKey);
						BLNode cNode = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, report, dataset, blName); 
						if ( cNode!=null && cNode instanceof DataElement) {
							String mName = ((DataElement) cNode).getRefMappingName();
							res = universe.getResourceByName(dataset.getDataSourceName(), dataset.getQueryName(), mName);
							if (res instanceof JetUSummary) 
								return 0;
						}
					}						
				}
			} catch (Exception e) {
				// Any failure while resolving the universe makes the component unfilterable.
				return 0;
			}				
			filterOptions = ((JetRptDBField)comp).filterOptions.getSelectedItems();
			filterAll = ((JetRptDBField)comp).filterOptions.isSelected(4);
			mappingName = ((JetRptDBField) comp).columnName.getDispName();
		}
	
	
		try{
		if(comp instanceof JetRptTextField){
			
			if ((((JetRptTextField) comp).filterOptions == null)||(((JetRptTextField) comp).bindColumn == null)){
				return 0;
			}
			filterOptions = ((JetRptTextField)comp).filterOptions.getSelectedItems();
			filterAll = ((JetRptTextField)comp).filterOptions.isSelected(4);
			// A label is filterable only through its BindColumn; an empty binding returns 0.
			mappingName = (String) ((JetRptTextField)comp).getPropertyByName("BindColumn").getObject();
			if (mappingName == null ||mappingName.trim().equals(""))
				return 0;
		}
		else if (comp instanceof JetRptField){
			if (comp instanceof JetRptDBField)
				mappingName = DisplayNames.getMappingName(sessId,rptSetId,subId,(DSDBField)rstObj, null);
			else
				mappingName = ((JetRptField) comp).getColumnName(null);
		}
		// Without a field column, a group panel's group-by column is used, or else the column
		// mapped from its business-logic column.
		if( mappingName == null && levelComp instanceof JetRptGroupPanel ) {
			mappingName = ((JetRptGroupPanel)levelComp).groupBy.get(); 
			if( mappingName == null || mappingName.trim().equals("")){			
				mappingName = DisplayNames.getMappinNameByBlname( sessId, rptSetId, subId, universeKey, levelComp.getInstName(), ((JetRptGroupPanel)levelComp).blColumnName.get());
			}
		}
		}catch(Exception be){
			return 0;}
		
		if(mappingName == null )		
			return 0;
		
	
		int resIdFlag =0;
		int options = 0;
	
		int size = 0;
		if(filterOptions != null)
			size = filterOptions.size();
			// Selected option codes map to bits: 0→1, 1→2, 2→4, 3→8, OR-ed together. Example:
			// options {0, 2} give 1|4 = 5, so clear and bottom N are offered.
			for( int i=0; i< size; i++ ) {
				switch( filterOptions.elementAt(i) ) {
					case 0: resIdFlag = 1; break;
					case 1: resIdFlag = 2; break;
					case 2: resIdFlag = 4; break;
					case 3: resIdFlag = 8; break;
				}
				options |= resIdFlag;
			}
			// When option 4 is selected, the report set's filterOptionEnable replaces the computed
			// mask.
			if(filterAll)
				options = rptset.filterOptionEnable;
			
			if( hasMoreFilterFlag && options > 7 )
				options = 7;
		return options;


	}
	
	/**
	 * Offers refresh only for components that hold their own data instance: sections, tables,
	 * crosstabs, text boxes, tabulars and charts. The refresh feature and toolbar command 10 must
	 * both be enabled.
	 */
	private int addRefreshMenu(String sessId,String rptSetId, String subId, JetRptObject rptObj, ShortCutMenu menu, Hashtable filter) {
		int flag = 0;
		
		boolean flagHasInstance = false;
		String compId = (String) filter.get("dsid");
		
		JetRptObject comp =(JetRptObject) service.getDHTMLRptSheet(sessId,rptSetId,subId).getRstObj(compId).getTemplate();
		
		if( (comp instanceof JetRptSectionObject) || (comp instanceof JetRptNewTable) || (comp instanceof JetRptCTCrossTab) || (comp instanceof JetRptTextBox) || (comp instanceof JetRptTabular) || (comp instanceof JetRptChartPlatform))
		{
			flagHasInstance = true;
		}
		
		if ( flagHasInstance  && isFeatureEnabled(sessId,rptSetId,"feature_Refresh") && isToolbarCommandEnabled(sessId,rptSetId,subId,10)) {
			String label = menu.getMessageFactory().getMessage("31012336");
			menu.addMenuItem("refresh", label,"refreshReport(\""+compId+"\")", "", 1,false, "", getDHTMLSkinImagePath(sessId,rptSetId) + "refresh.gif");
			flag = 1;
		}
		return flag;
		
		
	}
	
	/**
	 * Offers reset when the clicked result lies inside a section, the design service confirms a
	 * reset is possible, and the reset feature is on. Returns 1 if the item was added.
	 */
	private int addResetMenu(String sessId,String rptSetId, String subId, JetRptObject rptObj, ShortCutMenu menu, Hashtable filter) {
		int flag = 0;

		String compId = (String) filter.get("dsid");
		DHTMLRptSheet rs = service.getDHTMLRptSheet(sessId,rptSetId,subId);
		JRObjectResult rsobj = rs.getRstObj(compId);
		JRObjectResult actualresult = rsobj.getSection();
        
		if( actualresult != null) {
			if( actualresult.getParent() instanceof JRObjectResult)
			{
				// find the enclosing section; no reset inside a subreport
				while( rsobj != null ) {
					JRObjectResult parentResult = (JRObjectResult)rsobj.getParent();
					rsobj = parentResult;
					if( rsobj == null ) break;

					if( rsobj.getTemplate() instanceof JetRptSubReport ) {
						rsobj = null;
						break;
					}
					else if ( (rsobj.getTemplate() instanceof JetRptSectionObject) || (rsobj.getParent() instanceof DSPage)){
						break;
					}
				}

				if( rsobj != null ) {
					JRObjectResult or = null;
					or = rsobj;
					String subName =  or.getTemplate().getInstName();
					
					boolean hasResetFetaure = false;
					String keyName = DToolkit.getSubReportKey(rs, compId);
					try {
						// A failing canReset check is logged and leaves the reset unavailable.
						hasResetFetaure = service.ds.canReset(rptSetId, subId, subName, keyName);
					} catch (Exception e) {
						if (JDLog.isAd())
							JDLog.print(e);
					}
					if (isFeatureEnabled(sessId,rptSetId,"feature_Reset") && hasResetFetaure) {
						String menuName = "reset";
						String label = menu.getMessageFactory().getMessage("31012335");
						menu.addMenuItem(menuName, label,"resetReport(\""+compId+"\")", "", 1, false, "", "");
						flag = 1;
					}		
				}
			}
		}
		return flag;
		
	}
    /**
     * Initialised to -1 so every bit is set. Bit 1 gates the filter menu, 0x2000 the property
     * menus, 0x4000 linking, 0x8000 detail and 0x40000 search.
     */
    private int featureFlags = -1;

    /**
     * Builds the filter submenu for a field in a section or table: clear, top N, bottom N, up to
     * ten filter-by-value items, and "more". Returns 1 when the submenu is added and 0 otherwise,
     * including when no values are found.
     */
    private int addFilterMenu(final String sessionID, final String rptSetID, final String rptName, final JetRptObject obj, final JRObjectResult res, final ShortCutMenu menu, final Hashtable ht) {
        int itemAdded = 0;
        int executed = 0;
        final String dsId = (String) ht.get("dsid");
        final String topNCompName = service.getDHTMLDataInfo().getTopNCompName(dsId, sessionID, rptSetID, rptName);
        String fieldName = null;
        String displayValue = "";
        final Vector filterValues = new Vector();
        String realValue = null;
        boolean filterDefaultDisable = true;
        boolean clearBtnDisable = true;
        boolean canClearFilter = false;
        int ret = 0;
        int filterCount = -1;
        int pos = 0;
        String displayPattern = null;
        String inputPattern = null;
        service.getDHTMLSession(sessionID);
        final DHTMLRptSet rpt = service.getDHTMLRptSet(sessionID, rptSetID);
        final DHTMLRptSheet rptsheet = service.getDHTMLRptSheet(sessionID, rptSetID, rptName);
        final Locale rptLocale = rpt.getEngineLocale();
        String topLevelRefName = null;
        if (dsId != null) {
            topLevelRefName = DToolkit.getSubReportKey(rptsheet, dsId);
        }
        if ((featureFlags & 0x1) != 0x0) {
            final PropertyMessageResourcesFactory msgFactory = menu.getMessageFactory();
            final int availableFilterStyle = getFilterOption(ht, "Filter");
            JetRptObject crosstab = obj;
            // Climbs from the object to its section, table or report. A crosstab ends the climb
            // too, but only a section or table gives the filter a target (getTopAxis).
            while (!(crosstab instanceof JetRptSectionObject) && !(crosstab instanceof JetRptNewTable) && !(crosstab instanceof JetRptReport)) {
                crosstab = (JetRptObject) crosstab.getParent();
                if (crosstab instanceof JetRptCTCrossTab) {
                    break;
                }
            }
            String getTopAxis = null;
            if (crosstab instanceof JetRptSectionObject || crosstab instanceof JetRptNewTable) {
                getTopAxis = crosstab.getInstName();
                // The field name is the DB field's mapping name or the label's bound column. Other
                // objects leave it null, which disables filtering.
                if (obj instanceof JetRptDBField) {
                    fieldName = DisplayNames.getMappingName(sessionID, rptSetID, rptName, (DSDBField) res, null);
                }
                if (obj instanceof JetRptTextField) {
                    fieldName = ((JetRptTextField) obj).bindColumn.get();
                }
                canClearFilter = RptToolkit.checkCanFilterClear(service.ds, sessionID, rptSetID, rptName, topLevelRefName, topNCompName, fieldName);
            }
            // Filtering starts enabled only if getFilterOption allows some style. It is then
            // disabled when there is no target, when RptToolkit refuses, or when there is no field
            // name.
            if (availableFilterStyle > 0) {
                filterDefaultDisable = false;
            }
            try {
                if (getTopAxis == null) {
                    filterDefaultDisable = true;
                } else if (!RptToolkit.checkCanFilter(service.ds, sessionID, rptSetID, rptName, topLevelRefName, getTopAxis, fieldName)) {
                    filterDefaultDisable = true;
                }
                if (fieldName == null) {
                    filterDefaultDisable = true;
                }
            } catch (Exception e4) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, e4);
                }
            }
            if (availableFilterStyle == 0) {
                filterDefaultDisable = true;
            }
            if (!filterDefaultDisable && getTopAxis != null && fieldName != null && fieldName.length() > 0) {
                try {
                    displayPattern = service.getDHTMLDataInfo().getDisplayPattern(sessionID, rptSetID, rptName, topLevelRefName, getTopAxis, fieldName, false, rptLocale);
                    inputPattern = service.getDHTMLDataInfo().getInputPattern(sessionID, rptSetID, rptName, topLevelRefName, getTopAxis, fieldName, false, rptLocale);
                } catch (JRScheduleException e5) {
                    if (JDLog.isError(2)) {
                        JDLog.error(2, e5);
                    }
                    displayPattern = "";
                    inputPattern = "";
                }
                // Up to the first values are fetched as {display, real} string pairs, formatted
                // with the column's display pattern. When patterns fail, both default to "".
                filterCount = ((DHTMLDataInfoImpl) service.getDHTMLDataInfo()).getComponentDisplayAndRealValues(sessionID, rptSetID, rptName, topLevelRefName, getTopAxis, fieldName, 0, 11, filterValues, displayPattern, rptLocale, true);
            }
            // No values means nothing to filter by, and no submenu is built.
            if (filterValues.size() == 0) {
                if (JDLog.isError(5)) {
                    JDLog.error(5, 30940012);
                }
                return 0;
            }
            if (filterValues.size() > 0) {
                final String[] s = (String[]) filterValues.get(0);
            }
            ShortCutMenu filter = null;
            // The submenu exists only if filtering is still enabled and the filter feature is on.
            // filterCount is reset to 0 so the value loop below runs.
            if (!filterDefaultDisable && isFeatureEnabled(sessionID, rptSetID, "feature_Filter")) {
                filter = menu.addMenuItem("filter", msgFactory.getMessage("31012310"), "", "", 0, filterDefaultDisable, "", getDHTMLSkinImagePath(sessionID, rptSetID) + "filter.gif");
                filterCount = 0;
            }
            if (filter == null) {
                return 0;
            }
            if (canClearFilter) {
                clearBtnDisable = false;
            }
            final String escapedTopName = DHTMLUtil.escape(getTopAxis);
            final String escapedFieldName = DHTMLUtil.escape(fieldName);
            final String escapedDsId = escapeId(dsId);
            // Each style bit adds its item. A separator (type 3) follows when any of the three was
            // added.
            if ((availableFilterStyle & 0x1) != 0x0) {
                filter.addMenuItem("filterclear", msgFactory.getMessage("31012300"), "filter_clear(\"" + escapedDsId + "\",\"" + escapedFieldName + "\", \"" + escapedTopName + "\")", msgFactory.getMessage("31012300"), 1, clearBtnDisable);
                ++executed;
            }
            if ((availableFilterStyle & 0x2) != 0x0) {
                filter.addMenuItem("filtertopn", msgFactory.getMessage("31012303"), "filter_topN(\"" + escapedDsId + "\", \"topN\", \"" + escapedTopName + "\", \"" + escapedFieldName + "\" )", msgFactory.getMessage("31012307"), 1, false);
                ++executed;
            }
            if ((availableFilterStyle & 0x4) != 0x0) {
                filter.addMenuItem("filterbottomn", msgFactory.getMessage("31012304"), "filter_topN(\"" + escapedDsId + "\", \"bottomN\", \"" + escapedTopName + "\", \"" + escapedFieldName + "\" )", msgFactory.getMessage("31012308"), 1, false);
                ++executed;
            }
            if (executed != 0) {
                filter.addMenuItem("", "", "", "", 3);
            }
            boolean disableMoreFilterVal = true;
            int showCount;
            // At most ten values are listed. With eleven or more, "more" is enabled. Example: 14
            // values list the first 10 with "more" active; 8 values list all 8 with "more"
            // disabled.
            if (filterValues.size() <= 10) {
                disableMoreFilterVal = true;
                showCount = filterValues.size();
            } else {
                disableMoreFilterVal = false;
                showCount = 10;
            }
            if (filterCount >= 0) {
                Object obj2 = null;
                for (int i = 0; i < showCount; ++i) {
                    final String[] s2 = (String[]) filterValues.get(i);
                    final String instName = s2[0];
                    realValue = s2[1];
                    // Pairs whose display or real value is the text "NULL" are skipped.
                    if (instName != null && !instName.equals("NULL")) {
                        if (realValue != null && !realValue.equals("NULL")) {
                            // Line breaks in the label become spaces, and the real value is
                            // escaped before it goes into the script string.
                            final String instNameMouseOver = instName.replaceAll("\\r\\n", " ").replaceAll("\\n", " ").replaceAll("\\r", " ");
                            realValue = DHTMLUtil.escape(realValue);
                            filter.addMenuItem("value" + String.valueOf(i), instNameMouseOver, "filter_by_value(\"" + escapedDsId + "\",\"" + escapedTopName + "\",\"" + escapedFieldName + "\",\"" + realValue + "\")", realValue, 1);
                        }
                    }
                }
                // "more" needs style bit 8 and a usable real value from the last pair that was
                // read.
                if ((availableFilterStyle & 0x8) != 0x0 && realValue != null && !realValue.equals("NULL")) {
                    filter.addMenuItem("", "", "", "", 3);
                    String[][] availableColumnNames = (String[][]) null;
                    String displayName = "UNKNOWN";
                    try {
                        availableColumnNames = service.getDHTMLDataInfo().getFilterColumns(sessionID, rptSetID, rptName, topLevelRefName, getTopAxis, false);
                    } catch (Exception e6) {
                        disableMoreFilterVal = true;
                    }
                    // The field's display name is looked up among the filter columns by trimmed
                    // mapping name, and stays "UNKNOWN" when none matches. A failure fetching the
                    // columns disables "more" and skips the lookup.
                    for (int c = 0; !disableMoreFilterVal && c < availableColumnNames.length; ++c) {
                        if (fieldName != null && availableColumnNames[c][1] != null && fieldName.trim().equals(availableColumnNames[c][1].trim())) {
                            displayName = availableColumnNames[c][2];
                            break;
                        }
                    }
                    // Patterns are URL-encoded so that characters in them survive being embedded
                    // in the script call.
                    filter.addMenuItem("filtermore", msgFactory.getMessage("31012305"), "filter_more(\"" + escapedDsId + "\"," + "\"" + escapedFieldName + "\"," + "\"" + escapedTopName + "\"," + "\"" + displayName + "\"," + "\"" + URLEncoder.encode((displayPattern == null) ? "" : displayPattern) + "\"," + "\"" + URLEncoder.encode((inputPattern == null) ? "" : inputPattern) + "\")", msgFactory.getMessage("31012309"), 1, disableMoreFilterVal);
                }
            }
            return 1;
        }
        return 0;
    }

    /**
     * Always adds the business-filter item for a crosstab, table, section or chart and returns 1.
     * The item is disabled, with an empty script, when the component's data is not based on
     * business logic.
     */
    private int addBusinessFilterMenu(final String sessionID, final String rptSetID, final String rptName, final JetRptObject obj, final JRObjectResult res, final ShortCutMenu menu, final Hashtable ht) throws JRScheduleException {
        int count = 0;
        isFeatureEnabled(sessionID, rptSetID, "feature_BusinessFilter");
        if (obj == null || (!(obj instanceof JetRptCTCrossTab) && !(obj instanceof JetRptNewTable) && !(obj instanceof JetRptSectionObject) && !(obj instanceof JetRptChartPlatform))) {
            return count;
        }
        final String instName = obj.getInstName();
        final DHTMLRptSheet rptsheet = service.getDHTMLRptSheet(sessionID, rptSetID, rptName);
        final String topLevelRefName = DToolkit.getSubReportKey(rptsheet, res);
        final boolean bDefaultClick = !isBasedOnBusinessLogic(rptsheet, instName, topLevelRefName);
        String o = "";
        final StringBuffer script = new StringBuffer();
        if (!bDefaultClick) {
            final String rcName = service.ds.getRCNameForComp(rptSetID, rptName, instName, topLevelRefName);
            // The script names the component's RC name, escaped result id, subreport key and
            // instance name, so the dialog opens for this exact component.
            script.append("showBcFilter(\"").append(rcName).append("\"").append(",\"").append(escapeId((String) ht.get("dsid"))).append("\",\"").append(topLevelRefName).append("\",\"").append(instName).append("\",").append(true).append(",\"").append(o).append("\",").append("\"false\"").append(");");
        }
        menu.addMenuItem("menu_bcFilter", menu.getMessageFactory().getMessage("31012212"), script.toString(), "", 1, bDefaultClick, "", getDHTMLSkinImagePath(sessionID, rptSetID) + "bcfilter.gif");
        ++count;
        return count;
    }

    /**
     * Asks the design service whether the component's data comes from business logic. An error is
     * logged and counts as false.
     */
    private boolean isBasedOnBusinessLogic(final DHTMLRptSheet rptsheet, final String instName, final String topLevelRefName) {
        boolean result = false;
        try {
            result = service.ds.isBaseOnBusinessLogic(rptsheet.getRptSetId(), rptsheet.getRptId(), topLevelRefName, instName);
        } catch (JRScheduleException e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
        }
        return result;
    }

    /**
     * Same rule as addSectionSortMenu: a label without a bound column gets a disabled sort menu.
     */
    private int addGroupPanelSortMenu(final String sessionID, final String rptSetID, final JetRptObject targetObject, final JetRptGroupPanel groupPanel, final ShortCutMenu menu, final int from) {
        boolean expandChildAllDisable = false;
        if (targetObject instanceof JetRptTextField) {
            final JetRptTextField textField = (JetRptTextField) targetObject;
            final Propertiable p = textField.getPropertyByName("BindColumn");
            final Object o = p.getObject();
            if (o == null || o.equals("")) {
                expandChildAllDisable = true;
            }
        }
        return addSortMenu(sessionID, rptSetID, expandChildAllDisable, menu, from);
    }

    /**
     * Adds "link to" and "detail" items. Each is gated by a featureFlags bit (0x4000 link, 0x8000
     * detail) and its own context-menu option.
     */
    private int addLinkAndDetailMenus(final String sessionID, final String rptSetID, final String rptName, final JRObjectResult res, final ShortCutMenu menu) {
        int count = 0;
        if ((featureFlags & 0x4000) != 0x0 && isContextMenuItemVisible(sessionID, rptSetID, "contextment_linkreport")) {
            JetLink link = null;
            if (res instanceof DSPicture || res instanceof DSField || res instanceof DSArea) {
                final JRObjectTemplate template = (JRObjectTemplate) res.getTemplate();
                link = template.getLinkProperty();
            }
            if (link != null && !link.isEmpty()) {
                boolean bSamePage = false;
                // Only link type 0 counts. For a field, a link that RptToolkit.isLinkSelf reports
                // as pointing to this report is not offered.
                if (res instanceof DSPicture) {
                    bSamePage = link.getLinkType() == 0;
                } else if (res instanceof DSField) {
                    bSamePage = link.getLinkType() == 0;
                    if (bSamePage) {
                        final DHTMLRptSet rptSet = service.getDHTMLRptSet(sessionID, rptSetID);
                        final boolean sameReport = RptToolkit.isLinkSelf(rptSet, link, rptName);
                        bSamePage = !sameReport;
                    }
                }
                if (bSamePage) {
                    final String single = "linkTo(this);";
                    menu.addMenuItem("linkto", menu.getMessageFactory().getMessage("31012320"), single, "", 1);
                    ++count;
                }
            }
        }
        if ((featureFlags & 0x8000) != 0x0 && isContextMenuItemVisible(sessionID, rptSetID, "contextment_detailreport") && RptToolkit.hasDetail(res)) {
            boolean sameStyle = false;
            // The SameEncode property, when present, is passed to the detail script as true or
            // false.
            final Propertiable p = res.getPropertyByName("SameEncode");
            if (p != null) {
                sameStyle = (Boolean) p.getObject();
            }
            final String single = "detailTo(this," + sameStyle + ");";
            menu.addMenuItem("detail", menu.getMessageFactory().getMessage("31012321"), single, "", 1);
            ++count;
        }
        return count;
    }

    /**
     * Adds the report property item for ad hoc sessions with featureFlags bit 0x2000. The item
     * appears only for advanced users and is disabled without a report panel, but the method
     * returns 1 whenever the two gates pass.
     */
    private int addReportPropertyMenu(final String sessionID, final String rptSetID, final String rptName, final ShortCutMenu menu) {
        if (!isAdhoc(sessionID, rptSetID)) {
            return 0;
        }
        if ((featureFlags & 0x2000) == 0x0) {
            return 0;
        }
        final DHTMLRptSheet rptSheet = service.getDHTMLRptSheet(sessionID, rptSetID, rptName);
        final JetRptReport rptPanel = rptSheet.getReportPanel();
        if (isAdvanceUser(sessionID, rptSetID)) {
            menu.addMenuItem("reportproperty", menu.getMessageFactory().getMessage("31012324"), "openDlg(\"reportproperty\",\"&dsid=REPORT_PANEL&\");", "", 1, rptPanel == null);
        }

        return 1;
    }

    /**
     * Opens the property dialog for labels, DB fields, special fields, parameter fields and
     * pictures. The dialog type code (12 label, 11 DB field, 13 special field, 14 parameter field)
     * and the render type go into the dialog's query string.
     */
    private int addObjectPropertyMenu(final String sessionID, final String rptSetID, final String rptName, final JetRptObject target, final String dsId, final ShortCutMenu menu) {
        if (!isAdhoc(sessionID, rptSetID)) {
            return 0;
        }
        if ((featureFlags & 0x2000) == 0x0) {
            return 0;
        }
        String id = "";
        int nPropertyType = -1;
        String title = "";
        boolean groupName = false;
        if (target instanceof JetRptTextField) {
            id += "fieldproperty";
            nPropertyType = 12;
            title = "Label Properties";
        } else if (target instanceof JetRptDBField) {
            id += "fieldproperty";
            nPropertyType = 11;
            title = "Data Field Properties";
        } else if (target instanceof JetRptSystemField) {
            id += "fieldproperty";
            nPropertyType = 13;
            title = "Special Field Properties";
            // A special field of field type 9 is flagged as a group-name field, which later adds
            // is_groupname and, inside a table, the column type.
            groupName = (((JetRptSystemField) target).getFieldType() == 9);
        } else if (target instanceof JetRptPicture) {
            id += "imageproperty";
        } else if (target instanceof JetRptParameterField) {
            id += "fieldproperty";
            nPropertyType = 14;
            title = "Parameter Field Properties";
        }
        final boolean bAdvanceUser = isAdvanceUser(sessionID, rptSetID);
        int nRenderType = 0;
        boolean status;
        String parameter = "";
        if (nPropertyType == 12 || nPropertyType == 11 || nPropertyType == 13 || nPropertyType == 14) {
            status = false;
            nRenderType = ((JetRptField) target).getJetRptMode().getCurrentRender().getRenderType();
            // Render types 0 to 14 become "rendertype=N". Any other value leaves the parameter
            // empty.
            switch (nRenderType) {
                case 0: {
                    parameter += "rendertype=" + String.valueOf(0);
                    break;
                }
                case 1: {
                    parameter += "rendertype=" + String.valueOf(1);
                    break;
                }
                case 3: {
                    parameter += "rendertype=" + String.valueOf(3);
                    break;
                }
                case 4: {
                    parameter += "rendertype=" + String.valueOf(4);
                    break;
                }
                case 5: {
                    parameter += "rendertype=" + String.valueOf(5);
                    break;
                }
                case 6: {
                    parameter += "rendertype=" + String.valueOf(6);
                    break;
                }
                case 7: {
                    parameter += "rendertype=" + String.valueOf(7);
                    break;
                }
                case 8: {
                    parameter += "rendertype=" + String.valueOf(8);
                    break;
                }
                case 9: {
                    parameter += "rendertype=" + String.valueOf(9);
                    break;
                }
                case 10: {
                    parameter += "rendertype=" + String.valueOf(10);
                    break;
                }
                case 11: {
                    parameter += "rendertype=" + String.valueOf(11);
                    break;
                }
                case 12: {
                    parameter += "rendertype=" + String.valueOf(12);
                    break;
                }
                case 13: {
                    parameter += "rendertype=" + String.valueOf(13);
                    break;
                }
                case 2: {
                    parameter += "rendertype=" + String.valueOf(2);
                    break;
                }
                case 14: {
                    parameter += "rendertype=" + String.valueOf(14);
                    break;
                }
            }
        } else {
            // Pictures get no type code, and their item is disabled for users who are not
            // advanced.
            status = !bAdvanceUser;
        }
        // Any other object type gets no property item, and the method returns 0.
        if (nPropertyType == -1 && !(target instanceof JetRptPicture)) {
            status = true;
        }
        if (status) {
            return 0;
        }
        final int iconId = 405;
        if (target instanceof JetRptPicture) {
            final int pictureIconId = 385;
        }
        // in_table tells the dialog whether the object sits in a new-style table.
        final JetRptObject crosstab = RptToolkit.getCrosstabLevelComponentBySubObject(target, new String[]{"NewTable"});
        final String inTable = (crosstab == null) ? "in_table=false" : "in_table=true";
        final String isGroupType = groupName ? "&is_groupname=true" : "&is_groupname=false";
        String colType = "";
        if (crosstab != null && groupName) {
            final JetRptTableCell fieldCell = NewTableTools.getTableCellByChild(target, 3);
            if (fieldCell != null) {
                final String type = NewTableTools.getSelectColumnType(fieldCell);
                colType = "&col_type=" + type;
            }
        }
        menu.addMenuItem("property", menu.getMessageFactory().getMessage("31012322"), "openDlg(\"" + id + "\",\"&type=" + nPropertyType + "&title=" + title + "&dsid=" + escapeId(dsId) + "&" + parameter + "&" + inTable + isGroupType + colType + "\");", "", 1, status);
        return 1;
    }

    /**
     * Adds the search item whenever featureFlags bit 0x40000 is set and returns 1. The clicked
     * result id is passed to openSearch only for fields and paragraph text, and not for BLOB
     * values or navigation buttons; otherwise an empty id is sent.
     */
    public int getSearchShortcutMenu(final String sessionID, final String rptSetId, final String rptname, final JetRptObject targetObject, final ShortCutMenu menu, final String dsid) {
        if ((featureFlags & 0x40000) == 0x0) {
            return 0;
        }
        final JRObjectResult res = service.getDHTMLSession(sessionID).getDHTMLRptSet(rptSetId).getDHTMLRptSheet(rptname).getRstObj(dsid);
        boolean enable = false;
        if (res instanceof DSField || res instanceof DSParagraphText) {
            enable = true;
            if (res instanceof DSDBField) {
                final DSDBField field = (DSDBField) res;
                final DbValue value = field.getValue();
                // 2004 is java.sql.Types.BLOB
                if (value != null && !value.isNull() && value.getColDesc().getSqlType() == 2004) {
                    enable = false;
                }
            } else if (res instanceof DSNavigateButton) {
                enable = false;
            }
        }
        menu.addMenuItem("search", menu.getMessageFactory().getMessage("31012326"), "openSearch(true,\"" + (enable ? escapeId(dsid) : "") + "\")", "", 1, false, "", getDHTMLSkinImagePath(sessionID, rptSetId) + "finddbfield.gif");
        return 1;
    }

    /**
     * Keeps null as null and escapes any other id for use inside a script string.
     */
    private static String escapeId(final String id) {
        return id == null ? null : DHTMLUtil.escape(id);
    }

    @Override
    public Menu getMainMenu(final Hashtable ht) {
        // Start time for the trace line written at the end when trace level 4 is on.
        long start = System.currentTimeMillis(), end = 0L, cost = 0L;
        final StringBuffer sbuffer = new StringBuffer();
        Menu rtnMenu = null;
        final String sessionID = (String) ht.get("sessionid");
        final String rptSetId = (String) ht.get("rptsetid");
        final String rptName = (String) ht.get("rptname");
        // Without all three ids no menu is built and null is returned.
        if (sessionID != null && rptSetId != null && rptName != null) {
            final String imagePath = (String) ht.get("_imagepath");
            final DHTMLRptSheet rptsheet = service.getDHTMLRptSheet(sessionID, rptSetId, rptName);
            rtnMenu = new Menu(getUILanguage(sessionID, rptSetId));
            final PropertyMessageResourcesFactory msgFactory = rtnMenu.getMessageFactory();
            // The top entry contains the whole menu bar. Each submenu below is built by its own
            // builder, and an exception in any builder stops adding the rest.
            final Menu m = new Menu("menu_top", "<strong>" + msgFactory.getMessage("31012915") + "</strong> <img src=\\\"" + imagePath + "menu_more.gif \\\" />", "", "", "", 0, true, false);
            rtnMenu.addMenuItem(m);
            try {
                m.addMenuItem(buildFileMenu(msgFactory, rptsheet, imagePath));
                final boolean flagUndoRedo = isFeatureEnabled(sessionID, rptSetId, "feature_UndoRedo");
                final boolean flagSearch = isFeatureEnabled(sessionID, rptSetId, "feature_Search");
                // The Edit menu appears only when undo/redo or search is enabled, and the Insert
                // menu only in web ad hoc mode with insert/remove enabled.
                if (flagUndoRedo || flagSearch) {
                    m.addMenuItem(buildEditMenu(msgFactory, rptsheet, imagePath));
                }
                m.addMenuItem(buildViewMenu(msgFactory, rptsheet, imagePath));
                if (ReportEnv.isWebAdHoc() && isFeatureEnabled(sessionID, rptSetId, "feature_insertorremove")) {
                    m.addMenuItem(buildInsertMenu(msgFactory, rptsheet, imagePath));
                }
                // buildReportMenu returns null when all of its features are off, so no empty
                // Report menu is added.
                final Menu reportMenu = buildReportMenu(msgFactory, rptsheet, imagePath);
                if (reportMenu != null) {
                    m.addMenuItem(reportMenu);
                }
                final Menu helpMenu = buildHelpMenu(msgFactory, imagePath, sessionID, rptSetId, rptName);
                m.addMenuItem(helpMenu);
            } catch (Exception e) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, e);
                }
            }
        }
        if (JDLog.isTrace(4)) {
            end = System.currentTimeMillis();
            cost = end - start;
            sbuffer.append("[DHTML--TIMEELAPSE--getMainMenu()]").append(" RptSetID=").append(rptSetId).append(",cost=").append(cost).append("ms").append(",RptName=").append(rptName);
            JDLog.trace(4, sbuffer.toString());
        }
        return rtnMenu;
    }

    /**
     * Builds the File menu. A feature flag decides whether an item is added at all, and the
     * matching isToolbarCommandEnabled check decides whether the added item is enabled. Rename, close and exit
     * are always added; only delete depends on the sheet count.
     */
    private Menu buildFileMenu(PropertyMessageResourcesFactory nlsReousrceFactory, DHTMLRptSheet sheet, String webSkinDir)
    {
        String sessionId = sheet.getSessionId();
        String rptSetName = sheet.getRptSetId();
        String selectRptName = sheet.getRptId();
        // A report set file ending in ".clx" disables "new report set" while leaving "new report"
        // enabled.
        String suffix = service.ds.getReportSetById(rptSetName).getFullFileName();
        boolean isDiffServer = suffix != null && suffix.endsWith(".clx");
        boolean newFlag = isFeatureEnabled(sessionId, rptSetName, "feature_New");
        boolean openFlag = isFeatureEnabled(sessionId, rptSetName, "feature_Open");
        boolean saveFlag = isFeatureEnabled(sessionId, rptSetName, "feature_Save");
        boolean saveasFlag = isFeatureEnabled(sessionId, rptSetName, "feature_SaveAs");
        boolean savetoFlag = isFeatureEnabled(sessionId, rptSetName, "feature_SaveResult");
        boolean pageSetFlag = isFeatureEnabled(sessionId, rptSetName, "feature_PageSetup");
        boolean printFlag = isFeatureEnabled(sessionId, rptSetName, "feature_Print");
        // The numbers passed to isToolbarCommandEnabled pick which item's enabled state is looked up. Here 16 to
        // 22 serve the File items, 7 to 9 the Edit items, and 1 to 6 plus 10 to 13 and 32 the View
        // and Go To items. Reusing a number would tie two items to the same state.
        boolean visibleNew = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 16);
        boolean visibleNewSet = visibleNew && !isDiffServer;
        boolean visibleSave = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 18);
        boolean visibleSaveAs = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 19);
        boolean visibleOpen = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 17);
        boolean visibleSaveTo = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 20);
        boolean visiblePageSet = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 21);
        boolean visiblePrint = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 22);
        boolean renameFlag = service.isNewReportSet(sessionId, rptSetName);
        String opendRptName[] = service.getOpenedRptNames(rptSetName);
        String closeSheetScript;
        // The close script is closeCurrRptSheet in detail mode, for a sheet with a master, or when
        // more than one sheet is open. For the last plain sheet, closeLastRptSheet is told whether
        // the set is new, saved and in designer view.
        if(!sheet.isGoToDetailMode() && !sheet.hasMaster())
            if(opendRptName != null && opendRptName.length > 1)
                closeSheetScript = "closeCurrRptSheet()";
            else
                closeSheetScript = (new StringBuffer("closeLastRptSheet('")).append(renameFlag).append("'").append(",").append("'").append(service.isSaved(sessionId, rptSetName)).append("'").append(",").append("'").append(service.isDesignerViewMode(sessionId, rptSetName)).append("'").append(")").toString();
        else
            closeSheetScript = "closeCurrRptSheet()";
        String description = nlsReousrceFactory.getMessage("31012100");
        Menu fileMenu = new Menu("menu_file", description, "", "", "", 0, true, false);
        if(newFlag)
        {
            String label = nlsReousrceFactory.getMessage("31012101");
            fileMenu.addMenuItem("menu_file_new", label, "", "createRptSet(this,false);", (new StringBuffer(String.valueOf(webSkinDir))).append("new.gif").toString(), 1, visibleNew);
            label = nlsReousrceFactory.getMessage("31012110");
            fileMenu.addMenuItem("menu_file_newSet", label, "", "createRptSet(this,true);", (new StringBuffer(String.valueOf(webSkinDir))).append("new.gif").toString(), 1, visibleNewSet);
        }
        if(openFlag)
        {
            String label = nlsReousrceFactory.getMessage("31012102");
            fileMenu.addMenuItem("menu_file_openReportSet", label, "", "dialogManager.open('openrptdlg',null,true);", (new StringBuffer(String.valueOf(webSkinDir))).append("open.gif").toString(), 1, visibleOpen);
        }
        fileMenu.addSplitLine();
        String label = nlsReousrceFactory.getMessage("31012111");
        fileMenu.addMenuItem("menu_file_renameReport", label, "", "OpenRenameCurrRptSheetDlg()", 1, !sheet.isGoToDetailMode());
        label = nlsReousrceFactory.getMessage("31012103");
        fileMenu.addMenuItem("menu_file_closeReport", label, "", closeSheetScript, 1, true);
        label = nlsReousrceFactory.getMessage("31012112");
        // Delete is enabled only with more than one active sheet, and not for an on-demand sheet
        // whose total page count is still -1.
        boolean deleteFlag = sheet.getRptSet().getActiveRptSheetNumber() > 1 && (!sheet.isOnDemandMode() || sheet.getTotalPageNum() != -1);
        fileMenu.addMenuItem("menu_file_deleteReport", label, "", "deleteCurrRptSheet()", 1, deleteFlag);
        fileMenu.addSplitLine();
        boolean enableLinkCatalogMode = sheet.getDHTMLSession().enableLinkCatalogMode();
        if(saveFlag)
        {
            boolean isFirstOpen = service.isReportSetFirstOpen(sessionId, rptSetName);
            String saveScript = "save(this);";
            // A new report set opened for the first time saves through the save-as dialog, because
            // it has no file name yet.
            if(renameFlag && isFirstOpen)
                saveScript = (new StringBuffer("saveAsDlg('isNew', 'notClose', ")).append(enableLinkCatalogMode).append(");").toString();
            label = nlsReousrceFactory.getMessage("31012104");
            fileMenu.addMenuItem("menu_file_save", label, "", saveScript, (new StringBuffer(String.valueOf(webSkinDir))).append("save.gif").toString(), 1, visibleSave);
        }
        if(saveasFlag)
        {
            String saveScript = (new StringBuffer("saveAsDlg(null, null, ")).append(enableLinkCatalogMode).append(");").toString();
            label = nlsReousrceFactory.getMessage("31012105");
            fileMenu.addMenuItem("menu_file_saveAs", label, "", saveScript, (new StringBuffer(String.valueOf(webSkinDir))).append("saveas.gif").toString(), 1, visibleSaveAs);
        }
        if(savetoFlag)
        {
            label = nlsReousrceFactory.getMessage("31012106");
            fileMenu.addMenuItem("menu_file_saveTo", label, "", "saveResultDlg();", (new StringBuffer(String.valueOf(webSkinDir))).append("export.gif").toString(), 1, visibleSaveTo);
        }
        if(saveFlag || saveasFlag || savetoFlag)
            fileMenu.addSplitLine();
        if(pageSetFlag)
        {
            label = nlsReousrceFactory.getMessage("31012107");
            fileMenu.addMenuItem("menu_file_pageSetup", label, "", "openPageSetupDlg('pageproperty',{dsid:'REPORT_PAGE_PANEL'});", (new StringBuffer(String.valueOf(webSkinDir))).append("pagesetup.gif").toString(), 1, visiblePageSet);
        }
        if(printFlag)
        {
            label = nlsReousrceFactory.getMessage("31012108");
            fileMenu.addMenuItem("menu_file_print", label, "", "printDlg();", (new StringBuffer(String.valueOf(webSkinDir))).append("print.gif").toString(), 1, visiblePrint);
        }
        if(pageSetFlag || printFlag)
            fileMenu.addSplitLine();
        label = nlsReousrceFactory.getMessage("31012109");
        fileMenu.addMenuItem("menu_file_exit", label, "", "closeWindow(false, false, false);", (new StringBuffer(String.valueOf(webSkinDir))).append("exit.gif").toString(), 1, true);
        return fileMenu;
    }

    /**
     * Undo and redo share one feature flag but use separate toolbar commands, 7 and 8. Search uses
     * 9.
     */
    private Menu buildEditMenu(PropertyMessageResourcesFactory nlsReousrceFactory, DHTMLRptSheet sheet, String webSkinDir)
    {
        String sessionId = sheet.getSessionId();
        String rptSetName = sheet.getRptSetId();
        String selectRptName = sheet.getRptId();
        boolean undoFlag = isFeatureEnabled(sessionId, rptSetName, "feature_UndoRedo");
        boolean searchFlag = isFeatureEnabled(sessionId, rptSetName, "feature_Search");
        boolean visibleUndo = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 7);
        boolean visibleRedo = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 8);
        boolean visibleSearch = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 9);
        String description = nlsReousrceFactory.getMessage("31012121");
        Menu editMenu = new Menu("menu_edit", description, "", "", "", 0, true, false);
        if(undoFlag)
        {
            String label = nlsReousrceFactory.getMessage("31012122");
            editMenu.addMenuItem("menu_edit_undo", label, "", "undoAction(this);", (new StringBuffer(String.valueOf(webSkinDir))).append("undo.gif").toString(), 1, visibleUndo);
            label = nlsReousrceFactory.getMessage("31012123");
            editMenu.addMenuItem("menu_edit_redo", label, "", "redoAction(this);", (new StringBuffer(String.valueOf(webSkinDir))).append("redo.gif").toString(), 1, visibleRedo);
        }
        if(undoFlag && searchFlag)
            editMenu.addSplitLine();
        if(searchFlag)
        {
            String label = nlsReousrceFactory.getMessage("31012124");
            editMenu.addMenuItem("menu_edit_search", label, "", "openSearch(false,null);", (new StringBuffer(String.valueOf(webSkinDir))).append("finddbfield.gif").toString(), 1, visibleSearch);
        }
        return editMenu;
    }

    /**
     * Builds the View menu. Check items (type 2) take an enabled flag and a checked flag. For
     * toolbox and resource view the checked state is the component's visibility and-ed with its
     * enabled state.
     */
    private Menu buildViewMenu(PropertyMessageResourcesFactory nlsReousrceFactory, DHTMLRptSheet sheet, String webSkinDir)
    {
        String sessionId = sheet.getSessionId();
        String rptSetName = sheet.getRptSetId();
        String selectRptName = sheet.getRptId();
        boolean previewFlag = isFeatureEnabled(sessionId, rptSetName, "feature_preview");
        boolean toolbarFlag = isFeatureEnabled(sessionId, rptSetName, "feature_ToolBar");
        boolean userInfoBarFlag = isFeatureEnabled(sessionId, rptSetName, "feature_UserInfoBar");
        boolean toolboxFlag = isFeatureEnabled(sessionId, rptSetName, "feature_Toolbox");
        boolean dsoTreeFlag = isFeatureEnabled(sessionId, rptSetName, "feature_DSOTree");
        boolean tocTreeFlag = isFeatureEnabled(sessionId, rptSetName, "feature_TOCTree");
        boolean navigationFlag = isFeatureEnabled(sessionId, rptSetName, "feature_Navigation");
        boolean refreshFlag = isFeatureEnabled(sessionId, rptSetName, "feature_Refresh");
        boolean zoomFlag = isFeatureEnabled(sessionId, rptSetName, "feature_Zoom");
        boolean gridFlag = isFeatureEnabled(sessionId, rptSetName, "feature_grid");
        boolean visiblePreview = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 32);
        boolean visibleRefresh = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 10);
        String description = nlsReousrceFactory.getMessage("31012141");
        Menu viewMenu = new Menu("menu_view", description, "", "", "", 0, true, false);
        if(toolbarFlag)
            viewMenu.addMenuItem(buildToolbarMenu(nlsReousrceFactory, sheet));
        if(userInfoBarFlag)
        {
            boolean visibleUserInfoBar = isComponentVisible(sessionId, rptSetName, "component_UserInfoBar ");
            String label = nlsReousrceFactory.getMessage("31012143");
            viewMenu.addMenuItem("menu_view_userInfoBar", label, "", "showUserInfoBar();", 2, true, visibleUserInfoBar);
        }
        if(toolbarFlag || userInfoBarFlag)
            viewMenu.addSplitLine();
        if(toolboxFlag)
        {
            boolean visibleToolbox = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 11);
            boolean isToolboxVisible = isComponentVisible(sessionId, rptSetName, "component_Toolbox");
            String label = nlsReousrceFactory.getMessage("31012144");
            viewMenu.addMenuItem("menu_view_toolBox", label, "", "controlLeftPanel('toolbox');", 2, visibleToolbox, isToolboxVisible & visibleToolbox);
        }
        if(dsoTreeFlag)
        {
            boolean visibleResourceView = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 13);
            boolean isResourceVisible = isComponentVisible(sessionId, rptSetName, "component_DSOTree");
            String label = nlsReousrceFactory.getMessage("31012145");
            viewMenu.addMenuItem("menu_view_resourceView", label, "", "controlLeftPanel('dso');", 2, visibleResourceView, isResourceVisible & visibleResourceView);
        }
        if(tocTreeFlag)
        {
            boolean visibleTocBrowser = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 12);
            boolean isTocBrowserVisible = isComponentVisible(sessionId, rptSetName, "component_TOCTree");
            String label = nlsReousrceFactory.getMessage("31012146");
            viewMenu.addMenuItem("menu_view_tocBrowser", label, "", "controlLeftPanel('toc');", 2, visibleTocBrowser, isTocBrowserVisible);
        }
        if(toolboxFlag || dsoTreeFlag || tocTreeFlag)
            viewMenu.addSplitLine();
        if(previewFlag)
        {
            // The editing-marks item is checked when preview mode is off, so the check shows marks
            // being visible.
            boolean isPreview = isComponentVisible(sessionId, rptSetName, "preview_mode");
            String label = nlsReousrceFactory.getMessage("31012156");
            viewMenu.addMenuItem("menu_view_editingMarks", label, "", "controlPriview();", 2, visiblePreview, !isPreview);
        }
        if(previewFlag)
            viewMenu.addSplitLine();
        if(navigationFlag)
        {
            Menu gotoMenu = buildGotoMenu(nlsReousrceFactory, sheet, webSkinDir);
            viewMenu.addMenuItem(gotoMenu);
        }
        if(refreshFlag)
        {
            String label = nlsReousrceFactory.getMessage("31012148");
            viewMenu.addMenuItem("menu_view_refresh", label, "", "refreshAllDataSet();", (new StringBuffer(String.valueOf(webSkinDir))).append("refresh.gif").toString(), 1, visibleRefresh);
        }
        if(zoomFlag)
        {
            boolean visibleZoom = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 1);
            String label = nlsReousrceFactory.getMessage("31012155");
            viewMenu.addMenuItem("menu_view_zoom", label, "", "openDlg('zoom')", 1, visibleZoom);
        }
        if(navigationFlag || refreshFlag || zoomFlag)
            viewMenu.addSplitLine();
        String label = nlsReousrceFactory.getMessage("31012149");
        viewMenu.addMenuItem("menu_view_options", label, "", "openDlg('option');", 1, true);
        // Grid items are added only when isNoFrame is true, and they reflect the report set's
        // show-grid and snap-grid flags.
        if(gridFlag && isNoFrame(sessionId, rptSetName))
        {
            viewMenu.addSplitLine();
            boolean showGrid = sheet.getRptSet().isShowGrids();
            boolean snaoGrid = sheet.getRptSet().isSnapGrids();
            label = nlsReousrceFactory.getMessage("31012157");
            viewMenu.addMenuItem("menu_view_showGrids", label, "", "controlShowGrids()", 2, true, showGrid);
            label = nlsReousrceFactory.getMessage("31012158");
            viewMenu.addMenuItem("menu_view_snapToGrids", label, "", "controlSnapGrids()", 2, true, snaoGrid);
        }
        return viewMenu;
    }

    private Menu buildToolbarMenu(PropertyMessageResourcesFactory nlsReousrceFactory, DHTMLRptSheet sheet)
    {
        String sessionId = sheet.getSessionId();
        String rptSetName = sheet.getRptSetId();
        String selectRptName = sheet.getRptId();
        // One check item per toolbar from getToolbarInfo, where [0] is the name and [1] "true" or
        // "false" for in use. Only "Standard", "View" and "Analysis" get a translated label; other
        // names get a null label.
        String toolbarInfoList[][] = getToolbarInfo(sessionId, rptSetName, selectRptName);
        String description = nlsReousrceFactory.getMessage("31012142");
        Menu toolBarMenu = new Menu("menu_view_toolbar", description, "", "", "", 0, true, false);
        if(toolbarInfoList != null)
        {
            for(int i = 0; i < toolbarInfoList.length; i++)
            {
                boolean visibleToolBar = Boolean.valueOf(toolbarInfoList[i][1]).booleanValue();
                String toolBarLabel = null;
                if(toolbarInfoList[i][0].equals("Standard"))
                    toolBarLabel = nlsReousrceFactory.getMessage("31013090");
                else
                if(toolbarInfoList[i][0].equals("View"))
                    toolBarLabel = nlsReousrceFactory.getMessage("31013091");
                else
                if(toolbarInfoList[i][0].equals("Analysis"))
                    toolBarLabel = nlsReousrceFactory.getMessage("31013092");
                // The script passes the negated state, so clicking a checked toolbar hides it and
                // clicking an unchecked one shows it.
                toolBarMenu.addMenuItem((new StringBuffer("menu_toolbar_")).append(i).toString(), toolBarLabel, "", (new StringBuffer("changeToolbar('")).append(toolbarInfoList[i][0]).append("','").append(!visibleToolBar).append("');").toString(), 2, true, visibleToolBar);
            }

        }
        return toolBarMenu;
    }

    /**
     * Builds the Go To submenu with first, previous, next, last and go-to-page. Each item's
     * enabled state comes from its own isToolbarCommandEnabled lookup.
     */
    private Menu buildGotoMenu(PropertyMessageResourcesFactory nlsReousrceFactory, DHTMLRptSheet sheet, String webSkinDir)
    {
        String sessionId = sheet.getSessionId();
        String rptSetName = sheet.getRptSetId();
        String selectRptName = sheet.getRptId();
        boolean visibleFirstPage = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 2);
        boolean visiblePreviousPage = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 3);
        boolean visibleNextPage = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 4);
        boolean visibleGotoPage = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 6);
        boolean visibleLastPage = isToolbarCommandEnabled(sessionId, rptSetName, selectRptName, 5);
        String description = nlsReousrceFactory.getMessage("31012147");
        Menu gotoMenu = new Menu("menu_view_goto", description, "", "", "", 0, true, false);
        String label = nlsReousrceFactory.getMessage("31012150");
        gotoMenu.addMenuItem("menu_view_firstPage", label, "", "firstPage(this);", (new StringBuffer(String.valueOf(webSkinDir))).append("first.gif").toString(), 1, visibleFirstPage);
        label = nlsReousrceFactory.getMessage("31012151");
        gotoMenu.addMenuItem("menu_view_previousPage", label, "", "prevPage(this);", (new StringBuffer(String.valueOf(webSkinDir))).append("prev.gif").toString(), 1, visiblePreviousPage);
        label = nlsReousrceFactory.getMessage("31012152");
        gotoMenu.addMenuItem("menu_view_nextPage", label, "", "nextPage(this);", (new StringBuffer(String.valueOf(webSkinDir))).append("next.gif").toString(), 1, visibleNextPage);
        label = nlsReousrceFactory.getMessage("31012153");
        gotoMenu.addMenuItem("menu_view_lastPage", label, "", "lastPage(this);", (new StringBuffer(String.valueOf(webSkinDir))).append("last.gif").toString(), 1, visibleLastPage);
        label = nlsReousrceFactory.getMessage("31012154");
        gotoMenu.addMenuItem("menu_view_page", label, "", "openDlg('gotopage')", 1, visibleGotoPage);
        return gotoMenu;
    }

    /**
     * Builds the special-field submenu with date/time, computed and system groups. Every item uses
     * dragMenuInsert, so the field is placed by dragging; only the modified-date item has an icon.
     */
    private Menu buildSpecialFieldMenu(PropertyMessageResourcesFactory nlsReousrceFactory, DHTMLRptSheet sheet, String webSkinDir)
    {
        sheet.getSessionId();
        sheet.getRptSetId();
        sheet.getRptId();
        String description = nlsReousrceFactory.getMessage("31012189");
        Menu specialfieldMenu = new Menu("menu_insert_specialfield", description, "", "", "", 0, true, false);
        Menu datetimeMenu = new Menu("menu_insert_specialfield_datetime", nlsReousrceFactory.getMessage("3101218922"), "", "", "", 0, true, false);
        Menu computedMenu = new Menu("menu_insert_specialfield_computed", nlsReousrceFactory.getMessage("3101218923"), "", "", "", 0, true, false);
        Menu systemMenu = new Menu("menu_insert_specialfield_system", nlsReousrceFactory.getMessage("3101218924"), "", "", "", 0, true, false);
        specialfieldMenu.addMenuItem(datetimeMenu);
        specialfieldMenu.addMenuItem(computedMenu);
        specialfieldMenu.addMenuItem(systemMenu);
        String label = nlsReousrceFactory.getMessage("310121891");
        datetimeMenu.addMenuItem("special_printdate", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("310121892");
        datetimeMenu.addMenuItem("special_printtime", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("310121893");
        datetimeMenu.addMenuItem("special_fetchdate", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("310121894");
        datetimeMenu.addMenuItem("special_fetchtime", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("3101218915");
        datetimeMenu.addMenuItem("special_modifieddate", label, "", "dragMenuInsert(event,this);", (new StringBuffer(String.valueOf(webSkinDir))).append("com_modifieddate.gif").toString(), 1, true);
        label = nlsReousrceFactory.getMessage("3101218916");
        datetimeMenu.addMenuItem("special_modifiedtime", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("310121895");
        computedMenu.addMenuItem("special_recordnumber", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("3101218920");
        computedMenu.addMenuItem("special_totalrecords", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("3101218921");
        computedMenu.addMenuItem("special_totalfetchrecords", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("310121896");
        computedMenu.addMenuItem("special_groupname", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("310121897");
        computedMenu.addMenuItem("special_groupnumber", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("310121898");
        computedMenu.addMenuItem("special_totalgroupnumber", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("310121899");
        computedMenu.addMenuItem("special_pagenumber", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("3101218910");
        computedMenu.addMenuItem("special_globalpagenumber", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("3101218911");
        computedMenu.addMenuItem("special_totalpagenumber", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("3101218912");
        computedMenu.addMenuItem("special_globaltotalpagenumber", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("3101218913");
        computedMenu.addMenuItem("special_sqlstatement", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("3101218918");
        computedMenu.addMenuItem("special_pagenofm", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("3101218919");
        computedMenu.addMenuItem("special_globalpagenofm", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("3101218914");
        systemMenu.addMenuItem("special_username", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("3101218917");
        systemMenu.addMenuItem("special_taskid", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("3101218925");
        systemMenu.addMenuItem("special_reportpathonserver", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("3101218926");
        systemMenu.addMenuItem("special_reportpathondisk", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("3101218927");
        systemMenu.addMenuItem("special_catalogpathonserver", label, "", "dragMenuInsert(event,this);", "", 1, true);
        label = nlsReousrceFactory.getMessage("3101218928");
        systemMenu.addMenuItem("special_catalogpathondisk", label, "", "dragMenuInsert(event,this);", "", 1, true);
        return specialfieldMenu;
    }

    /**
     * Builds the Insert menu. Every component item, page break included, is enabled only when
     * canInsert is true.
     */
    private Menu buildInsertMenu(PropertyMessageResourcesFactory nlsReousrceFactory, DHTMLRptSheet sheet, String webSkinDir)
    {
        String sessionId = sheet.getSessionId();
        String rptSetName = sheet.getRptSetId();
        // The non-short-circuit & means isAdhocNonRsdWithBusinessView is always called, even in detail mode. The result
        // is still false in detail mode.
        boolean canInsert = !sheet.isGoToDetailMode() & isAdhocNonRsdWithBusinessView(sessionId, rptSetName);
        String description = nlsReousrceFactory.getMessage("31012181");
        Menu insertMenu = new Menu("menu_insert", description, "", "", "", 0, true, false);
        String label = nlsReousrceFactory.getMessage("31012187");
        insertMenu.addMenuItem("label", label, "", "dragMenuInsert(event,this)", (new StringBuffer(String.valueOf(webSkinDir))).append("com_label.gif").toString(), 1, canInsert);
        label = nlsReousrceFactory.getMessage("31012188");
        insertMenu.addMenuItem("image", label, "", "dragMenuInsert(event,this)", (new StringBuffer(String.valueOf(webSkinDir))).append("com_image.gif").toString(), 1, canInsert);
        label = nlsReousrceFactory.getMessage("31012186");
        insertMenu.addMenuItem("section", label, "", "dragMenuInsert(event,this)", (new StringBuffer(String.valueOf(webSkinDir))).append("com_section.gif").toString(), 1, canInsert);
        label = nlsReousrceFactory.getMessage("31012182");
        insertMenu.addMenuItem("table", label, "", "dragMenuInsert(event,this)", (new StringBuffer(String.valueOf(webSkinDir))).append("com_table.gif").toString(), 1, canInsert);
        label = nlsReousrceFactory.getMessage("31012183");
        insertMenu.addMenuItem("crosstab", label, "", "dragMenuInsert(event,this)", (new StringBuffer(String.valueOf(webSkinDir))).append("com_crosstab.gif").toString(), 1, canInsert);
        label = nlsReousrceFactory.getMessage("31012184");
        insertMenu.addMenuItem("chart", label, "", "dragMenuInsert(event,this)", (new StringBuffer(String.valueOf(webSkinDir))).append("com_chart.gif").toString(), 1, canInsert);
        label = nlsReousrceFactory.getMessage("parameter_control");
        insertMenu.addMenuItem("parameter_control", label, "", "dragMenuInsert(event,this)", (new StringBuffer(String.valueOf(webSkinDir))).append("com_parameter_control.gif").toString(), 1, canInsert);
        label = nlsReousrceFactory.getMessage("parameter_form_control");
        insertMenu.addMenuItem("parameter_form_control", label, "", "dragMenuInsert(event,this)", (new StringBuffer(String.valueOf(webSkinDir))).append("com_parameter_form_control.gif").toString(), 1, canInsert);
        label = nlsReousrceFactory.getMessage("filter_control");
        insertMenu.addMenuItem("filter_control", label, "", "dragMenuInsert(event,this)", (new StringBuffer(String.valueOf(webSkinDir))).append("com_filter_control.gif").toString(), 1, canInsert);
        label = nlsReousrceFactory.getMessage("navigation_control");
        insertMenu.addMenuItem("navigation_control", label, "", "dragMenuInsert(event,this)", (new StringBuffer(String.valueOf(webSkinDir))).append("com_navigation_control.gif").toString(), 1, canInsert);
        if(canInsert)
        {
            insertMenu.addSplitLine();
            Menu specialFieldMenu = buildSpecialFieldMenu(nlsReousrceFactory, sheet, webSkinDir);
            insertMenu.addMenuItem(specialFieldMenu);
        }
        label = nlsReousrceFactory.getMessage("31012190");
        insertMenu.addMenuItem("pagebreak", label, "", "dragMenuInsert(event,this)", null, 1, canInsert);
        return insertMenu;
    }

    /**
     * Returns null when none of the twelve report features is enabled. Otherwise it builds the
     * Report menu with separators only between groups that have items.
     */
    private Menu buildReportMenu(PropertyMessageResourcesFactory factory, DHTMLRptSheet rptsheet, String imagePath)
    {
        String sessionId = rptsheet.getSessionId();
        String rptSetId = rptsheet.getRptSetId();
        String rptId = rptsheet.getRptId();
		// rotateTable and rotateCrosstab both read feature_RotateCrosstab, so the two items appear
		// together or not at all.
		boolean dataFusion = isFeatureEnabled(sessionId, rptSetId, "feature_BusinessFilter");
		boolean filter = isFeatureEnabled(sessionId, rptSetId, "feature_Filter");
		boolean sort = isFeatureEnabled(sessionId, rptSetId, "feature_Sort");
		boolean toChart = isFeatureEnabled(sessionId, rptSetId, "feature_ToChart");
		boolean rotateTable = isFeatureEnabled(sessionId, rptSetId, "feature_RotateCrosstab");
		boolean toCrosstab = isFeatureEnabled(sessionId, rptSetId, "feature_ToCrosstab");
		boolean rotateCrosstab = isFeatureEnabled(sessionId, rptSetId, "feature_RotateCrosstab");
        boolean merge = isFeatureEnabled(sessionId, rptSetId, "feature_Merge");
        boolean split = isFeatureEnabled(sessionId, rptSetId, "feature_Split");
        boolean recordNumber = isFeatureEnabled(sessionId, rptSetId, "feature_RecordNumber");
        boolean style = isFeatureEnabled(sessionId, rptSetId, "feature_Style");
        boolean changeParameter = isFeatureEnabled(sessionId, rptSetId, "feature_change_parameters");
        
		Menu reportMenu = null;
		
		if(dataFusion || filter || sort || toChart || rotateTable
				|| toCrosstab || rotateCrosstab || merge
				|| split || recordNumber || style || changeParameter)
		{
			reportMenu = new Menu("menu_report", factory.getMessage("31012201"), "", "", "", 0, true, false);
			
			if(dataFusion)
            {
                // Each item's enabled state comes from isToolbarCommandEnabled() with its own numeric code; keep
                // each code paired with its menu item when reordering.
                int rs = 42;
                boolean enable = isToolbarCommandEnabled(sessionId, rptSetId, rptId, rs);
				reportMenu.addMenuItem("menu_report_bcFilter", factory.getMessage("31012212"), "", "toShowBcFilter()", imagePath + "bcfilter.gif", 1, enable);
            }
			if(dataFusion)
			    reportMenu.addSplitLine();
			
			if(filter)
			{
                int rs = 25;
                boolean enable = isToolbarCommandEnabled(sessionId, rptSetId, rptId, rs);
			    reportMenu.addMenuItem("menu_report_filter", factory.getMessage("31012202"), "", "filterDlg(this);", imagePath + "filter.gif", 1, enable);
			}
			
			if(sort)
			{
			    int rs = 24;
                boolean enable = isToolbarCommandEnabled(sessionId, rptSetId, rptId, rs);
				reportMenu.addMenuItem("menu_report_sort", factory.getMessage("31012203"), "", "sortDlg(this);", imagePath + "sort.gif", 1, enable);
			}
			
			if (filter || sort)
				reportMenu.addSplitLine();
			
			if(toChart)
			{
                int rs = 26;
                boolean enable = isToolbarCommandEnabled(sessionId, rptSetId, rptId, rs);
				reportMenu.addMenuItem("menu_report_toChart", factory.getMessage("31012204"), "", "toChartDlg(this)", imagePath + "tochart.gif", 1, enable);
			}
			
			if(toCrosstab)
			{
                int rs = 27;
                boolean enable = isToolbarCommandEnabled(sessionId, rptSetId, rptId, rs);
				reportMenu.addMenuItem("menu_report_toCrosstab", factory.getMessage("31012205"), "", "toCrosstabDlg(this)", imagePath + "tocrosstab.gif", 1, enable);
			}
			
			if(rotateTable)
			{
                int rs = 41;
                boolean enable = isToolbarCommandEnabled(sessionId, rptSetId, rptId, rs);
				reportMenu.addMenuItem("menu_report_rotateTable", factory.getMessage("31012210"), "", "rotateTable()", imagePath + "rotatetable.gif", 1, enable);
			}
			
			if(rotateCrosstab)
			{
                int rs = 28;
                boolean enable = isToolbarCommandEnabled(sessionId, rptSetId, rptId, rs);
				reportMenu.addMenuItem("menu_report_rotateCrosstab", factory.getMessage("31012206"), "", "rotateCrossTab()", imagePath + "rotatecrosstab.gif", 1, enable);
			}
			if((toChart || toCrosstab || rotateTable || rotateCrosstab))
			{
				reportMenu.addSplitLine();
			}
			
			if(merge)
			{
                int rs = 31;
                boolean enable = isToolbarCommandEnabled(sessionId, rptSetId, rptId, rs);
				reportMenu.addMenuItem("menu_report_merge", factory.getMessage("31012207"), "", "mergeCell();", imagePath + "merge.gif", 1, enable);
			}
			
			if(split)
			{
                int rs = 30;
                boolean enable = isToolbarCommandEnabled(sessionId, rptSetId, rptId, rs);
				reportMenu.addMenuItem("menu_report_split", factory.getMessage("31012208"), "", "openDlg('split');", imagePath + "split.gif", 1, enable);
			}
			
			// A separator after merge and split is added only when the record-number item follows.
			if(merge || split)
			{
				if (recordNumber)
					reportMenu.addSplitLine();
			}

            // The language submenu from getNLSMenu is inserted when NLS is enabled and locales are
            // available.
            Menu nlsMenu = this.getNLSMenu(factory, sessionId, rptSetId);
            if ( nlsMenu != null )
            	reportMenu.addMenuItem(nlsMenu);
			
            reportMenu.addSplitLine();
			
			if(recordNumber)
			{
                int rs = 33;
                boolean enable = isToolbarCommandEnabled(sessionId, rptSetId, rptId, rs);
				reportMenu.addMenuItem("view_recordnumber", factory.getMessage("31012211"), "","openDlg('recordnumber')", 1, enable);
			}
			
			// add the dynamic formula toggle for advanced users
			boolean hasStyle = DHTMLConfigImpl.this.isAdvanceUser(sessionId, rptSetId);
			if (hasStyle)
			{
			    String label = factory.getMessage("31012213");
                // The check state shows whether the report set currently uses dynamic formulas.
                reportMenu.addMenuItem("menu_report_use_dy_formula", label, "","switchDyFormula()", 2, true, rptsheet.getRptSet().isUseDyFormula);
			}
			
			if( style & !rptsheet.isGoToDetailMode())   //add view style menu button
			{
				reportMenu.addSplitLine();
				reportMenu.addMenuItem(buildStyleMenu(factory,rptsheet,sessionId)); //call private method for create the style menu node
			}
			
			// Single & means all three checks are evaluated. The item needs the feature, no detail
			// mode, and a report set that is not an RSD file.
			if( changeParameter & !rptsheet.isGoToDetailMode() &!rptsheet.getRptSet().isRsdFile())
		    {
				boolean isTempParam = false;
				DesignService ds = DHTMLService.getInstance().ds;
		        try {
		        	// Any parameter that does not take its value from the API enables the item. A
		        	// failure reading the parameters is logged and leaves it disabled.
		        	Map map = ds.getParameterInteractiveModeEnvs(rptSetId);
		            Iterator iter = map.keySet().iterator();

		            // stop at the first parameter whose value is not supplied through the API
		            l_REPORT_TEMP_PARAM:
			            while(iter.hasNext()){
			                ParameterInteractiveModeEnv env = (ParameterInteractiveModeEnv) map.get(iter.next());
			                if(env != null){
				                final Map all = env.getAllParameters(false);
				                for (Iterator iterator = all.values().iterator(); iterator.hasNext();) {
				                	ParamDesc param = (ParamDesc) iterator.next();
				                	if(!param.isGetValueFromAPI()) {
				                		isTempParam = true;
				                		break l_REPORT_TEMP_PARAM;
				                	}
				                }
			                }
		            }
		        } catch (Throwable e) {
		            JDLog.error(2, e);
		        }
				
		        // The sixth argument here is the enabled flag of this Menu overload, matching the
		        // other Report menu items.
		        reportMenu.addMenuItem("change_parameters", factory.getMessage("31013261"), "", "openDlg('select_parameter')", 1, isTempParam);
		    }
        	
		}
		
        return reportMenu;
    }

    private Menu buildStyleMenu(PropertyMessageResourcesFactory factory, DHTMLRptSheet rptsheet, String sessionId)
    {
		// Each style row holds the style id in [0]. An id ending in "*" is hidden when the user's
		// only_css_style preference is "true".
		String[][] style = this.service.getStyleList();
		String currentStyle = null;
        String username = this.service.getUserName(sessionId);
		currentStyle = this.service.getCurrentStyle(rptsheet.getSessionId(), 
		        rptsheet.getRptSetId(), rptsheet.getRptId());
		
		//add style menu
		Menu reportStyleMenu =new Menu("menu_report_style", 
		        factory.getMessage("31012209"), "", "", "", 0, true, false);
		
        String truestr = "true";

        boolean bCSSStyleOnly = truestr.equals(HttpUtil.getHttpRptServer().getUserPreferenceManager()
                .getUserPreference(username).getProperty("only_css_style")) ? 
                true : false;
		String makeMenu = "rptstyles_";
		String makeMenuValue = "_value";
		String nameToDraw = "";
		String uuid = "";
		String keyRsg = "";
		if(style != null)
		{
			
			for(int m =0; m <style.length;m++)
			{
				uuid = style[m][0];
				
				// styles marked with "*" are hidden when only CSS styles are allowed
				if (bCSSStyleOnly && uuid.endsWith("*"))
				    continue;
			    
				// The label key is "rptstyles_<id>_value" with the "*" removed, and the "*" is
				// added back to the label. Example: id "Blue*" looks up "rptstyles_Blue_value" and
				// shows it with a trailing "*".
				if (uuid.endsWith("*")){
				    keyRsg = uuid.replace("*", "").trim();
					nameToDraw = factory.getMessage(makeMenu + keyRsg + makeMenuValue) + "*";
				}else{
					nameToDraw = factory.getMessage(makeMenu + uuid + makeMenuValue);
				}
				// A label starting with "???" means the key has no translation, so the raw id is
				// shown instead.
				if (nameToDraw.trim().startsWith("???")){
					nameToDraw = uuid;
				}
				
				// The current style is checked, compared without regard to case.
				reportStyleMenu.addMenuItem("menu_report_style_" + m, nameToDraw, "", "changeRptStyle('" + uuid +"')", 2, true, currentStyle.equalsIgnoreCase(uuid)?true:false);
			}
		}

        return reportStyleMenu;
    }

    /**
     * Returns null when the jrs.enable_nls feature is off or no locales are available. Otherwise
     * it returns one check item per locale, with the current NLS locale checked.
     */
    public Menu getNLSMenu(PropertyMessageResourcesFactory factory, String sessionId, String rptSetId)
    {
        boolean enable_nls = this.isFeatureEnabled(sessionId, rptSetId, "jrs.enable_nls");
        if (!enable_nls)
            return null;

        String localePath = getDHTMLSkinImagePath(sessionId, rptSetId);
        List localeList = this.service.getAvailableNLSLocale(sessionId, rptSetId);
        if( localeList == null || localeList.size() == 0)
            return null;

        Menu topnodeForNLS = new Menu("menu_report_nls", factory.getMessage("nls_language_value"), factory.getMessage("nls_language_value"), "", localePath + "NLS-editor.gif", 0, localeList.size() > 0 ? true : false, false);

        Locale displayLocale = this.service.getCurrentNLSLocale(sessionId, rptSetId);

        for (Iterator iterator = localeList.iterator(); iterator.hasNext();)
        {
            Locale targetLocale = (Locale) iterator.next();
            boolean check = targetLocale.equals(displayLocale);
            String nlsLanguageName = targetLocale.getDisplayName(targetLocale);
            
            if (targetLocale.equals(Locale.ROOT))  // the root locale has no display name of its own
            {
                nlsLanguageName = "Native Language";
            }

            // The item name uses only the language code, while the script passes country,
            // language, the checked state and the item name.
            String itemNameInMenu = "menu_report_nls_" + targetLocale.getLanguage();

            topnodeForNLS.addMenuItem(itemNameInMenu, nlsLanguageName, nlsLanguageName, 
                    "changeNLSAction('" + targetLocale.getCountry() + "','" + 
                    targetLocale.getLanguage() + "'," + check + ",'" + itemNameInMenu + "')", 
                    null, 2, true, check);
        }

        return topnodeForNLS;
    }

	/**
	 * Always builds the Help menu. Only the user-guide item depends on feature_Help; the home-site
	 * and support addresses come from dhtml.properties with built-in defaults.
	 */
	private Menu buildHelpMenu(PropertyMessageResourcesFactory factory, String imgPath,String sessionId, String rptSetId, String rptId)
	{
		Menu helpMenu = new Menu("menu_help", factory.getMessage("31012221"), "", "", "", 0, true, false);

        if (this.isFeatureEnabled(sessionId, rptSetId, "feature_Help")) 
        	helpMenu.addMenuItem("menu_help_userGuide", factory.getMessage("31012222"), "", "help('40035');", imgPath + "help.gif", 1, true);
        JProperties jp = Tools.getProperties("dhtml.properties");
		String homesiteUrl = jp.getProperty("jrd.home.site", "http://www.vendor.example");
		String technicalSupportUrl = jp.getProperty("jrd.support.site", "http://www.vendor.example/services");
		helpMenu.addMenuItem("menu_help_mirevoHomepage", factory.getMessage("31012223"), "", "window.open('"+homesiteUrl+"').focus()", imgPath + "homesite.gif", 1, true);
		helpMenu.addMenuItem("menu_help_technicalSupport", factory.getMessage("31012224"), "", "window.open('"+technicalSupportUrl+"').focus()", 1, true);
		helpMenu.addSplitLine();
		helpMenu.addMenuItem("help_about", factory.getMessage("31012225"), "", "openDlg('aboutdhtml')", 1, true);
		
        return helpMenu;
    }
	
    /**
     * Offers only "re-run". buildShortcutMenu uses it for RSD sheets and returns right after.
     */
    private int addRerunMenu(String sessionId, String rptSetId, String rptId, ShortCutMenu popupmenu, Hashtable config)
	{
		popupmenu.addMenuItem("re-run", popupmenu.getMessageFactory().getMessage("31012340"), "rerunEngineFromContext()", "", 1, false, "", "");
        return 1;
	}
	
    @Override
    public ShortCutMenu getShortcutMenu(Hashtable config) 
    {
        // A menu with no items is returned as null so the client shows nothing. buildShortcutMenu
        // can also return null for blank crosstab cells.
        ShortCutMenu result = buildShortcutMenu(config);
        if ((result != null) && (result.getSubmenuSize() == 0)) {
            result = null;
        }
        return result;
    }



  /**
   * Builds the context menu for one clicked result (dsid). It runs the helpers in a fixed order
   * and, after each group that added something, appends a separator (type 3). Exceptions are
   * logged and the menu built so far is returned.
   */
  private ShortCutMenu buildShortcutMenu(Hashtable info)
  {
    String sessionId = (String) info.get("sessionid"),
        rptSetId = (String) info.get("rptsetid"),
        rptName = (String) info.get("rptname"),
        dsId = (String) info.get("dsid");

    // BC and CC arrive as the strings "true" or "false" and are passed to helpers as their
    // link/drill, BC/CC or simple-view flags.
    boolean isBC = Boolean.valueOf( (String) info.get("BC")).booleanValue(),
        isCC = Boolean.valueOf( (String) info.get("CC")).booleanValue();
    String instanceName = null;
    // An empty inst_name is treated like a missing one. A non-empty name restricts the insert,
    // remove and later groups to the template with that name.
    if (info.get("inst_name") != null)
    {
      if ( ( (String) info.get("inst_name")).equals(""))
      {
        instanceName = null;
      }
      else
      {
        instanceName = (String) info.get("inst_name");
      }
    }

    ShortCutMenu shortCutMenu = new ShortCutMenu(getUILanguage(sessionId,
        rptSetId));
    DHTMLSession session = service.getDHTMLSession(sessionId);
    DHTMLRptSheet dhtmlRptSheet = service.getDHTMLRptSheet(sessionId,
        rptSetId,
        rptName);
    boolean isAdhoc = isAdhoc(sessionId, rptSetId);
    boolean isSimpleViewMode = isSimpleViewMode(sessionId,
                                                rptSetId,
                                                rptName);

    // With the popup feature off or popups hidden for the session, an empty menu is returned,
    // which getShortcutMenu turns into null.
    if (!session.isFeatureEnabled("feature_PopupMenu") || !session.showPopupMenu) {
      return shortCutMenu;
    }

    // pipeline not finished yet
    if (dhtmlRptSheet.isPipeLineMode() && !dhtmlRptSheet.isFinishPipeline()) {
      return shortCutMenu;
    }
    // data stream report
    if (dhtmlRptSheet.isRsd()) {
      addRerunMenu(sessionId, rptSetId, rptName, shortCutMenu, info);
      return shortCutMenu;
    }

    try
    {
      JRObjectResult vro = service.getDHTMLRptSheet(sessionId, rptSetId,
          rptName).getRstObj(dsId);
      JetRptObject currTemplate = (JetRptObject) vro.getTemplate();
      // blank crosstab cells get no menu
      if (currTemplate instanceof JetRptCTAggField) {
        // Cells of a blank crosstab, and blank aggregate cells, get no menu at all.
        JetRptCTCrossTab tab =
            (JetRptCTCrossTab) currTemplate.getParent();
        if (ObjectLogicFactory.getCrosstabLogic().isBlankStructureCrosstab(tab)) {
          return null;
        }
        if ( ( (JetRptCTAggField) currTemplate).isBlank()) {
          return null;
        }
      }
      if (currTemplate == null) {
        return shortCutMenu;
      }

      // Null for objects in the main report. Several helpers, such as link and detail, are offered
      // only then.
      String subReportKey = DToolkit.getSubReportKey(dhtmlRptSheet, dsId);

      // number of items added to the current group; a separator follows a non-empty group
      int itemCount = 0;
      // Detail mode offers only navigation, search and link/detail, and returns without the
      // editing groups.
      if (dhtmlRptSheet.isGoToDetailMode()) {
        if (isContextMenuItemVisible(sessionId, rptSetId, "contextment_goto")) {
          itemCount += addGroupNavigationMenus(sessionId, rptSetId, rptName, currTemplate,
                                    vro, isBC, isCC, shortCutMenu);
        }
        if (itemCount > 0) {
          shortCutMenu.addMenuItem("", "", "", "", 3);
        }
        itemCount = 0;
        if (isContextMenuItemVisible(sessionId, rptSetId, "contextment_search")) {
          getSearchShortcutMenu(sessionId, rptSetId, rptName,
              currTemplate, shortCutMenu, dsId);
        }
        if (!service.getDHTMLRptSet(sessionId, rptSetId).isRsdFile() && subReportKey == null) {
          addLinkAndDetailMenus(sessionId, rptSetId, rptName, vro,
                                      shortCutMenu);
        }
        return shortCutMenu;
      }
      else {
        // Chart platforms get their own menu set. The display-name, filter, sort and navigation
        // groups below are for other objects.
        if (vro instanceof DSChartPlatform) {
          if (addChartPlatformMenus(sessionId, rptSetId, rptName,
              (DSChartPlatform) vro, dsId, instanceName, shortCutMenu, currTemplate, info) > 0) {
            shortCutMenu.addMenuItem("", "", "", "", 3);
          }
          itemCount = 0;
        }
        else {
          // display name
          if (isContextMenuItemVisible(sessionId, rptSetId, "contextment_displayname"))
          {
            String displayName = null;
            boolean customized = false;
            // A DB field's customised display name wins and marks the name as customised, which
            // selects a different NLS translation mode (9 instead of 10). Otherwise the template's
            // display name or its instance name is used.
            if (currTemplate instanceof JetRptDBField)
            {
              displayName = DisplayNames.getDisplayNameForDBField(sessionId,
                  rptSetId,
                  rptName,
                  (DSDBField) vro,
                  null);
              customized = displayName != null && displayName.length() > 0;
            }
            if (displayName == null || displayName.length() == 0)
            {
              displayName = currTemplate.getDisplayName();
            }

            if (displayName == null || displayName.length() == 0)
            {
              displayName = currTemplate.getInstName();
            }

            // Chart areas show no display-name header.
            if (vro instanceof ChartAreaResultObject)
            {
              displayName = null;
            }

            if (displayName != null && displayName.length() > 0)
            {
              displayName = NLSKit.transText4RptLocale(customized ? 9 : 10, displayName);
              shortCutMenu.addMenuItem("displayName",
                                       DHTMLUtil.toHtmlString(displayName) +
                                       ":", "", "", 1, true);
              shortCutMenu.addMenuItem("", "", "", "", 3);
              itemCount = 0;
            }
          }
          if (vro instanceof DSParameterField &&
              isAdhoc &&
              !dhtmlRptSheet.getRptSet().isSimpleView())
          {
            Propertiable prop = ( (DSParameterField) vro).getPropertyByName(
                "renderType");
            int renderType = 0;
            if (prop == null)
            {
              renderType = 0;
            }
            else
            {
              renderType = ( (Integer) prop.getObject()).intValue();
            }
            // Only parameter fields with render type 15 get the parameter control menu.
            if (renderType == 15)
            {
              itemCount += addParameterControlMenu(
                  sessionId, rptSetId, currTemplate, shortCutMenu, info);
            }
          }

          if (vro instanceof DSFilterControl &&
              isAdhoc)
          {
            // The last argument is the simple-view flag. When it is false, the filter control menu
            // also gets property and delete items.
            itemCount += addFilterControlMenu(sessionId,
                                               rptSetId,
                                               currTemplate,
                                               shortCutMenu, info,
                                               dhtmlRptSheet.getRptSet().
                                               isSimpleView());
          }

          if (vro instanceof DSParameterForm &&
              isAdhoc &&
              !dhtmlRptSheet.getRptSet().isSimpleView())
          {
            itemCount += addParamFormMenu(sessionId,
                                             rptSetId,
                                             currTemplate,
                                             shortCutMenu, info
                                             );
          }

          if (vro instanceof DSNavigateControl &&
              isAdhoc &&
              !dhtmlRptSheet.getRptSet().isSimpleView())
          {
            itemCount +=
                addNavigateControlMenu(sessionId, rptSetId, currTemplate,
                                          shortCutMenu, info);
          }

          if (vro instanceof DSNavigateButton &&
              isAdhoc &&
              !dhtmlRptSheet.getRptSet().isSimpleView()){
            itemCount += addNavigateButtonMenu(sessionId, rptSetId, currTemplate, shortCutMenu, info);
          }

          if (isFeatureEnabled(sessionId, rptSetId, "feature_Style") &&
              isContextMenuItemVisible(sessionId, rptSetId, "contextment_style"))
          {
            itemCount += addStyleMenu(sessionId,
                                                rptSetId,
                                                rptName,
                                                currTemplate,
                                                shortCutMenu, info);
          }

          if (isFeatureEnabled(sessionId, rptSetId, "feature_Filter") &&
              isContextMenuItemVisible(sessionId, rptSetId, "contextment_filter"))
          {
            itemCount += addFilterMenu(sessionId, rptSetId, rptName,
                                   currTemplate, vro, shortCutMenu, info);
          }

          // sort
          if (isFeatureEnabled(sessionId, rptSetId, "feature_Sort") &&
              isContextMenuItemVisible(sessionId, rptSetId, "contextment_sort"))
          {
            itemCount += addComponentSortMenu(sessionId,
                                                        rptSetId,
                                                        rptName,
                                                        subReportKey,
                                                        currTemplate, vro,
                                                        shortCutMenu);
          }

          if (itemCount > 0)
          {
            shortCutMenu.addMenuItem("", "", "", "", 3);
          }
          itemCount = 0;

          // goto menu
          if (isContextMenuItemVisible(sessionId, rptSetId, "contextment_goto"))
          {
            itemCount +=
                addGroupNavigationMenus(sessionId, rptSetId, rptName, currTemplate, vro,
                       isBC, isCC, shortCutMenu);
          }
          if (itemCount > 0)
          {
            shortCutMenu.addMenuItem("", "", "", "", 3);
          }
          itemCount = 0;
        }

        // The following groups apply only when no instance name was requested or the template is
        // the requested instance.
        if (instanceName == null ||
            currTemplate.getInstName().equals(instanceName))
        {
          // insert, or remove
          if (isFeatureEnabled(sessionId, rptSetId, "feature_insertorremove") &&
              isContextMenuItemVisible(sessionId, rptSetId, "contextment_delete") && isAdhoc &&
              !isSimpleViewMode)
          {
            // getRemoveScript returns null when the object cannot be removed, and then no delete
            // item is added.
            String removeScript = getRemoveScript(rptSetId, rptName,
                subReportKey, dsId, vro, isBC, isCC);
            if (removeScript != null)
            {
              shortCutMenu.addMenuItem("delete",
                                       shortCutMenu.getMessageFactory().
                                       getMessage("31012348"),
                                       removeScript, "", 1);
              shortCutMenu.addMenuItem("", "", "", "", 3);
              itemCount = 0;
            }
          }

          // show/hide
          if (isContextMenuItemVisible(sessionId, rptSetId, "contextment_showorhide"))
          {
            itemCount += getHideMenu(sessionId, rptSetId, rptName,
                dsId, shortCutMenu);

          }

          // remove limitation
          if (isAdhoc &&
              isFeatureEnabled(sessionId, rptSetId, "feature_insertorremove") &&
              isContextMenuItemVisible(sessionId, rptSetId, "contextment_delete"))
          {
            itemCount +=
                addTableColumnMenus(sessionId, rptSetId, rptName,
                                       subReportKey,
                                       currTemplate, vro,
                                       isBC, isCC, shortCutMenu);
          }

          if (itemCount > 0)
          {
            shortCutMenu.addMenuItem("", "", "", "", 3);
          }
          itemCount = 0;

          if (isContextMenuItemVisible(sessionId, rptSetId, "contextment_expand"))
          {
            // Crosstab and section expand menus are each checked; at most one of them applies to a
            // given object.
            itemCount +=
                (addCrossTabExpandMenu(sessionId, rptSetId, rptName, vro,
                                    currTemplate, shortCutMenu) +
                 addSectionExpandMenu(sessionId, rptSetId, rptName, dsId, vro,
                                  currTemplate, shortCutMenu));
          }

          if (isAdhoc)
          {
            // The BC and CC flags are passed to addTurnToMenu as its simple-view and read-only
            // flags.
            itemCount +=
                (addTurnToMenu(sessionId, rptSetId, rptName,
                                subReportKey, currTemplate, isBC, isCC,
                                shortCutMenu) +
                 addRotateMenu(sessionId, rptSetId, rptName,
                                        currTemplate, vro,
                                        shortCutMenu));
          }

          if (itemCount > 0)
          {
            shortCutMenu.addMenuItem("", "", "", "", 3);
          }
          itemCount = 0;

          // move menu
          if (!service.getDHTMLRptSet(sessionId, rptSetId).isRsdFile() && subReportKey == null)
          {
            itemCount +=
                (addLinkAndDetailMenus(sessionId, rptSetId, rptName, vro,
                                 shortCutMenu));
          }

          if (isAdhoc)
          {
            itemCount +=
                addDrillLinkMenu(sessionId, rptSetId, rptName, currTemplate, vro,
                               isBC, isCC, shortCutMenu);
          }

          if (itemCount > 0)
          {
            shortCutMenu.addMenuItem("", "", "", "", 3);
          }
          itemCount = 0;

          // reset or refresh
          if (isContextMenuItemVisible(sessionId, rptSetId, "contextment_reset"))
          {
            itemCount +=
                addResetMenu(sessionId, rptSetId, rptName,
                                       currTemplate,
                                       shortCutMenu, info);
          }
          if (isContextMenuItemVisible(sessionId, rptSetId, "contextment_refresh"))
          {
            itemCount +=
                addRefreshMenu(sessionId, rptSetId, rptName,
                                    currTemplate,
                                    shortCutMenu, info);
          }
          if (itemCount > 0)
          {
            shortCutMenu.addMenuItem("", "", "", "", 3);
          }
          itemCount = 0;

          // convert menu
          if (isAdhoc &&
              isFeatureEnabled(sessionId, rptSetId, "feature_BusinessFilter") &&
              isContextMenuItemVisible(sessionId, rptSetId, "contextment_bcfilter"))
          {
            itemCount +=
                addBusinessFilterMenu(sessionId, rptSetId, rptName, currTemplate, vro,
                                          shortCutMenu, info);
            if (itemCount > 0)
            {
              shortCutMenu.addMenuItem("", "", "", "", 3);
            }
            itemCount = 0;
          }
        }


        // clear branches
        if (hasConditionalFormatData(vro))
        {
          itemCount +=
              addConditionalFormatMenu(sessionId, rptSetId, rptName, currTemplate, vro,
                             shortCutMenu, dsId);
        }
        if (itemCount > 0)
        {
          shortCutMenu.addMenuItem("", "", "", "", 3);
        }
        itemCount = 0;

        // update branch keys
        if (!isSimpleViewMode(sessionId, rptSetId, rptName))
        {
          itemCount +=
              addAggregateFunctionMenu(sessionId, rptSetId, rptName, subReportKey,
                            currTemplate, vro, shortCutMenu, dsId);
        }
        if (itemCount > 0)
        {
          shortCutMenu.addMenuItem("", "", "", "", 3);
        }
        itemCount = 0;

        // base branch
        if (canAutoFit(vro))
        {
          // Auto-fit for the object itself and for its header column are separate items in one
          // group.
          itemCount +=
              addAutoFitMenu(sessionId, rptSetId, rptName, currTemplate, shortCutMenu);
        }

        if (isInTableHeaderCell(currTemplate))
        {
          itemCount +=
              addColumnAutoFitMenu(sessionId, rptSetId, rptName, currTemplate, shortCutMenu);
        }
        if (itemCount > 0)
        {
          shortCutMenu.addMenuItem("", "", "", "", 3);
        }
        itemCount = 0;

        // search
        if (isContextMenuItemVisible(sessionId, rptSetId, "contextment_search"))
        {
          // Filter, parameter-form and navigation controls already add their own search or no
          // search, so the generic item is skipped for them.
          if (!(vro instanceof DSFilterControl) &&
              !(vro instanceof DSParameterForm) &&
              !(vro instanceof DSNavigateControl))
          {
            itemCount += getSearchShortcutMenu(sessionId,
                rptSetId, rptName, currTemplate, shortCutMenu, dsId);
          }
        }
        if (itemCount > 0)
        {
          shortCutMenu.addMenuItem("", "", "", "", 3);
        }
        itemCount = 0;

        // property
        if (!(vro instanceof DSChartPlatform) &&
            isAdhoc(sessionId, rptSetId) && !isSimpleViewMode
            &&
            isContextMenuItemVisible(sessionId, rptSetId, "contextment_properties") &&
            !dhtmlRptSheet.isGoToDetailMode())
        {
          // First tries the container property items of the clicked object's parents, which start
          // only from table cells, rows or tables.
          if (addClickedObjectPropertyDialogMenus(sessionId,
                    rptSetId,
                    rptName,
                    dsId,
                    instanceName,
                    shortCutMenu) > 0) {
            shortCutMenu.addMenuItem("", "", "", "", 3);
          }
          // Report body, report header/footer and page header/footer panels get the extra items
          // from addReportPropertyMenu.
          if (currTemplate instanceof JetRptReportBody ||
              currTemplate instanceof JetRptReportHeaderPanel ||
              currTemplate instanceof JetRptReportFooterPanel ||
              currTemplate instanceof JetRptPageHeaderPanel ||
              currTemplate instanceof JetRptPageFooterPanel) {
            itemCount += addReportPropertyMenu(sessionId, rptSetId, rptName, shortCutMenu);
          }

          // Containers also get their own property item; other objects get the field or picture
          // property item.
          if (vro instanceof DSContainer)
          {
            itemCount +=
                addPropertyDialogMenus(sessionId, rptSetId, rptName, dsId, instanceName, shortCutMenu,
                       true);
          }
          else
          {
            itemCount +=
                addObjectPropertyMenu(sessionId, rptSetId, rptName, currTemplate, dsId, shortCutMenu);
          }
          if (itemCount > 0)
          {
            shortCutMenu.addMenuItem("", "", "", "", 3);
          }
          itemCount = 0;
        }

        // drop the trailing separator
        if (shortCutMenu.getSubmenuSize() >= 2)
        {
          // The last item is removed when the menu has at least two items.
          shortCutMenu.removeMenuItem(shortCutMenu.getSubmenuSize() - 1);
        }
      }
    }
    catch (Exception ex)
    {
      if (JDLog.isError(2))
      {
        JDLog.error(2, ex);
      }
    }
    return shortCutMenu;
  }

  /**
   * True when the object lies in a cell whose parent is a table header, which is where column
   * auto-fit applies.
   */
  private boolean isInTableHeaderCell(JetRptObject jro)
  {
    if (jro != null)
    {
      JetRptTableCell tc = NewTableTools.getTableCellByChild(jro, 3);
      if (tc != null && tc.getParent() instanceof JetRptTableHeader)
      {
        return true;
      }
    }
    return false;
  }

  /**
   * On logic-page sheets, clicking a group header section inside a section object offers collapse
   * and expand for its group panel. Each item is disabled when the panel is already in that state.
   */
  private int addSectionExpandMenu(String sessionId, String rptSetId, String rptName,
                                    String dsId,
                                    JRObjectResult vro,
                                    JetRptObject jro,
                                    ShortCutMenu shortCutMenu)
  {
    DHTMLRptSheet rpt = service.getDHTMLRptSheet(sessionId, rptSetId, rptName);
    int result = 0;
    if (rpt.isLogicPage()) {
      // Object type 515 is the type this method treats as a group header section.
      boolean isGroupHeader = (vro instanceof DSSection) &&
          (vro.getObjectType() == 515);
      if (isGroupHeader) {
        JRVisiableResult parentVro = (JRVisiableResult) vro.getParent();
        int parentLevel = 1;
        // Climbs the result tree to the enclosing section object, stopping at the body, the page
        // or the top.
        while ( (parentVro != null) && !(parentVro.getTemplate() instanceof JetRptSectionObject)) {
          parentVro = (JRVisiableResult) ( (JRObjectResult) parentVro).getParent();
          if (parentVro.getParent() == null || parentVro instanceof DSBody ||
              parentVro.getParent() instanceof DSPage) {
            break;
          }
        }

        if (parentVro != null && (parentVro.getTemplate() instanceof JetRptSectionObject)) {

          JetRptGroupPanel parentGroupPanel = (JetRptGroupPanel) jro.getParent();
          Propertiable prop = parentGroupPanel.getPropertyByName("isExpandData");
          boolean isChecked = false;
          // A value changed by another object counts as expanded.
          if (prop.isChangeByOther()) {
            isChecked = true;
          }
          else {
            isChecked = ( (Boolean) prop.getObject()).booleanValue();
          }

          String instName = parentGroupPanel.getInstName();
          PropertyMessageResourcesFactory messageFactory = shortCutMenu.getMessageFactory();
          // The group panel's instance name travels as an extra parameter pair, so the property
          // change targets that panel.
          String parameter = "[[\"inst_name\",\"" + instName + "\"]]";
          ShortCutMenu subMenu = shortCutMenu.addMenuItem("collapseExpand",
            messageFactory.getMessage("31012327"), "", "", 0);

          subMenu.addMenuItem("collapse", messageFactory.getMessage("31012328"),
                             "changeCompProperty(\"" + dsId +
                             "\", \"isExpandData\", \"false\", false," + parameter + ")",
                             "", 1,
                             !isChecked);
          subMenu.addMenuItem("expand", messageFactory.getMessage("31012329"),
                           "changeCompProperty(\"" + dsId +
                           "\", \"isExpandData\", \"true\", false," + parameter + ")",
                           "", 1,
                           isChecked);

          result = 1;
          return result;
        }

      }
    }
    return result;
  }

  /**
   * Chooses the script for the delete item: removeComponent for certain object types and parameter
   * fields, dhtmlAdhoc.removeComponent for objects outside the main banded object,
   * dhtmlAdhoc.removeField for fields in a table or section, or null when none applies.
   */
  private String getRemoveScript(String rptSetId, String rptName, String subReportKey, String dsId,
                                 JRObjectResult vro, boolean isBC, boolean isCC)
  {
    if (vro instanceof ChartAreaResultObject)
    {
      return null;
    }
    int rstType = vro.getObjectType();
    if (rstType == 128 || rstType == 257 || rstType == 260 || (vro instanceof DSParameterField))
    {
      String instName = vro.getTemplate().getInstName();
      return "removeComponent('" + instName + "','" + dsId + "')";
    }
    else if (!isBC && !isCC)
    {
      return null;
    }

    // objects that do not belong to the main banded object are removed as components
    if (rstType == 45 || rstType == 71
        || rstType == 262179
        || rstType == 34 || rstType == 46) {
      boolean isMainReport = false;
      try
      {
        // A failing check is logged and leaves isMainReport false, so the component path is used.
        isMainReport = service.ds.
            isMainBandedObject(rptSetId,
                       rptName, vro.getTemplate().getInstName(),
                       subReportKey);
      }
      catch (JRScheduleException ex1)
      {
        if (JDLog.isError(2))
        {
          JDLog.error(2, ex1);
        }
      }
      if (!isMainReport)
      {
        return "dhtmlAdhoc.removeComponent();";
      }
    }
    // Fields whose type code is in the range 256 to 267 and that sit in a table or section are
    // removed as fields.
    if (RptToolkit.getCrosstabLevelComponentBySubObject(
      (JetRptObject) vro.getTemplate(),
        new String[] {"NewTable", "SectionObject"}) != null &&
               (rstType >= 256 &&
                rstType <= 267)) {
      return "dhtmlAdhoc.removeField();";
    }

    return null;
  }

  /**
   * The first boolean goes to the disabled slot of addMenuItem. sortState selects the checked
   * item: 2 none, 0 ascending, 1 descending. All three items run the same script, which reads the
   * clicked item.
   */
  private int addSortMenu(String sessionId, String rptSetId, boolean isEnable, ShortCutMenu shortCutMenu,
                                  int sortState)
  {
    PropertyMessageResourcesFactory messageFactory = shortCutMenu.getMessageFactory();
    ShortCutMenu sm = shortCutMenu.addMenuItem("sort",
                                               messageFactory.getMessage(
        "31012311"), "", "", 0, isEnable, "",
        getDHTMLSkinImagePath(sessionId, rptSetId) + "sort.gif");
    sm.addMenuItem("nosort", messageFactory.getMessage("31012314"),
                   "sortComponent(12,this);", "", 2, false,
                   sortState == 2 ? "true" : "false");
    sm.addMenuItem("ascending", messageFactory.getMessage("31012312"), //Ascending
                   "sortComponent(12,this);", "", 2, false,
                   sortState == 0 ? "true" : "false");
    sm.addMenuItem("descending", messageFactory.getMessage("31012313"), //Descending
                   "sortComponent(12,this);", "", 2, false,
                   sortState == 1 ? "true" : "false");
    return 1;
  }

  private int addComponentSortMenu(String sessionId, String rptSetId, String rptName, String subReportKey, JetRptObject jro,
                                JRObjectResult vro, ShortCutMenu shortCutMenu)
  {
    // sorting is offered only when bit 2 of the flags is set
    if ( (this.contextMenuFlags & 2) == 0) {
      return 0;
    }
    // A crosstab header DB field is the sort target itself. Other objects climb to the nearest
    // sortable component.
    JetRptObject mainCompo = null;
    if (jro instanceof JetRptCTHdDBField) {
      mainCompo = jro;
    }
    else {
      mainCompo = RptToolkit.getCrosstabLevelComponentBySubObject(jro,
          DHTMLConstant.canDoSortComponentTypes_fromContextMenu);
    }
    // Detail panels sort through their section object, and table details through their table.
    if (mainCompo instanceof JetRptDetailPanel) {
      mainCompo = RptToolkit.getCrosstabLevelComponentBySubObject(mainCompo,
          new String[] {"SectionObject"});
    }
    else if (mainCompo instanceof JetRptTableDetail) {
      mainCompo = RptToolkit.getCrosstabLevelComponentBySubObject(mainCompo,
          new String[] {"NewTable"});
    }
    if (mainCompo == null) {
      return 0;
    }
    String subOrMainReportInstName = mainCompo.getInstName();
    String columnName = null;

    // The sort column is the label's binding, the DB field's mapping name, or another field's
    // column name. A group panel falls back to its group-by column or business-logic mapping.
    if (jro instanceof JetRptTextField) {
      columnName = (String) ( (JetRptTextField) jro).getPropertyByName(
          "BindColumn").getObject();
    }
    else if (jro instanceof JetRptField) {
      if (jro instanceof JetRptDBField) {
        columnName = DisplayNames.
            getMappingName(sessionId, rptSetId, rptName, (DSDBField) vro, null);
      }
      else {
        columnName = ( (JetRptField) jro).getColumnName(null);
      }
    }

    if (columnName == null && mainCompo instanceof JetRptGroupPanel) {
      columnName = ( (JetRptGroupPanel) mainCompo).groupBy.get();
      if (columnName == null || columnName.trim().equals("")) {
        columnName = DisplayNames.
            getMappinNameByBlname(sessionId, rptSetId, rptName, subReportKey,
                                  mainCompo.getInstName(),
                                  ( (JetRptGroupPanel) mainCompo).blColumnName.
                                  get());
      }
    }

    if (columnName == null || columnName.equals("")) {
      return 0;
    }

    try {
      // Crosstab header fields skip the sort check. For everything else, a refused or failing
      // check returns 0.
      if (!(mainCompo instanceof JetRptCTHdDBField) && !RptToolkit.checkCanSort(
          service.ds, sessionId, rptSetId, subReportKey, rptName, subOrMainReportInstName,
          columnName)) {
        return 0;
      }
    }
    catch (JRScheduleException ex) {
      if (JDLog.isError(2)) {
        JDLog.error(2,
                    ex);
      }
      return 0;
    }

    int sortState = RptToolkit.getSortColState(service.ds, sessionId, rptSetId, rptName,
                                             subReportKey,
                                             subOrMainReportInstName,
                                             columnName);

    if (mainCompo != null) {
      // A crosstab header field is replaced by its crosstab, so the crosstab sort rules apply.
      if (mainCompo instanceof JetRptCTHdDBField) {
        mainCompo = RptToolkit.getCrosstabLevelComponentBySubObject(mainCompo,
            new String[] {"CrossTab"});
      }
      if (mainCompo instanceof JetRptCTCrossTab) {
        return addCrossTabSortMenu(sessionId, rptSetId, jro, (JetRptCTCrossTab) mainCompo, shortCutMenu,
                                sortState);
      }
      if (mainCompo instanceof JetRptGroupPanel) {
        return addGroupPanelSortMenu(sessionId, rptSetId, jro, (JetRptGroupPanel) mainCompo, shortCutMenu,
                              sortState);
      }
      if (mainCompo instanceof JetRptNewTable) {
        return addTableSortMenu(sessionId, rptSetId, jro, (JetRptNewTable) mainCompo, shortCutMenu,
                                 sortState);
      }
      if (mainCompo instanceof JetRptSectionObject) {
        return addSectionSortMenu(sessionId,
                                     rptSetId,
                                     jro,
                                     (JetRptSectionObject) mainCompo, shortCutMenu,
                                     sortState);
      }
    }
    return 0;
  }

	@Override
	public String[] getStyle()
	{
		return new String[]
		{ "style1", "style2", "style3" };
	}

	/**
	 * Tables always get an enabled sort menu.
	 */
	private int addTableSortMenu(String sessionId, String rsName, JetRptObject comp, JetRptNewTable table, ShortCutMenu menu, int i)
	{
		return addSortMenu(sessionId, rsName, false, menu, i);
	}

	/**
	 * Offers the style dialog for crosstabs, charts, tables and sections. The current style, the
	 * inherit flag and, for charts, the chart type are passed in the query string. Chart areas and
	 * other component types get nothing.
	 */
	private int addStyleMenu(String sessionId, String rsName, String sheetName, JetRptObject comp, ShortCutMenu menu, Hashtable ht)
	{
		boolean success = false;
		String dsId = (String) ht.get("dsid");
		DHTMLRptSheet sheet = service.getDHTMLRptSheet(sessionId, rsName, sheetName);
		JRObjectResult rstObj = sheet.getRstObj(dsId);

		if (rstObj instanceof ChartAreaResultObject)
			return 0;

		String compType = RptToolkit.getComponentTypeString(comp);
		String compName = comp.getInstName();
		
		String crsStyleName = ""; 
	    String inheritString = "";

		if (rstObj != null)
		{
			// StyleFile is read first and StyleName is the fallback; both missing give an empty
			// style.
			Propertiable styleFile = rstObj.getPropertyByName("StyleFile");
			rstObj.getPropertyByName("StyleList");

			if (styleFile != null)
			{
				crsStyleName = (String) styleFile.getObject();
			}
			else
			{
				styleFile = rstObj.getPropertyByName("StyleName");
				crsStyleName = (styleFile == null ? "" : (String) styleFile.getObject());
			}
			styleFile = rstObj.getPropertyByName("StyleInherit");
			
			if (styleFile != null)
				inheritString = (styleFile.getObject() + "");
		}
		String chartTypeName = "";
		if (rstObj instanceof DSChartPlatform)
		{
			// The first dataset's chart type name is reduced to a known type name. Any name
			// containing "High-Low" becomes "Stock", and other names become the first known type
			// name they contain.
			chartTypeName = (String) ((JetRptChartPlatform) comp).getChartDefinition().getChartDatasetSequence().get(0);	
			if(chartTypeName==null)
				chartTypeName="";
			else 
			{
				if(chartTypeName.indexOf("High-Low")==-1)
				{				
					String[] typeNames = this.service.getChartTypeInfo().getChartTypeNames();
					for (int index = 0; index < typeNames.length; index++)
								if (chartTypeName.indexOf(typeNames[index]) != -1)
								{
									chartTypeName = typeNames[index];
									break;
								}
				}
				else
					chartTypeName="Stock";
			}
		}

		if (compType == null || compName == null || crsStyleName == null || chartTypeName == null)
			return 0;
		if (!compType.equals("CrossTab") && !compType.equals("Chart") && !compType.equals("NewTable") && !compType.equals("SectionObject"))
			return 0;
		if (compType.equals("") || compName.equals(""))
			return 0;
		JetRptReportSet rs = service.ds.getReportSetById(rsName);
		String isOldRptSet = null;
		if(rs!=null)
		{
			// report sets of version 8.2 and later are not old
			if (rs.major.get()>8||(rs.major.get()==8&&rs.minor.get()>=2))
			isOldRptSet = "false";
			else
			isOldRptSet = "true";
		}
		String paramStr = "&comp_style_type=" + compType;
		paramStr += "&comp_style_name=" + compName;
		paramStr += "&comp_style_current_style=" + crsStyleName;
		paramStr += "&comp_style_chart_current_ptype=" + chartTypeName;
		paramStr += "&comp_style_inherit=" + inheritString;
		paramStr +="&isOldRptSet="+isOldRptSet;
		
		if (this.isFeatureEnabled(sessionId, rsName, "feature_Style"))
		{
			// success is false, so the item is added enabled.
			menu.addMenuItem("applyStyle", menu.getMessageFactory().getMessage("31012708"), "openDlg(\"change_style\",\"" + paramStr + "\");", "", 1, success);
			return 1;
		}
		return 0;
	}

	@Override
	public String getTitle(String sessionId)
	{

		String title = "";
		DHTMLSession session = service.getDHTMLSession(sessionId);
		if (session != null)
			title = session.getDHTMLtitle();
		// The session title, or "" without a session, is combined by TitleHelper.
		return TitleHelper.getComposedTitle(title);

	}

	@Override
	public void setTitle(String sessionId, String title)
	{
		DHTMLSession session = service.getDHTMLSession(sessionId);
		if (session != null)
		{
			session.setDHTMLtitle(title);
			// The title is also recorded under "dhtml.title" in the session's API configuration
			// map.
			session.APIConfigHt.put("dhtml.title", title);
		}

	}
	static{
		featureMap.put(String.valueOf(29),"feature_ChartType");
		featureMap.put(String.valueOf(99997),"feature_CheckStaticResource");
		featureMap.put(String.valueOf(13),"feature_DSOTree");
		featureMap.put(String.valueOf(5),"feature_Navigation");
		featureMap.put(String.valueOf(25),"feature_Filter");
		featureMap.put(String.valueOf(42),"feature_BusinessFilter");
		featureMap.put(String.valueOf(99999),"feature_Group");
		featureMap.put(String.valueOf(15),"feature_Help");
		featureMap.put(String.valueOf(31),"feature_Merge");
		featureMap.put(String.valueOf(2),"feature_Navigation");
		featureMap.put(String.valueOf(4),"feature_Navigation");
		featureMap.put(String.valueOf(3),"feature_Navigation");
		featureMap.put(String.valueOf(16),"feature_New");
		featureMap.put(String.valueOf(17),"feature_Open");
		featureMap.put(String.valueOf(6),"feature_Navigation");
		featureMap.put(String.valueOf(21),"feature_PageSetup");
		featureMap.put(String.valueOf(22),"feature_Print");
		featureMap.put(String.valueOf(8),"feature_UndoRedo");
		featureMap.put(String.valueOf(10),"feature_Refresh");
		featureMap.put(String.valueOf(99998),"feature_Reset");
		featureMap.put(String.valueOf(28),"feature_RotateCrosstab");
		featureMap.put(String.valueOf(18),"feature_Save");
		featureMap.put(String.valueOf(19),"feature_SaveAs");
		featureMap.put(String.valueOf(20),"feature_SaveResult");
		featureMap.put(String.valueOf(9),"feature_Search");
		featureMap.put(String.valueOf(24),"feature_Sort");
		featureMap.put(String.valueOf(30),"feature_Split");
		featureMap.put(String.valueOf(23),"feature_Style");
		featureMap.put(String.valueOf(26),"feature_ToChart");
		featureMap.put(String.valueOf(27),"feature_ToCrosstab");
		featureMap.put(String.valueOf(12),"feature_TOCTree");
		featureMap.put(String.valueOf(7),"feature_UndoRedo");
		featureMap.put(String.valueOf(14),"feature_UserInfoBar");
		featureMap.put(String.valueOf(1),"feature_Zoom");
		featureMap.put(String.valueOf(33),"feature_RecordNumber");
		featureMap.put(String.valueOf(11),"feature_Toolbox");
		featureMap.put(String.valueOf(32),"feature_preview");
		featureMap.put(String.valueOf(34),"feature_SaveResult");
		featureMap.put(String.valueOf(35),"feature_SaveResult");
		featureMap.put(String.valueOf(36),"feature_SaveResult");
		featureMap.put(String.valueOf(37),"feature_SaveResult");
		featureMap.put(String.valueOf(38),"feature_SaveResult");
		featureMap.put(String.valueOf(39),"feature_SaveResult");
		featureMap.put(String.valueOf(40),"feature_SaveResult");
		featureMap.put(String.valueOf(43),"feature_insertorremove");
		featureMap.put(String.valueOf(44),"feature_ToolBar");
		featureMap.put(String.valueOf(45),"feature_change_parameters");
	}

	
	/**
	 * Returns the shared static map itself, so changes made by callers affect every session.
	 */
	public static HashMap getFeatureMap(){
		return featureMap;
	}

	/**
	 * Fills elt in place and returns it. elt[0] is the button id; the result is "true" or "false"
	 * strings. A null id leaves elt unchanged.
	 */
	public String[] getToolbarBtnStatus(String sessionId, String rsName, String sheetName, String[] elt)
	{
		if (elt[0] != null)
		{
			int i = Integer.parseInt(elt[0]);
			// elt[1] holds the disabled state, elt[2] the visible state
			switch (i)
			{
				// Toolbox and resource view are shown only while their command is enabled and the
				// component is visible.
				case 11 :
					boolean isAvailable = isToolbarCommandEnabled(sessionId, rsName, sheetName,i);
					elt[1] = String.valueOf(!isAvailable);
					if (isAvailable)
						elt[2] = isComponentVisible(sessionId, rsName, "component_Toolbox") ? "true" : "false";
					else
						elt[2] = "false";
					break;
				case 12 :
					elt[2] = isComponentVisible(sessionId, rsName, "component_TOCTree") ? "true" : "false";
					break;
				case 13 :
					isAvailable = isToolbarCommandEnabled(sessionId, rsName, sheetName,i);
					elt[1] = String.valueOf(!isAvailable);
					if (isAvailable)
						elt[2] = isComponentVisible(sessionId, rsName, "component_DSOTree") ? "true" : "false";
					else
						elt[2] = "false";
					break;
				case 14 :
					elt[2] = isComponentVisible(sessionId, rsName, "component_UserInfoBar ") ? "true" : "false";
					break;
				// An enabled save on a new report set reports "false-saveAs", so the client saves
				// through the save-as dialog.
				case 18 :
					elt[1] = isToolbarCommandEnabled(sessionId, rsName, sheetName,i) ? "false" : "true";
					if (elt[1].equals("false"))
						if (service.isNewReportSet(sessionId, rsName))
							elt[1] = "false-saveAs";
					break;
				case 32 :
					if (!isToolbarCommandEnabled(sessionId, rsName, sheetName,i))
					{
						elt[1] = "true";
						elt[2] = "false";
					}
					else
					{
						elt[1] = isToolbarCommandEnabled(sessionId, rsName, sheetName, i) ? "false" : "true";
						// Preview mode visible means editing marks are hidden, so the visible
						// state is inverted.
						elt[2] = isComponentVisible(sessionId, rsName, "preview_mode") ? "false" : "true";
					}
					break;
				case 44 :
					DHTMLRptSet rpt = service.getDHTMLSession(sessionId).getDHTMLRptSet(rsName);
					rpt.getDHTMLRptSheet(sheetName);
					// Button 44 is enabled only when its command is enabled and the report set is
					// not an RSD file; the visible slot is then set to "false".
					boolean b = isToolbarCommandEnabled(sessionId, rsName, sheetName,i) && !rpt.isRsdFile();
					if (b)
					{
						elt[1] = String.valueOf(false);
						elt[2] = "false";
					}
					else
						elt[1] = "true";
					break;
				default :
					elt[1] = isToolbarCommandEnabled(sessionId, rsName, sheetName, i) ? "false" : "true";

			}
		}
		return elt;
	}

	/**
	 * Maps a numbered command to its enabled state in three regimes. In detail mode only paging,
	 * zoom, search and a few others stay on. While a pipeline is running, paging, zoom and a few
	 * others stay on. Otherwise each id has its own rule, and unlisted ids are enabled.
	 */
	private boolean isToolbarCommandEnabled(String sessionId, String rsName, String sheetName, int id)
	{
		DHTMLRptSet rpt = service.getDHTMLSession(sessionId).getDHTMLRptSet(rsName);
		DHTMLRptSheet sheet = rpt.getDHTMLRptSheet(sheetName);
		boolean flag = true;

		if (sheet.isGoToDetailMode())
		{
			switch (id)
			{
				// Next and last are enabled while the page count is unknown (-1) or the current
				// page is before the last. Example: page 3 of 3 disables them; page 2 of 3 enables
				// them.
				case 4 :
				case 5 :
					int totalNum = service.getTotalPageNumnber(sessionId, rsName, sheetName);
					flag = totalNum == -1 || sheet.getCurPageNum() < totalNum;
					break;
				// First and previous are enabled only after page 1.
				case 2 :
				case 3 :
					flag = sheet.getCurPageNum() > 1;
					break;
				case 1 :
				case 6 :
				case 9 :
				case 12 :
				case 14 :
				case 17 :
				case 20 :
				case 22 :
					flag = true;
					break;
				default :
					flag = false;
			}
		}
		else
		{
			boolean pipeline = sheet.isPipeLineMode();
			boolean finishPipeline = sheet.isFinishPipeline();
			if (pipeline && !finishPipeline)
			{
				if (pipeline && !finishPipeline)
				{
					switch (id)
					{
						case 1 :
						case 6 :
						case 14 :
						case 15 :
							flag = true;
							break;
						case 4 :
						case 5 :
							int totalNum = service.getTotalPageNumnber(sessionId, rsName, sheetName);
							flag = totalNum == -1 || sheet.getCurPageNum() < totalNum;
							break;
						case 2 :
						case 3 :
							flag = sheet.getCurPageNum() > 1;
							break;
						default :
							flag = flag&&false;
					}
				}
			
			}
			else
				switch (id)
				{
					case 4 :
					case 5 :
						int totalNum = service.getTotalPageNumnber(sessionId, rsName, sheetName);
						flag = totalNum == -1 || sheet.getCurPageNum() < totalNum;
						break;
					case 2 :
					case 3 :
						flag = sheet.getCurPageNum() > 1;
						break;
					case 26 :
					case 27 :
					case 28 :
					case 29 :
					case 30 :
					case 31 :
					// Conversion, rotation, merge, split and business-filter commands (26 to 31,
					// 41, 42) start disabled outside the two special modes.
					case 41 :
					case 42 :
						flag = false;
						break;
					case 33 :
						// Record number is enabled only while the sheet's head() is null.
						flag =sheet.head()==null;
						break;
					case 7 :
						flag = service.getCanUndo(sessionId, rsName, sheetName);
						break;
					case 8 :
						flag = service.getCanRedo(sessionId, rsName, sheetName);
						break;
					case 16 :
						flag = service.canNewReport(sessionId, rsName, sheetName);
						break;
					case 19 :
						flag = canEdit(sessionId, rsName);
						break;
					case 18 :
						flag = canSave(sessionId, rsName, sheetName);
						break;
					case 10 :
						flag = canRefresh(sessionId, rsName);
						break;
					case 11 :
						flag = isAdhocNonRsdWithBusinessView(sessionId, rsName);
						break;
					case 13 :
						flag = isAdhocWithBusinessView(sessionId, rsName);
						break;
					case 25 :
						flag = hasFilterComponents(rsName, sheetName);
					   break;
					case 24 : 
					   flag = hasSortComponents(rsName, sheetName);
					   break;
					case 32 :
						flag = !rpt.isRsd();
						break;
					default :
						flag = true;
				}
		}
		return flag;

	}

	/**
	 * True for an ad hoc report set outside designer view that is not an RSD file and has a
	 * business view. A missing report set gives false.
	 */
	private boolean isAdhocNonRsdWithBusinessView(String sessionId, String rsName)
	{
		boolean isAdhoc = false;
		DHTMLSession session = service.getDHTMLSession(sessionId);
		DHTMLRptSet rptSet = session.getDHTMLRptSet(rsName);
		if (rptSet != null)
		{
			if ((!rptSet.isAdhoc || session.isDesignerViewMode()))
				return false;

			isAdhoc = !rptSet.isRsdFile() && rptSet.hasBusinessView(service.ds);
		}

		return isAdhoc;

	}

	/**
	 * Refresh is allowed for any report set except RSD files.
	 */
	private boolean canRefresh(String sessionId, String rsName)
	{
		DHTMLSession session = service.getDHTMLSession(sessionId);
		DHTMLRptSet rptSet = session.getDHTMLRptSet(rsName);

		if (rptSet != null)
		{
			return !rptSet.isRsdFile();
		}
		return false;
	}

	private boolean isAdhocWithBusinessView(String sessionId, String rsName)
	{
		DHTMLSession session = service.getDHTMLSession(sessionId);
		DHTMLRptSet rptSet = session.getDHTMLRptSet(rsName);
		if (rptSet != null)
		{
			if ((!rptSet.isAdhoc || session.isDesignerViewMode()))
				return false;
			return rptSet.hasBusinessView(service.ds);
		}

		return false;
	}

	/**
	 * Save is allowed for a new report set opened for the first time, or for a modified one that
	 * is not an RSD file. Designer view never saves.
	 */
	private boolean canSave(String sessionId, String rsName, String sheetName)
	{
		DHTMLSession session = service.getDHTMLSession(sessionId);
		boolean canSaved = false;
		if (session != null)
		{
			if (session.isDesignerViewMode())
				canSaved = false;
			else
			{
				DHTMLRptSet rpt = session.getDHTMLRptSet(rsName);
				if (rpt != null)
				{
					boolean f = service.isReportSetFirstOpen(sessionId, rsName);
					if (rpt.isNewReport() && f)
					{
						canSaved = true;
						// Marks the report set as savable as a side effect.
						rpt.canSaved = true;
					}
					else
					{
						canSaved = service.isModified(sessionId, rsName);
						if (rpt.isRsdFile())
							canSaved = false;
					}
				}
			}

			if (canSaved)
			{
				String fullname = service.getReportResourceName(sessionId, rsName, sheetName);

				if (fullname != null)
				{
					// For a name without an extension after its last "/", the part before the last
					// "/" is used as the directory. The user needs write permission on that path.
					if (fullname.lastIndexOf('/') >= 0)
					{
						String spath = fullname;
						if (spath.lastIndexOf('.') <= spath.lastIndexOf('/'))
						{
							spath = spath.substring(0, spath.lastIndexOf('/'));
						}
						if (!DToolkit.getDirWritePermission(session.getUserName(), spath))
						{
							canSaved = false;
						}
					}
					else
					{
						// a resource name without a directory cannot be saved
						canSaved = false;
					}
				}
			}
		}
		return canSaved;
	}

	/**
	 * Without a session the default true is returned. With one, edit is refused in designer view
	 * or for RSD files.
	 */
	private boolean canEdit(String sessionId, String rsName)
	{
		boolean canEdited = true;
		DHTMLSession session = service.getDHTMLSession(sessionId);
		if (session != null)
		{
			DHTMLRptSet rpt = session.getDHTMLRptSet(rsName);
			canEdited = !session.isDesignerViewMode() && !rpt.isRsdFile();
		}
		return canEdited;
	}

	@Override
	public Vector getToolbar(String sessionId, String rptSet, String sheetname, int cmdType)throws JDException{
		
		return getToolbar( sessionId,  rptSet,  sheetname,  cmdType,false);
	}
    private int menuFlags = -1;

    /**
     * Returns the item vector of one toolbar after dropping disabled-feature buttons and, on non
     * page-layout sheets, page-control buttons. The remaining items get their status refreshed.
     * Any exception is wrapped in JDException.
     */
    public Vector getToolbar(String sessionId, String rptSetId, String rptName, int toolbarId, boolean simpleView)
        throws JDException
    {
        long timebegin = System.currentTimeMillis();
        Vector resultToolbar = new Vector();
        DHTMLSession session = null;
        DHTMLRptSet rptSet = null;
        DHTMLRptSheet rptSheet = null;
        try {
            session = service.getDHTMLSession(sessionId);
            if (session != null) {
                rptSet = session.getDHTMLRptSet(rptSetId);
                if (rptSet != null) {
                    //get specified menu driven by toolbarId param
                    if (simpleView) {
                        // Simple view builds two toolbars on first use, at index 0 the simple-view
                        // buttons and at index 1 the page controls, and stores them on the report
                        // set.
                        if (rptSet.getSimpleViewAndPageControlItems() == null) {
                            List lst = new ArrayList();

                            Vector simpleToolbar = new Vector();
                            for (int i = 0; i < DHTMLConstant.SIMPLE_VIEW_TOOLBAR.length; i++) {
                                simpleToolbar.add(new String[] { String.valueOf(DHTMLConstant.SIMPLE_VIEW_TOOLBAR[i]),
                                    "false", "false" });
                            }
                            lst.add(simpleToolbar);

                            Vector pcToolbar = new Vector();
                            for (int i = 0; i < DHTMLConstant.PAGE_CONTROL_TOOLBAR.length; i++) {
                                pcToolbar.add(new String[] { String.valueOf(DHTMLConstant.PAGE_CONTROL_TOOLBAR[i]), "false", "false" });
                            }
                            lst.add(pcToolbar);
                            rptSet.setSimpleViewAndPageControlItems(lst);
                        }
                        // An out-of-range toolbar id in simple view leaves the result empty.
                        if ((toolbarId >= 0) && (toolbarId < rptSet.getSimpleViewAndPageControlItems().size())) {
                            resultToolbar = rptSet.getSimpleViewAndPageControlItems(toolbarId);
                        }
                    } else {
                        resultToolbar = rptSet.getToolbarItems(toolbarId);
                    }

                    rptSheet = rptSet.getDHTMLRptSheet(rptName);
                    if ((rptSheet == null) && (JDLog.isAd()))
                        JDLog.print("RptSheet is null in the getToolbar!");
                } else if (JDLog.isAd()) {
                    JDLog.print("RptSet is null in the getToolbar!");
                }
            } else if (JDLog.isAd()) {
                JDLog.print("Session is null in the getToolbar!");
            }

            // remove items whose feature is disabled, update the status of the others
            if (resultToolbar != null) {
                HashMap itemKeyMap = getFeatureMap();
                for (int i = 0; i < resultToolbar.size(); i++) {
                    String[] ss = (String[]) resultToolbar.get(i);
                    // Buttons whose id is not in featureMap are kept without a status update.
                    if ((ss[0] != null) && (itemKeyMap.get(ss[0]) != null)) {
                        if (!rptSet.isFeatureEnabled((String)itemKeyMap.get(ss[0]))) {
                            // Stepping back after a removal keeps the loop from skipping the item
                            // that moves into this slot.
                            resultToolbar.remove(i--);
                        } else {
                            getToolbarBtnStatus(sessionId, rptSetId, rptName, ss);
                        }
                    }
                }

                if (!rptSheet.isPageLayout()) {
                    for (int i = 0; i < resultToolbar.size(); i++) {
                        if (isPageControlToolbarId(Integer.parseInt(((String[]) resultToolbar.get(i))[0]))){
                           resultToolbar.remove(i--);
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, e);
            throw new JDException(e);
        }

        if (JDLog.isTrace(4)) {
            long timeend = System.currentTimeMillis();
            StringBuffer temp = new StringBuffer();
            temp.append("[DHTML--TIMEELAPSE--getToolbar()]")
                .append(" RptSetID=").append(rptSetId)
                .append(",cost=").append(timeend - timebegin).append("ms")
                .append(",RptName=").append(rptName)
                .append(",toolbarID=").append(toolbarId);
            JDLog.trace(4, temp.toString());
        }

        return resultToolbar;
    }
    
    /**
     * True when the id is one of DHTMLConstant.PAGE_CONTROL_TOOLBAR.
     */
    private boolean isPageControlToolbarId(int id){
        for (int i = 0; i < DHTMLConstant.PAGE_CONTROL_TOOLBAR.length; i++) 
         {
        	if(id == DHTMLConstant.PAGE_CONTROL_TOOLBAR[i]) return true;
         }
    	return false;
    }

    /**
     * Returns the report set's list of toolbar names itself, or null when the session or report
     * set is missing.
     */
    public List getToolbarsDisplayName(String sessionId, String rptSetId, String rptName)
        throws JDException
    {
        List toolBars = null;
        DHTMLSession session = null;
        DHTMLRptSet rptSet = null;
        try {
            session = service.getDHTMLSession(sessionId);
            if (session != null) {
                rptSet = session.getDHTMLRptSet(rptSetId);
                if (rptSet != null) {
                    toolBars = rptSet.getToolbarsInfo();
                } else if (JDLog.isAd()) {
                    JDLog.print("RptSet is null in the getToolbar!");
                }
            } else if (JDLog.isAd()) {
                JDLog.print("Session is null in the getToolbar!");
            }
        } catch (Exception e) {
            if (JDLog.isError(2))
                JDLog.error(2, e);
            throw new JDException(e);
        }

        return toolBars;
    }

    /**
     * Offers collapse and expand for a crosstab header DB field in a crosstab whose canExpandData
     * is true. Its grid cell must be expandable and span more than one column (type 1) or more
     * than one row (type 2).
     */
    private int addCrossTabExpandMenu(String sessionId, String rptSetId, String rptName, JRObjectResult rightMostJRObjectResult, JetRptObject obj, ShortCutMenu menu)
    {
        JetRptObject ob = null;
        int securityCount = 0;
        String[] markList = { "CrossTab" };
        ob = RptToolkit.getCrosstabLevelComponentBySubObject(obj, markList);
        if ((ob instanceof JetRptCTCrossTab) && (((JetBoolean)((JetRptCTCrossTab)ob).getPropertyByName("canExpandData")).get()) && ((obj instanceof JetRptCTHdDBField)))
        {
            CTGridInfo gridInfo = ((DSCTField) rightMostJRObjectResult).getParentGridInfo();
            if ((gridInfo.canExpanded()) && (((gridInfo.type == 1) && (gridInfo.getColSpan() > 1)) || ((gridInfo.type == 2) && (gridInfo.getRowSpan() > 1))))
            {
                ShortCutMenu sub = null;
                PropertyMessageResourcesFactory messageFactory = menu.getMessageFactory();

                sub = menu.addMenuItem("collapseExpand", messageFactory.getMessage("31012327"), "", "", 0);

                sub.addMenuItem("collapse", messageFactory.getMessage("31012328"), "expandCrosstab(this,true);", "", 1);

                sub.addMenuItem("expand", messageFactory.getMessage("31012329"), "expandCrosstab(this,false);", "", 1);

                securityCount++;
            }
        }

        return securityCount;
    }

    private int addTurnToMenu(String sessionId, String rptSetId, String rptName, String widgetName, JetRptObject rptObj, boolean simpleView, boolean isReadOnlyView, ShortCutMenu menu)
    {
        if ((menuFlags & 0x1000) == 0) {
            return 0;
        }
        if (rptObj == null) {
            return 0;
        }
        // A simple view clears the read-only flag. The menu is offered only in simple or read-only
        // view, which are the BC and CC flags from buildShortcutMenu.
        boolean isReadOnly = simpleView ? false : isReadOnlyView;
        if ((simpleView) || (isReadOnly)) {
            int securityCount = 0;
            // a chart can be converted to a crosstab
            if ((rptObj instanceof JetRptChartPlatform)) {
                if (!isContextMenuItemVisible(sessionId, rptSetId, "contextment_tocrosstab")) {
                    return 0;
                }
                if (!isFeatureEnabled(sessionId, rptSetId, "feature_ToCrosstab"))
                  return 0;

                boolean bDisabled = false;
                try {
                    if (!isReadOnlyView) {
                        // In read-only view the chart-to-crosstab item is never disabled by this
                        // check. An error while checking disables it.
                        bDisabled = !service.ds.canConvertToCrosstab(rptSetId, rptName, rptObj.getInstName(), widgetName);
                    }
                }
                catch (JRScheduleException e)
                {
                    if (JDLog.isError(2)) {
                        JDLog.error(2, e);
                    }
                    bDisabled = true;
                }

                menu.addMenuItem("turnto", menu.getMessageFactory().getMessage("31012339"), "openConvertDlg(this, \"crosstab\",\"chart\"," + isReadOnly + ");", "", 1, bDisabled, null, getDHTMLSkinImagePath(sessionId, rptSetId) + "tocrosstab.gif");

                securityCount++;
            }
            else if ((rptObj instanceof JetRptCTCrossTab)) {
                if (!isContextMenuItemVisible(sessionId, rptSetId, "contextment_tochart")) {
                    return 0;
                }
                if (!isFeatureEnabled(sessionId, rptSetId, "feature_ToChart"))
                  return 0;
                boolean bDisabled = false;
                try {
                    bDisabled = !service.ds.canConvertToChart(rptSetId, rptName, rptObj.getInstName(), widgetName);
                }
                catch (JRScheduleException e)
                {
                    if (JDLog.isError(2)) {
                        JDLog.error(2, e);
                    }
                    bDisabled = true;
                }
                menu.addMenuItem("turnto", menu.getMessageFactory().getMessage("31012338"), "openConvertDlg(this, \"chart\",\"crosstab\"," + isReadOnly + ");", "", 1, bDisabled, null, getDHTMLSkinImagePath(sessionId, rptSetId) + "tochart.gif");

                securityCount++;
            }

            return securityCount;
        }
        return 0;
    }

    /**
     * Always true, which lets buildViewMenu add the grid items.
     */
    public boolean isNoFrame(String sessionId, String rptSetId)
    {
        return true;
    }

    public void setIsNoFrame(String sessionId, String rptSetId, boolean noFrame)
    {
        // Setters write to the report set when it exists. Otherwise they write to the session and
        // record the value in the session's service map under a fixed key, here "dhtml.frame".
        DHTMLSession session = service.getDHTMLSession(sessionId);
        DHTMLRptSet rptSet = null;
        if (session != null) {
            rptSet = session.getDHTMLRptSet(rptSetId);
            if (rptSet != null) {
                rptSet.isNoFrame = noFrame;
            } else {
                session.setNoFrame(noFrame);
                session.APIConfigHt.put("dhtml.frame", String.valueOf(noFrame));
            }
        }
    }

    public void setErrorPage(String errPage)
    {
        errorPageSetting = errPage;
    }

    /**
     * Passes straight to the service.
     */
    public void setPopupFilterItemEnabled(String sessionId, int menuitemid, boolean enable)
    {
        service.setPopupFilterItemEnabled(sessionId, menuitemid, enable);
    }

    /**
     * Turns context-menu bits on or off for a report set. Bits whose feature (filter, sort, goto,
     * drill, search, chart type) is disabled are removed from the requested mask before it is
     * merged, so enabling cannot switch them on.
     */
    public void setShortcutMenu(String sessionId, String rptSetId, int menuFlag, boolean enable)
    {
        DHTMLSession session = service.getDHTMLSession(sessionId);
        DHTMLRptSet rptSet = null;
        if (session != null) {
            rptSet = session.getDHTMLRptSet(rptSetId);
        }

        if (rptSet == null) {
            return;
        }

        int aFlag = menuFlag;
        // Reset before applying features. Starting from -1 (all bits set), the XORs on 1, 2, 4 and
        // 8 each run twice and cancel out. The other listed bits run once and end up cleared:
        // 0x10-0x800, 0x40000 and 0x80000. The result is -1 & ~0xC0FF0 = 0xFFF3F00F. Bits not
        // listed, such as 0x1000 tested in addTurnToMenu, stay set.
        menuFlags = -1;
        menuFlags ^= 1;
        menuFlags ^= 1;
        menuFlags ^= 2;
        menuFlags ^= 4;
        menuFlags ^= 8;
        menuFlags ^= 2;
        menuFlags ^= 128;
        menuFlags ^= 256;
        menuFlags ^= 512;
        menuFlags ^= 1024;
        menuFlags ^= 2048;
        menuFlags ^= 4;
        menuFlags ^= 8;
        menuFlags ^= 16;
        menuFlags ^= 32;
        menuFlags ^= 64;
        menuFlags ^= 262144;
        menuFlags ^= 524288;

        if (rptSet.isFeatureEnabled("feature_Filter")) {
            menuFlags |= 1;
            menuFlags |= 1;
            menuFlags |= 2;
            menuFlags |= 4;
            menuFlags |= 8;
        } else {
            aFlag = aFlag & ~0x1 & ~0x1 & ~0x2 & ~0x4 & ~0x8;
        }

        if (rptSet.isFeatureEnabled("feature_Sort")) {
            menuFlags |= 2;
        } else {
            aFlag &= ~0x2;
        }

        if (rptSet.isFeatureEnabled("feature_goto")) {
            menuFlags |= 128;
            menuFlags |= 256;
            menuFlags |= 512;
            menuFlags |= 1024;
            menuFlags |= 2048;
        } else {
            aFlag = aFlag & ~0x80 & ~0x100 & ~0x200 & ~0x400 & ~0x800;
        }

        if (rptSet.isFeatureEnabled("feature_Drill")) {
            menuFlags |= 4;
            menuFlags |= 8;
            menuFlags |= 16;
            menuFlags |= 32;
            menuFlags |= 64;
        } else {
            aFlag = aFlag & ~0x4 & ~0x8 & ~0x10 & ~0x20 & ~0x40;
        }

        if (rptSet.isFeatureEnabled("feature_Search")) {
            menuFlags |= 262144;
        } else {
            aFlag &= ~0x40000;
        }

        if (rptSet.isFeatureEnabled("feature_ChartType")) {
            menuFlags |= 524288;
        } else {
            aFlag &= ~0x80000;
        }

        // Enabling ORs in only the feature-filtered mask. Disabling clears every bit of the raw
        // menuFlag, because XOR with 0xFFFFFFFF is bitwise NOT. Example: menuFlag 0x1000 with
        // enable false clears the bit that addTurnToMenu requires.
        if (enable)
            menuFlags |= aFlag;
        else
            menuFlags &= (menuFlag ^ 0xFFFFFFFF);
    }

    public void setStyle(String[] stylePara)
    {
    }

    /**
     * Close mode 0 means close the window. The report set's mode wins over the session's, and
     * without a session the answer is true.
     */
    public boolean isCloseWindow(String sessionId, String rptSetId)
    {
        DHTMLSession session = null;
        try {
            session = service.getDHTMLSession(sessionId);
        } catch (RuntimeException e) {
        }
        DHTMLRptSet rptSet = null;
        if (session != null) {
            try {
                rptSet = session.getDHTMLRptSet(rptSetId);
            } catch (RuntimeException e) {
            }
            if (rptSet != null) {
                return rptSet.closeMode == 0;
            }

            return session.closeMode == 0;
        }

        return true;
    }

    /**
     * The report set's feature settings win over the session's. Without a session every feature
     * counts as disabled.
     */
    public boolean isFeatureEnabled(String sessionId, String rptSetId, String featureName)
    {
        DHTMLSession session = null;
        try {
            session = service.getDHTMLSession(sessionId);
        } catch (RuntimeException e) {
        }
        DHTMLRptSet rptSet = null;
        if (session != null) {
            try {
                rptSet = session.getDHTMLRptSet(rptSetId);
            } catch (RuntimeException e) {
            }
            if (rptSet != null) {
                return rptSet.isFeatureEnabled(featureName);
            }

            return session.isFeatureEnabled(featureName);
        }

        return false;
    }

    /**
     * Writes to the report set when it exists. Otherwise writes to the session and records the
     * value under the feature name, so it applies to report sets opened later.
     */
    public void setFeatureEnabled(String sessionId, String rptSetId, String featureName, boolean enabled) {
        DHTMLSession session = service.getDHTMLSession(sessionId);
        DHTMLRptSet rptSet = null;
        if (session != null) {
            rptSet = session.getDHTMLRptSet(rptSetId);
            if (rptSet != null) {
                rptSet.setFeatureEnabled(featureName, enabled);
            } else {
                session.setFeatureEnabled(featureName, enabled);
                session.APIConfigHt.put(featureName, String.valueOf(enabled));
            }
        }
    }

    /**
     * Same precedence as isFeatureEnabled: report set first, then session, false without a
     * session.
     */
    public boolean isComponentVisible(String sessionId, String rptSetId, String componentName)
    {
        DHTMLSession session = null;
        try {
            session = service.getDHTMLSession(sessionId);
        } catch (RuntimeException e) {
        }
        DHTMLRptSet rptSet = null;
        if (session != null) {
            try {
                rptSet = session.getDHTMLRptSet(rptSetId);
            } catch (RuntimeException e) {
            }
            if (rptSet != null) {
                return rptSet.isComponentVisible(componentName);
            }
            return session.isComponentVisible(componentName);
        }
        return false;
    }

    public void setComponentVisible(String sessionId, String rptSetId, String componentName, boolean visible)
    {
        DHTMLSession session = service.getDHTMLSession(sessionId);
        DHTMLRptSet rptSet = null;
        if (session != null) {
            rptSet = session.getDHTMLRptSet(rptSetId);
            if (rptSet != null) {
                rptSet.setComponentVisible(componentName, visible);
            } else {
                session.setComponentVisible(componentName, visible);
                session.APIConfigHt.put(componentName, String.valueOf(visible));
            }
        }
    }

    /**
     * Unlike the other lookups, a lookup exception here is not caught, so it reaches the caller.
     */
    private boolean isContextMenuItemVisible(String sessionId, String rptSetId, String itemKey) {
        DHTMLSession session = service.getDHTMLSession(sessionId);
        DHTMLRptSet rptSet = null;
        if (session != null) {
            rptSet = session.getDHTMLRptSet(rptSetId);
            if (rptSet != null) {
                return rptSet.isContextMenuItemVisible(itemKey);
            }
            return session.isContextMenuItemVisible(itemKey);
        }

        return false;
    }

    /**
     * -1 means no session was found.
     */
    public int getRecordNumber(String sessionId, String rptSetId)
    {
        DHTMLSession session = null;
        DHTMLRptSet rptSet = null;
        try {
            session = service.getDHTMLSession(sessionId);
        } catch (RuntimeException e) {
        }
        if (session != null) {
            try {
                rptSet = session.getDHTMLRptSet(rptSetId);
            } catch (RuntimeException e) {
            }
            if (rptSet != null) {
                return rptSet.recordNumber;
            }

            return session.recordNumber;
        }

        return -1;
    }

    public void setRecordNumber(String sessionId, String rptSetId, int recordNumber)
    {
        DHTMLSession session = service.getDHTMLSession(sessionId);
        DHTMLRptSet rptSet = null;
        if (session != null) {
            rptSet = session.getDHTMLRptSet(rptSetId);
            if (rptSet != null) {
                rptSet.recordNumber = recordNumber;
            } else {
                session.recordNumber = recordNumber;
                session.APIConfigHt.put("dhtml.recordnumber.default", String.valueOf(recordNumber));
            }
        }
    }

    /**
     * A missing session gives a zoom of 100.
     */
    public int getZoomValue(String sessionId, String rptSetId)
    {
        DHTMLSession session = service.getDHTMLSession(sessionId);
        DHTMLRptSet rptSet = null;
        if (session != null) {
            rptSet = session.getDHTMLRptSet(rptSetId);
            if (rptSet != null) {
                return rptSet.zoomValue;
            }

            return session.zoomValue;
        }

        return 100;
    }

    public void setZoomValue(String sessionId, String rptSetId, int zoom)
    {
        DHTMLSession session = service.getDHTMLSession(sessionId);
        DHTMLRptSet rptSet = null;
        if (session != null) {
            rptSet = session.getDHTMLRptSet(rptSetId);
            if (rptSet != null) {
                rptSet.zoomValue = zoom;
            } else {
                session.zoomValue = zoom;
                session.APIConfigHt.put("dhtml.zoom.default", String.valueOf(zoom));
            }
        }
    }

    public String getUserEncoding(String sessionId)
    {
        return "UTF-8";
    }

    /**
     * The panel size getters and setters assume the session and report set exist.
     */
    public void setLeftPanelWidth(String sessionId, String rptSetId, int width)
    {
        service.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId).setLeftPanelWidth(width);
    }

    public int getLeftPanelWidth(String sessionId, String rptSetId)
    {
        return service.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId).getLeftPanelWidth();
    }

    public void setToolBoxPanelHeight(String sessionId, String rptSetId, int height)
    {
        service.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId).setToolBoxPanelHeight(height);
    }

    public int getToolBoxPanelHeight(String sessionId, String rptSetId)
    {
        return service.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId).getToolBoxPanelHeight();
    }

    public void setTocPanelHeight(String sessionId, String rptSetId, int height)
    {
        service.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId).setTocPanelHeight(height);
    }

    public int getTocPanelHeight(String sessionId, String rptSetId)
    {
        return service.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId).getTocPanelHeight();
    }

    public void setDSOPanelHeight(String sessionId, String rptSetId, int height)
    {
        service.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId).setDSOPanelHeight(height);
    }

    public int getDSOPanelHeight(String sessionId, String rptSetId)
    {
        return service.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId).getDSOPanelHeight();
    }

    /**
     * A report set is ad hoc when its flag is set, it is not RSD and the session is not in
     * designer view. Without a report set the session decides, and without a session the
     * server-wide web ad hoc setting decides.
     */
    public boolean isAdhoc(String sessionId, String rptSetId)
    {
        DHTMLSession session = null;
        try {
            session = service.getDHTMLSession(sessionId);
        } catch (RuntimeException e) {
        }
        DHTMLRptSet rptSet = null;
        if (session != null) {
            try {
                rptSet = session.getDHTMLRptSet(rptSetId);
            } catch (RuntimeException e) {
            }
            if (rptSet != null) {
                return (rptSet.isAdhoc) && (!rptSet.isRsd()) && (!session.isDesignerViewMode());
            }
            return session.isAdhoc();
        }
        return ReportEnv.isWebAdHoc();
    }

    public int getAutoRefreshInterval(String sessionId, String rptSetId)
    {
        throw new RuntimeException();
    }

    public void setAutoRefreshInterval(String sessionId, String rptSetId, int refreshInterval)
    {
        throw new RuntimeException();
    }

    public int getLockScreenTimeOut(String sessionId, String rptSetId)
    {
        DHTMLSession session = null;
        try {
            session = service.getDHTMLSession(sessionId);
        } catch (RuntimeException e) {
        }
        DHTMLRptSet rptSet = null;
        if (session != null) {
            try {
                rptSet = session.getDHTMLRptSet(rptSetId);
            } catch (RuntimeException e) {
            }
            if (rptSet != null) {
                return rptSet.lockScrTimeOut;
            }
            return session.lockScrTimeOut;
        }

        return -1;
    }

    /**
     * Negative timeouts are ignored.
     */
    public void setLockScreenTimeOut(String sessionId, String rptSetId, int timeout)
    {
        if (timeout < 0) {
            return;
        }
        DHTMLSession session = service.getDHTMLSession(sessionId);
        DHTMLRptSet rptSet = null;
        if (session != null) {
            rptSet = session.getDHTMLRptSet(rptSetId);
            if (rptSet != null) {
                rptSet.lockScrTimeOut = timeout;
            } else {
                session.lockScrTimeOut = timeout;
            }
        }
    }

    /**
     * The report set's flag wins; without a session the user is not advanced.
     */
    public boolean isAdvanceUser(String sessionId, String rptSetId)
    {
        DHTMLSession session = null;
        try {
            session = service.getDHTMLSession(sessionId);
        } catch (RuntimeException e) {
        }
        DHTMLRptSet rptSet = null;
        if (session != null) {
            try {
                rptSet = session.getDHTMLRptSet(rptSetId);
            } catch (RuntimeException e) {
            }
            if (rptSet != null) {
                return rptSet.isAdvanceUser;
            }
            return session.isAdvanceUser();
        }

        return false;
    }
	/**
	 * Initialised to -1; bit 0x2000 enables the container property menus.
	 */
	private int flags = -1;
	
	
	
	/**
	 * Lists the toolbar button ids whose feature is enabled for the report set. Index 0 is added
	 * first without a check, and each later id is added when its paired feature name in icon_info
	 * is enabled.
	 */
	public List getToolbarIndexArray(String sessionid, String resourceName, String resourceType) throws JDException{
		List toList = null;
		List ti = null;
		try {
			ti= getToolbarsDisplayName(sessionid, resourceName,  resourceType);
		} catch (Exception err) {
			if (JDLog.isError(2)){
				JDLog.error(2, err);
			}		
			throw new JDException(err);
		}
		int cnt = ti.size();
		// The array order pairs with icon_info rows. Position 11 holds 99998 (reset) and position
		// 32 holds 11 (toolbox), matching the rows built below.
		int[] toolbar_index = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9,10,99998,12,13,14,15,16,17,18,19,
				20,21,22,23,24,25,26,27,28,29, 30, 31, 11, 32 , 33 ,34, 35,36,37,38,39,40, 42};
		String[][] icon_info = new String[toolbar_index.length][2];
		
		icon_info[0][0] = "[\"0\",\"Separator\",\"-------------------------------------\", \"blank.gif\",\"Separator\"]";
		
		icon_info[1][0] = "[\"1\",\"Zoom\",\"Zoom\", \"blank.gif\" , \"Zoom\"]";
		icon_info[2][0] = "[\"2\",\"First\",\"First\", \"first.gif\" , \"First\"]";
		icon_info[3][0] = "[\"3\",\"Previous\",\"Previous\", \"prev.gif\" , \"Previous\"]";
		icon_info[4][0] = "[\"4\",\"Next\",\"Next\", \"next.gif\" , \"Next\"]";
		icon_info[5][0] = "[\"5\",\"End\",\"End\", \"end.gif\" , \"End\"]";
		icon_info[6][0] = "[\"6\",\"Page Number\",\"Page Number\", \"blank.gif\" , \"Page Number\"]";

		icon_info[7][0] = "[\"7\",\"Undo\",\"Undo\", \"undo.gif\" , \"Undo\"]";
		icon_info[8][0] = "[\"8\",\"Redo\",\"Redo\", \"redo.gif\" , \"Redo\"]";
		icon_info[9][0] = "[\"9\",\"Search\",\"Search\", \"finddbfield.gif\" , \"Search\"]";		 
		
		icon_info[10][0] = "[\"10\",\"Refresh\",\"Refresh\", \"refresh.gif\" , \"Refresh\"]"; 
		icon_info[11][0] = "[\"99998\",\"Reset\",\"Reset\", \"reset.gif\" , \"Reset\"]"; 
		
		icon_info[12][0] = "[\"12\",\"TOC\",\"TOC\", \"toc.gif\" , \"TOC\"]"; 
		icon_info[13][0] = "[\"13\",\"Resource View\",\"Resource View\", \"dso.gif\" , \"Resource View\"]"; 
		icon_info[14][0] = "[\"14\",\"User Information\",\"User Information\", \"userinformation.gif\" , \"User Information\"]"; 
		icon_info[15][0] = "[\"15\",\"Help\",\"Help\", \"help.gif\" , \"Help\"]"; 
						
		icon_info[16][0] = "[\"16\",\"New\",\"New\", \"new.gif\" , \"New\"]"; 
		icon_info[17][0] = "[\"17\",\"Open\",\"Open\", \"open.gif\" , \"Open\"]"; 
		icon_info[18][0] = "[\"18\",\"Save\",\"Save\", \"save.gif\" , \"Save\"]"; 
		icon_info[19][0] = "[\"19\",\"Save As\",\"Save As\", \"saveas.gif\" , \"Save As\"]"; 
		icon_info[20][0] = "[\"20\",\"Save Result\",\"Save Result\", \"saveresult.gif\" , \"Save Result\"]"; 
		icon_info[21][0] = "[\"21\",\"Page Setup\",\"Page Setup\", \"pagesetup.gif\" , \"Page Setup\"]"; 
		icon_info[22][0] = "[\"22\",\"Print\",\"Print\", \"print.gif\" , \"Print\"]"; 
						
		icon_info[23][0] = "[\"23\",\"Style\",\"Style\", \"blank.gif\" , \"Style\"]"; 
		icon_info[24][0] = "[\"24\",\"Sort\",\"Sort\", \"sort.gif\" , \"Sort\"]"; 
		icon_info[25][0] = "[\"25\",\"Filter\",\"Filter\", \"filter.gif\" , \"Filter\"]"; 
		icon_info[26][0] = "[\"26\",\"To Chart\",\"To Chart\", \"tochart.gif\" , \"To Chart\"]"; 
		icon_info[27][0] = "[\"27\",\"To Crosstab\",\"To Crosstab\", \"tocrosstab.gif\" , \"To Crosstab\"]"; 
		icon_info[28][0] = "[\"28\",\"Rotate Crosstab\",\"Rotate Crosstab\", \"rotatecrosstab.gif\" , \"Rotate Crosstab\"]"; 
		icon_info[29][0] = "[\"29\",\"Chart Type\",\"Chart Type\", \"charttype_bar.gif\" , \"Chart Type\"]"; 
						
		icon_info[30][0] = "[\"30\",\"Split\",\"Split\", \"split.gif\" , \"Split\"]"; 
		icon_info[31][0] = "[\"31\",\"Merge\",\"Merge\", \"merge.gif\" , \"Merge\"]"; 
		
		icon_info[32][0] = "[\"11\",\"Toolbox\",\"Toolbox\", \"toolbox.gif\" , \"Toolbox\"]"; 
		
		icon_info[33][0] = "[\"32\",\"Editing Marks\",\"Editing Marks\", \"editing-marks.gif\" , \"Editing Marks\"]"; 
		icon_info[34][0] = "[\"33\",\"Record Number\",\"Record Number\", \"blank.gif\" , \"Record Number\"]"; 
		
		icon_info[35][0] = "[\"42\",\"Business Cube Filter\",\"Business Cube Filter\", \"bcfilter.gif\" , \"Business Cube Filter\"]"; 

		icon_info[0][1] = "SEPARATOR";
		icon_info[1][1] = "feature_Zoom";
		icon_info[2][1] = "feature_Navigation";
		icon_info[3][1] = "feature_Navigation";
		icon_info[4][1] = "feature_Navigation";
		icon_info[5][1] = "feature_Navigation";
		icon_info[6][1] = "feature_Navigation";
		icon_info[7][1] = "feature_UndoRedo";
		icon_info[8][1] = "feature_UndoRedo";
		icon_info[9][1] = "feature_Search";
		icon_info[10][1] = "feature_Refresh";
		icon_info[11][1] = "feature_Reset";
		icon_info[12][1] = "feature_TOCTree";
		icon_info[13][1] = "feature_DSOTree";
		icon_info[14][1] = "feature_UserInfoBar";
		icon_info[15][1] = "feature_Help";
		icon_info[16][1] = "feature_New";
		icon_info[17][1] = "feature_Open";
		icon_info[18][1] = "feature_Save";
		icon_info[19][1] = "feature_SaveAs";
		icon_info[20][1] = "feature_SaveResult";
		icon_info[21][1] = "feature_PageSetup";
		icon_info[22][1] = "feature_Print";
		icon_info[23][1] = "feature_Style";
		icon_info[24][1] = "feature_Sort";
		icon_info[25][1] = "feature_Filter";
		icon_info[26][1] = "feature_ToChart";
		icon_info[27][1] = "feature_ToCrosstab";
		icon_info[28][1] = "feature_RotateCrosstab";
		icon_info[29][1] = "feature_ChartType";
		icon_info[30][1] = "feature_Split";
		icon_info[31][1] = "feature_Merge";
		icon_info[32][1] = "feature_Toolbox";
		icon_info[33][1] = "feature_preview";
		icon_info[34][1] = "feature_RecordNumber";
		icon_info[35][1] = "feature_BusinessFilter";
		List toResult = new ArrayList();
		toResult.add(new Integer(toolbar_index[0]));
		for( int i=0; i<toolbar_index.length; i++) {
			if( isFeatureEnabled( sessionid, resourceName, icon_info[i][1] ) ){
				toResult.add(new Integer(toolbar_index[i]));
			}
		}
		return toResult;
	}
	/**
	 * Without a report set the check covers all reports (true).
	 */
	public boolean isCheckAllReportTimeOut(String sessionid,	String resourceName){

		DHTMLRptSet guiObj = this.service.getDHTMLRptSet(sessionid, resourceName);
		if(guiObj!=null)
			return guiObj.isCheckAllReportTimout;
		return true;
	}
	public void  setIsCheckAllReportTimeOut(String sessionid,	String resourceName,  boolean isAll){

		DHTMLRptSet guiObj = this.service.getDHTMLRptSet(sessionid, resourceName);
		if(guiObj!=null)
			guiObj.isCheckAllReportTimout = isAll;
	}		
	public String getHostName(String sessionid) {
		String hostName = null;
		DHTMLSession guiObj = this.service.getDHTMLSession(sessionid);

		if(guiObj!=null){

			hostName = guiObj.getServerHost();
		}

		return hostName;
	}

	public void setHostName(String sessionid, String hostName) {

		DHTMLSession guiObj = this.service.getDHTMLSession(sessionid);

		if(guiObj!=null)
			guiObj.setServerHost(hostName);

	}

	public String getHostPort(String sessionid) {

		String hostPort = null;
		DHTMLSession guiObj = this.service.getDHTMLSession(sessionid);

		if(guiObj!=null)
			hostPort = guiObj.getServerPort();

		return hostPort;

	}

	public void setHostPort(String sessionid, String hostPort) {

		DHTMLSession guiObj = this.service.getDHTMLSession(sessionid);

		if(guiObj!=null)
			guiObj.setServerPort( hostPort );

	}
	private int addClickedObjectPropertyDialogMenus(String sessionid, String resourceName, String resourcetype, String popBlock,String sectionName,ShortCutMenu menu)
	{
		return addPropertyDialogMenus(sessionid,  resourceName,  resourcetype,  popBlock, sectionName, menu, false);
	}
	/**
	 * Adds property items for the containers around the clicked object: body, section object,
	 * table, crosstab, section, tabular, text box, multi-value container, table row, table cell
	 * and tabular cell. The first of most of these ends the walk; rows and cells let it continue
	 * upward.
	 */
	private int addPropertyDialogMenus(String sessionid, String resourceName, String resourcetype, String popBlock,String sectionName,ShortCutMenu menu, boolean isFromTree)
	{
		if(!isAdhoc(sessionid, resourceName))return 0;
		boolean isHTML = false;
		
		 if (this.service.getBrowserType(sessionid, resourceName, resourcetype) == 0) {//for html
			isHTML = true;
		}
		 // shortcut menus are only offered when this flag bit is set
		 boolean isShortcuts = ( (flags & 0x2000)!=0 )? true:false;
	
		if(!isShortcuts)return 0;
		
		final DHTMLRptSheet RptSheetPageHt =  service.getDHTMLRptSheet(sessionid, resourceName, resourcetype);
		int result = 0;
		int flag = 0;
		//get JRObjectResult
		Map hashtable = RptSheetPageHt.getRstObjMap();
		JRObjectResult rst_obj = RptSheetPageHt.getRstObj(popBlock);
		String dsoid = popBlock;
		
		// From a click (not the tree), the walk starts at the parent, and only when that parent is
		// a table cell, row or table.
		if(!isFromTree)
		{
			if(rst_obj.getParent() instanceof DSPage)
				return 0;
			rst_obj = (JRObjectResult)rst_obj.getParent();
			dsoid = (String)hashtable.get(rst_obj);
			if(rst_obj instanceof DSTableCell||rst_obj instanceof DSTableRow||rst_obj instanceof DSTableObject){}
			else
				return 0;
		
		}

		PropertyMessageResourcesFactory resourceFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(getUILanguage(sessionid, resourceName));
		String d=	resourceFactory.getMessage("31012322");
		String pagename = "containerproperty";
		if(isShortcuts)
		{
			// walk up from the clicked object, adding a property entry for each container
			while(rst_obj!=null)
			{
				// dsoid is the result-map key of the current container and is updated at each step
				// up.
				if(rst_obj instanceof DSBody)
				{
					flag = 15;
					String groupCaption= resourceFactory.getMessage("31012595");
					menu.addMenuItem("reportBody", isFromTree?d:resourceFactory.getMessage("31013051"),
							"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40043 + "&\");",
							"", 1, pagename.endsWith(".jsp"));
					return 1;
				}
				if(rst_obj instanceof DSSubReport) {
				
					if(rst_obj.getTemplate() instanceof JetRptSectionObject)
					{
						flag = 16;
						String groupCaption=resourceFactory.getMessage("31012597");
						menu.addMenuItem("sectionObject", isFromTree?d:resourceFactory.getMessage("31013050"),
								"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40044 + "&\");",
								"", 1, pagename.endsWith(".jsp"));
						result = 1;
					}
					return result;
				}
				if(rst_obj instanceof DSTableObject) {
					flag = 0;
					String groupCaption=resourceFactory.getMessage("31012598");
					menu.addMenuItem("table", isFromTree?d:resourceFactory.getMessage("31013049"),
							"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40046 + "&\");",
							"", 1, pagename.endsWith(".jsp"));
					return 1;
				}
				if(rst_obj instanceof DSCrossTab) {
					flag = 1;
					String groupCaption=resourceFactory.getMessage("31012599");
					menu.addMenuItem("crosstab", isFromTree?d:resourceFactory.getMessage("31013048"),
							"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40039 + "&\");",
							"", 1, pagename.endsWith(".jsp"));
					return 1;
				}
				if(rst_obj instanceof DSSection){
					DSTemplatible template = rst_obj.getTemplate();
					// group header/footer sections also get a group property entry
					if(template instanceof JetRptGroupHeaderPanel || template instanceof JetRptGroupFooterPanel)
					{
						JetRptGroupPanel groupPanel = (JetRptGroupPanel)((JetRptObject)template).getParent();
						String groupPage = "groupproperty";
						flag = 18;
						String groupCaption = resourceFactory.getMessage("31012602");
						menu.addMenuItem("group", resourceFactory.getMessage("31013040"),
								"openDlg(\"" + groupPage + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&" + "inst_name" + "=" + groupPanel.getInstName() + "&helpId=" + 40040 + "&\");",
								"", 1, groupPage.endsWith(".jsp"));
					}
					
					flag = 3;
					String groupCaption = resourceFactory.getMessage("31012600");
					menu.addMenuItem("section", isFromTree?d:resourceFactory.getMessage("31013047"),
							"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40045 + "&\");",
							"", 1, pagename.endsWith(".jsp"));
					return 1;
				}
				if(rst_obj instanceof DSTabular)
				{
					flag = 5;
					String groupCaption=resourceFactory.getMessage("31012583");
					menu.addMenuItem("tabular", isFromTree?d:resourceFactory.getMessage("31013046"),
							"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40049 + "&\");",
							"", 1, pagename.endsWith(".jsp"));
					return 1;
				}
				if(rst_obj instanceof DSTextBox)
				{
					flag = 4;
					String groupCaption=resourceFactory.getMessage("31012584");
					menu.addMenuItem("textBox", isFromTree?d:resourceFactory.getMessage("31013045"),
							"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40051 + "&\");",
							"", 1, pagename.endsWith(".jsp"));
					return 1;
				}
				if(rst_obj instanceof DSMultiValueContainer)
				{
					flag = 6;
					String groupCaption=resourceFactory.getMessage("31012585");
					menu.addMenuItem("multiValue", isFromTree?d:resourceFactory.getMessage("31013044"),
							"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40041 + "&\");",
							"", 1, pagename.endsWith(".jsp"));
					return 1;
				}
				if(rst_obj instanceof DSTableRow)
				{
					boolean is_table_header = rst_obj.getTemplate() instanceof JetRptTableHeader;
					String tempStr = "&is_table_header="+is_table_header;
					flag = 8;
					String groupCaption= resourceFactory.getMessage("31012611");
					menu.addMenuItem("tableRow", isFromTree?d:resourceFactory.getMessage("31013041"),
							"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40048 + tempStr + "&\");",
							"", 1, pagename.endsWith(".jsp"));
					result = 1;
				}
				else
				if(rst_obj instanceof DSTableCell)
				{
					flag = 9;
					String groupCaption=resourceFactory.getMessage("31012612");
					menu.addMenuItem("tableCell", isFromTree?d:resourceFactory.getMessage("31013042"),
							"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40047 + "&\");",
							"", 1, pagename.endsWith(".jsp"));
					result = 1;
				}
				else			
				if(rst_obj instanceof DSTabularCell)
				{
					flag = 10;
					String groupCaption = resourceFactory.getMessage("31012613");
					menu.addMenuItem("tabularCell", isFromTree?d:resourceFactory.getMessage("31013043"),
							"openDlg(\"" + pagename + "\",\"&title=" + groupCaption + "&dsid=" + dsoid + "&type=" + flag + "&helpId=" + 40050 + "&\");",
							"", 1, pagename.endsWith(".jsp"));
					result = 1;
				}
				
				// From the tree only the first container is handled. From a click the walk stops
				// below the page.
				if(isFromTree || rst_obj.getParent() instanceof DSPage)
					break;

				rst_obj = (JRObjectResult)rst_obj.getParent();
				dsoid = (String)hashtable.get(rst_obj);
			}
		}

		return result;
		
	}	
	
	
	/**
	 * Returns null for RSD sheets, when the chart type feature is off, or for a chart without
	 * datasets. Returns an empty menu for results that are not charts.
	 */
	public ShortCutMenu getChartTypeMenu(Hashtable parameters) 
	{
		 String sessionid = (String)parameters.get("sessionid");
		String resourceName = (String)parameters.get("rptsetid");
		String resourcetype = (String)parameters.get("rptname");
		 String popBlock = (String)parameters.get("dsid");
		 String sectionName = popBlock;
		ShortCutMenu menu = new ShortCutMenu(getUILanguage(sessionid, resourceName));
			
		
		DHTMLSession sessionHt =  this.service.getDHTMLSession(sessionid);
		
		final DHTMLRptSheet RptSheetPageHt =  this.service.getDHTMLRptSheet(sessionid, resourceName, resourcetype);
		
		
		if (RptSheetPageHt.isRsd() || !sessionHt.isFeatureEnabled("feature_ChartType")) return null;
		 
		try
				{
		JRObjectResult rst_obj = RptSheetPageHt.getRstObj(sectionName);
		
		if (!(rst_obj instanceof DSChartPlatform)) return menu;
		
		 List chartTypes =((JetRptChartPlatform)rst_obj.getTemplate()).getChartDefinition().getChartDatasetSequence();
			
			Hashtable table = ChartPropertyValues.CHART_TYPE_INTEGERS;
			
			Object[][] CHART_TYPE = null;
			if(chartTypes == null)
				return menu;
			
			if(chartTypes.size()>=1)
			{
				// One dataset uses the single-type table and several use the combo table. A first
				// type found in the limited table switches to the limited table.
				if(chartTypes.size()==1){
					CHART_TYPE = PropertyConstant.CHART_TYPE_ENUMERATIONS;
				}else if(chartTypes.size()>1){
					CHART_TYPE = PropertyConstant.CHART_TYPE_COMBO_ENUMERATIONS;
				}
				
				// switch to the limited type list when the first dataset type is a limited one
				for(int i=0;i<chartTypes.size();i++)
				{
					String t = (String)chartTypes.get(0);
					for(int j=0;j<PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS.length;j++)
						{
						int TYPE[] = ((int[])PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS[j][1]);
							for(int k=0;k<TYPE.length;k++)
								{
								String type = (String)table.get(new Integer(TYPE[k]));
								
								if(t.equals(type))
									{
										CHART_TYPE = PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS;
									}
								}
						
						}
				}
				
				if(chartTypes.size()==1){
					 addSingleChartTypeItems(((DSChartPlatform)rst_obj), sectionName, CHART_TYPE, menu, menu.getMessageFactory());
					 
				}else if(chartTypes.size()>1){
					addComboChartTypeItems( ((DSChartPlatform)rst_obj), sectionName, CHART_TYPE ,menu, menu.getMessageFactory());
				}
			}
			else{
				return null;
			}
		
		}catch (Exception e)
				{
			if (JDLog.isError(2)) JDLog.error(2,e);
				}
		
	
		return menu;
		}

    // Builds the "chart type" submenu for a chart platform
    private int addChartTypeMenu(DSChartPlatform chartPlatform, String dsid, ShortCutMenu shortCutMenu)
    {
        JetRptChartPlatform platform = (JetRptChartPlatform)chartPlatform.getTemplate();
        ChartDefinition cd = platform.getChartDefinition();
        List ids = cd.getChartDatasetSequence();
        Hashtable htt = ChartPropertyValues.CHART_TYPE_INTEGERS;
        Object[][] rdata = null;
        if (null != ids){
            if(ids.size() < 1) {
                return 0;
            }
            else if(ids.size() == 1){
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
            if(ids.size() == 1){
                return addSingleChartTypeItems(chartPlatform, dsid, rdata, shortCutMenu1, shortCutMenu.getMessageFactory());
            }
            else if(ids.size() > 1){
                return addComboChartTypeItems(chartPlatform,dsid,rdata,shortCutMenu1,shortCutMenu.getMessageFactory());
            }
        }
        return 0;
    }

    /**
     * Builds one submenu per type group from the first dataset's current type. The current type,
     * and any type the copied definition refuses to change to, are passed as disabled.
     */
    private int addSingleChartTypeItems( DSChartPlatform chartPlatform,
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
        ChartDataSetInfo cdsi = children[0];
        int axisNum = cdsi.getAxisInfo();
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
                    // The change is tried on a copy, so the real definition is untouched. An
                    // exception means the target type is not allowed.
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
                // The script receives the target type, combo false, the result id, the axis and an
                // action type of "type".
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

    /**
     * Builds one submenu per dataset, named after its axis and a running number per axis. Example:
     * datasets on axes 0, 1, 0 are labelled Y1 1, Y2 1 and Y1 2.
     */
    private int addComboChartTypeItems(DSChartPlatform chartPlatform,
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
                   // Collects the type names used on the same axis, except this dataset's own, so
                   // that no two datasets on one axis get the same type.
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
                    // A type is disabled when it is the current type or, compared without case, a
                    // type used by another dataset on the axis.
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
                    // Combo scripts also pass the dataset position (typeidx) so the change applies
                    // to that dataset.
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
    private int addChartPlatformMenus(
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
        // Only bit 0x2000 or bit 0x80000 of contextMenuFlags lets this method add anything; with neither set it
        // returns 0 and leaves the menu untouched.
        enableState = (contextMenuFlags & 0x2000) != 0;
        boolean chartBoolean= false;
        chartBoolean = (contextMenuFlags & 0x80000) != 0;
        int rtn = 0;
        if (enableState || chartBoolean){
        int type = 2;
        String contextmentStdt ="";
        boolean isorg = chartCLParent.isORGChart();
        boolean isHeatMapChart = chartCLParent.isHeatMapChart();
        Vector children = chartCLParent.getChildren();
        ChartDefinition chartDefinition = chartCLParent.getDataLoader().getChartDefinition();
        String specStdt = NLSKit.transText4RptLocale(10, ((JetRptObject)chartCLParent.getTemplate()).getDisplayName());
        // When a child instance was requested, its display name heads the menu. A chart label
        // child returns right away with only its property item.
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult cl = (JRObjectResult)children.get(i);
            DSTemplatible templatible = cl.getTemplate();
            String instName = templatible.getInstName();
            if (targetInstName != null && instName.equals(targetInstName)) {
                if(isContextMenuItemVisible(dbid, rpt, "contextment_displayname")){
                    specStdt = NLSKit.transText4RptLocale(10, ((JetRptObject)templatible).getDisplayName());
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
                if(!isAdhoc(dbid,rpt)) return rtn;
                if(!isContextMenuItemVisible(dbid, rpt, "contextment_properties")) return rtn;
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
        if(isContextMenuItemVisible(dbid, rpt, "contextment_displayname")){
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
        if(!isAdhoc(dbid,rpt)) return rtn;
        // Heat-map, sparkline and org charts, or a hidden chart-type option, turn the chart type
        // menu off.
        if (isHeatMapChart || !isContextMenuItemVisible(dbid, rpt,"contextment_charttype") || chartDefinition.isSparklineChart() ||isorg)
            chartBoolean = false;
        if (chartBoolean && isContextMenuItemVisible(dbid, rpt, "contextment_charttype")){
            rtn += addChartTypeMenu(chartCLParent, dsid, menu);
        }
        if(!isorg && isFeatureEnabled(dbid, rpt, "feature_Style") && isContextMenuItemVisible(dbid, rpt, "contextment_style")){
            rtn += addStyleMenu(dbid, rpt, jrdRef, rptobj, menu, keyValues);

            // Heat-map charts stop after the style menu.
            if (isHeatMapChart)
                return rtn;
        }

        if (!isContextMenuItemVisible(dbid, rpt, "contextment_properties"))
            return rtn;

        String engineKeyword = DToolkit.getSubReportKey(service.getDHTMLRptSheet(dbid,rpt,jrdRef), chartCLParent);
        String compInstName = chartCLParent.getTemplate().getInstName();
        try{
        	boolean dataBaseOnBL = service.ds.isBaseOnBusinessLogic(rpt, jrdRef, engineKeyword, compInstName);
        	
        	List convertBVInfos = service.ds.getCanConvertBVInfos(rpt, jrdRef, compInstName, engineKeyword);
        	boolean canConverted = convertBVInfos != null && convertBVInfos.size() > 0;
        	
        	// When the data can be converted to a business view, the first conversion's data
        	// source, query and business-logic name form the RC name. Otherwise the design service
        	// supplies it.
        	String rcName = canConverted ? (((QueryInfo)convertBVInfos.get(0)).getDatasourceName() + "." + ((QueryInfo)convertBVInfos.get(0)).getQueryName()
        			+ "." + ((QueryInfo)convertBVInfos.get(0)).getBLName()) : service.ds.getRCNameForComp(rpt, jrdRef, compInstName, engineKeyword);
        	String jsonString = "";
        	JSONObject json = new JSONObject();
        	json.put("rcName", rcName);
        	json.put("com_inst_name", compInstName);
        	// The RC name and component name are packed as JSON and base64-encoded for the format
        	// dialog's query string.
        	jsonString = StringUtil.base64Encode(json.toString(), new int[]{});
			JRObjectResult jrResult = service.getDHTMLRptSheet(dbid, rpt, jrdRef).getRstObj(dsid);
			String stylefile = "";
			if(jrResult != null) {
				Propertiable prop = jrResult.getPropertyByName("StyleFile");
				if(prop != null)
					stylefile = (String)prop.getObject();
				else {
					Propertiable styleName = jrResult.getPropertyByName("StyleName");
					stylefile = styleName == null ? "" : (String)styleName.getObject();
				}
			}
			String context;
        	// Charts based on business logic open the format dialog directly. Convertible charts
        	// first open the convert-query dialog. Others get no format item.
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
        	if(JDLog.isError(2))
        		JDLog.error(2, e);
        }catch(JSONException e){
        	if(JDLog.isError(2))
        		JDLog.error(2, e);
        }
		contextmentStdt = "chartplatformproperty";
		String label = menu.getMessageFactory().getMessage("31012346");
                String inTableDSID = RptToolkit.getCrosstabLevelComponentBySubObject(rptobj,
                        new String[]{"NewTable"}) == null ? "in_table=false" : "in_table=true";
		// Org charts stop here and return 1 without the platform, paper, legend or axis items.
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
        // The primary type code of the first dataset is passed to the paper and axis dialogs.
        int chartType = chartDefinition.getChartDataSetInfos()[0].getChartType();
        int majorCharttype = ChartTypeInfo.getPrimType(chartType);
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult cl = (JRObjectResult)children.get(i);
            DSTemplatible templatible = cl.getTemplate();
            String instName = templatible.getInstName();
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
        // The axis submenu needs an X or Y1 axis and a non-sparkline chart. Its items go to the
        // first chart paper child, after which the method returns 1.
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
                    return 1;
               }
            }
        }
        return 1;
		}
        return 0;
      }
        return rtn;
    }

    /**
     * True only for a single dataset whose primary type code is 11.
     */
    private boolean hasBullet(ChartDefinition chartDefinition){
       boolean flag = false;
       ChartDataSetInfo[] dataSetInfos = chartDefinition.getChartDataSetInfos();
       if(dataSetInfos != null && dataSetInfos.length == 1){
          int tempType=0;
          tempType = dataSetInfos[0].getChartType();
          flag = ChartTypeInfo.getPrimType( tempType) == 11;
       }
       return flag;
    }

    /**
     * True for any 3D chart, or when the first dataset's primary type code is not 4.
     */
    private boolean hasAxisX(ChartDefinition chartDefinition)
    {
        boolean flag = false;
        ChartDataSetInfo[] children = chartDefinition.getChartDataSetInfos();
        if (children != null && children.length > 0) {
        	int chartType = children[0].getChartType();
    		int majorcatroy = ChartTypeInfo.getPrimType(chartType);
    		flag = chartDefinition.is3DEffect() || (majorcatroy != 4);
        }
        return flag;
    }

    /**
     * True for a 3D chart of sub type 768, or primary type 6 with sub type 512.
     */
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
            tempFlag1 = chartDefinition.is3DEffect() && subType == 768;
            tempFlag2 = majorType == 6 && subType == 512;
            flag = tempFlag1 || tempFlag2;
        }
        return flag;
    }

    /**
     * True for a 3D chart, or when the first type code is not 4 and Y1 has at least one dataset.
     */
    private boolean hasAxisY1(ChartDefinition chartDefinition)
    {
            boolean flag = false;
            ChartDataSetInfo[] children = chartDefinition.getChartDataSetInfos();
            if (children != null && children.length > 0) {
                    int type = children[0].getChartType();
                    int majorType = ChartTypeInfo.getPrimType(type);
                    flag = chartDefinition.is3DEffect() || (majorType != 4 && (chartDefinition.getY1Datasets() != null && chartDefinition.getY1Datasets().size() > 0));
            }
            return flag;
    }

	/**
	 * 1. y2 데이터셋이 존재하고 2. 3D 효과가 아니어야 함
	 * */
	private boolean hasAxisY2(ChartDefinition chartDef) {
		return (!chartDef.is3DEffect() && chartDef.getY2Datasets() != null && chartDef.getY2Datasets().size() > 0);
	}

	/***
	 * 첫 데이터셋의 주 차트 유형이 4, 5, 6, 8, 9, 10 이 아니면 임계선을 가질 수 있다.
	 */
	private boolean hasThresholdLine(ChartDefinition chartDef) {
		boolean hasThreshold = false;
		ChartDataSetInfo allDataSets[] = chartDef.getChartDataSetInfos();
		if (allDataSets != null && allDataSets.length > 0) {
			ChartDataSetInfo currentDataSet = allDataSets[0];
			int maintype = ChartTypeInfo.getPrimType(currentDataSet.getChartType());
			hasThreshold = maintype != 4 && maintype != 6 && maintype != 5 && maintype != 8 && maintype != 9
					&& maintype != 10;
		}
		return hasThreshold;
	}

	/**
	 * Returns one row per toolbar name with [1] "true" or "false" for whether the sheet uses it.
	 * Returns an empty array when the session, report set, sheet or names are missing.
	 */
	@Override
	public String[][] getToolbarInfo(String session, String rptSet, String rptSheet) {
		String[][] ret = new String[][] {};
		try {
			DHTMLSession sessionObj = service.getDHTMLSession(session);
			if (sessionObj == null) {
				if (JDLog.isAd())
					JDLog.print("Session is null in the getCurrentToolbarInfo! ");
				return ret;
			}

			DHTMLRptSet rptSetObj = sessionObj.getDHTMLRptSet(rptSet);
			if (rptSetObj == null) {
				if (JDLog.isAd())
					JDLog.print("rpt set is null in the getCurrentToolbarInfo!");
			} else {
				DHTMLRptSheet rptSheet2 = rptSetObj.getDHTMLRptSheet(rptSheet);
				if (rptSheet2 == null) {
					if (JDLog.isAd())
						JDLog.print("rpt sheet is null in the getCurrentToolbarInfo!");
				} else {
					List toolbarlist = rptSetObj.getToolbarsInfo();
					if (null != toolbarlist && toolbarlist.size() > 0) {
						String[][] tmp = new String[toolbarlist.size()][2];
						for (int i = 0; i < toolbarlist.size(); i++) {
							String toolbarindex = (String) toolbarlist.get(i);
							tmp[i][0] = toolbarindex;
							tmp[i][1] = rptSheet2.isUsedToolbar(toolbarindex) ? "true" : "false";
						}
						return tmp;
					}
				}
			}
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
		return ret;
	}

	/**
	 * Adds a "showField" submenu listing the fields of the visible sections in
	 * the subreport with the given component name.
	 * 
	 * @param session
	 *            The session id.
	 * @param rptSet
	 *            The report set name.
	 * @param rptSheet
	 *            The report sheet name.
	 * @param compName
	 *            The component name.
	 * @param scMenu
	 *            The ShortCut menu need to add the field menu items.
	 * 
	 * @return 1 if any field menu item was added, otherwise 0.
	 */
	private int addShowFieldMenu(String session, String rptSet, String rptSheet, String compName, ShortCutMenu scMenu) {
		int ret = 0;
		DHTMLRptSheet sheetDHTML = service.getDHTMLRptSheet(session, rptSet, rptSheet);
		PropertyMessageResourcesFactory factory = scMenu.getMessageFactory();
		try {
			DSSubReport subreport = (DSSubReport) sheetDHTML.getRstObj(compName);
			boolean hasValidVisibleObj = false;
			boolean hasValidData = false;
			boolean isInvisible = true;
			boolean isSuppressed = true;
			Vector v = subreport.getChildren();
			ArrayList compList = new ArrayList();
			for (int i = 0; i < v.size(); i++) {
				JRObjectResult obj = (JRObjectResult) v.get(i);
				// Get the Hide Component inforamation in SubReport
				if (obj instanceof DSSection) {
					// Justify Section Invisible property.
					Propertiable p = (obj).getPropertyByName("Invisible");
					isInvisible = (p.getObject() instanceof Boolean) ? ((((Boolean) (p.getObject())).booleanValue()))
							: true;

					// Justify Section Suppressed property.
					p = (obj).getPropertyByName("Suppressed");
					isSuppressed = (p.getObject() instanceof Boolean) ? ((((Boolean) (p.getObject())).booleanValue()))
							: true;
					// Only sections that are neither invisible nor suppressed
					// contribute their fields to the list.
					hasValidVisibleObj = !isInvisible && !isSuppressed;

					if (hasValidVisibleObj) {
						DSSection section = (DSSection) obj;
						Vector va = section.getChildren();
						for (int j = 0; j < va.size(); j++) {
							boolean bContinue = true;
							JRObjectResult objRtn = (JRObjectResult) va.get(j);
							DSTemplatible dsTemp = objRtn.getTemplate();
							if (objRtn instanceof DSField) {
								if (!hasValidData)
									hasValidData = true;
								for (int k = 0; k < compList.size(); k++) {
									// A field whose template was already listed is skipped, so
									// repeated fields appear once.
									if (dsTemp.equals(((JRObjectResult) compList.get(k)).getTemplate()))
										bContinue = false;
								}
								if (bContinue)
									compList.add(objRtn);
							}
						}
					}
				}
			}

			if (!hasValidData)
				return ret;

			ShortCutMenu scm = scMenu.addMenuItem("showField", factory.getMessage("31012341"), "", "", 0);
			for (int i = 0; i < compList.size(); i++) {
				JRObjectResult objRe = (JRObjectResult) compList.get(i);
				if (objRe instanceof DSField) {
					String compId = (String) sheetDHTML.getRstObjMap().get(objRe);
					DSTemplatible tmpltObj = objRe.getTemplate();
					int boolUnchecked = 0;
					Propertiable p = tmpltObj.getPropertyByName("Invisible");
					isInvisible = (p.getObject() instanceof Boolean) ? ((((Boolean) (p.getObject())).booleanValue()))
							: true;
					Propertiable p1 = tmpltObj.getPropertyByName("Suppressed");
					isSuppressed = (p1.getObject() instanceof Boolean) ? ((((Boolean) (p1.getObject())).booleanValue()))
							: true;
					if (isInvisible || isSuppressed)
						boolUnchecked = 1;

					String str = null;
					if (tmpltObj instanceof JetRptDBField) {
						str = DisplayNames.getDisplayNameForDBField(session, rptSet, rptSheet, (DSDBField) objRe, null);
						if (str == null || str.equals(""))
							str = ((JetRptObject) tmpltObj).getDisplayName();
						if (str == null || str.equals(""))
							str = tmpltObj.getInstName();
					} else {
						str = ((JetRptObject) tmpltObj).getDisplayName();
						if (str == null || str.equals(""))
							str = tmpltObj.getInstName();
					}

					// Check items show visible fields as checked. Clicking sends the Invisible
					// value that flips the field's current state.
					scm.addMenuItem(str, str, "changeCompProperty(\"" + compId + "\", \"" + "Invisible" + "\", \""
							+ (boolUnchecked == 1 ? "false" : "true") + "\", \"false\");", "", 2, false,
							boolUnchecked == 1 ? "false" : "true");

				}
			}
			ret = compList.size() > 0 ? 1 : 0;
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
		return ret;
	}

	/**
	 * Builds the show/hide menu through ShowHideMenu.Create. Instances named "chartorgnode", in
	 * any case, are skipped, and errors give 0.
	 */
	public int getHideMenu(String session, String rptSet, String rptSheet, String compName, ShortCutMenu scMenu) {
		int ret = 0;
		DHTMLRptSheet sheetDHTML;
		try {
			sheetDHTML = service.getDHTMLRptSheet(session, rptSet, rptSheet);

			PropertyMessageResourcesFactory factory = scMenu.getMessageFactory();
			String subRptKey = DToolkit.getSubReportKey(sheetDHTML, compName);
			JRObjectResult objRe = sheetDHTML.getRstObj(compName);
			JetRptObject tmpltObj = (JetRptObject) objRe.getTemplate();
			DHTMLMenuFactory menuFactory = DHTMLMenuFactory.getInstance();

			if (tmpltObj.getInstName().equalsIgnoreCase("chartorgnode")) {
				return ret;
			}
			return ShowHideMenu.Create(scMenu, subRptKey, tmpltObj, objRe, menuFactory, factory, rptSet, rptSheet,
					service, compName, session);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
		return ret;
	}

	@Override
	public void setDisplayNameSortEnabled(String session, boolean value) {
		DHTMLSession sessionObj = service.getDHTMLSession(session);
		if (sessionObj != null) {
			sessionObj.setDisplayNameSort(value);
		}
	}

	@Override
	public boolean isDisplayNameSortEnabled(String session) {
		DHTMLSession sessionObj = service.getDHTMLSession(session);
		if (sessionObj != null) {
			return sessionObj.isDisplayNameSort();
		}
		// Without a session, display-name sorting counts as enabled.
		return true;
	}

	@Override
	public void setSortDisplayNameSortType(String session, int type) {
		DHTMLSession sessionObj = service.getDHTMLSession(session);
		if (sessionObj != null) {
			sessionObj.setSortDisplayNameSortType(type);
		}
	}

	@Override
	public int getSortDisplayNameSortType(String session) {
		DHTMLSession sessionObj = service.getDHTMLSession(session);
		if (sessionObj != null) {
			return sessionObj.getSortDisplayNameSortType();
		}
		return 0;
	}

	@Override
	public void setFilterDisplayNameSortType(String session, int type) {
		DHTMLSession sessionObj = service.getDHTMLSession(session);
		if (sessionObj != null) {
			sessionObj.setFilterDisplayNameSortType(type);
		}
	}

	@Override
	public int getFilterDisplayNameSortType(String session) {
		DHTMLSession sessionObj = service.getDHTMLSession(session);
		if (sessionObj != null) {
			return sessionObj.getFilterDisplayNameSortType();
		}
		return 0;
	}

	@Override
	public void setSearchDisplayNameSortType(String session, int type) {
		DHTMLSession sessionObj = service.getDHTMLSession(session);
		if (sessionObj != null) {
			sessionObj.setSearchDisplayNameSortType(type);
		}
	}

	@Override
	public int getSearchDisplayNameSortType(String session) {
		DHTMLSession sessionObj = service.getDHTMLSession(session);
		if (sessionObj != null) {
			return sessionObj.getSearchDisplayNameSortType();
		}
		return 0;
	}

	/**
	 * Determine if the current report result is locked
	 * 
	 * @param session
	 *            The session id of online report
	 * @param rptSet
	 *            The current report set name
	 * @param rptSheet
	 *            The current report sheet name
	 */
	@Override
	public boolean isLocked(String session, String rptSet, String rptSheet) {
		boolean ret = false;
		// A missing sheet counts as not locked.
		DHTMLRptSheet rptSheetObj = service.getDHTMLRptSheet(session, rptSet, rptSheet);
		if (rptSheetObj == null)
			return ret;
		ret = rptSheetObj.getLocked();
		return ret;
	}

	/**
	 * 주어진 세션의 보고서 스크롤 값을 설정한다.
	 * 
	 * @param session
	 *            리포트 세션
	 * @param scrollLocation
	 *            스크롤 값
	 */
	@Override
	public void setReportScroll(String session, int scrollLocation) {
		service.getDHTMLSession(session).setReportScroll(scrollLocation);
	}

	/**
	 * 주어진 세션의 보고서 스크롤 값을 반환한다.
	 * 
	 * @param session
	 *            리포트 세션
	 * @return 주어진 세션의 현재 스크롤 값
	 */
	@Override
	public int getReportScroll(String session) {
		return service.getDHTMLSession(session).getReportScroll();
	}

	/**
	 * Get the current report result zoom ratio
	 * 
	 * @param session
	 *            The session id of online report
	 * @param rptSet
	 *            The current report set name
	 * @param rptSheet
	 *            The current report sheet name
	 */
	@Override
	public int getCurrentZoom(String session, String rptSet, String rptSheet) {
		DHTMLRptSheet sheetObj = service.getDHTMLRptSheet(session, rptSet, rptSheet);
		// A missing sheet reports 100 percent.
		return (sheetObj == null) ? 100 : sheetObj.getZoom();
	}

	/**
	 * Returns the DHTML JSP URL of the given session.
	 */
	@Override
	public String getDHTMLJspUrl(String type) {
		String ret = null;
		return service.getDHTMLSession(type).getJspUrl();
	}

	/**
	 * Returns the DHTML servlet URL of the given session.
	 */
	@Override
	public String getDHTMLServletUrl(String session, String type) {
		String ret = null;
		return service.getDHTMLSession(session).getServletUrl();
	}

	/**
	 * 웹 응용 프로그램의 컨텍스트 경로를 반환한다.
	 * @param sessionId 세션아이디
	 */
	@Override
	public String getDHTMLContextPath(String sessionId) {
		String ret = null;
		return service.getDHTMLSession(sessionId).getContextPath();
	}

	/**
	 * 웹 응용 프로그램의 컨텍스트 경로를 설정한다.
	 * 
	 * @param sessionId 세션아이디
	 * @param contextpath 지정할 Context Path
	 */
	@Override
	public void setDHTMLContextPath(String sessionId, String contextpath) {
		service.getDHTMLSession(sessionId).setContextPath(contextpath);
	}

	private String stripHostAndPort(String sessionId, String strFileName) {
		String strtmp = strFileName.trim();
		String sTmp02_tmp = strtmp;
		if (strtmp.toLowerCase().startsWith("http://")) {
			strtmp = strtmp.substring("http://".length(), strtmp.length());
			int index = strtmp.indexOf('/');
			String sTmp = strtmp.substring(0, index);
			sTmp02_tmp = strtmp.substring(index);
			int indexTmp = sTmp.indexOf(':');
			if (indexTmp > 0) {
				setHostName(sessionId, sTmp.substring(0, indexTmp));
				setHostPort(sessionId, sTmp.substring(indexTmp + 1));
			} else {
				setHostName(sessionId, sTmp);
				setHostPort(sessionId, "80");
			}
		}
		return sTmp02_tmp;
	}

	/**
	 * Set up the DHTML JSP URL
	 */
	@Override
	public void setDHTMLJspUrl(String session, String url) {
		service.getDHTMLSession(session).setJspUrl(url);
	}

	/**
	 * Sets the DHTML servlet URL of the given session.
	 */
	@Override
	public void setDHTMLServletUrl(String session, String type, String name) {
		service.getDHTMLSession(session).setServletUrl(name);
	}

	@Override
	public String getUserScheme(String session) {
		String ret = null;
		DHTMLSession sessionObj = service.getDHTMLSession(session);
		if (sessionObj != null) {
			return sessionObj.getServerScheme();
		}
		return ret;
	}

	/**
	 * Reports whether any filter components exist, checking subreport keys in order.
	 */
	private boolean hasFilterComponents(String session, String rptSet) {
		boolean bRet = false;
		String[] subRptStrArray = service.getSubReportKeys(session, rptSet);
		// Only subreports whose lookup fails are skipped; the first successful lookup decides.
		for (int i = 0; i < subRptStrArray.length; i++) {
			try {
				String[] filterComName = service.getDHTMLDataInfo().getFilterComponents(session, rptSet,
						subRptStrArray[i]);
				if (filterComName != null && filterComName.length > 0) {
					bRet = true;
				}
				break;
			} catch (JRScheduleException e) {
				if (JDLog.isError(2)) {
					JDLog.error(2, null, e);
				}
			}
		}
		return bRet;
	}

	private boolean hasSortComponents(String session, String rptSet) {
		boolean bRet = false;
		String[] subRptStrArray = service.getSubReportKeys(session, rptSet);
		// Only subreports whose lookup fails are skipped; the first successful lookup decides.
		for (int i = 0; i < subRptStrArray.length; i++) {
			try {
				String[] sortComName = service.getDHTMLDataInfo().getSortComponents(session, rptSet,
						subRptStrArray[i]);
				if (sortComName != null && sortComName.length > 0) {
					bRet = true;
				}
				break;
			} catch (JRScheduleException e) {
				if (JDLog.isError(2)) {
					JDLog.error(2, null, e);
				}
			}
		}
		return bRet;
	}

	/**
	 * This method is used to take a best match current UI Language
	 * based on the given session id and report set name.
	 * 
	 * @param session
	 *            The session id of online report
	 * @param rptSet
	 *            The current report set name
	 * 
	 * @return the best match UI Language.
	 */

	@Override
	public String getUILanguage(String session, String rptSet) {
		if (session == null)
			return "EN";
		DHTMLSession SessionObj = service.getDHTMLSession(session);
		if (SessionObj == null)
			return "EN";
		String language = SessionObj.getNlsLocaleStr();
		if (language != null) {
			if (rptSet != null) {
				DHTMLRptSet rptSetObj = null;
				try {
					rptSetObj = SessionObj.getDHTMLRptSet(rptSet);
				} catch (RuntimeException e) {
					rptSetObj = null;
				}
				if (rptSetObj == null)
					return language;
				String re = rptSetObj.getNlsLocaleStr();
				if (re != null)
					return re;
				// Copies the session language onto the session and report set, so the next call
				// finds it on the report set.
				setCurrentUILanguage(session, rptSet, null, language);
				return language;
			}
			return language;
		}
		Locale browserLocale = SessionObj.getBrowserLocale();
		if (browserLocale != null) {
			String coun = browserLocale.getCountry();
			StringBuffer buffer = new StringBuffer();
			buffer.append(browserLocale.getLanguage());
			if (coun != null)
				buffer.append("_").append(coun);
			return buffer.toString();
		}
		return "EN";
	}

	/**
	 * -1 means no session; the report set's size wins over the session's.
	 */
	@Override
	public int getGridSize(String session, String rptSet) {
		DHTMLSession SessionObj = null;
		try {
			SessionObj = service.getDHTMLSession(session);
		} catch (RuntimeException e) {
			SessionObj = null;
		}
		if (SessionObj != null) {
			DHTMLRptSet rptSetObj = null;
			try {
				rptSetObj = SessionObj.getDHTMLRptSet(rptSet);
			} catch (RuntimeException e) {
				rptSetObj = null;
			}
			if (rptSetObj != null)
				return rptSetObj.getGridSize();
			return SessionObj.getGridSize();
		}
		return -1;
	}

	@Override
	public boolean isShowGrid(String session, String rptSet) {
		DHTMLSession SessionObj = null;
		try {
			SessionObj = service.getDHTMLSession(session);
		} catch (RuntimeException e) {
			SessionObj = null;
		}
		if (SessionObj != null) {
			DHTMLRptSet rptSetObj = null;
			try {
				rptSetObj = SessionObj.getDHTMLRptSet(rptSet);
			} catch (RuntimeException e) {
				rptSetObj = null;
			}
			if (rptSetObj != null)
				return rptSetObj.isShowGrids();
			return SessionObj.isShowGrid();
		}
		return true;
	}

	@Override
	public boolean isSnapGrid(String session, String rptSet) {
		DHTMLSession SessionObj = null;
		try {
			SessionObj = service.getDHTMLSession(session);
		} catch (RuntimeException e) {
			SessionObj = null;
		}
		if (SessionObj != null) {
			DHTMLRptSet rptSetObj = null;
			try {
				rptSetObj = SessionObj.getDHTMLRptSet(rptSet);
			} catch (RuntimeException e) {
				rptSetObj = null;
			}
			if (rptSetObj != null)
				return rptSetObj.isSnapGrids();
			return SessionObj.isSnapGrid();
		}
		return true;
	}

	@Override
	public String getGridImagePath(String session, String rptSet, String rptSheet) {
		return service.getDHTMLRptSheet(session, rptSet, rptSheet).getGridImagePath();
	}

	@Override
	public boolean enableLinkCatalogMode(String sessionId) {
		return service.getDHTMLSession(sessionId).enableLinkCatalogMode();
	}

	@Override
	public String getLinkCatalogMode(String sessionId) {
		return service.getDHTMLSession(sessionId).getLinkCatalogMode();
	}

	/**
	 * Language is written to the session and, when present, to the report set. The sheet argument
	 * is not used.
	 */
	@Override
	public void setCurrentUILanguage(String session, String rptSet, String rptSheet, String language) {
		if (session == null || language == null)
			return;
		DHTMLSession SessionObj = service.getDHTMLSession(session);
		if (SessionObj == null)
			return;
		SessionObj.setNlsLocaleStr(language);
		if (rptSet != null) {
			DHTMLRptSet rptSetObj = SessionObj.getDHTMLRptSet(rptSet);
			if (rptSetObj != null) {
				rptSetObj.setNlsLocaleStr(language);
			}
		}
	}

	@Override
	public void setUsedToolbar(String session, String rptSet, String rptSheet, String toolbar, boolean value) {
		if (session == null)
			return;
		if (rptSheet != null) {
			DHTMLRptSheet rptSheetObj = service.getDHTMLRptSheet(session, rptSet, rptSheet);
			if (rptSheetObj != null) {
				rptSheetObj.setUsedToolbar(toolbar, value);
			}
		} else if (rptSet != null) {
			DHTMLRptSet rptSetObj = service.getDHTMLRptSet(session, rptSet);
			if (rptSetObj != null) {
				rptSetObj.setUsedToolbar(toolbar, value);
			}
		} else {
			DHTMLSession sessionObj = service.getDHTMLSession(session);
			if (sessionObj != null) {
				sessionObj.setUsedToolbar(toolbar, value);
			}
		}
	}

	@Override
	public boolean isPipeLineMode(String session, String rptSet, String rptSheet) {
		// Sheet, then report set, then session decide, in that order.
		DHTMLSession sessionObj = service.getDHTMLSession(session);
		DHTMLRptSet rptSetObj = sessionObj.getDHTMLRptSet(rptSet);
		DHTMLRptSheet rptSheetObj = service.getDHTMLRptSheet(session, rptSet, rptSheet);
		if (rptSheetObj != null)
			return rptSheetObj.isPipeLineMode();
		if (rptSetObj != null)
			return rptSetObj.isPipeLineMode();
		return sessionObj.isPipeLineMode();
	}

	/**
	 * Only a report set can be in simple view. Without one the answer is false.
	 */
	@Override
	public boolean isSimpleViewMode(String session, String rptSet, String rptSheet) {
		DHTMLSession SessionObj = null;
		try {
			SessionObj = service.getDHTMLSession(session);
		} catch (RuntimeException e) {
			SessionObj = null;
		}
		if (SessionObj != null) {
			DHTMLRptSet rptSetObj = null;
			try {
				rptSetObj = SessionObj.getDHTMLRptSet(rptSet);
			} catch (RuntimeException e) {
				rptSetObj = null;
			}
			if (rptSetObj != null)
				return rptSetObj.isSimpleView();
		}
		return false;
	}

	@Override
	public boolean isVisibleMenu(String session, String rptSet, String rptSheet) {
		if (session == null)
			return false;
		DHTMLSession SessionObj = service.getDHTMLSession(session);
		if (SessionObj == null)
			return false;
		if (rptSet != null) {
			DHTMLRptSet rptSetObj = SessionObj.getDHTMLRptSet(rptSet);
			if (rptSetObj != null) {
				return rptSetObj.isVisibleMenu();
			}
		}
		return false;
	}

	/**
	 * Builds a status triple for the button and returns its disabled flag. "false-saveAs" parses
	 * as false, so save counts as enabled.
	 */
	@Override
	public boolean getCurrentToolbarButtonIsDisabled(String session, String rptSet, String toolbar, int BtnIndex) {
		if (session == null || rptSet == null || toolbar == null || toolbar.equals(""))
			return true;
		String[] temp = getToolbarBtnStatus(session, rptSet, toolbar, new String[] { BtnIndex + "", "false", "false" });
		return Boolean.valueOf(temp[1]);
	}

	@Override
	public int getResolutionValue(String session, String rptSet) {
		// 96 is the default resolution when the session or report set is missing.
		DHTMLSession SessionObj = service.getDHTMLSession(session);
		if (SessionObj == null)
			return 96;
		DHTMLRptSet rptSetObj = SessionObj.getDHTMLRptSet(rptSet);
		if (rptSetObj == null)
			return 96;
		return rptSetObj.getDefResolution();
	}

	@Override
	public int getCurrentResolution(String session, String rptSet, String rptSheet) {
		DHTMLSession SessionObj = service.getDHTMLSession(session);
		if (SessionObj == null)
			return 96;
		DHTMLRptSet rptSetObj = SessionObj.getDHTMLRptSet(rptSet);
		if (rptSetObj == null)
			return 96;
		DHTMLRptSheet rptSheetObj = rptSetObj.getDHTMLRptSheet(rptSheet);
		if (rptSheetObj == null)
			return 96;
		return rptSheetObj.getCurResolution();
	}

    /**
     * Decides whether the conditional-format menu applies. Certain object types and crosstab
     * fields qualify, except crosstab header text. System fields qualify only for three field
     * types, and not inside group or table sections of specific types.
     */
    private boolean hasConditionalFormatData(JRObjectResult jro)
    {
        DSTemplatible dst = jro.getTemplate();
        int objType = dst.getObjectType();
        if ((objType == 260)
            || (objType == 261)
            || (objType == 258)
            || jro instanceof DSCTField)
        {
            if (dst instanceof JetRptCTHdTextField)
            {
                return false;
            } else
            {
                if (objType == 260)
                {
                    JetRptSystemField jrsf = (JetRptSystemField) jro.getTemplate();
                    if ((jrsf.getFieldType() != 12) && (jrsf.getFieldType() != 1) && (jrsf.getFieldType() != 9))
                    {
                        return false;
                    } else
                    {
                        JRObjectResult result = jro.getSection();
                        if (result == null)
                            result = jro.getTableRow();

                        if (result != null)
                        {
                            int iType = result.getTemplate().getObjectType();

                            if (iType == 518 || iType == 515 || iType == 16777219)
                            {
                                return false;
                            }
                        }
                    }
                }
                return true;
            }
        } else
        {
            return false;
        }
    }

    /**
     * Auto-fit applies to objects of type 263 that are not crosstab header text fields.
     */
    private boolean canAutoFit(JRObjectResult jro)
    {
        DSTemplatible dst = jro.getTemplate();
        int objType = dst.getObjectType();

        if (objType == 263)
        {
            if (dst instanceof JetRptCTHdTextField)
            {
                return false;
            } else
            {
                return true;
            }
        } else
        {
            return false;
        }
    }

    /**
     * Offers a submenu to switch the aggregate function of a normal crosstab aggregate cell. The
     * choices come from the column's SQL type, and the current function is checked.
     */
    private int addAggregateFunctionMenu(String appID,
                              String fileID,
                              String appSheetID,
                              String componentID,
                              JetRptObject jrComponent,
                              JRObjectResult jro,
                              ShortCutMenu menu,
                              String sheetID) throws JRScheduleException
    {
        if (!(jrComponent instanceof JetRptCTAggField))
            return 0;
        JetRptCTAggField JetRptCTAggField = (JetRptCTAggField) jrComponent;
        //如果查询为空或者是节点不需要设置如下菜单项
        if (JetRptCTAggField.isBlank())
            return 0;
        int valueType = JetRptCTAggField.getUseTypeValue();
        //如果不属于正常的节点则不需要设置聚合函数菜单
        if (valueType != 0)
            return 0;

        //在交叉表序号循环分组里面增加聚合函数
        PropertyMessageResourcesFactory messageFactory = menu.getMessageFactory();
        JetRptCTCrossTab crossTab = (JetRptCTCrossTab) ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(JetRptCTAggField);

        Vector aggretions = new Vector();

        JetUUniverse uni = DHTMLService.getInstance().ds.getUniverse(fileID, appSheetID, componentID);
        JetRptReport sheet = DHTMLService.getInstance().ds.getReport(fileID, appSheetID, componentID);
        DataSet dataSet = ReportTools.getDataSet(jrComponent);
        String colName = "";
        boolean bl = false;
        // Datasets from business logic use the field's business-logic column; others use its plain
        // column.
        if (dataSet.fromBl())
        {
            colName = JetRptCTAggField.blColumnName.get();
            bl = true;
        } else
        {
            colName = JetRptCTAggField.columnName.get();
            bl = false;
        }
        int colType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(uni, sheet, dataSet, colName, bl);

        EngineTools.getSupportAggreationsByType(colType, aggretions); // 根据当前的字段类型设置聚合的选项.

        String currentAggreation = JetRptCTAggField.aggFunc.get();
        ShortCutMenu sc = menu.addMenuItem("switch_aggFunc", messageFactory.getMessage("31012618"), "", "", 0);
        Iterator itr = aggretions.iterator();

        while (itr.hasNext())
        {
            String name = (String) itr.next();
            sc.addMenuItem("func",
                           name,
                           "switchAggFunc(\"" + sheetID + "\",\"" + name + "\",\"" + JetRptCTAggField.getInstName() + "\",\""
                            + crossTab.getInstName() + "\");",
                           "",
                           1,
                           false,
                           name.equals(currentAggreation) ? "true" : "false");
        }
        return 1;
    }

    /**
     * 点交叉表标题下面的条件分支信息单元的右键的菜单
     */
    private int addConditionalFormatMenu(String appID,
                               String fileID,
                               String appSheetID,
                               JetRptObject jrComponent,
                               JRObjectResult jro,
                               ShortCutMenu menu,
                               String dsID) throws Exception
    {
        // 未启用条件格式功能时不添加菜单项
        if ((contextMenuFlags & 0x40000) == 0)
        {
            return 0;
        }

        String componentID = jrComponent.getInstName();
        // 查找crosstab对象
        JetRptObject bindCrosstab = RptToolkit.getCrosstabLevelComponentBySubObject(jrComponent, new String[]{"SectionObject",
                                                                                                              "CrossTab",
                                                                                                              "NewTable"});
        // 获取subreportKey
        String subreportKey = DToolkit.getSubReportKey(service.getDHTMLRptSheet(appID, fileID, appSheetID), jro);

        int result = 0;
        if (bindCrosstab != null)
        {
            String crosstabName = bindCrosstab.getInstName();
            boolean hasBL = service.ds.isBaseOnBusinessLogic(fileID, appSheetID, subreportKey, crosstabName);

            String columnName = null;

            if (hasBL)
            {

                if (jrComponent instanceof JetRptDBField)
                {
                    columnName = (String) ((JetRptDBField) jrComponent).blColumnName.getValue();
                } else if (jrComponent instanceof JetRptSystemField)
                {
                    columnName = JetRptSystemField.getPresentationName(((JetRptSystemField) jrComponent).getFieldType());
                }
            } else
            {
                if (jrComponent instanceof JetRptDBField)
                {
                    columnName = (String) ((JetRptDBField) jrComponent).columnName.getValue();
                } else if (jrComponent instanceof JetRptSystemField)
                {
                    columnName = JetRptSystemField.getPresentationName(((JetRptSystemField) jrComponent).getFieldType());
                }
            }
            // Names are URL-encoded for the query string, and the whole string is escaped for the
            // script literal.
            columnName = URLEncoder.encode(columnName);
            componentID = URLEncoder.encode(componentID);
            // 交叉汇总名称
            //report对象的名称
            String str = "&dsid=" + dsID + "&comp=" + componentID + "&datasetcomp=" + crosstabName;


            String url = str + "&mappingName=" + columnName;
            menu.addMenuItem("conditionalFormat",
                             menu.getMessageFactory().getMessage("31012699"),
                             "openCFFilterDialog(\"" + escapeJs(url) + "\");", "",
                             1, false);
            result = 1;
        }

        return result;
    }

    /**
     * Adds search, clear and sort items for a filter control. The last argument is the simple-view
     * flag; when it is false, property and delete items are added as well. Always returns 1.
     */
    private int addFilterControlMenu(String skinName,
                                 String themeName,
                                 JetRptObject jrComponent,
                                 ShortCutMenu menu,
                                 Hashtable requestParameters,
                                 boolean isAuthorized)
    {
        PropertyMessageResourcesFactory messageFactory = menu.getMessageFactory();

        String dialogValue = "filtercontrolproperty";
        String dsName = escapeJs((String) requestParameters.get("dsid"));
        String enternyName = jrComponent.getInstName();
        if (!isAuthorized)
        {
            menu.addMenuItem("property",
                             messageFactory.getMessage("31012322"),
                             "openDlg(\"" + dialogValue + "\",\"&dsid=" + dsName + "&inst_name=" + enternyName + "\");",
                             "",
                             1,
                             false,
                             "",
                             getDHTMLSkinImagePath(skinName, themeName) + "edit2.gif");
            menu.addMenuItem("", "", "", "", 3);
        }


        menu.addMenuItem("search",
                         messageFactory.getMessage("onscreen_filter_search"),
                         "createSearchBox(\"" + dsName + "\")",
                         "",
                         1, false,
                         "",
                         getDHTMLSkinImagePath(skinName, themeName) + "Filter_Search.png");

        menu.addMenuItem("clear",
                         messageFactory.getMessage("onscreen_filter_clear"),
                         "clearScreenFilter(182, \"" + enternyName + "\",\"" +
                         dsName + "\");",
                         "",
                         1, false,
                         "",
                         getDHTMLSkinImagePath(skinName, themeName) + "clear.png");

        menu.addMenuItem("sort",
                         messageFactory.getMessage("onscreen_filter_sort"),
                         "sortFilterContents(\"" + enternyName + "\");",
                         "",
                         1, false,
                         "",
                         getDHTMLSkinImagePath(skinName, themeName) + "sort.gif");

        if (!isAuthorized)
        {
            menu.addMenuItem("", "", "", "", 3);

            menu.addMenuItem("delete",
                             messageFactory.getMessage("31012348"),
                             "removeComponent(\"" + enternyName + "\",\"" + dsName + "\",false)",
                             "", 1,
                             false,
                             "",
                             getDHTMLSkinImagePath(skinName, themeName) + "delete.gif");
        }
        return 1;
    }

    /**
     * 用于设置ParamForm控件的右键属性菜单
     */

    private int addParamFormMenu(String skinName,
                               String themeName,
                               JetRptObject jrComponent,
                               ShortCutMenu menu,
                               Hashtable requestParameters)
    {
        PropertyMessageResourcesFactory messageFactory = menu.getMessageFactory();

        String dialogValue = "paramformcontrolproperty";
        String dsName = escapeJs((String) requestParameters.get("dsid"));
        String enternyName = jrComponent.getInstName();
        menu.addMenuItem("property",
                         messageFactory.getMessage("31012322"),
                         "openDlg(\"" + dialogValue + "\",\"&dsid=" + dsName + "\");",
                         "",
                         1,
                         false,
                         "",
                         getDHTMLSkinImagePath(skinName, themeName) + "edit2.gif");

        menu.addMenuItem("", "", "", "", 3);

        menu.addMenuItem("delete",
                         messageFactory.getMessage("31012348"),
                         "removeComponent(\"" + enternyName + "\",\"" + dsName + "\",false)",
                         "",
                         1,
                         false,
                         "",
                         getDHTMLSkinImagePath(skinName, themeName) + "delete.gif");
        return 1;
    }


    /**
     * 导航控件的右键属性菜单
     */

    private int addNavigateControlMenu(String skinName,
                                          String themeName,
                                          JetRptObject jrComponent,
                                          ShortCutMenu menu,
                                          Hashtable requestParameters)
    {
        PropertyMessageResourcesFactory messageFactory = menu.getMessageFactory();
        String dialogValue = "navigationcontrolproperty";
        String dsName = escapeJs((String) requestParameters.get("dsid"));
        String enternyName = jrComponent.getInstName();
        menu.addMenuItem("property",
                         messageFactory.getMessage("31012322"),
                         "openDlg(\"" + dialogValue + "\",\"&dsid=" + dsName + "\");",
                         "",
                         1,
                         false,
                         "",
                         getDHTMLSkinImagePath(skinName, themeName) + "edit2.gif");

        menu.addMenuItem("", "", "", "", 3);

        menu.addMenuItem("delete",
                         messageFactory.getMessage("31012348"),
                         "removeComponent(\"" + enternyName + "\",\"" + dsName + "\",false)",
                         "",
                         1,
                         false,
                         "",
                         getDHTMLSkinImagePath(skinName, themeName) + "delete.gif");
        return 0;
    }

    /**
     * 按钮控件的右键属性菜单
     */
    private int addNavigateButtonMenu(String skinName,
                                     String themeName,
                                     JetRptObject jrComponent,
                                     ShortCutMenu menu,
                                     Hashtable requestParameters)
    {
        PropertyMessageResourcesFactory messageFactory = menu.getMessageFactory();
        String dialogValue = "buttonproperty";

        String dsName = escapeJs((String) requestParameters.get("dsid"));
        jrComponent.getInstName();
        menu.addMenuItem("property",
                         messageFactory.getMessage("31012322"),
                         "openDlg(\"" + dialogValue + "\",\"&dsid=" + dsName + "\");",
                         "",
                         1,
                         false,
                         "",
                         getDHTMLSkinImagePath(skinName, themeName) + "edit2.gif");

        menu.addMenuItem("", "", "", "", 3);

        return 0;
    }


    /**
     * 参数控件的右键属性菜单
     */
    private int addParameterControlMenu(String skinName,
                                                      String themeName,
                                                      JetRptObject jrComponent,
                                                      ShortCutMenu menu,
                                                      Hashtable requestParameters)
    {
        PropertyMessageResourcesFactory messageFactory = menu.getMessageFactory();
        String dialogValue = "paramcontrolproperty";
        String dsName = escapeJs((String) requestParameters.get("dsid"));
        jrComponent.getInstName();
        menu.addMenuItem("property",
                         messageFactory.getMessage("31012322"),
                         "openDlg(\"" + dialogValue + "\",\"&dsid=" + dsName + "\");",
                         "",
                         1,
                         false,
                         "",
                         getDHTMLSkinImagePath(skinName, themeName) + "edit2.gif");

        menu.addMenuItem("", "", "", "", 3);
        return 0;
    }

    @Override
    public boolean isGoToDetailMode(String appID, String fileID, String sheetID)
    {
        // A missing sheet is not in detail mode.
        DHTMLRptSheet dhtml_sheet = service.getDHTMLRptSheet(appID, fileID, sheetID);
        if (dhtml_sheet != null)
        {
            return dhtml_sheet.isGoToDetailMode();
        }
        return false;
    }

    private static String escapeJs(String s)
    {
        if (s == null)
            return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\\' || c == '"' || c == '\'')
            {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == 0x2028 || c == 0x2029)
            {
                sb.append(String.format("\\u%04x", (int) c));
            } else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds a changeCompProperty call that sets Invisible to the opposite of isEnable. A non-null
     * form id is quoted; a null id appears as the bare word null. Example: ("f1", true, "t") gives
     * changeCompProperty("f1", "Invisible", "false", "false", [["inst_name","t"]]);
     */
    private String buildSetInvisibleScript(String formID, boolean isEnable, String inst_name)
    {
        if (formID != null)
            formID = "\"" + formID + "\"";
        return "changeCompProperty(" + formID + ", \"" + "Invisible" + "\", \"" + !isEnable + "\", \"false\", [[\"" + "inst_name" + "\",\"" + inst_name + "\"]]);";
    }
}
