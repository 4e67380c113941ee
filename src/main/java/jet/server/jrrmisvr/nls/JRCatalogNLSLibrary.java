/*
 * Implements the catalog NLS library interface by handing each call, with its arguments unchanged,
 * to the method of the same name on the single remote object given at construction. Entries are
 * handled in a general form and in three kinds (text, format and font), each kind with its own
 * list, single-entry, update and remove calls. The wrapper holds no state besides that remote
 * reference, and no call depends on an earlier one. A null or false result can come either from
 * the remote side or from a caught failure, and the return value alone does not tell them apart.
 */
package jet.server.jrrmisvr.nls;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.JSRuntimeException;
import jet.server.api.nls.CatalogNLSLibrary;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.TextNLSEntry;
import jet.server.api.rmi.nls.RemoteCatalogNLSLibrary;
import jet.server.jrrmisvr.ServiceLogger;

/**
 * Adapter over a remote catalog NLS library; every method catches RemoteException and logs it; the
 * lookups and removals return a fallback (null or false), the updates rethrow it unchecked.
 */
public class JRCatalogNLSLibrary implements CatalogNLSLibrary
{
	/**
	 * The only state: set once by the constructor and never reassigned here; every method
	 * dereferences it, so a null reference fails with NullPointerException, which the
	 * RemoteException handlers do not catch.
	 */
	private RemoteCatalogNLSLibrary remoteObj;
	public JRCatalogNLSLibrary(RemoteCatalogNLSLibrary obj)
	{
		remoteObj=obj;
	}


	/**
	 * Returns null when the remote call fails, so callers should not treat null as "no locales".
	 */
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
	 * On a remote failure this reports false, the same answer as a locale that is truly absent.
	 */
	public boolean containsLocale(Locale locale)
	{
		try{
		    return remoteObj.containsLocale(locale);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}
    
	/**
	 * The general entry list for the locale; the per-kind calls below fetch the text, format and
	 * font entries separately.
	 */
	public List getNLSEntries(Locale locale)
	{
		try{
			return remoteObj.getNLSEntries(locale);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public List getTextNLSEntries(Locale locale)
	{
		try{
		  return remoteObj.getTextNLSEntries(locale);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}
    
    public List getFormatNLSEntries(Locale locale)
    {
        try{
          return remoteObj.getFormatNLSEntries(locale);
        }catch(RemoteException e){
            ServiceLogger.logError(e);
        }
        return null;
    }
  
	public List getFontNLSEntries(Locale locale)
	{
		try{
		  return remoteObj.getFontNLSEntries(locale);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * A text entry is looked up by locale, NLS type and key together; null covers both "not found"
	 * on the remote side and a failed call.
	 */
	public TextNLSEntry getTextNLSEntry(Locale locale, NLSType type, String key)
	{
		try{
		  return remoteObj.getTextNLSEntry(locale,type,key);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}
	
    public FormatNLSEntry getFormatNLSEntry(Locale locale, String key)
    {
        try{
            return remoteObj.getFormatNLSEntry(locale,key);
        }catch(RemoteException e){
            ServiceLogger.logError(e);
        }
        return null;
    }
    
	/**
	 * Font entries are keyed by name and size, both passed through as given, so a size of 0 or a
	 * negative size is left to the remote side to accept or reject.
	 */
	public FontNLSEntry getFontNLSEntry(Locale locale, String fontName, int fontSize)
	{
		try{
		  return remoteObj.getFontNLSEntry(locale, fontName, fontSize);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Update methods return nothing, so a failed remote update is logged and thrown unchecked, as
	 * the interface declares no exception.
	 */
	public void updateNLSEntries(Locale locale, List newEntries)
	{
		try{
		   remoteObj.updateNLSEntries(locale, newEntries);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
			// Logging first keeps a record of the failure even if the caller swallows the
			// unchecked exception; the original RemoteException travels as the cause.
			throw new JSRuntimeException(e.getMessage(), e);
		}
	}

	public void updateTextNLSEntries(Locale locale, List newEntries)
	{
		try{
		   remoteObj.updateTextNLSEntries(locale, newEntries);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e.getMessage(), e);
		}
	}
    
    public void updateFormatNLSEntries(Locale locale, List newEntries)
    {
        try{
           remoteObj.updateFormatNLSEntries(locale, newEntries);
        }catch(RemoteException e){
            ServiceLogger.logError(e);
            throw new JSRuntimeException(e.getMessage(), e);
        }
    }
	
	public void updateFontNLSEntries(Locale locale, List newEntries)
	{
		try{
		   remoteObj.updateFontNLSEntries(locale, newEntries);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * A single-entry update follows the same policy as the bulk updates: it fails loudly instead
	 * of returning a status.
	 */
	public void updateNLSEntry(Locale locale, NLSEntry entry)
	{
		try{
		   remoteObj.updateNLSEntry(locale, entry);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e.getMessage(), e);
		}
	}

	public void updateTextNLSEntry(Locale locale, TextNLSEntry entry)
	{
		try{
		   remoteObj.updateTextNLSEntry(locale, entry);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e.getMessage(), e);
		}
	}
    
    public void updateFormatNLSEntry(Locale locale, FormatNLSEntry entry)
    {
        try{
           remoteObj.updateFormatNLSEntry(locale, entry);
        }catch(RemoteException e){
            ServiceLogger.logError(e);
            throw new JSRuntimeException(e.getMessage(), e);
        }
    }
	
	public void updateFontNLSEntry(Locale locale, FontNLSEntry entry)
	{
		try{
		   remoteObj.updateFontNLSEntry(locale, entry);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * The overload without a list hands only the locale to the remote side, which decides what to
	 * remove; false means either nothing removed or a failed call.
	 */
	public boolean removeNLSEntries(Locale locale)
	{
		try{
		   return remoteObj.removeNLSEntries(locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean removeNLSEntries(Locale locale, List entries)
	{
		try{
		   return remoteObj.removeNLSEntries(locale, entries);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean removeTextNLSEntries(Locale locale, List entries)
	{
		try{
		   return remoteObj.removeTextNLSEntries(locale, entries);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
    
    public boolean removeFormatNLSEntries(Locale locale, List entries)
    {
        try{
           return remoteObj.removeFormatNLSEntries(locale, entries);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }
	
	public boolean removeFontNLSEntries(Locale locale, List entries)
	{
		try{
		   return remoteObj.removeFontNLSEntries(locale, entries);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Removals report the remote boolean, or false after logging a RemoteException; they never
	 * throw it.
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
    
    public boolean removeFormatNLSEntry(Locale locale, FormatNLSEntry entry)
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
	 * Text keys come back as a Map, while format and font keys come back as Lists; null means the
	 * remote call failed.
	 */
	public Map getTextKeys()
	{
		try{
		   return remoteObj.getTextKeys();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public List getFormatKeys()
	{
		try{
		   return remoteObj.getFormatKeys();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public List getFontKeys()
	{
		try{
		   return remoteObj.getFontKeys();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}
}
