/*
 * Rates per date key; RemoteStorageModule's Gson fills it through Deserializer instead of plain
 * field mapping.
 */
package uz.muloqot.daryo.api;

import com.google.gson.annotations.Expose;

import java.util.Map;

public class RatesList extends JsonResult {

    @Expose
    public Map<String, ListOfRates> data;

}
