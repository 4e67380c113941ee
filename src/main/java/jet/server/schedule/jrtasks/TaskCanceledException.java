/*
 * An exception type for a canceled task; every constructor passes its arguments straight to
 * JSException: a resource index with or without replacers and a nested cause, a cause alone, or a
 * plain message.
 */
package jet.server.schedule.jrtasks;

import jet.JSException;

public class TaskCanceledException extends JSException
{

    /**
     * Creates a new <code>TaskCanceledException</code> instance.
     *
     */
    public TaskCanceledException(int res_idx, Object[] replacers, Throwable nested)
    {
        super(res_idx, replacers, nested);
    }

    public TaskCanceledException(int res_idx, Throwable nested)
    {
        super(res_idx, nested);
    }

    public TaskCanceledException(int res_idx)
    {
        super(res_idx);
    }

    public TaskCanceledException(Throwable nested)
    {
        super(nested);
    }

    public TaskCanceledException(String message)
    {
        super(message);
    }
}
