/*
 * Exposes a ReportNLSLibrary over Java RMI with the same forwarding pattern as the catalog
 * wrapper: reads, per-locale list and single-entry updates, and removals go straight to the local
 * library. Its key queries take extra arguments, and it adds lookups for parameter names and
 * original text keys. getSubReportNLSLibraries is the only method that does more than forward. It
 * rebuilds the delegate's map so that each sub-report library is itself wrapped and exported,
 * letting a client walk from a report to its sub-reports entirely through remote calls.
 */
package jet.server.jrserver.rmi.nls;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.ReportNLSLibrary;
import jet.server.api.nls.TextNLSEntry;
import jet.server.api.rmi.nls.RemoteReportNLSLibrary;

public class JRRemoteReportNLSLibrary extends UnicastRemoteObject implements RemoteReportNLSLibrary {

  /**
   * Keeps the serialization id stable across recompiles.
   */
  private static final long serialVersionUID = 1L;

  /**
   * @throws RemoteException
   */
  public JRRemoteReportNLSLibrary(ReportNLSLibrary delegate) throws RemoteException {
    // Export on the configured fixed RMI port, or on any free port when that port is 0, happens in
    // super(), before the delegate is stored.
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
    this.delegate=delegate;
  }
  
  /**
   * Assigned once by the constructor. A null library makes every forwarded call throw
   * NullPointerException, including getSubReportNLSLibraries.
   */
  private ReportNLSLibrary delegate;

  /**
   * No result is cached in the wrapper, so answers reflect the delegate's state at call time.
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
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#getNLSEntries(java.util.Locale)
   */
  @Override
  public List getNLSEntries(Locale locale) throws RemoteException {
    // This read and the next three take only a locale and differ only in the delegate method
    // called.
    return this.delegate.getNLSEntries(locale);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#getTextNLSEntries(java.util.Locale)
   */
  @Override
  public List getTextNLSEntries(Locale locale) throws RemoteException {
    return this.delegate.getTextNLSEntries(locale);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#getFormatNLSEntries(java.util.Locale)
   */
  @Override
  public List getFormatNLSEntries(Locale locale) throws RemoteException {
    return this.delegate.getFormatNLSEntries(locale);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#getFontNLSEntries(java.util.Locale)
   */
  @Override
  public List getFontNLSEntries(Locale locale) throws RemoteException {
    return this.delegate.getFontNLSEntries(locale);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#getTextNLSEntry(java.util.Locale, jet.server.api.nls.NLSType, java.lang.String)
   */
  @Override
  public TextNLSEntry getTextNLSEntry(Locale locale, NLSType type,
      String id) throws RemoteException {
    // The lookup key is the triple of locale, NLSType and id.
    return this.delegate.getTextNLSEntry(locale, type, id);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#getFormatNLSEntry(java.util.Locale, java.lang.String)
   */
  @Override
  public FormatNLSEntry getFormatNLSEntry(Locale locale, String id) throws RemoteException {
    return this.delegate.getFormatNLSEntry(locale, id);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#getFontNLSEntry(java.util.Locale, java.lang.String, int)
   */
  @Override
  public FontNLSEntry getFontNLSEntry(Locale locale, String family,
      int style) throws RemoteException {
    // The parameters are named family and style here, where the catalog wrapper uses id and index.
    // Either way the values reach the delegate in the same positions without checks.
    return this.delegate.getFontNLSEntry(locale, family, style);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#updateNLSEntries(java.util.Locale, java.util.List)
   */
  @Override
  public void updateNLSEntries(Locale locale, List entries) throws RemoteException {
    // The list updates return nothing, so a remote caller sees failures only as exceptions.
    this.delegate.updateNLSEntries(locale, entries);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#updateTextNLSEntries(java.util.Locale, java.util.List)
   */
  @Override
  public void updateTextNLSEntries(Locale locale, List entries) throws RemoteException {
    this.delegate.updateTextNLSEntries(locale, entries);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#updateFormatNLSEntries(java.util.Locale, java.util.List)
   */
  @Override
  public void updateFormatNLSEntries(Locale locale, List entries) throws RemoteException {
    this.delegate.updateFormatNLSEntries(locale, entries);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#updateFontNLSEntries(java.util.Locale, java.util.List)
   */
  @Override
  public void updateFontNLSEntries(Locale locale, List entries) throws RemoteException {
    this.delegate.updateFontNLSEntries(locale, entries);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#updateNLSEntry(java.util.Locale, jet.server.api.nls.NLSEntry)
   */
  @Override
  public void updateNLSEntry(Locale locale, NLSEntry entry) throws RemoteException {
    // The single-entry updates mirror the list updates, with one method per entry type.
    this.delegate.updateNLSEntry(locale, entry);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#updateTextNLSEntry(java.util.Locale, jet.server.api.nls.TextNLSEntry)
   */
  @Override
  public void updateTextNLSEntry(Locale locale, TextNLSEntry entry) throws RemoteException {
    this.delegate.updateTextNLSEntry(locale, entry);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#updateFormatNLSEntry(java.util.Locale, jet.server.api.nls.FormatNLSEntry)
   */
  @Override
  public void updateFormatNLSEntry(Locale locale, FormatNLSEntry entry) throws RemoteException {
    this.delegate.updateFormatNLSEntry(locale, entry);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#updateFontNLSEntry(java.util.Locale, jet.server.api.nls.FontNLSEntry)
   */
  @Override
  public void updateFontNLSEntry(Locale locale, FontNLSEntry entry) throws RemoteException {
    this.delegate.updateFontNLSEntry(locale, entry);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#removeNLSEntries(java.util.Locale)
   */
  @Override
  public boolean removeNLSEntries(Locale locale) throws RemoteException {
    // With only a locale, only the locale goes to the delegate. The overload below also passes the
    // entry list. Both return the delegate's boolean unchanged.
    return this.delegate.removeNLSEntries(locale);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#removeNLSEntries(java.util.Locale, java.util.List)
   */
  @Override
  public boolean removeNLSEntries(Locale locale, List entries) throws RemoteException {
    return this.delegate.removeNLSEntries(locale, entries);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#removeTextNLSEntries(java.util.Locale, java.util.List)
   */
  @Override
  public boolean removeTextNLSEntries(Locale locale, List entries) throws RemoteException {
    return this.delegate.removeTextNLSEntries(locale, entries);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#removeFormatNLSEntries(java.util.Locale, java.util.List)
   */
  @Override
  public boolean removeFormatNLSEntries(Locale locale, List entries) throws RemoteException {
    return this.delegate.removeFormatNLSEntries(locale, entries);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#removeFontNLSEntries(java.util.Locale, java.util.List)
   */
  @Override
  public boolean removeFontNLSEntries(Locale locale, List entries) throws RemoteException {
    return this.delegate.removeFontNLSEntries(locale, entries);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#removeNLSEntry(java.util.Locale, jet.server.api.nls.NLSEntry)
   */
  @Override
  public boolean removeNLSEntry(Locale locale, NLSEntry entry) throws RemoteException {
    // The single-entry removals split by entry type and hand back the delegate's boolean.
    return this.delegate.removeNLSEntry(locale, entry);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#removeTextNLSEntry(java.util.Locale, jet.server.api.nls.TextNLSEntry)
   */
  @Override
  public boolean removeTextNLSEntry(Locale locale, TextNLSEntry entry) throws RemoteException {
    return this.delegate.removeTextNLSEntry(locale, entry);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#removeFormatNLSEntry(java.util.Locale, jet.server.api.nls.FormatNLSEntry)
   */
  @Override
  public boolean removeFormatNLSEntry(Locale locale, FormatNLSEntry entry) throws RemoteException {
    return this.delegate.removeFormatNLSEntry(locale, entry);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#removeFontNLSEntry(java.util.Locale, jet.server.api.nls.FontNLSEntry)
   */
  @Override
  public boolean removeFontNLSEntry(Locale locale, FontNLSEntry entry) throws RemoteException {
    return this.delegate.removeFontNLSEntry(locale, entry);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#getTextKeys(java.lang.String, int)
   */
  @Override
  public Map getTextKeys(String name,int versionFlag) throws RemoteException {
    // Unlike the catalog wrapper, the key queries here take a string and an int, which are passed
    // on unchanged. Text keys come back as a Map; format and font keys come back as Lists.
    return this.delegate.getTextKeys(name,versionFlag);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#getFormatKeys(java.lang.String, int)
   */
  @Override
  public List getFormatKeys(String type,int typeId) throws RemoteException {
    return this.delegate.getFormatKeys(type,typeId);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#getFontKeys(java.lang.String, int)
   */
  @Override
  public List getFontKeys(String path,int type) throws RemoteException {
    return this.delegate.getFontKeys(path,type);
  }

  /* (non-Javadoc)
   * @see jet.server.api.rmi.nls.RemoteReportNLSLibrary#getSubReportNLSLibraries()
   */
  @Override
  public Map getSubReportNLSLibraries() throws RemoteException {
    // A new HashMap is returned on every call, so the client never receives the delegate's own
    // map. It is filled with remote wrappers, which RMI marshals as stubs instead of copying the
    // local libraries.
    Map subMap = new HashMap();
    // A null map from the delegate fails at keySet() with NullPointerException. An empty map
    // yields an empty result.
    Map localMap = this.delegate.getSubReportNLSLibraries();
    Set keys = localMap.keySet();
    for (Iterator it = keys.iterator(); it.hasNext(); ){
      // Keys must be Strings and values must be ReportNLSLibrary instances; otherwise a cast
      // throws ClassCastException and no map is returned.
      String id = (String)it.next();
      ReportNLSLibrary localLibrary = (ReportNLSLibrary)localMap.get(id);
      // Example: a delegate map {"sub1" -> libA, "sub2" -> libB} becomes {"sub1" -> wrapper(libA),
      // "sub2" -> wrapper(libB)}, each wrapper exported here. A second call exports new wrappers
      // instead of reusing these. A failed export throws RemoteException out of the loop,
      // discarding the partly built map.
      subMap.put(id, new JRRemoteReportNLSLibrary(localLibrary));
    }
    return subMap;
  }

  @Override
  public Map getParameterNamesMap(String type, int typeId)throws RemoteException{  
  	// Both arguments reach the delegate unchanged, and its Map is returned as is.
  	return this.delegate.getParameterNamesMap(type,typeId);   
  }

  @Override
  public Map getOriginalTextKeys(String name, int versionFlag) throws
      RemoteException {
    // Same argument shape as getTextKeys, but routed to the delegate's getOriginalTextKeys.
    return this.delegate.getOriginalTextKeys(name,versionFlag);
  }
  
  

}
