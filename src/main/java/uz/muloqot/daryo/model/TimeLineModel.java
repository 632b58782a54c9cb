/*
 * Plain holder for a timeline row: location, date string, header flag.
 */
package uz.muloqot.daryo.model;

import uz.muloqot.daryo.api.Location;

public class TimeLineModel {
    public Location location;
    public String date;
    public boolean isHeader;
}
