/*
 * A mutable, serializable holder for one resource NLS text: locale, folder ID, key and value, all
 * set by the constructor and changeable through setters. No value is checked for null.
 * ResourceNLSTable.saveNLS reads only the key and value of each record and takes the locale and
 * folder from its own arguments.
 */
package jet.server.db.nls;

import java.util.Locale;

public class ResourceNLSRecord extends NLSRecord {
	private static final long serialVersionUID = 7753235582355372997L;
	private Locale locale;
    private int folderID;
    private String keyText;
    private String valueText;

    public ResourceNLSRecord(Locale locale, int id, String key, String value) {
        this.locale = locale;
        this.folderID = id;
        this.keyText = key;
        this.valueText = value;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public int getFolderID() {
        return folderID;
    }

    public void setFolderID(int folderID) {
        this.folderID = folderID;
    }

    public String getKeyText() {
        return keyText;
    }

    public void setKeyText(String keyText) {
        this.keyText = keyText;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }
}
