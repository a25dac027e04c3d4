/*
 * Wraps Android SharedPreferences in two ways: instance methods keep one list of strings as a Gson
 * JSON array under PREFS_KEY in the private "AOP_PREFS" file, and static methods read and write
 * single values in the default preferences. addFavorite and removeFavorite read the list with
 * getFavorites, change it, and write the whole list back with save. Every write calls commit,
 * which blocks until the data is stored.
 */
package com.ralredor.helper_s3;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SharedPreference {

	public static final String PREFS_NAME = "AOP_PREFS";
    public static final String PREFS_KEY = "AOP_PREFS_String";

    Context context;

    /**
     * Replaces any stored list with the whole given list.
     */
    public void save(Context context, List<String> favorites) {

        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);

        editor.putString(PREFS_KEY, jsonFavorites);

        editor.commit();
    }
	
	public String getValue(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(PREFS_KEY, null);
	}

	/**
	 * Clears every key in "AOP_PREFS", not only PREFS_KEY; the default preferences used by the
	 * static methods are left as they are.
	 */
	public void clearSharedPreference(Context context) {

		SharedPreferences settings;
		SharedPreferences.Editor editor;

		settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);

		editor = settings.edit();

		editor.clear();
		editor.commit();

	}

	/**
	 * Returns null, not an empty list, when nothing is saved. The Arrays.asList result has a fixed
	 * size, so it is copied into an ArrayList to allow add and remove.
	 */
	public ArrayList<String> getFavorites(Context context) {
		SharedPreferences settings;
		List<String> favorites;

		settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);

		if (settings.contains(PREFS_KEY)) {
			String jsonFavorites = settings.getString(PREFS_KEY, null);
			Gson gson = new Gson();
			String[] favoriteItems = gson.fromJson(jsonFavorites,
					String[].class);

			favorites = Arrays.asList(favoriteItems);
			favorites = new ArrayList<String>(favorites);
		} else
			return null;

		return (ArrayList<String>) favorites;
	}

	/**
	 * ArrayList.remove drops only the first equal entry, so a product added twice is still listed
	 * once afterwards; nothing is written when no list exists.
	 */
	public void removeFavorite(Context context, String product) {
		ArrayList<String> favorites = getFavorites(context);
		if (favorites != null) {
			favorites.remove(product);
			save(context, favorites);
		}
	}

	public void removeValue(Context context)
	{
		SharedPreferences settings;
		SharedPreferences.Editor editor;

		settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		editor = settings.edit();

		editor.remove(PREFS_KEY);

		editor.commit();
	}

	/**
	 * Appends without checking for an existing entry, so the stored list can hold duplicates.
	 */
	public void addFavorite(Context context, String product) {
		List<String> favorites = getFavorites(context);
		if (favorites == null)
			favorites = new ArrayList<String>();
		favorites.add(product);
		save(context, favorites);
	}

	public static void SaveInt(String key, int value,Context mcontxt){
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(mcontxt).edit();
		prefs.putInt(key, value);
		prefs.commit();

	}

	public static void SaveString(String key,String value,Context mcontxt){
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(mcontxt).edit();
		prefs.putString(key, value);
		prefs.commit();

	}

	/**
	 * Returns 0 for a missing key, so a stored 0 and an absent key look the same.
	 */
	public static int getIntValue(String key,Context mcontxt){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mcontxt);
		return prefs.getInt(key, 0);
	}

	/**
	 * Returns an empty string for a missing key; it shares its name with the instance getValue,
	 * but this one reads the default preferences.
	 */
	public static String  getValue(String key,Context mcontxt){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mcontxt);
		return prefs.getString(key, "");
	}

	/**
	 * Uses the default locale and time zone; the pattern puts a space on each side of each slash
	 * and leaves a trailing space.
	 */
	public static String getCurrentDate() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat date_format = new SimpleDateFormat("dd / MM / yyyy ");
		return date_format.format(calendar.getTime());
	}
}
