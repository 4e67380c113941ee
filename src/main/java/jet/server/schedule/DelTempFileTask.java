/*
 * Internal task that, when run, has SchdTools delete files matching the prefix given at
 * construction. It never reports an error, and both stop methods do nothing, so a running deletion
 * cannot be halted through this object.
 */
package jet.server.schedule;

public class DelTempFileTask extends InternalTask {
    private String prefix = null;

    public DelTempFileTask(String prefix)
    {
        this.prefix = prefix;
    }

    public void run()
    {
		SchdTools.deleteFilesByPrefix(prefix);
	}

	/**
	 * @see jet.server.schedule.Task#hasError()
	 */
	public boolean hasError() {
		return false;
	}
	/**
	 * @see jet.server.schedule.Task#getErrorMsg()
	 */
	public String getErrorMsg() {
		return null;
	}
	/**
	 * @see jet.server.schedule.Task#stopExec()
	 */
	public void stopExec() {
		
	}
	/**
	 * @see jet.server.schedule.Task#stopExec(boolean)
	 */
	public void stopExec(boolean force) {
		
	}
	/**
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
