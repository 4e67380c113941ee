/*
 * Holds at most two timestamps in a ring buffer. addItem drops the oldest entry when full;
 * getCurItem returns the newest and getLastItem the one before it, each returning 0 when there are
 * too few entries.
 */
package jet.server.monitor.jrmon;

class LoginQueue {

	protected long[] data = new long[2];
	protected int writeIndex;
	protected int readIndex;
	protected int len;

	public void addItem(long time) {
		if (len >= data.length) {
			dropOldest();
		}
		data[writeIndex] = time;
		writeIndex = (writeIndex + 1) % data.length;
		len++;
	}

	private void dropOldest()

	{
		readIndex = (readIndex + 1) % data.length;
		len--;
	}

	public long getLastItem() {
		if (len <= 1) {
			return 0;
		}
		return data[readIndex];
	}
 
	
	public long getCurItem(){
		if (len <= 0) {
			return 0;
		}
		// With two slots, writeIndex+1 wraps onto the last slot written. Example: after adding 100
		// (slot 0) then 200 (slot 1), writeIndex is 0, so this reads slot 1 and gives 200.
		return (data[(writeIndex + 1) % data.length]);
	}

	public boolean empty() {
		return len <= 0;
	}

	public boolean full() {
		return len >= data.length;
	}
}
