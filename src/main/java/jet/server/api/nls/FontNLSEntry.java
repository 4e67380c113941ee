/*
 * Holds one font translation: an original face and size mapped to a target face and size, plus a
 * flag marking sizes relative to the report's standard font size. Both constructors go through the
 * setters, so neither face is ever null, which equals and hashCode rely on.
 */
package jet.server.api.nls;

/**
 * The font object of NLS file.
 */
public class FontNLSEntry extends NLSEntry {

	/**
	 * font's name.
	 */
	private String orginalFace;

	/**
	 * font's size
	 */
	private int orginalSize;

	/**
	 * font's name, translated
	 */
	private String targetFace;

	/**
	 * font's size, translated
	 */
	private int targetSize;

	/**
	 * true if font's size relate to report's standard font's size.
	 */
	private boolean relative;

	/**
	 * Maps a font to itself, non-relative, as an untranslated starting point.
	 */
	public FontNLSEntry( String face, int size ) {
		this( face, size, face, size, false );
	}

	public FontNLSEntry( String orginalFace, int orginalSize, String targetFace, int targetSize, boolean relative ) {
		setOrginalFace( orginalFace );
		setOrginalSize( orginalSize );
		setTargetFace( targetFace );
		setTargetSize( targetSize );
		setRelative( relative );
	}

	/**
	 * Identity is the original face and size only; entries that differ just in target face, target
	 * size or relative flag are equal, so hash-based collections treat them as one.
	 */
	@Override
	public boolean equals( Object obj ) {
		if ( obj == this ) {
			return true;
		}
		if ( !( obj instanceof FontNLSEntry ) ) {
			return false;
		}
		FontNLSEntry that = ( FontNLSEntry ) obj;
		return this.orginalSize == that.orginalSize && this.orginalFace.equals( that.orginalFace );
	}

	/**
	 * Uses the same two fields as equals, so equal entries hash alike; the bitwise OR means
	 * distinct sizes can share a value.
	 */
	@Override
	public int hashCode() {
		return this.orginalSize | this.orginalFace.hashCode();
	}

	@Override
	public String toString() {
		return this.getClass( ).getSimpleName( ) + "{" + this.orginalFace + ", " + this.orginalSize + ", " + this.targetFace + ", " + this.targetSize + ", " + this.relative + "}";
	}

	public String getOrginalFace( ) {
		return this.orginalFace;
	}

	public void setOrginalFace( String orginalFace ) {
		if ( orginalFace == null ) {
			throw new NullPointerException( "orginalFace can not be null." );
		}
		this.orginalFace = orginalFace;
	}

	public int getOrginalSize( ) {
		return this.orginalSize;
	}

	public void setOrginalSize( int orginalSize ) {
		this.orginalSize = orginalSize;
	}

	public String getTargetFace( ) {
		return this.targetFace;
	}

	public void setTargetFace( String targetFace ) {
		if ( targetFace == null ) {
			throw new NullPointerException( "targetFace can not be null." );
		}
		this.targetFace = targetFace;
	}

	public int getTargetSize( ) {
		return this.targetSize;
	}

	public void setTargetSize( int targetSize ) {
		this.targetSize = targetSize;
	}

	public boolean isRelative( ) {
		return this.relative;
	}

	public void setRelative( boolean relative ) {
		this.relative = relative;
	}

}
