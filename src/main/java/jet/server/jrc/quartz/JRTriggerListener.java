package jet.server.jrc.quartz;

import java.rmi.RemoteException;

import jet.server.intf.jrs.SchedulingService;
import jet.server.log.ServiceLogger;

import org.quartz.JobExecutionContext;
import org.quartz.Trigger;
import org.quartz.TriggerListener;

/**
 * Trigger listener listening to the events associated with a trigger.
 */
public class JRTriggerListener implements TriggerListener {

    private String name;
    private SchedulingService schedulingService = null;

    public JRTriggerListener() {
        // The class name is the listener name, so every instance has the same name.
        name = this.getClass().getName();
    }

    public String getName() {
        return name;
    }

    /**
    * Set the service that can be used to notify about misfires.
    */
    public void setSchedulingService(SchedulingService service) {
        this.schedulingService = service;
    }

    /**
     * To log debug info when a trigger fires.
     */
    public void triggerFired(Trigger trigger, JobExecutionContext context) {
    	ServiceLogger.logDebug(6610001, trigger.getName(),6);
    }

    /**
     * Logs debug info; job execution is never vetoed.
     */
    public boolean vetoJobExecution(Trigger trigger,
        JobExecutionContext context) {
    	ServiceLogger.logDebug(6610002, trigger.getName(),6);
        // Always returns false, so listeners never block a job.
        return false;
    }

    /**
     * Passes a misfired trigger to the scheduling service.
     */
    public void triggerMisfired(Trigger trigger) {
		try {
			// Needs setSchedulingService called first, and every misfired trigger must be a
			// JRTrigger; remote errors are logged.
			schedulingService.handleMisfire((JRTrigger) trigger);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
    }

    /**
     * To log debug info when a trigger completes.
     */
    public void triggerComplete(Trigger trigger, JobExecutionContext context,
        int triggerInstructionCode) {
		ServiceLogger.logDebug(6610003, trigger.getName(),6);
    }
}
