/*
 * Holds client configuration as two layered Properties tables: fixed defaults filled once in the
 * static initializer, under a mutable table that shadows them key by key. fetchClientProperties
 * first copies each String entry from the lanravoClientProperties preferences file into the
 * mutable table. It then sends a CLIENT_PROPERTY request whose callback overlays server values and
 * writes the table back through saveToPreferences. Lookups fall through to the default when a key
 * was never set. Stored values therefore beat defaults, and server values beat stored ones once
 * the response arrives.
 */
package com.lanravo;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Client configuration properties with built-in defaults that can be
 * overridden by stored and server-provided values.
 *
 */
public final class ClientProperties {

	/**
	 * Log tag that ClientPropertiesCallback also uses.
	 */
	static final String TAG = ClientProperties.class.getSimpleName();

	/**
	 * Written only in the static initializer below. Its entries are never saved to preferences,
	 * because saving walks the other table's own keys.
	 */
	private static final Properties DEFAULT_PROPERTIES = new Properties();
	    
	/**
	 * Package-visible so ClientPropertiesCallback can write server values straight into it.
	 * getProperty searches this table and then DEFAULT_PROPERTIES, but keySet returns only keys
	 * set here.
	 */
	static final Properties properties = new Properties(ClientProperties.DEFAULT_PROPERTIES);

    static {
    	/**
		 * Set up default values
		 */
		/***********************
		 * paypal section
		 * *********************/
		ClientProperties.DEFAULT_PROPERTIES.setProperty("paypal.use_mpl", "true");
		
		/***********************
		 * vs.first_use section
		 * *********************/
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.first_use.auto", "true");
		// Every value is a string. Boolean entries use "true" or "false" so getBoolean reads them;
		// any other text would read as false.
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.first_use.auto.cancelable", "false");
		// The vs.first_use.* keys parallel the vs.* keys below with separate values, for example
		// tickertime 30 here against 5 there, and auto.cancelable false against true.
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.first_use.tickertime", "30");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.first_use.headertext", "Get Ready");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.first_use.gradualfade", "true");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.first_use.endfade", "false");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.first_use.endseconds", "3");
		
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.first_use.start_button.instant", "false");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.first_use.start_button.text", "BEGIN MATCH NOW!");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.first_use.cancel_button.text", "CANCEL");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.first_use.start_button.double_tap_instant", "false");
	
		/***********************
		 * vs section
		 * *********************/
		
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.auto", "true");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.auto.cancelable", "true");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.tickertime", "5");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.gradualfade", "true");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.endfade", "true");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.endseconds", "3");
		
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.start_button.instant", "true");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.start_button.text", "GO");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.cancel_button.text", "CANCEL");
		// Each vs.* button flag is the opposite of its vs.first_use counterpart: instant and
		// double_tap_instant are true here and false there.
		ClientProperties.DEFAULT_PROPERTIES.setProperty("vs.start_button.double_tap_instant", "true");
		
		
		
		/***********************
		 * cash section
		 * *********************/
		ClientProperties.DEFAULT_PROPERTIES.setProperty("cash.enabled", "false");
		// The section headers only group lines in this block. Keys form one flat namespace, so
		// iab.enabled here sits beside the iab.* entries further down.
		ClientProperties.DEFAULT_PROPERTIES.setProperty("iab.enabled", "true");
		/***********************
		 * no_more_cash section
		 * *********************/
		ClientProperties.DEFAULT_PROPERTIES.setProperty("no_more_cash.title", "Cash Play Disabled");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("no_more_cash.message", "Unfortunately, cash play has been temporarily suspended in your location. "
				+ "Please contact info@support.example to learn more.");
		
		
		/***********************
		 * tutorial section
		 * *********************/
		ClientProperties.DEFAULT_PROPERTIES.setProperty("tutorial.enabled", "true");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("tutorial.1.header", "CHECK YOUR RESULTS");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("tutorial.1.message", "Your completed matches are displayed here.  Tap a match to see more details.");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("tutorial.2.header", "GET FREE z!");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("tutorial.2.message", "Tap \"collect\" to get free z. You need z to enter matches.");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("tutorial.3.header", "TAP HERE TO START A NEW MATCH");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("tutorial.3.message", "You can choose from a variety of matches");
		
		/***********************
		 * taunts section
		 * *********************/
		ClientProperties.DEFAULT_PROPERTIES.setProperty("taunts.default_taunt.enabled", "true");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("taunts.default_taunt.text", "I need to purchase a taunt!");
		
		/***********************
		 * game_stream section
		 * *********************/
		ClientProperties.DEFAULT_PROPERTIES.setProperty("game_stream.challengers.display_amount", "1");
		// In each game_stream pair, display_amount does not exceed fetch_amount: 1 and 5, 5 and
		// 30, 5 and 30.
		ClientProperties.DEFAULT_PROPERTIES.setProperty("game_stream.challengers.fetch_amount", "5");
		
		
		ClientProperties.DEFAULT_PROPERTIES.setProperty("game_stream.pending.display_amount", "5");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("game_stream.pending.fetch_amount", "30");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("game_stream.pending.auto_expand", "false");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("game_stream.always_show_more", "false");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("game_stream.show_count", "true");
		
		ClientProperties.DEFAULT_PROPERTIES.setProperty("game_stream.results.display_amount", "5");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("game_stream.results.fetch_amount", "30");
		
		/***********************
		 * iab section
		 * *********************/
		
		ClientProperties.DEFAULT_PROPERTIES.setProperty("iab.sku", "lanravo.z.100");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("iab.image", "lanravo_i5_ic_coin_stack");
    
		/***********************
		 * other settings
		 * *********************/
		ClientProperties.DEFAULT_PROPERTIES.setProperty("gamers.enabled", "false");

		// Any numeric entry read through getInt must stay a plain integer string: "1500" parses to
		// 1500, while "1.5" would throw NumberFormatException.
		ClientProperties.DEFAULT_PROPERTIES.setProperty("welcome.wait_time_ms", "1500");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("welcome.force_logout_if_no_tournament", "true");
		
		ClientProperties.DEFAULT_PROPERTIES.setProperty("prompt.change_username.at_games_played", "2");
		
		ClientProperties.DEFAULT_PROPERTIES.setProperty("tournaments.override_sort", "false");
		
		
		
		ClientProperties.DEFAULT_PROPERTIES.setProperty("my_account.set_email.enabled_for_z", "true");
		ClientProperties.DEFAULT_PROPERTIES.setProperty("my_account.set_email.enabled_for_cash", "false");
    }

	/**
	 * Stores the explicitly set client properties in SharedPreferences
	 */
	static void saveToPreferences(Context context) {
		// Same file name and mode as fetchClientProperties, so values saved here load back on
		// the next fetch.
		SharedPreferences.Editor editor = context.getSharedPreferences("lanravoClientProperties", Context.MODE_PRIVATE).edit();
		// Walks only the explicitly set keys. A key never set in this table is not written, even
		// though getProperty returns a default for it.
		for (Object obj : ClientProperties.properties.keySet()) {
			// Properties keys are Objects, and only String keys can go through putString.
			if (obj instanceof String) {
				String key = (String)obj;
				editor.putString(key, ClientProperties.properties.getProperty(key));
			}
		}
		PreferenceStore.apply(editor);
	}
    
	public static void fetchClientProperties(Context context, NetworkTaskManager netMgr) {
		/**
		 * Pull updated client properties from SharedPreferences
		 */
		SharedPreferences pref = context.getSharedPreferences("lanravoClientProperties", Context.MODE_PRIVATE);
		// Reads back every key in the file, including server values saved on an earlier run, so
		// they apply before the new request completes.
		Map<String,?> items = pref.getAll();
		for (String key : items.keySet()) {
			Object val = items.get(key);
			// Entries of any other type are skipped.
			if (val instanceof String) {
				ClientProperties.properties.setProperty(key, (String)val);
			}
		}
		
        // ClientPropertiesCallback casts the result to a JSON object, which matches the format
        // requested here.
        Map<String, Object> argsMap = new HashMap<String, Object>();
        argsMap.put("format", "json");
        netMgr.performRequest(NetworkTaskManager.RequestType.CLIENT_PROPERTY,
                new ClientPropertiesCallback(context), argsMap);		
	}

	/**
	 * Returns the stored or server value if one is set, otherwise the default, otherwise null for
	 * an unknown key.
	 */
	public static String getProperty(String key) {
		return ClientProperties.properties.getProperty(key);
	}

	/**
	 * Boolean.valueOf ignores case and accepts null: "TRUE" gives true, while a missing key or
	 * "yes" gives false.
	 */
	public static boolean getBoolean(String key) {
		return Boolean.valueOf(ClientProperties.properties.getProperty(key));
	}

	/**
	 * Integer.valueOf throws NumberFormatException for an unknown key (null) or non-integer text:
	 * "30" gives 30, but "30 " throws.
	 */
	public static int getInt(String key) {
		return Integer.valueOf(ClientProperties.properties.getProperty(key));
	}
	
	
	
	
}
