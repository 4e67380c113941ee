package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import jet.ReportEnv;
import jet.connect.DbValue;
import jet.datastream.DSArea;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.util.Propertiable;

public class DHTMLConfigImpl implements DHTMLConfig {
    private DHTMLService APIConfigHt = null;
    private int featureFlags = -1;

    private int canConvertToChart(final String sessionID, final String rptSetID, final String rptName, final JetRptObject obj, final JRObjectResult res, final ShortCutMenu menu, final Hashtable ht) {
        int itemAdded = 0;
        int executed = 0;
        final String dsId = (String) ht.get("dsid");
        final String topNCompName = APIConfigHt.getDHTMLDataInfo().getTopNCompName(dsId, sessionID, rptSetID, rptName);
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
        APIConfigHt.getDHTMLSession(sessionID);
        final DHTMLRptSet rpt = APIConfigHt.getDHTMLRptSet(sessionID, rptSetID);
        final DHTMLRptSheet rptsheet = APIConfigHt.getDHTMLRptSheet(sessionID, rptSetID, rptName);
        final Locale rptLocale = rpt.getEngineLocale();
        String topLevelRefName = null;
        if (dsId != null) {
            topLevelRefName = DToolkit.getSubReportKey(rptsheet, dsId);
        }
        if ((featureFlags & 0x1) != 0x0) {
            final PropertyMessageResourcesFactory msgFactory = menu.getMessageFactory();
            final int availableFilterStyle = getFilterOption(ht, "Filter");
            JetRptObject crosstab = obj;
            // The loop climbs parents until it reaches a section, a new table or the report. It
            // stops early at a crosstab, and because a crosstab is none of the accepted types,
            // getTopAxis then stays null.
            while (!((Object) crosstab instanceof JetRptSectionObject) && !(crosstab instanceof JetRptNewTable) && !(crosstab instanceof JetRptReport)) {
                crosstab = (JetRptObject) crosstab.getParent();
                if (crosstab instanceof JetRptCTCrossTab) {
                    break;
                }
            }
            String getTopAxis = null;
            if ((Object) crosstab instanceof JetRptSectionObject || crosstab instanceof JetRptNewTable) {
                getTopAxis = crosstab.getInstName();
                if (obj instanceof JetRptDBField) {
                    fieldName = DisplayNames.getMappingName(sessionID, rptSetID, rptName, (DSDBField) res, null);
                }
                if ((Object) obj instanceof JetRptTextField) {
                    fieldName = ((JetRptTextField) (Object) obj).bindColumn.get();
                }
                // This runs only under a section or table. When the target is neither a DB field
                // nor a text field, fieldName is still null at this point.
                canClearFilter = RptToolkit.checkCanFilterClear(APIConfigHt.ds, sessionID, rptSetID, rptName, topLevelRefName, topNCompName, fieldName);
            }
            if (availableFilterStyle > 0) {
                filterDefaultDisable = false;
            }
            // A failure in the filter checks is only logged. The flags set before the failure stay
            // as they were, and the availableFilterStyle check below still applies.
            try {
                if (getTopAxis == null) {
                    filterDefaultDisable = true;
                } else if (!RptToolkit.checkCanFilter(APIConfigHt.ds, sessionID, rptSetID, rptName, topLevelRefName, getTopAxis, fieldName)) {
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
            // An option value of exactly 0 disables the filter even if the checks above left it
            // enabled. This check comes last, so a negative option value does not disable it here.
            if (availableFilterStyle == 0) {
                filterDefaultDisable = true;
            }
            // Patterns and values are fetched only when the filter is enabled and both the
            // top-level component and the field name are known. Otherwise filterValues stays empty
            // and the empty check below ends the method.
            if (!filterDefaultDisable && getTopAxis != null && fieldName != null && fieldName.length() > 0) {
                try {
                    displayPattern = APIConfigHt.getDHTMLDataInfo().getDisplayPattern(sessionID, rptSetID, rptName, topLevelRefName, getTopAxis, fieldName, false, rptLocale);
                    inputPattern = APIConfigHt.getDHTMLDataInfo().getInputPattern(sessionID, rptSetID, rptName, topLevelRefName, getTopAxis, fieldName, false, rptLocale);
                } catch (JRScheduleException e5) {
                    if (JDLog.isError(2)) {
                        JDLog.error(2, e5);
                    }
                    displayPattern = "";
                    inputPattern = "";
                }
                // The returned count is replaced with 0 once the filter submenu is created, so the
                // value list below depends only on whether that submenu exists.
                filterCount = ((DHTMLDataInfoImpl) APIConfigHt.getDHTMLDataInfo()).getComponentDisplayAndRealValues(sessionID, rptSetID, rptName, topLevelRefName, getTopAxis, fieldName, 0, 11, filterValues, displayPattern, rptLocale, true);
            }
            // The method returns with no filter menu when no values were fetched. That covers
            // every case where the filter is disabled, because filterValues is filled only in the
            // block above.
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
            // Bits 0x1, 0x2 and 0x4 of the filter option select the clear, top N and bottom N
            // entries. A separator follows them only when at least one was added.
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
                    // Rows whose display text or real value is null or the literal "NULL" are
                    // skipped, so the list can hold fewer than showCount entries.
                    if (instName != null && !instName.equals("NULL")) {
                        if (realValue != null && !realValue.equals("NULL")) {
                            // Line breaks in the display text are turned into spaces so that the
                            // menu label stays on one line.
                            final String instNameMouseOver = instName.replaceAll("\\r\\n", " ").replaceAll("\\n", " ").replaceAll("\\r", " ");
                            // The real value is escaped before it is placed inside the quoted
                            // script argument.
                            realValue = DHTMLUtil.escape(realValue);
                            filter.addMenuItem("value" + String.valueOf(i), instNameMouseOver, "filter_by_value(\"" + escapedDsId + "\",\"" + escapedTopName + "\",\"" + escapedFieldName + "\",\"" + realValue + "\")", realValue, 1);
                        }
                    }
                }
                // realValue holds the value from the last row the loop read, so the "more" entry
                // is added only when that row's real value is non-null and not the string "NULL".
                // This holds even if earlier rows were added as menu items.
                if ((availableFilterStyle & 0x8) != 0x0 && realValue != null && !realValue.equals("NULL")) {
                    filter.addMenuItem("", "", "", "", 3);
                    String[][] availableColumnNames = (String[][]) null;
                    String displayName = "UNKNOWN";
                    try {
                        availableColumnNames = APIConfigHt.getDHTMLDataInfo().getFilterColumns(sessionID, rptSetID, rptName, topLevelRefName, getTopAxis, false);
                    } catch (Exception e6) {
                        disableMoreFilterVal = true;
                    }
                    // If getFilterColumns threw, disableMoreFilterVal is already true, so the loop
                    // never touches the null availableColumnNames array. displayName stays
                    // "UNKNOWN" when no column's trimmed name matches fieldName.
                    for (int c = 0; !disableMoreFilterVal && c < availableColumnNames.length; ++c) {
                        if (fieldName != null && availableColumnNames[c][1] != null && fieldName.trim().equals(availableColumnNames[c][1].trim())) {
                            displayName = availableColumnNames[c][2];
                            break;
                        }
                    }
                    // filterValues is fetched as values 0 through 11 and this menu shows at most
                    // 10, so "more" is enabled only when more than 10 values came back. It is
                    // forced off again when the filter column lookup throws.
                    filter.addMenuItem("filtermore", msgFactory.getMessage("31012305"), "filter_more(\"" + escapedDsId + "\"," + "\"" + escapedFieldName + "\"," + "\"" + escapedTopName + "\"," + "\"" + displayName + "\"," + "\"" + URLEncoder.encode((displayPattern == null) ? "" : displayPattern) + "\"," + "\"" + URLEncoder.encode((inputPattern == null) ? "" : inputPattern) + "\")", msgFactory.getMessage("31012309"), 1, disableMoreFilterVal);
                }
            }
            return 1;
        }
        return 0;
    }

    private int canConvertToCrosstab(final String sessionID, final String rptSetID, final String rptName, final JetRptObject obj, final JRObjectResult res, final ShortCutMenu menu, final Hashtable ht) throws JRScheduleException {
        int count = 0;
        isFeatureEnabled(sessionID, rptSetID, "feature_BusinessFilter");
        // Only crosstabs, new tables, sections and charts get the business filter entry. A null
        // target returns 0.
        if (obj == null || (!(obj instanceof JetRptCTCrossTab) && !(obj instanceof JetRptNewTable) && !((Object) obj instanceof JetRptSectionObject) && !(obj instanceof JetRptChartPlatform))) {
            return count;
        }
        final String instName = obj.getInstName();
        final DHTMLRptSheet rptsheet = APIConfigHt.getDHTMLRptSheet(sessionID, rptSetID, rptName);
        final String topLevelRefName = DToolkit.getSubReportKey(rptsheet, res);
        // A component that is not based on business logic gets a disabled menu item with an empty
        // script. A lookup failure counts as not business-based.
        final boolean bDefaultClick = !canDoSortComponentTypes_fromContextMenu(rptsheet, instName, topLevelRefName);
        String o = "";
        final StringBuffer script = new StringBuffer();
        if (!bDefaultClick) {
            final String rcName = APIConfigHt.ds.getRCNameForComp(rptSetID, rptName, instName, topLevelRefName);
            // The script call passes the fixed arguments true, an empty string and "false" after
            // the component names.
            script.append("showBcFilter(\"").append(rcName).append("\"").append(",\"").append(escapeId((String) ht.get("dsid"))).append("\",\"").append(topLevelRefName).append("\",\"").append(instName).append("\",").append(true).append(",\"").append(o).append("\",").append("\"false\"").append(");");
        }
        menu.addMenuItem("menu_bcFilter", menu.getMessageFactory().getMessage("31012212"), script.toString(), "", 1, bDefaultClick, "", getDHTMLSkinImagePath(sessionID, rptSetID) + "bcfilter.gif");
        ++count;
        return count;
    }

    private boolean canDoSortComponentTypes_fromContextMenu(final DHTMLRptSheet rptsheet, final String instName, final String topLevelRefName) {
        boolean result = false;
        try {
            result = APIConfigHt.ds.isBaseOnBusinessLogic(rptsheet.getRptSetId(), rptsheet.getRptId(), topLevelRefName, instName);
        } catch (JRScheduleException e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
        }
        return result;
    }

    private int canExpanded(final String sessionID, final String rptSetID, final JetRptObject targetObject, final JetRptGroupPanel groupPanel, final ShortCutMenu menu, final int from) {
        boolean expandChildAllDisable = false;
        if ((Object) targetObject instanceof JetRptTextField) {
            final JetRptTextField textField = (JetRptTextField) (Object) targetObject;
            final Propertiable p = textField.getPropertyByName("BindColumn");
            final Object o = p.getObject();
            // A text field with no bound column, either null or an empty string, disables "expand
            // all children".
            if (o == null || o.equals("")) {
                expandChildAllDisable = true;
            }
        }
        return elementAt(sessionID, rptSetID, expandChildAllDisable, menu, from);
    }

    private int canGoDown(final String sessionID, final String rptSetID, final String rptName, final JRObjectResult res, final ShortCutMenu menu) {
        int count = 0;
        // Bit 0x4000 enables the link entry and bit 0x8000 enables the detail entry. Each also
        // needs its own format setting.
        if ((featureFlags & 0x4000) != 0x0 && format(sessionID, rptSetID, "contextment_linkreport")) {
            JetLink link = null;
            if (res instanceof DSPicture || res instanceof DSField || res instanceof DSArea) {
                final JRObjectTemplate template = (JRObjectTemplate) res.getTemplate();
                link = (JetLink) (Object) template.getLinkProperty();
            }
            if (link != null && !link.isEmpty()) {
                boolean bSamePage = false;
                if (res instanceof DSPicture) {
                    bSamePage = link.getLinkType() == 0;
                } else if (res instanceof DSField) {
                    bSamePage = link.getLinkType() == 0;
                    if (bSamePage) {
                        final DHTMLRptSet rptSet = APIConfigHt.getDHTMLRptSet(sessionID, rptSetID);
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
        if ((featureFlags & 0x8000) != 0x0 && format(sessionID, rptSetID, "contextment_detailreport") && RptToolkit.hasDetail(res)) {
            boolean sameStyle = false;
            final Propertiable p = res.getPropertyByName("SameEncode");
            if (p != null) {
                // A missing SameEncode property leaves sameStyle false, and the value is written
                // into the detailTo script as true or false.
                sameStyle = (Boolean) p.getObject();
            }
            final String single = "detailTo(this," + sameStyle + ");";
            menu.addMenuItem("detail", menu.getMessageFactory().getMessage("31012321"), single, "", 1);
            ++count;
        }
        return count;
    }

    private int canGoUp(final String sessionID, final String rptSetID, final String rptName, final ShortCutMenu menu) {
        // Report properties are offered only in ad hoc mode with feature bit 0x2000. The entry is
        // disabled when the sheet has no report panel, but the method still returns 1 even for
        // non-advanced users, who get no entry.
        if (!isAdhoc(sessionID, rptSetID)) {
            return 0;
        }
        if ((featureFlags & 0x2000) == 0x0) {
            return 0;
        }
        final DHTMLRptSheet rptSheet = APIConfigHt.getDHTMLRptSheet(sessionID, rptSetID, rptName);
        final JetRptReport rptPanel = rptSheet.getReportPanel();
        if (isAdvanceUser(sessionID, rptSetID)) {
            menu.addMenuItem("reportproperty", menu.getMessageFactory().getMessage("31012324"), "openDlg(\"reportproperty\",\"&dsid=REPORT_PANEL&\");", "", 1, rptPanel == null);
        }

        return 1;
    }

    private int canNewReport(final String sessionID, final String rptSetID, final String rptName, final JetRptObject target, final String dsId, final ShortCutMenu menu) {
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
        if ((Object) target instanceof JetRptTextField) {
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
            // System field type 9 marks a group name. Inside a new table, it also adds the column
            // type of the enclosing cell to the dialog URL.
            groupName = (((JetRptSystemField) target).getFieldType() == 9);
        } else if (target instanceof JetRptPicture) {
            id += "imageproperty";
        } else if ((Object) target instanceof JetRptParameterField) {
            id += "fieldproperty";
            nPropertyType = 14;
            title = "Parameter Field Properties";
        }
        final boolean bAdvanceUser = isAdvanceUser(sessionID, rptSetID);
        int nRenderType = 0;
        boolean status;
        String parameter = "";
        // Every field kind copies its current render type into the dialog parameter. A render type
        // outside 0 through 14 leaves the parameter empty, and the URL then holds "&&".
        if (nPropertyType == 12 || nPropertyType == 11 || nPropertyType == 13 || nPropertyType == 14) {
            status = false;
            nRenderType = ((JetRptField) target).getJetRptMode().getCurrentRender().getRenderType();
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
            // Pictures are disabled for users who are not advanced, and any other target with no
            // property type is disabled below. Both cases return 0 without adding an entry.
            status = !bAdvanceUser;
        }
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

    public int getSearchShortcutMenu(final String sessionID, final String rptSetId, final String rptname, final JetRptObject targetObject, final ShortCutMenu menu, final String dsid) {
        // Bit 0x40000 of featureFlags gates the search entry. Without it, nothing is added and 0
        // is returned.
        if ((featureFlags & 0x40000) == 0x0) {
            return 0;
        }
        final JRObjectResult res = APIConfigHt.getDHTMLSession(sessionID).getDHTMLRptSet(rptSetId).getDHTMLRptSheet(rptname).getRstObj(dsid);
        boolean enable = false;
        // Search is enabled for fields and paragraph text. It is not enabled for non-null BLOB
        // database values or navigation buttons, and when disabled, the id argument is left empty
        // so the search does not target this object.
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
     * Null passes through unchanged, so callers can format a missing dsid without a null check.
     */
    private static String escapeId(final String id) {
        return id == null ? null : DHTMLUtil.escape(id);
    }

    @Override
    public Menu getMainMenu(final Hashtable ht) {
        long start = System.currentTimeMillis(), end = 0L, cost = 0L;
        final StringBuffer sbuffer = new StringBuffer();
        Menu rtnMenu = null;
        final String sessionID = (String) ht.get("sessionid");
        final String rptSetId = (String) ht.get("rptsetid");
        final String rptName = (String) ht.get("rptname");
        // Without the session, report set and report name, no menu is built and null is returned.
        // The timing trace is still logged.
        if (sessionID != null && rptSetId != null && rptName != null) {
            final String imagePath = (String) ht.get("_imagepath");
            final DHTMLRptSheet rptsheet = APIConfigHt.getDHTMLRptSheet(sessionID, rptSetId, rptName);
            rtnMenu = new Menu(getUILanguage(sessionID, rptSetId));
            final PropertyMessageResourcesFactory msgFactory = rtnMenu.getMessageFactory();
            final Menu m = new Menu("menu_top", "<strong>" + msgFactory.getMessage("31012915") + "</strong> <img src=\\\"" + imagePath + "menu_more.gif \\\" />", "", "", "", 0, true, false);
            rtnMenu.addMenuItem(m);
            // A failure partway through is logged, and the items added before it stay in the menu.
            try {
                m.addMenuItem(canReset(msgFactory, rptsheet, imagePath));
                final boolean flagUndoRedo = isFeatureEnabled(sessionID, rptSetId, "feature_UndoRedo");
                final boolean flagSearch = isFeatureEnabled(sessionID, rptSetId, "feature_Search");
                // The save entry appears only when undo/redo or search is enabled.
                if (flagUndoRedo || flagSearch) {
                    m.addMenuItem(canSaved(msgFactory, rptsheet, imagePath));
                }
                m.addMenuItem(changeType(msgFactory, rptsheet, imagePath));
                if (ReportEnv.isWebAdHoc() && isFeatureEnabled(sessionID, rptSetId, "feature_insertorremove")) {
                    m.addMenuItem(clearBrowseInfos(msgFactory, rptsheet, imagePath));
                }
                // This builder can return null, and the item is added only when it is present.
                final Menu clearTL = clearThreadLocal(msgFactory, rptsheet, imagePath);
                if (clearTL != null) {
                    m.addMenuItem(clearTL);
                }
                final Menu column_name = columnName(msgFactory, imagePath, sessionID, rptSetId, rptName);
                m.addMenuItem(column_name);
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

}
