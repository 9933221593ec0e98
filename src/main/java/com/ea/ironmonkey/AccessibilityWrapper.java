package com.ea.ironmonkey;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.ArrayList;
import java.util.List;

// This class wraps all the accessibility virtualview API's for Android. It communicates with the native code via JNI
public class AccessibilityWrapper extends androidx.customview.widget.ExploreByTouchHelper
{
    /**
     * Guarded by this object's monitor. Nodes stay here from CreateAccessibilityInfo until
     * RemoveAccessiblityInfoObj; FindInfoByID and getVisibleVirtualViews only see nodes in this
     * list.
     */
    private final List<OsirisAccessibilityInfo> m_Nodes = new ArrayList<OsirisAccessibilityInfo>();
    /**
     * Set on every getVirtualViewAt call, null when nothing is under the pointer. FindInfoByID
     * checks it before scanning the list.
     */
    public OsirisAccessibilityInfo m_LastHoveredChild = null;
    private final View m_View;
    private static final String TAG = "osiris-android";
    private final AccessibilityManager m_AccessibilityManager;

    private native void OnCreateAccessibilityWrapper();
    private native int GetRendererFrameID();
    private native OsirisAccessibilityInfo GetAccessibilityElementAt(int x, int y);

    public AccessibilityWrapper(View view)
    {
        super(view);
        Log.v(TAG, "AccessibilityWrapper::AccessibilityWrapper");
        m_View = view;

        m_AccessibilityManager = (AccessibilityManager) view.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Runs after m_AccessibilityManager is assigned, because the next line reads it to set the
        // view's initial drawing state.
        OnCreateAccessibilityWrapper();
        OnVoiceOverStatusChanged(IsVoiceOverActive());
    }

    // Create an OsirisAccessibilityInfo, insert it into m_Nodes, then return it
    public synchronized OsirisAccessibilityInfo CreateAccessibilityInfo() {
        Log.v(TAG, "AccessibilityWrapper::CreateAccessibilityInfo");
        OsirisAccessibilityInfo node = new OsirisAccessibilityInfo(m_View);
        m_Nodes.add(node);
        return node;
    }

    // Find the requested OsirisAccessibilityInfo instance in the node list
    public OsirisAccessibilityInfo FindInfoByID (int virtual_view_id) {
        // Fast path for the node that was just hovered, so the lookup right after a hover does not
        // scan m_Nodes.
        // Read once: the game thread may clear the field meanwhile.
        final OsirisAccessibilityInfo hovered = m_LastHoveredChild;
        if (hovered != null && (virtual_view_id == hovered.GetNodeID())) {
            return hovered;
        }
        OsirisAccessibilityInfo requested_info = null;
        synchronized(this) {
            // Linear scan where the first matching ID wins. Returns null when no node has the ID.
            for(int i = 0, nodes_size = m_Nodes.size(); i < nodes_size; ++i) {
                OsirisAccessibilityInfo info = m_Nodes.get(i);
                if (info.GetNodeID() == virtual_view_id) {
                    requested_info = info;
                    break;
                }
            }
        }
        return requested_info;
    }

    @Override
    public void onPopulateNodeForVirtualView(int virtualViewId, androidx.core.view.accessibility.AccessibilityNodeInfoCompat node) {
        // Query the node corresponding to the given virtualViewId
        OsirisAccessibilityInfo node_info = FindInfoByID(virtualViewId);
        final String package_name = m_View.getContext().getPackageName();
        node.unwrap().setPackageName(package_name);
        // With no node, a fixed class name is reported so the node still has a class.
        final String class_name = (node_info == null) ? "OsirisAccessibilityInfo" : node_info.getClass().getName();
        node.unwrap().setClassName(class_name);
        // Check to make sure we actually found a node
        if (node_info == null) {
            Log.v(TAG, "AccessibilityWrapper::onPopulateNodeForVirtualView: Couldn't find virtualViewId " + virtualViewId);
            node.unwrap().setText("Default label");
            // An unknown ID still gets a placeholder label and the whole host view as its bounds.
            Rect frame = new Rect(0, 0, m_View.getWidth(), m_View.getHeight());
            node.unwrap().setBoundsInScreen(frame);
            node.unwrap().setBoundsInParent(frame);
            return;
        }
        // Get the node content description and frame
        String content_desc = node_info.GetContentDesc();
        Rect frame = node_info.GetFrame();
        // If the content description is empty or doesn't exist, we need to use a set but default one
        // to fill this button, otherwise it won't be possible for the user to read it
        if (content_desc == null || content_desc.isEmpty()) {
            // Default values
            Log.v(TAG, "AccessibilityWrapper::onPopulateNodeForVirtualView: the label is empty for virtualViewId " + virtualViewId);
            // The placeholder goes into the text, not the content description, and the node's own
            // frame is kept.
            node.unwrap().setText("Default label");
            node.unwrap().setBoundsInScreen(frame);
            node.unwrap().setBoundsInParent(frame);
            return;
        }
        // Fill the node with info we've received from C++ land
        node.unwrap().setContentDescription(content_desc);
        node.unwrap().setBoundsInScreen(frame);
        node.unwrap().setBoundsInParent(frame);
    }

    // When voiceover is active, we can simply disable this UIElement entirely
    public boolean IsVoiceOverActive()
    {
        // Both must hold: some accessibility service is on and touch exploration is enabled.
        return m_AccessibilityManager.isEnabled() && m_AccessibilityManager.isTouchExplorationEnabled();
    }

    // Voice over status OnVoiceOverStatusChanged!
    public void OnVoiceOverStatusChanged(boolean enabled) {
        // Inverted: while touch exploration is off, the view is marked will-not-draw. It only
        // draws its own content while exploration is on.
        final boolean disableDrawingToMainView = !enabled;
        // The view flag is changed on the UI thread, through GameActivity.
        RunOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_View.setWillNotDraw(disableDrawingToMainView);
            }
        });
    }

    public boolean RemoveAccessiblityInfoObj(OsirisAccessibilityInfo info_delete_node) {
        synchronized (this) {
            m_Nodes.remove(info_delete_node);
        }

        // Properly clear m_LastHoveredChild
        if (info_delete_node == m_LastHoveredChild) {
            m_LastHoveredChild = null;
        }

        // If this node was receiving accessibility focus, clear that node
        if (info_delete_node.GetNodeID() == getAccessibilityFocusedVirtualViewId()) {
            // The ID is captured now because the event is sent later, on the UI thread.
            final int viewID = info_delete_node.GetNodeID();
            RunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendEventForVirtualView(viewID, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                }
            });
        }

        // Returns false whether or not the node was in the list.
        return false;
    }

    public final void RunOnUiThread(Runnable runnable) {
        GameActivity.GetInstance().runOnUiThread(runnable);
    }

    // Update the content description of the focused UI element to the given param
    public void UpdateContentDesc (OsirisAccessibilityInfo info_node, String content_desc) {
        Log.v(TAG, "AccessibilityWrapper::UpdateContentDesc: " + content_desc);
        info_node.UpdateContentDesc(content_desc);
    }

    // Update the frame of the focused UI element to the given param
    public void UpdateFrame (OsirisAccessibilityInfo info_node, int x, int y, int w, int h) {
        info_node.UpdateFrame(x, y, w, h);
    }

    // Returns the virtual view at the x,y position specified, or -1 if non found
    public int getVirtualViewAt(float x, float y) {
        // We must also update m_LastHoveredChild
        final OsirisAccessibilityInfo hovered = GetAccessibilityElementAt((int)x, (int)y);
        m_LastHoveredChild = hovered;
        if (hovered != null) {
            return hovered.GetNodeID();
        } else {
            return AccessibilityNodeProvider.HOST_VIEW_ID; // Returning HOST_VIEW_ID results in it being treated like the main view and thus, the screen reader will just repeat "screen"
        }
    }

    /**
     * Appends every registered node ID, in creation order, to the caller's list.
     */
    public synchronized void  getVisibleVirtualViews(List<Integer> virtualViewIds) {
        for(int i = 0, nodes_size = m_Nodes.size(); i < nodes_size; ++i) {
            virtualViewIds.add(m_Nodes.get(i).GetNodeID());
        }
    }

    public boolean onPerformActionForVirtualView (int virtualViewId, int action, Bundle arguments) {
        // ACTION_CLICK = 0x00000010 -> tells game code, an accessibility element was pressed by the user
        switch (action) {
            // Only click is handled and reported as TYPE_VIEW_CLICKED. Every other action returns
            // false.
            case AccessibilityNodeInfo.ACTION_CLICK: {
                // Simply send tap event?
                sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED);
                return true;
            }
        }
        return false;
    }
}
