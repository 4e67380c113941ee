/*
 * Records a start time, an end time (-1 until set) and a status object.
 */
package jet.server.jrserver;

class TempRstInfo{
		long startTime = System.currentTimeMillis();
		long endTime = -1;
		Object status = new Boolean(false);
	}
