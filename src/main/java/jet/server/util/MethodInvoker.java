package jet.server.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a named public method of a target object with given arguments: prepare finds the method
 * whose parameters take the arguments, invoke calls it.
 */
public class MethodInvoker {
    private Object targetObject;

    private String targetMethod;

    private Object[] arguments = new Object[0];

    private Method method;

    public void setTargetObject(Object targetObject) {
        this.targetObject = targetObject;
    }

    public void setTargetMethod(String targetMethod) {
        this.targetMethod = targetMethod;
    }

    public void setArguments(Object[] arguments) {
        this.arguments = arguments != null ? arguments : new Object[0];
    }

    public void prepare() throws ClassNotFoundException, NoSuchMethodException {
        // Cleared first, so a failed prepare leaves no earlier method behind.
        method = null;
        // getMethods gives only public methods, inherited ones included. Among overloads, the
        // first that fits wins, and that order is unspecified.
        for (Method m : targetObject.getClass().getMethods()) {
            if (m.getName().equals(targetMethod) && fits(m.getParameterTypes())) {
                method = m;
                return;
            }
        }
        throw new NoSuchMethodException(targetObject.getClass().getName() + "." + targetMethod);
    }

    private boolean fits(Class[] types) {
        if (types.length != arguments.length)
            return false;
        for (int i = 0; i < types.length; i++) {
            Object a = arguments[i];
            // A null argument fits any non-primitive parameter.
            if (a == null) {
                if (types[i].isPrimitive())
                    return false;
            } else if (!wrap(types[i]).isInstance(a))
                return false;
        }
        return true;
    }

    private static Class wrap(Class c) {
        if (!c.isPrimitive())
            return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        if (c == char.class) return Character.class;
        // Only void is left, and it is never a parameter type.
        return Void.class;
    }

    public Object invoke() throws InvocationTargetException, IllegalAccessException {
        // Needs a successful prepare after the last setArguments, else method is null or may not
        // fit.
        return method.invoke(targetObject, arguments);
    }
}
