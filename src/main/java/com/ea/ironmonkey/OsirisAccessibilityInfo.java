/*
 * Holds an accessibility node's id, content description and screen rectangle; ids come from a
 * static counter shared by all instances, starting at 0.
 */
package com.ea.ironmonkey;

import android.graphics.Rect;
import android.view.View;

public class OsirisAccessibilityInfo
{
    private final static String TAG = "osiris-android";
    
	protected static int s_NodeCount;
	protected int m_NodeId;
	protected String m_ContentDesc;
	protected Rect m_Frame;

	public int GetNodeID()
    {
        return m_NodeId;
    }
	
	public OsirisAccessibilityInfo(View v)
	{
		// -1 only comes up after the counter wraps past Integer.MAX_VALUE.
		m_NodeId = s_NodeCount++;
		// Never hand out -1 as a node id
		if(m_NodeId == -1)
		{
			m_NodeId = s_NodeCount++;
		}
		m_Frame = new Rect();
	}
	
	public void UpdateContentDesc(String contentDesc)
	{
		m_ContentDesc = contentDesc;
	}

	public void UpdateFrame(int x, int y, int width, int height)
	{
		// Converts size to edges: x 10 with width 30 gives left 10, right 40.
		m_Frame.set(x, y, x + width, y + height);
	}

	public String GetContentDesc()
	{
		return m_ContentDesc;
	}

	public Rect GetFrame()
	{
		return m_Frame;
	}
	
	
}
