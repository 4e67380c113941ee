/*
 * Stand-in for the report engine's interface jet.rptservice.api.IConditionControlExpander, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public interface IConditionControlExpander {

    default jet.ireport.conditional.ConditionalControlObject expand(java.lang.Object a0, java.lang.Object a1) throws jet.rptservice.api.exception.JRScheduleException, jet.JRStopEngineException, java.sql.SQLException {
        return null;
    }
}
