/*
 * Tracks cluster membership for the local node and fans membership events out to registered
 * MemberListeners. Each new JRView installed through setView replaces the current one and also
 * works out which member ids vanished by crashing rather than by a shutdown announced earlier
 * through shutdownMember. Queries such as getCoordinator or getMembers go through getView, which
 * blocks callers until the first view has been installed. After afterShutdown runs, clearMem drops
 * the listeners, local member and view, and most public methods then return early with null, false
 * or nothing.
 */
package jet.server.cluster.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import jet.server.api.cluster.ClusterException;
import jet.server.jrc.JRMember;
import jet.server.jrc.JRReportMember;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.rmi.rpc.RpcDispatcher;
import jet.server.rmi.rpc.RpcParam;

public class JRMemberService implements MemberService, MemberListener {
    private JRMember localMember;
    private JRChannel channel;
    private List listeners;
    private JRView view;
    /**
     * viewReady is set true at the end of setView (and can also be changed through setViewReady)
     * and gates getView; cleared is set once by clearMem and never reset here.
     */
    private volatile boolean viewReady, cleared;
    /**
     * Ids of members announced as shut down; setView removes any id that is present again in the
     * new view, so only absent members stay here.
     */
    private Set shutdownMembers = new HashSet();
    /**
     * Ids that left between the previous and the current view without a recorded shutdown; each
     * setView replaces this set rather than changing it.
     */
    private Set crashedMembers = new HashSet();

    /**
     * Handler name sent with each RpcParam in setView when asking a remote node for its local
     * member.
     */
    public static final String rpcHandlerName = JRMemberService.class.getName();
	private volatile RpcDispatcher connected;

    public JRMemberService(JRMember localMember, JRChannel channel) {
        this.localMember = localMember;
        this.channel = channel;
        this.listeners = new CopyOnWriteArrayList();
    }

    boolean isViewReady() {
        return viewReady;
    }

    private boolean isCleared() {
        return cleared;
    }

    /**
     * Teardown runs once: the first call marks the service cleared and drops its references, and
     * later calls return at once. Because listeners becomes null, every method that iterates
     * listeners must check isCleared first.
     */
    void clearMem() {
        if (isCleared()) {
            return;
        }
        this.cleared = true;
        listeners.clear();
        listeners = null;
        localMember = null;
        view = null;
    }

    void setViewReady(boolean viewReady) {
        this.viewReady = viewReady;
    }

    JRView getView0() {
        return view;
    }

    /**
     * Precondition: newView is not null, since its members are read right away. oldView is null on
     * the first call, and minus then yields an empty crash set.
     */
    void setView(JRView newView) {
        JRView oldView = getView0();
        view = newView;
        // ask remote members that are not yet marked ready for their current state
        for (JRMember member : (List<JRMember>) view.getMembers()) {
            if (!member.isServerReady() && !member.equals(localMember)) {
                try {
                    // Each remote member not yet ready is polled synchronously over RPC; a failure
                    // for one member is logged and the loop moves on, leaving that member not
                    // ready.
                    RpcDispatcher caller = RemoteObjectFactory.getRpcDispatcher(member.getHost(), Integer.parseInt(member.getPort()));
                    JRMember lm = (JRMember) caller.call(new RpcParam(rpcHandlerName, "getLocalMember"));
                    if (lm.isServerReady()) {
                        member.setServerReady(true);
                    }
                } catch (Exception e) {
                    ServiceLogger.logError(e, 3);
                }
            }
        }
        // A member that shows up again in the new view is no longer treated as shut down.
        shutdownMembers.removeAll(view.getMembersIdSet());
        // Example: old view {1,2,3}, new view {1,3}, shutdownMembers {2}: minus gives {2}, and
        // removing shut-down ids leaves no crash; had 2 not been shut down, crashedMembers would
        // be {2}.
        Set newcrash = JRView.minus(oldView, newView);
        newcrash.removeAll(shutdownMembers);
        crashedMembers = newcrash;
        // Set only after view and crashedMembers are updated, so threads released from getView see
        // the new view.
        viewReady = true;
        ServiceLogger.logDebug(4650047, new Object[]{view.isCoordinator(), view.getViewId(),
                view.getMembersIdSet(),
                JRView.minus(view, oldView), JRView.minus(oldView, view), newcrash}, 4);

        ServiceLogger.logDebug("MemberService:: oldView=" + oldView);
        ServiceLogger.logDebug("MemberService:: newView=" + view);
    }

    /**
     * Recording a shutdown before the next setView keeps that member out of crashedMembers; null
     * ids are ignored.
     */
    void shutdownMember(Integer crashedID) {
        if (crashedID != null) {
            shutdownMembers.add(crashedID);
        }
    }

    Set getShutdownMembers() {
        return Collections.unmodifiableSet(shutdownMembers);
    }

    /**
     * Copies the pending-report counts held by the core transceiver onto the members of the given
     * view, keyed by member id; members with no entry keep their count. Every member must be a
     * JRReportMember or the cast fails.
     */
    private void applyPenddingReports(JRView view) {
        if (view == null) {
            return;
        }
        for (Iterator it = view.getMembers().iterator(); it.hasNext(); ) {
            JRMember member = (JRMember) it.next();
            Integer penddingReports = (Integer) channel.getCoreTransceiver().getPenddingReportsMap().get(member.getID());
            if (penddingReports != null) {
                ((JRReportMember) member).setPenddingReports(penddingReports.intValue());
            }
        }
    }

    /**
     * Updates the count for one member of the current view; does nothing if no view is set yet or
     * the id is not in it.
     */
    void setPenddingReports(int memberId, int numb) {
        JRView view0 = getView0();
        if (view0 != null) {
            JRReportMember jrmem = (JRReportMember) view0.getMemberById(memberId);
            if (jrmem != null) jrmem.setPenddingReports(numb);
        }
    }

    /**
     * The view argument is not used: listeners receive the view last stored by setView. A listener
     * that throws is logged, and the rest are still notified.
     */
    public void viewAccepted(JRView view) {
        if (isCleared()) {
            return;
        }
        JRView view0 = getView0();
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            try {
                MemberListener listener = (MemberListener) it.next();
                ServiceLogger.logDebug("MemberService:: notifyView: listener=" + listener);
                listener.viewAccepted(view0);
            } catch (Throwable e) {
                ServiceLogger.logError(e);
            }
        }
    }

    public void connected(JRMember member) throws ClusterException {
        if (isCleared()) {
            return;
        }
        // Blocks until the first view is set, so applyPenddingReports has a view to work on.
        getView();
        applyPenddingReports(view);
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            MemberListener listener = (MemberListener) it.next();
            ServiceLogger.logDebug("MemberService:: notifyConnected: listener=" + listener);
            // Exceptions are not caught here: a failing listener skips the remaining ones and the
            // ClusterException reaches the caller.
            listener.connected(member);
        }
    }

    public void suspect(JRMember member) {
        if (isCleared()) {
            return;
        }
        // The member is looked up by id in the current view, so listeners get the view's instance;
        // if the id is not in the view they receive null.
        JRMember susp = getView().getMemberById(member.getID());
        ServiceLogger.logDebug(4650048, (Object) susp, 4);

        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            try {
                MemberListener listener = (MemberListener) it.next();
                listener.suspect(susp);
            } catch (Throwable e) {
                ServiceLogger.logError(e);
            }
        }
    }

    public void beforeShutdown() {
        if (isCleared()) {
            return;
        }
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            try {
                MemberListener listener = (MemberListener) it.next();
                ServiceLogger.logDebug("MemberService:: NotifyBeforeShutdown: listener=" + listener);
                listener.beforeShutdown();
            } catch (Throwable e) {
                ServiceLogger.logError(e);
            }
        }
    }

    public void afterShutdown() {
        if (isCleared()) {
            return;
        }
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            try {
                MemberListener listener = (MemberListener) it.next();
                ServiceLogger.logDebug("MemberService:: NotifyAfterShutdown: listener=" + listener);
                listener.afterShutdown();
            } catch (Throwable e) {
                ServiceLogger.logError(e);
            }
        }
        // Teardown happens only after every listener has seen afterShutdown.
        clearMem();
    }

    public boolean addMemberListener(MemberListener listener) {
        if (isCleared()) {
            return false;
        }
        // Duplicates are rejected, so each listener is notified at most once per event.
        if (listeners.contains(listener)) {
            return false;
        }
        ServiceLogger.logDebug("MemberService:: addMemberListener: listener=" + listener);
        return listeners.add(listener);
    }

    public boolean removeMemberListener(MemberListener listener) {
        if (isCleared()) {
            return false;
        }
        ServiceLogger.logDebug("MemberService:: removeMemberListener: listener=" + listener);
        return listeners.remove(listener);
    }

    public JRMember getLocalMember() {
        return localMember;
    }

    public JRMember getCoordinator() {
        if (isCleared()) {
            return null;
        }
        return getView().getCoordinator();
    }

    public boolean isCoordinator() {
        if (isCleared()) {
            return false;
        }
        return getView().isCoordinator();
    }

    public JRMember getMemberById(int memberid) {
        if (isCleared()) {
            return null;
        }
        return getView().getMemberById(memberid);
    }

    public List getMembers() {
        if (isCleared()) {
            return null;
        }
        return getView().getMembers();
    }

    /**
     * Not guarded by cleared. A later setView assigns a new set, so a set returned earlier keeps
     * its old content.
     */
    public Set getCrashedMembers() {
        return Collections.unmodifiableSet(crashedMembers);
    }

    public Set getMembersIdSet() {
        if (isCleared()) {
            return null;
        }
        return getView().getMembersIdSet();
    }

    public JRView getView() {
        // block until the first view has been set
        if (!isViewReady()) {
            long waittime = System.currentTimeMillis();
            ServiceLogger.logDebug("MemberService:: waitting view ready...");
            // Polls every 50 ms with no timeout; an interrupt is logged and the wait goes on.
            while (!isViewReady()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    ServiceLogger.logError(e);
                }
            }
            ServiceLogger.logDebug("MemberService:: view is ready: waited time=" +
                    (System.currentTimeMillis() - waittime));
        }
        // After clearMem, viewReady stays true but the view is null, so callers get null here.
        return getView0();
    }

    /**
     * Records the local member's own count and pushes it to the share-memory members of the
     * current view; if no view is set yet, only the local count changes. A ClusterException from
     * the notify is logged, not thrown.
     */
    public void setPenddingReports(int size) {
        if (isCleared()) {
            return;
        }
        try {
            ((JRReportMember) localMember).setPenddingReports(size);
            JRView view0 = getView0();
            if (view0 != null) {
                channel.getCoreTransceiver().notifyPenddingReportsChanged(view0.getShareMemoryIds(), size);
            }
        } catch (ClusterException e) {
            ServiceLogger.logError(e);
        }
    }

    public JRMember getDefaultShareMemoryNode() {
        if (isCleared()) {
            return null;
        }
        return getView().getDefaultShareMemoryNode();
    }

    public boolean isShareMemoryNode() {
        if (isCleared()) {
            return false;
        }
        return getView().isShareMemoryNode();
    }

    public JRMember[] getShareMemoryNodes() {
        if (isCleared()) {
            return null;
        }
        // Copies into a new array, so callers can't change the view's list.
        return (JRMember[]) getView().getShareMemoryNodes().toArray(new JRMember[0]);
    }

    public List getShareMemoryIds() {
        if (isCleared()) {
            return null;
        }
        return getView().getShareMemoryIds();
    }
}
