/*
 * Callback with a single method, invoked to start the non-bursting result task.
 */
package jet.server.schedule.bursting;

public interface NonBurstingResultListener {
	
	public void startNonBurstingResultTask();

}
