package jet.server.jrserver.rmi.admin.cfg.custom;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.custom.CustomField;
import jet.server.api.admin.cfg.custom.CustomFieldManageException;
import jet.server.api.admin.cfg.custom.CustomFieldManager;
import jet.server.api.rmi.admin.cfg.custom.RemoteCustomFieldManager;

/**
 * JRRemoteCustomFieldManager默认实现了RemoteCustomFieldManager。与{@link jet.server.api.admin.cfg.custom.CustomFieldManager}形成代理关系。
 */
public class JRRemoteCustomFieldManager extends UnicastRemoteObject implements RemoteCustomFieldManager{
	
	/**
	 * 委托对象
	 */
	private CustomFieldManager delegate;
		
	/**
	 * 构造一个JRRemoteCustomFieldManager对象。包含一个委托对象，与此相对应。
	 * @param manager 委托对象
	 * @throws RemoteException
	 */
	public JRRemoteCustomFieldManager(CustomFieldManager manager)throws RemoteException{
		// Exports on the fixed RMI port when one is configured; CSUtil.parseInt falls back to 0,
		// and with port 0 RMI picks an anonymous port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate=manager;
	}

	/**
	 * 创建自定义字段
	 * @param name 字段名
	 * @param source 来源 
	 * @param valueType 值类型 
	 * @throws RemoteException
	 * @throws CustomFieldManageException
	 */
	public void createField(String name, String source, boolean valueType)
			throws RemoteException, CustomFieldManageException {
		// Pure pass-through: validation, duplicate handling and CustomFieldManageException all
		// come from the delegate, and RemoteException only from the RMI layer.
		delegate.createField(name, source,valueType);
	}

	/**
	 * 删除单个字段
	 * @param name 字段名
	 * @throws RemoteException
	 * @throws CustomFieldManageException
	 */
	public void deleteField(String name) throws RemoteException,
			CustomFieldManageException {
		delegate.deleteField(name);		
	}

	/**
	 * 删除多个字段
	 * @param list 字段列表
	 * @throws RemoteException
	 * @throws CustomFieldManageException
	 */
	public void deleteFields(List list) throws RemoteException,
			CustomFieldManageException {
		// The list is passed through unchanged, so whatever the delegate does with an empty list
		// or unknown names is what the client sees.
		delegate.deleteFields(list);		
	}

	/**
	 * 获取所有的自定义字段
	 * @return 所有的自定义字段
	 * @throws RemoteException
	 */
	public Vector getAllFields() throws RemoteException {
		// The Vector returned by the delegate is serialized to the client, so client changes never
		// reach the server's own collection.
		return delegate.getAllFields();
	}

	/**
	 * 获取某个自定义字段
	 * @param name 字段名
	 * @return 自定义字段
	 * @throws RemoteException
	 */
	public CustomField getField(String name) throws RemoteException {
		// Whatever the delegate returns for an unknown name, including null, goes straight back to
		// the caller.
		return delegate.getField(name);
	}

	/**
	 * 更新自定义字段
	 * @param oldName 老字段名
	 * @param newName 新字段名
	 * @param source 来源 
	 * @param valueType 值类型 
	 * @throws RemoteException
	 * @throws CustomFieldManageException
	 */
	public void updateField(String oldName, String newName, String source,
			boolean valueType) throws RemoteException, CustomFieldManageException {
		// Renaming and changing source or type happen in one delegate call, so the client never
		// sees a half-applied update.
		delegate.updateField(oldName, newName, source, valueType);
	}
}
