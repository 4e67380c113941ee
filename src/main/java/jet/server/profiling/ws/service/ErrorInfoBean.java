/*
 * Holds a single error message with a getter and setter, and the message starts as null unless it
 * is passed to the constructor.
 */
package jet.server.profiling.ws.service;

public class ErrorInfoBean {

	String errorMsg = null;
	
	public ErrorInfoBean(){}
	
	public ErrorInfoBean(String errorMsg){
		this.errorMsg = errorMsg;
	}
	
	public String getErrorMessage()
	{
		return this.errorMsg;
	}
	
	public void setErrorMessage(String errorMsg)
	{
		this.errorMsg = errorMsg;
	}
	
}
