package jet.server.cluster.rmi;

import java.io.Serializable;
import java.rmi.RemoteException;

import jet.server.api.cluster.ClusterException;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.core.JRMessage;
import jet.server.cluster.core.MessageReceiver;

/**
 * A RMI transport object implementing the {@link RMITransport} interface.
 * Messages and requests are handed to a {@link MessageReceiver}.
 */
public class JRMITransport implements RMITransport {

    private static final long serialVersionUID = -6236337448686150355L;

    private MessageReceiver receiver;

    /**
     * Initialize RMI transport object.
     *
     * @param receiver Message receiver implementation object.
     * @throws RemoteException If RMI communication error was occurred.
     */
    public JRMITransport(MessageReceiver receiver) throws RemoteException {
        this.receiver = receiver;
    }

    /**
     * Any failure of the receiver, including runtime errors, reaches the caller as a
     * ClusterException. JRMIChannel passes this on without suspecting this member.
     */
    public void message(JRMessage message) throws RemoteException, ClusterException {
        try {
            receiver.handleMessage(message);
        }
        catch (Throwable e) {
            throw new ClusterException(e);
        }
    }

    public Serializable request(JRMessage message) throws RemoteException, ClusterException {
        try {
            return receiver.handleRequest(message);
        }
        catch (Throwable e) {
            throw new ClusterException(e);
        }
    }

    /**
     * Answers with this member's cluster time only while its receiver has started. Callers treat a
     * failure as the member being unreachable.
     */
    public long checkConnection(int memberId, long clientTime) throws RemoteException, ClusterException {
        if (receiver == null || !receiver.hasStarted())
            throw new ClusterException("Receiver does not running.");

        return ClusterEnv.getClusterTime();
    }

}
