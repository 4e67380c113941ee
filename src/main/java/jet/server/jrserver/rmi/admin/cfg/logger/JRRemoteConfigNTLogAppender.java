package jet.server.jrserver.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigNTLogAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigNTLogAppender;

/**
 * JRRemoteConfigNTLogAppender实现了 {@link RemoteConfigNTLogAppender}。与{@link jet.server.api.admin.cfg.logger.ConfigNTLogAppender}形成代理关系。
 */
public class JRRemoteConfigNTLogAppender extends JRRemoteConfigAppender implements RemoteConfigNTLogAppender{
	
	/**
	 * JRRemoteConfigNTLogAppender对象对应的委托对象
	 */
	private ConfigNTLogAppender delegate;
		
	/**
	 * 构造一个默认的JRRemoteConfigNTLogAppender对象。
	 * @param dao 委托对象
	 * @throws RemoteException
	 */
	public JRRemoteConfigNTLogAppender(ConfigNTLogAppender dao) throws RemoteException{
		// The base constructor exports the object; this field keeps the NT-log-typed reference for
		// the extra accessors.
		super(dao);
		this.delegate=dao;
	}
	
	/**
	 * 返回当前布局。
	 * @return 当前布局。
	 */
	public String getLayout(){
		return delegate.getLayout();
	}
	
	/**
	 * 返回输出模式。
	 * @return 输出模式。
	 */
	public String getPatternConversion(){
		return delegate.getPatternConversion();
	}
	
	/**
	 * 返回输出位置
	 * @return 输出位置
	 */
	public String getSource(){
		// The source string is stored by the delegate and is not checked here.
		return delegate.getSource();
	}
	/**
	 * 设置输出布局。
	 * @param layout 输出布局。
	 */
	public void setLayout(String layout){
		 delegate.setLayout(layout);
	}
	
	/**
	 * 设置输出模式。
	 * @param patternConversion 输出模式。
	 */
	public void setPatternConversion(String patternConversion){
		delegate.setPatternConversion(patternConversion);
	}
	
	/**
	 * 设置输出位置。
	 * @param source 输出位置。
	 */
	public void setSource(String source){
		// Passed through as given; no check for null or empty.
		delegate.setSource(source);
	}
}
