/*
 * Implements Storage by resolving paths through PATH to local disk files and, on a clustered
 * server, forwarding work on roots that are not shared disks to a StorageTransceiver. Each
 * overload taking a StorageRoot prepends its root path and delegates to the string-path form,
 * which parses the path, acts locally, then consults the cluster. Without clustering every
 * operation uses the local file alone and cleanup does nothing. In a cluster, construction also
 * registers files already on disk, once, while an upgrade is pending.
 */
package jet.server.storage.impl;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterException;
import jet.server.api.db.Database;
import jet.server.db.core.GlobalDataService;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;
import jet.server.storage.StoragePathInfo;
import jet.server.storage.UnavailableStorageException;
import jet.server.storage.util.StorageUtil;

public class StorageImpl implements Storage {
	/**
	 * Read once at construction; transceiver is created only when this is true.
	 */
	private boolean clusterEnabled;
	private StorageTransceiver transceiver;

	public StorageImpl(Database db) throws Exception {
		ServiceLogger.logDebug(4670130, this, 4);
		this.clusterEnabled = ServerEnv.isClusterEnabled();
		if (this.clusterEnabled) {
			this.transceiver = new StorageTransceiver(db);
			// Runs after transceiver is set because the upgrade calls add, which forwards to it.
			upgradeExistingFiles();
		}
	}

	public StorageEnv getStorageEnv() throws StorageException {
		return StorageEnv.localEnv();
	}

	public void close() {
		ServiceLogger.logDebug(4670131, this, 4);
	}

	public File get(StorageRoot root, String path) throws IOException, StorageException, UnavailableStorageException {
		return get(root.getRootPath() + PATH.normalizePath(path));
	}

	public File get(String path) throws IOException, StorageException, UnavailableStorageException {
		ServiceLogger.logDebug(6670132, path, 7);
		PATH parsed = PATH.parseEntry(path);

		if ((this.clusterEnabled) && (!StorageEnv.isSharedDisk(parsed.getRoot()))) {
			try {
				// When this returns false, TEMP entries fall back to the local file, deep HISTORY
				// entries retry through an ancestor, and other roots fall through to the local
				// existence check below.
				if (!this.transceiver.get(parsed)) {
					if (parsed.getRoot() == StorageRoot.TEMP) {
						if (!parsed.getFile().exists()) {
							throw new FileNotFoundException(path);
						}
						return parsed.getFile();
					}

					// deep history entries are fetched through their third-level parent
					if ((parsed.getRoot() == StorageRoot.HISTORY) && (parsed.getLevel() > 3)) {
						// getParentPath(level - 3) keeps the first three segments:
						// "/HISTORY/r/a/b/c" (level 5) gives "/HISTORY/r/a", which must transfer
						// for the child to be served.
						PATH parent = PATH.parseEntry(parsed.getParentPath(parsed.getLevel() - 3));
						if (parent == parsed) {
							throw new FileNotFoundException(path);
						}

						ServiceLogger.logDebug(4670133, parent.getPath(), 4);
						if (!this.transceiver.get(parent)) {
							throw new FileNotFoundException(path);
						}
					}
				}
			} catch (ClusterException e) {
				throw new StorageException(e);
			}
			// Even after a successful transfer the entry must exist locally before it is returned.
			if (!parsed.getFile().exists()) {
				throw new FileNotFoundException(path);
			}
			return parsed.getFile();
		}
		if (parsed.getFile().exists()) {
			return parsed.getFile();
		}
		throw new FileNotFoundException(path);
	}

	public void add(StorageRoot root, String path, File localFile) throws IOException, StorageException {
		add(root.getRootPath() + PATH.normalizePath(path), localFile);
	}

	public void add(String path, File localFile) throws IOException, StorageException {
		// -1 means no starting member, so in a cluster the entry must already exist on local disk.
		addEntry(path, localFile, -1, false);
	}

	public void add(StorageRoot root, String path, int startMember, boolean cleanup) throws IOException, StorageException {
		// No local file is copied; in a cluster this succeeds only if startMember names another
		// member or the entry already exists locally.
		addEntry(root.getRootPath() + PATH.normalizePath(path), null, startMember, cleanup);
	}

	private void addEntry(String path, File localFile, int startMember, boolean cleanup) throws IOException, StorageException {
		ServiceLogger.logDebug(6670134, new Object[] { path, localFile }, 6);
		PATH parsed = PATH.parseEntry(path);
		if (localFile != null) {
			if (!localFile.exists()) {
				throw new FileNotFoundException(localFile.getPath());
			}
			// Skipped when localFile already is the storage location, so re-adding a file in place
			// does not copy it onto itself.
			if (!parsed.getFile().equals(localFile)) {
				StorageUtil.copy(localFile, parsed.getFile());
			}
		}

		if ((this.clusterEnabled) && (!StorageEnv.isSharedDisk(parsed.getRoot()))) {
			// Otherwise FileNotFoundException reports the mapped disk path.
			if (((startMember != -1) && (startMember != this.transceiver.getLocalMember().getID()))
					|| (parsed.getFile().exists())) {
				try {
					this.transceiver.add(parsed, startMember, cleanup);
				} catch (ClusterException e) {
					throw new StorageException(e);
				}
			} else {
				throw new FileNotFoundException(parsed.getFile().getPath());
			}
		}
	}

	public void delete(StorageRoot root, String path) throws IOException, StorageException {
		delete(root.getRootPath() + PATH.normalizePath(path));
	}

	public void delete(String path) throws IOException, StorageException {
		ServiceLogger.logDebug(6670135, path, 6);
		PATH parsed = PATH.parseEntry(path);
		// Local removal comes first, so a ClusterException after it leaves the local file already
		// gone.
		StorageUtil.delete(parsed.getFile());
		if ((this.clusterEnabled) && (!StorageEnv.isSharedDisk(parsed.getRoot())))
			try {
				this.transceiver.delete(parsed);
			} catch (ClusterException e) {
				throw new StorageException(e);
			}
	}

	public File map(StorageRoot root, String path) throws IOException, StorageException {
		return map(root.getRootPath() + PATH.normalizePath(path));
	}

	public File map(String path) throws IOException, StorageException {
		// Uses parse rather than parseEntry, so a bare root maps to its directory; nothing checks
		// existence or contacts the cluster.
		PATH parsed = PATH.parse(path);
		return parsed.getFile();
	}

	public boolean exists(StorageRoot root, String path) throws IOException, StorageException {
		return exists(root.getRootPath() + PATH.normalizePath(path));
	}

	public boolean exists(String path) throws IOException, StorageException {
		PATH parsed = PATH.parseEntry(path);
		// In a cluster the transceiver answers for non-shared roots, whatever the local file's
		// state.
		if ((this.clusterEnabled) && (!StorageEnv.isSharedDisk(parsed.getRoot())))
			return this.transceiver.exists(parsed);
		return parsed.getFile().exists();
	}

	public void cleanup(StorageRoot root) throws IOException, StorageException {
		ServiceLogger.logDebug(6670136, root, 6);
		if ((this.clusterEnabled) && (!StorageEnv.isSharedDisk(root)))
			try {
				this.transceiver.cleanup(root);
			} catch (ClusterException e) {
				throw new StorageException(e);
			}
	}

	private ArrayList list(String path, boolean all) throws StorageException {
		// Unlike the other operations, listing goes to the transceiver whenever clustering is on,
		// even for shared-disk roots.
		if (this.clusterEnabled)
			return this.transceiver.list(path, all);
		ArrayList result = new ArrayList();
		try {
			list(result, path, map(path), all);
		} catch (IOException e) {
			throw new StorageException(e);
		}
		return result;
	}

	private void list(ArrayList result, String parent, File file, boolean all) {
		// A missing path, or a directory whose listFiles returns null, adds nothing.
		if ((file == null) || (!file.exists()))
			return;
		File[] c = file.listFiles();
		if (c == null)
			return;
		for (File child : c) {
			StoragePathInfo spi = new StoragePathInfo();
			// Entries carry storage paths built from parent, not disk paths, so results look like
			// "/HISTORY/a/b".
			spi.setPath(parent + "/" + child.getName());
			spi.setIsDir(child.isDirectory());
			spi.setLastModified(child.lastModified());
			result.add(spi);
			// Recursion happens only for listAll; each directory's own entry precedes its
			// contents.
			if ((child.isDirectory()) && (all))
				list(result, parent + "/" + child.getName(), child, all);
		}
	}

	public ArrayList list(StorageRoot root, String path) throws StorageException {
		return list(root.getRootPath() + PATH.normalizePath(path), false);
	}

	public ArrayList listAll(StorageRoot root, String path) throws StorageException {
		return list(root.getRootPath() + PATH.normalizePath(path), true);
	}

	private void upgradeExistingFiles() throws Exception {
		GlobalDataService service = GlobalDataService.getInstance();
		// Per-file failures are only logged, so the status is marked finished below even if some
		// files were not registered.
		if (!service.isPendingUpgradeStatus()) {
			return;
		}
		ServiceLogger.logDebug(4670145, 4);

		// listFiles serves only to visit children; every filter returns false and the arrays are
		// ignored. HISTORY registers top-level files and each second-level directory as "dir/sub".
		new File(StorageEnv.localEnv().getDiskDir(Storage.StorageRoot.HISTORY)).listFiles(new FileFilter() {
			public boolean accept(File file) {
				if (file.isFile())
					try {
						// The null selects the File overload, so nothing is copied and, with
						// startMember -1, the entry must exist on disk.
						StorageImpl.this.add(Storage.StorageRoot.HISTORY, file.getName(), null);
					} catch (Exception e) {
						ServiceLogger.logError(e);
					}
				else if (file.isDirectory()) {
					final String dirPrefix = file.getName() + "/";
					file.listFiles(new FileFilter() {
						public boolean accept(File file) {
							if (file.isDirectory())
								try {
									StorageImpl.this.add(Storage.StorageRoot.HISTORY, dirPrefix + file.getName(),
											null);
								} catch (Exception e) {
									ServiceLogger.logError(e);
								}
							return false;
						}
					});
				}
				return false;
			}
		});
		new File(StorageEnv.localEnv().getDiskDir(Storage.StorageRoot.REALM)).listFiles(new FileFilter() {
			public boolean accept(final File dir) {
				if (dir.isDirectory()) {
					dir.listFiles(new FileFilter() {
						public boolean accept(File file) {
							if (file.isDirectory()) {
								File uploadDir = new File(file, "upload");
								if (uploadDir.isDirectory()) {
									List<File> uploadFiles = StorageUtil.listFile(null, uploadDir, true, false);
									for (File uploadFile : uploadFiles)
										try {
											// Paths are made relative to the REALM disk directory
											// (dir's parent): <realm dir>/r1/p/upload/f becomes
											// "/r1/p/upload/f", and normalizePath turns any
											// backslashes into slashes.
											StorageImpl.this.add(Storage.StorageRoot.REALM,
													uploadFile.getCanonicalPath().substring(dir.getParentFile().getCanonicalPath().length()),null);
										} catch (Exception e) {
											ServiceLogger.logError(e);
										}
								}
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		// FONT, STYLE and GISINFO register only files directly in their directories;
		// subdirectories are not visited.
		new File(StorageEnv.localEnv().getDiskDir(Storage.StorageRoot.FONT)).listFiles(new FileFilter() {
			public boolean accept(File file) {
				if (file.isFile())
					try {
						StorageImpl.this.add(Storage.StorageRoot.FONT, file.getName(), null);
					} catch (Exception e) {
						ServiceLogger.logError(e);
					}
				return false;
			}
		});
		new File(StorageEnv.localEnv().getDiskDir(Storage.StorageRoot.STYLE)).listFiles(new FileFilter() {
			public boolean accept(File file) {
				if (file.isFile())
					try {
						StorageImpl.this.add(Storage.StorageRoot.STYLE, file.getName(), null);
					} catch (Exception e) {
						ServiceLogger.logError(e);
					}
				return false;
			}
		});
		new File(StorageEnv.localEnv().getDiskDir(Storage.StorageRoot.GISINFO)).listFiles(new FileFilter() {
			public boolean accept(File file) {
				if (file.isFile())
					try {
						StorageImpl.this.add(Storage.StorageRoot.GISINFO, file.getName(), null);
					} catch (Exception e) {
						ServiceLogger.logError(e);
					}
				return false;
			}
		});
		service.setFinishedUpgradeStatus();
		ServiceLogger.logDebug(4670146, 4);
	}
}
