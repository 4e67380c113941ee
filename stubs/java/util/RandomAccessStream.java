/*
 * Stand-in for the report engine's class util.RandomAccessStream, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package util;

public class RandomAccessStream {

    public int getLength() {
        return kept("Length") instanceof Number ? ((Number) kept("Length")).intValue() : 0;
    }

    public byte[] readByteArray(java.lang.Object a0) {
        return null;
    }

    public java.lang.Object seek(java.lang.Object a0) {
        return null;
    }

    public void writeByte(java.lang.Object a0) {
    }

    protected final java.util.Map<String, Object> keptValues = new java.util.HashMap<String, Object>();

    protected void keep(String key, Object value) {
        keptValues.put(key, value);
    }

    protected Object kept(String key) {
        return keptValues.get(key);
    }

    @SuppressWarnings("unchecked")
    protected java.util.List<Object> keptList(String key) {
        if (!(keptValues.get(key) instanceof java.util.List)) {
            keptValues.put(key, new java.util.ArrayList<Object>());
        }
        return (java.util.List<Object>) keptValues.get(key);
    }
}
