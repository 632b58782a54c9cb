package uz.muloqot.daryo.gcm;

import android.app.Activity;

import com.gartavan.event.Event;
import com.gartavan.event.EventListener;

import java.util.ArrayList;
import java.util.List;

import uz.fonus.gcm.GcmListener;

/**
 * Push registration for the later screens. The work is done by the program's
 * {@link uz.fonus.gcm.GcmHelper}; a new registration id is announced to the listeners as event
 * {@link #EVENT_REGISTERED} carrying the id.
 */
public class GcmHelper {

    public static final int EVENT_REGISTERED = 1001;
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private final uz.fonus.gcm.GcmHelper helper;
    private final List<EventListener> listeners = new ArrayList<>();

    public GcmHelper(Activity activity) {
        helper = new uz.fonus.gcm.GcmHelper(SENDER_ID, activity, new GcmListener() {
            @Override
            public void onPlayServicesNotFound() {
            }

            @Override
            public void onDeviceNotSupport() {
            }

            @Override
            public void onSendToBackend(String regId) {
                dispatchEvent(new Event(EVENT_REGISTERED, regId));
            }
        });
    }

    public boolean isRegisterRequired() {
        return helper.isRegisterRequired();
    }

    /**
     * The stored id, or "" when there is none.
     */
    public String getRegisterKey() {
        return helper.getRegisterKey();
    }

    public void register() {
        helper.register();
    }

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    private void dispatchEvent(Event event) {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(event);
        }
    }
}
