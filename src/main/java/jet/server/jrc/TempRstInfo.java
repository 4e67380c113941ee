/*
 * Start time is stamped at creation; endTime stays -1 and status false until set.
 */
package jet.server.jrc;

class TempRstInfo {
	long startTime = System.currentTimeMillis();
	long endTime = -1;
	Object status = new Boolean(false);
}
