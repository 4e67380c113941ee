/*
 * Serializable description of one storage entry: its path, whether it is a directory, and its
 * last-modified time. Setters fill it and getters read it back without any checks.
 */
package jet.server.storage;

import java.io.Serializable;

/**
 * 属性信息
 */
public class StoragePathInfo implements Serializable{
	private static final long serialVersionUID = 4069610195942983021L;
	private String path;
	private boolean isDirectory;
	private long modified;
	
	public String getPath(){
		return path;
	}
	
	public boolean isDir(){
		return isDirectory;
	}
	
	public long lastModified(){
		return modified;
	}
	
	public void setIsDir(boolean isDir){
		isDirectory = isDir;
	}
	
	public void setLastModified(long modified){
		this.modified = modified;
	}
	
	public void setPath(String path){
		this.path = path;
	}
}
