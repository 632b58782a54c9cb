/*
 * One day's forecast: min, max, code, icon, description and the date string WeatherAdapter parses
 * as yyyy-MM-dd.
 */
package uz.muloqot.daryo.api;

public class Temperature {

    public double min;

    public String code;

    public double max;

    public String icon;

    public String description;

    public String date;
}
