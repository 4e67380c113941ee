/*
 * Lists the rolled-up profiling counters; each constant's lowercase name is the key
 * ProfilingCounterUtil publishes the value under and getCounter looks it up by.
 */
package jet.server.profiling.util;

public enum ProfilingCounterNames {
		totalcompletedtasks,
		numberofreportsperminute,
		totalnumberofpageexported,
		exportpagesperminute,
		successfultasks,
		ondemandtasks,
		taskaveragepages,
		taskmaximumpages,
		taskaverageruntime,
		taskmaximumruntime,
		taskaveragewaittime,
		taskmaxwaittime,
		taskaverageenginetime,
		taskmaximumenginetime,
		averageconcurrentengines,
		maximumconcurrent;		
		}
