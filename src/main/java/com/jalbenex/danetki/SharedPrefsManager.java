/*
 * Singleton wrapper around the private "user_preferences" SharedPreferences file. The stored
 * database version is read once when the instance is built, defaults to 1, and is then served from
 * the field. Every persist method commits synchronously. DanetkiApp.getContext() must already
 * return a context before the first getInstance call.
 */
package com.jalbenex.danetki;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsManager {

	public static final String USER_PREFERENCES_NAME = "user_preferences";

	public static final String KEY_DATABASE_VERSION = "database_version";

	private static SharedPrefsManager mInstance;
	
	private int mDatabaseVersion;

	/**
	 * Created lazily on first call; the method is synchronized, so concurrent first calls still
	 * build a single instance.
	 */
	public static synchronized SharedPrefsManager getInstance() {

		if (null == mInstance) {

			mInstance = new SharedPrefsManager();
		}

		return mInstance;
	}
	
	public SharedPrefsManager() {
		
		SharedPreferences preferences = DanetkiApp.getContext().getSharedPreferences(USER_PREFERENCES_NAME, Context.MODE_PRIVATE);
		mDatabaseVersion = preferences.getInt(KEY_DATABASE_VERSION, 1);
	}

	public void persistString(String key, String value) {
		SharedPreferences preferences = DanetkiApp.getContext().getSharedPreferences(USER_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// commit blocks until the value is written, so a read right afterwards sees it.
		preferences.edit().putString(key, value).commit();
	}

	public void persistInteger(String key, int value) {
		SharedPreferences preferences = DanetkiApp.getContext().getSharedPreferences(USER_PREFERENCES_NAME, Context.MODE_PRIVATE);
		preferences.edit().putInt(key, value).commit();
	}
	
	public void persistBoolean(String key, boolean value) {
        SharedPreferences preferences = DanetkiApp.getContext().getSharedPreferences(USER_PREFERENCES_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, value).commit();
    }

	public void persistLong(String key, long value) {

		SharedPreferences preferences = DanetkiApp.getContext().getSharedPreferences(USER_PREFERENCES_NAME, Context.MODE_PRIVATE);
		preferences.edit().putLong(key, value).commit();
	}
	
	/**
	 * Updates the cached field and the stored value together, so getDatabaseVersion agrees with
	 * the file.
	 */
	public void setDatabaseVersion(int version) {
		
		mDatabaseVersion = version;
		persistInteger(KEY_DATABASE_VERSION, version);
	}
	
	public int getDatabaseVersion() {
		
		return mDatabaseVersion;
	}
}
