package jet.server.api.custom.security.role;

import java.util.Hashtable;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchRoleException;

/**
 * 角色授权的配置API。包含读取/写入。
 */

public interface RolePrivilegeProvider {

	/**
	 * 查询系统角色清单以及对应的功能授权数据。<br> 所传回之Hashtable数据实体须具有结构：<br>
	 *     key = 角色名称＜角色名称＞<br> 
	 *     value = 角色所具有之功能代码陣列＜数组＞<br> 
	 *     例如：key = "角色"; value = { "使用者群组设定", .. "安全性" };
	 * @param realmName 配置领域名称
	 * @return 角色权限的集合
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public Hashtable getRolePrivileges(String realmName)
			throws JRCustomerException;

	/**
	 * 权限编辑。
	 * @param realmName 配置领域名称
	 * @param roleName 角色名称
	 * @param functions 要设定的角色权限集合
	 * @exception NoSuchRoleException 角色名称不存在时
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public void setRolePrivileges(String realmName, String roleName,
			String[] functions) throws NoSuchRoleException,
			JRCustomerException;

	/**
	 * 是否允许编辑角色与权限。 true：可编辑，false：不可编辑。
	 */
	public boolean isEnableEdit();

}
