/*
 * Performs one blocking HttpURLConnection round trip and turns the whole reply body into a
 * JSONObject. Callers read fields from that object with optString-style defaults.
 */
package com.yd.pharma;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JSONParser {

	// Sends the params URL-encoded (query string for GET, form body for POST) and returns the JSON answer, or an empty object when the request or reply fails
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params)
	{
		try
		{
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params)
			{
				if (query.length() > 0)
					query.append('&');
				query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(
					method.equals("GET") ? url + "?" + query : url).openConnection();
			if (method.equals("POST"))
			{
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			// The "\\A" delimiter makes next() return the entire stream as one token. An empty
			// body makes next() throw NoSuchElementException, which the catch below handles.
			Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			return new JSONObject(in.next());
		}
		catch (Exception e)
		{
			// Failed connections, HTTP error statuses (getInputStream throws for these) and
			// non-JSON replies all end here.
			Log.e("JSON Parser", "Request failed: " + e);
			return new JSONObject();
		}
	}
}
