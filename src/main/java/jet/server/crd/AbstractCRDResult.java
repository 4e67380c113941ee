/*
 * Keeps the disk files of one cached CRD run, a result-set file and an optional BV cube file, and
 * builds DataResult objects from them. generateDataResult finds the chosen file under the
 * CRD_CACHE storage root. It builds a new DataResultImpl on every call for the result set, but
 * builds the BV CubeDataResult once and reuses it, under a lock per file path. Callers pair
 * increaseRefrenced with releaseDataResult; when the count is at or below zero and isExpired is
 * true, release deletes the files and the BV swap file and drops its references. Subclasses supply
 * the DiskStore used for reading and deleting.
 */
package jet.server.crd;

import com.mirevo.api.crd.CRDResult;
import com.mirevo.api.crd.DataResult;
import com.mirevo.resstore.DiskStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;

import jet.cache.Cache;
import jet.dataengine.api.DSException;
import jet.dataengine8.olap.core.CubeDataResult;
import jet.dataservice.api.JParameterCRD;
import jet.dataservice.impl.DataResultImpl;
import jet.server.jrc.JRRemoteCRDManager;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage.StorageRoot;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;

public abstract class AbstractCRDResult implements CRDResult, Serializable {

	private static final long serialVersionUID = -1054366909101792366L;
	/**
	 * Number of current users; release deletes nothing while this is above zero, and the count can
	 * go negative if releases outnumber increments.
	 */
	protected int refrencedCount = 0;
	protected boolean expired;
	/**
	 * Absolute or cache-rooted paths; each use turns backslashes into slashes and strips
	 * JRRemoteCRDManager.getCachePath() to get a path relative to the CRD_CACHE root.
	 */
	protected String persistFile;
	protected String persistBVFile;
	protected String localPersistFile;
	protected int type;
	/**
	 * -1 means not yet computed; getCubeActualMemorySize fills it on first success.
	 */
	private long actualCubeMemory = -1;

	/**
	 * Transient fields are not serialized, so after deserialization they are null until set again.
	 */
	protected transient Cache crdCache;
	protected transient InputStream stream;
	protected transient DataResult dataResult;

	protected transient InputStream BVstream;
	/**
	 * Swap file name taken from the last CubeDataResult passed to setBVDataResult.
	 */
	private transient String CRD_CACHE = null;
	protected transient DataResult bvDataResult;
	protected transient JParameterCRD parameterCRD;

	protected abstract DiskStore getDiskStore();

	public AbstractCRDResult() {
		super();
	}

	/**
	 * One lock object per absolute file path, shared by all instances; entries are added in
	 * lockFor and not removed here.
	 */
	private static HashMap lockMap = new HashMap();

	/**
	 * Returns null when the requested kind of file is not set, or when the file is missing or a
	 * state or class-loading error is logged; a StorageException becomes an IOException carrying
	 * only its message.
	 */
	public DataResult generateDataResult(boolean isBV) throws IOException {
		try {
			ServiceLogger.logDebug("CRDResult: generateDataResult..., isBV: "
					+ isBV, 6);
			String file = null;
			if (!isBV && persistFile != null) {
				file = persistFile;
			} else if (isBV && persistBVFile != null) {
				file = persistBVFile;
			}
			if (file == null)
				return null;
			// Example: file "D:\crd\x\r1.bin" with cache path "D:/crd" gives "/x/r1.bin".
			String relPath = file.replace("\\", "/").replace(
					JRRemoteCRDManager.getCachePath(), "");

			try {
			    File f = null;
                f = StorageEnv.getStorage().get(StorageRoot.CRD_CACHE, relPath);
				ServiceLogger.logDebug("CRDResult: persistence file: " + f, 7);

				String key = f.getAbsolutePath();
				// Locking on the path means two instances sharing one file still build its BV cube
				// one at a time.
				synchronized (lockFor(key)) {
					if (!isBV) {
						return new DataResultImpl(crdCache.getInputStream(f),
								type, getDiskStore());
					}
					ServiceLogger.logDebug("CRDResult: key: " + key + ", cached result: " + bvDataResult, 7);
					// The cube is built only on the first BV call; later calls return the same
					// object until release or setBVDataResult changes it.
					if (bvDataResult == null) {
						// Drops the last four characters and adds ".swap", e.g. "/x/cube.dat"
						// becomes "/x/cube.swap".
						String bvSwapPath = relPath.substring(0,
								relPath.length() - 4)
								+ ".swap";
						File bvSwap = null;
						try {
							bvSwap = StorageEnv.getStorage().get(StorageRoot.CRD_CACHE,
									bvSwapPath);
						} catch (FileNotFoundException e) {
						}
						InputStream stream = new FileInputStream(f);
						bvDataResult = new CubeDataResult(stream,
								bvSwap == null ? null : bvSwap.getAbsolutePath());
						if (stream != null)
							try {
								stream.close();
							} catch (IOException e) {
							}
					}
					ServiceLogger.logDebug("CRDResult: return result: " + bvDataResult, 6);
					return bvDataResult;
				}
			} catch (FileNotFoundException ex) {
				ServiceLogger.logError(ex, 2);
			}
		} catch (StorageException e) {
			throw new IOException(e.getMessage());
		} catch (IllegalStateException e) {
			ServiceLogger.logError(e, 2);
		} catch (ClassNotFoundException e) {
			ServiceLogger.logError(e, 2);
		}
		return null;
	}

	/**
	 * Holding lockMap only while looking up or creating the entry keeps two threads from each
	 * making their own lock for the same key.
	 */
	private Object lockFor(String key) {
		synchronized (lockMap) {
			Object lock = lockMap.get(key);
			if (lock == null) {
				lock = new Object();
				lockMap.put(key, lock);
			}
			return lock;
		}
	}

	/**
	 * Every call also tries release, so the last release of an expired result deletes its files at
	 * once.
	 */
	public void releaseDataResult() {
		refrencedCount--;
		release();
	}

	public void increaseRefrenced() {
		refrencedCount++;
	}

	/**
	 * Each delete step has its own try block, so a failure in one is logged and the remaining
	 * files are still removed. Nulling persistFile and persistBVFile at the end makes a second
	 * call a no-op.
	 */
	protected void release() {
		boolean expired = isExpired();
		if (refrencedCount <= 0 && expired) {
			if (persistFile != null || persistBVFile != null) {
				ServiceLogger.logDebug(
						String.format("CRDManager: AbstractCRDResult.release()[%s]",
								this), 5);
				DiskStore store = getDiskStore();
				if (persistFile != null) {
					String relPath = persistFile.replace("\\", "/").replace(
							JRRemoteCRDManager.getCachePath(), "");
					try {
						File file = StorageEnv.getStorage().map(
								StorageRoot.CRD_CACHE, relPath);
						StorageEnv.getStorage().delete(StorageRoot.CRD_CACHE, relPath);
						store.delete(file);
						removeFromCache(file.getAbsolutePath());
					} catch (StorageException e) {
						ServiceLogger.logError(e, 2);
					} catch (IOException e) {
						ServiceLogger.logError(e, 2);
					}
				}

				if (persistBVFile != null) {
					String relPath = persistBVFile.replace("\\", "/").replace(
							JRRemoteCRDManager.getCachePath(), "");
					try {
						File file = StorageEnv.getStorage().map(
								StorageRoot.CRD_CACHE, relPath);
						StorageEnv.getStorage().delete(StorageRoot.CRD_CACHE, relPath);
						store.delete(file);
						removeFromCache(file.getAbsolutePath());
					} catch (StorageException e) {
						ServiceLogger.logError(e, 2);
					} catch (IOException e) {
						ServiceLogger.logError(e, 2);
					}

					// The swap path is built the same way as in generateDataResult, so the swap
					// file made beside the BV file is removed with it.
					String bvSwapPath = relPath.substring(0, relPath.length() - 4)
							+ ".swap";
					try {
						File swap = StorageEnv.getStorage().map(
								StorageRoot.CRD_CACHE, bvSwapPath);
						StorageEnv.getStorage().delete(StorageRoot.CRD_CACHE, bvSwapPath);
						store.delete(swap);
					} catch (StorageException e) {
						ServiceLogger.logError(e, 2);
					} catch (IOException e) {
						ServiceLogger.logError(e, 2);
					}
				}

				crdCache = null;
				stream = null;
				BVstream = null;
				persistFile = null;
				persistBVFile = null;
				parameterCRD = null;
			}
		}
	}

	public boolean isExpired() {
		return expired;
	}

	/**
	 * Setting the flag runs release at once, so an unreferenced result is deleted as soon as it is
	 * marked expired.
	 */
	public void setExpired(boolean expired) {
		this.expired = expired;
		release();
	}

	public String getPersistFile() {
		return persistFile;
	}

	public void setPersistFile(String persistFile) {
		this.persistFile = persistFile;
	}

	public String getPersistBVFile() {
		return persistBVFile;
	}

	/**
	 * When no BV result is cached yet, this loads the cube right away; persistBVFile must then be
	 * non-null, and any load error is logged, leaving bvDataResult null.
	 */
	public void setPersistBVFile(String persistBVFile) {
		this.persistBVFile = persistBVFile;
		if (bvDataResult == null) {
			String relPath = persistBVFile.replace("\\", "/").replace(
					JRRemoteCRDManager.getCachePath(), "");
			try {
				File f = StorageEnv.getStorage().get(StorageRoot.CRD_CACHE, relPath);
				InputStream stream = new FileInputStream(f);
				String swapPath = relPath.substring(0, relPath.length() - 4)
						+ ".swap";
				File swap = null;
				try {
					swap = StorageEnv.getStorage().get(StorageRoot.CRD_CACHE, swapPath);
				} catch (FileNotFoundException e) {
				}
				bvDataResult = new CubeDataResult(stream,
						swap == null ? null : swap.getAbsolutePath());
				if (stream != null)
					try {
						stream.close();
					} catch (IOException e1) {
					}
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}

	public void setCRDCache(Cache crdCache) {
		this.crdCache = crdCache;
	}

	public InputStream getStream() {
		return stream;
	}

	public void setDataResult(DataResult dataResult) {
		this.dataResult = dataResult;
	}

	public void setStream(InputStream stream) {
		this.stream = stream;
	}

	public InputStream getBVStream() {
		return BVstream;
	}

	public void setBVStream(InputStream stream) {
		this.BVstream = stream;
	}

	public String getLocalPersistFile() {
		return localPersistFile;
	}

	public void setLocalPersistFile(String localPersistFile) {
		this.localPersistFile = localPersistFile;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Built once from a fresh result-set DataResult and then reused; release clears it.
	 */
	public JParameterCRD getPrameterCRD() throws IOException, DSException {
		if (this.parameterCRD != null) {
			return this.parameterCRD;
		}
		DataResult result = generateDataResult(false);
		this.parameterCRD = result.getParameterCRD();
		return this.parameterCRD;
	}

	public void removeFromCache(String key) {
		// Removes the entry only if the cache exists and currently holds the key.
		if (crdCache != null && crdCache.getCacheObj(key) != null) {
			crdCache.remove(key);
		}
	}

	/**
	 * crdBV must be a CubeDataResult; a blank swap name leaves the earlier value in place.
	 */
	public void setBVDataResult(DataResult crdBV) {
		this.bvDataResult = crdBV;
		String cubeCacheFile = ((CubeDataResult) crdBV).getSwapFileName();
		if (cubeCacheFile != null && cubeCacheFile.trim().length() > 0) {
			CRD_CACHE = cubeCacheFile;
		}
	}

	public String getBVSwapFile() {
		return CRD_CACHE;
	}

	/**
	 * Does nothing when no BV result is cached; errors from the cube are logged, not thrown.
	 */
	public void setBVSwapFileToCube(String swapFileName) {
		if (bvDataResult != null) {
			try {
				((CubeDataResult) bvDataResult).getBV().setSwapFileName(
						swapFileName);
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}

	public DataResult getBVDataResult() {
		return bvDataResult;
	}

	/**
	 * Size of the cube data, computed once from the BV data result.
	 */
	public long getCubeActualMemorySize() {
		// A failed size read leaves -1, so the next call tries again.
		if (actualCubeMemory == -1 && bvDataResult != null) {
			try {
				actualCubeMemory = bvDataResult.getBV().size();
			} catch (DSException e) {
				ServiceLogger.logError(e);
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}
		return actualCubeMemory;
	}

	/**
	 * Both checks report whether the path is set; release clears them, so they turn false after
	 * deletion.
	 */
	public boolean hasBVData() {
		if (persistBVFile != null)
			return true;
		else
			return false;
	}

	public boolean hasResultSet() {
		if (persistFile != null)
			return true;
		else
			return false;
	}

	public String toString() {
		return "{" + toStr() + "}";
	}

	/**
	 * Shared body used by subclasses inside their own toString.
	 */
	public String toStr() {
		StringBuffer stmp = new StringBuffer();
		stmp.append("expired:").append(isExpired());
		stmp.append(", refrencedCount:").append(refrencedCount);
		stmp.append(", type:").append(type);
		stmp.append(", persistFile:").append(persistFile);
		stmp.append(", persistBVFile:").append(persistBVFile);
		return stmp.toString();
	}

	public int getRefrencedCount() {
		return refrencedCount;
	}

}
