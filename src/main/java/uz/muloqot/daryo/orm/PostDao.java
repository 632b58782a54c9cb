/*
 * Data access for Post rows keyed by Long, using BaseDao's storage; its read hook gives the
 * generic list fields categoryIds and relatedLinks their full element types so Gson builds
 * correctly typed lists.
 */
package uz.muloqot.daryo.orm;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;

import uz.muloqot.daryo.model.LinkedPost;
import uz.muloqot.daryo.model.Post;

public class PostDao extends BaseDao<Post, Long>{

    public PostDao(Context context, Gson gson) {
        super(context, gson, Post.class);
    }

    @Override
    protected void setOtherTypeField(Object obj, Field f, String columnName, Cursor cursor) {
        try {
            String fieldName = f.getName();
            Type type = f.getType();
            // Fields other than the two named here keep their raw class as the target type.
            switch (fieldName) {
                case "categoryIds":
                    // Without this, stored [3,7] would be read back as the Doubles 3.0 and 7.0;
                    // with it the list holds the Longs 3 and 7.
                    type = new TypeToken<List<Long>>(){}.getType();
                    break;
                case "relatedLinks":
                    type = new TypeToken<List<LinkedPost>>(){}.getType();
                    break;
            }

            String json = cursor.getString(cursor.getColumnIndex(columnName));

            f.set(obj, json == null ? null : gson.fromJson(json, type));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
