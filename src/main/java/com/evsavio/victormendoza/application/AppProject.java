/*
 * An Application subclass that prepares the preference helpers at startup and checks the app's
 * version and maintenance state against a remote notice service. checkVersion records the calling
 * activity, requests the state for the app key, and compares the installed version name with the
 * server's Android version once the response arrives. If the installed version is older, a dialog
 * leads to the store. If the server flags maintenance or sends no body, a dialog finishes the
 * activity. The dialogs read the stored activity, so checkVersion must run before either dialog is
 * shown.
 */
package com.evsavio.victormendoza.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.evsavio.victormendoza.R;
import com.evsavio.victormendoza.models.StateApp;

import common.NoticeService;
import dialogs.ConfirmDialogs;
import utils.PrefKeys;

import prefs.Preferences;

public class AppProject extends Application {

    /**
     * Set only by checkVersion and read by both dialogs and exitApp; it stays null until the first
     * check.
     */
    public Activity currentActivity;
    @Override
    public void onCreate() {
        super.onCreate();
        // Both helpers get the application context before any screen reads preferences.
        Preferences.init(getApplicationContext());
        PrefKeys.context = getApplicationContext();
    }

    public void checkVersion(Activity currentActivity){
        this.currentActivity=currentActivity;

        Call<StateApp> call = NoticeService.provider.build().create(NoticeService.class).getStateApp(PrefKeys.appKey);
        call.enqueue(new Callback<StateApp>() {
            @Override
            public void onResponse(Call<StateApp> call, Response<StateApp> response) {
                // Retrofit gives a null body for non-2xx responses, so an error status also leads
                // to the maintenance dialog.
                if(response.body()!=null) {
                    PackageManager manager = getPackageManager();
                    PackageInfo info = null;
                    try {
                        info = manager.getPackageInfo(getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Compare the installed version with the one published by the server
                    int currentVersionCode = versionNumber(info.versionName);
                    // Each dotted part takes three digits, e.g. "2.1.0" becomes 2001000 and "1.10"
                    // 1010000. The installed version is turned into a number the same way.
                    int versionCode = versionNumber(response.body().getAndroid().getVersion());
                    // A pending update takes priority, and the maintenance flag is only read when
                    // the installed version is not older.
                    if (currentVersionCode < versionCode) {
                        showNewVersionDialog();
                    } else {
                        if(response.body().getAndroid().getMaintenance()){
                            showMaintenanceDialog();
                        }
                    }
                }else{
                    showMaintenanceDialog();
                }
            }

            // A network failure is ignored, so no dialog appears.
            @Override
            public void onFailure(Call<StateApp> call, Throwable t) {

            }
        });
    }


    /**
     * Reads only the first three dotted parts, pads missing ones with 0 and drops any extra. For
     * example, "3.2" runs 0→3→3002→3002000. A part above 999 spills into the next place. A
     * non-numeric part makes Integer.parseInt throw NumberFormatException.
     */
    private static int versionNumber(String version) {
        String[] parts = version.split("\\.");
        int number = 0;
        for (int i = 0; i < 3; i++) {
            number = number * 1000 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
        }
        return number;
    }

    /**
     * The dialog answer is ignored, and the stored activity is finished.
     */
    private void exitApp(String any){
        currentActivity.finish();
    }

    private void openStore(String any) {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            // A market: URI is handled by an installed store app. If none resolves it,
            // ActivityNotFoundException falls back to the web page.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            // NEW_TASK is needed, here and in the fallback, because the activity is started from the
            // application context, not from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Confirming finishes the activity through exitApp.
     */
    public final void showMaintenanceDialog() {
        ConfirmDialogs.show(currentActivity,
                getString(R.string.mantenience_dialog),
                getString( R.string.app_name),
                getString( R.string.ok),
                answer -> exitApp(answer)
        );
    }

    /**
     * Confirming opens the store listing through openStore.
     */
    public final void showNewVersionDialog() {
        ConfirmDialogs.show(currentActivity,
                getString(R.string.new_version_app),
                getString( R.string.app_name),
                getString( R.string.ok),
                answer -> openStore(answer)
        );
    }
}
