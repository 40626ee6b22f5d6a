// Stand-in for xUtils 2 (not served by any registry): the class and rows a query reads.
package com.lidroid.xutils.db.sqlite;

public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector and(WhereBuilder inner) {
        where = where == null ? inner : where.and(inner);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The rows' condition, or null for all rows. */
    public WhereBuilder getWhere() {
        return where;
    }
}
