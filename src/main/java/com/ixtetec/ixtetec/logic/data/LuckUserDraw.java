/*
 * Reads a user's draw record from a JSON object: five integer fields plus two lists of
 * name-and-count pairs. The "fragments" and "exchanges" values are objects whose keys are
 * discarded and whose values are converted one by one. Missing integers become 0 and missing names
 * become an empty string, as optInt and optString return by default.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class LuckUserDraw {
	
	public List<Fragments> fragments = new ArrayList<>();
	public List<Exchanges> exchanges = new ArrayList<>();
	
	public int	 	id;
	public int	    content;
	public int	    userId;
	public int		count;
	public int		dailyCount;
	
	/**
	 * jsonObject must not be null, because its methods are called without a check.
	 */
	public LuckUserDraw(JSONObject jsonObject){
		id             = jsonObject.optInt("id");
		content        = jsonObject.optInt("content");
		userId         = jsonObject.optInt("userId");
		count          = jsonObject.optInt("count");
		dailyCount         = jsonObject.optInt("dailyCount");
		
		JSONObject fragmentListJson = jsonObject.optJSONObject("fragments");
		// A missing or non-object "fragments" value leaves the list empty. List order follows the
		// JSONObject key iteration, which is not fixed.
		if (fragmentListJson != null) {
			Iterator keys = fragmentListJson.keys();
			while (keys.hasNext()) {
				String key = keys.next().toString();
				JSONObject fragmentJson = fragmentListJson.optJSONObject(key);
				if (fragmentJson != null) {
					// Values that are not JSON objects are skipped, not added as empty entries.
					fragments.add(new Fragments(fragmentJson));
				}
			}
		}
		
		JSONObject exchangeListJson = jsonObject.optJSONObject("exchanges");
		if (exchangeListJson != null) {
			Iterator keys = exchangeListJson.keys();
			while (keys.hasNext()) {
				String key = keys.next().toString();
				JSONObject exchangeJson = exchangeListJson.optJSONObject(key);
				if (exchangeJson != null) {
					// Same rules as fragments: keys are dropped and non-object values skipped.
					exchanges.add(new Exchanges(exchangeJson));
				}
			}
		}
	}
	
	public static class Fragments{
		public int count;
		public String name   ;
		public Fragments(JSONObject jsonObject){
			name           = jsonObject.optString("name");
			count          = jsonObject.optInt("count");
		}
	}
	
	public static class Exchanges{
		public int count;
		public String name   ;
		public Exchanges(JSONObject jsonObject){
			name           = jsonObject.optString("name");
			count          = jsonObject.optInt("count");
		}
	}
	
}
