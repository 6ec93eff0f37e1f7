/*
 * Works as a launch trampoline. On creation it logs the app_name string and calls
 * BuildTools.logKeystoreHash. It then starts UnityActivity with no transition animation and
 * finishes itself.
 */
package com.eldezo.unity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldezo.utils.BuildTools;
import com.eldezo.utils.Log;

/*
Use this activity to start UnityActivity
*/

public class ProxyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(this, "create unity proxy: " + getResources().getString(
                                    getResources().getIdentifier("app_name", "string", getPackageName())));

        BuildTools.logKeystoreHash(getApplicationContext());

        Intent proxyIntent = new Intent(this, UnityActivity.class);
        proxyIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(proxyIntent);
        // Finishing right away keeps this activity out of the back stack once UnityActivity is up.
        finish();
    }
}
