/*
 * Stand-in for the report engine's interface jet.parameter.UserInput, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.parameter;

import java.util.Date;

public interface UserInput {
    String getExpressionName();
    Date getSelectedDate();
    String getUserInput();
    boolean isExpression();
}
