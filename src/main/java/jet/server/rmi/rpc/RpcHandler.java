package jet.server.rmi.rpc;

/**
 * All the method calls from client will be handled in RPC
 * server side with class implement this interface.
 * sub class can using method name to simply dispatch the
 * different method.
 *
 */
public interface RpcHandler {

    /**
     * @param rpcParam The method to call, its parameters and optional parameter types
     * @return the result object.
     * @throws Exception if any exception occours.
     */
    public Object handleRpcCall( RpcParam rpcParam ) throws Exception;
}
