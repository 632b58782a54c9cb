package uz.muloqot.daryo.activity;

import uz.muloqot.daryo.application.DaryoApplication;

/**
 * A concert of the afisha: the event screen under the concert title.
 */
public class KoncertActivity extends AfishaInnerActivity {

    @Override
    protected String getScreenTitle() {
        return DaryoApplication.isLatin ? "Konsert" : "Концерт";
    }
}
