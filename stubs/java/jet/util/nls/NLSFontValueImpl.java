/*
 * Stand-in for the report engine's class jet.util.nls.NLSFontValueImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.util.nls;

import java.util.Locale;

public class NLSFontValueImpl implements NLSFontValue {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public NLSFontValueImpl() {
    }

    public NLSFontValueImpl(String a0, int a1, Locale a2) {
        this.args = new Object[] {a0, a1, a2};
    }

    public NLSFontValueImpl(Object a0, double a1, Locale a2) {
        this.args = new Object[] {a0, a1, a2};
    }

    public String getFontName() { return null; }
    public int getFontSize() { return 0; }
    public boolean isEmptyValue() { return false; }
}
