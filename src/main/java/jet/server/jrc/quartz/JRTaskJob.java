package jet.server.jrc.quartz;

import java.rmi.RemoteException;

import jet.server.intf.jrs.ScheduleControllerService;
import jet.server.log.ServiceLogger;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Class that implements a Quartz job.
 */
public class JRTaskJob implements Job {

    /**
     * Quartz creates a new job instance per firing, so the controller is fetched for each one.
     */
    private ScheduleControllerService scheduleController = null;

    public JRTaskJob() {
        scheduleController = QuartzEnv.getScheduleController();
    }

    /**
     * Hand the trigger's task to the schedule controller to be fired.
     */
	public void execute(JobExecutionContext context)
		throws JobExecutionException {
		// Every trigger that fires this job must be a JRTrigger, or the cast fails.
		JRTrigger trigger =   (JRTrigger)context.getTrigger();
		try {
			// The job only queues the task; a remote failure is logged and the firing still counts
			// as done.
			scheduleController.addTaskToFire(trigger.getTaskID());
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}
}
