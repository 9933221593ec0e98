// Stand-in for Firebase Remote Config's value: b is its text.
package c.d.e.f0;

public interface q
{
    String b();
}
