package jet.server.cluster.rmi;

import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.core.ChannelAdapter;
import jet.server.cluster.core.JRMessage;
import jet.server.cluster.core.JRView;
import jet.server.cluster.core.MemberService;
import jet.server.cluster.core.MembershipListener;
import jet.server.cluster.core.MessageReceiver;
import jet.server.cluster.core.Response;
import jet.server.jrc.JRMember;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.util.ServerUtil;

/**
 * RMI channel implementation.
 */
public class JRMIChannel implements ChannelAdapter {

    private JRMember member;

    private MessageReceiver receiver;

    private MembershipListener membershipListener;

    private MemberService memberService;

    /**
     * Stubs of remote transports keyed by member id. The cache is filled lazily by getTransport,
     * emptied on every verifyView so stubs are looked up again for a new view, and set to null by
     * close.
     */
    private Map transportCache;

    private JRMITransport localTransport;

    private boolean started;

    private boolean closed;


    /**
     * Initialize channel adapter
     *
     * @param member             Local member description object.
     * @param receiver           Messages receiver.
     * @param membershipListener Listener notified about suspected members.
     * @param memberService      Member service.
     */
    public JRMIChannel(JRMember member, MessageReceiver receiver, MembershipListener membershipListener, MemberService memberService) {
        this.member = member;
        this.receiver = receiver;
        this.membershipListener = membershipListener;
        this.memberService = memberService;
        this.transportCache = new ConcurrentHashMap();
    }

    private boolean isStarted() {
        return started;
    }

    private boolean isClosed() {
        return closed;
    }

    /**
     * Starts channel.
     *
     * @throws ClusterException If error during starting was occurred.
     */
    public void startup() throws ClusterException {
        // Calling startup again while the channel is started does nothing.
        if (isStarted())
            return;
        try {
            // The RMI registry is set up on the port from the local member description.
            if (!RemoteObjectFactory.init(CSUtil.parseInt(member.getPort()), ReportEnv.homePath))
                throw new ClusterException("RMIChannel: init rmi failed, please check previous error.");

            localTransport = new JRMITransport(receiver);
            // Exporting happens only when the server is configured to start RMI. An export port of
            // 0 lets RMI choose any free port.
            if (ServerEnv.shouldStartRMI())
                UnicastRemoteObject.exportObject(localTransport, CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));

            RemoteObjectFactory.register(RMITransport.NAME, localTransport);
            // Set only after registration succeeds, so a failed startup leaves the channel not
            // started and it can be tried again.
            started = true;
        }
        catch (RemoteException e) {
            throw new ClusterException(e);
        }
    }

    /**
     * Stops channel.
     *
     * @throws ClusterException If error during stop was occurred.
     */
    public void shutdown() throws ClusterException {
        try {
            if (!isStarted())
                return;
            started = false;
        }
        finally {
            // Runs even when the channel was never started, so shutdown always releases the
            // channel's references.
            close();
        }
    }

    private void close() {
        if (isClosed())
            return;

        // Clearing started also ends the ClusterTimeSynchronizer loop when it next wakes.
        started = false;
        closed = true;

        transportCache.clear();
        transportCache = null;
        receiver = null;
        membershipListener = null;
        memberService = null;
        localTransport = null;
    }

    private RMITransport getTransport(int id) throws MalformedURLException, RemoteException, NotBoundException, ClusterException {
        RMITransport transport = (RMITransport) transportCache.get(id);
        if (transport == null) {
            JRMember memberById = memberService.getMemberById(id);
            if (memberById == null)
                throw new ClusterException("RMIChannel:: dest member not exists: " + id);
            // The lookup happens on first use of a member id and the stub is cached. An id that is
            // unknown to the member service fails with a ClusterException.
            transport = (RMITransport) RemoteObjectFactory.getRemoteObject(memberById.getHost(),
                    CSUtil.parseInt(memberById.getPort()), RMITransport.NAME);
            transportCache.put(id, transport);
        }
        return transport;
    }

    private void sendMessageTo(int id, JRMessage message) throws ClusterException {
        try {
            getTransport(id).message(message);
        }
        catch (ClusterException e) {
            // A ClusterException is passed on without suspecting the member. This covers an
            // unknown destination and an error reported by the remote receiver. Any other failure,
            // such as an RMI or lookup error, marks the destination as suspected.
            throw e;
        }
        catch (Throwable e) {
            ServiceLogger.logDebug(4650081, new Object[]{id, "message", message}, 4);
            membershipListener.suspect(memberService.getMemberById(id));
            throw new ClusterException(e);
        }
    }

    private Object requestTo(int id, JRMessage message) throws ClusterException {
        try {
            return getTransport(id).request(message);
        }
        catch (ClusterException e) {
            // Same rule as sendMessageTo: only failures other than ClusterException make the
            // destination suspected.
            throw e;
        }
        catch (Throwable e) {
            ServiceLogger.logDebug(4650081, new Object[]{id, "request", message}, 4);
            membershipListener.suspect(memberService.getMemberById(id));
            throw new ClusterException(e);
        }
    }

    /**
     * Returns {remote cluster time minus the local estimate, round trip in ms}. A stub taken from
     * the cache is reused, but a newly looked-up stub is not cached. The call fails if the remote
     * receiver is not running.
     */
    private long[] measureTimeDiff(JRMember target) throws MalformedURLException, RemoteException, NotBoundException, ClusterException {
        RMITransport transport = (RMITransport) transportCache.get(target.getID());
        if (transport == null) {
            transport = (RMITransport) RemoteObjectFactory.getRemoteObject(target.getHost(),
                    CSUtil.parseInt(target.getPort()), RMITransport.NAME);
        }
        long time = System.currentTimeMillis();
        long remoteTime = transport.checkConnection(member.getID(), time);
        long remoteActTime = System.currentTimeMillis();
        long roundTripTime = remoteActTime - time;
        // local time at the moment the remote member answered, assuming a symmetric delay
        long estimatedRemoteTime = time + roundTripTime / 2;
        // Example: sent at 1000, answered at 1040, so the round trip is 40 and the estimate is
        // 1020. A remote time of 1525 gives a difference of 505.
        long timeDiffToRemoteServer = remoteTime - estimatedRemoteTime;

        try {    // a target on the local machine shares the local clock
            if (ServerUtil.isLocalAddress(target.getHost()))
                timeDiffToRemoteServer = 0;
        }
        catch (UnknownHostException e) {
            // If the host cannot be resolved, the measured difference is kept.
            ServiceLogger.logError(e);
        }

        return new long[]{timeDiffToRemoteServer, roundTripTime};
    }


    // ChannelAdapter
    // ================================================================================
    /**
     * Casts message to every active members.
     *
     * @param message Message object.
     * @throws ClusterException If error during operation was occurred.
     */
    public void castMessage(JRMessage message) throws ClusterException {
        // Works on a copy of the member id set. The local member is skipped in the overload.
        castMessage(new ArrayList(memberService.getMembersIdSet()), message);
    }

    /**
     * Casts message to a list of members.
     *
     * @param list    List of member identities.
     * @param message Message object.
     * @throws ClusterException If error during operation was occurred.
     */
    public void castMessage(List list, JRMessage message) throws ClusterException {
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            Integer integer = (Integer) iterator.next();
            if (integer == member.getID())
                continue;
            try {
                sendMessageTo(integer.intValue(), message);
            }
            catch (ClusterException e) {
                ServiceLogger.logError(e);
                //try other
            }
        }
    }

    /**
     * Casts request to every active members.
     *
     * @param request Message object.
     * @param timeout Wait time for result response.
     * @return Result list of response objects.
     * @throws ClusterException If error during operation was occurred.
     */
    public List castRequest(JRMessage request, long timeout) throws ClusterException {
        return castRequest(new ArrayList(memberService.getMembersIdSet()), request, timeout);
    }

    /**
     * Casts request to a list of members.
     *
     * @param list    The list of member identities.
     * @param request Message object.
     * @param timeout Wait time for result response.
     * @return Result list of response objects.
     * @throws ClusterException If error during operation was occurred.
     */
    public List castRequest(List list, JRMessage request, long timeout) throws ClusterException {
        // Holds one Response per non-local member, in list order. Each Response carries either the
        // result or the ClusterException.
        List responses = new ArrayList();
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            Integer integer = (Integer) iterator.next();
            if (integer.intValue() == member.getID())
                continue;

            try {
                Object result = requestTo(integer.intValue(), request);
                responses.add(new Response(integer.intValue(), result));
            }
            catch (ClusterException e) {
                responses.add(new Response(integer.intValue(), e));
                ServiceLogger.logError(e);
            }
        }
        return responses;
    }

    /**
     * Casts request to a list of members and returns a result.
     *
     * @param list    The list of member identities.
     * @param request Message object.
     * @param forward Forward flag of the request.
     * @param timeout Wait time for result response.
     * @return Object Result of this operation.
     */
    public Object castRequestAndReturnFirstResult(List list, JRMessage request, boolean forward, long timeout) throws ClusterException {
        // Stays null if every request fails or the list holds only the local member. Failures are
        // logged and skipped.
        Object result = null;
        for (int i = 0, size = list.size(), j = 0; i < size; i++) {
            Integer integer = (Integer) list.get(i);
            if (integer.intValue() == member.getID())
                continue;

            try {
                if (j != 0) {
                    sendMessageTo(integer.intValue(), request);
                    continue;
                }
                result = requestTo(integer.intValue(), request);
                j++;
            }
            catch (ClusterException e) {
                ServiceLogger.logError(e);
                continue;
            }
        }
        return result;
    }

    /**
     * Asynchronously sends a message to named destination.
     *
     * @param message Message object.
     * @throws ClusterException If error during operation was occurred.
     */
    public void sendMessage(JRMessage message) throws ClusterException {
        sendMessageTo(message.getDest(), message);
    }

    /**
     * Synchronously sends a message to named destination and waits for response.
     *
     * @param request Message object.
     * @param timeout Response time to wait.
     * @return Response object.
     * @throws ClusterException If error during operation was occurred.
     */
    public Object sendRequest(JRMessage request, long timeout) throws ClusterException {
        return requestTo(request.getDest(), request);
    }

    /**
     * Verifies a new view: members removed from the old view are checked for connection again,
     * and without an old view the cluster time is synchronized with the coordinator.
     *
     * @param oldView Current view object, may be null.
     * @param ignored The set of member identities which are not checked again.
     * @param newView View object to verify.
     * @return Verified view object.
     */
    public JRView verifyView(JRView oldView, Set ignored, JRView newView) throws ClusterException {
        long startTime = System.currentTimeMillis();
        // Stubs are dropped so later calls look members up again under the new view.
        transportCache.clear();
        List members = new ArrayList(newView.getMembers());
        boolean mergeView = newView.isMergeView();
        if (oldView != null) {
            // These are the ids present in the old view but missing from the new one, minus the
            // ids the caller asked not to recheck.
            Set removed = JRView.minus(oldView, newView);
            if (ignored != null)
                removed.removeAll(ignored);
            if (removed.size() > 0) {
                ServiceLogger.logDebug("RMIChannel:: verifyView: confirm removed members...");
                Set dead = new HashSet();
                for (Iterator iterator = removed.iterator(); iterator.hasNext(); ) {
                    Integer integer = (Integer) iterator.next();
                    JRMember memberById = oldView.getMemberById(integer);
                    try {
                        ServiceLogger.logDebug("RMIChannel:: checkConnection: " + memberById);
                        // A removed member that still answers is put back into the verified view.
                        // One that fails is treated as dead.
                        measureTimeDiff(memberById);
                        members.add(memberById);
                    }
                    catch (Throwable e) {
                        dead.add(integer);
                        iterator.remove();
                        ServiceLogger.logError(e, 3);
                        ServiceLogger.logDebug("RMIChannel:: dead member: " + memberById);
                    }
                }
                ServiceLogger.logDebug(4650082, new Object[]{dead, removed}, 4);
            }
        } else {
            // Without an old view this member is joining. Unless it is the coordinator itself, it
            // aligns its cluster time with the coordinator and starts the hourly resync. A failure
            // here aborts the view.
            JRMember coordinator = newView.getCoordinator();
            if (!coordinator.equals(member)) {
                try {
                    ClusterEnv.setClusterTimeDiff(measureTimeDiff(coordinator)[0]);
                    new ClusterTimeSynchronizer().start();
                }
                catch (Exception e) {
                    ServiceLogger.logError(e);
                    throw new ClusterException(e);
                }
            }
        }
        String viewId = newView.getViewId();
        // Built from the new view's members plus the removed members that still answered.
        JRView verifiedView = new JRView(oldView, member, viewId, members, mergeView);
        ServiceLogger.logDebug("RMIChannel:: verifyView elapsed=" + (System.currentTimeMillis() - startTime) + ", verifiedView=" + verifiedView);
        // A merge view is always returned as newly built, even when it equals the old view.
        if (!mergeView && verifiedView.equals(oldView)) {
            // an unchanged view is kept as is
            ServiceLogger.logDebug("RMIChannel:: viewAccepted: view not change: " + verifiedView);
            return oldView;
        } else {
            return verifiedView;
        }
    }
    // End ChannelAdapter
    // ================================================================================


    class ClusterTimeSynchronizer extends Thread {

        ClusterTimeSynchronizer() {
            // Daemon, so this thread does not keep the JVM running.
            setDaemon(true);
        }

        public void run() {
            // Checked after every sleep, so the loop ends within one interval of the channel
            // stopping.
            while (started) {
                try {
                    // 1 * 60 * 60 * 1000 = 3,600,000 ms.
                    Thread.sleep(1 * 60 * 60 * 1000); //every one hour
                }
                catch (InterruptedException e) {
                    if (!started)
                        return;
                }
                try {
                    // The coordinator is read again on every round. No measurement is taken while
                    // this member is coordinator.
                    if (member.equals(memberService.getCoordinator()))
                        continue;
                    long[] timeDiff = measureTimeDiff(memberService.getCoordinator());
                    // The estimate may be off by up to half the round trip, so slow measurements
                    // are discarded.
                    if (timeDiff[1] < 1000)    // if roundTripTime is 1s or more, dont update clusterTimeDiff.
                        ClusterEnv.setClusterTimeDiff(timeDiff[0]);
                }
                catch (Throwable e) {
                    ServiceLogger.logError(e);
                }
            }
        }
    }

}
