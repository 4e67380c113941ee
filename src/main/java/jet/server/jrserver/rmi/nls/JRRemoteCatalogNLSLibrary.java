/*
 * Makes a catalog's NLS library callable over Java RMI by forwarding every method, unchanged, to
 * the local CatalogNLSLibrary given at construction. The calls fall into three groups that mirror
 * the local API. Reads cover locales, entries and keys. Updates replace a list or a single entry
 * for one locale. Removals hand back the delegate's boolean result. The wrapper keeps no state
 * beyond that delegate, so ordering, caching and persistence are whatever the delegate provides.
 * JRRemoteNLSLibraryManager.getCatalogNLSLibrary builds a new instance on each call.
 */
package jet.server.jrserver.rmi.nls;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.nls.CatalogNLSLibrary;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.TextNLSEntry;
import jet.server.api.rmi.nls.RemoteCatalogNLSLibrary;

public class JRRemoteCatalogNLSLibrary extends UnicastRemoteObject implements RemoteCatalogNLSLibrary {

  /**
   * Pins the serialization id so it stays the same when this class is recompiled.
   */
  private static final long serialVersionUID = 1L;

  public JRRemoteCatalogNLSLibrary(CatalogNLSLibrary localLibrary) throws RemoteException {
    // The object is exported here, inside super(), on the configured fixed RMI port. The 0 passed
    // to parseInt as its second argument stands for a port of 0, and a port of 0 lets RMI choose
    // any free port.
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
    this.delegate = localLibrary;
  }
  /**
   * Set only in the constructor and never reassigned. A null library makes every forwarded call
   * below throw NullPointerException.
   */
  private CatalogNLSLibrary delegate;

  /**
   * Nothing is cached in the wrapper, so each locale query reflects the delegate's state at the
   * moment of the remote call, not when the wrapper was built.
   */
  @Override
  public List getAvailableLocales() throws RemoteException {
    return this.delegate.getAvailableLocales();
  }

  @Override
  public boolean containsLocale(Locale locale) throws RemoteException {
    return this.delegate.containsLocale(locale);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#getNLSEntries(java.util.Locale)
   */
  @Override
  public List getNLSEntries(Locale locale) throws RemoteException {
    // This and the next three reads take only a locale and differ only in which delegate method
    // they call.
    return this.delegate.getNLSEntries(locale);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#getTextNLSEntries(java.util.Locale)
   */
  @Override
  public List getTextNLSEntries(Locale locale) throws RemoteException {
    return this.delegate.getTextNLSEntries(locale);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#getFormatNLSEntries(java.util.Locale)
   */
  @Override
  public List getFormatNLSEntries(Locale locale) throws RemoteException {
    return this.delegate.getFormatNLSEntries(locale);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#getFontNLSEntries(java.util.Locale)
   */
  @Override
  public List getFontNLSEntries(Locale locale) throws RemoteException {
    return this.delegate.getFontNLSEntries(locale);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#getTextNLSEntry(java.util.Locale, jet.server.api.nls.NLSType, java.lang.String)
   */
  @Override
  public TextNLSEntry getTextNLSEntry(Locale locale, NLSType type,
      String id) throws RemoteException {
    // The lookup key is the triple of locale, NLSType and id. The font lookup further down takes
    // an int index in place of a type.
    return this.delegate.getTextNLSEntry(locale, type, id);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#getFormatNLSEntry(java.util.Locale, java.lang.String)
   */
  @Override
  public FormatNLSEntry getFormatNLSEntry(Locale locale, String id) throws RemoteException {
    return this.delegate.getFormatNLSEntry(locale, id);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#getFontNLSEntry(java.util.Locale, java.lang.String, int)
   */
  @Override
  public FontNLSEntry getFontNLSEntry(Locale locale, String id,
      int index) throws RemoteException {
    // The index goes to the delegate without any range check, so any bounds rule is the
    // delegate's.
    return this.delegate.getFontNLSEntry(locale, id, index);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#updateNLSEntries(java.util.Locale, java.util.List)
   */
  @Override
  public void updateNLSEntries(Locale locale, List entries) throws RemoteException {
    // The update methods return nothing, so a remote caller learns of a failure only through an
    // exception from the delegate or from RMI.
    this.delegate.updateNLSEntries(locale, entries);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#updateTextNLSEntries(java.util.Locale, java.util.List)
   */
  @Override
  public void updateTextNLSEntries(Locale locale, List entries) throws RemoteException {
    // The list-wide updates come in four variants: this one for any entry kind, and the next three
    // for text, format and font entries. Each passes the same locale and list through unchanged.
    this.delegate.updateTextNLSEntries(locale, entries);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#updateFormatNLSEntries(java.util.Locale, java.util.List)
   */
  @Override
  public void updateFormatNLSEntries(Locale locale, List entries) throws RemoteException {
    this.delegate.updateFormatNLSEntries(locale, entries);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#updateFontNLSEntries(java.util.Locale, java.util.List)
   */
  @Override
  public void updateFontNLSEntries(Locale locale, List entries) throws RemoteException {
    this.delegate.updateFontNLSEntries(locale, entries);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#updateNLSEntry(java.util.Locale, jet.server.api.nls.NLSEntry)
   */
  @Override
  public void updateNLSEntry(Locale locale, NLSEntry entry) throws RemoteException {
    // The single-entry updates follow the same four-way split as the list updates above, with the
    // entry type in the signature.
    this.delegate.updateNLSEntry(locale, entry);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#updateTextNLSEntry(java.util.Locale, jet.server.api.nls.TextNLSEntry)
   */
  @Override
  public void updateTextNLSEntry(Locale locale, TextNLSEntry entry) throws RemoteException {
    this.delegate.updateTextNLSEntry(locale, entry);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#updateFormatNLSEntry(java.util.Locale, jet.server.api.nls.FormatNLSEntry)
   */
  @Override
  public void updateFormatNLSEntry(Locale locale, FormatNLSEntry entry) throws RemoteException {
    this.delegate.updateFormatNLSEntry(locale, entry);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#updateFontNLSEntry(java.util.Locale, jet.server.api.nls.FontNLSEntry)
   */
  @Override
  public void updateFontNLSEntry(Locale locale, FontNLSEntry entry) throws RemoteException {
    this.delegate.updateFontNLSEntry(locale, entry);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#removeNLSEntries(java.util.Locale)
   */
  @Override
  public boolean removeNLSEntries(Locale locale) throws RemoteException {
    // The one-argument overload passes only the locale, while the next overload also passes the
    // list of entries. In both cases the boolean is the delegate's answer, unchanged.
    return this.delegate.removeNLSEntries(locale);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#removeNLSEntries(java.util.Locale, java.util.List)
   */
  @Override
  public boolean removeNLSEntries(Locale locale, List entries) throws RemoteException {
    return this.delegate.removeNLSEntries(locale, entries);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#removeTextNLSEntries(java.util.Locale, java.util.List)
   */
  @Override
  public boolean removeTextNLSEntries(Locale locale, List entries) throws RemoteException {
    // The per-kind list removals mirror the per-kind updates and return the delegate's boolean as
    // is.
    return this.delegate.removeTextNLSEntries(locale, entries);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#removeFormatNLSEntries(java.util.Locale, java.util.List)
   */
  @Override
  public boolean removeFormatNLSEntries(Locale locale, List entries) throws RemoteException {
    return this.delegate.removeFormatNLSEntries(locale, entries);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#removeFontNLSEntries(java.util.Locale, java.util.List)
   */
  @Override
  public boolean removeFontNLSEntries(Locale locale, List entries) throws RemoteException {
    return this.delegate.removeFontNLSEntries(locale, entries);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#removeNLSEntry(java.util.Locale, jet.server.api.nls.NLSEntry)
   */
  @Override
  public boolean removeNLSEntry(Locale locale, NLSEntry entry) throws RemoteException {
    // The single-entry removals use the same four-way split by entry type, each returning the
    // delegate's boolean.
    return this.delegate.removeNLSEntry(locale, entry);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#removeTextNLSEntry(java.util.Locale, jet.server.api.nls.TextNLSEntry)
   */
  @Override
  public boolean removeTextNLSEntry(Locale locale, TextNLSEntry entry) throws RemoteException {
    return this.delegate.removeTextNLSEntry(locale, entry);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#removeFormatNLSEntry(java.util.Locale, jet.server.api.nls.FormatNLSEntry)
   */
  @Override
  public boolean removeFormatNLSEntry(Locale locale, FormatNLSEntry entry) throws RemoteException {
    return this.delegate.removeFormatNLSEntry(locale, entry);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#removeFontNLSEntry(java.util.Locale, jet.server.api.nls.FontNLSEntry)
   */
  @Override
  public boolean removeFontNLSEntry(Locale locale, FontNLSEntry entry) throws RemoteException {
    return this.delegate.removeFontNLSEntry(locale, entry);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#getTextKeys()
   */
  @Override
  public Map getTextKeys() throws RemoteException {
    // The three key queries take no locale. getTextKeys returns a Map, while the format and font
    // key queries return Lists, matching the delegate's return types.
    return this.delegate.getTextKeys();
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#getFormatKeys()
   */
  @Override
  public List getFormatKeys() throws RemoteException {
    return this.delegate.getFormatKeys();
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteCatalogNLSLibrary#getFontKeys()
   */
  @Override
  public List getFontKeys() throws RemoteException {
    return this.delegate.getFontKeys();
  }

}
