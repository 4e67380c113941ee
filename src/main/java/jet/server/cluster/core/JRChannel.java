/*
 * Coordinates cluster messaging for the local member: outgoing messages and requests go to the RMI
 * channel, incoming ones go to the Transceiver registered for the message's Topic, and Topic.CORE
 * goes to the CoreTransceiver. JGroups supplies membership views, which are checked through the
 * RMI channel and stored in JRMemberService before each transceiver is told about them. The object
 * is also a thread: it wakes every hour to call checkState on every transceiver, or sooner after a
 * merge view interrupts it. The lifecycle runs one way: construct, startup, shutdown. dispose then
 * marks the channel destroyed, so a shut-down instance cannot be restarted.
 */
package jet.server.cluster.core;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jet.server.api.cluster.ClusterException;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.ClusterRuntimeException;
import jet.server.cluster.jgroups.JGroupsChannel;
import jet.server.cluster.rmi.JRMIChannel;
import jet.server.jrc.JRMember;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

/**
 * JR底层{@link Channel}实现
 */
public class JRChannel extends Thread implements Channel, MessageReceiver,
		MembershipListener {

	/** 本地成员 */
	private JRMember localMember;
	/** 传输系统，消息订阅中心 */
	private ConcurrentMap transceivers;

	/**
	 * Holds the current view and coordinator; every send and cast method reads it to resolve dest
	 * -1 and to skip when the view has fewer than two members.
	 */
	private JRMemberService memberService;
	/** jgroups应用层广播Channel */
	private JGroupsChannel jgroupsChannel;
	/** rmi消息Channel，同时也作为视图同步和调用响应逻辑 */
	private JRMIChannel rmiChannel;

	/**
	 * Receives every Topic.CORE message directly, outside the transceivers map, and supplies the
	 * history view at startup.
	 */
	private CoreTransceiver coreTransceiver;

	// 定时检查transceiver状态的周期
	private static final long CHECK_PERIOD_MS = 60 * 60 * 1000;
	// 视图合并后按成员序号错开检查的间隔步长
	private static final long BACKOFF_STEP_MS = 10 * 1000;

	/**
	 * 协调viewAccepted与定时检查的checkState
	 */
	private final Object stateLock = new Object();

	/** Channel启动标志 */
	private boolean started;
	/** Channel关闭中标志 */
	private boolean shuttingDown;
	/** Channel销毁标志 */
	private boolean destroyed;

	/**
	 * Single worker thread, so queued sends and casts go to rmiChannel one at a time in submission
	 * order.
	 */
	private ExecutorService outExecutor;

	/**
	 * Single worker thread for asynchronous handleMessage work; non-core messages run on it one by
	 * one in arrival order.
	 */
	private ExecutorService inExecutor;

	/**
	 * 消息分派方式
	 * 
	 * @return true同步分派，false异步分派（Channel线程池）
	 */
	private boolean inlineDispatch() {
		// Returns true, so handleRequest and the request/cast methods call the handler or
		// rmiChannel on the caller's thread, and the Future-based branches after these checks are
		// not reached.
		return true;
	}

	/** Channel启动标志 */
	public boolean hasStarted() {
		return started;
	}

	/** Channel销毁标志 */
	private boolean isDestroyed() {
		return destroyed;
	}

	/** Channel关闭中标志 */
	private boolean isShuttingDown() {
		return shuttingDown;
	}

	/**
	 * Once dispose has run, every accessor guarded by this throws instead of reading fields that
	 * dispose set to null.
	 */
	private void ensureNotDestroyed() throws ClusterRuntimeException {
		if (isDestroyed()) {
			throw new ClusterRuntimeException(
					"JRChannel:: illegal access, channel was destroied.");
		}
	}

	private void ensureStarted() throws ClusterRuntimeException {
		if (!hasStarted()) {
			throw new ClusterRuntimeException(
					"JRChannel:: illegal access, channel not started.");
		}
	}

	/**
	 * Only builds the collaborators; no executor or thread exists until startup, and JRChannel
	 * passes itself as receiver and listener to both sub-channels.
	 */
	JRChannel() {
		localMember = ClusterEnv.getMember();

		transceivers = new ConcurrentSkipListMap();

		memberService = new JRMemberService(localMember, this);
		jgroupsChannel = new JGroupsChannel(localMember, this, this);
		rmiChannel = new JRMIChannel(localMember, this, this, memberService);
		coreTransceiver = new CoreTransceiver(this);
	}

	/** Channel启动 */
	public void startup() throws ClusterException {
		// Thread.start may only be called once, and dispose is final, so a destroyed channel is
		// rejected here.
		ensureNotDestroyed();
		if (hasStarted()) {
			throw new ClusterException(
					"JRChannel:: illegal access, channel has started.");
		}

		this.setName("JRChannelThread");

		// Both worker pools are daemon threads, so a pending send or handler does not keep the JVM
		// alive.
		outExecutor = Executors
				.newSingleThreadExecutor(new ThreadFactory() {
					private ThreadFactory defaultFactory = Executors
							.defaultThreadFactory();

					public Thread newThread(Runnable runnable) {
						Thread thread = defaultFactory.newThread(runnable);
						thread.setName("JRChannel-out-" + thread.getName());
						thread.setDaemon(true);
						return thread;
					}
				});

		inExecutor = Executors
				.newSingleThreadExecutor(new ThreadFactory() {
					private ThreadFactory defaultFactory = Executors
							.defaultThreadFactory();

					public Thread newThread(Runnable runnable) {
						Thread thread = defaultFactory.newThread(runnable);
						thread.setName("JRChannel-in-" + thread.getName());
						thread.setDaemon(true);
						return thread;
					}
				});

		// RMI starts before JGroups, because the initial JGroups view is verified through
		// rmiChannel just below.
		rmiChannel.startup();
		jgroupsChannel.startup();

		// 导出JRMemberService
		RemoteObjectFactory.registerRpcHandler(
				JRMemberService.rpcHandlerName, memberService);
		// 初始化当前视图

		JRView view = rmiChannel.verifyView(null, null, jgroupsChannel
				.getView());
		// verifyView(null, null, ...) means there is no previous view and no shut-down members to
		// exclude.
		memberService.setView(view);
		// handleRequest, handleMessage and the send methods throw until this flag is set, so
		// traffic arriving before this point is refused.
		started = true;
		JRView historyView = coreTransceiver.getHistoryView();
		if (historyView != null) {
			view.setHistory(historyView);
			ServiceLogger
					.logDebug("JRChannel:: setHistory view: historyView="
							+ historyView + "\n\tnewView=" + view);
		}

		// Starts run(), the periodic transceiver state check.
		start();

		ServiceLogger.logDebug(4650050, 4);
		memberService.connected(localMember);
	}

	/**
	 * Does nothing if startup never completed, so in that case the channel is not disposed either.
	 */
	public void shutdown() throws ClusterException {
		if (!hasStarted()) {
			return;
		}

		try {
			// Set before interrupting: run() sees the flag in its InterruptedException handler and
			// leaves the loop instead of treating the interrupt as a view merge.
			shuttingDown = true;
			this.interrupt();
			coreTransceiver.notifyShutdown();
			memberService.beforeShutdown();

			for (Iterator ite = transceivers.values().iterator(); ite.hasNext();) {
				Transceiver t = (Transceiver) ite.next();
				t.close();
			}

			started = false;

			// shutdown() lets queued sends finish (bounded by the one-second wait), while
			// shutdownNow() on the inbound pool drops queued handlers and interrupts the running
			// one.
			outExecutor.shutdown();

			try {
				outExecutor.awaitTermination(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				ServiceLogger.logError(e);
			}
			inExecutor.shutdownNow();
			try {
				inExecutor.awaitTermination(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				ServiceLogger.logError(e);
			}

			// The transport channels stop only after both pools, so no queued task still calls
			// rmiChannel after it is shut down.
			jgroupsChannel.shutdown();
			rmiChannel.shutdown();
		} finally {
			// Runs even if a step above throws, so the channel always ends up disposed and cannot
			// be used again.
			started = false;
			memberService.afterShutdown();
			dispose();
			ServiceLogger.logDebug(4650051, 4);
		}
	}

	/**
	 * Clears the map before dropping it and nulls every collaborator; any later call to a guarded
	 * method fails in ensureNotDestroyed.
	 */
	private void dispose() {
		destroyed = true;
		transceivers.clear();
		memberService.clearMem();
		transceivers = null;
		localMember = null;
		memberService = null;
		jgroupsChannel = null;
		rmiChannel = null;
		coreTransceiver = null;
	}

	CoreTransceiver getCoreTransceiver() {
		return coreTransceiver;
	}

	/**
	 * One transceiver per Topic: putIfAbsent returns null when the key was free, so success
	 * returns null and a duplicate topic throws without replacing the existing entry.
	 */
	Transceiver registerTransceiver(Transceiver transceiver) {
		ensureNotDestroyed();
		Transceiver afterTransceiver = (Transceiver) transceivers.putIfAbsent(
				transceiver.getTopic(), transceiver);
		if (afterTransceiver != null) {
			ServiceLogger.logError("JRChannel:: registerTransceiver(): "
					+ "attemp to replaced registed transceiver "
					+ afterTransceiver, 3);
			throw new ClusterRuntimeException(
					"Attemp to replaced registed transceiver.");
		}
		return afterTransceiver;
	}

	/**
	 * Removes by topic key, so it also removes a different transceiver registered under the same
	 * topic; returns false if none was present.
	 */
	boolean unregisterTransceiver(Transceiver transceiver) {
		ensureNotDestroyed();
		return transceivers.remove(transceiver.getTopic()) != null;
	}

	/** 获取关联到指定{@link Topic}的传输器 */
	public Transceiver getTransceiver(Topic topic) {
		ensureNotDestroyed();
		return (Transceiver) transceivers.get(topic);
	}

	/** 获取localmember */
	public JRMember getLocalMember() {
		ensureNotDestroyed();
		return localMember;
	}

	/** 获取成员服务 */
	public JRMemberService getMemberService() {
		ensureNotDestroyed();
		return memberService;
	}

	/**
	 * Sleeps, then checks each transceiver under stateLock; an interrupt either ends the loop
	 * (shutdown) or shortens the next sleep (merge view).
	 */
	public void run() {
		ServiceLogger.logDebug("JRChannelThread:: start.");
		// CHECK_PERIOD_MS is 60 * 60 * 1000 = 3,600,000 ms, one hour.
		long delay = CHECK_PERIOD_MS;

		while (!isShuttingDown()) {
			try {
				Thread.sleep(delay);

				if (isShuttingDown()) {
					break;
				}

				// check状态
				ServiceLogger
						.logDebug("JRChannel:: check transceiver state periodly: delay="
								+ delay);
				for (Iterator ite = transceivers.values().iterator(); ite
						.hasNext();) {
					if (isShuttingDown()) {
						break;
					}
					Transceiver t = (Transceiver) ite.next();
					// stateLock keeps a periodic checkState from interleaving with viewAccepted0
					// pushing a new view to the same transceivers.
					synchronized (stateLock) {
						t.checkState();
					}
				}

				delay = CHECK_PERIOD_MS;
			} catch (InterruptedException e) {
				// Any interrupt outside shutdown comes from viewAccepted0 after a merge view.
				if (isShuttingDown()) {
					break;
				}
				ServiceLogger.logDebug("JRChannel:: Interrupted by view accepted.");
				// Staggers the post-merge check by the local member's position in the view. Index
				// 0 waits 1000 ms, 1 waits 11,000 ms, 2 waits 21,000 ms, and index 3 or later
				// waits CHECK_PERIOD_MS / 60 = 60,000 ms.
				int idx = memberService.getView().getMembers().indexOf(
						localMember);
				if (idx < 3) {
					delay = 1000L + BACKOFF_STEP_MS * idx;
				} else {
					delay = CHECK_PERIOD_MS / 60;
				}
			} catch (Throwable e) {
				ServiceLogger.logError(e);
			}
		}
		ServiceLogger.logDebug("JRChannelThread:: stop.");
	}

	/**
	 * 在新的线程中调用viewAccepted0
	 */
	class ViewHandlerThread extends Thread {
		private final JRView v;

		ViewHandlerThread(JRView view) {
			this.v = view;
		}

		/**
		 * Runs the view update off the callback thread, so viewAccepted returns at once; failures
		 * are only logged.
		 */
		public void run() {
			try {
				viewAccepted0(v);
			} catch (Exception e) {
				ServiceLogger.logError(e, 3);
			}
		}
	}

	/** 视图更新 */
	void viewAccepted0(JRView view) throws ClusterException {
		// Views that arrive during or after shutdown are dropped.
		if (isDestroyed() || isShuttingDown()) {
			return;
		}

		// Serializes concurrent ViewHandlerThreads and the periodic check, so views are applied
		// one at a time.
		synchronized (stateLock) {
			// View is marked not ready while it is being checked; the early-return paths below
			// mark it ready again.
			memberService.setViewReady(false);
			JRView oldview = memberService.getView0();
			// 检查视图是否需要更新，如需更新则：1、更新视图；2、通知各传输器有关视图更新
			JRView newview = null;
			Set shutdownMembers = memberService.getShutdownMembers();
			try {
				// Passes the shut-down members so verifyView can leave them out; if verification
				// fails, the old view stays in place.
				newview = rmiChannel.verifyView(oldview, shutdownMembers, view);
			} catch (ClusterException e) {
				ServiceLogger.logError(e);
				memberService.setViewReady(true);
				return;
			}

			// Identity comparison: verifyView signals "no change" by returning the old instance
			// itself.
			if (newview == oldview) {
				// 视图未变化
				memberService.setViewReady(true);
				return;
			}
			// The member service is updated before the transceivers are notified, so a transceiver
			// that reads the view during its callback sees the new one.
			memberService.setView(newview);
			// Only a merged view in which this node is a share-memory node triggers the core
			// notification.
			if (newview.isMergeView() && newview.isShareMemoryNode()) {
				coreTransceiver.notifyIamShareMemory();
			}
			// 视图同步
			for (Iterator it = transceivers.values().iterator(); it.hasNext();) {
				try {
					// Each transceiver's failure is caught separately, so one faulty transceiver
					// does not stop the others from getting the view.
					Transceiver transceiver = (Transceiver) it.next();
					ServiceLogger.logDebug("JRChannel:: notifyView: transceiver="
							+ transceiver);
					transceiver.viewAccepted(newview);
				} catch (Throwable e) {
					ServiceLogger.logError(e);
				}
			}
			// The member service gets its own viewAccepted only after all transceivers have been
			// notified.
			memberService.viewAccepted(newview);
			// Tests the incoming view, not newview; the interrupt wakes run() for the staggered
			// state check.
			if (view.isMergeView()) {
				// 视图合并时才需要检查transceiver状态
				this.interrupt();
			}
		}
	}

	/** 缺责的{@link MembershipListener#viewAccepted(JRView)}实现 */
	public void viewAccepted(final JRView view) {
		// Views delivered before startup completes or after shutdown are ignored; the initial view
		// is set directly in startup.
		if (!hasStarted()) {
			return;
		}

		new ViewHandlerThread(view).start();
	}

	/**
	 * Ignores suspicions: the start check returns, and there is nothing after it.
	 */
	public void suspect(JRMember suspected_mem) {
		if (!hasStarted()) {
			return;
		}
	}

	/**
	 * 缺责的{@link MessageReceiver#handleRequest(JRMessage)}实现
	 */
	public Serializable handleRequest(final JRMessage message) {
		// Throws ClusterRuntimeException instead of returning null if the channel is not started.
		ensureStarted();
		long tBeginHandleMessage = System.currentTimeMillis();
		try {
			// Core messages are compared by reference and handled on the caller's thread,
			// bypassing the transceivers map.
			if (message.getTopic() == Topic.CORE) {
				return coreTransceiver.handleRequest(message);
			}

			// A null topic or a topic with no registered transceiver gives a null reply, which is
			// also logged.
			final Transceiver t = message.getTopic() == null ? null
					: (Transceiver) transceivers.get(message.getTopic());
			if (t == null) {
				ServiceLogger
						.logError(
								"JRChannel:: handleRequest(): There is not a transceiver to HANDLE the message: "
										+ message, 3);
				return null;
			}

			if (inlineDispatch()) {
				return t.handleRequest(message);
			}

			// When reached, the submitted handler runs on the single inbound thread and the caller
			// blocks with no timeout; failures are logged and give null.
			Future future;
			future = inExecutor.submit(new Callable() {
				public Serializable call() throws ClusterException {
					return t.handleRequest(message);
				}
			});

			try {
				Object result = future.get();
				return (Serializable) result;
			} catch (InterruptedException e) {
				ServiceLogger.logError(e);
			} catch (ExecutionException e) {
				ServiceLogger.logError(e);
			}

			return null;
		} finally {
			// Logs elapsed handling time with the message, including when handling throws.
			long cost = System.currentTimeMillis() - tBeginHandleMessage;
			ServiceLogger.logDebug(6650053, new Object[]{cost, message}, 7);
		}
	}

	/**
	 * 缺责的{@link MessageReceiver#handleMessage(JRMessage)}实现 这是一个异步方法
	 */
	public void handleMessage(final JRMessage message) {
		// Core messages run inline; other topics are queued on inExecutor, so this returns before
		// the transceiver has handled the message.
		ensureStarted();
		long tBeginHandleMessage = System.currentTimeMillis();
		try {
			if (message.getTopic() == Topic.CORE) {
				coreTransceiver.handleMessage(message);
				return;
			}

			final Transceiver t = message.getTopic() == null ? null
					: (Transceiver) transceivers.get(message.getTopic());
			if (t != null) {
				// The returned Future is discarded, so an exception thrown by handleMessage is
				// never seen here or logged.
				inExecutor.submit(new Callable() {
					public Object call() throws ClusterException {
						t.handleMessage(message);
						return null;
					}
				});
			} else {
				ServiceLogger
						.logError(
								"JRChannel:: handleMessage(): There is not a transceiver to HANDLE the message: "
										+ message, 3);
			}
		} finally {
			long cost = System.currentTimeMillis() - tBeginHandleMessage;
			ServiceLogger.logDebug(6650052, new Object[]{cost, message}, 7);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.cluster.core.Channel#sendMessage(jet.server.cluster.core.JRMessage)
	 */
	public void sendMessage(final JRMessage message) throws ClusterException {
		// A dest equal to the local ID is dropped, since only remote delivery is handled. Dest -1
		// means the coordinator: the message is dropped if this member is coordinator, otherwise
		// it is rewritten to the coordinator's ID before queuing.
		ensureStarted();
		// 只处理远程
		if (message.getDest() == localMember.getID()) {
			return;
		}
		// 明确指定coordinator
		if (message.getDest() == -1) {
			if (memberService.isCoordinator()) {
				return;
			}
			message.setDest(memberService.getCoordinator().getID());
		}

		long tBeginSendMessage = System.currentTimeMillis();
		try {
			// Queued and not awaited: errors from rmiChannel.sendMessage stay in the discarded
			// Future, and the cost measured below is only the submission time.
			outExecutor.submit(new Callable() {
				public Object call() throws ClusterException {
					rmiChannel.sendMessage(message);
					return null;
				}
			});
		} finally {
			long cost = System.currentTimeMillis() - tBeginSendMessage;
			ServiceLogger.logDebug(6650054, new Object[]{cost, message}, 7);
		}
	}

	/**
	 * 发送单播请求，并获取响应结果<br>
	 * 该方法会阻塞直到消息接受者返回结果（或抛出失败 ） <br>
	 */
	public Object sendRequest(final JRMessage message, final long timeout)
			throws ClusterException {
		// Same dest rules as sendMessage, but the dropped cases return null instead of a reply.
		ensureStarted();

		// 只处理远程
		if (message.getDest() == localMember.getID()) {
			return null;
		}
		// 明确指定coordinator
		if (message.getDest() == -1) {
			if (memberService.isCoordinator()) {
				return null;
			}
			message.setDest(memberService.getCoordinator().getID());
		}

		long t0 = System.currentTimeMillis();
		try {
			// On the inline path the timeout is passed to rmiChannel and not enforced here.
			if (inlineDispatch()) {
				return rmiChannel.sendRequest(message, timeout);
			}
			Object result = null;
			Future future;
			future = outExecutor.submit(new Callable() {
				public Object call() throws ClusterException {
					return rmiChannel.sendRequest(message, timeout);
				}
			});

			// A timeout of zero or less waits without limit. Interrupt, handler failure and
			// timeout all become ClusterException.
			if (timeout > 0) {
				result = future.get(timeout, TimeUnit.MILLISECONDS);
			} else {
				result = future.get();
			}
			return result;

		} catch (InterruptedException e) {
			throw new ClusterException(e);
		} catch (ExecutionException e) {
			throw new ClusterException(e);
		} catch (TimeoutException e) {
			throw new ClusterException(e);
		} finally {
			long cost = System.currentTimeMillis() - t0;
			ServiceLogger.logDebug(6650056, new Object[]{cost, message}, 7);
		}
	}

	public void castMessage(final JRMessage message) throws ClusterException {
		ensureStarted();
		// With fewer than two members there is nobody else to reach, so the broadcast is skipped.
		if (memberService.getView().size() < 2) {
			return;
		}

		long t0 = System.currentTimeMillis();
		try {
			// Dest -1 marks the message as a broadcast; this overwrites whatever dest the caller
			// set.
			message.setDest(-1);

			outExecutor.submit(new Callable() {
				public Object call() throws ClusterException {
					rmiChannel.castMessage(message);
					return null;
				}
			});
		} finally {
			long cost = System.currentTimeMillis() - t0;
			ServiceLogger.logDebug(6650055, new Object[]{cost, -1, message}, 7);
		}
	}

	/**
	 * 发送多播消息，不等待消息响应。<br>
	 */
	public void castMessage(final List dests, final JRMessage message)
			throws ClusterException {
		ensureStarted();
		if (memberService.getView().size() < 2) {
			return;
		}
		// Skips a null or empty list, or a list whose only entry is the local ID. A list
		// containing the local ID and others is passed to rmiChannel unchanged.
		if (dests == null || dests.size() == 0
				|| (dests.size() == 1 && dests.contains(localMember.getID()))) {
			return;
		}

		long t0 = System.currentTimeMillis();
		try {
			message.setDest(-1);

			outExecutor.submit(new Callable() {
				public Object call() throws ClusterException {
					rmiChannel.castMessage(dests, message);
					return null;
				}
			});
		} finally {
			long cost = System.currentTimeMillis() - t0;
			ServiceLogger.logDebug(6650055, new Object[]{cost, dests, message},
					7);
		}
	}

	/**
	 * 发送广播请求，并获取响应结果<br>
	 */
	public List castRequest(final JRMessage message, final long timeout)
			throws ClusterException {
		ensureStarted();
		// Returns null, not an empty list, when the view has fewer than two members.
		if (memberService.getView().size() < 2) {
			return null;
		}

		long t0 = System.currentTimeMillis();
		try {
			message.setDest(-1);

			if (inlineDispatch()) {
				return rmiChannel.castRequest(message, timeout);
			}
			Future future;
			future = outExecutor.submit(new Callable() {
				public List call() throws ClusterException {
					return rmiChannel.castRequest(message, timeout);
				}
			});
			List result = null;
			// Same wait rule as sendRequest: a bounded wait only for a positive timeout, and any
			// failure is wrapped in ClusterException.
			if (timeout > 0) {
				result = (List) future.get(timeout, TimeUnit.MILLISECONDS);
			} else {
				result = (List) future.get();
			}
			return result;

		} catch (InterruptedException e) {
			throw new ClusterException(e);
		} catch (ExecutionException e) {
			throw new ClusterException(e);
		} catch (TimeoutException e) {
			throw new ClusterException(e);
		} finally {
			long cost = System.currentTimeMillis() - t0;
			ServiceLogger.logDebug(6650057, new Object[]{cost, -1, message}, 7);
		}
	}

	/**
	 * 向指定成员发送请求，并获取响应结果<br>
	 */
	public List castRequest(final List dests, final JRMessage message,
			final long timeout) throws ClusterException {
		ensureStarted();
		if (memberService.getView().size() < 2) {
			return null;
		}
		// Same skip rules as the multicast castMessage, but they return null instead of a result
		// list.
		if (dests == null || dests.size() == 0
				|| (dests.size() == 1 && dests.contains(localMember.getID()))) {
			return null;
		}

		long t0 = System.currentTimeMillis();
		try {
			message.setDest(-1);

			if (inlineDispatch()) {
				return rmiChannel.castRequest(dests, message, timeout);
			}

			Future future;
			future = outExecutor.submit(new Callable() {
				public List call() throws ClusterException {
					return rmiChannel
							.castRequest(dests, message, timeout);
				}
			});
			List result = null;
			if (timeout > 0) {
				result = (List) future.get(timeout, TimeUnit.MILLISECONDS);
			} else {
				result = (List) future.get();
			}
			return result;

		} catch (InterruptedException e) {
			throw new ClusterException(e);
		} catch (ExecutionException e) {
			throw new ClusterException(e);
		} catch (TimeoutException e) {
			throw new ClusterException(e);
		} finally {
			long cost = System.currentTimeMillis() - t0;
			ServiceLogger.logDebug(6650057, new Object[]{cost, dests, message},
					7);
		}
	}

	/**
	 * Casts to the listed members and returns one result rather than a list; the meaning of
	 * fastReturn is left to rmiChannel. The skip rules and the timeout handling match castRequest.
	 */
	public Object castRequestAndReturnFirstResult(final List dests,
			final JRMessage message, final boolean fastReturn, final long timeout)
			throws ClusterException {
		ensureStarted();
		if (memberService.getView().size() < 2) {
			return null;
		}
		if (dests == null || dests.size() == 0
				|| (dests.size() == 1 && dests.contains(localMember.getID()))) {
			return null;
		}

		long t0 = System.currentTimeMillis();
		try {
			message.setDest(-1);

			if (inlineDispatch()) {
				return rmiChannel.castRequestAndReturnFirstResult(dests,
						message, fastReturn, timeout);
			}

			Future future;
			future = outExecutor.submit(new Callable() {
				public Object call() throws ClusterException {
					return rmiChannel
							.castRequestAndReturnFirstResult(dests,
									message, fastReturn, timeout);
				}
			});
			Object result = null;
			if (timeout > 0) {
				result = future.get(timeout, TimeUnit.MILLISECONDS);
			} else {
				result = future.get();
			}
			return result;

		} catch (InterruptedException e) {
			throw new ClusterException(e);
		} catch (ExecutionException e) {
			throw new ClusterException(e);
		} catch (TimeoutException e) {
			throw new ClusterException(e);
		} finally {
			long cost = System.currentTimeMillis() - t0;
			ServiceLogger.logDebug(6650057, new Object[]{cost, dests, message},
					7);
		}
	}

}
