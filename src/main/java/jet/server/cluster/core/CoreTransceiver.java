/*
 * Handles the internal CORE topic. It sends shutdown notices, pending-report counts and
 * shared-memory announcements, and it answers or issues requests for the pending-report table and
 * the history view. The table is filled three ways: by local updates, by incoming
 * MSG_PENDING_REPORTS messages and by a one-time pull from another member. handleMessage and
 * handleRequest dispatch incoming traffic by flag.
 */
package jet.server.cluster.core;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jet.server.api.cluster.ClusterException;
import jet.server.jrc.JRMember;
import jet.server.log.ServiceLogger;

class CoreTransceiver {
    private final int MSG_SHUTDOWN_MEMBER = 1;
    private final int MSG_PENDING_REPORTS = 2;
    private final int MSG_PENDING_REPORTS_REQUEST = 3;
    private final int MSG_HISTORY_VIEW_REQUEST = 4;
    private final int MSG_SHARE_MEMORY_NODE = 5;

    private JRChannel channel;
    /**
     * Maps member IDs to their latest pending-report counts, including the local member's own
     * count.
     */
    private ConcurrentHashMap pendingReports = new ConcurrentHashMap();
    /**
     * Set once the table is taken as complete, either because this member is the coordinator or
     * because a remote pull succeeded.
     */
    private boolean reportsLoaded = false;

    public CoreTransceiver(JRChannel channel) {
        this.channel = channel;
    }

    public void notifyShutdown() throws ClusterException {
        JRMessage msg = new JRMessage(MSG_SHUTDOWN_MEMBER, null);
        msg.setTopic(Topic.CORE);
        msg.setSource(channel.getLocalMember().getID());
        msg.setDest(-1);
        channel.castMessage(msg);
    }

    public void notifyPenddingReportsChanged(List members, int count) throws ClusterException {
        int mid = channel.getLocalMember().getID();
        Integer oldCount = (Integer) pendingReports.put(mid, count);
        // Unchanged counts are not rebroadcast: if 3 was stored and 3 arrives, nothing is sent,
        // but going from 3 to 4 sends one message. oldCount is unboxed, so values are compared.
        if (oldCount != null && oldCount == count) return;

        JRMessage msg = new JRMessage(MSG_PENDING_REPORTS, Integer.valueOf(count));
        msg.setTopic(Topic.CORE);
        msg.setSource(mid);
        msg.setDest(-1);
        channel.castMessage(members, msg);
    }

    public void handleMessage(JRMessage msg) {
        switch (msg.getFlag()) {
            case MSG_SHUTDOWN_MEMBER: {
                channel.getMemberService().shutdownMember(msg.getSource());
                break;
            }
            case MSG_PENDING_REPORTS: {
                pendingReports.put(msg.getSource(), (Integer) msg.getObject());
                Integer pendding = ((Integer) msg.getObject());
                channel.getMemberService().setPenddingReports(msg.getSource(), pendding.intValue());
                break;
            }
            case MSG_SHARE_MEMORY_NODE: {
                channel.getMemberService().getView0().addShareMemoryNode((JRMember) msg.getObject());
                break;
            }
        }
    }

    public Serializable handleRequest(JRMessage msg) {
        switch (msg.getFlag()) {
            // The live table itself is returned as the reply.
            case MSG_PENDING_REPORTS_REQUEST: return pendingReports;
            case MSG_HISTORY_VIEW_REQUEST: return channel.getMemberService().getView0();
            default: return null;
        }
    }

    public Map getPenddingReportsMap() {
        if (reportsLoaded) return pendingReports;
        // The coordinator's own table is taken as complete, so no request is made.
        if (channel.getMemberService().isCoordinator()) {
            reportsLoaded = true;
            return pendingReports;
        }

        //Request pendding reports
        JRMessage msg = new JRMessage(MSG_PENDING_REPORTS_REQUEST, null);
        msg.setTopic(Topic.CORE);
        msg.setSource(channel.getLocalMember().getID());
        msg.setDest(-1);
        try {
            // A timeout of 0 means no time limit. On failure reportsLoaded stays false, so the
            // next call tries again.
            Map presp = (Map) channel.sendRequest(msg, 0L);
            reportsLoaded = true;

            if (presp != null) {
                // Remote entries overwrite local ones for the same member ID.
                pendingReports.putAll(presp);
            }
        }catch(ClusterException e){
            ServiceLogger.logError(e);
        }
        return pendingReports;
    }

    public JRView getHistoryView() {
        JRMessage msg = new JRMessage(MSG_HISTORY_VIEW_REQUEST, null);
        msg.setTopic(Topic.CORE);
        msg.setSource(channel.getLocalMember().getID());
        msg.setDest(-1);

        JRView historyView = null;
        try {
            historyView = (JRView) channel.sendRequest(msg, 0L);
        }catch(ClusterException e){
            ServiceLogger.logError(e);
        }

        // Null when the request fails, since the error is only logged.
        return historyView;
    }

    public void notifyIamShareMemory(){
        JRMessage msg = new JRMessage(MSG_SHARE_MEMORY_NODE, channel.getLocalMember());
        msg.setTopic(Topic.CORE);
        msg.setSource(channel.getLocalMember().getID());
        msg.setDest(-1);

        try {
            channel.castMessage(msg);
        }catch(ClusterException e){
            ServiceLogger.logError(e);
        }
    }


}
