/*
 * Checks a registration key string against this device's ID and may show a blocking dialog that
 * leads to registration, purchase or exit. run first stores the key in
 * MainActivity.registrationKey. It shows the registration dialog when the key lacks the device
 * marker and the install is at least 30 days old. When the marker is present, it parses the
 * purchase date and licence length, writes the day counts and a validity display string into
 * activity fields, and shows an expiry dialog once elapsed days exceed the length. It builds
 * dialogs, so it must run on the main thread.
 */
package app.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.evdevia.yhoiptv2.MainActivity;
import com.evdevia.yhoiptv2.R;

import java.text.ParseException;
import java.util.Date;

public class RegistrationChecker implements Runnable {
    public final String response;
    public final MainActivity activity;

    public RegistrationChecker(MainActivity activity, String response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            MainActivity.registrationKey = response;
            // A key counts only if it contains "<deviceId>/yhoiptv/". A null key or one for
            // another device triggers the dialog, but only from install day 30, so before that the
            // check passes silently.
            if ((response == null || !response.contains(MainActivity.deviceId + "/yhoiptv/")) && activity.installDays >= 30) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                // Not cancelable, so back or an outside tap cannot dismiss it. The user must pick
                // a button, and Cancel ends the process.
                dialog.setCancelable(false);
                dialog.setIcon(R.drawable.yyhoo);
                dialog.setTitle("Notice：Registration");
                dialog.setMessage("Remove Trial Restrictions for Yhoiptv?\nEmail: info@vendor.example \nWebsite: www.vendor.example \nVersion: V" + activity.appVersion + ".0\nID Number: " + MainActivity.deviceId + "\nValidity period: ( Not registered )");
                // On a television the registration page loads in the in-app web view and
                // currentUrl records it. Elsewhere it opens in another app and this process then
                // ends.
                dialog.setPositiveButton("Register", (dialogInterface, which12) -> {
                    if (DeviceHelper.isTelevision(activity)) {
                        activity.currentUrl = "https://www.vendor.example/yhoiptvregister.html?name=yhoiptv&mac=" + MainActivity.deviceId;
                        activity.webView.loadUrl(activity.currentUrl);
                    } else {
                        Uri uri = Uri.parse("https://www.vendor.example/yhoiptvregister.html?name=yhoiptv&mac=" + MainActivity.deviceId);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    }
                });
                dialog.setNegativeButton("Cancel", (dialogInterface, which1) -> {
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                });
                dialog.show();
            }
            // The key carries the purchase date and the licence length in days
            if (MainActivity.registrationKey != null && MainActivity.registrationKey.contains(MainActivity.deviceId + "/yhoiptv/")) {
                // Both extractions start at the same marker. This one takes the purchase date up
                // to "/date/". The next takes the segment up to "//", and from it the licence
                // length is read as the text between "/date/" and "d". For a segment
                // "<date>/date/730d", timestampY becomes 730.
                String regex = MainActivity.deviceId + "/yhoiptv/(.*?)/date/";
                String date = MainActivity.extractFirstGroup(MainActivity.registrationKey, regex);
                String regex_timestampY = MainActivity.deviceId + "/yhoiptv/(.*?)//";
                String registrationKey_t01 = MainActivity.extractFirstGroup(MainActivity.registrationKey, regex_timestampY);
                String timestampPattern = "/date/(.*?)d";
                String timestamp = MainActivity.extractFirstGroup(registrationKey_t01, timestampPattern);
                // parseLong throws on non-numeric text, and the outer catch then ends run without
                // any expiry dialog.
                activity.timestampY = Long.parseLong(timestamp);
                Date currentDate = new Date();
                Date purchaseDate = null;
                try {
                    purchaseDate = activity.dateFormat.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long timestampX = currentDate.getTime() - purchaseDate.getTime();
                // Elapsed milliseconds are divided by 86,400,000 with truncation, so 1.9 days of
                // elapsed time counts as 1 day.
                long days = timestampX / (1000 * 60 * 60 * 24);
                activity.timestampX = days;
                activity.spareTextA = date;
                // The first four characters of the date are taken as the year. Lengths 365, 730,
                // 1095, 1460 and 1825 add one to five years to build the end date, so 730 adds 2.
                activity.spareTextB = activity.spareTextA.substring(0, 4);
                if( activity.timestampY == 365) {
                    int year = Integer.parseInt(activity.spareTextB) + 1;
                    activity.spareTextB = String.valueOf(year);
                    activity.spareTextC = activity.spareTextA.replace(activity.spareTextA.substring(0, 4), activity.spareTextB);
                    activity.validityPeriod = "( " + activity.spareTextA + "=>" + activity.spareTextC + " )";
                } else if( activity.timestampY == 730) {
                    int year = Integer.parseInt(activity.spareTextB) + 2;
                    activity.spareTextB = String.valueOf(year);
                    activity.spareTextC = activity.spareTextA.replace(activity.spareTextA.substring(0, 4), activity.spareTextB);
                    activity.validityPeriod = "( " + activity.spareTextA + "=>" + activity.spareTextC + " )";
                } else if( activity.timestampY == 1095) {
                    int year = Integer.parseInt(activity.spareTextB) + 3;
                    activity.spareTextB = String.valueOf(year);
                    activity.spareTextC = activity.spareTextA.replace(activity.spareTextA.substring(0, 4), activity.spareTextB);
                    activity.validityPeriod = "( " + activity.spareTextA + "=>" + activity.spareTextC + " )";
                } else if( activity.timestampY == 1460) {
                    int year = Integer.parseInt(activity.spareTextB) + 4;
                    activity.spareTextB = String.valueOf(year);
                    activity.spareTextC = activity.spareTextA.replace(activity.spareTextA.substring(0, 4), activity.spareTextB);
                    activity.validityPeriod = "( " + activity.spareTextA + "=>" + activity.spareTextC + " )";
                } else if( activity.timestampY == 1825) {
                    int year = Integer.parseInt(activity.spareTextB) + 5;
                    activity.spareTextB = String.valueOf(year);
                    activity.spareTextC = activity.spareTextA.replace(activity.spareTextA.substring(0, 4), activity.spareTextB);
                    activity.validityPeriod = "( " + activity.spareTextA + "=>" + activity.spareTextC + " )";
                } else if( activity.timestampY == 3600) {
                    activity.spareTextC = "Permanent";
                    activity.validityPeriod = "( " + activity.spareTextA + "=>" + activity.spareTextC + " )";
                } else {
                    activity.validityPeriod = "( Not registered )";
                }
                // A key is expired when whole days since purchase exceed the licence length. On
                // day 365 of a 365-day key the check still passes, and day 366 shows the dialog.
                if (activity.timestampX > activity.timestampY) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setCancelable(false);
                    dialog.setIcon(R.drawable.yyhoo);
                    dialog.setTitle("Notice：Expiration date has expired");
                    dialog.setMessage("Recharge to extend the usage period?\nEmail: info@vendor.example \nWebsite: www.vendor.example \nVersion: V" + activity.appVersion + ".0\nID Number: " + MainActivity.deviceId + "\nValidity period: ( Not registered )");
                    dialog.setPositiveButton("Purchas", (dialogInterface, which12) -> {
                        if (DeviceHelper.isTelevision(activity)) {
                            activity.currentUrl = "https://www.vendor.example/yhoiptvregister.html?name=yhoiptv&mac=" + MainActivity.deviceId;
                            activity.webView.loadUrl(activity.currentUrl);
                        } else {
                            Uri uri = Uri.parse("https://www.vendor.example/yhoiptvregister.html?name=yhoiptv&mac=" + MainActivity.deviceId);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent);
                            Process.killProcess(Process.myPid());
                            System.exit(0);
                        }
                    });
                    dialog.setNegativeButton("Cancel", (dialogInterface, which1) -> {
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                        activityManager.killBackgroundProcesses(activity.getPackageName());
                    });
                    dialog.show();
                }
            }
        } catch (Exception ignored) {
        }
    }
}
