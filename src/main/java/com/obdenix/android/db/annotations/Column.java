package com.obdenix.android.db.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a table class's constant as a column; the constant's name is the column's name and
 * sortId its place in the table.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column
{
    String desc() default "";

    String columnType();

    int columnSize() default 0;

    /**
     * Columns with equal sortIds keep the order getFields returns them in.
     */
    int sortId() default 0;

    boolean notNull() default false;

    boolean primaryKey() default false;

    String defaultValue() default "";
}
