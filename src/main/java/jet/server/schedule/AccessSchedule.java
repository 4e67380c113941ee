/*
 * Keeps the scheduler's task list on disk, split into buckets of at most MAX_PER_FILE tasks. The
 * .idx file maps each task id to its bucket number. Bucket 0 uses basePath as its file prefix and
 * bucket n uses basePath plus n, each with a .tsk file of task query lines, an _int.tsk file for
 * delete-version tasks and a .sch file of launch data. save is the entry point: it records the
 * task and launch lists, applies updates, then diffs the tasks against the static scheduled id
 * list, calling add for new ids and del for vanished ones. loadSum fills scheduled from the index
 * at startup, and setRestart clears it.
 */
package jet.server.schedule;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManager;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.param.ParameterFileManager;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;

public class AccessSchedule {
	// 将调度数据存放于本地
	private Vector taskProps = null;
	/**
	 * Along with taskProps, holds the latest lists passed to save; the JetLch entries here are
	 * matched to tasks by task id in add and update.
	 */
	private Vector lchList = null;
	/**
	 * Prefix for all schedule files, such as basePath.idx, basePath.tsk or basePath1.sch.
	 */
	private String basePath = null;
	/**
	 * Task ids currently written to disk, shared by every instance because it is static; save
	 * diffs against it and keeps it in step with add and del.
	 */
	private static Vector scheduled = new Vector();
	/**
	 * Task ids per bucket; add opens a new bucket once the last one reaches this.
	 */
	private final int MAX_PER_FILE = 200;
	/**
	 * When false, del keeps PublishCRDTask entries in every file and in the index; when true, it
	 * deletes them and also removes their CRD and its parameter file.
	 */
	public boolean delCRD = false;

	public AccessSchedule( String path ) {
		basePath = path;
	}
	
	/**
	 * After this, the next save finds no stored ids and calls add for every task it is given.
	 */
	public static void setRestart() {
		scheduled.removeAllElements();
	}

	/**
	 * tasks are Properties carrying jrs.task_id, lchs are JetLch entries, and updates are ids
	 * whose stored lines must be rewritten. taskProps and lchList are assigned before update runs
	 * because update reads them. Example: scheduled [a,b] with tasks [b,c] gives task_added [c]
	 * and task_deleted [a].
	 */
	public synchronized void save( Vector tasks, Vector lchs, Vector updates)
			throws Exception {
		Vector task_added = new Vector();
		taskProps = tasks;
		lchList = lchs;
		Vector task_deleted = null;
		if (!updates.isEmpty()) {
			update(updates);
		}
		String taskId;
		int count = taskProps.size();
		// Start from every stored id and strike out each one still present; whatever is left has
		// vanished from tasks.
		task_deleted = (Vector) scheduled.clone();
		Properties prop = null;
		for (int i = 0; i < count; i++) {
			prop = (Properties) taskProps.elementAt(i);
			taskId = (String) prop.get("jrs.task_id");
			if (task_deleted.contains(taskId)) {
				task_deleted.removeElement(taskId);
			} else {
				task_added.addElement(taskId);
			}
		}
		if (!task_added.isEmpty()) {
			// add empties the vector it receives, so it gets a copy and the original ids still go
			// into scheduled.
			add((Vector) task_added.clone());
			scheduled.addAll(task_added);
		}

		if (!task_deleted.isEmpty()) {
			for (int i = 0; i < task_deleted.size(); i++) {
				// del consumes task_deleted, so scheduled is trimmed first.
				scheduled.removeElement(task_deleted.elementAt(i));
			}
			del(task_deleted);
		}
	}

	/**
	 * Restores the index from its .bak copy when only the backup exists, loads every indexed id
	 * into scheduled and returns the number of buckets: 0 when neither file exists, 1 for an empty
	 * index.
	 */
	public int loadSum() throws Exception {
		Hashtable index = new Hashtable();// key: bucket number; value: vector of
											// task ids
		String idxPath = basePath + ".idx";
		File task = new File(idxPath);
		File taskbak = new File(idxPath + ".bak");
		boolean copyed = false;
		if (!task.exists() && taskbak.exists()) {
			try {
				SchdTools.copyFile(taskbak, task);
			} catch (Throwable t) {
				ServiceLogger.logError(t);
				JDebug.WARNING(t);
			}
			// copyed marks a restored index so that the backup it came from is not replaced below.
			copyed = true;
		}

		if (task.exists()) {
			try {
				index = readIndex(basePath + ".idx");
				if(index.size()==0){
					index = new Hashtable();
					index.put("0", new Vector());
				}

				// readIndex fills every bucket number from 0 to the highest, so each lookup here
				// finds a vector.
				for (int i = 0; i < index.size(); i++) {
					Vector tasks = (Vector) index.get(String.valueOf(i));
					int taskcount = tasks.size();
					for (int j = 0; j < taskcount; j++) {
						scheduled.addElement((String) tasks.elementAt(j));
					}
				}
				if (!copyed) {
					// Refresh the backup from the index just read.
					taskbak.delete();
					SchdTools.copyFile(task, taskbak);
				}
			} catch (Throwable t) {
				ServiceLogger.logError(t);
				JDebug.WARNING(t);
			}
		}
		return index.size();
	}

	/**
	 * Appends each id in task_added to the first bucket with room, writing its task line and
	 * launch line to that bucket's files, and empties task_added. Exceptions are logged and
	 * rethrown.
	 */
	private void add(Vector task_added) throws Exception {
		Hashtable index = null;
		//load task index file.
		String idxPath = basePath + ".idx";
		File task = new File(idxPath);
		// With no index, start bucket 0 afresh and delete its data files so that old lines are not
		// appended to.
		if (!task.exists()) {
			// create an index
			index = new Hashtable();
			index.put("0", new Vector());
			try {
				writeIndex(index, basePath + ".idx");
				File taskInt = new File(basePath + "_int.tsk");
				File tskFile = new File(basePath + ".tsk");
				File schFile = new File(basePath + ".sch");
				taskInt.delete();
				tskFile.delete();
				schFile.delete();
			} catch (Throwable t) {
				ServiceLogger.logError(t);
				JDebug.WARNING(t);
				throw t;
			}
		}

		if (task.exists()) {
			try {
				index = readIndex(basePath + ".idx");
				// Each pass of the for loop fills one bucket and breaks; the while loop repeats
				// until every id is placed. Example: if bucket 0 holds 199 ids and three are
				// added, the first fills bucket 0 to 200, then the next pass finds the last bucket
				// full, opens bucket 1 and writes the other two there.
				while (!task_added.isEmpty()) {
					for (int i = 0; i < index.size(); i++) {
						Vector tasks = (Vector) index.get(String.valueOf(i));
						if (tasks.size() >= MAX_PER_FILE
								&& i == (index.size() - 1)) {
							// last bucket is full, open a new one
							i++;
							index.put(String.valueOf(i), new Vector());
							tasks = (Vector) index.get(String.valueOf(i));
						}

						if (tasks.size() < MAX_PER_FILE) {
							String indexFileName;
							if (i == 0) {
								indexFileName = basePath;
							} else {
								indexFileName = basePath + String.valueOf(i);
							}

							// Append mode keeps the lines already in the bucket's files.
							PrintWriter outTask = new PrintWriter(
									new BufferedWriter(new FileWriter(
											indexFileName + ".tsk", true)));

							PrintWriter outintTask = new PrintWriter(
									new BufferedWriter(new FileWriter(
											indexFileName + "_int.tsk", true)));

							PrintWriter oScheduled = new PrintWriter(
									new BufferedWriter(new FileWriter(
											indexFileName + ".sch", true)));
							Properties prop = null;
							String taskId = null;

							do {
								taskId = (String) task_added.firstElement();// entry
																			// one
																			// task
																			// id.
								int count = taskProps.size();
								// Find this id's Properties in taskProps, skipping null entries.
								for (int j = 0; j < count; j++) {
									prop = (Properties) taskProps.elementAt(j);
									if (prop == null)
										continue;
									if (((String) prop.get("jrs.task_id"))
											.equals(taskId)) {
										// entry one task.
										break;
									}
								}
								String tmp = CSUtil.makeNoHeadQuery(prop);
								if (tmp != null && tmp.trim().length() != 0) {
									//write task to file.
									if (((String) prop.get("jrs.task_class"))
											.endsWith("DeleteVersionTask")) {
										outintTask.println(tmp);// delete-version tasks go to the _int.tsk file
									}else{
										outTask.println(tmp);
									}
								}
								int cs = lchList.size();
								JetLch lch = null;
								Hashtable props = new Hashtable();
								for (int j = 0; j < cs; j++) {
									JetLch l = (JetLch) lchList.elementAt(j);
									// If no launch entry matches, lch stays null.
									if (l.getTaskId().equals(taskId)) {
										lch = l;
										break;
									}
								}
								props.clear();
								if (lch != null) {
									lch.toHashtable(props);
								}
								tmp = CSUtil.makeNoHeadQuery(props);
								if (tmp != null && tmp.trim().length() != 0) {
									oScheduled.println(tmp);
								}
								// add to index vector.
								tasks.addElement(taskId);
								// remove taskId
								task_added.removeElementAt(0);
								// Stop when the bucket reaches MAX_PER_FILE or all ids are placed;
								// the outer loops carry on with any that remain.
								if (tasks.size() >= MAX_PER_FILE
										|| task_added.isEmpty())
									break;
							} while (true);
							outTask.close();
							outintTask.close();
							oScheduled.close();
							// Store the grown vector under its bucket; the index file is written
							// once, after all ids are placed.
							index.remove(String.valueOf(i));
							index.put(String.valueOf(i), tasks);
							break;
						}
					}
				}
				// write the idx to the file
				writeIndex(index, basePath + ".idx");
			} catch (Throwable t) {
				ServiceLogger.logError(t);
				JDebug.WARNING(t);
				throw t;
			}
		}
	}

	/**
	 * Removes the given ids from the bucket files and the index, and empties tasks_deleted. For
	 * each id it finds the bucket holding it, then filters that bucket's .tsk, _int.tsk and .sch
	 * against all ids still to delete, so one pass can handle several ids in the same bucket. Ids
	 * found in no bucket are logged and dropped. Exceptions are logged, not rethrown.
	 */
	public void del(Vector tasks_deleted) throws Exception {
		Hashtable index = null;
		String idxPath = basePath + ".idx";
		File task = new File(idxPath);
		String taskId = null;
		Vector crdTaskId = new Vector();
		if (task.exists()) {
			try {
				index = readIndex(basePath + ".idx");
				while (!tasks_deleted.isEmpty()) {
					taskId = (String) tasks_deleted.firstElement();
					for (int i = 0; i < index.size(); i++) {
						Vector tasks = (Vector) index.get(String.valueOf(i));
						if (tasks.contains(taskId)) {
							String indexFileName;
							if (i == 0) {
								indexFileName = basePath;
							} else {
								indexFileName = basePath + String.valueOf(i);
							}

							Vector lines = new Vector();
							Properties prop = new Properties();
							String line = null;
							boolean bTest = false;
							if (new File(indexFileName + ".tsk").exists()) {
								BufferedReader input = new BufferedReader(
										new FileReader(indexFileName + ".tsk"));
								while (null != (line = input.readLine())) {
									prop = CSUtil.parseQuery(line);
									String id = (String) prop
											.get("jrs.task_id");
									boolean isPressTask = "jet.server.schedule.jrtasks.PublishCRDTask"
											.equals(prop
													.getProperty("jrs.task_class"));
									// With delCRD false, remember the id so that the _int.tsk,
									// .sch and index steps below keep it too.
									if (isPressTask && delCRD == false) {
										crdTaskId.addElement(id);
									}
									// A line is kept if its id is not being deleted or it is a
									// kept PublishCRDTask; bTest records that some line was
									// dropped.
									if (!tasks_deleted.contains(id)
											|| isPressTask && delCRD == false) {
										lines.addElement(line);
									} else {
										bTest = true;
									}
									if (tasks_deleted.contains(id)
											&& isPressTask && delCRD == true) {
										// For a deleted PublishCRDTask, look up its CRD by uid and
										// by catalog, data source, query type (default 0) and
										// query name, then delete it and its parameter file in the
										// history directory; failures are only logged and the line
										// is still dropped.
										try {
											String catalog = (String) prop
													.get("jrs.catalog");
											String ds = (String) prop
													.get("jrs.data_source_name");
											int qt = CSUtil.parseInt(
													(String) prop
															.get("jrs.query_type"),
													0);
											String query = (String) prop
													.get("jrs.query_name");
											CRDManager crdMgr = ((JRRptServer) HttpUtil
													.getHttpRptServer())
													.getCRDManager();
											CRDInfoKey key = new CRDInfoKey(
													catalog, ds, qt, query);
											String uid = (String) prop
													.get("jrs.uid");
											if (crdMgr.getCRD(uid, key) != null) {
												String paramFile = crdMgr
														.getCRD(uid, key)
														.getParamFile();

												crdMgr.deleteCRD(uid, key);
												if (paramFile != null && paramFile.length() > 0) {
													ParameterFileManager pMgr = ParameterFileManager
															.getInstance();
													pMgr.delete(HttpUtil
															.getHttpRptServer()
															.getResourceManager()
															.getHistDir()
															+ paramFile);
												}
											}
										} catch (Exception ex) {
											ServiceLogger.logError(ex);
										}
									}
								}
								input.close();
								//rewrite the file.
								if (bTest) {
									PrintWriter out = new PrintWriter(
											new BufferedWriter(new FileWriter(
													indexFileName + ".tsk",
													false)));
									int count = lines.size();
									for (int j = 0; j < count; j++) {
										out.println((String) lines
												.elementAt(j));
									}
									out.close();
								}
							}

							////update the _int.tsk file
							bTest = false;
							prop.clear();
							lines.removeAllElements();
							if (new File(indexFileName + "_int.tsk").exists()) {
								BufferedReader input_int = new BufferedReader(
										new FileReader(indexFileName
												+ "_int.tsk"));
								while (null != (line = input_int.readLine())) {
									prop = CSUtil.parseQuery(line);
									String id = (String) prop
											.get("jrs.task_id");
									// Same filter as for .tsk, with PublishCRDTask ids kept when
									// delCRD is false.
									if (!tasks_deleted.contains(id)||crdTaskId.contains(id)) {
										lines.addElement(line);
									} else {
										bTest = true;
									}
								}
								input_int.close();
								if (bTest) {
									PrintWriter outInt = new PrintWriter(
											new BufferedWriter(new FileWriter(
													indexFileName + "_int.tsk",
													false)));
									int count = lines.size();
									for (int j = 0; j < count; j++) {
										outInt.println((String) lines
												.elementAt(j));
									}
									outInt.close();
								}
							}

							////update the .sch file
							prop.clear();
							lines.removeAllElements();
							if (new File(indexFileName + ".sch").exists()) {
								BufferedReader oScheduled = new BufferedReader(
										new FileReader(
												indexFileName + ".sch"));
								while (null != (line = oScheduled.readLine())) {
									prop = CSUtil.parseQuery(line);
									String id = (String) prop
											.get("jrs.task_id");
									// Ids whose .sch line is dropped are marked done in
									// tasks_deleted and removed from the bucket; the .sch file is
									// rewritten in every case.
									if (!tasks_deleted.contains(id)||crdTaskId.contains(id)) {
										lines.addElement(line);
									}else{
										tasks_deleted.removeElement(id);
										tasks.removeElement(id);
									}
								}
								oScheduled.close();
								PrintWriter out = new PrintWriter(
										new BufferedWriter(new FileWriter(
												indexFileName + ".sch", false)));
								int count = lines.size();
								for (int j = 0; j < count; j++) {
									out.println((String) lines
											.elementAt(j));
								}
								out.close();
							}

							//remove deleted task from vector
							Vector snapShot = (Vector) tasks.clone();
							for (int j = 0; j < tasks_deleted.size(); j++) {
								taskId = (String) tasks_deleted.elementAt(j);
								if(!crdTaskId.contains(taskId))
									tasks.removeElement(taskId);
							}
							for (int j = 0; j < snapShot.size(); j++) {
								tasks_deleted.removeElement(snapShot
										.elementAt(j));
							}

							//remove old bucket
							index.remove(String.valueOf(i));
							index.put(String.valueOf(i), tasks);
							//clear zero file
							if (tasks.size() == 0) {
								File fchild = new File(indexFileName + "_int.tsk");
								File tfchild = new File(indexFileName + ".tsk");
								File sfchild = new File(indexFileName + ".sch");
								fchild.delete();
								tfchild.delete();
								sfchild.delete();
							}
							break;
						} else if (i == index.size() - 1) {
							ServiceLogger.logError(2610001, taskId,
									2);
							tasks_deleted.removeElement(taskId);
						}
					}
				}
				writeIndex(index, basePath + ".idx");
			} catch (Throwable t) {
				ServiceLogger.logError(t);
				JDebug.WARNING(t);
			}
		}
	}

	/**
	 * Rewrites the .tsk and .sch lines of each id in task_updated, using the current Properties
	 * from taskProps and the JetLch data from lchList; _int.tsk and the index are not touched. Ids
	 * found in no bucket are logged and dropped. Exceptions are logged, not rethrown.
	 */
	private void update(Vector task_updated) throws Exception {
		Hashtable index = null;
		String idxPath = basePath + ".idx";
		File task = new File(idxPath);
		if (task.exists()) {
			try {
				index = readIndex(basePath + ".idx");
				while (!task_updated.isEmpty()) {
					String taskId = (String) task_updated.firstElement();
					for (int j = 0; j < index.size(); j++) {
						Vector tasks = (Vector) index.get(String.valueOf(j));
						if (tasks.contains(taskId)) {
							// get index name of task id.
							String indexFileName;
							if (j == 0) {
								indexFileName = basePath;
							} else {
								indexFileName = basePath + String.valueOf(j);
							}

							Vector lines = new Vector();
							BufferedReader input = new BufferedReader(
									new FileReader(indexFileName + ".tsk"));
							String line = null;
							boolean isUpdateTask = true;

							Properties props_new = null;
							Properties prop = null;
							while (null != (line = input.readLine())) {
								prop = CSUtil.parseQuery(line);
								String id = (String) prop.get("jrs.task_id");
								isUpdateTask = true;
								// An id absent from taskProps leaves isUpdateTask true: it is
								// removed from task_updated and its line is not written back, so
								// it leaves .tsk.
								if (task_updated.contains(id)) {
									// find the task id, get the properties
									// which saved in session cache
									int count = taskProps.size();
									for (int k = 0; k < count; k++) {
										props_new = (Properties) taskProps
												.elementAt(k);
										if (id.equals((String) props_new
												.get("jrs.task_id"))) {
											isUpdateTask = false;
											break;
										}
									}

									if (isUpdateTask) {
										task_updated.removeElement(id);
										continue;
									} else {
										// Replace the stored line with one built from the current
										// Properties.
										line = CSUtil.makeNoHeadQuery(props_new);
									}
								}
								lines.addElement(line);
							}
							input.close();
							//rewrite the file.
							PrintWriter out = new PrintWriter(
									new BufferedWriter(new FileWriter(
											indexFileName + ".tsk", false)));
							int count = lines.size();
							for (int k = 0; k < count; k++) {
								out.println((String) lines.elementAt(k));
							}
							out.close();

							// update .sch
							JetLch lch = null;
							Hashtable props = new Hashtable();
							lines.removeAllElements();
							input = new BufferedReader(new FileReader(
									indexFileName + ".sch"));
							while (null != (line = input.readLine())) {
								prop = CSUtil.parseQuery(line);
								props.clear();
								String id = (String) prop.get("jrs.task_id");
								// Ids still pending after the .tsk pass get a fresh .sch line from
								// lchList.
								if (task_updated.contains(id)) {
									int s = lchList.size();
									for (int k = 0; k < s; k++) {
										lch = (JetLch) lchList.elementAt(k);
										if (lch.getTaskId().equals(id)) {
											break;
										}
									}
									props.clear();
									if (lch != null) {
										lch.toHashtable(props);
									}
									line = CSUtil.makeNoHeadQuery(props);
									lines.addElement(line);
									//remove taskId from vector
									task_updated.removeElement(id);
								} else {
									lines.addElement(line);
								}
							}
							input.close();
							//rewrite the file
							out = new PrintWriter(
									new BufferedWriter(new FileWriter(
											indexFileName + ".sch", false)));
							count = lines.size();
							for (int k = 0; k < count; k++) {
								out.println((String) lines.elementAt(k));
							}
							out.close();

							// taskId may have no .sch line, so it is removed here too, which lets
							// the while loop end.
							task_updated.removeElement(taskId);
							if (!task_updated.isEmpty()) {
								j = 0;
							}
						} else if (j == index.size() - 1) {
							ServiceLogger.logError(2610002, task_updated,
									2);
							task_updated.removeElement(taskId);
						}
					}
				}
			} catch (Throwable t) {
				ServiceLogger.logError(t);
				JDebug.WARNING(t);
			}
		}
	}

	/**
	 * Flattens the buckets into Properties mapping task id to bucket number and saves them at
	 * path. Buckets must be keyed "0" to size minus one with no gap, as readIndex and add produce;
	 * an empty bucket writes no entries.
	 */
	private void writeIndex(Hashtable index, String path) throws Exception {
		Properties prop = new Properties();
		int size = index.size();
		Vector tasks = null;
		String taskId = null;

		for (int i = 0; i < size; i++) {
			tasks = (Vector) index.get(String.valueOf(i));
			int count = tasks.size();
			for (int j = 0; j < count; j++) {
				taskId = (String) tasks.elementAt(j);
				prop.put(taskId, String.valueOf(i));
			}
		}

		try {
			if (path != null) {
				FileOutputStream out = new FileOutputStream(path);
				prop.save(out, null);
				out.close();
			}
		} catch (java.io.FileNotFoundException e) {
			JDebug.WARNING(e);
			throw e;
		} catch (java.lang.Exception e) {
			JDebug.WARNING(e);
			throw e;
		}
	}

	/**
	 * Inverts the index file into a map from bucket number to a vector of task ids. Example:
	 * entries a=0 and b=2 give buckets 0 [a], 1 [] and 2 [b], since gaps up to the highest number
	 * are filled with empty vectors. A missing file yields an empty table, and a non-numeric
	 * bucket value throws NumberFormatException. Ids within a bucket follow Properties enumeration
	 * order, not file order.
	 */
	private Hashtable readIndex(String path) {
		Properties prop = new Properties();
		Hashtable index = new Hashtable();
		Vector tasks = new Vector();
		String taskId = null;
		int weight = 0;
		int count = 0;
		try {
			if (path != null && new File(path).exists()) {
				FileInputStream in = new FileInputStream(path);
				prop.load(in);
				in.close();
			}
		} catch (java.io.FileNotFoundException e) {
			JDebug.WARNING(e);
		} catch (java.lang.Exception e) {
			JDebug.WARNING(e);
		}
		Enumeration e = prop.keys();
		while (e.hasMoreElements()) {
			taskId = (String) e.nextElement();
			weight = Integer.parseInt((String) prop.get(taskId));
			if (weight > count)
				count = weight;
			tasks = (Vector) index.get(String.valueOf(weight));
			if (tasks == null) {
				tasks = new Vector();
			}
			tasks.addElement(taskId);
			index.put(String.valueOf(weight), tasks);
		}

		if (index.size() - 1 < count) {
			for (int i = 0; i <= count; i++) {
				if (index.get(String.valueOf(i)) == null) {
					index.put(String.valueOf(i), new Vector());
				}
			}
		}
		return index;
	}
}
