/*
 * Builds a share menu from the activities that can handle one share intent, and turns a tapped
 * entry into an explicit intent for the chosen app. setShareIntent must run first. It queries the
 * package manager once, keeps the first non-null intent, and sorts the matches so that six
 * hard-coded package substrings come first. onPrepareMenu or onPrepareSubMenu then fill a SubMenu
 * whose item ids are indexes into that sorted list. The shared click listener maps a tapped id
 * back through chooseActivity and hands the result to the registered OnShareItemClickListener.
 */
package uz.muloqot.daryo.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DaryoShareHelper {

	private Context mContext;
	private MenuItem.OnMenuItemClickListener mOnMenuItemClickListener;
	private OnShareItemClickListener mOnShareItemClickListener;
	private Intent mShareIntent;
	/**
	 * Matches for mShareIntent in sorted order; null until setShareIntent gets a non-null intent,
	 * and every item id in the built menus indexes into it.
	 */
	private List<ResolveInfo> mActivities;
	private int mMaxShownActivityCount = 6;
	/**
	 * Title of the expand submenu, set only by onPrepareMenu; calling onPrepareSubMenu directly
	 * reuses the last value, or null if none was ever set.
	 */
	private String expandText;

	public DaryoShareHelper(Context context) {
		this.mContext = context.getApplicationContext();
		// One listener serves every item and relies on each item's id being its index in
		// mActivities; it returns true even with no listener registered, so the click always
		// counts as handled.
		this.mOnMenuItemClickListener = new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int itemId = item.getItemId();
				if (mOnShareItemClickListener != null)
					mOnShareItemClickListener.onShareItemClick(chooseActivity(itemId));
				return true;
			}

		};
	}

	/**
	 * Copies the stored share intent and pins it to the chosen activity by package and class name,
	 * so the result targets that one activity.
	 */
	private Intent chooseActivity(int index) {
		ResolveInfo chosenActivity = mActivities.get(index);
		ComponentName chosenName = new ComponentName(
				chosenActivity.activityInfo.packageName,
				chosenActivity.activityInfo.name);
		Intent choiceIntent = new Intent(mShareIntent);
		choiceIntent.setComponent(chosenName);
		return choiceIntent;
	}

	public void setOnShareItemClickListener(
			OnShareItemClickListener onShareItemClickListener) {
		mOnShareItemClickListener = onShareItemClickListener;
	}

	public void setShareIntent(Intent shareIntent) {
		// Only the first non-null intent is kept; later calls, even with a different intent, leave
		// both the intent and the sorted list unchanged, and null is ignored.
		if ((mShareIntent == null) && (shareIntent != null)) {
			mShareIntent = shareIntent;
			mActivities = mContext
					.getPackageManager()
					.queryIntentActivities(shareIntent, 0);
			Collections.sort(mActivities, new Comparator<ResolveInfo>() {

				@Override
				public int compare(ResolveInfo lhs, ResolveInfo rhs) {
					// Unmatched packages stay at rank 0; the checks run top to bottom, so a name
					// containing two of the substrings gets the rank of the later check.
					int leftRank = 0;
					int rightRank = 0;
					String leftPackage = lhs.activityInfo.packageName;
					String rightPackage = rhs.activityInfo.packageName;
					if (leftPackage.contains("org.telegram.messenger")) leftRank = 7;
					if (leftPackage.contains("com.whatsapp")) leftRank = 6;
					if (leftPackage.contains("ru.ok.android")) leftRank = 5;
					if (leftPackage.contains("com.facebook.katana")) leftRank = 4;
					if (leftPackage.contains("com.twitter.android")) leftRank = 3;
					if (leftPackage.contains("com.google.android.apps.plus")) leftRank = 2;

					if (rightPackage.contains("org.telegram.messenger")) rightRank = 7;
					if (rightPackage.contains("com.whatsapp")) rightRank = 6;
					if (rightPackage.contains("ru.ok.android")) rightRank = 5;
					if (rightPackage.contains("com.facebook.katana")) rightRank = 4;
					if (rightPackage.contains("com.twitter.android")) rightRank = 3;
					if (rightPackage.contains("com.google.android.apps.plus")) rightRank = 2;

					// Comparing rightRank to leftRank orders by descending rank, so rank 7 comes
					// first. Collections.sort is stable, so unranked apps keep their query order.
					return Integer.valueOf(rightRank).compareTo(leftRank);
				}
			});
		}
	}

	public void onPrepareMenu(SubMenu menu, String expandText) {
		this.expandText = expandText;
		onPrepareSubMenu(menu);
	}

	public void onPrepareSubMenu(SubMenu menu) {
		// Clearing comes first, so before setShareIntent has run the menu ends up empty.
		menu.clear();
		if (mActivities != null) {
			PackageManager packageManager = mContext.getPackageManager();
			int expandedActivityCount = mActivities.size();
			// Example: with 10 matches and the limit of 6, items 0-5 go here, then a submenu with
			// id and order 6 lists all 10 again with ids 0-9; with 4 matches only items 0-3 appear
			// and no submenu is added.
			int collapsedActivityCount = Math.min(expandedActivityCount, mMaxShownActivityCount);

			int i;
			for (i = 0; i < collapsedActivityCount; i++) {
				ResolveInfo activity = mActivities.get(i);
				menu.add(Menu.NONE, i, i, activity.loadLabel(packageManager)).
						setIcon(activity.loadIcon(packageManager)).
						setOnMenuItemClickListener(mOnMenuItemClickListener);
			}
			if (collapsedActivityCount < expandedActivityCount) {
				// The expand entry itself gets no click listener; only the items inside it resolve
				// to an intent.
				SubMenu expandedSubMenu = menu.addSubMenu(Menu.NONE, collapsedActivityCount,
						collapsedActivityCount, expandText);
				for (i = 0; i < expandedActivityCount; i++) {
					ResolveInfo activity = mActivities.get(i);
					expandedSubMenu.add(Menu.NONE, i, i, activity.loadLabel(packageManager)).
							setIcon(activity.loadIcon(packageManager)).
							setOnMenuItemClickListener(mOnMenuItemClickListener);
				}
			}
		}
	}

	/**
	 * Receives the explicit intent built for the tapped entry; the helper itself never starts it.
	 */
	public interface OnShareItemClickListener {
		public void onShareItemClick(Intent shareIntent);
	}
}
