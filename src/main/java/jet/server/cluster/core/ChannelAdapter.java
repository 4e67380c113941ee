package jet.server.cluster.core;

import java.util.Set;

import jet.server.api.cluster.ClusterException;

/**
 * 集群通讯的通道
 */
public interface ChannelAdapter extends Channel {

	/**
	 * 向本机将要建立的所有连接通讯频道发起一个请求，验证其协调员
	 * 如果与指定的成员没有通讯频道，则不返回结果
	 *
	 * @param localView     本机加入前的集群视图
	 * @param targetMembers 目标成员
	 * @param historyView   历史视图
	 * @return 其所有的集群视图
	 * @throws ClusterException
	 */
	public JRView verifyView(JRView localView, Set targetMembers, JRView historyView) throws ClusterException;

}
