package jet.server.rmi.rpc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Default handler that invokes the method named by the command
 * on the target object by reflection.
 *
 */
class DefaultRpcHandler implements RpcHandler {

    private Object target;
    
    DefaultRpcHandler( Object target ) {
        this.target = target;
    }

    /* (non-Javadoc)
     * @see jet.server.rmi.rpc.RpcHandler#handleRpcCall(jet.server.rmi.rpc.RpcParam)
     */
    public Object handleRpcCall(RpcParam para) throws Exception {
        try {
            // The command names a method on the target, which is invoked by reflection. If no
            // method matches, findTargetMethod returns null and the call throws
            // NullPointerException.
            return findTargetMethod( target.getClass(), para ).invoke( target, para.getArgs() );
        } catch( InvocationTargetException e ) {
            // Rethrows the method's own Exception so callers see it directly. Errors stay wrapped.
            if( e.getTargetException() instanceof Exception )
                throw (Exception)e.getTargetException();
            else 
                throw e;
        }
    }

    /**
     * find java method with the given cmd & args.
     * @param cls class to search.
     * @param param method name, parameters and parameter types.
     * @return the matching method, or null.
     */
    private Method findTargetMethod( Class cls, RpcParam param ) {
        String cmd = param.getCmd();
        Class[] types = param.getTypes();
        Object[] args = param.getArgs();
        // Without explicit types, the first method with matching name and argument count is used.
        if( types == null || types.length <= 0 ) {
            return RpcParam.findMethod( cls, cmd, args );
        }
        return RpcParam.getMethod( cls, cmd, types );
    }
}
