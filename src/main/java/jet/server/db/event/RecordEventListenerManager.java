/*
 * Keeps one manager per realm name, compared without regard to case, and each manager owns a node,
 * a version-node and a version listener. The static initListener overloads find the manager for a
 * table's workspace name and add the matching listener to that table. All node tables of a realm
 * therefore share one NodeEventListener, and the catalog, report, LC and result version tables
 * share one VersionEventListener.
 */
package jet.server.db.event;

import java.util.HashMap;
import java.util.Map;

import jet.server.ServerEnv;
import jet.server.db.core.TableImpl;
import jet.server.db.resource.FolderTable;
import jet.server.db.resource.ResourceNodeTable;
import jet.server.db.resource.VersionNodeTableImpl;
import jet.server.db.version.CatalogVersionTableImpl;
import jet.server.db.version.LCVersionTableImpl;
import jet.server.db.version.ReportVersionTableImpl;
import jet.server.db.version.ResultVersionTableImpl;

public class RecordEventListenerManager {
	/**
	 * Maps each lowercased realm name to its manager; it is read and written only while
	 * synchronized on itself.
	 */
	private static Map instances = new HashMap();

	/**
	 * Lowercases the realm, so "Prod" and "PROD" get the same manager. The lookup and the creation
	 * both happen inside the lock, so concurrent first calls still share a single instance. A null
	 * realm throws NullPointerException.
	 */
	public static RecordEventListenerManager getInstance(String activeRealm) {
		RecordEventListenerManager delegate;
		String lowerCase = activeRealm.toLowerCase();
		synchronized (instances) {
			delegate = (RecordEventListenerManager)instances.get(lowerCase);
			if (delegate == null) {
				delegate = new RecordEventListenerManager();
				instances.put(lowerCase, delegate);
			}
		}
		return delegate;
	}
	
	public static RecordEventListenerManager getActiveInstance() {
		return getInstance(ServerEnv.getActiveRealm());
	}

	/**
	 * Uses the table's workspace name as the realm key.
	 */
	private static RecordEventListenerManager instanceFor(TableImpl table) {
		String activeRealm = table.getDatabase().getWorkspace().getName();
		return getInstance(activeRealm);
	}
	
	private final NodeEventListener nodeListener;
    private final VersionNodeEventListener versionNodeListener;
    private final VersionEventListener versionListener;

	/**
	 * Managers come only from getInstance, one per realm.
	 */
	private RecordEventListenerManager() {
        this.nodeListener = new NodeEventListener();
        this.versionNodeListener = new VersionNodeEventListener();
        this.versionListener = new VersionEventListener();
	}
	
	/**
	 * Folder and resource-node tables both feed their realm's single node listener.
	 */
	public static void initListener(FolderTable table) {
		table.addListener(instanceFor((TableImpl) table).getNodeEventListener());
	}

	public static void initListener(ResourceNodeTable table) {
		table.addListener(instanceFor((TableImpl) table).getNodeEventListener());
	}

	public static void initListener(CatalogVersionTableImpl table) {
		table.addListener(instanceFor(table).getVersionEventListener());
	}

	public static void initListener(LCVersionTableImpl table) {
		table.addListener(instanceFor(table).getVersionEventListener());
	}

	public static void initListener(ReportVersionTableImpl table) {
		table.addListener(instanceFor(table).getVersionEventListener());
	}

	public static void initListener(ResultVersionTableImpl table) {
		table.addListener(instanceFor(table).getVersionEventListener());
	}

	public static void initListener(VersionNodeTableImpl table) {
		table.addListener(instanceFor(table).getVersionNodeEventListener());
	}

    
	public NodeEventListener getNodeEventListener() {
		return nodeListener;
    }

	public VersionNodeEventListener getVersionNodeEventListener() {
		return versionNodeListener;
    }

	public VersionEventListener getVersionEventListener() {
		return versionListener;
    }
}
