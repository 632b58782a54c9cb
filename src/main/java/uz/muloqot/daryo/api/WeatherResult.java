/*
 * Response whose data holds the per-region WeatherList.
 */
package uz.muloqot.daryo.api;

import com.google.gson.annotations.Expose;

public class WeatherResult extends JsonResult {
    @Expose
    public WeatherList data;
}
