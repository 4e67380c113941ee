/*
 * Exposes one server's database connection information through JMX as a StandardMBean whose
 * interface is DatabaseRuntimeMBean. Every read and the disconnect operation delegate to a
 * DatabaseMonitor, obtained in one of three ways. The no-argument constructor always throws. The
 * host and port constructor looks the monitor up through the HTTP monitor server. The
 * DatabaseMonitor constructor reads host and port back from the monitor's own MonitorService. The
 * getDescription and getParameterName overrides supply the text StandardMBean shows for
 * attributes, operations and constructor parameters.
 */
package jet.server.monitor.jmx.mbeans;

import java.io.Serializable;
import java.util.Properties;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanFeatureInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

import jet.server.monitor.api.database.DatabaseMonitor;
import jet.server.monitor.api.jmx.mbeans.DatabaseRuntimeMBean;
import jet.server.monitor.jmx.exception.InstantiateFailedException;
import jet.server.monitor.jmx.exception.InvalidArgumentsException;
import jet.server.monitor.jmx.utils.MBeanConstants;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.monitor.jrmon.database.JRDatabaseMonitor;

/**
 * <P>
 * Exposes the JREntServer Database Runtime related attributes and operations,it includes:
 * <ul>
 * <li>getConnectionProperties</li>
 * <li>disconnect(String connectionInfoID)</li>
 * </ul>
 */
public class DatabaseRuntime extends StandardMBean implements DatabaseRuntimeMBean, MBeanConstants, Serializable {
	private static final long serialVersionUID = -5570049518868406404L;
	
	/**
	 * Host and port identify whose connections this MBean reports; they are only read back through
	 * getHost and getPort.
	 */
	private String host;
	private int port;
	private DatabaseMonitor databaseMonitor;
	
	/**
	 * Constructor of <code>DatabaseRuntime</code>. <P>
	 * <B>WARNING</B>: When call this constructor, will throw an InvalidArgumentsException and fail to construct an DatabaseRuntime MBean.
	 * @throws InvalidArgumentsException - if the parameters is not specified
	 * @throws NotCompliantMBeanException - if this mbean does not implement the DatabaseRuntimeMBean interface
	 */
	public DatabaseRuntime() throws InvalidArgumentsException, NotCompliantMBeanException {
		// Java requires the super call first, so StandardMBean set-up runs before this constructor
		// throws.
		super(DatabaseRuntimeMBean.class);
		
		throw new InvalidArgumentsException("Can't construct DatabaseRuntime MBean, "
				+ "Please specify the host and port as parameter!");
	}

	/**
	 * Constructor of <code>DatabaseRuntime</code> with specified host and port.
	 *
	 * @param host The JREntServer host (IP Address).
	 * @param port The JREntServer port.
	 * @exception InstantiateFailedException - if failed to obtain the underlying managed objects.
	 * @exception NotCompliantMBeanException - if this mbean does not implement the DatabaseRuntimeMBean interface
	 */
	public DatabaseRuntime(String host, int port) throws InstantiateFailedException, NotCompliantMBeanException {
		super(DatabaseRuntimeMBean.class);
		
		this.host = host;
		this.port = port;
		
		// The monitor comes from the MonitorService for this host and port; only the final
		// DatabaseMonitor is checked for null.
		this.databaseMonitor = MonitorEnv.getHttpMonitorServer().getMonitorService(host, port).getDatabaseMonitor();
		
		if(null == databaseMonitor){
			throw new InstantiateFailedException("There occurs an error to create DatabaseRuntime MBean, "
					+ "Can't obtain the underlying managed objects");
		}
	}
	
	/**
	 * Constructor of <code>DatabaseRuntime</code> with specified underlying managed objects: an instance of <code>DatabaseMonitor</code>.
	 *
	 * @param databaseMonitor An instance of DatabaseMonitor, cannot be <tt>null</tt>.
	 * @exception InstantiateFailedException - if failed to instantiate the specified underlying objects, caused by the specified underlying objects are <tt>null</tt>.
	 * @exception NotCompliantMBeanException - if this mbean does not implement the DatabaseRuntimeMBean interface
	 */
	public DatabaseRuntime(DatabaseMonitor databaseMonitor) throws InstantiateFailedException, NotCompliantMBeanException {
		super(DatabaseRuntimeMBean.class);
		
		// Checked before the field is set or the host and port are read from it.
		if(null == databaseMonitor){
			throw new InstantiateFailedException("There occurs an error to create DatabaseRuntime MBean, "
					+ "Can't obtain the underlying managed objects");
		}
		
		this.databaseMonitor = databaseMonitor;
		
		// Needs the JRDatabaseMonitor implementation to reach its MonitorService, so any other
		// DatabaseMonitor type fails here with ClassCastException.
		this.host = ((JRDatabaseMonitor)databaseMonitor).getMonitorService().getHost();
		this.port = ((JRDatabaseMonitor)databaseMonitor).getMonitorService().getPort();
	}
	
	/**
	 * Builds one comma-separated key=value string per connection, mapping each stored property key
	 * to a camel-case label. For example, a connection with id c1 and User u1 starts
	 * id=c1,user=u1,url=... A property missing from the Properties is appended as the text null.
	 */
	public String[] getAllConnectionsToString(){
		
		Properties[] connectionProperties = databaseMonitor.getConnectionProperties();
		String[] resultAry = new String[connectionProperties.length];
		StringBuffer buffer = new StringBuffer();
		Properties connection = null;
		
		for(int i=0; i<connectionProperties.length; i++){
			// Emptied on each pass because one buffer is reused for every connection.
			buffer.setLength(0);
			connection = connectionProperties[i];
			buffer.append("id").append("=").append(connection.getProperty("id"))
					.append(",").append("user").append("=").append(connection.getProperty("User"))
					.append(",").append("url").append("=").append(connection.getProperty("URL"))
					.append(",").append("expiringTime").append("=").append(connection.getProperty("Expiring_Time"))
					.append(",").append("idleExpiringTime").append("=").append(connection.getProperty("Idle_Expiring_Time"))
					.append(",").append("maxConnectionCount").append("=").append(connection.getProperty("Maximal_Connection_Count"))
					.append(",").append("maxShareCount").append("=").append(connection.getProperty("Maximal_Share_Count"))
					.append(",").append("attempt").append("=").append(connection.getProperty("Attempt"))
					.append(",").append("interval").append("=").append(connection.getProperty("Interval"))
					.append(",").append("lastUserConnectingTime").append("=").append(connection.getProperty("Last_User_Connecting_Time"))
					.append(",").append("currentIdleTime").append("=").append(connection.getProperty("Current_Idle_Time"))
					.append(",").append("currentShareCount").append("=").append(connection.getProperty("Current_Share_Count"))
					;
			resultAry[i] = buffer.toString();
		}
		
		return resultAry;
	}
	
	/**
	 * Returns the monitor's array directly, with no formatting here.
	 */
	public Properties[] getConnectionProperties() {
		return databaseMonitor.getConnectionProperties();
	}
	
	/**
	 * Forwards the identifier unchanged to the monitor, which performs the disconnect.
	 */
	public void disconnect(String connectionInfoID) {
		databaseMonitor.disconnect(connectionInfoID);
	}
	
	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	//************************************ description info begin
	public String getDescription(MBeanInfo cmbi) {
		return "This <B><code>DatabaseRuntime</code></B> MBean provides the "
			+ "ability to expose JREntServer Database Connection's attributes and operations.";
	}

	public String getDescription(MBeanAttributeInfo cmbi) {
		
		String res = "";		
		String attributeName = cmbi.getName();
		
		// The attribute ConnectionProperties comes from getConnectionProperties with get dropped.
		// Matching ignores case, and other attributes fall back to the MBeanFeatureInfo overload.
		if("ConnectionProperties".equalsIgnoreCase(attributeName)) {
			res = "All currently active Database Connection contents.";
		} else {
			res = getDescription((MBeanFeatureInfo) cmbi);
		}
			
		return res;
	}
	
	public String getDescription(MBeanConstructorInfo cmbi) {
		return "The Constructor of <code>DatabaseRuntime</code> with "
			+ "the specified host and port or the underlying managed objects. "
			+ "Without any arguments will throw exceptions.";
	}
	
	/**
	 * Index 0 is shared by the two constructors that take arguments, so the parameter's type name
	 * decides. java.lang.String means the host, and the DatabaseMonitor class name means the
	 * monitor; any other type at index 0 gets an empty string. Index 1 exists only in the host and
	 * port constructor.
	 */
	public String getDescription(MBeanConstructorInfo cmbi, MBeanParameterInfo pmbi, int x) {
		
		String res = "";		
		String type = pmbi.getType();
		
		if(x == 0){
			if (String.class.getName().equalsIgnoreCase(type)) {
				res = "The specified JREntServer\\'s host value (IP Address).";
			} else if(DatabaseMonitor.class.getName().equalsIgnoreCase(type)) {
				res = "The underlying managed object of DatabaseMonitor";
			}
		} else if(x == 1) {
			res = "The specified JREntServer\\'s RMI port value.";
		} else {
			res = pmbi.getDescription();
		}
		
		return res;
	}
	
	public String getDescription(MBeanOperationInfo cmbi) {
		
		String res = "";		
		String attributeName = cmbi.getName();
		
		// Operation names are method names, so only disconnect gets custom text.
		if("disconnect".equalsIgnoreCase(attributeName)) {
			res = "Disconnect a Database Connection according to its Database Connection identifier.";
		} else {
			res = getDescription((MBeanFeatureInfo) cmbi);
		}
			
		return res;
	}

	public String getDescription(MBeanOperationInfo cmbi, MBeanParameterInfo pmbi, int x) {
		
		String res = "";
		String operationName = cmbi.getName();

		// Only the first parameter of disconnect gets new text; other parameters keep their
		// existing description.
		if(x == 0 && "disconnect".equalsIgnoreCase(operationName)) {
			res = "The specified Database Connection identifier assigned to identify a Database Connection.";
		} else {
			res = pmbi.getDescription();
		}
		
		return res;
	}
	//************************************ description info end
	
	//************************************ parameter name info begin
	public String getParameterName(MBeanConstructorInfo cmbi, MBeanParameterInfo pmbi, int x) {
		
		String res = "";		
		String type = pmbi.getType();

		// Same type-based choice as the constructor parameter descriptions: host or
		// databaseMonitor at index 0, port at index 1, and the existing name for higher indexes.
		if(x == 0){
			if (String.class.getName().equalsIgnoreCase(type)) {
				res = "host";
			} else if(DatabaseMonitor.class.getName().equalsIgnoreCase(type)) {
				res = "databaseMonitor";
			}
		} else if(x == 1) {
			res = "port";
		} else {
			res = pmbi.getName();
		}
		
		return res;
	}
	
	public String getParameterName(MBeanOperationInfo cmbi, MBeanParameterInfo pmbi, int x) {
		String res = "";		
		String attributeName = cmbi.getName();

		// Names the first disconnect parameter connectionInfoID, matching the Java method; other
		// parameters keep their names.
		if(x == 0 && "disconnect".equalsIgnoreCase(attributeName)) {
			res = "connectionInfoID";
		} else {
			res = pmbi.getName();
		}

		return res;
	}
	//************************************ parameter name info end
	
}
