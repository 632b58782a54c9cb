package uz.muloqot.daryo.activity;

import uz.muloqot.daryo.application.DaryoApplication;

/**
 * A theatre play of the afisha: the event screen under the theatre title.
 */
public class TheatreActivity extends AfishaInnerActivity {

    @Override
    protected String getScreenTitle() {
        return DaryoApplication.isLatin ? "Teatr" : "Театр";
    }
}
