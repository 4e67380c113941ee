package jet.server;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is the general interface for receiving event
 * messages. Developers can write class that implements
 * this interface to customize the processing actions for the
 * message.
 *
 */
public interface EventListener {
    /**
     * Indicates the request to be processed.<br>
     * Developers should write the processing actions for the action here.
     * @param actionName Request command title.
     * @param params Request parameters. Key is param name. Value is
     * param value.
     * @param req The HttpServletRequest object associated with the client request.
     * @param resp The HttpServletResponse object associated with the client request.
     * @throws IOException if an I/O error occurs.
     */
    public void processEvent(String actionName, Properties params,
		HttpServletRequest req,
		HttpServletResponse resp)
            throws IOException;
/**
 * Should return a Vector containing all acceptable action names
 */
    public Vector acceptableActions();
}
