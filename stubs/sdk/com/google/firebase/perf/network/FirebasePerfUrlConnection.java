// Stand-in for Firebase Performance Monitoring's URL connection instrumentation: the connection is
// handed back unchanged, so requests go straight to the server.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection
{
    public static Object instrument(Object connection)
    {
        return connection;
    }
}
