/*
 * Stores a target object, a method name and arguments so a call can be run later through
 * reflection, for example from a queue.
 */
package jet.server.jrc;

import java.lang.reflect.InvocationTargetException;

import jet.server.util.MethodInvoker;

public class TableProxy {

	private Object proxyObject;
	private String proxyMethod;
	private Object[] arguments;

	
	public TableProxy(Object proxyObject, String proxyMethod, Object[] arguments) {
		this.proxyObject = proxyObject;
		this.proxyMethod = proxyMethod;
		this.arguments = arguments;
	}

	public TableProxy() {
	}
	/**
	 * Builds a fresh MethodInvoker on each call, so setter changes between calls take effect;
	 * prepare must run before invoke, and reflection failures reach the caller. The no-argument
	 * constructor needs the setters first.
	 */
	public Object invoke() throws ClassNotFoundException, NoSuchMethodException,
			InvocationTargetException, IllegalAccessException {
		MethodInvoker invoker = new MethodInvoker();
		invoker.setTargetObject( this.proxyObject );
		invoker.setTargetMethod( this.proxyMethod );
		invoker.setArguments(this.arguments);
		invoker.prepare();
		return invoker.invoke();
	}

	public Object[] getArguments() {
		return arguments;
	}

	public void setArguments(Object[] arguments) {
		this.arguments = arguments;
	}

	public String getProxyMethod() {
		return proxyMethod;
	}

	public void setProxyMethod(String proxyMethod) {
		this.proxyMethod = proxyMethod;
	}

	public Object getProxyObject() {
		return proxyObject;
	}

	public void setProxyObject(Object proxyObject) {
		this.proxyObject = proxyObject;
	}

	
}
