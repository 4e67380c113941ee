/*
 * Maps an original font face and size to a target face and size, with a flag for relative sizing.
 * Identity in equals and hashCode rests only on the original face and size, so records act as keys
 * for the original font. Both face setters reject null, and the constructor routes through them,
 * so those checks also cover construction.
 */
package jet.server.db.nls;

public class FontNLSRecord extends NLSRecord {
	private String orginalFace;
	private int orginalSize;
	private String targetFace;
	private int targetSize;
	private boolean relative;
	
	/**
	 * Maps a font to itself: same face, same size, not relative.
	 */
	public FontNLSRecord(String orginalFace, int orginalSize) {
		this(orginalFace, orginalSize, orginalFace, orginalSize, false);
	}
	
	public FontNLSRecord(String orginalFace, int orginalSize, String targetFace, int targetSize, boolean relative) {
		super();
		setOrginalFace(orginalFace);
		setOrginalSize(orginalSize);
		setTargetFace(targetFace);
		setTargetSize(targetSize);
		setRelative(relative);
	}

	/**
	 * Target face, target size and relative are ignored, so two records for the same original font
	 * are equal even when they map it differently. A hash set therefore keeps one record per
	 * original font.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		
		if(!(obj instanceof FontNLSRecord)) {
			return false;
		}
		
		FontNLSRecord other = (FontNLSRecord)obj;
		return orginalSize == other.orginalSize && orginalFace.equals(other.orginalFace);
	}

	@Override
	public int hashCode() {
		// Built from the same two fields that equals compares, so equal records always share a
		// hash. The face never being null keeps this call from failing.
		return orginalSize | orginalFace.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + orginalFace + ", " + orginalSize + ", " + targetFace + ", " + targetSize + ", " + relative + "}";
	}

	public String getOrginalFace() {
		return orginalFace;
	}

	public void setOrginalFace(String orginalFace) {
		// Guards the invariant that equals and hashCode depend on, since both call methods on
		// orginalFace.
		if (orginalFace == null) {
			throw new NullPointerException("orginalFace can not be null.");
		}
		
		this.orginalFace = orginalFace;
	}

	public int getOrginalSize() {
		return orginalSize;
	}

	public void setOrginalSize(int orginalSize) {
		this.orginalSize = orginalSize;
	}

	public String getTargetFace() {
		return targetFace;
	}

	public void setTargetFace(String targetFace) {
		// The target face is also never null, so the toString output never shows it as null.
		if (targetFace == null) {
			throw new NullPointerException("targetFace can not be null.");
		}
		this.targetFace = targetFace;
	}

	public int getTargetSize() {
		return targetSize;
	}

	public void setTargetSize(int targetSize) {
		this.targetSize = targetSize;
	}

	public boolean isRelative() {
		return relative;
	}

	public void setRelative(boolean relative) {
		this.relative = relative;
	}
	
}
