package jet.web.dhtml;

import com.mirevo.util.JDLog;
import com.mirevo.web.util.JProperties;
import com.mirevo.web.util.Tools;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import jet.formula.ParamDesc;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.design.DesignService;
import jet.server.api.http.HttpUtil;
import jet.server.util.nls.PropertyMessageResourcesFactory;

/**
 * Builds the report, style, NLS and help menus of the DHTML viewer and looks up
 * its shortcut menu.
 */
public class DHTMLConfigImpl implements DHTMLConfig
{
    private DHTMLService APIConfigHt = null;

    /**
     * Builds the report menu; returns null when every feature flag checked here is off, so callers
     * must handle a missing menu.
     */
    private Menu clearThreadLocal(PropertyMessageResourcesFactory factory, DHTMLRptSheet rptsheet, String imagePath)
    {
        String sessionId = rptsheet.getSessionId();
        String rptSetId = rptsheet.getRptSetId();
        String rptId = rptsheet.getRptId();
		boolean dataFusion = isFeatureEnabled(sessionId, rptSetId, "feature_BusinessFilter");
		boolean filter = isFeatureEnabled(sessionId, rptSetId, "feature_Filter");
		boolean sort = isFeatureEnabled(sessionId, rptSetId, "feature_Sort");
		boolean toChart = isFeatureEnabled(sessionId, rptSetId, "feature_ToChart");
		// This reads the same flag as the rotateCrosstab line below, so the rotate-table and
		// rotate-crosstab items always appear together or not at all.
		boolean rotateTable = isFeatureEnabled(sessionId, rptSetId, "feature_RotateCrosstab");
		boolean toCrosstab = isFeatureEnabled(sessionId, rptSetId, "feature_ToCrosstab");
		boolean rotateCrosstab = isFeatureEnabled(sessionId, rptSetId, "feature_RotateCrosstab");
        boolean merge = isFeatureEnabled(sessionId, rptSetId, "feature_Merge");
        boolean split = isFeatureEnabled(sessionId, rptSetId, "feature_Split");
        boolean recordNumber = isFeatureEnabled(sessionId, rptSetId, "feature_RecordNumber");
        boolean style = isFeatureEnabled(sessionId, rptSetId, "feature_Style");
        boolean changeParameter = isFeatureEnabled(sessionId, rptSetId, "feature_change_parameters");
        
		Menu reportMenu = null;
		
		// The menu is only created when at least one of these flags is set; the NLS submenu and
		// advanced-user toggle below are never shown without one of them.
		if(dataFusion || filter || sort || toChart || rotateTable
				|| toCrosstab || rotateCrosstab || merge
				|| split || recordNumber || style || changeParameter)
		{
			reportMenu = new Menu("menu_report", factory.getMessage("31012201"), "", "", "", 0, true, false);
			
			if(dataFusion)
            {
                // Each item's enabled state comes from encoding() with its own numeric code; keep
                // each code paired with its menu item when reordering.
                int rs = 42;
                boolean enable = encoding(sessionId, rptSetId, rptId, rs);
				reportMenu.addMenuItem("menu_report_bcFilter", factory.getMessage("31012212"), "", "toShowBcFilter()", imagePath + "bcfilter.gif", 1, enable);
            }
			// Separators are added only after a group that produced items, so disabled features
			// leave no empty divider.
			if(dataFusion)
			    reportMenu.addSplitLine();
			
			if(filter)
			{
                int rs = 25;
                boolean enable = encoding(sessionId, rptSetId, rptId, rs);
			    reportMenu.addMenuItem("menu_report_filter", factory.getMessage("31012202"), "", "filterDlg(this);", imagePath + "filter.gif", 1, enable);
			}
			
			if(sort)
			{
			    int rs = 24;
                boolean enable = encoding(sessionId, rptSetId, rptId, rs);
				reportMenu.addMenuItem("menu_report_sort", factory.getMessage("31012203"), "", "sortDlg(this);", imagePath + "sort.gif", 1, enable);
			}
			
			if (filter || sort)
				reportMenu.addSplitLine();
			
			if(toChart)
			{
                int rs = 26;
                boolean enable = encoding(sessionId, rptSetId, rptId, rs);
				reportMenu.addMenuItem("menu_report_toChart", factory.getMessage("31012204"), "", "toChartDlg(this)", imagePath + "tochart.gif", 1, enable);
			}
			
			if(toCrosstab)
			{
                int rs = 27;
                boolean enable = encoding(sessionId, rptSetId, rptId, rs);
				reportMenu.addMenuItem("menu_report_toCrosstab", factory.getMessage("31012205"), "", "toCrosstabDlg(this)", imagePath + "tocrosstab.gif", 1, enable);
			}
			
			if(rotateTable)
			{
                int rs = 41;
                boolean enable = encoding(sessionId, rptSetId, rptId, rs);
				reportMenu.addMenuItem("menu_report_rotateTable", factory.getMessage("31012210"), "", "rotateTable()", imagePath + "rotatetable.gif", 1, enable);
			}
			
			if(rotateCrosstab)
			{
                int rs = 28;
                boolean enable = encoding(sessionId, rptSetId, rptId, rs);
				reportMenu.addMenuItem("menu_report_rotateCrosstab", factory.getMessage("31012206"), "", "rotateCrossTab()", imagePath + "rotatecrosstab.gif", 1, enable);
			}
			if((toChart || toCrosstab || rotateTable || rotateCrosstab))
			{
				reportMenu.addSplitLine();
			}
			
			if(merge)
			{
                int rs = 31;
                boolean enable = encoding(sessionId, rptSetId, rptId, rs);
				reportMenu.addMenuItem("menu_report_merge", factory.getMessage("31012207"), "", "mergeCell();", imagePath + "merge.gif", 1, enable);
			}
			
			if(split)
			{
                int rs = 30;
                boolean enable = encoding(sessionId, rptSetId, rptId, rs);
				reportMenu.addMenuItem("menu_report_split", factory.getMessage("31012208"), "", "openDlg('split');", imagePath + "split.gif", 1, enable);
			}
			
			// A separator after merge/split is added only when the record-number item follows.
			if(merge || split)
			{
				if (recordNumber)
					reportMenu.addSplitLine();
			}

            // getNLSMenu may return null (NLS disabled or no locales), in which case no submenu is
            // added.
            Menu nlsMenu = this.getNLSMenu(factory, sessionId, rptSetId);
            if ( nlsMenu != null )
            	reportMenu.addMenuItem(nlsMenu);
			
            // This separator is added unconditionally, even when no NLS submenu or record-number
            // item follows.
            reportMenu.addSplitLine();
			
			if(recordNumber)
			{
                int rs = 33;
                boolean enable = encoding(sessionId, rptSetId, rptId, rs);
				reportMenu.addMenuItem("view_recordnumber", factory.getMessage("31012211"), "","openDlg('recordnumber')", 1, enable);
			}
			
			// add the dynamic formula toggle for advanced users
			boolean hasStyle = DHTMLConfigImpl.this.isAdvanceUser(sessionId, rptSetId);
			if (hasStyle)
			{
			    String label = factory.getMessage("31012213");
                // Item type 2 with a checked state; the checkmark mirrors the report set's current
                // dynamic-formula setting.
                reportMenu.addMenuItem("menu_report_use_dy_formula", label, "","switchDyFormula()", 2, true, ((DHTMLRptSheet)rptsheet).getRptSet().isUseDyFormula);
			}
			
			// Uses non-short-circuit &, so isGoToDetailMode() is always evaluated even when style
			// is false.
			if( style & !rptsheet.isGoToDetailMode())   //add view style menu button
			{
				reportMenu.addSplitLine();
				reportMenu.addMenuItem(closeMode(factory,rptsheet,sessionId)); //call private method for create the style menu node
			}
			
			if( changeParameter & !rptsheet.isGoToDetailMode() &!rptsheet.getRptSet().isRsdFile())
		    {
				// Stays false unless a parameter not supplied through the API is found; on any
				// error it stays false and the change-parameters item is shown disabled.
				boolean isTempParam = false;
				DesignService ds = DHTMLService.getInstance().ds;
		        try {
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
				
		        reportMenu.addMenuItem("change_parameters", factory.getMessage("31013261"), "", "openDlg('select_parameter')", 1, isTempParam);
		    }
        	
		}
		
        return reportMenu;
    }

    /**
     * Builds the style submenu with one checkable item per style; the item for the current style
     * is checked.
     */
    private Menu closeMode(PropertyMessageResourcesFactory factory, DHTMLRptSheet rptsheet, String sessionId)
    {
		String[][] style = this.APIConfigHt.getStyleList();
		String currentStyle = null;
        String username = this.APIConfigHt.getUserName(sessionId);
		currentStyle = this.APIConfigHt.getCurrentStyle(rptsheet.getSessionId(), 
		        rptsheet.getRptSetId(), rptsheet.getRptId());
		
		//add style menu
		Menu reportStyleMenu =new Menu("menu_report_style", 
		        factory.getMessage("31012209"), "", "", "", 0, true, false);
		
        String truestr = "true";

        // Only the exact string "true" enables CSS-only mode; a missing or other value leaves all
        // styles listed.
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
			    
				if (uuid.endsWith("*")){
				    // A trailing "*" is stripped to form the message key, then re-appended to the
				    // shown name, e.g. "Blue*" looks up "rptstyles_Blue_value" and displays it
				    // with "*".
				    keyRsg = uuid.replace("*", "").trim();
					nameToDraw = factory.getMessage(makeMenu + keyRsg + makeMenuValue) + "*";
				}else{
					nameToDraw = factory.getMessage(makeMenu + uuid + makeMenuValue);
				}
				// A message starting with "???" is treated as an unresolved key, so the raw style
				// id is shown instead.
				if (nameToDraw.trim().startsWith("???")){
					nameToDraw = uuid;
				}
				
				// currentStyle must be non-null here, or equalsIgnoreCase on it throws; item ids
				// use the array index, so they shift if the style list order changes.
				reportStyleMenu.addMenuItem("menu_report_style_" + m, nameToDraw, "", "changeRptStyle('" + uuid +"')", 2, true, currentStyle.equalsIgnoreCase(uuid)?true:false);
			}
		}

        return reportStyleMenu;
    }

    /**
     * Returns null when NLS is disabled or no locales are available; otherwise a submenu with one
     * checkable item per locale.
     */
    public Menu getNLSMenu(PropertyMessageResourcesFactory factory, String sessionId, String rptSetId)
    {
        boolean enable_nls = this.isFeatureEnabled(sessionId, rptSetId, "jrs.enable_nls");
        if (!enable_nls)
            return null;

        String localePath = getDHTMLSkinImagePath(sessionId, rptSetId);
        List localeList = this.APIConfigHt.getAvailableNLSLocale(sessionId, rptSetId);
        if( localeList == null || localeList.size() == 0)
            return null;

        // The enabled flag is always true here because empty lists already returned above.
        Menu topnodeForNLS = (Menu) new Menu("menu_report_nls", factory.getMessage("nls_language_value"), factory.getMessage("nls_language_value"), "", localePath + "NLS-editor.gif", 0, localeList.size() > 0 ? true : false, false);

        Locale displayLocale = (Locale) this.APIConfigHt.getCurrentNLSLocale(sessionId, rptSetId);

        for (Iterator iterator = localeList.iterator(); iterator.hasNext();)
        {
            Locale targetLocale = (Locale) iterator.next();
            boolean check = targetLocale.equals(displayLocale);
            // Each language is named in its own locale, e.g. German shows as "Deutsch".
            String nlsLanguageName = targetLocale.getDisplayName(targetLocale);
            
            if (targetLocale.equals(Locale.ROOT))  // the root locale has no display name of its own
            {
                nlsLanguageName = "Native Language";
            }

            // The item id uses only the language, so two locales sharing a language, such as en_US
            // and en_GB, get the same id.
            String itemNameInMenu = "menu_report_nls_" + targetLocale.getLanguage();

            // The click handler receives country, language, whether the locale is already current,
            // and the item id.
            topnodeForNLS.addMenuItem(itemNameInMenu, nlsLanguageName, nlsLanguageName, 
                    "changeNLSAction('" + targetLocale.getCountry() + "','" + 
                    targetLocale.getLanguage() + "'," + check + ",'" + itemNameInMenu + "')", 
                    null, 2, true, check);
        }

        return topnodeForNLS;
    }

	/**
	 * Builds the help menu; only the user-guide item depends on a feature flag, the other items
	 * are always added.
	 */
	private Menu columnName(PropertyMessageResourcesFactory factory, String imgPath,String sessionId, String rptSetId, String rptId)
	{
		Menu helpMenu = new Menu("menu_help", factory.getMessage("31012221"), "", "", "", 0, true, false);

        if (this.isFeatureEnabled(sessionId, rptSetId, "feature_Help")) 
        	helpMenu.addMenuItem("menu_help_userGuide", factory.getMessage("31012222"), "", "help('40035');", imgPath + "help.gif", 1, true);
        JProperties jp = Tools.getProperties("dhtml.properties");
		// The URLs are read from dhtml.properties, falling back to the defaults given here.
		String homesiteUrl = jp.getProperty("jrd.home.site", "http://www.vendor.example");
		String technicalSupportUrl = jp.getProperty("jrd.support.site", "http://www.vendor.example/services");
		helpMenu.addMenuItem("menu_help_mirevoHomepage", factory.getMessage("31012223"), "", "window.open('"+homesiteUrl+"').focus()", imgPath + "homesite.gif", 1, true);
		helpMenu.addMenuItem("menu_help_technicalSupport", factory.getMessage("31012224"), "", "window.open('"+technicalSupportUrl+"').focus()", 1, true);
		helpMenu.addSplitLine();
		helpMenu.addMenuItem("help_about", factory.getMessage("31012225"), "", "openDlg('aboutdhtml')", 1, true);
		
        return helpMenu;
    }
	
    /**
     * Always adds a single disabled re-run item and returns 1 as the count of items added.
     */
    private int contains(String sessionId, String rptSetId, String rptId, ShortCutMenu popupmenu, Hashtable config)
	{
		popupmenu.addMenuItem("re-run", popupmenu.getMessageFactory().getMessage("31012340"), "rerunEngineFromContext()", "", 1, false, "", "");
        return 1;
	}
	
    @Override
    public ShortCutMenu getShortcutMenu(Hashtable config) 
    {
        ShortCutMenu result = currentTimeMillis(config);
        // A shortcut menu with no submenus is reported as null, so callers see null for both
        // "none" and "empty".
        if ((result != null) && (result.getSubmenuSize() == 0)) {
            result = null;
        }
        return result;
    }
}
