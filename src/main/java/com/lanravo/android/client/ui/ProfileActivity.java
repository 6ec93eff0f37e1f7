package com.lanravo.android.client.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.lanravo.AppUtils;
import com.lanravo.AvatarBackClickListener;
import com.lanravo.AvatarCameraClickListener;
import com.lanravo.AvatarClickListener;
import com.lanravo.AvatarGalleryClickListener;
import com.lanravo.AvatarUploadTask;
import com.lanravo.AddGamerClickListener;
import android.animation.AnimatorSet;
import com.lanravo.ChangeUsernameCallback;
import com.lanravo.ClientProperties;
import com.lanravo.ConnectionStatus;
import com.lanravo.DecimalFormatter;
import com.lanravo.DrawerCloseListener;
import com.lanravo.FieldValidator;
import com.lanravo.FormatUtils;
import com.lanravo.HideAnimationListener;
import com.lanravo.NoOpClickListener;
import com.lanravo.ProfileAnimationListener;
import com.lanravo.ProfileButtonListener;
import com.lanravo.ProfileErrorHandler;
import com.lanravo.ProfileLoadCallback;
import com.lanravo.ProfileNotedHandler;
import com.lanravo.ProfileRefreshReceiver;
import com.lanravo.ProfileRefreshRunnable;
import android.animation.ObjectAnimator;
import com.lanravo.RemoveGamerClickListener;
import com.lanravo.ReportUserClickListener;
import com.lanravo.ResourceIds;
import com.lanravo.TauntClickListener;
import com.lanravo.UserStats;
import com.lanravo.UsernameDoneClickListener;
import com.lanravo.UsernameEditClickListener;
import com.lanravo.UsernameEditorActionListener;
import com.lanravo.android.client.ui.fragment.CompletedGamesFragment;
import com.lanravo.android.client.ui.views.AvatarImageView;
import com.lanravo.android.client.ui.views.WinLossGraph;
import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;
import android.support.v4.app.FragmentTransaction;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 
 * Activity hosts the user profile scene. This includes information like username,
 * taunt, avatar image, win/loss ratio, etc.
 * 
 */
public class ProfileActivity extends BaseActivity {

    /**
     * Various profile sections used for navigation
     *
     */
    public enum ProfileSection {
        /**
         * Root section of the back navigation
         */
        PROFILE, 
        /**
         * Avatar selection dialog
         */
        AVATAR, 
        /**
         * Username editing
         */
        USERNAME
    }

    /**
     * Request tracking identifier
     */
    private int profileRequestId;

    /**
     * Section controllers
     */ 
    private TauntSection tauntSection;
    /** Section controller */
    private AvatarSection avatarSection;
	/** Section controller */
    private UsernameSection usernameSection;	
    /** Section controller */
    private WinRatioSection winRatioSection;
    /** Section controller */
    private HighScoreSection highScoreSection;
    /** Section controller */
    private GamesSection gamesSection;
    /** Section controller */
    private AvgScoreSection avgScoreSection;
    /** Section controller */
    private ResultsGraphSection resultsGraphSection;
	
    // ActionBar related views.
    private View reportUserView;
    private View addPlayerView;
    private View removePlayerView;
    private View avatarPlusView;
    
    // Screen container views.
    private View progressView;
    private View loadedView;

    // Profile views
    private TextView longestStreakView;

    //Drawer Views
    private int fragmentContainerId;
    private SlidingDrawer drawer;
    private TextView drawerTitle;
    
    //Drawer fragment
    private CompletedGamesFragment completedGamesFragment;

    // Data parsed from the network response.
    private UserStats user;
    private int addRequestId, removeRequestId;
	private boolean isFriend;
	private String userId;
    
    // Whether the user is viewing his own profile.
    private boolean isOwnProfile;

    // Map to store custom analytics params.
    private HashMap<String, String> analyticsParams = new HashMap<String, String>();

    // Stack of the profile sections, used for back navigation and animations.
    private Stack<ProfileSection> sectionStack = new Stack<ProfileSection>();

    // Receives the broadcast sent when an avatar has been uploaded.
    private BroadcastReceiver avatarUploadReceiver = new ProfileRefreshReceiver(this);

    /**
     * Static accessors below let the listener and callback classes read and write this activity's
     * private state; each setter returns the value it stored.
     */
    public static int setAddRequestId(ProfileActivity activity, int addRequestId) {
        activity.addRequestId = addRequestId;
        return addRequestId;
    }

    public static UserStats setUser(ProfileActivity activity, UserStats user) {
        activity.user = user;
        return user;
    }

    public static AvatarSection getAvatarSection(ProfileActivity activity) {
        return activity.avatarSection;
    }

    public static void trackEvent(ProfileActivity activity, String eventTitle) {
        activity.trackEvent(eventTitle);
    }

    public static boolean setFriend(ProfileActivity activity, boolean isFriend) {
        activity.isFriend = isFriend;
        return isFriend;
    }

    public static int setRemoveRequestId(ProfileActivity activity, int removeRequestId) {
        activity.removeRequestId = removeRequestId;
        return removeRequestId;
    }

    public static UserStats getUser(ProfileActivity activity) {
        return activity.user;
    }

    /**
     * Stores the analytics params describing the loaded profile.
     */
    public static void putAnalyticsParams(ProfileActivity activity, UserStats user) {
        // Values are the literal strings "yes"/"no"; every later trackEvent call sends this same
        // map, so events fired before the profile loads carry no profile params.
        activity.analyticsParams.put("User's Own Profile", activity.isOwnProfile() ? "yes" : "no");
        // A null URL counts as no avatar, but an empty string counts as having one.
        activity.analyticsParams.put("Has Avatar", user.profilePictureUrl == null ? "no" : "yes");
        activity.analyticsParams.put("Has Taunt", user.activeTauntText == null ? "no" : "yes");
        // A null taunt is reported as "(none)" so the param is never missing from the map.
        activity.analyticsParams.put("Taunt Text", user.activeTauntText == null ? "(none)" : user.activeTauntText);
    }

    /**
     * Sends the "noted" request for the given gamer. Without a logged-in user
     * the callback receives a 401 message instead.
     */
    public static void markGamerNoted(ProfileActivity activity, String gamerId) {
        ProfileNotedHandler notedHandler = new ProfileNotedHandler(activity);
        Handler.Callback callback = new ProfileErrorHandler(activity);
        NetworkTaskManager manager = activity.getNetworkManager();
        User currentUser = activity.getCurrentUser();
        // Without a logged-in user no request is sent; the error handler is invoked directly with
        // what = 401, the same path a server-side unauthorized reply would take.
        if (currentUser == null) {
            Message message = new Message();
            message.what = 401;
            callback.handleMessage(message);
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("cmd", "noted");
            params.put("username", currentUser.username);
            params.put("gamerId", gamerId);
            AppUtils.sendRequest(NetworkTaskManager.RequestType.GAMERS_NOTED, manager, params, notedHandler, callback);
        }
    }

    public static UsernameSection getUsernameSection(ProfileActivity activity) {
        return activity.usernameSection;
    }

    /**
     * Validates the edited username and, when online, submits the change.
     */
    public static void submitUsernameChange(ProfileActivity activity) {
        boolean valid;
        // Rule 2 of FieldValidator decides validity; on failure focus moves to the field so the
        // inline error is visible.
        if (new FieldValidator(activity.usernameSection.usernameEdit.getText().toString()).setMinLength(2).validate()) {
            valid = true;
        } else {
            activity.usernameSection.usernameEdit.requestFocus();
            activity.usernameSection.usernameEdit.setError(activity.getResources()
                    .getString(ResourceIds.getStringId(activity, "lanravo_i4_my_account_error_username_invalid")));
            valid = false;
        }
        if (valid) {
            if (!ConnectionStatus.isNetworkConnected(activity)) {
                AppUtils.createDefaultDialog(activity).show();
            } else {
                // The dialog is not cancelable, so only ChangeUsernameCallback can dismiss it; it
                // must always do so, success or failure.
                ProgressDialog dialog = ProgressDialog.show(activity, null,
                        ResourceIds.getString(activity, "lanravo_i4_my_account_updating"));
                dialog.setCancelable(false);
                AppUtils.trackEvent(activity, "Change Username Submit", null);
                Map<String, Object> params = new HashMap<String, Object>();
                // The text is read again here, after validation, so it is the same value that
                // passed the check.
                params.put("username", activity.usernameSection.usernameEdit.getText().toString());
                params.put("format", "json");
                NetworkTaskManager.getInstance(activity).performRequest(NetworkTaskManager.RequestType.USER_UPDATE,
                        new ChangeUsernameCallback(activity, dialog), params);
            }
        }
    }

    public static int getAddRequestId(ProfileActivity activity) {
        return activity.addRequestId;
    }

    public static int getRemoveRequestId(ProfileActivity activity) {
        return activity.removeRequestId;
    }

    public static SlidingDrawer getDrawer(ProfileActivity activity) {
        return activity.drawer;
    }

    public static void showDrawer(ProfileActivity activity) {
        activity.openDrawer();
    }

    /**
     * Generic way of tracking an NU event that does not have any special data associated with it.
     * @param eventTitle String title that will be used as the NU event title
     */
    private void trackEvent(String eventTitle) {
        AppUtils.trackEvent(this, eventTitle, analyticsParams);
    }
    
    /**
     * Called when the activity is first created.
     * 
     *  1.) Parse out the arguments given into the activity via the generated intent
     *  by {@code createIntent(...)}.
     *  2.) Track whether the user is focusing on his own profile, or someone 
     *  else's.
     *  3.) Fire an NU event to record our entrance in to this part of the app.
     *  4.) Set the content view to the profile layout.
     *  5.) Place the opening section as the profile, to be the root of back
     *  button events.
     *  6.) Load up views and their listeners.
     */
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		// The result is discarded; isOwnProfile below fetches the logged-in user again.
		getCurrentUser();

		// Unpack passed arguments.
		this.userId = getIntent().getStringExtra("userId");
        // Requires the "userId" extra and a logged-in user; a missing extra or missing user throws
        // in isOwnProfile.
        this.isOwnProfile = isOwnProfile();

        trackEvent(isOwnProfile ? "Profile View: Mine" : "Profile View: Other User");
        isOwnProfile();
        
        int profileResId = ResourceIds.getLayoutId(this, "lanravo_i4_activity_profile");
        
        setContentView(profileResId);

        // Add a root.
        this.sectionStack.add(ProfileSection.PROFILE);

		bindViews();
		setupListeners();  
	}

	@Override
	public void onConfigurationChanged(Configuration nu) {
		super.onConfigurationChanged(nu);

		// The return value is unused.
		avatarSection.avatarImage.getDrawable();

		isOwnProfile();

		// The activity handles its own configuration changes, so it is not recreated: the layout
		// is reinflated here and every view reference and section controller must be rebuilt,
		// which is why bindViews and setupListeners run again.
		setContentView(ResourceIds.getLayoutId(this, "lanravo_i4_activity_profile"));

				bindViews();
				setupListeners();

                // Only re-apply the data if we even have data to work with.
                if (user != null) {
                    // Now layouts are reset, but DATA IS NOT GONE! Redraw the view with existing data.
                    applyOrientation();
                }
	}

	/**
	 * Registers the avatar upload receiver and loads the profile.
	 */
	@Override
	public void onStart() {
		// Register the receiver for the avatar upload broadcast.
		IntentFilter refreshIntent = new IntentFilter("com.lanravo.android.client.broadcast.AVATAR_UPLOADED");
		// Registered in onStart and unregistered in onStop so the pair stays balanced; moving one
		// without the other makes unregisterReceiver throw.
		registerReceiver(avatarUploadReceiver, refreshIntent);

		// Load up this profile again.
		loadProfile();

		// The profile is reloaded on every start, so returning from another screen refreshes the
		// data.
		super.onStart();
	}

	/**
	 * Cancels the profile request and unregisters the receiver.
	 */
	@Override
	public void onStop() {
	    super.onStop();
		// Cancels any in-flight profile load so its callback does not touch views after the
		// activity stops.
		getNetworkManager().cancelRequest(this.profileRequestId);	    
		unregisterReceiver(avatarUploadReceiver);
	}

	/**
	 * Handle back button events by looking at what section we're in.
	 * This is important because each section may have independent back
	 * functionality to the parent container.
	 */
	@Override
	public void onBackPressed() {

        // An open drawer consumes the back press before any section is popped.
        if (drawer.isOpened()) {
            drawer.animateClose();
        } else {
            ProfileSection current = null;
            if(!sectionStack.isEmpty()) {
                // The section is popped before checking, so with only PROFILE left the pop empties
                // the stack and the activity exits.
                current = sectionStack.pop();
            }

            if(this.sectionStack.isEmpty()) {
                // No more sections to traverse through, so leave the activity.
                super.onBackPressed();
                
            } else {
                // Only reached when the stack still holds a section below the popped one, so
                // current is non-null here; PROFILE has no case because it is only ever the root.
                switch(current) {
                    case USERNAME:
                        // Flips the ViewSwitcher back from the edit field to the plain username.
                        this.usernameSection.switcher.showNext();
                        break;

                    case AVATAR:
                        // Create a set of animations to contract the dialog.
                        AnimatorSet avatarSequence = new AnimatorSet();
                        // Reverse of the pushSection animation: scale 1.0 to 1.3 while fading
                        // alpha 1 to 0; HideAnimationListener handles the end of the animation.
                        avatarSequence.playTogether(
                                ObjectAnimator.ofFloat(avatarSection.avatarContainer, "scaleX", 1.f, 1.3f),
                                ObjectAnimator.ofFloat(avatarSection.avatarContainer, "scaleY", 1.f, 1.3f),
                                ObjectAnimator.ofFloat(avatarSection.avatarContainer, "alpha", 1.f, 0.f)
                        );
                        avatarSequence.addListener(new HideAnimationListener(this));
                        avatarSequence.start();
                        break;
                }    
            }
        }

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		// Codes 200 and 300 both deliver a picture written to avatarFile, so both start the same
		// upload.
		case 200:
		case 300:
			if (resultCode == Activity.RESULT_OK) {
				new AvatarUploadTask(this, this.avatarSection.avatarFile).execute();
				Toast.makeText(this, ResourceIds.getString(this, "lanravo_i4_uploading"), Toast.LENGTH_SHORT).show();
				// Closes the avatar overlay by popping the AVATAR section, as a back press would.
				this.onBackPressed();
			}
			break;
		case 100:
			// Code 100 returns a new taunt in the "tauntText" extra; the cached user is updated so
			// a later layout rebuild shows it.
			if (resultCode == Activity.RESULT_OK) {
				String newTauntText = data.getStringExtra("tauntText");
				// Assumes the profile has loaded; user is null until then.
				user.activeTauntText = newTauntText;
				tauntSection.setTaunt(newTauntText);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Obtains references to views in the current layout.
	 */
	private void bindViews() {
		
		this.reportUserView = findViewById(ResourceIds.getViewId(this, "lanravoReportUser"));
		
		this.progressView = findViewById(ResourceIds.getViewId(this, "lanravoProgressView"));
		this.loadedView = findViewById(ResourceIds.getViewId(this, "lanravoLoadedView"));
		
		this.avatarPlusView = findViewById(ResourceIds.getViewId(this, "lanravoAvatarPlus"));
		this.addPlayerView = findViewById(ResourceIds.getViewId(this, "lanravoPlayerAdd"));
		this.removePlayerView = findViewById(ResourceIds.getViewId(this, "lanravoPlayerRemove"));
		
		this.longestStreakView = ((TextView)findViewById(ResourceIds.getViewId(this, "lanravoLongestStreak")));

	    this.drawer = ((SlidingDrawer)findViewById(ResourceIds.getViewId(this, "lanravoFragmentDrawer")));
        // The title view lives inside the drawer handle, so it is looked up from the handle, not
        // the activity.
        this.drawerTitle = ((TextView)this.drawer.getHandle().findViewById(ResourceIds.getViewId(this, "lanravoFragmentHandleTitle")));
	    this.fragmentContainerId = ResourceIds.getViewId(this, "lanravoFragmentContainer");
		
	}

	/**
	 * Creates section controllers and sets their listeners appropriately.
	 */
	private void setupListeners() {
		
		// Only other users' profiles may be reported; INVISIBLE keeps the view's space in the
		// layout.
		if(!isOwnProfile()){ reportUserView.setVisibility(View.VISIBLE);} else {
			reportUserView.setVisibility(View.INVISIBLE);
		}

		reportUserView.setOnClickListener(new ReportUserClickListener(this));

		this.tauntSection = new TauntSection(this);
		this.avatarSection = new AvatarSection(this);
		this.usernameSection = new UsernameSection(this);
		// Username edit listeners and the pencil are wired only on the user's own profile;
		// elsewhere the name is read-only.
		if (isOwnProfile()) {
		    this.usernameSection.usernameHolder.setOnClickListener(new UsernameEditClickListener(this));
            this.usernameSection.submitCheck.setOnClickListener(new UsernameDoneClickListener(this));
            UsernameEditorActionListener changeUsernameDone = new UsernameEditorActionListener(this);
		    this.usernameSection.usernameEdit.setOnEditorActionListener(changeUsernameDone);
		    this.usernameSection.editPencil.setVisibility(View.VISIBLE);
        }
		this.winRatioSection = new WinRatioSection(this);
		this.highScoreSection = new HighScoreSection(this);
		this.gamesSection = new GamesSection(this);
		this.avgScoreSection = new AvgScoreSection(this);
		new ProfileOwnerStub(this);
        this.resultsGraphSection = new ResultsGraphSection(this);
        
	    // After a configuration change the stack is kept, so an open avatar overlay is made
	    // visible again in the new layout.
	    if(this.currentSection() == ProfileSection.AVATAR) {
            this.avatarSection.avatarContainer.setVisibility(View.VISIBLE);
	    }
	    
	    // The plus badge shows only on the user's own profile when no custom picture is set.
	    if(isOwnProfile() && !this.getCurrentUser().hasCustomProfilePicture()) {
	        this.avatarPlusView.setVisibility(View.VISIBLE);
	    } else { 
	        this.avatarPlusView.setVisibility(View.GONE);
	    }
	    
	    this.addPlayerView.setOnClickListener(new AddGamerClickListener(this));
	    this.removePlayerView.setOnClickListener(new RemoveGamerClickListener(this));
	    
	    
        this.drawer.setOnDrawerCloseListener(new DrawerCloseListener(this));
	}

	/**
	 * Once the profile information arrives from the server, fills the views
	 * with the loaded data.
	 */
    public final void applyOrientation() {
		// Called both after a network load and after a layout rebuild; requires user to be
		// non-null.
		progressView.setVisibility(View.GONE);
		loadedView.setVisibility(View.VISIBLE);

		// Populate the username, rank, join date and the taunt text.
		this.usernameSection.setUsername(user.username);
		this.usernameSection.setRank(user.rank);
		this.usernameSection.setJoinedDate(user.dateJoined);
		this.tauntSection.setTaunt(user.activeTauntText);

		// Win ratio.
		this.winRatioSection.setWinRatio(user.winRatio);

		// Games played and won.
		this.gamesSection.setGamesPlayed(user.totalPlayed);
		this.gamesSection.setGamesWon(user.wins);

		// High and average score.
		this.highScoreSection.setHighScore(user.bestScore);
		this.avgScoreSection.setAvgScore(user.meanScore);

		// Fill the results graph with the recent games.
        this.resultsGraphSection.setGraphRatios(this.user.recentGames);
		
		// Win streak.
		this.longestStreakView.setText(String.format(ResourceIds.getString(this, "lanravo_i4_longest_win_streak"), user.winStreak));

		// Load the avatar picture.
		this.avatarSection.avatarImage.setUrl(user.profilePictureUrl);
		this.avatarSection.avatarImage.loadImage();
	}

    /**
     * Start a profile load that will yield a response into an async callback.
     * Shows the progress view and hides the loaded view until the data arrives.
     */
    public final void loadProfile() {
        progressView.setVisibility(View.VISIBLE);
        loadedView.setVisibility(View.GONE);

        // Shows the loading state first so stale data is hidden until the callback arrives.
        actionBarHelper.showProgress();

        // Dispatch a network request for information pertaining to this exact user.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("secUserId", userId);
        params.put("format", "json");

        // The id is kept so onStop can cancel this request.
        profileRequestId = this.getNetworkManager().performRequest(NetworkTaskManager.RequestType.USER_PROFILE, new ProfileLoadCallback(this), params);
    }

    //Changes the Sidebar Action buttons
    public final void updateActionButtons() {
        //if the user is looking at their own profile
        if (isOwnProfile()) {
        	addPlayerView.setVisibility(View.GONE);
        	removePlayerView.setVisibility(View.GONE);
        //else user is looking at someone else's profile    
        } else {
            //the user is a friend
            if (isFriend) {
            	addPlayerView.setVisibility(View.GONE);
            	removePlayerView.setVisibility(View.VISIBLE);
            //else user is not a friend
            } else {
            	addPlayerView.setVisibility(View.VISIBLE);
            	removePlayerView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Removes a profile section from the stack if and only if the section
     * is still present in the stack.
     * 
     * @param section ProfileSection to look for and subsequently remove from the stack
     */
    public final void popSection(ProfileSection section) {
        // Removes the first occurrence wherever it sits in the stack, not only the top.
        if(this.sectionStack.contains(section)) {
            this.sectionStack.remove(section);
        }
    }
    
    /**
     * Pushes the desired profile section state and runs any animation that is necessary.
     * This helps keep state transition logic all in one small place.
     * @param section ProfileSection ready to be focused on by the user.
     */
    public final void pushSection(ProfileSection section) {
        // The section is pushed before the animation starts, so back pressed mid-animation already
        // sees it.
        this.sectionStack.add(section);
        switch(section) {
            case AVATAR:
                AnimatorSet avatarSequence = new AnimatorSet();
                // Grows in from 1.3x scale to 1.0 while fading alpha 0 to 1.
                avatarSequence.playTogether(
                        ObjectAnimator.ofFloat(avatarSection.avatarContainer, "scaleX", 1.3f, 1.f),
                        ObjectAnimator.ofFloat(avatarSection.avatarContainer, "scaleY", 1.3f, 1.f),
                        ObjectAnimator.ofFloat(avatarSection.avatarContainer, "alpha", 0.f, 1.f)
                        );
                avatarSequence.addListener(new ProfileAnimationListener(this));
                avatarSequence.start();
                break;
        }
    }
    
    /**
     * @return ProfileSection the current section of the profile that is "in focus"
     */
    public final ProfileSection currentSection() {
        // Throws EmptyStackException if the stack is empty.
        return this.sectionStack.peek();
    }

	/**
	 * @return true if the logged-in user is the same as the user being viewed.
	 */
	public final boolean isOwnProfile() {
		// Throws if userId or the logged-in user is null.
		return this.userId.equals(this.getCurrentUser().userId);
	}

	public final UserStats getProfileUser() {
		return user;
	}

    /**
     * Creates an intent that opens the profile of the given user.
     * 
     * @param context
     *            The original calling context.
     * @param userId
     *            String unique identifier of the user to view.
     * @return Intent Ready to launch the profile activity for the user with {@code userId}
     */
    public static Intent createIntent(Context context, String userId) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("userId", userId);
        return intent;
    }

    /**
     * The name is contained in a localized string and is therefore fetched externally.
     * @return String Title of the profile scene.
     */
	@Override
	public final String getScreenTitle() {
		return ResourceIds.getString(this, "lanravo_i5_nav_profile");
	}
	
	/**
	 * Returns the currently logged-in user.
	 * 
	 * @return User Logged-in user
	 */
	@Override
	public final User getCurrentUser() {
		return (User)AppUtils.loadObject(getApplicationContext(), "CURRENT_USER");
	}
    
	public final void toggleMatches() {
		// The fragment is created once; later calls only toggle the drawer.
		if(completedGamesFragment != null) {
			if(this.drawer.isOpened()) {
				this.drawer.animateClose();
			} else {
				this.openDrawer();
			}
		} else {
			// A minimal User holding only the name and id is passed to the fragment.
			User profileUser = new User();
			profileUser.username = user.username;
			profileUser.userId = userId;
			completedGamesFragment = CompletedGamesFragment.newInstance(profileUser);

			// Set the fragment and show the drawer.
			if (this.drawer.isOpened()) {
				this.drawer.animateClose();
			} else {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(this.fragmentContainerId, this.completedGamesFragment);
				transaction.addToBackStack(null);
				transaction.commit();
				// The handle title is uppercase name plus a fixed suffix, e.g. "bob" gives "BOB's
				// MATCHES".
				this.drawerTitle.setText(profileUser.username.toUpperCase() + "'s MATCHES");
				// The 150 ms delay lets the committed transaction attach before
				// ProfileRefreshRunnable runs.
				this.drawer.postDelayed(new ProfileRefreshRunnable(this), 150);
			}

		}
	}
	
	private void openDrawer() {
		// Made visible before animating so the open animation can be seen.
		this.drawer.setVisibility(View.VISIBLE);
		this.drawer.animateOpen();
	}
	
	/**
	 * Simple container for controllers and views pertaining to taunt
	 * manipulation. 
	 *
	 */
	public static final class TauntSection {
		/** Host activity */
	    public ProfileActivity activity;
		private View tauntDefault;
		/** TextView of the taunt */
		private TextView tauntText;
		/** Image place holder for the taunt */
		private ImageView tauntIcon;
		/** Container of the taunt views */
		private View tauntContainer;
		
		private int megaphoneIconRes;
		private int tauntFaceIconRes;
				
		/**
		 * The whole TauntSection will be applied to the passed Activity, 
		 * loading views from the ResourceLookups in to internal views.
		 * 
		 * @param activity ProfileActivity hosting the views to work with
		 */
		public TauntSection(ProfileActivity activity) {
			
	        this.activity = activity;
		    
	        megaphoneIconRes = ResourceIds.getDrawableId(activity, "lanravo_i4_icon_megaphone");
	        tauntFaceIconRes = ResourceIds.getDrawableId(activity, "lanravo_i4_icon_taunt_face");
	        
	        // The default text of the instructional view within the taunt container.
	        int tauntDefaultRes = ResourceIds.getStringId(activity, "lanravo_i4_choose_your_shout_out");
	        
	        // Lookup views.
            tauntContainer = activity.findViewById(ResourceIds.getViewId(activity, "lanravoTauntContainer"));
            tauntText = (TextView)tauntContainer.findViewById(ResourceIds.getViewId(activity, "lanravoTauntText"));
            tauntIcon = (ImageView)tauntContainer.findViewById(ResourceIds.getViewId(activity, "lanravoTauntIcon"));
            tauntDefault = tauntContainer.findViewById(ResourceIds.getViewId(activity, "lanravoTauntDefault"));
            
            // Only the owner may tap the taunt to change it.
            if (!activity.isOwnProfile()) {
                tauntContainer.setClickable(false);
            } else {
                tauntContainer.setOnClickListener(new TauntClickListener(this));
            }
		}
		
		public void setTaunt(String tauntized) {
			// Show the set taunt.
			if(TextUtils.isEmpty(tauntized)) {
				// An empty or null taunt shows the prompt and megaphone on one's own profile;
				// others see the configured default taunt, if that is enabled, or nothing.
				if(this.activity.isOwnProfile()) {
					tauntText.setVisibility(View.GONE);
					tauntDefault.setVisibility(View.VISIBLE);
					tauntIcon.setImageResource(megaphoneIconRes);
				} else {
					if(ClientProperties.getBoolean("taunts.default_taunt.enabled")) {
						// Taunts are shown wrapped in double quotes, e.g. hi becomes "hi".
						tauntText.setText("\""+ClientProperties.getProperty("taunts.default_taunt.text")+"\"");
						tauntText.setVisibility(View.VISIBLE);
					} else {
						tauntText.setVisibility(View.GONE);
					}
					tauntDefault.setVisibility(View.GONE);
					tauntIcon.setImageResource(tauntFaceIconRes);
				}
			} else {
				tauntText.setText("\""+ tauntized +"\"");
				tauntText.setVisibility(View.VISIBLE);
				tauntDefault.setVisibility(View.GONE);
				tauntIcon.setImageResource(tauntFaceIconRes);
			}
		}
	}
	
	/**
	 * To change the username of a profile, the username view is switched
	 * and the edit text is shown instead. It possesses the logic required
	 * to set textual information into the views.
	 *  
	 */
	public static final class UsernameSection {
		/** Standard TextView holding the username */
		public TextView usernameView;
		/** Location (if available) and the join-date */
		private TextView locationView;
		/** League of the user */
		private TextView leagueView;
		/** For flipping back and forth between the username TextView and changing it */
		public ViewSwitcher switcher;
		/** EditText for changing the username */
		public EditText usernameEdit;
		/** The edit username pencil */
		ImageView editPencil;
		/** Submit check button */
		ImageButton submitCheck;
		/** The formatted joined-date text. */
		private String joinedText;
		/** Activity hosting the views to work with */
		private BaseActivity activity;
		/**Wraps the username*/
        View usernameHolder;
		
		/**
		 * Looks up the views in the scope of the given activity.
		 * 
		 * @param activity the host activity
		 */
		public UsernameSection(BaseActivity activity) {
		    this.activity = activity;
		    
			// Lookup views.
			usernameView = (TextView)activity.findViewById(ResourceIds.getViewId(activity, "lanravoUsername"));
			locationView = (TextView)activity.findViewById(ResourceIds.getViewId(activity, "lanravoLocationJoined"));
			leagueView = (TextView)activity.findViewById(ResourceIds.getViewId(activity, "lanravoLeague"));

	        usernameEdit = (EditText)activity.findViewById(ResourceIds.getViewId(activity, "lanravoUsernameEdit"));
	        switcher = ((ViewSwitcher)activity.findViewById(ResourceIds.getViewId(activity, "LanravoUsernameSwitcher")));
	        submitCheck = (ImageButton)activity.findViewById(ResourceIds.getViewId(activity, "LanravoSubmitCheck"));
	        usernameHolder = activity.findViewById(ResourceIds.getViewId(activity, "lanravoUsernameHolder"));
	        editPencil = (ImageView) activity.findViewById(ResourceIds.getViewId(activity, "lanravoEditPencil"));
		}

		public void setUsername(String username) {
			// The edit field is prefilled only when hosted by ProfileActivity.
			if (activity instanceof ProfileActivity) {
			    usernameEdit.setText(username);
			}
			usernameView.setText(username);
		}
		
		public void setJoinedDate(Date joined) {
			this.joinedText = FormatUtils.formatString(this.activity,
					ResourceIds.getStringId(this.activity, "lanravo_i4_profile_joined_fmt"), new Object[]{joined});
			locationView.setText(this.joinedText);
		}
	
		public void setRank(int rank) {
			String[] leagueNames = this.activity.getResources().getStringArray(ResourceIds.getArrayId(this.activity, "lanravo_i4_profile_rank_types"));
			String rankString = "";
			// A rank at or past the array length gives an empty label; a negative rank throws.
			if (rank < leagueNames.length) {
				rankString = leagueNames[rank];
			}
			leagueView.setText(rankString);
		}
	}
	
	/**
	 * Avatar handling is given this section, which supports profiles for
	 * other users as well as manipulation of your own profile picture.
	 * 
	 */
	public static final class AvatarSection {
		/** Singular image placeholder */
		public AvatarImageView avatarImage;
		/** Temporary file for a new avatar picture */
		public File avatarFile;
		
		/** Container of the avatar upload overlay */
		public View avatarContainer;
		
		/** Catches clicks so they don't reach the container */
		private View clickCatcher;
		
		/** Gallery button */
		private View galleryButton;
		/** Camera button */
		private View cameraButton;

        /** Host activity */
        public ProfileActivity activity;
		
		/**
		 * Creates the temporary file reference, looks up the views and binds
		 * listeners to their tap events.
		 * 
		 * @param activity ProfileActivity hosting the controlled views
		 */
		public AvatarSection(ProfileActivity activity) {
            this.activity = activity;
		    
		    // Temporary storage for new pictures.
	        avatarFile = new File(activity.getExternalFilesDir(null), "avatar.tmp");

            avatarContainer = activity.findViewById(ResourceIds.getViewId(activity, "lanravoUploadAvatarContainer"));
	        avatarImage = (AvatarImageView)activity.findViewById(ResourceIds.getViewId(activity, "lanravoAvatarImage"));
	        

	        clickCatcher = activity.findViewById(ResourceIds.getViewId(activity, "lanravoUploadAvatarClickCatcher"));
	        galleryButton = activity.findViewById(ResourceIds.getViewId(activity, "lanravoGallery"));
	        cameraButton = activity.findViewById(ResourceIds.getViewId(activity, "lanravoCamera"));
	        
			// Bind views to listeners.
            avatarImage.setOnClickListener(new AvatarClickListener(this));
            avatarContainer.setOnClickListener(new AvatarBackClickListener(this));
            
            clickCatcher.setOnClickListener(new NoOpClickListener(this));
            
            galleryButton.setOnClickListener(new AvatarGalleryClickListener(this));
            cameraButton.setOnClickListener(new AvatarCameraClickListener(this));

		}
	}
	
	/**
	 * Placeholder section without any views.
	 */
	static final class ProfileOwnerStub {
		
		@SuppressWarnings("unused")
		public ProfileOwnerStub(ProfileActivity activity) {
		}			
	}

	/**
	 * Clickable graph of the results of the recent games.
	 */
    public static final class ResultsGraphSection {
        WinLossGraph graph;
		public ProfileActivity activity;
		
		public ResultsGraphSection(ProfileActivity activity) {
		    this.activity = activity;

            graph = (WinLossGraph)activity.findViewById(ResourceIds.getViewId(activity, "lanravoResultsGraph"));

            // Starts at 10 slots; setGraphRatios then resizes to the number of recent games.
            graph.setMaxShown(10);
            graph.setClickable(true);
            graph.setOnClickListener(new ProfileButtonListener(this));
		}

        public void setGraphRatios(String recentGames) {
            // One graph slot per character; an empty string leaves the graph empty.
            int length = recentGames.length();
            graph.setMaxShown(length);
            graph.clearResults();
            for (int i=0; i<length; ++i) {
                char action = recentGames.charAt(i);
                // 0 = win, 1 = loss, 2 = draw, -1 = anything else
                int ratio = -1;
                switch (action) {
                    case 'W':
                    case 'w':
                        ratio = 0;
                        break;
                    case 'L':
                    case 'l':
                        ratio = 1;
                        break;
                    case 'D':
                    case 'd':
                        ratio = 2;
                        break;
                }
                // Unknown characters are still added, as -1, so each slot keeps its position.
                graph.addResult(ratio);
            }
        }
	}

	/**
	 * Container for the win ratio view.
	 */
	static final class WinRatioSection {
		/** Shows the win ratio */
		TextView winRatioView;
		private ProfileActivity activity;
		
		/**
		 * @param activity ProfileActivity holding the views to look up
		 */
		public WinRatioSection(ProfileActivity activity) {
            this.activity = activity;
            
			this.winRatioView = (TextView)activity.findViewById(ResourceIds.getViewId(activity, "lanravoWinningRatio"));
		}
		
		/**
		 * @param winRatio double fractional value
		 */
		public void setWinRatio(double winRatio) {
			// The ratio is a fraction scaled to a percentage, e.g. 0.4567 shows "45.67%".
			this.winRatioView.setText(String.format("%.2f%%", winRatio * 100));
		}
	}

	/**
	 * Container for the high score view.
	 */
	static final class HighScoreSection {
		/** Shows the personal best score */
		TextView highScoreView;
		/** Parent profile hosting the section */
		private ProfileActivity activity;
		
		/**
		 * @param activity ProfileActivity holding the views to reference
		 */
		public HighScoreSection(ProfileActivity activity) {
            this.activity = activity;
            
			this.highScoreView = (TextView)activity.findViewById(ResourceIds.getViewId(activity, "lanravoHighScore"));
		}
		
		/**
		 * @param highScore double raw score
		 */
		public void setHighScore(double highScore) {
			highScoreView.setText(DecimalFormatter.format(highScore));
		}
	}

	/**
	 * The games section keeps track of played and won game count for the user.
	 */
	static final class GamesSection {
		/** Number of games played */
		TextView gamesPlayedView;
		/** Number of games won */
		TextView gamesWonView;

		/** Host activity holding views to look up */
		private ProfileActivity activity;
		
		/**
		 * @param activity ProfileActivity hosting views to reference
		 */
		public GamesSection(ProfileActivity activity) {
            this.activity = activity;
            
			this.gamesPlayedView = (TextView)activity.findViewById(ResourceIds.getViewId(activity, "lanravoGamesPlayed"));
			this.gamesWonView = (TextView)activity.findViewById(ResourceIds.getViewId(activity, "lanravoGamesWon"));
		}
		
		/**
		 * @param gamesPlayed number of games played
		 */
		public void setGamesPlayed(long gamesPlayed) {
			gamesPlayedView.setText(Long.toString(gamesPlayed));
		}
		
		/**
		 * @param gamesWon number of games won
		 */
		public void setGamesWon(long gamesWon) {
			gamesWonView.setText(Long.toString(gamesWon));
		}
	}
	
	/**
	 * Container for the average score view.
	 */
	static final class AvgScoreSection {
		/** Shows the average score */
		TextView avgScoreView;

		/** The parent profile - needed for lookup */
		private ProfileActivity activity;

		/**
		 * @param activity ProfileActivity holding views to look up
		 */
		public AvgScoreSection(ProfileActivity activity) {
            this.activity = activity;
            
			this.avgScoreView = (TextView)activity.findViewById(ResourceIds.getViewId(activity, "lanravoAvgScore"));
		}
		
		/**
		 * @param avgScore double raw score
		 */
		public void setAvgScore(double avgScore) {
			avgScoreView.setText(DecimalFormatter.format(avgScore));
		}
	}
}
