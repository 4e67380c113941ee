/*
 * Holds the SMTP and mail-delivery settings in a shared cluster map, mirrors map changes into a
 * local Properties object and pushes that object to SchdTools, which receives the settings used
 * for mail. The constructor seeds the map once: in a cluster the first node to initialise it loads
 * the settings from the database props table, copying the mailconfig.properties contents into the
 * table when the table has none, while a single server reads the file directly. Setters go through
 * putConfig, which writes the map and persists the change; getters read the map and fall back to
 * mailconfig defaults.
 */
package jet.server.jrserver.cfg;

import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.export.mail.mailconfig;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.cluster.util.ClusterInitLocker;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.GlobalDataService;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.util.ServerUtil;

public class JRConfigurationMail extends MapListenerAdapter implements ConfigurationMail{

	private static final String MAIL_CONFIG_FILE = "mailconfig.properties";
    private ClusterMap configMap;
	Properties props = null;
	JRRptServer rptServer = null;
	PropsTable probTable = null;
	boolean isCluster = false;
	
	// User configMap 和 Properties 把 mailconfig.properties 记录起来吧
	public JRConfigurationMail(JRRptServer rptServer){
		this.rptServer = rptServer;
		props = new Properties();
		isCluster = ServerEnv.isClusterEnabled();
		try{
			configMap = MapFactory.getMap( MapAttr.mailconfig_properties );
			configMap.addListener(this);
			if( isCluster )
			{
				probTable = GlobalDataService.getInstance().getPropsTable();
				// Only the node that finds the map not yet initialised loads it; setInited runs in
				// the finally block so the map is marked initialised even if loading throws, and
				// later nodes skip loading.
				if( !ClusterInitLocker.hasInited(configMap.getName()) )
				{
					try{
						Map map = probTable.queryProp( MAIL_CONFIG_FILE );
						if( map.isEmpty() )
						{
							map = SchdTools.loadMailConfig();
							probTable.doUpdateProp(MAIL_CONFIG_FILE, (Properties)map, true);
						}
						configMap.putAll( map );
					}finally{
						ClusterInitLocker.setInited(configMap.getName());
					}
				}
			}
			else{
				Properties properties = SchdTools.loadMailConfig();
				configMap.putAll( properties );
			}
			// props starts as a copy of the whole map; afterPut keeps it in step from then on.
			props.putAll( configMap );
			SchdTools.setMailConfig(props);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
	
	public void afterPut(String mapname, int action, String key, String value, String oldValue, MapFlags flags)
	{
		// Listener callback for puts on the map; the updated props is handed to SchdTools again.
		props.put( key, value );
		try {
			SchdTools.setMailConfig(props);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
	
	private void putConfig( String name, String value )
	{
		try {
			configMap.put(name, value);
			// In a cluster only the changed key is written to the props table; on a single server
			// the whole props set is saved to the file.
			if( isCluster )
				probTable.updateProp(MAIL_CONFIG_FILE, name, value);
			else
				SchdTools.saveMailConfig(props);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
	
	public void setMailServer(String pMailServer){
		if (pMailServer!=null)
		{
			putConfig("smtp.server", pMailServer);
		}
	}
	
	public String getMailServer(){
		String ret = (String)configMap.get("smtp.server");
		// A missing key falls back to mailconfig.SMTPServerIP, and to an empty string if that is
		// null too.
		if (ret==null)
		{
			if (mailconfig.SMTPServerIP==null)
			{
				ret = "";	
			}else
			{
				ret = mailconfig.SMTPServerIP;	
			}
		}
		return ret;
	}
	
	public void setMailPort( int pMailPort ){
		putConfig("smtp.server.port", String.valueOf(pMailPort));
	}
	
	public int getMailPort(){
		String ret = (String)configMap.get("smtp.server.port");
		// A missing port uses 25 as the fallback given to CSUtil.parseInt.
		return CSUtil.parseInt(ret,25);
	}
	
	public void setMailBox( String pMailBox){
		if(pMailBox!=null)
		{
			putConfig("mailbox",pMailBox);
		}
	}
	
	public String getMailBox(){
		String ret = (String)configMap.get("mailbox");
		if (ret==null)
		{
			if (mailconfig.MyMailAddress==null)
			{
				ret = "";
			}else
			{
				ret = mailconfig.MyMailAddress;
			}
		}
		return ret;
	}
	
	public void setMailFormat(int pFormat){
		putConfig("default.format", String.valueOf(pFormat));
	}
	
	public int getDefaultMailFormat(){
		String ret = (String)configMap.get("default.format");
		return CSUtil.parseInt(ret, mailconfig.defaultIndex);
	}
	
	public Vector getMailFormats(){
		Vector ret = new Vector();
		for (int i=0; i<mailconfig.mailformat.length; i++)
		{
			ret.addElement(mailconfig.mailformat[i]);
		}
		return ret;
	}
	
	public void setEnableCompress(boolean b){
		putConfig("compress.mail", String.valueOf(b));
	}
	
	public boolean getEnableCompress(){
		String ret = (String)configMap.get("compress.mail");
		return CSUtil.getBoolean(ret,mailconfig.CompressMail);
	}
	
	public void setMaxMailSize(int maxSize){
		putConfig("Tag_MaxMailSize",String.valueOf(maxSize));
	}
	
	public int getMaxMailSize(){
		String ret = (String)configMap.get("Tag_MaxMailSize");
		return CSUtil.parseInt(ret, mailconfig.maxMailSize);
	}
	
	public void setMaxMailPage(int maxPage){
		putConfig("Tag_MaxMailPage",String.valueOf(maxPage));
	}
	
	public int getMaxMailPage(){
		String ret = (String)configMap.get("Tag_MaxMailPage");
		// A missing page limit gives -1, and a missing split setting below gives 0.
		return CSUtil.parseInt(ret, -1);
	}
	
	public void setSplitBy( int mutipleMail){
		putConfig("Tag_SplitBy",String.valueOf(mutipleMail));
	}
	
	public int getSplitBy(){
		String ret = (String)configMap.get("Tag_SplitBy");
		return CSUtil.parseInt(ret, 0);
	}

	public boolean getAuthentication() {
		String ret = (String)configMap.get("smtp.authentication");
		return CSUtil.getBoolean(ret, false);
	}

	public void setAuthentication(boolean authentication) {
		putConfig("smtp.authentication", String.valueOf(authentication));
	}

	public boolean getSSL() {
		String ret = (String)configMap.get("smtp.SSL");
		return CSUtil.getBoolean(ret, false);
	}

	public void setSSL(boolean parseBoolean) {
		putConfig("smtp.SSL", String.valueOf(parseBoolean));
	}
	
	public String getEncoding()
	{
		String enc = (String)configMap.get("mail.encoding");
		if(enc==null)
			enc = "";
		return enc;
	}

	public void setEncoding(String encoding)
	{
		putConfig("mail.encoding", encoding);
	}

	public String getAuthenticationUser() 
	{
		String ret = (String)configMap.get("smtp.user");
		if(ret==null)
			ret="";
		return ret;
	}

	public void setAuthenticationUser(String authenticationUser) 
	{
		putConfig("smtp.user", authenticationUser);
	}

	public String getAuthenticationPassword() 
	{
		String ret = (String)configMap.get("smtp.password");
		if(ret==null)
			ret="";
		else
			ret = ServerUtil.decode(ret);
		
		return ret;
	}

	public void setAuthenticationPassword(String authenticationPassword) 
	{
		putConfig("smtp.password",ServerUtil.encode(authenticationPassword));
	}

	public void afterPut(String mapname, int action, Object key, Object value, Object oldValue, MapFlags flags)
	{
		// Object overload of the listener callback; keys and values must be Strings, since they
		// are cast before delegating.
		afterPut(mapname, action, (String)key, (String)value, (String)oldValue, flags);
	}

}
