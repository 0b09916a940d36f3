/*
 * Keeps offers in a list, with lookup and removal by each offer's key and bulk filling from a JSON
 * array.
 */
package com.ironsource.mobilcore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class OffersList extends ArrayList<Offer> {
	private static final long serialVersionUID = 1L;

	/**
	 * Removes every match, not just the first: for keys [a, a, b], removing a leaves [b].
	 */
	public final void removeByKey(String keyToRemove) {
		for (int i = 0; i < size(); i++) {
			if (get(i).getKey().equals(keyToRemove)) {
				remove(i);
				// the next element shifted into index i
				i--;
			}
		}
	}

	public final int indexOfKey(String key) {
		for (int i = 0; i < size(); i++) {
			if (get(i).getKey().equals(key)) {
				return i;
			}
		}

		return -1;
	}

	public final Offer getByKey(String key) {
		int index = indexOfKey(key);

		return index == -1 ? null : get(index);
	}

	public final void addFromJson(JSONArray jsArr) {
		for (int i = 0; i < jsArr.length(); i++) {
			JSONObject obj = jsArr.optJSONObject(i);

			// Each offer gets its array position as its index. A missing type becomes "Market", a
			// missing cpi becomes 0.0, and a missing img or impression becomes empty.
			add(new Offer(obj.optString("title"), i, obj.optString("aff"),
					obj.optString("type", "Market"), obj.optString("click"),
					obj.optDouble("cpi", 0.0), obj.optString("img", ""),
					obj.optString("impression", "")));
		}
	}
}
