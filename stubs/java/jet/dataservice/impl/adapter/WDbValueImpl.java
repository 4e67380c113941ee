/*
 * Stand-in for the report engine's class jet.dataservice.impl.adapter.WDbValueImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.impl.adapter;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import jet.dataservice.api.adapter.WDbValue;

public class WDbValueImpl implements WDbValue {
    private BigDecimal bigDecimal;
    private boolean booleanValue;
    private byte byteValue;
    private double doubleValue;
    private float floatValue;
    private int intValue;
    private long longValue;
    private boolean nullValue;
    private String string;
    private Time time;
    private Timestamp timestamp;
    private Object value;

    public WDbValue[] getArray() { return null; }
    public int getArrayObjectType() { return 0; }
    public BigDecimal getBigDecimal() { return bigDecimal; }
    public byte[] getBytes() { return null; }
    public java.sql.Date getDate() { return null; }
    public double getDouble() { return doubleValue; }
    public float getFloat() { return floatValue; }
    public int getInt() { return intValue; }
    public long getLong() { return longValue; }
    public String getString() { return string; }
    public Time getTime() { return time; }
    public Timestamp getTimestamp() { return timestamp; }
    public boolean isArray() { return false; }
    public boolean isNull() { return nullValue; }
    public void setBigDecimal(BigDecimal a0) { this.bigDecimal = a0; }
    public void setBoolean(boolean a0) { this.booleanValue = a0; }
    public void setByte(byte a0) { this.byteValue = a0; }
    public void setDate(java.util.Date a0) {}
    public void setDouble(double a0) { this.doubleValue = a0; }
    public void setFloat(float a0) { this.floatValue = a0; }
    public void setInt(int a0) { this.intValue = a0; }
    public void setLong(long a0) { this.longValue = a0; }
    public void setNull(boolean a0) { this.nullValue = a0; }
    public void setString(String a0) { this.string = a0; }
    public void setTime(Time a0) { this.time = a0; }
    public void setTimestamp(Timestamp a0) { this.timestamp = a0; }
    public void setValue(Object a0) { this.value = a0; }
}
