package jet.server.jrc.track;

/**
 * Management controls for the dump thread; the interval is in milliseconds.
 */
public interface TrackerMBean {
    /**
     * Get the dump interval for the dump thread
     */
    public long getDumpInterval();
    
    /**
     * Set the dump interval, if dumpInterval < 1000 then dumpInterval is 1000
     * @param dumpInterval ms
     */
    public void setDumpInterval(long dumpInterval);
    
    /**
     * Set to dump the log information
     * @param dump
     */
    public void setDump(boolean dump);
    
    /**
     * Get if dump log information
     * @return if dump log information
     */
    public boolean isDump();
}
