package jet.server.schedule;

/**
 * An object implementing the StartListener represents an class that is 
 * interested in knowing when an object has started its service.  
 *
 */
public interface StartListener {
    /**
     * <code>started</code> will be called when an object has been 
     * started.
     * 
     * @param src it is the object that indicates that it has been
     * started
     */
    void started(Object src);
}
