/*
 * A synchronized Hashtable whose overloads turn each primitive key and primitive value into its
 * String.valueOf text before storing or looking it up. Callers can pass ints, longs, doubles and
 * so on directly and read them back as Strings. Because every primitive goes through the same
 * text, different types can reach one entry: int 1, long 1L, byte 1 and char '1' all map to key
 * "1", while double 1.0 and float 1.0f map to "1.0". Several Object-typed overrides return null or
 * false for a null key or value, where Hashtable would throw NullPointerException.
 */
package jet.web.dhtml.util;

import java.util.Hashtable;

public class HashtablePlus extends Hashtable{
	/**
	 * Overrides Hashtable.remove so that a null key returns null instead of throwing
	 * NullPointerException.
	 */
	public synchronized Object remove(Object key) {
		if(key==null) return null;;
		return super.remove(key);
	}
	/**
	 * contains searches values, as in Hashtable; a null value answers false rather than throwing.
	 */
	public synchronized boolean contains(Object value) {
		if(value==null) return false;;
		return super.contains(value);
	}
	/**
	 * The int key is stored as its text, so put(5, v) is found by get(5), get("5") and get('5')
	 * alike.
	 */
	public synchronized Object put(int key, Object value) {
		if(value==null) return null;;//不支持value为空
		return super.put(String.valueOf(key), value);
	}
	/**
	 * The int value is stored as a String: put("op", 7) keeps "7", and get("op") returns the
	 * String "7", not an Integer.
	 */
	public synchronized Object put(Object key, int value) {
		if(key==null) return null;;
		return super.put(key,String.valueOf(value));
	}
	/**
	 * A null key answers false instead of throwing NullPointerException.
	 */
	public synchronized boolean containsKey(Object key) {
		if(key==null) return false;;
		return super.containsKey(key);
	}
	public boolean containsValue(Object value) {
		if(value==null) return false;;//不支持value为空
		return super.containsValue(value);
	}
	/**
	 * get(null) returns null, the same answer as for an absent key.
	 */
	public synchronized Object get(Object key) {
		if(key==null) return null;;
		return super.get(key);
	}
	/**
	 * As in put(int, Object), a null value is dropped and null returned, so the caller can't tell
	 * this from a key with no previous mapping.
	 */
	public synchronized Object put(long key, Object value) {
		if(value==null) return null;;//不支持value为空
		return super.put(String.valueOf(key), value);
	}
	/**
	 * Looks for the value's text among the values. It is true only if "5" was stored, for example
	 * through put(key, 5); a boxed Integer 5 stored through put(Object, Object) does not match.
	 */
	public synchronized boolean contains(int value) {		
		return super.contains(String.valueOf(value));
	}
	public synchronized boolean containsKey(int key) {		
		return super.containsKey(String.valueOf(key));
	}
	public boolean containsValue(int value) {		
		return super.containsValue(String.valueOf(value));
	}
	/**
	 * Looks up the text key. An entry added with put(Integer.valueOf(5), v) resolves to
	 * put(Object, Object) and keeps its Integer key, so this lookup does not find it.
	 */
	public synchronized Object get(int key) {
		return super.get(String.valueOf(key));
	}
	public synchronized Object remove(int key) {
		return super.remove(String.valueOf(key));
	}
	/**
	 * Both sides become text: put(3, 4) maps key "3" to "4".
	 */
	public synchronized Object put(int key, int value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(int key, long value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	/**
	 * double and float values keep their decimal form: put(1, 2.0) stores "2.0", so contains(2),
	 * which looks for "2", does not match it.
	 */
	public synchronized Object put(int key, double value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(int key, float value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	/**
	 * A char value becomes a one-character String: put(1, 'x') stores "x".
	 */
	public synchronized Object put(int key, char value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(int key, byte value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	/**
	 * boolean values become "true" or "false".
	 */
	public synchronized Object put(int key, boolean value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	//以下为long的替换
	public synchronized boolean contains(long value) {		
		return super.contains(String.valueOf(value));
	}
	/**
	 * A long key has the same text as an int key of equal value, so containsKey(5L) sees an entry
	 * added by put(5, v).
	 */
	public synchronized boolean containsKey(long key) {		
		return super.containsKey(String.valueOf(key));
	}
	public boolean containsValue(long value) {		
		return super.containsValue(String.valueOf(value));
	}
	public synchronized Object get(long key) {
		return super.get(String.valueOf(key));
	}
	public synchronized Object remove(long key) {
		return super.remove(String.valueOf(key));
	}
	public synchronized Object put(long key, int value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(long key, long value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(long key, double value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(long key, float value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(long key, char value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(long key, byte value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(long key, boolean value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	/**
	 * Unlike put(Object, int), this overload has no null-key check, so a null key reaches
	 * Hashtable.put and throws NullPointerException.
	 */
	public synchronized Object put(Object key, long value) {
		return super.put(key,String.valueOf(value));
	}
	/**
	 * Overrides Hashtable.put: a null key or value is ignored and null returned instead of
	 * throwing. Calls with an Object key and a boxed value land here and keep the objects
	 * themselves, not their text.
	 */
	public synchronized Object put(Object key, Object value) {
		if(key==null||value==null)return null;
		
		return super.put(key, value);
	}
	//以下为double的替换
	public synchronized boolean contains(double value) {		
		// A double key uses its String.valueOf text: 1.0 becomes "1.0", which is distinct from the
		// "1" of int 1.
		return super.contains(String.valueOf(value));
	}
	public synchronized boolean containsKey(double key) {		
		return super.containsKey(String.valueOf(key));
	}
	public boolean containsValue(double value) {		
		return super.containsValue(String.valueOf(value));
	}
	public synchronized Object get(double key) {
		return super.get(String.valueOf(key));
	}
	public synchronized Object remove(double key) {
		return super.remove(String.valueOf(key));
	}
	/**
	 * This overload has no null-value check, unlike put(int, Object) and put(long, Object), so a
	 * null value reaches Hashtable.put and throws NullPointerException.
	 */
	public synchronized Object put(double key, Object value) {
		return super.put(String.valueOf(key), value);
	}
	public synchronized Object put(double key, int value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(double key, long value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(double key, double value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(double key, float value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(double key, char value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(double key, byte value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(double key, boolean value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	/**
	 * Stores the value's decimal text: put("k", 3.5) keeps "3.5".
	 */
	public synchronized Object put(Object key, double value) {
		return super.put(key,String.valueOf(value));
	}
	//以下为float的替换
	public synchronized boolean contains(float value) {		
		// float text can differ from double text for the same quotient: 1f/3 gives "0.33333334"
		// while 1d/3 gives "0.3333333333333333". A float key is therefore found by a double lookup
		// only when the texts agree, as with 0.5f and 0.5.
		return super.contains(String.valueOf(value));
	}
	public synchronized boolean containsKey(float key) {		
		return super.containsKey(String.valueOf(key));
	}
	public boolean containsValue(float value) {		
		return super.containsValue(String.valueOf(value));
	}
	public synchronized Object get(float key) {
		return super.get(String.valueOf(key));
	}
	public synchronized Object remove(float key) {
		return super.remove(String.valueOf(key));
	}
	/**
	 * As in the double version, a null value is not filtered here.
	 */
	public synchronized Object put(float key, Object value) {
		return super.put(String.valueOf(key), value);
	}
	public synchronized Object put(float key, int value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(float key, long value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(float key, double value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(float key, float value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(float key, char value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(float key, byte value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(float key, boolean value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(Object key, float value) {
		return super.put(key,String.valueOf(value));
	}
	//以下为char的替换
	public synchronized boolean contains(char value) {		
		return super.contains(String.valueOf(value));
	}
	public synchronized boolean containsKey(char key) {		
		return super.containsKey(String.valueOf(key));
	}
	public boolean containsValue(char value) {		
		return super.containsValue(String.valueOf(value));
	}
	public synchronized Object get(char key) {
		return super.get(String.valueOf(key));
	}
	public synchronized Object remove(char key) {
		return super.remove(String.valueOf(key));
	}
	public synchronized Object put(char key, Object value) {
		return super.put(String.valueOf(key), value);
	}
	public synchronized Object put(char key, int value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(char key, long value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(char key, double value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(char key, float value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(char key, char value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(char key, byte value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(char key, boolean value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(Object key, char value) {
		return super.put(key,String.valueOf(value));
	}
	//以下为byte的替换
	public synchronized boolean contains(byte value) {		
		return super.contains(String.valueOf(value));
	}
	public synchronized boolean containsKey(byte key) {		
		return super.containsKey(String.valueOf(key));
	}
	public boolean containsValue(byte value) {		
		return super.containsValue(String.valueOf(value));
	}
	public synchronized Object get(byte key) {
		return super.get(String.valueOf(key));
	}
	public synchronized Object remove(byte key) {
		return super.remove(String.valueOf(key));
	}
	public synchronized Object put(byte key, Object value) {
		return super.put(String.valueOf(key), value);
	}
	public synchronized Object put(byte key, int value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(byte key, long value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(byte key, double value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(byte key, float value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(byte key, char value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(byte key, byte value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(byte key, boolean value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(Object key, byte value) {
		return super.put(key,String.valueOf(value));
	}
	//以下为boolean的替换
	public synchronized boolean contains(boolean value) {		
		return super.contains(String.valueOf(value));
	}
	public synchronized boolean containsKey(boolean key) {		
		return super.containsKey(String.valueOf(key));
	}
	public boolean containsValue(boolean value) {		
		return super.containsValue(String.valueOf(value));
	}
	public synchronized Object get(boolean key) {
		return super.get(String.valueOf(key));
	}
	public synchronized Object remove(boolean key) {
		return super.remove(String.valueOf(key));
	}
	public synchronized Object put(boolean key, Object value) {
		return super.put(String.valueOf(key), value);
	}
	public synchronized Object put(boolean key, int value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(boolean key, long value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(boolean key, double value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(boolean key, float value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(boolean key, char value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(boolean key, byte value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	public synchronized Object put(boolean key, boolean value) {
		return super.put(String.valueOf(key), String.valueOf(value));
	}
	/**
	 * Stores "true" or "false". There is no null-key check, so a null key throws
	 * NullPointerException from Hashtable.
	 */
	public synchronized Object put(Object key, boolean value) {
		return super.put(key,String.valueOf(value));
	}
}
