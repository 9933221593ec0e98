// Stand-in for Firebase Auth's AuthResult: A0 is the signed-in user.
package c.d.e.p;

public interface d_2
{
    q A0();
}
