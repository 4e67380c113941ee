/*
 * Extends the dynamic security record with a data version number and a security file path, both
 * plain get/set properties, and renders the whole record, inherited fields included, as
 * brace-wrapped text.
 */
package jet.server.jrc.admin;

import jet.server.api.admin.security.DynamicSecurity;

public class ExtDynamicSecurity extends DynamicSecurity {
	private int dataVersion;
	private String securityFilePath;
	
	/**
	 * @return the securityFilePath
	 */
	public String getSecurityFilePath() {
		return securityFilePath;
	}

	/**
	 * @param securityFilePath the securityFilePath to set
	 */
	public void setSecurityFilePath(String securityFilePath) {
		this.securityFilePath = securityFilePath;
	}
	
	/**
	 * @return the dataVersion
	 */
	public int getDataVersion() {
		return dataVersion;
	}
	
	/**
	 * @param dataVersion the dataVersion to set
	 */
	public void setDataVersion(int dataVersion) {
		this.dataVersion = dataVersion;
	}
	
	@Override
	public String toString(){
		// Each entry, the first one included, is prefixed by a comma; a null securityFile prints
		// as NULL instead of throwing.
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append(",id: "+getID());
		sb.append(",dataVersion: "+getDataVersion());
		sb.append(",catalogPath: "+catalogPath);
		sb.append(",securityFileName: "+securityFileName);
		sb.append(",securityFile: "+(securityFile == null?"NULL":securityFile.getAbsolutePath()));
		sb.append(",isDefault: "+isDefault);
		sb.append(",securityFilePath: "+securityFilePath);
		sb.append("}");
		return sb.toString();
	}
}
