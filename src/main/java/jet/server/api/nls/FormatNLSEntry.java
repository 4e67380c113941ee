/*
 * Pairs an untranslated format string with its translation; identity depends on the untranslated
 * format alone, and the setters keep both strings non-null.
 */
package jet.server.api.nls;

/**
 * This is a data structure that map between keyFormat and related translated format.
 */
public class FormatNLSEntry extends NLSEntry {

	/**
	 * the untranslated format.
	 */
	private String keyFormat;

	/**
	 * the translated format by related user.
	 */
	private String valueFormat;

	/**
	 * The translation starts equal to the key, so a new entry leaves the format unchanged.
	 */
	public FormatNLSEntry( String keyFormat ) {
		this( keyFormat, keyFormat );
	}

	public FormatNLSEntry( String keyFormat, String valueFormat ) {
		setKeyFormat( keyFormat );
		setValueFormat( valueFormat );
	}

	/**
	 * Only keyFormat is compared; two entries with the same key but different translations are
	 * equal, and hashCode matches by hashing the same field.
	 */
	@Override
	public boolean equals( Object obj ) {
		if ( obj == this ) {
			return true;
		}
		if ( !( obj instanceof FormatNLSEntry ) ) {
			return false;
		}
		FormatNLSEntry that = ( FormatNLSEntry ) obj;
		return this.keyFormat.equals( that.keyFormat );
	}

	public int hashCode() {
		return this.keyFormat.hashCode( );
	}

	public String toString() {
		return this.getClass( ).getSimpleName( ) + "{" + this.keyFormat + ", " + this.valueFormat + "}";
	}

	public String getKeyFormat() {
		return this.keyFormat;
	}

	public void setKeyFormat( String keyFormat ) {
		if ( keyFormat == null ) {
			throw new NullPointerException( "keyFormat can not be null." );
		}
		this.keyFormat = keyFormat;
	}

	public String getValueFormat() {
		return this.valueFormat;
	}

	public void setValueFormat( String valueFormat ) {
		if ( valueFormat == null ) {
			throw new NullPointerException( "valueFormat can not be null." );
		}
		this.valueFormat = valueFormat;
	}

}
