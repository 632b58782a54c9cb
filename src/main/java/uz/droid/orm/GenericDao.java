/*
 * Maps one annotated entity class onto one SQLite table through reflection. The constructor
 * gathers the @Column fields of the class and its superclasses, keeps the @Id field and a
 * property-to-column map, and sorts the fields by columnOrder. That field order drives the CREATE
 * TABLE text, the values save writes and the values fromCursor reads. Subclasses supply the
 * databases and convert every field type other than String, Long and Boolean. Criteria made by
 * createCriteria resolve property names through the same map for list and delete.
 */
package uz.droid.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uz.droid.orm.annotation.Column;
import uz.droid.orm.annotation.Id;
import uz.droid.orm.annotation.Table;
import uz.droid.orm.criteria.Criteria;

/**
 * Maps the @Column fields of a @Table class onto one SQLite table. Strings, longs and booleans
 * (stored as 1 and 0) are handled here; fields of any other type go through putOtherTypeToCV and
 * setOtherTypeField, in a TEXT column.
 */
public abstract class GenericDao<T, PK extends Serializable> {

    /**
     * The entity type, which fromCursor instantiates through its no-argument constructor.
     */
    private final Class<T> persistenceClass;
    private final String tableName;
    private final List<Field> fields = new ArrayList<>();
    /**
     * Maps each field name to its column name; every Criteria uses this lookup to turn property
     * names into columns.
     */
    private final Map<String, String> columnsByProperty = new HashMap<>();
    private Field idField;

    public GenericDao(Class<T> persistenceClass) {
        this.persistenceClass = persistenceClass;
        this.tableName = persistenceClass.getAnnotation(Table.class).name();
        // Walks up from the entity class and stops at Object, so inherited @Column fields are
        // mapped too.
        for (Class<?> c = persistenceClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    // Lets private fields be read and written through reflection.
                    f.setAccessible(true);
                    fields.add(f);
                    columnsByProperty.put(f.getName(), columnName(f));
                    if (f.isAnnotationPresent(Id.class)) {
                        idField = f;
                    }
                }
            }
        }
        // Stable sort: fields with the same order keep their declaration order.
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                // Lower columnOrder comes first, so fields numbered 2, 0 and 1 are listed as 0, 1,
                // 2.
                return Integer.compare(a.getAnnotation(Column.class).columnOrder(),
                        b.getAnnotation(Column.class).columnOrder());
            }
        });
    }

    /**
     * Supplies the database used by get and list.
     */
    protected abstract SQLiteDatabase getReadableDB();

    /**
     * Supplies the database used by save, saveAll and delete; saveAll runs its whole transaction
     * on the one instance it gets.
     */
    protected abstract SQLiteDatabase getWritableDB();

    /**
     * Puts a field of a type this class does not handle into the values.
     */
    protected abstract void putOtherTypeToCV(Object obj, Field f, String columnName, ContentValues cv);

    /**
     * Reads a field of a type this class does not handle from the cursor's current row.
     */
    protected abstract void setOtherTypeField(Object obj, Field f, String columnName, Cursor cursor);

    public String getOnCreateSQL() {
        StringBuilder sb = new StringBuilder("CREATE TABLE ").append(tableName).append(" (");
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            String type = sqlType(f.getType());
            if (i > 0) {
                sb.append(", ");
            }
            // Types with no mapping here get TEXT, to match the columns that putOtherTypeToCV
            // fills.
            sb.append(columnName(f)).append(' ').append(type == null ? "TEXT" : type);
            Id id = f.getAnnotation(Id.class);
            if (id != null) {
                sb.append(" PRIMARY KEY");
                if (id.autoIncrement()) {
                    sb.append(" AUTOINCREMENT");
                }
            }
        }
        return sb.append(')').toString();
    }

    /**
     * Each call returns a new Criteria that shares this DAO's property-to-column map.
     */
    public Criteria createCriteria() {
        return new Criteria(columnsByProperty);
    }

    /**
     * Updates the row with the object's id, or inserts the object when there is none; a new id
     * made by the database is set on the object.
     */
    public void save(T obj) {
        // Runs outside any explicit transaction, unlike saveAll.
        save(getWritableDB(), obj);
    }

    /**
     * All objects are saved in one transaction. If any save throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back every earlier save in the list.
     */
    public void saveAll(List<T> list) {
        SQLiteDatabase db = getWritableDB();
        db.beginTransaction();
        try {
            for (T obj : list) {
                save(db, obj);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Matches the id column against the id passed as a text argument, with LIMIT 1; returns null
     * when no row matches.
     */
    public T get(PK id) {
        Cursor cursor = getReadableDB().query(tableName, null, columnName(idField) + " = ?",
                new String[]{String.valueOf(id)}, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * A criteria part that is null leaves out its WHERE, ORDER BY or LIMIT, so an empty Criteria
     * returns every row.
     */
    public List<T> list(Criteria criteria) {
        Cursor cursor = getReadableDB().query(tableName, null, criteria.getWhere(), criteria.getWhereArgs(),
                null, null, criteria.getOrderBy(), criteria.getLimit());
        try {
            List<T> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                result.add(fromCursor(cursor));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return the number of rows deleted
     */
    public int delete(Criteria criteria) {
        // With no conditions the WHERE clause is null, and then every row of the table is deleted.
        return getWritableDB().delete(tableName, criteria.getWhere(), criteria.getWhereArgs());
    }

    /**
     * Tries an UPDATE by id first, and INSERTs when the id is null or no row matched.
     */
    private void save(SQLiteDatabase db, T obj) {
        try {
            ContentValues cv = new ContentValues();
            for (Field f : fields) {
                putValue(obj, f, columnName(f), cv);
            }
            // For example, id 7 with row 7 present updates that row. Id 7 with no such row inserts
            // the values with 7 as given. A null id inserts the row and takes the new row id.
            Object id = idField.get(obj);
            if (id != null && db.update(tableName, cv, columnName(idField) + " = ?",
                    new String[]{String.valueOf(id)}) > 0) {
                return;
            }
            // insertOrThrow throws SQLException instead of returning -1, so a failed insert also
            // aborts saveAll's transaction.
            long rowId = db.insertOrThrow(tableName, null, cv);
            if (id == null) {
                // The row id is written back as a Long, which fits only an id field of type Long
                // or long.
                idField.set(obj, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Needs a no-argument constructor of any visibility; when there is none, the reflection error
     * is wrapped in a RuntimeException.
     */
    private T fromCursor(Cursor cursor) {
        try {
            java.lang.reflect.Constructor<T> constructor = persistenceClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T obj = constructor.newInstance();
            // Fields are filled in the same order that save writes them.
            for (Field f : fields) {
                setValue(obj, f, columnName(f), cursor);
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Branches on the declared field type: types sqlType does not know go to the subclass, and the
     * rest are handled by their runtime value.
     */
    private void putValue(Object obj, Field f, String column, ContentValues cv) throws IllegalAccessException {
        if (sqlType(f.getType()) == null) {
            putOtherTypeToCV(obj, f, column, cv);
            return;
        }
        Object v = f.get(obj);
        if (v == null) {
            cv.putNull(column);
        } else if (v instanceof Boolean) {
            // true is stored as 1 and false as 0, matching what Expression.getArg sends in
            // queries.
            cv.put(column, (Boolean) v ? 1 : 0);
        } else if (v instanceof String) {
            cv.put(column, (String) v);
        } else {
            // The only handled type left is Long, so the cast holds for both Long and long fields.
            cv.put(column, (Long) v);
        }
    }

    /**
     * Reads by column name from the cursor's current row, so callers must have moved the cursor
     * onto a row first.
     */
    private void setValue(Object obj, Field f, String column, Cursor cursor) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (sqlType(t) == null) {
            setOtherTypeField(obj, f, column, cursor);
            return;
        }
        int i = cursor.getColumnIndex(column);
        // A NULL column leaves a primitive field at the value the constructor gave it, because
        // null cannot be set on a primitive.
        if (cursor.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(obj, null);
            }
        } else if (t == String.class) {
            f.set(obj, cursor.getString(i));
        } else if (t == Boolean.class || t == boolean.class) {
            // Any non-zero integer reads back as true.
            f.set(obj, cursor.getInt(i) != 0);
        } else {
            // The only case left is Long or long.
            f.set(obj, cursor.getLong(i));
        }
    }

    private static String columnName(Field f) {
        return f.getAnnotation(Column.class).name();
    }

    /**
     * @return the column type of a handled field type, or null for the other types
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        // Integer and int are not listed, so fields of those types go through the subclass hooks.
        if (t == Long.class || t == long.class || t == Boolean.class || t == boolean.class) {
            return "INTEGER";
        }
        return null;
    }
}
