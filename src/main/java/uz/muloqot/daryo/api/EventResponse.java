/*
 * Response with a result flag carrying a single Event.
 */
package uz.muloqot.daryo.api;

public class EventResponse extends JsonResult {
    public Event event;
}
