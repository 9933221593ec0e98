// Stand-in for Google Play services' Scope: an OAuth scope's URI (l).
package com.google.android.gms.common.api;

public final class Scope
{
    public final String l;

    public Scope(String uri)
    {
        l = uri;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof Scope && ((Scope) other).l.equals(l);
    }

    @Override
    public int hashCode()
    {
        return l.hashCode();
    }

    @Override
    public String toString()
    {
        return l;
    }
}
