package jet.server.jrserver.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigSysLogAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigSysLogAppender;

/**
 * JRRemoteConfigSysLogAppender实现了 {@link RemoteConfigSysLogAppender}。与{@link jet.server.api.admin.cfg.logger.ConfigSysLogAppender}形成代理关系。
 */
public class JRRemoteConfigSysLogAppender extends JRRemoteConfigAppender implements  RemoteConfigSysLogAppender {
	
	/**
	 * JRRemoteConfigSysLogAppender对象对应的委托对象
	 */
	private ConfigSysLogAppender delegate;
		
	/**
	 * 构造一个默认的JRRemoteConfigSysLogAppender对象。
	 * @param appender 委托对象
	 * @throws RemoteException
	 */
	public JRRemoteConfigSysLogAppender(ConfigSysLogAppender appender) throws RemoteException{
		// The parent constructor exports this object on the RMI port before the typed delegate is
		// stored.
		super(appender);
		this.delegate=appender;
	}
	
	/**
	 * 获取类别
	 * @return 类别
	 */
	public String getFacility(){
		// The facility is kept as a String and not checked against any fixed list here.
		return delegate.getFacility();
	}
	
	/**
	 * 获取目标主机
	 * @return 目标主机
	 */
	public String getHost(){
		return delegate.getHost();
	}
	
	/**
	 * 获取输出布局
	 * @return 输出布局
	 */
	public String getLayout(){
		return delegate.getLayout();
	}
	
	/**
	 * 获取输出模式
	 * @return 输出模式
	 */
	public String getPatternConversion(){
		return delegate.getPatternConversion();
	}
	
	/**
	 * 是否输出类别
	 * @return 若输出则返回true，否则返回false
	 */
	public boolean isPrintFacility(){
		return delegate.isPrintFacility();
	}
	/**
	 * 设置类别。
	 * @param facility 类别
	 */
	public void setFacility(String facility){
		delegate.setFacility(facility);
	}
	
	/**
	 * 设置主机。
	 * @param host 主机
	 */
	public void setHost(String host){
		// The host string is not resolved here, so a bad name does not fail at this call.
		delegate.setHost(host);
	}
	
	/**
	 * 设置布局。
	 * @param layout 布局。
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
	 * 设置是否输出类别
	 * @param printFacility 是否输出
	 */
	public void setPrintFacility(boolean printFacility){
		// Only sets the flag on the delegate; output formatting is decided there.
		delegate.setPrintFacility(printFacility);
	}
}
