/*
 * A tab entry built from a separate layout. The constructor reads the title and icon from the XML
 * attributes named "text" and "src" and resolves the layout id. onFinishInflate then inflates that
 * layout, applies the app font, finds the title and bubble views and adds the result as a child.
 * The setters write to those child views, so they work only after onFinishInflate. The icon is
 * placed left of the title in portrait and above it in any other orientation.
 */
package com.lanravo.android.client.ui.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.AppUtils;
import com.lanravo.ResourceIds;

public class TabItemView extends RelativeLayout
{
	private String title;
	private Drawable icon;
	private TextView titleView;
	private TextView rightBubbleView;
	private ImageView leftBubbleView;
	private int layoutResId;
	private LayoutInflater inflater;

	public TabItemView(Context context)
	{
		this(context, null);
	}

	public TabItemView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public TabItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// In the layout editor nothing is read or resolved, so title, icon, layoutResId and
		// inflater stay unset.
		if (!isInEditMode())
		{
			// TypedArray index i matches attribute i in the set, so attributes are matched by name
			// and position, in any namespace.
			int[] attributeResourceIds = new int[attrs.getAttributeCount()];
			for (int i = 0; i < attrs.getAttributeCount(); i++)
			{
				attributeResourceIds[i] = attrs.getAttributeNameResource(i);
			}

			TypedArray a =
					context.obtainStyledAttributes(attrs, attributeResourceIds, defStyle, 0);

			try
			{
				int count = attrs.getAttributeCount();
				for (int i = 0; i < count; i++)
				{
					String attrName = attrs.getAttributeName(i);
					if (attrName.equals("text")) title = a.getString(i);
					else if (attrName.equals("src")) icon = a.getDrawable(i);
				}

			}
			finally
			{
				// release the TypedArray so that it can be reused.
				a.recycle();
			}

			this.layoutResId = ResourceIds.getLayoutId(getContext(), "lanravo_i5_bg_tab_item");
			inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	/**
	 * Only changes the text view. The title field keeps the value read from XML.
	 */
	public void setTitle(String title)
	{
		titleView.setText(title);
	}

	/**
	 * Stores the icon and places it according to the orientation at the time of this call.
	 */
	public void setIcon(Drawable icon) 
	{
		this.icon = icon;

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			titleView.setCompoundDrawablesWithIntrinsicBounds(this.icon, null, null, null);
		}
		else
		{
			titleView.setCompoundDrawablesWithIntrinsicBounds(null, this.icon, null, null);
		}
	}

	public void setRightBubble(String text)
	{
		this.rightBubbleView.setText(text);
	}

	/**
	 * Shows the number as plain decimal text, so 12 becomes "12".
	 */
	public void setRightBubble(int number)
	{
		setRightBubble(String.valueOf(number));
	}

	public void setLeftBubble(Drawable drawable)
	{
		this.leftBubbleView.setImageDrawable(drawable);
	}

	public void setLeftBubble(int resourceId)
	{
		this.leftBubbleView.setImageResource(resourceId);
	}

	public void setLeftBubble(Bitmap bitmap)
	{
		this.leftBubbleView.setImageBitmap(bitmap);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// The layout is inflated with no parent, so addView below gives it layout params
		// explicitly: full width, with height wrapping the content.
		View view = inflater.inflate(layoutResId, null);
		AppUtils.applyFont(getContext(), view);
		this.titleView = (TextView)view.findViewById(ResourceIds.getViewId(getContext(), "lanravoTabTitle"));
		this.rightBubbleView = (TextView)view.findViewById(ResourceIds.getViewId(getContext(), "lanravoTabRightBubble"));
		this.leftBubbleView = (ImageView)view.findViewById(ResourceIds.getViewId(getContext(), "lanravoTabLeftBubble"));
		titleView.setText(title);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		}
		else
		{
			titleView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		}
		addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
