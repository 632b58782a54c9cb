/*
 * Response holding one Rates snapshot as its data.
 */
package uz.muloqot.daryo.api;

import com.google.gson.annotations.Expose;

public class RatesResult extends JsonResult {

    @Expose
    public Rates data;

}
