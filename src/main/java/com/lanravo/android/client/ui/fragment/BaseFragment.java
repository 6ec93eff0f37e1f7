/*
 * Gives fragments shared access to their host activity, which must be a BaseActivity. The current
 * user, the action bar helper and other activity state are read by casting getActivity(), and one
 * network task manager is fetched on first use and then reused.
 */
package com.lanravo.android.client.ui.fragment;

import com.lanravo.ActionBarHelper;
import com.lanravo.android.client.ui.BaseActivity;
import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;
import android.support.v4.app.Fragment;

public class BaseFragment
	extends Fragment {
	private NetworkTaskManager taskManager = null; 
	
	public final User getUser() {
		return ((BaseActivity) getActivity()).getCurrentUser();
	}
	
	// the activity is always asked to reload, whatever the argument
	public final User getUser(final boolean forceReload) {
		BaseActivity activity = (BaseActivity) getActivity();
		return activity.loadCurrentUser(true);
	}
	
	public final NetworkTaskManager getTaskManager() {
		// Fetched on the first call and cached, so later calls return the same manager without
		// looking it up again.
		if (this.taskManager == null) {
			this.taskManager = NetworkTaskManager.getInstance(getActivity());
		}
		
		return this.taskManager;
	}
	
	public final ActionBarHelper getActivityController() {
		// Returns null when the fragment is detached; the other accessors cast getActivity()
		// without this check.
		return this.getActivity() == null ? null : ((BaseActivity)this.getActivity()).getActionBarHelper();
	}
	
	public final BaseActivity getBaseActivity() {
		return (BaseActivity) this.getActivity();
	}
	
	public final boolean isSessionActive() {
		return ((BaseActivity)this.getActivity()).isLandscape();
	}
}
