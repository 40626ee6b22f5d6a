// Stand-in for xUtils 2 (not served by any registry): a WHERE clause whose values are bound as
// parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().append(null, column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return append("AND", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return append("OR", column, op, value);
    }

    WhereBuilder and(WhereBuilder inner) {
        sql.append(" AND (").append(inner.sql).append(')');
        args.addAll(inner.args);
        return this;
    }

    private WhereBuilder append(String join, String column, String op, Object value) {
        if (join != null) sql.append(' ').append(join).append(' ');
        sql.append('"').append(column).append('"');
        boolean not = "!=".equals(op) || "<>".equals(op);
        if (value == null) {
            sql.append(not ? " IS NOT NULL" : " IS NULL");
        } else {
            // Each value becomes a bound ? here, and IN or BETWEEN is passed through as written,
            // while xUtils writes quoted values into the SQL text and expands such lists.
            sql.append(' ').append(not ? "<>" : "==".equals(op) ? "=" : op).append(" ?");
            args.add(value);
        }
        return this;
    }

    /** The clause, with a ? for each of getArgs(). */
    @Override
    public String toString() {
        return sql.toString();
    }

    public Object[] getArgs() {
        return args.toArray();
    }
}
