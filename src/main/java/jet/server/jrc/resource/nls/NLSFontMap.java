/*
 * Groups NLSFontInfo entries for one locale and encoding in a Hashtable keyed by a face name. It
 * can produce a copy whose entries are themselves copied through NLSFontInfo.getInstance.
 */
package jet.server.jrc.resource.nls;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class NLSFontMap implements Serializable
{
    private Locale locale = null;

    private String encoding = "UTF-8";

    /**
     * Hashtable rejects null keys and values, so setFontInfo with a null face or info throws
     * NullPointerException; putting an existing key replaces its entry.
     */
    private Hashtable fontInfos = new Hashtable();

    public NLSFontMap()
    {
    }

    public NLSFontMap(Locale locale, String encoding)
    {
        this.locale = locale;
        this.encoding = encoding;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    public String getEncoding()
    {
        return encoding;
    }

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    public void setFontInfo(String targetFontFace, NLSFontInfo fontInfo)
    {
        this.fontInfos.put(targetFontFace, fontInfo);
    }

    public void removeFontInfo(String targetFontFace)
    {
        this.fontInfos.remove(targetFontFace);
    }

    /**
     * Returns the live table, so changes made through it affect this map.
     */
    public Hashtable getFontInfos()
    {
        return this.fontInfos;
    }

    /**
     * Locale and encoding are shared with the copy, but each entry is copied, so editing the
     * copy's font infos leaves this map unchanged.
     */
    public NLSFontMap getInstance()
    {
        NLSFontMap nlsFontMap = new NLSFontMap(this.locale, this.encoding);
        Enumeration keys = this.fontInfos.keys();
        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            NLSFontInfo fontInfo = (NLSFontInfo) this.fontInfos.get(key);
            nlsFontMap.setFontInfo(key, fontInfo.getInstance());
        }
        return nlsFontMap;
    }
}
