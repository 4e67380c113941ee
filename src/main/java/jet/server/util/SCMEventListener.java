package jet.server.util;

/**
 * Receives the events of the service control manager.
 */
public interface SCMEventListener {

    void handleSCMEvent(SCMEvent e);
}
