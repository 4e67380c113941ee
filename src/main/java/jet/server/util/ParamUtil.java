package jet.server.util;

import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.beans.DataSourceDef;
import com.mirevo.web.beans.JCollection;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceExt;

import java.io.StringReader;
import java.sql.Timestamp;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jet.JCliResource;
import jet.bean.JREngine;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.formula.formulaExecutor.ExecFormulaFailedException;
import jet.formula.formulaExecutor.ExternalInfoProvider;
import jet.formula.formulaExecutor.FormulaContainerImpl;
import jet.parameter.UserInput;
import jet.rptservice.api.ParameterEnv;
import jet.rptservice.api.ParameterEnvAdapter;
import jet.server.api.ParamInfo;
import jet.server.api.ParameterManager;
import jet.server.api.ParameterRecorder;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.exception.GenerateParameterException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.paramlist.ParamValue;
import jet.server.api.paramlist.ReportParamList;
import jet.server.jrc.param.InvalidParamsException;
import jet.server.jrc.param.ParamDescsUtil;
import jet.server.jrserver.JRParamInfo;
import jet.server.log.ServiceLogger;
import jet.util.ParameterValueDesc;

public abstract class ParamUtil 
{
	
	/**
	 * evaluate Expression Values
	 * @param paramProp contains parameter info
	 * @return a copy of paramProp, do not throw exception when error occurs 
	 */
	public static Map evalExpressionValues(Map paramProp)
	{
		try{
			return evalExpressionValues(paramProp, false);
		}
		catch(InvalidParameterException ex)
		{
			ServiceLogger.logError(ex, 2);
			return paramProp;
		}
	}	
	
	/**
	 * evaluate Expression Values; the evaluated values are put into paramProp
	 * @param paramProp contains parameter info
	 * @param throwOnError set if throw InvalidParameterException when error
	 * @return a copy of paramProp
	 * @throws InvalidParameterException 
	 */
	public static Map evalExpressionValues(Map paramProp, boolean throwOnError) throws InvalidParameterException
	{
		Map newPrope = null;
		if(paramProp instanceof Properties)
			newPrope = (Properties)((Properties)paramProp).clone();
		else if(paramProp instanceof HashMap)
			newPrope = (HashMap)((HashMap)paramProp).clone();
		else if(paramProp instanceof Hashtable)
			newPrope = (Hashtable)((Hashtable)paramProp).clone();
		else
			return paramProp;
		
		
		Set keys = newPrope.keySet();		
	    for(String key : (Set<String>)keys)
		{  
	    	if(!key.startsWith("jrs.param.exp$"))
			   continue;
				String paramname = "jrs.param$" + key.substring("jrs.param.exp$".length());
				Object paramValue = paramProp.get(paramname);
				String exp = ParamUtil.getExpression(paramProp, key);
				if(paramValue!=null && paramValue.toString().trim().length()>0) 
				{
					String errmsg = JCliResource.getMessage("CS_ERR_90",new Object[]{exp, paramValue});
					if(throwOnError) throw new InvalidParameterException(errmsg);
					continue;
				}
				//use the parameter that has expression type
				String pattern = (String)paramProp.get("jrs.param.pattern$" + key.substring("jrs.param.exp$".length()));
				try{
					String value = evalExpressionValue(exp, pattern);
					if(value != null)
					{
						paramProp.put(paramname, value);
						paramProp.remove(key);
					}
				}			
				catch(ParseFormulaFailedException ex) 
				{
					if(throwOnError) throw new InvalidParameterException(ex.getMessage());
				}	
				catch(ExecFormulaFailedException ex) 
				{
					if(throwOnError) throw new InvalidParameterException(ex.getMessage());
				}	
		}
	    return newPrope;
	}
	
	/**
	 * parse the exp, if not valid formula exp, return false
	 * @param exp the formula string
	 * @return true if parse successful, false when failed
	 * @throws ParseFormulaFailedException
	 */
	public static boolean parseExpression(String exp) throws ParseFormulaFailedException
	{   
		ServiceLogger.logDebug("ParamUtil:parseExpression... " +
				"[exp = "+exp+"]", 6);
		FormulaContainerImpl formulaContainerImpl = new FormulaContainerImpl();
		boolean isFormula = false;
		try
		{
        	if(exp.startsWith("{") && exp.endsWith("}"))
        	{
        		Map m = Json.fromJson(Map.class, new StringReader(exp));
    	    	if(m.containsKey("exp") || m.containsKey("selectedDate"))
    				exp = (String)m.get("exp");
        	}
			
        }
        catch(Json.JsonException ex)
        {
        	ServiceLogger.logError(ex, 3);
        }
		if(exp.indexOf("(")>0 && exp.indexOf(")")>0)
			isFormula = formulaContainerImpl.parseFormulaByExp(exp);
		ServiceLogger.logDebug("ParamUtil:parseExpression success! isExpr" +
				" = " + isFormula, 6);
		return isFormula;
	}
	

	public static String getFormulaExpr(String exp) throws ParseFormulaFailedException
	{    	
		if(exp.startsWith("{") && exp.endsWith("}"))
    	{
    		Map m = Json.fromJson(Map.class, new StringReader(exp));
	    	exp = (String)m.get("exp");
    	}
		return exp;
	}

	/**
	 * 
	 * @param  exp  the formula string
	 * @return returns the execution result
	 * @throws ParseFormulaFailedException
	 * @throws ExecFormulaFailedException
	 */
	public static String evalExpressionValue(String exp, String format) throws ParseFormulaFailedException, ExecFormulaFailedException
	{   
		return evalExpressionValue(exp,format,null);
	}
	
	/**
	 * @param  exp  the formula string
	 * @param  locale  the formula execute locale
	 * @return returns the execution result
	 * @throws ParseFormulaFailedException
	 * @throws ExecFormulaFailedException
	 */
	public static String evalExpressionValue(String exp, String format, Locale locale)
    throws ParseFormulaFailedException, ExecFormulaFailedException
    {
        ServiceLogger.logDebug("ParamUtil:evalExpressionValue... " +
            "[exp = " + exp + ", pattern = " + format + ", locale = " + locale + "]", 6);
        DbValue v;
        String retStr = null;
        
        try{			
			SimpleDateFormat sdf = locale == null ? new SimpleDateFormat(format) : new SimpleDateFormat(format, locale);
			DateFormatSymbols sym = sdf.getDateFormatSymbols();
			sym.setZoneStrings(new String[0][0]);
			sdf.setDateFormatSymbols(sym);
			sdf.setTimeZone(TimeZone.getDefault());
		    sdf.parse(exp);
		    return exp; //the exp is a date string
        }
        catch(Throwable ex){}
		v = evalExpressionValue(exp);
        
        if(v!=null)
        {
            if (!v.isNull() && format != null && format.trim().length()>0 &&  v instanceof DbDateTime)
            {
                if(locale!=null){
                    Date d = (((DbDateTime)v).toUtilDate());
                    SimpleDateFormat sdf = new SimpleDateFormat(format,locale);                    
                    retStr = sdf.format(d);
                }else{
                    retStr = ((DbDateTime)v).toFormatString(format);
                }               
            }
            else
            	retStr = v.toString(); 
        }
        ServiceLogger.logDebug("ParamUtil:evalExpressionValue success! ret = " + retStr, 6);        
        return retStr;
    }
	
	/**
	 * 
	 * @param  exp  the formula string
	 * @return returns the execution result
	 * @throws ParseFormulaFailedException
	 * @throws ExecFormulaFailedException
	 */
	public static DbValue evalExpressionValue(String exp) throws ParseFormulaFailedException, ExecFormulaFailedException
	{
		return evalExpressionValue(exp, 0);	
	}
	
	/**
	 * 
	 * @param  exp  the formula string
	 * @return returns the execution result
	 * @throws ParseFormulaFailedException
	 * @throws ExecFormulaFailedException
	 */
	public static DbValue evalExpressionValue(String exp, final long timeLine) 
			throws ParseFormulaFailedException, ExecFormulaFailedException
    {
        ServiceLogger.logDebug("ParamUtil:evalExpressionValue... " +
        		"[exp = " + exp + ", timeLine = " + timeLine + "]", 6);
        DbValue retVal = null;
        final Map exprFunValuesMap = new HashMap();        
        if(exp!=null && exp.trim().length()>0)
        {
		    String e = exp;
        	if(exp.startsWith("{") && exp.endsWith("}"))
        	{
        		Map m = Json.fromJson(exp);
        		e = (String)m.get("exp");
        		m.remove("exp");
        		exprFunValuesMap.putAll(m);
        		
	        }
			FormulaContainerImpl formulaContainerImpl = new FormulaContainerImpl();
            if(formulaContainerImpl.parseFormulaByExp(e))
            {
                retVal = formulaContainerImpl.executeFormulaByExp(e, new ExternalInfoProvider()
                {
                    public Date getSelectedDate() {
                    	String date = (String)exprFunValuesMap.get("selectedDate");
            			if(date!=null&&date.trim().length()>0)
                    	try
                    	{
                    		return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(date);
                    	}
                    	catch(ParseException e)
                    	{
                    		try
                        	{
                        		return new SimpleDateFormat("MM/dd/yyyy").parse(date);
                        	}
                        	catch(ParseException ex)
                        	{
                        		ServiceLogger.logError(ex, 2);
                        	}
                    	}
            			return null;
                    }
                    public Timestamp getTimeBaseLine() {
                        return timeLine == 0 ? new Timestamp(System.currentTimeMillis()) : new Timestamp(timeLine);
                    }
                });
            }
        }        
        ServiceLogger.logDebug("ParamUtil:evalExpressionValue success! ret(DbValue) = " + retVal, 6);
        return retVal;
    }
	
	/**
	 * 
	 * @param props  the properties include the expr info
	 * @param paramName  the parameter name
	 * @return  returns the is expression or not
	 */
	public static String getExpression(Map props, String paramName)
	{   
		
		String exp = null;	
		if(props == null || paramName == null)
			return null;
		if(paramName.startsWith("jrs.param.exp$"))
			exp = (String)props.get(paramName);

		return exp;
	}
	
	// --[web20] -----------------------------------------------------------

	public static UserInput[] makeUserInput(String... exps)
	{
		if (exps == null)
			return null;
		
		UserInputImpl[] inputs = new UserInputImpl[exps.length];
		for (int i = 0; i < exps.length; i++) 
			inputs[i] = new UserInputImpl(exps[i]);
		
		return inputs;
	}
	
	public static String[] evalExpressionValue(UserInput[] inputs, String pattern, long timeLine) 
		throws ParseFormulaFailedException, ExecFormulaFailedException
	{
		String[] values = new String[inputs.length];
		for (int i = 0; i < values.length; i++) 
			values[i] = evalExpressionValue(inputs[i], pattern, timeLine);
		return values;
	}
	
	/**
	 * 
	 * @param input user input from USER_INPUT.
	 * @param pattern the date/time format
	 * @param timeLine
	 * @return the value after evaluation.
	 * @throws ParseFormulaFailedException
	 * @throws ExecFormulaFailedException
	 */
	public static String evalExpressionValue(final UserInput _input, String pattern, long timeLine) 
		throws ParseFormulaFailedException, ExecFormulaFailedException
    {
        ServiceLogger.logDebug("ParamUtil:evalExpressionValue... "
        		+ "[input = " + _input + 
        		", pattern = " +pattern+ 
        		", timeLine = " + timeLine + "]", 6);
		String retStr = _input.getUserInput();
        if(retStr!=null && retStr.trim().length()>0)
        {
        	if(_input.isExpression())
        	{
        		final long timeLine2 = timeLine;
        		FormulaContainerImpl impl = new FormulaContainerImpl();
        		DbValue v = impl.executeFormulaByExp(retStr, new ExternalInfoProvider()
        		{
					@Override
					public Date getSelectedDate() {
						return _input.getSelectedDate();
					}

					@Override
					public Timestamp getTimeBaseLine() {
						return timeLine2 == 0 ? null : new Timestamp(timeLine2);
					}
        		});
		        if(v!=null)
		        {
		            if (!v.isNull() && pattern != null && pattern.trim().length() > 0
		                    && v instanceof DbDateTime)
		            {
		            	retStr = ((DbDateTime)v).toFormatString(pattern);
		            }
		            else
		            	retStr = v.toString(); 
		        }        	
        	}
        	else
        		retStr = _input.getUserInput();        	
        }
        ServiceLogger.logDebug("ParamUtil:evalExpressionValue... ret = " + retStr, 6);
        return retStr;
    }

	// --[/web20] -----------------------------------------------------------
	
	private static class UserInputImpl implements UserInput
	{
		private boolean isExpr = false;
		private String userInput = "";
		private Date selectedDate = null;
		UserInputImpl(String expr)
		{
			ServiceLogger.logDebug("ParamUtil:new UserInput... expr = " + expr, 6);
			if(expr!=null)
			{
				if(expr.startsWith("{") && expr.endsWith("}"))
				{
					Map m = parseJsonMap(expr);
					
					if(m!=null && (m.containsKey("selectedDate") || m.containsKey("exp")))
			        {
				    	String date = (String)m.get("selectedDate");
				    	if(date!=null&&date.trim().length()>0)
				    	try
				    	{
				    		this.selectedDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(date);
				    	}
				    	catch(ParseException e)
				    	{
				    		try
				        	{
				        		this.selectedDate = new SimpleDateFormat("MM/dd/yyyy").parse(date);
				        	}
				        	catch(ParseException ex)
				        	{
				        		ServiceLogger.logError(ex, 2);
				        	}
				    	}
			    	
				    	this.userInput = (String)m.get("exp");
				    	isExpr = true;
			        }
					else
					{
						this.userInput = expr;
						isExpr = false;
					}
				}
				else
					this.userInput = expr;
				
				if(this.userInput==null)
					this.userInput = "";
				
				if(this.userInput.indexOf('(')>-1 && this.userInput.indexOf(')')>-1)
				{
					try
					{
						isExpr = new FormulaContainerImpl().parseFormulaByExp(this.userInput);							
					}catch(ParseFormulaFailedException e)
					{

					}				
				}	
			}
			ServiceLogger.logDebug("ParamUtil:new UserInput success! ret = " + this, 6);
		}
		
		
		private Map parseJsonMap(String str) {
			try {
				return Json.fromJson(str);
			}
			catch(Json.JsonException e) {
				ServiceLogger.logError(e, 3);
				return null;
			}
		}
		
		
		public boolean isExpression() {
			return isExpr;
		}

		public String getUserInput() {
			return userInput;
		}
		
		public String getExpressionName() {
			return userInput;
		}
		
		public Date getSelectedDate() {
			return selectedDate;
		}
		
		public String toString() {
			return new StringBuffer()
						.append("{userInput : ").append(userInput)
						.append(", isExpr : ").append(isExpr)
						.append(", selectedDate : ").append(selectedDate)
						.toString();
		}
	}
	
	/**
	 * create ValueDesc for ExpParamValue. 
	 * For example: "SUBTO(cur_date, 1, TD)".
	 * @param input
	 * @param timeLine
	 * @return
	 */
	public static ParameterValueDesc makeParamValueDesc(final UserInput input, final long timeLine, final Locale locale, final TimeZone tz)
	{
		ServiceLogger.logDebug("ParamUtil:makeParamValueDesc. [UserInput = " + input + ", timeLine = " + timeLine + "]", 6);
		return new ParameterValueDesc()
        {
            public UserInput[] getUserInputValue()
            { return new UserInput[] { input };            }
            public Timestamp getTimeBaseline()
            { return new Timestamp(timeLine); }
            public Locale getLocale() {
            	return locale;
            }
            public TimeZone getTimeZone() {
            	return tz;
            }
        };
	}
	
	public static ParameterValueDesc makeParamValueDesc(final UserInput[] input, final long timeLine, final Locale locale, final TimeZone tz)
	{
		StringBuffer sb = new StringBuffer();
		if (input != null) 
		{
			for (UserInput i : input) 
				sb.append(i).append(" , ");
		}
		ServiceLogger.logDebug("ParamUtil:makeParamValueDesc. UserInput(s) = [" + sb + "], timeLine = " + timeLine, 6);
		return new ParameterValueDesc()
        {
            public UserInput[] getUserInputValue()
            { return input;            }
            public Timestamp getTimeBaseline()
            { return new Timestamp(timeLine); }
            public Locale getLocale() {
            	return locale;
            }
            public TimeZone getTimeZone() {
            	return tz;
            }
        };
	}
	
	/**
	 * filter the paramProps to contain the parameter properties
	 * @param paramProps
	 * @return paramProps
	 * @throws GenerateParameterException
	 */
	public static Map filterParamProp(Map<Object, Object> paramProps) throws GenerateParameterException
	{
		Properties ppt = new Properties();
		if(paramProps == null) {return ppt;}
		for(Map.Entry<Object, Object> entry: paramProps.entrySet())
		{
			if (!(entry.getKey() instanceof String) )
				continue;
			String key = (String)entry.getKey();
			Object value = entry.getValue();
			
			if(key.startsWith("jrs.param$"))
				ppt.put(key, value);
			else if (key.startsWith("jrs.param.exp$") || key.startsWith("jrs.param.pattern$"))
				ppt.put(key, value);
		}
		ArrayList<String> all_keys = new ArrayList<String>((Set)ppt.keySet());
		for(String key: all_keys)
		{
			String prefix = null;
			if(key.startsWith("jrs.param$")) prefix = "jrs.param$"; 
			else if (key.startsWith("jrs.param.exp$")) prefix = "jrs.param.exp$";
			else if (key.startsWith("jrs.param.pattern$")) prefix = "jrs.param.pattern$";
			else continue;
			Object value = ppt.remove(key);
			if (value == null) continue;
			ppt.put(prefix+key.substring(prefix.length()).toLowerCase(), value);
		}	
		return ppt;
	}
	
	
	/**
	 * evaluate the value of the parameter from properties.
	 * @param paramDesc
	 * @param properties
	 * @return
	 * @throws InvalidParameterException 
	 */
	public static Object evalParamValue(ParamDesc paramDesc, Map properties, Map request) throws InvalidParameterException
	{
		ServiceLogger.logDebug("ParamUtil:evalParamValue... paramName=" + 
				(paramDesc==null?null:paramDesc.getName()), 6);
		String dataSourceName = (String)request.get("jrs.data_source_name");
		String qryName = (String)request.get("jrs.query_name");
		String prefix = "";
		if(dataSourceName != null && dataSourceName.trim().length()>0 && qryName != null && qryName.trim().length()>0)
			prefix = buildKeyPrefix(dataSourceName, qryName).toLowerCase();
		Object paramValue = null;
		if(paramDesc!=null)
		{
			String paramName = paramDesc.getName().toLowerCase();
			paramValue = properties.get("jrs.param$" + prefix + paramName);
			if(paramDesc.isMultipleValue()) 
			{
				if(paramValue instanceof String) 
					paramValue = new String[]{(String)paramValue};
			}
			else
			{
				if(paramValue instanceof String[])
					paramValue = ((String[])paramValue).length>0?((String[])paramValue)[0]:null;
			}
			if(isDateTime(paramDesc))
			{
				String expr = (String)properties.get("jrs.param.exp$"+prefix+paramName);
				if(expr!=null && paramValue == null) 
					paramValue = expr;
				//convert paramValue to UserInput or UserInput[]
				if(paramValue instanceof String) 
					paramValue = ParamUtil.makeUserInput((String)paramValue)[0];
				else if(paramValue instanceof String[])
					paramValue = ParamUtil.makeUserInput((String[])paramValue);
			}
			if(paramValue==null) return null;
			if((paramDesc.getPrompt().endsWith("*") || paramDesc.isRequired()) && isEmptyParamValue(paramValue))
			{
				String errmsg = JCliResource.getMessage("CS_ERR_91", (Object) paramDesc.getName());
				throw new InvalidParameterException(errmsg);
			}

			if (ServiceLogger.isLoggable(4, 6))
			{
				StringBuffer sb = new StringBuffer();
				if (paramValue instanceof UserInput[]) {
					for (UserInput i : (UserInput[]) paramValue) 
						sb.append(i).append(" , ");
				} else if (paramValue instanceof String[]) {
					for (String s : (String[]) paramValue) 
						sb.append(s).append(" , ");
				}
				else 
					sb.append(paramValue);
				ServiceLogger.logDebug("ParamUtil:evalParamValue success! paramValue = " + 
					sb, 6);
			}
		}
		return paramValue;
	}

	public static boolean isDateTime(ParamDesc pd) {
		String type = pd.getType();
		return type.equals("Date") || type.equals("DateTime") || type.equals("Time");
	}

	public static boolean checkRange(ParamDesc paramDesc, Object paramValue, Locale locale, long timeLine) throws InvalidParameterException,
		ExecFormulaFailedException, ParseFormulaFailedException
	{				
		boolean ret = false;
		boolean saveAllSelected = paramDesc.isAllSelected();
		try{
			paramDesc.setAllSelected(false);
			if(isDateTime(paramDesc) && (UserInput.class.isInstance(paramValue) || UserInput[].class.isInstance(paramValue)))
			{
				if(paramDesc.isMultipleValue())
				{					
					UserInput[] userInput = (UserInput[])paramValue;
					if(isEmptyParamValue(userInput))
						throw new InvalidParameterException(JCliResource.getMessage("CS_ERR_84"));
					if(userInput.length==1 && "\u0007".equals(userInput[0].getUserInput()))
					{
						if(!paramDesc.isAllowAll())
							throw new InvalidParameterException(JCliResource.getMessage("CS_ERR_85"));
					}
					else
					{
						paramDesc.setValue(userInput, new Timestamp(timeLine), locale);
					}
				}
				else
					paramDesc.setValue((UserInput)paramValue, new Timestamp(timeLine), locale);
			}
			else
			{
				if(paramDesc.isMultipleValue())
				{
			        String[] ret2 = (String[]) paramValue;
					if(isEmptyParamValue(ret2))
						throw new InvalidParameterException(JCliResource.getMessage("CS_ERR_86"));
			        if(ret2.length==1 && "\u0007".equals(ret2[0]))
					{
						if(!paramDesc.isAllowAll())
						{
							ServiceLogger.logDebug("JRParameterManager::checkRange"+
									"--InvalidParameterValue '"+paramDesc.getName()+"' does not allow the <ALL> value.", 6);
							throw new InvalidParameterException(JCliResource.getMessage("CS_ERR_87"));
						}
					}
					else
					{
						String[] invalidValues = paramDesc.detectInvalidValues(ret2, locale);
				        if (invalidValues != null && invalidValues.length > 0) 
				        {
				            List bIVs = Arrays.asList(invalidValues);
				            if (paramDesc.getWhenOutOfRange() == 3) 
				            {
								ServiceLogger.logDebug("JRParameterManager::checkRange"+
										"--InvalidParameterValue '"+paramDesc.getName()+"', " + Arrays.toString(invalidValues) + " are invalid values.", 6);
								throw new InvalidParameterException(JCliResource.getMessage("CS_ERR_88", bIVs));
				            } 
				            else if(paramDesc.getWhenOutOfRange() == 2)
				            	ret = true;
				        } 
					}
				}
				else
				{
					if(paramValue != null && ((String)paramValue).length()>0 && !paramDesc.IsParameters() && !paramDesc.getType().equals("Boolean")) 
					{
						String[] invalidValues = paramDesc.detectInvalidValues(new String[] { (String)paramValue }, locale);
				        if (invalidValues != null && invalidValues.length > 0) {
				            if (paramDesc.getWhenOutOfRange() == 3) {
								ServiceLogger.logDebug(6600257, new Object[] { 
										paramDesc.getName(), paramValue }, 6);
								throw new InvalidParameterException(JCliResource.getMessage("CS_ERR_89", (paramValue)));
				            }
							else if(paramDesc.getWhenOutOfRange() == 2)
				            	ret = true;
				        }
					}
				}
			}
		}
		finally
		{
			paramDesc.setAllSelected(saveAllSelected);
		}
		return ret;
	}
	
	public static void setParamValue(ParamDesc paramDesc, Object paramValue, Locale locale, long timeLine) throws InvalidParameterException,
		ExecFormulaFailedException, ParseFormulaFailedException
    {        
		if(paramValue==null) return;

		StringBuffer sb = new StringBuffer();
		if (paramValue instanceof UserInput[]) {
			for (UserInput i : (UserInput[]) paramValue) 
				sb.append(i).append(" , ");
		} 
		else if (paramValue instanceof String[]) 
		{
			for (String s : (String[]) paramValue) 
				sb.append(s).append(" , ");
		}
		else 
			sb.append(paramValue);          
		ServiceLogger.logDebug("ParamUtil:setParamValue... paramName=" + 
				(paramDesc==null?null:paramDesc.getName())  + 
				", value = " + sb + ", locale = " + locale + 
				", timeBaseLine = " + timeLine, 6);
        if(paramDesc!=null)
        {
        	paramDesc.setAllSelected(false);
            if(paramDesc.isMultipleValue())
            {
            	if(paramValue instanceof UserInput) 
        			paramValue = new UserInput[]{(UserInput)paramValue};
	        	if(paramValue instanceof String)
	        		paramValue = new String[]{(String)paramValue};
            	if(paramValue instanceof UserInput[]) 
                {
                    UserInput[] ret2 = (UserInput[]) paramValue;
                    if(ret2.length==1 && "\u0007".equals(ret2[0].getUserInput()))
                    	paramDesc.setAllSelected(true);
                    else
                    	paramDesc.setValue(ret2, new Timestamp(timeLine), locale);                    
                }                
                else
                {
                	String[] ret2 = (String[]) paramValue;
                    if(ret2.length==1 && "\u0007".equals(ret2[0]))
                    	paramDesc.setAllSelected(true);
                    else
                    	paramDesc.setValue(ret2, locale);
                }
            }
            else
            {            	
            	if(paramValue instanceof UserInput[]) 
                {
                    UserInput[] ret2 = (UserInput[]) paramValue;
                    if(ret2.length > 0)
                    	paramValue = ret2[0];
                    else
                    	paramValue = "";
                } 
            	if(paramValue instanceof String[]) 
                {
                    String[] ret2 = (String[]) paramValue;
                    if(ret2.length > 0)
                    	paramValue = ret2[0];
                    else
                    	paramValue = "";
                } 
            	if (paramValue instanceof UserInput) {
					paramDesc.setValue((UserInput)paramValue, new Timestamp(timeLine), locale);
				}
				else {
					paramDesc.setValue((String)paramValue, locale);
				}
            }
            ServiceLogger.logDebug("ParamUtil:setParamValue success! paramName="
        		+ (paramDesc==null?null:paramDesc.getName()) + ", paramValue = " + paramDesc.getValue(), 6);
        }
    }
	

	public static boolean isChangedParamValue(ParamDesc paramDesc, Object paramValue, Locale locale, long timeLine)
	{
		if(paramDesc.isMultipleValue())
    	{            	
			String[] cParamValue = null;
        	if (paramValue instanceof UserInput[]) {
				UserInput[] ret2 = (UserInput[]) paramValue;
    			String rawVal = paramDesc.getFormat();
    			if (rawVal == null || rawVal.trim().length() == 0)
    				rawVal = paramDesc.getDefaultDateFormat(locale);
    			try {
    				cParamValue = evalExpressionValue(ret2, rawVal, timeLine);
    			} 
    			catch (ExecFormulaFailedException e) {
    				ServiceLogger.logError(e,2);
    			} 
    			catch (ParseFormulaFailedException e) {
    				ServiceLogger.logError(e,2);
    			}
            } 
        	else if(paramValue instanceof String)
        		cParamValue = new String[]{(String) paramValue};
        	else			
                cParamValue = (String[]) paramValue;
        	
        	List tmp = cParamValue!=null?Arrays.asList(cParamValue):new ArrayList(); 
        	String[] sValue2 = !paramDesc.isAllSelected() ? 
        	paramDesc.getMultiDisplayValue((fArray) (Object) paramDesc.getValue(), locale)
    			:new String[] { "\u0007" }; 
        	List tmp2 = sValue2!=null?Arrays.asList(sValue2):new ArrayList();
        	if(!tmp.containsAll(tmp2) || !tmp2.containsAll(tmp))
        		return true;
    	}
    	else
    	{
    		String cParamValue = null;
            if(paramValue instanceof UserInput) {
            	String rawVal = paramDesc.getFormat();
    			if (rawVal == null || rawVal.trim().length() == 0)
    				rawVal = paramDesc.getDefaultDateFormat(locale);
    			try {
					cParamValue = evalExpressionValue((UserInput)paramValue, rawVal, timeLine);
				} catch (ExecFormulaFailedException e) {
    				ServiceLogger.logError(e,2);
				} catch (ParseFormulaFailedException e) {
    				ServiceLogger.logError(e,2);
				}
            }
            else if(paramValue instanceof String[]) {
	            String[] ret2 = (String[]) paramValue;
	            if(ret2.length > 0)
	            	cParamValue = ret2[0];
            }
        	else
                cParamValue = (String) paramValue;
        	String sValue = paramDesc.getDisplayValue(paramDesc.getValue(), locale); 
        	return cParamValue != null && !cParamValue.equals(sValue);
        }
		return false;		
	}
	
	/**
	 * put the runtime parameter value to paramProps
	 * @param paramProps
	 * @param paramDesc
	 */
	public static void putRuntimeParamValue(Map paramProps, ParamDesc paramDesc, Locale locale)
	{
		if(paramProps == null) return;
		ServiceLogger.logDebug("ParamUtil:putRuntimeParamValue. paramName=" + 
				(paramDesc==null?null:paramDesc.getName()) + 
				", paramValue = " + 
				(paramDesc==null?null:paramDesc.getValue()) +
				", locale = " + locale,
				6);
		String dataSourceName = null;
		String qryName = null;
		String prefix = "";
		if(paramProps != null)
		{
			dataSourceName = (String)paramProps.get("jrs.data_source_name");
			qryName = (String)paramProps.get("jrs.query_name");
		}
		if(dataSourceName != null && dataSourceName.trim().length()>0 &&
		   qryName != null && qryName.trim().length()>0)
		{
			prefix = buildKeyPrefix(dataSourceName, qryName);
		}
		String rtkey = "jrs.param.runtime$" + prefix + paramDesc.getName();
    	Object rtValue = null;
		if(paramDesc.isMultipleValue())
    	{
			rtValue = !paramDesc.isAllSelected() ? 
				paramDesc.getMultiDisplayValue((fArray) (Object) paramDesc.getValue(), locale) :
				new String[] {"\u0007"};
    	}
    	else
    	{
    		rtValue = paramDesc.getDisplayValue(paramDesc.getValue(), locale); 
    	}

    	if(rtValue != null)
    		paramProps.put(rtkey, rtValue);
    	else
    		paramProps.remove(rtkey);
	}

	public static long getTimeBaseLine(Map props)
	{
		long timeline = 0;
		if(props != null)
		{
			String tb = (String)props.get("jrs.time_base_line");
			if(tb != null && tb.trim().length()>0)
				timeline = Long.parseLong(tb);			
		}
		return timeline;
	}
	
	public static ParamDesc[] changeParamValue(ParameterEnv parameterEnv, ParamDesc paramDesc, Object paramValue, long timeLine, 
			Locale locale, TimeZone tz) throws InvalidParameterException
	{
		ServiceLogger.logDebug("ParamUtil:changeParamValue... paramName=" + 
				(paramDesc==null?null:paramDesc.getName()) + ", " +
				"paramValue = " + paramValue + 
				", timeLine = " + timeLine, 
				6);
		ParamDesc[] againPrds = null;
    	if(paramValue instanceof String[])
        {
            String[] ret2 = (String[])paramValue;
    		againPrds = parameterEnv.paramValueChanged(paramDesc.getName(), ret2);
        }
        else if (paramValue instanceof String) {
        	String value = (String)paramValue; 
        	againPrds = parameterEnv.paramValueChanged(paramDesc.getName(), value);
		}
        else if(paramValue instanceof UserInput[])
        {
        	UserInput[] ret2 = (UserInput[])paramValue;
        	againPrds = parameterEnv.paramValueChanged(paramDesc.getName(), makeParamValueDesc(ret2, timeLine, locale, tz));
        }
        else if (paramValue instanceof UserInput)
		{
        	UserInput ret2 = (UserInput)paramValue;
        	againPrds = parameterEnv.paramValueChanged(paramDesc.getName(), makeParamValueDesc(ret2, timeLine, locale, tz));
		}
		Vector vec = ParamDescsUtil.getReferedBy(paramDesc);
    	if(vec!=null)
    	{
    		for(int refIdx=0; refIdx<vec.size(); refIdx++)
    		{
    			ParamDesc refPs = (ParamDesc)vec.get(refIdx);
    			if(refPs.isMultipleValue() && refPs.isAllowAll())
    				refPs.setAllSelected(true);
    			else
    			{
    				boolean before = refPs.needLoadValueList();
    				refPs.getValues();
    				boolean after = refPs.needLoadValueList();
    				if(before && !after) //valueList was reloaded, and selected the default
    					refPs.setDefaultIndex(0);
    			}
    		}
    	}
    	ServiceLogger.logDebug("ParamUtil:changeParamValue success! ParamDesc(s) size is " + (againPrds==null?0:againPrds.length), 6);
		return againPrds;
	}

	public static boolean isEmptyParamValue(Object paramValue)
	{
		if(paramValue == null) return true;
		if(paramValue instanceof String)
			return ((String)paramValue).length() == 0;
		else if(paramValue instanceof String[])
			return ((String[])paramValue).length == 0;
		else if(paramValue instanceof UserInput)
			return ((UserInput)paramValue).getUserInput().trim().length() == 0;
		else if(paramValue instanceof UserInput[])
			return ((UserInput[])paramValue).length == 0;
		return true;
	}
	
	public static String toStringParamValue(Object paramValue)
	{
		String value = "";
		if(paramValue instanceof String[])
			value = Arrays.asList((String[])paramValue).toString();
		else if(paramValue instanceof String)
			value = ((String)paramValue).toString();
		else if(paramValue instanceof UserInput[])
			for (UserInput u : (UserInput[]) paramValue)
				value += u.toString() + ",";
		else if(paramValue instanceof UserInput)
			value = ((UserInput)paramValue).toString();
		return value;
	}

	public static String toExpr(UserInput val) {
		if (val == null)
			return "";
		
		if (!val.isExpression()) 
			return val.getUserInput();

			
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\"exp\" : ").append(Json.toJson(val.getUserInput()));
		if (val.getSelectedDate() != null)
			sb.append(",\"").append("selectedDate").append("\"")
			.append(" : \"")
			.append(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(val.getSelectedDate()))
			.append("\"");
		sb.append("}");
		return sb.toString();
	}

	
	private static List<ParamInfo> getSheetParamInfos(ReportInfo ri, int reportType) {
		List ret = null;
		try
		{
			Vector rsVector = ri.getReportSheetInfos(reportType);
			List picked = new Vector();
			List wanted = new Vector();
			for (int i = 0; i < rsVector.size(); i++) {
				ReportSheetInfo rs = (ReportSheetInfo)rsVector.get(i);
				if (rs.isBurstingReport())
					wanted.add(rs.getName());
				else
					picked.add(rs.getName());
			}
			ret = ri.getParamInfos(picked, new Properties());
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
		}
		return ret;
	}
	
	public static String validateParam(ParamDesc ps, String paramValue, Locale locale) {
		try {
			String expr = null;
			String customMsg = "";
			//doing validation.
			if (ps != null) {
				Object value = paramValue;
				if (isDateTime(ps)) {
					UserInput val = makeUserInput(paramValue)[0];
					if (val.isExpression())
						expr = toExpr(val);
					value = val;
				}					
				setParamValue(ps, value, locale, 0);
			}
			else {
				customMsg = "Parameter not existed!";
			}			
			StringBuffer ret = new StringBuffer();
			ret.append("{\"success\":true");
			if (expr != null)
				ret.append(",\"expr\":" + Json.toJson(expr));
			ret.append(",\"customMsg\":" + Json.toJson(customMsg));
			ret.append("}");
			return ret.toString();																									
		} 
		catch (Throwable e) {
			StringBuffer ret = new StringBuffer();
			ret.append("{\"success\":false");
			String excMsg = "";
			if (e != null) {
				excMsg = e.getMessage();
				if (excMsg == null) {
					ServiceLogger.logError(e);
					excMsg = "" + e;
				}
			}
			else {
				excMsg = "" + e;
			}
			ret.append(",\"customMsg\" :" + Json.toJson(excMsg));
			ret.append("}");
			return ret.toString();
		}
	}
	
	public static String validateParam(HttpServletRequest request) {
		try {
			HttpRptServer server = HttpUtil.getHttpRptServer(request);
			String userName = HttpUtil.getUser(request);
			String catalog = HttpUtil.decodeEsc(request.getParameter("jrs.catalog"));
			String catVersion = request.getParameter("selcat");
			if (catVersion == null || catVersion.trim().length() == 0)
				catVersion = request.getParameter("jrs.cat_version");
			
			if(catVersion==null && catalog!=null)
				catVersion = "" + server.getResourceManager().getPathInfo(userName, catalog).getLatestVersionNumber();			

			
			List params = null;
			String reportPath = HttpUtil.decodeEsc(request.getParameter("jrs.report"));
			String rptVersion = request.getParameter("selrpt");
			if (rptVersion == null || rptVersion.trim().length() == 0)
				rptVersion = request.getParameter("jrs.rpt_version");
			if(rptVersion==null && reportPath!=null)
				rptVersion = "" + server.getResourceManager().getPathInfo(userName, reportPath).getLatestVersionNumber();

			Properties props = new Properties();
			
			ReportInfo ri = null;
			if (reportPath != null) {
				ri = server.getReportInfo(userName, catalog, APIUtil.parseInt(catVersion),
					reportPath, APIUtil.parseInt(rptVersion), props);
			}
			
			String rptLanguage = request.getParameter("jrs.rpt_language");
			if(rptLanguage == null && ri != null) {
				Vector rptLanguages = ri.getAvailableLanguages();
				if(rptLanguages!=null && rptLanguages.size()>0)
					rptLanguage = (String)rptLanguages.elementAt(0);
			}
			
			Locale locale = null;
			if(rptLanguage != null && rptLanguage.length()>0)
				locale = ServerUtil.getLocale(rptLanguage);
						
			if(ri != null)
			{
				params = getSheetParamInfos(ri, 2);
			}
			
			String paramName = request.getParameter("paramName");			
			if(paramName != null && paramName.startsWith("jrs.param$"))
				paramName = paramName.substring("jrs.param$".length());
			
			//get param info, and validate it.
			if(params == null)
			{				
				Properties prop = HttpUtil.getParameters(request);
				
				String dataSourceName = request.getParameter("dsName");
				String qryName = request.getParameter("qryName");
				if(dataSourceName != null && dataSourceName.trim().length()>0 && qryName != null && qryName.trim().length()>0)
				{
					int startIdx = buildKeyPrefix(dataSourceName, qryName).length();					
					paramName = paramName.substring(startIdx);
					
					ParameterManager manager = server.getCatalogInfo(userName, catalog, APIUtil.parseInt(catVersion)).getParameterManager(dataSourceName, new String[] {qryName});					
					try{
						prop.put("jrs.data_source_name", dataSourceName);
						prop.put("jrs.query_name", qryName);
						params = manager.getAllParametersWithChanging(prop);
					}
					catch(Exception ex)
					{
						ServiceLogger.logError(ex);
					}
				}
				
			}

			String paramValue = request.getParameter("paramValue");
			ParamInfo ps = null;

			if (params != null) {
				for (int i = params.size() - 1; i >= 0; i--) {
					ParamInfo ps2 = (ParamInfo) params.get(i);
					if (ps2.getName().equals(paramName)) {
						ps = ps2; 
						break;
					}
				}
			}
				
			if(locale != null) ps.setLocale(locale);

			return ps.validateValue(paramValue);
		}
		catch (Throwable e) {
			StringBuffer ret = new StringBuffer();
			ret.append("{\"success\":false");
			String excMsg = "";
			if (e != null) {
				excMsg = e.getMessage();
				if (excMsg == null) {
					ServiceLogger.logError(e);
					excMsg = "" + e;
				}
			}
			else {
				excMsg = "" + e;
			}
			ret.append(",\"customMsg\" :" + Json.toJson(excMsg));
			ret.append("}");
			return ret.toString();
		}
	}

	private static String buildKeyPrefix(String dataSourceName, String qryName) {
		return dataSourceName + "$" + qryName + "$";
	}	
	
	public static String toString(List<? extends ParamInfo> params) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		if (params != null) 
			for (ParamInfo p :params) 
				sb.append("\n").append(toString(p));
		sb.append("\n]");
		return sb.toString();
	}
	
	public static String toString(ParamInfo p) {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("name:").append(p.getName());
		sb.append(", type:").append(p.getType());
		boolean allSelected = false;
		if (p instanceof JRParamInfo) { 
			allSelected = ((JRParamInfo)p).getParamDesc().isAllSelected();
			sb.append(", isAllSelected:").append(allSelected);
		}
		if (!allSelected)
			sb.append(", defaultValue:").append(p.getDefaultValue());
		sb.append(", locale:").append(p.getLocale());
		if (!ServerUtil.isEmpty(p.getUserFormat()))
			sb.append(", userFormat:").append(p.getUserFormat());
		if (!ServerUtil.isEmpty(p.getNextLevel()))
			sb.append(", nextLevel:").append(p.getNextLevel());
		if (!ServerUtil.isEmpty(p.getPreviousLevel()))
			sb.append(", previousLevel:").append(p.getPreviousLevel());
		if (!ServerUtil.isEmpty(p.getPrompt()))
			sb.append(", prompty:").append(p.getPrompt());
		sb.append(", wenOutOfRange:").append(p.getWhenOutOfRange());
		List referedBy = p.getReferedBy();
		if (!ServerUtil.isEmpty(referedBy))
			sb.append(", referedBy(" + referedBy.size() +"):").append(StringUtil.toString(referedBy));
		List valueOptions= p.getValueOptions();
		if (!ServerUtil.isEmpty(valueOptions))
			sb.append(", valueOptions(" + valueOptions.size() +"):").append(StringUtil.toString(valueOptions));
		List displayValues= p.getDisplayValues();
		if (!ServerUtil.isEmpty(displayValues))
			sb.append(", displayValues(" + displayValues.size() +"):").append(StringUtil.toString(displayValues));
		sb.append("}");
		return sb.toString();
	}

		public static List<ReportParamList> getAutoReportParamLists(String user, Map props) {
			HttpRptServer server = HttpUtil.getHttpRptServer();
			String path = (String) props.get("jrs.report");
			ServiceLogger.trace(
					"ParamListManager:ParamUtil:getAutoReportParamLists (reportPath=%s, userName=%s)", path, user);
			return server
					.getParameterRecorder()
					.getReportParamLists(user, path, (byte) 1);
		}

		public static List<ReportParamList> getManualReportParamLists(String user, Map props) {
			HttpRptServer server = HttpUtil.getHttpRptServer();
			String path = (String) props.get("jrs.report");
			ServiceLogger.trace(
					"ParamListManager:ParamUtil:getManualReportParamLists (reportPath=%s, userName=%s)", path, user);
			return server
					.getParameterRecorder()
					.getReportParamLists(user, path, (byte) 0);
		}

		private static List<ParamInfo> getParamInfos(String user, Map props, HttpRptServer server) {
			List ret = null;
			try {
				String catalog = HttpUtil.decodeEsc((String) props.get("jrs.catalog"));
				String catVersion = (String) props.get("selcat");
				if (catVersion == null || catVersion.trim().length() == 0)
					catVersion = (String) props.get("jrs.cat_version");
				
				if(catVersion==null && catalog!=null)
					catVersion = "" + server.getResourceManager().getPathInfo(user, catalog).getLatestVersionNumber();

				String reportPath = (String) props.get("jrs.report");
				String rptVersion = (String) props.get("selrpt");
				if (rptVersion == null || rptVersion.trim().length() == 0)
					rptVersion = (String) props.get("jrs.rpt_version");
				if(rptVersion==null && reportPath!=null)
					rptVersion = "" + server.getResourceManager().getPathInfo(user, reportPath).getLatestVersionNumber();

				Properties props2 = new Properties();
				Iterator iter = props.keySet().iterator();
				while (iter.hasNext()) {
					String key = (String) iter.next();
					props2.put(key, props.get(key));
				}
				
				ReportInfo ri = null;
				if (reportPath != null) {
					ri = server.getReportInfo(user, catalog, APIUtil.parseInt(catVersion),
							reportPath, APIUtil.parseInt(rptVersion), props2);
				}
				if (ri != null)
				{
					Vector sheetNames = ServerUtil.parseSheetNames(props);

					if (sheetNames.size() == 0)
					{
						Vector rsVector = ri.getReportSheetInfos(2);
						List picked = new Vector();
						List wanted = new Vector();
						for (int i = 0; i < rsVector.size(); i++) {
							ReportSheetInfo rs = (ReportSheetInfo)rsVector.get(i);
							if (rs.isBurstingReport())
								wanted.add(rs.getName());
							else
								picked.add(rs.getName());
						}			
						if (picked.isEmpty()) {
							if (!wanted.isEmpty())
								sheetNames.add(wanted.get(0));
						}
						else
							sheetNames = (Vector) picked;
					}
					ret = ri.getOriginalParamInfos(sheetNames, props);
				}
			} catch (Exception e) {
				ServiceLogger.error("ParamUtil:getParamInfos error! %s", e);
			}
			return ret;
		}

		private static Locale getLocaleFromMap(Map map) {
			String rptLocale = (String) map.get("jrs.rpt_language");
			String lCountry = (String) map.get("jrs.rpt_country");
			String lVariant = (String) map.get("jrs.rpt_variant");
			Locale locale = null;
			if (rptLocale != null && rptLocale.trim().length() > 0)
				if (lCountry != null && lCountry.trim().length() > 0)
					locale = ServerUtil.getLocale(rptLocale, lCountry, lVariant);
				else
					locale = ServerUtil.getLocale(rptLocale);
			else if (lCountry != null && lCountry.trim().length() > 0)
				locale = ServerUtil.getLocale(lCountry);
			return locale;
		}

		private static ReportParamList buildReportParamList(String user, byte reportParamListType, Map props,
				HttpRptServer server) {
			String rptPath = (String) props.get("jrs.report");
			Locale locale = ParamUtil.getLocaleFromMap(props);
			List paramInfos = ParamUtil.getParamInfos(user, props, server);
			ServiceLogger
					.trace("ParamListManager:ParamUtil:buildReportParamList (reportPath=%s, reportParamListType=%s, locale=%s, paramInfos.size=%s, userName=%s)",
							   rptPath, reportParamListType, locale, paramInfos == null ? 0 : paramInfos.size(), user);
			if (paramInfos == null)
				return null;
			ReportParamList paramList = new ReportParamList(rptPath, reportParamListType);
	    	if(locale != null)
	    		paramList.set("locale", locale.toString());
			Iterator iter = paramInfos.iterator();
			while (iter.hasNext()) {
				ParamInfo paramInfo = (ParamInfo) iter.next();
				paramInfo.setLocale(locale);
				String paramName = paramInfo.getName();
				String paramType = paramInfo.getType();
				Object paramValue = null;
				Object value = props.get("jrs.param$" + paramName);
				if (value == null) {
					if (reportParamListType != -1)
						continue;
					if (paramInfo.isMultiple() && paramInfo.isAllowAll())
						value = "\u0007";
					else
						value = paramInfo.getDefaultValue();
				}
				if ((value instanceof String[])) 
				{
					boolean isExpr = false;
					UserInput[] nv = ParamUtil.makeUserInput((String[])value);
					if(nv!=null) 
						for(UserInput input : nv)
						{
							isExpr = input.isExpression();
							if(isExpr) break;
						}	
					if(!isExpr)
						paramInfo.setValue((String[])value);
					String[] values = (String[]) value;
					paramValue = values;
				} 
				else {
					boolean isExpr = false;
					UserInput[] nv = ParamUtil.makeUserInput((String)value);
					if(nv!=null) 
						for(UserInput input : nv)
						{
							isExpr = input.isExpression();
							if(isExpr) break;
						}	
					if(!isExpr)
						paramInfo.setValue((String) value);	
					paramValue = new String[] {(String) value };
				}
				Vector valueOptions = paramInfo.getValueOptions();
				Vector displayValues = paramInfo.getDisplayValues();
				Map map = new HashMap();
				
				for (int i = valueOptions.size() - 1; i >= 0; i--) {
					String vo = (String) valueOptions.elementAt(i);
					String dv = vo;
					if (!displayValues.isEmpty() && displayValues.size() > i)
						dv = (String) displayValues.elementAt(i);
					map.put(vo, dv);
				}
				
				String[] displayValuesList = new String[((String[] )paramValue).length];
				for (int i = ((String[] )paramValue).length - 1; i >= 0; i--) {
					String indexValue = ((String[] )paramValue)[i];
					if ("\u0007".equals(indexValue) &&
							paramInfo.isMultiple() && paramInfo.isAllowAll())
						displayValuesList[i] = "<All>";
					else
						displayValuesList[i] = (String)map.get(indexValue);
				}
					
				
				paramValue = new ParamValue(paramName, paramType, (String[]) paramValue, displayValuesList);
				String pattern = paramInfo.getUserFormat();
				if ((pattern == null || pattern.trim().length() == 0) && (paramType
						.equalsIgnoreCase("datetime") || paramType.equalsIgnoreCase("date")
						|| paramType.equalsIgnoreCase("time")))
					pattern = paramInfo.getDefaultDateFormat();
				if (pattern != null && pattern.trim().length() > 0) {
					((ParamValue) paramValue).set("pattern", pattern);
				}
				paramList.addParamValue((ParamValue) paramValue);
			}
			return paramList;
		}

		public static boolean saveManualReportParamList(String user, Map props) {
			HttpRptServer server = HttpUtil.getHttpRptServer();
			Properties userPreference = server.getUserPreferenceManager().getUserPreference(user);
			boolean isSupportManualSaveParameter = APIUtil
					.getBoolean(userPreference.getProperty("jrs.enable_save_used_parameter_values"))
					&& !APIUtil.getBoolean(userPreference.getProperty("jrs.isAuto_save_used_parameter_values"));
			ServiceLogger.trace(
					"ParamListManager:ParamUtil:saveManualReportParamList... (isSupportManualSaveParameter=%s, userName=%s)",
					Boolean.valueOf(isSupportManualSaveParameter), user);
			if (isSupportManualSaveParameter) {
				ReportParamList paramList = buildReportParamList(user, (byte) 0, props, server);
				if (paramList != null)
					paramList.setName((String) props.get("jrs.saved_param_list_name"));
				ServiceLogger
						.trace("ParamListManager:ParamUtil:saveManualReportParamList: save manual saved parameter value list. (reportParamList=%s)",
								   paramList);
				if (paramList != null)
					return server.getParameterRecorder().saveReportParamList(user, paramList);
			} else {
				ServiceLogger
						.error("ParamListManager:ParamUtil:saveManualReportParamList failed! dont support manual saved parameter.",
								   Boolean.valueOf(isSupportManualSaveParameter), user);
			}
			return false;
		}

		public static boolean deleteReportParamList(String user, Map props) {
			HttpRptServer server = HttpUtil.getHttpRptServer();
			String reportPath = (String) props.get("jrs.report");
			byte reportParamListType = 0;
			String reportParamListName = null;
			Object t = props.get("jrs.saved_param_list_type");
			if (t != null && t.toString().trim().length() > 0)
				try {
					reportParamListType = Byte.parseByte(t.toString());
					reportParamListName = (String) props.get("jrs.saved_param_list_name");
				} catch (Throwable t1) {
				}
			ServiceLogger
					.trace("ParamListManager:ParamUtil:deleteReportParamList (reportPath=%s, reportParamListType=%s, reportParamListName=%s, userName=%s)",
							   reportPath, t, reportParamListName, user);
			return server.getParameterRecorder().deleteReportParamList(
					user,
					reportPath,
					reportParamListName,
					reportParamListType);
		}

		public static ReportParamList getReportParamList(String user, Map props) {
			HttpRptServer server = HttpUtil.getHttpRptServer();
			ParameterRecorder recorder = server.getParameterRecorder();
			ReportParamList ret = null;

			String reportPath = (String) props.get("jrs.report");
			byte reportParamListType = 0;
			String reportParamListName = null;
			Object t = props.get("jrs.saved_param_list_type");
			if (t != null && t.toString().trim().length() > 0)
				try {
					reportParamListType = Byte.parseByte(t.toString());
					reportParamListName = (String) props.get("jrs.saved_param_list_name");
				} catch (Throwable t1) {
				}
			ServiceLogger
					.trace("ParamListManager:ParamUtil:getReportParamList... (reportPath=%s, reportParamListType=%s, reportParamListName=%s, userName=%s)",
							   reportPath, t, reportParamListName, user);
			if (reportParamListType == 2) {
				ret = recorder.getDefaultReportParamList(user, reportPath);
				if (ret == null) 
					reportParamListType = -1;
			}
			
			if (reportParamListType == -1) {
				Properties props2 = new Properties();
				Iterator iter = props.keySet().iterator();
				while (iter.hasNext()) {
					String key = (String) iter.next();
					if (!key.startsWith("jrs.param$"))
						props2.put(key, props.get(key));
				}
				ret = ParamUtil.buildReportParamList(user, (byte) -1, props2, server);
			}

			
			if (ret == null && reportParamListName != null && reportParamListName.trim().length() > 0)
				ret = recorder.getReportParamList(user, reportPath, reportParamListName, reportParamListType);
			ServiceLogger
					.trace("ParamListManager:ParamUtil:getReportParamList end. (reportParamList=%s)", ret);
			return ret;
		}

		public static void processReportParamSetting(String user, Map props)
				throws RptServerException {
			HttpRptServer server = HttpUtil.getHttpRptServer();
			ParameterRecorder recorder = server.getParameterRecorder();
			
			String reportPath = (String) props.get("jrs.report");
			String dontShowParamPage = (String) props.get("jrs.dont_show_param_page");
			String saveAsDefalut = (String) props.get("jrs.save_as_default");
			ServiceLogger
					.trace("ParamListManager:ParamUtil:processReportParamSetting... (reportPath=%s, dontShowParamPage=%s, saveAsDefalut=%s, userName=%s)",
							   reportPath, dontShowParamPage, saveAsDefalut, user);
			
			if ("true".equalsIgnoreCase(saveAsDefalut)) {
				ReportParamList defaultParamList = ParamUtil.buildReportParamList(user, (byte) 2, props, server);
				ServiceLogger
						.trace("ParamListManager:ParamUtil:processReportParamSetting: save user defined defalut. (defaultParamList=%s)",
								   defaultParamList);
				recorder.saveReportParamList(user, defaultParamList);
			}
			
			if ("true".equalsIgnoreCase(dontShowParamPage) || "false".equalsIgnoreCase(dontShowParamPage)) {
				ServiceLogger
						.trace("ParamListManager:ParamUtil:processReportParamSetting: set don't show parameter page. (dontShowParamPage=%s)",
								   dontShowParamPage);
				recorder.setDontShowParamPage(user, reportPath, Boolean.parseBoolean(dontShowParamPage));
			}
			
			
			Properties userPreference = server.getUserPreferenceManager().getUserPreference(user);
			boolean isAutoSave = APIUtil
					.getBoolean(userPreference.getProperty("jrs.enable_save_used_parameter_values"))
					&& APIUtil.getBoolean(userPreference.getProperty("jrs.isAuto_save_used_parameter_values"));
			if (isAutoSave) {
				ReportParamList autoParamList = ParamUtil.buildReportParamList(user, (byte) 1, props, server);
				ServiceLogger.trace("ParamListManager:ParamUtil:processReportParamSetting: save auto saved parameter value list.(autoParamList=%s)",
								autoParamList);
				recorder.saveReportParamList(user, autoParamList);
			}
		}

		public static Object[] resetParamValues(String user, String paramPrefix, Map props) {
			Object[] ret = new Object[2];
			String reportPath = (String) props.get("jrs.report");
			ReportParamList paramList = ParamUtil.getReportParamList(user, props);
			ret[0] = paramList != null ? new Byte(paramList.getType())
					: new Byte((byte) -1);
			
			ServiceLogger
					.trace("ParamListManager:ParamUtil:resetParamValues...(reportPath=%s, reportParamList=%s)",
							   reportPath, paramList);

			boolean isError = false;
			paramPrefix = paramPrefix == null || paramPrefix.trim().length() == 0 ? "jrs.param$" : paramPrefix;
			
			if (paramList != null) {
				if (paramList.isDefault() || paramList.isBuildin()) {
					List paramInfos = ParamUtil.getParamInfos(user, props, HttpUtil.getHttpRptServer());
					
					if (paramInfos == null
							|| paramInfos.size() > paramList.sizeOfParamValues()) {
						isError = true;
						ServiceLogger
								.trace("ParamListManager:ParamUtil:resetParamValues failed! parameters size not match.(reportPath=%s, paramInfos.size=%s, paramValues.size=%s)",
									reportPath, paramInfos == null ? 0 : paramInfos.size(),
									paramList.sizeOfParamValues());
					}

					if (!isError) {
						Iterator iter = paramInfos.iterator();
						while (iter.hasNext()) {
							ParamInfo paramInfo = (ParamInfo) iter.next();
							ParamValue paramValue = paramList.getParamValue(paramInfo
									.getName());
							if (paramValue == null) {
								isError = true;
								ServiceLogger
										.trace("ParamListManager:ParamUtil:resetParamValues failed! user defined default value don't existed(paramName=%s)",
												   paramInfo.getName());
								break;
							}
							if (!paramInfo.getType().equals(paramValue.getType())) {
								isError = true;
								ServiceLogger
										.trace("ParamListManager:ParamUtil:resetParamValues failed! parameter type not match.(reportPath=%s, paramInfo.type=%s, paramValue.type=%s)",
												   reportPath, paramInfo.getType(), paramValue.getType());
								break;
							}
							if (props.containsKey(paramPrefix + paramInfo.getName())) {
								isError = true;
								ServiceLogger
										.trace("ParamListManager:ParamUtil:resetParamValues failed! parameter value has been specified.(reportPath=%s, paramInfo.name=%s)",
												   reportPath, paramInfo.getName());
								break;
							}
						}
					}
				}
				if (!isError) {
					List paramValues = paramList.getParamValues();
					if (paramValues != null) {
						Iterator itr = paramValues.iterator();
						while (itr.hasNext()) {
							ParamValue paramValue = (ParamValue) itr.next();
							String[] valueList = paramValue.getValue();
							String name = paramValue.getName();
							if (valueList != null && valueList.length != 0
									&& (valueList.length != 1 || valueList[0].length() != 0)) {
								if (valueList.length == 1) {
									if (valueList[0].equals("\u0007"))
										props.put("_isMultiple_" + paramPrefix + name, Boolean.valueOf(true));
								} else if (valueList.length > 1) {
									props.put("_isMultiple_" + paramPrefix + name, Boolean.valueOf(true));
								}
								props.put(paramPrefix + name, valueList);
							}
						}
					}
				}
			}
			ServiceLogger
					.trace("ParamListManager:ParamUtil:resetParamValues end! (reportPath=%s)",
							reportPath);
			ret[1] = new Boolean(!isError);
			return ret;
		}

		public static boolean isDontShowParamPage(String user, Map props) throws RptServerException {
			HttpRptServer server = HttpUtil.getHttpRptServer();
			ParameterRecorder recorder = server.getParameterRecorder();
			String reportPath = (String) props.get("jrs.report");
			boolean ret = recorder.isDontShowParamPage(user, reportPath);
		
			if (ret) {
				ParamValue paramValue;
				ReportParamList defaultParamList = recorder
						.getDefaultReportParamList(user, reportPath);
				ServiceLogger
						.trace("ParamListManager:ParamUtil:isDontShowParamPage...(reportPath=%s, dontShowParamPage=%s, userDefinedDefaultParamList=%s)",
								   reportPath, Boolean.valueOf(ret), defaultParamList);
				
				if (defaultParamList != null) {
					List paramInfos = ParamUtil.getParamInfos(user, props, server);
					
					if (paramInfos == null
							|| paramInfos.size() > defaultParamList.sizeOfParamValues()) {
						ret = false;
						ServiceLogger
								.trace("ParamListManager:ParamUtil:isDontShowParamPage false! parameters size gather than user defined default.");
					}

					if (ret) {
						Iterator iter = paramInfos.iterator();
						while (iter.hasNext()) {
							ParamInfo paramInfo = (ParamInfo) iter.next();
							paramValue = defaultParamList.getParamValue(paramInfo
									.getName());
							
							if (paramValue == null) {
								ret = false;
								ServiceLogger
										.trace("ParamListManager:ParamUtil:isDontShowParamPage false! user defined default value don't existed(paramName=%s)",
												   paramInfo.getName());
								break;
							}
							
							if (!paramInfo.getType().equals(paramValue.getType())) {
								ret = false;
								ServiceLogger
										.trace("ParamListManager:ParamUtil:isDontShowParamPage false! parameter type not match.(paramName=%s, paramInfo.type=%s, paramValue.type=%s)",
												   paramInfo.getName(), paramInfo
														.getType(), paramValue
														.getType());
								break;
							}
						}
					}
				}
			}
			ServiceLogger
					.trace("ParamListManager:ParamUtil:isDontShowParamPage end! (reportPath=%s, dontShowParamPage=%s)",
							   reportPath, Boolean.valueOf(ret));
			return ret;
		}
		
		public static String replaceWithSessionParameter(HttpServletRequest request, String key) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.trace("SessionParameter:ParamUtil:replaceWithSessionParameter... (key=%s)", key);
			}
			String ret = null;
			Properties sessionProps = new Properties();
			ParamUtil.replaceWithSessionParameter(request.getSession(), sessionProps);
			Object obj = sessionProps.get(key);
			if (obj instanceof String) {
				ret = (String) obj;
			} else if (obj instanceof String[]) {
				String[] values = (String[]) obj;
				if (values.length > 0) {
					ret = values[0];
				}
			}
			if (ret == null) {
				ret = request.getParameter(key);
			}
			return ret;
		}

		private static DataSourceDef buildDataSourceDef(Map props) {
			String jdbcUrl = (String)props.get("jrs.jdbc_url");
			String user = (String)props.get("jrs.db_user");
			String password = (String)props.get("jrs.db_pswd");
			String jdbcDriver = (String)props.get("jrs.jdbc_driver");			
			DataSourceDef dsd = null;
			if(jdbcUrl != null || user != null || password != null || jdbcDriver!=null)
				dsd = new DataSourceDef("", user, password, jdbcUrl, jdbcDriver);
			KVMapDef dmd = new KVMapDef();
			if(props.get("jrs.db_refresh_support_info")!=null)
				dmd.put("refresh_support_info", (String)props.get("jrs.db_refresh_support_info"));
			if(props.get("jrs.db_quote_character")!=null)
				dmd.put("quote_character", (String)props.get("jrs.db_quote_character"));
			if(props.get("jrs.db_extra_characters")!=null)
				dmd.put("extra_characters", (String)props.get("jrs.db_extra_characters"));
			if(props.get("jrs.db_date_format")!=null)
				dmd.put("date_format", (String)props.get("jrs.db_date_format"));
			if(props.get("jrs.db_datetime_format")!=null)
				dmd.put("datetime_format", (String)props.get("jrs.db_datetime_format"));
			if(props.get("jrs.db_time_format")!=null)
				dmd.put("time_format", (String)props.get("jrs.db_time_format"));
			if(props.get("jrs.db_transaction_readonly")!=null)
				dmd.put("transaction_readonly", (String)props.get("jrs.db_transaction_readonly"));
			if(props.get("jrs.db_transaction_mode")!=null)
				dmd.put("transaction_mode", (String)props.get("jrs.db_transaction_mode"));
			if(props.get("jrs.db_char_to_be_replaced")!=null)
				dmd.put("char_to_be_replaced", (String)props.get("jrs.db_char_to_be_replaced"));
			if(props.get("jrs.db_char_replaced_by")!=null)
				dmd.put("char_replaced_by", (String)props.get("jrs.db_char_replaced_by"));
			if(props.get("jrs.db_name_pattern")!=null)
				dmd.put("name_pattern", (String)props.get("jrs.db_name_pattern"));
			
			if(dmd.size()>0)
			{
				if(dsd==null)
					dsd = new DataSourceDef("", null, -1);
				dsd.setDbMetaInfo(dmd);
			}
			return dsd;
		}
		
		public static void replaceWithSessionParameter(HttpSession session, Map request) {
			//use the session parameter first
			Map sessionProps = ParamUtil.getSessionParameters(session, request);
			if (sessionProps != null) 
			{
					request.putAll(sessionProps);
			}
		}
		
		public static Map getSessionParameters(HttpSession session, Map requestParameters) {
			Object URL = session.getAttribute("JReport_running_parameter");
			if(URL instanceof String)
				return ParamUtil.convertToMap((String) URL, requestParameters);
			else
				return new HashMap();	
		}
		
		/**
		 * convert the URL string to map. 
		 * if "_isMultiple_"+paramName in requestParameters, then add its value to String[]
		 * @param sessionURL
		 * @return
		 */
		public static Map convertToMap(String sessionURL, Map requestParameters) {
			if (sessionURL == null)
				return null;
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.trace("SessionParameter:ParamUtil:convertToMap: ...(sessionURL=%s, requestParameters=%s)", sessionURL, StringUtil.toString(requestParameters));
			}
			Map ret = new HashMap();
			Map tmp = convertToMap(sessionURL);
			StringTokenizer tokenizer = new StringTokenizer(sessionURL, "&");
			StringBuffer sb = null;
			while (tokenizer.hasMoreElements()) {
				String part = (String) tokenizer.nextElement();
				boolean isWholePart = false;
				if (part.indexOf("=") > -1) {
					isWholePart = true;
				}
				if (sb == null) {
					sb = new StringBuffer(part);
				} else {
					if (!isWholePart) {
						sb.append("&");
					}
					sb.append(part);
				}
				if (!isWholePart) {
					continue;
				}
				int idx = sb.indexOf("=");
				String key = sb.substring(0, idx);
				String val = sb.substring(idx + 1);
				
				try {
					key = StringUtil.URLDecode(key);
				} catch(Throwable t) {
					ServiceLogger.error(t, "SessionParameter:ParamUtil:convertToMap: decode error! (key=%s)", key);
				}

				try {
					val = StringUtil.URLDecode(val);
				} catch(Throwable t) {
					ServiceLogger.error(t, "SessionParameter:ParamUtil:convertToMap: decode error! (val=%s)", val);
				}
				
				Object exiting = ret.get(key);
				String hasMultiParam = null;

				if (key.startsWith("jrs.param$")) {
					hasMultiParam = (String) tmp.get("_isMultiple_" + key);
					if(hasMultiParam == null)
					{
						if(requestParameters != null)
							hasMultiParam = (String) requestParameters.get("_isMultiple_" + key);
						else
							hasMultiParam = "true";
					}
				}
				
				if (hasMultiParam == null || hasMultiParam.trim().length() == 0) {
					if (exiting == null) {
						ret.put(key, val);
					} else {
						// don't put this field into ret, override by requestParameters;
						ServiceLogger.trace("SessionParameter:ParamUtil:convertToMap: existed(%s=%s), ignore(%s=%s)", 
								key, exiting, key, val);
					}
				} else {
					if (exiting == null) {
						ret.put(key, new String[] {val});
					} else {
						ret.put(key, StringUtils.addStringToArray((String[]) exiting, val));
					}
				}
				sb = null;
			}
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.trace("SessionParameter:ParamUtil:convertToMap: parsed session URL! (sessionProperties=%s)", StringUtil.toString(ret));
				ServiceLogger.trace("SessionParameter:ParamUtil:convertToMap: end! (requestParameters=%s)", StringUtil.toString(requestParameters));
			}
			return ret;
		}

		/**
		 * convert the URL string to map. 
		 * the properties starting with jrs.param$ are String[]
		 * @param sessionURL
		 * @return
		 */
		public static Map convertToMap(String sessionURL) {
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.trace("SessionParameter:ParamUtil:: end! (urlString=%s)", sessionURL);
			}
			if (sessionURL == null)
				return null;
			Map ret = new HashMap();
			if (sessionURL instanceof String) {
				StringTokenizer tokenizer = new StringTokenizer(sessionURL, "&");
				StringBuffer sb = null;
				while (tokenizer.hasMoreElements()) {
					String part = (String) tokenizer.nextElement();
					boolean isWholePart = false;
					if (part.indexOf("=") > -1) {
						isWholePart = true;
					}
					if (sb == null) {
						sb = new StringBuffer(part);
					} else {
						if (!isWholePart) {
							sb.append("&");
						}
						sb.append(part);
					}
					if (!isWholePart) {
						continue;
					}
					int idx = sb.indexOf("=");
					String key = sb.substring(0, idx);
					String val = sb.substring(idx + 1);
					
					try {
						key = StringUtil.URLDecode(key);
					} catch(Throwable t) {
						ServiceLogger.error(t, "SessionParameter:ParamUtil:: decode error! (key=%s)", key);
					}

					try {
						val = StringUtil.URLDecode(val);
					} catch(Throwable t) {
						ServiceLogger.error(t, "SessionParameter:ParamUtil:: decode error! (val=%s)", val);
					}
					
					Object exiting = null;
					
					boolean isMultiParam = false;
					if (key.startsWith("jrs.param$")) {
						isMultiParam = true;
					}
					
					exiting = ret.get(key);
					if (isMultiParam) {
						if (exiting == null) {
							ret.put(key, new String[] {val});
						} else {
							ret.put(key, StringUtils.addStringToArray((String[])exiting, val));
						}
					} else {
						if (exiting == null) {
							ret.put(key, val);
						} else {
							ServiceLogger.trace("SessionParameter:ParamUtil:: existed(%s=%s), ignore(%s=%s)", key, exiting, key, val);
						}
					}
					sb = null;
				}
			}
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.trace("SessionParameter:ParamUtil:: parsed session URL! (sessionProperties=%s)", StringUtil.toString(ret));
			}
			return ret;
		}

		public static void removeSessionParameter(HttpSession session, Map request) {
			Map sessionProps = ParamUtil.getSessionParameters(session, request);
			if (sessionProps != null) {
				for (Object key : sessionProps.keySet()) {
						request.remove(key);
					if (ServiceLogger.isLoggable(4, 6)) {
						ServiceLogger.trace("SessionParameter:ParamUtil:removeSessionParameter: key = %s", key);
					}
				}
			}	
		}

		public static Map convertJRStoJRD(String urlString) {
			Map ret = new HashMap();
			if(urlString == null) return ret;
			Map props = ParamUtil.convertToMap(urlString);
			String catalog = (String)props.get("jrs.catalog");
			String catVersion = (String)props.get("jrs.cat_version");
			ResourceDef rdCat = null;
			if(catalog != null || catVersion!= null)
				rdCat = new ResourceDef(catalog, APIUtil.parseInt(catVersion, -1), false, new int[0]);				
			if(rdCat != null)
				ret.put("jrd_catalog", rdCat);
			
			String report = (String)props.get("jrs.report");
			String rptVersion = (String)props.get("jrs.rpt_version");
			ResourceDef rdRpt = null;
			if(report != null || rptVersion!=null)
				rdRpt = new ResourceDef(report, APIUtil.parseInt(rptVersion, -1), false, new int[0]);				
			if(rdRpt != null)
				ret.put("jrd_report", rdRpt);

			String viewType = (String)props.get("jrd_viewType");
			if(viewType != null)
				ret.put("jrd_viewType", viewType);
				
			
			UserInfoImpl ui = new UserInfoImpl(null);
			String dhtmlResolution = (String)props.get("jrs.dhtml_resolution");
			if(dhtmlResolution!= null)
				try{
				ui.setProperty("resolution", APIUtil.parseInt(dhtmlResolution));
				}
				catch(Throwable t){}
			String locale = (String)props.get("jrs.rpt_language");
			String country = (String)props.get("jrs.rpt_country");
			String variant = (String)props.get("jrs.rpt_variant");
			if((locale!=null) || (country!=null))
				ui.setLocale(locale, country);
			String rptEncoding = (String)props.get("jrs.rpt_encoding");
			if(rptEncoding!=null)
				ui.setEncoding(rptEncoding);
			String styleTemplate = (String)props.get("jrs.style_group");
			if(styleTemplate!=null)
				ui.setProperty("style", styleTemplate);

			String fromEncoding = (String)props.get("jrs.from_encoding");
			if(fromEncoding!=null)
				ui.setProperty("bCEncoding", fromEncoding);
			
			String toEncoding = (String)props.get("jrs.to_encoding");
			if(toEncoding!=null)
				ui.setProperty("aCEncoding", toEncoding);
			
			String profile = (String)props.get("jrs.profile");
			if(profile!=null)
				ui.setProperty("profile", profile);
			
			String nls = (String)props.get("jrs.enable_nls");
			if(nls!=null)
				ui.setProperty("enableNLS", APIUtil.getBoolean(nls));
			ret.put("jrd_userinfo", ui);
			
			JCollection jcollection = new JCollection();
			DataSourceDef def = buildDataSourceDef(props);
			if(def != null) 
				jcollection.add(def);
			
			Set keys = props.keySet();
			Iterator iter = keys.iterator();			
			while(iter.hasNext())
			{
				String key = (String)iter.next();
				if(key.startsWith("jrs.dynamic_connection$"))
				{
					if(key.startsWith("jrs.dynamic_connection$QAZPLM$"))
					{
						String[] dsinfo = ServerUtil.parseDataSourceConnectionName(key.substring("jrs.dynamic_connection$".length()));
						String name = dsinfo[0];
						String desc = dsinfo[1];
						def = new DataSourceDef(name, (String)props.get(key), 8);
					}else
					{
						String name = key.substring("jrs.dynamic_connection$".length());
						def = new DataSourceDef(name, (String)props.get(key), 8);
					}
					jcollection.add(def);
				}
			}

			if(jcollection.size()>0)
				ret.put("jrd_datasources", jcollection);
			
			KVMapDef kvmdef = new KVMapDef();
			iter = keys.iterator();			
			while(iter.hasNext())
			{
				String key = (String)iter.next();
				if(key.startsWith("jrs.param$") && !key.endsWith("_isd") && !key.endsWith("_uf"))
				{
					String name = key.substring("jrs.param$".length());
					String[] v = (String[])props.get(key);
					kvmdef.put(name, v);
				}
				else if(key.startsWith("jrs.param.exp$")){
					String tempname = "jrs.param$" + key.substring("jrs.param.exp$".length());
					Object tempValue = props.get(tempname);
					if(tempValue==null){
						try{
							String exp = ServerUtil.getExpression(props, key);
							String pattern = (String)props.get("jrs.param.pattern$" + key.substring("jrs.param.exp$".length()));
							Object value = ServerUtil.evalExpressionValue(exp, pattern);
							if(value != null){
								kvmdef.put(tempname.substring("jrs.param$".length()), value.toString());
							}
						}
						catch(ExecFormulaFailedException ex){}	
						catch(ParseFormulaFailedException ex){}	
					}
				}
			}
			ret.put("jrd_param$", kvmdef);
			
			return ret;
		}
			

		public static String makeDHTMLUrl(Map props, String clientInfo, boolean includeDashboard,boolean includeWebos, JCollection jcollection) throws ExecFormulaFailedException,
				ParseFormulaFailedException {
			
			String catalog = (String)props.get("jrs.catalog");
			String catVersion = (String)props.get("jrs.cat_version");
			String catLastModify = (String)props.get("catalog_last_modified");
			long tempCatLastModify = APIUtil.parseLong(catLastModify);
			ResourceDef rdCat = null;
			if(catalog != null || catVersion!= null)
				rdCat = new ResourceDef(catalog, APIUtil.parseInt(catVersion, -1), false, new int[0]);				
			if(rdCat != null)
				rdCat.setLastModify(tempCatLastModify);
			String report = (String)props.get("jrs.report");
			String rptVersion = (String)props.get("jrs.rpt_version");
			String rptLastModify = (String)props.get("report_last_modified");
			long tempRptLastModify = APIUtil.parseLong(rptLastModify);
			ResourceDef rdRpt = null;
			if(report != null || rptVersion!=null)
				rdRpt = new ResourceDef(report, APIUtil.parseInt(rptVersion, -1), false, new int[0]);
			if(rdRpt != null)
				rdRpt.setLastModify(tempRptLastModify);
			
			
			//engine id, resolution, language, country, report encoding, style, encodings, profile, nls
			UserInfoImpl ui = new UserInfoImpl(clientInfo);
			String engineID = (String)props.get("jrs.engine_id");
			if(engineID != null)
				ui.setProperty("engine_id", engineID);
			String dhtmlResolution = (String)props.get("jrs.dhtml_resolution");
			if(dhtmlResolution!= null)
				try{
				ui.setProperty("resolution", APIUtil.parseInt(dhtmlResolution));
				}
				catch(Throwable t){}
			String locale = (String)props.get("jrs.rpt_language");
			String country = (String)props.get("jrs.rpt_country");
			String variant = (String)props.get("jrs.rpt_variant");
			if((locale!=null) || (country!=null))
				ui.setLocale(locale, country);
			
			if(locale!=null)
				ui.setProperty("rpt_lang", locale);
			
			if(country!=null)
				ui.setProperty("rpt_country", country);
			
			String rptEncoding = (String)props.get("jrs.rpt_encoding");
			if(rptEncoding!=null)
			{
				ui.setEncoding(rptEncoding);
				ui.setProperty("rpt_encoding", rptEncoding);
			}
			
			boolean hasStyle = CSUtil.getBoolean((String)props.get("jrs.has_style"), false);
			String styleTemplate = (String)props.get("jrs.style_group");
			if(hasStyle && styleTemplate!=null)
				ui.setProperty("style", styleTemplate);
			
			String fromEncoding = (String)props.get("jrs.from_encoding");
			if(fromEncoding!=null)
				ui.setProperty("bCEncoding", fromEncoding);
			
			String toEncoding = (String)props.get("jrs.to_encoding");
			if(toEncoding!=null)
				ui.setProperty("aCEncoding", toEncoding);
			
			String profile = (String)props.get("jrs.profile");
			if(profile!=null)
				ui.setProperty("profile", profile);
			
			String nls = (String)props.get("jrs.enable_nls");
			if(nls!=null)
				ui.setProperty("enableNLS", APIUtil.getBoolean(nls));
			
			if(jcollection==null)
				jcollection = new JCollection();
			String ui_str = ui.toString();
			//add the data source
			DataSourceDef def = buildDataSourceDef(props);
			if(def != null) 
				jcollection.add(def);
			Set keys = props.keySet();
			Iterator iter = keys.iterator();			
			while(iter.hasNext())
			{
				String key = (String)iter.next();
				if(key.startsWith("jrs.dynamic_connection$"))
				{
					if(key.startsWith("jrs.dynamic_connection$QAZPLM$"))
					{
						String[] dsinfo = ServerUtil.parseDataSourceConnectionName(key.substring("jrs.dynamic_connection$".length()));
						String name = dsinfo[0];
						String desc = dsinfo[1];
						def = new DataSourceDef(name, (String)props.get(key), 8);
					}else
					{
						String name = key.substring("jrs.dynamic_connection$".length());
						def = new DataSourceDef(name, (String)props.get(key), 8);
					}
					jcollection.add(def);
				}
			}
			String dsstr = jcollection!=null&&jcollection.size()>0?jcollection.toString():null;
			
			String viewType = (String)props.get("jrd_viewType");
			KVMapDef kvmdef = new KVMapDef();
			iter = keys.iterator();			
			while(iter.hasNext())
			{
				String key = (String)iter.next();
				if(key.startsWith("jrs.param$") && !key.endsWith("_isd") && !key.endsWith("_uf"))
				{
					String name = key.substring("jrs.param$".length());
					if((String)props.get("_isMultiple_"+key)!=null)
					{
						String[] v = (String[])props.get(key);
						kvmdef.put(name, v);
						for(int i=0;i<v.length;i++)
						{
						}
					}else{
						String v = (String)props.get(key);
						if(v!=null && v.trim()!=null)
							kvmdef.put(name, v);
					}
				}
				else if(key.startsWith("jrs.param.exp$")){
					String tempname = "jrs.param$" + key.substring("jrs.param.exp$".length());
					Object tempValue = props.get(tempname);
					if(tempValue==null){
						Object value = ServerUtil.evalExpressionValue(ServerUtil.getExpression(props, key), (String)props.get("jrs.param.pattern$" + key.substring("jrs.param.exp$".length())));
						if(value != null){
							kvmdef.put(tempname.substring("jrs.param$".length()), value.toString());
						}
					}
				}
			}
						
			StringBuffer urlstr = new StringBuffer();
			iter = props.keySet().iterator();			
			while(iter.hasNext())
			{
				Object k = iter.next();
				if(k instanceof String && ((String)k).startsWith("jrd_"))
				{
					Object o = props.get(k);
					if(o != null)
						urlstr.append(k + "=" + HttpUtil.encodeEsc(o.toString())).append("&");	
				}
			}
			String viewUrl = "../webreport/studio/entry/run.jsp?"+urlstr;
			if(includeDashboard)
			{
				ResourceExt resext = new ResourceExt();
				resext.addResource(new ResourceDef(report, APIUtil.parseInt(rptVersion, -1), false, null));
				resext.setAttribute("active", 0);
				String mode = (String) props.get("jrd_dashboard_mode");
		
				viewUrl = "../dashboard/app/entry/run.jsp?"+urlstr+
					      "jrd_resext="+HttpUtil.encodeEsc(resext.toString())+
					      "&jrd_dashboard_mode="+HttpUtil.encodeEsc(mode)+"&";
			}
			if(includeWebos){
				ResourceExt resext = new ResourceExt();
				resext.addResource(new ResourceDef(report, APIUtil.parseInt(rptVersion, -1), false, null));
				resext.setAttribute("active", 0);
				viewUrl = "../webos/app/designer/run.jsp?"+urlstr+
					      "jrd_resext="+HttpUtil.encodeEsc(resext.toString())+"&";	
			}
					
					viewUrl = viewUrl +  "jrs.param_page=true&";
					if(rdCat!=null)
						viewUrl = viewUrl +  "jrd_catalog="+HttpUtil.encodeEsc(rdCat.toString())+"&";
					if(rdRpt!=null)
						viewUrl = viewUrl +  "jrd_report="+HttpUtil.encodeEsc(rdRpt.toString())+"&";
					if(viewType!=null)
						viewUrl = viewUrl +  "jrd_viewType="+HttpUtil.encodeEsc(viewType)+"&";
					if(ui_str!=null && ui_str.trim().length()>0)
						viewUrl = viewUrl +  "jrd_userinfo="+HttpUtil.encodeEsc(ui_str)+"&";
					if(dsstr!=null && dsstr.trim().length()>0)
						viewUrl = viewUrl +  "jrd_datasources="+HttpUtil.encodeEsc(dsstr)+"&";
					String kvmdefStr = kvmdef.toString();
					if(kvmdefStr!=null && kvmdefStr.trim().length()>0)
{
						viewUrl = viewUrl +  "jrd_param$="+HttpUtil.encodeEsc(kvmdefStr)+"&";
					}
					String securityFileName = (String) props.get("jrs.security_file_name");
					if (securityFileName != null)
						viewUrl = viewUrl + "jrs.security_file_name=" + HttpUtil.encodeEsc(securityFileName) + "&";
			
					return viewUrl;	
		}
		
		private static Properties normalizeParamKeys(Map paramProps) throws GenerateParameterException
		{
			Properties ppt = new Properties();
			ArrayList<String> all_keys = new ArrayList<String>(paramProps.keySet());
			for(String key: all_keys)
			{
				String prefix = null;
				if(key.startsWith("jrs.param$")) prefix = "jrs.param$"; 
				else if (key.startsWith("jrs.param.exp$")) prefix = "jrs.param.exp$";
				else if (key.startsWith("jrs.param.pattern$")) prefix = "jrs.param.pattern$";
				else continue;
				Object value = ppt.remove(key);
				if (value == null) continue;
				ppt.put(prefix+key.substring(prefix.length()).toLowerCase(), value);
			}
			return ppt;
		}
		
		public static Vector<ParamDesc> makeParamDescs(Locale locale, Properties reportParam, JREngine jrEngine)
			throws InvalidParameterException, Exception
		{
			try {
				ParameterEnvAdapter env = jrEngine.getParameterEnvAdapter();
				ParamDescsUtil pdu = new ParamDescsUtil(new ArrayList(env.getAllParameters(false).values()));
				long timebaseLine = System.currentTimeMillis();
				InvalidParamsException ipe = null;
				Vector params = pdu.getParams();
				for (ParamDesc param: (Vector<ParamDesc>) params)
				{
					try {
						Object value = ParamUtil.evalParamValue(param, reportParam, reportParam);
						ParamUtil.setParamValue(param, value, locale, timebaseLine);
					} catch (InvalidParameterException e) {
						String prompt = param.getPrompt();
						if ((prompt == null) || (prompt.length() == 0))
							prompt = param.getName();
						String message = "Parameter \"" + prompt + "\", ";
						ipe = new InvalidParamsException(ipe, message + e.getMessage());
					}
				}
				if (ipe != null)
					throw ipe;
				return params;
			} catch(Exception e) {
				throw e;
			} catch (Throwable e) {
				throw new Exception(e);
			}
		}
}
