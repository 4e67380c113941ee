/*
 * Creates and caches one JROrgConfiguration per organization id. Every instance shares a single
 * defaults object, loaded from its file when the manager is built, and the props table taken from
 * the server's data service.
 */
package jet.server.jrserver.cfg;

import java.util.HashMap;
import java.util.Map;

import jet.server.api.admin.cfg.OrgConfiguration;
import jet.server.db.cfg.PropsTable;
import jet.server.jrc.JRDataService;
import jet.server.jrserver.JRRptServer;

class JROrgConfigurationMgr
{
	private JROrgConfigurationDefault defaults = new JROrgConfigurationDefault();

	private final PropsTable propsTable;

	private Map configurations = new HashMap();

	/**
	 * @param jrServer
	 */
	public JROrgConfigurationMgr( JRRptServer jrServer )
	{
		// Loading first means every configuration created later sees the file's defaults.
		this.defaults.load();
		this.propsTable = ((JRDataService)jrServer.getDataService()).getPropsTable();
	}

	public OrgConfiguration getOrgConfiguration(String orgid)
	{
		// A null or empty id returns null and creates no cache entry.
		if( orgid == null || orgid.isEmpty() )
			return null;

		OrgConfiguration config = (OrgConfiguration) configurations.get( orgid );
		// The first request for an id builds and caches the configuration, which loads its row
		// once, and later requests return that same instance.
		if(config == null)
		{
			config = new JROrgConfiguration( orgid, propsTable, defaults );
			this.configurations.put( orgid, config );
		}
		return config;
	}

}
