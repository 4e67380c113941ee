package jet.web.dhtml;
import com.mirevo.util.JDLog;
import com.mirevo.web.util.FileUtil;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import jet.JDException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.DSDBField;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.JROAttributes;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.webreport.service.ResourceKit;

/**
 * Dispatches DHTML viewer actions (save-as, toolbar toggles, filtering and sorting) to the design
 * service.
 */
public class DHTMLActLogic
{
    /**
     * Design service used for every report lookup, path change and expression fetch here. It is
     * also handed to deployment under the key "DesignService".
     */
    private DesignService BORDERSTYLE_STR_NAMES = null;

    /**
     * Saves the report set under a new path and returns the page to show next. Properties is a
     * Hashtable, so it is returned directly.
     */
    private Hashtable addRptSetId(Hashtable hashtable, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet) throws JDException, JRScheduleException, NoPrivilegeException, UnknownResource
    {
        long l = System.currentTimeMillis();
        long l1 = l;
        Properties properties = new Properties();
        String userName = session.getUserName();
        String overwrite = (String)hashtable.get("overwritereport");
        if(overwrite == null || overwrite.trim().length() == 0)
            overwrite = "false";
        String selectDirectory = (String)hashtable.get("select_directory_name");
        // "//" collapses to "/", and any other value gains a trailing slash, so "/reports" becomes
        // "/reports/" and the report path becomes "/reports/" + name. A missing
        // select_directory_name throws NullPointerException here.
        String directory = "//".equals(selectDirectory) ? "/" : !selectDirectory.endsWith("/") ? selectDirectory + "/" : selectDirectory;
        String reportName = (String)hashtable.get("report_name");
        String reportPath = directory + reportName;
        String description = DHTMLUtil.decode((String)hashtable.get("description_name"));
        String catName = set.catName;
        String baseRptName = set.isNewReport() ? null : set.rptName;
        int rptVersion = set.rptVersion;
        String linkCatalog = (String)hashtable.get("linkCatalog");
        boolean enableLinkCatalogMode = session.enableLinkCatalogMode();
        // The request flag can only switch link-catalog mode off. A session that has it disabled
        // stays disabled whatever linkCatalog says.
        if(linkCatalog != null)
            enableLinkCatalogMode &= Boolean.valueOf(linkCatalog).booleanValue();
        String saveSort = (String)hashtable.get("check_savesort");
        String saveFilter = (String)hashtable.get("check_savefilter");
        Map map = new HashMap();
        String rptSetId = set.getRptSetId();
        map.put("DesignService", BORDERSTYLE_STR_NAMES);
        map.put("rptset_id", rptSetId);
        map.put("check_savefilter", saveFilter);
        map.put("check_savesort", saveSort);
        map.put("check_overwrite", overwrite);
        Object obj = null;
        String reportRealPath;
        try
        {
            ResourceKit.deployReport(userName, reportPath, description, baseRptName, rptVersion, catName, -1, enableLinkCatalogMode, map);
            reportRealPath = ResourceKit.getReportRealPath(userName, reportPath, -1);
        } catch(Exception e)
        {
            if(JDLog.isError(2))
                JDLog.error(2, e);
            // Missing privilege is answered with an alert page instead of an exception. Every
            // other failure is wrapped in JDException.
            if(e instanceof NoPrivilegeException)
            {
                properties.put("alertItem", "|save_real_path_folder_Error|");
                properties.put("targeturi", "actionjsp/alert.jsp");
                return properties;
            }
            throw new JDException(e);
        } finally
        {
            // Runs on success and failure, so the map holding the design service never outlives
            // the deploy call.
            map.clear();
        }
        String saveNoClose = (String)hashtable.get("save_no_close");
        String isClose = (String)hashtable.get("is_close");
        properties.setProperty("targeturi", "actionjsp/saveresult.jsp");
        // Closing after save applies only to new reports that asked for it.
        if(set.isNewReport() && "true".equals(isClose))
            properties.setProperty("save_result_type", "saveas_and_close");
        else
            properties.setProperty("save_result_type", "saveas");
        // When save_no_close is present it overrides the result type chosen above, for existing
        // reports too.
        if(saveNoClose != null)
            if(saveNoClose.equals("true"))
                properties.setProperty("save_result_type", "saveas");
            else
                properties.setProperty("save_result_type", "saveas_and_close");
        String catalogName;
        // In link mode the set keeps its catalog. Otherwise the catalog is taken to sit beside the
        // saved report, for example "/reports/" plus the catalog's file name.
        if(enableLinkCatalogMode)
            catalogName = set.getCatalogName();
        else
            catalogName = directory + FileUtil.getFileName(catName);
        String serverReportPath = reportPath;
        // Reached only after a successful deploy, because reportRealPath is assigned only inside
        // the try.
        set.setPathAfterSaveAs(reportRealPath, catalogName, serverReportPath);
        set.setIsFirstOpen(false);
        JROAttributes jroattributes = new JROAttributes();
        jroattributes.setServerPath(serverReportPath);
        jroattributes.setDiskPath(reportRealPath);
        JROAttributes jroattributes1 = new JROAttributes();
        jroattributes1.setServerPath(catalogName);
        jroattributes1.setDiskPath(ResourceKit.getCatalogRealPath(userName, catalogName, -1));
        // The report area is refreshed only when the design service reports a path change.
        if(BORDERSTYLE_STR_NAMES.changeSpecialPath(set.getRptSetId(), jroattributes, jroattributes1) != null)
            properties.put("refreshDIVs", "|report|");
        if(JDLog.isTrace(4))
        {
            long l2 = System.currentTimeMillis();
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append("[DHTML--TIMEELAPSE--saveAs()]").append(" RptSetID=").append(rptSetId).append(",cost=").append(l2 - l).append("ms").append(",parameters=").append(hashtable);
            JDLog.trace(4, stringbuffer.toString());
        }
        return properties;
    }

    private Hashtable append(Hashtable hashtable, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet)
        throws JDException
    {
        Hashtable hashtable1 = new Hashtable();
        try
        {
            // A missing "checked" value throws, which is wrapped in JDException.
            sheet.setUsedToolbar((String)hashtable.get("CurrentToolBarId"), ((String)hashtable.get("checked")).equals("true"));
        }
        catch(Exception exception)
        {
            if(JDLog.isError(2))
                JDLog.error(2, 2910026, exception);
            throw new JDException(exception);
        }
        return hashtable1;
    }

    /**
     * Resolves the column and owning component for a clicked field and sends the sort. It returns
     * false, sending nothing, when no column can be found. A null ord sends no sort fields.
     */
    private boolean base64Decode(Hashtable hashtable, DHTMLRptSheet sheet, String dsId, String ord)
        throws ConditionException, JDException
    {
        String sessionId = sheet.getSessionId();
        String rptSetId = sheet.getRptSetId();
        String rptId = sheet.getRptId();
        String engineKeyword = (String)hashtable.get("engine_keyword");
        String columnName = null;
        JRObjectResult rstObj = sheet.getRstObj(dsId);
        JetRptObject template = (JetRptObject)rstObj.getTemplate();
        JetRptObject object = template;
        boolean groupAllowed = true;
        String ordArray[] = null;
        if(ord != null)
            ordArray = (new String[] {
                ord
            });
        // Crosstab header fields go straight to the crosstab sort and skip the parent walk.
        if(template instanceof JetRptCTHdDBField)
        {
            String mappingName = DisplayNames.getMappingName(sessionId, rptSetId, rptId, (DSDBField)rstObj, null);
            buildReportInfo(hashtable, (JetRptCTHdDBField)template, new String[] {
                mappingName
            }, ordArray);
            return true;
        }
        // Walks up from the field toward the report. Passing a detail panel records the column and
        // blocks group panels further out, so a detail field sorts its enclosing section or table
        // and not a group.
        for(; !(object instanceof JetRptReport); object = (JetRptObject)object.getParent())
            if((object instanceof JetRptTableDetail) || (object instanceof JetRptDetailPanel))
            {
                if(template instanceof JetRptDBField)
                    columnName = DisplayNames.getMappingName(sessionId, rptSetId, rptId, (DSDBField)rstObj, null);
                groupAllowed = false;
            } else
            if(groupAllowed && (object instanceof JetRptGroupPanel))
            {
                if(template instanceof JetRptSystemField)
                    columnName = ((JetRptSystemField)template).getColumnName(rstObj);
                else
                if(template instanceof JetRptDBField)
                    columnName = DisplayNames.getMappingName(sessionId, rptSetId, rptId, (DSDBField)rstObj, null);
                else
                if(template instanceof JetRptTextField)
                {
                    columnName = (String)((JetRptTextField)template).getPropertyByName("BindColumn").getObject();
                    // A text field without BindColumn cannot be sorted, so nothing is sent.
                    if(columnName == null || columnName.equals(""))
                        return false;
                }
                // Fallback order is the group-by column, then the business-layer column name of
                // the group panel.
                if(columnName == null)
                {
                    columnName = ((JetRptGroupPanel)object).groupBy.get();
                    if(columnName == null || columnName.trim().equals(""))
                        columnName = DisplayNames.getMappinNameByBlname(sessionId, rptSetId, rptId, engineKeyword, object.getInstName(), ((JetRptGroupPanel)object).blColumnName.get());
                }
                break;
            } else
            if((object instanceof JetRptSectionObject) || (object instanceof JetRptNewTable))
            {
                if(template instanceof JetRptTextField)
                {
                    columnName = (String)((JetRptTextField)template).getPropertyByName("BindColumn").getObject();
                    if(columnName == null || columnName.equals(""))
                        return false;
                }
                break;
            }

        if(columnName == null)
            return false;
        // Group panels sort via op 83. Tables and sections sort via op 82. The table test comes
        // first, so a table always takes that branch.
        if(object instanceof JetRptGroupPanel)
            canRedo(hashtable, (JetRptGroupPanel)object, new String[] {
                columnName
            }, ordArray);
        else
        if(object instanceof JetRptNewTable)
            canFilterTypes(hashtable, (JetRptNewTable)object, new String[] {
                columnName
            }, ordArray);
        else
        if(object instanceof JetRptSectionObject)
            canChangeByOthers(hashtable, (JetRptSectionObject)object, new String[] {
                columnName
            }, ordArray);
        return true;
    }

    protected void doFilterOnExit(Hashtable hashtable, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet)
        throws JDException
    {
        Hashtable hashtable1 = new Hashtable();
        try
        {
            int opCode = 9;
            // Removed so the flag is not carried into the filter parameters. "true" switches op 9
            // to the dataset op 47.
            String isDataset = (String)hashtable.remove("isdataset");
            if(isDataset != null && isDataset.equals("true"))
                opCode = 47;
            Hashtable doFilterParams = DHTMLAssembler.getDoFilterParams(BORDERSTYLE_STR_NAMES, hashtable);
            SEDU(session.getSessionId(), set.getRptSetId(), sheet.getRptId(), opCode, doFilterParams, hashtable1, (String)hashtable.get("resumeAction"));
            return;
        }
        catch(Exception exception)
        {
            if(JDLog.isError(2))
                JDLog.error(2, 2910036, exception);
            throw new JDException(exception);
        }
    }

    protected Hashtable doSort(Hashtable hashtable, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet)
        throws JDException
    {
        Hashtable hashtable1 = new Hashtable();
        hashtable1.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar||toctree|");
        hashtable1.put("targeturi", "actionjsp/refresh.jsp");
        // Runs before the try, so the sort parameters are pushed even when the sort fails.
        RptToolkit.pushSortParam(set, hashtable);
        try
        {
            String sessionId = (String)hashtable.get("sessionid");
            String rptSetId = (String)hashtable.get("rptsetid");
            String rptName = (String)hashtable.get("rptname");
            String dsId = (String)hashtable.get("dsid");
            Object ord = hashtable.get("ord");
            String subRptKey = (String)hashtable.get("subrptkey");
            Hashtable params = new Hashtable();
            params.put("sessionid", sessionId);
            params.put("rptsetid", rptSetId);
            params.put("rptname", rptName);
            // Both key spellings are needed: the crosstab, table, section and group helpers read
            // "rptsetid"/"rptname", while the expression-based helpers read
            // "rpt_set_id"/"rpt_name".
            params.put("rpt_set_id", rptSetId);
            params.put("rpt_name", rptName);
            if(dsId != null)
            {
                String subReportKey = DToolkit.getSubReportKey(sheet, dsId);
                if(subReportKey != null)
                    params.put("engine_keyword", subReportKey);
                // The boolean result is ignored; a false result leaves the report unsorted without
                // error.
                base64Decode(params, sheet, dsId, (String)ord);
            } else
            {
                // The literal string "null" from the request means no sub-report.
                if(subRptKey != null && subRptKey.equals("null"))
                    subRptKey = null;
                if(subRptKey != null)
                    params.put("engine_keyword", subRptKey);
                String isDataset = (String)hashtable.remove("isdataset");
                // Element 0 is the component name, 1 the field names, 2 the ascending flags. A
                // ready-made expression skips rebuilding from the request.
                Object aobj[] = (Object[])(Object[])hashtable.get("sort_expression");
                if(aobj == null)
                    aobj = DHTMLAssembler.buildDoSortParams(BORDERSTYLE_STR_NAMES, hashtable, sessionId, rptSetId, rptName, subRptKey);
                if(isDataset != null && isDataset.equals("true"))
                    buildDoSortParams(params, (String)aobj[0], (String[])(String[])aobj[1], (String[])(String[])aobj[2]);
                else
                    booleanValue(params, (String)aobj[0], (String[])(String[])aobj[1], (String[])(String[])aobj[2]);
            }
        }
        catch(Exception exception1)
        {
            if(JDLog.isError(2))
                JDLog.error(2, 2910033, exception1);
            throw new JDException(exception1);
        }
        // Skipped when the sort throws, since the exception leaves the method first.
        blColumnName(session, sheet);
        return hashtable1;
    }

    private void blColumnName(DHTMLSession dhtmlsession, DHTMLRptSheet dhtmlrptsheet)
    {
        // Only a shown master report with a detail needs its highlight cursor reset to the current
        // page after sorting.
        if(dhtmlsession.showMasterReport && dhtmlrptsheet.hasDetail())
        {
            dhtmlrptsheet.setHeightLight(dhtmlrptsheet.getMDTarget().resetCursor(BORDERSTYLE_STR_NAMES.getCommunicator(dhtmlrptsheet.getRptSetId(), dhtmlrptsheet.getRptId()), dhtmlrptsheet.getCurPageNum()));
        }
    }

    private void booleanValue(Hashtable hashtable, String componentName, String[] fieldNames, String[] ascFlags)
        throws ConditionException, JDException, JRScheduleException
    {
        String rptSetId = (String)hashtable.get("rpt_set_id");
        String rptName = (String)hashtable.get("rpt_name");
        String engineKeyword = (String)hashtable.get("engine_keyword");
        JetRptObject object = canUndo(rptSetId, rptName, engineKeyword, componentName);
        if(object instanceof JetRptGroupPanel)
            canRedo(hashtable, (JetRptGroupPanel)object, fieldNames, ascFlags);
        else
        if(object instanceof JetRptDetailPanel)
        {
            // A detail panel is sorted through its nearest enclosing section object.
            for(; !(object instanceof JetRptSectionObject); object = (JetRptObject)object.getParent());
            canFilterTypes(hashtable, object, fieldNames, ascFlags);
        } else
        if(object instanceof JetRptCTHdDBField)
            buildReportInfo(hashtable, (JetRptCTHdDBField)object, fieldNames, ascFlags);
        else
        if(object instanceof JetRptNewTable)
            canFilterTypes(hashtable, object, fieldNames, ascFlags);
        else
        if(object instanceof JetRptSectionObject)
            canFilterTypes(hashtable, object, fieldNames, ascFlags);
        else
            throw new JDException();
    }

    private void buildDoSortParams(Hashtable hashtable, String compName, String[] fields, String[] ascFlags)
        throws ConditionException, JDException, JRScheduleException
    {
        // Dataset sorting uses op 48 with a sort expression instead of a sort container.
        int opCode = 48;
        Hashtable result = null;
        hashtable.put("comp_name", compName);
        String sessionId = (String)hashtable.get("sessionid");
        String rptSetId = (String)hashtable.get("rpt_set_id");
        String rptName = (String)hashtable.get("rpt_name");
        IExpression expression = RptToolkit.getExpression(BORDERSTYLE_STR_NAMES, rptSetId, rptName, null, compName);
        expression = DExpression.setSortConditions(expression, fields, ascFlags);
        // The expression key is set only when sort conditions produced one, so a null never
        // reaches the hashtable.
        if(expression != null)
            hashtable.put("filter_expression", expression);
        SEDU(sessionId, rptSetId, rptName, opCode, hashtable, result, (String)hashtable.get("resumeAction"));
    }

    private void buildRelations(Hashtable hashtable, JetRptObject object, String[] fieldNames, String[] sortFlags)
        throws ConditionException, JDException, JRScheduleException
    {
        int opCode = 10;
        Hashtable result = null;
        String sessionId = (String)hashtable.get("sessionid");
        String rptSetId = (String)hashtable.get("rpt_set_id");
        String rptName = (String)hashtable.get("rpt_name");
        // Always null, so the component is looked up in the main report and never in a sub-report.
        String engineKeyword = null;
        hashtable.put("comp_name", object.getInstName());
        IExpression expression = RptToolkit.getExpression(BORDERSTYLE_STR_NAMES, rptSetId, rptName, engineKeyword, object.getInstName());
        expression = DExpression.setSortConditions(expression, fieldNames, sortFlags);
        if(expression != null)
            hashtable.put("filter_expression", expression);
        SEDU(sessionId, rptSetId, rptName, opCode, hashtable, result, (String)hashtable.get("resumeAction"));
    }

    private void buildReportInfo(Hashtable hashtable, JetRptCTHdDBField field, String[] fieldNames, String[] sortFlags)
        throws JDException
    {
        Hashtable result = null;
        String compNames[] = {
            field.getInstName()
        };
        Object obj = null;
        Object obj1 = null;
        String fieldArray[];
        String sortTypes[];
        if(fieldNames != null && sortFlags != null)
        {
            // A crosstab header takes exactly one sort flag. Only the first field name is used.
            // For example {"Region"} with {"TRUE"} sends field_name {"Region"} and sort_type
            // {"ASCENDING"}; any flag other than "true" becomes "DESCENDING".
            if(sortFlags.length != 1)
            {
                if(JDLog.isError(2))
                    JDLog.error(2, 2910285);
                throw new JDException(910065);
            }
            fieldArray = new String[1];
            sortTypes = new String[1];
            if(sortFlags[0].equalsIgnoreCase("true"))
                sortTypes[0] = "ASCENDING";
            else
                sortTypes[0] = "DESCENDING";
            fieldArray[0] = fieldNames[0];
        } else
        {
            // Null input sends empty arrays instead of omitting the keys.
            fieldArray = new String[0];
            sortTypes = new String[0];
        }
        // Here comp_name is an array, unlike the other sort helpers, which store a single name.
        hashtable.put("comp_name", compNames);
        hashtable.put("field_name", fieldArray);
        hashtable.put("sort_type", sortTypes);
        SEDU((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 67, hashtable, result, (String)hashtable.get("resumeAction"));
    }

    private void canChangeByBL(Hashtable hashtable, JetRptNewTable table, String[] fields, String[] sortFlags)
        throws JDException
    {
        Hashtable hashtable1 = null;
        hashtable.put("comp_name", table.getInstName());
        if(fields != null && sortFlags != null)
        {
            // Rewrites the caller's array in place, so the flags no longer read "true"/"false"
            // afterwards.
            for(int i = 0; i < sortFlags.length; i++)
                if(sortFlags[i].equalsIgnoreCase("true"))
                    sortFlags[i] = "ASCENDING";
                else
                    sortFlags[i] = "DESCENDING";

        } else
        {
            fields = new String[0];
            sortFlags = new String[0];
        }
        hashtable.put("field_name", fields);
        hashtable.put("sort_type", sortFlags);
        SEDU((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 69, hashtable, hashtable1, (String)hashtable.get("resumeAction"));
    }

    private void canChangeByOthers(Hashtable hashtable, JetRptSectionObject object, String[] fieldNames, String[] sortFlags)
        throws JDException
    {
        Hashtable result = null;
        hashtable.put("comp_name", object.getInstName());
        // sortFlags must be at least as long as fieldNames, or indexing throws. When either array
        // is null or empty no sort_container is sent.
        if(fieldNames != null && sortFlags != null && fieldNames.length >= 1 && sortFlags.length >= 1)
        {
            JetRptSortContainer container = new JetRptSortContainer();
            for(int i = 0; i < fieldNames.length; i++)
                container.add(new JetRptSort(fieldNames[i], sortFlags[i].equalsIgnoreCase("true")));

            hashtable.put("sort_container", container);
        }
        SEDU((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 82, hashtable, result, (String)hashtable.get("resumeAction"));
    }

    private void canFilterTypes(Hashtable hashtable, JetRptObject object, String[] fieldNames, String[] sortFlags)
        throws JDException
    {
        Hashtable result = null;
        hashtable.put("comp_name", object.getInstName());
        if(fieldNames != null && sortFlags != null && fieldNames.length >= 1 && sortFlags.length >= 1)
        {
            JetRptSortContainer container = new JetRptSortContainer();
            // Any flag other than "true", in any case, sorts descending.
            for(int i = 0; i < fieldNames.length; i++)
                container.add(new JetRptSort(fieldNames[i], sortFlags[i].equalsIgnoreCase("true")));

            hashtable.put("sort_container", container);
        }
        SEDU((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 82, hashtable, result, (String)hashtable.get("resumeAction"));
    }

    private void canRedo(Hashtable hashtable, JetRptGroupPanel panel, String[] mappingNames, String[] id)
        throws JDException
    {
        Hashtable result = null;
        hashtable.put("comp_name", panel.getInstName());
        // Only the first mapping name and flag are used; is_asc is always "true" or "false".
        if(mappingNames != null && id != null && mappingNames.length >= 1 && id.length >= 1)
        {
            hashtable.put("mapping_name", mappingNames[0]);
            hashtable.put("is_asc", id[0].equalsIgnoreCase("true") ? "true" : "false");
        }
        SEDU((String)hashtable.get("sessionid"), (String)hashtable.get("rptsetid"), (String)hashtable.get("rptname"), 83, hashtable, result, (String)hashtable.get("resumeAction"));
    }

    private JetRptObject canUndo(String rptSetId, String rptName, String engineKeyword, String componentName)
        throws JRScheduleException
    {
        JDLog.indent("send to DesignService");
        if(JDLog.isTrace(5))
            JDLog.trace(5, 5910291);
        if(JDLog.isTrace(5))
            JDLog.trace(5, 34930230, rptSetId + "");
        JDLog.deIndent("send to DesignService");
        // The engine keyword selects a sub-report. Lookup is by component instance name.
        return RptToolkit.getComponentByName(BORDERSTYLE_STR_NAMES.getReport(rptSetId, rptName, engineKeyword), componentName);
    }
}
