/*
 * Identifies a catalog by path, version number and last-modified time. Equality and hash code both
 * come from these three values. A unique ID is also derived from them, with a fixed tag added, at
 * construction.
 */
package jet.webreport.service;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;

/**
 * CatalogKeyImpl implements CatalogKey
 */
public class CatalogKeyImpl implements CatalogKey {

	private static final long serialVersionUID = -1731461197277045748L;
	String path;
	int version;
	long lastModified;
	private ID id;

	public CatalogKeyImpl(String path, int version, long last) {
		this.path = path;
		this.version = version;
		this.lastModified = last;
		// The ID is computed only here, so later changes to the package-visible fields do not
		// update it.
		this.id = Tools.getUniqueID(new String[] { path, Integer.toString(version), Long.toString(lastModified), "JetUUniverse" });
	}

	public String getPath() {
		return path;
	}

	public int getVersionNumber() {
		return version;
	}
	public long getLastModified(){
		return lastModified;
	}

	public int hashCode(){
		return keyString().hashCode();
	}
	
	private String keyString(){
		StringBuffer sb = new StringBuffer();
		// With path "a/b", version 2 and lastModified 100, this gives "a/b-2-100".
		sb.append(path).append("-").append(version).append("-").append(lastModified);
		return sb.toString();
	}
	
	public boolean equals(Object o){
		// A CatalogKey with the same hash code counts as equal when path, version and
		// lastModified match too.
		if(o instanceof CatalogKey){
			int hashcode = hashCode();
			CatalogKey key = (CatalogKey)o;
			if (hashcode == o.hashCode() && version == key.getVersionNumber()
					&& lastModified == key.getLastModified()
					&& (path == null ? key.getPath() == null : path.equals(key.getPath())))return true;
		}
		// Any other object falls back to identity equality.
		return super.equals(o);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("{");

		sb.append("path:").append(path);
		sb.append(",");
		sb.append("ver:").append(version);
		sb.append(",");
		sb.append("last:").append(lastModified);

		sb.append("}");
		return sb.toString();
	}
	
	public ID getID(){
		return id;
	}
}
