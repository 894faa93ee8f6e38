/*
 * Exposes regions of a natively rendered view to Android accessibility services as virtual views
 * through ExploreByTouchHelper. Native code creates node objects via CreateAccessibilityInfo, sets
 * their text and frame, and removes them. The helper then asks for visible ids, hit-tests touches
 * through the native GetAccessibilityElementAt and fills node info from the stored objects. The
 * node list is guarded by synchronizing on this wrapper, and the last hit-tested node is cached so
 * id lookups can often skip the list scan. View changes are posted to the UI thread of the
 * GameActivity instance.
 */
package com.ea.ironmonkey;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityWrapper extends ExploreByTouchHelper
{
	private static final String TAG = "osiris-android";
	private final AccessibilityManager m_AccessibilityManager;
	/**
	 * Registered nodes in creation order; every read or write of this list happens while holding
	 * this object's monitor.
	 */
	private final List<OsirisAccessibilityInfo> m_Nodes;
	private final View m_View;
    /**
     * Node returned by the latest hit test, or null; it is written outside the lock, so readers
     * copy it into a local before use.
     */
    protected OsirisAccessibilityInfo m_LastHoveredChild;

	public AccessibilityWrapper(View view)
	{
		super(view);
		Log.v(TAG, "AccessibilityWrapper::AccessibilityWrapper");
		m_Nodes = new ArrayList<>();
        m_LastHoveredChild = null;
		m_View = view;
		m_AccessibilityManager = (AccessibilityManager) view.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
		// Native setup runs only after every field is assigned, so a call back into this wrapper
		// from there sees a usable list and view; the initial screen-reader state is applied
		// afterwards.
		OnCreateAccessibilityWrapper();
		boolean voiceOver = IsVoiceOverActive();
		OnVoiceOverStatusChanged(voiceOver);
	}

	public void OnVoiceOverStatusChanged(boolean voiceOver)
	{
        // The main view only draws while voice over is active.
        final boolean disableDrawingToMainView = !voiceOver;
        // setWillNotDraw changes the view, so it is posted to the UI thread instead of running on
        // whatever thread reports the status.
        RunOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                m_View.setWillNotDraw(disableDrawingToMainView);
            }
        });
	}

	public boolean IsVoiceOverActive()
	{
		// Both checks must pass: accessibility can be enabled without touch exploration, and that
		// case counts as inactive here.
		return m_AccessibilityManager.isEnabled() && m_AccessibilityManager.isTouchExplorationEnabled();
	}

	public boolean RemoveAccessiblityInfoObj(OsirisAccessibilityInfo toRemove)
	{
        synchronized (this)
        {
            m_Nodes.remove(toRemove);
        }

        // Clears the hover cache so that FindInfoByID cannot hand back a node that has already
        // been removed.
        OsirisAccessibilityInfo lastHoveredChild = m_LastHoveredChild;
		if (toRemove == lastHoveredChild)
		{
            m_LastHoveredChild = null;
		}

		// If we are removing a currently focussed element, then the focus should fall back to the frame as a whole
		if (toRemove.GetNodeID() == getAccessibilityFocusedVirtualViewId())
		{
			// The id is copied into a final local so the posted runnable can still use it after
			// this method returns.
			final int viewID = toRemove.GetNodeID();
            RunOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					sendEventForVirtualView(viewID, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
				}
			});
		}
		return false;
	}

	public synchronized OsirisAccessibilityInfo CreateAccessibilityInfo()
    {
		Log.v(TAG, "AccessibilityWrapper::CreateAccessibilityInfo");
		// Each new node is tied to the host view and added to the list under the lock held by this
		// synchronized method.
		OsirisAccessibilityInfo info = new OsirisAccessibilityInfo(m_View);
		m_Nodes.add(info);
		return info;
	}

	public void UpdateContentDesc(OsirisAccessibilityInfo info, String contentDesc)
	{
		Log.v(TAG, "AccessibilityWrapper::UpdateContentDesc: "  + contentDesc);
		info.UpdateContentDesc(contentDesc);
	}

	public void UpdateFrame(OsirisAccessibilityInfo info, int x, int y, int width, int height)
	{
		info.UpdateFrame(x, y, width, height);
	}

    protected OsirisAccessibilityInfo FindInfoByID(int virtualViewId)
    {
        // Firstly check against most recently hovered to avoid lookups
        OsirisAccessibilityInfo lastHovered = m_LastHoveredChild;
        // A null cache or an id mismatch falls through to a linear scan of the list; an id that is
        // not found returns null.
        if ((lastHovered != null) && (virtualViewId == lastHovered.GetNodeID()))
        {
            return lastHovered;
        }

        synchronized (this)
        {
            final int size = m_Nodes.size();
            for (int i = 0; i < size; i++)
            {
                OsirisAccessibilityInfo item = m_Nodes.get(i);
                if (item.GetNodeID() == virtualViewId)
                {
                    return item;
                }
            }
        }

        return null;
    }

	@Override
	protected int getVirtualViewAt(float x, float y)
	{
		// Touch coordinates are truncated to whole pixels before the native hit test, e.g. 10.9
		// becomes 10.
		final OsirisAccessibilityInfo info = GetAccessibilityElementAt((int) x, (int) y);
        // Cached even when null, so a miss also clears the previous hover.
        m_LastHoveredChild =  info;
		if (info != null)
		{
			return info.GetNodeID();
		}
		return ExploreByTouchHelper.HOST_ID; // Nothing focussed
	}

	@Override
	protected synchronized void getVisibleVirtualViews(List<Integer> outIds)
	{
        // Every registered node is reported as visible
		final int size = m_Nodes.size();
		for (int i = 0; i < size; i++)
		{
			outIds.add(m_Nodes.get(i).GetNodeID());
		}
	}

	@Override
	protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments)
	{
		// Only clicks are handled; any other action returns false and is left unconsumed.
		switch (action)
		{
		case AccessibilityNodeInfoCompat.ACTION_CLICK:
			break;

		default:
		return false;
		}


		// Report the click on the virtual view.
        sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED);
		return true;
	}

	@Override
	protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node)
	{
        final OsirisAccessibilityInfo info = FindInfoByID(virtualViewId);

        // ExploreByTouchHelper rejects a node that has neither text nor a content description, or
        // that lacks parent bounds, so every branch below sets a label and both bounds.
        node.setPackageName(m_View.getContext().getPackageName());
        node.setClassName( (info==null) ? "OsirisAccessibilityInfo" : info.getClass().getName());
        if (info == null)
        {
            Log.v(TAG, "AccessibilityWrapper::onPopulateNodeForVirtualView: Couldn't find virtualViewId " + virtualViewId);
            node.setText("Default label");
            // An unknown id is described as covering the whole host view.
            final Rect rect = new Rect(0, 0, m_View.getWidth(), m_View.getHeight());
            node.setBoundsInScreen(rect);
            node.setBoundsInParent(rect);
        }
		else
		{
            final String text = info.GetContentDesc();
            final Rect rect = info.GetFrame();

            // A null or empty description takes the fallback branch, which keeps the node's frame
            // but labels it with setText.
            if ((text != null) && !text.isEmpty())
            {
                node.setContentDescription(text);
                node.setBoundsInScreen(rect);
                node.setBoundsInParent(rect);
            }
            else
            {
                // Force empty strings to have a fallback text
                Log.v(TAG, "AccessibilityWrapper::onPopulateNodeForVirtualView: the label is empty for virtualViewId " + virtualViewId);
                node.setText("Default label");
                node.setBoundsInScreen(rect);
                node.setBoundsInParent(rect);
            }
		}
	}

    protected final void RunOnUiThread(Runnable r)
    {
        // Requires GameActivity.GetInstance() to return a live activity whenever a view update or
        // a focus-clear event is posted.
        GameActivity.GetInstance().runOnUiThread(r);
    }

	private native void OnCreateAccessibilityWrapper();

	private native OsirisAccessibilityInfo GetAccessibilityElementAt(int x, int y);

	private native int GetRendererFrameID();
}
