/*
 * Parses a JSON string into a list of entities by reading the array at one.keys and turning each
 * element's trimmed id and "0" fields into one entry.
 */
package com.selvalin.util;

import com.selvalin.entity.BaoZhangBiaoinformation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageListUtils {
	public List<BaoZhangBiaoinformation> getArticles(String jsonString)
			throws JSONException {
		List<BaoZhangBiaoinformation> list = new ArrayList<BaoZhangBiaoinformation>();

		// Any failure, such as malformed JSON or a missing key, is printed and swallowed, so the
		// method returns the entries built so far: with three elements where the second lacks id,
		// the list holds one entry.
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jArrayList = jsonObject.getJSONObject("one")
					.getJSONArray("keys");

			int i;
			for (i = 0; i < jArrayList.length(); i++) {

				JSONObject result = jArrayList.getJSONObject(i);

				BaoZhangBiaoinformation article = new BaoZhangBiaoinformation();

				article.setId(result.getString("id").trim());
				article.setValues(result.getString("0").trim());
				list.add(article);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
