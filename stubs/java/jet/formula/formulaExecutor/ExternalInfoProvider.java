/*
 * Stand-in for the report engine's class jet.formula.formulaExecutor.ExternalInfoProvider, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula.formulaExecutor;

public class ExternalInfoProvider {
    /** the date the formula takes as selected; none unless a caller says */
    public java.util.Date getSelectedDate() { return null; }

    /** the time base line of the formula; none unless a caller says */
    public java.sql.Timestamp getTimeBaseLine() { return null; }
}
