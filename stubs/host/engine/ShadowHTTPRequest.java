package engine;

import com.ea.ironmonkey.HTTPRequest;
import java.util.Arrays;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine side of HTTPRequest's native methods; a body chunk is kept as the bytes it carries. */
@Implements(HTTPRequest.class)
public class ShadowHTTPRequest
{
    @Implementation
    protected void accumulateDataCallback(long userPointer, byte[] data, int readLength)
    {
        Engine.heard("HTTPRequest", "accumulateDataCallback", userPointer, Arrays.copyOf(data, readLength), readLength);
    }

    @Implementation
    protected void requestCompleteCallback(long userPointer, int result, int httpStatus, Map<String, String> headers)
    {
        Engine.heard("HTTPRequest", "requestCompleteCallback", userPointer, result, httpStatus, headers);
    }
}
