package jet.server.rmi.rpc;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This class can dispatch the rpc call from client
 * call the relative real handler, and return result
 * or exception to client.
 *
 */
public interface RpcDispatcher extends Remote {

    /**
     * Exceptions thrown by the handler reach the client as they are.
     */
    public Object call( RpcParam param ) throws RemoteException, Exception;
    
    /**
     * Dispatches like call() but returns no result to the client.
     */
    public void callIgnoreReturn( RpcParam param ) throws RemoteException, Exception;
}
