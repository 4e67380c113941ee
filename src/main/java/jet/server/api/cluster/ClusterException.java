package jet.server.api.cluster;

import jet.JSException;

/**
 * Thrown by the cluster services and channels: built from a message id (with its arguments), a
 * text or a cause, each passed on to JSException.
 */
public class ClusterException extends JSException {
    /**
     * Fixed, so that an exception serialized by one cluster member still matches this class on
     * another.
     */
    private static final long serialVersionUID = 1L;

    public ClusterException(int code, Object[] args, Throwable cause) {
        super(code, args, cause);
    }

    public ClusterException(int code) {
        super(code);
    }

    public ClusterException(String message) {
        super(message);
    }

    public ClusterException(Throwable cause) {
        super(cause);
    }
}
