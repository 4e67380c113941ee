/*
 * Exposes one ConfigAppender to RMI clients by forwarding each getter and setter straight to the
 * delegate held from construction, so remote changes act on that same server-side object.
 * Subclasses pass their more specific appender up to this constructor and keep their own typed
 * reference for the extra settings.
 */
package jet.server.jrserver.rmi.admin.cfg.logger;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.logger.ConfigAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigAppender;

/**
 * JRRemoteConfigAppender实现了{@link jet.server.api.rmi.admin.cfg.logger.RemoteConfigAppender}。与{@link jet.server.api.admin.cfg.logger.ConfigAppender}形成代理关系。
 * 此类一般不直接使用，由其子类继承以实现更为具体的与某种输出方式相对应的类型。
 */
public class JRRemoteConfigAppender extends UnicastRemoteObject implements RemoteConfigAppender{
	
	/**
	 * 委托对象
	 */
	private ConfigAppender delegate;
		
	/**
	 * 构造一个JRRemoteConfigAppender对象。包含一个委托对象，与此相对应。
	 * @param appender 委托对象
	 * @throws RemoteException
	 */
	public JRRemoteConfigAppender(ConfigAppender appender) throws RemoteException{
		// The export port is the server's fixed RMI port setting run through CSUtil.parseInt with
		// 0 as the second argument; port 0 lets RMI choose any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate=appender;
	}
		
	/**
	 * 获取日志输出路径名
	 * @return 获取日志输出路径名
	 */
	public String getName(){
		return delegate.getName();
	}
	
	/**
	 * 获取日志输出级别阈值
	 * @return 获取日志输出级别阈值
	 */
	public String getThreshold(){
		return delegate.getThreshold();
	}
	
	/**
	 * 获取当前日志输出路径是否有效
	 * @return 若有效则返回true，否则返回false
	 */
	public boolean isSelected(){
		return delegate.isSelected();
	}
	
	/**
	 * 更改输出路径有效性
	 * @param selected 有效性
	 */
	public void setSelected(boolean selected){
		delegate.setSelected(selected);
	}
	
	/**
	 * 设置输出日志级别，大于此级别输出
	 * @param thresh 限定输出级别
	 */
	public void setThreshold(String thresh){
		delegate.setThreshold(thresh);
	}
}
