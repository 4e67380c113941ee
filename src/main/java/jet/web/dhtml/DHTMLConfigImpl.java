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

/**
 * Keeps DHTML toolbar, skin and path settings per session and report set, reached through the
 * shared instance from getInstance.
 */
public class DHTMLConfigImpl implements DHTMLConfig {
    private DHTMLService APIConfigHt = null;
    private int C = -1;

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void customizeToolbar(String sessionID, String rptsetName, String toolbarName, int[] buttonId) {
        customizeToolbar(sessionID, rptsetName, toolbarName, buttonId, true);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void customizeToolbar(String sessionID, String rptsetName, String toolbarName,
                                 int[] buttonId, boolean append) {
        if (toolbarName == null || toolbarName.trim().equals("")) {
            if (JDLog.isAd()) {
                JDLog.print("You have input a null toolbarname in the customizeToolbar()!");
            }
            return;
        }
        if (buttonId != null && buttonId.length == 0) {
            if (JDLog.isAd()) {
                JDLog.print("You have input a null buttonId in the customizeToolbar()!");
            }
            return;
        }
        DHTMLRptSet rptSet = APIConfigHt.getDHTMLRptSet(sessionID, rptsetName);
        if (rptSet == null) {
            if (JDLog.isAd()) {
                JDLog.print("rptset is null in the customizeToolbar()!");
            }
            return;
        }

        List toolbarsInfo = rptSet.getToolbarsInfo();
        if (toolbarsInfo == null) {
            if (JDLog.isAd()) {
                JDLog.print("toolbarsinfo is null toolbarname in the customizeToolbar()!");
            }
            return;
        }
        Vector newItem = new Vector();
        if (append) {
            // With append true, buttonId must be non-null, since a null array passes the earlier
            // length check and fails here. Each button becomes {id, "false", "false"}.
            for (int s = 0; s < buttonId.length; s++) {
                String[] item = new String[3];
                item[0] = String.valueOf(buttonId[s]);
                item[1] = "false";
                item[2] = "false";
                newItem.add(item);
            }
        }
        List itemsList = rptSet.getToolbarItems();
        // toolbarsInfo and the toolbar items list run in parallel by index: the name at position i
        // owns the item vector at position i, so both must be changed together.
        if (toolbarsInfo.contains(toolbarName)) {
            int index = toolbarsInfo.indexOf(toolbarName);
            if (append) {
                // Append mode replaces the toolbar's whole item vector with the new buttons rather
                // than adding to what is there.
                itemsList.remove(index);
                itemsList.add(index, newItem);
                rptSet.setToolbarItems(itemsList);
            } else {
                // Remove the listed buttons from the existing toolbar; ids are wrapped in '|' for matching
                String buttons = "";
                for (int k = 0; k < buttonId.length; k++) {
                    buttons += "|" + String.valueOf(buttonId[k]) + "|";
                }
                Vector items = rptSet.getToolbarItems(toolbarsInfo.indexOf(toolbarName));
                // When an item is removed, m is stepped back so the element that slides into its
                // slot is still checked.
                for (int m = 0; m < items.size(); m++) {
                    String[] s = (String[])(String[])items.get(m);
                    if ((s != null) && (s.length == 3)) {
                        // The '|' wrapping stops partial id matches, so "|1|" is not found inside
                        // "|12|".
                        if (buttons.indexOf("|" + s[0] + "|") >= 0) {
                            items.remove(m--);
                        }
                    }
                }
                itemsList.remove(index);
                itemsList.add(index, items);
                rptSet.setToolbarItems(itemsList);
            }
        } else {
            // A new toolbar name goes at the end of toolbarsInfo and its items at the end of
            // itemsList, keeping the two lists lined up. In remove mode the new vector is empty,
            // so the toolbar is added with no buttons.
            toolbarsInfo.add(toolbarName);
            rptSet.setToolbarsInfo(toolbarsInfo);
            itemsList.add(newItem);

            rptSet.setToolbarItems(itemsList);
        }

    }

    private String CHART_TYPE_COMBO_ENUMERATIONS = "errorpage.jsp";
    private String CHART_TYPE_ENUMERATIONS = ServerEnv.homePath + "public_html" + File.separatorChar + "dhtmljsp" + File.separator + "skin.txt";


    @Override
    public void setSkinFilePath(String sessionID, String filename) {
        // This overwrites any path set earlier and then appends filename after skin.txt, so
        // skin.txt ends up as a directory segment, not the last element.
        this.CHART_TYPE_ENUMERATIONS = ServerEnv.homePath + "public_html" + File.separatorChar + "pages" + File.separatorChar + "dhtml" + File.separator + "skin.txt";
        this.CHART_TYPE_ENUMERATIONS += File.separator + filename;
    }

    private static DHTMLConfigImpl CHART_TYPE_INTEGERS = null;

    /**
     * The first call fixes the service, and later calls return the same instance even if they pass
     * a different service. Locking on the class makes creation happen only once.
     */
    public static DHTMLConfig getInstance(DHTMLService service) {
        synchronized (DHTMLConfigImpl.class) {
            if (CHART_TYPE_INTEGERS == null) {
                CHART_TYPE_INTEGERS = new DHTMLConfigImpl();
                CHART_TYPE_INTEGERS.APIConfigHt = service;
            }
            return CHART_TYPE_INTEGERS;
        }
    }

    public void customizeToolbar(String runtimeId, int buttonId, boolean append) {
        // The runtime id is expected to split into at least session id, report set name and
        // toolbar name, in that order.
        String[] IDs = APIConfigHt.parseRuntimeID(runtimeId);
        customizeToolbar(IDs[0], IDs[1], IDs[2], new int[] {buttonId}, append);
    }

    /**
     * Crosstab aggregate fields, header text fields and the crosstab itself count as
     * section-level. A DB title header counts only when its field has no column name.
     */
    private int APIConfigHt(String sessionID, String rptsetName, JetRptObject jetrptobject, JetRptCTCrossTab jetrptctcrosstab, ShortCutMenu menu, int level) {
        boolean isSection = false;
        if (((Object) jetrptobject instanceof JetRptCTAggField)) {
            isSection = true;
        }
        if (((Object) jetrptobject instanceof JetRptCTHdTextField)) {
            isSection = true;
        }
        if ((jetrptobject instanceof JetRptCTCrossTab)) {
            isSection = true;
        }
        if ((jetrptobject instanceof JetRptCTHdDBTitleField)) {
            String dbField = RptToolkit.getCTDBFieldFromCTHDTitle((JetRptCTHdDBTitleField)jetrptobject, jetrptctcrosstab).getColumnName(null);
            if ((dbField == null) || (dbField.equals(""))) {
                isSection = true;
            } else {
                isSection = false;
            }
        }
        return elementAt(sessionID, rptsetName, isSection, menu, level);
    }

    @Override
    public String getCurrentSkinName(String sessionID, String rptsetName) {
        String skin = null;
        DHTMLSession session = null;
        DHTMLRptSet rptSet = null;
        try {
            try {
                session = APIConfigHt.getDHTMLSession(sessionID);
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
                session = APIConfigHt.getDHTMLSession(sessionID);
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
                        // currentToolBarId indexes toolbarsInfo, so it has to stay within that
                        // list's range.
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

    private int C(String sessionID, String rptsetName, JetRptObject rptTextField, JetRptSectionObject section, ShortCutMenu menu, int level) {
        boolean isSection = false;
        if (((Object) rptTextField instanceof JetRptTextField)) {
            // A text field with a null or empty BindColumn counts as section-level. This assumes
            // the BindColumn property exists.
            Object value = ((JetRptTextField) (Object) rptTextField).getPropertyByName("BindColumn").getObject();
            if ((value == null) || (value.equals("")))
                isSection = true;
        }
        return elementAt(sessionID, rptsetName, isSection, menu, level);
    }

    @Override
    public String getDHTMLSkinCssPath(String sessionID, String rptsetName) {
        // Browser type 0 gets the IE stylesheet and every other type gets the W3C one.
        String cssFileName = "dhtml_ie.css";
        if (this.APIConfigHt.getBrowserType(sessionID, rptsetName, null) == 0)
            cssFileName = "dhtml_ie.css";
        else {
            cssFileName = "dhtml_w3c.css";
        }
        // Gives <jsp url>../style/dhtml/<skin>/<css file>, for example
        // .../style/dhtml/standard/dhtml_w3c.css.
        return getDHTMLCssPath(sessionID, rptsetName) + getCurrentSkinName(sessionID, rptsetName) + "/" + cssFileName;
    }

    @Override
    public String getDHTMLSkinImagePath(String sessionID, String rptsetName) {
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

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public List getDHTMLSkins(String sessionID, String rptsetName) throws JDException {
        DHTMLSession session = null;
        try {
            session = APIConfigHt.getDHTMLSession(sessionID);
        } catch (RuntimeException e1) {
            session = null;
        }
        if (session != null) {
            // This may return null when the session has no skins yet. An empty list is returned
            // only when the session is missing.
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
            session = APIConfigHt.getDHTMLSession(sessionID);
        } catch (RuntimeException e1) {
            session = null;
        }
        if (session == null) {
            return;
        }
        // Skins are set only once per session, and later calls are ignored while a list exists.
        if (session.getDHTMLSkins() != null)
            return;
        // Example: "{a=x, b=y}" becomes [["a","x"],["b","y"]]. Entries without "=" give
        // one-element arrays.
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
     * Returns how many menu items were added, 0 or 1. The rotate entry needs both the context-menu
     * permission and the feature flag, and only crosstabs and tables get it.
     */
    private int CHART_TYPE_COMBO_ENUMERATIONS(String sessionID, String rptsetName, String currentToolbarGroup, JetRptObject jrptObject, JRObjectResult jobjectResult, ShortCutMenu menu) {
        if (!format(sessionID, rptsetName, "contextment_rotate")) {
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

    /**
     * Adds a checkbox-style AutoFit toggle for the column holding the object. The script sends the
     * opposite of the current value, so clicking flips it. Any failure, such as a missing column
     * or property, is logged and gives 0.
     */
    private int CHART_TYPE_ENUMERATIONS(String sessionID, String rptgroup, String currentToolbarGroup, JetRptObject jrptObject, ShortCutMenu menu) {
        PropertyMessageResourcesFactory mrf = menu.getMessageFactory();
        try {
            JetRptTableColumn jcolumn = NewTableTools.getColumnByChild(jrptObject);
            String insName = jcolumn.getInstName();
            Boolean autoFitVal = (Boolean)jcolumn.nameToProperty("AutoFit").getObject();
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
     * Same as the column version, but reads AutoFit and the instance name from the object itself.
     */
    private int CHART_TYPE_INTEGERS(String sessionID, String rptgroup, String currentToolbarGroup, JetRptObject jrptObject, ShortCutMenu menu) {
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
}
