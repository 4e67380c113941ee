package jet.server.jrc.param;

import java.util.Vector;

import jet.server.api.RptServerException;

/**
 * 删除决策表决者接口:实现它的类可以决定是否执行删除某一事件。
 * 
 */
public interface DeleteDecisionVoter   extends DecisionVoter {
    /**
     * 决议方法,它可以产生对一个对象同意执行删除与否的决策
     * @param obj Object
     * @return int
     */
    public int voteDelete(Object obj) throws RptServerException ;
    
    
    /**
     * Implementations may ignore checkInUse; some of them cache lookups on this path.
     */
    public int voteDelete(Object fileName,boolean checkInUse) throws RptServerException ;
    /**
     * 从给定的文件列表中筛选出可以删除的文件.
     * @param list Vector
     * @return Vector
     */
    public Vector getCanDeleteFiles(Vector list) throws RptServerException ;

}
