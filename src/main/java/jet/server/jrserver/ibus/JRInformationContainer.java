/*
 * Stores serializable objects under string keys in four cluster maps, each fetched from MapFactory
 * under a name built from a map kind and the id suffix. Each object has one of three lifecycles.
 * ONCE_TIME objects are removed when first read. LONG_TIME objects stay until removeInfo.
 * SPECIFIED_TIME objects are stored with an expiry Date in a parallel map and are purged lazily by
 * getInfo and getAllInfo, or in bulk by expire(). putInfo first clears the key from the first
 * store that holds it, so keys written only through putInfo sit in one store at a time. All
 * lookups check the stores in the same order: once-time, then specified-time, then long-time.
 */
package jet.server.jrserver.ibus;

import com.mirevo.ibus.InfoLifeCycleType;
import com.mirevo.ibus.InformationContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import jet.server.cluster.ClusterRuntimeException;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.log.ServiceLogger;

/**
 * InformationContainer implement class 
 * 
 * @see com.mirevo.ibus.InformationContainer
 */
public class JRInformationContainer implements InformationContainer {

	/**
	 * LONG_TIME objects, returned by getInfo without being removed.
	 */
	private ClusterMap longTimeObjects = null;
	/**
	 * Holds the SPECIFIED_TIME objects themselves (map kind SPECIFIED_TIEM_OBJECTS); their expiry
	 * dates are kept in expireTimes under the same key.
	 */
	private ClusterMap expireTable = null;

	/**
	 * ONCE_TIME objects; each is removed as it is read.
	 */
	private ClusterMap onceTimeObjects = null;
	/**
	 * Expiry Date for each SPECIFIED_TIME key, compared with the current time by getInfo,
	 * getAllInfo and expire.
	 */
	private ClusterMap expireTimes = null;

	/**
	 * Construtor
	 * 
	 * @param idSuffix
	 *            - distinguish this node and other iContainerImpl id suffix
	 * @throws Exception
	 *             - exception
	 */
	public JRInformationContainer(String idSuffix) throws Exception {
		ServiceLogger.logDebug(
				"iContainerImpl::iContainerImpl: idSuffix=" + idSuffix, 5);
		// Different idSuffix values give different map names, so each suffix maps to its own set
		// of four cluster maps.
		longTimeObjects = MapFactory.getMapByName(MapAttr
				.makeMapName(MapAttr.LONG_TIME_OBJECTS, idSuffix));
		expireTable = MapFactory.getMapByName(MapAttr.makeMapName(
				MapAttr.SPECIFIED_TIEM_OBJECTS, idSuffix));
		onceTimeObjects = MapFactory.getMapByName(MapAttr
				.makeMapName(MapAttr.ONCE_TIME_OBJECTS, idSuffix));
		expireTimes = MapFactory.getMapByName(MapAttr.makeMapName(
				MapAttr.EXPIRE_TABLE, idSuffix));
	}

	/**
	 * Put object into container
	 * 
	 * @see com.mirevo.ibus.InformationContainer#putInfo(String,
	 *      Serializable, InfoLifeCycleType, Object...)
	 * @param key
	 * @param object
	 * @param lifeCycleType
	 * @param args
	 *            - If lifeCycleType is SPECIFIED_TIME, you need provide the
	 *            expires time. If the expires is Date, it means the object
	 *            expires at that time. If the expires is Integer or Long, it
	 *            means the object expires after that many milliseconds, eg:
	 *            (Integer)args[0] = 1000 (1 sec)
	 */
	public void putInfo(String key, Serializable object,
			InfoLifeCycleType lifeCycleType, Object... args) {

		// remove the old one
		if (onceTimeObjects.containsKey(key)) {
			// Only the first store found holding the key is cleared, checked in the same order
			// that getInfo reads.
			Object oldObj = onceTimeObjects.remove(key);
			ServiceLogger
					.logDebug(
							"iContainerImpl::putInfo: oldObj=" + oldObj
									+ ", life cycle type= " + lifeCycleType
									+ ", key= " + key + ", object= " + object,
							6);
		} else if (expireTable.containsKey(key)) {
			Object oldObj = expireTable.remove(key);
			ServiceLogger
					.logDebug(
							"iContainerImpl::putInfo: oldObj=" + oldObj
									+ ", life cycle type= " + lifeCycleType
									+ ", key= " + key + ", object= " + object,
							6);
		} else if (longTimeObjects.containsKey(key)) {
			Object oldObj = longTimeObjects.remove(key);
			ServiceLogger
					.logDebug(
							"iContainerImpl::putInfo: oldObj=" + oldObj
									+ ", life cycle type= " + lifeCycleType
									+ ", key= " + key + ", object= " + object,
							6);
		}

		// A null lifeCycleType makes this switch throw NullPointerException, after the old value
		// has already been removed.
		switch (lifeCycleType) {
		case ONCE_TIME:
			onceTimeObjects.put(key, object);
			ServiceLogger.logDebug("Put info into container, life cycle type= "
					+ lifeCycleType + ", key= " + key + ", object= " + object,
					7);
			break;

		case LONG_TIME:
			longTimeObjects.put(key, object);
			ServiceLogger.logDebug("Put info into container, life cycle type= "
					+ lifeCycleType + ", key= " + key + ", object= " + object,
					7);
			break;

		case SPECIFIED_TIME:
			// Exactly one non-null argument is required; no arguments, several, or a null first
			// argument only log, and because the old value was removed above, the key ends up
			// absent.
			if (null != args && 1 == args.length && null != args[0]) {
				Object lifeCycle = args[0];
				ServiceLogger.logDebug(
						"Put info into container, life cycle type= "
								+ lifeCycleType + ", key= " + key
								+ ", object= " + object + ", life_cycle= "
								+ lifeCycle, 7);
				Date date = null;
				// A Date is an absolute expiry; a date already in the past drops the object
				// without storing it.
				if (lifeCycle instanceof Date) {
					date = (Date) lifeCycle;
					if (date.before(new Date())) {
						ServiceLogger.logDebug(
								"The put object has expired, life cycle type= "
										+ lifeCycleType + ", key= " + key
										+ ", object= " + object
										+ ", life_cycle= " + date, 6);
						return;
					}

				} else if (lifeCycle instanceof Long) {
					long longValue = (Long) lifeCycle;
					// A Long is milliseconds from now, e.g. 1000L at time T gives expiry T+1000; a
					// negative value can land before now and drops the object.
					date = new Date(System.currentTimeMillis() + longValue);
					if (date.before(new Date())) {
						ServiceLogger.logDebug(
								"The put object has expired, life cycle type= "
										+ lifeCycleType + ", key= " + key
										+ ", object= " + object
										+ ", life_cycle= " + (Long) lifeCycle,
								6);
						return;
					} else {
						expireTimes.put(key, date);
					}
				} else if (lifeCycle instanceof Integer) {
					// An Integer is handled like a Long, e.g. 5000 gives an expiry of now plus
					// 5000 ms.
					int intValue = (Integer) lifeCycle;
					date = new Date(System.currentTimeMillis() + intValue);
					if (date.before(new Date())) {
						ServiceLogger.logDebug(
								"The put object has expired, life cycle type= "
										+ lifeCycleType + ", key= " + key
										+ ", object= " + object
										+ ", life_cycle= " + (Integer) lifeCycle,
								6);
						return;
					}
				} else {
					// Any other argument type stores nothing, and the key stays absent.
					ServiceLogger.logDebug(
							"Unspoorted life cycle object, life cycle type= "
									+ lifeCycleType + ", key= " + key
									+ ", object= " + object + ", life_cycle= "
									+ lifeCycle, 6);
					return;
				}

				// Both maps use the same key; getInfo and getAllInfo read the date for every key
				// in expireTable.
				expireTimes.put(key, date);
				expireTable.put(key, object);

			} else {
				ServiceLogger.logDebug("No life cycle object, life cycle type= "
						+ lifeCycleType + ", key= " + key + ", object= "
						+ object, 6);
			}
			break;
		default:
			ServiceLogger.logDebug("Unsupport life cycle type= " + lifeCycleType
					+ ", key= " + key + ", object= " + object, 6);
			break;
		}

	}

	/**
	 * Get the information by key
	 * 
	 * @see com.mirevo.ibus.InformationContainer#getInfo(String)
	 * 
	 */
	public Serializable getInfo(String key) {
		// Reading a ONCE_TIME object consumes it, so a second getInfo for the key returns null.
		if (onceTimeObjects.containsKey(key)) {
			return (Serializable) onceTimeObjects.remove(key);
		} else if (expireTable.containsKey(key)) {
			// Expiry is checked on read: an expired entry is deleted from both maps and null is
			// returned, the same as for an unknown key.
			Date d = (Date) expireTimes.get(key);
			if (d.before(new Date())) {
				expireTimes.remove(key);
				Object o = expireTable.remove(key);
				ServiceLogger.logDebug("Has object expire:  key= " + key
						+ ", object= " + o, 6);
				return null;
			} else
				return (Serializable) expireTable.get(key);
		} else if (longTimeObjects.containsKey(key)) {
			return (Serializable) longTimeObjects.get(key);
		} else {
			return null;
		}
	}

	/**
	 * Delete the object by unique key
	 * 
	 * @see com.mirevo.ibus.InformationContainer#removeInfo(String)
	 * 
	 */
	public boolean removeInfo(String key) {
		// Returns true if any store held the key; a SPECIFIED_TIME entry also loses its expiry
		// date.
		if (onceTimeObjects.containsKey(key)) {
			onceTimeObjects.remove(key);
			return true;
		} else if (expireTable.containsKey(key)) {
			expireTimes.remove(key);
			expireTable.remove(key);
			return true;
		} else if (longTimeObjects.containsKey(key)) {
			longTimeObjects.remove(key);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Get all objects in container
	 * 
	 * @see com.mirevo.ibus.InformationContainer#getAllInfo()
	 * 
	 */
	public List getAllInfo() {
		// Objects are added in store order: once-time first, then unexpired specified-time, then
		// long-time.
		List list = Collections.synchronizedList(new ArrayList());
		// As in getInfo, collecting once-time objects removes them from the container.
		for (String key : (Set<String>) onceTimeObjects.keySet()) {
			list.add(onceTimeObjects.remove(key));
		}

		for (String key : (Set<String>) expireTable.keySet()) {
			Date d = (Date) expireTimes.get(key);
			// Expired entries are purged here instead of being returned.
			if (d.before(new Date())) {
				expireTimes.remove(key);
				Object o = expireTable.remove(key);
				ServiceLogger.logDebug("Has object expire:  key= " + key
						+ ", object= " + o, 6);
			} else
				list.add(expireTable.get(key));
		}

		for (String key : (Set<String>) longTimeObjects.keySet()) {
			list.add(longTimeObjects.get(key));
		}
		return list;
	}

	/**
	 * Remove expires objects
	 * 
	 */
	protected void expire() {
		// One timestamp serves the whole sweep, so every entry is compared against the same
		// instant.
		Date now = new Date();
		try {
			// Iterates the expiry dates and removes each expired key from both maps; a
			// ClusterRuntimeException ends the sweep and is only logged.
			for (String key : (Set<String>) expireTimes.keySet()) {
				Date d = (Date) expireTimes.get(key);
				if (d.before(now)) {
					expireTimes.remove(key);
					Object o = expireTable.remove(key);
					ServiceLogger.logDebug("Has object expire:  key= " + key
							+ ", object= " + o, 6);
				}
			}
		} catch (ClusterRuntimeException e) {
			ServiceLogger.logError(e, 3);
		}
	}
}
