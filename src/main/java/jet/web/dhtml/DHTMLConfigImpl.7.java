package jet.web.dhtml;

import com.mirevo.util.JDLog;
import com.mirevo.web.modules.component.service.util.NLSKit;
import com.mirevo.web.modules.pagereport.service.object.layout.ChartAreaResultObject;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSPage;
import jet.datastream.DSParameterField;
import jet.datastream.DSParameterForm;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.ServerEnv;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.util.Propertiable;

public class DHTMLConfigImpl implements DHTMLConfig
{
  private DHTMLService APIConfigHt = null;

  private int C = -1;
  private String CHART_TYPE_ENUMERATIONS = ServerEnv.homePath +
                                           "public_html" + File.separatorChar +
                                           "dhtmljsp" + File.separator +
                                           "skin.txt";
  private String CHART_TYPE_COMBO_ENUMERATIONS = "errorpage.jsp";
  private static DHTMLConfigImpl CHART_TYPE_INTEGERS = null;
  private static HashMap CHART_TYPE_LIMITETION_ENUMERATIONS = new HashMap();



  private ShortCutMenu currentTimeMillis(Hashtable info)
  {
    String sessionId = (String) info.get("sessionid"),
        rptSetId = (String) info.get("rptsetid"),
        rptName = (String) info.get("rptname"),
        dsId = (String) info.get("dsid");

    boolean isBC = Boolean.valueOf( (String) info.get("BC")).booleanValue(),
        isCC = Boolean.valueOf( (String) info.get("CC")).booleanValue();
    String instanceName = null;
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
    DHTMLSession session = APIConfigHt.getDHTMLSession(sessionId);
    DHTMLRptSheet dhtmlRptSheet = APIConfigHt.getDHTMLRptSheet(sessionId,
        rptSetId,
        rptName);
    boolean isAdhoc = isAdhoc(sessionId, rptSetId);
    boolean isSimpleViewMode = isSimpleViewMode(sessionId,
                                                rptSetId,
                                                rptName);

    // With the popup feature off or hidden for the session, an empty menu is returned instead of
    // null, so callers can still render it.
    if (!session.isFeatureEnabled("feature_PopupMenu") || !session.showPopupMenu) {
      return shortCutMenu;
    }

    // pipeline not finished yet
    if (dhtmlRptSheet.isPipeLineMode() && !dhtmlRptSheet.isFinishPipeline()) {
      return shortCutMenu;
    }
    // data stream report
    if (dhtmlRptSheet.isRsd()) {
      // Data stream reports take a separate builder and return at once, so none of the
      // template-based groups below apply to them.
      contains(sessionId, rptSetId, rptName, shortCutMenu, info);
      return shortCutMenu;
    }

    try
    {
      JRObjectResult vro = APIConfigHt.getDHTMLRptSheet(sessionId, rptSetId,
          rptName).getRstObj(dsId);
      JetRptObject currTemplate = (JetRptObject) vro.getTemplate();
      // blank crosstab cells get no menu
      if ((Object) currTemplate instanceof JetRptCTAggField) {
        JetRptCTCrossTab tab =
            (JetRptCTCrossTab) currTemplate.getParent();
        if (ObjectLogicFactory.getCrosstabLogic().isBlankStructureCrosstab(tab)) {
          return null;
        }
        if ( ( (JetRptCTAggField) (Object) currTemplate).isBlank()) {
          return null;
        }
      }
      // This null check comes after the aggregate-field test; instanceof is false for null, so
      // that test cannot fail on a missing template.
      if (currTemplate == null) {
        return shortCutMenu;
      }

      String subReportKey = DToolkit.getSubReportKey(dhtmlRptSheet, dsId);

      // number of items added to the current group; a separator follows a non-empty group
      int itemCount = 0;
      // Go-to-detail mode offers only go-to, search and move items, then returns, skipping the
      // trailing-separator trim at the end.
      if (dhtmlRptSheet.isGoToDetailMode()) {
        if (format(sessionId, rptSetId, "contextment_goto")) {
          itemCount += Create(sessionId, rptSetId, rptName, currTemplate,
                                    vro, isBC, isCC, shortCutMenu);
        }
        if (itemCount > 0) {
          // Search items in this mode are added without counting, so no separator follows them
          // even when some were added.
          shortCutMenu.addMenuItem("", "", "", "", 3);
        }
        itemCount = 0;
        if (format(sessionId, rptSetId, "contextment_search")) {
          getSearchShortcutMenu(sessionId, rptSetId, rptName,
              currTemplate, shortCutMenu, dsId);
        }
        if (!APIConfigHt.getDHTMLRptSet(sessionId, rptSetId).isRsdFile() && subReportKey == null) {
          canGoDown(sessionId, rptSetId, rptName, vro,
                                      shortCutMenu);
        }
        return shortCutMenu;
      }
      else {
        // Chart platforms skip the display-name, filter, sort and go-to groups; their own builder
        // returns how many items it added, which decides the separator.
        if (vro instanceof DSChartPlatform) {
          if (getAvailableNLSLocale(sessionId, rptSetId, rptName,
              (DSChartPlatform) vro, dsId, instanceName, shortCutMenu, currTemplate, info) > 0) {
            shortCutMenu.addMenuItem("", "", "", "", 3);
          }
          itemCount = 0;
        }
        else {
          // display name
          if (format(sessionId, rptSetId, "contextment_displayname"))
          {
            String displayName = null;
            boolean customized = false;
            // A name from DisplayNames counts as customized only for DB fields, which later
            // selects NLS translation mode 9 instead of 10.
            if (currTemplate instanceof JetRptDBField)
            {
              displayName = DisplayNames.getDisplayNameForDBField(sessionId,
                  rptSetId,
                  rptName,
                  (DSDBField) vro,
                  null);
              customized = displayName != null && displayName.length() > 0;
            }
            // Fallback order: customized DB field name, then template display name, then instance
            // name; the first non-empty one wins.
            if (displayName == null || displayName.length() == 0)
            {
              displayName = currTemplate.getDisplayName();
            }

            if (displayName == null || displayName.length() == 0)
            {
              displayName = currTemplate.getInstName();
            }

            // Chart area results never show a display-name header, even when a name was found.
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
              // The display-name header gets its own separator right away and resets itemCount, so
              // it forms a group of its own.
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
            // A missing renderType property counts as 0; the mapping-name items appear only when
            // renderType is 15.
            int renderType = 0;
            if (prop == null)
            {
              renderType = 0;
            }
            else
            {
              renderType = ( (Integer) prop.getObject()).intValue();
            }
            if (renderType == 15)
            {
              itemCount += getCanGotoMappingNamesAndDisplayNames(
                  sessionId, rptSetId, currTemplate, shortCutMenu, info);
            }
          }

          if (vro instanceof DSFilterControl &&
              isAdhoc)
          {
            itemCount += getBrowserLocale(sessionId,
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
            itemCount += getBrowserType(sessionId,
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
                getCTDBFieldFromCTHDTitle(sessionId, rptSetId, currTemplate,
                                          shortCutMenu, info);
          }

          if (vro instanceof DSNavigateButton &&
              isAdhoc &&
              !dhtmlRptSheet.getRptSet().isSimpleView()){
            itemCount += getCanConvertBVInfos(sessionId, rptSetId, currTemplate, shortCutMenu, info);
          }

          if (isFeatureEnabled(sessionId, rptSetId, "feature_Style") &&
              format(sessionId, rptSetId, "contextment_style"))
          {
            itemCount += encode(sessionId,
                                                rptSetId,
                                                rptName,
                                                currTemplate,
                                                shortCutMenu, info);
          }

          if (isFeatureEnabled(sessionId, rptSetId, "feature_Filter") &&
              format(sessionId, rptSetId, "contextment_filter"))
          {
            itemCount += canConvertToChart(sessionId, rptSetId, rptName,
                                   currTemplate, vro, shortCutMenu, info);
          }

          // sort
          if (isFeatureEnabled(sessionId, rptSetId, "feature_Sort") &&
              format(sessionId, rptSetId, "contextment_sort"))
          {
            itemCount += enableLinkCatalogMode(sessionId,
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
          if (format(sessionId, rptSetId, "contextment_goto"))
          {
            itemCount +=
                Create(sessionId, rptSetId, rptName, currTemplate, vro,
                       isBC, isCC, shortCutMenu);
          }
          if (itemCount > 0)
          {
            shortCutMenu.addMenuItem("", "", "", "", 3);
          }
          itemCount = 0;
        }

        // Insert, show/hide, expand, move, reset and convert groups appear only when no instance
        // name was given or it matches this template's instance name.
        if (instanceName == null ||
            currTemplate.getInstName().equals(instanceName))
        {
          // insert, or remove
          if (isFeatureEnabled(sessionId, rptSetId, "feature_insertorremove") &&
              format(sessionId, rptSetId, "contextment_delete") && isAdhoc &&
              !isSimpleViewMode)
          {
            // A null script means the object cannot be removed here, and no delete item or
            // separator is added.
            String removeScript = ds(rptSetId, rptName,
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
          if (format(sessionId, rptSetId, "contextment_showorhide"))
          {
            itemCount += getHideMenu(sessionId, rptSetId, rptName,
                dsId, shortCutMenu);

          }

          // remove limitation
          if (isAdhoc &&
              isFeatureEnabled(sessionId, rptSetId, "feature_insertorremove") &&
              format(sessionId, rptSetId, "contextment_delete"))
          {
            itemCount +=
                CHART_TYPE_LIMITETION_ENUMERATIONS(sessionId, rptSetId, rptName,
                                       subReportKey,
                                       currTemplate, vro,
                                       isBC, isCC, shortCutMenu);
          }

          if (itemCount > 0)
          {
            shortCutMenu.addMenuItem("", "", "", "", 3);
          }
          itemCount = 0;

          if (format(sessionId, rptSetId, "contextment_expand"))
          {
            itemCount +=
                (filterOptions(sessionId, rptSetId, rptName, vro,
                                    currTemplate, shortCutMenu) +
                 customizeToolbar(sessionId, rptSetId, rptName, dsId, vro,
                                  currTemplate, shortCutMenu));
          }

          if (isAdhoc)
          {
            itemCount +=
                (firstElement(sessionId, rptSetId, rptName,
                                subReportKey, currTemplate, isBC, isCC,
                                shortCutMenu) +
                 CHART_TYPE_COMBO_ENUMERATIONS(sessionId, rptSetId, rptName,
                                        currTemplate, vro,
                                        shortCutMenu));
          }

          if (itemCount > 0)
          {
            shortCutMenu.addMenuItem("", "", "", "", 3);
          }
          itemCount = 0;

          // move menu
          if (!APIConfigHt.getDHTMLRptSet(sessionId, rptSetId).isRsdFile() && subReportKey == null)
          {
            itemCount +=
                (canGoDown(sessionId, rptSetId, rptName, vro,
                                 shortCutMenu));
          }

          if (isAdhoc)
          {
            itemCount +=
                CanInsert(sessionId, rptSetId, rptName, currTemplate, vro,
                               isBC, isCC, shortCutMenu);
          }

          if (itemCount > 0)
          {
            shortCutMenu.addMenuItem("", "", "", "", 3);
          }
          itemCount = 0;

          // reset or refresh
          if (format(sessionId, rptSetId, "contextment_reset"))
          {
            itemCount +=
                buildDisplayNameListArray(sessionId, rptSetId, rptName,
                                       currTemplate,
                                       shortCutMenu, info);
          }
          if (format(sessionId, rptSetId, "contextment_refresh"))
          {
            itemCount +=
                booleanValue(sessionId, rptSetId, rptName,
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
              format(sessionId, rptSetId, "contextment_bcfilter"))
          {
            itemCount +=
                canConvertToCrosstab(sessionId, rptSetId, rptName, currTemplate, vro,
                                          shortCutMenu, info);
            if (itemCount > 0)
            {
              shortCutMenu.addMenuItem("", "", "", "", 3);
            }
            itemCount = 0;
          }
        }


        // clear branches
        if (getBindDataName(vro))
        {
          itemCount +=
              getBranchNodes(sessionId, rptSetId, rptName, currTemplate, vro,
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
              getBranchKeys(sessionId, rptSetId, rptName, subReportKey,
                            currTemplate, vro, shortCutMenu, dsId);
        }
        if (itemCount > 0)
        {
          shortCutMenu.addMenuItem("", "", "", "", 3);
        }
        itemCount = 0;

        // base branch
        if (getBranchIndex(vro))
        {
          itemCount +=
              CHART_TYPE_INTEGERS(sessionId, rptSetId, rptName, currTemplate, shortCutMenu);
        }

        if (currentToolBarId(currTemplate))
        {
          itemCount +=
              CHART_TYPE_ENUMERATIONS(sessionId, rptSetId, rptName, currTemplate, shortCutMenu);
        }
        if (itemCount > 0)
        {
          shortCutMenu.addMenuItem("", "", "", "", 3);
        }
        itemCount = 0;

        // search
        if (format(sessionId, rptSetId, "contextment_search"))
        {
          // Filter controls, parameter forms and navigate controls get no search items.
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
            format(sessionId, rptSetId, "contextment_properties") &&
            !dhtmlRptSheet.isGoToDetailMode())
        {
          // This builder's count is not added to itemCount; it gets its own separator only when it
          // added items.
          if (fromBl(sessionId,
                    rptSetId,
                    rptName,
                    dsId,
                    instanceName,
                    shortCutMenu) > 0) {
            shortCutMenu.addMenuItem("", "", "", "", 3);
          }
          // Report body, report header/footer and page header/footer panels get the extra items
          // from canGoUp.
          if ((Object) currTemplate instanceof JetRptReportBody ||
              (Object) currTemplate instanceof JetRptReportHeaderPanel ||
              (Object) currTemplate instanceof JetRptReportFooterPanel ||
              (Object) currTemplate instanceof JetRptPageHeaderPanel ||
              (Object) currTemplate instanceof JetRptPageFooterPanel) {
            itemCount += canGoUp(sessionId, rptSetId, rptName, shortCutMenu);
          }

          if (vro instanceof DSContainer)
          {
            itemCount +=
                get(sessionId, rptSetId, rptName, dsId, instanceName, shortCutMenu,
                       true);
          }
          else
          {
            itemCount +=
                canNewReport(sessionId, rptSetId, rptName, currTemplate, dsId, shortCutMenu);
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
   * True only when the object sits, up to the depth given to getTableCellByChild, inside a cell
   * whose parent is a table header.
   */
  private boolean currentToolBarId(JetRptObject jro)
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
   * Adds a collapse/expand submenu only on logic pages for a DSSection of type 515 with a
   * section-object ancestor; returns 1 if it was added, else 0.
   */
  private int customizeToolbar(String sessionId, String rptSetId, String rptName,
                                    String dsId,
                                    JRObjectResult vro,
                                    JetRptObject jro,
                                    ShortCutMenu shortCutMenu)
  {
    DHTMLRptSheet rpt = APIConfigHt.getDHTMLRptSheet(sessionId, rptSetId, rptName);
    int result = 0;
    if (rpt.isLogicPage()) {
      boolean isGroupHeader = (vro instanceof DSSection) &&
          (vro.getObjectType() == 515);
      if (isGroupHeader) {
        JRVisiableResult parentVro = (JRVisiableResult) vro.getParent();
        int parentLevel = 1;
        // The walk goes up parents until a section-object template is found, stopping early at the
        // body, a result with no parent, or a child of a page.
        while ( (parentVro != null) && !(parentVro.getTemplate() instanceof JetRptSectionObject)) {
          parentVro = (JRVisiableResult) ( (JRObjectResult) parentVro).getParent();
          // parentVro is reassigned before this check, so a null parent above a non-section result
          // would throw here.
          if (parentVro.getParent() == null || (Object) parentVro instanceof DSBody ||
              parentVro.getParent() instanceof DSPage) {
            break;
          }
        }

        if (parentVro != null && (parentVro.getTemplate() instanceof JetRptSectionObject)) {

          // The template's parent is cast to a group panel without a check; a different parent
          // type throws ClassCastException.
          JetRptGroupPanel parentGroupPanel = (JetRptGroupPanel) jro.getParent();
          Propertiable prop = parentGroupPanel.getPropertyByName("isExpandData");
          boolean isChecked = false;
          // When isExpandData is changed by another setting it counts as expanded; otherwise its
          // stored Boolean is used.
          if (prop.isChangeByOther()) {
            isChecked = true;
          }
          else {
            isChecked = ( (Boolean) prop.getObject()).booleanValue();
          }

          String instName = parentGroupPanel.getInstName();
          PropertyMessageResourcesFactory messageFactory = shortCutMenu.getMessageFactory();
          // For example, instance name G1 gives [["inst_name","G1"]], passed as the last argument
          // of each changeCompProperty script.
          String parameter = "[[\"inst_name\",\"" + instName + "\"]]";
          ShortCutMenu subMenu = shortCutMenu.addMenuItem("collapseExpand",
            messageFactory.getMessage("31012327"), "", "", 0);

          // Exactly one of collapse and expand is marked checked, according to the current expand
          // state.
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
   * Returns the client-side remove script for the object, or null when it cannot be removed from
   * the menu.
   */
  private String ds(String rptSetId, String rptName, String subReportKey, String dsId,
                                 JRObjectResult vro, boolean isBC, boolean isCC)
  {
    if (vro instanceof ChartAreaResultObject)
    {
      return null;
    }
    int rstType = vro.getObjectType();
    // Types 128, 257 and 260 and parameter fields are removed by instance name and dsId, even when
    // neither isBC nor isCC is set.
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
      // If the main-banded-object lookup fails, isMainReport stays false and the object is removed
      // as a component.
      boolean isMainReport = false;
      try
      {
        isMainReport = APIConfigHt.ds.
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
    // Types 256 through 267 inside a NewTable or SectionObject are removed as fields; anything
    // else gets no remove script.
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
   * Adds a sort submenu with no-sort, ascending and descending items; sortState 2, 0 or 1 selects
   * which one is marked checked. Always returns 1.
   */
  private int elementAt(String sessionId, String rptSetId, boolean isEnable, ShortCutMenu shortCutMenu,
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

  /**
   * Builds the sort items for the component that owns the object; returns the number of groups
   * added, or 0 when sorting does not apply.
   */
  private int enableLinkCatalogMode(String sessionId, String rptSetId, String rptName, String subReportKey, JetRptObject jro,
                                JRObjectResult vro, ShortCutMenu shortCutMenu)
  {
    // sorting is offered only when bit 2 of the flags is set
    if ( (this.C & 2) == 0) {
      return 0;
    }
    JetRptObject mainCompo = null;
    // A crosstab header DB field is its own sort target; other objects are resolved to the
    // enclosing sortable component.
    if ((Object) jro instanceof JetRptCTHdDBField) {
      mainCompo = jro;
    }
    else {
      mainCompo = RptToolkit.getCrosstabLevelComponentBySubObject(jro,
          DHTMLConstant.canDoSortComponentTypes_fromContextMenu);
    }
    // Detail panels and table details are lifted to their SectionObject or NewTable, because
    // sorting applies to the whole component.
    if ((Object) mainCompo instanceof JetRptDetailPanel) {
      mainCompo = RptToolkit.getCrosstabLevelComponentBySubObject(mainCompo,
          new String[] {"SectionObject"});
    }
    else if ((Object) mainCompo instanceof JetRptTableDetail) {
      mainCompo = RptToolkit.getCrosstabLevelComponentBySubObject(mainCompo,
          new String[] {"NewTable"});
    }
    if (mainCompo == null) {
      return 0;
    }
    String subOrMainReportInstName = mainCompo.getInstName();
    String columnName = null;

    // The column comes from the text field's BindColumn, the DB field's mapping name, or the
    // field's column name, in that order of type tests.
    if ((Object) jro instanceof JetRptTextField) {
      columnName = (String) ( (JetRptTextField) (Object) jro).getPropertyByName(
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

    // Group panels with no column fall back to groupBy, then to the mapping name of their
    // blColumnName.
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
      // Crosstab header fields skip the checkCanSort test; if the test throws, it is logged and no
      // sort items are added.
      if (!((Object) mainCompo instanceof JetRptCTHdDBField) && !RptToolkit.checkCanSort(
          APIConfigHt.ds, sessionId, rptSetId, subReportKey, rptName, subOrMainReportInstName,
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

    int sortState = RptToolkit.getSortColState(APIConfigHt.ds, sessionId, rptSetId, rptName,
                                             subReportKey,
                                             subOrMainReportInstName,
                                             columnName);

    if (mainCompo != null) {
      // A crosstab header field is resolved to its CrossTab before dispatch, so it reaches the
      // crosstab branch.
      if ((Object) mainCompo instanceof JetRptCTHdDBField) {
        mainCompo = RptToolkit.getCrosstabLevelComponentBySubObject(mainCompo,
            new String[] {"CrossTab"});
      }
      // Dispatch goes by component type; a sortable column with no matching type adds nothing and
      // returns 0.
      if (mainCompo instanceof JetRptCTCrossTab) {
        return APIConfigHt(sessionId, rptSetId, jro, (JetRptCTCrossTab) mainCompo, shortCutMenu,
                                sortState);
      }
      if (mainCompo instanceof JetRptGroupPanel) {
        return canExpanded(sessionId, rptSetId, jro, (JetRptGroupPanel) mainCompo, shortCutMenu,
                              sortState);
      }
      if (mainCompo instanceof JetRptNewTable) {
        return enableNLS(sessionId, rptSetId, jro, (JetRptNewTable) mainCompo, shortCutMenu,
                                 sortState);
      }
      if ((Object) mainCompo instanceof JetRptSectionObject) {
        return C(sessionId,
                                     rptSetId,
                                     jro,
                                     (JetRptSectionObject) (Object) mainCompo, shortCutMenu,
                                     sortState);
      }
    }
    return 0;
  }

}
