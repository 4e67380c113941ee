package jet.server.jrc;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import jet.server.ServerEnv;
import jet.server.api.OndemandReportRecord;
import jet.server.api.ReportSheetInfo;
import jet.server.api.cluster.ClusterException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.intf.jrs.RemoteOndemandManager;
import jet.server.jrserver.JROndemandReportRecord;
import jet.server.log.ServiceLogger;
import jet.server.resstore.ServerDiskStore;
import jet.server.resstore.ServerResourceStoreFactory;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.util.IOUtil;

/**
 * A remote ondemand management server for all JR report servers, it work as RMI.
 */
public class JRRemoteOndemandManager implements RemoteOndemandManager
{
	private ClusterMap reportRecords = null; //all the ondemand report records.

	private Map allocatedSizes = Collections.synchronizedMap(new HashMap());
	
	private Map userReportIds = null; //all the report ids for each user.

	private JRTaskManager taskManager;

	private int maxRecordsPerUser =0;
	
	public JRRemoteOndemandManager() throws ClusterException,RemoteException {
		userReportIds = new Hashtable(20);

		reportRecords = MapFactory.getMap(MapAttr.JROndemandReportRecord);
		reportRecords.addListener(new OndemandMapListener());
		synchronized(userReportIds) {
			List records = new ArrayList();
			for (Object e: this.reportRecords.entrySet()) {
				Map.Entry entry = (Map.Entry)e;
				records.add(entry.getValue());
				allocateResultSpace((JROndemandReportRecord)entry.getValue());
			}
			// Sorting by start time makes each user's list oldest-first, which the per-user limit
			// in afterPut relies on when it evicts index 0.
			Collections.sort(records, new Comparator<JROndemandReportRecord>() {
				public int compare(JROndemandReportRecord o1,
						JROndemandReportRecord o2) {
					return Long.compare(o1.getStartedTime(), o2.getStartedTime());
				}					
			});
			for (JROndemandReportRecord rec: (List<JROndemandReportRecord>)records) {
				List userReports = (List)userReportIds.get(rec.getUserID());
				if (userReports == null){
					userReports = new CopyOnWriteArrayList();
					userReportIds.put(rec.getUserID(), userReports);
				}
				userReports.add(rec.getOndemandID());
			}
		}
		maxRecordsPerUser = ServerEnv.getOndemandUserMaxRecords();
	}
	
	private ServerDiskStore diskStoreOf(JROndemandReportRecord r) {
		return ServerResourceStoreFactory.getInstance().getResourceStoreByUser(r.getUserID()).getDiskStore();
	}
	
	/**
	 * Keeps one charged size per ondemand id. Only the difference from the last charge is
	 * allocated, so repeated puts never double count. Example: charged 100, new length 250, so 150
	 * more is allocated; the delta is negative if the length shrinks.
	 */
	private void allocateResultSpace(JROndemandReportRecord r) {
		Long oldSize = (Long)allocatedSizes.put(r.getOndemandID(), r.getResultFilesLength());
		long newSize = r.getResultFilesLength();
		long sizeDelta = newSize - (oldSize == null? 0: oldSize);
		diskStoreOf(r).getSpaceAllocator().allocateForce(sizeDelta);
	}
	
	/**
	 * Gives back the whole amount charged for this id and forgets it; an id never charged, or
	 * charged 0, releases nothing.
	 */
	private void releaseResultSpace(JROndemandReportRecord r) {
		Long oldSize = (Long)allocatedSizes.remove(r.getOndemandID());
		if (oldSize != null && oldSize > 0) {
			diskStoreOf(r).getSpaceAllocator().deallocate(oldSize);	
		}
	}
	
	public void setTaskManager(JRTaskManager taskManager) {
		this.taskManager = taskManager;
	}
	
	/**
	 * Get all the ondemand task info. with user name.
	 * 
	 * @param userName
	 *            user name
	 * @return java.util.Vector ondemand task information.,each elements is
	 *         OndemandReportRecord
	 */
	public Vector getOndemandReports(String userName) throws RemoteException {
		try {
			Vector retv = new Vector();
			List userReports = (List)this.userReportIds.get(userName);
			if (userReports != null) {
				// Ids still listed but whose record is already gone are skipped.
				for (String k: (List<String>)userReports) {
					if ((OndemandReportRecord)this.reportRecords.get(k) != null)
						retv.add(this.reportRecords.get(k));
				}
			}	
			return retv;
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			return null;
		}
	}

	/**
	 * Get an current ondemand report record.,
	 * 
	 * @param ondemandId
	 *            is the ondemand right id for the request report.
	 * @return OndemandReportRecord is ondemand task information.
	 */
	public OndemandReportRecord getOndemandReportRecord(String ondemandId) throws RemoteException
	{
		try {
			return (OndemandReportRecord)reportRecords.get(ondemandId);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			return null;
		}
	}

	/**
	 * Notify the completion of an ondemand report task.
	 * 
	 * @param ondemandId
	 *            Ondemand id of completed report task.
	 * @return OndemandReportRecord of completed report task.
	 */
	public OndemandReportRecord notifyCompleted(String ondemandId) throws RemoteException
	{
		try {
			if (ondemandId == null)
				return null;

			JROndemandReportRecord rec = (JROndemandReportRecord)reportRecords.get(ondemandId);
			if (rec == null)
				return null;
			
			// Results of format 8 are never measured, so they are never charged to the user's disk
			// space; afterPut and afterRemove skip the same format.
			if (rec.getFormat() == 8) {
				//do not calculate result file size for this format
			}
			else {
				try {
					ServerDiskStore dstore = diskStoreOf(rec);
					StorageEnv.setThreadMember(rec.getMemberID());
					StorageEnv storageEnv = StorageEnv.getStorageEnv(rec.getMemberID());
					// Each result file is registered in TEMP storage under the record's member and
					// taken out of the disk store. Its length is added to the total, so this
					// expects to run once per record; a second call would add the lengths again.
					for (String result: (List<String>)rec.getResultFiles()) {
						String relativePath = storageEnv.relativeDiskPath(Storage.StorageRoot.TEMP, result);
						StorageEnv.getStorage().add(Storage.StorageRoot.TEMP, relativePath, rec.getMemberID(), false);
						File file = StorageEnv.getStorage().map(Storage.StorageRoot.TEMP, relativePath);
						dstore.remove(file);
						rec.setResultFilesLength(rec.getResultFilesLength() + IOUtil.getFileLength(file));
					}
				}
				catch(Exception ex) {
					ServiceLogger.logError(ex);
				}
			}

			rec.setCompleted();
			// The put is what spreads the new length to the cluster and, through afterPut, charges
			// the space.
			reportRecords.put(ondemandId, rec);
			return rec;
		}
		catch (Exception ex) {
			ServiceLogger.logError(ex);
			return null;
		}
	}

	/**
	 * Changed the status of an ondemand report record
	 * 
	 * @param ondemandId
	 *            ondemand id of report.
	 * @param newStatus
	 *            new status of teh report.
	 * @return OndemandReportRecord which is changed.
	 */
	public OndemandReportRecord changeStatus(String ondemandId,
			String newStatus) throws RemoteException
	{
		try {
			if (ondemandId == null)
				return null;

			JROndemandReportRecord ondemandRecord = (JROndemandReportRecord)reportRecords.get(ondemandId);
			if (ondemandRecord != null) {
				ondemandRecord.setStatus(newStatus);
				reportRecords.put(ondemandId, ondemandRecord);
			}
			return ondemandRecord;
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			return null;
		}
	}

	/**
	 * Remove an ondemand report record.
	 * 
	 * @param ondemandId
	 *            ondemand id of report.
	 */
	public void removeOndemandReport(String ondemandId,
			boolean deleteResultFiles) throws RemoteException
	{
		if (ondemandId == null)
			return;
		try {
			JROndemandReportRecord ondemandRec =  (JROndemandReportRecord)reportRecords.get(ondemandId);
			if (ondemandRec == null)
				return;

			// The map removal is what drops the id from the user's list and releases its space,
			// through afterRemove. The boolean rides along as user flag 0 and is read there for
			// uncompleted tasks. The forced destination is the member that owns the record.
			reportRecords.remove(ondemandId, MapFlags.create(deleteResultFiles).forceDests(new int[]{ondemandRec.getMemberID()}));
			
			// Format 8 records have no TEMP result files to delete.
			if (ondemandRec.getFormat() == 8) {
				return;
			}
			
			try {
				List result = ondemandRec.getResultFiles();
				String tempDirPath = StorageEnv.getStorage().map(Storage.StorageRoot.TEMP.getRootPath()).getCanonicalPath();
				for (String k: (List<String>)result) {
					StorageEnv.getStorage().delete(Storage.StorageRoot.TEMP, k);
				}
			}
			catch(Exception ex) {
				ServiceLogger.logError(ex);
			}
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	/**
	 * Register an ondemand report.
	 * 
	 * @param ondemandId
	 *            ondemand id of the report.
	 * @param userName
	 *            user name of the report.
	 * @param result
	 *            the result file name of this report
	 * @param info
	 *            the report info. for the report.
	 * @param terminalType
	 *            the terminal type of the requester.
	 * @param parameters
	 *            the parameters which is need to run an ondemand report.
	 * @return the ondemand id of this report, if register failed, then return
	 *         null.
	 */
	public String registerOndemandReport(int reportFormat, String ondemandId, String userName, String reportFile, int memberID,
			String result, ReportSheetInfo info, int terminalType, Properties parameters, String clientId, boolean useCurrInstance,  
			String asyc, String resLocation, int retentionDays) throws RemoteException
	{
		try {
			JROndemandReportRecord r = new JROndemandReportRecord(reportFormat,
					ondemandId, userName, reportFile, memberID, result, info,
					terminalType, parameters, clientId, useCurrInstance, asyc, 
					resLocation, retentionDays);
			// Adding the record fires afterPut, which adds the id to the user's list and may evict
			// the oldest one.
			r = (JROndemandReportRecord)reportRecords.put(r.getOndemandID(), r);
			return ondemandId;
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			return null;
		}
	}

	/**
	 * Set an error message for an ondemand report task.
	 * 
	 * @param ondemandId
	 *            ondemand id of report task.
	 * @param errorMessage
	 *            the error message for this ondemand task.
	 */
	public void setErrorMessage(String ondemandId, String errorMessage)
	throws RemoteException
	{
		try {
			JROndemandReportRecord ondemandRecord = (JROndemandReportRecord)reportRecords.get(ondemandId);
			if (ondemandRecord != null) {
				ondemandRecord.setErrorMessage(errorMessage);
				reportRecords.put(ondemandId, ondemandRecord);
			}
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	/**
	 * Remove the ondemand report task whose result is the given file.
	 * 
	 * @param fileName
	 *            result file name of the report.
	 */
	public void removeOndemandReport(String fileName) throws RemoteException
	{
		if (fileName == null || fileName.length() == 0)
			return;
		try {
			String htmlFileName = null;
			String fs = fileName;
			String dirSep = File.separator;
			if (fs.indexOf(dirSep) != -1) {
				int pos = fs.lastIndexOf(dirSep);
				htmlFileName = fs.substring(pos + 1);
			}
			// Only the first record whose result equals the whole given name is removed, and its
			// files are deleted too.
			for (Object r: reportRecords.values()) {
				JROndemandReportRecord odr = (JROndemandReportRecord)r;
				if (fileName.equals(odr.getResult())) {
					removeOndemandReport(odr.getOndemandID(), true);
					break;
				}
			}
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	/**
	 * Remove all the ondemand report tasks for an user.
	 * 
	 * @param userName
	 *            full user name.
	 */
	public void removeAllOndemandReport(String userName) throws RemoteException
	{
		try {
			// The list is detached first so that afterRemove, fired by each removal, finds no list
			// and does not change the one being looped over.
			List userReports = (List)userReportIds.remove(userName);
		
			if (userReports != null) {
				for (String rid: (List<String>)userReports) {
					removeOndemandReport(rid, true);
				}
			}
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	/**
	 * Keeps the per-user report id lists and the allocated result space in step
	 * with the changes of the cluster report record map.
	 */
	class OndemandMapListener extends  MapListenerAdapter<String, JROndemandReportRecord> {
		/**
		 * Runs for every put on the cluster map, local or from another member, so it is the only
		 * place the per-user id lists grow after startup. Space is charged on every put, including
		 * updates, because allocateResultSpace only charges the change from the last recorded
		 * size.
		 */
		public void afterPut(String key, int member, String ondemandID, JROndemandReportRecord rec, JROndemandReportRecord oldRec, MapFlags flags) {
			if (rec == null)
				return ;

			if (rec.getFormat() != 8) {
				allocateResultSpace(rec);
			}
						
			if (oldRec != null) {
				//not the new record.
				return;
			}
							
			//a new created record.
			List userReports = (List)userReportIds.get(rec.getUserID());
			if (userReports == null) {
				userReports = new CopyOnWriteArrayList();
				userReportIds.put(rec.getUserID(), userReports);
			}

			if (!userReports.contains(ondemandID))
				userReports.add(ondemandID);
			
			// Quota check: once a user has more than maxRecordsPerUser ids, the first id in the
			// list is removed. Ids are appended as they arrive, and startup loads them sorted by
			// start time, so index 0 is the oldest. A limit of 0 or less means no limit.
			if (maxRecordsPerUser > 0 && userReports.size() > maxRecordsPerUser){
				String ondemandDeleteID = (String)userReports.get(0);
				try {
					// The false flag keeps the evicted task's files when it is still running; this
					// remove re-enters afterRemove, which drops the id from this same list.
					removeOndemandReport(ondemandDeleteID, false);
				} catch (Exception e) {
					ServiceLogger.logError(e, 5);
				}
			}
		}
		
		/**
		 * Runs for removals from any member. Files are cleaned up only when the record belongs to
		 * this member (isLocal).
		 */
		public void afterRemove(String key, int member, String ondemandID, JROndemandReportRecord oldRec, MapFlags flags) {
			if (oldRec == null)
				return ;

			List userReports = (List)userReportIds.get(oldRec.getUserID());
			if (userReports != null)
				userReports.remove(ondemandID);

			if (oldRec.getFormat() == 8) {
				//no result file size was calculated for this format
				return;
			}
			
			releaseResultSpace(oldRec);		
		
			if (!oldRec.isLocal())
				return;
		
			if (oldRec.isCompleted()) {
				// Completed records keep their files unless pipeline mode is on and the result is
				// an .html page.
				if (!ServerEnv.isPipeline() || !oldRec.getResult().endsWith(".html"))
					return;
		
				//delete pipeline files.
				String htmlFileName = oldRec.getResult();
				// Remove ".html" extension and anything from the first "_" on.
				String pipelineFilename = htmlFileName.substring(0, htmlFileName.length()-".html".length());
				if (pipelineFilename.indexOf("_") != -1)
				{
					pipelineFilename = pipelineFilename.substring(0, pipelineFilename.indexOf("_"));
				}
				taskManager.removePipelineFilenames(pipelineFilename);
			}
			else {
				//delete an uncompleted ondemand task.
				Object[] userFlags = MapFlags.getUserFlags(flags);
				boolean deleteResultFiles = false;
				// Defaults to keeping files when the remover passed no flag.
				if (userFlags != null && userFlags.length > 0)
					deleteResultFiles = (Boolean)userFlags[0];

				if (deleteResultFiles) {
					try {
						taskManager.deleteOndemandReport(oldRec.getOndemandID());
					} catch (Exception e) {
						ServiceLogger.logError(e);
					}
				}
			}
		}
	}
	public void addResultFiles(String ondemandID, List resultFiles) {
		JROndemandReportRecord contextRecord = (JROndemandReportRecord)reportRecords.get(ondemandID);
		if (contextRecord != null) {
			contextRecord.addResultFiles(resultFiles);
			reportRecords.put(ondemandID, contextRecord);
		}		
	}
	
	public void clearUserOndemandList(String userName, boolean format)
			throws RemoteException {
		try {
			HttpRptServer server = HttpUtil.getHttpRptServer();
			// Detached for the same reason as in removeAllOndemandReport. Only records owned by
			// this member are removed; ids of remote or missing records drop out of the user's
			// list but stay in the map.
			List userReports = (List)userReportIds.remove(userName);
			if (userReports != null) {
				for (String rid: (List<String>)userReports) {
					if (server.getDHTMLClientService().getBackgroundReportInfo(rid) != null) {
						server.getDHTMLClientService().closeBackgroundReport(null, rid);
					}
					JROndemandReportRecord rec = (JROndemandReportRecord)reportRecords.get(rid);
					// If rec is null, the skip message logs "null".
					if (rec != null && rec.getMemberID() == ClusterEnv.getMemberID() ) {
						removeOndemandReport(rid, format);
					} else {
						ServiceLogger.logDebug("clearUserOndemandList skip remote ondemand task: " + rec);
					}
					
				}
			}
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}
	
	public String getOndemandID(String userName, String resultFileName)
			throws RemoteException {
		try {
			if (userName != null && resultFileName != null && resultFileName.length() != 0) {
				List userReports = (List)userReportIds.get(userName);
				if (userReports != null) {
					for (String r: (List<String>)userReports) {
						JROndemandReportRecord rec = (JROndemandReportRecord)reportRecords.get(r);
						// Throws if an id in the list has no record; the outer catch then returns
						// "".
						if (resultFileName.equals(rec.getResult())) {
							return r;
						}
					}
				}
			}
			// An empty string, not null, means no match; callers test for length > 0.
			return "";
		}
		catch(Exception ex) {
			ServiceLogger.logError(ex);
			return "";
		}
	}

	public void removeOndemandReport(String userName, String resultFileName,
			boolean deleteResultFiles) throws RemoteException {
		try {
			String ondemandID = getOndemandID(userName, resultFileName);
			if (ondemandID != null && ondemandID.length() > 0)
				removeOndemandReport(ondemandID, deleteResultFiles);
		}
		catch(Exception ex) {
			ServiceLogger.logError(ex);
		}
	}
}
