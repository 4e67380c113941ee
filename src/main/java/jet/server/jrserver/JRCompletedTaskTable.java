/*
 * Adapts a remote CompletedTable to the CompletedTaskTable API. Each method forwards one call and
 * handles failures in the same way. On ConnectException or ConnectIOException it logs the error,
 * calls ServerEnv.dealAdminServerCrash, and returns null or false, or, for commit, simply returns.
 * Any other RemoteException is logged and rethrown wrapped in RptServerException. Only
 * getCompletedTaskRecordsByUser adds logic of its own, asking the ResourceManager for the user's
 * role before choosing what to fetch.
 */
package jet.server.jrserver;

import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Iterator;

import jet.server.ServerEnv;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.CompletedTaskTable;
import jet.server.api.ResourceManager;
import jet.server.api.RptServerException;
import jet.server.db.CompletedTable;
import jet.server.log.ServiceLogger;

public class JRCompletedTaskTable implements CompletedTaskTable
{

	/**
	 * Remote table that every query and update is forwarded to.
	 */
	private CompletedTable table = null;

	/**
	 * Used only to decide whether a user is an administrator when listing records by user.
	 */
	private ResourceManager resourceManager = null;
  public JRCompletedTaskTable( CompletedTable table, ResourceManager resourceManager )
  {
	  this.table = table;
	  this.resourceManager = resourceManager;
  }

  public java.util.Vector getCompletedTaskRecordsByTaskID( String taskID )
    throws RptServerException
  {
    java.util.Vector v = null;
    try
    {
      v = table.getCompletedTaskRecordsByTaskID( taskID );
    }
    catch( ConnectException ce )
    {
      // ConnectException and ConnectIOException are subclasses of RemoteException, so these
      // handlers must stay before the RemoteException one. A lost connection returns null to the
      // caller instead of throwing, so callers must check for null.
      ServiceLogger.logError( ce );
      ServerEnv.dealAdminServerCrash();
      return null;
    }
    catch( ConnectIOException cie )
    {
      ServiceLogger.logError( cie );
      ServerEnv.dealAdminServerCrash();
      return null;
    }
    catch( RemoteException re )
    {
      ServiceLogger.logError( re );
      throw new RptServerException( re );
    }
    return v;
  }

  public java.util.Vector getCompletedTaskRecordsByReport( String catalogFile, String reportFile )
    throws RptServerException
  {
    java.util.Vector v = null;
    try
    {
      v = table.getCompletedTaskRecordsByReport( catalogFile, reportFile );
    }
    catch( ConnectException ce )
    {
      ServiceLogger.logError( ce );
      ServerEnv.dealAdminServerCrash();
      return null;
    }
    catch( ConnectIOException cie )
    {
      ServiceLogger.logError( cie );
      ServerEnv.dealAdminServerCrash();
      return null;
    }
    catch( RemoteException re )
    {
      ServiceLogger.logError( re );
      throw new RptServerException( re );
    }
    return v;
  }

  /**
   * Ordinary users get the table's own per-user query. Administrators get every record, filtered
   * in memory by the submitter's name. If a user is both an organization admin and a system admin,
   * the organization branch wins because it is tested first.
   */
  public java.util.Vector getCompletedTaskRecordsByUser( String userName )
    throws RptServerException
  {
	  java.util.Vector v = null;
	  try
	    {
		  boolean isOrgAdmin =false;
		  boolean isAdmin = false;
		  isOrgAdmin = resourceManager.isOrganizationAdminUser(userName);
		  isAdmin = resourceManager.isAdminUser(userName);
		  if(isOrgAdmin || isAdmin)
		  {
		  	java.util.Vector globalV =null;
			java.util.Vector localV =null;
			// Loads every completed record; the cast below assumes each element is a
			// CompletedTaskRecord.
			globalV = table.getAllCompletedTaskRecordsVector();
			localV = new java.util.Vector();
			if(isOrgAdmin) //organization administrator
			{
				int index = 0;
				index = userName.indexOf("\\");
				// Keeps the prefix up to and including the first backslash, so "sales\bob" becomes
				// "sales\" and only submitters starting with "sales\" are kept. With no backslash,
				// indexOf gives -1, the prefix is "" and every record matches.
				userName = userName.substring(0,index+1);
				Iterator itr = globalV.iterator();
				while(itr.hasNext()){
					CompletedTaskRecord  ctr =(CompletedTaskRecord)itr.next();
					String ctrUserName= ctr.getSubmitter()	;
					if(ctrUserName.startsWith(userName))
						localV.add(ctr);
				}
			}
			else  //system administrator
			{
				Iterator itrForAdmin = globalV.iterator();
				while(itrForAdmin.hasNext())
				{
					CompletedTaskRecord ctr =(CompletedTaskRecord)itrForAdmin.next();
					String ctrUserName = ctr.getSubmitter();
					// A system administrator sees only records whose submitter has no backslash:
					// "admin" is kept, "sales\bob" is not.
					int adminIndex = ctrUserName.indexOf("\\");
					if(adminIndex==-1)
						localV.add(ctr);
				}
			}
			v = localV;
		  }
		  else
			  v = table.getCompletedTaskRecordsByUser( userName );
	  }
	  catch( ConnectException ce )
	  {
		ServiceLogger.logError( ce );
		ServerEnv.dealAdminServerCrash();
		return null;
	  }
	  catch( ConnectIOException cie )
	  {
		ServiceLogger.logError( cie );
		ServerEnv.dealAdminServerCrash();
		return null;
	  }
	  catch( RemoteException re )
	  {
		ServiceLogger.logError( re );
		throw new RptServerException( re );
	  }
	  return v;
  }

  /**
   * Returns null, not an empty enumeration, when the connection fails.
   */
  public Enumeration getAllCompletedTaskRecords() throws RptServerException
  {
    java.util.Vector v = null;
    try
    {
      v = table.getAllCompletedTaskRecordsVector();
    }
    catch( ConnectException ce )
    {
      ServiceLogger.logError( ce );
      ServerEnv.dealAdminServerCrash();
      return null;
    }
    catch( ConnectIOException cie )
    {
      ServiceLogger.logError( cie );
      ServerEnv.dealAdminServerCrash();
      return null;
    }
    catch( RemoteException re )
    {
      ServiceLogger.logError( re );
      throw new RptServerException( re );
    }
    return v.elements();
  }

  public CompletedTaskRecord getCompletedTaskRecord( String completedRecordID )
    throws RptServerException
  {
      CompletedTaskRecord v = null;
      try
      {
        v = table.getCompletedTaskRecord( completedRecordID );
      }
      catch( ConnectException ce )
      {
        ServiceLogger.logError( ce );
        ServerEnv.dealAdminServerCrash();
        return null;
      }
      catch( ConnectIOException cie )
      {
        ServiceLogger.logError( cie );
        ServerEnv.dealAdminServerCrash();
        return null;
      }
      catch( RemoteException re )
      {
        ServiceLogger.logError( re );
        throw new RptServerException( re );
      }
      return v;
  }

  public boolean removeCompletedTaskRecord( String completedRecordID )
    throws RptServerException
  {
      // On a connection failure false is returned, which looks the same as a record that was not
      // removed.
      boolean v = false;
      try
      {
        v = table.removeCompletedTaskRecord( completedRecordID );
      }
      catch( ConnectException ce )
      {
        ServiceLogger.logError( ce );
        ServerEnv.dealAdminServerCrash();
        return false;
      }
      catch( ConnectIOException cie )
      {
        ServiceLogger.logError( cie );
        ServerEnv.dealAdminServerCrash();
        return false;
      }
      catch( RemoteException re )
      {
        ServiceLogger.logError( re );
        throw new RptServerException( re );
      }
      return v;
  }

  public boolean removeAllCompletedTaskRecord() throws RptServerException
  {
      boolean v = false;
      try
      {
        v = table.removeAllCompletedTaskRecord();
      }
      catch( ConnectException ce )
      {
        ServiceLogger.logError( ce );
        ServerEnv.dealAdminServerCrash();
        return false;
      }
      catch( ConnectIOException cie )
      {
        ServiceLogger.logError( cie );
        ServerEnv.dealAdminServerCrash();
        return false;
      }
      catch( RemoteException re )
      {
        ServiceLogger.logError( re );
        throw new RptServerException( re );
      }
      return v;
  }

  /**
   * On a connection failure this returns normally, so the caller gets no sign that the commit did
   * not happen; only other remote errors throw.
   */
  public void commit() throws RptServerException
  {
      try
      {
        table.commit();
      }
      catch( ConnectException ce )
      {
        ServiceLogger.logError( ce );
        ServerEnv.dealAdminServerCrash();
      }
      catch( ConnectIOException cie )
      {
        ServiceLogger.logError( cie );
        ServerEnv.dealAdminServerCrash();
      }
      catch( RemoteException re )
      {
        ServiceLogger.logError( re );
        throw new RptServerException( re );
      }
  }

}
