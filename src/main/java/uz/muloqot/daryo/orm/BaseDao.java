/*
 * Extends GenericDao's reflective row mapping to field types it leaves to these hooks: Date fields
 * are stored as text through DateUtil, and any other such field is stored as a JSON string through
 * Gson and parsed back on read. The database is opened lazily through one DatabaseHelper per DAO
 * instance.
 */
package uz.muloqot.daryo.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;

import uz.droid.orm.GenericDao;
import uz.muloqot.daryo.util.DateUtil;

public class BaseDao<T, PK extends Serializable> extends GenericDao<T, PK> {

    private Context context;
    private DatabaseHelper dbHelper;
    /**
     * Protected so subclasses such as PostDao parse their JSON columns with the same configured
     * instance.
     */
    protected Gson gson;

    public BaseDao(Context context, Gson gson, Class<T> persistenceClass) {
        super(persistenceClass);
        this.context = context;
        this.gson = gson;
    }

    @Override
    protected void putOtherTypeToCV(Object obj, Field f, String columnName, ContentValues cv) {
        try {
            // isAssignableFrom also matches Date subclasses, so they go through DateUtil too.
            if (Date.class.isAssignableFrom(f.getType())) {
                Date d = (Date) f.get(obj);
                cv.put(columnName, DateUtil.dbFormat(d));
            } else {
                Object data = f.get(obj);
                // A List field holding 3 and 7 is stored as the text [3,7]; a null field becomes
                // the JSON text null.
                String json = gson.toJson(data);
                cv.put(columnName, json);
            }
        } catch (IllegalAccessException e) {
        }
    }

    @Override
    protected void setOtherTypeField(Object obj, Field f, String columnName, Cursor cursor) {
        try {
            if (Date.class.isAssignableFrom(f.getType())) {
                String strDate = cursor.getString(cursor.getColumnIndex(columnName));
                Date val = DateUtil.fromDb(strDate);
                f.set(obj, val);
            } else {
                String json = cursor.getString(cursor.getColumnIndex(columnName));
                // A TypeToken built from the raw field class drops generic arguments, so a List
                // field comes back with Gson's default element types, such as Double for numbers;
                // PostDao overrides this to supply full types.
                TypeToken typeToken = TypeToken.get(f.getType());

                // A SQL NULL column leaves the field null without calling Gson.
                f.set(obj, json == null ? null : gson.fromJson(json, typeToken.getType()));
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected SQLiteDatabase getReadableDB() {
        return getDBHelper().getReadableDatabase();
    }

    @Override
    protected SQLiteDatabase getWritableDB() {
        return getDBHelper().getWritableDatabase();
    }

    /**
     * Synchronized so that two threads opening the database for the first time create only one
     * helper; later calls reuse it.
     */
    private synchronized DatabaseHelper getDBHelper() {
        if (dbHelper == null)
            dbHelper = new DatabaseHelper(context);

        return dbHelper;
    }
}
