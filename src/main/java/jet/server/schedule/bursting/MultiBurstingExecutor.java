/*
 * Runs several bursting executors as one. The requested bursting schemas are split into queues by
 * BurstingSchemaOptimized, and each queue gets its own BurstingExecutor; all of them share one ID
 * generator and one per-user data service. After the constructor, init must be called: it queries
 * the shared non-bursting data sets, then initialises each executor in queue order and records the
 * generator's ID at each start. getNextBurstingDataBlockSet drains the executors one after
 * another, and runBurstingDataBlockFinished maps a finished block's ID back to the executor whose
 * start ID covers it. exit stops every executor, and after it the getters return null.
 */
package jet.server.schedule.bursting;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.OutOfSpaceException;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.dataengine.api.BurstingSchemaOptimized;
import jet.dataengine.api.BurstingSchemaQueue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.DataBlockSet;
import jet.dataengine.api.DataBlockSetIDGenerator;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.jetc.ReadFailureException;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.JetRptReport;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.resstore.impl.JRServerResourceStoreFactory;

public class MultiBurstingExecutor{
	private JREngine engine;
	private boolean addAllFlag;
	private String userName;
	private String reportPath;
	Properties paramValues = null;	
	private BurstingSchema[] schemas;
	/**
	 * Filled by init under sharedLock, one entry per name from getDataSetNames; an entry is null
	 * when no query creator exists for that data set.
	 */
	DataBlock[] shareDataBlock;
	
	/**
	 * Guards the filling of shareDataBlock; init calls notifyAll on it once every entry is set.
	 */
	private Object sharedLock = new Object();
	
	private boolean createRawDataQuery = false;
	private int exitCount = 0;
	private BurstingExecutor[] executors = null;
	/**
	 * Per queue, the ID generator's current ID taken just before that executor's init;
	 * findExecutor compares block IDs against these.
	 */
	private int[] burstingDataSetIds = null;
	
	private DataBlockSetIDGenerator idGenerator;
	private boolean exited = false;
	
	private int queueCount = 0;
	/**
	 * Index of the executor currently being drained. It only moves forward, so an executor that
	 * once returned null is never asked again.
	 */
	private int currentIndex = 0;
	
	/**
	 * Serialises getNextBurstingDataBlockSet so that two callers cannot advance currentIndex past
	 * an executor at the same time.
	 */
	private Object resultLock = new Object();
	/**
	 * Passed to every executor in init, so a value set later has no effect on executors already
	 * initialised.
	 */
	private int maxFileNumberInFolder = 3000;
	private NonBurstingResultListener nonBurstingListener = null;
	
	private CatalogKey catalogKey;
	private JDataService dataService;
	
	/**
	 * Per-burster cache for getSharedDataBlocks, created on first store; a burster whose schema
	 * lists no shared data sets is never cached.
	 */
	private HashMap sharedBlockCache = null;

	public MultiBurstingExecutor(JREngine engine,
		String userName,
		CatalogKey catalogKey,
		boolean addAllFlag,
		String reportPath,
		Properties paramValues, 
		String[] schemaNames,
		boolean createRawDataQuery,
		boolean bListen)
	{
		this.engine = engine;
		this.userName = userName;
		this.addAllFlag = addAllFlag;
		this.reportPath = reportPath;
		this.paramValues = paramValues;
		
		this.createRawDataQuery = createRawDataQuery;
		this.catalogKey = catalogKey;
		
		schemas = loadSchemas(schemaNames);
		// The number of optimised queues, not the number of schemas, sets how many executors, ID
		// slots and loop passes exist.
		BurstingSchemaQueue[] optimizedQueues = BurstingSchemaOptimized.optimize(schemas);
		queueCount = optimizedQueues.length;
		burstingDataSetIds = new int[queueCount];
		idGenerator = new DataBlockSetIDGenerator();	
		executors = new BurstingExecutor[queueCount];
		dataService = UserDataToolkit.getJDataServiceByUser(userName);
		for(int i = 0; i< queueCount; i++)
		{
			BurstingSchema[] schemaQueue = optimizedQueues[i].getBurstingSchemaQueue();
			// Only the first executor may create the raw data query; the others always get false.
			// getNonBurstingDataBlockSet also reads only executor 0.
			executors[i] = new BurstingExecutor(
					engine,
					userName,
					catalogKey,
					addAllFlag,
					paramValues,
					schemaQueue, 
					(i == 0)? createRawDataQuery : false, 
					bListen,
					idGenerator
					,dataService);
		}
	}
	
	/**
	 * Must be called before init to reach the executors.
	 */
	public void setMaxFileNumberInFolder(int maxFileNumber)
	{
		this.maxFileNumberInFolder = maxFileNumber;
	}
	
	public void init()
		throws DSException, JRScheduleException, JRStopEngineException, ConditionException, ReadFailureException, OutOfSpaceException, IOException
	{
		try {
			String[] sharedDataSetNames = getDataSetNames(schemas);
			synchronized(sharedLock)
			{
				//init shared datablock
				shareDataBlock = new DataBlock[sharedDataSetNames.length];
				for(int i = 0; i < sharedDataSetNames.length; i++)
				{
					ResultSet rs = queryNonBurstingData(sharedDataSetNames[i]);
					shareDataBlock[i] = (rs == null)?null: new DataBlock(rs, sharedDataSetNames[i], JRServerResourceStoreFactory.getInstance().getResourceStoreByUser(userName).getDiskStore());		
				}
				// Wakes any thread waiting on sharedLock for the shared blocks to be ready.
				sharedLock.notifyAll();
			}
			for(int i = 0; i < queueCount; i++)
			{
				// Taken before executors[i].init(), so the recorded ID marks where the IDs for
				// this executor's data sets begin.
				burstingDataSetIds[i] = idGenerator.getCurrentID();
			
				
				executors[i].setMaxFileNumberInFolder(maxFileNumberInFolder);
				executors[i].init();
				// The listener is started once, right after the first executor is initialised and
				// before the later queues are.
				if(nonBurstingListener != null && i ==0)
				{
					nonBurstingListener.startNonBurstingResultTask();
				}
			}
		} catch (DSException ex) {
			throw ex;
		} catch (JRScheduleException ex) {
			throw ex;
		} catch (JRStopEngineException ex) {
			throw ex;
		}
	}

	public DataBlockSet getNextBurstingDataBlockSet()
		throws DSException
	{
		if (exited)
			return null;
		synchronized(resultLock)
		{
			// Example with three executors: if executor 0 returns null, currentIndex becomes 1 and
			// executor 1 is asked in the same call. The method returns null only when all three
			// are exhausted.
			while(currentIndex < queueCount)
			{
				DataBlockSet result = null;
				result = executors[currentIndex].getNextBurstingDataBlockSet();
				if(result != null)
					return result;
				else
					currentIndex++;
			}
			return null;
		}
	}
	
	public void exit()
	{
		// Set first, so getter calls made during or after the loop return null instead of reaching
		// a slot that has already been nulled.
		exited = true;
		for(int i = 0; i < executors.length; i++)
		{
			executors[i].exit();
			executors[i] = null;
		}
	}
	
	/**
	 * The executor is looked up by the block ID's range, not by the current index, because a block
	 * may finish after draining has moved on to a later executor.
	 */
	public void runBurstingDataBlockFinished(int id)
	{
		BurstingExecutor executor = findExecutor(id);
		executor.runBurstingDataBlockFinished(id);
	}
	
	private BurstingExecutor findExecutor(int id)
	{
		// Once every executor is drained, currentIndex equals queueCount, so the search starts at
		// the last valid index. Example: start IDs {1, 7, 12} and id 9 give executors[1], because
		// 12 > 9 and 7 <= 9. This relies on the start IDs growing with the index.
		int start = (currentIndex < queueCount)? currentIndex : (currentIndex - 1);
		for(int i = start; i >= 0; i--)
		{
			// Slots still 0 are skipped, so they never match an ID.
			if(burstingDataSetIds[i] == 0)
				continue;
			if(burstingDataSetIds[i] <= id)
				return executors[i];
		}
		return null;
	}

	public DataBlock getSharedDataBlock(String sharedDataSetName)
		throws DSException, JRScheduleException, JRStopEngineException, OutOfSpaceException, IOException
	{
	     // Each call runs a fresh query and builds a new DataBlock on the user's disk store; it
	     // returns null when no query creator is registered for the name.
	     ResultSet rs = queryNonBurstingData(sharedDataSetName);
	     return (rs != null)? new DataBlock(rs, sharedDataSetName, JRServerResourceStoreFactory.getInstance().getResourceStoreByUser(userName).getDiskStore()): null;
	}
	public DataBlock[] getSharedDataBlocks(String bursterName) 
	 throws DSException, JRScheduleException, JRStopEngineException, OutOfSpaceException, IOException{
		
		// A cached burster returns the same array instance on every later call.
		if(sharedBlockCache != null && sharedBlockCache.containsKey(bursterName))
		{
			return (DataBlock[])sharedBlockCache.get(bursterName);
		}
		
		JetRptReport report = engine.getReportSet().getReport(reportPath);
		String[] sharedDataSetNames = ObjectLogicFactory.getReportLogic().getBurstingSchema( report, bursterName).getSharedDataSetNames();
		// A null name list returns null without caching, so the schema is looked up again on the
		// next call.
		if(sharedDataSetNames == null)
			return null;
		DataBlock[] results = new DataBlock[sharedDataSetNames.length];
		for(int i = 0 ;i < sharedDataSetNames.length; i++)
		{
			results[i] = getSharedDataBlock(sharedDataSetNames[i]);
		}
		if(sharedBlockCache == null)
		{
			sharedBlockCache = new HashMap();
		}
		sharedBlockCache.put(bursterName, results);
		return results;
	}
	
	public DataBlockSet getNonBurstingDataBlockSet()
	{
		if (exited)
			return null;
		// Non-bursting data comes only from executor 0, the only one that may have been given
		// createRawDataQuery.
		return executors[0].getNonBurstingDataBlockSet();
	}

	public void addNonBurstingResultListener(NonBurstingResultListener listener)
	{
		this.nonBurstingListener = listener;
	}
	private synchronized  int incrementExit()
	{
		return ++exitCount;
	}
	
	/**
	 * Returns null for null input; otherwise each name is resolved against the report at
	 * reportPath, in the same order.
	 */
	private  BurstingSchema[] loadSchemas(String[] schemaNames)
	{
		if(schemaNames == null)
			return null;
		BurstingSchema[] result = new BurstingSchema[schemaNames.length];
		JetRptReport report = engine.getReportSet().getReport(reportPath);
		ReportLogic reportLogic = ObjectLogicFactory.getReportLogic();
		for(int i = 0 ;i < schemaNames.length; i++)
		{			
			result[i] = reportLogic.getBurstingSchema( report, schemaNames[i]);
		}
		return result;
	}
	
	/**
	 * Collects the bursting and shared data set names of the first schema only, then removes every
	 * bursting data set name from all schemas. Example: schema 0 bursts A and shares B and C, and
	 * schema 1 bursts C; the result is {B}.
	 */
	private String[] getDataSetNames(BurstingSchema[] schemas)
	{
		Vector allDataSetNameVec = new Vector();
		Vector plainDataSetNameVec = new Vector();
		
		for(int i =0; i < schemas.length; i++)
		{
			String[] burstingDataSetName = schemas[i].getBurstingDataSetNames();
			if(i == 0)
			{
				String[] sharedDataSetName = schemas[i].getSharedDataSetNames();		
				allDataSetNameVec.addAll(Arrays.asList(burstingDataSetName));
				if(sharedDataSetName != null)
					allDataSetNameVec.addAll(Arrays.asList(sharedDataSetName));
			}
			// dataset should not be bursted mulitple time.
			for(int j = 0; j<burstingDataSetName.length; j++)
				if(!plainDataSetNameVec.contains(burstingDataSetName[j]))
					plainDataSetNameVec.addElement(burstingDataSetName[j]);
		}
		// Vector.removeAll drops every occurrence, so a name bursted by any schema is never loaded
		// as shared data.
		allDataSetNameVec.removeAll(plainDataSetNameVec);
		return (String[])allDataSetNameVec.toArray(new String[allDataSetNameVec.size()]);
	}
	
	private ResultSet queryNonBurstingData(String sharedDataSetName)
		throws DSException, JRScheduleException, JRStopEngineException
	{
		// Passing null sorts asks the creator for an unsorted query.
		JRawDataQuery query = createQuery(sharedDataSetName, null);
		if(query == null)
			return null;
		dataService.sendQuery(query);	
		return dataService.getDataResult( query.getQueryId());
	}
	private JRawDataQuery createQuery(String queryCreatorName, ISortExpression sorts)
		throws DSException, JRScheduleException
	{
		RawDataQueryCreator creator = engine.getRawDataQueryCreator(queryCreatorName);
		if(creator == null)
			return null;
		// The count is raised only when a creator exists and a query is about to be built.
		incrementExit();
		return creator.createRawDataQuery(dataService.getQueryFactory(),catalogKey,sorts);
	}
}
