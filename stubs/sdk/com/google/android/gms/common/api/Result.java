// Stand-in for Google Play services' Result: what a pending call completes with.
package com.google.android.gms.common.api;

public interface Result
{
    Status getStatus();
}
