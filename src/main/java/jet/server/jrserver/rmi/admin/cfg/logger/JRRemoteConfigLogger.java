/*
 * Exposes one ConfigLogger to RMI clients, forwarding its level, additivity, name and description
 * calls to the delegate. getAppenders turns the delegate's plain appender objects into remote
 * wrappers, choosing a wrapper class for each appender, so clients get remote references rather
 * than copies. The constructor exports the object on the server's fixed RMI port setting, parsed
 * with 0 as the second argument; port 0 lets RMI pick a free port.
 */
package jet.server.jrserver.rmi.admin.cfg.logger;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.logger.ConfigAppender;
import jet.server.api.admin.cfg.logger.ConfigConsoleAppender;
import jet.server.api.admin.cfg.logger.ConfigDailyRollingFileAppender;
import jet.server.api.admin.cfg.logger.ConfigFileAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.api.admin.cfg.logger.ConfigNTLogAppender;
import jet.server.api.admin.cfg.logger.ConfigRollingFileAppender;
import jet.server.api.admin.cfg.logger.ConfigSocketAppender;
import jet.server.api.admin.cfg.logger.ConfigSysLogAppender;
import jet.server.api.admin.cfg.logger.ConfigTelnetAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigLogger;

/**
 * JRRemoteConfigLogger默认实现了 {@link RemoteConfigLogger}。与{@link jet.server.api.admin.cfg.logger.ConfigLogger}形成代理关系。
 */
public class JRRemoteConfigLogger extends UnicastRemoteObject implements RemoteConfigLogger{
	private static final long serialVersionUID = 2514834970450078753L;
	
	/**
	 * 委托对象
	 */
	private ConfigLogger delegate;

	/**
	 * 构造一个JRRemoteConfigLogger对象。包含一个委托对象，与此相对应。
	 * @param delegate 委托对象
	 * @throws RemoteException
	 */
	public JRRemoteConfigLogger(ConfigLogger delegate)throws RemoteException{
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate=delegate;
	}
	
	/**
	 * 获取输出对象列表
	 * @return 列出了各输出对象对应的远程对象的一个Vector，若无输出对象则返回null
	 */
	public Vector getAppenders() throws RemoteException{
		// A null array from the delegate yields null, while an empty array yields an empty Vector.
		ConfigAppender[] appenders=delegate.getAppenders();
		if(null!=appenders){
			Vector vector=new Vector();
			for(int i=0;i<appenders.length;i++){
				ConfigAppender appender=appenders[i];
				// Branches are tested in order and the first match wins, so an appender that
				// implements several of these types gets the earliest listed wrapper; reordering
				// the branches changes which remote type a client sees.
				if(appender instanceof ConfigDailyRollingFileAppender){
					// Each call builds and exports new wrapper objects; wrappers made by earlier
					// calls are not kept or reused.
					vector.add(new JRRemoteConfigDailyRollingFileAppender((ConfigDailyRollingFileAppender)appender));
				}else if(appender instanceof ConfigRollingFileAppender){
					vector.add(new JRRemoteConfigRollingFileAppender((ConfigRollingFileAppender)appender));
				}else if(appender instanceof ConfigConsoleAppender){
					vector.add(new JRRemoteConfigConsoleAppender((ConfigConsoleAppender)appender));
				}else if(appender instanceof ConfigFileAppender){
					vector.add(new JRRemoteConfigFileAppender((ConfigFileAppender)appender));
				}else if(appender instanceof ConfigNTLogAppender){
					vector.add(new JRRemoteConfigNTLogAppender((ConfigNTLogAppender)appender));
				}else if(appender instanceof ConfigSocketAppender){
					vector.add(new JRRemoteConfigSocketAppender((ConfigSocketAppender)appender));
				}else if(appender instanceof ConfigSysLogAppender){
					vector.add(new JRRemoteConfigSysLogAppender((ConfigSysLogAppender)appender));
				}else if(appender instanceof ConfigTelnetAppender){
					vector.add(new JRRemoteConfigTelnetAppender((ConfigTelnetAppender)appender));
				}else{
					// An appender that matches none of the listed types still gets the base
					// wrapper, which exposes only the name, the threshold and the selected flag.
					vector.add(new JRRemoteConfigAppender(appender));
				}
			}				
			
			return vector;
		}
		return null;
	}
	
	/**
	 * 返回描述
	 * @return 描述
	 */
	public String getDescription(){
		return delegate.getDescription();
	}
	
	/**
	 * 获取日志输出错误级别，大于此级别输出
	 * @return 错误级别
	 */
	public String getErrorLevel(){
		return delegate.getErrorLevel();
	}
	
	/**
	 * 返回名称
	 * @return 名称
	 */
	public String getName(){
		return delegate.getName();
	}
	
	/**
	 * 获取限制输出级别，大于此级别输出
	 * @return 限制级别
	 */
	public String getTraceLevel(){
		return delegate.getTraceLevel();
	}
	
	/**
	 * 是否添加模式
	 * @return 若是则返回true，否则返回false
	 */
	public boolean isAdditivity(){
		return delegate.isAdditivity();
	}
	
	/**
	 * 设置添加模式
	 * @param additivity 模式
	 */
	public void setAdditivity(boolean additivity){
		delegate.setAdditivity(additivity);
	}
	
	/**
	 * 设置错误级别
	 * @param price 错误级别
	 */
	public void setErrorLevel(String price){
		delegate.setErrorLevel(price);
	}
	
	/**
	 * 设置输出级别
	 * @param level 级别
	 */
	public void setLevel(String level){
		delegate.setLevel(level);
	}
	
	/**
	 * 设置限制输出级别
	 * @param traceLevel 限制级别
	 */
	public void setTraceLevel(String traceLevel){
		delegate.setTraceLevel(traceLevel);
	}

	/**
	 * 获取输出级别
	 * @return 输出级别
	 */
	public String getLevel() {
		return this.delegate.getLevel();
	}
}
