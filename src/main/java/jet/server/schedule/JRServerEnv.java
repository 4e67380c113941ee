/*
 * Extends ServerEnv with a history-directory getter and three methods that resolve directory, file
 * and report identifiers to path strings.
 */
package jet.server.schedule;

public interface JRServerEnv extends ServerEnv
{
	public String getHistDir();
    public String getRealPath(String dir, String fileName, int rptType) throws Exception;
    public String getRealPath(String dir, String dirKey) throws Exception;
    public String getRptRealPath( String jrcFileId, String catalogName, String reportName ) throws Exception;
}
