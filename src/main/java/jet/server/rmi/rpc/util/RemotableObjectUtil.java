/*
 * Serves as the base for services that run either in this server or in a remote one. When HttpUtil
 * reports a remote server, the constructor looks up an RPC dispatcher from the jrs.remote.host and
 * jrs.remote.rmiport system properties. Otherwise it runs initLoad and, if clustering, an RMI
 * server or an RMI monitor is enabled, registers itself as an RPC handler under its class name.
 * proxyIfRemote then returns either this object or a dynamic proxy that sends each interface call
 * to the dispatcher.
 */
package jet.server.rmi.rpc.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.rmi.rpc.RpcDispatcher;
import jet.server.rmi.rpc.RpcParam;

public abstract class RemotableObjectUtil{
	private RpcDispatcher dispatcher;
	private String remoteHost = null; 
	private int remotePort = -1;
	
	protected RemotableObjectUtil() {
		if(HttpUtil.isRemoteServer()) {
			this.remoteHost = System.getProperty("jrs.remote.host"); 
			remotePort = CSUtil.parseInt(System.getProperty("jrs.remote.rmiport"));
			try {
				dispatcher = RemoteObjectFactory.getRpcDispatcher(remoteHost, remotePort);
			} catch (Exception e) {
				ServiceLogger.logError(e);
				throw new RuntimeException(e);
			}
		}else {
			this.initLoad();
			if(ServerEnv.isClusterEnabled() || ServerEnv.isRMIServerEnable() || ServerEnv.isRMIMonitorEnable()) {
				RemoteObjectFactory.registerRpcHandler(this.getClass().getName(), this);
			}
		}
	}

	protected Object proxyIfRemote(){
		if(dispatcher == null){
			return this;
		} else {
			return Proxy.newProxyInstance(getClass().getClassLoader(), getClass().getInterfaces(), new InvocationHandler(){
				@Override
				public Object invoke(Object proxy, Method method, Object[] params) throws Throwable {
					RpcParam rp = new RpcParam(RemotableObjectUtil.this.getClass().getName(), method.getName(), params);
					rp.setTypes(method.getParameterTypes());
					try {
						return dispatcher.call(rp);
					} catch (RemoteException e) {
						// On a RemoteException the dispatcher is looked up again and the call is
						// retried once; a second failure propagates to the caller.
						dispatcher = RemoteObjectFactory.getRpcDispatcher(remoteHost, remotePort);
						return dispatcher.call(rp);
					}
				}
			});
		}
	}
	protected boolean isRemoteServer(){
		return dispatcher != null;
	}

	/**
	 * 初始化加载相关资源，只有服务器构造的时候才可以在这个方法里面执行相关操作
	 */
	protected abstract void initLoad();
}
