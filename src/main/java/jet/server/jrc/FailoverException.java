/*
 * JSException subtype for failover errors; each constructor passes a message id, optional
 * arguments and optional cause to the superclass.
 */
package jet.server.jrc;

import jet.JSException;

public class FailoverException
        extends JSException
{
    private static final long serialVersionUID = -4857903109050539330L;

    public FailoverException( int msgid, Object[] args, Throwable throwable )
    {
        super( msgid, args, throwable );
    }

    public FailoverException( int msgid, Throwable throwable )
    {
        super( msgid, throwable );
    }

    public FailoverException( int msgid )
    {
        super( msgid );
    }
}
