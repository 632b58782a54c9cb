/*
 * Custom Gson deserializer for RatesList. It reads the response's "data" member as a map from date
 * keys to JSON text and parses each text into a ListOfRates with a fresh Gson. The sorted map is
 * then stored in a new RatesList, whose only field set here is data.
 */
package uz.muloqot.daryo.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.Map;
import java.util.TreeMap;

public class Deserializer implements JsonDeserializer<RatesList> {

    @Override
    public RatesList deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws if the response body is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();
        Map<String, ListOfRates> rates = readRatesMap(jsonObject);
        RatesList result = new RatesList();
        result.data = rates;
        return result;
    }

    // each value under "data" is itself a JSON string holding a ListOfRates
    @Nullable
    private Map<String, ListOfRates> readRatesMap(@NonNull JsonObject jsonObject) {
        JsonElement dataElement = jsonObject.get("data");
        Map<String, ListOfRates> rates;
        if (dataElement == null) {
            // With no data member the RatesList gets a null map rather than an empty one.
            rates = null;
        } else {
            JsonObject dataObject = dataElement.getAsJsonObject();
            // the keys are dates (yyyy-MM-dd), so a sorted map keeps the days oldest first
            rates = new TreeMap<>();

            for (Map.Entry<String, JsonElement> entry : dataObject.entrySet()) {
                String key = entry.getKey();
                // The value must be a JSON string; getAsString on an object value throws.
                String json = entry.getValue().getAsString();

                // A plain Gson is used here, so @Expose is ignored and every ListOfRates field is
                // read.
                ListOfRates value = new Gson().fromJson(json, ListOfRates.class);
                rates.put(key, value);
            }
        }

        return rates;
    }
}
