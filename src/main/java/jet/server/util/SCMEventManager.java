package jet.server.util;

import java.util.Vector;

/**
 * Hands the events of the service control manager to the listeners that registered.
 */
public class SCMEventManager {

    private static SCMEventManager instance = new SCMEventManager();

    private Vector listeners = new Vector();

    public static SCMEventManager getInstance() {
        return instance;
    }

    public void addSCMEventListener(SCMEventListener l) {
        // A Vector makes adding thread-safe; a listener added twice is held twice.
        listeners.addElement(l);
    }
}
