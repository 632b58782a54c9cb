/*
 * Keeps user preferences and per-post flags in SharedPreferences, along with an app-rating record
 * stored as Gson JSON. Simple flags are read with fixed defaults and written through apply().
 * Three id lists (viewed, cached and notified posts) are each parsed once from a comma-separated
 * string into an in-memory list. That list then serves every lookup and is written back in full
 * after a change, with the oldest ids dropped once its size cap is passed.
 */
package uz.muloqot.daryo.util;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import uz.muloqot.daryo.model.AppRate;

@Singleton
public class Settings {

	private SharedPreferences preferences;
	private Gson gson;
	/**
	 * Caps on the viewed, cached and notified lists; adding past a cap drops the first (oldest)
	 * entry, so each list keeps only its most recent ids in insertion order.
	 */
	private static final int MAX_VIEWED_INDICATOR_LENGTH = 256;
	private static final int MAX_CACHED_INDICATOR_LENGTH = 256;
	private static final int MAX_PUSH_NOTIFIED_LENGTH = 64;
	/**
	 * Each list is null until first use; after that it is the only copy read, so a value written
	 * to the same preference key by other code is not seen by this instance.
	 */
	private List<Long> viewedPosts;
	private List<Long> cachedPosts;
	private List<Long> notifiedPosts;

	@Inject
	public Settings(SharedPreferences preferences, Gson gson) {
		this.preferences = preferences;
		this.gson = gson;
	}

	public void setLatin(boolean isLatin) {
		// apply() updates the in-memory preferences at once and writes to disk in the background.
		preferences.edit().putBoolean("LATIN", isLatin).apply();
	}

	public boolean isLatin() {
		// Defaults to true, so Latin is used until the user picks otherwise.
		return preferences.getBoolean("LATIN", true);
	}

	public String getLangParam() {
		return isLatin() ? null : "k";
	}

	public boolean isAlphabetSelected() {
		return preferences.getBoolean("ALPHABET_SELECTED", false);
	}

	public void setAlphabetSelected() {
		preferences.edit().putBoolean("ALPHABET_SELECTED", true).apply();
	}

	public boolean isPushEnabled() {
		return preferences.getBoolean("PUSH_ENABLED", true);
	}

	public void setPushEnabled(boolean isEnabled) {
		preferences.edit().putBoolean("PUSH_ENABLED", isEnabled).apply();
	}

	/**
	 * Returns null when nothing is stored or the stored text is not valid JSON for AppRate, so
	 * callers must handle a missing record.
	 */
	public AppRate getAppRater() {
		String appRateJson = preferences.getString("APP_RATE", null);
		AppRate appRater = null;
		if (appRateJson != null) {
			try {
				appRater = gson.fromJson(appRateJson, AppRate.class);
			} catch (JsonSyntaxException ex) {
				appRater = null;
			}
		}
		return appRater;
	}

	public void saveAppRater(AppRate appRater) {
		String json = gson.toJson(appRater);
		preferences.edit().putString("APP_RATE", json).apply();
	}

	public boolean isPostViewed(Long postId) {
		return getViewedPosts().contains(postId);
	}

	private List<Long> getViewedPosts() {
		if (viewedPosts == null) {
			viewedPosts = new ArrayList<Long>();
			// An empty or missing value splits into one empty token, whose parse fails and is
			// skipped, giving an empty list; "12,x,34" yields [12, 34] because bad tokens are
			// dropped silently.
			String[] arr = preferences.getString("VIEWED_POSTS", "").split(",");
			for (String id : arr) {
				try {
					Long postId = Long.parseLong(id);
					viewedPosts.add(postId);
				} catch (Exception e) {
				}
			}
		}
		return viewedPosts;
	}

	public void setPostAsViewed(Long postId) {
		List<Long> posts = getViewedPosts();
		// A repeated id leaves the list and its order unchanged and skips the write; for example,
		// the 257th new id makes the size 257, so index 0 is removed and 256 remain.
		if (!posts.contains(postId)) {
			posts.add(postId);
			if (posts.size() > MAX_VIEWED_INDICATOR_LENGTH)
				posts.remove(0);
			saveViewedPosts();
		}
	}

	/**
	 * Joins the ids with commas and no trailing comma, so [12, 34] becomes "12,34", the form
	 * getViewedPosts parses; it reads the field directly, so getViewedPosts must have loaded it
	 * first.
	 */
	private void saveViewedPosts() {
		StringBuilder sb = new StringBuilder();
		boolean needsComma = false;
		for (Long id : viewedPosts) {
			if (needsComma)
				sb.append(",");
			else
				needsComma = true;
			sb.append(id);
		}
		preferences.edit().putString("VIEWED_POSTS", sb.toString()).apply();
	}

	public boolean isPostCached(Long postId) {
		return getCachedPosts().contains(postId);
	}

	private List<Long> getCachedPosts() {
		if (cachedPosts == null) {
			cachedPosts = new ArrayList<Long>();
			String[] arr = preferences.getString("CACHED_POSTS", "").split(",");
			for (String id : arr) {
				try {
					Long postId = Long.parseLong(id);
					cachedPosts.add(postId);
				} catch (Exception e) {
				}
			}
		}
		return cachedPosts;
	}

	public void setPostsAsCached(List<Long> posts) {
		List<Long> list = getCachedPosts();
		for (Long postId : posts) {
			if (!list.contains(postId)) {
				list.add(postId);
				if (list.size() > MAX_CACHED_INDICATOR_LENGTH)
					list.remove(0);
			}
		}
		// Unlike the single-id setters, this writes even when every id was already present or the
		// input list is empty.
		saveCachedPosts();
	}

	private void saveCachedPosts() {
		StringBuilder sb = new StringBuilder();
		boolean needsComma = false;
		for (Long id : cachedPosts) {
			if (needsComma)
				sb.append(",");
			else
				needsComma = true;
			sb.append(id);
		}
		preferences.edit().putString("CACHED_POSTS", sb.toString()).apply();
	}

	public boolean isPostNotified(Long postId) {
		return getNotifiedPosts().contains(postId);
	}

	private List<Long> getNotifiedPosts() {
		if (notifiedPosts == null) {
			notifiedPosts = new ArrayList<Long>();
			String[] arr = preferences.getString("NOTIFIED_POSTS", "").split(",");
			for (String id : arr) {
				try {
					Long postId = Long.parseLong(id);
					notifiedPosts.add(postId);
				} catch (Exception e) {
				}
			}
		}
		return notifiedPosts;
	}

	public void setPostAsNotified(Long postId) {
		List<Long> posts = getNotifiedPosts();
		if (!posts.contains(postId)) {
			posts.add(postId);
			// Same rule as for viewed posts but with a cap of 64: the 65th new id pushes out the
			// oldest.
			if (posts.size() > MAX_PUSH_NOTIFIED_LENGTH)
				posts.remove(0);
			saveNotifiedPosts();
		}
	}

	private void saveNotifiedPosts() {
		StringBuilder sb = new StringBuilder();
		boolean needsComma = false;
		for (Long id : notifiedPosts) {
			if (needsComma)
				sb.append(",");
			else
				needsComma = true;
			sb.append(id);
		}
		preferences.edit().putString("NOTIFIED_POSTS", sb.toString()).apply();
	}

	public String getSavedPagesIdSeq() {
		return preferences.getString("SAVED_PAGES_ID_SEQ", null);
	}

	public void savePagesIdSeq(String idSeq) {
		preferences.edit().putString("SAVED_PAGES_ID_SEQ", idSeq).apply();
	}

	public boolean isGoogleAnalyticsEnabled() {
		return preferences.getBoolean("IS_GOOGLE_ANALYTICS_ENABLED", false);
	}

	public void setGoogleAnalyticsEnabled(boolean val) {
		preferences.edit().putBoolean("IS_GOOGLE_ANALYTICS_ENABLED", val).apply();
	}

	public boolean isExternalTrafficDisabled() {
		// Defaults to true, while the analytics flag above defaults to false.
		return preferences.getBoolean("IS_EXTERNAL_TRAFFIC_DISABLED", true);
	}

	public void setExternalTrafficDisabled(boolean val) {
		preferences.edit().putBoolean("IS_EXTERNAL_TRAFFIC_DISABLED", val).apply();
	}
}
