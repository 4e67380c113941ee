/*
 * Stand-in for the report engine's interface jet.dataservice.api.adapter.WDbValue, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.api.adapter;

public interface WDbValue {
    WDbValue[] getArray();
    int getArrayObjectType();
    Object getBigDecimal();
    Object getBytes();
    Object getDate();
    double getDouble();
    float getFloat();
    Object getInt();
    Object getLong();
    String getString();
    Object getTime();
    Object getTimestamp();
    boolean isArray();
    boolean isNull();
}
