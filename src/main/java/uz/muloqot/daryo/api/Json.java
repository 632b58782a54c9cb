package uz.muloqot.daryo.api;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Base of the parsed answers of NewsManager. Parses with the same settings as
 * DaryoModule.provideGson, so both API clients read one format.
 */
public class Json {

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    /**
     * Returns null for an empty text; throws JsonSyntaxException when the text does not parse.
     */
    public static Object getFromJson(String json, Class type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
