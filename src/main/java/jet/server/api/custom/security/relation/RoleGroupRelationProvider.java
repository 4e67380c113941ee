package jet.server.api.custom.security.relation;

import java.util.Iterator;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;

/**
 * 角色与群组关系的配置API。 包含读取/写入。
 */

public interface RoleGroupRelationProvider {

	/**
	 * 显示所有属于某个角色的所有群组名称。
	 * @param realmName 配置领域名称
	 * @param roleName 角色名称
	 * @return 群组名称之迭代子对象
	 * @exception NoSuchRoleException 角色名称不存在时
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public Iterator getGroupsByRole(String realmName, String roleName)
			throws NoSuchRoleException, JRCustomerException;

	/**
	 * 将群组加入至角色。
	 * @param realmName 配置领域名称
	 * @param roleName 角色名称
	 * @param groupName 群组名称
	 * @exception NoSuchRoleException 角色名称不存在时
	 * @exception NoSuchGroupException 群组名称不存在时
	 * @exception GroupExistsException 群组名称已经存在时
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public void addGroupToRole(String realmName, String roleName,
			String groupName) throws NoSuchRoleException, NoSuchGroupException,
			GroupExistsException, JRCustomerException;

	/**
	 * 将群组自某个角色移除。
	 * @param realmName 配置领域名称
	 * @param roleName 角色名称
	 * @param groupName 群组名称
	 * @exception NoSuchRoleException 角色名称不存在时
	 * @exception NoSuchGroupException 群组名称不存在时，另外，群组名称不存在所指定的角色时也会发生
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public void removeGroupFromRole(String realmName, String roleName,
			String groupName) throws NoSuchRoleException,
			NoSuchGroupException, JRCustomerException;

	/**
	 * 是否允许编辑角色与群组。 true：可编辑，false：不可编辑。
	 */
	public boolean isEnableEdit();

}
