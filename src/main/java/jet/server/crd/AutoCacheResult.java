/*
 * Auto-cache CRD result with a time window and a size. The window starts at cluster time when the
 * result is made and ends timeout later; a timeout of zero or less means no end, and isExpired
 * then uses only the flag set through setExpired(boolean). Files are read and deleted through the
 * auto-cache DiskStore of the resource store matching the query key's catalog path, and release
 * also drops the query key once the result is deleted.
 */
package jet.server.crd;

import com.mirevo.resstore.DiskStore;

import java.util.Date;

import jet.dataservice.api.autocachekey.JAutoCacheKey;
import jet.server.cluster.ClusterEnv;
import jet.server.resstore.ServerResourceStoreFactory;

public class AutoCacheResult extends AbstractCRDResult {
	private static final long serialVersionUID = 1L;
	private JAutoCacheKey queryKey;
	private long expiredFrom = 0;
	private long expiredTo = 0;
	private long size = 0;
	private Date recentUsaged;

	public AutoCacheResult(JAutoCacheKey queryKey, long timeout, int type, long size) {
		this.queryKey = queryKey;
		// Cluster time rather than local time, so every node measures the same window.
		expiredFrom = ClusterEnv.getClusterTime();
		if (timeout > 0) {
			expiredTo = expiredFrom + timeout;
		}
		this.type = type;
		this.size = size;
		recentUsaged = new Date();		
	}
	
	@Override
	protected DiskStore getDiskStore() {
		// A null query key passes a null path to the factory.
		return ServerResourceStoreFactory.getInstance().getResourceStoreByResourcePath(queryKey == null ? null : queryKey.getCatalogKey().getPath()).
					getDiskStore().getCrdAutoCacheDiskStore();
	}
	
	/**
	 * Each new reference also refreshes the last-used date.
	 */
	@Override
	public void increaseRefrenced() {
		super.increaseRefrenced();
		recentUsaged = new Date();
	}


	/**
	 * Only moves the window's end, keeping expiredFrom; it does not run release and is ignored
	 * once already expired.
	 */
	public void setExpired(long timeout) {
		if (isExpired()) {
			return;
		} else {
			if (timeout <= 0) {
				expiredTo = 0;
			} else {
				expiredTo = expiredFrom + timeout;
			}
		}
	}

	public void release() {
		super.release();
		// Uses the count left after super.release, clearing the key only when it is exactly zero.
		if (refrencedCount == 0 && isExpired()) {
			queryKey = null;
		}
	}

	public JAutoCacheKey getQueryKey() {
		return queryKey;
	}

	public void setQueryKey(JAutoCacheKey queryKey) {
		this.queryKey = queryKey;
	}

	@Override
	public boolean isExpired() {
		long currentTime = ClusterEnv.getClusterTime();
		if (this.expiredTo > 0) {
			// Also expired when cluster time is more than a minute before the start. Example:
			// expiredFrom 1,000,000 and timeout 5,000 gives expiredTo 1,005,000, expired at
			// 1,005,001 or before 940,000.
			return (currentTime + 60 * 1000 < expiredFrom)
					|| (currentTime > expiredTo);
		}
		return super.isExpired();
	}

	public String toString() {
		StringBuffer stmp = new StringBuffer();
		stmp.append("{");
		stmp.append("queryKey:").append(queryKey);
		stmp.append(", recentUsaged:").append(recentUsaged);
		stmp.append(", size:").append(size);
		stmp.append(", ").append(super.toStr());
		stmp.append(", expiredFrom:").append(expiredFrom);
		stmp.append(", expiredTo:").append(expiredTo);
		stmp.append("}");
		return stmp.toString();
	}

	public Date getRecentUsaged() {
		return recentUsaged;
	}

	public long getSize() {
		return size;
	}
	
}
