/*
 * Describes one report engine endpoint, which is either local, taking host and port from an
 * EngineManager, or remote. A remote endpoint opens a JRRemoteFileService and looks up the remote
 * EngineManager. Its name methods map file paths between the two hosts: local names go into the
 * resource manager's temp or history directory, and remote names swap the local home path prefix
 * for the remote one. The reference-count methods delegate to the JREngineManager, so
 * setJREngineManager must be called before them.
 */
package jet.server.jrc.engine;

import java.io.File;
import java.rmi.RemoteException;
import java.util.List;

import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.jrc.JRRemoteFileService;
import jet.server.jrserver.JRResourceManager;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public class RemoteEngineBase
{
	protected boolean isLocal = false;
	protected JRResourceManager rscMan = null;
	protected String host = null;
	protected String port = null;
	protected JRRemoteFileService fileService = null;
	protected EngineManager manager = null;
	protected JREngineManager localManager = null;
	protected RemoteTaskListener taskListener = null;

	/**
	 * Local form: no file service is created, and the name-mapping methods return names unchanged.
	 */
	public RemoteEngineBase(JRResourceManager rm, EngineManager em)
		throws RemoteException
	{
		rscMan = rm;
		isLocal = true;
		manager = em;
		host = manager.getHost();
		port = manager.getPort();
	}

	public void setJREngineManager(JREngineManager jrem)
	{
		localManager = jrem;
	}

	/**
	 * Remote form: the port must parse as an int; any failure in either step is rethrown as a
	 * RemoteException with an empty message.
	 */
	public RemoteEngineBase(String host, String port,
		JRResourceManager rm) throws RemoteException
	{
		rscMan = rm;
		isLocal = false;
		this.host = host;
		this.port = port;

		try
		{
			fileService = new JRRemoteFileService(host, Integer.parseInt(port));
		}
		catch (Exception ex)
		{
			throw new RemoteException("", ex);
		}
		
		try
		{
			manager = (EngineManager) RemoteObjectFactory.getRemoteObject(
				host, Integer.parseInt(port), "EngineManager");
		}
		catch (Exception ex)
		{
			throw new RemoteException("", ex);
		}
	}

	public JRRemoteFileService getRemoteFileService()
	{
		return fileService;
	}
	
	public JREngineManager getJREngineManager()
	{
		return localManager;
	}
	
	public EngineManager getEngineManager()
	{
		return manager;
	}

	public boolean isLocal()
	{
		return isLocal;
	}

	/**
	 * return the local name in this host
	 */
	public String getLocalName(String name)
	{
		if (isLocal)
			return name;

		String localName = null;

		int pos = name.lastIndexOf(CSUtil.fileSep);
		if (pos >= 0)
			localName = rscMan.getTempDir() + name.substring(pos + 1);

		return localName;
	}
	
	public String getLocalHistName(String name)
	{
		if (isLocal)
			return name;

		String localName = null;

		int pos = name.lastIndexOf(CSUtil.fileSep);
		if (pos >= 0)
			localName = rscMan.getHistDir() + name.substring(pos + 1);

		return localName;
	}

	/**
	 * return the remote-host name in the remote machine.
	 */
	public String getRemoteName(String name) throws RemoteException
	{
		if (isLocal)
			return name;

		String remoteName = fileService.getRemoteHomePath();
		remoteName += name.substring(ServerEnv.homePath.length());

		return remoteName;
	}

	/**
	 * copy the list of files to the destination path
	 */
	public void copyFiles(List sourceFiles, String destinationPath)
		throws RemoteException
	{
		String path[] = CSUtil.getPathAndName(destinationPath);
		String destDir = path[0] + CSUtil.fileSep;
		
		try
		{
			if (sourceFiles != null)
			{
				for (int i = 0; i < sourceFiles.size(); i++)
				{
					String fileName = (String) sourceFiles.get(i);
					String tmpName = (new File(fileName)).getName();
					fileService.copyToRemote(fileName, destDir + tmpName);
				}
			}
		}
		catch (Exception ex)
		{
			throw new RemoteException("", ex);
		}
	}

	/**
	 * returns true if the local and remote server share the directory of
	 * the given file.
	 */
	public boolean isSharedDir(String fileName)
	{
		String[] path = CSUtil.getPathAndName(fileName);
		String refDirName = path[0] + CSUtil.fileSep;

		if (refDirName.equalsIgnoreCase(rscMan.getTempDir())
			&& ServerEnv.isSharedTempDir())
			return true;
		else if (ServerEnv.isSharedHistDir()
			&& refDirName.startsWith(rscMan.getHistDir()))
			return true;

		return false;
	}
	
	public String getHost()
	{
		return this.host;
	}
	
	public String getPort()
	{
		return this.port;
	}
	
	/**
	 * Returns null until setJREngineManager has been called.
	 */
	public String getLocalHost() throws RemoteException
	{
		return (localManager == null ? null : localManager.getHost());
	}
	
	public String getLocalPort() throws RemoteException
	{
		return (localManager == null ? null : localManager.getPort());
	}
		
	private String taskID = null;
	public void setTaskID(String taskID) throws RemoteException
	{
		this.taskID = taskID;
	}
	
	public String getTaskID() throws RemoteException
	{
		return taskID;
	}
	
	private String sequenceID = null;
	public void setSequenceID(String sequenceID) throws RemoteException
	{
		this.sequenceID = sequenceID;
	}
	public String getSequenceID() throws RemoteException
	{
		return sequenceID;
	}
	
	/**
	 * The engine ID is logged only when this is a JREngineContext with a non-null engine; a
	 * failure reading the sequence ID leaves it null.
	 */
	public void decRptSetEngineRef()
	{
		localManager.decRptSetEngineRef(this);
		JREngine jeng = null;
		String engineID = null;
		String seqID = null;
		Object rs = null;
		if (this instanceof JREngineContext)
		{
			jeng = ((JREngineContext)this).getJREngine();
		}
		if (jeng instanceof JREngine)
		{
			engineID = String.valueOf(jeng.getID());
		}
		try
		{
			seqID = getSequenceID();
		}
		catch (Exception e)
		{
			//do nothing
		}
		// log the removed report set engine
		if (ServiceLogger.isLoggable(6, 5))
		{
			ServiceLogger.logDump(5600152, 
					new Object[]{engineID, seqID, rs}, 5);
		}
	}
	
	public void decRptEngineRef(Object protocol, EngineQueueElement ere)
	{
		localManager.decRptEngineRef(protocol, ere);
	}
	
	public RemoteTaskListener getTaskListener()
	{
		return taskListener;
	}
}
