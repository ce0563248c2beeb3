/*
 * Fetches a JSON list of promoted apps from the configured address and passes on those that are
 * neither this app nor already installed. The constructor reads the address and reports failure at
 * once when there is no connection. doInBackground downloads the response body as text, and
 * onPostExecute parses it on the UI thread, builds AppInfo entries into apps, and calls
 * onAppsLoaded or onLoadFailed. Every failure path, from network to parsing, ends in onLoadFailed.
 */
package com.ellevan.promo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.calsavia.saver.pro.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListTask extends AsyncTask<Void, Void, String> {
    public ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
    private String url = "";
    AppCompatActivity activity;
    PackageManager packageManager;
    AppListCallback callback;

    public AppListTask(AppCompatActivity activity, AppListCallback callback) {
        this.activity = activity;
        // The promo list's address is the promo_url setting.
        this.url = activity.getString(R.string.promo_url);
        packageManager = activity.getPackageManager();
        this.callback = callback;
        // Without an active connection, onLoadFailed runs right away on the constructing thread;
        // the task can still be executed afterwards.
        if (!isNetworkAvailable())
            this.callback.onLoadFailed();

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * turned into false.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public String doInBackground(Void... params) {
        try {
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // An IOException, such as a failed connection, becomes null, which onPostExecute
            // treats as a failed load.
            return client.newCall(request).execute().body().string();
        } catch (IOException e) {
            return null;
        }

    }

    @Override
    public void onPostExecute(String result) {
        // The body must be an object whose "success" is 1 and whose "apps" array holds objects
        // with imageurl, name, link and desc strings; any other success value reports failure.
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int success = jsonObject.getInt("success");

                if (success == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("apps");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        String photo = json.getString("imageurl");
                        String name = json.getString("name");
                        String link = json.getString("link");
                        String description = json.getString("desc");
                        // the package name follows "?id=" in the store link
                        String packageName = link.substring(link.lastIndexOf("?id=") + 4, link.length());
                        // Entries pointing at this app, or at a package already on the device, are
                        // skipped.
                        if (link.contains(activity.getPackageName()) || isPackageInstalled(packageName, packageManager)) {

                        } else {
                            AppInfo appInfo = new AppInfo(name, photo, link, description);
                            Log.d("sure", "name" + name);
                            apps.add(appInfo);

                        }
                    }
                    // Called even when every entry was filtered out, with an empty list.
                    callback.onAppsLoaded(apps);
                } else {
                    callback.onLoadFailed();
                }
            } catch (JSONException e) {
                callback.onLoadFailed();
            } catch (Exception e) {
                callback.onLoadFailed();
            }

        } else {
            callback.onLoadFailed();
        }

        super.onPostExecute(result);
    }
}
