/*
 * Remote endpoint that routes each RpcParam to a handler looked up by the param's handler name.
 * Handlers are registered locally, either as RpcHandler implementations or as plain objects
 * wrapped so their methods are called by reflection. Registering a duplicate name replaces the old
 * handler, and clearHandlers drops them all at once.
 */
package jet.server.rmi.rpc;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Map;

import jet.JSException;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

/**
 * Dispatches RPC calls to the registered handlers.
 *
 */
public class JRRpcDispatcher extends UnicastRemoteObject implements RpcDispatcher {
    
    private static final long serialVersionUID = 5262010367333195969L;
    
    /**
     * registed rpc handlers.
     */
    private Map handlers = new Hashtable( );
    
    /**
     * @throws RemoteException
     */
    public JRRpcDispatcher() throws RemoteException {
        // Exports on the port parsed from the fixed-port setting; when that port is 0, RMI picks
        // one.
        super( CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0) );
    }
    
    /**
     * register the handler with input handlerName.
     * @return the replace handler 
     */
    public RpcHandler registerHandler( String handlerName, Object handlerObj ) {
        RpcHandler retval;
        RpcHandler handler = null;
        // Any object that is not an RpcHandler is wrapped, so the command name selects one of its
        // methods by reflection.
        if( handlerObj instanceof RpcHandler ) {
            handler = (RpcHandler)handlerObj;
        } else {
            handler = new DefaultRpcHandler( handlerObj );
        }
        // Hashtable rejects null keys, so a null handlerName throws NullPointerException; a
        // duplicate name returns the handler it replaced.
        retval = (RpcHandler)this.handlers.put( handlerName, handler );
        return retval;
    }
    
    public void clearHandlers() {
        this.handlers.clear();
    }

    /*
     * @see jet.server.rmi.rpc.RpcDispatcher#call(jet.server.rmi.rpc.RpcParam)
     */
    public Object call(RpcParam param) throws RemoteException, Exception {
        // A null handler name makes this Hashtable lookup throw NullPointerException; an unknown
        // name is logged and reported as JSException instead of returning null.
        RpcHandler handler = (RpcHandler)handlers.get( param.getHandlerName() );
        if ( handler == null ) {
        	ServiceLogger.logError(2670153, 2);
            throw new JSException(670023,new Object[]{param.getHandlerName()},null);//Can't find handler with name[{0}].
        }
        return handler.handleRpcCall( param );
    }
    
    /* (non-Javadoc)
     * @see jet.server.rmi.rpc.RpcDispatcher#callIgnoreReturn(jet.server.rmi.rpc.RpcParam)
     */
    public void callIgnoreReturn(RpcParam param) throws RemoteException, Exception {
        // Runs the same dispatch as call and discards the result, but lookup and handler
        // exceptions still propagate.
        call( param );
    }
}
