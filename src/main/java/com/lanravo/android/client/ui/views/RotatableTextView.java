/*
 * Draws a TextView's normal content rotated about the view's centre. The angle is read once, at
 * construction, from the XML attribute named "angle".
 */
package com.lanravo.android.client.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotatableTextView extends TextView
{
	/**
	 * Rotation in degrees. It stays 0 when the single-argument constructor is used, because only
	 * the attribute constructors read it.
	 */
	private float angle = 0.0f;
	private Context context;

	public RotatableTextView(Context context)
	{
		super(context);
	}

	public RotatableTextView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public RotatableTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		readAngle(attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// save the current state
		canvas.save();

		// rotate the canvas
		float py = getHeight() / 2.0f;
		float px = getWidth() / 2.0f;
		// Rotates by the angle in degrees about the view's centre, so the text turns in place. The
		// save and restore calls keep the rotation from affecting later drawing on the same
		// canvas.
		canvas.rotate(angle, px, py);

		super.onDraw(canvas);

		// restore the saved state
		canvas.restore();
	}

	private void readAngle(AttributeSet attrs, int defStyle)
	{
		// Builds the attribute array from the resource ids of every attribute in the set, so
		// TypedArray index i matches attribute i. The name test then matches an attribute called
		// "angle" in any namespace.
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
				if (attrName != null && attrName.equals("angle"))
				{
					angle = a.getFloat(i, 0.0f);
				}
			}
		}
		finally
		{
			// release the TypedArray so that it can be reused.
			a.recycle();
		}
	}
}
