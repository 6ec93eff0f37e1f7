/*
 * Turns taps on the My Account list into actions for MyAccountActivity. Each tap's item id is
 * matched against string resource ids. Most matches build a DialogBuilder, fill its fields from
 * the current user, and attach one button listener and one keyboard Go listener; those listeners
 * reach back to the activity through this object's activity field. Other items open the PIN
 * screen, request login or restart the app. Every dialog shown is stored on the activity with
 * setDialog, so the Go listeners can find it.
 */
package com.lanravo;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;

import com.lanravo.android.client.ui.CashPinActivity;
import com.lanravo.android.client.ui.MyAccountActivity;

public final class MyAccountItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	
	/**
	 * Package-private so the helper listeners can read it as parent.activity, and final because
	 * all of them share the same activity.
	 */
	final MyAccountActivity activity;
	
	public MyAccountItemClickListener(MyAccountActivity activity) {
		this.activity = activity;
	}
	
    /**
     * The position i is unused; the list adapter must supply string resource ids as item ids, so
     * the username row's id must equal the id of lanravo_i4_my_account_change_username. An id that
     * matches no branch does nothing.
     */
    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Stays null for items that navigate instead of opening a dialog, which skips the final
        // show.
        DialogBuilder dialogbuilder = null;
        if(l == (long)ResourceIds.getStringId(activity, "lanravo_i4_my_account_change_username"))
        {
            dialogbuilder = new DialogBuilder(activity, ResourceIds.getLayoutId(activity, "lanravo_i5_dialog_my_account_username"));
            EditText edittext = (EditText)dialogbuilder.getRootView().findViewById(ResourceIds.getViewId(activity, "lanravoUsername"));
            // The field starts with the current username, so the user edits it rather than
            // retyping it.
            edittext.setText(activity.getCurrentUser().username);
            dialogbuilder.setPositiveRes(ResourceIds.getStringId(activity, "lanravo_i4_my_account_update"), new UsernameConfirmListener(this, edittext));
            // Pressing Go on the keyboard submits the same request as the update button.
            edittext.setOnEditorActionListener(new AccountUsernameEditorActionListener(this, edittext));
        } else
        if(l == (long)ResourceIds.getStringId(activity, "lanravo_i4_my_account_withdraw_information"))
        {
            dialogbuilder = new DialogBuilder(activity, ResourceIds.getLayoutId(activity, "lanravo_i5_dialog_my_account_withdraw"));
            EditText edittext1 = (EditText)dialogbuilder.getRootView().findViewById(ResourceIds.getViewId(activity, "lanravoWithdrawAddress"));
            EditText edittext3 = (EditText)dialogbuilder.getRootView().findViewById(ResourceIds.getViewId(activity, "lanravoWithdrawApt"));
            EditText edittext5 = (EditText)dialogbuilder.getRootView().findViewById(ResourceIds.getViewId(activity, "lanravoWithdrawZip"));
            EditText edittext7 = (EditText)dialogbuilder.getRootView().findViewById(ResourceIds.getViewId(activity, "lanravoWithdrawSSN"));
            // Without a stored shipping address the three address fields stay empty; the SSN field
            // is filled either way.
            if(activity.getCurrentUser().shippingAddress != null)
            {
                edittext1.setText(activity.getCurrentUser().shippingAddress.street);
                edittext3.setText(activity.getCurrentUser().shippingAddress.street2);
                edittext5.setText(activity.getCurrentUser().shippingAddress.zip);
            }
            // The SSN field shows the masked value from getMaskedSsn.
            edittext7.setText(MyAccountActivity.getMaskedSsn(activity));
            dialogbuilder.setPositiveRes(ResourceIds.getStringId(activity, "lanravo_i4_my_account_update"), new WithdrawInfoListener(this, edittext1, edittext3, edittext5, edittext7));
            // Only the SSN field, the last one fetched, gets the Go listener, so Go pressed in any
            // other field does not submit.
            edittext7.setOnEditorActionListener(new WithdrawInfoEditorActionListener(this, edittext1, edittext3, edittext5, edittext7));
        } else
        if(l == (long)ResourceIds.getStringId(activity, "lanravo_i4_my_account_personal_information"))
        {
            dialogbuilder = new DialogBuilder(activity, ResourceIds.getLayoutId(activity, "lanravo_i5_dialog_my_account_personal"));
            EditText edittext8 = (EditText)dialogbuilder.getRootView().findViewById(ResourceIds.getViewId(activity, "lanravoFirstName"));
            EditText edittext10 = (EditText)dialogbuilder.getRootView().findViewById(ResourceIds.getViewId(activity, "lanravoLastName"));
            EditText edittext12 = (EditText)dialogbuilder.getRootView().findViewById(ResourceIds.getViewId(activity, "lanravoEmail"));
            edittext8.setText(activity.getCurrentUser().firstName);
            edittext10.setText(activity.getCurrentUser().lastName);
            edittext12.setText(activity.getCurrentUser().email);
            dialogbuilder.setPositiveRes(ResourceIds.getStringId(activity, "lanravo_i4_my_account_update"), new PersonalInfoListener(this, edittext8, edittext10, edittext12));
            // Go submits only from the email field.
            edittext12.setOnEditorActionListener(new PersonalInfoEditorActionListener(this, edittext8, edittext10, edittext12));
        } else
        if(l == (long)ResourceIds.getStringId(activity, "lanravo_i4_my_account_deposit_information"))
        {
            dialogbuilder = new DialogBuilder(activity, ResourceIds.getLayoutId(activity, "lanravo_i5_dialog_my_account_deposit"));
            EditText edittext9 = (EditText)dialogbuilder.getRootView().findViewById(ResourceIds.getViewId(activity, "lanravoDepositZip"));
            // If there is no billing address, the ZIP field stays empty.
            if(activity.getCurrentUser().billingAddress != null)
            {
                edittext9.setText(activity.getCurrentUser().billingAddress.zip);
            }
            dialogbuilder.setPositiveRes(ResourceIds.getStringId(activity, "lanravo_i4_my_account_update"), new DepositInfoListener(this, edittext9));
            edittext9.setOnEditorActionListener(new DepositInfoEditorActionListener(this, edittext9));
        } else
        if(l == (long)ResourceIds.getStringId(activity, "lanravo_i4_my_account_change_password"))
        {
            // Both password fields start empty; Go on the new-password field submits.
            dialogbuilder = new DialogBuilder(activity, ResourceIds.getLayoutId(activity, "lanravo_i5_dialog_my_account_password"));
            EditText edittext2 = (EditText)dialogbuilder.getRootView().findViewById(ResourceIds.getViewId(activity, "lanravoCurrentPassword"));
            EditText edittext4 = (EditText)dialogbuilder.getRootView().findViewById(ResourceIds.getViewId(activity, "lanravoNewPassword"));
            dialogbuilder.setPositiveRes(ResourceIds.getStringId(activity, "lanravo_i4_my_account_update"), new PasswordChangeListener(this, edittext2, edittext4));
            edittext4.setOnEditorActionListener(new PasswordEditorActionListener(this, edittext2, edittext4));
        } else
        if(l == (long)ResourceIds.getStringId(activity, "lanravo_i4_my_account_pin"))
        {
            // Opens the PIN screen with the action extra pinSettings; no dialog is built.
            Intent intent = new Intent(activity, CashPinActivity.class);
            intent.putExtra("action", "pinSettings");
            activity.startActivity(intent);
        } else
        if(l == (long)ResourceIds.getStringId(activity, "lanravo_i5_my_account_notifications"))
        {
        	StringBuilder builder = new StringBuilder("Notifications are currently ");
        			
			// An unset preference counts as enabled, so a first visit reads "Notifications are
			// currently ENABLED." followed by a blank line and the question.
			if (PreferenceStore.getInstance(activity).getBoolean(activity.getCurrentUser(), "NOTIFICATIONS_ALLOWED", true))
			{
				builder.append("ENABLED.\n\n");
				
			}
			else
			{
				builder.append("DISABLED.\n\n");
			}
			
			builder.append("Enable push notifications?");
        	
        	// A plain dialog without a custom layout, with DISABLE as the negative button and
        	// ENABLE as the positive one.
        	dialogbuilder = new DialogBuilder(activity);
        	
        	dialogbuilder.setTitleText("Notifications");
        	dialogbuilder.setMessageText(builder.toString());
        	dialogbuilder.setNegativeText("DISABLE", new DisableNotificationsListener(this));
        	dialogbuilder.setPositiveText("ENABLE", new EnableNotificationsListener(this));
        } else
        if(l == (long)ResourceIds.getStringId(activity, "lanravo_i5_my_account_login_new_user"))
        {
            // Starts a login with false and builds no dialog.
            activity.requestLogin(false);
        } else
        if(l == (long)ResourceIds.getStringId(activity, "lanravo_i5_my_account_disconnect_google"))
        {
            dialogbuilder = new DialogBuilder(activity);
            dialogbuilder.setTitleText("Are you sure?");
            dialogbuilder.setMessageText("Are you sure you want to disconnect this Lanravo game from Google?  Doing so will log you out.");
            dialogbuilder.applyCancelable(true);
            dialogbuilder.setNegativeText("NO", new DismissDialogListener(this));
            // YES logs out and restarts through LogoutConfirmListener; NO only dismisses the
            // dialog.
            dialogbuilder.setPositiveText("YES", new LogoutConfirmListener(this));
        } else
        if(l == (long)ResourceIds.getStringId(activity, "lanravo_i4_my_account_log_out"))
        {
            // Logs out at once with no confirmation, unlike the disconnect item; the return skips
            // the dialog step.
            activity.restartApp();
            return;
        } else
        if(l == (long)ResourceIds.getStringId(activity, "lanravo_i5_my_account_sounds"))
        {
            // The dialog controls STREAM_MUSIC, the same stream that VolumeSeekListener writes.
            AudioManager audiomanager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
            dialogbuilder = new DialogBuilder(activity, ResourceIds.getLayoutId(activity, "lanravo_i5_dialog_my_account_sounds"));
            dialogbuilder.setTitleText("Sounds");
            dialogbuilder.setPositiveText("CLOSE", new CloseDialogListener(this));
            SeekBar seekbar = (SeekBar)dialogbuilder.getRootView().findViewById(ResourceIds.getViewId(activity, "lanravoDialogSeekbar"));
            // The bar starts at the current music volume and runs from 0 to the stream maximum, so
            // each step is one volume index; a maximum of 15 gives 16 positions.
            seekbar.setProgress(audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC));
            seekbar.setMax(audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // The change listener is attached last, so setting the starting progress does not
            // write the volume back.
            seekbar.setOnSeekBarChangeListener(new VolumeSeekListener(this, audiomanager));
        } else
        if(l == (long)ResourceIds.getStringId(activity, "lanravo_i4_my_account_set_email"))
        {
            dialogbuilder = new DialogBuilder(activity, ResourceIds.getLayoutId(activity, "lanravo_i5_dialog_my_account_set_email"));
            EditText edittext6 = (EditText)dialogbuilder.getRootView().findViewById(ResourceIds.getViewId(activity, "lanravoEmail"));
            // The button label is the literal "Submit" rather than a string resource, and it
            // submits an account upgrade.
            dialogbuilder.setPositiveText("Submit", new EmailUpgradeListener(this, edittext6));
            edittext6.setOnEditorActionListener(new EmailEditorActionListener(this, edittext6));
        }
        if(dialogbuilder != null)
        {
            // Stores the shown dialog on the activity; the Go listeners fetch it with getDialog
            // because they get no DialogInterface.
            MyAccountActivity.setDialog(activity, dialogbuilder.show());
        }
    }
}
