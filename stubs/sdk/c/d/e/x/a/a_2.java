// Stand-in for the instance id that older Firebase Messaging setups hand their token through.
package c.d.e.x.a;

import com.google.android.gms.tasks.Task;

public interface a_2
{
    Task<String> a();
}
