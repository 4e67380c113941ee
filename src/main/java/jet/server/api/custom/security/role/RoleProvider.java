package jet.server.api.custom.security.role;

import java.util.Iterator;
import java.util.Properties;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.RoleExistsException;

/**
 * 角色清单查询与编辑API。包含：角色清单读取、更新、新增/删除、子角色集合读取、将角色自子角色集合移除。
 */

public interface RoleProvider {
    /** 角色名称 */
    public static final String TAG_ROLE_NAME = "role_name";
    /** 角色描述 */
    public static final String TAG_ROLE_DESCRIPTION = "role_description";

    /**
     * 查询角色清单。<br>
     * 所传回之Iterator内容须具有结构：<br>
     *     Iterator<Properties> ，Properties包含key：role_name与role_description <br>
     * @param realmName 配置领域名称
     * @return 角色清单的集合
     * @exception JRCustomerException 自定义API运行错误时
     */
    public Iterator getAllRoles(String realmName) throws JRCustomerException;

    /**
     * 拿取角色属性。<br>
     * @param realmName 配置领域名称
     * @param roleName 角色名称
     * @return 角色属性
     * @exception NoSuchRoleException 角色名称不存在时
     * @exception JRCustomerException 自定义API运行错误时
     */
    public Properties getRoleProperties(String realmName,
            String roleName) throws NoSuchRoleException,JRCustomerException;

    /**
     * 查询子角色清单。<br>
     * 所传回之Iterator内容须具有结构：<br>
     *     Iterator<Properties>, Properties包含key：role_name与role_description<br>
     * @param realmName 配置领域名称
     * @param roleName 角色名称
     * @return 角色名称的集合
     * @exception NoSuchRoleException 角色名称不存在时
     * @exception JRCustomerException 自定义API运行错误时
     */
    public Iterator getSubRoles(String realmName, String roleName)
        throws NoSuchRoleException, JRCustomerException;

    /**
     * 新增角色至系统。
     * @param realmName 配置领域名称
     * @param roleProperties 要新增的角色属性
     * @exception RoleExistsException Role已存在时
     * @exception JRCustomerException 自定义API运行错误时
     */
    public void addRole(String realmName, Properties roleProperties)
        throws RoleExistsException, JRCustomerException;

    /**
     * 将角色自系统移除。
     * @param realmName 配置领域名称
     * @param roleName 角色名称
     * @exception NoSuchRoleException 角色名称不存在时
     * @exception JRCustomerException 自定义API运行错误时
     */
    public void removeRole(String realmName, String roleName)
        throws NoSuchRoleException, JRCustomerException;

    /**
     * 将子角色新增至角色。
     * @param realmName 配置领域名称
     * @param roleName 角色名称
     * @param subRoleName 要加入的角色名称
     * @exception NoSuchRoleException roleName角色名称不存在时，另外，subRoleName角色名称不存在所指定的角色时也会发生
     * @exception RoleExistsException 子角色名称已存在时
     * @exception JRCustomerException 自定义API运行错误时
     */
    public void addSubRole(String realmName, String roleName,
                                String subRoleName)
        throws NoSuchRoleException, RoleExistsException, JRCustomerException;

    /**
     * 将子角色自角色删除。
     * @param realmName 配置领域名称
     * @param roleName 角色名称
     * @param subRoleName subRoleName角色名称
     * @exception NoSuchRoleException roleName角色名称不存在时，另外，subRoleName角色名称不存在所指定的角色时也会发生
     * @exception JRCustomerException 自定义API运行错误时
     */
    public void removeSubRole(String realmName, String roleName,
                                String subRoleName)
        throws NoSuchRoleException, JRCustomerException;

    /**
     * 是否允许编辑角色。true：可编辑，false：不可编辑。
     */
    public boolean isEnableEdit(); 
    
}
