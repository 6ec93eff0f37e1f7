/*
 * Holds the data for an in-app notification and converts it between forms. Factory methods build
 * one from arguments, a Bundle, a JSONObject or Intent string extras, and broadcast and toString
 * write it back out as a Bundle or JSON. show hands the instance to the NotificationPresenter
 * singleton. broadcast instead sends an ordered broadcast restricted to the app's own package,
 * with a NotificationReceiver for this instance as the final receiver. A duration of -1 marks the
 * notification as indefinite.
 */
package com.lanravo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class LanravoNotification
{
	private final static String TAG = LanravoNotification.class.getSimpleName();
	
	Context context;
	String title;
	String message;
	private int style;
	private int iconRes;
	private long duration;
	private View.OnClickListener listener;
	int id;
	boolean noisy;
	
	/**
	 * The only path to the private constructor; the public factories fill in id and noisy for
	 * their callers.
	 */
	private static LanravoNotification create(Context context, String title, String message, int iconRes, int style,
                                             long duration, View.OnClickListener listener, int id, boolean noisy)
	{
		return new LanravoNotification(context, title, message, iconRes, style, duration, listener, id, noisy);
	}
	
	/**
	 * Public callers always get id 0 and a notification that is not noisy.
	 */
	public static LanravoNotification create(Context context, String title, String message, int icon, int style, long duration,
                                            View.OnClickListener listener)
	{
		return create(context, title, message, icon, style, duration, listener, 0, false);
	}
	
	public static LanravoNotification create(Context context, String title, String message, int style, long duration)
	{
		return create(context, null, message, 0, 1, 1000L, null);
	}
	
	/**
	 * Reads the keys that broadcast writes. A missing int or long comes back as 0 and a missing
	 * string as null. The listener is null and noisy is false, since the Bundle carries neither.
	 */
	public static LanravoNotification createFromBundle(Context context, Bundle bundle)
	{
		int id = bundle.getInt("id");
		String title = bundle.getString("title");
		String message = bundle.getString("message");
		int style = bundle.getInt("style");
		long duration = bundle.getLong("duration");
		int icon = bundle.getInt("icon");
		return create(context, title, message, icon, style, duration, null, id, false);
	}
	
	/**
	 * Each missing key gets a default: id 0, style 1, duration 1000, icon 0, and null title and
	 * message. The icon is given as a drawable name and resolved to a resource id. Any failure,
	 * such as a value of the wrong type, returns null instead of throwing.
	 */
	public static LanravoNotification createFromJson(Context context, JSONObject json)
	{
		try
		{
			int id = (json.has("id")) ? json.getInt("id") : 0;
			String title = (json.has("title")) ? json.getString("title") : null;
			String message = (json.has("message")) ? json.getString("message") : null;
			int style = (json.has("style")) ? json.getInt("style") : 1;
			int icon = (json.has("icon")) ? ResourceIds.getDrawableId(context, json.getString("icon")) : 0;
			long duration = (json.has("duration")) ? json.getLong("duration") : 1000L;
			return create(context, title, message, icon, style, duration, null, id, false);
		}
		catch (JSONException e)
		{
			return null;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Every extra is read as a string and then parsed. A missing or non-numeric id, style or
	 * duration makes Integer.valueOf throw, while a missing noisy extra parses as false.
	 */
	public static LanravoNotification createFromIntent(Context context, Intent intent)
	{
		String idStr = intent.getStringExtra("id");
		int id = Integer.valueOf(idStr);
		
		String title = intent.getStringExtra("title");
		
		String message = intent.getStringExtra("message");
		
		String iconStr = intent.getStringExtra("icon");
		int icon = ResourceIds.getDrawableId(context, iconStr);
		
		String styleStr = intent.getStringExtra("style");
		int style = Integer.valueOf(styleStr);
		
		String durationStr = intent.getStringExtra("duration");
		// Parsed as an int and widened to long when passed to create.
		int duration = Integer.valueOf(durationStr);
		
		String noisyStr = intent.getStringExtra("noisy");
		boolean noisy = Boolean.valueOf(noisyStr);
		return create(context, title, message, icon, style, duration, null, id, noisy);
	}
	
	private LanravoNotification(Context context, String title, String message, int iconRes, int style, long duration, View.OnClickListener listener, int id, boolean noisy)
	{
		this.id = id;
		this.context = context;
		this.title = title;
		this.message = message;
		this.style = style;
		this.iconRes = iconRes;
		this.duration = duration;
		this.listener = listener;
		this.noisy = noisy;
	}
	
	public final void show()
	{
		NotificationPresenter.getInstance().present(this);
	}
	
	public final Context getContext()
	{
		return this.context;
	}
	
	public final String getMessage()
	{
		return this.message;
	}
	
	public final String getTitle()
	{
		return this.title;
	}
	
	public final int getIconRes()
	{
		return this.iconRes;
	}
	
	public final int getStyle()
	{
		return this.style;
	}
	
	public final long getDuration()
	{
		return this.duration;
	}
	
	public final int getId()
	{
		return this.id;
	}
	
	public final View.OnClickListener getListener()
	{
		return this.listener;
	}
	
	/**
	 * The Bundle uses the same keys that createFromBundle reads; noisy and the listener are not
	 * included.
	 */
	public final void broadcast()
	{
		String title = this.title;
		String message = this.message;
		int icon = this.iconRes;
		int style = this.style;
		long duration = this.duration;
		int id = this.id;
		
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		bundle.putString("title", title);
		bundle.putString("message", message);
		bundle.putInt("style", style);
		bundle.putLong("duration", duration);
		bundle.putInt("icon", icon);
		
		Intent intent = new Intent();
		intent.setAction("com.lanravo.android.client.bao.CREATE");
		// Limiting the intent to this package means only this app's receivers get it.
		intent.setPackage(this.context.getPackageName());
		intent.putExtra("bao", bundle);
		// The NotificationReceiver for this instance runs after every other receiver. The initial
		// result code is -1, and there is no initial data or extras.
		this.context.sendOrderedBroadcast(intent, null, new NotificationReceiver(this), null, -1, null, null);
	}
	
	@Override
	public String toString()
	{
		// Writes the same fields as broadcast, with the icon as its numeric resource id. If a put
		// fails, the error is logged and null is returned.
		try
		{
			JSONObject json = new JSONObject();
			json.put("id", this.id);
			json.put("duration", this.duration);
			json.put("icon", this.iconRes);
			json.put("message", this.message);
			json.put("style", this.style);
			json.put("title", this.title);
			
			return json.toString();
		}
		catch (JSONException e)
		{
			AppUtils.logError(TAG, e.getMessage());
		}
		return null;
	}
	
	/**
	 * True only for a duration of exactly -1; other negative values do not count as indefinite.
	 */
	final boolean isIndefinite()
	{
		return this.duration == -1L;
	}
}
