package jet.server.api.admin.cfg;

import java.util.Vector;

/**
 * 同步结果
 *
 */
public interface SynchronizationResult {

    /**
     * 获取修改过的用户
     *
     * @return Vector 修改过的用户
     */
    Vector getModifiedUsersList();

    /**
     * 获取修改过的角色
     *
     * @return Vector 修改过的角色
     */
    Vector getModifiedRolesList();

    /**
     * 获取删除的用户
     *
     * @return Vector 删除的用户
     */
    Vector getRemovedUsersList();

    /**
     * 获取删除的角色
     *
     * @return Vector 删除的角色
     */
    Vector getRemovedRolesList();

    /**
     * 获取修改过的组
     *
     * @return Vector 修改过的组
     */
    Vector getModifiedGroupList();

    /**
     * 获取删除的组
     *
     * @return Vector 删除的组
     */
    Vector getRemovedGroupList();
}
