package jet.server.jrserver.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigConsoleAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigConsoleAppender;

/**
 * JRRemoteConfigConsoleAppender默认实现了 {@link RemoteConfigConsoleAppender}。与{@link jet.server.api.admin.cfg.logger.ConfigConsoleAppender}形成代理关系。
 */
public class JRRemoteConfigConsoleAppender extends JRRemoteConfigAppender implements RemoteConfigConsoleAppender{
	
	/**
	 * JRRemoteConfigConsoleAppender对象对应的委托对象
	 */
	private ConfigConsoleAppender delegate;
		
	/**
	 * 构造一个默认的JRRemoteConfigConsoleAppender对象，包含一个委托对象。
	 * @param da 委托对象
	 * @throws RemoteException
	 */
	public JRRemoteConfigConsoleAppender(ConfigConsoleAppender da) throws RemoteException{
		// The base constructor exports the object and keeps the delegate as a ConfigAppender; this
		// typed copy gives access to console-only properties.
		super(da);
		this.delegate=da;
		
	}
	
	/**
	 * 返回布局。
	 * @return 布局
	 */
	public String getLayout(){
		// The layout is held by the delegate and read live on each remote call.
		return delegate.getLayout();
	}
	
	/**
	 * 返回输出模式。
	 * @return 输出模式
	 */
	public String getPatternConversion(){
		return delegate.getPatternConversion();
	}
	
	/**
	 * 返回输出位置。
	 * @return 输出位置
	 */
	public String getTarget(){
		// The target is kept as a String and passed through without checking.
		return delegate.getTarget();
	}
	
	/**
	 * 设置布局。
	 * @param layout 布局。
	 */
	
	public void setLayout(String layout){
		delegate.setLayout(layout);
	}
	
	/**
	 * 设置输出模式
	 * @param patternConversin 输出模式。
	 */
	public void setPatternConversion(String patternConversin){
		delegate.setPatternConversion(patternConversin);
	}
	
/**
 * 设置输出位置
 * @param target 输出位置。
 */
	public void setTarget(String target){
		delegate.setTarget(target);
	}
}
