package jet.server.jrc;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.UUID;

import jet.cs.CSUtil;
import jet.server.api.cluster.Member;

/**
 * Represent server member in cluster.
 * <br>
 */
public abstract class JRMember implements Member, Serializable {
    protected String serverName = null;
    protected String host = null;
    protected String port = null;
    /**
     * Compared against 1 for an admin and 2 for a backup admin; any other value is neither.
     */
    protected int memberType = 0;

    /**
     * Every constructor and setter that sets this field turns any negative input into -1.
     */
    protected int backupPriority = -1;
    /**
     * Stays -1 until setID is called, so members without an id compare equal to each other.
     */
    protected int id = -1;
    
	private boolean serverReady = false;

	/**
	 * A random value fixed for each instance; because it is a serialized field, it travels with
	 * the object when the object is serialized.
	 */
	private final String signature = UUID.randomUUID().toString();

    /**
     * Builds a new <code>JRMember</code> object from paramters.
     */
    public JRMember(int memberType, String host, String port) throws UnknownHostException {
        this();
        InetAddress jrcAddress;

        if (host == null || host.equalsIgnoreCase("localhost") || host.equalsIgnoreCase("127.0.0.1"))
            jrcAddress = InetAddress.getLocalHost();
        else
            jrcAddress = InetAddress.getByName(host);
        this.host = jrcAddress.getHostAddress();
        this.memberType = memberType;
        this.port = port;
        // Without a name, the label is the resolved address followed by the port in parentheses,
        // e.g. an address A on port 8888 gives A(8888).
        serverName = this.host + "(" + this.port + ")";
    }

    /**
     * Builds a new <code>JRMember</code> object from paramters.
     */
    public JRMember(String serverName, String host, String port, int backupPriority) throws UnknownHostException {
        this();
        InetAddress jrcAddress;

        if (host == null || host.equalsIgnoreCase("localhost") || host.equalsIgnoreCase("127.0.0.1"))
            jrcAddress = InetAddress.getLocalHost();
        else
            jrcAddress = InetAddress.getByName(host);
        this.host = jrcAddress.getHostAddress();
        this.port = port;
        if (serverName != null && serverName.trim().length() != 0)
            this.serverName = serverName;
        else
            this.serverName = this.host + "(" + this.port + ")";

        this.backupPriority = backupPriority < 0 ? -1 : backupPriority;
    }


    public JRMember(Properties prop) throws UnknownHostException {
        this();
        InetAddress jrcAddress;
        String host = prop.getProperty("jrs.cluster.server.host");
        if (host == null || host.equalsIgnoreCase("localhost") || host.equalsIgnoreCase("127.0.0.1"))
            jrcAddress = InetAddress.getLocalHost();
        else
            jrcAddress = InetAddress.getByName(host);
        this.host = jrcAddress.getHostAddress();
        this.port = prop.getProperty("jrs.cluster.server.rmi.port");

        String name = prop.getProperty("jrs.cluster.server.name");
        if (name != null && name.trim().length() != 0)
            serverName = name;
        else
            serverName = this.host + "(" + this.port + ")";

        // -1 is passed as the parse default; toProperties omits the key when the priority is -1,
        // so a round trip through properties keeps the value.
        backupPriority = CSUtil.parseInt(prop.getProperty("jrs.cluster.server.backup.priority"), -1);

        backupPriority = backupPriority < 0 ? -1 : backupPriority;
    }

    public JRMember() {
    }

    public boolean equals(Object obj) {
        if (obj instanceof JRMember)
            return equals((JRMember)obj);
        else
            return false;
    }

    /**
     * Whether this <code>JRMember</code> object is equal to another <code>Member</code> object.
     *
     * @param key other <code>Member</code> object to compare.
     * @return <code>true</code> if the two members have the same id,
     *         <code>false</code> otherwise.
     */

    public boolean equals(Member key) {
        // Two members are equal exactly when their ids match; name, host and port are ignored.
        return key.getID() == this.getID();
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getHost() {
        return this.host;
    }

    /**
     * Resolves the host like the constructors do, so a host name is replaced by its address.
     */
    public void setHost(String host) throws UnknownHostException {
        InetAddress jrcAddress;

        if (host == null || host.equalsIgnoreCase("localhost") || host.equalsIgnoreCase("127.0.0.1"))
            jrcAddress = InetAddress.getLocalHost();
        else
            jrcAddress = InetAddress.getByName(host);
        this.host = jrcAddress.getHostAddress();

    }

    public String getPort() {
        return this.port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public boolean isAdmin() {
        return memberType == 1;
    }

    public boolean isBackupAdmin() {
        return memberType == 2;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public void setBackupPriority(int backupPriority) {
        this.backupPriority = backupPriority < 0 ? -1 : backupPriority;
    }

    public int getBackupPriority() {
        return backupPriority;
    }

    public Properties toProperties(Properties prop) {
        // Fills the given Properties, or a new one; serverName, host and port must be non-null,
        // since Properties rejects null values.
        prop = (prop == null) ? new Properties() : prop;

        prop.put("jrs.cluster.server.name", serverName);
        prop.put("jrs.cluster.server.host", host);
        prop.put("jrs.cluster.server.rmi.port", port);
        if (backupPriority != -1)
            prop.put("jrs.cluster.server.backup.priority", String.valueOf(backupPriority));

        return prop;
    }

    /**
     * Set server member id
     */
    public void setID(int id) {
        this.id = id;
    }

    /**
     * Get server member id as unique member key
     */

    public int getID() {
        return id;
    }

    public String getSignature(){
    	return signature;
    }


	public boolean isServerReady() {
		return serverReady;
	}

	public void setServerReady(boolean serverReady) {
		this.serverReady = serverReady;
	}

}
