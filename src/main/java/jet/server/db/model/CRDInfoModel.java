/*
 * Adds task, config file, enabled/disabled status, memory limit, location and a flags bitmask to
 * the shared catalog info. The swap-to-disk option is kept as one bit of flags through the
 * inherited setBit and getBit.
 */
package jet.server.db.model;

public class CRDInfoModel extends AbstractCRDInfoModel{
	
	private static final long serialVersionUID = 5507125679205228076L;
	
	public final static short STATUS_ENABLED = 0;
	public final static short STATUS_DISABLED = 1;
	/**
	 * Bit position inside flags, not a mask: 0 means the lowest bit.
	 */
	public final static int FLAG_SWAP = 0 ;
	
	private String taskId;
	private String configFile;
	private short status;
	private double maxMemory;
	/**
	 * Bitmask of options; bit FLAG_SWAP is read and written only through the swap-to-disk
	 * accessors.
	 */
	private int flags ;
	private short location;
	
	

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getConfigFile() {
		return configFile;
	}

	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public double getMaxMemory() {
		return maxMemory;
	}

	public void setMaxMemory(double maxMemory) {
		this.maxMemory = maxMemory;
	}
	
	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}
	
	/**
	 * The bit is stored inverted: a set bit means swapping is not allowed. With flags 0 this
	 * returns true.
	 */
	public boolean getCanSwaptoDisk()
	{
		return !super.getBit(this.flags, FLAG_SWAP);
	}

	public void setCanSwaptoDisk(boolean canSwapToDisk)
	{
		// Passes the negated value so the stored bit keeps the inverted meaning. Example:
		// setCanSwaptoDisk(false) on flags 0 leaves flags at 1.
		this.flags = super.setBit(this.flags ,FLAG_SWAP,!canSwapToDisk);
	}

	public short getLocation() {
		return location;
	}

	public void setLocation(short location) {
		this.location = location;
	}


}
