/*
 * Reports whether the Wi-Fi or the mobile network is connected, returning TRUE if either
 * NetworkInfo says so and FALSE otherwise; other network types are not checked. Any exception,
 * such as a null NetworkInfo on a device without one of these types, yields FALSE. That case is
 * logged only once AppConstants.initDone is set.
 */
package app.network2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import app.config.AppConstants;

public class ConnectivityChecker {
    private ConnectivityManager connectivityManager;
    private NetworkInfo wifiInfo;
    private NetworkInfo mobileInfo;

    public Boolean isOnline(Context context) {
        try {
            this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            this.wifiInfo = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            this.mobileInfo = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (this.wifiInfo.isConnected() || this.mobileInfo.isConnected()) {
                return Boolean.valueOf(true);
            }
            return Boolean.valueOf(false);
        }catch (Exception ex){
            if (AppConstants.initDone)
                Log.e("CheckConnectivity: ",ex.getMessage());

        }
        return Boolean.valueOf(false);
  }

}
