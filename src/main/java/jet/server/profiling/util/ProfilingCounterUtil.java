/*
 * Keeps running profiling totals for finished tasks and turns them into per-task averages, maxima
 * and per-minute rates. The constructor installs the raw totals, given as numeric text, into a
 * static map shared by every instance and converts them to Doubles; updateProfilingProp then folds
 * each finished task's Hashtable into those totals and maxima. accumulateProfilingCounterValues
 * derives the rolled-up counters from the totals and publishes them as a new static map, which
 * getCounter and getCounterProperties read. Rolled-up values therefore change only after an
 * accumulate call, never after an update alone.
 */
package jet.server.profiling.util;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Properties;

import jet.server.log.ServiceLogger;

/**
 * 
 * This class makes calculation and updating the performance counters
 * 
 */
public class ProfilingCounterUtil {

	// rolled-up counter values, keyed by the ProfilingCounterNames entries
	public static Properties profilingAccumulateProps = new Properties();
	
	// counters hold the counter names and values
	private static Properties counters = new Properties();
	
	// following will assign the counter names by which we reference them in the code
	private static String totalTasksKey = "NC_TSK_TOTALS", engineTimeTotalKey = "SUM_ENGTIME_TOTAL", pagesTotalKey = "SUM_PGS_TOTALS",
			successfulTasksKey = "NC_TSK_SUCCESSFUL", scheduledTasksKey = "NC_TSK_SCHEDULE", taskTypeKey = "VI_tsk_type",
			taskStatusKey = "VI_tsk_status", engineCountKey = "TC_eng_total", reportPagesKey = "NC_rpt_pages", taskTimeTotalKey = "SUM_TSKTIME_TOTAL",
			taskCountKey = "TC_tsk_total", taskWaitedTotalKey = "SUM_TSKTIME_WAITED", engineConcurrentTotalKey = "SUM_ENG_CONCURRENT",
			taskWaitedCountKey = "TC_tsk_waited", engineConcurrentKey = "NC_eng_concurrent", maxPagesKey = "MAX_PGS_TOTALS",
			maxTaskTimeKey = "MAX_TSKTIME_TOTAL", maxTaskWaitKey = "MAX_TSKTIME_WAITED", maxEngineTimeKey = "MAX_ENGTIME",
			maxEngineConcurrentKey = "MAX_ENG_CONCURRENT", reportFormatsKey = "NC_rpt_formats";

	/**
	 * Replaces the static counters map for all instances with props itself, so the conversions and
	 * later updates write straight into the caller's object.
	 */
	public ProfilingCounterUtil(Properties props) {
		// Each value must parse as a number or Double.valueOf throws NumberFormatException;
		// stringPropertyNames returns a set not backed by props, so putting Doubles during the
		// loop does not disturb it.
		counters = props;
		// the profiling service hands the totals as text; the counters reckon in Doubles
		for (String key : props.stringPropertyNames())
			props.put(key, Double.valueOf(props.getProperty(key)));
	}
	
	/*
	 * Cuts the value to two decimal places, rounding up when the next digit is 5 or more.
	 */
	private Double roundValue(Double d){
		Double rd = d;
		// Works on the plain decimal text: end indexes just past the second decimal digit, and the
		// digit at end decides whether to round up.
		String value = toPlainText(d.doubleValue());
		int len = value.length();
		String result = value;
		int decimalPlaces = 2;
		// Text with no point (NaN or Infinity) and text with two decimals or fewer pass to the
		// parse below unchanged.
		if(value.indexOf(".") > -1){
			int point = value.indexOf(".")+1;
			
			int end = point + decimalPlaces;
			
			if(end < len){
				int next = end + 1;
				if(len >= next){
					int test = Integer.parseInt(value.substring(end, next));
					// Example: for 1.237 the third digit is 7, so 0.005 is added giving about
					// 1.242, then cut to 1.24; for 3.14159 the digit is 1 and the text is simply
					// cut to 3.14.
					if(test >= 5){
						double d2 = d.doubleValue();
						d2 = d2 + 0.005;
						result = toPlainText(d2);
					} 
				}
				// Math.min covers rounded text shorter than end: 0.995 becomes 1.0, whose text has
				// only three characters.
				result = result.substring(0, Math.min(end, result.length()));
			}
		}
		rd = new Double(result);
		return (rd);
	}
	
	/*
	 * Writes the value as text without exponent notation.
	 */
	private static String toPlainText(double v){
		// BigDecimal.valueOf throws NumberFormatException on NaN and infinite values, so those
		// keep Double's own text, which new Double parses back.
		if (Double.isNaN(v) || Double.isInfinite(v)) {
			return Double.toString(v);
		}
		// toPlainString drops exponent notation, turning 1.0E-5 into 0.000010, so roundValue never
		// cuts digits out of text holding an E.
		return BigDecimal.valueOf(v).toPlainString();
	}
	
	/**
	 * Returns without publishing when counters is null or lacks the total-tasks entry; otherwise
	 * it builds a fresh Properties and assigns it to profilingAccumulateProps instead of editing
	 * the old one.
	 */
	public synchronized void accumulateProfilingCounterValues (){
		if (counters != null) {			
			if(counters.get(totalTasksKey) == null){
				return;
			}
		} else {
			return;
		}
		
		Double numOfTasks = (Double)counters.get(totalTasksKey);
		
		Double taskWaitTotal = new Double(0);
		Double engineTimeTotal = (Double)counters.get(engineTimeTotalKey);
		
		Properties dataProps = new Properties();
		
		if(!counters.isEmpty()){
			if (counters.get(totalTasksKey) != "0") {
				try {
					Double pagesTotal = (Double) counters.get(pagesTotalKey);
					// put Profiling counter in a Properties object
					dataProps.put(ProfilingCounterNames.totalcompletedtasks
							.toString(), counters.get(totalTasksKey));
					
					// With zero engine time only the completed-task count is published, which
					// keeps the per-minute rates from dividing by zero.
					if(engineTimeTotal.doubleValue() != 0d){
						// Engine time is taken as milliseconds: 30 tasks over 900000 ms, that is
						// 15 minutes, give 2.0 reports per minute.
						Double newval = numOfTasks.doubleValue()	/ (engineTimeTotal.doubleValue() / 60000);
						dataProps.put(ProfilingCounterNames.numberofreportsperminute.toString(), roundValue(newval));
	
						Double pageVal = pagesTotal.doubleValue() / (engineTimeTotal.doubleValue() / 60000);
						dataProps.put(ProfilingCounterNames.totalnumberofpageexported.toString(), counters.get(pagesTotalKey));
				
						dataProps.put(ProfilingCounterNames.exportpagesperminute.toString(),	roundValue(pageVal));
						
						dataProps.put(ProfilingCounterNames.successfultasks.toString(),
								counters.get(successfulTasksKey));
		
						// On-demand tasks are those whose type was 0 in updateProfilingProp,
						// counted as total minus scheduled: 30 total with 18 scheduled gives 12.
						Double OnDemandTask = new Double(numOfTasks.doubleValue()
								- ((Double) counters	.get(scheduledTasksKey)).doubleValue());
						dataProps.put(ProfilingCounterNames.ondemandtasks.toString(), OnDemandTask);
						Double OnDemandVal = new Double(OnDemandTask.doubleValue()	/ numOfTasks.doubleValue());
		
						Double taskAveragePages = (Double) (pagesTotal / numOfTasks);
						dataProps.put(ProfilingCounterNames.taskaveragepages.toString(), roundValue(taskAveragePages));
						dataProps.put(ProfilingCounterNames.taskmaximumpages.toString(), counters.get(maxPagesKey));
		
						// Time totals are divided by 1000 to give seconds, then by the task count:
						// 45000 ms over 30 tasks averages 1.5 seconds.
						Double average = (Double) (((Double) (counters.get(taskTimeTotalKey))) / 1000 / numOfTasks);
						dataProps.put(ProfilingCounterNames.taskaverageruntime.toString(), roundValue(average));
		
						Double taskMaxRunTime = (Double) ((counters.get(maxTaskTimeKey)))/ 1000;
						dataProps.put(ProfilingCounterNames.taskmaximumruntime.toString(), roundValue(taskMaxRunTime));
		
						Double taskAveWaitTime = (Double) ((counters.get(taskWaitedTotalKey))) / 1000 / numOfTasks;
						dataProps.put(ProfilingCounterNames.taskaveragewaittime.toString(), roundValue(taskAveWaitTime));
		
						Double maxWaitTimeVal = ((Double) counters.get(maxTaskWaitKey)).doubleValue()	/ 1000;
						dataProps.put(ProfilingCounterNames.taskmaxwaittime.toString(), roundValue(maxWaitTimeVal));
		
						Double aveEngineTimeVal = (engineTimeTotal.doubleValue() / 1000 / numOfTasks.doubleValue());
						dataProps.put(ProfilingCounterNames.taskaverageenginetime.toString(),roundValue(aveEngineTimeVal));
		
						Double maxEngineTime = new Double(((Double) counters.get(maxEngineTimeKey)).doubleValue() / 1000);
						dataProps.put(ProfilingCounterNames.taskmaximumenginetime.toString(), roundValue(maxEngineTime));
		
						// Average concurrency is the sum of each task's concurrent-engine reading
						// divided by the number of tasks.
						Double aveConcurrentEngines = (Double) (((Double) (counters.get(engineConcurrentTotalKey)))	/ numOfTasks);
						dataProps.put(ProfilingCounterNames.averageconcurrentengines.toString(), roundValue(aveConcurrentEngines));
		
						dataProps.put(ProfilingCounterNames.maximumconcurrent.toString(), counters.get(maxEngineConcurrentKey));
						
					}
				} catch (Exception e) {
					// A missing total, through null unboxing, or a value that is not a Double
					// lands here; entries put before the failure are still published below.
					if(ServiceLogger.isLoggable(2, 3)){
						ServiceLogger.logError(e, 3);
					}
				}
				// Because a new object is swapped in, a caller still holding the map from an
				// earlier getCounterProperties call keeps that older snapshot.
				profilingAccumulateProps = dataProps;  //reference to new passed in object
			}
		}
	}
	
	/**
	 * Update the profiling properties
	 * @param profilingHashTb The profiling data of a task.
	 */
	public synchronized void updateProfilingProp (@SuppressWarnings("rawtypes") Hashtable profilingHashTb){
		// Type and status in profilingHashTb must be Integers and the other values Longs, and
		// counters must already hold the wait, engine-time, concurrency and maximum entries, or a
		// cast or unboxing exception reaches the caller.
		if(profilingHashTb!=null){
			if (counters.get(totalTasksKey) != null) {
				Double numberOfVal = (Double)(counters.get(totalTasksKey)) +  1;
				counters.put(totalTasksKey, numberOfVal);
			}
			// A nonzero task type counts as scheduled; accumulate treats the remainder of the
			// total as on-demand.
			if(((Integer)profilingHashTb.get(taskTypeKey)).intValue() != 0 ){
				Double numberOfVal = (Double)(counters.get(scheduledTasksKey)) + 1;
				counters.put(scheduledTasksKey, numberOfVal);
			}
			// The task's status value is added as it stands to the successful count, using int
			// arithmetic.
			Integer statusCode = ((Integer)profilingHashTb.get(taskStatusKey)).intValue()
					 + ((Double)counters.get(successfulTasksKey)).intValue();
			Double numberOfVal = new Double(statusCode.intValue());
			counters.put(successfulTasksKey, numberOfVal);
			if (counters.get(engineTimeTotalKey) != null){
				Double sumENGTime = new Double((Double)(counters.get(engineTimeTotalKey)) + (Long)profilingHashTb.get("TC_eng_total"));
			}
			if (counters.get(pagesTotalKey) != null) {
				// Pages count once per format: 12 pages exported in 3 formats add 36.
				Double temp = (Double)(counters.get(pagesTotalKey))	+ Long.valueOf( (Long)profilingHashTb.get(reportPagesKey) * (Long)profilingHashTb.get(reportFormatsKey)).doubleValue();
				counters.put(pagesTotalKey, temp);
			}
			// The value under taskCountKey is added to the task-time total and is also compared
			// with the task-time maximum below.
			Long tSktimeTotal = (Long)profilingHashTb.get(taskCountKey);
			if (counters.get(taskTimeTotalKey) != null) {
				Double temp = tSktimeTotal + (Double)(counters.get(taskTimeTotalKey));
				counters.put(taskTimeTotalKey, temp);
			}
			Long tSkwaited = (Long)profilingHashTb.get(taskWaitedCountKey);
				
				Double temp = tSkwaited.doubleValue() + (Double)(counters.get(taskWaitedTotalKey));
				counters.put(taskWaitedTotalKey, temp);

			Double engTimeTemp = ((Long)profilingHashTb.get(engineCountKey)).doubleValue() + (Double)(counters.get(engineTimeTotalKey));
			counters.put(engineTimeTotalKey, engTimeTemp);

			Long eNGconCurr = (Long)profilingHashTb.get(engineConcurrentKey);
			Double concurrentTemp = eNGconCurr.doubleValue() + (Double)(counters.get(engineConcurrentTotalKey));
			counters.put(engineConcurrentTotalKey, concurrentTemp);
						
			Double maxPgsTemp = Long.valueOf((Long)profilingHashTb.get(reportPagesKey)
					* (Long)profilingHashTb.get(reportFormatsKey)).doubleValue();
			// Each maximum keeps the larger of the stored value and this task's value, so a task
			// below the current peak leaves it unchanged.
			if( maxPgsTemp > (Double)counters.get(maxPagesKey)){
				counters.put(maxPagesKey, maxPgsTemp);
			}

			Double MXTskTimeTemp = ((Long)profilingHashTb.get(taskCountKey)).doubleValue();
			if(MXTskTimeTemp > ((Double)counters.get(maxTaskTimeKey))){
				counters.put(maxTaskTimeKey, MXTskTimeTemp);
			}

			Double MXtskWaitedVal = ((Long)profilingHashTb.get(taskWaitedCountKey)).doubleValue();
			if(MXtskWaitedVal > (Double)counters.get(maxTaskWaitKey)){
				counters.put(maxTaskWaitKey, MXtskWaitedVal);  //set new value
				}		

			Double MXEngTimeVal = ((Long)profilingHashTb.get(engineCountKey)).doubleValue();
		    if( MXEngTimeVal >  ((Double)counters.get(maxEngineTimeKey))){
		    	counters.put( maxEngineTimeKey, MXEngTimeVal);  //set new value
		    }
			
		    Double MXeNGConcur  = ((Long)profilingHashTb.get(engineConcurrentKey)).doubleValue();
		    if( MXeNGConcur > ((Double)counters.get(maxEngineConcurrentKey))){
		    	counters.put(maxEngineConcurrentKey, MXeNGConcur);  //set new value
		    }			
		}
	}
	
	/**
	 * This method returns the data type for each counter.
	 * @param key - Name of counter for getting the data type.
	 * @return Returns the data type of a counter which may be "float", "int" or "long".
	 */
	public static String getCounterType(String key) {
		// Any key not matched below, an unknown one included, is reported as float; the matching
		// ignores case.
		String type = "float";
		if (key.equalsIgnoreCase(ProfilingCounterNames.totalcompletedtasks.toString())
				|| key.equalsIgnoreCase(ProfilingCounterNames.successfultasks.toString())
				|| key.equalsIgnoreCase(ProfilingCounterNames.ondemandtasks.toString())) {
			type = "int";
		} else if (key.equalsIgnoreCase(ProfilingCounterNames.totalnumberofpageexported.toString())
				|| key.equalsIgnoreCase(ProfilingCounterNames.taskmaximumpages.toString())
				|| key.equalsIgnoreCase(ProfilingCounterNames.maximumconcurrent.toString())) {
			type = "long";
		}
		
		return(type);
	}

	// Public methods
	/**
	 * Gets the performance counter value for a given key
	 * @param key - Name of the counter
	 * @return Returns the counter value
	 */
	public Double getCounter(String key) {
		// Lowercasing lets any capitalisation of an enum name match, since the published keys are
		// the lowercase enum names; absent keys, and every key before the first accumulate, give
		// 0.
		Double d = new Double(0);
		String k =key.toLowerCase();
		if ((!profilingAccumulateProps.isEmpty()) && profilingAccumulateProps.containsKey(k)) {
			d = Double.valueOf((Double)profilingAccumulateProps.get(k));
			
		}
		return (d);
	}
	
	/**
	 * Gets all rolled-up performance counter data.
	 * @return Returns the performance counter properties.
	 */
	public Properties getCounterProperties() {
		// Returns the shared static map itself, so changes a caller makes to it are also seen by
		// getCounter.
		return(profilingAccumulateProps);
	}	
}
