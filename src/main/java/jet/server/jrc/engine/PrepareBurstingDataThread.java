package jet.server.jrc.engine;

import java.rmi.RemoteException;

import jet.server.log.ServiceLogger;

/**
 * class <code>PrepareBurstingDataThread</code> is used to prepare bursting data.
 */
class PrepareBurstingDataThread extends Thread
{
	JREngineContext engineContext = null;

	/**
	 * @param engCtx the engine context whose bursting data is prepared
	 */
	PrepareBurstingDataThread(JREngineContext engCtx)
	{
		engineContext = engCtx;
	}

	/**
	 * Initializes the bursting executor and reports a failure to the engine
	 * context.
	 */
	public void run()
	{
		try
		{
			engineContext.burstingExecutor.init();
			ServiceLogger.logDebug(6600237,
				engineContext, 6);
		}
		catch (Exception ex)
		{
			try
			{
				// If reporting the failure itself fails, that is logged, and the original
				// exception is still logged after it.
				engineContext.failToPrepareData(ex);
			}
			catch (RemoteException ex1)
			{
				ServiceLogger.logError(ex1);
			}
			ServiceLogger.logError(ex);
		}
		finally
		{
			// Runs whether init succeeds or fails, so the engine is always dequeued.
			engineContext.dequeueEngine();
		}
	}

}
