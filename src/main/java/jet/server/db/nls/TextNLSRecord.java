/*
 * Holds one text NLS item with a non-null type, key and value; the two-argument constructor uses
 * the key as the value. equals and hashCode look only at type and key, so records that differ only
 * in value are equal.
 */
package jet.server.db.nls;

public class TextNLSRecord extends NLSRecord {    
    private NLSType type;
    private String keyText;
    private String valueText;

    public TextNLSRecord(NLSType type, String keyText) {
        this(type, keyText, keyText);
    }

    public TextNLSRecord(NLSType type, String keyText, String valueText) {
        // The constructor goes through the setters, so a null argument throws NullPointerException
        // here as well.
        setType(type);
        setKeyText(keyText);
        setValueText(valueText);
    }

    public boolean equals(Object obj) {
        if(obj == this){
            return true;
        }
        if(!(obj instanceof TextNLSRecord)){
            return false;
        }
        TextNLSRecord record = (TextNLSRecord) obj;
        
        // Enum constants are singletons, so == compares the types correctly, and keyText is never
        // null, so equals can be called on it directly.
        return this.type == record.type && this.keyText.equals(record.keyText);
    }
    
    /**
     * Combines the type and key hashes with bitwise OR. Equal records share type and key, so their
     * hash codes match, as equals requires.
     */
    public int hashCode(){
        int hashcode = this.type.hashCode();
        
        hashcode |= this.keyText.hashCode();
        
        return hashcode;
    }
    
    public String toString(){
        StringBuilder sb = new StringBuilder().append(getClass().getSimpleName()).append("{");
        sb.append(this.type).append(", ").append(this.keyText).append(", ").append(this.valueText).append("}");
        
        return sb.toString();
    }

    public NLSType getType() {
        return type;
    }

    public void setType(NLSType type) {
        if(type == null){
            throw new NullPointerException("text nls Type can not be null.");
        }
        this.type = type;
    }

    public String getKeyText() {
        return keyText;
    }

    public void setKeyText(String key) {
        if(key == null){
            throw new NullPointerException("keyText can not be null.");
        }
        this.keyText = key;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String value) {
        if(value == null){
            throw new NullPointerException("valueText can not be null.");
        }
        this.valueText = value;
    }
}
