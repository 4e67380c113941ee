package jet.server.jrserver.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigRollingFileAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigRollingFileAppender;

/**
 * JRRemoteConfigRollingFileAppender实现了 {@link RemoteConfigRollingFileAppender}。与{@link jet.server.api.admin.cfg.logger.ConfigRollingFileAppender}形成代理关系。
 */
public class JRRemoteConfigRollingFileAppender extends JRRemoteConfigFileAppender implements RemoteConfigRollingFileAppender{
	
	/**
	 * JRRemoteConfigRollingFileAppender对象对应的委托对象
	 */
	private ConfigRollingFileAppender delegate;
		
	/**
	 * 构造一个默认的JRRemoteConfigRollingFileAppender对象。
	 * @param da 委托对象
	 * @throws RemoteException
	 */
	public JRRemoteConfigRollingFileAppender(ConfigRollingFileAppender da) throws RemoteException{
		// The parent holds the same delegate as a ConfigFileAppender; this field adds the rollover
		// limits.
		super(da);
		this.delegate=da;
		
	}
	
	/**
	 * 获取日志输出文件的最大备份
	 * @return 最大备份
	 */
	public int getMaxBackupIndex(){
		return delegate.getMaxBackupIndex();
	}
	
	/**
	 * 获取输出文件长度
	 * @return 此文件最大长度
	 */
	public long getMaxFileSize(){
		// Returned as a long, so sizes over the int range keep their full value.
		return delegate.getMaxFileSize();
	}
	
	/**
	 * 设置日志输出文件的最大备份。
	 * @param number 最大备份数量
	 */
	public void setMaxBackupIndex(int number){
		// No range check here; zero or negative counts go to the delegate as given.
		delegate.setMaxBackupIndex(number);
	}
	
	/**
	 * 设置日志输出文件的最大大小。
	 * @param size 最大大小
	 */
	public void setMaxFileSize(long size){
		// Passed unchanged; no unit conversion happens in this wrapper.
		delegate.setMaxFileSize(size);
	}
}
