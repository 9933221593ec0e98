// Stand-in for Play Games' player record: id (l_2), display name (m), icon (n) and title (u).
package com.google.android.gms.games;

import android.net.Uri;

public class PlayerEntity implements c.d.b.c.i.d_2
{
    public final String l_2;
    public final String m;
    public final Uri n;
    public final String u;

    public PlayerEntity(String playerId, String displayName, Uri icon, String title)
    {
        l_2 = playerId;
        m = displayName;
        n = icon;
        u = title;
    }
}
