package app.network;

import android.net.ConnectivityManager;

/**
 * Connectivity callback.
 */
public final class ConnectivityCallback extends ConnectivityManager.NetworkCallback {

}
