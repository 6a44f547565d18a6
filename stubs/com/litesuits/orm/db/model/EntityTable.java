// Stands in for LiteOrm's EntityTable (com.litesuits.orm): the table of an entity class, read by reflection from its
// annotations and fields (superclass fields too): names, SQL types, key; turns entities into rows and rows into entities.
// Fields of other types than numbers, booleans, strings, byte[], Date and enums are stored as JSON (gson).
package com.litesuits.orm.db.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EntityTable {
    private static final Map<Class<?>, EntityTable> TABLES = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();

    public final Class<?> claxx;
    public final String name;
    public final List<Property> properties = new ArrayList<>();
    public Property key;
    public AssignType assignType;

    private EntityTable(Class<?> claxx) {
        this.claxx = claxx;
        Table table = claxx.getAnnotation(Table.class);
        this.name = table != null ? table.value() : claxx.getSimpleName();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isFinal(m) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                Column column = f.getAnnotation(Column.class);
                Property p = new Property(f, column != null ? column.value() : f.getName());
                if (!seen.add(p.column.toLowerCase())) {
                    continue;
                }
                properties.add(p);
                PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                if (pk != null && key == null) {
                    key = p;
                    assignType = pk.value();
                }
            }
        }
        if (key == null) {
            // no @PrimaryKey: a column named id/_id keys the rows
            for (Property p : properties) {
                if (p.column.equalsIgnoreCase("id") || p.column.equalsIgnoreCase("_id")) {
                    key = p;
                    assignType = p.isIntegral() ? AssignType.AUTO_INCREMENT : AssignType.BY_MYSELF;
                    break;
                }
            }
        }
    }

    public static EntityTable of(Class<?> claxx) {
        EntityTable table = TABLES.get(claxx);
        if (table == null) {
            table = new EntityTable(claxx);
            TABLES.put(claxx, table);
        }
        return table;
    }

    public static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** A value as a bind argument of a where clause. */
    public static String toArg(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        } else if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return String.valueOf(value);
    }

    public boolean isAutoIncrement() {
        return key != null && assignType == AssignType.AUTO_INCREMENT;
    }

    public String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
        for (int i = 0; i < properties.size(); i++) {
            Property p = properties.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(p.columnDefinition(false));
            if (p == key) {
                sql.append(isAutoIncrement() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        return sql.append(')').toString();
    }

    public Object keyValue(Object entity) {
        return key.get(entity);
    }

    /** All columns of the entity; an auto-increment key without a value is left to SQLite. */
    public ContentValues toValues(Object entity) {
        ContentValues cv = new ContentValues();
        for (Property p : properties) {
            Object v = p.get(entity);
            if (p == key && isAutoIncrement() && (v == null || ((Number) v).longValue() == 0)) {
                continue;
            }
            p.put(cv, v);
        }
        return cv;
    }

    /** The named columns, with the given values or the entity's own. */
    public ContentValues toValues(Object entity, ColumnsValue cvs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < cvs.columns.length; i++) {
            Property p = find(cvs.columns[i]);
            if (p != null) {
                p.put(cv, cvs.hasValues() ? cvs.getValue(i) : p.get(entity));
            }
        }
        return cv;
    }

    public Property find(String column) {
        for (Property p : properties) {
            if (p.column.equalsIgnoreCase(column)) {
                return p;
            }
        }
        return null;
    }

    public Object fromCursor(Cursor cursor) throws Exception {
        Object entity = newInstance(claxx);
        for (Property p : properties) {
            int index = cursor.getColumnIndex(p.column);
            if (index >= 0) {
                p.read(cursor, index, entity);
            }
        }
        return entity;
    }

    private static Object newInstance(Class<?> claxx) throws Exception {
        Constructor<?> best = null;
        for (Constructor<?> c : claxx.getDeclaredConstructors()) {
            if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) {
                best = c;
            }
        }
        best.setAccessible(true);
        Class<?>[] types = best.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = defaultValue(types[i]);
        }
        return best.newInstance(args);
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive()) {
            return null;
        } else if (type == boolean.class) {
            return false;
        } else if (type == char.class) {
            return '\0';
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        } else if (type == long.class) {
            return 0L;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == byte.class) {
            return (byte) 0;
        }
        return 0;
    }

    public static class Property {
        public final Field field;
        public final String column;

        Property(Field field, String column) {
            this.field = field;
            this.column = column;
            field.setAccessible(true);
        }

        boolean isIntegral() {
            Class<?> t = field.getType();
            return t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == short.class || t == Short.class || t == byte.class || t == Byte.class;
        }

        String sqlType() {
            Class<?> t = field.getType();
            if (isIntegral() || t == boolean.class || t == Boolean.class || Date.class.isAssignableFrom(t)) {
                return "INTEGER";
            } else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return "REAL";
            } else if (t == byte[].class) {
                return "BLOB";
            }
            return "TEXT";
        }

        /** "name TYPE [NOT NULL] [UNIQUE] [DEFAULT v]"; for an added column only the DEFAULT is kept. */
        public String columnDefinition(boolean added) {
            StringBuilder sb = new StringBuilder(quote(column)).append(' ').append(sqlType());
            if (!added && field.isAnnotationPresent(NotNull.class)) {
                sb.append(" NOT NULL");
            }
            if (!added && field.isAnnotationPresent(com.litesuits.orm.db.annotation.Unique.class)) {
                sb.append(" UNIQUE");
            }
            Default def = field.getAnnotation(Default.class);
            if (def != null) {
                sb.append(" DEFAULT ").append("TEXT".equals(sqlType())
                        ? "'" + def.value().replace("'", "''") + "'" : def.value());
            }
            return sb.toString();
        }

        public Object get(Object entity) {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void put(ContentValues cv, Object v) {
            if (v == null) {
                cv.putNull(column);
            } else if (v instanceof Boolean) {
                cv.put(column, (Boolean) v ? 1 : 0);
            } else if (v instanceof Float || v instanceof Double) {
                cv.put(column, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                cv.put(column, ((Number) v).longValue());
            } else if (v instanceof String || v instanceof Character) {
                cv.put(column, v.toString());
            } else if (v instanceof byte[]) {
                cv.put(column, (byte[]) v);
            } else if (v instanceof Date) {
                cv.put(column, ((Date) v).getTime());
            } else if (v instanceof Enum) {
                cv.put(column, ((Enum<?>) v).name());
            } else {
                // Stored as JSON text in this stub; LiteOrm stores such serializable fields as a
                // BLOB of Java serialization.
                cv.put(column, GSON.toJson(v, field.getGenericType()));
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void read(Cursor c, int i, Object entity) throws IllegalAccessException {
            Class<?> t = field.getType();
            if (c.isNull(i)) {
                if (!t.isPrimitive()) {
                    field.set(entity, null);
                }
                return;
            }
            Object v;
            if (t == int.class || t == Integer.class) {
                v = c.getInt(i);
            } else if (t == long.class || t == Long.class) {
                v = c.getLong(i);
            } else if (t == short.class || t == Short.class) {
                v = c.getShort(i);
            } else if (t == byte.class || t == Byte.class) {
                v = (byte) c.getInt(i);
            } else if (t == boolean.class || t == Boolean.class) {
                v = c.getInt(i) != 0;
            } else if (t == float.class || t == Float.class) {
                v = c.getFloat(i);
            } else if (t == double.class || t == Double.class) {
                v = c.getDouble(i);
            } else if (t == char.class || t == Character.class) {
                String s = c.getString(i);
                v = s.isEmpty() ? '\0' : s.charAt(0);
            } else if (t == String.class) {
                v = c.getString(i);
            } else if (t == byte[].class) {
                v = c.getBlob(i);
            } else if (Date.class.isAssignableFrom(t)) {
                v = new Date(c.getLong(i));
            } else if (t.isEnum()) {
                v = Enum.valueOf((Class<Enum>) t, c.getString(i));
            } else {
                v = GSON.fromJson(c.getString(i), field.getGenericType());
            }
            field.set(entity, v);
        }
    }
}
