package jet.server.api.custom.security.role;

import java.util.Hashtable;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchRoleException;

/**
 * 角色权限的配置API。 包含读取/写入。
 */

public interface RolePermissionProvider {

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
	 * @param roleName 角色名称
	 * @param objectType 要获取权限的类型
	 * @return 权限数据的集合
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public Hashtable getRolePermissions(String realmName, String roleName,
			int objectType) throws JRCustomerException;

	/**
	 * 设置权限属性值，主要设定角色显示于前端权限树的权限值。
	 * @param realmName 配置领域名称
	 * @param roleName 角色名称
	 * @param imgName 对象图标代号
	 * @param objectID 报表、资料夹、视图的内部编号
	 * @param permit 设定值
	 * @exception NoSuchRoleException 角色名称不存在时
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public void setRolePermissions(String realmName, String roleName,
			String imgName, int objectID, String permit)
			throws NoSuchRoleException, JRCustomerException;

	/**
	 * 是否允许编辑角色与权限。 true：可编辑，false：不可编辑。
	 */
	public boolean isEnableEdit();
}
