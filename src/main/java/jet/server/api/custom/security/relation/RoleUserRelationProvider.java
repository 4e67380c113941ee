package jet.server.api.custom.security.relation;

import java.util.Iterator;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;

/**
 * 角色与使用者关系的配置API。 包含读取/写入。
 */

public interface RoleUserRelationProvider {

	/**
	 * 显示所有属于某个角色的所有使用者名称。
	 * @param realmName 配置领域名称
	 * @param roleName 角色名称
	 * @return 使用者名称之迭代子对象
	 * @exception NoSuchRoleException 角色名称不存在时
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public Iterator getUsersByRole(String realmName, String roleName)
			throws NoSuchRoleException, JRCustomerException;

	/**
	 * 将使用者加入至角色。
	 * @param realmName 配置领域名称
	 * @param roleName 角色名称
	 * @param userName 使用者名称
	 * @exception NoSuchRoleException 角色名称不存在时
	 * @exception NoSuchUserException 使用者名称不存在时
	 * @exception UserExistsException 使用者名称已经存在时
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public void addUserToRole(String realmName, String roleName,
			String userName) throws NoSuchRoleException, NoSuchUserException,
			UserExistsException, JRCustomerException;

	/**
	 * 将使用者自某个角色移除。
	 * @param realmName 配置领域名称
	 * @param roleName 角色名称
	 * @param userName 使用者名称
	 * @exception NoSuchRoleException 角色名称不存在时
	 * @exception NoSuchUserException 使用者名称不存在时，另外，使用者名称不存在于所指定的角色时也会发生
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public void removeUserFromRole(String realmName, String roleName,
			String userName) throws NoSuchRoleException,
			NoSuchUserException, JRCustomerException;

	/**
	 * 是否允许编辑角色与使用者。 true：可编辑，false：不可编辑。
	 */
	public boolean isEnableEdit();

}
