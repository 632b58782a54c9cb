/*
 * Single rates snapshot for a date: one Rate each for EUR, RUB and USD.
 */
package uz.muloqot.daryo.api;

public class Rates {

    public String date;

    public Rate EUR;

    public Rate RUB;

    public Rate USD;

}
