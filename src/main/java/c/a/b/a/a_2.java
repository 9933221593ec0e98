package c.a.b.a;

import java.util.HashMap;

/**
 * Small helpers that the shrinker moved out of their callers.
 */
public final class a_2
{
    private a_2()
    {
    }

    /** A new StringBuilder holding s. */
    public static StringBuilder p(String s)
    {
        return new StringBuilder(s);
    }

    /** A new map holding key to value. */
    public static <K, V> HashMap<K, V> s(K key, V value)
    {
        HashMap<K, V> map = new HashMap<K, V>();
        map.put(key, value);
        return map;
    }
}
