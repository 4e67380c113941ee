/*
 * Gives report code a local, checked-exception-free view of a report's remote NLS library, split
 * into text, format and font entries per locale. Lookups, updates and removals each pass their
 * arguments straight through to the one remote reference kept in the field. Sub-report libraries
 * are the one place where results are reshaped: each remote sub-library is wrapped in a new
 * instance of this class, so callers walking down a report tree only ever see the local interface.
 * Path-keyed queries for parameter names and text keys use the same pass-through.
 */
package jet.server.jrrmisvr.nls;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jet.JSRuntimeException;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.ReportNLSLibrary;
import jet.server.api.nls.TextNLSEntry;
import jet.server.api.rmi.nls.RemoteReportNLSLibrary;
import jet.server.jrrmisvr.ServiceLogger;

/**
 * Adapts a RemoteReportNLSLibrary to the local ReportNLSLibrary interface. Every method forwards
 * to the remote object, and a RemoteException is logged. A failed lookup or removal looks like an
 * empty result: null for lists, maps and entries, false for booleans; a failed void update
 * rethrows it unchecked.
 */
public class JRReportNLSLibrary implements ReportNLSLibrary
{

	/**
	 * Sole state of the adapter, set once by the constructor and never reassigned. It is not
	 * null-checked, so a null reference makes the first call throw NullPointerException, which the
	 * RemoteException handlers do not catch.
	 */
	private RemoteReportNLSLibrary remoteLibrary;
	public JRReportNLSLibrary(RemoteReportNLSLibrary remoteLibary)
	{
		this.remoteLibrary = remoteLibary;
	}
	public java.util.List getAvailableLocales()
	{
		try
		{
			return remoteLibrary.getAvailableLocales();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		// This line is reached only when the remote call threw, so a null here cannot be told
		// apart from a null the remote side returned itself.
		return null;
	}

	public boolean containsLocale(Locale locale)
	{
		try
		{
			return remoteLibrary.containsLocale(locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		// A communication failure reads the same as "locale not present", so callers that then
		// create the locale may act on a false negative.
		return false;
	}

	public java.util.List getNLSEntries(Locale locale)
	{
		try
		{
			return remoteLibrary.getNLSEntries(locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public java.util.List getTextNLSEntries(Locale locale)
	{
		try
		{
			return remoteLibrary.getTextNLSEntries(locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public java.util.List getFormatNLSEntries(Locale locale)
	{
		try
		{
			return remoteLibrary.getFormatNLSEntries(locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public java.util.List getFontNLSEntries(Locale locale)
	{
		try
		{
			return remoteLibrary.getFontNLSEntries(locale);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Text entries are looked up by type and name, while format entries use a key and font entries
	 * a key plus scope. All arguments are forwarded unchanged.
	 */
	public TextNLSEntry getTextNLSEntry(Locale locale, NLSType type, String name)
	{
		try
		{
			return remoteLibrary.getTextNLSEntry(locale,type,name);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public FormatNLSEntry getFormatNLSEntry(Locale locale, String key)
	{
		try
		{
			return remoteLibrary.getFormatNLSEntry(locale, key);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public FontNLSEntry getFontNLSEntry(Locale locale, String key, int scope)
	{
		try
		{
			return remoteLibrary.getFontNLSEntry(locale, key, scope);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Update methods have no return value, so a failed remote update is logged and thrown
	 * unchecked, as the interface declares no exception.
	 */
	public void updateNLSEntries(Locale locale, java.util.List entries)
	{
		try
		{
			 remoteLibrary.updateNLSEntries(locale, entries);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
			// The RemoteException is kept as the cause next to its message, so the remote stack
			// stays attached to the unchecked exception the caller sees.
			throw new JSRuntimeException(e.getMessage(), e);
		}
	}

	public void updateTextNLSEntries(Locale locale, java.util.List entries)
	{
		try
		{
			remoteLibrary.updateTextNLSEntries( locale, entries);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e.getMessage(), e);
		}
	}

	public void updateFormatNLSEntries(Locale locale, java.util.List entries)
	{
		try
		{
			remoteLibrary.updateFormatNLSEntries( locale, entries);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e.getMessage(), e);
		}
	}

	public void updateFontNLSEntries(Locale locale, java.util.List entries)
	{

		try
		{
			remoteLibrary.updateFontNLSEntries( locale, entries);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * The single-entry update variants behave exactly like the list variants: log, then rethrow
	 * unchecked.
	 */
	public void updateNLSEntry(Locale locale, NLSEntry entry)
	{
		try
		{
			remoteLibrary.updateNLSEntry(locale, entry);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e.getMessage(), e);
		}
	}

	public void updateTextNLSEntry(Locale locale, TextNLSEntry entry)
	{
		try
		{
			remoteLibrary.updateTextNLSEntry( locale, entry);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e.getMessage(), e);
		}
	}

	public void updateFormatNLSEntry(Locale locale, FormatNLSEntry entry)
	{
		try
		{
			remoteLibrary.updateFormatNLSEntry(locale, entry);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e.getMessage(), e);
		}
	}

	public void updateFontNLSEntry(Locale locale, FontNLSEntry entry)
	{
		try
		{
			remoteLibrary.updateFontNLSEntry(locale, entry);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * This overload removes by locale alone, while the two-argument overload below removes only
	 * the listed entries.
	 */
	public boolean removeNLSEntries(Locale locale)
	{
		try
		{
			return remoteLibrary.removeNLSEntries(locale);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		// False covers both a remote "nothing removed" and a failed call.
		return false;
	}

	public boolean removeNLSEntries(Locale locale, java.util.List entries)
	{
		try
		{
			return remoteLibrary.removeNLSEntries(locale, entries);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean removeTextNLSEntries(Locale locale, java.util.List entries)
	{
		try
		{
			return remoteLibrary.removeTextNLSEntries( locale, entries);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean removeFormatNLSEntries(Locale locale, java.util.List entries)
	{
		try
		{
			return remoteLibrary.removeFormatNLSEntries( locale, entries);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean removeFontNLSEntries(Locale locale, java.util.List entries)
	{
		try
		{
			return remoteLibrary.removeFontNLSEntries(locale, entries);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean removeNLSEntry(Locale locale, NLSEntry entry)
	{
		try
		{
			return remoteLibrary.removeNLSEntry( locale, entry);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean removeTextNLSEntry(Locale locale, TextNLSEntry entry)
	{
		try
		{
			return remoteLibrary.removeTextNLSEntry(locale, entry);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean removeFormatNLSEntry(Locale locale, FormatNLSEntry entry)
	{
		try
		{
			return remoteLibrary.removeFormatNLSEntry(locale, entry);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean removeFontNLSEntry(Locale locale, FontNLSEntry entry)
	{
		try
		{
			return remoteLibrary.removeFontNLSEntry(locale, entry);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Text keys come back as a Map, while format and font keys come back as a List. Each result is
	 * returned as the remote side gave it.
	 */
	public Map getTextKeys(String key, int scope)
	{
		try
		{
			return remoteLibrary.getTextKeys(key, scope);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public List getFormatKeys(String key, int scope)
	{
		try
		{
			return remoteLibrary.getFormatKeys(key, scope);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public List getFontKeys(String key, int scope)
	{
		try
		{
			return remoteLibrary.getFontKeys(key, scope);

		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Unlike the other methods, the remote values are replaced: each RemoteReportNLSLibrary
	 * becomes a JRReportNLSLibrary. Deeper levels are wrapped lazily, only when a wrapper's own
	 * getSubReportNLSLibraries is called.
	 */
	public Map getSubReportNLSLibraries()
	{
		try
		{
			// A fresh map is filled instead of returning the remote one, so no remote stub reaches
			// the caller. Only the keys are reused as they are.
			Map ret = new HashMap();
			// Only this call can throw RemoteException, so the catch never drops a half-filled
			// result. A null map from the remote side makes keySet throw NullPointerException,
			// which is not caught here.
			Map subreports = remoteLibrary.getSubReportNLSLibraries();
			Set reportNames = subreports.keySet();
			Iterator ite = reportNames.iterator();
			while(ite.hasNext())
			{
				// Keys must be Strings and values RemoteReportNLSLibrary, or the casts throw
				// ClassCastException. For example, {"sub1" -> remote stub} becomes {"sub1" -> new
				// wrapper around that stub}.
				String name = (String)ite.next();
				RemoteReportNLSLibrary subReportLibrary = (RemoteReportNLSLibrary)subreports.get(name);
				// Each wrapper holds its own delegate, so a null value in the remote map yields a
				// wrapper whose first call throws NullPointerException.
				ret.put(name, new JRReportNLSLibrary(subReportLibrary));
			}

			return ret;
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * Report-path queries forward the path and scope unchanged, and return null on a remote
	 * failure.
	 */
	public Map getParameterNamesMap(String reportPath,int scope){
	    try
        {
            return remoteLibrary.getParameterNamesMap(reportPath,scope);

        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return null;
	}
	
	public Map getOriginalTextKeys(String reportPath,int scope){
	    try
        {
            return remoteLibrary.getOriginalTextKeys(reportPath,scope);

        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return null;
	}
}
