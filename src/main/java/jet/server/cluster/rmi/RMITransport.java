package jet.server.cluster.rmi;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.cluster.ClusterException;
import jet.server.cluster.core.JRMessage;

/**
 * Contains a RMI transport remote object interface description.
 */
public interface RMITransport extends Remote {

    /*  Server register this object by this name  */
    public static final String NAME = "RMITransport";

    /**
     * Handles message receiving and passes the message to the message receiver.
     *
     * @param message Message object.
     * @throws ClusterException If error during handling the message.
     * @throws RemoteException  If RMI communication error was occurred.
     */
    public void message(JRMessage message) throws RemoteException, ClusterException;

    /**
     * Handles request call and passes the request to the message receiver.
     *
     * @param request Request object.
     * @return Result of request.
     * @throws RemoteException  If RMI communication error was occurred.
     * @throws ClusterException If error during handling the request.
     */
    public Serializable request(JRMessage request) throws RemoteException, ClusterException;

    /**
     * Checks connection to the remote member.
     *
     * @param memberId   Local member identity.
     * @param clientTime Local time of the caller.
     * @return Cluster time of the remote member.
     * @throws RemoteException  If RMI error was occurred.
     * @throws ClusterException If the remote receiver is not running.
     */
    public long checkConnection(int memberId, long clientTime) throws RemoteException, ClusterException;

}
