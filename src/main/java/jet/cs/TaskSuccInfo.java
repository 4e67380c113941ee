package jet.cs;

/**
 * Which outputs a task has (format slots 1 to 63) and which of them succeeded, kept as two bit
 * masks: getSuccInfo() gives {has, succeeded}.
 */
public class TaskSuccInfo implements java.io.Serializable
{
	private long formats = 0;
	private long succs = 0;

	public TaskSuccInfo()
	{
	}

	/**
	 * The masks as getSuccInfo() returns them. For example, formats 0b110 and succs 0b010 mean
	 * slots 1 and 2 are outputs and only slot 1 succeeded.
	 */
	public TaskSuccInfo(long formats, long succs)
	{
		this.formats = formats;
		this.succs = succs;
	}

	/**
	 * Marks the slot as an output of the task, succeeded or not.
	 */
	public void setSucc(int flag, boolean succ)
	{
		// flag must be 0 to 63, because Java uses only the low six bits of a long shift count. A
		// flag of 64 would land on slot 0.
		long bit = 1L << flag;
		formats |= bit;
		if (succ)
			succs |= bit;
		else
			succs &= ~bit;
	}

	public boolean hasFormat(int flag)
	{
		return (formats & (1L << flag)) != 0;
	}

	public boolean isSucc(int flag)
	{
		return (succs & (1L << flag)) != 0;
	}

	public long[] getSuccInfo()
	{
		return new long[] { formats, succs };
	}
}
