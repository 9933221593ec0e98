/*
 * Resolves DNS records on a background thread with the dnsjava library and reports them to native
 * code through OnDnsResult, keyed by the caller's requestId. init must finish first. It installs a
 * default resolver built from the detected system servers plus three fallback servers, and only
 * then sets m_IsInitialized. Until that happens, Resolve reports failure at once. A successful
 * lookup produces one OnDnsResult call per usable record followed by one call with a null result.
 * Each failure handled here produces just the null call, so native code can treat null as the end
 * of a request.
 */
package com.ea.gp.rr4;

import android.content.Context;

public class DnsResolver {
    public static final String TAG = "mandrill-dnsresolver";
    /**
     * Written by the init task and read by Resolve. It stays false if init throws
     * UnknownHostException, and every Resolve then fails immediately.
     */
    private static boolean m_IsInitialized = false;

    /**
     * A null result marks the end of a request. port, priority and weight are filled only for SRV
     * records and are zero otherwise.
     */
    private native static void OnDnsResult(long requestId, String result, int recordType, int port, int priority, int weight);

    public static void Resolve(final long requestId, final String host, final int recordType){
        // host must be non-null. An empty host is answered with the end marker only.
        if(host.length() < 1){
            android.util.Log.e(TAG, "Invalid host supplied");
            OnDnsResult(requestId, null, 0, 0, 0, 0);
            return;
        }

        if(!m_IsInitialized){
            android.util.Log.e(TAG, "DnsResolver is not initialized!");
            OnDnsResult(requestId, null, 0, 0, 0, 0);
            return;
        }

        // The lookup runs on AsyncTask's shared executor, so Resolve returns before any result is
        // delivered.
        android.os.AsyncTask.execute(new Runnable(){
            @Override
            public void run(){
                try{
                    org.xbill.DNS.Lookup lookup;
                    org.xbill.DNS.Record[] records;

                    boolean done = false;
                    int attempts = 0;
                    while(!done){
                        android.util.Log.e(TAG, "Running DNS Lookup on host: " + host);
                        android.util.Log.e(TAG, "Running DNS Lookup on recordType: " + recordType);

                        // A host that is not a valid DNS name makes this constructor throw
                        // TextParseException, which is caught below and reported as a bare end
                        // marker.
                        lookup = new org.xbill.DNS.Lookup(host, recordType);
                        records = lookup.run();

                        int result = lookup.getResult();
                        android.util.Log.e(TAG, "DNS lookup got result: " + result);

                        // A TRY_AGAIN lookup is rebuilt and repeated, three attempts in all; the
                        // last one's failure is reported like any other.
                        if(result == org.xbill.DNS.Lookup.TRY_AGAIN && ++attempts < 3){
                            continue;
                        }

                        done = true;

                        // run() returns null when the lookup did not succeed, including after the
                        // third TRY_AGAIN. Every such case becomes a single end marker.
                        if(records == null){
                            android.util.Log.e(TAG, "DNS Failed to get any replies");
                            OnDnsResult(requestId, null, 0, 0, 0, 0);
                            return;
                        }

                        android.util.Log.e(TAG, "Processing replies...");

                        for(org.xbill.DNS.Record r : records){
                            String name = "";
                            int type;
                            int port = 0;
                            int priority = 0;
                            int weight = 0;
                            org.xbill.DNS.ARecord aRecord;
                            org.xbill.DNS.SRVRecord srv;

                            type = r.getType();

                            switch(type){
                            case org.xbill.DNS.Type.A:
                                aRecord = (org.xbill.DNS.ARecord)r;
                                name = aRecord.getAddress().getHostAddress();
                                break;
                            case org.xbill.DNS.Type.SRV:
                                srv = (org.xbill.DNS.SRVRecord)r;
                                // Target names print as absolute names, so "game.example.com." is
                                // trimmed to "game.example.com" before reaching native code.
                                name = srv.getTarget().toString();
                                port = srv.getPort();
                                priority = srv.getPriority();
                                weight = srv.getWeight();

                                if(name.endsWith(".")){
                                    name = name.substring(0, name.length()-1);
                                }
                                break;
                            default:
                                // Unhandled
                                name = r.getName().toString();
                                break;
                            }

                            // Sometimes the name is empty (without exceptions). don't crash, handle that situation. 
                            if(name.length() == 0){
                                continue;
                            }

                            // The requested recordType is sent back rather than r.getType(), so a
                            // record of another type is reported under the type that was asked
                            // for.
                            OnDnsResult(requestId, name, recordType, port, priority, weight);
                        }

                        // Sent after all records, even when every record was skipped, so each
                        // request ends with exactly one null result.
                        OnDnsResult(requestId, null, 0, 0, 0, 0);
                    }
                }
                catch(org.xbill.DNS.TextParseException e){
                    android.util.Log.e(TAG, e.getMessage());
                    OnDnsResult(requestId, null, 0, 0, 0, 0);
                }
            }
        });
    }

    public static void init(final Context context){
        android.os.AsyncTask.execute(new Runnable(){
            @Override
            public void run(){
                try{
                    android.util.Log.i(TAG, "Initializing DNS Resolver for android...");

                    // The three fallback resolvers come from a setting whose default is the three
                    // public ones. When servers is null, only these are installed.
                    String [] fallback = System.getProperty("com.ea.gp.rr4.dns.fallback", "8.8.8.8,8.8.4.4,203.0.113.30").split(",");
                    // A null array selects fallback mode. A non-null array, even an empty one,
                    // uses the detected servers followed by the three fallbacks.
                    String [] servers = new DnsServersDetector(context).getServers();
                    if(servers == null){
                        android.util.Log.e(TAG, "Failed to find default dns servers!");
                        //Fallback mode
                        org.xbill.DNS.Resolver r1 = new org.xbill.DNS.SimpleResolver(fallback[0]);
                        // fallback must hold at least three entries. A property value with fewer
                        // makes fallback[1] or fallback[2] throw ArrayIndexOutOfBoundsException,
                        // which the catch below does not handle.
                        org.xbill.DNS.Resolver r2 = new org.xbill.DNS.SimpleResolver(fallback[1]);
                        org.xbill.DNS.Resolver r3 = new org.xbill.DNS.SimpleResolver(fallback[2]);
                        org.xbill.DNS.Lookup.setDefaultResolver(new org.xbill.DNS.ExtendedResolver(new org.xbill.DNS.Resolver[]{ r1, r2, r3 }));
                    } else {
                        // Sized for the detected servers plus three fallbacks. With two detected
                        // servers, for example, r holds five resolvers, with the detected ones at
                        // index 0 and 1.
                        org.xbill.DNS.Resolver[] r = new org.xbill.DNS.Resolver[servers.length + 3];
                        int i = 0;

                        for(String server : servers) {
                            android.util.Log.i(TAG, "Found default dns servers: " + server);
                            // Each SimpleResolver takes a host name or address. One that cannot be
                            // resolved throws UnknownHostException, which abandons init with
                            // m_IsInitialized still false.
                            r[i++] = new org.xbill.DNS.SimpleResolver(server);
                        }

                        // Add the fallback servers after the detected ones
                        r[i++] = new org.xbill.DNS.SimpleResolver(fallback[0]);
                        r[i++] = new org.xbill.DNS.SimpleResolver(fallback[1]);
                        r[i++] = new org.xbill.DNS.SimpleResolver(fallback[2]);
                        // The detected servers come first in the array given to ExtendedResolver,
                        // ahead of the fallbacks.
                        org.xbill.DNS.Lookup.setDefaultResolver(new org.xbill.DNS.ExtendedResolver(r));
                    }

                    // Set last, so Resolve proceeds only after a default resolver is installed.
                    m_IsInitialized = true;
                }
                catch(java.net.UnknownHostException e){
                    android.util.Log.e(TAG, "Failed to initialize DNS resolvers!");
                }
            }
        });
    }
}
