/*
 * A date string paired with the locations listed for that date.
 */
package uz.muloqot.daryo.api;

import java.util.List;

public class Date {

    public String date;

    public List<Location> locations;
}
