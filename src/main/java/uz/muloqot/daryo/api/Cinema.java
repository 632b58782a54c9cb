/*
 * Gson model of a cinema: title, address, phones and its events grouped by date.
 */
package uz.muloqot.daryo.api;

import java.util.List;

public class Cinema {
    public String title;

    public String Address;

    public String phones;

    public List<Items> events;

}
