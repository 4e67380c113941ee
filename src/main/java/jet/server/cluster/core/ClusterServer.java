/*
 * Holds one lazily created channel for the process and starts and stops it. The member service and
 * the per-topic transceivers are all reached through that channel.
 */
package jet.server.cluster.core;

import jet.server.api.cluster.ClusterException;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.ClusterRemoteObjectLocator;
import jet.server.log.ServiceLogger;

public class ClusterServer {
	private static JRChannel channel;

	static JRChannel getChannel() {
		if (channel == null) {
			// This also runs after shutdown, so any later getter call builds a fresh channel that
			// has not been started.
			channel = new JRChannel();
		}
		return channel;
	}

	/**
	 * 启动通讯频道
	 *
	 * @throws ClusterException
	 *
	 */
	public static void startup() throws ClusterException{
		try {
			ClusterEnv.init();
			getChannel().startup();
			ClusterRemoteObjectLocator.initInstance(getMemberService());
			getMemberService().addMemberListener(ClusterRemoteObjectLocator.getInstance());
		} catch (ClusterException ex) {
			ServiceLogger.logError(ex);
			// A failure at any step tears down whatever channel was created before the error is
			// passed on.
			shutdown();
			throw ex;
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
			shutdown();
			throw new ClusterException(ex);
		}
	}

	/**
	 * 关闭通讯频道
	 */
	public static void shutdown() {
		if (channel == null) {
			return;
		}
		try {
			channel.shutdown();
		} catch (ClusterException ex) {
			ServiceLogger.logError(ex);
		} finally {
			// Cleared even when shutdown throws, so the next getChannel call creates a new
			// channel.
			channel = null;
		}
	}

	/**
	 * 获取集群服务对象
	 *
	 * @return 成员服务
	 */
	public static MemberService getMemberService() {
		return getChannel().getMemberService();
	}

	/**
	 * 获取指定频道的通讯收发器
	 *
	 * @param topic 指定的频道
	 * @return 该频道的收发器
	 */
	public static Transceiver getTransceiver(final Topic topic) {
		return getChannel().getTransceiver(topic);
	}

}
