/*
 * Read-only description of one catalog connection: data source, name, type, URL, driver and
 * credentials, date and time formats, quoting rules, and XML or web-service fields. Several of its
 * settings are returned as APIEnums types rather than strings.
 */
package jet.server.api;

import jet.cs.util.APIEnums;

public interface CatConnectionInfo {

 	/**
 	 * As interface fields, the five type-label constants are implicitly public, static and final;
 	 * nothing in the interface ties them to getType.
 	 */
 	public final static String JDBC_CONNECTION_TYPE = "JDBC Connection";

 	public final static String XML_CONNECTION_TYPE = "XML Connection";

 	public final static String WEB_SERVICE_CONNECTION_TYPE = "Web Service Connection";

 	public final static String UDS_CONNECTION_TYPE = "UDS";

	public final static String HDS_CONNECTION_TYPE = "HDS";
	
	public String getDatasourceName();

    public String getType();

    public String getName();

    public boolean isDefaultConnection();

    public String getDesc();

    public String getURL();

    public String getJdbcDriver();

    public String getUser();

    public String getPassword();

    public String getDateFormat();

    public APIEnums.ConnectionNamePattern getNamePattern();

    public APIEnums.ConnectionReadOnly getReadOnly();

    public String getTimeFormat();

    public String getTimestampFormat();

    public APIEnums.ConnectionTransactionIsolation getTransactionIsolation();

    public String getExtraCharacters();

    public String getQuoteCharacter();

    public String getClassName();// for webservice

    public String getURIValue();// for xml

    public String getXSDValue();// for xml

    public String getRootName();// for xml

}
