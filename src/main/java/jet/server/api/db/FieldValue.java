package jet.server.api.db;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The value of one field of a row, bound to the field's name and JDBC type; typed getters convert
 * the held value.
 */
public interface FieldValue extends DBObject {
    public Object getValue();

    /**
     * setValue takes any object, so the typed getters must convert from whatever class was set.
     */
    public void setValue(Object value);

    public JDBCType getJDBCType();

    public boolean isIdentity();

    public String getTableName();

    public boolean getBoolean();

    public byte getByte();

    public short getShort();

    public int getInt();

    public long getLong();

    public float getFloat();

    public double getDouble();

    public String getString();

    public byte[] getBytes();

    public Date getDate();

    public Time getTime();

    public Timestamp getTimestamp();
}
