package uz.muloqot.daryo.api;

import java.util.List;

/**
 * A date string paired with the Location entries listed for it.
 */
public class Items {

    public String date;

    public List<Location> items;

}
