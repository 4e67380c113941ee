/*
 * Describes one serializable database connection setting: its id, name and description, either a
 * JNDI data source or a JDBC URL and driver with login, the date, time and timestamp formats,
 * quoting characters, and enum-typed naming, read-only and isolation choices.
 */
package jet.server.api.dynamiccon;

import java.io.Serializable;

import jet.cs.util.APIEnums;

public interface DynamicConnection extends Serializable
{
    public String getDynamicConnectionId();

    public String getName();

    public String getDescription();

    /**
     * Returns a boxed Boolean rather than a primitive, so a caller may receive null.
     */
    public Boolean isJndiDatasource();

    public String getJndiDatasourceName();

    public String getURL();

    public String getJdbcDriver();

    public String getDatabaseUser();

    public String getDatabasePassword();

    public String getDateFormat();

    public APIEnums.ConnectionNamePattern getNamePattern();

    public APIEnums.ConnectionReadOnly getReadOnly();

    public String getTimeFormat();

    public String getTimestampFormat();

    public APIEnums.ConnectionTransactionIsolation getTransactionIsolation();

    public String getExtraCharacters();

    public String getQuoteCharacter();

}
