package jet.server.jrc;

import jet.server.log.ServiceLogger;

class PromoteThread extends Thread{
	JRBackupService bakService = null;
	
	public PromoteThread(JRBackupService bakService) {
		this.bakService = bakService;
	}

	
	Object monitor = new Object();
	boolean promoteRequested = false;
	/**
	 * This waits once for notifyPromote and then promotes. A notify sent before the thread starts
	 * waiting is remembered.
	 */
	public void run(){
		try{
			synchronized (monitor) {
				while (!promoteRequested) {
					monitor.wait();
				}
			}
			bakService.upgradeToAdminServer();
		}catch(Exception e){
			ServiceLogger.logError(e,3);
		}
	}
	
	public void notifyPromote(){
		synchronized (monitor) {
			promoteRequested = true;
			monitor.notifyAll();
		}
	}
}
