package jet.server.api.admin.security;

import java.io.File;
import java.io.Serializable;

/**
 * A dynamic security record: the security file that applies to a catalog, or the default one.
 */
public class DynamicSecurity implements Serializable {
	private int id;
	protected String catalogPath;
	/**
	 * The name and the File are set apart; neither setter updates the other, so a caller has to
	 * keep them matching.
	 */
	protected String securityFileName;
	protected File securityFile;
	/**
	 * Marks the record that applies when no catalog-specific one does; catalogPath then has no
	 * part in it.
	 */
	protected boolean isDefault;

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public String getCatalogPath() {
		return catalogPath;
	}

	public void setCatalogPath(String catalogPath) {
		this.catalogPath = catalogPath;
	}

	public String getSecurityFileName() {
		return securityFileName;
	}

	public void setSecurityFileName(String securityFileName) {
		this.securityFileName = securityFileName;
	}

	public File getSecurityFile() {
		return securityFile;
	}

	public void setSecurityFile(File securityFile) {
		this.securityFile = securityFile;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
