/*
 * Creates, renames, deletes and reads custom fields through CustomFieldDAO. Each method opens its
 * own connection and closes it in finally. Write methods turn off auto-commit and commit once at
 * the end. On failure they roll back: validation errors are rethrown as they are, and other
 * exceptions are wrapped in CustomFieldManageException. The read methods log failures and return
 * null instead of throwing.
 */
package jet.server.jrc;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import jet.server.api.admin.cfg.custom.CustomField;
import jet.server.api.admin.cfg.custom.CustomFieldManageException;
import jet.server.db.dao.CustomFieldDAO;
import jet.server.db.model.CustomFieldModel;
import jet.server.intf.jrs.RemoteCustomFieldManager;
import jet.server.log.ServiceLogger;

public class JRRemoteCustomFieldManager implements RemoteCustomFieldManager
{
	public JRRemoteCustomFieldManager() throws RemoteException
	{
		super();
	}

	public void createField(String name,String description,boolean isDefault) throws CustomFieldManageException
	{
		CustomFieldDAO dao = CustomFieldDAO.getInstance();

		Connection con = null;

		try
		{
			con = dao.getConnection();
			// Auto-commit is off so that the duplicate check and the insert commit together.
			con.setAutoCommit(false); 
			
			// 校验名字是否重复
			if (name == null || name.trim().length() == 0)
				throw new CustomFieldManageException("EXCEPTION_0000001;");				
				
			// For a duplicate, the existing name is appended after the code's semicolon in the
			// exception message.
			if (dao.existed(con, name))
				throw new CustomFieldManageException("EXCEPTION_0000002;" + name);				
				
			// 进行插入操作。
			CustomFieldModel field = new CustomFieldModel();

			field.setName(name);
			field.setDescription(description);
			// The isDefault argument is stored as the field's enabled flag.
			field.setEnabled(isDefault);

			dao.insert(con,field); 

			con.commit();
		}
		catch (CustomFieldManageException e)
		{
			try
			{
				con.rollback();
			}
			catch(SQLException ex)
			{
				ServiceLogger.logError(ex,3);
			}
			throw e;            
		}
		catch(Exception e)
		{ 
			try
			{
				if (con != null)
					con.rollback();
			}
			catch(SQLException ex)
			{
				ServiceLogger.logError(ex,3);
			}
			// SQL and runtime failures are wrapped so callers deal with a single exception type.
			throw new CustomFieldManageException(e);
		}  
		finally
		{
			if (con != null)
			{ 
				try
				{
					con.close();
				}
				catch(SQLException ex)
				{
					ServiceLogger.logError(ex,3);
				}
			}				
		}     
	}

	public void deleteField(String name) throws CustomFieldManageException 
	{
		CustomFieldDAO dao = CustomFieldDAO.getInstance();

		Connection jtaCon = null;
		try
		{
			jtaCon = dao.getConnection();
			jtaCon.setAutoCommit(false); 
			// The delete runs in its own transaction; errors from closing the connection are
			// ignored here, unlike in createField.
			dao.deleteByName(jtaCon,name);

			jtaCon.commit();														
		}
		catch (Exception e)
		{
			try
			{
				if (jtaCon != null)
					jtaCon.rollback();
			}
			catch(SQLException ex)
			{
				ServiceLogger.logError(ex,3);
			}

			throw new CustomFieldManageException(e);
		}
		finally  
		{ 
			if (jtaCon != null)
			{ 
				try
				{
					jtaCon.close();
				}
				catch(SQLException ex)
				{
				}
			}				
		}
	}


	public void deleteFields(List fieldsNameList) throws CustomFieldManageException
	{
		CustomFieldDAO dao = CustomFieldDAO.getInstance();

		Connection jtaCon = null;
		try
		{										
			jtaCon = dao.getConnection();
			jtaCon.setAutoCommit(false); 

			// The list is walked from last to first inside one transaction, so one failed delete
			// rolls back all of them; a null list throws inside the try and is wrapped.
			for (int i = fieldsNameList.size() - 1; i >= 0; i--)
			{
				String fieldName = (String)fieldsNameList.get(i);
				
				// 从数据库删除
				dao.deleteByName(jtaCon,fieldName);
			}
			
			jtaCon.commit();												
		}
		catch (Exception e)
		{
			try
			{
				if (jtaCon != null)
					jtaCon.rollback();
			}
			catch(SQLException ex)
			{
				ServiceLogger.logError(ex,3);
			}

			throw new CustomFieldManageException(e);
		}
		finally
		{ 
			if (jtaCon != null)
			{ 
				try
				{
					jtaCon.close();
				}
				catch(SQLException ex)
				{
				}
			}				
		}
	}

	public Vector getAllFields()
	{
		CustomFieldDAO dao = CustomFieldDAO.getInstance();
		Connection con = null;

		try
		{
			con = dao.getConnection();
			// The result is computed before finally closes the connection.
			return dao.listAll(con);              
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e,3);
			// Returning null on failure means callers must tell a failed read apart from an empty
			// result.
			return null;
		}
		finally  
		{ 
			if (con != null)
			{ 
				try
				{
					con.close();
				}
				catch(SQLException ex)
				{
					ServiceLogger.logError(ex,3);
				}
			}				
		}
	}

	public CustomField getField(String name)
	{
		CustomFieldDAO dao = CustomFieldDAO.getInstance();

		Connection con = null;
		try
		{                               
			con = dao.getConnection();

			return dao.getFieldByName(con,name);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e,3);
			// Both a failed read and whatever the DAO returns for an unknown name reach the caller
			// through this method.
			return null;
		}
		finally  
		{ 
			if (con != null)
			{ 
				try
				{
					con.close();
				}
				catch(SQLException ex)
				{
					ServiceLogger.logError(ex,3);
				}
			}				
		}
	}

	// 修改数据项只能是除ID外的所有数据。
	public void updateField(String oldName,String name,String description,boolean isDefault) throws CustomFieldManageException 
	{
		CustomFieldDAO dao = CustomFieldDAO.getInstance();

		Connection jtaCon = null;
		try
		{
			jtaCon = dao.getConnection();
			jtaCon.setAutoCommit(false); 

			// 判断新的名称不能为空或NULL，也不能与原有的重复
			if (name == null || name.trim().length() == 0)
				throw new CustomFieldManageException("EXCEPTION_0000001;");				

			// Both the new and the old name are looked up in the same transaction.
			CustomFieldModel field = dao.getFieldByName(jtaCon,name);
			CustomFieldModel field2 = dao.getFieldByName(jtaCon,oldName);

			// 注意updateByName中有这样的规则，是判断名称，而不是判断ID，所以，原有的同一条记录的更新对name的重复不应该判为重复。
			if(field != null && field2 != null && field.getId() != field2.getId())
				throw new CustomFieldManageException("EXCEPTION_0000002;" + name);	

			// 如果没有重复，则进行修改操作。
			CustomFieldModel customField = new CustomFieldModel();

			// 名字可以改，所以这里进行名字的修改。
			customField.setName(name);
			customField.setDescription(description);
			customField.setEnabled(isDefault);

			// The row is found by its old name and receives the new name, description and flag.
			dao.updateByName(jtaCon,oldName, customField);

			jtaCon.commit();  
		}
		catch (CustomFieldManageException e)
		{                   
			try
			{
				// This catch is reached only from the validation throws, which happen after jtaCon
				// has been assigned.
				jtaCon.rollback();
			}
			catch(SQLException ex)
			{
				ServiceLogger.logError(ex,3);
			}

			throw e;
		}
		catch(Exception e)
		{
			try
			{
				if (jtaCon != null)
					jtaCon.rollback();
			}
			catch(SQLException ex)
			{
				ServiceLogger.logError(ex,3);
			}

			throw new CustomFieldManageException(e);
		}  
		finally
		{ 
			if (jtaCon != null)
			{ 
				try
				{
					jtaCon.close();
				}
				catch(SQLException ex)
				{
				}
			}				
		}
	}
}
