/*
 * Maps an untranslated text of a given NLSType to its translation; the constructors go through the
 * null-checking setters, so type, key and value are never null.
 */
package jet.server.api.nls;

/**
 * A text nls entry which maps an untranslated text of a type to its translated text.
 */
@SuppressWarnings ( "unused")
public class TextNLSEntry extends NLSEntry {

	/**
	 * Type of the entry.
	 */
	private NLSType type;

	/**
	 * Untranslated text.
	 */
	private String keyText;

	/**
	 * User translated text.
	 */
	private String valueText;

	// The translation defaults to the key text itself.
	public TextNLSEntry( NLSType type, String keyText ) {
		this( type, keyText, keyText );
	}

	public TextNLSEntry( NLSType type, String keyText, String valueText ) {
		setType( type );
		setKeyText( keyText );
		setValueText( valueText );
	}

	// Identity is the type plus untranslated text, and the translation is ignored, so the same
	// text under LABEL and under COLUMN makes two distinct entries. Comparing type with == works
	// because enum constants are singletons.
	@Override
	public boolean equals( Object obj ) {
		if ( obj == this ) {
			return true;
		}
		if ( !( obj instanceof TextNLSEntry ) ) {
			return false;
		}
		TextNLSEntry that = ( TextNLSEntry ) obj;
		return this.type == that.type && this.keyText.equals( that.keyText );
	}

	// Hashes the same two fields equals compares, combined by bitwise OR.
	public int hashCode() {
		return this.type.hashCode( ) | this.keyText.hashCode( );
	}

	public String toString() {
		return this.getClass( ).getSimpleName( ) + "{" + this.type + ", " + this.keyText + ", " + this.valueText + "}";
	}

	public NLSType getType() {
		return this.type;
	}

	public void setType( NLSType type ) {
		if ( type == null ) {
			throw new NullPointerException( "text nls Type can not be null." );
		}
		this.type = type;
	}

	public String getKeyText() {
		return this.keyText;
	}

	public void setKeyText( String keyText ) {
		if ( keyText == null ) {
			throw new NullPointerException( "keyText can not be null." );
		}
		this.keyText = keyText;
	}

	public String getValueText() {
		return this.valueText;
	}

	public void setValueText( String valueText ) {
		if ( valueText == null ) {
			throw new NullPointerException( "valueText can not be null." );
		}
		this.valueText = valueText;
	}

}
