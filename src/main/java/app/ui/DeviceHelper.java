package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;

/**
 * Device helpers used by the screens: TV check, network check, bordered backgrounds, sp to px.
 */
public class DeviceHelper {

    /** True when the device runs in television UI mode. */
    public static boolean isTelevision(Context context) {
        int modeType = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return modeType == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** True when a network is connected. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Gives the view a rounded background in fillColour with a 2 px border in borderColour. */
    public static void setBorderedBackground(View view, int fillColour, int borderColour, float radius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(fillColour);
        background.setStroke(2, borderColour);
        background.setCornerRadius(radius);
        view.setBackground(background);
    }

    /** The size in pixels of sp scaled pixels. */
    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
