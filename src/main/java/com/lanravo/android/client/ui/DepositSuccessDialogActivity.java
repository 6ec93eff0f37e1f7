/*
 * Shows a dialog confirming a deposit, with a table of previous balance, deposit, bonus and new
 * balance in both currency and points. It marks the session as having a deposit, then takes the
 * figures either from fixed samples or from intent extras plus the current user's balances. It
 * inflates the table into the dialog's container in place of the message text. Every text view in
 * the table gets one typeface, found by a recursive walk, and a positive sound plays. Back returns
 * RESULT_OK.
 */
package com.lanravo.android.client.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravo.FeeParams;
import com.lanravo.FontManager;
import com.lanravo.ResourceIds;
import com.lanravo.SessionStore;
import com.lanravo.SoundManager;
import com.lanravo.SoundType;
import com.lanravo.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class DepositSuccessDialogActivity extends LanravoDialogActivity {

	private FeeParams deposit;

	private double previousBalance;
	private double depositAmount;
	private double depositBonus;
	private double currentBalance;
	private long previousBalancePoints;
	private int depositBonusPoints;
	private long currentBalancePoints;

	@Override
	public final void checkLanravoEnabled(Bundle savedState) {
		super.checkLanravoEnabled(savedState);
		// Records in the shared session store that a deposit was made, whether or not a deposit
		// extra is present.
		SessionStore.getInstance().put("depositMade", true);

		// Fixed sample figures are shown when no deposit is passed in
		deposit = (FeeParams) getIntent().getParcelableExtra("deposit");
		if (deposit == null) {
			// Sample case: 9.95 + 10.00 + 2.00 gives a balance of 21.95, and 1200 + 2000 points
			// gives 3200.
			previousBalance = 9.95;
			previousBalancePoints = 1200;
			depositAmount = 10.00;
			depositBonus = 2.00;
			depositBonusPoints = 2000;

			currentBalance = previousBalance + depositAmount + depositBonus;
			currentBalancePoints = previousBalancePoints + depositBonusPoints;
		} else {
			depositAmount = (Double) deposit.params.get("amount");
			// Amount, bonus and bonus points come from intent extras, each 0 when absent.
			depositAmount = getIntent().getDoubleExtra("amount", 0);
			depositBonus = getIntent().getDoubleExtra("bonus", 0);
			depositBonusPoints = getIntent().getIntExtra("bonusPoints", 0);

			// This branch needs a signed-in user, since it reads getCurrentUser fields directly.
			// The current balances are taken as already including the deposit, so the earlier
			// values are worked backwards. A balance of 50.00 after a 20.00 deposit and 5.00 bonus
			// gives 25.00 before, and 3000 points with a 500 bonus gives 2500.
			currentBalance = getCurrentUser().balance;
			currentBalancePoints = getCurrentUser().pointsBalance;

			previousBalance = currentBalance - depositAmount - depositBonus;
			previousBalancePoints = currentBalancePoints - depositBonusPoints;
		}

		this.title = getString(ResourceIds.getStringId(this,
				"lanravo_dialog_deposit_received"));
		// The formatted deposit amount is put into the message resource's placeholder.
		this.message = FormatUtils.formatString(this,
				ResourceIds.getStringId(this, "lanravo_dialog_deposit_received_message"),
				new Object[] { FormatUtils.formatCurrency(depositAmount) });

		this.setDialogWidth(300);
		this.hideNegativeButton = true;

		// Inflated with no parent, so the table joins the dialog only through the addView call at
		// the end.
		ViewGroup containerView = (ViewGroup) this.getLayoutInflater().inflate(
				ResourceIds.getLayoutId(this,
						"lanravo_i10_dialog_deposit_confirmation"), null);

		TextView previousBalanceText = (TextView) containerView
				.findViewById(ResourceIds.getViewId(this, "previousBalance"));
		TextView depositAmountText = (TextView) containerView
				.findViewById(ResourceIds.getViewId(this, "depositAmount"));
		TextView depositBonusText = (TextView) containerView
				.findViewById(ResourceIds.getViewId(this, "depositBonus"));
		TextView currentBalanceText = (TextView) containerView
				.findViewById(ResourceIds.getViewId(this, "currentBalance"));
		TextView previousBalancePointsText = (TextView) containerView
				.findViewById(ResourceIds.getViewId(this, "previousBalancePoints"));
		TextView depositBonusPointsText = (TextView) containerView
				.findViewById(ResourceIds.getViewId(this, "depositBonusPoints"));
		TextView currentBalancePointsText = (TextView) containerView
				.findViewById(ResourceIds.getViewId(this, "currentBalancePoints"));
		TextView depositAmountPointsText = (TextView) containerView
				.findViewById(ResourceIds.getViewId(this, "depositAmountPoints"));

		FontManager.FontName fontKey = FontManager.FontName.HELVETICA_ROMAN;
		Typeface helveticaLight = FontManager.getTypeface(this, fontKey);
		// The same typeface is applied to every TextView at any depth of the table.
		List<TextView> children = this.collectTextViews(containerView);

		for (TextView text : children) {
			text.setTypeface(helveticaLight);
		}

		previousBalanceText.setText(FormatUtils.formatCurrency(previousBalance));
		depositAmountText.setText(FormatUtils.formatCurrency(depositAmount));
		depositBonusText.setText(FormatUtils.formatCurrency(depositBonus));
		currentBalanceText.setText(FormatUtils.formatCurrency(currentBalance));

		// Points are shown as the digits prefixed with "z", so 3200 becomes "z3200".
		previousBalancePointsText.setText("z" + Long.toString(previousBalancePoints));
		depositBonusPointsText.setText("z" + Integer.toString(depositBonusPoints));
		currentBalancePointsText.setText("z" + Long.toString(currentBalancePoints));

		// With zero or negative bonus points the whole points column is hidden, including
		// depositAmountPoints, which gets no text here.
		if (depositBonusPoints <= 0) {
			previousBalancePointsText.setVisibility(View.GONE);
			depositAmountPointsText.setVisibility(View.GONE);
			depositBonusPointsText.setVisibility(View.GONE);
			currentBalancePointsText.setVisibility(View.GONE);
		}

		// The table replaces the message area: messageScroll is hidden, the container is shown and
		// it becomes contentView.
		this.messageScroll.setVisibility(View.GONE);
		this.containerView.setVisibility(View.VISIBLE);
		this.containerView.addView(containerView);
		this.contentView = this.containerView;
		SoundManager.getInstance(this).play(SoundType.POSITIVE);
	}

	@Override
	public void onBackPressed() {
		// Back counts as acknowledging the dialog, returning RESULT_OK rather than the default
		// canceled result.
		setResult(Activity.RESULT_OK);
		finish();
	}

	// helpers

	private List<TextView> collectTextViews(ViewGroup parent) {
		// Depth-first, in layout order. A TextView child, including subclasses such as buttons, is
		// added without looking inside it, and any other ViewGroup is searched recursively.
		List<TextView> children = new ArrayList<TextView>();

		for (int a = 0; a < parent.getChildCount(); ++a) {
			View child = parent.getChildAt(a);
			if (child instanceof TextView) {
				children.add((TextView) child);
			} else if (child instanceof ViewGroup) {
				children.addAll(this.collectTextViews((ViewGroup) child));
			}
		}

		return children;
	}
}
