/*
 * A bound service that returns a device id from private SharedPreferences through raw Binder
 * transactions. Each onBind returns a new DeviceBinder; onTransact reads an int from the request
 * and replies with a derived int followed by the stored "deviceId" string. Transaction code -2
 * first clears the whole preferences file.
 */
package com.lanravo.android.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;

public class LanravoDeviceService extends Service {
	
	public LanravoDeviceService() {
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return new DeviceBinder();
	}
	
    final class DeviceBinder extends Binder {
    	private LanravoDeviceService owner;

    	private DeviceBinder() {
    	    owner = LanravoDeviceService.this;
    	}

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        	SharedPreferences settings = 
	    		  owner.getSharedPreferences("lanravoDevicePreferences", 
	    		      Context.MODE_PRIVATE); 
	    	// Code -2 removes every stored key, so the reply to that transaction carries a null
	    	// id.
	    	if(code == -2)
	    	{
	    		//Reset the lanravo id
	    		SharedPreferences.Editor editor = settings.edit();
	    		editor.clear();
	    		// apply writes in the background on API 9 and later, and commit writes
	    		// synchronously before that; in both cases the in-memory preferences are cleared
	    		// before the getString below.
	    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
	    		{
	    			editor.apply();
	    		}
	    		else
	    		{
	    			editor.commit();
	    		}
	    	}
	    	
	    	//Provide a base level obfuscation
	    	int requestKey = data.readInt();
	    	// Accepted keys run from 0 up to one below the bound, plus -2; because of the bound,
	    	// key*2 stays within int range, for example 1073741822*2 = 2147483644.
	    	boolean stillGood = (requestKey < 1073741823 && (requestKey >= 0 || requestKey == -2));
	    	// An accepted key yields (key*2)%9, for example 5 gives 10%9 = 1, and -2 gives -4
	    	// because Java's remainder keeps the sign; any other key yields -1.
	    	reply.writeInt(stillGood ? (requestKey*2)%9 : -1);
	    	
	    	//Return the stored device id
	    	reply.writeString(settings.getString("deviceId", null));
            // Returning true for every code means any transaction code receives this same reply
            // layout.
            return true;
        }
    }
}
