package jet.server.jrserver.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigTelnetAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigTelnetAppender;

/**
 * JRRemoteConfigTelnetAppender实现了 {@link RemoteConfigTelnetAppender}。与{@link jet.server.api.admin.cfg.logger.ConfigTelnetAppender}形成代理关系。
 */
public class JRRemoteConfigTelnetAppender extends JRRemoteConfigAppender implements RemoteConfigTelnetAppender{
	
	/**
	 * JRRemoteConfigTelnetAppender对象对应的委托对象
	 */
	private ConfigTelnetAppender delegate;
		
	/**
	 * 构造一个默认的JRRemoteConfigTelnetAppender对象。
	 * @param dao 委托对象
	 * @throws RemoteException
	 */
	public JRRemoteConfigTelnetAppender(ConfigTelnetAppender dao)throws RemoteException{
		// The same delegate is kept by the parent for the common getters; this copy serves the
		// Telnet-only ones.
		super(dao);
		this.delegate=dao;
	}
	
	/**
	 * 得到当前布局。
	 * @return 布局。
	 */
	public String getLayout(){
		return delegate.getLayout();
	}
	
	/**
	 * 得到当前输出模式。
	 * @return 输出模式。
	 */
	public String getPatternConversion(){
		return delegate.getPatternConversion();
	}
	
	/**
	 * 得到端口号。
	 * @return 端口号。
	 */
	public int getPort(){
		// Returns the configured port, which may differ from a port already in use if it was
		// changed afterward.
		return delegate.getPort();
	}
	
	/**
	 * 设置布局。
	 * @param layout 布局
	 */
	public void setLayout(String layout){
		delegate.setLayout(layout);
	}
	
	/**
	 * 设置模式
	 * @param pattern 模式。
	 */
	public void setPatternConversion(String pattern){
		delegate.setPatternConversion(pattern);
	}
	
	/**
	 * 设置端口号。
	 * @param port 端口号。
	 */
	public void setPort(int port){
		// Not range-checked here; the value is passed straight to the delegate.
		delegate.setPort(port);
	}
}
