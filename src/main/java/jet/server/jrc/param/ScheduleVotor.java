/*
 * Votes against deleting a parameter file while any scheduled task names it in its
 * "jrs.param_file" property, comparing only the file-name part of that path. voteDelete returns -1
 * to keep and 1 to allow, and both voteDelete forms behave the same. getCanDeleteFiles applies the
 * same test to a whole list.
 */
package jet.server.jrc.param;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.RptServerException;
import jet.server.intf.jrs.SchedulingService;
import jet.server.log.ServiceLogger;

/**
 * <p>Title: Scheduler Votor</p>
 * <p>Description: According to fileName provided,Decide if remove the setting information
 * corresponding to this file.</p>
 *
 */
public class ScheduleVotor implements DeleteDecisionVoter {
  private SchedulingService schedulingService;
  public ScheduleVotor(SchedulingService schedulingService) {
    super();
    this.schedulingService = schedulingService;
  }

    void setSchedulingService(SchedulingService schedulingService) {
        this.schedulingService = schedulingService;
    }

    @Override
    public int voteDelete(Object file) {
    try {
        Vector jobs = this.schedulingService.getScheduledTasks();
        // With no task list, nothing protects the file, so deletion is allowed.
        if(null == jobs) {
            return 1;
        }
        for(int i =0; i < jobs.size(); i++) {
            Properties prop = (Properties)jobs.elementAt(i);
            String jobFile =CSUtil.getFileNameOnly(prop.getProperty("jrs.param_file"));
            // Case-insensitive match against the file's string form; any error ends in a keep
            // vote.
            if(jobFile != null && jobFile.equalsIgnoreCase("" + file)) {
                return -1;
            }
        }
        return 1;
    } catch (Exception ex1) {
        	ServiceLogger.logError(ex1);
      return -1;
    }
  }

    @Override
    public int voteDelete(Object file, boolean all) throws RptServerException {
        return voteDelete(file);
    }

    @Override
    public Vector getCanDeleteFiles(Vector pFiles) throws RptServerException {
        Vector canvoteDeleteLst = new Vector();
    try {
        Vector jobs = this.schedulingService.getScheduledTasks();
        // Names of files used by tasks, used as a set; unlike in voteDelete, the lookup below is
        // exact and case-sensitive.
        Hashtable jobFiles = new Hashtable();
        if(null != jobs) {
            for(int i =0; i < jobs.size(); i++) {
                Properties prop = (Properties)jobs.elementAt(i);
                String propFile = CSUtil.getFileNameOnly(prop.getProperty("jrs.param_file"));
                if(propFile != null && propFile.length() > 0) {
                    jobFiles.put(propFile,propFile);
                }
            }
        }
        for(Iterator k= pFiles.iterator(); k.hasNext();){
			Object fileObj = k.next();
			if(!jobFiles.containsKey(fileObj)) {
				canvoteDeleteLst.add(fileObj);
			}
			}


     } catch (Exception ex1) {
    	 ServiceLogger.logError(ex1);
       // On error the list holds whatever was accepted before the failure; it is empty when
       // fetching the tasks failed.
       return canvoteDeleteLst;
     }
     return canvoteDeleteLst;
    }

}
