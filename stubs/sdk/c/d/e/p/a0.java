// Stand-in for Firebase Auth's Play Games credential: the server auth code.
package c.d.e.p;

public class a0
{
    public final String a;

    public a0(String serverAuthCode)
    {
        a = serverAuthCode;
    }
}
