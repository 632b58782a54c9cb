/*
 * Rate lists for one date, one list each for EUR, RUB and USD.
 */
package uz.muloqot.daryo.api;

import java.util.List;

public class ListOfRates {

    public String date;

    public List<Rate> EUR;

    public List<Rate> RUB;

    public List<Rate> USD;
}
