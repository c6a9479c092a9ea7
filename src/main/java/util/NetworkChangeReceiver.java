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

        try {
            ConnectivityManager connMgr = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
//noinspection deprecation


            if ((connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
            ){
                Log.e("internet!!!", "onReceive:  internet connected");
                AdManager.connectionFlag.setValue(new Boolean(true));

            } else {
                Log.e("internet!!!", "onReceive: not internet connection");
                AdManager.connectionFlag.setValue(new Boolean(false));

            }
        } catch (Exception | Error e) {
        }
    }
}
