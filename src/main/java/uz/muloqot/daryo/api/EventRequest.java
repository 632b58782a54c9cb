/*
 * Request body for fetching events, carrying language, page number, type, genre and date filters,
 * all set through the constructor.
 */
package uz.muloqot.daryo.api;

public class EventRequest {

    public String lang;

    public int paged;

    public int type;

    public int genre;

    public String date;

    public EventRequest(String lang, int paged, int type, int genre, String date) {
        this.lang = lang;
        this.paged = paged;
        this.type = type;
        this.genre = genre;
        this.date = date;
    }
}
