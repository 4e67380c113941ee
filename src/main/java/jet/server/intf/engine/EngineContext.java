/*
 * Declares a remote interface for setting up and querying a report-engine session. Callers use it
 * to set locale, encoding, connections, parameters, security data and the report to load, then
 * read status, timings, pages and data blocks. It returns the other remote types in this package:
 * createReportEngine gives a ReportEngine and getReportSetEngine gives a ReportSetEngine. It also
 * accepts a ConnectionInfoProvider, so all four interfaces meet here. Every method declares
 * RemoteException, so each call, even a plain setter, can fail in transport. Arguments that cross
 * an RMI boundary must be serializable or exported remote objects.
 */
package jet.server.intf.engine;

import com.mirevo.resstore.ResourceStore;

import java.sql.Connection;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.datasource.InputStreamFactory;
import jet.jetc.ReadFailureException;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.ReportSheetInfo;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.api.TooManyReportsException;
import jet.server.api.exception.UnknownResource;
import jet.server.schedule.jrtasks.TaskCanceledException;
import jet.util.NLSBundleInfo;
import jet.util.RuntimeInfo;

public interface EngineContext extends java.rmi.Remote {
	public boolean isLocal() throws java.rmi.RemoteException;

	public void setRunningSheets(String[] sheets) throws java.rmi.RemoteException;

	/**
	 * The second overload also passes a page count for the last sheet.
	 */
	public void setRunningSheets(String[] sheets,int lastSheetPageCount) throws java.rmi.RemoteException;
	
	/**
	 * Beside RemoteException it declares TooManyReportsException and TaskCanceledException, so
	 * callers must handle a refusal or a cancellation here. The two booleans mark whether the JAD
	 * and JAR named by the other arguments are dynamic.
	 */
	public void createJREngine(String jadDir, String jarName, String reportLauncherThreadHandler, String jadFileName,
		boolean isDynamicJad, boolean isDynamicJar) 
		throws java.rmi.RemoteException, TooManyReportsException, TaskCanceledException;
	
	/**
	 * Returns a ReportEngine for the given action string; that returned object carries the run,
	 * print and export calls. It can also fail with TaskCanceledException or JRScheduleException.
	 */
	public ReportEngine createReportEngine(String action)
		throws java.rmi.RemoteException, TaskCanceledException, JRScheduleException;

	public boolean hasPageSecurity() throws java.rmi.RemoteException;

	public void setSingleThread(boolean flag) throws java.rmi.RemoteException;

	public void setPriority(int priority) throws java.rmi.RemoteException;

	public void setEnableNLS(boolean flag) throws java.rmi.RemoteException;

	public void setLocale(java.util.Locale locale) throws java.rmi.RemoteException;

	/**
	 * Overloaded: setLocale takes either a java.util.Locale or a language string.
	 */
	public void setLocale(String language) throws java.rmi.RemoteException;

	public void setEncoding(String encoding) throws java.rmi.RemoteException;

	/**
	 * Encodings are passed here as int codes, unlike setEncoding, which takes a string.
	 */
	public void setConvertEncoding(int clientEncoding, int serverEncoding) throws java.rmi.RemoteException;

	public void setStyleGroup(String styleGroup) throws java.rmi.RemoteException;

	public String getHost() throws java.rmi.RemoteException;

	public String getPort() throws java.rmi.RemoteException;

	public String getLocalHost() throws java.rmi.RemoteException;

	public String getLocalPort() throws java.rmi.RemoteException;

	public void setUserName(String jdrUserName) throws java.rmi.RemoteException;

	public void setClientName(String name) throws java.rmi.RemoteException;

	public void setParamFile(String paramFileName) throws java.rmi.RemoteException;

	public void deleteParamFile() throws java.rmi.RemoteException;

	/**
	 * The setConnection overloads differ in how the source is given. This one takes a driver
	 * class, URL, credentials and an auto-commit flag. The others take a live java.sql.Connection
	 * (alone or with a name), or a host, port and data source name, optionally with user, password
	 * and schema.
	 */
	public void setConnection(String className, String URL, String user, String password, boolean autoCommit)
	    throws java.rmi.RemoteException;

	/**
	 * Registers DatabaseMetadataInfo under a pool name; the overload below also takes a schema.
	 */
	public void setDatabaseMetadataInfo(String poolName, DatabaseMetadataInfo info) throws java.rmi.RemoteException;

	public void setDatabaseMetadataInfo(String poolName, String schema, DatabaseMetadataInfo info) throws java.rmi.RemoteException;

	public void setConnection(Connection con, boolean autoCommit) throws java.rmi.RemoteException;

	public void setConnection(String connectionName, Connection con) throws java.rmi.RemoteException;

	public void setConnection(String host, String port, String dsName) throws java.rmi.RemoteException;

	public void setConnection(String host, String port, String user, String password, String dsName)
	    throws java.rmi.RemoteException;

	public void setConnection(String host, String port, String user, String password, String dsName, String schemaName)
	    throws java.rmi.RemoteException;

	public void setThrowException(boolean flag) throws java.rmi.RemoteException;

	public void addEngineListener(String listener) throws java.rmi.RemoteException;

	public void setServerInfo(ServerInfo info) throws java.rmi.RemoteException;

	/**
	 * Declares plain Exception besides TaskCanceledException and UnknownResource, so callers must
	 * catch Exception. The report is located by name and repository plus an int structure code, an
	 * encoded sheet name and an int server type.
	 */
	public void setReportName(String reportName, String repositoryName, int ReportStruct, String encodeSheetName,
									    		int serverType) 
   		throws TaskCanceledException, UnknownResource, Exception, java.rmi.RemoteException;

	public void setParamValues(String str) throws java.rmi.RemoteException;

	/**
	 * Parameter values come either as one string or as a Properties object.
	 */
	public void setParamValues(java.util.Properties pros) throws java.rmi.RemoteException;

	public void setNamedWherePortion(String str) throws java.rmi.RemoteException;

	public void setWherePortion(String str) throws java.rmi.RemoteException;

	public void setDHTML(boolean flag) throws java.rmi.RemoteException;

	/**
	 * Returns a boolean and also declares Exception, so a load can fail either by returning false
	 * or by throwing.
	 */
	public boolean loadReport() throws java.rmi.RemoteException, Exception;

	public String getStatus() throws java.rmi.RemoteException;

	public String getReason() throws java.rmi.RemoteException;

	public String getReasonWithThrowable() throws java.rmi.RemoteException;

	/**
	 * Returns void, so the call itself hands nothing back; isPageAcl is the boolean query next to
	 * it.
	 */
	public void getPageAcl() throws java.rmi.RemoteException;

	public boolean isPageAcl() throws java.rmi.RemoteException;

	public void writeACL(String aclFile) throws java.rmi.RemoteException, Exception;

	public int[] getPages() throws java.rmi.RemoteException;

	public void engineExit() throws java.rmi.RemoteException;

	/**
	 * This overload of engineExit adds flags, one of them named cleanTemp.
	 */
	public void engineExit(boolean flag, boolean cleanTemp) throws java.rmi.RemoteException;

	public void stopEngineReport() throws java.rmi.RemoteException;

	public int getIOTime() throws java.rmi.RemoteException;

	public int getProcessTime() throws java.rmi.RemoteException;

	/**
	 * The caller names a method as a string and gets a boolean back, so a misspelled name is not
	 * caught at compile time.
	 */
	public boolean getBooleanReturnValue(String methodName) throws java.rmi.RemoteException;

	/**
	 * Returns a raw Hashtable, so keys and values are untyped and callers must cast.
	 */
	public java.util.Hashtable getJREngineProperty() throws java.rmi.RemoteException;

	public void decRptEngineRef() throws java.rmi.RemoteException;

	/**
	 * Task and sequence IDs are plain strings, each with a matching getter.
	 */
	public void setTaskID(String taskID) throws java.rmi.RemoteException;
	public String getTaskID() throws java.rmi.RemoteException;
	public void setSequenceID(String sequenceID) throws java.rmi.RemoteException;
	public String getSequenceID() throws java.rmi.RemoteException;

	public void setAllowFFP(boolean value) throws java.rmi.RemoteException;

	public void setSecurityContext(SecurityContext securityContext) throws java.rmi.RemoteException;
	public void setAuthencatorMessage(String aid, String password, String message) throws java.rmi.RemoteException;
	
	/**
	 * Both JNDI overloads declare plain Exception; the second adds a leading ctx string before the
	 * JNDI name.
	 */
	public void setJndiConnection(String jndiName, String userName, String password, String report) throws java.rmi.RemoteException, Exception;
	public void setJndiConnection(String ctx, String jndiName, String userName, String password, String report) throws java.rmi.RemoteException, Exception;
	
	/**
	 * Passes this context a remote ConnectionInfoProvider, whose two lookups map a data source
	 * name to Properties and to DatabaseMetadataInfo.
	 */
	public void setConnectionInfoProvider(ConnectionInfoProvider connectionInfoProvider) throws java.rmi.RemoteException;
	
	public ReportSheetInfo getCurrentReport() throws java.rmi.RemoteException;

	public Vector getReportsOfReportSet() throws java.rmi.RemoteException;
	
	/**
	 * Repository, report and sheet names come as separate arrays; nothing in the signature ties
	 * their lengths together.
	 */
	public ReportSetEngine getReportSetEngine(String[] repositoryNames, String[] reportNames,
		String[] sheetNames) throws Exception, java.rmi.RemoteException;
		
	/**
	 * The wider overload adds boolean arrays for navigator, cover and sheet visibility and for
	 * cover placement, plus header/footer names. It also takes a single coverName and enable flag.
	 */
	public ReportSetEngine getReportSetEngine(String[] repositoryNames, String[] reportNames, boolean[] navigatorVisible,
		boolean[] coverVisible, String[] headerFooterNames, boolean[] sheetVisibles, boolean[] isCoverFronts,
		String coverName, boolean enable) throws Exception, java.rmi.RemoteException;

	public void setIsHtmlPipeLine(boolean isHtmlPipeLine) throws java.rmi.RemoteException;

	public void setNLSBundleInfo(NLSBundleInfo nlsBundleInfo) throws java.rmi.RemoteException;

	public RuntimeInfo getRuntimeInfo(String jrCatalogPath) throws java.rmi.RemoteException;

	public void setRuntimeInfo(String layoutRefreshKeyName, boolean relayoutOnly, String reportControllerTaskID) throws java.rmi.RemoteException;

	public void setIsLinkReport(String folderName, boolean isLinkReport) throws java.rmi.RemoteException;
	public void setXmlStreamFactory(String datasetGuid, InputStreamFactory factory) throws java.rmi.RemoteException;
	/**
	 * Stream factories are keyed by dataset GUID; the HDS variant also takes a name.
	 */
	public void setHDSStreamFactory(String name,String datasetGuid,InputStreamFactory factory) throws java.rmi.RemoteException;
	
	/**
	 * Takes two Properties objects plus a filter flag and returns a boolean; it can also fail with
	 * ReadFailureException.
	 */
	public boolean prepareBurstingData(String reportName,String[] sheetNames,java.util.Properties props,boolean useFilter,java.util.Properties props2) throws ReadFailureException, java.rmi.RemoteException;
	
	public String getDefaultSchema(String connectionName) throws ReadFailureException, java.rmi.RemoteException;
	/**
	 * Returns an untyped Object array, and readDataBlock returns raw bytes, so the implementation
	 * fixes the layout of both, not this interface.
	 */
	public Object[] hasNextDataBlockSet() throws DSException, java.rmi.RemoteException;
	
	public byte[] readDataBlock(int blockNumber,int what) throws java.io.IOException, java.rmi.RemoteException;
	
	/**
	 * The argument order is (what, block), the reverse of readDataBlock's (blockNumber, what), so
	 * calls must not swap them.
	 */
	public String getDataSetName(int what,int block) throws java.rmi.RemoteException;
	
	/**
	 * The shared variants are keyed by a string GUID and all declare plain Exception.
	 */
	public int getSharedDataBlockNumber(String sGuid) throws Exception, java.rmi.RemoteException;
	
	public byte[] readSharedDataBlock(String sGuid,int blockNumber,int what) throws Exception, java.rmi.RemoteException;
	
	public String getSharedDataSetName(String sGuid,int what) throws Exception, java.rmi.RemoteException;
	
	public void notifyFinishedRunDataBlock(int blockNumber) throws java.rmi.RemoteException;
	
	public void setSelectedSchemas(String[] selectedSchemas)  throws java.rmi.RemoteException;	
	/**
	 * Returns a two-dimensional boolean array for the given schema names.
	 */
	public boolean[][]  isHasPLSandSecConstraint(String[] namedSchemas)  throws java.rmi.RemoteException;	
	
	public void setSecurityProvider(ISecurityProvider securityProvider)  throws java.rmi.RemoteException;
	public void setStableSecurityData(SecurityData securityData)  throws java.rmi.RemoteException;
	public ResourceStore getResourceStore() throws java.rmi.RemoteException;
	
}
