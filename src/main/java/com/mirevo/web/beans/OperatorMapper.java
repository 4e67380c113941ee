package com.mirevo.web.beans;

/**
 * Turns the report's link operators ("=", "&lt;&gt;", "&gt;" ...) into the names the web
 * expressions use ("EQUALS", "NOT EQUALS", "MORE THAN" ...) and back.
 */
public final class OperatorMapper {

    /**
     * Both "<>" and "!=" map to "NOT EQUALS"; getOpByName takes the first match, so "NOT EQUALS"
     * goes back to "<>". Keep that row before "!=".
     */
    private static final String[][] MAP = {
        { "=", "EQUALS" }, { "<>", "NOT EQUALS" }, { "!=", "NOT EQUALS" },
        { ">", "MORE THAN" }, { ">=", "MORE THAN EQUALS" },
        { "<", "LESS THAN" }, { "<=", "LESS THAN EQUALS" },
        { "like", "LIKE" }, { "not like", "NOT LIKE" }, { "in", "IN" }, { "not in", "NOT IN" } };

    private OperatorMapper() {
    }

    /** the name of the operator; an unknown one is returned as it is */
    public static String getNameByOp(String op) {
        for (int i = 0; op != null && i < MAP.length; i++) {
            // Ignores case and surrounding spaces, so " LIKE " finds "like".
            if (MAP[i][0].equalsIgnoreCase(op.trim())) {
                return MAP[i][1];
            }
        }
        // A null op comes back null.
        return op;
    }

    /** the operator of the name; an unknown name is returned as it is */
    public static String getOpByName(String name) {
        for (int i = 0; name != null && i < MAP.length; i++) {
            if (MAP[i][1].equalsIgnoreCase(name.trim())) {
                return MAP[i][0];
            }
        }
        // A null name comes back null.
        return name;
    }
}
