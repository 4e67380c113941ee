/*
 * Forwards every cluster administration call that arrives over RMI to one local
 * ClusterAdminService, with no logic, checks or state of its own. The constructor exports the
 * object on the configured RMI port and stores the delegate. Each method then passes its arguments
 * through unchanged and returns the delegate's result. Validation, persistence and the meaning of
 * values such as weights, mail formats and load-balance types are therefore left entirely to the
 * local service. Checked exceptions such as ClusterException and IOException thrown by the
 * delegate reach the remote client as the declared exception. Arguments and results that are not
 * remote objects travel by value between client and server.
 */
package jet.server.jrserver.rmi.admin;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.ClusterAdminService;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.admin.RemoteClusterAdminService;

/**
 * Provides the ClusterAdminService over the wide area network via RMI.
 */

public class JRRemoteClusterAdminService extends UnicastRemoteObject implements RemoteClusterAdminService {

	// Generated serial version unique ID
	private static final long serialVersionUID = -3109369696234811434L;

	/**
	 * Local ClusterAdminService for delegations
	 */
	private ClusterAdminService service;

	/**
	 * Constructor of this class. Sets the local ClusterAdminService implementation
	 * 
	 * @param service ClusterAdminService
	 * @throws RemoteException
	 */
	public JRRemoteClusterAdminService(ClusterAdminService service) throws RemoteException {
		// The object is exported with the same port rule as the other wrappers: the fixed port
		// from the server environment, or 0 for any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		// A null delegate is stored as given, and every later call then fails with a
		// NullPointerException that the remote caller receives.
		this.service = service;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#addPredefinedServer(java.lang.String, java.lang.String, java.lang.String, int, java.lang.String)
	 */
	public String addPredefinedServer(String cluster, String server, String realm, int weight, String secureUriPrefix) throws ClusterException {
		// The String result comes straight from the delegate, and any ClusterException it raises
		// is passed on to the client unchanged.
		return service.addPredefinedServer(cluster, server, realm, weight, secureUriPrefix);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#addPredefinedServer(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public String addPredefinedServer(String cluster, String server, String realm, String secureUriPrefix) throws ClusterException {
		// This overload takes no weight and calls the local overload that also has none, so the
		// weight a new server gets is decided there, not here.
		return service.addPredefinedServer(cluster, server, realm, secureUriPrefix);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#canEditPredefinedServers()
	 */
	public boolean canEditPredefinedServers() {
		// Result is returned as the delegate computes it; this wrapper keeps no copy of the flag.
		return service.canEditPredefinedServers();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#getActiveRealm()
	 */
	public String getActiveRealm() {
		return service.getActiveRealm();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#getDefaultMailFormat()
	 */
	public int getDefaultMailFormat() {
		return service.getDefaultMailFormat();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#getMailBox()
	 */
	public String getMailBox() {
		return service.getMailBox();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#getMailFormats()
	 */
	public Vector getMailFormats() {
		// When called over RMI the Vector is serialized, so the client receives a copy, and
		// changes it makes to that copy do not reach the server's list.
		return service.getMailFormats();
	}

	/**
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#getMessageMode()
	 */
	public boolean getMessageMode() {
		// Message mode is read as a plain boolean with no user argument.
		return service.getMessageMode();
	}

	/**
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#setMessageMode(boolean)
	 */
	public void setMessageMode(boolean value) {
		// Unlike most setters here, this one passes no acting user along with the new value.
		service.setMessageMode(value);
	}
	
	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#getMailPort()
	 */
	public int getMailPort() {
		return service.getMailPort();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#getMailServer()
	 */
	public String getMailServer() {
		return service.getMailServer();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#getNotifyServerDownAddress()
	 */
	public String getNotifyServerDownAddress() {
		return service.getNotifyServerDownAddress();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#getPredefinedServers()
	 */
	public Member[] getPredefinedServers() {
		// A remote client receives the array as a marshalled copy, so editing its entries on the
		// client side has no effect on the server.
		return service.getPredefinedServers();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#isEnableCompress()
	 */
	public boolean isEnableCompress() {
		return service.isEnableCompress();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#isEnableJSP()
	 */
	public boolean isEnableJSP() {
		return service.isEnableJSP();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#isEnableNotifyServerDown()
	 */
	public boolean isEnableNotifyServerDown() {
		return service.isEnableNotifyServerDown();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#isEnablePublishTempToVersion()
	 */
	public boolean isEnablePublishTempToVersion() {
		return service.isEnablePublishTempToVersion();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#isNeedSecurity()
	 */
	public boolean isNeedSecurity() {
		return service.isNeedSecurity();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#loadClusterWeights()
	 */
	public Properties loadClusterWeights() throws IOException {
		// An IOException from loading is not caught, so the client sees the same failure the
		// delegate raised.
		return service.loadClusterWeights();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#removePredefinedServer(java.lang.String, java.lang.String)
	 */
	public String removePredefinedServer(String cluster, String server) throws ClusterException {
		// Both names are forwarded as given; the returned String and any ClusterException come
		// from the delegate.
		return service.removePredefinedServer(cluster, server);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#runTestReport(java.lang.String, java.util.Properties)
	 */
	public long runTestReport(String comments, Properties properties) throws ClusterException {
		// For a remote caller the Properties argument is a deserialized copy. The long result is
		// returned exactly as the delegate produces it.
		return service.runTestReport(comments, properties);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#saveClusterWeights(java.util.Properties)
	 */
	public void saveClusterWeights(Properties mappings) {
		// Only the mappings are forwarded, with no user argument.
		service.saveClusterWeights(mappings);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#setActiveRealm(java.lang.String, java.lang.String)
	 */
	public void setActiveRealm(String realm, String user) {
		// The realm and the acting user are forwarded unchanged; this wrapper adds no check of its
		// own.
		service.setActiveRealm(realm, user);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#setEnableCompress(boolean, java.lang.String)
	 */
	public void setEnableCompress(boolean enable, String user) {
		service.setEnableCompress(enable, user);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#setEnableJSP(boolean, java.lang.String)
	 */
	public void setEnableJSP(boolean enable, String user) {
		service.setEnableJSP(enable, user);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#setEnableNotifyServerDown(boolean)
	 */
	public void setEnableNotifyServerDown(boolean notify) {
		service.setEnableNotifyServerDown(notify);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#setEnablePublishTempToVersion(boolean, java.lang.String)
	 */
	public void setEnablePublishTempToVersion(boolean enabled, String realm) {
		// The second parameter is named realm here, while sibling setters such as setEnableJSP
		// take a user. Either way it is forwarded unchanged.
		service.setEnablePublishTempToVersion(enabled, realm);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#setMailBox(java.lang.String, java.lang.String)
	 */
	public void setMailBox(String mailbox, String user) {
		service.setMailBox(mailbox, user);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#setMailPort(int, java.lang.String)
	 */
	public void setMailPort(int port, String user) {
		// The port number is forwarded as given, with no range check in this wrapper.
		service.setMailPort(port, user);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#setMailServer(java.lang.String, java.lang.String)
	 */
	public void setMailServer(String host, String user) {
		service.setMailServer(host, user);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#setNeedSecurity(boolean, java.lang.String)
	 */
	public void setNeedSecurity(boolean security, String user) {
		service.setNeedSecurity(security, user);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#setNotifyServerDownAddress(java.lang.String)
	 */
	public void setNotifyServerDownAddress(String mailAddress) {
		service.setNotifyServerDownAddress(mailAddress);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#stopCluster(java.lang.String)
	 */
	public String stopCluster(String comments) throws ClusterException {
		// The comments text is passed on unchanged; the String result and any ClusterException
		// come from the delegate.
		return service.stopCluster(comments);
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#stopServer(java.lang.String, java.lang.String)
	 */
	public String stopServer(String server, String comments) throws ClusterException {
		// The server name and comments go to the delegate exactly as the client sent them.
		return service.stopServer(server, comments);
	}
	
	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#setDefaultMailFormat(int, java.lang.String)
	 */
	public void setDefaultMailFormat(int format, String realm) {
		// As with setEnablePublishTempToVersion, the second argument is named realm and is passed
		// through unchanged.
		service.setDefaultMailFormat(format, realm);
	}
	
	/**
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#getLoadBalanceCustomClass()
	 */
	public String getLoadBalanceCustomClass() throws RemoteException {
		// The four load-balance methods declare RemoteException, but each body only forwards one
		// call to the delegate.
		return service.getLoadBalanceCustomClass();
	}
	
	/**
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#getLoadBalanceType()
	 */
	public int getLoadBalanceType() throws RemoteException {
		return service.getLoadBalanceType();
	}
	
	/**
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#setLoadBalanceCustomClass(java.lang.String)
	 */
	public void setLoadBalanceCustomClass(String className) throws RemoteException {
		// The class name is stored or acted on by the delegate; nothing here loads or checks it.
		service.setLoadBalanceCustomClass(className);
	}

	/**
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#setLoadBalanceType(int)
	 */
	public void setLoadBalanceType(int type) throws RemoteException {
		service.setLoadBalanceType(type);
	}

	/**
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#isClusterSendConcurrentReport()
	 */
	public boolean isClusterSendConcurrentReport() throws RemoteException {
		// Returns a primitive boolean, while the matching setter below takes a boxed Boolean.
		return service.isClusterSendConcurrentReport();
	}

	/**
	 * @see jet.server.api.rmi.admin.RemoteClusterAdminService#setClusterSendConcurrentReport(java.lang.Boolean)
	 */
	public void setClusterSendConcurrentReport(Boolean clusterSendConcurrentReport) throws RemoteException {
		// The boxed Boolean parameter lets a null value through this signature, and it is passed
		// unchanged to the delegate.
		service.setClusterSendConcurrentReport(clusterSendConcurrentReport);
	}
	
}
