/*
 * Base for API responses: isSuccess is true only when the exposed result field equals exactly
 * "success".
 */
package uz.muloqot.daryo.api;

import com.google.gson.annotations.Expose;

public class JsonResult extends Json {

    @Expose
    private String result;

    public boolean isSuccess() {
        return "success".equals(result);
    }
}
