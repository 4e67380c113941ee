package jet.server.jrc.engine;

import java.io.Serializable;
import java.rmi.Remote;

import jet.rptengine.EngineMsgListener;

/**
 * An <code>EngineMsgListener</code> that can receive engine messages from
 * the report engine remotely.
 */
public interface RemoteEngineMsgListener extends EngineMsgListener, Remote,
	Serializable
{
	/**
	 * this method is called when an exception was thrown in the child-thread
	 * of the report engine.
	 * 
	 * @param errID
	 *            the error identifier.
	 * @param ex
	 *            the thrown exception.
	 */
	public void ThreadException(String errID, Throwable ex);
}
