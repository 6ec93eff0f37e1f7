/*
 * Shows a ranking badge in one of four states: pending (circle with the pending icon), canceled
 * (canceled icon only), a medal image for ranks up to 3, or the rank as a number inside the
 * circle. The child layout is inflated and its subviews are looked up in onFinishInflate, so the
 * setters should only be called after inflation has finished. Each setter writes the rank, pending
 * and canceled fields and then calls updateView, which works out every visibility from them. The
 * three text sizes are static and shared by every instance.
 */
package com.lanravo.android.client.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.ResourceIds;

public class MedalView extends RelativeLayout
{
	/**
	 * Text sizes in sp for the circled number: the dash or a single digit, two digits, and three
	 * or more digits.
	 */
	private static int dashTextSize = 40;
	private static int twoDigitTextSize = 36;
	private static int threeDigitTextSize = 30;

	private LayoutInflater inflater;
	private ImageView rankMedal;
	private RelativeLayout circleView;
	private ImageView pendingView;
	private ImageView canceledView;
	private TextView positionText;

	/**
	 * A new view starts as pending. The setters keep pending and canceled from both being true,
	 * and updateView checks pending first.
	 */
	private int rank = 1;
	private boolean pending = true;
	private boolean canceled = false;

	public MedalView(Context context)
	{
		super(context);
		initInflater();
	}

	public MedalView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initInflater();
	}

	private void initInflater()
	{
		inflater = (LayoutInflater)getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// In the layout editor no child layout is inflated, so the subview fields stay null there.
		if (!isInEditMode())
		{
			View view = inflater.inflate(getContext().getResources().
					getLayout(ResourceIds.getLayoutId(getContext(), "lanravo_i5_medal_view")), null);
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			rankMedal = (ImageView)view.findViewById(ResourceIds.getViewId(getContext(), "lanravoRankMedal"));
			circleView = (RelativeLayout)view.findViewById(ResourceIds.getViewId(getContext(), "lanravoCircleView"));
			pendingView = (ImageView)view.findViewById(ResourceIds.getViewId(getContext(), "lanravoRankPendingView"));
			canceledView = (ImageView)view.findViewById(ResourceIds.getViewId(getContext(), "lanravoRankCanceledView"));
			positionText = (TextView)view.findViewById(ResourceIds.getViewId(getContext(), "lanravoRankPosition"));
			addView(view);
		}
	}

	/**
	 * Clears pending and canceled so that updateView shows the numeric rank.
	 */
	public void setRank(int rank)
	{
		this.pending = false;
		this.canceled = false;
		this.rank = rank;
		updateView();
	}

	public void setPending()
	{
		this.pending = true;
		this.canceled = false;
		updateView();
	}

	public void setCanceled() 
	{ 
		this.canceled = true;
		this.pending = false;
		updateView();
	}

	/**
	 * Looks the resource up by name in the app's package at runtime. getIdentifier returns 0 when
	 * no resource has that name and type.
	 */
	private int getResourceId(String type, String key)
	{
		return getResources().getIdentifier(key, type, getContext().getPackageName());
	}

	private void updateView()
	{
		int drawableResourceId = 0;

		if (pending) 
		{
			rankMedal.setVisibility(View.GONE);
			circleView.setVisibility(View.VISIBLE);
			pendingView.setVisibility(View.VISIBLE);
			canceledView.setVisibility(View.GONE);
			positionText.setVisibility(View.GONE);
		} 
		else if (canceled) 
		{
			rankMedal.setVisibility(View.GONE);
			circleView.setVisibility(View.GONE);
			pendingView.setVisibility(View.GONE);
			canceledView.setVisibility(View.VISIBLE);
			positionText.setVisibility(View.GONE);
		} 
		else if (rank <= 3)
		{
			// A rank of zero or below also lands in this branch, hits the default case and leaves
			// drawableResourceId at 0.
			rankMedal.setVisibility(View.VISIBLE);
			circleView.setVisibility(View.GONE);
			canceledView.setVisibility(View.GONE);

			switch (rank)
			{
			case 1:
				drawableResourceId = getResourceId("drawable", "lanravo_i5_medal_gold");
				break;
			case 2:
				drawableResourceId = getResourceId("drawable", "lanravo_i5_medal_silver");
				break;
			case 3:
				drawableResourceId = getResourceId("drawable", "lanravo_i5_medal_bronze");
				break;
			default:
				break;
			}

			rankMedal.setImageResource(drawableResourceId);
		} 
		else
		{
			rankMedal.setVisibility(View.GONE);
			circleView.setVisibility(View.VISIBLE);
			pendingView.setVisibility(View.GONE);
			canceledView.setVisibility(View.GONE);
			positionText.setVisibility(View.VISIBLE);
			int textSize;

			// Integer.MAX_VALUE is drawn as "-" and so gets the dash size. For example, 7 gets 40
			// sp, 42 gets 36 sp and 150 gets 30 sp.
			if (rank < 10 || rank == Integer.MAX_VALUE)
			{
				textSize = dashTextSize;
			}
			else if (rank >= 10 && rank < 100)
			{
				textSize = twoDigitTextSize;
			}
			else
			{
				textSize = threeDigitTextSize;
			}

			if (rank == Integer.MAX_VALUE) 
			{
				positionText.setText("-");
			}
			else
			{
				positionText.setText(Integer.toString(rank));
			}

			positionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}

		// Requests a redraw after the visibility and content changes.
		invalidate();
	}
}
