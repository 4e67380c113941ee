/*
 * Report task for printing. It registers itself as the custom task for the print task type. At
 * init it marks the run as a print job and adds one export item whose precision comes from the
 * jrs.printer_precision property.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;

public class PrintRptTask extends RunRptTask {
    static{
		try{
			CustomTaskManager.registerCustomTask(CSUtil.P_TASK_PRINT,
				PrintRptTask.class.getName(), null);
		}catch(Exception x){
			JDebug.WARNING(x);
		}
	}

	public PrintRptTask() {
        super();
    }

    public void init(Properties p) throws Exception {
        super.init(p);
        ifPrint = true;
        this.exportAdvisor.addExportItem(5, 10).
				setPrecision(getPrecision(10,
                                        p.getProperty("jrs.printer_precision")));
		setServerInfo(p);
    }

    protected void _runReport() throws Exception {        
        super._runReport();
    }

    public Properties toProperties(Properties p) {
        p = super.toProperties(p);
        if(p == null) {
            p = new Properties();
        }
        // Records this class name under jrs.task_class in the saved properties.
        p.put("jrs.task_class", this.getClass().getName());
        return p;
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * These empty overrides make every per-route export of the parent do nothing for this task.
     */
    void exportToPrint(ExportItem eItem) {}
    void exportToVersion(ExportItem eItem) {}
    void exportToFax(ExportItem eItem) {}
    void exportToDisk(ExportItem eItem) {}
    void exportToFTP(ExportItem eItem) {}
    void exportToMail( ExportItem eItem) throws Exception {}
    

}
