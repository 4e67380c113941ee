/*
 * Per-topic switch set that enables or disables event type numbers and reports which are selected.
 */
package jet.server.event;

import java.io.Serializable;

public interface Selector extends Serializable {
	public String getTopic();
	
	public boolean select(int type);
	
	public void enable(int type);
	
	public void enableAll();
	
	public void disable(int type);
	
	public void disableAll();
}
