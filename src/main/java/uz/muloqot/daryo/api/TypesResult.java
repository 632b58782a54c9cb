/*
 * Response carrying a list of Type entries.
 */
package uz.muloqot.daryo.api;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TypesResult extends JsonResult {
    @Expose
    public List<Type> types;
}
