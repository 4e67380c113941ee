package jet.server.ui;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.util.ParamUtil;
import jet.server.util.ServerUtil;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;

public abstract class Combobox
{	
	protected String name;
	protected String prefix;
	protected String displayName;
	protected String value, displayValue, nlsValue;
	protected HashMap<java.lang.String,java.lang.String[]> hItems = null;


	protected String tipsValue = "";
	protected Locale locale;
	protected String pattern;
	protected String width;
	protected String cssClass;
	protected String displayCssClass;
	protected String cssStyle;
	protected String onchange = "";
	protected char mode;

	protected List<String[]> dropDownList = new LinkedList();
	protected List<DropDownRow> savedDropDownList;

	private Map<String,String> attributes = new HashMap<String,String>();


	public Combobox(String name, String value)
	{
		this.name = name;
		this.value = value;
		this.savedDropDownList = new LinkedList<DropDownRow>();
	}
	
	protected void write(Writer writer, String format, Object... args) throws IOException
	{
		writer.write(String.format(format, args));
	}

	public String getId()
	{
		return "box_" + Integer.toHexString(name.hashCode());
	}
	
	public void render(Writer writer) throws IOException
	{
	
	}
	

	public String getDisplayValue()
	{
		if (displayValue == null)
		{
			if (value == null || value.trim().length() == 0)
				displayValue = "";
			else
			{
				displayValue = getValue();
				for (Iterator<String[]> it = dropDownList.iterator(); it.hasNext();)
				{
					String[] ds = it.next();
					if (value.equals(ds[0]))
					{
						displayValue = ds[1];
						break;
					}
				}
			}
		}
		return displayValue;
	}

	public String getDisplayValue(String value)
	{
		if("\u0007".equals(value)) {
		    
		    Locale locale = this.locale;
			PropertyMessageResourcesFactory resFac = PropertyMessageResourcesFactoryUtils.getServerResourceFactory(locale.toString());
			if(HttpUtil.isStandaloneServer()){
				resFac.setLanguagePath(HttpUtil.getHttpRptServer().getServerEnv().getHomePath()+"resources"+File.separator+"server"+File.separator+"languages"+File.separator);
			}
			return resFac.getMessage("2221824");
		}
		
		String displayValue = null;
		if (value == null || value.trim().length() == 0)
			displayValue = "";
		else
		{
			displayValue = getValue();
			boolean bFormatted = false;
			try
			{
				bFormatted = ParamUtil.parseExpression(displayValue);
				if (bFormatted)
					displayValue = ParamUtil.evalExpressionValue(displayValue, pattern, locale);
			}
			catch (Throwable e)
			{
				bFormatted = false;
			}

			if (!bFormatted)
			{
				for (Iterator<String[]> it = dropDownList.iterator(); it.hasNext();)
				{
					String[] ds = it.next();
					if (value.equals(ds[0]))
					{
						displayValue = ds[1];
						break;
					}
				}
			}
		}

		return displayValue;
	}

	public String getNLSValue()
	{
		if( null==hItems )
		{
			ServiceLogger.logDebug("Combobox::getNLSValue: hItems is null.");
			return getDisplayValue(value);
		}
		String[] item = hItems.get(value);
		if( null==item )
		{
			ServiceLogger.logDebug("Combobox::getNLSValue: value"+value+", item="+Arrays.toString(item), 4);
			return getDisplayValue(value);
		}
		String nlsValue = item[3];
		return null != nlsValue? nlsValue : getDisplayValue(value);
	}
	
	
	public String getTipsValue()
	{
		if (tipsValue == null || tipsValue.length() == 0)
		{
			if (value == null || value.trim().length() == 0)
				tipsValue = "";
			else
			{
				tipsValue = getValue();
				for (Iterator<String[]> it = dropDownList.iterator(); it.hasNext();)
				{
					String[] ds = it.next();
					if (value.equals(ds[0]))
					{
						tipsValue = ds[1];
						break;
					}
				}
			}
		}
		return tipsValue;
	}

	public String getTipsValue(String value)
	{
		if("\u0007".equals(value)) {
		    
		    Locale locale = this.locale;
			PropertyMessageResourcesFactory resFac = PropertyMessageResourcesFactoryUtils.getServerResourceFactory(locale.toString());
			if(HttpUtil.isStandaloneServer()){
				resFac.setLanguagePath(HttpUtil.getHttpRptServer().getServerEnv().getHomePath()+"resources"+File.separator+"server"+File.separator+"languages"+File.separator);
			}
			return resFac.getMessage("2221824");
		}
		
		String tipsValue = null;
		if (value == null || value.trim().length() == 0)
			tipsValue = "";
		else
		{
			tipsValue = getValue();
			for (Iterator<String[]> it = dropDownList.iterator(); it.hasNext();)
			{
				String[] ds = it.next();
				if (value.equals(ds[0]))
				{
					tipsValue = ds[1];
					break;
				}
			}
		}

		return tipsValue;
	}

	public String getDisplayName()
	{
		if (displayName == null)
		{
			if (name != null && prefix != null)
				displayName = name.replace(prefix, "jrs.param.displayname$");
			else
				displayName = "jrs.param.displayname$" + (name == null ? new Date().toString() : name);
		}
		return displayName;
	}

	public boolean hasDropDownList()
	{
		return (dropDownList != null && dropDownList.size() > 0) || (savedDropDownList != null && savedDropDownList.size() > 0);
	}

	public void addDropDownItem(String key, String... value)
	{
		String[] resultValue = new String[value.length + 1];
		resultValue[0] = key;
		for (int i = 0; i < value.length; i++)
		{
			resultValue[i + 1] = value[i];
		}
		dropDownList.add(resultValue);
	}
	
	public void setAttribute(String key , String val){
		attributes.put(key, val);
	}
	
	
	public String getName()
	{
		return name;
	}

	public List<String[]> getDropDownList()
	{
		return dropDownList;
	}
	
	public List<String[]> encodeDropDownList()
	{
		List<String[]> lstDownList = new LinkedList<String[]>();
		for (String[] resultValue : dropDownList) {
			String[] copyResultValue = new String[resultValue.length];
			for (int i = 0; i < resultValue.length; i++) {
				String value = resultValue[i];
				if (i == 0) {
					value = ServerUtil.encodeUrl(value);
				}else {
					value = ServerUtil.escapeHTMLWithBlank(value);
				}
				copyResultValue[i] = value;
			}
			lstDownList.add(copyResultValue);
		}
		return lstDownList;
	}
	

	public void setName(String name)
	{
		this.name = name;
	}

	public void setDropDownList(List<String[]> dropDownList)
	{
		this.dropDownList = dropDownList;
	}

	public String encodeValue()
	{
		return value == null ? "" : ServerUtil.encodeUrl(value);
	}

	public String encodeDisplayValue()
	{
		String value = getDisplayValue();
		return value == null ? "" : value;
	}
	public String encodeNLSValue()
	{
		String value = getNLSValue();
		return ( value!=null && !value.isEmpty() )? value : encodeDisplayValue();
	}
	public void setValueListItems(HashMap<java.lang.String,java.lang.String[]> hItems)
	{
		this.hItems = hItems;
	}

	public String encodeTipsValue()
	{
		String value = getTipsValue();
		return value == null ? "" : value;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public char getMode()
	{
		return mode;
	}

	public void setMode(char mode)
	{
		this.mode = mode;
	}

	public String getWidth()
	{
		return width == null ? "" : width;
	}

	public String getCssClass()
	{
		return cssClass;
	}

	public String getCssStyle()
	{
		return cssStyle;
	}

	public void setWidth(String width)
	{
		this.width = width;
	}
	
	public void addCssClass(String css){
		this.cssClass += (" "+css);
	}

	public void setCssStyle(String cssStyle)
	{
		this.cssStyle = cssStyle;
	}

	public String getPattern()
	{
		return pattern;
	}

	public void setPattern(String pattern)
	{
		this.pattern = pattern;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	public void setDisplayValue(String displayValue)
	{
		this.displayValue = displayValue;
	}

	public void setNLSValue(String nlsValue)
	{
		this.nlsValue = nlsValue;
	}
	
	
	public String getOnchange()
	{
		return onchange;
	}

	public void setOnchange(String onchange)
	{
		this.onchange = onchange;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	public String getDisplayCssClass()
	{
		if (displayCssClass == null)
			return "";
		else
			return displayCssClass.trim();
	}

	public void setDisplayCssClass(String displayCssClass)
	{
		this.displayCssClass = displayCssClass;
	}

	public void setSavedDropDownList(List<DropDownRow> savedDropDownList)
	{
		this.savedDropDownList = savedDropDownList;
	}

	public List<DropDownRow> getSavedDropDownList()
	{
		return savedDropDownList;
	}

	public int getDropDownColSize()
	{
		return Math.max(getDropDownItemColumns(), getSavedRowColumns());
	}

	private int getDropDownItemColumns()
	{
		int res = 0;
		if (dropDownList != null)
		{
			for (String[] rowData : dropDownList)
			{
				res = Math.max(res, (rowData.length - 1));
			}
		}
		return res;
	}

	private int getSavedRowColumns()
	{
		int res = 0;
		if (savedDropDownList != null)
		{
			for (DropDownRow row : savedDropDownList)
			{
				res = Math.max(res, (row.cellsSize + 1));
			}
		}
		return res;
	}

	//存储的下拉项，临时设置的值，好计算有几列值
	public static final class DropDownRow
	{
		public String name;
		public List<DropDownCell> cells;
		public int cellsSize = 0;

		public DropDownRow(String name, List<DropDownCell> cells)
		{
			this.name = name;
			this.cells = cells;
			if (cells != null)
				cellsSize = cells.size();
		}
	}

	public static final class DropDownCell
	{
		public String name;
		public String value;
		public String label;
		public String nlsLabel;

		public DropDownCell(String name, String value, String label, String nlsLabel)
		{
			this.name = name;
			this.value = ServerUtil.encodeUrl(value);
            this.label = label;
            this.nlsLabel = nlsLabel;
		}
	}
}
