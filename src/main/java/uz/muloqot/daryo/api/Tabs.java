/*
 * Response carrying the list of Tab entries.
 */
package uz.muloqot.daryo.api;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Tabs extends JsonResult {

    @Expose
    public List<Tab> tabs;
}
