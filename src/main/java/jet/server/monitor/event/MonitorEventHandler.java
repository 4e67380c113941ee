/*
 * Routes each incoming TopicEvent by its topic: audit events go to the task monitor taken from the
 * MonitorService, and cluster events go to the ClusterMonitor. Any other topic, or an event with
 * no topic, is only logged. The event's integer type and its Properties payload are passed on
 * unchanged. Each constructor sets at most one field, so the audit branch relies on the
 * MonitorService constructor and the cluster branch relies on the ClusterMonitor one.
 */
package jet.server.monitor.event;

import java.util.Properties;

import jet.server.event.EventHandler;
import jet.server.event.TopicEvent;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.jrmon.cluster.JRClusterMonitor;
import jet.server.monitor.jrmon.intf.ClusterMonitor;
import jet.server.monitor.jrmon.task.JRTaskMonitor;

/**
 * A monitor event handler receives all the events forwarded from Topic 
 * and add these to related Monitors.
 *
 */
public class MonitorEventHandler implements EventHandler, EventType {
	
	private MonitorService monitorService = null;
	
	private ClusterMonitor clusterMonitor = null;
	
	public MonitorEventHandler(){
	
	}
	
	public MonitorEventHandler(MonitorService monitorService){
		
		this.monitorService = monitorService;
	}
	
	public MonitorEventHandler(ClusterMonitor clusterMonitor){
		
		this.clusterMonitor = clusterMonitor;
	}
	
	public void process(TopicEvent event) {
		
		String topic = event.getTopic();
		ServiceLogger.print("EventSystem:: MonitorEventHandler, process " + event);
		
		if(topic != null){
			
			int type = event.getType();
			
			if(topic.equals(EventType.AUDIT_TOPIC)){	// for task monitor
				
				((JRTaskMonitor) monitorService.getTaskMonitor()).addTask(type, (Properties) event.getData());
			}
			else if(topic.equals(EventType.CLUSTER_TOPIC)){
				
				ClusterMonitor monitor = this.clusterMonitor;
				((JRClusterMonitor) monitor).addServerStatus(type, (Properties) event.getData());
			}
			else{
				
				ServiceLogger.logEvent(6660021, new Object[]{event,topic}, 6);
			}
		}
		else{
			
			ServiceLogger.logEvent(6660022, event, 6);
		}
	}
}
