/*
 * Talks to a backend JSON-RPC 2.0 web service and to the YouTube Data API, and turns their replies
 * into app objects. Each backend method builds a params object, usually holding the session token
 * read from PrefManager. It passes that object with a method name to getData, which POSTs it and
 * returns the response body. The method then reads the reply's "result" field through Gson or
 * optBoolean. On any failure the error is printed and the method returns its default value: an
 * empty object or list, or false. getData and getYouTubeItems check connectivity first and show a
 * "no internet" toast on the main thread when offline.
 */
package com.draverix.stereoarcade.bc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.draverix.stereoarcade.ApplicationObject;
import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bl.PrefManager;
import com.draverix.stereoarcade.bo.BeaconActivity;
import com.draverix.stereoarcade.bo.CouponData;
import com.draverix.stereoarcade.bo.EventItem;
import com.draverix.stereoarcade.bo.SocialWallItem;
import com.draverix.stereoarcade.bo.UserData;
import com.draverix.stereoarcade.bo.YouTubeItem;
import com.draverix.stereoarcade.logger.ILogger;
import com.draverix.stereoarcade.logger.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerConnector {

	private final static ILogger LOG = Logger.getLogger(ServerConnector.class);

	/**
	 * Created on the first getInstance call and reused after that; the public constructor still
	 * allows separate instances.
	 */
	private static ServerConnector mInstance;
	private Gson mGson = new Gson();

	public ServerConnector() {
		mGson = new Gson();
	}

	// singleton
	public static ServerConnector getInstance() {

		if (mInstance == null) {

			mInstance = new ServerConnector();
		}
		return mInstance;
	}

	/**
	 * Sends the Facebook token with platform 1 and maps "result" to UserData, returning a blank
	 * UserData if anything fails. Push registration is attempted afterwards whether or not sign-in
	 * worked; registerPush itself does nothing while the stored token is "NO_TOKEN".
	 */
	public UserData signInWithFB(String FBToken) {

		// result
		UserData returnData = new UserData();

		try {
			JSONObject params = new JSONObject();
			params.put("fbToken", FBToken);
			params.put("platform", 1);

			// When getData returns "" (offline, non-200 or an exception), this constructor throws,
			// and the catch keeps the blank UserData.
			JSONObject json = new JSONObject(getData("signInWithFB", params));
			returnData = mGson.fromJson(json.getString("result"),
					new TypeToken<UserData>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// register push notification after signing in with FB
		if (!PrefManager.getInstance().getPushToken().equals("")) {

			registerPush(PrefManager.getInstance().getPushToken());
		}
		return returnData;
	}

	/**
	 * Uses the token saved in PrefManager, so it only returns a filled profile after a sign-in has
	 * stored one.
	 */
	public UserData getUserProfile() {
		// result
		UserData returnData = new UserData();

		try {
			JSONObject params = new JSONObject();
			params.put("token", PrefManager.getInstance().getToken());

			JSONObject json = new JSONObject(
					getData("getUserProfile", params));
			returnData = mGson.fromJson(json.getString("result"),
					new TypeToken<UserData>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnData;
	}

	/**
	 * Makes two GETs: playlistItems (up to 50) to collect video IDs, then one videos call with all
	 * IDs to get snippet, statistics and contentDetails. The checked exceptions are declared, but
	 * every exception is caught inside. An exception while building an item stops the loop, and
	 * the items already added are still returned.
	 */
	public List<YouTubeItem> getYouTubeItems() throws IOException, JSONException {

		// result
		List<YouTubeItem> returnData = new ArrayList<YouTubeItem>();

		// check if online
		if (isOnline()) {

			// get YouTube Video IDs from playlist
			List<String> videoIds = new ArrayList<String>();
			// The base URL can be replaced through the stereoarcade.youtube system property; both
			// requests use it.
			String youTubeApi = System.getProperty("stereoarcade.youtube", "https://www.googleapis.com/youtube/v3");
			try {

				URL url = new URL(
						youTubeApi + "/playlistItems?part=snippet&maxResults=50&key="
								+ "YOUR_YOUTUBE_API_KEY" + "&playlistId="
								+ "PLpy425M8wNefWKgm2eC_oaWYNxfmtS02l");

				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();

				urlConnection.setRequestMethod("GET");
				urlConnection.setConnectTimeout(10000);
				urlConnection.setReadTimeout(10000);
				urlConnection.setRequestProperty("Content-Type",
						"application/json");
				urlConnection.connect();

				StringBuilder sb = new StringBuilder();
				// On a non-200 reply only the message is printed, videoIds stays empty and the
				// second request is skipped.
				int HttpResult = urlConnection.getResponseCode();
				if (HttpResult == HttpURLConnection.HTTP_OK) {

					BufferedReader br = new BufferedReader(
							new InputStreamReader(
									urlConnection.getInputStream(), "utf-8"));
					String line = null;

					while ((line = br.readLine()) != null) {

						sb.append(line + "\n");
					}

					br.close();

					// extract data
					JSONObject json = new JSONObject(sb.toString());
					JSONArray itemsArray = new JSONArray(json.getString("items"));

					// iterate
					for (int i = 0; i < itemsArray.length(); i++) {

						JSONObject videoJSONObject = itemsArray.optJSONObject(i);

						JSONObject snippetObject = videoJSONObject.optJSONObject("snippet");
						JSONObject resourceIdObject = snippetObject.optJSONObject("resourceId");

						// optString yields "" when videoId is absent, and that empty ID still
						// joins the list.
						videoIds.add(resourceIdObject.optString("videoId"));
					}
				} else {

					System.out.println(urlConnection.getResponseMessage());
				}

				// get the video details
				if (videoIds.size() > 0) {

					// build url
					String videoUrlString = youTubeApi + "/videos?id=";
					// For IDs a and b this builds ".../videos?id=a,b,", and the substring below
					// cuts the trailing comma.
					for (String id : videoIds) {

						videoUrlString += id + ",";
					}

					// remove "," in end and add key
					videoUrlString = videoUrlString.substring(0,videoUrlString.length() - 1);
					videoUrlString += "&key="
							+ "YOUR_YOUTUBE_API_KEY"
							+ "&part=snippet,statistics,contentDetails";

					// connect
					HttpURLConnection videoUrlConnection = (HttpURLConnection) new URL(videoUrlString).openConnection();

					videoUrlConnection.setRequestMethod("GET");
					videoUrlConnection.setConnectTimeout(10000);
					videoUrlConnection.setReadTimeout(10000);
					videoUrlConnection.setRequestProperty("Content-Type",
							"application/json");
					videoUrlConnection.connect();

					StringBuilder sbVideos = new StringBuilder();
					int VideoHttpResult = videoUrlConnection.getResponseCode();
					if (VideoHttpResult == HttpURLConnection.HTTP_OK) {

						BufferedReader br = new BufferedReader(
								new InputStreamReader(
										videoUrlConnection.getInputStream(), "utf-8"));
						String line = null;

						while ((line = br.readLine()) != null) {

							sbVideos.append(line + "\n");
						}

						br.close();

						// extract data
						JSONObject json = new JSONObject(sbVideos.toString());
						JSONArray itemsArray = new JSONArray(json.getString("items"));


						// iterate
						for (int i = 0; i < itemsArray.length(); i++) {

							JSONObject videoJSONObject = itemsArray
									.optJSONObject(i);

							// create new item
							YouTubeItem item = new YouTubeItem();
							item.videoId = videoJSONObject.optString("id");

							// snippet
							JSONObject snippetObject = videoJSONObject.optJSONObject("snippet");
							item.title = snippetObject.optString("title");

							// medium image
							JSONObject thumbnailsObject = snippetObject.optJSONObject("thumbnails");
							JSONObject imageThumbnailObject = thumbnailsObject.optJSONObject("medium");
							item.imageUrl = imageThumbnailObject.optString("url");

							// extract week
							SimpleDateFormat weekFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
							Date weekDate;
							weekDate = weekFormat.parse(snippetObject.optString("publishedAt").split("T")[0]);
							SimpleDateFormat weekNumberFormat = new SimpleDateFormat("w", Locale.US);
							// Only the date before "T" is parsed; pattern "w" formats its week of
							// the year under US locale rules, so a result reads like "Week 7".
							item.week = "Week " + weekNumberFormat.format(weekDate);

							// statistics
							JSONObject statisticObject = videoJSONObject.optJSONObject("statistics");
							// optLong gives 0 when the statistics carry no viewCount.
							item.viewsCount = statisticObject.optLong("viewCount");

							// contentDetails
							JSONObject contentDetailsObject = videoJSONObject.optJSONObject("contentDetails");
							// Strips the leading "PT" of an ISO 8601 duration, e.g. "PT1H2M3S"
							// becomes "1H2M3S" and then hours "1", minutes "2", seconds "3";
							// "PT4M13S" gives minutes "4" and seconds "13". Parts left out are
							// filled in as 0, so "PT45S" reads as "0M45S" and "PT1H" as "1H0M0S".
							String durationString = contentDetailsObject.optString("duration").substring(2);
							// After this step every string has an "M" and ends in "S", so the
							// split indexes below exist. For example "PT2H30S" becomes "2H30S",
							// then "2H0M30S", giving hours "2", minutes "0" and seconds "30".
							// Without an "H", hours is left unset.
							if (!durationString.contains("M")) {
								durationString = durationString.contains("H") ? durationString.replace("H", "H0M") : "0M" + durationString;
							}
							if (!durationString.endsWith("S")) {
								durationString += "0S";
							}

							// check its h or m
							if (durationString.contains("H")) {

								// extract hours
								item.hours = durationString.split("H")[0];

								// extract minutes
								item.minutes = durationString.split("H")[1].split("M")[0];

								// extract seconds
								item.seconds = durationString.split("H")[1].split("M")[1].split("S")[0];

							} else {

								// extract minutes
								item.minutes = durationString.split("M")[0];

								// extract seconds
								item.seconds = durationString.split("M")[1].split("S")[0];
							}

							// An item is added only once all its fields have parsed.
							returnData.add(item);
						}
					} else {

						System.out.println(videoUrlConnection.getResponseMessage());
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {

			// Offline: the list returned is empty and only a toast tells the user.
			showNoInternet();
		}

		return returnData;
	}

	/**
	 * Passes null params, so the request carries no "params" key at all.
	 */
	public List<EventItem> getEventItems() {
		// result
		List<EventItem> returnData = new ArrayList<EventItem>();

		try {

			JSONObject json = new JSONObject(getData("getEvents", null));
			returnData = mGson.fromJson(json.getString("result"),
					new TypeToken<List<EventItem>>() {
					}.getType());

		} catch (Exception e) {

			e.printStackTrace();
		}

		return returnData;
	}

	/**
	 * Like getEventItems: no params, and the Gson-mapped list comes back empty on any failure.
	 */
	public List<SocialWallItem> getSocialWallItems() throws IOException,
			JSONException {
		// result
		List<SocialWallItem> returnData = new ArrayList<SocialWallItem>();

		try {

			JSONObject json = new JSONObject(getData("getSocialWall", null));

			returnData = mGson.fromJson(json.getString("result"),
					new TypeToken<List<SocialWallItem>>() {
					}.getType());
		} catch (Exception e) {

			e.printStackTrace();
		}

		return returnData;
	}

	/**
	 * Reports a single scanned beacon, wrapped in a one-element "scans" array, and returns the
	 * same object with its flags updated. Both flags are cleared first, so any failure path
	 * returns them as false.
	 */
	public BeaconActivity postBeaconActivities(BeaconActivity beaconData) {

		// preset
		beaconData.isSent = false;
		beaconData.isAcquired = false;

		try {

			JSONObject params = new JSONObject();
			params.put("token", PrefManager.getInstance().getToken());

			JSONObject beaconObject = new JSONObject();
			beaconObject.put("uuid", beaconData.uuid);
			beaconObject.put("minor", beaconData.minor);
			beaconObject.put("major", beaconData.major);

			JSONArray arrayObject = new JSONArray();
			arrayObject.put(beaconObject);

			params.put("scans", arrayObject);

			JSONObject json = new JSONObject(getData("postBeaconActivities",
					params));

			// With no "result" key, or with false or missing values inside it, both flags stay
			// false.
			if (json.has("result")) {

				JSONObject res = json.optJSONObject("result");

				if (res.optBoolean("isSent")) {

					beaconData.isSent = true;
				}

				if (res.optBoolean("acquired")) {

					beaconData.isAcquired = true;
				}
			}
		} catch (Exception e) {

			// Only thrown exceptions reach this. A reply that parses but says nothing was sent
			// does not reset the beacon time.
			PrefManager.getInstance().resetBeaconTime(beaconData.toString());

			e.printStackTrace();
		}

		return beaconData;
	}

	/**
	 * Sends the stored token. Gson maps "result" to a coupon list, which stays empty on failure.
	 */
	public List<CouponData> getUserCoupon() {
		// result
		List<CouponData> returnData = new ArrayList<CouponData>();

		try {

			JSONObject params = new JSONObject();
			params.put("token", PrefManager.getInstance().getToken());

			JSONObject json = new JSONObject(getData("getUserCoupon", params));

			returnData = mGson.fromJson(json.getString("result"),
					new TypeToken<List<CouponData>>() {
					}.getType());

		} catch (Exception e) {

			e.printStackTrace();
		}

		return returnData;
	}

	/**
	 * Returns true only when "result" is the boolean true; a missing result or an empty reply
	 * gives false.
	 */
	public boolean postCouponRedeem(int couponId) {

		// result
		boolean returnData = false;

		try {

			JSONObject params = new JSONObject();
			params.put("token", PrefManager.getInstance().getToken());
			params.put("couponId", couponId);

			JSONObject json = new JSONObject(getData("postCuponRedeem",
					params));

			if (json.optBoolean("result")) {

				returnData = true;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return returnData;
	}

	/**
	 * Registers this device for push with the backend, identified by its ANDROID_ID and the given
	 * push token. It does so only while a session token other than "NO_TOKEN" is stored, and
	 * otherwise returns false without a request.
	 */
	public boolean registerPush(String pushToken) {

		// result
		boolean returnData = false;

		try {

			// must be signed to register on BC
			if (!PrefManager.getInstance().getToken().equals("NO_TOKEN")) {

				JSONObject params = new JSONObject();
				params.put("token", PrefManager.getInstance().getToken());
				params.put("device_id", Settings.Secure
						.getString(ApplicationObject.getContext()
								.getContentResolver(), Settings.Secure.ANDROID_ID));
				params.put("device_type", "ANDROID");
				params.put("device_token", pushToken);

				JSONObject json = new JSONObject(getData("registerPush",
						params));

				if (json.optBoolean("result")) {

					returnData = true;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return returnData;
	}

	/******************************************************************
	 * Helper
	 *****************************************************************/

	/**
	 * Callers run on worker threads, and a toast must be made on the main thread.
	 */
	private void showNoInternet() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ApplicationObject.getContext(), ApplicationObject.getContext().getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * A network that is still connecting counts as online, so a request made right after this can
	 * still fail and fall back to the callers' defaults.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) ApplicationObject
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Sends {"jsonrpc":"2.0","method":methodName,"id":1,"params":params} and returns the whole
	 * body, with each line followed by "\n". On being offline, a non-200 reply or any exception it
	 * returns "", which callers' JSONObject parsing then rejects.
	 */
	private String getData(String methodName, JSONObject params) {

		// check if online
		if (isOnline()) {

			StringBuilder sb = new StringBuilder();

			try {

				// The endpoint can be replaced through the stereoarcade.ws system property.
				URL url = new URL(System.getProperty("stereoarcade.ws", "https://mobile-ws.example/MobileWs"));

				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				// Output must be enabled before connecting, or the request body below could not be
				// written.
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setUseCaches(false);
				urlConnection.setConnectTimeout(10000);
				urlConnection.setReadTimeout(10000);
				urlConnection.setRequestProperty("Content-Type",
						"application/json");
				urlConnection.connect();

				// Create JSON-RPC request
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("jsonrpc", "2.0");
				jsonParam.put("method", methodName);
				jsonParam.put("id", 1);

				// put in params if present
				if (params != null) {

					jsonParam.put("params", params);
				}

				// send
				OutputStreamWriter out = new OutputStreamWriter(
						urlConnection.getOutputStream());
				out.write(jsonParam.toString());
				// Closing the writer flushes the JSON body, which must be complete before
				// getResponseCode waits for the reply.
				out.close();

				int HttpResult = urlConnection.getResponseCode();
				if (HttpResult == HttpURLConnection.HTTP_OK) {

					BufferedReader br = new BufferedReader(
							new InputStreamReader(
									urlConnection.getInputStream(), "utf-8"));
					String line = null;

					while ((line = br.readLine()) != null) {

						sb.append(line + "\n");
					}

					br.close();

					return sb.toString();

				} else {

					System.out.println(urlConnection.getResponseMessage());
				}

			} catch (Exception e) {

				e.printStackTrace();
			}

		} else {

			showNoInternet();
		}

		return "";
	}
}
