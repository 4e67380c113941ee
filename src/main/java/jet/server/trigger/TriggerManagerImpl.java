/*
 * Provides a lazily created singleton that keeps triggers in a cluster-shared map and mirrors
 * changes to the trigger table when one exists. The first manager whose map is not yet marked
 * inited fills it from the table, and later managers reuse it. Create, enable and delete write to
 * the table first and change the map only once that write succeeds. Firing records the current
 * time, posts a TRIGGER_FIRE event to the server event queue and stores the new time.
 */
package jet.server.trigger;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import jet.server.api.trigger.Trigger;
import jet.server.api.trigger.TriggerManageException;
import jet.server.api.trigger.TriggerManager;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.util.ClusterInitLocker;
import jet.server.log.ServiceLogger;

public final class TriggerManagerImpl implements jet.server.api.trigger.TriggerManager {

	private static TriggerManager instance = null;

	/**
	 * Synchronized so that two first callers cannot build two managers; destroy resets the
	 * instance.
	 */
	public synchronized static TriggerManager getInstance() {
		if (instance == null)
			instance = new TriggerManagerImpl();
		return instance;
	}

	private ClusterMap triggersMap = null;

	private TriggerTableImpl triggerTable;

	private TriggerManagerImpl() {
		ServiceLogger.logEvent(4670015, 4);
		// This is null when TriggerTableImpl.newInstance has not run; the insert, remove and
		// update helpers then report success without touching storage.
		triggerTable = TriggerTableImpl.getInstance();

		// get triggers Map
		try {
			triggersMap = MapFactory.getMap(MapAttr.triggersMap);
			// Loading runs only while the lock reports the map's name as not inited, and the name
			// is marked inited right after, so later managers reuse the filled map.
			if (!ClusterInitLocker.hasInited(triggersMap.getName())) {
				loadTriggers();
				ClusterInitLocker.setInited(triggersMap.getName());
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
			System.out.println("Fail to get triggers Map!");
		}
	}

	public ClusterMap getTriggersMap() {
		return triggersMap;
	}

	public void destroy() {
		if (triggerTable != null) {
			triggerTable.close();
		}
		// Clearing the singleton lets the next getInstance build a fresh manager; close also
		// clears the table singleton, so that manager's table stays null until newInstance runs
		// again.
		instance = null;

		ServiceLogger.logEvent(4670016, 4);
	}

	public synchronized Trigger createTrigger(String name, String desc)
			throws TriggerManageException {
		// A duplicate name fails with 670001 before any object is built; an invalid name then
		// fails in the ExternTriggerImpl constructor with IllegalArgumentException.
		if (contains(name)) {
			throw new TriggerManageException(670001, 
					new Object[] { name }, null);

		}

		Trigger trigger = new ExternTriggerImpl(name, desc);
		// The map gets the trigger only if the table insert succeeds, but the new object is
		// returned either way.
		if (insertTrigger(trigger)) {
			triggersMap.put(trigger.getName(), (ExternTriggerImpl) trigger);
		}
		return trigger;
	}

	public synchronized void setEnable(String name, boolean enable) {
		Trigger trigger = getTrigger(name);
		if (trigger == null)
			return;

		boolean before = trigger.isEnable();
		((ExternTriggerImpl) trigger).setEnable(enable);
		// When the table update fails, the old flag is put back so the object matches storage and
		// the map is left as it was; on success the changed object is written back to the shared
		// map.
		if (!_updateTrigger(trigger)) {
			// restore the previous state
			((ExternTriggerImpl) trigger).setEnable(before);
		} else {
			triggersMap.put(trigger.getName(), (ExternTriggerImpl) trigger);
		}
	}

	public Trigger getTrigger(String name) {
		return (Trigger) triggersMap.get(name);
	}

	public synchronized void deleteTrigger(String name)
			throws TriggerManageException {
		Trigger trigger = getTrigger(name);
		if (trigger == null)
			return;

		// Deletion is refused with 670002 while any reference is held; for example, a count of 2
		// gives an error carrying the name and 2.
		int referenced = trigger.getReferenced();
		if (referenced != 0) {
			throw new TriggerManageException(670002, 
					new Object[] { name, new Integer(referenced) }, null);
		}

		if (removeTrigger(trigger)) {
			triggersMap.remove(trigger.getName());
		}
	}

	public boolean contains(String triggerName) {
		return triggersMap.containsKey(triggerName);
	}

	public java.util.Iterator iterator() {
		// The values are copied into a new list and sorted by name, so callers get a snapshot
		// ordered "a", "b", "c" whatever the map order.
		java.util.ArrayList list = new java.util.ArrayList(triggersMap.values());
		
		java.util.Collections.sort(list, new java.util.Comparator<Trigger>() {
			public int compare(Trigger o1, Trigger o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});

		return list.iterator();
	}

	public int size() {
		return triggersMap.size();
	}

	public void fire(String triggerName, java.util.Properties prop)
			throws TriggerManageException {
		// An unknown name fails with 670003 and a disabled trigger with 670004; nothing is changed
		// in either case.
		if (!contains(triggerName)) {
			throw new TriggerManageException(670003,
					new Object[] { triggerName }, null);
		}

		Trigger trigger = getTrigger(triggerName);
		// For an enabled trigger, the current time becomes its previous fire time, the event is
		// posted, and the time is then written to the table and to the map.
		if (trigger.isEnable()) {
			((ExternTriggerImpl) trigger)
					.setPrevFireTime(System.currentTimeMillis());
			postTriggerEvent(trigger, prop);
			// update
			_updateTrigger(trigger);
			triggersMap.put(trigger.getName(), (ExternTriggerImpl) trigger);
		} else {
			throw new TriggerManageException(670004,
					new Object[] { triggerName }, null);
		}
	}

	private boolean insertTrigger(Trigger trigger) {
		if (triggerTable != null)
			return triggerTable.addTrigger(trigger);
		return true;
	}

	private boolean removeTrigger(Trigger trigger) {
		if (triggerTable != null)
			return triggerTable.delTrigger(trigger);
		return true;
	}

	public boolean _updateTrigger(Trigger trigger) {
		if (triggerTable != null)
			return triggerTable.updateTrigger(trigger);
		return true;
	}

	private void loadTriggers() {

		// get all triggers
		try {
			// A failure here is logged and rethrown as IllegalStateException; the constructor's
			// catch logs it, and the map is left unmarked as inited.
			List list = triggerTable.loadTriggers();
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				Trigger trigger = (Trigger) iter.next();
				triggersMap.put(trigger.getName(),
						(ExternTriggerImpl) trigger);
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
			throw new IllegalStateException(e);
		}
	}

	private boolean postTriggerEvent(Trigger trigger, Object data) {
		ServiceLogger.logEvent(6670017, 
				trigger.getName(), 6);
		Properties properties = new Properties();
		// The event carries the name under trigger.name and, when given, the caller's Properties
		// object itself under trigger.data.
		properties.setProperty("trigger.name", trigger.getName());
		if (data != null)
			properties.put("trigger.data", data);
		try {
			// A RemoteException from the queue is logged and turned into a false return.
			jet.server.ServerEnv.getEventQueue().postEvent("TRIGGER_FIRE", 0,
					properties, 1);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
		return true;
	}
}
