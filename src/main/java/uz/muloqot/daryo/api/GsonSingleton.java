package uz.muloqot.daryo.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonSingleton {

    //Shared instance of Gson
    public static Gson instance = null;

    //Singleton; private constructor
    private GsonSingleton() {
        super();
    }

    //Create the Gson object, serializing only fields marked with @Expose.
    public static void initInstance() {
        instance = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    public static Gson getGsonInstance() {
        // Built on the first request. A later call to initInstance replaces the existing instance.
        if (instance == null) {
            initInstance();
        }
        return instance;
    }
}
