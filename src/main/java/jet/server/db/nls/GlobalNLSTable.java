/*
 * Combines three per-kind NLS tables (text, format and font) behind one interface keyed by locale.
 * Queries and deletes go to all three and merge the lists or sum the counts. Single-entry lookups
 * and mixed saves dispatch on the runtime class of each NLSEntry. close() closes the tables and
 * drops the references, so any later call to another method throws NullPointerException.
 */
package jet.server.db.nls;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jet.server.api.db.Database;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.TextNLSEntry;

public class GlobalNLSTable {
    private GlobalNLSTextTable textTable;
    private GlobalNLSFormatTable formatTable;
    private GlobalNLSFontTable fontTable;

    public GlobalNLSTable(Database database) throws InstantiationException,
            SQLException {
        this.textTable = new GlobalNLSTextTable(database);
        this.formatTable = new GlobalNLSFormatTable(database);
        this.fontTable = new GlobalNLSFontTable(database);
    }
    
    public void close(){
        this.textTable.close();
        this.formatTable.close();
        this.fontTable.close();
        
        this.textTable = null;
        this.formatTable = null;
        this.fontTable = null;
    }

    /**
     * Merges the locales of all three tables, text first, then format and font locales not already
     * present; each locale appears once in the returned list.
     */
    public List availableLocales() throws SQLException {
        // The contains check also removes repeats within the text list, and the first-seen order
        // is kept; for example, text [en, en, fr], format [fr, de] and font [] give [en, fr, de].
        List locales = new ArrayList();
        Iterator iterator = this.textTable.queryNLSLocales().iterator();
        while (iterator.hasNext()) {
            Locale locale = (Locale) iterator.next();
            if (!locales.contains(locale)) {
                locales.add(locale);
            }
        }
        List formatLocales = this.formatTable.queryNLSLocales();

        iterator = formatLocales.iterator();
        while (iterator.hasNext()) {
            Locale locale = (Locale) iterator.next();
            if (locales.contains(locale)) {
                continue;
            }
            locales.add(locale);
        }

        List fontLocales = this.fontTable.queryNLSLocales();
        iterator = fontLocales.iterator();
        while (iterator.hasNext()) {
            Locale locale = (Locale) iterator.next();
            if (locales.contains(locale)) {
                continue;
            }
            locales.add(locale);
        }

        return locales;
    }

    /**
     * Format and font results are appended to the list the text table returns, which
     * GlobalNLSTextTable builds as a new ArrayList, so text entries come first.
     */
    public List queryNLS(Locale locale) throws SQLException {
        List list = this.textTable.queryNLS(locale);
        list.addAll(this.formatTable.queryNLS(locale));
        list.addAll(this.fontTable.queryNLS(locale));

        return list;
    }

    /**
     * Dispatches on the runtime class of the entry, and any entry that is neither text nor format
     * is cast to FontNLSEntry. The result is whatever the chosen table reports.
     */
    public boolean queryNLS(Locale locale, NLSEntry entry)
            throws SQLException {
        int count = 0;
        boolean result;
        if (entry instanceof TextNLSEntry) {
            result = this.textTable.queryNLS(locale, (TextNLSEntry) entry);
        } else if (entry instanceof FormatNLSEntry) {
            result = this.formatTable.queryNLS(locale,
                    (FormatNLSEntry) entry);
        } else {
            result = this.fontTable.queryNLS(locale, (FontNLSEntry) entry);
        }

        return result;
    }

    /**
     * Splits the entries by class, then saves each group to its table even when the group is
     * empty. For the text table an empty group deletes that locale's rows and writes a
     * placeholder, so saving only format entries also clears the locale's text entries. Returns
     * the sum of the three counts.
     */
    public int saveNLS(Locale locale, List entries)
            throws SQLException {
        Iterator iterator = entries.iterator();
        List textEntries = new ArrayList();
        List formatEntries = new ArrayList();
        List fontEntries = new ArrayList();

        while (iterator.hasNext()) {
            NLSEntry entry = (NLSEntry) iterator.next();

            if (entry instanceof TextNLSEntry) {
                textEntries.add((TextNLSEntry) entry);
            } else if (entry instanceof FormatNLSEntry) {
                formatEntries.add((FormatNLSEntry) entry);
            } else {
                fontEntries.add((FontNLSEntry) entry);
            }
        }

        return textTable.saveNLS(locale, textEntries)
                + formatTable.saveNLS(locale, formatEntries)
                + fontTable.saveNLS(locale, fontEntries);
    }

    /**
     * The kind-specific saves pass the list straight through, so it must hold only that kind; the
     * text table, for one, casts every element to TextNLSEntry.
     */
    public int saveTextNLS(Locale locale, List entries)
            throws SQLException {
        return this.textTable.saveNLS(locale, entries);
    }

    public int saveFormatNLS(Locale locale, List entries)
            throws SQLException {
        return this.formatTable.saveNLS(locale, entries);
    }
    
    public int saveFontNLS(Locale locale, List entries)
            throws SQLException {
        return this.fontTable.saveNLS(locale, entries);
    }

    /**
     * Removes the locale from all three tables and returns the total number of deleted rows.
     */
    public int deleteNLS(Locale locale) throws SQLException {
        int count = 0;

        count = textTable.deleteNLS(locale);

        count += formatTable.deleteNLS(locale);
        
        count += fontTable.deleteNLS(locale);

        return count;
    }
}
