// Stand-in for Firebase Auth's profile change request.
package c.d.e.p;

public class d0
{
    public final String a;
    public final boolean c;

    public d0(String displayName, String photoUri, boolean removeDisplayName, boolean removePhotoUri)
    {
        a = displayName;
        c = removeDisplayName;
    }
}
