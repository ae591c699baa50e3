// Stand-in for xUtils' (com.lidroid.xutils) WhereBuilder: one "column op value" condition whose
// value is passed to SQLite as a parameter.
package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;
import java.util.List;

public class WhereBuilder {

    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "like");

    private final String column;
    private final String op;
    private final Object value;

    private WhereBuilder(String column, String op, Object value) {
        if (!OPERATORS.contains(op.trim().toLowerCase())) {
            throw new IllegalArgumentException("operator " + op);
        }
        this.column = column;
        this.op = op.trim();
        this.value = value;
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    /** The condition with a "?" for the value (IS NULL / IS NOT NULL for a null value). */
    public String toSql() {
        if (value == null) {
            return "\"" + column + "\"" + ("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        }
        return "\"" + column + "\" " + op + " ?";
    }

    /** The parameters of toSql(). */
    public String[] getArgs() {
        if (value == null) {
            return new String[0];
        }
        if (value instanceof Boolean) {
            return new String[]{(Boolean) value ? "1" : "0"};
        }
        return new String[]{String.valueOf(value)};
    }
}
