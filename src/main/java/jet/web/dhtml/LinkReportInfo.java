/*
 * Captures, for one report object or chart point, the column/value pairs (DbValueComparer entries)
 * that a linked-report action needs, and looks up a value by column name. Both constructors ask
 * RunTimeTools for the values. A DSException is logged at error level 2 and leaves the list null.
 * At trace level 4 every pair is dumped.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.util.Hashtable;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.datastream.DSArea;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.ActionWithValueInfo;
import jet.util.DbValueComparer;

public class LinkReportInfo implements ActionWithValueInfo
{

    private String objectName = null;
    /**
     * List of DbValueComparer entries; stays null when the object type is not handled, when the
     * lookup failed, or after clear.
     */
    private List linkValues = null;

    /**
     * Type tests run in order, with DSCTField before DSField; objects of any other type get no
     * link values.
     */
    public LinkReportInfo(JRObjectResult obj)
    {
        objectName = obj.getJetObjInstName();
        RunTimeTools tool = new RunTimeTools();
        try
        {
            if(obj instanceof DSCTField)
                linkValues = tool.getLinkReportValues((DSCTField)obj);
            else
            if(obj instanceof DSField)
                linkValues = tool.getLinkReportValues((DSField)obj);
            else
            if(obj instanceof DSPicture)
                linkValues = tool.getLinkReportValues((DSPicture)obj);
            else
            if(obj instanceof DSArea)
                linkValues = tool.getLinkReportValues((DSArea)obj);
        }
        catch(DSException dSException) {
            if(JDLog.isError(2))
                JDLog.error(2, dSException);
        }
        // The trace message is built only when level 4 is on. Null entries are skipped, and a null
        // value prints as NULL.
        if(JDLog.isTrace(4))
        {
            JDLog.trace(4, "create LinkReportInfo...");
            StringBuffer sb = new StringBuffer();
            sb.append(" dsObj:").append(obj);
            sb.append(" tool:").append(tool);
            if(linkValues != null)
            {
                sb.append("\n");
                for(int i = 0; i < linkValues.size(); i++)
                {
                    DbValueComparer dvc = (DbValueComparer)linkValues.get(i);
                    if(dvc != null)
                    {
                        sb.append(" compaprer: DbValueComparer").append(dvc.hashCode());
                        sb.append(" name:").append(dvc.getColumnName());
                        if(dvc.getValue() != null)
                            sb.append(" value:").append(dvc.getValueString());
                        else
                            sb.append(" value: NULL");
                    }
                }

            }
            JDLog.trace(4, sb.toString());
        }
    }

    /**
     * Chart variant: the value, category and series indices come from info as strings. They must
     * be present and numeric, or Integer.parseInt throws NumberFormatException. A missing
     * ChartIsXAxis entry parses as false.
     */
    public LinkReportInfo(DSChartPlatform chartMgr, JetRptObject jetObj, Hashtable info)
    {
        objectName = jetObj.getInstName();
        int index = Integer.parseInt((String)info.get("ChartValueinfoIndex"));
        int categoryIndex = Integer.parseInt((String)info.get("ChartCategoryIndex"));
        int seriesIndex = Integer.parseInt((String)info.get("ChartSeriesIndex"));
        boolean xAxis = Boolean.parseBoolean((String)info.get("ChartIsXAxis"));
        RunTimeTools tool = new RunTimeTools();
        try
        {
            linkValues = tool.getLinkReportValues(chartMgr, jetObj, index, xAxis, categoryIndex, seriesIndex, categoryIndex);
        }
        catch(DSException dSException) {
            if(JDLog.isError(2))
                JDLog.error(2, dSException);
        }
        if(JDLog.isTrace(4))
        {
            JDLog.trace(4, "create LinkReportInfo...");
            StringBuffer sb = new StringBuffer();
            sb.append(" dsObj:").append(jetObj);
            sb.append(" tool:").append(tool);
            if(linkValues != null)
            {
                sb.append("\n");
                for(int i = 0; i < linkValues.size(); i++)
                {
                    DbValueComparer dvc = (DbValueComparer)linkValues.get(i);
                    if(dvc != null)
                    {
                        sb.append(" compaprer: DbValueComparer").append(dvc.hashCode());
                        sb.append(" name:").append(dvc.getColumnName());
                        if(dvc.getValue() != null)
                            sb.append(" value:").append(dvc.getValueString());
                        else
                            sb.append(" value: NULL");
                    }
                }

            }
            JDLog.trace(4, sb.toString());
        }
    }

    public String getObjectName()
    {
        return objectName;
    }

    public void setObjectName(String objectName)
    {
        this.objectName = objectName;
    }

    /**
     * Empties the list before dropping it, so a list obtained earlier from getAvailableValues is
     * emptied as well.
     */
    public void clear()
    {
        objectName = null;
        if(linkValues != null)
        {
            linkValues.clear();
            linkValues = null;
        }
    }

    /**
     * Returns the stored list itself, or null.
     */
    public List getAvailableValues()
    {
        return linkValues;
    }

    /**
     * Linear, case-sensitive scan that returns the value string of the first entry whose column
     * name equals fieldName, or null when none does.
     */
    public String getFieldValue(String fieldName)
    {
        for(int i = 0; i < linkValues.size(); i++)
        {
            DbValueComparer dvc = (DbValueComparer)linkValues.get(i);
            if(fieldName.equals(dvc.getColumnName()))
                return dvc.getValueString();
        }

        return null;
    }
}
