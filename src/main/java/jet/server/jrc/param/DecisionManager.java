/*
 * Decides whether a parameter file may be deleted by polling several DeleteDecisionVoter
 * instances, each checking one place that may still use the file. A single DENIED blocks deletion,
 * while AGREE and ABSTAIN both let it pass. getCanDeleteFiles chains the voters as filters, each
 * narrowing the list left by the one before it. The voters are built in the constructor from the
 * report server's database and scheduling service.
 */
package jet.server.jrc.param;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.server.api.RptServerException;
import jet.server.jrc.JRDataService;
import jet.server.jrserver.JRRptServer;

/**
 * 删除文件的评估类，由多个删除表决器共同决定文件能否删除
 */

public class DecisionManager {
    /**
     * Voters in the order they were added; every loop in this class walks the list from last to
     * first.
     */
    private List deleteVoters;
    private JRRptServer rptServer;

    /**
     * Needs rptServer already set and its data service to be a JRDataService. Because loops run in
     * reverse, ActiveScheduledTaskVotor is asked first and CRDTaskVotor last.
     */
    private void initDeleteVoters() {
        addDeleteVoters(new CRDTaskVotor());
        // 增加CompletedTable的表决器
        addDeleteVoters(new CompletedTaskVotor(((JRDataService) rptServer
                .getDataService()).getDatabase()));
        // 增加JRDynamicResultTable的表决器
        addDeleteVoters(new DynamicResultVersionVotor(((JRDataService) rptServer
                .getDataService()).getDatabase()));
        // 增加JRResultTable 的表决器
        addDeleteVoters(new ResultVersionVotor(((JRDataService) rptServer
                .getDataService()).getDatabase()));
        addDeleteVoters(new ActiveScheduledTaskVotor(rptServer.getSchedulingService()));
    }

    public DecisionManager(JRRptServer rptServer) {
        this.rptServer = rptServer;
        initDeleteVoters();
    }

    
    
    
    /**
     * Hands the server's current scheduling service to each scheduler-backed voter again, so they
     * stop using the reference captured when the voters were built.
     */
    public void promoteToShareMemoryNode() {
        for(DeleteDecisionVoter v:(List<DeleteDecisionVoter>)this.deleteVoters){
            if (v instanceof ActiveScheduledTaskVotor){
                ((ActiveScheduledTaskVotor)v).setSchedulingService(this.rptServer.getSchedulingService());
                continue;
            }else if (v instanceof ScheduleVotor){
                ((ScheduleVotor)v).setSchedulingService(this.rptServer.getSchedulingService());
            }
        }
    }
    
    

    /**
     * 决议方法,它可以产生对一个对象同意执行删除与否的决策;启动所有的删除表决器，任一表决器否决则不能删除
     * 
     * @param fileName
     *            String
     * @param checkInUse
     *            boolean
     * @return boolean
     */
    public boolean decideDelete(String fileName, boolean checkInUse)
            throws RptServerException {
        int ret1 = 0;
        boolean agree = true;
        if (deleteVoters != null) {
            // Stops at the first DENIED, so voters earlier in the list are not asked. For example,
            // if ResultVersionVotor denies, the next voter down the list,
            // DynamicResultVersionVotor, is never called. With no voters at all, the method
            // returns true.
            for (int i = deleteVoters.size() - 1; i >= 0; i--) {
                ret1 = ((DeleteDecisionVoter) deleteVoters.get(i)).voteDelete(
                        fileName, checkInUse);
                if (ret1 == DecisionVoter.DENIED) {
                    agree = false;
                    break;
                }
            }
        }
        return agree;
    }

    /**
     * Same decision, using each voter's one-argument vote; for the table voters this drops their
     * cached file lists.
     */
    public boolean decideDelete(String fileName) throws RptServerException {
        int ret1 = 0;
        boolean agree = true;
        if (deleteVoters != null) {
            for (int i = deleteVoters.size() - 1; i >= 0; i--) {
                ret1 = ((DeleteDecisionVoter) deleteVoters.get(i))
                        .voteDelete(fileName);
                if (ret1 == DecisionVoter.DENIED) {
                    agree = false;
                    break;
                }
            }
        }
        return agree;
    }

    public Vector getCanDeleteFiles(Vector list) throws RptServerException {
        List deleteVoters = this.deleteVoters;
        // Each voter receives the previous voter's output. If a list of a, b and c comes back from
        // the first voter as a and b, and the next voter drops b, only a is returned. With no
        // voters, the same Vector object is returned.
        Vector ret = list;
        if (deleteVoters != null) {
            for (int i = deleteVoters.size() - 1; i >= 0; i--) {
                ret = ((DeleteDecisionVoter) deleteVoters.get(i))
                        .getCanDeleteFiles(ret);
            }
        }
        return ret;
    }

    /**
     * The list is created on first add, so voters can be added before any are set.
     */
    public void addDeleteVoters(DeleteDecisionVoter voter) {
        if (deleteVoters == null) {
            deleteVoters = new ArrayList();
        }
        deleteVoters.add(voter);
    }

    public List getDeleteVoters() {
        return deleteVoters;
    }

    /**
     * Replaces all voters, including those built by the constructor; null makes every decision
     * agree and returns lists unfiltered.
     */
    public void setDeleteVoters(List deleteVoters) {
        this.deleteVoters = deleteVoters;
    }

    public JRRptServer getRptServer() {
        return rptServer;
    }

    public void setRptServer(JRRptServer rptServer) {
        this.rptServer = rptServer;
    }

}
