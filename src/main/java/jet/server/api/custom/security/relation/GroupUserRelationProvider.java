package jet.server.api.custom.security.relation;

import java.util.Iterator;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;

/**
 * 群组与使用者关系的配置API。 包含读取/写入
 */

public interface GroupUserRelationProvider {

	/**
	 * 显示所有属于某个群组的所有使用者名称。
	 * @param realmName 配置领域名称
	 * @param groupName 群组
	 * @return 使用者名称之迭代子对象
	 * @exception NoSuchGroupException 群组名称不存在时
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public Iterator getSubUsers(String realmName, String groupName)
			throws NoSuchGroupException, JRCustomerException;

	/**
	 * 将使用者加入至群组。
	 * @param realmName 配置领域名称
	 * @param groupName 群组名称
	 * @param userName 使用者名称
	 * @exception NoSuchGroupException 群组名称不存在时
	 * @exception NoSuchUserException 使用者名称不存在时
	 * @exception UserExistsException 使用者名称已经存在时
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public void addUserToGroup(String realmName, String groupName,
			String userName) throws NoSuchGroupException, NoSuchUserException,
			UserExistsException, JRCustomerException;

	/**
	 * 将使用者自群组移除。
	 * @param realmName 配置领域名称
	 * @param groupName 群组名称
	 * @param userName 使用者名称
	 * @exception NoSuchGroupException 群组名称不存在时
	 * @exception NoSuchUserException 使用者名称不存在时
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public void removeUserFromGroup(String realmName, String groupName,
			String userName) throws NoSuchGroupException,
			NoSuchUserException, JRCustomerException;

	/**
	 * 是否允许编辑使用者与群组。 true：可编辑，false：不可编辑。
	 */
	public boolean isEnableEdit();
}
