/*
 * Holds one database value of any type in a single Object slot, with separate flags for null and
 * array. Each typed setter boxes its argument into that slot and each typed getter casts it back.
 * Reading with a type other than the one stored throws ClassCastException, and the primitive
 * getters throw NullPointerException when the slot is empty. toString gives the display text.
 */
package com.mirevo.web.beans;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import jet.dataservice.api.adapter.WDbValue;

public class WDbValueImpl
		implements WDbValue {
	/**
	 * Kept apart from value: setNull does not clear value, and setting a value does not reset this
	 * flag.
	 */
	private boolean nullValue;
	private boolean array;
	private int arrayObjectType;
	private Object value;

	public BigDecimal getBigDecimal() {
		return (BigDecimal)value;
	}

	public void setBigDecimal(BigDecimal bigdecimal) {
		value = bigdecimal;
	}

	public boolean getBoolean() {
		return ((Boolean)value).booleanValue();
	}

	public void setBoolean(boolean flag) {
		value = Boolean.valueOf(flag);
	}

	public byte getByte() {
		return ((Byte)value).byteValue();
	}

	public void setByte(byte byte0) {
		value = Byte.valueOf(byte0);
	}

	public byte[] getBytes() {
		return (byte[])value;
	}

	public void setBytes(byte abyte0[]) {
		value = abyte0;
	}

	public double getDouble() {
		return ((Double)value).doubleValue();
	}

	public void setDouble(double d) {
		value = Double.valueOf(d);
	}

	public float getFloat() {
		return ((Float)value).floatValue();
	}

	public void setFloat(float f) {
		value = Float.valueOf(f);
	}

	public int getInt() {
		return ((Integer)value).intValue();
	}

	public void setInt(int i) {
		value = Integer.valueOf(i);
	}

	public long getLong() {
		return ((Long)value).longValue();
	}

	public void setLong(long l) {
		value = Long.valueOf(l);
	}

	public short getShort() {
		return ((Short)value).shortValue();
	}

	public void setShort(short word0) {
		value = Short.valueOf(word0);
	}

	/**
	 * Unlike the other getters, a non-String value yields null instead of an exception.
	 */
	public String getString() {
		if(value instanceof String) {
			return (String)value;
		} else {
			return null;
		}
	}

	public void setString(String s) {
		value = s;
	}

	public Time getTime() {
		return (Time)value;
	}

	public void setTime(Time time) {
		value = time;
	}

	public Timestamp getTimestamp() {
		return (Timestamp)value;
	}

	public void setTimestamp(Timestamp timestamp) {
		value = timestamp;
	}

	public Date getDate() {
		return (Date)value;
	}

	public void setDate(Date date) {
		value = date;
	}

	public void setNull(boolean flag) {
		nullValue = flag;
	}

	public boolean isNull() {
		return nullValue;
	}

	public boolean isArray() {
		return array;
	}

	public void setArray(boolean flag) {
		array = flag;
	}

	/**
	 * The array flag is not checked here; value must hold a WDbValue array.
	 */
	public WDbValue[] getArray() {
		return (WDbValue[])value;
	}

	public int getArrayObjectType() {
		return arrayObjectType;
	}

	public void setArrayObjectType(int i)
	{
		arrayObjectType = i;
	}

		public String toString()
	{
		if(value == null)
			return "";
		if(value instanceof Double || value instanceof Float)
		{
				// Keeps at most two fraction digits and drops trailing zeros: 2.0 gives "2" and
				// 1234.5 gives "1234.5".
				DecimalFormat dformat = new DecimalFormat("####.##");
				return dformat.format(((Number)value).doubleValue());
		}
		// Timestamp and java.sql.Date are java.util.Date subclasses, so they print as a date only.
		// Time is excluded and falls through to its own toString.
		if(value instanceof java.util.Date && !(value instanceof Time))
		{
			SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
			return dformat.format((java.util.Date)value);
		} else
		{
			return value.toString();
		}
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object obj)
	{
		value = obj;
	}
}
