package uz.fonus.gcm;

/**
 * Told by GcmHelper how the Play Services check and the registration went.
 */
public interface GcmListener {
    void onPlayServicesNotFound();

    void onDeviceNotSupport();

    /**
     * A new registration id is ready to be sent to the app's server.
     */
    void onSendToBackend(String regId);
}
