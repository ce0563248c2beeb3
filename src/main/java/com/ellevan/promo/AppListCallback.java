package com.ellevan.promo;

import java.util.ArrayList;

/**
 * Results of AppListTask; an offline onLoadFailed runs on the constructor's thread.
 */
public interface AppListCallback {
    void onAppsLoaded(ArrayList<AppInfo> applist);
    void onLoadFailed();
}
