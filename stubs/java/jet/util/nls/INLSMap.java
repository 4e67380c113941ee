/*
 * Stand-in for the report engine's interface jet.util.nls.INLSMap, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.util.nls;

public interface INLSMap {
    NLSFontValue getFontValue(String a0, double a1);
    NLSValue getTextValue(int a0, String a1);
}
