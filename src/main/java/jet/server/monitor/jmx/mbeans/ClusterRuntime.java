/*
 * Exposes cluster state through JMX as a StandardMBean whose management interface is
 * ClusterRuntimeMBean. Each attribute and operation delegates to the MonitorServer fixed at
 * construction, which is either passed in or taken from MonitorEnv. Predefined servers can also be
 * read as formatted strings, and clustered server status is read from the cluster monitor's status
 * list. The getDescription and getParameterName overrides are StandardMBean hooks called while
 * MBeanInfo is built; they give text for known names and fall back to the default for the rest.
 */
package jet.server.monitor.jmx.mbeans;

import java.io.Serializable;
import java.util.Vector;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanFeatureInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

import jet.server.api.cluster.Member;
import jet.server.monitor.api.MonitorServer;
import jet.server.monitor.api.ServerStatus;
import jet.server.monitor.api.jmx.mbeans.ClusterRuntimeMBean;
import jet.server.monitor.jmx.exception.InstantiateFailedException;
import jet.server.monitor.jmx.utils.MBeanConstants;
import jet.server.monitor.jrmon.JRMonitorServer;
import jet.server.monitor.jrmon.MonitorEnv;

/**
 * <P>
 * Exposes the JREntServer Cluster Runtime related attributes and operations,it includes:
 * <ul>
 * <li>isClusterEnable</li>
 * <li>getClusterName</li>
 * <li>getPredefinedServers</li>
 * <li>getClusteredServers</li>
 * <li>getPredefinedServerStatus</li>
 * <li>getClusteredServerStatus</li>
 * <li>getServerStatus(String host, int port)</li>
 * <li>stopServer(String host, int port)</li>
 * </ul>
 */
public class ClusterRuntime extends StandardMBean implements ClusterRuntimeMBean, MBeanConstants, Serializable {
	private static final long serialVersionUID = 438788676640413698L;
	
	/**
	 * Never null once a constructor returns, because the constructor throws instead.
	 */
	private MonitorServer monitorServer;
	
	/**
	 * Constructor of <code>ClusterRuntime</code> using the HTTP monitor server from <code>MonitorEnv</code>.
	 * @throws NotCompliantMBeanException - if this mbean does not implement the ClusterRuntime interface
	 */
	public ClusterRuntime() throws NotCompliantMBeanException {
		// Passing null selects the MonitorEnv lookup in the other constructor.
		this(null);
	}

	/**
	 * Constructor of <code>ClusterRuntime</code> with specified underlying managed objects: an instance of <code>MonitorServer</code>.
	 *
	 * @param monitorServer An instance of MonitorServer; if <tt>null</tt>, the HTTP monitor server from <code>MonitorEnv</code> is used.
	 * @exception InstantiateFailedException - if no underlying <code>MonitorServer</code> can be obtained.
	 * @exception NotCompliantMBeanException - if this mbean does not implement the ClusterRuntimeMBean interface
	 */
	public ClusterRuntime(MonitorServer monitorServer) throws InstantiateFailedException, NotCompliantMBeanException {
		// Must run first; StandardMBean checks that this object implements ClusterRuntimeMBean and
		// throws NotCompliantMBeanException otherwise.
		super(ClusterRuntimeMBean.class);
		
		if(null != monitorServer){
			this.monitorServer = monitorServer;
		} else {
			this.monitorServer = MonitorEnv.getHttpMonitorServer();
		}
		
		if(null == this.monitorServer){
			throw new InstantiateFailedException("There occurs an error to create ClusterRuntime MBean, "
					+ "Can't obtain the underlying managed objects");
		}
	}
	
	public boolean isClusterEnable() {
		return monitorServer.isCluster();
	}

	public String getClusterName() {
		return monitorServer.getClusterName();
	}
	
	/**
	 * This returns the predefined server list.
	 */
	public Member[] getPredefinedServers() {
		return monitorServer.getPredefinedServers();
	}
	
	public Member[] getClusteredServers() {
		return monitorServer.getClusteredServers();
	}
	
	/**
	 * Builds one comma-separated key=value string per predefined server, in the order returned.
	 * For example: serverName=n1,serverHost=h1,serverPort=8001,serverType=t,serverStatus=s, with
	 * the values read from each server's status.
	 */
	public String[] getPredefinedServersToString(){
		
		Member[] envServers = monitorServer.getPredefinedServers();
		ServerStatus serverStatus = null;
		String[] resultAry = new String[envServers.length];
		StringBuffer buffer = new StringBuffer();
		
		for(int i=0; i<envServers.length; i++){
			// One buffer is reused across iterations, so it is emptied first.
			buffer.setLength(0);
			// The member port is a string, and Integer.parseInt throws NumberFormatException if it
			// is not a decimal integer.
			serverStatus = monitorServer.getServerStatus(envServers[i].getHost(), Integer.parseInt(envServers[i].getPort()));
			buffer.append("serverName").append("=").append(serverStatus.getName())
					.append(",").append("serverHost").append("=").append(serverStatus.getHost())
					.append(",").append("serverPort").append("=").append(serverStatus.getPort())
					.append(",").append("serverType").append("=").append(serverStatus.getType())
					.append(",").append("serverStatus").append("=").append(serverStatus.getStatus())
					 ;
			resultAry[i] = buffer.toString();
		}
		
		return resultAry;
	}
	
	/**
	 * Returns the same content as getClusteredServerStatus.
	 */
	public ServerStatus[] getPredefinedServerStatus() {
		
		return getClusteredServerStatus();
	}
	
	public ServerStatus[] getClusteredServerStatus() {
		// Needs the concrete JRMonitorServer to reach the cluster monitor. The Vector is copied
		// into an array in the same order, so an empty Vector gives an empty array.
		Vector allStatus = ((JRMonitorServer)monitorServer).getClusterMonitor().getAllServerStatus();
		
		int size = allStatus.size();
		ServerStatus[] resultAry = new ServerStatus[size];
		
		for(int i = 0; i < size; i++) {
			resultAry[i] = (ServerStatus) allStatus.elementAt(i);
		}
		
		return resultAry;
	}
	
	public ServerStatus getServerStatus(String string, int port) {
		return monitorServer.getServerStatus(string, port);
	}
	
	public void stopServer(String string, int port) {
		monitorServer.stopServer(string, port);
	}
	
	//************************************ description info begin
	public String getDescription(MBeanInfo cmbi) {
		return "This <B><code>ClusterRuntime</code></B> MBean provides the "
			+ "ability to expose JREntServer Cluster's attributes and operations.";
	}
	
	/**
	 * JMX attribute names come from the getter with the is or get prefix dropped, so
	 * isClusterEnable appears as ClusterEnable. Matching ignores case, and unmatched attributes
	 * get their description from the generic MBeanFeatureInfo overload.
	 */
	public String getDescription(MBeanAttributeInfo cmbi) {
		
		String res = "";		
		String attributeName = cmbi.getName();
		
		//attributes
		if("ClusterEnable".equalsIgnoreCase(attributeName)) {
			res = "Judge whether the JREntServer is a Cluster enable or not?";
		} else if("ClusterName".equalsIgnoreCase(attributeName)) {
			res = "The JREntServer Cluster\\'s name.";
		} else if("PredefinedServers".equalsIgnoreCase(attributeName)) {
			res = "All of the predefined JREntServer Members within the Cluster.";
		} else if("PredefinedServerStatus".equalsIgnoreCase(attributeName)) {
			res = "All of the predefined JREntServer Status infos within the Cluster.";
		} else {
			res = getDescription((MBeanFeatureInfo) cmbi);
		}
			
		return res;
	}
	
	public String getDescription(MBeanConstructorInfo cmbi) {
		return "The Constructor of <code>ClusterRuntime</code> "
			+ "with the specified underlying managed object of "
			+ "<code>MonitorServer</code> or without any arguments.";
	}
	
	/**
	 * Every constructor parameter at any index gets this same text.
	 */
	public String getDescription(MBeanConstructorInfo cmbi, MBeanParameterInfo pmbi, int x) {
		return "The underlying managed object instance of <code>MonitorServer</code>.";
	}
	
	/**
	 * JMX operation names are the method names, so only getServerStatus and stopServer get custom
	 * text here.
	 */
	public String getDescription(MBeanOperationInfo cmbi) {
		
		String res = "";		
		String attributeName = cmbi.getName();
		
		//operations
		if("getServerStatus".equalsIgnoreCase(attributeName)) {
			res = "Get the SeverStatus according to the Server\\'s host and port.";
		} else if("stopServer".equalsIgnoreCase(attributeName)) {
			res = "Stop a JREntServer within the Cluster according to its host address and RMI port value.";
		} else {
			res = getDescription((MBeanFeatureInfo) cmbi);
		}
			
		return res;
	}
	
	/**
	 * For getServerStatus and stopServer, index 0 is the host and index 1 the port; any other
	 * operation keeps the parameter's existing description.
	 */
	public String getDescription(MBeanOperationInfo cmbi, MBeanParameterInfo pmbi, int x) {
		
		String res = "";
		String attributeName = cmbi.getName();
		
		if(!"getServerStatus".equalsIgnoreCase(attributeName) && !"stopServer".equalsIgnoreCase(attributeName)) {
			res = pmbi.getDescription();
		} else if(x == 0) {
			res = "The specified JREntServer\\'s host address.";
		} else if(x == 1) {
			res = "The specified JREntServer\\'s RMI port value.";
		}
		
		return res;
	}
	//************************************ description info end
	
	//************************************ parameter name info begin
	public String getParameterName(MBeanConstructorInfo cmbi, MBeanParameterInfo pmbi, int x) {
		return "monitorServer";
	}
	
	/**
	 * Same split as the parameter descriptions: host and port for the two named operations, and
	 * the existing name for any other operation.
	 */
	public String getParameterName(MBeanOperationInfo cmbi, MBeanParameterInfo pmbi, int x) {
		String res = "";		
		String attributeName = cmbi.getName();

		if(!"getServerStatus".equalsIgnoreCase(attributeName) && !"stopServer".equalsIgnoreCase(attributeName)) {
			res = pmbi.getName();
		} else if(x == 0) {
			res = "host";
		} else if(x == 1) {
			res = "port";
		}

		return res;
	}
	//************************************ parameter name info end
	
}
