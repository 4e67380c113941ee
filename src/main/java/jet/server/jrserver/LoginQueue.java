/*
 * Keeps the two most recent long values in a two-slot ring buffer, where adding to a full buffer
 * first drops the oldest. getLastItem returns the older value and getCurItem returns the newer
 * one.
 */
package jet.server.jrserver;

class LoginQueue
{
	/**
	 * The indexing in getCurItem depends on capacity being exactly 2.
	 */
	protected long[] data = new long[2];
	protected int tail;
	protected int head;
	protected int size;

	public void addItem( long time )
	{
		if ( size >= data.length )
		{
			dropOldest( );
		}
		data[tail] = time;
		// After the write, tail points at the next free slot, wrapping modulo the capacity.
		tail = ( tail + 1 ) % data.length;
		size++;
	}

	private void dropOldest( )
	{
		// Advances head past the oldest value; addItem then overwrites that slot, because when
		// full the tail equals the old head.
		head = ( head + 1 ) % data.length;
		size--;
	}

	public long getLastItem( )
	{
		// With zero or one value stored, the oldest and newest are the same, so it defers to
		// getCurItem.
		if ( size <= 1 )
		{
			return getCurItem( );
		}
		return data[head];
	}

	public long getCurItem( )
	{
		if ( size <= 0 )
		{
			return 0;
		}
		// Because the capacity is 2, (tail + 1) % 2 equals the slot before tail, which holds the
		// newest value. For example, adding t1 then t2 leaves tail at 0, so this reads data[1],
		// which is t2. An empty queue yields 0.
		return data[( tail + 1 ) % data.length];
	}

	public boolean empty( )
	{
		return size <= 0;
	}

	public boolean full( )
	{
		return size >= data.length;
	}
}
