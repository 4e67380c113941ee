/*
 * Declares the profiling web service calls: a login check, lookups of a counter's value and type,
 * and retrieval of the last error.
 */
package jet.server.profiling.ws.service;

public interface JReportServerProfilingWs
{

	public String getCounter(String counterID);

	public String getCounterType(String counterID);

	public void checkLogin(String userName, String passwd);
	
	public ErrorInfoBean getLastError();
}
