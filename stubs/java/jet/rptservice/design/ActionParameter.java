/*
 * Stand-in for the report engine's class jet.rptservice.design.ActionParameter, which is not in this tree.
 * Plain: an action's type and its parameters ("rpt_name", "view_name" … as the callers put them),
 * kept and handed back; only the members the tree calls.
 */
package jet.rptservice.design;

import java.util.Hashtable;

import jet.exception.InvalidParameterException;

public class ActionParameter {
    private final int actionType;
    private final Hashtable properties;

    public ActionParameter(int actionType, Hashtable properties) throws InvalidParameterException {
        if (properties == null)
            throw new InvalidParameterException("no parameters for action " + actionType);
        this.actionType = actionType;
        this.properties = properties;
    }

    public int getActionType() {
        return actionType;
    }

    public Hashtable getProperties() {
        return properties;
    }

    public String getViewName() {
        return (String) properties.get("view_name");
    }
}
