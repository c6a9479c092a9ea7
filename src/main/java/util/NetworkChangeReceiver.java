/*
 * Broadcast receiver that, on each delivery, reads the mobile and Wi-Fi network states. It sets
 * AdManager.connectionFlag to true when either is connected and to false otherwise.
 */
package util;

import ads.AdManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.e("internet!!!", "onReceive:");

        // Any Exception or Error, such as one from a null ConnectivityManager, is swallowed,
        // leaving connectionFlag at its previous value.
        try {
            ConnectivityManager connMgr = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
//noinspection deprecation


            // A device without a mobile radio, or without Wi-Fi, has no info for that type.
            NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Either network alone is enough. For example, connected Wi-Fi with mobile null or
            // disconnected still yields true.
            if (((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED))
            ){
                Log.e("internet!!!", "onReceive:  internet connected");
                AdManager.connectionFlag.setValue(true);

            } else {
                Log.e("internet!!!", "onReceive: not internet connection");
                AdManager.connectionFlag.setValue(false);

            }
        } catch (Exception | Error e) {
        }
    }
}
