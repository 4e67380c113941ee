/*
 * Declares the contract for a file store whose content is grouped under fixed storage roots. Each
 * operation accepts either a single storage path or a root plus a path within it. The root's
 * storage prefix is built from a slash and the enum constant's name.
 */
package jet.server.storage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public interface Storage {
	public enum StorageRoot{HISTORY,REALM,PROPERTIES,JREPORTS,TEMP,FONT,STYLE,GISINFO,CRD_CACHE,DYNAMICCLASSES;
	
		public String getRootPath(){
			// For example, REALM gives "/REALM"; StorageEnv uses this prefix to add or strip the
			// root part of storage paths.
			return Storage.separator + toString();
		}
	}
	
	/**
	 * The storage path separator is "/" on every platform, independent of File.separator, which is
	 * used for disk paths.
	 */
	public static final String separator="/";
	
	public StorageEnv getStorageEnv() throws StorageException;
	
	public void add(String path,File file) throws IOException,StorageException;
	
	public void add(StorageRoot root, String path, File file) throws IOException,StorageException;
	
	public void add(StorageRoot root, String path, int copies, boolean sharedDisk) throws IOException,StorageException;
	
	public File get(String path) throws IOException,StorageException,UnavailableStorageException;
	
	public File get(StorageRoot root,String path) throws IOException,StorageException,UnavailableStorageException;
	
	public void delete(String file) throws IOException,StorageException;
	
	public void delete(StorageRoot root,String file) throws IOException,StorageException;
	
	public ArrayList list(StorageRoot root,String path) throws StorageException;
	
	public ArrayList listAll(StorageRoot root,String path) throws StorageException;
	
	public File map(String path) throws IOException, StorageException;
	
	public File map(StorageRoot root, String path) throws IOException, StorageException;
	
	public boolean exists(String value)throws IOException,StorageException;
	
	public boolean exists(StorageRoot root, String path)throws IOException,StorageException;
	
	public void cleanup(StorageRoot root)throws IOException,StorageException;
}
