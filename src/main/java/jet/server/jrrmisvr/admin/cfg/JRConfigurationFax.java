package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;
import jet.server.api.admin.cfg.ConfigurationFax;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationFax;
import jet.server.jrrmisvr.ServiceLogger;

/**
 * Adapts the RMI fax configuration stub to the local ConfigurationFax interface; every call is forwarded and a
 * RemoteException is logged, never rethrown (the call then gives false, 0 or null).
 */
public class JRConfigurationFax implements ConfigurationFax {

	/**
	 * The fax configuration stub that every call is forwarded to.
	 */
	private RemoteConfigurationFax remote;

	public JRConfigurationFax(RemoteConfigurationFax remote) throws Exception {
		this.remote = remote;
	}

	public void setDialing(int i) {
		try {
			// A failed set is only logged, so the caller gets no sign that the value was not
			// stored.
			remote.setDialing(i);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public int getDialing() {
		try {
			// An int setting reads 0 when the call fails, which cannot be told from a stored 0.
			return remote.getDialing();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return 0;
	}

	public void setModemClass(int i) {
		try {
			remote.setModemClass(i);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public int getModemClass() {
		try {
			return remote.getModemClass();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return 0;
	}

	public void setFlowControl(int i) {
		try {
			remote.setFlowControl(i);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public int getFlowControl() {
		try {
			return remote.getFlowControl();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return 0;
	}

	public void setFlowCommand(int i) {
		try {
			remote.setFlowCommand(i);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public int getFlowCommand() {
		try {
			return remote.getFlowCommand();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return 0;
	}

	public void setPort(String p) {
		try {
			// The port name is forwarded as given, with no check here.
			remote.setPort(p);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getPort() {
		try {
			return remote.getPort();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setInitString(String s) {
		try {
			remote.setInitString(s);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getInitString() {
		try {
			return remote.getInitString();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setViaFaxServer(boolean b) {
		try {
			remote.setViaFaxServer(b);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public boolean viaFaxServer() {
		try {
			// A failed call reads as not using a fax server.
			return remote.viaFaxServer();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public void setConnector(String s) {
		try {
			remote.setConnector(s);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getConnector() {
		try {
			return remote.getConnector();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setServerIP(String s) {
		try {
			remote.setServerIP(s);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getServerIP() {
		try {
			return remote.getServerIP();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setServerPort(int i) {
		// No range check is made here; the value goes to the remote side as given, and a failed
		// read gives 0.
		try {
			remote.setServerPort(i);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public int getServerPort() {
		try {
			return remote.getServerPort();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return 0;
	}

	public void setUserID(String s) {
		try {
			remote.setUserID(s);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getUserID() {
		try {
			return remote.getUserID();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setPassword(String s) {
		try {
			remote.setPassword(s);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getPassword() {
		try {
			// A failed read gives null, the same as no password stored.
			return remote.getPassword();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setUserName(String s) {
		try {
			remote.setUserName(s);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getUserName() {
		try {
			return remote.getUserName();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setSpecParameters(String s) {
		try {
			// The spec parameters go over as one string; this class neither splits nor checks it.
			remote.setSpecParameters(s);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getSpecParameters() {
		try {
			return remote.getSpecParameters();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setTimeOut(int i) {
		try {
			// The time-out is forwarded unchanged, and a failed read of it gives 0.
			remote.setTimeOut(i);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public int getTimeOut() {
		try {
			return remote.getTimeOut();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return 0;
	}

	public void setMaxRetries(int i) {
		// A failed read of max retries gives 0, which a caller may take as no retries. A failed
		// set is only logged.
		try {
			remote.setMaxRetries(i);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public int getMaxRetries() {
		try {
			return remote.getMaxRetries();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return 0;
	}
}
