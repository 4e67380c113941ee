/*
 * Report task registered for the disk publish type. init flags the run for publishing to disk, and
 * the task reports that it does not support RST output. After a run it deletes its parameter file
 * before the parent's after-run steps.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.rmi.RemoteException;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;

/**
 * <p>Description: report task that publishes its results to disk.
 * </p>
 */
public class PublishToDiskTask extends RunRptTask {
	static{
		// Runs once at class load; a registration failure is only logged.
		try{
			CustomTaskManager.registerCustomTask(CSUtil.P_TASK_DISK,
				PublishToDiskTask.class.getName(), null);
		}catch(Exception x){
			JDebug.WARNING(x);
		}
	}

    public PublishToDiskTask() {
        super();
    }

    public void init(Properties p) throws Exception {
        super.init(p);
        isWillPublishToDisk = true;
		setServerInfo(p);
    }

    /**
     * Tells the parent that RST output is not supported for this task.
     */
    protected boolean isSupportToRST(){
        return false;
    }

    public Properties toProperties(Properties p) {
        p = super.toProperties(p);
        if(p == null) {
            p = new Properties();
        }
        return p;
    }


    /**
     * The parameter file is deleted first, and then the parent's after-run work runs.
     */
    protected void afterRun() throws RemoteException {
        this.deleteParamFile();
		super.afterRun();
    }

    /**
     * Lists each output format's directory and file name, one format per line.
     */
    public String toString() {
        return super.toString() + "\r\n"
                + "rstDir=" + rstDir + " rstName=" + rstName + "\r\n"
                + "htmDir=" + htmDir + " htmName=" + htmName + "\r\n"
                + "pdfDir=" + pdfDir + " pdfName=" + pdfName + "\r\n"
                + "txtDir=" + txtDir + " txtName=" + txtName + " isNormalText=" + isNormalText + "\r\n"
                + "xlsDir=" + xlsDir + " xlsName=" + xlsName + "\r\n"
                + "psDir=" + psDir + " psName=" + psName + "\r\n"
                + "rtfDir=" + rtfDir + " rtfName=" + rtfName + "\r\n"
                + "xmlDir=" + xmlDir + " xmlName=" + xmlName;
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }


    /**
     * These empty overrides turn off the parent's per-route exports for this task.
     */
    void exportToDisk(ExportItem eItem) {}

    void exportToVersion(ExportItem eItem) {}

    void exportToFTP(ExportItem eItem) {}

    void exportToFax(ExportItem eItem) {}

    void exportToMail(ExportItem eItem) throws Exception {}

    void exportToPrint(jet.server.schedule.jrtasks.ExportItem eItem) {}
}
