/*
 * Response carrying one template string.
 */
package uz.muloqot.daryo.api;

import com.google.gson.annotations.Expose;

public class Template extends JsonResult {
    @Expose
    public String template;
}
