package jet.server.util;

/**
 * An event of the service control manager: the server runs as a system service and is told to
 * stop (1), pause (2), continue (3) or answer an interrogation (4).
 */
public class SCMEvent {

    private int id;

    /**
     * The id is kept as given and not checked.
     */
    public SCMEvent(int id) {
        this.id = id;
    }

    public int getID() {
        return id;
    }
}
