package jet.server.api.custom.security.user;

import java.util.Hashtable;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchUserException;

/**
 * 使用者权限的查询与编辑API。包含：权限数据结构。
 */

public interface UserPermissionProvider {

	/**
	 * 查询存取某类型对象之权限数据。<br> 所传回之 Hashtable 数据实体须具有下列结构：<br> 
	 *     获取 Permissions.FolderPermissionTree 使用此结构<br> 
	 *     获取 Permissions.FunctionPermissionTreeList 使用此结构<br> 
	 *     获取 Permissions.ReportFolderPermission 使用此结构<br> 
	 *     获取 Permissions.ReportPermissionCategory 使用此结构<br> 
	 *     获取 Permissions.ReportControlPermissionCategory 使用此结构<br> 
	 *     获取 Permissions.FolderPermission 使用此结构<br> 
	 *     获取 Permissions.ResultViewPermission 使用此结构<br> 
	 *     
	 * @param realmName 配置领域名称
	 * @param userName 使用者名称
	 * @param objectType 要获取权限的类型
	 * @return 权限数据的集合
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public Hashtable getUserPermissions(String realmName, String userName,
			int objectType) throws JRCustomerException;

	/**
	 * 设定某类型对象的权限值。
	 * @param realmName 配置领域名称
	 * @param userName 使用者名称
	 * @param imgName 对象图标代号
	 * @param objectID 报表、资料夹、视图的内部编号
	 * @param permit 设定值
	 * @exception NoSuchUserException 使用者名称不存在时
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public void setUserPermissions(String realmName, String userName,
			String imgName, int objectID, String permit)
			throws NoSuchUserException, JRCustomerException;

	/**
	 * 是否允许编辑使用者与权限。 true：可编辑，false：不可编辑。
	 */
	public boolean isEnableEdit();

}
