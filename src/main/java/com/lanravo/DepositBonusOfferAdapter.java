/*
 * List adapter that renders Prize offers as rows. Each row shows the formatted amount, the bonus
 * as a whole percentage of the amount, the badge text, a badge image chosen by badgeLevel and a
 * cash-stack image chosen by valueLevel. Child views are looked up once per inflated row and
 * cached in an OfferViewHolder through the view tag. One adapter-wide available flag, set through
 * setAvailable, decides whether every row's images draw in full colour or nearly grey; changing it
 * re-binds all rows.
 */
package com.lanravo;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanravo.android.client.ui.LanravoBaseActivity;

import java.util.List;

public final class DepositBonusOfferAdapter extends BaseAdapter {
	private LanravoBaseActivity activity;
	private LayoutInflater inflater;
	private int itemLayoutRes;
	private List<Prize> offers;
	/**
	 * Starts true, so rows draw without a colour filter until setAvailable(false) is called.
	 */
	private boolean available = true;

	public DepositBonusOfferAdapter(LanravoBaseActivity activity, int layoutId,
			List<Prize> offers) {
		this.activity = activity;
		this.itemLayoutRes = layoutId;
		this.offers = offers;
		this.inflater = activity.getLayoutInflater();
	}

	public final int getCount() {
		return this.offers.size();
	}

	public final Object getItem(int paramInt) {
		return this.getOffer(paramInt);
	}

	public final Prize getOffer(int paramInt) {
		return (Prize) this.offers.get(paramInt);
	}

	public final long getItemId(int paramInt) {
		// Uses the offer's own id rather than its position in the list.
		return this.getOffer(paramInt).id;
	}

	public final View getView(int position, View convertView, ViewGroup paramViewGroup) {
		View view;
		DepositBonusOfferAdapter.OfferViewHolder v;
		// A null convertView means there is no recycled row. The row is inflated and its children
		// are looked up once, then stored in the tag so later reuse skips findViewById.
		if (convertView == null) {
			view = this.inflater.inflate(this.itemLayoutRes, null);
			this.activity.applyFont(view);
			v = new DepositBonusOfferAdapter.OfferViewHolder();
			v.depositAmount = (android.widget.TextView) view.findViewById(ResourceIds.getViewId(this.activity, "lanravoDepositAmount"));
			v.bonusPercentage = (android.widget.TextView) view.findViewById(ResourceIds.getViewId(this.activity, "lanravoBonusPercentage"));
			v.valueText = (android.widget.TextView) view.findViewById(ResourceIds.getViewId(this.activity, "lanravoValueText"));
			v.valueBadge = (android.widget.ImageView) view.findViewById(ResourceIds.getViewId(this.activity, "lanravoValueBadge"));
			v.cashStack = (android.widget.ImageView) view.findViewById(ResourceIds.getViewId(this.activity, "lanravoCashStack"));
			view.setTag(v);
		} else {
			view = convertView;
			v = (DepositBonusOfferAdapter.OfferViewHolder) view.getTag();
		}

		Prize prize = this.getOffer(position);
		v.depositAmount.setText(FormatUtils.formatCurrency(prize.amount, false));
		// Truncates toward zero. Amount 5000 with bonus 1250 gives 0.25 * 100 = 25%. Amount 3000
		// with bonus 1000 gives 33.33, shown as 33%. A zero amount makes the float division
		// infinite or NaN, and the int cast turns those into Integer.MAX_VALUE or 0.
		int percentBonus = (int) ((float) prize.bonus / (float) prize.amount * 100.0F);
		v.bonusPercentage.setText(percentBonus + "%");
		String badgeText = prize.badgeText;
		if (badgeText == null) {
			badgeText = "";
		}

		v.valueText.setText(badgeText);
		DepositBonusOfferAdapter.BadgeStyle badgeStyle;
		// Levels 1 and below map to blue, and 2 and above to gold. Level 0 still gets the blue
		// image, but the visibility step below hides it.
		if (prize.badgeLevel <= 1) {
			badgeStyle = DepositBonusOfferAdapter.BadgeStyle.BADGE_BLUE;
		} else {
			badgeStyle = DepositBonusOfferAdapter.BadgeStyle.BADGE_GOLD;
		}

		v.valueBadge.setImageResource(ResourceIds.getDrawableId(this.activity,
				badgeStyle.resourceName));
		// A hidden badge still keeps its space in the layout.
		int visibility = prize.badgeLevel > 0 ? View.VISIBLE : View.INVISIBLE;
		v.valueBadge.setVisibility(visibility);
		DepositBonusOfferAdapter.StackIcon stackIcon;
		// Levels at or below 1 get the smallest stack and anything above 4 gets STACK_5, so
		// out-of-range levels still resolve to an image.
		if (prize.valueLevel <= 1) {
			stackIcon = DepositBonusOfferAdapter.StackIcon.STACK_1;
		} else if (prize.valueLevel == 2) {
			stackIcon = DepositBonusOfferAdapter.StackIcon.STACK_2;
		} else if (prize.valueLevel == 3) {
			stackIcon = DepositBonusOfferAdapter.StackIcon.STACK_3;
		} else if (prize.valueLevel == 4) {
			stackIcon = DepositBonusOfferAdapter.StackIcon.STACK_4;
		} else {
			stackIcon = DepositBonusOfferAdapter.StackIcon.STACK_5;
		}

		v.cashStack.setImageResource(ResourceIds.getDrawableId(this.activity,
				stackIcon.resourceName));
		ColorMatrixColorFilter filter;
		// The filter is applied on every bind, null included, so a recycled row does not keep the
		// grey look from an earlier state.
		if (this.available) {
			filter = null;
		} else {
			// Unavailable offers are shown almost desaturated
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0.1F);
			filter = new ColorMatrixColorFilter(matrix);
		}

		v.valueBadge.setColorFilter(filter);
		v.cashStack.setColorFilter(filter);
		return view;
	}

	/**
	 * Because the flag covers the whole adapter, notifyDataSetChanged re-binds every visible row
	 * with the new filter.
	 */
	public final void setAvailable(boolean available) {
		this.available = available;
		this.notifyDataSetChanged();
	}

	static final class OfferViewHolder {
		android.widget.TextView depositAmount;
		android.widget.TextView bonusPercentage;
		android.widget.TextView valueText;
		android.widget.ImageView valueBadge;
		android.widget.ImageView cashStack;
	}

	/**
	 * Each constant carries a drawable resource name that ResourceIds resolves when a row is
	 * bound.
	 */
	static enum BadgeStyle {
		BADGE_BLUE("lanravo_i5_gfx_deposit_offer_badge_blue"),
		BADGE_GOLD("lanravo_i5_gfx_deposit_offer_badge_gold");

		final String resourceName;

		BadgeStyle(String resourceName) {
			this.resourceName = resourceName;
		}
	}

	static enum StackIcon {
		STACK_1("lanravo_i5_ic_deposit_offer_money_1"),
		STACK_2("lanravo_i5_ic_deposit_offer_money_2"),
		STACK_3("lanravo_i5_ic_deposit_offer_money_3"),
		STACK_4("lanravo_i5_ic_deposit_offer_money_4"),
		STACK_5("lanravo_i5_ic_deposit_offer_money_5");

		final String resourceName;

		StackIcon(String resourceName) {
			this.resourceName = resourceName;
		}
	}
}
