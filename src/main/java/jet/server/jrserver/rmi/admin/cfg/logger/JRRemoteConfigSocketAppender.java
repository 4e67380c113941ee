package jet.server.jrserver.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigSocketAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigSocketAppender;

/**
 * JRRemoteConfigSocketAppender默认实现了 {@link RemoteConfigSocketAppender}。与{@link jet.server.api.admin.cfg.logger.ConfigSocketAppender}形成代理关系。
 */
public class JRRemoteConfigSocketAppender extends JRRemoteConfigAppender implements RemoteConfigSocketAppender{
	
	/**
	 * JRRemoteConfigSocketAppender对象对应的委托对象
	 */
	private ConfigSocketAppender delegate;
		
	/**
	 * 构造一个默认的JRRemoteConfigSocketAppender对象。包含一个委托对象，与此相对应。
	 * @param da 委托对象
	 * @throws RemoteException
	 */
	public JRRemoteConfigSocketAppender(ConfigSocketAppender da) throws RemoteException{
		// Shares one delegate with the parent; this reference exposes the socket settings.
		super(da);
		this.delegate=da;
	}
	
	/**
	 * 返回目标主机
	 * @return 返回主机
	 */
	public String getHost(){
		return delegate.getHost();
	}
	
	/**
	 * 返回端口号
	 * @return 端口号
	 */
	public int getPort(){
		// The port is the stored setting, not a live connection state.
		return delegate.getPort();
	}
	
	/**
	 * 返回重连延迟
	 * @return 延迟
	 */
	public int getReconnectionDelay(){
		return delegate.getReconnectionDelay();
	}
	
	/**
	 * 是否位置可输出
	 * @return 若输出则返回true, 否则返回false
	 */
	public boolean isPrintLocationInfo(){
		return delegate.isPrintLocationInfo();
	}
	
	/**
	 * 设置主机
	 * @param host 主机
	 */
	public void setHost(String host){
		delegate.setHost(host);
	}
	
	/**
	 * 设置端口号
	 * @param port 端口号
	 */
	public void setPort(int port){
		// Not range-checked here; values outside 0 to 65535 reach the delegate unchanged.
		delegate.setPort(port);
	}
	
	/**
	 * 设置是否输出位置信息
	 * @param printLocationInfo 是否输出
	 */
	public void setPrintLocationInfo(boolean printLocationInfo){
	    delegate.setPrintLocationInfo(printLocationInfo);
	}
	
	/**
	 * 设置延迟
	 * @param delay 延迟
	 */
	public void setReconnectionDelay(int delay){
		// The delay value is passed as given; its unit and meaning depend on the delegate.
		delegate.setReconnectionDelay(delay);
	}
}
