// Stand-in for the unserved Firebase Performance library: no monitoring, the connection is handed back.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
