// Stands in for LiteOrm's ColumnsValue (com.litesuits.orm): the columns an update writes, with new values, or with
// null values to write the entity's own field values.
package com.litesuits.orm.db.model;

public class ColumnsValue {
    public final String[] columns;
    private final Object[] values;

    public ColumnsValue(String[] columns, Object[] values) {
        this.columns = columns;
        this.values = values;
    }

    public boolean hasValues() {
        return values != null;
    }

    public Object getValue(int index) {
        return values[index];
    }
}
