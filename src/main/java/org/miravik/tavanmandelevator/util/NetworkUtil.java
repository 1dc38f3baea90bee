/*
 * Reports whether the active network is connected; when there is no active network,
 * getActiveNetworkInfo returns null and the answer is false.
 */
package org.miravik.tavanmandelevator.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
