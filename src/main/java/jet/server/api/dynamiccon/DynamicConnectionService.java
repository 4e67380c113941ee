/*
 * Declares lookups of dynamic connections for one report, keyed by user, password, repository type
 * and report name. Each call can fail with RptServerException, and the overloads differ only in
 * which of connection name, settings name and template they add to that key.
 */
package jet.server.api.dynamiccon;

import jet.server.api.RptServerException;

/**
 * Interface for the Dynamic Connection Service.
 */
public interface DynamicConnectionService
{
	/**
	 * List lookups return an array; the later overloads narrow by connection name, by template, or
	 * by both.
	 */
	DynamicConnection[] getAvailableDynamicConnections(String user, String password, int repositoryType, String reportName)
			throws RptServerException;

	DynamicConnection[] getAvailableDynamicConnections(String user, String password, int repositoryType, String reportName,
			String connectionName) throws RptServerException;

	DynamicConnection[] getAvailableDynamicConnections(String user, String password, int repositoryType, String reportName,
			DynamicConnection template) throws RptServerException;

	DynamicConnection[] getAvailableDynamicConnections(String user, String password, int repositoryType, String reportName,
			String connectionName, DynamicConnection template) throws RptServerException;

	/**
	 * Single-connection lookups always take a connection name; settingsName and template are
	 * optional additions in the following overloads.
	 */
	DynamicConnection getDynamicConnection(String user, String password, int repositoryType, String reportName, String connectionName)
			throws RptServerException;

	DynamicConnection getDynamicConnection(String user, String password, int repositoryType, String reportName, String connectionName,
			String settingsName) throws RptServerException;

	DynamicConnection getDynamicConnection(String user, String password, int repositoryType, String reportName, String connectionName,
			DynamicConnection template) throws RptServerException;

	DynamicConnection getDynamicConnection(String user, String password, int repositoryType, String reportName, String connectionName,
			String settingsName, DynamicConnection template) throws RptServerException;
}
