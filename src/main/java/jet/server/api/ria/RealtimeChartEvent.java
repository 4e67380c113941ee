/*
 * Carries a real-time chart request as an ActionEvent: a user, a resource, an array of resources,
 * a chart instance name and a map of chart properties. The constructor rejects a missing user or
 * properties map and copies the map. The getters return the stored fields directly.
 */
package jet.server.api.ria;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class RealtimeChartEvent extends ActionEvent
{

	public static final String REFRESH_INTERVAL = "refreshInterval";
	public static final String KEEP_LAST_RECORDS = "keepLastRecords";
	
	public static final String SCROLLABLE = "scrollable";
	public static final String SCROLLING_AREA_PERCENTAGE = "scrollingAreaPercentage";
	public static final String SHOW_CHART_IN_SCROLLING_AREA = "showChartInScrollingArea";
	public static final String SCROLLABLE_VISIBLE_VALUES = "scrollableVisibleValues";
	
	public static final String UNIQUE_KEY = "uniqueKey";
	
	private String user;

	private String resource;

	private String chartInstanceName;

	private String[] lcResources;

	private HashMap<String, Object> chartProperties;

	/**
	 * @param user
	 * @param resource
	 * @param lcResources
	 * @param chartInstanceName
	 * @param chartProperties
	 */
	public RealtimeChartEvent( String user, String resource, String[] lcResources,
			String chartInstanceName, Map<String, Object> chartProperties )
	{
		// Only user and chartProperties are required; resource, lcResources and chartInstanceName
		// may be null.
		if ( user == null || chartProperties == null )
			throw new NullPointerException();
		
		this.user = user;
		this.resource = resource;
		// The array is kept as passed, so changes the caller makes to it show through
		// getLCResources.
		this.lcResources = lcResources;
		this.chartInstanceName = chartInstanceName;
		// Copying the map means later changes to the caller's map do not reach this event, while
		// the values inside stay shared.
		this.chartProperties = new HashMap<String, Object>( chartProperties );
	}

	@Override
	public String toString( )
	{
		return new StringBuilder( ).append( this.getClass( ).getSimpleName( ) ).append( ": " )
				.append( "user=" ).append( user )
				.append( ", resource=" ).append( resource )
				.append( ", lcResources=" ).append( lcResources == null ? null : Arrays.toString( lcResources ) )
				.append( ", chartInstanceName=" ).append( chartInstanceName )
				.append( ", chartProperties=" ).append( chartProperties )
				.toString( );
	}

	public String getUser( )
	{
		return this.user;
	}
	
	public String getResource( )
	{
		return resource;
	}
	
	public String[] getLCResources( )
	{
		return this.lcResources;
	}

	public String getChartInstanceName( )
	{
		return this.chartInstanceName;
	}

	public Map<String, Object> getChartProperties( )
	{
		// Returns the internal copy, so changes made through this map alter the event's
		// properties.
		return chartProperties;
	}
}
