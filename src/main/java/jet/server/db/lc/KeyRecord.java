/*
 * Pairs an ALIAS_MAPPING_KEY row's ID with its MAPPING_KEY string, as AliasMappingKeyTable builds
 * it.
 */
package jet.server.db.lc;

public class KeyRecord
{
  private int    id = 0;
  private String key = null;

  public KeyRecord(int id, String key){
    this.id = id;
    this.key = key;
  }

  /**
   * Both id and key must match; a null key on this side throws NullPointerException, and hashCode
   * does too.
   */
  public boolean equals(Object o){
    if (o == this){
      return true;
    }
    if (!(o instanceof KeyRecord)){
      return false;
    }

    KeyRecord r = (KeyRecord)o;
    return (this.id == r.id && this.key.equals(r.key));
  }

  public int hashCode(){
    return this.id ^ this.key.hashCode();
  }

  public String toString(){
    return this.getClass().getSimpleName() + "{"
    + this.id + ", "
    + this.key + "}";
  }

  public int getID(){
    return id;
  }

  public String getKey(){
    return key;
  }

  public void setID(int id){
    this.id = id;
  }

  public void setKey(String key){
    this.key = key;
  }
}
