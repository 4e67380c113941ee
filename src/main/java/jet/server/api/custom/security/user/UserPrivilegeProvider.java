package jet.server.api.custom.security.user;

import java.util.Hashtable;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchUserException;

/**
 * 使用者授权的读取/编辑API。包含：授权数据结构。
 */

public interface UserPrivilegeProvider {

	/**
	 * 查询系统使用者清单以及对应的功能授权数据。<br>
	 * 所传回之Hashtable数据实体须具有结构：<br>
	 *     key = 使用者名称＜字符串＞<br> 
	 *     value = 使用者所具有之功能代码陣列＜数组＞<br> 
	 *     例如：key = "使用者"; value = { "使用者群组设定", .. "安全性" };
	 * @param realmName 配置领域名称
	 * @return 使用者权限的集合
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public Hashtable getUserPrivileges(String realmName)
			throws JRCustomerException;

	/**
	 * 设定授权内容〈角色、群组、使用者〉。
	 * @param realmName 配置领域名称
	 * @param userName 使用者名称
	 * @param functions 所Group的权限集合
	 * @exception NoSuchUserException 使用者名称不存在时
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public void setUserPrivileges(String realmName, String userName,
			String[] functions) throws NoSuchUserException,
			JRCustomerException;

	/**
	 * 是否允许编辑群组与权限。 true：可编辑，false：不可编辑。
	 */
	public boolean isEnableEdit();

}
