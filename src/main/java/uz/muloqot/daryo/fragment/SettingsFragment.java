/*
 * Builds the in-app settings screen by reusing the settings activity layout, hiding its toolbar
 * and switch row and showing the fragment rows. Labels come from LocaleTexts or from the global
 * menu pages, in the current alphabet. Choosing the other alphabet updates the global flag, the
 * preferences and the settings, then recreates the activity. The notification switch registers or
 * unregisters push through NewMainActivity, and the instruction and about rows open PageFragment
 * for the first or second menu page. Returning from category control also recreates the activity.
 */
package uz.muloqot.daryo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.activity.CategoryControlActivity;
import uz.muloqot.daryo.activity.FontActivity;
import uz.muloqot.daryo.activity.NewMainActivity;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.util.LocaleTexts;

public class SettingsFragment extends BaseFragment {

    @Bind(R.id.instruction)
    TextView instruction;
    @Bind(R.id.aboutUs)
    TextView aboutUs;
    @Bind(R.id.checkbox)
    Switch notificationCheckbox;
    @Bind(R.id.notificationsLabel)
    TextView notificationLabel;
    @Bind(R.id.notificationsDescription)
    TextView notificationDescription;
    @Bind(R.id.fontControl)
    TextView fontControl;
    @Bind(R.id.alphabet)
    TextView alphabet;
    @Bind(R.id.alphabetSubtitle)
    TextView alphabetSubtitle;
    @Bind(R.id.radioLat)
    RadioButton radioLat;
    @Bind(R.id.radioCyr)
    RadioButton radioCyr;
    @Bind(R.id.categoryControl)
    TextView categoryControl;

    /**
     * Local copies of the global alphabet and push flags, taken in onCreateView; the switch
     * listener flips isPushOff so that it follows the switch.
     */
    private boolean isPushOff, isLatin;
    LocaleTexts localeTexts = new LocaleTexts();

    @OnClick(R.id.radioLat)
    void radioLatinClick() {
        // Does nothing when Latin is already active, so tapping the checked button again causes no
        // recreate.
        if (!isLatin) {
            DaryoApplication.isLatin = true;
            DaryoApplication.isRrecreated = true;
            getPreferences().save("IS_LATIN", true);
            settings.setLatin(true);
            // Recreating the activity rebuilds every view, so all of them pick up the new
            // alphabet.
            getActivity().recreate();
        }
    }

    @OnClick(R.id.radioCyr)
    void radioCyrClick() {
        if (isLatin) {
            DaryoApplication.isLatin = false;
            DaryoApplication.isRrecreated = true;
            getPreferences().save("IS_LATIN", false);
            settings.setLatin(false);
            getActivity().recreate();
        }
    }

    @OnClick(R.id.notifications)
    void notifications() {
        // Toggling the switch fires its change listener, and that listener does the actual
        // register or unregister.
        notificationCheckbox.toggle();
    }

    public void changeNotificationCheckBox(boolean pushOff) {
        // Toggles only when the requested state differs from the stored one; the toggle then runs
        // the listener, which updates isPushOff.
        if (pushOff != isPushOff) {
            notificationCheckbox.toggle();
        }
    }

    @OnClick(R.id.instruction)
    void instructionClick() {
        navigateToPage(0);
    }

    @OnClick(R.id.aboutUs)
    void aboutUsClick() {
        navigateToPage(1);
    }

    /**
     * number indexes the menu pages: 0 is the instruction page and 1 the about page. Latin mode
     * uses the page's own id and title, and Cyrillic mode those of its Cyrillic variant. The final
     * selection call always passes the Latin page id, together with the title in the current
     * alphabet.
     */
    void navigateToPage(int number) {
        Bundle args = new Bundle();
        PageFragment fragment = new PageFragment();
        String name;
        if (DaryoApplication.isLatin) {
            args.putLong(PageFragment.PAGE_ID, DaryoApplication.menuResult.getPages().get(number).getId());
            fragment.setArguments(args);
            ((NewMainActivity) getActivity()).navigateToPage(fragment, DaryoApplication.menuResult.getPages().get(number).getTitle());
            name = DaryoApplication.menuResult.getPages().get(number).getTitle();
        } else {
            args.putLong(PageFragment.PAGE_ID, DaryoApplication.menuResult.getPages().get(number).getCyrillic().getId());
            fragment.setArguments(args);
            ((NewMainActivity) getActivity()).navigateToPage(fragment, DaryoApplication.menuResult.getPages().get(number).getCyrillic().getTitle());
            name = DaryoApplication.menuResult.getPages().get(number).getCyrillic().getTitle();
        }
        ((NewMainActivity) getActivity()).setSelection(DaryoApplication.menuResult.getPages().get(number).getId(), name);
    }

    @OnClick(R.id.categoryControl)
    void categoryControl() {
        // Request code 1 is the one matched in onActivityResult.
        startActivityForResult(new Intent(getContext(), CategoryControlActivity.class), 1);
    }

    @OnClick(R.id.fontControl)
    void fontControlCLick () {
        startActivity(new Intent(getContext(), FontActivity.class));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settings_activity, container, false);
        ButterKnife.bind(this, v);
        // The shared layout carries a toolbar and a separate switch row used by the activity; the
        // fragment hides both and shows its own rows.
        v.findViewById(R.id.toolbar).setVisibility(View.GONE);
        v.findViewById(R.id.notifySwitch).setVisibility(View.GONE);
        notificationCheckbox.setVisibility(View.VISIBLE);
        v.findViewById(R.id.fragmentRows).setVisibility(View.VISIBLE);

        categoryControl.setText(localeTexts.getText(R.string.control_category, DaryoApplication.isLatin));
        alphabet.setText(localeTexts.getText(R.string.alphabet, DaryoApplication.isLatin));
        alphabetSubtitle.setText(localeTexts.getText(R.string.alphabetSubtitle, DaryoApplication.isLatin));
        notificationLabel.setText(localeTexts.getText(R.string.notifications, DaryoApplication.isLatin));
        notificationDescription.setText(localeTexts.getText(R.string.notificationsDescription, DaryoApplication.isLatin));
        fontControl.setText(localeTexts.getText(R.string.control_font, DaryoApplication.isLatin));

        if (DaryoApplication.isLatin) {
            // Reads menu pages 0 and 1, so the menu must hold at least two pages. Index 0 labels
            // the instruction row and index 1 the about row, matching navigateToPage.
            instruction.setText(DaryoApplication.menuResult.getPages().get(0).getTitle());
            aboutUs.setText(DaryoApplication.menuResult.getPages().get(1).getTitle());
        } else {
            instruction.setText(DaryoApplication.menuResult.getPages().get(0).getCyrillic().getTitle());
            aboutUs.setText(DaryoApplication.menuResult.getPages().get(1).getCyrillic().getTitle());
        }

        isLatin = DaryoApplication.isLatin;
        if (isLatin) {
            radioLat.setChecked(true);
            radioCyr.setChecked(false);
        } else {
            radioCyr.setChecked(true);
            radioLat.setChecked(false);
        }

        isPushOff = DaryoApplication.isPushOff;

        RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radioGroup);
        // Checking through the group as well keeps its single-selection state in line with the
        // buttons set above.
        radioGroup.check(isLatin ? R.id.radioLat : R.id.radioCyr);

        // Set before the listener is attached, so setting the initial state triggers no register
        // or unregister.
        notificationCheckbox.setChecked(!isPushOff);
        notificationCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts on the stored flag rather than on isChecked: if push was off it registers,
                // otherwise it unregisters, and then it flips the flag.
                if (isPushOff) {
                    ((NewMainActivity) getActivity()).regToPush();
                    isPushOff = false;
                }
                else {
                    ((NewMainActivity) getActivity()).unregFromPush();
                    isPushOff = true;
                }
            }
        });
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recreates on any result code, including a cancelled one, so category changes are shown.
        if (requestCode == 1)
            getActivity().recreate();
    }

}
