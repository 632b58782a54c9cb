/*
 * Response wrapper holding a success flag and one Cinema as data.
 */
package uz.muloqot.daryo.api;

public class CinemaResult {

    public boolean success;
    public Cinema data;
}
