/*
 * Supplies pages of candidate values for one filter condition's column and marks those already
 * chosen in the owning Condition. The constructor fixes every lookup parameter. getValues fetches
 * one page through the client service's data info on each call.
 */
package jet.web.dhtml.scene.bsfilter;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.rptservice.api.design.DesignService;
import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.pro.Value;
import jet.web.dhtml.pro.ValuesProvider;
import jet.web.dhtml.scene.filter.Condition;
import jet.web.dhtml.scene.filter.FilterValue;

public class BrowserFilterValuesProvider implements ValuesProvider
{
	private DesignService designService;
	private String rptSetId;
	private String rptName; 
	private String subReportKey;
	private String componentName;
	private String columnName;
	private boolean withDisplay; 
	private String sessionId; 
	private String filterKeyword;
	private Locale locale;
	Condition belongTo;
	
	/**
	 * Minimal Value holder. isChecked always reports false, and the type field has no setter, so
	 * getType returns null.
	 */
	static class _Value implements Value
	{
		private String value; 
		private String display; 
		private String type;
		public boolean isChecked()
		{
			return false;
		}

		public String get()
		{
			return value;
		}

		public String getDisplay()
		{
			return display;
		}

		public String getType()
		{
			return type;
		}

		public void set(String value)
		{
			this.value = value;
		}

		public void setDisplay(String display)
		{
			this.display = display;
		}		 
	}
	/**
	 * The reply holds a total string at element 0 and a list of {display, real} pairs at element
	 * 1. A value is marked selected when its real value equals element 0 of any entry in the
	 * condition's values; a null real value is never selected. Every value is added as a
	 * "constant" FilterValue.
	 */
	public long getValues(List vals, int offset, int count)
	{
		int total = 0;
		List displayAndReals = DHTMLServiceFactory.getDHTMLClientService().getDHTMLDataInfo().getComponentDisplayAndRealValues(
			this.sessionId,
			rptSetId, rptName, subReportKey, componentName, columnName, 
			offset, count, this.filterKeyword, this.locale,
			withDisplay
			);
		// The total is parsed even when the page is empty.
		total = Integer.parseInt((String)displayAndReals.get(0));

		List list = (List)displayAndReals.get(1); 
		Vector selected = this.belongTo.getValues();
		for (int i = 0; i < list.size(); ++i)
		{
			String[] v = (String[])list.get(i); 
			String real = v[1];
			boolean isSelected = false;
			for (int j = 0; selected!=null&&j < selected.size(); ++j)
			{
				String[] v2 = (String[])selected.get(j);
				if (real != null && real.equals(v2[0]))
					isSelected = true;
			}
			vals.add(new FilterValue(real, v[0], "constant", isSelected));
		}
		
		// Bit 32 is set as a flag and the low 32 bits carry the index of the next value to fetch.
		// For example, a page of 50 values from offset 0 gives 0x100000032.
		return 0x100000000L | (offset + list.size());
	}

	/**
	 * belongTo is read again on every getValues call, so selections changed after construction are
	 * reflected.
	 */
	public BrowserFilterValuesProvider(
			DesignService ds,
			String sessionId,
			String rptSetId, String rptName, 
			String subReportKey,
			String componentName, 
			String columnName, 
			boolean withDisplay, 
			String filterKeyWord,
			Locale loc,
			Condition belongTo
			)
	{ 
		this.designService = ds;
		this.rptSetId = rptSetId;
		this.rptName = rptName;
		this.subReportKey = subReportKey;
		this.componentName = componentName;
		this.columnName = columnName;
		this.withDisplay = withDisplay;
		this.sessionId = sessionId;
		this.filterKeyword = filterKeyWord;
		this.locale = loc;
		this.belongTo = belongTo;
	}
	/**
	 * Always returns null.
	 */
	public Map getValidResourceTree() {
		return null;
	} 
}
