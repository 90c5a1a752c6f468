/*
 * Application class run once per process: it installs multidex as the base context attaches, then
 * records the download with the inherited analytics tracker and starts Facebook event logging. The
 * overrides supply the tracker endpoint and site id, and the static instance lets getTracker reach
 * the tracker from anywhere.
 */
package com.calranix.tool.mp3.video;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import org.piwik.sdk.Tracker;

import unnamed.TrackerApplication;

public class AppApplication extends TrackerApplication {
    public static AppApplication instance = null;

	@Override
	public void onCreate() {
	    instance = this;
		super.onCreate();
		getTracker().trackAppDownload(this, Tracker.ExtraIdentifier.APK_CHECKSUM);
		FacebookSdk.sdkInitialize(this);
		AppEventsLogger.activateApp(this);
    }
    @Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(base);
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	@Override
	public String getTrackerUrl() {
		return "http://203.0.113.10/piwik.php";
	}
	@Override
	public Integer getSiteId() {
		return 4;
	}
	/**
	 * Valid only after onCreate has set instance.
	 */
	public static Tracker getTracker() {
		return instance.tracker();
	}
}
