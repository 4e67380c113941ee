/*
 * Adds the date pattern setting to the file appender wrapper for a daily rolling appender,
 * forwarding it to the delegate.
 */
package jet.server.jrserver.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigDailyRollingFileAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigDailyRollingFileAppender;

/**
 * JRRemoteConfigDailyRollingFileAppender默认实现了 {@link RemoteConfigDailyRollingFileAppender}。与{@link jet.server.api.admin.cfg.logger.ConfigDailyRollingFileAppender}形成代理关系。
 */
public class JRRemoteConfigDailyRollingFileAppender extends JRRemoteConfigFileAppender implements RemoteConfigDailyRollingFileAppender{
	
	/**
	 * 委托对象
	 */
	private ConfigDailyRollingFileAppender delegate;
	
	/**
	 * 构造一个JRRemoteConfigDailyRollingFileAppender对象。包含一个委托对象，与此相对应。
	 * @param delegate 委托对象
	 * @throws RemoteException
	 */
	public JRRemoteConfigDailyRollingFileAppender(ConfigDailyRollingFileAppender delegate)throws RemoteException{
		// The same delegate goes up to the parent as a ConfigFileAppender and is also kept here
		// under its own type, so the file settings and the date pattern both act on one object.
		super(delegate);
		this.delegate=delegate;
	}
	
	/**
	 * 获取超过多长时间后被重新选择
	 * @return 时间
	 */
	public String getDatePattern(){
		return delegate.getDatePattern();
	}
	
	/**
	 * 设置超过多长时间后被重新选择
	 * @param datePattern 时间
	 */
	public void setDatePattern(String datePattern){
		delegate.setDatePattern(datePattern);
	}
}
