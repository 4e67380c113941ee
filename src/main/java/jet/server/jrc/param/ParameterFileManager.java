/*
 * Deletes parameter files from the server's history directory and from the history root of the
 * configured storage. The first getInstance(rptServer) call creates the single instance, taking
 * the history directory and building a DecisionManager from that server. Later calls ignore their
 * argument, and getInstance() returns null until that first call. The single-file delete methods
 * ask the DecisionManager about each file. deleteUnused(boolean) scans the directory for .param
 * and .dparam files and asks it once for the whole list.
 */
package jet.server.jrc.param;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.RptServerException;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;

/**
 * Manages the deletion of parameter files in the history directory.
 */
public class ParameterFileManager {

	private DecisionManager decisionManager;
	private String historyDir;
	private JRRptServer rptServer;

	private static ParameterFileManager instance;
	/**
	 * The argument is used only when no instance exists yet.
	 */
	public static ParameterFileManager getInstance(JRRptServer rptServer)
	{
		if(instance == null)
			instance = new ParameterFileManager(rptServer);
		return instance;
	}
	public static ParameterFileManager getInstance()
	{
		return instance;
	}
	private void initDecisionManager() {
		decisionManager = new DecisionManager(rptServer);
		historyDir = rptServer.getResourceManager().getHistDir();

	}
	private ParameterFileManager(JRRptServer rptServer) {
		this.rptServer = rptServer;
		initDecisionManager();

	}
	public void promoteToShareMemoryNode(){
		this.decisionManager.promoteToShareMemoryNode();
	}
	/**
	 * The storage lookup decides the path: when it returns nothing or throws (the error is
	 * logged), the local copy is removed without consulting the DecisionManager. When it finds the
	 * file, both copies are removed only if decideDelete approves. A missing local file raises no
	 * error.
	 */
	public void  delete(String fileName ) throws RptServerException{
		if(fileName == null || fileName.trim().length() <= 0) return; //文件名为空则直接返回。
		File in = null;
		try {
			in = StorageEnv.getStorage().get(Storage.StorageRoot.HISTORY, fileName);
		} catch (Throwable e) {
			ServiceLogger.logError(e,3);
		}
		if(in == null) {
			new File(historyDir, fileName).delete();
		} else if(this.decisionManager.decideDelete(fileName)){
			new File(historyDir, fileName).delete();
			try {
				StorageEnv.getStorage().delete(Storage.StorageRoot.HISTORY, fileName);
			} catch (Throwable e) {
				ServiceLogger.logError(e,3);
			}
		}
	}
	/**
	 * Same flow as delete(String), passing isPlain on to decideDelete.
	 */
	public void  delete(String fileName, boolean isPlain) throws RptServerException{
		if(fileName == null || fileName.trim().length() <= 0) return; //文件名为空则直接返回。
		File in = null;
		try {
			in = StorageEnv.getStorage().get(Storage.StorageRoot.HISTORY, fileName);
		} catch (Throwable e) {
			ServiceLogger.logError(e,3);
		}
		if(in == null) {
			new File(historyDir, fileName).delete();
		} else if(this.decisionManager.decideDelete(fileName, isPlain)){
			new File(historyDir, fileName).delete();
			try {
				StorageEnv.getStorage().delete(Storage.StorageRoot.HISTORY, fileName);
			} catch (Throwable e) {
				ServiceLogger.logError(e,3);
			}
		}
	}

	/**
	 * Deletes each non-directory .param or .dparam file one by one through delete(name, true); the
	 * extension check ignores case. Any failure, including a missing directory, is logged and ends
	 * the scan.
	 */
	public void deleteUnused() throws RptServerException{
		try {
			File his= new File(this.historyDir);
			File[]  files =his.listFiles();

			for(int i = 0; i < files.length; i++) {
				if( files[i].isDirectory()) continue;
				String fileName = files[i].getName();
				if( CSUtil.getExtName(fileName).equalsIgnoreCase(".param")) {
					this.delete(fileName ,true);
				} else if(CSUtil.getExtName(fileName).equalsIgnoreCase(".dparam")) {
					this.delete(fileName, true);
				}
			}

		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
		}
	}

	public void deleteUnused(boolean fPlain) throws RptServerException{

		Vector listFiles = new Vector();
		try {

            // Timings of the listing, filtering and deleting phases go to the debug log.
            long s0 = System.currentTimeMillis();
			File his= new File(this.historyDir);
			File[]  files =his.listFiles();

			for(int i = 0; i < files.length; i++) {
				if( files[i].isDirectory()) continue;
				String fileName = files[i].getName();
				if( CSUtil.getExtName(fileName).equalsIgnoreCase(".param")) {
					listFiles.add(fileName);
				} else if(CSUtil.getExtName(fileName).equalsIgnoreCase(".dparam")) {
					listFiles.add(fileName);
				}
			}

			long s1 = System.currentTimeMillis();
			ServiceLogger.logDebug("List files consume time=" + (s1 - s0));
			// One batch decision replaces the per-file decideDelete calls; only the names returned
			// here are deleted.
			listFiles = this.decisionManager.getCanDeleteFiles(listFiles);
            long s2 = System.currentTimeMillis();
            ServiceLogger.logDebug("Filt files consume time=" + (s2 - s1));
			//还未处理文件删除错误操作处理
			for(Iterator i = listFiles.iterator(); i.hasNext();) {
				String fileName = (String) i.next();
				if(fileName.trim().length() <= 0) continue;
				File in = null;
				try {
					in = StorageEnv.getStorage().get(Storage.StorageRoot.HISTORY, fileName);
				} catch (Throwable e) {
					ServiceLogger.logError(e,3);
				}
				// Unlike delete, the storage lookup here only decides whether the storage copy is
				// also removed; the local file is deleted either way.
				if(in == null) {
					new File(this.historyDir, fileName).delete();
				} else {
						new File(this.historyDir, fileName).delete();
						try {
							StorageEnv.getStorage().delete(Storage.StorageRoot.HISTORY, fileName);
						} catch (Throwable e) {
							ServiceLogger.logError(e,3);
						}
				}

			}
            long s3 = System.currentTimeMillis();
            ServiceLogger.logDebug("Delete files consume time=" + (s3 - s2));
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);

		}
	}

	public DecisionManager getDecisionManager() {
		return this.decisionManager;
	}
	public void setDecisionManager(DecisionManager decisionManager) {
		this.decisionManager = decisionManager;
	}

	public String getHistoryDir() {
		return this.historyDir;
	}
	public void setHistoryDir(String historyDir) {
		this.historyDir = historyDir;
	}

	public JRRptServer getRptServer() {
		return this.rptServer;
	}
	public void setRptServer(JRRptServer rptServer) {
		this.rptServer = rptServer;
	}
}
