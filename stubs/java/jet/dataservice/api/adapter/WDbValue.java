/*
 * Stand-in for the report engine's interface jet.dataservice.api.adapter.WDbValue, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.api.adapter;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface WDbValue {
    WDbValue[] getArray();
    int getArrayObjectType();
    BigDecimal getBigDecimal();
    byte[] getBytes();
    Date getDate();
    double getDouble();
    float getFloat();
    int getInt();
    long getLong();
    String getString();
    Time getTime();
    Timestamp getTimestamp();
    boolean isArray();
    boolean isNull();
}
