// Stand-in for Play Games' player.
package c.d.b.c.i;

public interface d_2
{
}
