package jet.web.dhtml;
import jet.server.util.nls.PropertyMessageResourcesFactory;

/**
 * Builds the DHTML menu bar menus (File, Edit, View, Insert and their submenus) for one report
 * sheet. Each method reads the sheet's session id, report set id and report id, then asks the
 * service held in APIConfigHt whether a feature is enabled and whether an item is enabled.
 */
public class DHTMLConfigImpl
    implements DHTMLConfig
{

    /**
     * Builds the File menu. A feature flag decides whether an item is added at all, and the
     * matching encoding check decides whether the added item is enabled. Rename, close and exit
     * are always added; only delete depends on the sheet count.
     */
    private Menu canReset(PropertyMessageResourcesFactory nlsReousrceFactory, DHTMLRptSheet sheet, String webSkinDir)
    {
        String sessionId = sheet.getSessionId();
        String rptSetName = sheet.getRptSetId();
        String selectRptName = sheet.getRptId();
        // This dereferences the report set returned by getReportSetById without a null check, so
        // the id must resolve to a report set. The file name itself may be null, in which case
        // isDiffServer stays false.
        String suffix = APIConfigHt.ds.getReportSetById(rptSetName).getFullFileName();
        // A report set whose file name ends in ".clx" counts as a different server. For that case
        // only "new report set" is disabled; plain "new" keeps its own visibility.
        boolean isDiffServer = suffix != null && suffix.endsWith(".clx");
        boolean newFlag = isFeatureEnabled(sessionId, rptSetName, "feature_New");
        boolean openFlag = isFeatureEnabled(sessionId, rptSetName, "feature_Open");
        boolean saveFlag = isFeatureEnabled(sessionId, rptSetName, "feature_Save");
        boolean saveasFlag = isFeatureEnabled(sessionId, rptSetName, "feature_SaveAs");
        boolean savetoFlag = isFeatureEnabled(sessionId, rptSetName, "feature_SaveResult");
        boolean pageSetFlag = isFeatureEnabled(sessionId, rptSetName, "feature_PageSetup");
        boolean printFlag = isFeatureEnabled(sessionId, rptSetName, "feature_Print");
        // The numbers passed to encoding pick which item's enabled state is looked up. Here 16 to
        // 22 serve the File items, 7 to 9 the Edit items, and 1 to 6 plus 10 to 13 and 32 the View
        // and Go To items. Reusing a number would tie two items to the same state.
        boolean visibleNew = encoding(sessionId, rptSetName, selectRptName, 16);
        boolean visibleNewSet = visibleNew && !isDiffServer;
        boolean visibleSave = encoding(sessionId, rptSetName, selectRptName, 18);
        boolean visibleSaveAs = encoding(sessionId, rptSetName, selectRptName, 19);
        boolean visibleOpen = encoding(sessionId, rptSetName, selectRptName, 17);
        boolean visibleSaveTo = encoding(sessionId, rptSetName, selectRptName, 20);
        boolean visiblePageSet = encoding(sessionId, rptSetName, selectRptName, 21);
        boolean visiblePrint = encoding(sessionId, rptSetName, selectRptName, 22);
        boolean renameFlag = APIConfigHt.isNewReportSet(sessionId, rptSetName);
        String opendRptName[] = APIConfigHt.getOpenedRptNames(rptSetName);
        String closeSheetScript;
        // The nested if has no braces, so the else below belongs to the outer test. Detail mode or
        // a master sheet always gets the plain close. Otherwise the plain close is used only while
        // more than one report is open.
        if(!sheet.isGoToDetailMode() && !sheet.hasMaster())
            if(opendRptName != null && opendRptName.length > 1)
                closeSheetScript = "closeCurrRptSheet()";
            else
                closeSheetScript = (new StringBuffer("closeLastRptSheet('")).append(renameFlag).append("'").append(",").append("'").append(APIConfigHt.isSaved(sessionId, rptSetName)).append("'").append(",").append("'").append(APIConfigHt.isDesignerViewMode(sessionId, rptSetName)).append("'").append(")").toString();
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
        // Rename is only enabled when the sheet is not in detail mode. This item takes no icon
        // argument.
        fileMenu.addMenuItem("menu_file_renameReport", label, "", "OpenRenameCurrRptSheetDlg()", 1, !sheet.isGoToDetailMode());
        label = nlsReousrceFactory.getMessage("31012103");
        fileMenu.addMenuItem("menu_file_closeReport", label, "", closeSheetScript, 1, true);
        label = nlsReousrceFactory.getMessage("31012112");
        // Delete is enabled only while more than one active sheet exists. For an on-demand sheet
        // it also needs a known page total: -1 leaves delete disabled. So two active sheets in
        // on-demand mode with a total of -1 still give a disabled item.
        boolean deleteFlag = sheet.getRptSet().getActiveRptSheetNumber() > 1 && (!sheet.isOnDemandMode() || sheet.getTotalPageNum() != -1);
        fileMenu.addMenuItem("menu_file_deleteReport", label, "", "deleteCurrRptSheet()", 1, deleteFlag);
        fileMenu.addSplitLine();
        // This is read once before the save items because both Save and Save As embed it in their
        // client script as a literal true or false.
        boolean enableLinkCatalogMode = sheet.getDHTMLSession().enableLinkCatalogMode();
        if(saveFlag)
        {
            boolean isFirstOpen = APIConfigHt.isReportSetFirstOpen(sessionId, rptSetName);
            String saveScript = "save(this);";
            // A report set that is new and opened for the first time has no file yet. Save
            // therefore opens the Save As dialog in 'isNew', 'notClose' mode instead of calling
            // save(this).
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
        // A separator is added only when at least one item of the group above was added, so no two
        // dividers end up next to each other. The same rule is used after the print group and in
        // the Edit and View menus.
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
     * Builds the Edit menu: undo and redo share one feature flag, and search has its own.
     */
    private Menu canSaved(PropertyMessageResourcesFactory nlsReousrceFactory, DHTMLRptSheet sheet, String webSkinDir)
    {
        String sessionId = sheet.getSessionId();
        String rptSetName = sheet.getRptSetId();
        String selectRptName = sheet.getRptId();
        boolean undoFlag = isFeatureEnabled(sessionId, rptSetName, "feature_UndoRedo");
        boolean searchFlag = isFeatureEnabled(sessionId, rptSetName, "feature_Search");
        boolean visibleUndo = encoding(sessionId, rptSetName, selectRptName, 7);
        boolean visibleRedo = encoding(sessionId, rptSetName, selectRptName, 8);
        boolean visibleSearch = encoding(sessionId, rptSetName, selectRptName, 9);
        String description = nlsReousrceFactory.getMessage("31012121");
        Menu editMenu = new Menu("menu_edit", description, "", "", "", 0, true, false);
        if(undoFlag)
        {
            String label = nlsReousrceFactory.getMessage("31012122");
            editMenu.addMenuItem("menu_edit_undo", label, "", "undoAction(this);", (new StringBuffer(String.valueOf(webSkinDir))).append("undo.gif").toString(), 1, visibleUndo);
            label = nlsReousrceFactory.getMessage("31012123");
            editMenu.addMenuItem("menu_edit_redo", label, "", "redoAction(this);", (new StringBuffer(String.valueOf(webSkinDir))).append("redo.gif").toString(), 1, visibleRedo);
        }
        // The separator is added only when both groups are present, so it never sits at the top or
        // bottom of the menu.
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
     * Builds the View menu. Items created with type 2 are checkable: the first boolean is the
     * enabled state and the second is the checked state.
     */
    private Menu changeType(PropertyMessageResourcesFactory nlsReousrceFactory, DHTMLRptSheet sheet, String webSkinDir)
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
        boolean visiblePreview = encoding(sessionId, rptSetName, selectRptName, 32);
        boolean visibleRefresh = encoding(sessionId, rptSetName, selectRptName, 10);
        String description = nlsReousrceFactory.getMessage("31012141");
        Menu viewMenu = new Menu("menu_view", description, "", "", "", 0, true, false);
        if(toolbarFlag)
            viewMenu.addMenuItem(checkCanFilter(nlsReousrceFactory, sheet));
        if(userInfoBarFlag)
        {
            // The component key ends in a space. That trailing space is part of the string passed
            // to isComponentVisible and is kept exactly as written.
            boolean visibleUserInfoBar = isComponentVisible(sessionId, rptSetName, "component_UserInfoBar ");
            String label = nlsReousrceFactory.getMessage("31012143");
            viewMenu.addMenuItem("menu_view_userInfoBar", label, "", "showUserInfoBar();", 2, true, visibleUserInfoBar);
        }
        if(toolbarFlag || userInfoBarFlag)
            viewMenu.addSplitLine();
        if(toolboxFlag)
        {
            boolean visibleToolbox = encoding(sessionId, rptSetName, selectRptName, 11);
            boolean isToolboxVisible = isComponentVisible(sessionId, rptSetName, "component_Toolbox");
            String label = nlsReousrceFactory.getMessage("31012144");
            // The Toolbox panel is shown as checked only while the component is visible and the
            // item is also enabled; a disabled item is never shown checked. The resource view
            // below follows the same rule, but the TOC browser uses its visibility alone.
            viewMenu.addMenuItem("menu_view_toolBox", label, "", "controlLeftPanel('toolbox');", 2, visibleToolbox, isToolboxVisible & visibleToolbox);
        }
        if(dsoTreeFlag)
        {
            boolean visibleResourceView = encoding(sessionId, rptSetName, selectRptName, 13);
            boolean isResourceVisible = isComponentVisible(sessionId, rptSetName, "component_DSOTree");
            String label = nlsReousrceFactory.getMessage("31012145");
            viewMenu.addMenuItem("menu_view_resourceView", label, "", "controlLeftPanel('dso');", 2, visibleResourceView, isResourceVisible & visibleResourceView);
        }
        if(tocTreeFlag)
        {
            boolean visibleTocBrowser = encoding(sessionId, rptSetName, selectRptName, 12);
            boolean isTocBrowserVisible = isComponentVisible(sessionId, rptSetName, "component_TOCTree");
            String label = nlsReousrceFactory.getMessage("31012146");
            viewMenu.addMenuItem("menu_view_tocBrowser", label, "", "controlLeftPanel('toc');", 2, visibleTocBrowser, isTocBrowserVisible);
        }
        if(toolboxFlag || dsoTreeFlag || tocTreeFlag)
            viewMenu.addSplitLine();
        if(previewFlag)
        {
            boolean isPreview = isComponentVisible(sessionId, rptSetName, "preview_mode");
            String label = nlsReousrceFactory.getMessage("31012156");
            // The checkmark is the inverse of preview mode, so the item is checked while the sheet
            // is not in preview.
            viewMenu.addMenuItem("menu_view_editingMarks", label, "", "controlPriview();", 2, visiblePreview, !isPreview);
        }
        if(previewFlag)
            viewMenu.addSplitLine();
        if(navigationFlag)
        {
            // The Go To submenu is added whenever navigation is enabled. Each page item inside it
            // is enabled or disabled separately.
            Menu canFilterMenu = checkCanFilterClear(nlsReousrceFactory, sheet, webSkinDir);
            viewMenu.addMenuItem(canFilterMenu);
        }
        if(refreshFlag)
        {
            String label = nlsReousrceFactory.getMessage("31012148");
            viewMenu.addMenuItem("menu_view_refresh", label, "", "refreshAllDataSet();", (new StringBuffer(String.valueOf(webSkinDir))).append("refresh.gif").toString(), 1, visibleRefresh);
        }
        if(zoomFlag)
        {
            boolean visibleZoom = encoding(sessionId, rptSetName, selectRptName, 1);
            String label = nlsReousrceFactory.getMessage("31012155");
            viewMenu.addMenuItem("menu_view_zoom", label, "", "openDlg('zoom')", 1, visibleZoom);
        }
        if(navigationFlag || refreshFlag || zoomFlag)
            viewMenu.addSplitLine();
        String label = nlsReousrceFactory.getMessage("31012149");
        viewMenu.addMenuItem("menu_view_options", label, "", "openDlg('option');", 1, true);
        // The grid toggles appear only when the grid feature is on and the isNoFrame check passes.
        // Their checked state comes from the report set's current grid settings.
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

    /**
     * Builds the Toolbar submenu from getToolbarInfo. Each row is expected to hold the toolbar
     * name at [0] and its visibility as "true"/"false" at [1]. A null list gives an empty submenu.
     */
    private Menu checkCanFilter(PropertyMessageResourcesFactory nlsReousrceFactory, DHTMLRptSheet sheet)
    {
        String sessionId = sheet.getSessionId();
        String rptSetName = sheet.getRptSetId();
        String selectRptName = sheet.getRptId();
        String toolbarInfoList[][] = getToolbarInfo(sessionId, rptSetName, selectRptName);
        String description = nlsReousrceFactory.getMessage("31012142");
        Menu toolBarMenu = new Menu("menu_view_toolbar", description, "", "", "", 0, true, false);
        if(toolbarInfoList != null)
        {
            for(int i = 0; i < toolbarInfoList.length; i++)
            {
                // Boolean.valueOf treats any text other than a case-insensitive "true", null
                // included, as false.
                boolean visibleToolBar = Boolean.valueOf(toolbarInfoList[i][1]).booleanValue();
                String toolBarLabel = null;
                // Only Standard, View and Analysis get a localized label. Any other name leaves
                // the label null, while the item is still added.
                if(toolbarInfoList[i][0].equals("Standard"))
                    toolBarLabel = nlsReousrceFactory.getMessage("31013090");
                else
                if(toolbarInfoList[i][0].equals("View"))
                    toolBarLabel = nlsReousrceFactory.getMessage("31013091");
                else
                if(toolbarInfoList[i][0].equals("Analysis"))
                    toolBarLabel = nlsReousrceFactory.getMessage("31013092");
                // Item ids come from the row index (menu_toolbar_0, menu_toolbar_1, ...), so they
                // follow the list order and not the toolbar name. The script asks for the opposite
                // of the current state. For example, a visible "View" toolbar gives
                // changeToolbar('View','false');
                toolBarMenu.addMenuItem((new StringBuffer("menu_toolbar_")).append(i).toString(), toolBarLabel, "", (new StringBuffer("changeToolbar('")).append(toolbarInfoList[i][0]).append("','").append(!visibleToolBar).append("');").toString(), 2, true, visibleToolBar);
            }

        }
        return toolBarMenu;
    }

    /**
     * Builds the Go To submenu with first, previous, next, last and go-to-page. Each item's
     * enabled state comes from its own encoding lookup.
     */
    private Menu checkCanFilterClear(PropertyMessageResourcesFactory nlsReousrceFactory, DHTMLRptSheet sheet, String webSkinDir)
    {
        String sessionId = sheet.getSessionId();
        String rptSetName = sheet.getRptSetId();
        String selectRptName = sheet.getRptId();
        boolean visibleFirstPage = encoding(sessionId, rptSetName, selectRptName, 2);
        boolean visiblePreviousPage = encoding(sessionId, rptSetName, selectRptName, 3);
        boolean visibleNextPage = encoding(sessionId, rptSetName, selectRptName, 4);
        boolean visibleGotoPage = encoding(sessionId, rptSetName, selectRptName, 6);
        boolean visibleLastPage = encoding(sessionId, rptSetName, selectRptName, 5);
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
     * Builds the Special Field submenu, which has date/time, computed and system groups. Every
     * item is always enabled and uses the same drag-insert script. The item id tells the client
     * which field to insert.
     */
    private Menu checkCanSort(PropertyMessageResourcesFactory nlsReousrceFactory, DHTMLRptSheet sheet, String webSkinDir)
    {
        // These three getter results are not stored, and nothing else in the method reads them.
        sheet.getSessionId();
        sheet.getRptSetId();
        sheet.getRptId();
        String description = nlsReousrceFactory.getMessage("31012189");
        Menu specialfieldMenu = new Menu("menu_insert_specialfield", description, "", "", "", 0, true, false);
        // The submenus are attached to the parent before they are filled. This only works if the
        // parent keeps a reference to each submenu, so items added afterwards still show up.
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
        // Only the modified-date entry has an icon; the other special fields pass an empty icon
        // path.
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
     * fromSort is true.
     */
    private Menu clearBrowseInfos(PropertyMessageResourcesFactory nlsReousrceFactory, DHTMLRptSheet sheet, String webSkinDir)
    {
        String sessionId = sheet.getSessionId();
        String rptSetName = sheet.getRptSetId();
        // The non-short-circuit & means endsWith is always called, even in detail mode. The result
        // is still false in detail mode.
        boolean fromSort = !sheet.isGoToDetailMode() & endsWith(sessionId, rptSetName);
        String description = nlsReousrceFactory.getMessage("31012181");
        Menu insertMenu = new Menu("menu_insert", description, "", "", "", 0, true, false);
        String label = nlsReousrceFactory.getMessage("31012187");
        insertMenu.addMenuItem("label", label, "", "dragMenuInsert(event,this)", (new StringBuffer(String.valueOf(webSkinDir))).append("com_label.gif").toString(), 1, fromSort);
        label = nlsReousrceFactory.getMessage("31012188");
        insertMenu.addMenuItem("image", label, "", "dragMenuInsert(event,this)", (new StringBuffer(String.valueOf(webSkinDir))).append("com_image.gif").toString(), 1, fromSort);
        label = nlsReousrceFactory.getMessage("31012186");
        insertMenu.addMenuItem("section", label, "", "dragMenuInsert(event,this)", (new StringBuffer(String.valueOf(webSkinDir))).append("com_section.gif").toString(), 1, fromSort);
        label = nlsReousrceFactory.getMessage("31012182");
        insertMenu.addMenuItem("table", label, "", "dragMenuInsert(event,this)", (new StringBuffer(String.valueOf(webSkinDir))).append("com_table.gif").toString(), 1, fromSort);
        label = nlsReousrceFactory.getMessage("31012183");
        insertMenu.addMenuItem("crosstab", label, "", "dragMenuInsert(event,this)", (new StringBuffer(String.valueOf(webSkinDir))).append("com_crosstab.gif").toString(), 1, fromSort);
        label = nlsReousrceFactory.getMessage("31012184");
        insertMenu.addMenuItem("chart", label, "", "dragMenuInsert(event,this)", (new StringBuffer(String.valueOf(webSkinDir))).append("com_chart.gif").toString(), 1, fromSort);
        label = nlsReousrceFactory.getMessage("parameter_control");
        insertMenu.addMenuItem("parameter_control", label, "", "dragMenuInsert(event,this)", (new StringBuffer(String.valueOf(webSkinDir))).append("com_parameter_control.gif").toString(), 1, fromSort);
        label = nlsReousrceFactory.getMessage("parameter_form_control");
        insertMenu.addMenuItem("parameter_form_control", label, "", "dragMenuInsert(event,this)", (new StringBuffer(String.valueOf(webSkinDir))).append("com_parameter_form_control.gif").toString(), 1, fromSort);
        label = nlsReousrceFactory.getMessage("filter_control");
        insertMenu.addMenuItem("filter_control", label, "", "dragMenuInsert(event,this)", (new StringBuffer(String.valueOf(webSkinDir))).append("com_filter_control.gif").toString(), 1, fromSort);
        label = nlsReousrceFactory.getMessage("navigation_control");
        insertMenu.addMenuItem("navigation_control", label, "", "dragMenuInsert(event,this)", (new StringBuffer(String.valueOf(webSkinDir))).append("com_navigation_control.gif").toString(), 1, fromSort);
        // The Special Field submenu is attached only when inserting is allowed. When it is not,
        // the menu goes straight from the navigation control to page break with no separator.
        if(fromSort)
        {
            insertMenu.addSplitLine();
            Menu sortMenu = checkCanSort(nlsReousrceFactory, sheet, webSkinDir);
            insertMenu.addMenuItem(sortMenu);
        }
        label = nlsReousrceFactory.getMessage("31012190");
        // Page break passes null for the icon path, while the other items pass a skin-relative
        // path.
        insertMenu.addMenuItem("pagebreak", label, "", "dragMenuInsert(event,this)", null, 1, fromSort);
        return insertMenu;
    }

    /**
     * Every method dereferences this service field, and this class never assigns anything to it
     * other than null. A non-null service must be in place before any menu is built.
     */
    private DHTMLService APIConfigHt = null;
}
