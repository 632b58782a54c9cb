/*
 * Lets the user switch between Latin and Cyrillic script and turn push notifications on or off.
 * The controls start from the stored settings, and nothing is saved until finish(), which compares
 * each control against the stored value. A changed push switch registers or unregisters the device
 * with the server through a GCM key, and the stored push flag changes only once that server call
 * succeeds. A changed script is stored at once and reported to the caller as a result code.
 */
package uz.muloqot.daryo.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.RadioGroup;

import butterknife.Bind;

import uz.fonus.gcm.GcmHelper;
import uz.fonus.gcm.GcmListener;
import uz.muloqot.daryo.R;
import uz.muloqot.daryo.api.BaseResult;
import uz.muloqot.daryo.api.callback.BaseCallback;

public class SettingsActivity extends BaseActivity {

    @Bind(R.id.radioGroup)
    RadioGroup alphabetRadioGroup;
    @Bind(R.id.notifySwitch)
    SwitchCompat notificationCheckbox;

    private boolean isPushOn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity);
        setHomeAsUp();

        alphabetRadioGroup.check(isLatin() ? R.id.radioLat : R.id.radioCyr);

        notificationCheckbox.setChecked(settings.isPushEnabled());

    }

    private boolean isAlphabetChanged() {
        // XOR yields true only when the selection and the stored value differ; for example, stored
        // Latin with Cyrillic checked gives false ^ true, which is true.
        return (alphabetRadioGroup.getCheckedRadioButtonId() == R.id.radioLat) ^ isLatin();
    }

    private boolean isNotificationChanged() {
        return notificationCheckbox.isChecked() ^ settings.isPushEnabled();
    }

    @Override
    public void finish() {
        // Changes are applied when the screen closes through finish(), so there is no separate
        // save step.
        if (isNotificationChanged()) {
            updateNotificationInServer();
        }
        if (isAlphabetChanged()) {
            boolean isLatin = alphabetRadioGroup.getCheckedRadioButtonId() == R.id.radioLat;

            settings.setLatin(isLatin);
            setResult(RESULT_LANGUAGE_CHANGED);
        }
        super.finish();
    }

    private void updateNotificationInServer() {
        isPushOn = notificationCheckbox.isChecked();
        if (isPushOn) {
            regToPush();
        } else {
            unregFromPush();
        }
    }

    private void regToPush() {
        GcmHelper gcmHelper = new GcmHelper("YOUR_GCM_SENDER_ID", this, new GcmListener() {
            @Override
            public void onSendToBackend(String regId) {
                regToPush(regId);
            }

            @Override
            public void onDeviceNotSupport() {

            }


            @Override
            public void onPlayServicesNotFound() {

            }
        });
        // When GcmHelper reports that a registration is needed, the key arrives later through
        // onSendToBackend; otherwise the stored key is sent right away.
        if (gcmHelper.isRegisterRequired()) {
            gcmHelper.register();
        } else {
            regToPush(gcmHelper.getRegisterKey());
        }
    }

    private void regToPush(String registerKey) {
        daryoApi.regToPush(registerKey, new BaseCallback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult) {
                // Set only on success, so if the call fails the stored flag stays off and the next
                // finish() sees the switch as changed again.
                settings.setPushEnabled(true);
            }
        });
    }

    private void unregFromPush() {
        GcmHelper gcmHelper = new GcmHelper("YOUR_GCM_SENDER_ID", this, new GcmListener() {
            @Override
            public void onSendToBackend(String regId) {
                unregFromPush(regId);
            }

            @Override
            public void onDeviceNotSupport() {
            }

            @Override
            public void onPlayServicesNotFound() {

            }
        });
        // Unregistering also needs a GCM key, so a device without one registers first and
        // unregisters in the callback.
        if (gcmHelper.isRegisterRequired()) {
            gcmHelper.register();
        } else {
            unregFromPush(gcmHelper.getRegisterKey());
        }
    }

    private void unregFromPush(String registerKey) {
        daryoApi.unregFromPush(registerKey, new BaseCallback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult) {
                settings.setPushEnabled(false);
            }
        });
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.settings;
    }

    @Override
    protected int[][] getLocaleDataTargets() {
        // Each row pairs a view id with the string resource id meant for it.
        return new int[][]{
                {R.id.notificationsLabel, R.string.notifications},
                {R.id.notificationsDescription, R.string.notificationsDescription},
                {R.id.alphabet, R.string.alphabet},
                {R.id.alphabetSubtitle, R.string.alphabetSubtitle},
        };
    }
}
