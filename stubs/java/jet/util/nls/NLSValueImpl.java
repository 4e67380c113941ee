/*
 * Stand-in for the report engine's class jet.util.nls.NLSValueImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.util.nls;

import java.util.Locale;

public class NLSValueImpl implements NLSValue {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public NLSValueImpl() {
    }

    public NLSValueImpl(String a0, Locale a1) {
        this.args = new Object[] {a0, a1};
    }

    public NLSValueImpl(Object a0, Locale a1) {
        this.args = new Object[] {a0, a1};
    }

    public String getStringValue() { return null; }
    public int getValuePrority() { return NLSToolKit.parsePrority(args.length > 1 ? (Locale) args[1] : null); }
    public boolean isEmptyValue() { return false; }
}
