/*
 * Adapts a RemoteCustomFieldManager to the local CustomFieldManager interface by forwarding each
 * call unchanged to the remote side. Remote failures become log entries rather than exceptions.
 * Connection failures (ConnectException, ConnectIOException) are logged and also passed to
 * ServerEnv.dealAdminServerCrash, while any other RemoteException is only logged. After a failure
 * the read methods return null and the write methods return normally.
 */
package jet.server.jrserver.cfg.custom;

import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.admin.cfg.custom.CustomField;
import jet.server.api.admin.cfg.custom.CustomFieldManageException;
import jet.server.api.admin.cfg.custom.CustomFieldManager;
import jet.server.intf.jrs.RemoteCustomFieldManager;
import jet.server.log.ServiceLogger;

public class JRCustomFieldManager implements CustomFieldManager{

	/**
	 * Every method calls through this reference; it is set only by the constructor and must be
	 * non-null, because a NullPointerException here is not caught by any of the catch blocks.
	 */
	private RemoteCustomFieldManager remoteManager = null;
	
	public JRCustomFieldManager(RemoteCustomFieldManager remoteManager)
	{
		this.remoteManager = remoteManager;
	}

	public void createField(String name, String displayName, boolean required) throws CustomFieldManageException 
	{
		try 
		{
			// ConnectException and ConnectIOException are subclasses of RemoteException, so they
			// must be caught before it; Java rejects a subclass catch placed after its superclass.
			remoteManager.createField(name, displayName, required);
		} 
		catch (ConnectException e) 
		{
			ServiceLogger.logError(e);
			// A lost connection is reported as an admin server crash, and the method then returns
			// as though the create had finished.
			ServerEnv.dealAdminServerCrash();
		} 
		catch (ConnectIOException e) 
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} 
		catch (RemoteException e) 
		{
			// Remote errors other than connection failures are only logged, and no exception
			// reaches the caller.
			ServiceLogger.logError(e);
		}
	}

	public void deleteField(String name) throws CustomFieldManageException 
	{
		try
		{
			remoteManager.deleteField(name);
		} 
		catch (ConnectException e) 
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} 
		catch (ConnectIOException e) 
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} 
		catch (RemoteException e) 
		{
			ServiceLogger.logError(e);
		}
	}

	public void deleteFields(List fieldNames) throws CustomFieldManageException
	{
		try 
		{
			// The list is handed to the remote side as-is; the same three-way failure handling as
			// createField applies.
			remoteManager.deleteFields(fieldNames);
		} 
		catch (ConnectException e)
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} 
		catch (ConnectIOException e) 
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} 
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}	
	}

	public Vector getAllFields()
	{
		try
		{
			return remoteManager.getAllFields();
		} 
		catch (ConnectException e) 
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e) 
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		} 
		catch (RemoteException e) 
		{
			ServiceLogger.logError(e);
		}
		// Reached only after a caught remote failure, but a successful remote call can also return
		// null, so a null result alone does not prove a failure.
		return null;
	}

	public CustomField getField(String fieldName) 
	{
		try
		{
			return remoteManager.getField(fieldName);
		} 
		catch (ConnectException e) 
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e) 
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException e) 
		{
			ServiceLogger.logError(e);
		}
		return null;
	}
 
	public void updateField(String orgName, String newName,
			String displayName, boolean isRequired) throws CustomFieldManageException 
	{
		try
		{
			// All four arguments are forwarded in their given order; a failure is handled as in
			// createField.
			remoteManager.updateField(orgName, newName, displayName, isRequired);
		} 
		catch (ConnectException e) 
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException e) 
		{
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException e) 
		{
			ServiceLogger.logError(e);
		}
	}
}
