// Stands in for LiteOrm's QueryBuilder (com.litesuits.orm): builds the SELECT that LiteOrm.query/queryCount run.
package com.litesuits.orm.db.assit;

import com.litesuits.orm.db.model.EntityTable;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {
    private final Class<T> queryClass;
    private String[] columns;
    private final StringBuilder where = new StringBuilder();
    private final List<String> whereArgs = new ArrayList<>();
    private final StringBuilder orderBy = new StringBuilder();
    private String limit;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public QueryBuilder<T> columns(String[] columns) {
        this.columns = columns;
        return this;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        if (value == null) {
            where.append(column).append(" IS NULL");
            return this;
        }
        return where(column + "=?", value);
    }

    public QueryBuilder<T> whereLessThan(String column, Object value) {
        return where(column + "<?", value);
    }

    public QueryBuilder<T> whereGreaterThan(String column, Object value) {
        return where(column + ">?", value);
    }

    public QueryBuilder<T> whereIn(String column, Object... values) {
        where.append(column).append(" IN (");
        for (int i = 0; i < values.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            whereArgs.add(EntityTable.toArg(values[i]));
        }
        where.append(')');
        return this;
    }

    public QueryBuilder<T> whereAppendAnd() {
        where.append(" AND ");
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        return order(column + " ASC");
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        return order(column + " DESC");
    }

    public QueryBuilder<T> limit(int start, int length) {
        limit = start + "," + length;
        return this;
    }

    private QueryBuilder<T> where(String clause, Object value) {
        where.append(clause);
        whereArgs.add(EntityTable.toArg(value));
        return this;
    }

    private QueryBuilder<T> order(String term) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append(term);
        return this;
    }

    /** The SELECT (or SELECT COUNT(*)) on the given table. */
    public String createStatement(String table, boolean count) {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (count) {
            sql.append("COUNT(*)");
        } else if (columns != null && columns.length > 0) {
            sql.append(android.text.TextUtils.join(",", columns));
        } else {
            sql.append('*');
        }
        sql.append(" FROM ").append(EntityTable.quote(table));
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (!count) {
            if (orderBy.length() > 0) {
                sql.append(" ORDER BY ").append(orderBy);
            }
            if (limit != null) {
                sql.append(" LIMIT ").append(limit);
            }
        }
        return sql.toString();
    }

    public String[] getWhereArgs() {
        return whereArgs.toArray(new String[0]);
    }
}
