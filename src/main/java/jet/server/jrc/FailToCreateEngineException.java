/*
 * Checked JSException for failure to create a report engine, carrying a message id plus optional
 * arguments and cause through to the superclass.
 */
package jet.server.jrc;

import jet.JSException;

public class FailToCreateEngineException extends JSException
{
    private static final long serialVersionUID = -4857903109050539331L;

    public FailToCreateEngineException( int msgid, Object[] args, Throwable throwable )
    {
        super( msgid, args, throwable );
    }
    public FailToCreateEngineException( int msgid, Throwable throwable )
    {
        super( msgid, throwable );
    }
    public FailToCreateEngineException( int msgid )
    {
        super( msgid );
    }

}
