/*
 * Forwards every monitor setting getter and setter straight to static MonitorEnv accessors, so an
 * instance holds no state and all instances read and write the same shared values.
 */
package jet.server.monitor.jrmon;

import jet.server.monitor.api.MonitorSetting;

public class JRMonitorSetting implements MonitorSetting {

	public int getMonitorRefreshInterval() {
		return MonitorEnv.getDefaultRefreshInterval();
	}

	public int getMonitorMaxNumberSaveReport() {
		return MonitorEnv.getMaxNumberSaveReport();
	}

	/**
	 * Reads the same MonitorEnv time limit that setMonitorMaxTimeSaveReport below writes.
	 */
	public int getMonitorMaxMinuteSaveReport() {
		return MonitorEnv.getMaxTimeSaveReport();
	}

	public void setMonitorRefreshInterval(int interval) {
		MonitorEnv.setDefaultRefreshInterval(interval);
	}

	public void setMonitorMaxNumberSaveReport(int number) {
		MonitorEnv.setMaxNumberSaveReport(number);
	}

	public void setMonitorMaxTimeSaveReport(int time) {
		MonitorEnv.setMaxTimeSaveReport(time);
	}
	
	public boolean isDisplayUserLastLoginTime(){
		return MonitorEnv.isDisplayUserLastLoginTime();
	}

    public boolean isDisplayUserLastLogoutTime(){
	    return MonitorEnv.isDisplayUserLastLogoutTime();
    }

	public void setDisplayUserLastLoginTime(boolean display){
    	 MonitorEnv.setDisplayUserLastLoginTime(display);
    }

    public void setDisplayUserLastLogoutTime(boolean display){
   	 MonitorEnv.setDisplayUserLastLogoutTime(display);
   }
	
	

}
