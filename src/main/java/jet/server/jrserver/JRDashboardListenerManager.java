/*
 * Lets callers manage dashboard listener registrations held by a RemoteDashboardListenerManager,
 * and load the listener classes. Each registry method forwards one remote call. A RemoteException
 * is only logged, and the method then returns false or null, or an empty Vector for the listener
 * list. getDashboardListenerByPath finds the listener registered for a dashboard, asks storage for
 * that class's jar, loads the dynamic classes directory and instantiates the class.
 * getDashboardListenerImplClassNames loads the classes in a jar's directory and reports those
 * declaring DashboardListener among their direct interfaces.
 */
package jet.server.jrserver;

import com.mirevo.util.loader.DynamicClassManager;
import com.mirevo.web.modules.dashboard.DashboardListener;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import jet.server.ServerEnv;
import jet.server.api.DashboardListenerInfo;
import jet.server.intf.jrs.ExtDashboardListenerManager;
import jet.server.intf.jrs.RemoteDashboardListenerManager;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.util.WebSecurityUtil;

/**
 * The DashboardListenerManager class is used to manage the dashboard listener classes
 */
public class JRDashboardListenerManager implements ExtDashboardListenerManager {

	/**
	 * Every registry operation is forwarded here; it is expected to be non-null.
	 */
	RemoteDashboardListenerManager remoteManager = null;

	public JRDashboardListenerManager(RemoteDashboardListenerManager remoteManager) {
		this.remoteManager = remoteManager;
	}

	/**
	 * A false result can mean a remote failure as well as a rejected add; the two cannot be told
	 * apart.
	 */
	public boolean addDashboardListener(DashboardListenerInfo dashListener) {
		boolean result = false;
		try {
			result = remoteManager.addDashboardListener(dashListener);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return result;
	}

	public boolean deleteDashboardListeners(List dashListeners) {
		boolean result = false;
		try {
			result = remoteManager.deleteDashboardListeners(dashListeners);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return result;
	}

	public DashboardListenerInfo getDashboardListenerByName(String name) {
		DashboardListenerInfo result = null;
		try {
			result = remoteManager.getDashboardListenerByName(name);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return result;
	}

	public DashboardListenerInfo getDashboardListenerByTarget(String target) {
		DashboardListenerInfo result = null;
		try {
			result = remoteManager.getDashboardListenerByTarget(target);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return result;
	}

	public Vector getDashboardListeners() {
		Vector result = null;
		try {
			result = remoteManager.getDashboardListeners();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
			// On failure this returns an empty Vector, unlike the other methods, so callers can
			// iterate without a null check.
			return new Vector();
		}
		return result;
	}

	public boolean setMultiEnabled(List targets, boolean enabled) {
		boolean result = false;
		try {
			result = remoteManager.setMultiEnabled(targets, enabled);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return result;
	}

	public boolean updateDashboardListener(DashboardListenerInfo dashListner) {
		boolean result = false;
		try {
			result = remoteManager.updateDashboardListener(dashListner);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return result;
	}

	/**
	 * Load the dashboard listener class to instance
	 * 
	 * @param dashFileName - the full name of the dashboard
	 * @return the instance of the dashboard listener
	 * @throws ClassNotFoundException
	 * @throws ClassCastException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public DashboardListener getDashboardListenerByPath(String dashFileName)
	throws ClassNotFoundException, ClassCastException,
	InstantiationException, IllegalAccessException  {

		ServiceLogger.logDebug("DashboardListenerManager getDashListenerByPath[path=" + dashFileName + "]......");
		DashboardListener dashInst = null;
		Class dashClass = null;
		DashboardListenerInfo listener = null;
		// A null dashboard name is looked up under the fixed target "<CREATING>".
		if (dashFileName == null) {
			listener = getDashboardListenerByTarget("<CREATING>");
		} else {
			listener = getDashboardListenerByTarget(dashFileName);
		}

		if (listener != null) {
			ServiceLogger.logDebug("DashboardListenerManager find the class[" + listener.getClassName() + "] for " + dashFileName);
		} else {
			ServiceLogger.logDebug("DashboardListenerManager Could not get class instance for " + dashFileName);
			// Returns null when no listener is registered for the target.
			return dashInst;
		}

		String className = listener.getClassName();
		try {
			// Fetches the listener's jar from the storage root for dynamic classes; the return
			// value is unused. Any failure is only logged, and loading continues from the local
			// directory.
			StorageEnv.getStorage().get(Storage.StorageRoot.DYNAMICCLASSES.getRootPath() + "/" + className + ".jar");
		} catch (Exception e) {
			ServiceLogger.logError(e, 2);
		}

		String classPath = ServerEnv.getReportHome() + "dynamicclasses"
		+ File.separator;
		DynamicClassManager dcm = DynamicClassManager.getInstance();

		// The whole directory is loaded on every call, before the class is looked up by name.
		dcm.loadClasses(classPath);
		dashClass = dcm.getClass(className);
		ServiceLogger.logDebug("DashboardListenerManager return the class instance[" + dashClass.getName() + "] for " + dashFileName);

		// Needs an accessible no-argument constructor, or InstantiationException or
		// IllegalAccessException is thrown. The cast throws ClassCastException if the class does
		// not implement DashboardListener.
		dashInst = (DashboardListener) dashClass.newInstance();

		return dashInst;

	}

	/**
	 * Get the list of DashboardListener implements from a given jar file
	 * 
	 * @param jarFileName - the full name of the jar file
	 * @return a list of dashboard listeners for the jar file
	 */
	public List getDashboardListenerImplClassNames(String jarFileName) {
		Class dashInterface = DashboardListener.class;
		List classNameList = new ArrayList();
		try {
			// The path is validated first; if that yields null, nothing is scanned and an empty
			// list is returned.
			String validFileName = WebSecurityUtil.validateFilePathStr(jarFileName);
			if (validFileName != null) {
				JarFile jarFile = new JarFile(validFileName);

				DynamicClassManager dcm = DynamicClassManager.getInstance();
				// Loads every class in the jar's directory so that dcm.getClass can resolve the
				// entries read below.
				dcm.loadClasses(new File(validFileName).getParent());

				for (Enumeration entries = jarFile.entries(); entries.hasMoreElements();) {
					JarEntry entry = (JarEntry) entries.nextElement();

					String fileName = entry.getName();
					if (fileName.endsWith(".class")) {
						// An entry such as "com/acme/Foo.class" becomes the class name
						// "com.acme.Foo".
						String className = fileName.substring(0, fileName.indexOf(".class"));
						className = className.replaceAll("/", ".");
						Class clsInst = dcm.getClass(className);
						// getInterfaces lists only the interfaces a class declares directly. A
						// subclass of an implementing class, or a class implementing an interface
						// that extends DashboardListener, is not found.
						Class[] interfaceList = clsInst.getInterfaces();
						if (interfaceList == null || interfaceList.length == 0) {
							continue;
						}

						for (int i = 0; i < interfaceList.length; i++) {
							Class cls = interfaceList[i];
							if (clsInst.isInterface()) {
								continue;
							} else if (dashInterface.getName().equals(cls.getName())) {
								classNameList.add(clsInst.getName());
								break;
							}
						}
					}
				}
				jarFile.close();
			}
		} catch (Throwable t) {
			// Any Throwable, including class-loading errors, is logged, and the names collected so
			// far are returned.
			ServiceLogger.logError(t);
		}
		return classNameList;
	}
}
