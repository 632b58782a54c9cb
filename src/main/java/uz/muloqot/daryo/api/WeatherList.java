/*
 * Weather per region, one field per JSON key. Gson matches keys by these field names, so renaming
 * a field breaks its mapping unless @SerializedName keeps the key.
 */
package uz.muloqot.daryo.api;

import com.google.gson.annotations.Expose;

public class WeatherList {
    @Expose
    public Weather urganch;
    @Expose
    public Weather buxoro;
    @Expose
    public Weather toshkent_shahri;
    @Expose
    public Weather qarshi;
    @Expose
    public Weather andijon;
    @Expose
    public Weather namangan;
    @Expose
    public Weather samarqand;

    @Expose
    public Weather toshkent_viloyati;
    @Expose
    public Weather sirdaryo;
    @Expose
    public Weather fargona;
    @Expose
    public Weather surxondaryo_viloyati;

    @Expose
    public Weather jizzax;
}
