package jet.server.jrserver.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigFileAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigFileAppender;

/**
 * JRRemoteConfigFileAppender默认实现了 {@link RemoteConfigFileAppender}。与{@link jet.server.api.admin.cfg.logger.ConfigFileAppender}形成代理关系。
 */
public class JRRemoteConfigFileAppender extends JRRemoteConfigAppender implements RemoteConfigFileAppender{
	
	/**
	 * 委托对象
	 */
	private ConfigFileAppender delegate;

	/**
	 * 构造一个JRRemoteConfigFileAppender对象。包含一个委托对象，与此相对应。
	 * @param delegate 委托对象
	 * @throws RemoteException
	 */
	public JRRemoteConfigFileAppender(ConfigFileAppender delegate)throws RemoteException{
		// The typed field duplicates the parent's reference so file-specific calls need no cast.
		super(delegate);
		this.delegate=delegate;
	}
	
	/**
	 * 返回缓冲大小
	 * @return 缓冲大小
	 */
	public int getBufferSize(){
		// Values are copied across RMI, so the caller gets a snapshot of the size at call time.
		return delegate.getBufferSize();
	}
	
	/**
	 * 返回文件路径
	 * @return 文件路径
	 */
	public String getFileName(){
		return delegate.getFileName();
	}
	
	/**
	 * 返回当前布局
	 * @return 布局
	 */
	public String getLayout(){
		return delegate.getLayout();
	}
	
	/**
	 * 返回输出模式
	 * @return 输出模式
	 */
	public String getPatternConversion(){
		return delegate.getPatternConversion();
	}
	
	/**
	 * 是否同意添加
	 * @return 若允许添加则返回true, 否则返回false
	 */
	public boolean isAppendable(){
		return delegate.isAppendable();
	}
	
	/**
	 * 是否启用缓冲
	 * @return 若启用缓冲则返回true，否则返回false
	 */
	public boolean isBufferedIO(){
		return delegate.isBufferedIO();
	}
	
	/**
	 * 设置当前输出路径允许被添加
	 * @param appendable 是否允许。
	 */
	public void setAppendable(boolean appendable){
		// Only the configuration object is changed; any effect on an open log file depends on the
		// delegate.
		delegate.setAppendable(appendable);
	}
	
	/**
	 * 设置启用缓冲
	 * @param bool 启用
	 */
	public void setBufferedIO(boolean bool){
		delegate.setBufferedIO(bool);
	}
	
	/**
	 * 设置缓冲大小
	 * @param size 缓冲大小
	 */
	public void setBufferSize(int size){
		// No range check here; zero or negative sizes are passed to the delegate as given.
		delegate.setBufferSize(size);
	}
	
	/**
	 * 设置文件路径
	 * @param fileName 路径
	 */
	public void setFileName(String fileName){
		// The path is passed as given; it is not resolved or checked for existence here.
		delegate.setFileName(fileName);
	}
	
	/**
	 * 设置布局
	 * @param layout 布局
	 */
	public void setLayout(String layout){
		delegate.setLayout(layout);
	}
	
	/**
	 * 设置输出模式
	 * @param patterConversion 输出模式
	 */
	public void setPatternConversion(String patterConversion){
		delegate.setPatternConversion(patterConversion);
	}
}
