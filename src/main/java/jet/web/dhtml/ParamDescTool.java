/*
 * Static helpers that turn report parameter descriptors into data for a web page. Value lists come
 * from the descriptor's stored values when getBeColumn() is 4, and from its UserInput list
 * otherwise; getDisplayAndRealValues pairs the two lists index by index. getSortParameters orders
 * the descriptors so that each cascade chain is added whole, starting from its first level, and
 * can then call initPSEUDOParameter to set defaults. Other methods turn request parameter maps
 * into value descriptors, build ReportParameter beans with localized input patterns, and order the
 * parameters of an interactive-mode environment.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.ReportParameterImpl;
import com.mirevo.web.modules.component.service.util.ParamValueDescImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;

import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.parameter.UserInput;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ParameterSortor;
import jet.webreport.service.ParameterKit;

public class ParamDescTool {
	
	/**
	 * Each row is {display, real}. The method returns null when the two lists differ in length, so
	 * a caller must handle a missing result.
	 */
	public static String[][] getDisplayAndRealValues(ParamDesc paramDesc, Locale locale){
		String[] dispalyValues = getDispalyValues(paramDesc, locale);
		String[] values = getValues(paramDesc, locale);
		if(dispalyValues.length != values.length){
			return null;
		}
		String[][] rnValues = new String[dispalyValues.length][2];
		for(int i = 0; i != dispalyValues.length; ++i){
			rnValues[i][0] = dispalyValues[i];
			rnValues[i][1] = values[i];
		}
		return rnValues;
	}
	
	/**
	 * When getBeColumn() is 4 the shown values are used; otherwise each UserInput's text is used.
	 * A null UserInput list gives an empty array.
	 */
	public static String[] getDispalyValues(ParamDesc paramDesc, Locale locale){
		Vector<String> displayValues = null;
		if(paramDesc.getBeColumn() == 4){
			displayValues = paramDesc.getShowValues();
		} else {
			List<UserInput> uilist = paramDesc.getValues(locale);
			displayValues = new Vector<String>();
			if(uilist != null){
				for(UserInput ui : uilist){
					displayValues.add(ui.getUserInput());
				}
			}
		}
		if(JDLog.isTrace(4)){
			StringBuffer sb = new StringBuffer();
			sb.append("[DHTML--ParamDescTool.getDisplayAndRealValues()--getDispalyValues]")
			.append("\n\tParamDesc=").append(paramDesc)
			.append("\n\tdisplayValues=").append(displayValues);
			JDLog.trace(4, sb.toString());
		}
		return displayValues.toArray(new String[displayValues.size()]);
	}
	
	/**
	 * When getBeColumn() is 4 the locale's display values serve as the real values; otherwise
	 * TemplateKit converts each UserInput to its real value.
	 */
	public static String[] getValues(ParamDesc paramDesc, Locale locale){
		Vector<String> values = null;
		if(paramDesc.getBeColumn() == 4){
			values = paramDesc.getDisplayValues(locale);
		} else {
			List<UserInput> uilist = paramDesc.getValues(locale);
			values = new Vector<String>();
			if(uilist != null){
				for(UserInput ui : uilist){
					values.add( TemplateKit.convertUserInputRealValue(ui));
				}
			}
		}
		if(JDLog.isTrace(4)){
			StringBuffer sb = new StringBuffer();
			sb.append("[DHTML--ParamDescTool.getDisplayAndRealValues()--getValues]")
			.append("\n\tParamDesc=").append(paramDesc)
			.append("\n\tValues=").append(values);
			JDLog.trace(4, sb.toString());
		}
		return values.toArray(new String[values.size()]);
	}

	public static String getDynamicDisplayValue(ParamDesc paramDesc, Locale locale, long index) {
		UserInput dui = paramDesc.getDynamicValue(index, locale);
		return paramDesc.getDisplayValue(dui, locale);
	}

	
	public static String getValue(ParamDesc desc, Locale locale, long index){
		return ParameterKit.getRealValue(desc, locale, index);
	}
	
	public static String getFormat(ParamDesc paramDesc){
		return paramDesc.getFormat();
	}
	
	public static String getType(ParamDesc paramDesc){
		return paramDesc.getType();
	}
	
	public static String getPrompt(ParamDesc paramDesc){
		return paramDesc.getPrompt();
	}
	
	public static boolean getIsRequired(ParamDesc paramDesc){
		return paramDesc.isRequired();
	}
	
	public static boolean getIsReferedBy(ParamDesc paramDesc){
		return paramDesc.isReferedBy();
	}
	
	/**
	 * Returns true for parameter-list or column parameters. The isReferedBy branch leaves false,
	 * the same as the default.
	 */
	public static boolean getIsOnlySelect(ParamDesc paramDesc){
		boolean rn = false;
		if(paramDesc.IsParameters()){
			rn = true;
		}
		else if(paramDesc.isColumn()){
			rn = true;
		}
		else if(paramDesc.isReferedBy()){
			rn = false;
		}
		return rn;
	}

	public static List getSortParameters(List descs, Locale usrLocale){
		return getSortParameters(descs, usrLocale, true);
	}
	
	/**
	 * The first pass indexes descriptors by name, so for duplicate names the later one wins. In
	 * the second pass, given a chain A→B→C listed as C, A, B, processing C adds A, B, C and the
	 * later two are skipped. A null list returns null.
	 */
	public static List getSortParameters(List descs, Locale usrLocale, boolean isCallInitPseudo ) {
		if (descs == null)
			return null;

		Vector data = new Vector();
		Hashtable nameHash = new Hashtable();

		for (int i = 0; i < descs.size(); i++) {
			ParamDesc paramDesc = (ParamDesc)descs.get(i);
			nameHash.put(paramDesc.getName(), paramDesc);
		}		

		for (int i = 0; i < descs.size(); i++) {
			ParamDesc paramDesc = (ParamDesc) descs.get(i);
			// Skips descriptors already added as part of an earlier chain; the check uses equals.
			if (data.contains(paramDesc))
				continue;
			addCascadeParameters(paramDesc, data, nameHash);
		}
		
		if(isCallInitPseudo){
			for(ParamDesc paramDesc : (Vector<ParamDesc>) data){
				initPSEUDOParameter(paramDesc, usrLocale);
			}			
		}
		return data;
	}

	/**
	 * A cascading parameter first walks previousLevel back to the head of its chain. It then
	 * follows nextLevel forward, adding each level, and stops at the first name that is not in
	 * nameHash. A non-cascading parameter is added alone.
	 */
	static private void addCascadeParameters(ParamDesc paramDesc, Vector calcelParams, Hashtable nameHash) {
		if (paramDesc.isCascading()) {
			ParamDesc curParamDesc = paramDesc;
			while (curParamDesc.getPreviousLevel() != null && curParamDesc.getPreviousLevel().length() > 0) {
				String previousName = curParamDesc.getPreviousLevel();
				curParamDesc = (ParamDesc)nameHash.get(previousName);
			}
			String name = curParamDesc.getName();
			while (name != null && name.length() > 0) {
				curParamDesc = (ParamDesc)nameHash.get(name);
				if (curParamDesc == null){
					return;
				}
				calcelParams.add(curParamDesc);
				name = curParamDesc.getNextLevel();
			}
		} else {
			calcelParams.add(paramDesc);
		}
	}
	
	/**
	 * For a cascading parameter, collects every lower level along the nextLevel chain until a name
	 * is not found. Otherwise it merges the referenced-by list with the lower levels found by
	 * query, so duplicates can appear.
	 */
	public static ArrayList getReferedBy(ParamDesc paramDesc, HashMap nameHash){
		ArrayList rn = new ArrayList();
		if(paramDesc.isCascading()){
			ParamDesc curParamDesc = paramDesc;
			String name = curParamDesc.getNextLevel();
			while (curParamDesc != null && name != null && name.length() > 0){
				curParamDesc = (ParamDesc)nameHash.get(name);
				if(curParamDesc != null){
					rn.add(curParamDesc);
					name = curParamDesc.getNextLevel();					
				}
			}
		}
		else{
			Vector refBy = paramDesc.getReferedBy();
			if(refBy != null){
				rn.addAll(refBy);
			}
			Vector byQuery = paramDesc.getParameterRuntime().getLowerLevelsByQuery();	
			if(byQuery != null){
				rn.addAll(byQuery);
			}
		}
		return rn;
	}
	

	/**
	 * Maps each parameter name to its descriptor; a later duplicate name replaces an earlier one.
	 */
	public static HashMap getRptUsedParams(List descs) {
		HashMap nameHash = new HashMap();
		for ( int i = 0 ; i<descs.size() ; i ++){
			ParamDesc desc = (ParamDesc)descs.get( i );
			nameHash.put( desc.getName() , desc ) ;
		}
		return nameHash ;		
	}
	
	public static void initPSEUDOParameter(ParamDesc paramDesc, Locale usrLocale){
	    // Acts only when getBeColumn() is 4 and not all values are selected. If a format is set,
	    // the localized display values are checked, otherwise the raw values. When any exist the
	    // default index becomes 0; otherwise the value is set to "" and an
	    // InvalidParameterException is only logged.
	    if(paramDesc.getBeColumn() == 4 && !paramDesc.isAllSelected()){
	      String format = paramDesc.getFormat();
	      Vector rvalues = null;
	      if(format != null){
	        rvalues = paramDesc.getDisplayValues(usrLocale);
	      }else{
	        rvalues = paramDesc.getValues();
	      }
	      StringBuffer sb = new StringBuffer();
	      sb.append("[DHTML--initPSEUDOParameter()]")
	      	.append("paramDesc=").append(paramDesc).append("\t\tformat=").append(format)
	      	.append("::rvalues != null && rvalues.size() > 0").append(rvalues != null && rvalues.size() > 0)
	      	.append("\n\tits values=").append(rvalues);
	      if(rvalues != null && rvalues.size() > 0){
	        paramDesc.setDefaultIndex(0);
	        sb.append("\n\tsetDefaultIndex(0)");
	      }else{
	        sb.append("\n\tsetValue(\"\")");  	    	
	        try {
	          paramDesc.setValue("", usrLocale);
	        } catch (InvalidParameterException e) {
	          if(JDLog.isError(2)){
	            JDLog.error(2, e);
	          }
	        }	    
	      }
	      // The trace text is built on every call but written only when trace level 4 is on.
	      if(JDLog.isTrace(4)){
	        JDLog.trace(4, sb.toString());
	      }
	    }    
	  }
	
    /**
     * Stores the converted descriptors under "param_value_descs" in the same map that supplied
     * "param_properties", and does nothing when that entry is missing.
     */
    public static void extractParams(Map params){
      Properties temp = (Properties) params.get("param_properties");
      if (temp != null){
        params.put("param_value_descs", extractParamProps(temp));
      }
    }
    
    /**
     * Every key except "locale" must map to a String, which is wrapped as a one-element array, or
     * to a String[]; any other value throws RuntimeException. All entries share one timestamp and
     * the default time zone, and the locale falls back to the JVM default.
     */
    public static Hashtable extractParamProps(Map params){
      Hashtable rn = new Hashtable();
      Timestamp todayInGTM = new Timestamp(System.currentTimeMillis());
      if(params != null){
        Locale usrLocale = (Locale)params.get("locale");
        if(usrLocale == null){
          usrLocale = Locale.getDefault();
        }
        TimeZone userTimeZone = TimeZone.getDefault();
        for(Object key : params.keySet()){
          if("locale".equals(key)){
            continue;
          }
          Object value = params.get(key);          
          Object realValue = null;
          String[] uvs = null;
          if(value instanceof String){
            uvs = new String[1];
            uvs[0] = (String) value;
          } else if(value instanceof String[]){
            uvs = (String[]) value;
          } else {
            throw new RuntimeException("Unkown input parameter value.");
          }
          ParamValueDescImpl pvd = TemplateKit.getParamValueDesc(uvs, todayInGTM, usrLocale, userTimeZone);
          rn.put((String)key, pvd);
        }
      }
      return rn;
    }
    
    /**
     * With a non-empty format, date, time and timestamp parameters get the SimpleDateFormat
     * pattern localized for the user's locale, and decimal, bigint and double parameters get the
     * DecimalFormat pattern. Other SQL types keep what TemplateKit set, and an invalid pattern
     * makes the format constructor throw IllegalArgumentException.
     */
    public static ReportParameter getReportParameter(ParamDesc paramDesc, Locale usrLocale, boolean isConvertFormat) {
      String format = paramDesc.getFormat();
      ReportParameterImpl rp = (ReportParameterImpl) TemplateKit.makeReportParameter(paramDesc, usrLocale, TimeZone.getDefault(), isConvertFormat);
      int sqlType = rp.getSqlType();
      boolean isConvertFormatToRDPattern = format != null && format.length() > 0 ? true : false;
      if (isConvertFormatToRDPattern){
        switch (sqlType){
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
          DateFormatSymbols symbol = new DateFormatSymbols(usrLocale);
          SimpleDateFormat sdf = new SimpleDateFormat(format, symbol);
          rp.setUserInputPattern(sdf.toLocalizedPattern());
          break;
        case Types.DECIMAL:
        case Types.BIGINT:
        case Types.DOUBLE:
          DecimalFormatSymbols dfs = new DecimalFormatSymbols(usrLocale);
          DecimalFormat df = new DecimalFormat(format, dfs);
          rp.setUserInputPattern(df.toLocalizedPattern());
          break;
        default:
          break;
        }
      }
      return rp;
    }
	
    /**
     * Sorts the parameter names with ParameterSortor, then fills the array with the descriptors in
     * that sorted order.
     */
    public static ParamDesc[] getParamDescs(ParameterInteractiveModeEnv pimEnv) throws JRScheduleException{
    	Hashtable h = pimEnv.getAllParameters(false);
    	ParameterSortor ps = new ParameterSortor((String[])h.keySet().toArray(new String[0]), h);
    	String[] sortedNames = ps.sort();
    	ParamDesc[] rn = new ParamDesc[sortedNames.length];
    	for(int i = 0; i < sortedNames.length; i++){
    		rn[i] = (ParamDesc)h.get(sortedNames[i]);
    	}
    	return rn;
    }
}
