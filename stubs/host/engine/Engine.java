// Stand-in for the game's native engine, which is not here: the shadows beside this file play its
// JNI side. Each call the Java layer makes into the engine is kept here (class, method, arguments)
// for tests to read, and printed; the few that return something get a plain answer.
package engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Engine
{
    public static final class Call
    {
        public final String type;
        public final String method;
        public final Object[] args;

        Call(String type, String method, Object[] args)
        {
            this.type = type;
            this.method = method;
            this.args = args;
        }

        @Override
        public String toString()
        {
            String list = Arrays.deepToString(args);
            return type + "." + method + "(" + list.substring(1, list.length() - 1) + ")";
        }
    }

    public static final List<Call> calls = new CopyOnWriteArrayList<Call>();
    /** What GetAccessibilityElementAt answers, by "x,y"; a point with nothing put there gives null. */
    public static final Map<String, Object> accessibilityElements = new HashMap<String, Object>();
    /** What OnConfigFetchShouldActivateVariables answers: true unless a run says no. */
    public static boolean activateFetchedConfig = true;
    private static int s_frame = 0;

    private Engine()
    {
    }

    static void heard(String type, String method, Object... args)
    {
        Call call = new Call(type, method, args);
        calls.add(call);
        System.out.println("[engine] " + call);
    }

    static int nextFrame()
    {
        return ++s_frame;
    }

    /** The arguments of each call of that method, oldest first. */
    public static List<Object[]> args(String method)
    {
        List<Object[]> found = new ArrayList<Object[]>();
        for (Call call : calls)
            if (call.method.equals(method))
                found.add(call.args);
        return found;
    }

    /** The names of the methods called, oldest first. */
    public static List<String> methods()
    {
        List<String> names = new ArrayList<String>();
        for (Call call : calls)
            names.add(call.method);
        return names;
    }

    public static void reset()
    {
        calls.clear();
        accessibilityElements.clear();
        activateFetchedConfig = true;
    }
}
