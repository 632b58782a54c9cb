/*
 * Manages Google Cloud Messaging registration for one Activity: it checks Play services, reads a
 * cached registration ID from private shared preferences, and registers with the sender ID on a
 * background task when none is valid. A cached ID counts only if it was stored under the current
 * app version code, so an upgrade forces re-registration. Outcomes reach the optional GcmListener.
 * The gcm and regid fields are shared by the public methods and the background task.
 */
package uz.fonus.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class GcmHelper {
	
	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Request code handed to the Play services resolution dialog.
	 */
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	public static final String TAG = "GcmHelper";
	
	GoogleCloudMessaging gcm;
	AtomicInteger msgId = new AtomicInteger();
	Activity mActivity;
	/**
	 * Last ID read from preferences or returned by registration; written on the background thread
	 * and read in onPostExecute.
	 */
	String regid;
	private String mSenderId;
	private GcmListener mGcmListener;
	
	public GcmHelper(String senderId, Activity activity, GcmListener listener) {
		mActivity = activity;
		mGcmListener = listener;
		mSenderId = senderId;
	}

	/**
	 * showErrorDialog only controls the resolution dialog; the listener is told either way, and any
	 * non-success returns false.
	 */
	public boolean checkPlayServices(boolean showErrorDialog) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				if(showErrorDialog)
				{
					GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
				}
				
				if(mGcmListener != null)
				{
					mGcmListener.onPlayServicesNotFound();
				}
			} else {
				Log.i("GcmHelper", "This device is not supported.");
				if(mGcmListener != null)
				{
					mGcmListener.onDeviceNotSupport();
				}
			}
			return false;
		}
		
		return true;
	}
	
	/**
	 * Also returns true when the Play services check fails, because result stays true; the check
	 * here shows no dialog.
	 */
	public boolean isRegisterRequired()
	{
		boolean result = true;
		if (checkPlayServices(false)) {
            gcm = GoogleCloudMessaging.getInstance(mActivity);
            regid = getRegistrationId(mActivity);
			if (!regid.isEmpty()) {
				result = false;
			}
        }
		
		return result;
	}
	
	/**
	 * Skips the Play services check and returns the cached ID, or an empty string when none is
	 * stored or the version changed.
	 */
	public String getRegisterKey()
	{
		String result = "";
		gcm = GoogleCloudMessaging.getInstance(mActivity);
        regid = getRegistrationId(mActivity);
		if (!regid.isEmpty()) {
			result = regid;
		}
		return result;
	}
	
	public void register()
	{
		if (checkPlayServices(true)) {
            gcm = GoogleCloudMessaging.getInstance(mActivity);
            regid = getRegistrationId(mActivity);
			// Registration only starts when no valid ID is cached, so repeat calls after success
			// make no network request.
			if (regid.isEmpty()) {
				registerInBackground();
			}
        }
	}

	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			private Exception error;

			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(mActivity);
					}
					// gcm.register blocks on the network, which is why it runs in doInBackground;
					// the ID is stored only if it returns.
					regid = gcm.register(mSenderId);
					msg = "Device registered, registration ID=" + regid;
					storeRegistrationId(mActivity, regid);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
					// Recording the failure makes onPostExecute skip the listener; nothing retries
					// here.
					error = ex;
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				// onPostExecute runs on the main thread, so onSendToBackend is called there.
				if (error == null) {
					sendRegistrationIdToBackend();
				}
			}
		}.execute(null, null, null);
	}

	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		// commit() writes synchronously, which is acceptable because this runs on the background
		// thread.
		editor.commit();
	}
	
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			return "";
		}
		
		// The MIN_VALUE default differs from the 0 fallback of getAppVersion, so an ID with no
		// stored version is rejected; stored 3 against current 4 also returns empty.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			return "";
		}
		
		return registrationId;
	}
	
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (Exception e) {
			// Any failure yields 0; storing and checking both use this value.
			return 0;
		}
	}

	private SharedPreferences getGcmPreferences(Context context) {
		return context.getSharedPreferences("gcm_preferences", Context.MODE_PRIVATE);
	}
	
	/**
	 * Passes the regid field set by the background task.
	 */
	private void sendRegistrationIdToBackend() {
		if(mGcmListener != null)
		{
			mGcmListener.onSendToBackend(regid);
		}
	}
}
