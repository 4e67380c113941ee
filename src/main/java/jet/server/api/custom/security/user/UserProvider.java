package jet.server.api.custom.security.user;

import java.util.Iterator;
import java.util.Properties;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;

/**
 * 使用者清单查询与编辑API。包含：使用者清单读取、更新、新增/删除。
 */
public interface UserProvider {

	/** 使用者名称 */
	public static final String TAG_USER_NAME = "user_name";
	/** 使用者描述 */
	public static final String TAG_USER_DESCRIPTION = "user_description";
	/** 使用者全名 */
	public static final String TAG_USER_FULLNAME = "user_fullname";
	/** 电子信箱 */
	public static final String TAG_USER_EMAIL = "user_email";
	/** 建立日期 */
	public static final String TAG_USER_CREATED_TIME = "user_create_time";
	/** 密码 */
	public static final String TAG_USER_PASSWORD = "user_password";
	/** 空密码时 */
	public static final String TAG_USER_ENABLE_NULL_PWD = "user_enable_null_pwd";
	/** 上次修改密码日期 */
	public static final String TAG_USER_LAST_MODIFY_TIME = "user_last_modify_time";
	/** 是否永不失效 */
	public static final String TAG_USER_NEVER_EXPIRE = "user_never_expire";
	/** 多久后密码失效 */
	public static final String TAG_USER_EXPIRE_TIME = "user_expire_time";
	/** 最小密码长度 */
	public static final String TAG_USER_MIN_PWD_LENGTH = "user_min_pwd_length";
	/** 停用帐号 */
	public static final String TAG_USER_DISABLED_ACCOUNT = "user_disabled_account";

	/**
	 * 查询用户清单。<br>
	 * 所传回之Iterator内容须具有结构：<br>
	 * 
	 * Iterator(Properties) ，Properties包含key：user_name与user_description
	 * @param realmName 配置领域名称
	 * @return 使用者Properties资料的集合
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public Iterator getAllUsers(String realmName) throws JRCustomerException;

	/**
	 * 查询使用者属性。
	 * @param realmName 配置领域名称
	 * @param userName 使用者名称
	 * @return 使用者属性
	 * @exception NoSuchUserException 使用者名称不存在时
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public Properties getUserProperties(String realmName, String userName)
			throws NoSuchUserException, JRCustomerException;

	/**
	 * 新增使用者至系统。
	 * @param realmName 配置领域名称
	 * @param userProperties 所要新增的使用者属性
	 * @exception UserExistsException 使用者名称已存在时
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public void addUser(String realmName, Properties userProperties)
			throws UserExistsException, JRCustomerException;

	/**
	 * 编辑使用者属性，仅限于更新描述，fullname和email，不支持密码相关属性。
	 * @param realmName 配置领域名称
	 * @param userProperties 所要修改的使用者属性
	 * @exception NoSuchUserException 使用者名称不存在时
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public void setUser(String realmName, Properties userProperties)
			throws NoSuchUserException, JRCustomerException;

	/**
	 * 将使用者自系统移除。
	 * @param realmName 配置领域名称
	 * @param userName 使用者名称
	 * @exception NoSuchUserException 使用者名称不存在时
	 * @exception JRCustomerException 自定义API运行错误时
	 */
	public void removeUser(String realmName, String userName)
			throws NoSuchUserException, JRCustomerException;

	/**
	 * 是否允许编辑使用者属性，传回值必须跟getProfile中的允许编辑使用者属性值一致。 true：可编辑，false：不可编辑。
	 */
	public boolean isEnableEdit();

}
