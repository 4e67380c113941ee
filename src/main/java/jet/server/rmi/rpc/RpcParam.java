/*
 * Serializable description of one remote call: the handler to pick, the command used as a method
 * name, its arguments and optional parameter types. It also offers two static lookups over a
 * class's declared methods, including those of its superclasses. findMethod matches only the name
 * and the argument count and takes the first hit. getMethod matches the given types by
 * assignability and keeps the most specific overload. DefaultRpcHandler uses getMethod when types
 * were set and findMethod otherwise.
 */
package jet.server.rmi.rpc;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jet.server.log.ServiceLogger;

/**
 * Rpc Param = command + handler name + parameter[] + parameter type[]
 *
 */
public class RpcParam implements Serializable {
    
	private static final long serialVersionUID = -5285026494026762617L;
	private String handlerName;
    private String cmd;
    private Object[] args;
    private Class[] types;
    
    public RpcParam( String handlerName, String cmd, Object...args ) {
        this.handlerName = handlerName;
        this.cmd = cmd;
        // The varargs array is stored as given; passing a null array leaves args null, which
        // findMethod treats as zero arguments.
        this.args = args;
    }
    
    /**
     * @return Returns the handlerName.
     */
    public String getHandlerName() {
        return handlerName;
    }

    /**
     * @return Returns the cmd.
     */
    public String getCmd() {
        return cmd;
    }

    /**
     * @return Returns the args.
     */
    public Object[] getArgs() {
        return args;
    }
    
    /**
     * @return Returns the types.
     */
    public Class[] getTypes() {
        return types;
    }
    
    /**
     * @param types The types to set.
     */
    public void setTypes( Class... types ) {
        // Left null unless set; null or empty types make DefaultRpcHandler fall back to matching
        // by name and count.
        this.types = types;
    }

    /**
     * find method of the cls with the input methodName and args.
     */
    public static Method findMethod( Class cls, String methodName, Object[] args ) {
        int paramLen = args != null ? args.length : 0;
        Method[] all = getAllMethods( cls );
        // Methods come in getAllMethods order, the class's own first and then each superclass's,
        // so a subclass method beats an inherited one. Among overloads with the same count, the
        // pick follows getDeclaredMethods order, which is unspecified.
        for( int i = 0; i < all.length; i++ ) {
            Method m = all[i];
            if( m.getName().equals(methodName) && m.getParameterTypes().length == paramLen ) {
                return m;
            }
        }
        return null;
    }
    
    /**
     * this one supports method overload.
     */
    public static Method getMethod( Class cls, String methodName, Class[] types ) {
        // A null types array is treated as a lookup for a method with no parameters.
        if( types == null ) {
            types = new Class[0];
        }
        Method[] all = getAllMethods( cls );
        Method best = null;
        for ( int i = 0; i < all.length; i++ ) {
            Method m = all[i];
            if( methodName.equals( m.getName() ) ) {
                Class[] methodParams = m.getParameterTypes();
                if( types.length == methodParams.length ) {
                    boolean match = true;
                    for( int j = 0; j < types.length; j++ ) {
                        // A parameter declared Object accepts a String type, but primitives only
                        // match themselves, so int.class does not match Integer.class.
                        if( !methodParams[j].isAssignableFrom( types[j] ) ) {
                            match = false;
                            break;
                        }
                    }
                    // Example: for types {String}, both m(Object) and m(String) match, and
                    // m(String) ends up best because String is assignable to Object and differs
                    // from it. Of two matches where neither is more specific, the first one found
                    // stays.
                    if( match && ( best == null || isMoreSpecific( methodParams, best.getParameterTypes() ) ) )
                        best = m;
                }
            }
        }
        return best;
    }
    
    /**
     * true if every type in a is assignable to the one in b and at least one differs.
     */
    @SuppressWarnings("unchecked")
    private static boolean isMoreSpecific( Class[] a, Class[] b ) {
        // Assumes a and b have equal length, which getMethod ensures by comparing counts before
        // calling.
        boolean differs = false;
        for( int j = 0; j < a.length; j++ ) {
            if( !b[j].isAssignableFrom( a[j] ) )
                return false;
            if( a[j] != b[j] )
                differs = true;
        }
        // Identical signatures, such as an override met again in a superclass, give false, so the
        // subclass version found first stays best.
        return differs;
    }
    
    /**
     * get all methods that includes super class's.
     */
    @SuppressWarnings("unchecked")
	private static Method[] getAllMethods( Class cls ) {
        Class curCls = cls;
        List all = new ArrayList();
        int size = 0;
        // Climbs the superclass chain up to Object and never visits interfaces; for an interface
        // cls, getSuperclass returns null after its own methods.
        while( curCls != null ) {
            try {
                Method[] ms = curCls.getDeclaredMethods();
                all.add( ms );
                size += ms.length;
                curCls = curCls.getSuperclass();
            } catch ( SecurityException se ) {
        		// If reflection is denied, the methods gathered before that point are still
        		// returned.
        		ServiceLogger.logError( se );
                break;
            }
        }
        Iterator it = all.iterator();
        // size was summed during the walk, so the flat array is allocated once and the per-class
        // arrays are copied into it in order.
        Method[] retval = new Method[size];
        int p = 0;
        while( it.hasNext() ) {
            Method[] ms = (Method[])it.next();
            System.arraycopy( ms, 0, retval, p, ms.length );
            p += ms.length;
        }
        return retval;
    }
}
