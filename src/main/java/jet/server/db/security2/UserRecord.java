/*
 * Holds one user account as plain mutable state: name, full name, description and email, the
 * stored password, the builtin flag, password policy settings (empty-password permission, minimum
 * length, last change time, expiry), the disabled flag, five audit event flags and two integer
 * type codes. Values are kept exactly as given; nothing is validated or derived, and each field
 * has a getter and a setter.
 */
package jet.server.db.security2;

import java.util.Date;

public class UserRecord {

    /**
     * Leaves every field at its Java default (null for the strings and dates, false for the flags,
     * 0 for the numbers), so callers fill the record through the setters.
     */
    public UserRecord() {
    };

    /**
     * Arguments are stored by position, in the same order that UserTable.addRecord declares its
     * parameters, so that method's arguments can be passed straight through. The Date arguments
     * are kept as the references given.
     */
    public UserRecord(String n, String fn, String desc, String em, Date ca, String pass, boolean sa,
            boolean enableNullPasswrod, int minPSLength, Date lastMody, boolean neverExpire, int expireTime,
            boolean disable, boolean accessSuc, boolean accessFail, boolean managementSuc, boolean managementFail,boolean noAudit, int authType,int ldapType) {
        name = n;
        fullName = fn;
        description = desc;
        email = em;
        createTime = ca;
        password = pass;
        builtin = sa;
        enableNullPS = enableNullPasswrod;
        this.minPSLength = minPSLength;
        lastModifyTime = lastMody;
        this.neverExpire = neverExpire;
        this.expireTime = expireTime;
        accountDisable = disable;
        accessedEventSuc = accessSuc;
        accessedEventFail = accessFail;
        managementEventSuc = managementSuc;
        managementEventFail = managementFail;
        this.noAudit = noAudit;
        this.authType = authType;
        this.ldapType = ldapType;
    }

    private String name;
    private String fullName;
    private String description;
    private String email;
    private Date createTime;
    private String password;
    private boolean builtin;
    private boolean enableNullPS; // 是否允许空密码
    private Date lastModifyTime; // 上次修改密码数据;
    private boolean neverExpire; // 是否永不过期
    private int expireTime; // 密码多少天后过期
    /**
     * No check is made here, so any int, including zero or a negative value, is stored and
     * returned unchanged.
     */
    private int minPSLength; // 密码最小允许长度
    private boolean accountDisable; // 账户禁用
    /**
     * Together with accessedEventFail it forms a success and failure pair, like the two management
     * event flags below; the constructor sets both pairs, and the setters change them one at a
     * time.
     */
    private boolean accessedEventSuc;

    private boolean accessedEventFail;

    private boolean managementEventSuc;// 访问储存卷管理事件(成功)

    private boolean managementEventFail; // 访问储存卷管理事件(失败)

    private boolean noAudit; // 不接受审计事件

    private int authType; // 用户的认证方式;

    /**
     * Like authType, this is an int code that this class stores without any range check.
     */
    private int ldapType;

    public boolean isBuiltin() {
        return builtin;
    }

    public void setBuiltin(boolean builtin) {
        this.builtin = builtin;
    }

    /**
     * Gets the createTime.
     * 
     * @return Returns a Date
     */
    public Date getCreateTime() {
        // Returns the stored Date object itself, so a caller that changes it also changes this
        // record; getLastModifyTime behaves the same way.
        return createTime;
    }

    /**
     * Sets the createTime.
     * 
     * @param createTime The createTime to set
     */
    public void setCreateTime(long createTime) {
        // Takes milliseconds since the epoch and wraps them in a new Date; for example, passing
        // System.currentTimeMillis() records the current moment. The Date overload further down
        // keeps the caller's object instead.
        this.createTime = new Date(createTime);
    }

    /**
     * Gets the description.
     * 
     * @return Returns a String
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description.
     * 
     * @param description The description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the email.
     * 
     * @return Returns a String
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets the email.
     * 
     * @param email The email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Gets the fullName.
     * 
     * @return Returns a String
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * Sets the fullName.
     * 
     * @param fullName The fullName to set
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Gets the name.
     * 
     * @return Returns a String
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     * 
     * @param name The name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the password.
     * 
     * @return Returns a String
     */
    public String getPassword() {
        // Returns the stored text exactly as it was set; this class neither transforms nor checks
        // it.
        return password;
    }

    /**
     * Sets the password.
     * 
     * @param password The password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isEnableNullPS() {
        return enableNullPS;
    }

    public void setEnableNullPS(boolean enableNullPS) {
        this.enableNullPS = enableNullPS;
    }

    public int getMinPSLength() {
        return minPSLength;
    }

    public void setMinPSLength(int minPSLength) {
        this.minPSLength = minPSLength;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getLdapType() {
        return ldapType;
    }

    public void setLdapType(int ldapType) {
        this.ldapType = ldapType;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public Date getLastModifyTime() {
        return lastModifyTime;
    }

    /**
     * This overload always allocates a fresh Date and so can never store null, whereas
     * setLastModifyTime(Date) below keeps the caller's object and accepts null.
     */
    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = new Date(lastModifyTime);
    }

    public boolean isNeverExpire() {
        return neverExpire;
    }

    public void setNeverExpire(boolean neverExpire) {
        this.neverExpire = neverExpire;
    }

    public boolean isAccountDisable() {
        return accountDisable;
    }

    public void setAccountDisable(boolean accountDisable) {
        this.accountDisable = accountDisable;
    }

    public void setLastModifyTime(Date lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    /**
     * Stores the given reference without copying, so null is accepted and later changes to that
     * Date show through getCreateTime.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public boolean isAccessedEventFail() {
        return accessedEventFail;
    }

    public void setAccessedEventFail(boolean accessedEventFail) {
        this.accessedEventFail = accessedEventFail;
    }

    public boolean isAccessedEventSuc() {
        return accessedEventSuc;
    }

    public void setAccessedEventSuc(boolean accessedEventSuc) {
        this.accessedEventSuc = accessedEventSuc;
    }

    public boolean isManagementEventFail() {
        return managementEventFail;
    }

    public void setManagementEventFail(boolean managementEventFail) {
        this.managementEventFail = managementEventFail;
    }

    public boolean isManagementEventSuc() {
        return managementEventSuc;
    }

    public void setManagementEventSuc(boolean managementEventSuc) {
        this.managementEventSuc = managementEventSuc;
    }

    public boolean isNoAudit() {
        return noAudit;
    }

    public void setNoAudit(boolean noAudit) {
        this.noAudit = noAudit;
    }
}
