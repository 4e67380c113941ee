/*
 * Holds a key id, a signature and a JRFieldInfo as one value whose equality ignores the
 * signature's case.
 */
package jet.server.db.lc;

import jet.server.jrc.resource.lc.JRFieldInfo;

public class FieldRecord
{
  private int       keyId     = 0;
  private String    signature = null;
  private JRFieldInfo fieldInfo = null;

  public FieldRecord(int keyId, String signature, JRFieldInfo fieldInfo) {
    this.keyId = keyId;
    this.signature = signature;
    this.fieldInfo = fieldInfo;
  }

  /**
   * Equal when key ids match, signatures match ignoring case, and the field infos are equal; a
   * null signature or fieldInfo on this side throws NullPointerException.
   */
  public boolean equals(Object o){
    if (o == this) {
      return true;
    }
    if (!(o instanceof FieldRecord)) {
      return false;
    }

    FieldRecord r = (FieldRecord)o;
    return (this.keyId == r.keyId &&
            this.signature.equalsIgnoreCase(r.signature) &&
            this.fieldInfo.equals(r.fieldInfo) );
  }

  /**
   * Leaves the signature out, so records that differ only in signature case still hash alike, as
   * equals requires.
   */
  public int hashCode(){
    return this.keyId ^ this.fieldInfo.hashCode();
  }

  public String toString(){
    return this.getClass().getSimpleName() + "{"
    + this.keyId + ", "
    + this.signature + "}";
  }

  public int getKeyID(){
    return keyId;
  }

  public String getSignature() {
    return signature;
  }

  public JRFieldInfo getFieldInfo(){
    return fieldInfo;
  }

  public void setKeyID(int id){
    keyId = id;
  }

  public void setSignature(String sig){
    signature = sig;
  }

  public void setField(JRFieldInfo f) {
    fieldInfo = f;
  }
}
