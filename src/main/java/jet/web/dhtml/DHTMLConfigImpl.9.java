package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.ReportEnv;
import jet.controls.JetBoolean;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class DHTMLConfigImpl
    implements DHTMLConfig
{
    private DHTMLService APIConfigHt = null;
    /**
     * Shortcut menu bit mask. It starts at -1, so every bit counts as set until setShortcutMenu is
     * first called.
     */
    private int menuFlags = -1;
    private String CHART_TYPE_COMBO_ENUMERATIONS = "errorpage.jsp";

    public Vector getToolbar(String sessionId, String rptSetId, String rptName, int toolbarId, boolean simpleView)
        throws JDException
    {
        long timebegin = System.currentTimeMillis();
        Vector resultToolbar = new Vector();
        DHTMLSession session = null;
        DHTMLRptSet rptSet = null;
        DHTMLRptSheet rptSheet = null;
        try {
            session = APIConfigHt.getDHTMLSession(sessionId);
            if (session != null) {
                rptSet = session.getDHTMLRptSet(rptSetId);
                if (rptSet != null) {
                    //get specified menu driven by toolbarId param
                    if (simpleView) {
                        // The simple-view lists are built once per report set and cached. Index 0
                        // holds the simple view toolbar and index 1 the page control toolbar. Each
                        // entry is {id, "false", "false"}.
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
                        // An out-of-range toolbarId leaves the empty Vector, so callers get no
                        // items rather than an exception.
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
                    if ((ss[0] != null) && (itemKeyMap.get(ss[0]) != null)) {
                        // Items with no feature mapping are kept unchanged. Mapped items are
                        // dropped when their feature is off and otherwise have their status fields
                        // refreshed.
                        if (!rptSet.isFeatureEnabled((String)itemKeyMap.get(ss[0]))) {
                            // i-- re-examines the element that shifted into slot i after the
                            // removal.
                            resultToolbar.remove(i--);
                        } else {
                            getToolbarBtnStatus(sessionId, rptSetId, rptName, ss);
                        }
                    }
                }

                // Outside page layout, page control items are removed. Every remaining id must
                // parse as an integer.
                if (!rptSheet.isPageLayout()) {
                    for (int i = 0; i < resultToolbar.size(); i++) {
                        if (filterOptionEnable(Integer.parseInt(((String[]) (String[]) resultToolbar.get(i))[0]))){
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

        // Elapsed time covers lookup, filtering and status updates.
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
     * Returns true when id is one of the page control toolbar ids.
     */
    private boolean filterOptionEnable(int id){
        for (int i = 0; i < DHTMLConstant.PAGE_CONTROL_TOOLBAR.length; i++) 
         {
        	if(id == DHTMLConstant.PAGE_CONTROL_TOOLBAR[i]) return true;
         }
    	return false;
    }

    public List getToolbarsDisplayName(String sessionId, String rptSetId, String rptName)
        throws JDException
    {
        List toolBars = null;
        DHTMLSession session = null;
        DHTMLRptSet rptSet = null;
        try {
            session = APIConfigHt.getDHTMLSession(sessionId);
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
     * Returns the number of top-level items added (0 or 1).
     */
    private int filterOptions(String sessionId, String rptSetId, String rptName, JRObjectResult rightMostJRObjectResult, JetRptObject obj, ShortCutMenu menu)
    {
        JetRptObject ob = null;
        int securityCount = 0;
        String[] markList = { "CrossTab" };
        ob = RptToolkit.getCrosstabLevelComponentBySubObject(obj, markList);
        // The collapse/expand submenu is offered only for header DB fields inside a crosstab whose
        // canExpandData property is true.
        if ((ob instanceof JetRptCTCrossTab) && (((JetBoolean)((JetRptCTCrossTab)ob).getPropertyByName("canExpandData")).get()) && (((Object) obj instanceof JetRptCTHdDBField)))
        {
            // Expects rightMostJRObjectResult to be a DSCTField here. Any other type throws
            // ClassCastException.
            CTGridInfo gridInfo = ((DSCTField) (Object) rightMostJRObjectResult).getParentGridInfo();
            // Type 1 cells must span more than one column and type 2 cells more than one row, so a
            // single cell has nothing to collapse.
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

    /**
     * Adds at most one "turnto" item and returns how many items were added (0 or 1). It returns 0
     * early when the context menu item or the feature is hidden.
     */
    private int firstElement(String sessionId, String rptSetId, String rptName, String widgetName, JetRptObject rptObj, boolean simpleView, boolean isReadOnlyView, ShortCutMenu menu)
    {
        // The whole convert entry depends on bit 0x1000 of menuFlags.
        if ((menuFlags & 0x1000) == 0) {
            return 0;
        }
        if (rptObj == null) {
            return 0;
        }
        // Simple view forces the convert dialog into non-read-only mode, but the menu item is
        // still shown.
        boolean isReadOnly = simpleView ? false : isReadOnlyView;
        if ((simpleView) || (isReadOnly)) {
            int securityCount = 0;
            // a chart can be converted to a crosstab
            if ((rptObj instanceof JetRptChartPlatform)) {
                if (!format(sessionId, rptSetId, "contextment_tocrosstab")) {
                    return 0;
                }
                if (!isFeatureEnabled(sessionId, rptSetId, "feature_ToCrosstab"))
                  return 0;

                boolean bDisabled = false;
                try {
                    // In a read-only view the chart-to-crosstab check is skipped and the item
                    // stays enabled. The crosstab-to-chart branch below always checks.
                    if (!isReadOnlyView) {
                        bDisabled = !APIConfigHt.ds.canConvertToCrosstab(rptSetId, rptName, rptObj.getInstName(), widgetName);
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
                if (!format(sessionId, rptSetId, "contextment_tochart")) {
                    return 0;
                }
                if (!isFeatureEnabled(sessionId, rptSetId, "feature_ToChart"))
                  return 0;
                boolean bDisabled = false;
                try {
                    bDisabled = !APIConfigHt.ds.canConvertToChart(rptSetId, rptName, rptObj.getInstName(), widgetName);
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

    public boolean isNoFrame(String sessionId, String rptSetId)
    {
        return true;
    }

    public void setIsNoFrame(String sessionId, String rptSetId, boolean noFrame)
    {
        // Setters write to the report set when it exists. Otherwise they write to the session and
        // record the value in the session's APIConfigHt map under a fixed key, here "dhtml.frame".
        DHTMLSession session = APIConfigHt.getDHTMLSession(sessionId);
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
        CHART_TYPE_COMBO_ENUMERATIONS = errPage;
    }

    public void setPopupFilterItemEnabled(String sessionId, int menuitemid, boolean enable)
    {
        APIConfigHt.setPopupFilterItemEnabled(sessionId, menuitemid, enable);
    }

    /**
     * Rebuilds menuFlags from the current feature switches and then applies menuFlag. Nothing
     * changes when the session or report set is unknown.
     */
    public void setShortcutMenu(String sessionId, String rptSetId, int menuFlag, boolean enable)
    {
        DHTMLSession session = APIConfigHt.getDHTMLSession(sessionId);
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
        // listed, such as 0x1000 tested in firstElement, stay set.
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

        // Each disabled feature strips its bits from the caller's mask, so enabling can never turn
        // them on. Bits 2, 4 and 8 belong to several features, so one disabled feature clears them
        // even if another feature enables them.
        if (rptSet.isFeatureEnabled("feature_Filter")) {
            menuFlags |= 1;
            menuFlags |= 1;
            menuFlags |= 2;
            menuFlags |= 4;
            menuFlags |= 8;
        } else {
            // Clears bits 0x1-0x8 from the requested mask when filtering is off.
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
        // enable false clears the bit that firstElement requires.
        if (enable)
            menuFlags |= aFlag;
        else
            menuFlags &= (menuFlag ^ 0xFFFFFFFF);
    }

    public void setStyle(String[] stylePara)
    {
    }

    /**
     * Getters fall back from report set to session to a fixed default. A RuntimeException during
     * lookup is treated as not found. The default here is true when no session exists.
     */
    public boolean isCloseWindow(String sessionId, String rptSetId)
    {
        DHTMLSession session = null;
        try {
            session = APIConfigHt.getDHTMLSession(sessionId);
        } catch (RuntimeException e) {
        }
        DHTMLRptSet rptSet = null;
        if (session != null) {
            try {
                rptSet = session.getDHTMLRptSet(rptSetId);
            } catch (RuntimeException e) {
            }
            if (rptSet != null) {
                // closeMode 0 means the window closes.
                return rptSet.closeMode == 0;
            }

            return session.closeMode == 0;
        }

        return true;
    }

    public boolean isFeatureEnabled(String sessionId, String rptSetId, String featureName)
    {
        DHTMLSession session = null;
        try {
            session = APIConfigHt.getDHTMLSession(sessionId);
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

        // An unknown session reports every feature as disabled.
        return false;
    }

    /**
     * Writes the feature under its own name in the session map when no report set matches.
     */
    public void setFeatureEnabled(String sessionId, String rptSetId, String featureName, boolean enabled) {
        DHTMLSession session = APIConfigHt.getDHTMLSession(sessionId);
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

    public boolean isComponentVisible(String sessionId, String rptSetId, String componentName)
    {
        DHTMLSession session = null;
        try {
            session = APIConfigHt.getDHTMLSession(sessionId);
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
        // An unknown session reports every component as hidden.
        return false;
    }

    public void setComponentVisible(String sessionId, String rptSetId, String componentName, boolean visible)
    {
        DHTMLSession session = APIConfigHt.getDHTMLSession(sessionId);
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
     * Context menu item visibility, resolved report set first. Unlike the getters, lookup
     * exceptions propagate here.
     */
    private boolean format(String sessionId, String rptSetId, String itemKey) {
        DHTMLSession session = APIConfigHt.getDHTMLSession(sessionId);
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

    public int getRecordNumber(String sessionId, String rptSetId)
    {
        DHTMLSession session = null;
        DHTMLRptSet rptSet = null;
        try {
            session = APIConfigHt.getDHTMLSession(sessionId);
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

        // -1 is returned when no session exists.
        return -1;
    }

    public void setRecordNumber(String sessionId, String rptSetId, int recordNumber)
    {
        DHTMLSession session = APIConfigHt.getDHTMLSession(sessionId);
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

    public int getZoomValue(String sessionId, String rptSetId)
    {
        DHTMLSession session = APIConfigHt.getDHTMLSession(sessionId);
        DHTMLRptSet rptSet = null;
        if (session != null) {
            rptSet = session.getDHTMLRptSet(rptSetId);
            if (rptSet != null) {
                return rptSet.zoomValue;
            }

            return session.zoomValue;
        }

        // 100 is the default zoom when no session exists.
        return 100;
    }

    public void setZoomValue(String sessionId, String rptSetId, int zoom)
    {
        DHTMLSession session = APIConfigHt.getDHTMLSession(sessionId);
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
     * The panel size accessors require both the session and the report set to exist. Otherwise
     * they throw NullPointerException.
     */
    public void setLeftPanelWidth(String sessionId, String rptSetId, int width)
    {
        APIConfigHt.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId).setLeftPanelWidth(width);
    }

    public int getLeftPanelWidth(String sessionId, String rptSetId)
    {
        return APIConfigHt.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId).getLeftPanelWidth();
    }

    public void setToolBoxPanelHeight(String sessionId, String rptSetId, int height)
    {
        APIConfigHt.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId).setToolBoxPanelHeight(height);
    }

    public int getToolBoxPanelHeight(String sessionId, String rptSetId)
    {
        return APIConfigHt.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId).getToolBoxPanelHeight();
    }

    public void setTocPanelHeight(String sessionId, String rptSetId, int height)
    {
        APIConfigHt.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId).setTocPanelHeight(height);
    }

    public int getTocPanelHeight(String sessionId, String rptSetId)
    {
        return APIConfigHt.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId).getTocPanelHeight();
    }

    public void setDSOPanelHeight(String sessionId, String rptSetId, int height)
    {
        APIConfigHt.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId).setDSOPanelHeight(height);
    }

    public int getDSOPanelHeight(String sessionId, String rptSetId)
    {
        return APIConfigHt.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId).getDSOPanelHeight();
    }

    public boolean isAdhoc(String sessionId, String rptSetId)
    {
        DHTMLSession session = null;
        try {
            session = APIConfigHt.getDHTMLSession(sessionId);
        } catch (RuntimeException e) {
        }
        DHTMLRptSet rptSet = null;
        if (session != null) {
            try {
                rptSet = session.getDHTMLRptSet(rptSetId);
            } catch (RuntimeException e) {
            }
            if (rptSet != null) {
                // At report set level, ad hoc also requires a non-RSD set and a session that is
                // not in designer view mode.
                return (rptSet.isAdhoc) && (!rptSet.isRsd()) && (!session.isDesignerViewMode());
            }
            return session.isAdhoc();
        }
        // With no session, the global web ad hoc setting decides.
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
            session = APIConfigHt.getDHTMLSession(sessionId);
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

        // -1 is returned when no session exists.
        return -1;
    }

    public void setLockScreenTimeOut(String sessionId, String rptSetId, int timeout)
    {
        // Negative timeouts are ignored, and the old value stays.
        if (timeout < 0) {
            return;
        }
        DHTMLSession session = APIConfigHt.getDHTMLSession(sessionId);
        DHTMLRptSet rptSet = null;
        if (session != null) {
            rptSet = session.getDHTMLRptSet(rptSetId);
            if (rptSet != null) {
                rptSet.lockScrTimeOut = timeout;
            } else {
                // Unlike the other session-level setters, this value is not stored in the session
                // map.
                session.lockScrTimeOut = timeout;
            }
        }
    }

    public boolean isAdvanceUser(String sessionId, String rptSetId)
    {
        DHTMLSession session = null;
        try {
            session = APIConfigHt.getDHTMLSession(sessionId);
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

        // An unknown session is never an advanced user.
        return false;
    }
}
