// Stand-in for the device's file descriptors: detachFd hands over the open file's descriptor
// number, which Robolectric's ParcelFileDescriptor cannot do on a desktop JVM.
package device;

import android.os.ParcelFileDescriptor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

@Implements(ParcelFileDescriptor.class)
public class ShadowDeviceParcelFileDescriptor extends ShadowParcelFileDescriptor
{
    @Implementation
    protected int detachFd()
    {
        return getFd();
    }
}
