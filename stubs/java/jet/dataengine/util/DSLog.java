/*
 * Stand-in for the report engine's class jet.dataengine.util.DSLog, which is not in this tree.
 * Plain: the data engine's log of a name; it hands the messages to the JDK logger of that name.
 */
package jet.dataengine.util;

import java.util.logging.Logger;

public class DSLog {
    private final Logger logger;

    private DSLog(String name) {
        this.logger = Logger.getLogger(name);
    }

    public static DSLog getDSLog(String name) { return new DSLog(name); }

    public void debug(String message) { logger.fine(message); }
}
