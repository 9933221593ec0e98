// Stand-in for Firebase Auth's UserInfo: one provider's id (c1) and the user's uid there (J).
package c.d.e.p;

public interface c0
{
    String c1();

    String J();
}
