/*
 * Runs commits on a low-priority background thread that the constructor starts, batching requests.
 * notifyCommit only marks a commit pending; the thread wakes every interval and calls the
 * Committer once the latest request is at least interval old. A failed commit is marked pending
 * again for the next wake. stop takes effect after the current wait ends.
 */
package jet.server.schedule;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

public class CommitRunner implements Runnable{
	private Committer committer = null;
	long interval;
	boolean stopRun = false;
	private boolean commitPending = false;
	private long lastNotifyTime = 0;
	private Object lock = new Object();
	private long lastTick = 0;
	
	public CommitRunner(Committer c){
		this.committer = c;
		this.interval = ServerEnv.getCommitInterval() * 1000L;
		// Seconds become milliseconds, capped at ten minutes: 900 gives 600000.
		if (this.interval > 10 * 60000)this.interval = 10 * 60000;
		ServiceLogger.logEvent(5610001, new Object[] {c, new Long(interval)}, 5);
		Thread thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
	
	@Override
	public void run() {
		ServiceLogger.logEvent(5610002 , 5);
		while(!stopRun){
			try {
				synchronized (lock) {
					lock.wait(interval);
				}
				runCommit();
				if (stopRun) break;
			} catch (Throwable e){
				ServiceLogger.logError(e);
			}
		}
	}

	/**
	 * Stop commit runner.
	 */
	public void stop(){
		this.stopRun = true;
	}

	private void runCommit() throws Exception{
		if (isCommitDue()){
			this.commitPending = false;
			try {
				committer.commit();
			} catch (Exception e) {
				this.commitPending = true;
				throw e;
			}
		}
	}
	
	private boolean isCommitDue(){
		if (!commitPending) return false;
		return System.currentTimeMillis() - lastNotifyTime >= interval;
	}
	
	public void notifyCommit(){
		lastNotifyTime = System.currentTimeMillis();
		commitPending = true;
	}
}
