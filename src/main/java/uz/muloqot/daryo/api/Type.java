/*
 * An id and name pair, both held as strings.
 */
package uz.muloqot.daryo.api;

import com.google.gson.annotations.Expose;

public class Type {
    @Expose
    public String id;
    @Expose
    public String name;

}
