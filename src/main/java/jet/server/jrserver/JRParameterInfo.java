/*
 * Holds the facts about one parameter: its data source and name, fixed at construction, plus a
 * connection name and a CRD flag that callers set afterward through setters.
 */
package jet.server.jrserver;

import jet.server.api.ParameterInfo;

public class JRParameterInfo implements ParameterInfo
{
    private String datasourceName;
    private String name;
    /**
     * Stays false until setIsValidForCRD is called, because the constructor does not set it.
     */
    private boolean validForCRD;
    private String connectionName;

	private static final long serialVersionUID = -1256667606151461741L;

    public JRParameterInfo(String datasourceName, String name) {
        super();
        this.datasourceName = datasourceName;
        this.name = name;
    }

    public String getDatasourceName() {
        return datasourceName;
    }
    public String getName() {
        return name;
    }

    public boolean isValidForCRD()
    {
        return validForCRD;
    }

    public void setIsValidForCRD( boolean isValid )
    {
        validForCRD = isValid;
    }
    
    
    public String getConnectionName()
    {
        return connectionName;
    }
    
    public void setConnectionName( String connectionName )
    {
        this.connectionName = connectionName;
        
    }
}
