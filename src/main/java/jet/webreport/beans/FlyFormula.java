/*
 * Holds a formula's display name and expression text, together with a use type and the NameInfo
 * that describes it; it does no checking or parsing of its own.
 */
package jet.webreport.beans;

import java.io.Serializable;

public class FlyFormula implements Serializable{
	private static final long serialVersionUID = -4354357033609347778L;
    private String displayName;
    private String expression;
    private NameInfo nameInfo;
    private int useType;

    /**
     * Leaves useType at 0 and nameInfo null. Use the three-argument form or the setters to fill
     * them.
     */
    public FlyFormula(String displayName, String expression) {
        this.displayName = displayName;
        this.expression = expression;
    }

    public FlyFormula(String displayName, String expression, int useType) {
        this.displayName = displayName;
        this.expression = expression;
        this.useType = useType;
    }

    public NameInfo getNameInfo() {
        return nameInfo;
    }

    public void setNameInfo(NameInfo nameInfo) {
        this.nameInfo = nameInfo;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }
}
