/*
 * Stand-in for the report engine's interface jet.util.nls.NLSFontValue, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.util.nls;

public interface NLSFontValue {
    String getFontName();
    int getFontSize();
    boolean isEmptyValue();
}
