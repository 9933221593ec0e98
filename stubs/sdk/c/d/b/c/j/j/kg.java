// Stand-in for Firebase Auth's backend: runs a request and completes its task with the answer.
package c.d.b.c.j.j;

import c.d.b.c.p.i_2;
import c.d.b.c.p.j;

public class kg
{
    public <T> i_2<T> a(yi<T> request)
    {
        j<T> source = new j<T>();
        try
        {
            source.setResult(request.run());
        }
        catch (RuntimeException e)
        {
            source.setException(e);
        }
        return source.a;
    }
}
