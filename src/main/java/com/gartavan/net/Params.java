package com.gartavan.net;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parameters in the order they were put. A value may be null (it is then left out of the
 * request body) or a File (the request is then sent as multipart).
 */
public class Params {

    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * A second put under the same name replaces the first value.
     */
    public void put(String name, Object value) {
        values.put(name, value);
    }

    /**
     * Every parameter as text; a File gives its path, a null value stays null.
     */
    public List<NameValuePair> getNameValuePairs() {
        List<NameValuePair> pairs = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            pairs.add(new BasicNameValuePair(entry.getKey(), value == null ? null
                    : value instanceof File ? ((File) value).getPath() : String.valueOf(value)));
        }
        return pairs;
    }

    Map<String, Object> getValues() {
        return values;
    }

    boolean hasFile() {
        for (Object value : values.values()) {
            if (value instanceof File) {
                return true;
            }
        }
        return false;
    }
}
