/*
 * Keeps a map from files and folders to their last measured size and charges every size change to
 * a space allocator through allocateForce. Creation methods refuse work once the allocator has no
 * free space left, create the file or folder, then record it through fileUpdated. Paths under
 * untrackedRoot are never recorded. A tracked folder's entry covers everything beneath it.
 * refreshFiles, which the factory's cleaner thread calls, reconciles every entry with the disk.
 * All of this runs under one reentrant lock, so the create methods can call fileUpdated while
 * already holding it.
 */
package jet.server.resstore.impl;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import jet.server.log.ServiceLogger;
import jet.server.resstore.SpaceAllocatorExt;
import jet.server.util.IOUtil;

public class RealDiskStore implements DiskStore {
	private ReentrantLock lock = new ReentrantLock();
	private final String storeName;
	private final File tempRoot;
	private final File untrackedRoot;
	private final JRServerSpaceAllocator spaceAllocator;
	private SecureRandom random = new SecureRandom();
	/**
	 * fileUpdated keeps keys from nesting: a change is charged to the nearest tracked ancestor,
	 * and tracked descendants are folded into a newly tracked folder.
	 */
	private Map trackedFiles = new HashMap();

	public RealDiskStore(String orgName, File tempRoot, File untrackedRoot, JRServerSpaceAllocator spaceAllocator) {
		this.storeName = orgName;
		this.tempRoot = tempRoot;
		this.untrackedRoot = untrackedRoot;
		this.spaceAllocator = spaceAllocator;
		this.tempRoot.mkdirs();
	}
	
	public String toString() {
		return "DiskStore@" + storeName + "[files=" + trackedFiles.size() + ", spaceAllocator=" + spaceAllocator + "]";
	}

	public File getTempRoot() {
		return tempRoot;
	}

	public File createTempFile(String prefix, String suffix) throws OutOfSpaceException, IOException {
		return createTempFileIn(tempRoot, prefix, suffix);
	}

	public File createTempFile(String relativeDir, String prefix, String suffix) throws OutOfSpaceException, IOException {
		return createTempFileIn(new File(tempRoot, relativeDir), prefix, suffix);
	}
	
	private File createTempFileIn(File destDir, String prefix, String suffix) throws IOException,OutOfSpaceException {
		lock.lock();
		try {
			ServiceLogger.logDebug("ResourceStore:: " + this + ": createTempFile, dir=" + destDir, 6);
			
			// This checks only that some space is left, not that the new file will fit; bytes
			// written later are charged when fileUpdated is called for the file. destDir must
			// already exist, because File.createTempFile does not create it.
			if( !spaceAllocator.hasFreeSpace() )
			      throw new OutOfSpaceException();

			prefix = padPrefix(prefix);
			if( suffix==null )
				suffix = "";
			
			File result = File.createTempFile(prefix, suffix, destDir);
			fileUpdated(result);
			
			ServiceLogger.logDebug("ResourceStore:: " + this + ": createTempFile successed, ret=" + result, 6);
			return result;
		} finally {
			lock.unlock();
		}
	}

	public File createTempFolder(String prefix) throws OutOfSpaceException, IOException {
	    return createTempFolder0(tempRoot, prefix);
	}

	public File createTempFolder(String relativeDir, String prefix) throws OutOfSpaceException, IOException {
	    return createTempFolder0(new File(tempRoot, relativeDir), prefix);
	}

	public File createTempFolder0(File destDir, String prefix) throws OutOfSpaceException, IOException {
		lock.lock();
	    try {
	    	ServiceLogger.logDebug("ResourceStore:: " + this + ": createTempFolder, dir=" + destDir, 6);
	    	
		    if( !spaceAllocator.hasFreeSpace() )
			    throw new OutOfSpaceException();

		    prefix = padPrefix(prefix);
		    final String suffix = "";
		    File result = null;

		    // retry with new random names while the chosen name is already taken
		    do {
			    result = newRandomFile(destDir, prefix, suffix);
		    } while( !result.mkdir() && result.exists() );
		    // A failed mkdir on a name that does not exist, for example one under a missing
		    // parent, leaves the loop and is reported here.
		    if( !result.isDirectory() )
			    throw new IOException("Unable to create folder " + result);

		    fileUpdated(result);

		    ServiceLogger.logDebug("ResourceStore:: " + this + ": createTempFolder successed, ret=" + result, 6);
		    return result;
	    } finally {
			lock.unlock();
		}
	}

	
	public File createFile(String pathName) throws OutOfSpaceException, IOException {
		lock.lock();
		try {
			ServiceLogger.logDebug("ResourceStore:: " + this + ": createFile, path=" + pathName, 6);
			
			if( !spaceAllocator.hasFreeSpace() )
			      throw new OutOfSpaceException();

			File result = new File(pathName);
			result.getParentFile().mkdirs();
			// An existing file is kept and still recorded, so its current length is charged if it
			// was not tracked before.
			if( !result.createNewFile() )
				ServiceLogger.logDebug("ResourceStore:: " + this + ": the file to be create already exists: " + pathName, 3);
			
			fileUpdated(result);

			ServiceLogger.logDebug("ResourceStore:: " + this + ": createFile successed, ret=" + result, 6);
			return result;
		} finally {
			lock.unlock();
		}
	}
	
	public void fileUpdated(File file) throws OutOfSpaceException, IOException {
		if( IOUtil.isParents(untrackedRoot, file) )
			return;
		
		lock.lock();
		try {
			ServiceLogger.logDebug("ResourceStore:: " + this + ": fileUpdated, file=" + file, 6);

			long oldSize = 0;
			// The nearest tracked path, which may be the file itself, absorbs the change. Writing
			// to a file inside a tracked folder therefore remeasures the whole folder.
			File trackedPath = findTrackedAncestor(file);
			if( trackedPath==null ) {
				// for untracked file/folder
				trackedPath = file;
				// A newly tracked folder takes over the entries beneath it. If x.txt (100) and y
				// (50) are tracked under folder a, oldSize is 150 and both entries are dropped, so
				// when a measures 300 the delta is 150, not 300.
				oldSize = trackedSizeUnder(trackedPath);
			} else {
				oldSize = ((Long) trackedFiles.get(trackedPath)).longValue();
			}

			long newSize = 0;
			long delta = 0;
			if( trackedPath.exists() ) {
				newSize = IOUtil.getFileLength(trackedPath);
				delta = newSize - oldSize;
				trackedFiles.put(trackedPath, Long.valueOf(newSize));
			} else {
				delta = -oldSize;
				trackedFiles.remove(trackedPath);
			}

			ServiceLogger.logDebug("ResourceStore:: " + this + ": fileUpdated, delta=" + delta + ", file=" + file, 6);
			
			// The new entry and the charge are kept even when this throws.
			if( !spaceAllocator.allocateForce(delta) )
			   	throw new OutOfSpaceException();
		} finally {
			lock.unlock();
		}
	}

	public void delete(File file) {
		lock.lock();
		try {
			ServiceLogger.logDebug("ResourceStore:: " + this + ": delete, file=" + file, 6);
			
			IOUtil.deleteFile(file);
			long deleteDelta = 0;

			File trackedPath = findTrackedAncestor(file);
			if( trackedPath==null ) {
				ServiceLogger.logDebug("ResourceStore:: " + this + ": delete: file is not in the store: " + file, 4);
			} else if( trackedPath!=file ) { // trackedPath is not the file.
				long newSize = IOUtil.getFileLength(trackedPath);
				Object oldSize = trackedFiles.put(trackedPath, Long.valueOf(newSize));

				deleteDelta = newSize - ((Long) oldSize).longValue();
			} else { // file can be its own tracked ancestor
				deleteDelta = -(((Long) trackedFiles.remove(trackedPath)).longValue());
			}

			spaceAllocator.allocateForce(deleteDelta);
			ServiceLogger.logDebug("ResourceStore:: " + this + ": deleted, delta=" + deleteDelta + ", file=" + file, 5);
		} finally {
			lock.unlock();
		}
	}
	
	public void remove(File file) {
		lock.lock();
		try {
			ServiceLogger.logDebug("ResourceStore:: " + this + ": remove, file=" + file, 6);
			
			// Stops tracking and releases the bytes without touching the disk. The key must match
			// exactly, so a file inside a tracked folder is logged as not in the store.
			Long size = (Long) trackedFiles.remove(file);
			if( size==null )
				ServiceLogger.logDebug("ResourceStore:: " + this + ": remove: file is not in the store: " + file, 4);
			else {
				spaceAllocator.allocateForce(-size.longValue());
			}
			ServiceLogger.logDebug("ResourceStore:: " + this + ": remove: delta=" + size + ", file=" + file, 5);
		} finally {
			lock.unlock();
		}
	}

	public SpaceAllocatorExt getSpaceAllocator() {
		return spaceAllocator;
	}
	
	///////////////////////////////////////////////
	// inner methods

	private String padPrefix(String prefix) {
        // File.createTempFile rejects prefixes shorter than three characters, so short prefixes
        // are padded with zeros: null gives "000" and "a" gives "a00".
        if( prefix==null )
        	prefix = String.format("%03d", Integer.valueOf(0));
		
        else if( prefix.length()<3 )
			prefix = String.format("%s%0" + (3-prefix.length()) + "d", prefix, Integer.valueOf(0));
        
	    return prefix;
	}

	private File newRandomFile(File parent, String prefix, String suffix) {
		final long r = random.nextLong();
        // Math.abs(Long.MIN_VALUE) stays negative, so that one value maps to 0 and names never
        // carry a minus sign.
        final long n = r == Long.MIN_VALUE ? 0 : Math.abs(r);
	    return new File(parent, prefix + Long.toString(n) +  suffix);
	}
	
	public void refreshFiles() {
		lock.lock();
		try {
			ServiceLogger.logDebug("ResourceStore:: " + this + ": starting refresh files", 4);
			
			// Iterator remove and setValue change entries safely during the walk. A vanished entry
			// releases its full size, and a changed one is charged the difference, so 100 to 160
			// adds 60.
			Iterator itr = trackedFiles.entrySet().iterator();
			while( itr.hasNext() ) {
				Map.Entry entry = (Map.Entry) itr.next();
				final File file = (File) entry.getKey();
				final long oldSize = ((Long) entry.getValue()).longValue();
				if( !file.exists() ) {
					spaceAllocator.allocateForce(-oldSize);
					itr.remove();
					ServiceLogger.logDebug("ResourceStore:: " + this + ": refresh deleted file " + file, 4);
				} else {
					long newSize = IOUtil.getFileLength(file);
					final long delta = newSize - oldSize;
					if( delta!=0 ) {
						entry.setValue(Long.valueOf(newSize));
						spaceAllocator.allocateForce(delta);
						ServiceLogger.logDebug("ResourceStore:: " + this + ": refresh updated file " + file, 4);
					}
				}
			}
			
			ServiceLogger.logDebug("ResourceStore:: " + this + ": end refresh files", 4);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Checks the file itself first and then each parent. File equality compares abstract paths, so
	 * a relative and an absolute spelling of the same location do not match.
	 */
	private File findTrackedAncestor(File file) {
		File current = file;
		while( current != null ) {
			if( trackedFiles.containsKey(current) ) {
				return current;
			}
			
			current = current.getParentFile();
		}
		return null;
	}

	private long trackedSizeUnder(File folder) {
		long result = 0;
		// A plain file or a missing path has no tracked descendants, so the result is zero and the
		// map is left as is.
		if( !folder.isDirectory() )
			return result;
		
		Iterator itr = trackedFiles.entrySet().iterator();
		while( itr.hasNext() ) {
			Map.Entry entry = (Map.Entry) itr.next();
			File file = (File) entry.getKey();
			// Matching entries are removed as they are summed, because the caller tracks the
			// folder in their place.
			if( IOUtil.isParents(folder, file) ) {
				result += ((Long) entry.getValue()).longValue();
				itr.remove();
			}
		}
		return result;
	}

}
