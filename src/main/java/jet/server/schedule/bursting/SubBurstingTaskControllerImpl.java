/*
 * Creates and runs sub bursting tasks as separate threads and reports when they are all done.
 * createSubTasks must run before startSubTasks; each thread reports back through subTaskFinished
 * with its slot index. The controller gathers error data IDs and messages from each report, and
 * when the last slot empties it releases its state and notifies the listener once. getSharedData
 * serves shared data blocks per burster, rebuilt from chunks read through the engine context and
 * then cached. stop halts the running threads and suppresses any later finish report.
 */
package jet.server.schedule.bursting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

import jet.dataengine.api.DataBlock;
import jet.server.intf.engine.EngineContext;
import jet.server.jrc.JRTaskManager;
import jet.server.log.ServiceLogger;
import jet.server.resstore.impl.JRServerResourceStoreFactory;
import jet.server.schedule.jrtasks.PublishRptTask;

public class SubBurstingTaskControllerImpl 
	implements SubBurstingTaskController, SubTaskThreadListener
{
	private EngineContext context;
	private Properties taskProperties;
	private String uid;
	private JRTaskManager taskManager;
	private boolean cloneSubTasks;
	private SubBurstingTaskThread[] subTaskThreads;
	private Hashtable sharedDataCache = new Hashtable();
	private SubTaskControllerListener listener;
	private StringBuffer errorDataIds = new StringBuffer();
	private boolean failed = false;
	private String errorMessage = "";
	private boolean stopped = false;
	private String[] selectedSchemas = null;

	public SubBurstingTaskControllerImpl(EngineContext context, 
		Properties taskProperties,
		JRTaskManager taskManager,
		String[] selectedSchemas,
		boolean cloneSubTasks) throws RemoteException
	{
		this.context = context;
		this.taskProperties = taskProperties;
		this.taskManager = taskManager;
		this.cloneSubTasks = cloneSubTasks;
		this.selectedSchemas = selectedSchemas;
		// The user ID read here later selects the disk store for the shared data blocks.
		uid = (String)taskProperties.get("jrs.uid");
	}

	public void createSubTasks() throws Exception
	{
		createSubTaskThreads();
		for (int i = 0; i < subTaskThreads.length; i++)
		{
			// Each sub task gets its own clone of the properties with the bursting-task flag and
			// the task ID removed, so the parent's property set is never modified.
			Properties props = (Properties)taskProperties.clone();
			props.remove("jrs.is_bursting_task");
			props.remove("jrs.task_id");
			PublishRptTask task = BurstingTaskUtil.createSubTask(
				props, taskManager, context, cloneSubTasks, false);
			subTaskThreads[i] = new SubBurstingTaskThread(task);
		}
	}
	
	private void createSubTaskThreads()
	{
		// Always two slots; createSubTasks fills both.
		subTaskThreads = new SubBurstingTaskThread[2];
	}

	public void startSubTasks()
	{
		for (int i = 0; i < subTaskThreads.length; i++)
		{
			if (subTaskThreads[i] != null)
			{
				// The slot index passed here comes back in subTaskFinished, which clears exactly
				// that slot.
				subTaskThreads[i].addTaskThreadListener(i, this);
				subTaskThreads[i].start();
			}
		}
	}

	public void subTaskFinished(int threadId, 
		String errorDataId, boolean hasError, String errorMsg)
	{
		// After stop, finish reports are ignored, so the listener is not called.
		if (stopped)
			return;
		boolean hasTask = false;
		// errorDataId must not be null. IDs from all threads are joined with commas, so reports of
		// "3" and "5" give "3,5".
		if (errorDataId.length() != 0)
		{
			if (errorDataIds.length() > 0)
				errorDataIds.append(",");
			errorDataIds.append(errorDataId);
		}
		if (hasError)
		{
			failed = true;
			// errorMessage starts as "", so the combined text begins with a line break before the
			// first message.
			errorMessage = errorMessage + "\r\n" + errorMsg;
		}
		ServiceLogger.logDebug(6600207, 
			new Object[] { 
				new Integer(threadId), errorDataId, new Boolean(hasError) }, 6);

		if (subTaskThreads != null)	
		{
			// Clearing the slot and scanning the rest happen under one lock, so only the thread
			// that empties the last slot sees hasTask false.
			synchronized (subTaskThreads)
			{
				subTaskThreads[threadId] = null;
				for (int i = 0; i < subTaskThreads.length; i++)
				{
					if (subTaskThreads[i] != null)
					{
						hasTask = true;
						break;
					}
				}
			}
		}
		if (!hasTask)
		{
			ServiceLogger.logDebug(5600208,
				5);
			// State is released before the listener is called, and the listener is nulled
			// afterwards, so the notification goes out once. Its first argument is true when any
			// error data ID was collected.
			release();
			if (listener != null)
			{
				try
				{
					listener.subTasksFinished(
						errorDataIds.length() > 0,
						errorDataIds.toString(),
						failed,
						errorMessage);
				}
				catch (RemoteException ex)
				{
					ServiceLogger.logError(2600200, ex.getMessage(), 2);
					ServiceLogger.logError(ex, 3);
				}
				
				listener = null;
			}
		}
	}
	
	private void release()
	{
		context = null;
		if (taskProperties != null)
		{
			taskProperties.clear();
			taskProperties = null;
		}
		taskManager = null;
		subTaskThreads = null;
		if (sharedDataCache != null)
		{
			sharedDataCache.clear();
			sharedDataCache = null;
		}
	}

	public void addListener(SubTaskControllerListener listener)
		throws RemoteException
	{
		this.listener = listener;
	}

	public DataBlock[] getSharedData(String bursterName)
		throws RemoteException, Exception
	{
		// A burster's blocks are loaded once and then served from the cache until release clears
		// it.
		if (sharedDataCache.containsKey(bursterName))
			return (DataBlock[])sharedDataCache.get(bursterName);
		DataBlock[] dbs = loadSharedData(bursterName);
		sharedDataCache.put(bursterName, dbs);
		return dbs;
	}

	private DataBlock[] loadSharedData(String bursterName)
		throws RemoteException, Exception
	{
		DataBlock[] dbs = null;
		// The engine context supplies the count, and one block is built per index; a null entry
		// means the context has no data set name at that index.
		int count = context.getSharedDataBlockNumber(bursterName);
		ServiceLogger.logDebug(6600205, new Integer(count), 6);
		dbs = new DataBlock[count];
		for (int i = 0; i < count; i++)
		{
			dbs[i] = createSharedDataBlock(bursterName, i);
			ServiceLogger.logDebug(6600206,
				new Integer(i), 6);
		}
		return dbs;
	}
	
	private DataBlock createSharedDataBlock(String bursterName, int index)
		throws Exception
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int offset = 0;
		byte[] bytes = null;
		
		String sn = context.getSharedDataSetName(bursterName, index);
		if (sn == null)
			return null;
		// Chunks are read at increasing offsets until the context returns an empty array. The
		// offset grows by each chunk's length, so chunks of 100 and 40 bytes lead to reads at 0,
		// 100 and 140.
		while (true)
		{
			bytes = context.readSharedDataBlock(bursterName, index, offset);
			if (bytes.length == 0)
				break;
			baos.write(bytes);
			offset += bytes.length;
		}
		
		return new DataBlock(new DataInputStream(
			new ByteArrayInputStream(baos.toByteArray())),
			sn, JRServerResourceStoreFactory.getInstance().getResourceStoreByUser(uid).getDiskStore());
	}
	
	public String[] getSelectedSchemas()
	{
		return selectedSchemas;
	}
	
	public void stop()
		throws RemoteException
	{
		// Once subTaskThreads is null (after release or before createSubTasks) no thread is stopped.
		if (subTaskThreads != null)
		for (int i = 0; i < subTaskThreads.length; i++)
		{
			if (subTaskThreads[i] != null)
			{
				subTaskThreads[i].stopExec();
				subTaskThreads[i] = null;
			}
		}
		// Set after the threads are stopped, so any finish report that arrives later is ignored.
		stopped = true;
		release();
	}
}
