/*
 * Reads and writes performance and preload settings held in the server properties loaded through
 * ServerEnv. Each setter changes one property and at once saves the whole property set to the
 * server properties file named by ServerEnv, and each boolean getter supplies a default when the
 * key is absent, true for the preload flags and false for compressed IO. Catalog and report
 * preload lists are stored as one comma-joined string.
 */
package jet.server.jrserver.cfg;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.admin.cfg.ConfigurationPerformance;
import jet.server.api.exception.NoLiveLicenseException;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;

public class JRConfigurationPerformance implements ConfigurationPerformance
{
	private ExProperties performanceProperties=new ExProperties();
	
	private String servPropName=ServerEnv.getServPropName();

	public JRConfigurationPerformance()
	{
		loadProperties();
	}

	public void loadProperties()
	{
		try
		{
			// On failure the previous properties object stays in use; at construction that is the
			// empty one created with the field.
			performanceProperties=ServerEnv.getServerProps();
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void saveProperty()
	{
		try
		{
			performanceProperties.save(servPropName,null);
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void setEnablePreloadFont(boolean preloadFont)
	{
		performanceProperties.setProperty("performance.loadfont",preloadFont);
		saveProperty();
	}

	public boolean getEnablePreloadFont()
	{
		return performanceProperties.getProperty("performance.loadfont",true);
	}

	public void setPreloadCatalogsName(Vector preloadedCats)
	{
		// Each name gets a trailing comma, e.g. [a, b] becomes "a,b,"; the getters' tokenizer
		// ignores the empty last piece.
		String s="";
		for(int n=0;n<preloadedCats.size();n++)
		{
			s+=(String)preloadedCats.elementAt(n)+",";
		}
		performanceProperties.setProperty("performance.preloadedcats",s);
		saveProperty();
	}

	public Vector getPreloadCatalogsName()
	{
		String s=performanceProperties.getProperty("performance.preloadedcats");
		Vector cats=new Vector();
		if(s!=null&&s.trim().length()>0)
		{
			// StringTokenizer skips empty tokens, so "a,,b," yields [a, b].
			StringTokenizer token=new StringTokenizer(s,",");
			while(token.hasMoreTokens())
				cats.addElement(token.nextToken());
		}
		return cats;
	}

	public void setPreloadReportsName(Vector preloadedRpts)
	{
		String s="";
		for(int n=0;n<preloadedRpts.size();n++)
		{
			s+=(String)preloadedRpts.elementAt(n)+",";
		}
		performanceProperties.setProperty("performance.preloadedrpts",s);
		saveProperty();
	}

	public Vector getPreloadReportsName()
	{
        int index=-1;
        String userFolder="";
		Vector rpts=new Vector();
		String s=performanceProperties.getProperty("performance.preloadedrpts");
		if(s!=null&&s.trim().length()>0)
		{
			StringTokenizer token=new StringTokenizer(s,",");
			while(token.hasMoreTokens()){
			    String resPath=token.nextToken();
				// When ReportEnv.isLive() is false each path is looked up and live reports are
				// dropped; otherwise every stored path is returned unchanged.
				if(!ReportEnv.isLive()){
					
                    userFolder="JReport_System_User";
                    if(resPath.startsWith("/USERFOLDERPATH")){
                        // The user folder is the segment after the prefix: for
                        // "/USERFOLDERPATH/u1/r.cls" the search for "/" starts at 16 and finds 18,
                        // giving "u1"; without the prefix the system user folder is used.
                        index=resPath.indexOf("/","/USERFOLDERPATH".length()+1);
                        if(index>-1){
                            userFolder=
								resPath.substring("/USERFOLDERPATH".length()+1,index);
                        }
                    }
					// A "-V" suffix is cut before the lookup and the shortened path is what gets
					// returned, e.g. "/r.cls-V2" becomes "/r.cls"; a "-V" at position 0 is left
					// alone.
					if(resPath.indexOf("-V")>0)
						resPath = resPath.substring(0,resPath.indexOf("-V"));
					
					// live reports are not preloaded
					try {
					    if(HttpUtil.getHttpRptServer().getResourceManager().
							getPathInfo(userFolder,resPath).isLiveReport()){
					        continue;
					    }
					} catch (RptServerException e) {
						ServiceLogger.logError(e, 3);
						// Other lookup failures are logged but the report is still kept in the
						// list.
						if(e.getCause().getCause() instanceof NoLiveLicenseException){
						    continue;
						}
					}

				}
			    rpts.addElement(resPath);
			}
		}
		return rpts;
	}

	public void setPreloadCatalogClass(boolean preloadCatalogClass)
	{
		performanceProperties.setProperty("performance.preloadcatcls",preloadCatalogClass);
		saveProperty();
	}

	public boolean getPreloadCatalogClass()
	{
		return performanceProperties.getProperty("performance.preloadcatcls",true);
	}

	public void setPreloadReportClass(boolean preloadReportClass)
	{
		performanceProperties.setProperty("performance.preloadrptcls",preloadReportClass);
		saveProperty();
	}

	public boolean getPreloadReportClass()
	{
		return performanceProperties.getProperty("performance.preloadrptcls",true);
	}

	public void setPreloadEngineClass(boolean preloadEngineClass)
	{
		performanceProperties.setProperty("performance.preloadenginecls",preloadEngineClass);
		saveProperty();
	}

	public boolean getPreloadEngineClass()
	{
		return performanceProperties.getProperty("performance.preloadenginecls",true);
	}

	public void setPreloadDsoClass(boolean preloadDsoClass)
	{
		performanceProperties.setProperty("performance.preloaddsocls",preloadDsoClass);
		saveProperty();
	}

	public void setCompressIO(boolean enabled)
	{
		performanceProperties.setProperty("performance.compressio",enabled);
		saveProperty();
	}
	
	public boolean getCompressIO()
	{
		return performanceProperties.getProperty("performance.compressio",false);
	}

	public boolean getPreloadDsoClass()
	{
		return performanceProperties.getProperty("performance.preloaddsocls",true);
	}
}
