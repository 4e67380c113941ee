/*
 * Keeps dashboard listener registrations in a database table and mirrors them into a cluster map
 * keyed by listener class name; every write commits to the database first and only then updates
 * the cluster map. A callback on that map keeps a local index, applyInfoMap, from each target
 * string to its listeners sorted by ascending priority value, and getDashboardListenerByTarget
 * searches that index to choose the listener for a path. When ClusterInitLocker does not report
 * this class name as initialised, init loads the rows from the database; otherwise it attaches the
 * callback and builds the index from the entries already in the map.
 */
package jet.server.jrc;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.server.api.DashboardListenerInfo;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.cluster.util.ClusterInitLocker;
import jet.server.db.dao.DashboardListenerInfoDAO;
import jet.server.db.model.DashboardListenerInfoModel;
import jet.server.intf.jrs.RemoteDashboardListenerManager;
import jet.server.jrserver.JRDashboardListenerInfo;
import jet.server.log.ServiceLogger;
import jet.server.util.StringUtils;

/**
 * Jet RemoteDashboardListenerManager implementation.
 */
public class JRRemoteDashboardListenerManager implements
		RemoteDashboardListenerManager {
	/**
	 * Shared map from class name to JRDashboardListenerInfo; every lookup by name or target ends
	 * by reading it.
	 */
	private ClusterMap listenerMap = null;
	/**
	 * Local index from target to a List of ApplyInfo kept in ascending priority order; it changes
	 * only through the listenerMap callbacks and applyAllListeners.
	 */
	private HashMap applyInfoMap = null;

	public JRRemoteDashboardListenerManager() throws InterruptedException,
			Exception {
		init();
	}

	public void init() throws ClusterException, InterruptedException, Exception {
		// The callback is attached before recovery so that the puts recoverListeners makes can be
		// indexed by afterPut.
		if (!ClusterInitLocker.hasInited(this.getClass().getName())) {
			try {
				initListenerMap();
				// A recovery that could not read the database leaves the name to the next init.
				if (recoverListeners())
					ClusterInitLocker.setInited(this.getClass().getName());
				else
					ClusterInitLocker.cancelInit(this.getClass().getName());
			} catch (Exception e) {
				// Releases the init claim so a later init can try again, then passes the failure
				// on.
				ClusterInitLocker.cancelInit(this.getClass().getName());
				throw e;
			}
		} else {
			// Entries put before this instance attached its callback never reach afterPut, so
			// applyAllListeners indexes them here.
			initListenerMap();
			applyAllListeners();
		}
	}

	/**
	 * Each call starts a new empty index and registers one more callback on the map.
	 */
	private void initListenerMap() throws ClusterException {
		applyInfoMap = new HashMap();
		listenerMap = MapFactory.getMap(MapAttr.JRDashboardListenerInfo);
		listenerMap.addListener(new MapListenerAdapter() {
			// The Object overloads only cast their arguments and hand them to the typed overloads
			// below.
			public void afterRemove(String instanceID, int caller, Object key,
					Object value, MapFlags f) {
				afterRemove(instanceID, caller, (String) key,
						(JRDashboardListenerInfo) value, f);
			}

			public void afterPut(String instanceID, int caller, Object key,
					Object newValue, Object oldValue, MapFlags f) {
				afterPut(instanceID, caller, (String) key,
						(JRDashboardListenerInfo) newValue,
						(JRDashboardListenerInfo) oldValue, f);
			}

			public void afterClear(String instanceID, int caller, MapFlags f) {
				applyInfoMap.clear();
			}

			// Targets present in oldValue but absent from newValue become removeTargets, so
			// addApplyInfos drops this class from them; e.g. old [/a, /b] and new [/a] give
			// removeTargets [/b], and /a is handled as a normal add.
			public void afterPut(String instanceID, int caller, String key,
					JRDashboardListenerInfo newValue,
					JRDashboardListenerInfo oldValue, MapFlags f) {
				List removeTargets = null;
				if (oldValue != null) {
					List oldTargets = oldValue.getTarget();
					List newTargets = newValue.getTarget();
					for (Iterator it = oldTargets.iterator(); it.hasNext();) {
						String target = (String) it.next();
						if (!newTargets.contains(target)) {
							if (removeTargets == null) {
								removeTargets = new ArrayList();
							}
							removeTargets.add(target);
						}
					}
				}
				addApplyInfos(newValue, removeTargets);
			}

			// For each target of the removed entry, drops the first ApplyInfo with the same class
			// name, and removes the target key once its list is empty.
			public void afterRemove(String instanceID, int caller, String key,
					JRDashboardListenerInfo value, MapFlags f) {
				if (value != null) {
					for (Iterator it = value.getTarget().iterator(); it
							.hasNext();) {
						String target = (String) it.next();
						List applyInfos = (List) applyInfoMap.get(target);
						synchronized (applyInfos) {
							for (Iterator it2 = applyInfos.iterator(); it2
									.hasNext();) {
								ApplyInfo info = (ApplyInfo) it2.next();
								if (StringUtils.equals(info.className, value
										.getClassName())) {
									applyInfos.remove(info);
									break;
								}

							}
							if (applyInfos.size() == 0) {
								applyInfoMap.remove(target);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Inserts the row in its own transaction and then puts the entry into the cluster map; returns
	 * false on null input or on any failure, which is logged and rolled back.
	 */
	public boolean addDashboardListener(DashboardListenerInfo info)
			throws RemoteException {
		ServiceLogger.trace("DashboardListenerManager: add: [Info=%s]", info);

		if (info == null) {
			return false;
		}

		Connection conn = null;
		boolean ret = false;
		// toModel also writes the stored create time and target priorities back into info before
		// the row is built.
		DashboardListenerInfoModel model = toModel((JRDashboardListenerInfo) info);
		DashboardListenerInfoDAO dao = DashboardListenerInfoDAO.getInstance();
		try {
			conn = dao.getConnection();
			conn.setAutoCommit(false);
			dao.insert(conn, model);
			conn.commit();

			// The map changes only after the commit succeeds, so a failed insert leaves the map
			// and the index as they were.
			putListener(info);
			ret = true;
		} catch (Exception e) {
			ServiceLogger.trace(
					"DashboardListenerManager: add: failed! %s [Info=%s]", e,
					info);
			try {
				conn.rollback();
			} catch (SQLException e1) {
				ServiceLogger.logError(e1, 2);
			}
			ServiceLogger.logError(e, 2);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 2);
				}
			}
		}

		return ret;
	}

	/**
	 * Deletes all named rows in one transaction, then removes each name from the cluster map,
	 * whose afterRemove callback clears the index entries; a null list returns false.
	 */
	public boolean deleteDashboardListeners(List classNames)
			throws RemoteException {
		ServiceLogger.trace("DashboardListenerManager: delete: [classNames=%s]",
				classNames);
		try {
			if (classNames == null) {
				return false;
			}

			Connection conn = null;
			boolean ret = false;
			DashboardListenerInfoDAO dao = DashboardListenerInfoDAO
					.getInstance();
			try {
				conn = dao.getConnection();
				conn.setAutoCommit(false);
				for (Iterator it = classNames.iterator(); it.hasNext();) {
					String name = (String) it.next();
					dao.delete(conn, name);
				}

				conn.commit();

				for (Iterator it = classNames.iterator(); it.hasNext();) {
					String name = (String) it.next();
					listenerMap.remove(name);
				}

				ret = true;
			} catch (Exception e) {
				ServiceLogger
						.trace("DashboardListenerManager: delete: failed! %s [classNames=%s]",
								e, classNames);
				try {
					conn.rollback();
				} catch (SQLException e1) {
					ServiceLogger.logError(e1, 2);
				}
				ServiceLogger.logError(e, 2);
			} finally {
				if (conn != null) {
					try {
						conn.close();
					} catch (SQLException e) {
						ServiceLogger.logError(e, 2);
					}
				}
			}

			return ret;
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			return false;
		}
	}

	/**
	 * Answers from the cluster map alone; returns null for a null name, an unknown name or an
	 * error.
	 */
	public DashboardListenerInfo getDashboardListenerByName(String className)
			throws RemoteException {
		ServiceLogger.trace(
				"DashboardListenerManager: getByName: [className=%s]",
				className);
		try {
			if (className == null) {
				return null;
			}

			JRDashboardListenerInfo ret = null;
			ret = (JRDashboardListenerInfo) listenerMap.get(className);
			return ret;
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			return null;
		}
	}

	/**
	 * Returns the enabled listener with the lowest priority value over all index keys that match
	 * the target, or null when none matches.
	 */
	public DashboardListenerInfo getDashboardListenerByTarget(String target)
			throws RemoteException {
		ServiceLogger.trace(
				"DashboardListenerManager: getByTarget: [target=%s]", target);
		JRDashboardListenerInfo ret = null;
		ApplyInfo max = null;
		for (Iterator it = applyInfoMap.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			// A key matches when it is "<ALL>", equals the target ignoring case, is a whole path
			// prefix of it, or is "/" with the target outside the two excluded roots; e.g. target
			// "/a/b/r" matches "/a/b" and "/a" but not "/a/bc".
			if (key.equals("<ALL>") || key.equalsIgnoreCase(target)
					|| target.startsWith(key + "/")
					|| (key.equals("/") && !target.startsWith("/USERFOLDERPATH") && !target.startsWith("/COMPONENT_LIB"))) {
				List applyInfos = (List) applyInfoMap.get(key);
				if (applyInfos != null) {
					for (Iterator it2 = applyInfos.iterator(); it2.hasNext();) {
						ApplyInfo info = (ApplyInfo) it2.next();
						JRDashboardListenerInfo listenerInfo = (JRDashboardListenerInfo) listenerMap
								.get(info.className);
						// take the first enabled listener of this key if its
						// priority value is lower than the current best one
						if ((listenerInfo != null)
								&& listenerInfo.isEnabled()
								&& (max == null || info.priority < max.priority)) {
							max = info;
							break;
						}
					}
				}
			}
		}
		// Ties between keys go to the key seen first, which depends on HashMap iteration order.
		if (max != null) {
			ret = (JRDashboardListenerInfo) listenerMap.get(max.className);
		}

		ServiceLogger.trace(
				"DashboardListenerManager: getByTarget: [target=%s], [ret=%s]",
				target, ret);
		return ret;
	}

	@SuppressWarnings("unchecked")
	public Vector getDashboardListeners() throws RemoteException {
		ServiceLogger.trace("DashboardListenerManager: getListeners......");
		// Builds a new Vector from the map values; an error stops the copy and returns whatever
		// was collected.
		Vector ret = new Vector();
		try {
			for (Iterator it = listenerMap.values().iterator(); it.hasNext();) {
				JRDashboardListenerInfo info = (JRDashboardListenerInfo) it
						.next();
				ret.add(info);
			}
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
		return ret;
	}

	/**
	 * Updates the enabled flag of every name in one transaction, then changes the flag of each
	 * name found in the cluster map; names not in the map are skipped.
	 */
	public boolean setMultiEnabled(List classNames, boolean isEnabled)
			throws RemoteException {
		try {
			ServiceLogger
					.trace("DashboardListenerManager: setEnabled: [classNames=%s, isEnabled=%s]",
							classNames, isEnabled);
			if (classNames == null) {
				return false;
			}

			Connection conn = null;
			boolean ret = false;
			DashboardListenerInfoDAO dao = DashboardListenerInfoDAO
					.getInstance();
			try {
				conn = dao.getConnection();
				conn.setAutoCommit(false);

				for (Iterator it = classNames.iterator(); it.hasNext();) {
					String name = (String) it.next();
					dao.update(conn, name, isEnabled);
				}

				conn.commit();

				for (Iterator it = classNames.iterator(); it.hasNext();) {
					String name = (String) it.next();
					JRDashboardListenerInfo info = (JRDashboardListenerInfo) listenerMap
							.get(name);
					if (info != null) {
						info.setEnabled(isEnabled);
						// The entry is put back so the cluster map holds the changed flag.
						putListener(info);
					}
				}

				ret = true;
			} catch (Exception e) {
				ServiceLogger
						.trace("DashboardListenerManager: update enabled: failed! %s [classNames=%s]",
								e, classNames);
				try {
					conn.rollback();
				} catch (SQLException e1) {
					ServiceLogger.logError(e1, 2);
				}
				ServiceLogger.logError(e, 2);
			} finally {
				if (conn != null) {
					try {
						conn.close();
					} catch (SQLException e) {
						ServiceLogger.logError(e, 2);
					}
				}
			}

			return ret;
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			return false;
		}
	}

	/**
	 * Same flow as addDashboardListener, but updates the existing row.
	 */
	public boolean updateDashboardListener(DashboardListenerInfo info)
			throws RemoteException {
		try {
			ServiceLogger
					.trace("DashboardListenerManager: updateListener: [info=%s]",
							info);

			if (info == null) {
				return false;
			}

			Connection conn = null;
			boolean ret = false;
			DashboardListenerInfoModel model = toModel((JRDashboardListenerInfo) info);
			DashboardListenerInfoDAO dao = DashboardListenerInfoDAO
					.getInstance();
			try {
				conn = dao.getConnection();
				conn.setAutoCommit(false);
				dao.update(conn, model);
				conn.commit();

				putListener(info);
				ret = true;
			} catch (Exception e) {
				ServiceLogger.trace(
						"DashboardListenerManager: update: failed! %s [info=%s]",
						e, info);
				try {
					conn.rollback();
				} catch (SQLException e1) {
					ServiceLogger.logError(e1, 2);
				}
				ServiceLogger.logError(e, 2);
			} finally {
				if (conn != null) {
					try {
						conn.close();
					} catch (SQLException e) {
						ServiceLogger.logError(e, 2);
					}
				}
			}

			return ret;
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			return false;
		}
	}

	/**
	 * Changes the caller's info through copyExistingValues before copying its fields into the
	 * model.
	 */
	private DashboardListenerInfoModel toModel(JRDashboardListenerInfo info) {
		copyExistingValues(info);
		DashboardListenerInfoModel ret = new DashboardListenerInfoModel();
		ret.setClassName(info.getClassName());
		ret.setTargets(info.getTargets());
		ret.setDescription(info.getDescription());
		ret.setEnabled(info.isEnabled());
		ret.setCreateTime(info.getCreateTime());
		return ret;
	}

	private DashboardListenerInfo toInfo(DashboardListenerInfoModel model) {
		return new JRDashboardListenerInfo(
				model.getClassName(), model.getTargets(),
				model.getDescription(), model.isEnabled(),
				model.getCreateTime());
	}

	/**
	 * For a class already in the map, keeps the stored create time and, for each target in both
	 * versions, the stored priority; e.g. stored {/a:1, /b:2} and submitted {/a:5, /c:3} become
	 * {/a:1, /c:3}.
	 */
	private void copyExistingValues(JRDashboardListenerInfo src) {
		JRDashboardListenerInfo existing = (JRDashboardListenerInfo) listenerMap
				.get(src.getClassName());
		if (existing != null) {
			src.setCreateTime(existing.getCreateTime());

			HashMap oldTargets = existing.getTargets();
			HashMap newTargets = src.getTargets();
			for (Iterator it = oldTargets.keySet().iterator(); it.hasNext();) {
				String target = (String) it.next();
				if (newTargets.containsKey(target)) {
					newTargets.put(target, oldTargets.get(target));
				}
			}
		}
	}

	/**
	 * Ignores null; an existing entry with the same class name is replaced.
	 */
	private void putListener(DashboardListenerInfo info) {
		if (info == null) {
			return;
		}
		String className = info.getClassName();
		listenerMap.put(className, (JRDashboardListenerInfo) info);
	}

	/**
	 * Puts every stored row into the cluster map; returns false on any error, and entries put
	 * before the error stay in the map.
	 */
	private boolean recoverListeners() {
		ServiceLogger.trace("DashboardListenerManager: recoverListeners......");
		Connection conn = null;
		DashboardListenerInfoDAO dao = DashboardListenerInfoDAO.getInstance();
		try {
			conn = dao.getConnection();
			List<DashboardListenerInfoModel> models = dao.listAll(conn);
			for (DashboardListenerInfoModel model : models) {
				putListener(toInfo(model));
			}
			return true;
		} catch (Exception e) {
			ServiceLogger
					.trace("DashboardListenerManager: recoverListeners: failed! %s ",
							e);
			ServiceLogger.logError(e, 2);
			return false;
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 2);
				}
			}
		}
	}

	private void applyAllListeners() {
		for (Iterator it = listenerMap.values().iterator(); it.hasNext();) {
			addApplyInfos((JRDashboardListenerInfo) it.next(), null);
		}
	}

	/**
	 * Removes this class from each target in removeTargets and inserts or keeps it in the sorted
	 * list of each current target; a removed target's list stays in the index even when it becomes
	 * empty.
	 */
	@SuppressWarnings("unchecked")
	private void addApplyInfos(JRDashboardListenerInfo listenerInfo,
			List removeTargets) {
		// Copies the list so that adding removeTargets leaves the listener's own target list
		// unchanged.
		List targets = new ArrayList(listenerInfo.getTarget());
		if (removeTargets != null) {
			targets.addAll(removeTargets);
		}
		HashMap targetPriority = listenerInfo.getTargets();
		for (Iterator it = targets.iterator(); it.hasNext();) {
			String target = (String) it.next();
			if (removeTargets != null && removeTargets.contains(target)) {
				synchronized (applyInfoMap) {
					List applyInfos = (List) applyInfoMap.get(target);
					if (applyInfos == null) {
						continue;
					}

					for (Iterator it2 = applyInfos.iterator(); it2.hasNext();) {
						ApplyInfo info = (ApplyInfo) it2.next();
						if (info.className.equals(listenerInfo.getClassName())) {
							applyInfos.remove(info);
							break;
						}
					}
				}
				continue;
			}

			List applyInfos = null;
			synchronized (applyInfoMap) {
				applyInfos = (List) applyInfoMap.get(target);
				if (applyInfos == null) {
					applyInfos = new ArrayList();
					applyInfoMap.put(target, applyInfos);
				}
			}

			// The priority for a target is the Long stored under that target in the listener's
			// targets map.
			long priority = ((Long) targetPriority.get(target)).longValue();
			ApplyInfo info = new ApplyInfo();
			info.className = listenerInfo.getClassName();
			info.target = target;
			info.priority = priority;
			synchronized (applyInfos) {
				// The scan stops at the first entry of the same class, adding nothing, or at the
				// first entry with a larger value, inserting in front of it; e.g. priorities [1,
				// 4, 9] with 5 give [1, 4, 5, 9], and an equal 4 goes after the existing 4.
				int i = 0;
				for (; i < applyInfos.size(); i++) {
					if (info.className.equals(((ApplyInfo) applyInfos.get(i)).className)) {
						break;
					}

					if (priority < ((ApplyInfo) applyInfos.get(i)).priority) {
						applyInfos.add(i, info);
						break;
					}
				}
				// Reached only when the scan found no stopping point, including an empty list, so
				// the entry is appended.
				if (i == applyInfos.size()) {
					applyInfos.add(info);
				}
			}
		}
	}

	/**
	 * One index entry: a listener class together with one of its targets and that target's
	 * priority, where a smaller value wins.
	 */
	class ApplyInfo {
		private String className;
		private String target;
		private long priority;
	}

	private static final long serialVersionUID = -2742686194383875685L;
}
