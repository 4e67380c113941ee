/*
 * Declares a typed lease with a creation time, a validity period, an expiry test, a checked flag
 * and a refresh that renews it.
 */
package jet.server.lease;

public interface JRLease {

	
	/*
	 * 租赁类型，调度器租赁为 1
	 */
	public int getType();
	/*
	 * 是否过期
	 */
	public boolean isExpired();
	/*
	 * 设置是否检查过期
	 */
	public void setChecked(boolean checked);
	/*
	 * 判断是否检查
	 */
	public boolean isChecked();
	/*
	 * 获取租赁创建时间
	 */
	public long getCreatedTime();
	/*
	 * 获取租赁有效期
	 */
	public long getValidPeriod();
	/*
	 * 刷新租赁
	 */
	public boolean refresh(long validPeriod);
	
	
}
