// Stand-in for Google Play services' client settings: d maps each optional API to its settings.
package c.d.b.c.e.o;

import android.view.View;
import com.google.android.gms.common.api.Scope;
import java.util.Map;
import java.util.Set;

public class c_2
{
    public final Set<Scope> scopes;
    public final Map d;

    public c_2(String accountName, Set<Scope> scopes, Map optionalApis, int gravity, View view, String packageName,
               String className, c.d.b.c.n.a_2 signInOptions)
    {
        this.scopes = scopes;
        d = optionalApis;
    }
}
