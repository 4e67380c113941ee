/*
 * Keeps the NLSContent for each locale under one id and remembers contents removed since they were
 * last set, so a caller can tell which locales were dropped.
 */
package jet.server.jrc.resource.nls;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class NLSStorage
{
    Map contents;

    String id;

    Map removedContents;

    protected NLSStorage(String aId)
    {
        this.contents = new HashMap();
        this.removedContents = new HashMap();
        this.id = aId;
    }

    /**
     * Storing a locale again cancels any pending removal for it and replaces any existing content
     * for that locale.
     */
    protected void setContent(NLSContent content)
    {
        contents.put(content.getLocale(), content);
        removedContents.remove(content.getLocale());
    }

    protected NLSContent getContent(Locale locale)
    {
        return (NLSContent) contents.get(locale);
    }

    /**
     * Returns the HashMap's live key view, so later changes to the stored contents show through
     * it.
     */
    protected Set getLocales()
    {
        return contents.keySet();
    }

    protected String getID()
    {
        return id;
    }

    /**
     * Only a locale actually present is moved to the removed map; unknown locales are ignored.
     */
    protected void removeLocale(Locale locale)
    {
        NLSContent content = (NLSContent) contents.remove(locale);
        if (content != null)
        {
            removedContents.put(content.getLocale(), content);
        }
    }

    protected Collection getRemovedContents()
    {
        return removedContents.values();
    }
}
