package com.lanravo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravo.android.client.ui.AuthenticationActivity;

/**
 * Dialog used to upgrade an account (for instance if the user created a practice account). Submits
 * the entered email to the back-end.
 */
public final class CreateAccountDialog extends DialogBuilder {
	/** String for the "Must create an account" text. */
	private String pendingMessage;

	/** We need to own the activity object to start another (like the TOS view). */
	AuthenticationActivity activity;
	
	/** The alert dialog created when this dialog is shown. */
	AlertDialog dialog;
	
	/** Listener to communicate back to the view when the operation is complete. */
	CardLinkCallbacks listener;
	
	/** The layout key utilized to create this dialog. */
	private String titleKey;
	
	/** Email string to unlock and create a new account. */
	EditText emailField;
	
	/** Must create account text view. */
	private TextView mustCreateView;
	
	/** Terms of Service text link. */
	private TextView termsView;

	/** The Google Plus button. */
	private View gplusButton;
	
	/** Handles dismissing the dialog when the user keeps practicing. */
	CreateAccountDismissHandler upgradeAction;
	
	/**
	 * Constructor with an auth activity and a list of callback listeners.
	 * @param activity AuthenticationActivity, the authentication activity.
	 * @param message String, unused.
	 * @param listener CardLinkCallbacks, the callbacks to complete processing.
	 * @param titleKey String, the layout resource key of the dialog.
	 */
	private CreateAccountDialog(
		AuthenticationActivity activity, 
		String message, 
		CardLinkCallbacks listener,
		String titleKey
	) {
		// titleKey names the layout and also selects the setup branch below; the layout must
		// contain all the views looked up next.
		super(activity, ResourceIds.getLayoutId(activity, titleKey));
		
		this.activity = activity;
		// Always null, so the must-create text below is never replaced and the layout's own text
		// stays.
		this.pendingMessage = null;
		this.listener = listener;
		this.titleKey = titleKey;
		
		// obtain the email field
		emailField = (EditText) rootView.findViewById(
			ResourceIds.getViewId(
				this.activity,
				"lanravoEmail"
			)
		);
		
		// obtain the terms view
		termsView = (TextView) rootView.findViewById(
			ResourceIds.getViewId(
				this.activity,
				"lanravoToSText"
			)
		);
		
		// obtain the must create account text
		mustCreateView = (TextView) rootView.findViewById(
			ResourceIds.getViewId(
				this.activity, 
				"lanravoMustCreateAccount"
			)
		);
		
		// obtain the Google Plus button and set the sign-in listener so that the page can process sign-in
		// clicks
		gplusButton = rootView.findViewById(ResourceIds.getViewId(context, "lanravoGPlusSignInButton"));
		
		// different setup for different types of dialogs
		if (this.titleKey.equals("lanravo_i5_dialog_create_account")) {
			// assign the appropriate title
			this.setTitleRes(ResourceIds.getStringId(this.activity, "lanravo_i5_create_account_title"));
			
			// update the text to what it needs to be
			if (pendingMessage != null && pendingMessage.length() > 0 && mustCreateView != null) {
				// Never reached while pendingMessage is null.
				mustCreateView.setText(pendingMessage);
			}
	
			// utility listeners to handle dismiss cases
			upgradeAction = new CreateAccountDismissHandler(this);
	
			// add an auth listener to handle creating the account server side
			this.setPositiveRes(
				ResourceIds.getStringId(this.activity, "lanravo_i5_create_account"), 
				new CreateAccountSubmitListener(this)
			);
			
			// Keep practicing only dismisses; it does not call listener.onRefresh, which runs only
			// on cancel.
			this.setNegativeRes(
				ResourceIds.getStringId(this.activity, "lanravo_i5_keep_practicing"), 
				new CreateAccountKeepPracticingListener(this)
			);
		} else if (this.titleKey.equals("lanravo_i5_dialog_unlock_cash")) {
			// The unlock layout sets only a positive button and no title, and upgradeAction stays
			// null there.
			this.setPositiveRes(
				ResourceIds.getStringId(this.activity, "lanravo_i5_create_account_ready_to_win"), 
				new CreateAccountUnlockListener(this)
			);
		}
		
		/* ON-SCREEN TOS BUTTON */
		termsView.setOnClickListener(new CreateAccountTermsClickListener(this));
		/* END ON-SCREEN TOS BUTTON */
		
		// submit from the keyboard and sign in with Google Plus
		EditorActionListener submitListener = new EditorActionListener(this);
		// Submitting from the keyboard is handled by EditorActionListener.
		emailField.setOnEditorActionListener(submitListener);
		// The termsView, emailField and gplusButton lookups must succeed in every layout passed
		// in, or these calls throw.
		gplusButton.setOnClickListener(new AuthClickListener(this));
		
		this.fullScreen = true;
		// Cancelling, e.g. with back, asks the listener to refresh.
		setOnCancelListener(new CreateAccountCancelListener(this));
	}

	/**
	 * Constructor with an auth activity and a list of callback listeners.
	 * @param activity The authentication activity.
	 * @param listener The callbacks to complete processing.
	 * @param titleKey The layout resource key of the dialog.
	 */
	public CreateAccountDialog(
		AuthenticationActivity activity, 
		CardLinkCallbacks listener,
		String titleKey
	) {
		// The message argument is ignored by the private constructor.
		this(activity, null, listener, titleKey);
	}
	
	@Override
	public final AlertDialog show() {		
		// track the screen
		AppUtils.trackScreen(activity, "Create Account (Upgrade) Screen");
		// The screen is tracked on each show, not once per instance.
		AppUtils.trackEvent(activity, "Create Account (Upgrade) Screen", null);
		
		// The window exists only after show, so the input mode can only be set afterwards.
		this.dialog = super.show();

		// pan the window so the focused field stays visible above the keyboard
		this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		return dialog;
	}
	
	/** Handles dismissing the dialog when the user keeps practicing. */
	public static class CreateAccountDismissHandler {
		/**
		 * The owner argument is not kept.
		 */
		CreateAccountDismissHandler(CreateAccountDialog owner) {
			
		}
		
		/** Dismisses the dialog. */
		public void dismissDialog(DialogInterface dialog) {
			dialog.dismiss();
		}
	}
}
