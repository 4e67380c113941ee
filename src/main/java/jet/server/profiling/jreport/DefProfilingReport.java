/*
 * Runs one profiling report against the profiling database and writes it as HTML under the report
 * home's profiling history folder. runReport derives the catalog, report and output paths from the
 * jreport.rpthome property and hands them to exportReport. exportReport configures a report
 * engine, gives it the JDBC connection stored in the properties and every jrs.param$-prefixed
 * value as a report parameter, loads and exports the report, then closes the engine and the
 * connection. The caller gets back either the path of the HTML file or an "Error:" string.
 */
package jet.server.profiling.jreport;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.common.impl.DriverConfigFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import jet.ReportEnv;
import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.profiling.ProfilingReport;
import jet.server.resstore.ServerResourceStoreFactory;

/**
 * DefProfilingReport implements interface ProfilingReport, use it to create 
 * abstracted report for profiling.
 */

public class DefProfilingReport implements ProfilingReport{	
	private String profileName; 
	private String mainReport;
	private String exportName;

	
	/**
	 * mainReport and exportName must be non-blank, or construction fails with
	 * IllegalArgumentException; a null or blank profileName is replaced by a name built from this
	 * object's hash code.
	 */
	public DefProfilingReport(String profileName, String mainReport, String exportName){
		if(mainReport == null || mainReport.trim().length() == 0){
			throw new IllegalArgumentException("mainReport can not be null.");
		}
		if(exportName == null || exportName.trim().length() == 0){
			throw new IllegalArgumentException("exportName can not be null.");
		}
		if(profileName == null || profileName.trim().length() == 0){
			//Use DefProfilingReport's hashCode() as profile name.
			profileName = "DefProfilingReport_" + String.valueOf(this.hashCode());
		}
		this.profileName = profileName;
		this.mainReport = mainReport;
		this.exportName = exportName;
	}
	public String getProfileName(){
		return this.profileName;
	}
	/**
	 * Requires jreport.rpthome in prop; with a home of /srv/jr on a Unix system, the catalog is
	 * /srv/jr/profiling/report/profile.cat and the output is /srv/jr/profiling/history/ followed
	 * by exportName. On success it returns that output path with _1.html after exportName,
	 * otherwise "Error:" followed by the failure text. exportReport closes the connection held in
	 * prop, so each call needs a fresh one.
	 */
	public String runReport(Properties prop) throws Exception{		
		StringBuffer sb = new StringBuffer();
		String jrReportHome = prop.getProperty("jreport.rpthome");
		if(!jrReportHome.endsWith(File.separator)){
			jrReportHome += File.separator;
		}
		sb.append(jrReportHome).append("profiling").append(File.separator).append("report").append(File.separator);
		// substring(0) copies the buffer's current text, so the later appends and deletes leave
		// the saved path unchanged.
		String jrReportPath = sb.substring(0);
		sb.append("profile.cat");
		String jrCatName = sb.substring(0);
		sb.delete(0, sb.length());
		sb.append(jrReportPath).append(mainReport);
		String jrReportName = sb.substring(0);
		sb.delete(0, sb.length());
		sb.append(jrReportHome).append("profiling").append(File.separator).append("history").append(File.separator);
		String jrOutputPath = sb.substring(0);
		File ouputDir = new File(jrOutputPath);
		if (!ouputDir.exists()){//Create the output folder if it doesn't exist.
			ouputDir.mkdirs();
		}
		// The buffer still holds jrOutputPath at this point, so appending exportName gives the
		// full output file path.
		sb.append(exportName);
		String result = exportReport(jrReportHome, jrCatName, jrReportName, sb.substring(0), prop);
		if(result.equals("OK")){
			sb.delete(0, sb.length());
			sb.append(jrOutputPath).append(exportName + "_1.html");
			return sb.substring(0);
		}else{
			return "Error:"+result;
		}
	}
	
	/**
	 * Export a report to html with the given parameter and save it to the
	 * specified outputPath.
	 * 
	 * @param jrReportHome
	 *            JReport Server home.
	 * @param jrCatName
	 *            the name of the profiling catalog.
	 * @param jrReportName
	 *            the main report full path.
	 * @param jrOutputPath
	 *            the output full path.
	 * @param prop
	 *            the parameter map.
	 * @return success or failed info.
	 */
	private String exportReport(String jrReportHome, String jrCatName, String jrReportName, String jrOutputPath, Properties prop) throws Exception{
		JdbcDriversConfig cdc = DriverConfigFactory.getJdbcDriversConfig();
		EngineProperties pro = new EngineProperties(ReportEnv.getuid(), ReportEnv.gp(), "ENGINE_KEY_PLACEHOLDER", cdc, false);
		pro.setResourceStore(ServerResourceStoreFactory.getInstance().getResourceStore(null));
		JREngine engine = new JREngine(pro);
		engine.setReportHome(jrReportHome);
		engine.setCatName(jrCatName);
		engine.setReportName(jrReportName);
		engine.setEncoding(ServerEnv.getEngineDefaultEncoding());
		Connection conn = (Connection) prop.get("profilingdb.connection");
		engine.setConnection(conn);
		//Collect report parameter values from prop.
		Enumeration keys = prop.keys();
		// Each key with the jrs.param$ prefix becomes name=value, joined by commas. For example,
		// jrs.param$From=1 and jrs.param$To=5 give From=1,To=5, in the Hashtable's enumeration
		// order, and the trailing comma is cut below.
		StringBuffer sb = new StringBuffer();
		String key;
		while(keys.hasMoreElements()){
			key = (String) keys.nextElement();
			if(key.startsWith("jrs.param$")){
				sb.append(key.substring("jrs.param$".length())).append("=").append(prop.get(key)).append(",");
			}
		}
		if (sb.length() > 0) { //Report has parameters.
			engine.setParamValues(sb.substring(0, sb.length() - 1));
		}		
		boolean result = false;
		String info = null;
		try{
			result = engine.loadReport();
			if (result){
				result = engine.exportToHtml(jrOutputPath);
			}
		}catch(Exception e){
			info = e.getMessage();
			ServiceLogger.logError(e);
			throw e;
		}finally{
			// The finally block always exits the engine and closes the connection. When no
			// exception message was captured, the engine's own reason becomes the failure text
			// that runReport puts after "Error:".
			info = (info == null) ? engine.getReason() : info;
			engine.exit();
			try {
				conn.close();
			} catch (SQLException e) {
				ServiceLogger.logError(e, 3);
			}			
		}
		return result ? "OK" : info;				
	}
}
