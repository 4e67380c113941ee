package jet.server.cluster.core;

import java.util.List;

import jet.server.api.cluster.ClusterException;

/**
 * Cluster messaging contract. The send methods target the single dest in the message, while the
 * cast methods ignore dest.
 */
public interface Channel {

	/**
	 * 发送点对点消息，目标由参数<code>msg</code>中的<code>dest</code>参数指定
	 *
	 * @param msg 集群消息对象
	 * @throws ClusterException
	 */
	public void sendMessage(JRMessage msg) throws ClusterException;

	/**
	 * 向所有的成员发送组播消息，目标参数<code>msg</code>中的<code>dest</code>参数被忽略
	 *
	 * @param msg 集群消息对象
	 * @throws ClusterException
	 */
	public void castMessage(JRMessage msg) throws ClusterException;

	/**
	 * 向指定的成员发送组播消息，目标参数<code>msg</code>中的<code>dest</code>参数被忽略
	 *
	 * @param dests 目标成员列表
	 * @param msg   集群消息对象
	 * @throws ClusterException
	 */
	public void castMessage(List dests, JRMessage msg) throws ClusterException;

	/**
	 * 发送点对点请求消息并等待返回，目标由参数<code>msg</code>中的<code>dest</code>参数指定
	 *
	 * @param timeout 超时毫秒数，0表示不设置超时
	 * @param msg     集群消息对象
	 * @throws ClusterException
	 */
	public Object sendRequest(JRMessage msg, long timeout) throws ClusterException;

	/**
	 * 向所有的成员发送组播请求消息并等待返回，目标参数<code>msg</code>中的<code>dest</code>参数被忽略
	 * 返回的结果中，必定包含所有成员返回的请求结果，如果返回结果是一个异常，则也需将异常也返回
	 *
	 * @param msg     集群消息对象
	 * @param timeout 超时毫秒数，0表示不设置超时
	 * @throws ClusterException
	 */
	public List castRequest(JRMessage msg, long timeout) throws ClusterException;

	/**
	 * 向指定的成员发送组播消息，目标参数<code>msg</code>中的<code>dest</code>参数被忽略
	 *
	 * @param dests   目标成员列表
	 * @param msg     集群消息对象
	 * @param timeout 超时毫秒数，0表示不设置超时
	 * @throws ClusterException
	 */
	public List castRequest(List dests, JRMessage msg, long timeout) throws ClusterException;

	/**
	 * 发送组播请求并等待返回一个结果即返回
	 *
	 * @param dests    目标成员列表
	 * @param msg      集群消息对象
	 * @param wait4End 当所有的目标成员都抛出异常时，是否等待超时为止
	 * @param timeout  超时毫秒数，0表示不设置超时
	 * @return 第一个触发返回的返回值
	 * @throws ClusterException
	 */
	public Object castRequestAndReturnFirstResult(List dests, JRMessage msg, boolean wait4End, long timeout) throws ClusterException;

	/**
	 * 启动此通讯频道
	 *
	 * @throws ClusterException
	 */
	public void startup() throws ClusterException;

	/**
	 * 关闭此通讯频道
	 *
	 * @throws ClusterException
	 */
	public void shutdown() throws ClusterException;
}
