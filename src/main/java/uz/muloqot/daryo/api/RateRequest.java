/*
 * Request body carrying only the archive string given to the constructor.
 */
package uz.muloqot.daryo.api;

public class RateRequest {

    public String archive;

    public RateRequest(String archive) {
        this.archive = archive;
    }
}
