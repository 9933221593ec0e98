/*
 * Keeps a component's values in an in-memory HashMap and writes the whole map to one file with
 * Java serialization. The constructor reads the map back when the file exists. setValue only
 * changes memory, so a change lasts across restarts only after synchronize.
 */
package com.ea.nimble;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * A component's saved values, kept in a file of the application: DOCUMENT storage in its files,
 * CACHE storage in its cache. Changes reach the file on synchronize().
 */
public class Persistence
{
    public enum Storage
    {
        DOCUMENT, CACHE
    }

    private final File m_File;
    private HashMap<String, Serializable> m_Values = new HashMap<String, Serializable>();

    @SuppressWarnings("unchecked")
    Persistence(File file)
    {
        m_File = file;
        if (file.exists())
        {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
            {
                m_Values = (HashMap<String, Serializable>) in.readObject();
            }
            catch (IOException | ClassNotFoundException e)
            {
                // A file that cannot be read leaves the map empty, so the component starts as if
                // nothing had been saved.
                Log.Helper.LOGES("Persistence", "Cannot read %s: %s", file, e);
            }
        }
    }

    public void setValue(String key, Serializable value)
    {
        m_Values.put(key, value);
    }

    public Serializable getValue(String key)
    {
        return m_Values.get(key);
    }

    public boolean hasKey(String key)
    {
        return m_Values.containsKey(key);
    }

    public boolean getBoolValue(String key)
    {
        // True only for a stored Boolean.TRUE; a missing key, a null value or a value of any other
        // type reads as false.
        return Boolean.TRUE.equals(m_Values.get(key));
    }

    public void synchronize()
    {
        // Creates the folder on the first write, because the constructor never does.
        m_File.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(m_File)))
        {
            out.writeObject(m_Values);
        }
        catch (IOException e)
        {
            Log.Helper.LOGES("Persistence", "Cannot write %s: %s", m_File, e);
        }
    }
}
