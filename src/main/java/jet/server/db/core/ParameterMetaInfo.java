/*
 * Collects an ordered list of named parameters, each with a value, a java.sql.Types code and one
 * of the mode constants, for passing alongside SQL filters and statements. Typed add overloads
 * pick the JDBC type and default the mode to in, all ending in the four-argument add, and return
 * this so calls chain. Readers address entries by 1-based position, and any position outside
 * 1..count yields a neutral default (null, parameterModeUnknown or Types.NULL) instead of an
 * exception. The shared EMPTY instance is read-only.
 */
package jet.server.db.core;

import java.io.Serializable;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用于包含存储过程参数的描述类，包括参数名、参数类型、参数模式(in,out或者innerObject)
 *
 */
public class ParameterMetaInfo implements Serializable {
    private static final long serialVersionUID = 8434692088908755153L;
    /**
     * Mode codes stored per entry; getParameterMode returns parameterModeUnknown for a position
     * outside the list, and the adds without an explicit mode use parameterModeIn.
     */
    public static final int parameterModeUnknown = 0;
    public static final int parameterModeIn = 1;
    public static final int parameterModeInOut = 2;
    public static final int parameterModeOut = 3;
    public static final int parameterModeInnerObject = 4;



    /**
     * 不带有任何参数的常量类
     */
    public static final ParameterMetaInfo EMPTY = new ParameterMetaInfo(true);

    /**
     * Holds ParaMetaInfo entries in insertion order; public position p maps to list index p - 1.
     */
    private List paras = new ArrayList();

    public ParameterMetaInfo() {
    }

    /**
     * Called only for EMPTY: wrapping the list as unmodifiable makes add and clear on that shared
     * static instance throw UnsupportedOperationException, so no caller can put parameters into it
     * for everyone else.
     */
    private ParameterMetaInfo(boolean b) {
        super();
        if (b) {
            paras = Collections.unmodifiableList(paras);
        }
    }

    public String toString() {
        return paras.toString();
    }

    /**
     * Each typed overload fixes the JDBC type, e.g. add("id", 5L) stores a Long with Types.BIGINT
     * and mode parameterModeIn.
     */
    public ParameterMetaInfo add(String name, String value) {
        return add(name, value, Types.VARCHAR);
    }

    public ParameterMetaInfo add(String name, long value) {
        return add(name, new Long(value), Types.BIGINT);
    }

    public ParameterMetaInfo add(String name, int value) {
        return add(name, new Integer(value), Types.INTEGER);
    }

    public ParameterMetaInfo add(String name, byte value) {
        return add(name, new Byte(value), Types.TINYINT);
    }

    public ParameterMetaInfo add(String name, boolean value) {
        return add(name, new Boolean(value), Types.BIT);
    }

    public ParameterMetaInfo add(String name, Timestamp dt) {
        return add(name, dt, Types.TIMESTAMP);
    }

    public ParameterMetaInfo add(String name, Object obj, int type) {
        return add(name, obj, type, parameterModeIn);
    }

    /**
     * Appends without checking names, so the same name may appear twice; the new entry's position
     * is the new count, e.g. the third add lands at position 3.
     */
    public ParameterMetaInfo add(String name, Object obj, int type, int mode) {
        ParaMetaInfo m = new ParaMetaInfo(name, obj, type, mode);
        paras.add(m);
        return this;
    }

    /**
     * Appends the other instance's entries in order, sharing the same entry objects rather than
     * copying them; null or an empty argument leaves this list as it is.
     */
    public ParameterMetaInfo add(ParameterMetaInfo paramInfo) {
        if ((paramInfo == null) || (paramInfo.getParameterCount() == 0)) {
            return this;
        }
        for (int i = 1; i <= paramInfo.getParameterCount(); i++) {
            paras.add(paramInfo.get(i));
        }
        return this;
    }

    private ParaMetaInfo get(int index) {
        if (paras == null) {
            return null;
        }
        if ((index > paras.size()) || (index < 1)) {
            return null;
        } else {
            return (ParaMetaInfo) paras.get(index - 1);
        }
    }

    /**
     * Out-of-range positions are ignored; removing position 2 of 3 shifts the old position 3 down
     * to 2.
     */
    public void remove(int index) {
        if (paras == null) {
            return;
        }
        if ((index > paras.size()) || (index < 1)) {
            return;
        } else {
            paras.remove(index - 1);
        }
    }

    public void clear() {
        paras.clear();
    }

    public int getParameterCount() {
        return (paras == null) ? 0 : paras.size();
    }

    public int getParameterMode(int index) {
        if (paras == null) {
            return parameterModeUnknown;
        }
        if ((index > paras.size()) || (index < 1)) {
            return parameterModeUnknown;
        } else {
            return ((ParaMetaInfo) paras.get(index - 1)).getMode();
        }

    }

    /**
     * Returns the java.sql.Types code given when the entry was added, or Types.NULL when the
     * position is outside 1..count.
     */
    public int getJDBCType(int index) {
        if (paras == null) {
            return Types.NULL;
        }
        if ((index > paras.size()) || (index < 1)) {
            return Types.NULL;
        } else {
            return ((ParaMetaInfo) paras.get(index - 1)).getJDBCType();
        }
    }

    public String getName(int index) {
        if (paras == null) {
            return null;
        }
        if ((index > paras.size()) || (index < 1)) {
            return null;
        } else {
            return ((ParaMetaInfo) paras.get(index - 1)).getName();
        }
    }

    public Object getValue(int index) {
        if (paras == null) {
            return null;
        }
        if ((index > paras.size()) || (index < 1)) {
            return null;
        } else {
            return ((ParaMetaInfo) paras.get(index - 1)).getValue();
        }
    }

    /**
     * One parameter's name, value, JDBC type and mode; the outer instance hands these out only
     * through its position-based getters.
     */
    private final class ParaMetaInfo implements Serializable {
        private String name;
        private Object value;
        private int jdbcType;
        private int mode;

        public ParaMetaInfo(String name, Object value, int jdbcType, int mode) {
            super();
            this.name = name;
            this.value = value;
            this.jdbcType = jdbcType;
            this.mode = mode;
        }

        /**
         * Gives name=value, so the outer toString renders e.g. [id=5, flag=true].
         */
        public String toString() {
            return name + "=" + value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public int getJDBCType() {
            return jdbcType;
        }

        public void setJDBCType(int jdbcType) {
            this.jdbcType = jdbcType;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

    }

}
