// Stand-in for Google Tag Manager's Container: its values by key, "" for a key it lacks.
package com.google.android.gms.tagmanager;

import org.json.JSONObject;

public class Container {
	private final JSONObject values;

	Container(JSONObject values) {
		this.values = values;
	}

	public String getString(String key) {
		return values.optString(key);
	}
}
