package jet.web.dhtml;

import com.mirevo.web.beans.ParamControlDef;
import com.mirevo.web.beans.ParameterInfoImpl;

import java.io.File;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.datastream.DSPage;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.formula.ParamDesc;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextField;
import jet.reportset.JetRptReport;
import jet.rptservice.design.ReportRst;
import jet.server.api.Permissions;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.util.Containable;

/**
 *@see RptToolkit
 */
public class DToolkit {
	
	/**
	 * Obtain the instance name for a given engine keyword.
	 * @param sheet
	 * @param engineKey
	 */
	public static String getInstanceName(DHTMLRptSheet sheet, String engineKey)
	{
		return sheet.getInstanceName(engineKey);
	}

	/**
	 * To get a column name using an engine keyword as a unique key
	 * 
	 * Report example: &lt;&lt;db field comp&gt;&gt; -&gt; &lt;&lt;group comp&gt;&gt; -&gt; &lt;&lt;&lt;subreport comp&gt;&gt;&gt; -&gt; &lt;&lt;db field comp&gt;&gt;
	 * Call getColName(DHTMLRptSheet, &lt;&lt;db field comp&gt;&gt;) -&gt; return the column name of the &lt;&lt;group comp&gt;&gt;.
	 *
	 * @param sheet
	 * @param engineKey JRObject's engine keyword
	 * @return Column name to sort or break.
	 *
	 * @see #getSubReportKey(DHTMLRptSheet, String)
	 */
	public static String getColName(DHTMLRptSheet sheet, String engineKey)
	{
		JRObjectResult result = sheet.getRstObj(engineKey);
		JetRptObject selectedObj = (JetRptObject)result.getTemplate();
		// The component is searched for only among the context-menu TopN component types; when
		// none contains the object, no column applies.
		JetRptObject compObj = RptToolkit.getCrosstabLevelComponentBySubObject(selectedObj, DHTMLConstant.canDoTopNComponentTypes_fromContextMenu);
		if (compObj == null) return null;
		
		String colName = null;
		
		if (compObj instanceof JetRptGroupPanel)
		{
			if (selectedObj instanceof JetRptField)
			{
				colName = ((JetRptField)selectedObj).getColumnName(result);
				// A field with no column of its own falls back to the group panel's group-by
				// column.
				if (colName == null)
					colName = ((JetRptGroupPanel)compObj).groupBy.get();
			}
			else if (selectedObj instanceof JetRptTextField)
			{
				colName = (String)((JetRptTextField)selectedObj).getPropertyByName("BindColumn").getObject();
			}
		}
		else if (compObj instanceof JetRptSectionObject)
		{
			if (selectedObj instanceof JetRptDBField)
			{
				colName = ((JetRptDBField)selectedObj).getColumnName(result);
			}
			else if (selectedObj instanceof JetRptTextField)
			{
				colName = (String)((JetRptTextField)selectedObj).getPropertyByName("BindColumn").getObject();
			}
		}
		else if (compObj instanceof JetRptDetailPanel)
		{
			JetRptObject obj = compObj;
			// Walks upward toward the report root; the first section ancestor makes the selected
			// object's DB column the answer. The cast assumes the selected object is a
			// JetRptDBField.
			while (!(obj instanceof JetRptReport))
			{
				if (obj instanceof JetRptSectionObject)
					return ((JetRptDBField)selectedObj).getColumnName(result);
					
				obj = (JetRptObject)obj.getParent();
			}
		}
		
		return colName;
	}
	
	/**
	 * Obtain the instance name of the component at the level where the JRObject exists.
	 * @param sheet
	 * @param engineKey	engine keyword of JRObject
	 * @return The instance name of the component, or null if none is found.
	 */
	public static String getCompName(DHTMLRptSheet sheet, String engineKey)
	{
		JRObjectResult result = null;
		JetRptObject selectedObj = null;
		JetRptObject compObj = null;
		
		if (sheet == null)
			return null;
		
		if (engineKey != null) {
			result =  sheet.getRstObj(engineKey);
			if(result == null)
				return null;
			selectedObj = (JetRptObject)result.getTemplate();
		} else {
			return null;
		}
		
		if(selectedObj == null)
			return null;
		
		compObj = RptToolkit.getCrosstabLevelComponentBySubObject(selectedObj, 
				DHTMLConstant.canDoTopNComponentTypes_fromContextMenu);
		
		if (compObj == null) return null;
		
		return compObj.getInstName();
	}

	/**
	 * Obtain the engine keyword for the subreport where the given JRObject exists.
	 * @param sheet
	 * @param engineKey JRObject's engine keyword
	 * @return The engine keyword of a subreport.
	 *
	 * @see #getColName(DHTMLRptSheet, String)
	 */
	public static String getSubReportKey(DHTMLRptSheet sheet, String engineKey) //Get SubReportKey by DataCell's engineKey
	{
		return getSubReportKey(sheet, sheet.getRstObj(engineKey));
	}

	/**
	 * Obtain the engine keyword for the subreport where the JRObjectResult exists.
	 * @param sheet
	 * @param dsObj JRObjectResult
	 * @return The engine keyword of a subreport.
	 *
	 * @see #getColName(DHTMLRptSheet, String)
	 */
	public static String getSubReportKey(DHTMLRptSheet sheet, JRObjectResult dsObj)
	{
		if (dsObj == null)
			return null;
		
		Containable parent = null;
		
		// A result that is itself a container starts the walk at itself; otherwise it starts at
		// its parent, or at itself when there is no parent.
		if (dsObj instanceof Containable)
			parent = (Containable)dsObj;
		else
			parent = dsObj.getParent();
		
		if (parent == null)
			parent = (Containable)dsObj;
		
		// Climbs until the page level. Only a DSSubReport whose template is a JetRptSubReport
		// counts, so other DSSubReport nodes are skipped.
		while (!(parent instanceof DSPage))
		{
			if (parent instanceof DSSubReport){
				if (((JRObjectResult)parent).getTemplate() instanceof JetRptSubReport)
					return ((DSSubReport)parent).getEngineKeyWord();
			}
			parent = ((JRObjectResult)parent).getParent();
		}
		
		return null;
		
	}

	public static String getSubReportKeyByInstanceName(DHTMLRptSheet sheet, String instanceName) 
	{//instance name cannot used to locate subreport.
		return null;
		
	}
	
	public static int getReportRstErrorMsg(ReportRst rst) {	
		int msgid=0;
		// A null result maps to its own message id, while an unknown error code gives 0.
		if(rst==null) return 2910016;
		//set error msg key
		switch(rst.getErrorCode()){
		case -1:
			msgid=2910032;			
			break;
		case 1:
			msgid=2910041;
			break;
		case 2:
			msgid=2910042;
			break;
		case 3:
			msgid=2910047;
			break;
		case 4:
			msgid=2910050;
			break;
		case 5:
			msgid=2910054;
			break;
		case 6:
			msgid=2910055;
		    break;
		case 7:
			msgid=2910056;
		    break;
		default:
			break;					
		}			
		return msgid;
	}
	
	
	public static int getReportRstExceptionMsg(ReportRst rst) {
			int msgid=0;
			// Unlike the error-message lookup, a null result and an unknown code both give 0 here.
			if(rst==null) return msgid;
			//set error msg key
			switch(rst.getErrorCode()){
			case -1:
				msgid=910067;			
				break;
			case 1:
				msgid=910068;
				break;
			case 2:
				msgid=910069;
				break;
			case 3:
				msgid=910070;
				break;
			case 4:
				msgid=910071;
				break;
			case 5:
				msgid=910072;
				break;
			case 6:
				msgid=910073;
			    break;
			case 7:
				msgid=910074;
			    break;
			default:
				break;					
			}		
		return msgid;
	}

	public static boolean getDirWritePermission(String userName, String folderName){   
        boolean flag = false;
        
        // The user named "admin" is always given write access without a permission lookup. A null
        // userName throws here.
        if (userName.equals("admin")) return true;
        HttpRptServer svr = HttpUtil.getHttpRptServer();
        try {
            		if(svr.getResourceManager().checkPermission(userName,folderName,Permissions.P_WRITE)) {
						flag=true;
					}				
		}
		catch (NoSuchUserException e) {
			// An unknown user or folder is treated as having no write permission instead of
			// raising an error.
			flag=false;
		}
		catch (UnknownResource e) {
			flag=false;
		}
        return flag;      
    }
	
    /**
     * Delete file
     * @param fileName String
     */
    public static void deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if ((files!= null)) {
                // Recurses depth-first so that directories are emptied before delete is tried on
                // them, since a non-empty directory cannot be deleted. Failures are ignored.
                for(int i=files.length-1;i>=0;i--)
                    deleteFile(files[i].getAbsolutePath());
            }
        }
        file.delete();
    }    

	public static void deleteFileExceptFolder(String fileName) {
        File file = new File(fileName);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if ((files!= null)) {
                for(int i=files.length-1;i>=0;i--)
                    deleteFileExceptFolder(files[i].getAbsolutePath());
            }
        }
        
        // Removes every file in the tree but keeps all directories, including the root one.
        if (!file.isDirectory())
        	file.delete();
    }   
	
	/**
	 * <pre>  	语言包内html_navaigate.properties的键值对 </br>
	 * </pre>
	 * 
	 * @param locale 语言包名称，如 zh、en
	 * @return Properties 键值对
	 */
	public static Properties getHTMLNavigateNLSProperties(String locale) {
		if (locale != null) {
			// "zh_CN" becomes language "zh" with country "CN"; any parts after the second are
			// ignored. A null locale falls back to English.
			String[] localeAry = locale.split("_");
			if (localeAry.length == 1) { // 0：language；1：country
				return NLSUtil.getHtmlNavNLS(new Locale(localeAry[0]));
			} else {
				return NLSUtil.getHtmlNavNLS(new Locale(localeAry[0], localeAry[1]));
			}
		} else {
			return NLSUtil.getHtmlNavNLS(new Locale("en"));
		}
	}
	
	
	/**
	 * Return the value of a preference item. 
	 * 
	 * @param user
	 * @param preferenceItem
	 */
	public static String getPreferenceValue(String user, String preferenceItem) {
		HttpRptServer svr = HttpUtil.getHttpRptServer();
		// This first lookup is always replaced by the branch below; a null user reads the default
		// preferences. A null preferenceItem returns null.
		Properties preference = svr.getUserDHTMLPreferenceManager().getUserPreference(user);
		if (user == null) {
			preference = svr.getUserDHTMLPreferenceManager().getDefaultUserPreference();
		} else {
			preference = svr.getUserDHTMLPreferenceManager().getUserPreference(user);
		}	
		return preferenceItem == null ? null : preference.getProperty(preferenceItem);
	}

    public static ParamControlDef convertParamDesc(ParamDesc param) {
        ParamControlDef control;
        
        control = new ParamControlDef();
        ParameterInfoImpl def = new ParameterInfoImpl(param.getName());
        def.setPromptText(param.getPrompt());
        def.setIsCascading(param.isCascading());
        def.setDataSource(param.getDataSource());
        def.setNextCascadingName(param.getNextLevel());
        def.setPrevCascadingName(param.getPreviousLevel());
        
        if (!param.isCascading()) {
            Vector v = param.getReferedBy();
            if (v != null && v.size() > 0) {
                // A parameter that is not declared cascading is still treated as cascading when
                // another parameter refers to it; only the first referrer and the first imported
                // parameter are used as next and previous.
                def.setIsCascading(true);
                ParamDesc refer = (ParamDesc) v.get(0);
                def.setNextCascadingName(refer.getName());
            }

            v = param.getImportParams();
            if (v != null && v.size() > 0) {
                String prev = (String) v.get(0);
                def.setPrevCascadingName(prev);
            }
        }

        def.setSqlType(ParameterInfoImpl.mapSqlType(param.getType()));

        // Anonymous means the parameter is cascading but not set as a parameter. The check uses
        // the declared flag, not the one derived above.
        def.setIsAnonymous(param.isCascading() && !param.isSetAsParameter());
        def.setBindColName(param.getColumn());

        control.setParameterInfo(def);
        
        return control;
    }
}
