/*
 * Maps a seek bar to a text zoom from 50 to 200 percent in steps of 10 and writes each change
 * straight into DaryoApplication.fontSize. onCreate clamps the stored value and places the bar.
 * onProgressChanged then keeps fontSize, the label and the sample size in step.
 */
package uz.muloqot.daryo.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.util.LocaleTexts;

/**
 * Chooses the text zoom of the post pages (a percentage) and keeps it in
 * DaryoApplication.fontSize; the sample text shows the chosen size.
 */
public class FontActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * The zoom range is 50 to 200 percent; 16 sp is the size of the sample text at 100%.
     */
    private static final int MIN_ZOOM = 50;
    private static final int MAX_ZOOM = 200;
    private static final int STEP = 10;
    private static final float SAMPLE_SP = 16;

    @Bind(R.id.fontSeek)
    SeekBar fontSeek;
    @Bind(R.id.fontValue)
    TextView fontValue;
    @Bind(R.id.fontSample)
    TextView fontSample;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h8_font_activity);
        setHomeAsUp();
        getSupportActionBar().setTitle(new LocaleTexts().getText(R.string.control_font, DaryoApplication.isLatin));
        if (!DaryoApplication.isLatin) {
            fontSample.setText("Ушбу матн танланган ўлчамда кўрсатилади.");
        }

        // A stored 30 is shown as 50 and a stored 250 as 200.
        int zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, DaryoApplication.fontSize));
        // (200 - 50) / 10 gives 15 steps. Integer division puts a stored 125 at step 7, which is
        // 120, while the label still shows 125 until the bar moves.
        fontSeek.setMax((MAX_ZOOM - MIN_ZOOM) / STEP);
        fontSeek.setProgress((zoom - MIN_ZOOM) / STEP);
        // The listener is attached after setProgress, so placing the bar does not overwrite
        // fontSize.
        fontSeek.setOnSeekBarChangeListener(this);
        show(zoom);
        // RESULT_OK is set even when nothing changes.
        setResult(RESULT_OK);
    }

    private void show(int zoom) {
        fontValue.setText(new LocaleTexts().getText(R.string.control_font, DaryoApplication.isLatin) + ": " + zoom + "%");
        // At 150% the sample is 16 * 150 / 100 = 24 sp.
        fontSample.setTextSize(TypedValue.COMPLEX_UNIT_SP, SAMPLE_SP * zoom / 100);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Step 7 gives 50 + 70 = 120 percent.
        DaryoApplication.fontSize = MIN_ZOOM + progress * STEP;
        show(DaryoApplication.fontSize);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
