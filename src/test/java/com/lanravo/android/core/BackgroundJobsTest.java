/*
 * Reaches two components the way Android does. The first test finds the device id service by its
 * action through the package manager, binds it, and talks to its binder with raw Parcel
 * transactions built by transact. The second test gives the manifest's ReferralReceiver meta-data
 * that names ForwardedReferral, broadcasts an install referrer intent, and then creates the client
 * service to find the stored campaign values in the launch event. Each test gets its own
 * Application from prepareHost.
 */
package com.lanravo.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.eldezo.Start;
import com.lanravo.android.core.analytics.ReferralReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The device id service and the install referral receiver as Android delivers them:
 * broadcasts through the app context to the manifest's receivers, services through bindService.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @Test
    public void deviceServiceAnswersAnotherAppsBindWithTheHandshakeAndTheStoredIdAndCodeMinus2Resets() throws Exception {
        Application app = Start.prepareHost();
        SharedPreferences stored = app.getSharedPreferences("lanravoDevicePreferences", Context.MODE_PRIVATE);
        // commit writes the id synchronously, so the service can read it at its first transaction.
        stored.edit().putString("deviceId", "5eed1d").commit();
        // Another Lanravo game finds the service by its action and binds it, as DeviceIdLoader does.
        ServiceInfo found = app.getPackageManager()
                .queryIntentServices(new Intent("com.lanravo.android.core.DeviceManager.getId"), 0).get(0).serviceInfo;
        // A one-element array lets the anonymous connection pass the binder back to the test
        // method.
        final IBinder[] bound = new IBinder[1];
        app.bindService(new Intent().setComponent(new ComponentName(found.packageName, found.name)), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // onServiceConnected is called through the main looper, so bound[0] stays null until the
        // looper is idled.
        ShadowLooper.idleMainLooper();

        // Code 1 with key 7 replies with a handshake int and then the stored id. The handshake is
        // the key doubled modulo 9: 7 * 2 = 14, and 14 % 9 = 5.
        Parcel reply = transact(bound[0], 1, 7);
        assertEquals((7 * 2) % 9, reply.readInt());
        assertEquals("5eed1d", reply.readString());

        // Code -2 replies with the same handshake but a null id, and it removes deviceId from the
        // shared preferences.
        reply = transact(bound[0], -2, 7);
        assertEquals((7 * 2) % 9, reply.readInt());
        assertNull(reply.readString());
        assertNull(stored.getString("deviceId", null));
    }

    @Test
    public void installReferralStoresTheUtmValuesInitSendsAndForwardsToTheReceiversItsMetaDataNames() throws Exception {
        Application app = Start.prepareHost();
        // The game's manifest names a receiver to forward to in ReferralReceiver's <meta-data>.
        for (ActivityInfo receiver : shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).receivers) {
            if (receiver.name.equals(ReferralReceiver.class.getName())) {
                // A new Bundle replaces any meta-data the receiver had. The forward.campaigns key
                // names the receiver class that the broadcast is forwarded to.
                receiver.metaData = new Bundle();
                receiver.metaData.putString("forward.campaigns", ForwardedReferral.class.getName());
            }
        }
        // The referrer value is URL-encoded (%3D for '=', %26 for '&'). After decoding it holds
        // utm_source, utm_medium, utm_campaign and gclid pairs.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dnewsletter%26utm_medium%3Demail%26utm_campaign%3Dspring%26gclid%3D42"));
        ShadowLooper.idleMainLooper();
        assertEquals("spring", ReferralReceiver.getReferralParams(app).get("utm_campaign"));
        // received is static, so it collects forwards from every instance Android creates. One
        // entry means the broadcast was forwarded exactly once.
        assertEquals(1, ForwardedReferral.received.size());

        // init starts the client service, whose start reports the launch with the stored values.
        ShadowLog.clear();
        // Creating the service is enough for it to log the launch event. The log was cleared
        // first, so only this run's entries are searched. The logged values are the three utm
        // pairs; gclid is not among them.
        Robolectric.buildService(LanravoClientService.class).create();
        assertTrue(ShadowLog.getLogsForTag("LanravoAnalytics-MASTER").stream().anyMatch(log -> log.msg.equals(
                "event: Application Launched {utm_campaign=spring, utm_medium=email, utm_source=newsletter}")));
    }

    /**
     * Writes key as the only int in the request and returns the reply without reading it. The
     * caller then reads the reply's fields in the order the service wrote them.
     */
    private static Parcel transact(IBinder binder, int code, int key) throws Exception {
        Parcel data = Parcel.obtain();
        data.writeInt(key);
        Parcel reply = Parcel.obtain();
        binder.transact(code, data, reply, 0);
        return reply;
    }

    /** A receiver a game names in ReferralReceiver's meta-data. */
    public static class ForwardedReferral extends BroadcastReceiver {
        /**
         * A static list, because Android makes a new receiver instance for each broadcast and the
         * test must see what all of them got.
         */
        static final List<Intent> received = new ArrayList<Intent>();

        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    }
}
