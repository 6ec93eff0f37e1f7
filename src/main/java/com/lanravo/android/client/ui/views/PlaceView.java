/*
 * Shows a finishing place as a medal icon, as a number with an ordinal suffix, or as a question
 * mark when the place is unknown. Its subviews are looked up by resource name in onFinishInflate,
 * so setTypeface, setPlace and setUnknown need inflation to have finished. setPlace and setUnknown
 * store state and call updateView, which chooses one of four displays from the unknown flag, the
 * place and maxIconPlace.
 */
package com.lanravo.android.client.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.FormatUtils;

public class PlaceView extends LinearLayout
{
	private ViewGroup textContainer;
	private ImageView iconView;
	private TextView unknownText;
	private TextView placeText;
	private TextView ordinalText;
	private LayoutInflater inflater;
	private int place;
	/**
	 * Highest place drawn as a medal icon. setMaxIconPlace keeps it between 0 and 3, and with 0
	 * every positive place is shown as text.
	 */
	private int maxIconPlace;
	private boolean unknown;

	public PlaceView(Context context) 
	{
		super(context);
		initState();
	}

	public PlaceView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initState();
	}

	private void initState()
	{
		inflater = (LayoutInflater)getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		place = 1;
		maxIconPlace = 3;
		unknown = false;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		if (!isInEditMode())
		{
			View view = inflater.inflate(getContext().getResources().
					getLayout(getResourceId("layout", "lanravo_i5_place_view")), null);
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			textContainer = (ViewGroup)view.findViewById(getResourceId("id", "lanravoPlaceViewTextContainer"));
			iconView = (ImageView)view.findViewById(getResourceId("id", "lanravoPlaceViewImageView"));
			placeText = (TextView)view.findViewById(getResourceId("id", "lanravoPlaceViewText"));
			ordinalText = (TextView)view.findViewById(getResourceId("id", "lanravoPlaceViewOrdinalText"));
			unknownText = (TextView)view.findViewById(getResourceId("id", "lanravoPlaceViewUnknown"));
			addView(view);
		}
	}

	/**
	 * Clamps the value to 0..3, so 5 becomes 3 and -2 becomes 0. updateView is not called here, so
	 * the change only shows on the next setPlace or setUnknown call.
	 */
	public void setMaxIconPlace(int maxIconPlace)
	{
		maxIconPlace = Math.max(0, maxIconPlace);
		maxIconPlace = Math.min(maxIconPlace, 3);
		this.maxIconPlace = maxIconPlace;
	}

	public void setPlace(int place)
	{
		// setUnknown(false) already runs updateView once with the old place. The updateView call
		// below then draws the new place.
		setUnknown(false);
		this.place = place;
		updateView();
	}

	public void setTypeface(Typeface tf)
	{
		placeText.setTypeface(tf);
		ordinalText.setTypeface(tf);
	}

	public void setUnknown(boolean unknown)
	{
		this.unknown = unknown;
		updateView();
	}

	private int getResourceId(String type, String key)
	{
		return getResources().getIdentifier(key, type, getContext().getPackageName());
	}

	private void updateView()
	{
		int drawableResourceId = 0;

		// The unknown state shows only the question mark.
		if (unknown)
		{
			unknownText.setText("?");			
			textContainer.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.GONE);
			unknownText.setVisibility(View.VISIBLE);
			placeText.setVisibility(View.GONE);
			ordinalText.setVisibility(View.GONE);
			invalidate();
		}
		else if (place == -10000 || place == Integer.MAX_VALUE)
		{
			// For place -10000 or Integer.MAX_VALUE, the text container is hidden but keeps its
			// space (INVISIBLE) and the icon is removed. The other text views keep their last
			// state.
			textContainer.setVisibility(View.INVISIBLE);
			iconView.setVisibility(View.GONE);
			invalidate();
		}
		else
		{
			unknownText.setVisibility(View.GONE);

			// Places up to maxIconPlace use the icon. With maxIconPlace 3 and place 2, the silver
			// drawable is shown and the text container is hidden. A place of zero or less also
			// lands here and leaves the drawable id at 0.
			if (place <= maxIconPlace)
			{
				placeText.setVisibility(View.VISIBLE);
				ordinalText.setVisibility(View.VISIBLE);
				textContainer.setVisibility(View.GONE);
				iconView.setVisibility(View.VISIBLE);

				switch (place)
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

				iconView.setImageResource(drawableResourceId);
			}
			else
			{
				textContainer.setVisibility(View.VISIBLE);
				iconView.setVisibility(View.GONE);
				placeText.setVisibility(View.VISIBLE);
				ordinalText.setVisibility(View.VISIBLE);

				placeText.setText(String.valueOf(place));
				ordinalText.setText(FormatUtils.ordinalSuffix(place));

				// The number shrinks as it gets more digits: 7 is shown at 28 sp, 42 at 24 sp and
				// 150 at 20 sp.
				if (place < 10)
				{
					placeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
				}
				else if (place >= 10 && place < 100)
				{
					placeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				}
				else
				{
					placeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				}
			}

			invalidate();
		}
	}
}
