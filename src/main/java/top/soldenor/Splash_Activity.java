/*
 * Start screen that requests camera and storage permissions, preloads a full-screen ad, offers
 * start, album and rate buttons, and shows a grid of app links. AppListLoader fetches JSON from
 * AppData.appListUrl in the background. It splits the entries into the static featuredApps and
 * shuffledApps lists and saves each list as Gson JSON in the default SharedPreferences. When
 * offline with an empty list, the grid falls back to the saved featured list. A
 * NetworkChangeReceiver is registered in onCreate and unregistered in onDestroy; when connectivity
 * returns it schedules a delayed reload through scheduleLoad. Because the lists are static, a
 * later instance that finds featuredApps non-empty binds it without fetching.
 */
package top.soldenor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import unnamed.AppData;
import unnamed.AppGridAdapter;
import unnamed.AppItem;
import unnamed.AppListFetcher;

public class Splash_Activity extends Activity {

	ImageView startButton;
	ImageView albumButton;
	ImageView rateButton;
	GridView gridView;
	String appListPrefKey = "applistmain";

	/**
	 * Static, so they outlive the activity. onCreate and scheduleLoad fetch only while
	 * featuredApps is empty.
	 */
	public static ArrayList<AppItem> featuredApps = new ArrayList<AppItem>();
	public static ArrayList<AppItem> shuffledApps = new ArrayList<AppItem>();

	/**
	 * Keys read from each object in the response's "data" array. All four must be present, or
	 * getString throws and parsing stops.
	 */
	static String dataKey = "data";
	static String nameKey = "app_name";
	static String linkKey = "app_link";
	static String iconKey = "app_icon";
	static String accountLinkKey = "account_link";
	public static String gridPrefsKey = "appgridback";

	private AppGridAdapter appAdapter;

	BroadcastReceiver networkReceiver;

	boolean networkReady = false;
	/**
	 * Set true by parseApps once a non-null response arrives, which stops scheduleLoad from
	 * fetching. The receiver resets it to false right after calling scheduleLoad, so the check
	 * 4000 ms later sees false and may fetch again.
	 */
	boolean dataLoaded = false;

	/**
	 * Returns null when nothing is stored under prefKey, because Gson returns null for null input.
	 */
	public static ArrayList<AppItem> readAppList(final Context c,
			final String prefKey) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(c);
		String json = prefs.getString(prefKey, null);
		Gson gson = new Gson();
		Type appsListType = new TypeToken<ArrayList<AppItem>>() {
		}.getType();
		return gson.fromJson(json, appsListType);
	}

	/**
	 * commit writes synchronously, so the saved list is on disk before the next entry is parsed.
	 */
	void saveAppList(Context c, ArrayList<AppItem> appsList, String prefKey) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = prefs.edit();
		Gson gson = new Gson();
		String value = gson.toJson(appsList);
		editor.putString(prefKey, value);
		editor.commit();
	}

	/**
	 * Treats a network that is still connecting as connected.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return ni.isConnectedOrConnecting();
	}

	void bindFeaturedAdapter(Context context) {
		appAdapter = new AppGridAdapter(context, featuredApps);
		gridView.setAdapter(appAdapter);
	}

	/**
	 * Re-reads the saved featured list on every call. The caller in onCreate checks that it is
	 * non-null first.
	 */
	void bindSavedAdapter(Context context) {
		AppGridAdapter savedAdapter = new AppGridAdapter(context,
				readAppList(this, appListPrefKey));
		gridView.setAdapter(savedAdapter);
	}

	/**
	 * Also looks up gridView. It must run before either bind method, because both call setAdapter
	 * on it.
	 */
	private void setupGridClicks() {
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked position is looked up in the list that the grid is showing. Any
				// exception from the launch is swallowed.
				if (isNetworkConnected()) {

					try {
						Uri uri = Uri.parse(((AppItem) parent.getItemAtPosition(position))
								.getAppLink());
						Intent i = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(i);
					} catch (Exception e) {
					}
				} else {
					Toast.makeText(Splash_Activity.this,
							"Start Internet Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Raw AsyncTask: doInBackground fetches on a worker thread, and onPostExecute parses and
	 * rebinds the grid on the main thread. The execute parameters are ignored; the URL comes from
	 * the constructor.
	 */
	class AppListLoader extends AsyncTask {
		JSONArray apps = new JSONArray();
		String url;
		Context context;

		AppListLoader(String url, Context context) {
			this.url = url;
			this.context = context;
		}

		protected JSONObject fetchJson(String... params) {
			return new AppListFetcher().getJson(url);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchJson((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			parseApps((JSONObject) result);
		}

		/**
		 * Empties both static lists on the main thread before the fetch, so parseApps appends to
		 * empty lists.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			featuredApps.clear();
			shuffledApps.clear();
		}

		/**
		 * When json is null the lists stay empty from onPreExecute, dataLoaded stays false and the
		 * grid is still rebound, now to an empty featured list. A JSONException keeps the entries
		 * parsed before it.
		 */
		protected void parseApps(JSONObject json) {
			if (json != null) {
				dataLoaded = true;
				try {
					apps = json.getJSONArray(dataKey);
					for (int i = 0; i < apps.length(); i++) {

						AppItem item = new AppItem();
						JSONObject appJson = apps.getJSONObject(i);

						String itemName = appJson.getString(nameKey);
						String appLink = appJson.getString(linkKey);
						String accountLink = appJson.getString(accountLinkKey);
						String iconLink = appJson.getString(iconKey);

						item.setAppName(itemName);
						item.setAppLink(appLink);
						item.setAccountLink(accountLink);
						item.setAppIcon(iconLink);

						// the first six entries are featured, the rest are shuffled
						if (i < 6) {
							featuredApps.add(item);
							saveAppList(context, featuredApps, appListPrefKey);
						} else if (i > 5) {
							shuffledApps.add(item);
							Collections.shuffle(shuffledApps);
							saveAppList(context, shuffledApps, gridPrefsKey);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			bindFeaturedAdapter(context);
		}
	}

	/**
	 * Posts to the calling thread's looper with a 4000 ms delay. If no response has been parsed
	 * and the network is up, it fetches when featuredApps is empty and otherwise just rebinds.
	 * Exceptions are swallowed.
	 */
	public void scheduleLoad(final Context context) {
		System.out.println("DD-okok");
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				if (!dataLoaded && isNetworkConnected()){
					try {
						if (featuredApps.size() == 0){
							AppListLoader loader = new AppListLoader(AppData.appListUrl,
									context);
							loader.execute(new String[0]);
						}
						else{
							bindFeaturedAdapter(context);
						}
					} catch (Exception e) {
					}
				}
			}
		}, 4000);
	}

	/**
	 * Request code 1 and this permission order are what onRequestPermissionsResult expects.
	 */
	private void requestPermissions() {
		ActivityCompat.requestPermissions(this, new String[] {
				Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
	}

	public boolean hasAllPermissions() {
		int permissionCamera = ContextCompat.checkSelfPermission(
				getApplicationContext(), Manifest.permission.CAMERA);
		int permissionReadStorage = ContextCompat.checkSelfPermission(
				getApplicationContext(),
				Manifest.permission.READ_EXTERNAL_STORAGE);
		int permissionWriteStorage = ContextCompat.checkSelfPermission(
				getApplicationContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return permissionCamera == PackageManager.PERMISSION_GRANTED
				&& permissionReadStorage == PackageManager.PERMISSION_GRANTED
				&& permissionWriteStorage == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 1:
			// Results come back in request order: camera, read storage, write storage. Only the
			// all-granted case shows a toast; a denial does nothing.
			if (grantResults.length > 0) {
				boolean CAMERA = grantResults[0] == PackageManager.PERMISSION_GRANTED;
				boolean READ_STORAGE = grantResults[1] == PackageManager.PERMISSION_GRANTED;
				boolean WRITE_EXTERNAL_STORAGE = grantResults[2] == PackageManager.PERMISSION_GRANTED;
				if (CAMERA && READ_STORAGE && WRITE_EXTERNAL_STORAGE) {
					Toast.makeText(this, "Permission Granted",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// Back opens Exit instead of finishing this screen.
		Intent i = new Intent(getApplicationContext(), Exit.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// Loaded early so the ad may be ready by the time start or album is clicked.
		AppData.loadFullScreenAd(this, AppData.fullScreenAdUnit);

		if (!hasAllPermissions())
			requestPermissions();

		startButton = (ImageView) findViewById(R.id.ivstart);
		albumButton = (ImageView) findViewById(R.id.ivalbum);
		rateButton = (ImageView) findViewById(R.id.ivrate);

		networkReady = true;
		setupGridClicks();

		// A non-empty static list is bound directly. An empty list is fetched when online. When
		// offline, the saved featured list is shown if one exists; otherwise the grid is left
		// without an adapter.
		if (featuredApps.size() == 0) {
			if (isNetworkConnected()) {
				AppListLoader loader = new AppListLoader(AppData.appListUrl, this);
				loader.execute(new String[0]);
			} else {
				dataLoaded = false;
				if (readAppList(this, appListPrefKey) != null) {
					System.out.println("DD-"
							+ readAppList(this, appListPrefKey));
					bindSavedAdapter(this);
				}
			}
		} else {
			bindFeaturedAdapter(this);
		}

		// Paired with unregisterReceiver in onDestroy.
		networkReceiver = new NetworkChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		registerReceiver(networkReceiver, intentFilter);

		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(),
							" unable to find market app", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		albumButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Splash_Activity.this,
						Gridview_Folder_Activity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				// The activity start is issued first, and the ad is shown only if it has finished
				// loading.
				if (AppData.fullScreenAd.isLoaded()) {
					AppData.fullScreenAd.show();
				}
			}
		});

		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent(Splash_Activity.this,
							MainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					if (AppData.fullScreenAd.isLoaded()) {
						AppData.fullScreenAd.show();
					}

				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	/**
	 * Runs on each Wi-Fi state or connectivity change. When Wi-Fi or mobile is available and a
	 * connection is active, it schedules a load and clears dataLoaded. Each such event can
	 * therefore start a fresh fetch 4000 ms later if featuredApps is still empty.
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver {
		boolean firstEvent = true;

		@Override
		public void onReceive(final Context context, final Intent intent) {
			Log.d("Network Available ", "Flag No 11");
			if (firstEvent) {
				firstEvent = false;
				networkReady = true;
				Log.d("Network Available ", "Flag No 22");
			}

			ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			if ((wifi != null && wifi.isAvailable())
					|| (mobile != null && mobile.isAvailable())) {
				Log.d("Network Available ", "Flag No 1");
				if (isNetworkConnected()) {
					Log.d("Network Available ", "Flag No 2");
					scheduleLoad(context);
					networkReady = false;
					dataLoaded = false;
				}
			}
		}
	}
}
