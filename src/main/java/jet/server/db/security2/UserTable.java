/*
 * Declares the operations on the user account table: adding a user from the full set of UserRecord
 * values, deleting by name or by organization, updating the password, the other attributes or the
 * audit flags, and reading one user, the admin user or all users. Each update reports success as a
 * boolean.
 */
package jet.server.db.security2;

import java.util.Date;
import java.util.Vector;

/**
 * 对用户表具体操作 1.插入用户 2.删除用户 3.更新用户密码 4.根据用户名获取记录 5.获取所有的记录
 */
public interface UserTable {

    /** 插入用户 */
    public UserRecord addRecord(String name, String fullname, String description, String email, Date date,
            String password, boolean builtin, boolean enableNullPS, int minPSLength, Date lastModifyTime,
            boolean neverExpire, int expireTime, boolean accountDisable, boolean accessSuc, boolean accessFail,
            boolean managementSuc, boolean managementFail, boolean noAudit, int authType,int ldapType);

    /** 删除用户 */
    public boolean deleteRecord(String userName);

    /** 更新用户密码 */
    public boolean updatePassword(String userName, String newPassword);
    /** 更新用户非密码 */
    public boolean updateAttibutes(String userName, String fullname, String description, String email, boolean enableNullPS, int minPSLength,
            Date lastModifyTime, boolean neverExpire, int expireTime, boolean accountDisable,int authType,int ldapType);

    /** 根据用户名获取对应的记录 */
    public UserRecord getUserRecordbyUN(String name);

    /** 获取有管理权限的用户 */
    public UserRecord getAdminUser();

    /** 获取所有的记录信息，即所有的用户 */
    public Vector getAllUsers();

    /**
     * The raw Vector fixes no element type, so each implementation decides what its elements are.
     */
    public Vector getAllUsersName();

    /**
     * Changes only the audit flags; the password and the other attributes have their own update
     * methods.
     */
    public boolean updataEvent(String userName, boolean suc, boolean fail, boolean managementSuc,
            boolean managementFail, boolean noAudit);
    
    public boolean deleteRecordByOrganization(String organization);

    /** 关闭对表的占用，比如关闭游标 */
    public void close();
}
