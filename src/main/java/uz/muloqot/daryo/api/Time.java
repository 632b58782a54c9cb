/*
 * Declares no fields or methods, so it maps no JSON data.
 */
package uz.muloqot.daryo.api;

public class Time {
}
