/*
 * Supplies the candidate values shown by the select-values dialog for one condition-format column.
 * getValues fetches up to curPageSize raw values from the report's data component. It converts
 * them into filter values using the stored input format, locale and encoding. It then passes the
 * list to the editor so the display text can be translated.
 */
package jet.web.dhtml.scene.fieldConditionFormat;

import com.mirevo.util.JDLog;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.ireport.IDataContainer;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.util.ReportTools;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.pro.ValuesProvider;
import jet.web.dhtml.scene.filter.Editor;
import jet.web.dhtml.scene.filter.Tools;

public class FieldConditionFormatValuesProvider implements ValuesProvider{

	private DisplayName displayName;
	private String rptSetId;
	private String inputFormat;
	private Editor editor;
	private String columnName;
	String rptName;
	String compName;
	String engineKeyword;
	Locale locale;
	private String encoding;
	private JetRptReport report;

	public FieldConditionFormatValuesProvider(String rptSetId, String columnName,
			DisplayName name, String inputFormat, Editor editor, String rptName, 
			String compName, String engineKeyword, Locale locale, String encoding, final JetRptReport panel) {
		super();
		this.columnName = columnName;
		this.displayName = name;
		this.rptSetId = rptSetId;
		this.inputFormat = inputFormat;
		this.editor = editor;
		this.rptName = rptName;
		this.compName = compName;
		this.engineKeyword = engineKeyword;
		this.locale = locale;
		this.encoding = encoding;
		this.report = panel;
	}

	/**
	 * Returns the same constant on every path, including failures. Exceptions are logged at level
	 * 2, and other Throwables are dropped silently. The editor must be a
	 * FieldConditionFormatEditor; otherwise the cast throws and the Exception handler catches it.
	 */
	public long getValues(List valueList, int intStep, int curPageSize) {
		try{
		int maxCount = curPageSize; 
		IDataContainer dc;
		dc = ReportTools.getDataContainer(
				report.nameToObject(compName), true);
		// The value query is keyed by the data container's instance name, not by the stored
		// columnName.
		String columnname = ((JetRptObject)dc).getInstName();
		List sourceValueList = DHTMLService.getInstance().ds.getValueList(rptSetId, rptName, engineKeyword, columnname, displayName, true,maxCount);
		if (sourceValueList != null) {
				Tools.DBValuesToFilterValues(valueList, sourceValueList, inputFormat,locale,encoding);
		}
		
		if(valueList != null)
			((FieldConditionFormatEditor)editor).applyNLSValue(valueList, displayName.getMappingName());
		return 0x100000000L;
		}
		catch(JRScheduleException e)
		{
			if(JDLog.isError(2))
				JDLog.error(2, e);
			return 0x100000000L;
		}
		catch(Exception e)
		{
			if(JDLog.isError(2))
				JDLog.error(2, e);
			return 0x100000000L;
		}
		catch(Throwable te)
		{
			return 0x100000000L;
		}
	}
	
	/**
	 * Always returns null.
	 */
	public Map getValidResourceTree()
	{
		return null;
	}

	
	
}
