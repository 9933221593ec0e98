// Stand-in for Firebase Auth's FirebaseUser.
package c.d.e.p;

import c.d.e.h_2;
import java.util.List;

public abstract class q implements c0
{
    /** The display name. */
    public abstract String e0();

    /** The user's entry for each provider. */
    public abstract List<? extends c0> m1();

    /** Whether the user is anonymous. */
    public abstract boolean o1();

    /** The app the user belongs to. */
    public abstract h_2 p1();
}
