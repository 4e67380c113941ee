/*
 * Serializable parameter entry: name, data source, connection and a CRD flag.
 */
package jet.server.api;

import java.io.Serializable;

public interface ParameterInfo extends Serializable {

	public String getDatasourceName();

	public String getName();

	public boolean isValidForCRD();

	public String getConnectionName();

}
