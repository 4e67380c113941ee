/*
 * Contract for a server service: its type, a summary, initialization from a ServiceEnv, and start
 * and stop.
 */
package jet.server.service;

import jet.JException;

public interface ManagedService 
{
	String getType();
	
	ServiceSummary getSummary();
	
	void init(ServiceEnv env)
		throws JException;
	
	void start();
	
	void stop();
}
