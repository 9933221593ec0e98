// Stand-in for the instance id that older Firebase Messaging setups hand their token through.
package c.d.e.x.a;

import c.d.b.c.p.i_2;

public interface a_2
{
    i_2<String> a();
}
