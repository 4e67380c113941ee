/*
 * Implements the global NLS library interface by forwarding each call to the remote object given
 * at construction, with no state of its own besides that reference. Here the whole-locale calls
 * are named by locale: fetch, replace, or remove a locale. They are split into texts, formats, and
 * fonts beside a general form, while single-entry calls are keyed as in the catalog adapter. Reads
 * and removes fail quietly with null or false after logging. Writes fail by throwing, so a caller
 * can only be sure an update was stored when no exception escapes.
 */
package jet.server.jrrmisvr.nls;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;

import jet.JSRuntimeException;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.GlobalNLSLibrary;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.TextNLSEntry;
import jet.server.api.rmi.nls.RemoteGlobalNLSLibrary;
import jet.server.jrrmisvr.ServiceLogger;

/**
 * Adapter over a remote global NLS library with the same error policy as the catalog one:
 * RemoteException is logged and replaced by null or false; the updates rethrow it unchecked.
 */
public class JRGlobalNLSLibrary implements GlobalNLSLibrary
{
	/**
	 * Set only by the constructor; a null reference makes every method throw NullPointerException,
	 * which the RemoteException handlers do not catch.
	 */
	private RemoteGlobalNLSLibrary remoteObj;
	
	public JRGlobalNLSLibrary(RemoteGlobalNLSLibrary obj)
	{
		remoteObj = obj;
	}
	
   	public List getAvailableLocales()
    {
        try{
           return remoteObj.getAvailableLocales();
        }catch(RemoteException e){
            ServiceLogger.logError(e);
        }
        return null;
    }
	
	/**
	 * False here is both "locale not present" and "remote call failed".
	 */
	public boolean containsLocale(Locale locale)
	{
		try{
			return remoteObj.containsLocale(locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * The general per-locale list; the three calls after it return the texts, formats and fonts of
	 * the locale separately, each null on failure.
	 */
	public List getLocale(Locale locale)
	{
		try{
			return remoteObj.getLocale(locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public List getLocaleTexts(Locale locale)
	{
		try{
			return remoteObj.getLocaleTexts(locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
    public List getLocaleFormats(Locale locale)
    {
        try{
            return remoteObj.getLocaleFormats(locale);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }
	
	public List getLocaleFonts(Locale locale)
	{
		try{
			return remoteObj.getLocaleFonts(locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Lookup by locale, NLS type and key; null means either not found remotely or a logged
	 * RemoteException.
	 */
	public TextNLSEntry getTextNLSEntry(Locale locale, NLSType type, String key)
	{
		try{
			return remoteObj.getTextNLSEntry(locale, type, key);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

    public FormatNLSEntry getFormatNLSEntry(Locale locale,String key)
    {
        try{
            return remoteObj.getFormatNLSEntry(locale,key);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }
    
	/**
	 * Name and size go through unchanged, so how an unknown size is handled is up to the remote
	 * side.
	 */
	public FontNLSEntry getFontNLSEntry(Locale locale, String name, int size)
	{
		try{
			return remoteObj.getFontNLSEntry(locale, name, size);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Replaces the locale's entries with newEntries on the remote side; a failure is logged and
	 * thrown unchecked, as the interface declares no exception.
	 */
	public void updateLocale(Locale locale, List newEntries)
	{
		try{
			remoteObj.updateLocale(locale, newEntries);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// The message and the original RemoteException are kept as message and cause, so the
			// remote stack trace stays with the unchecked exception.
			throw new JSRuntimeException(e.getMessage(), e);
		}
	}

	public void updateLocaleTexts(Locale locale, List newEntries)
	{
		try{
			remoteObj.updateLocaleTexts(locale, newEntries);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e.getMessage(), e);
		}
	}

    public void updateLocaleFormats(Locale locale, List newEntries)
    {
        try{
            remoteObj.updateLocaleFormats(locale, newEntries);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new JSRuntimeException(e.getMessage(), e);
        }
    }
    
	public void updateLocaleFonts(Locale locale, List newEntries)
	{
		try{
			remoteObj.updateLocaleFonts(locale, newEntries);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Single-entry updates, like bulk ones, rethrow remote errors unchecked, so callers learn that
	 * nothing was stored.
	 */
	public void updateNLSEntry(Locale locale, NLSEntry entry)
	{
		try{
			remoteObj.updateNLSEntry(locale, entry);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e.getMessage(), e);
		}
	}


	public void updateTextNLSEntry(Locale locale, TextNLSEntry entry)
	{
		try{
			remoteObj.updateTextNLSEntry(locale, entry);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e.getMessage(), e);
		}
	}
    
    public void updateFormatNLSEntry(Locale locale,FormatNLSEntry entry)
    {
        try{
            remoteObj.updateFormatNLSEntry(locale, entry);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new JSRuntimeException(e.getMessage(), e);
        }
    }

	public void updateFontNLSEntry(Locale locale, FontNLSEntry entry)
	{
		try{
			remoteObj.updateFontNLSEntry(locale, entry);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e.getMessage(), e);
		}
	}
	
	/**
	 * Removals never throw a RemoteException: after logging, they report false, the same as an
	 * entry the remote side did not remove.
	 */
	public boolean removeNLSEntry(Locale locale, NLSEntry entry)
	{
		try{
			return remoteObj.removeNLSEntry(locale, entry);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	public boolean removeTextNLSEntry(Locale locale, TextNLSEntry entry)
	{
		try{
			return remoteObj.removeTextNLSEntry(locale, entry);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
    
    public boolean removeFormatNLSEntry(Locale locale,FormatNLSEntry entry)
    {
        try{
            return remoteObj.removeFormatNLSEntry(locale, entry);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }
	
	public boolean removeFontNLSEntry(Locale locale, FontNLSEntry entry)
	{
		try{
			return remoteObj.removeFontNLSEntry(locale, entry);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Drops the locale on the remote side; false means the remote side declined or the call
	 * failed.
	 */
	public boolean removeLocale(Locale locale)
	{
		try{
			return remoteObj.removeLocale(locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
}
