/*
 * Holds accessibility data for one view: a node id drawn from a shared static counter, a frame
 * rectangle and a content description, each exposed through a getter and updated in place.
 */
package com.ea.ironmonkey;

import android.graphics.Rect;
import android.view.View;

public class OsirisAccessibilityInfo
{

	public OsirisAccessibilityInfo(View asView)
	{
		// Each new instance takes the next counter value, so ids are unique within a run until the
		// int counter wraps.
		m_NodeId = s_NodeCount++;

		// -1 is skipped as a node id
		if (m_NodeId == -1)
			m_NodeId = s_NodeCount++;

		m_Frame = new Rect();
	}

	public String GetContentDesc()
	{
		return m_ContentDesc;
	}

	public Rect GetFrame()
	{
		return m_Frame;
	}

	public int GetNodeID()
	{
		return m_NodeId;
	}

	public void UpdateContentDesc(String s)
	{
		m_ContentDesc = s;
	};

	public void UpdateFrame(int x, int y, int w, int h)
	{
		// Converts size to edges, e.g. (10, 20, 30, 40) gives left 10, top 20, right 40, bottom
		// 60.
		m_Frame.set(x, y, x + w, y + h);
	}

	public int m_NodeId;
	public Rect m_Frame;
	public String m_ContentDesc;

	private static final String TAG = "osiris-android";
	
	public static int s_NodeCount = 0;
};
