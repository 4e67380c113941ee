/*
 * Exposes a GlobalNLSLibrary over Java RMI, forwarding each call unchanged to the local library
 * given at construction. Unlike the catalog and report wrappers, its list-level methods are named
 * per locale (getLocale, updateLocaleTexts, removeLocale and so on), and it has no key queries.
 * Reads, list updates, and single-entry updates and removals all take the locale as their first
 * argument. The wrapper keeps no state besides the delegate.
 */
package jet.server.jrserver.rmi.nls;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Locale;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.GlobalNLSLibrary;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.TextNLSEntry;
import jet.server.api.rmi.nls.RemoteGlobalNLSLibrary;

public class JRRemoteGlobalNLSLibrary extends UnicastRemoteObject implements RemoteGlobalNLSLibrary {

  /**
   * Keeps the serialization id fixed across recompiles of this class.
   */
  private static final long serialVersionUID = 1L;

  public JRRemoteGlobalNLSLibrary(GlobalNLSLibrary localLibrary) throws RemoteException {
    // Export on the configured fixed RMI port happens inside super(), before the delegate is
    // stored. A port of 0 leaves the choice of port to RMI.
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
    this.delegate = localLibrary;
  }
  /**
   * Assigned only by the constructor. Every method forwards through it, so a null library turns
   * each call into a NullPointerException.
   */
  private GlobalNLSLibrary delegate;

  @Override
  public List getAvailableLocales() throws RemoteException {
    return this.delegate.getAvailableLocales();
  }

  @Override
  public boolean containsLocale(Locale locale) throws RemoteException {
    return this.delegate.containsLocale(locale);
  }

  /**
   * getLocale asks the delegate for the locale's whole list. getLocaleTexts, getLocaleFonts and
   * getLocaleFormats (the last near the end of the class) each call the matching per-kind delegate
   * method instead.
   */
  @Override
  public List getLocale(Locale locale) throws RemoteException {
    return this.delegate.getLocale(locale);
  }

  /* (non-Javadoc)
   * @see jet.server.api.nls.GlobalNLSLibrary#getLocaleTexts(java.util.Locale)
   */
  @Override
  public List getLocaleTexts(Locale locale) throws RemoteException {
    return this.delegate.getLocaleTexts(locale);
  }

  /* (non-Javadoc)
   * @see jet.server.api.nls.GlobalNLSLibrary#getLocaleFonts(java.util.Locale)
   */
  @Override
  public List getLocaleFonts(Locale locale) throws RemoteException {
    return this.delegate.getLocaleFonts(locale);
  }

  /* (non-Javadoc)
   * @see jet.server.api.nls.GlobalNLSLibrary#getTextNLSEntry(java.util.Locale, jet.server.api.nls.NLSType, java.lang.String)
   */
  @Override
  public TextNLSEntry getTextNLSEntry(Locale locale, NLSType type, String id) throws RemoteException {
    // The text lookup is keyed by locale, NLSType and id. The font lookup below uses an int index,
    // which is passed on without any range check.
    return this.delegate.getTextNLSEntry(locale, type, id);
  }

  /* (non-Javadoc)
   * @see jet.server.api.nls.GlobalNLSLibrary#getFontNLSEntry(java.util.Locale, java.lang.String, int)
   */
  @Override
  public FontNLSEntry getFontNLSEntry(Locale locale, String id, int index) throws RemoteException {
    return this.delegate.getFontNLSEntry(locale, id, index);
  }

  /* (non-Javadoc)
   * @see jet.server.api.nls.GlobalNLSLibrary#updateLocale(java.util.Locale, java.util.List)
   */
  @Override
  public void updateLocale(Locale locale, List entries) throws RemoteException {
    // The list replacements return nothing, so failures surface only as exceptions.
    // updateLocaleFormats, the format variant, sits further down with the other format methods.
    this.delegate.updateLocale(locale, entries);
  }

  /* (non-Javadoc)
   * @see jet.server.api.nls.GlobalNLSLibrary#updateLocaleTexts(java.util.Locale, java.util.List)
   */
  @Override
  public void updateLocaleTexts(Locale locale, List entries) throws RemoteException {
    this.delegate.updateLocaleTexts(locale, entries);
  }

  /* (non-Javadoc)
   * @see jet.server.api.nls.GlobalNLSLibrary#updateLocaleFonts(java.util.Locale, java.util.List)
   */
  @Override
  public void updateLocaleFonts(Locale locale, List entries) throws RemoteException {
    this.delegate.updateLocaleFonts(locale, entries);
  }

  /**
   * The single-entry updates split by entry type. The format variant, updateFormatNLSEntry,
   * appears near the end of the class.
   */
  @Override
  public void updateNLSEntry(Locale locale, NLSEntry entry) throws RemoteException {
    this.delegate.updateNLSEntry(locale, entry);
  }

  @Override
  public void updateTextNLSEntry(Locale locale, TextNLSEntry entry) throws RemoteException {
    this.delegate.updateTextNLSEntry(locale, entry);
  }

  @Override
  public void updateFontNLSEntry(Locale locale, FontNLSEntry entry) throws RemoteException {
    this.delegate.updateFontNLSEntry(locale, entry);
  }

  /**
   * The single-entry removals return the delegate's boolean unchanged. The format variant follows
   * updateFormatNLSEntry at the end.
   */
  @Override
  public boolean removeNLSEntry(Locale locale, NLSEntry entry) throws RemoteException {
    return this.delegate.removeNLSEntry(locale, entry);
  }

  @Override
  public boolean removeTextNLSEntry(Locale locale, TextNLSEntry entry) throws RemoteException {
    return this.delegate.removeTextNLSEntry(locale, entry);
  }

  @Override
  public boolean removeFontNLSEntry(Locale locale, FontNLSEntry entry) throws RemoteException {
    return this.delegate.removeFontNLSEntry(locale, entry);
  }

  /**
   * The only removal here that takes no entry: just the locale goes to the delegate, and its
   * boolean comes back as is.
   */
  @Override
  public boolean removeLocale(Locale locale) throws RemoteException {
    return this.delegate.removeLocale(locale);
  }

  /* (non-Javadoc)
   * @see jet.server.api.nls.GlobalNLSLibrary#getLocaleFormats(java.util.Locale)
   */
  @Override
  public List getLocaleFormats(Locale locale) throws RemoteException {
    // The format-related methods are grouped here but follow the same pass-through pattern as the
    // text and font methods above.
    return this.delegate.getLocaleFormats(locale);
  }

  /* (non-Javadoc)
   * @see jet.server.api.nls.GlobalNLSLibrary#getFormatNLSEntry(java.util.Locale, java.lang.String)
   */
  @Override
  public FormatNLSEntry getFormatNLSEntry(Locale locale, String id) throws RemoteException {
    return this.delegate.getFormatNLSEntry(locale, id);
  }

  /* (non-Javadoc)
   * @see jet.server.api.nls.GlobalNLSLibrary#updateLocaleFormats(java.util.Locale, java.util.List)
   */
  @Override
  public void updateLocaleFormats(Locale locale, List entries) throws RemoteException {
    this.delegate.updateLocaleFormats(locale, entries);
  }

  @Override
  public void updateFormatNLSEntry(Locale locale, FormatNLSEntry entry) throws RemoteException {
    this.delegate.updateFormatNLSEntry(locale, entry);
  }

  @Override
  public boolean removeFormatNLSEntry(Locale locale, FormatNLSEntry entry) throws RemoteException {
    return this.delegate.removeFormatNLSEntry(locale, entry);
  }

}
