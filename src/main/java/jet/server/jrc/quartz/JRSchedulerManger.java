/*
 * Holds one shared Quartz scheduler for report tasks and decides when it runs. getInstance builds
 * the scheduler on first use or after a shutdown. start() then attaches the global trigger and job
 * listeners. It either starts the scheduler directly or, in a cluster with leases enabled, hands
 * it to a lease thread registered to call activate and pause. setSchedulingService must be called
 * before start(), because the trigger listener receives the service only at that moment.
 */
package jet.server.jrc.quartz;

import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.cluster.ClusterEnv;
import jet.server.intf.jrs.SchedulingService;
import jet.server.lease.JRLease;
import jet.server.lease.JRLeaseAction;
import jet.server.lease.JRLeaseBasicThread;
import jet.server.lease.JRLeaseImpl;
import jet.server.log.ServiceLogger;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;

/**
 * This singleton class encapsulates a Quartz scheduler.
 */
public class JRSchedulerManger implements JRLeaseAction {

    private static JRSchedulerManger instance = null;
    private Scheduler scheduler = null;
    private SchedulingService schedulingService = null;
    /**
     * Read once in the constructor; start() needs it together with cluster.lease.enabled to choose
     * the lease path.
     */
    private boolean clusterEnabled = false;

    /**
     * Synchronized so concurrent first callers share one scheduler instead of each building their
     * own. A scheduler shut down with the server can't be started again: a restart gets a new one.
     */
    public static synchronized JRSchedulerManger getInstance() throws Exception {
        if (instance == null || instance.scheduler.isShutdown()) {
            instance = new JRSchedulerManger();
        }
        return instance;
    }

    public JRSchedulerManger() throws Exception {
    	clusterEnabled = ServerEnv.isClusterEnabled();

        // The scheduler instance ID is taken from this member's cluster ID.
        scheduler = QuartzEnv.createScheduler("JRReportScheduler",
                String.valueOf(ClusterEnv.getMemberID()));
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    /**
     * Set the scheduling service that can be used by trigger listeners.
     */
    public void setSchedulingService(SchedulingService service) {
        this.schedulingService = service;
    }

    public void start() throws Exception {
        // Create global trigger listener
    	JRTriggerListener tl = new JRTriggerListener();
        // Copies the current service into the listener; a later setSchedulingService call on the
        // manager does not reach this listener.
        tl.setSchedulingService(schedulingService);
        scheduler.addGlobalTriggerListener(tl);
        scheduler.addGlobalJobListener(new JRJobListener());

        JRLeaseBasicThread leaseThread = null;

		boolean clusterLeaseEnabled = false;
		
		String enabled_str = ServerEnv.getPropertyFromClusterRegistry("cluster.lease.enabled");
		// A missing or empty value leaves leases off; Boolean.parseBoolean yields true only for
		// "true" in any letter case, so a value such as "yes" also leaves them off.
		if (null != enabled_str && enabled_str.length() > 0) {
			clusterLeaseEnabled = Boolean.parseBoolean(enabled_str);
		}

		if (clusterEnabled && clusterLeaseEnabled) {
			java.util.Properties props = new java.util.Properties();
			String validtime = ServerEnv.getPropertyFromClusterRegistry("cluster.scheduler.lease.valid_time");
			if (null != validtime && validtime.length() > 0) {
				props.setProperty("valid_time", validtime);
			}
			// The active_time registry key is passed to the lease thread under the name
			// max_lease_count.
			String maxcount = ServerEnv.getPropertyFromClusterRegistry("cluster.scheduler.lease.active_time");
			if (null != maxcount && maxcount.length() > 0) {
				props.setProperty("max_lease_count",
						maxcount);
			}
			String checkintvl = ServerEnv.getPropertyFromClusterRegistry("cluster.scheduler.lease.check_interval");
			if (null != checkintvl && checkintvl.length() > 0) {
				props.setProperty(
						"dead_lease_check_interval",
						checkintvl);
			}
			
			leaseThread = new JRLeaseBasicThread(props);

			// set valid time for scheduler lease
			String vt = leaseThread.getConfig().getProperty("valid_time");
			// The default of 300 is kept when the lease config has no valid_time or it is not a
			// number: "5m" throws NumberFormatException, which is logged, and 300 stays.
			long validTime = 300;
			if (null != vt) {
				try {
					validTime = Long.valueOf(vt);
				} catch (NumberFormatException ex) {
					ServiceLogger.logError(ex);
				}
			}
			JRLease lease = JRLeaseImpl.generateSchedulerLease(validTime);
			leaseThread.addLease(lease, true);
			// Registers this manager as the action for the scheduler lease type; in this branch
			// start() does not call activate itself, so the scheduler is not started here.
			leaseThread.registerAction(lease.getType(), this);
			leaseThread.start();
		} else if (!activate()) {
			System.err.println("Failed to activate Quartz Scheduler.");
			throw new RuntimeException();
		}
    }

	@Override
	public String getActionID() {
		return "Cluster_Scheduler_Action";
	}

	@Override
	public boolean activate() {
		try {
			// A scheduler put in standby by pause still reports itself as started, so the standby
			// check is what lets activate resume it.
			if (!scheduler.isStarted() || scheduler.isInStandbyMode()) {
				scheduler.start();
				ServiceLogger.logDebug(6610013, scheduler.getSchedulerInstanceId(), 6);
			}
		} catch (SchedulerException se) {
			ServiceLogger.logError(se);
			return false;
		}
		return true;
	}

	@Override
	public boolean pause() {
		try {
			// Standby stops triggers from firing but keeps jobs and triggers; activate can resume
			// it.
			if (scheduler.isStarted()) {
				scheduler.standby();
				ServiceLogger.logDebug(6610014, scheduler.getSchedulerInstanceId(), 6);
			}
		} catch (SchedulerException se) {
			ServiceLogger.logError(se);
			return false;
		}
		return true;
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof JRLeaseAction) {
			// Any lease action whose ID ends with "Cluster_Scheduler_Action" counts as equal, e.g.
			// one whose ID is "X_Cluster_Scheduler_Action".
			return ((JRLeaseAction)obj).getActionID().endsWith(this.getActionID());
		}
		return false;
	}
}
