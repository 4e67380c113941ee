package jet.server.resource;

import jet.JSException;

/** Specifies that an exception occurs on the server
 */

public class AliasTableError  extends JSException {
    /**
     * Changing this value stops previously serialized instances from being read back.
     */
    private static final long serialVersionUID = -4857903109050539339L;

    /** create an Alias Table error
    * of the specified message type with detail message
    * @param msg 		the type of the error
    * @param params		the additional information
    * @param thr		the super exception
    **/
    public AliasTableError(int msg, Object[] params, Throwable thr) {
        // msg is a message code handed to JSException, and params carry its additional
        // information.
        super(msg, params, thr);
    }

    /**create an Alias Table error
     * of the specified message type
     * @param msg		the type of the error	
     */
    public AliasTableError(int msg) {
        super(msg);
    }

    /**create an Alias Table error
    * of the specified message type
    * @param msg		the type of the error
    * @param thr		the super exception
    */
    public AliasTableError(int msg, Throwable thr) {
        super(msg, thr);
    }

}
