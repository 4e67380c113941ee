/*
 * Stand-in for the report engine's class jet.util.nls.NLSApplyParam, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.util.nls;

import java.util.Locale;
import jet.util.NLSBundleInfo;

public class NLSApplyParam {
    private NLSDictionary dictionary;
    private Locale locale;
    private NLSBundle nLSBundle;

    public INLSMap createNLSTable(Object a0) { return null; }
    public NLSBundleInfo getBundInfo() { return null; }
    public boolean getCatalogNLSBundle() { return false; }
    public NLSDictionary getDictionary() { return dictionary; }
    public NLSFontMap getFontmap() { return null; }
    public Locale getLocale() { return locale; }
    public boolean getNLSModel() { return false; }
    public boolean getReportNLSBundle() { return false; }
    public void setCatalogNLSBundle(Object a0) {}
    public void setDictionary(NLSDictionary a0) { this.dictionary = a0; }
    public void setLocale(Locale a0) { this.locale = a0; }
    public void setNLSBundle(NLSBundle a0) { this.nLSBundle = a0; }
    public void setNLSModel(int a0) {}
}
