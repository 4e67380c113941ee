package jet.server.api.engine;

import java.awt.print.Pageable;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.datastream.Communicator;

import org.w3c.dom.Element;

/**
 * Defines JReport engine API
 */
public interface ReportEngine
{
	/**
	 * Returns the identification of the Report
	 */
	public int getID();

	/**
	 * Set Text Encoding convert.<br>
	 * This method is usually used for text file type results, which are TXT, FF, Excel.
	 * @param fromEnc Convert from some encoding to the specified encoding.
	 * @param toEnc Convert from specified encoding to some encoding.
	 * For example, input a GB text, convert from GB Encoding to BIG5 Encoding, and call <br>
	 * setConvertEncoding(JReportEngine.GB, JReportEngine.UTF8);<br>
	 * then use JReportEngine.Big5 Encoding to see the text.
	 */
	public void setConvertEncoding(int fromEnc, int toEnc);

	/**
	 * Returns the fromEncoding.
	 */
	public int getConvertFromEncoding();

	/**
	 * Returns the toEncoding.
	 */
	public int getConvertToEncoding();

	/**
	 * Sets the current thread's priority.
	 * @param priority[IN] The new priority. The valid priority is 0 to 10, 5 is the default priority.
	 */
	public void setPriority(int priority);

	/**
	 * Set whether this report running is a single thread.<br>
	 * It should be invoked before loadReport(), otherwise, loadReport() will failed.<br>
	 * Also see getSingleThread().
	 * @param isSingle[IN]: yes single, no not single.
	 */
	public void setSingleThread(boolean isSingle);

	/**
	 * Get whether this report running is a single thread.<br>
	 * It should be invoked after loadReport(), otherwise getSingleThread() will not be correct.<br>
	 * Also see setSingleThread().
	 * @return yes single, no not single.
	 */
	public boolean getSingleThread();


	/**
	 * Puts the report in certain style group of the report.<br>
	 * If the named expert group is not found, the default expert group is to be used automatically.
	 * @param name[in]: name of the expert group.
	 */
	public void setStyleGroup(String name);

	/**
	 * Sets The Locale for this engine.<br>
	 * This method is to be called with loadReport().<br>
	 * @param locale the new Locale to use. if this is null, the default Locale is used instead.
	 */
	public void setLocale(java.util.Locale locale);

	/**
	 * Sets locale's language and country for this engine.<br>
	 * this method is to be called with loadReport().<br>
	 * @param language as specified in ISO639.
	 * @param country[in] as specified in ISO3166.
	 */
	public void setLocale(String language, String country);

	/**
	 * Sets locale's language and country for this engine.<br>
	 * this method is to be called with loadReport().<br>
	 * @param locale string format in "language_country".
	 */
	public void setEncoding(String locale);


	/**
	 * Gets all the available Locale of this report.<br>
	 * This method is to be called instead of loadReport().<br>
	 * @param filename[in]: name of the jrf.
	 * @return a Vector which contains a list of Locale objects.
	 */
	public java.util.Vector getAvailableLocales(String filename);

	/**
	 * Sets TimeZone for this engine.<br>
	 * After calling the JREngine.setTimeZone() method, all the date retrieved & saved in server is in
	 * the client's TimeZone. JReport support transformation between server and clients timezone.<br>
	 * @param timeZone a TimeZone object.
	 */

	public void setTimeZone(java.util.TimeZone timeZone);

	/**
	 * Sets TimeZone for this engine.<br>
	 * After calling the JREngine.setTimeZone() method, all the date retrieved & saved in server is in
	 * the client's TimeZone. JReport support transformation between server and clients timezone.<br>
	 * @param id Custom TimeZone ID.
	 */
	public void setTimeZone(String id);

	/**
	 * Sets the clients name for this engine.<br>
	 * This method is invoked only in J2EE web mode.<br>
	 * @param clientname[in] Client's name.
	 */
	public void setClientName(String clientname);

	/**
	 * Gets the client name for this engine.
	 */
	public String getClientName();

	/**
	 * Sets the temporary path.
	 * this temporary path is where the intermediate jrp file and image object file
	 * will be temporarily kept when the report is processed.
	 * if this path is not set explicitly, the temporary path is the path in which
	 * the jrf file is located.
	 * @param tempPath[in]: the path to put jrp and image files, which ends with /.
	 */
	public void setTempPath(String tempPath);

	/**
	 * Gets the temporary path.
	 * @return the temporary path of this report, which ends with file separator.
	 */
	public String getTempPath();

	/**
	 * Sets template path of the report which is a relative path to the
	 * report path specified by the @link{#setReportName setReportName()}.<br>
	 * This property must be set before <code>loadReport()</code> is invoked.
	 * @param templatePath[in]: the template path, which ends with /.
	 */
	public void setTemplatePath(String templatePath);

	/**
	 * Gets the template path of the report which is a relative path to the report path.
	 * @return the relative template path of the report, which ends with file separator.
	 */
	public String getTemplatePath();

	/**
	 * Sets the help path and helpfile of this report.<br>
	 * @param helpPath help file of the report.
	 */
	public void setHelpPath(String helpPath);

	/**
	 * Returns the help path and helpfile of this report.
	 * @return the help file path or null if the help file is not set before.
	 */
	public String getHelpPath();

	/**
	 * Gets the name of the report, which was set by setReportName().<br>
	 * The report name is in fact the file name of the JRF.<br>
	 * Also see setReportName().
	 * @return the name of the jrf set with setReportName under the path setReportHome.
	 */
	public String getReportName();

	/**
	 * Gets the path of the jrf.
	 * @return the path of the jrf.
	 */
	public String getReportHome();

	/**
	 * Sets the full path of the jrf.
	 * @param JRFPath[in]: path of the jrf file.
	 */
	public void setReportHome(String JRFPath);

	/**
	 * Sets the name of jrf report file.<br>
	 * The report name is in fact the file name of the JRF.<br>
	 * The path of the JRF can be set by setReportHome().<br>
	 * Also see getReportName().
	 * @param reportName Name of the report file to be loaded. Do not contain the file path.
	 */
	public void setReportName(String reportName);

	/**
	 * Sets the category id of the report.<br>
	 * This variable is used by JReport Server to differ same named report in different paths.
	 * @param id[IN]: catId of the report, which is the finodeid of the report in JReport Server.
	 */
	public void setCatName(String id);

	/**
	 * Returns the category id of the report.<br>
	 * When interacting with JReport Server, the catId of the report
	 * uniquely identifies a report with same name in different logic paths.<br>
	 * @return the category id of the report.
	 * @see setCatName.
	 */
	public String getCatName();

	/**
	 * Sets the session ID used by JReport server.<br>
	 * This session ID is used to communicate with the server.
	 * @param sid the session id.
	 */
	public void setSID(String sid);

	/**
	 * Sets the page numbers report will run from.
	 * @param pageNums an int array that contains page numbers report will run from.
	 * No page numbers specified means run from the beginning till run to the end.
	 * Only valid run option is single page mode, or the pages will be ignored.
	 */
	public void setPageNumbers(int[] pageNums);

	/**
	 * Returns the page numbers.i.e. an int array that contains page numbers.
	 * @return an integer array contains what pages will be run.
	 */
	public int[] getPageNumbers();

	/**
	 * Returns the session ID from JReport Server.
	 * @return if return String length is zero, no SID is available.
	 */
	public String getSID();

	/**
	 * Returns whether page security is set in last run report.
	 * @return true if has page security.
	 */
	public boolean hasPageSecurity();

	/**
	 * Gets the orientation of the report.
	 * @return JRReportDef.LANDSCAPE for landscape,JRReportDef.PORTRAIT for portrait.
	 */
	public int getPageOrientation();

	/**
	 * Sets parameter values for this report.<br>
	 * The parameter values can be:<br>
	 * normal value, like 'This is an ordinary string' or 123;<br>
	 * a filename, like /xdir/file.xyz;<br>
	 * a pure parameter prompt indicated by an escaping ^.<br>
	 * Following these formats, multiple parameter values can be set,
	 * separated by a semicolon, like 'test';c:\file.xyz;^;1234....<br>
	 * You can specify this parameter value to indicate well the value of parameter.
	 * @param paramValues a parameter value string, like abc;/test.xyz;1234509B.
	 */
	public void setParamValues(String paramValues);

	/**
	 * Gets Parameter Values string of this report, see setParamValues().
	 * @return the parameter values string.
	 */
	public String getParamValues();

	/**
	 * Sets Parameter file of this parameter setting.<br>
	 * Parameter file is of JRPM format.<br>
	 * The parameter file is used to set parameter value stored in a IDptDataSection object
	 * for later use.<br>
	 * @param paramFile path and name of the JRPM file.
	 */
	public void setParamFile(String paramFile);

	/**
	 * Returns parameter file's path and name, see setParamFile().
	 * @return Path and name of the parameter file.
	 */
	public String getParamFile();

	/**
	 * Sets the result file path to <code>path</code>.
	 * @param resultFile the path of the result file of this report.
	 */
	public void setResultFile(String resultFile);

	/**
	 * Gets the result file path, if any.<br>
	 * See setResultFile().
	 * @return Path and name of the prepared result file.
	 */
	public String getResultFile();

	/**
	 * Sets names of the resultSet of this report.
	 * JR uses these names to match the dataset names inside report and the values which could be
	 * any of the following:<br>
	 * 1) The name of another report such as 'report1.jrf';<br>
	 * 2) The name of a binary data file such as 'file.jrd';<br>
	 * 3) The name of an ascii data file such as 'file.txt';<br>
	 * 4) The USER marker as a value which will explicitly set a user result set instead of the UserProcess.<br>
	 * In the second scenario, a default file can be given in value, the conditions is that the value must
	 * have a ? following the default filename:
	 * @see JRptApplication#getAvailableReports(java.lang.String)
	 * @param resultSetNames set of datasetname:filename pair.<br>
	 * Names should be seperated by semicolon.<br>
	 * Name: value pairs of different types can be mixed.<br>
	 * Example String: "aa?:[default value k for aa]:my.jrf;bb:my.jrd;USER".<br>
	 * @see JREngine#setResultSet(java.lang.String, java.lang.String)
	 */
	public void setResultSet(String resultSetNames);

	/**
	 * Returns the resultset name and values of the report.
	 * @param name name of the resultset.
	 * @return resultSetNames
	 */
	public String getResultSet(String name);


	/**
	 * Sets system property MIREVO_DRIVER_CLASS in setProperty method of System class.<br>
	 * For example, <br>
	 * System.setProperty("MIREVO_DRIVER_CLASS", argv[2]);<br>
	 * class argv[2] is to be loaded, and the method getConnection of argv[2] is to be used to
	 * get the JDBC connection, example usage:<br>
	 * java com.mirevo.rptdesktop.JReportDesktop 
	 * --maindriver=com.mirevo.rptdesktop.JReportDesktop -odbcdriver=odbc-driver.
	 * or:<br>
	 * java com.mirevo.rptdesktop.JReportDesktop 
	 * --maindriver=com.mirevo.rptdesktop.JReportDesktop --odbcdriver=com.sybase.jdbc.SybDriver??RName@password.
	 * @param className which is used to get JDBC connection.
	 * @see JRptApplication#getAvailableReports(java.lang.String)
	 */
	public void setDataDriver(String className);

	/**
	 * Returns the package name of the data driver.
	 * @return class name of the JDBC driver
	 */
	public String getDataDriver();

	/**
	 * Returns the file name of the jrf.
	 * The path of the JRF is what setReportName() set.
	 * Also see setReportName().
	 * @return the name of the jrf.
	 */
	public String getLoadReport();

	/**
	 * Sets the file name of the jrf.
	 * The path of the JRF is what setReportName() set.
	 * Also see setReportName().
	 */
	public void setLoadReport(String reportname);

	/**
	 * Sets whether an exception should be thrown automatically to the upper caller when unrecoverable exception happens.
	 * @param toThrowException[IN] whether to throw an exception out.
	 */
	public void setThrowException(boolean toThrowException);

	/**
	 * Returns whether an exception should be thrown automatically to the upper caller when unrecoverable exception happens.
	 */
	public boolean getThrowException();

	/**
	 * Gets the unrecoverable exception of this engine.
	 * Only when this engine is setThrowException(false), this method makes sense.
	 * To test whether an unrecoverable exception happens, one can do as follows:
	 * engine.setThrowException(false);
	 * engine.loadReport();
	 * Throwable t = engine.getThrowable();
	 * if (t != null)
	 *     // We have an exception here.
	 */
	public Throwable getThrowable();


	/**
	 * Loads the report specified by @link{#setCatName(java.lang.String) ,@link{#setReportName ,
	 * @link{#setReportHome , @link{#setDataDriver .
	 * @return true if the report loads successfully, or false otherwise.
	 */
	public boolean loadReport() throws Exception;

	/**
	 * runs the report, to export result use other export methods such as
	 * @link{#exportToHtml(java.lang.String, boolean, boolean, boolean, boolean, boolean, boolean, int, boolean, boolean, java.lang.String, int, int)
	 * @param batch if this parameter indicates that additional
	 * interactions with the engine will happen, which after the report running, reports with preselected parameters
	 * will appear. This parameter is ignored in this release.
	 */
	public void runReport(boolean batch);

	/**
	 * Runs the report and do some post running things. it is equivalent to
	 * runReport(false);
	 * waitForEngineFinish();
	 * System.gc();
	 * Thread.yield();
	 * @see #runReport(boolean batch)
	 */
	public void runReport();

	/**
	 * If this engine is connected to JReport Server, this method can check the
	 * security of the report's parameters which are user customized.
	 * In the usual situation of using JReport Server, users will be authorized to do only several things toward a
	 * report. But more generally, some users may be prompted to choose
	 * different levels of values on the report's parameter. This data flows into
	 * the engine before the report actually runs, so we have this method to do the security check before running
	 * the report's parameters, it may be from JReportController's JReport tag,
	 * or users applet.<br>
	 * Sequence order of the param is the same as the Vector returned by getReportParams().
	 * @param params[in] a Vector object by user that contains all the data.
	 * @see #getReportParams(java.lang.String, java.lang.String, java.lang.String, boolean)
	 * check permissions for this JReport engine.
	 * @see #getReportParams(java.lang.String, boolean)
	 */
	public void runReport(Vector params) throws Exception;

	/**
	 * Gets the communicator of this engine.
	 * @return the current communicator used by this engine, called after loadReport is called.
	 */
	public Communicator getReportCommunicator();

	/**
	 * runReport is a blocking method, returning means normal termination.<br>
	 * This method is most relavant with the usage of using JREngine JavaBean outside an
	 * applet.<br>
	 * (EXPERIMENTAL)a JVM which waits the return of this method should exit().
	 * as to applet, although this method can be called, will cause some problems when the
	 * engine is generating result, the reason is that a same thread pool is shared by every
	 * applet in one vendor's browser.<br>
	 * Also see runReport() methods.<br>
	 * (EXPERIMENTAL)When the applet is loaded, an exit() method is called, the next time applet is loaded again
	 * when exceptions will happen, the exception is: java.io.IOException: write (07: File is not open
	 * )
	 * @see #runReport(boolean batch)
	 */
	public void waitForEngineFinish();

	/**
	 * Returns the report result of the most recent report run to a .rst file.
	 * The operation is synchronized.<br>
	 * If this method returns true, it means the method succeeded and the result file is generated,<br>
	 * If this method throws an exception, it means the exception indicates the report running or export is
	 * very very bad, otherwise, this method returns false.
	 * @param alg create a jrp file containing json based format.
	 */
	public boolean save(String alg) throws Exception;

	/**
	 * Gets the page number of this report.
	 * @return the number of pages of this report, 0 if the report is not loaded yet.
	 */
	public int getTotalPageNumber();

	/**
	 * Print the current report.
	 * Regardless if the report has been run before, this method will run the report first,
	 * and then print the run result.
	 * All the running & printing jobs arein the same thread.
	 * Printing is an interactive operation which can be finished by simply establishing
	 * communication between server and client if and only if the report has been generated
	 * to an rst file as the result of a runReport, and no other image files except page break image
	 * is generated during the process.
	 * However if these conditions are not met, this method will handle all the details.
	 * @param printService java.awt.print.PrintService.
	 * @param printAttributes the PrintRequestAttributeSet used for import the presetted
	 * 	settings for print or to return the settings upon the end of the job, null is ok.
	 * @param showDialog whether a progress dialog should be shown.
	 * @param reverseOrder printing in reverse order.
	 * @param disableCollate disable collate for this print job.
	 * @param disableDuplex disable duplex for this print job.
	 * @param fromPageNum[in] print from which page.
	 * @param toPageNum[in] print to which page.
	 */
	public void printReport(Object printService,
             		Object printAttributes,
             		boolean showDialog,
             		boolean reverseOrder,
             		boolean disableCollate,
             		boolean disableDuplex,
             		String fromPageNum,
             		String toPageNum);
	/**
	 * true: print finished; false: printing is on process.
	 */
	public String getPrintStatus();

	/**
	 * reset the status of print
	 */
	public void setPrintStatus();
	
	/**
	 * Exports the current report to JRE.5 java.awt.print.Pageable.
	 * @return the JRPageable object if succeed.
	 */
	public Pageable ExportToPageable();


	/**
	 * When an exception happens or when this engine is not used, this method should be called to release the system resource occupied by this
	 * engine.
	 */
	public void exit();



	/**
	 * The name of the host where the report to be run.
	 * The ports array used available ports.
	 * @param host[in]: host name if the host where the report to be run.
	 * @param ports[in,out]: array for used and available ports.
	 * @returns Communucator class instance if available else null
	 * @exception IOException if could not resolve the host name.
	 */
	public Communicator getCommunicator(String host, int[] ports) throws IOException;

	/**
	 * Gets a Communicator object which can be used to communicate with the engine.
	 * this method is usually used together with getSID(),
	 * a report engine is dynamically connected to an engine with an SID.
	 * @see #getSID()
	 */
	public Communicator getCommunicator();

	/**
	 * Gets a Communicator object which can be used to communicate with the engine.
	 * this method is usually used together with getSID(),
	 * a report engine is dynamically connected to an engine with an SID.
	 * @see #getSID()
	 * @param reuse[in] true: if this engine is not linked to a LocalEngine, get a connection to server in this call;
	 *					otherwise, get the current communicator on the current connection.
	 *                  false: get the current communicator no matter connected to server.
	 */
	public Communicator getCommunicator(boolean reuse);

	/**
	 * Stops the running of a report.
	 * This method is used when the application which uses an JR engine wants to exit without closing the JR engine.<br>
	 * The current report running will be stopped immediately.<br>
	 * After the method has been called, this engine is re-initialized, so that you can call loadReport and runReport again.<br>
	 * To close the engine, call JREngine.exit() method in most cases.<br>
	 * When JVM needs to always actively exit regardless of the threads running or not, use an
	 * exit() method of the JVM class.
	 */
	public void stopReport();

	/**
	 * Sets an integer parameter to control diagnosing outputs of the engine.
	 * The meaning of the parameter is:<br>
	 * nLogLevel=0, the engine will write nothing.<br>
	 * nLogLevel=1, the engine will only write errors when processing jrfs.<br>
	 * nLogLevel=2, the engine will write even more important logs.<br>
	 * @param nLogLevel[in] must be >= 0.
	 */
	public void setShowInfoLevel(int nLogLevel);

	/**
	 * Closes all the log and log files.
	 */
	public void closeLog();

	/**
	 * Sets the logfile's path and filename.
	 * By default, engine will create a file called jetlog.log under current directory
	 * which shares the file handle.
	 * If this parameter is set, new log file will be used.
	 * @param logpath log file path and filename.
	 */
	public boolean setLogFile(String logpath);

	/**
	 * Returns the running status.
	 * @return Status, or null if none or nothing special.<br>
	 * If this engine is waiting for an input from user or about to show a dialog to user, return STATUS3.<br>
	 * If this engine is blocked due to lack of memory, return STATUS4.
	 */
	public String getStatus();

	/**
	 * On STATUS4, this method can be called to get what lacks.
	 * @return Lack required.
	 * <br>null(No big problems)
	 * @see com.mirevo.ujr.JREngine#STATUS4
	 */
	public String getReason();

	/**
	 * Checks whether this report has any parameter in it.
	 * This method can only be invoked after loadReport() is called.
	 * Before that, the engine does not know the number of parameters the report has.
	 * @return yes report contains at lease one parameter.
	 */
	public boolean hasParameter();

	/**
	 * Returns the name of all styles group defined in the report.
	 * @see getReportParams(java.lang.String rptName, java.lang.String paramName, java.lang.String values, boolean bClearOldData)
	 * @see JRDptStyleSet
	 * @return a array object of names, or null if not found.
	 */
	public Vector getStyleGroupNames();


	/**
	 * Returns the information of the parameters of the named report for the given parameter and values.
	 * @param rptName name of the report in question.
	 * @param bClearOldData clear valueList or not.
	 */
	public Vector getReportParams(String rptName, String paramName, String values, boolean bClearOldData) throws Exception;

	/**
	 * Returns the complete information of all parameters of the named report.
	 * The father-child relation between parameterMsg and valueList have some restrictions:
	 * It controls the Special Parameter TYPE,
	 * only the valueList of the parameterMsg with TYPE=PromptList can have resetable valueList,
	 * no Nested List is supported in this version(since Special Parameter does not support nesting).
	 * @param rptName name of the report in question.
	 * @param bClearOldData clear valueList or not.
	 * @return a Vector object containing all the parameters information of this report.
	 * The parameter info are stored in a Vector object, in which each element
	 * represents the info of one parameter, recursively formed a tree, or an
	 * STypeValueMsg object is generated.
	 * Possible values for TYPE are: <br>Basic-Text, Basic-Integer, Basic-Number,
	 * <br>Basic-Image, Basic-Date, Basic-DateTime, Basic-PromptList,
	 * <br>Basic-CheckedList, Special-Date, Special-Month, Special-PromptList,
	 * <br>Special-CheckedList, Special-Quarter, Special-Time, Special-Week,
	 * <br>Special-Year,Special-IntegerRange, Special-NumberRange,
	 * <br>Special-DateRange, Special-DateTimeRange, Special-TimeRange,
	 * <br>Special-Composite
	 * @exception com.mirevo.ujr.JetException if can not get the report
	 */
	public Vector getReportParams(String rptName, boolean bClearOldData) throws Exception;


	/**
	 * Returns the complete information of all parameters of the named report.
	 */
	public Vector getReportParams(String rptName) throws Exception;

	/**
	 * Gets a map of parameters with their description.
	 * These parameters are the parameter whose type is set to be
	 * Promptlist, CheckedList, Text
	 * and whose values are got from the data section
	 * or and the parameters are defined in this engine.
	 * Parameters are set to be parameter or normal field in the Global
	 * Section panel in designer.
	 * @return a Hashtable object, <name, description>, or null if not defined.
	 * @see JRptApplication#getAvailableReports(java.lang.String)
	 */
	public Hashtable getParamDescs();

	/**
	 * Gets a map of parameters with their subReports this parameter impacts.
	 * These parameters are the parameter whose type is set to be
	 * Promptlist, CheckedList, Text
	 * and whose values are got from the data section
	 * or and the parameters are defined in this engine.
	 * Parameters are set to be parameter or normal field in the Global
	 *  Section panel in designer.
	 * @return a Hashtable object, <paraName, subRptName>, or null if not defined.
	 * @see JRptApplication#getAvailableReports(java.lang.String)
	 */
	public Hashtable getParamToSubRpt();


    /**
     * Exports current report data to the file in RST format.<br>
     * After this method being called, the pagable data will be generated
     * to the specified file. The data could be loaded by java.awt.print.Pageable object.<br>
     * @param filename the output filename.
     * @param encoding the standard java encoding name format presentation for the report which supports encoding
	 * translation, otherwise null value should be passed in.
     *	For detail format of the encoding, refer to the java API document.<br>
     *	If null is set, the default encoding will be using.<br>
     * @return Return true if succeed otherwise false.
	 * @see Pageable
     */
    public boolean exportToRst(String filename, String encoding);

    /**
     * The operation is encoding sensitive.<br>
     * If your environment only supports one type of encoding, use this method to export files.
     * @see #exportToRst(String, String)
     */
    public boolean exportToRst(String file);


	/**
	 * Exports the report with the given data sets to RST format.<br>
	 * dataSets is a map, key is the dataSetName of the dataset, value is the dataSource.<br>
	 */
	public boolean exportToRst(Map dataSets, String filePath, boolean cleanSess);


    /**
     * Exports data to HTML file.<br>
     * Any HTML wrapper tag in filename string will be ignored.<br>
     * @param filename the output filename.<br>If the filename contains
	 * a pattern like HTML:file.htm, then any other filename specified
	 * in the later parameters will neglected and this property will be overwritten.
     * @param bComplete if set bComplete to true, export to whole.<br>
     * For performance, filename could be in a pattern HTML:file, and will omit
     * the images.
     * @param resizeImage whether to modify the size of the images, by default false.<br>
     * If resizeImage is true, the migration will be processed, which may cost much
     * performance.
     * @param useMapTag whether to use MAP tag when generating MAP areas.
     * @param query whether to retrieve data from the server by JavaScript method calls.
     * @param bNavigation whether navigator is reserved
     * @param maxImagesPerPage the max qty of images to display per html page, default is
	 * no limit.
     * @param reserveSpinBoxAsImage when this property is true, spinBoxes in the resulting
	 * html will be exported as images while in previous version, these spinBoxes
	 * will be exported as html tag.
     * @param opencontentpage whether to export the content page line by line.
     * @param htmlimgDir if the html page navigator needs to display some images, which images
	 * could be gif file "otnmnt*.gif", "firstoff.gif", "off.gif", "itnoff.gif", "gonext0.gif",
	 * "gonext1.gif", "goprev0.gif", "goprev1.gif", "toholder", specify the image path here.
     * @see setReportName(java.lang.String)
     * @see com.mirevo.ujr.JRImageZoom
     */
    public boolean exportToHtml(String filename,
			   boolean bComplete,
			   boolean resizeImage,
			   boolean useMapTag,
			   boolean query,
			   boolean bNavigation,
			   boolean rightToLeft,
			   int maxImagesPerPage,
			   boolean reserveSpinBoxAsImage,
			   boolean opencontentpage,
			   String htmlimgDir,
			   int browser,
			   int wordWrap);

    /**
     * Exports data to the specified number of Html files.<br>
     * @param filename the output filename.<br>If the filename contains
	 * a pattern like HTML:file.htm, then any other filename specified
	 * in the later parameters will neglected and this property will be overwritten.
     * @param numberofpages the number of pages to export to html. while -1 means all.
     * @see #exportToHtml(java.lang.String, boolean, boolean, boolean, boolean, boolean, boolean, int, boolean, boolean, java.lang.String, int, int) exportToHtml
     */
    public boolean exportToHtml(String filename,
			   boolean bComplete,
			   boolean resizeImage,
			   boolean useMapTag,
			   boolean query,
			   boolean bNavigation,
			   boolean rightToLeft,
			   int maxImagesPerPage,
			   boolean reserveSpinBoxAsImage,
			   boolean opencontentpage,
			   String htmlimgDir,
			   int browser,
			   int wordWrap,
			   int numberofpages);

    /**
     * Same as the overload above with the same flags, adding a title for the generated HTML page.
     */
    public boolean exportToHtml(String filename,
			   String title,
			   boolean bComplete,
			   boolean resizeImage,
			   boolean useMapTag,
			   boolean query,
			   boolean bNavigation,
			   boolean rightToLeft,
			   int maxImagesPerPage,
			   boolean reserveSpinBoxAsImage,
			   boolean opencontentpage,
			   String htmlimgDir,
			   int browser,
			   int wordWrap);
    
    /**
     * The titled HTML export limited to numberofpages pages, where -1 exports all pages.
     */
    public boolean exportToHtml(String filename,
			   String title,
			   boolean bComplete,
			   boolean resizeImage,
			   boolean useMapTag,
			   boolean query,
			   boolean bNavigation,
			   boolean rightToLeft,
			   int maxImagesPerPage,
			   boolean reserveSpinBoxAsImage,
			   boolean opencontentpage,
			   String htmlimgDir,
			   int browser,
			   int wordWrap,
			   int numberofpages);
    
    /**
     * Exports the current report data with fixed data source to HTML format by the Properties object.<br>
     * After this method being called, the report data will be generated to the specified HTML file.<br>
     */
    public boolean exportToHtml(ExportInfo exportInfo, HtmlParameter htmlParam);

    /**
     * Get the path filenames of all the html files of current reportDef.
     * @see #exportToHtml(java.lang.String, boolean, boolean, boolean, boolean, boolean, boolean, int, boolean, boolean, java.lang.String, int, int)
     */
    public Vector getAllHtmlFile();

    /**
     * Get the path filenames of all the pdf files of current reportDef.
     * Note: calling this method does not wrap previous returned pdf files into one pdf.
     * The last exported pdf files are returned (maybe only one if exportToPdf(..,false)
     * is called, or 1+ files if exportToPdf(..,true) varanously called.
     * @see #exportToPdf(java.lang.String, boolean, boolean, int, boolean, boolean, boolean, java.lang.String)
     */
    public Vector getAllPdfFile();


    /**
     * Export the report to a DHTML file by the detail parameters
     * @param filename file name for exporting
     * @param title DHTML file title.
     * @param bComplete if set bComplete to true, export to whole.<br>
     * For performance, filename could be in a pattern DHTML:file, and will omit
     * the images.
     * @param bNavigation whether navigator is reserved
     * @param bTile false: export with image link on the page
     *        true : true, generate the tile images and link to the page and treat
     *        it as image map.(Tile zoom support will be unavailable, tile images will not
     *        be generated for the repetitive image.)
     * @param unit in mil
     * @param bAbsolute false: coordinates is relative to the product;<br>
     *        true: coordinates is relative to the paper.
     * @param nImageQuality defined in interface com.mirevo.ujr.JetImageFormat
     * @see exportToHtml(java.lang.String, java.lang.String, boolean, boolean, boolean, boolean, boolean, boolean, int, boolean, boolean, java.lang.String, int, int)
     */
    public boolean exportToDhtml(String filename,
			   String title,
			   boolean bComplete,
			   boolean bNavigation,
			   boolean bTile,
			   boolean useMapTag,
			   boolean bAbsolute,
			   boolean bQuery,
			   int nImageQuality,
			   boolean bOneOrMoreFiles,
			   boolean bReserveSpinbox,
			   String htmlimgDir,
			   int unit,
			   int numberfpages);

    /**
     * Export the report to a DHTML file by the detail parameters
     * @param filename file name for exporting
     * @param bComplete if set bComplete to true, export to whole.
     * @param bNavigation whether navigator is reserved
     * @param bTile false: export with image link on the page
     *        true : true, generate the tile page and link to the page
     *        (Tile zoom support will be unavailable)
     * @param unit in mil
     * @param bAbsolute false: coordinates is relative to the product;<br>
     *        true: coordinates is relative to the paper.
     * @param nImageQuality defined in interface com.mirevo.ujr.JetImageFormat
     * @see exportToHtml(java.lang.String, boolean, boolean, boolean, boolean, boolean, boolean, int, boolean, boolean, java.lang.String, int, int)
     */
    public boolean exportToDhtml(String filename,
			   boolean bComplete,
			   boolean bNavigation,
			   boolean bTile,
			   boolean useMapTag,
			   boolean bAbsolute,
			   boolean bQuery,
			   int nImageQuality,
			   boolean bOneOrMoreFiles,
			   boolean bReserveSpinbox,
			   String htmlimgDir,
			   int unit,
			   int numberfpages);

    /**
     * Exports the current report to PDF format.<br>
     * After this method being called, the pagable data will be generated
     * to the specified file.<br>
     * @param filename filename of pdf document.
     * @param bComplete if set bComplete to true, export to whole.
	 * For performance, filename could be in a pattern PDF:file, and will omit
     * the images.
     * @param nImageQuality if the high quality (1) should be set.
     * @param bOneOrMoreFiles if set true, the engine will slice the report into one MB a file automatically,. otherwise, the engine will make only one pdf file.
     * @param bDownsampling reduce resolution if necessary.
     * @param embeddingFont[in] the name of embedding font in TrueType file.
     */
    public boolean exportToPdf(String filename,
			  boolean bComplete,
			  boolean bCompress,
			  int nImageQuality,
			  boolean bOneOrMoreFiles,
			  boolean bDownsampling,
			  boolean bEmbedFont,
			  String  embeddingFont);

    /**
     * Exports the current report to PDF format.<br>
     * After this method being called, the pagable data will be generated
     * to the specified file.<br>
     * @param filename filename of pdf document.
     * @param title pdf document title.
     * @param bComplete if set bComplete to true, export to whole.
	 * For performance, filename could be in a pattern PDF:file, and will omit
     * the images.
     * @param nImageQuality if the high quality (1) should be set.
     * @param bOneOrMoreFiles if set true, the engine will slice the report into one MB a file automatically,. otherwise, the engine will make only one pdf file.
     * @param bDownsampling reduce resolution if necessary.
     * @param embeddingFont[in] the name of embedding font in TrueType file.
     */
    public boolean exportToPdf(String filename,
			  String title,
			  boolean bComplete,
			  boolean bCompress,
			  int nImageQuality,
			  boolean bOneOrMoreFiles,
			  boolean bDownsampling,
			  boolean bEmbedFont,
			  String  embeddingFont);

    /**
     * Export the document with the specific exportInfo.
     *
     */
    public boolean exportToPDF(ExportInfo exportInfo, PDFParameter pdfParam);

    /**
     * Exports the current report data to a text file formatted in the specified text format<br>
     * The text format parameters can be either set in the 'Report Properties' menu item in the designer,
     * or set in this API by the end user.<br>
     * @param fileName filename of text document.
     * @param title text document title.
     * @param useDefaultConfigurations indicate to use the different type of configuration,
     *		false, indicate to use the format in designer.
	 * @param bComplete if set bComplete to true, export to whole.<br>
     *		For performance, filename could be in a pattern TXT:file, and will omit
     *		the images.
     * @param Splitter the FF Text Border, indicate to use which separator in FF Text Border pattern.
     * @param Margin the FF Left Margin, indicate the column num which the text use when exporting
	 * to FF.
     * @param fixedWidth the FF Fixed Width. indicate to set the width of text in FF.
     * @param nPageByOrder is for boolean pageByOrder. while pageOption is 0 means export all page,
	 * 		and NumPageJump = 1?, while pageOption is 1 means export by order, NumPageJump is the interval, while pageOption is 3(PAGE_LIST_SELECT) means NumPageJump displays the selected pages number
     * @param pageInterval only works when nPageByOrder is set to PAGE_LIST_SELECT. For example, when pageInterval equals 3, engine generates 3/n pages.
     * @param bBreak wether to use the line break.
     * @param bPagination false: move to first page && clear Pagination cell while start <br>
     * 	      true  : start from current page to tell if auto pagination is needed.
     * @param bImageNeedable wether to extract the image from the resource.
     * @see #exportToText(java.lang.String, boolean, boolean, char, int, int, boolean, int, boolean, boolean, boolean)
    */
    public boolean exportToText(String fileName,
					String title,
					boolean useDefaultConfigurations,
					boolean bComplete,
					char Splitter,
					int Margin,
					int fixedWidth,
					boolean nPageByOrder,
					int pageInterval,
					boolean bBreak,
					boolean bPagination,
					boolean bImageNeedable);

	/**
     * Exports the current report data to a text file formatted in the specified text format<br>
     * The text format parameters can be either set in the 'Report Properties' menu item in the designer,
     * or set in this API by the end user.<br>
     * @param fileName filename of text document.
     * @param useDefaultConfigurations indicate to use the different type of configuration,
     *		false, indicate to use the format in designer.
	 * @param bComplete if set bComplete to true, export to whole.<br>
     *		For performance, filename could be in a pattern TXT:file, and will omit
     *		the images.
     * @param Splitter the FF Text Border, indicate to use which separator in FF Text Border pattern.
     * @param Margin the FF Left Margin, indicate the column num which the text use when exporting
	 * to FF.
     * @param fixedWidth the FF Fixed Width. indicate to set the width of text in FF.
     * @param nPageByOrder is for boolean pageByOrder. while pageOption is 0 means export all page,
	 * 		and NumPageJump = 1?, while pageOption is 1 means export by order, NumPageJump is the interval, while pageOption is 3(PAGE_LIST_SELECT) means NumPageJump displays the selected pages number
     * @param pageInterval only works when nPageByOrder is set to PAGE_LIST_SELECT. For example, when pageInterval equals 3, engine generates 3/n pages.
     * @param bBreak wether to use the line break.
     * @param bPagination false: move to first page && clear Pagination cell while start <br>
     * 	      true  : start from current page to tell if auto pagination is needed.
     * @param bImageNeedable wether to extract the image from the resource.
     * @see #exportToText(java.lang.String, java.lang.String, boolean, boolean, char, int, int, boolean, int, boolean, boolean, boolean)
    */
    public boolean exportToText(String fileName,
					boolean useDefaultConfigurations,
					boolean bComplete,
					char Splitter,
					int Margin,
					int fixedWidth,
					boolean nPageByOrder,
					int pageInterval,
					boolean bBreak,
					boolean bPagination,
					boolean bImageNeedable);

    /**
     * Export the report with the specific exportInfo and textParam.
     */
    public boolean exportToText(ExportInfo exportInfo, TextParameter textParam);
				

	/**
	 * Exports the current report data to Postscript format.<br>
	 * @param filename filename of the report.
	 * @param title PS file title.
	 * @param bComplete if set bComplete to true, export to whole.<br>
	 * For performance, filename could be in a pattern TXT:file, and will omit<br>
	 * the images.
	 */
	public boolean exportToPS(String filename, String title, boolean bComplete);

	/**
	 * Exports the current report data to Postscript format.<br>
	 * @param filename filename of the report.
	 * @param bComplete if set bComplete to true, export to whole.<br>
	 * For performance, filename could be in a pattern TXT:file, and will omit<br>
	 * the images.
	 */
	public boolean exportToPS(String filename, boolean bComplete);

	/**
	 * Exports the current report with fixed data source to Postscript format by the Properties object.<br>
	 * After this method being called, the report data will be generated to the specified PS file.<br>
	 */
	public boolean exportToPS(ExportInfo exportInfo, PSParameter psParam);


	/**
	 * Exports the current report data to MS RTF format.<br>
	 * After this method being called, the RTF data will be generated<br>
	 * to the specified file.<br>
	 * @param filename the output filename.<br>
	 * @param bComplete if set bComplete to true, export to whole.<br>
     *		For performance, filename could be in a pattern RTF:file, and will omit<br>
     *		the images.
	 */
	public boolean exportToRtf(String filename, boolean bComplete);

	/**
	 * Exports the current report data to MS RTF format.<br>
	 * After this method being called, the RTF data will be generated<br>
	 * to the specified file.<br>
	 * @param filename the output filename.<br>
	 * @param title rtf file title.
	 * @param bComplete if set bComplete to true, export to whole.<br>
     *		For performance, filename could be in a pattern RTF:file, and will omit<br>
     *		the images.
	 */
	public boolean exportToRtf(String filename, String title, boolean bComplete);

	/**
	 * Export the current report with fixed data source to RTF format by the Properties object.<br>
	 * After this method being called, the report data will be generated to the specified RTF file.<br>
	 */
	public boolean exportToRtf(ExportInfo exportInfo, RtfParameter rtfParam);

	/**
	 * Returns the file paths of the RTF files written by the last RTF export.
	 */
	public Vector getAllRtfFile();


	/**
	 * Exports the current report data to XML format.
	 * After this method being called, the XML data will be generated to the specified file.<br>
	 * @param bComplete if set bComplete to true, export to whole.<br>
     *		For performance, filename could be in a pattern XML:file, and will omit<br>
     *		the images.
	 * @param rootPath a workspace absolute path, which points to a workspace path to the PI file.
	 * For example, /rootForWholeReport/.
	 * The engine will create a PI file under the directory where the physical XML data generated to the report.
	 * If this parameter is not set, The XML document will always be named as report name whose suffix is xml.
	 * @see #exportToXML(java.lang.String, java.lang.String, boolean, java.lang.String)
	 */
	public boolean exportToXML(String filename, boolean bComplete, String rootPath)
	throws ClassNotFoundException;

	/**
	 * Export the current report data to XML format.
	 * After this method being called, the XML data will be generated to the specified file.<br>
	 * @param title xml file title.
	 * @param bComplete if set bComplete to true, export to whole.<br>
     *		For performance, filename could be in a pattern XML:file, and will omit<br>
     *		the images.
	 * @param rootPath a workspace absolute path, which points to a workspace path to the PI file.
	 * For example, /rootForWholeReport/.
	 * The engine will create a PI file under the directory where the physical XML data generated to the report.
	 * If this parameter is not set, The XML document will always be named as report name whose suffix is xml.
	 * @see #exportToXML(java.lang.String, boolean, java.lang.String)
	 */
	public boolean exportToXML(String filename, String title, boolean bComplete, String rootPath)
	throws ClassNotFoundException;

	/**
	 * Export the current report with fixed data source to XML format by the Properties object.<br>
	 * After this method being called, the report data will be generated to the specified XML file.<br>
	 */
	public boolean exportToXML(ExportInfo exportInfo, XmlParameter xmlParam)
	throws ClassNotFoundException;

	/**
	 * Returns the file paths of the XML files written by the last XML export.
	 */
	public Vector getAllXMLFile();

	/**
	 * Builds an XML object result and also writes it to filePath, instead of producing only files.
	 */
	public boolean exportToXMLObject(String filePath, boolean bComplete, String rootPath);
	
	/**
	 * Builds the XML result in memory only. Read it page by page with xmlHasNextPage and
	 * publishXMLNextPage.
	 */
	public boolean exportToXMLObject(boolean bComplete, String rootPath);

	/**
	 * Call this before every publishXMLNextPage. It returns false once all pages have been
	 * published.
	 */
	public boolean xmlHasNextPage();

	/**
	 * Returns the next page of the XML object export as a DOM Element and moves forward one page.
	 */
	public Element publishXMLNextPage();

	/**
	 * Exports the named data set to Excel. Pages are counted from pageStart with step
	 * pageInterval, and bOneOrMoreFiles allows the output to be split into several files.
	 */
	public boolean exportToXls(String filename,
		String dataSetName,
		int pageStart,
		boolean bOneOrMoreFiles,
		int pageInterval,
		boolean bFreeFormat);

    /**
     * The same Excel export without a data set name, so the whole report is exported.
     */
    public boolean exportToXls(String filename, 
	    int pageStart,
	    boolean bOneOrMoreFiles,
	    int pageInterval,
	    boolean bFreeFormat);
    
    /**
     * Excel export with the settings supplied as parameter objects.
     */
    public boolean exportToXls(ExportInfo exportInfo, ExcelParameter xlsParam);

    /**
     * Returns the file paths of the Excel files written by the last Excel export.
     */
    public Vector getAllXlsFile();
	
	
	/**
	 * Sets the mail server host, port and sender used by later mail sending calls. Call it before
	 * sending mail.
	 */
	public void configMailServer(String host, String from, int port);
	
	/**
     * Exports the current report and sends the result by mail.
     */
    public void exportToMail(
        String host, String userId, String userPassword, String email, String fromAddress, String subject, boolean isDebug,
        int outputFormat, boolean reportAttached,
        int pageOption, int pageStart, boolean bOneOrMoreFiles, int pageInterval, 
        boolean bGenerateSingle,
        String dataSourceName, boolean isJrd, boolean separatedCompressedJrp, boolean isAuthenticated,
        boolean bFreeFormat, int pageStartHTM, boolean bFreeFormatHTM,
        int numberOfPages, boolean bZip, boolean cleanSession, String encoding
        )
    throws Exception;


	/**
	 * Sends a mail with the file at filePath/fileName attached. bAppenExtension decides whether an
	 * extension is added to the attachment name.
	 */
	public void sendNormalMail(
		String filePath, String fileName, String mailTo, String mailFrom, String subject, String body,
		boolean bAppenExtension, Vector strParamVector)
	throws Exception;

	/**
	 * Sets the WherePortion provider, which will help the viewer get the WherePortions from database or JReport server.
	 * @see JRptApplication#getAvailableReports(java.lang.String)
	 */
	public void setNamedWherePortion(String wherePortionProviderName);

	/**
	 * Sets the WherePortion.
	 * Notice if a WherePortion is to be set to an engine, the operation must be:
	 * engine.loadReport();
	 * setClientName(..);
	 * setNamedWherePortionProviderClass(..);
	 * setWherePortion(..);
	 * runReport(..);
	 */
	public void setWherePortion(String wherePortion);

	/**
	 * Saves a wherePortion object generated in JR designer into engine.
     * When in browser, especially when the engine is in the server side, use this method and
	 * following export the report, you can get a customized result for this user.
	 * @see #getWherePortionsSQL
	 * @param comment[IN] actually is WherePortionsName.
	 * @throws java.lang.NullPointException if desktop is true.
	 */
	public boolean saveWherePortion(String comment, String fields, String filter, String catId);

	/**
	 * Same as the catId overload, but the where portion is tied to report parameters given in a
	 * Vector.
	 */
	public boolean saveWherePortion(String comment, String fields, String filter, Vector pReportParams);

	/**
	 * Saves a wherePortion object generated in JR designer into engine.
     * @see #getWherePortionsSQL
	 * @param wp where portion content, which is SQL string.
	 * @param comment[IN] actually is WherePortionsName.
	 */
	public boolean saveWherePortion(String comment, String wp);

	/**
	 * Saves a wherePortion object generated in JR designer into engine.
	 * @param comment[IN] actually is WherePortionsName.
	 * @param pWhereParams[IN] a vector of WherePortion objects, which are to be set into this engine.
	 */
	public boolean saveWherePortion(String comment, Vector pWhereParams);

	/**
	 * Modifies a wherePortion object already existed in code library.
	 * @param comment[IN] actually is WherePortionsName.
	 * @param wherePortion[IN] where portion content, which is SQL string.
	 */
	public boolean modifyWherePortion(String comment, String wherePortion);

	/**
	 * Saves a wherePortion object generated in JR designer into engine.
	 * @param comment[IN] actually is WherePortionsName.
	 * @param pReportParams where params, which is a Vector object.
	 * Each element of this pReportParams is another Vector object, with 2 Strings, the
	 * first is the field name, the second is the filter setting(====>>].
	 */
	public boolean modifyWherePortion(String comment, Vector pReportParams);

	/**
	 * Deletes a wherePortion object generated in JR designer into engine.
	 * @param comment[IN] indicates actually WherePortionsName.
	 * @param wherePortion[IN] indicates where portion content, which is SQL string.
	 */
	public boolean deleteWherePortion(String comment, String wherePortion);

	/**
	 * Deletes a wherePortion object already existed in code library.
	 * @param comment[IN] WherePortionsName.
     * @return true if success.
	 */
	public boolean deleteWherePortion(String comment);


	/**
	 * Get all the wherePortions available in this viewer.
	 * @return Enumeration object containing all the wherePortions, null if no wherePortion was found.
	 * Each element of the Enumeration is a Vector, containing the following fields in sequence:
	 * The commont of the Wherecondition<br>The Field name.<br>The Filter condition.<br>Being IN.
	 */
	public Enumeration getAvailableWherePortions();

	/**
	 * Returns the fields that can be used in a where portion filter.
	 */
	public Enumeration getAvailableQueryFields();

	/**
	 * Gets the SQL of a wherePortion.
	 * @param comment[IN] WherePortionsName.
	 */

	public String getWherePortionsSQL(String comment);

	/**
	 * Builds the SQL of a where portion from fields and filter strings directly, without looking
	 * up a saved where portion.
	 */
	public String getWherePortionsSQL(String fields, String filter);


	/**
	 * persistence catalog to disk
	 */
    public boolean saveCatalog();

	/**
	 * Adds a text file catalog to JREngine.
	 * @param rstPath and filename.
	 */
    public boolean addFileQuery(String filename, File file);
	
	/**
	 * Adds a text file catalog to JREngine.
	 * @param rstPath and filename.
	 * @param format in format as mx, bge, jzg, sl, rmd, vg4, csv, sdf.
	 */
	public boolean addFileQuery(String filename, File file, String format);

	/**
	 * SQL being used in current connecting database.
	 */
    public String getSQL();

	/**
     * NullPointException will occur if a report is still being loaded or run
     * but no proper publisher is specified and
     * modifyUserInfo is called.
	 */
	public void modifyUserInfo(String username, String userpswd, String groupname);


	/**
	 * Gives the engine JDBC connection details so it opens its own connection. makeCopy is passed
	 * on to the implementation, as in the Connection overload.
	 */
	public void setConnection(String connectString, String userName, String password, String drivers, boolean makeCopy);


	/**
	 * Sets a pre-provided JDBC Connection instance instead of JREngine creating one
	 * @param conn A JDBC Connection instance
	 * 
	 */
	public void setConnection(Connection conn, boolean makeCopy);

	/*
	 * set whether need to check if the jdbc drive support moveToInsertRow, moveToCurrentRow and relative
	 */
	public void setFetchSupportInfo(boolean bFetchSupportInfo);

	/**
	 * Sets a pre-provided JDBC ResultSet instance instead of JREngine creating one
	 * @param rs A JDBC ResultSet instance
	 */
	public void setUserResultSet(ResultSet rs);

	/**
     * NullPointException will occur if a report is still being loaded or run
     * but no proper publisher is specified and
     * getDetailsFields is called.
     */
	public Vector getDetailsFields()
		throws Exception;

	/**
     * NullPointException will occur if a report is still being loaded or run
     * but no proper publisher is specified and
     * setUserName is called.
	 */
	public void setUserName(String userName);

	/**
     * make ensure the jrf is already loaded, or may NullPointException.
	 */
	public int getRecordLength()
		throws Exception;

	/**
     * make ensure the jrf is already loaded, or may NullPointException.
	 */
	public String getJoinCondition();

	/**
     * make ensure not being NullPointException.
	 */
	public String getWhereCondition();

	/**
     * make ensure no exception.
	 */
	public Hashtable getRptDescs()
	throws Exception;

	/**
     * return the Java locale object Structure    member
	 * specified.
	 * @return java.util.Locale object if succeed
	 */
	public Locale getLocale();

	/**
	 * return the Java timezone object Structure    member
	 * @return java.util.TimeZone object if succeed
	 */
	public TimeZone getTimeZone();

	/**
     * Export the current report with fixed data source to FAX format by the Properties object.<br>
     * After this method being called, the report data will be generated to the specified FAX file.<br>
     */
	public boolean exportToFax(String filePath, String fileName,
	 	int pageOption, int pageStart, String pageList, int pageEnd,
	 	int imgQuality, int imgResolution, boolean bImageResizeEnabled,
	 	boolean isOneOrMoreFilesOperatedAutomatically,
    	boolean isRotateEnabled,
	 	boolean isCompressionAndNotImage,
    	String tiffEncoder, 
    	String faxTemplate, 
    	String faxEncode, 
    	String faxName,
    	String faxTel,
    	String faxFrom,
     	String faxWebSite,
     	String faxSubject,
    	boolean bIncludeTextDocument,
    	boolean bAdvancedView,
    	boolean bSecurity,
    	boolean bSetLocked)
		throws Exception;

	/**
	 * Fax export whose file settings come from an ExportInfo. It sends through the given fax
	 * server and uses the admin address as sender.
	 */
	public boolean exportToFax(ExportInfo exportInfo, String faxServerIP,
	 	String senderAdminEmail, int pageOption, int pageStart, String pageList, int pageEnd,
	 	int imgQuality, int imgResolution, boolean bImageResizeEnabled,
	 	boolean isOneOrMoreFilesOperatedAutomatically,
    	boolean isRotateEnabled,
	 	boolean isCompressionAndNotImage,
    	String tiffEncoder, 
    	String faxTemplate, 
    	String faxEncode, 
    	String faxName,
    	String faxTel,
    	String faxFrom,
     	String faxWebSite,
     	String faxSubject,
    	boolean bIncludeTextDocument,
    	boolean bAdvancedView,
    	boolean bSecurity,
    	boolean bSetLocked)
		throws Exception;
}
