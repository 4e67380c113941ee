/*
 * Holds the run-time state of one report. The direct and full report infos are fixed at
 * construction. Four Hashtables carry mutable state: group info by object key, run info by
 * container name, run-time data source info, and data-set-to-variable-scope mappings, each exposed
 * directly to callers.
 */
package jet.rptservice.pub;

import java.util.Hashtable;

public class ReportRunInfo
{
	private final ReportDirectInfo rptDirectInfo;
	private final ReportFullInfo rptFullInfo;
	public ReportRunInfo(ReportDirectInfo rptInfo, ReportFullInfo rptFullInfo)
	{
		this.rptDirectInfo = rptInfo;
		this.rptFullInfo = rptFullInfo;
	}
	
	private Hashtable objectKeyToGroupInfo = new Hashtable();
	
	private Hashtable containerRunInfos = new Hashtable();
	
	protected Hashtable htRuntimeDSInfo=new Hashtable();
	public void setRuntimeDataSourceInfo(Hashtable htDSInfo)
	{
		this.htRuntimeDSInfo=htDSInfo;
	}
	public Hashtable getRuntimeDataSourceInfo()
	{
		return htRuntimeDSInfo;
	}
	/**
	 * Registering a name that already exists replaces the earlier run info, and a null name or run
	 * info throws NullPointerException because the store is a Hashtable.
	 */
	public void setContainerRunInfo(String containerName, DataContainerRunInfo containerRunInfo)
	{
		containerRunInfos.put(containerName, containerRunInfo);
	}
	
	public DataContainerRunInfo getContainerRunInfo(String containerName)
	{
		return (DataContainerRunInfo) containerRunInfos.get(containerName);
	}
	
	public Hashtable getObjectKeyToGroupInfo()
	{
		return objectKeyToGroupInfo;
	}
	
	
	public ReportDirectInfo getRptDirectInfo()
	{
		return this.rptDirectInfo;
	}
	
	public ReportFullInfo getRptFullInfo()
	{
		return this.rptFullInfo;
	}
    private Hashtable htDs2VarScope = new Hashtable();
	public void setHtDs2VarScope(Hashtable htDs2VarScope)
	{
		this.htDs2VarScope = htDs2VarScope;
	}
	public Hashtable getHtDs2VarScope()
	{
		return htDs2VarScope;
	}
}
