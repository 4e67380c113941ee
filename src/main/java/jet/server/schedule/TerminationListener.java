package jet.server.schedule;

/**
 * An object implementing the TerminationListener represents an class that is 
 * interested in knowing when an object is about to terminate.  
 *
 */
public interface TerminationListener {
    /**
     * <code>terminated</code> will be called when an object is about 
     * to terminate itself.
     * 
     * @param src it is the source object that indicates that it will 
     * terminate 
     */
    void terminated( Object src ) throws Exception;
}
