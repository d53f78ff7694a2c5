/*
 * Holds the settings for a sport session: reminders, volumes, beat rate, on/off switches, chosen
 * data types and music. Both constructors fill the same defaults, and Set then overwrites only the
 * keys present in a JSON object. ToMap and ToJsonString write the same keys back in the same form,
 * so their output can be read again by Set. In that form each boolean is stored as the integer 1
 * or 0. The two lists, dataTypes and musics, are stored as JSON text inside a string value rather
 * than as nested arrays.
 */
package com.ixtetec.ixtetec.logic.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportSetting extends BaseData implements Serializable
{
	public static final int Sport_Music_Type_Ame = 0;
	
	public long id;
	public int staType;
	public int disRemind;
	public int voiceVolume;
	public int musicVolume;
	
	public int meter;
	
	public boolean metronome;
	public boolean voice;
	public boolean music;
	public boolean keepOnScreen;	
	public boolean showLockScreen;
	public boolean autoStop;
	
	public boolean heartRate;

    public boolean playBackground;
	
	public ArrayList<Integer> dataTypes;
	
	public ArrayList<MusicData> musics;
	
	
	/**
	 * Starts from the same defaults as the JSON constructor, except that staType ends up as
	 * initStaType.
	 */
	public SportSetting(int initStaType)
	{
		id = -1;
        meter = 180;
		staType = 1;
		disRemind = 1;
		voiceVolume = 100;
		musicVolume = 100;
		metronome = false;
		voice = true;
		music = true;
		keepOnScreen = false;
		showLockScreen = true;
		autoStop = false;
		heartRate = false;
		musics = new ArrayList<>();
		dataTypes = new ArrayList<>();

        playBackground = false;

		staType = initStaType;
	}
	
	/**
	 * Fills the defaults first, so any key that is absent from obj (or a null obj) leaves its
	 * default in place.
	 */
	public SportSetting(JSONObject obj)
	{
		id = -1;
		staType = 1;
        meter = 180;
		disRemind = 1;
		voiceVolume = 100;
		musicVolume = 100;
		metronome = false;
		voice = true;
		music = true;
		keepOnScreen = false;
		showLockScreen = true;
		autoStop = false;
		heartRate = false;
        playBackground = false;
		musics = new ArrayList<>();
		dataTypes = new ArrayList<>();
		Set(obj);	
	}
	
	/**
	 * Each scalar field passes its current value as the fallback, so a missing key keeps the field
	 * as it is and a null obj changes nothing.
	 */
	public void Set(JSONObject obj)
	{
		if(obj == null) return;
		
		id = obj.optLong("id", id);
		staType = obj.optInt("staType", staType);		
		disRemind = obj.optInt("disRemind", disRemind);
		voiceVolume = obj.optInt("voiceVolume", voiceVolume);
		musicVolume = obj.optInt("musicVolume", musicVolume);
		meter = obj.optInt("meter", meter);
		
		// A flag is true only when the stored integer is exactly 1, so 2 or -1 read as false. A
		// missing key falls back to the current flag encoded as 1/0, which keeps the flag
		// unchanged.
		metronome = obj.optInt("metronome", metronome ? 1 : 0) == 1;
		music = obj.optInt("music", music ? 1 : 0) == 1;
		voice = obj.optInt("voice", voice ? 1 : 0) == 1;
		keepOnScreen = obj.optInt("keepOnScreen", keepOnScreen ? 1 : 0) == 1;
		showLockScreen = obj.optInt("showLockScreen", showLockScreen ? 1 : 0) == 1;
		autoStop = obj.optInt("autoStop", autoStop ? 1 : 0) == 1;
		heartRate = obj.optInt("heartRate", heartRate ? 1 : 0) == 1;
        playBackground = obj.optInt("playBackground", playBackground ? 1 : 0) == 1;

		// The list is cleared first. If "dataTypes" is missing, optString gives an empty string,
		// the JSONArray constructor throws, the trace is printed and the list stays empty. Entries
		// that are not numbers are added as 0.
		dataTypes.clear();
		try {
			JSONArray dataTypesJsonArray = new JSONArray(obj.optString("dataTypes"));
			for (int i = 0; i < dataTypesJsonArray.length(); i++) {
				Integer type = dataTypesJsonArray.optInt(i);
				dataTypes.add(type);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		musics.clear();
		try
		{
			JSONArray musicArr = new JSONArray(obj.optString("musics"));
			int len = musicArr.length();
			for(int i = 0; i < len; ++i)
			{
				JSONObject musicObj = musicArr.optJSONObject(i);
				// Array entries that are not JSON objects are skipped rather than stored as empty
				// MusicData.
				if(musicObj == null || musicObj.equals(JSONObject.NULL)) continue;
				musics.add(new MusicData(musicObj));
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public String ToJsonString()
	{
		JSONObject obj = new JSONObject(ToMap());
		return obj.toString();
	}
		
	/**
	 * Mirrors Set: flags become 1/0, and each MusicData is turned into its own map before the
	 * lists are wrapped.
	 */
	public Map<String, Object> ToMap()
	{
		Map<String, Object> map =new HashMap<String, Object>();
		
		map.put("id", id);
		map.put("staType", staType);
		map.put("disRemind", disRemind);
		map.put("voiceVolume", voiceVolume);
		map.put("musicVolume", musicVolume);
		map.put("meter", meter);
		
		map.put("metronome", metronome ? 1 : 0);
		map.put("music", music ? 1 : 0);
		map.put("voice", voice ? 1 : 0);
		map.put("keepOnScreen", keepOnScreen ? 1 : 0);
		map.put("showLockScreen", showLockScreen ? 1 : 0);
		map.put("autoStop", autoStop ? 1 : 0);
		map.put("heartRate", heartRate? 1 : 0);
        map.put("playBackground", playBackground ? 1 : 0);

		ArrayList<Map<String, Object>> musicArr = new ArrayList<>();
		for(MusicData md : musics)
		{
			musicArr.add(md.ToMap());
		}		
		// The lists are stored as strings, e.g. "musics":"[{...}]", which is the form Set parses
		// back through optString.
		map.put("musics", new JSONArray(musicArr).toString());
		map.put("dataTypes", new JSONArray(dataTypes).toString());
		
		return map;
	}
	
	/**
	 * Replaces the whole music list with at most one entry; passing null just empties it.
	 */
	public void setMusic(MusicData md)
	{
		musics.clear();
		if(md != null) musics.add(md);
	}
	
	/**
	 * One music choice, stored under the keys "type", "id" and "code".
	 */
	public static class MusicData implements Serializable
	{
		public int type;
		public String id;
		public String code;
		
		public MusicData()
		{
			
		}
		
		public MusicData(JSONObject obj)
		{
			Set(obj);
		}
		
		/**
		 * Unlike the outer Set, this has no null check, so obj must be non-null. Missing keys keep
		 * the current values, which start as 0 and null.
		 */
		public void Set(JSONObject obj)
		{
			type = obj.optInt("type", type);
			id = obj.optString("id", id);
			code = obj.optString("code", code);
		}
		
		public Map<String, Object> ToMap()
		{
			Map<String, Object> map = new HashMap<>();
			map.put("type", type);
			map.put("id", id);
			map.put("code", code);			
			return map;
		}
	}
}
