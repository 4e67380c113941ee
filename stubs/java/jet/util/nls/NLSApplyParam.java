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
    private NLSBundleInfo bundleInfo;
    private Object catalogNLSBundle;
    private int nLSModel;

    public INLSMap createNLSTable(Object a0) { return null; }
    public NLSBundleInfo getBundInfo() { return bundleInfo; }
    public Object getCatalogNLSBundle() { return catalogNLSBundle; }
    public NLSDictionary getDictionary() { return dictionary; }
    public NLSFontMap getFontmap() { return null; }
    public Locale getLocale() { return locale; }
    public int getNLSModel() { return nLSModel; }
    public NLSBundle getReportNLSBundle() { return nLSBundle; }
    public void setCatalogNLSBundle(Object a0) { this.catalogNLSBundle = a0; }
    public void setDictionary(NLSDictionary a0) { this.dictionary = a0; }
    public void setLocale(Locale a0) { this.locale = a0; }
    public void setNLSBundle(NLSBundle a0) { this.nLSBundle = a0; }
    public void setNLSBoundleInfo(NLSBundleInfo a0) { this.bundleInfo = a0; }
    public void setNLSModel(int a0) { this.nLSModel = a0; }
}
