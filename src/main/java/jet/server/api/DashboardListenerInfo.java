package jet.server.api;

import java.io.Serializable;
import java.util.List;

/**
 * the listener will listen one dashboard or multi dashboards
 */
public interface DashboardListenerInfo extends Serializable{
	
	/**
	 * ALL_DASHBOARDS is the table name of listener,
	 * it means this listener can listen all of dashboards.
	 * */
	public static final String ALL_DASHBOARDS = "<ALL>";
	/**
	 * A reserved target marker in the same form as ALL_DASHBOARDS.
	 */
	public static final String CREATING_DASHBOARDS = "<CREATING>";
	
	/**
	 * get class name of the listener which implements DashboardExecutionListener 
	 * */
	public String getClassName();
	/**
	 * A list, since one listener may cover several dashboards.
	 */
	public List<String> getTarget();

	public String getDescription();

	public boolean isEnabled();
	// return the time in UTC format. The listener is created time.
	public long getCreateTime();
}
