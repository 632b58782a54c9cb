/*
 * Opens the app's SQLite file at schema version 1 and, when the file is first created, builds the
 * post table from the create statement that PostDao generates from Post's fields.
 */
package uz.muloqot.daryo.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "daryo_test_6.db";
    private static final int DB_VERSION = 1;

    private Context context;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A PostDao is built here only to obtain its table DDL.
        String postSql = new PostDao(context, null).getOnCreateSQL();
        db.execSQL(postSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
