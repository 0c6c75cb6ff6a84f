/*
 * Tracks active touch pointers for a keyboard view using the legacy per-pointer action codes.
 * PreProcTouch adds an entry on a down action and trims the list to the event's pointer count.
 * PostProcTouch removes an entry on an up action. Both use GetActionType, which classifies actions
 * as 0 down, 1 up, 2 move and 3 other. Each added touch disables all earlier entries, and
 * IsPointerDisabled reports that flag for the pointer an up action names. The class also keeps a
 * last-touch snapshot and two caller-driven counters.
 */
package rennorex.neostylo.android.auth;

import android.graphics.Point;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CNeoMultiTouchInfo
{
    public int GetTouchCount() { return m_alTouchInfo.size(); }
    public int PreProcTouch(MotionEvent me)
    {
        // The full action, including its pointer-index bits, is compared. A down or up for a
        // fourth pointer index therefore classifies as 3 and is not tracked.
        int preProcType = GetActionType(me.getAction());

        switch (preProcType)
        {
            case 0 :
            {
                switch (me.getAction()) {
                    case MotionEvent.ACTION_DOWN :
                    case MotionEvent.ACTION_POINTER_DOWN :
                        // Pointer numbers are the pointer index plus one, so pointer index 0 is
                        // stored as 1, and ACTION_POINTER_2_DOWN and ACTION_POINTER_3_DOWN as 2
                        // and 3.
                        AddTouch((int)me.getX(), (int)me.getY(), 1, me.getEventTime());
                        break;
                    case MotionEvent.ACTION_POINTER_2_DOWN :
                        AddTouch((int)me.getX(), (int)me.getY(), 2, me.getEventTime());
                        break;
                    case MotionEvent.ACTION_POINTER_3_DOWN :
                        AddTouch((int)me.getX(), (int)me.getY(), 3, me.getEventTime());
                        break;
                    default:
                        break;
                }

                // If the event reports fewer pointers than are tracked, the same number of oldest
                // entries are dropped. With 1 pointer and 2 entries, one entry goes. If the event
                // reports more, nothing changes.
                if (GetTouchCount() != me.getPointerCount())
                    validateTouchCount(me.getPointerCount());
            }
        }

        return preProcType;
    }

    public int PostProcTouch(MotionEvent me)
    {
        int postProcType = GetActionType(me.getAction());

        switch (postProcType)
        {
            case 1 :
            {
                switch (me.getAction()) {
                    case MotionEvent.ACTION_UP :
                    case MotionEvent.ACTION_POINTER_UP :
                        // A final ACTION_UP and an up of pointer index 0 both remove pointer
                        // number 1.
                        RemoveTouch(1);
                        break;
                    case MotionEvent.ACTION_POINTER_2_UP :
                        RemoveTouch(2);
                        break;
                    case MotionEvent.ACTION_POINTER_3_UP :
                        RemoveTouch(3);
                        break;
                    default:
                        break;
                }
            }
        }

        return postProcType;
    }

    public void AddTouch(int x, int y, int nPointerNo, long lTouchTime)
    {
        // Only the newest entry stays enabled. With entries [1, 2], entry 1 is disabled and entry
        // 2 is not.
        for(int i = 0; i < m_alTouchInfo.size(); i++)
            m_alTouchInfo.get(i).mDisabled = true;

        TouchInfo ti = new TouchInfo();
        ti.mTouchPoint.set(x, y);
        ti.mTouchTime = lTouchTime;
        ti.mPointerID  = nPointerNo;
        m_alTouchInfo.add(ti);
    }

    /**
     * With one entry, it goes whatever its number is. With more, the first entry with a matching
     * number goes, or the oldest if none matches. Entries [1, 2] with RemoveTouch(3) lose entry 1.
     */
    public void RemoveTouch(int nPointerNo)
    {
        if (m_alTouchInfo.size() == 0)
            return;

        if (m_alTouchInfo.size() != 1)
        {
            for (int i=0; i<m_alTouchInfo.size(); i++)
            {
                if (m_alTouchInfo.get(i).mPointerID == nPointerNo) {
                    m_alTouchInfo.remove(i);
                    return;
                }
            }
            removeFirstTouch();
            return;
        }

        m_alTouchInfo.remove(0);
    }

    /**
     * Removes the entry nearest (x, y) by the sum of the x and y distances. For (10, 10), entries
     * at (12, 10) (distance 2) and (10, 13) (distance 3) lose the first. On a tie the earliest
     * entry goes.
     */
    public void RemoveNearbyTouch(int x, int y)
    {
        if (m_alTouchInfo.size() > 0)
        {
            int nMin = -1;
            int nFoundIndex = -1;
            for (int i=0; i<m_alTouchInfo.size(); i++)
            {
                int nCur = Math.abs(m_alTouchInfo.get(i).mTouchPoint.x - x) + Math.abs(m_alTouchInfo.get(i).mTouchPoint.y - y);

                // A negative nMin means no distance has been taken yet; real distances are never
                // negative.
                if ( nMin < 0 ) {
                    nMin = nCur;
                    nFoundIndex = i;
                }
                else
                {
                    if (nCur < nMin) {
                        nMin = nCur;
                        nFoundIndex = i;
                    }
                }
            }

            if ( nFoundIndex >= 0 )
                m_alTouchInfo.remove(nFoundIndex);
        }

        return;
    }

    /**
     * An empty list counts as disabled, and a single entry returns its own flag whatever the
     * action. Otherwise the up action picks a pointer number, with any other action keeping 1. If
     * no entry has that number, the result is true.
     */
    public boolean IsPointerDisabled(int nAction)
    {
        boolean bDisabled = true;
        int nPointerNo = 1;

        if (m_alTouchInfo.size() == 0) {
            bDisabled = true;
            return bDisabled;
        }

        if (m_alTouchInfo.size() == 1) {
            bDisabled = m_alTouchInfo.get(0).mDisabled;
            return bDisabled;
        }

        switch (nAction)
        {
            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_POINTER_UP :
                nPointerNo = 1;
                break;
            case MotionEvent.ACTION_POINTER_2_UP :
                nPointerNo = 2;
                break;
            case MotionEvent.ACTION_POINTER_3_UP :
                nPointerNo = 3;
                break;
        }

        for (int i=0; i<m_alTouchInfo.size(); i++)
        {
            if (m_alTouchInfo.get(i).mPointerID == nPointerNo)
            {
                bDisabled = m_alTouchInfo.get(i).mDisabled;
                return bDisabled;
            }
        }
        return bDisabled;
    }

    public int GetActionType(int nAction)
    {
        switch (nAction)
        {
            case MotionEvent.ACTION_DOWN :
            case MotionEvent.ACTION_POINTER_DOWN :
            case MotionEvent.ACTION_POINTER_2_DOWN :
            case MotionEvent.ACTION_POINTER_3_DOWN :
                return 0;

            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_POINTER_UP :
            case MotionEvent.ACTION_POINTER_2_UP :
            case MotionEvent.ACTION_POINTER_3_UP :
                return 1;

            case MotionEvent.ACTION_MOVE:
                return 2;
        }

        return 3;
    }

    /**
     * Returns the 0-based pointer index an action refers to: 1 for the second pointer, 2 for the
     * third, and 0 for everything else. This differs from the 1-based numbers stored by AddTouch.
     */
    public int GetActionPointerNo(int nAction)
    {
        int nPointerNo = 0;

        switch (nAction)
        {
            case MotionEvent.ACTION_POINTER_2_DOWN :
                nPointerNo = 1;
                break;
            case MotionEvent.ACTION_POINTER_3_DOWN :
                nPointerNo = 2;
                break;
            case MotionEvent.ACTION_POINTER_2_UP :
                nPointerNo = 1;
                break;
            case MotionEvent.ACTION_POINTER_3_UP :
                nPointerNo = 2;
                break;
        }

        return nPointerNo;
    }

    public void SetLastTouchInfo(MotionEvent me)
    {
        mLastTouchInfo.Init();
        int pointerIndex = 1;

        // The value stored here is the pointer index taken from the action bits, not the value
        // from getPointerId.
        mLastTouchInfo.mPointerID  = ((me.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);

        mLastTouchInfo.mDisabled   = false;
        // Coordinates come from pointer index 1 only when findPointerIndex maps the stored value
        // to 1. Otherwise they come from index 0, so only the first two pointers are ever read.
        if ( me.findPointerIndex(mLastTouchInfo.mPointerID) != pointerIndex)
            pointerIndex = 0;

        mLastTouchInfo.mTouchPoint.set((int)me.getX(pointerIndex), (int) me.getY(pointerIndex));
        mLastTouchInfo.mTouchTime  = me.getEventTime();
    }

    /**
     * Does nothing after InitLastTouchInfo, which sets the id to -1. After SetLastTouchInfo the id
     * is never negative, so the update applies.
     */
    public void UpdateLastTouch(int x, int y)
    {
        if ( mLastTouchInfo.mPointerID >= 0 )
            mLastTouchInfo.mTouchPoint.set(x, y);
    }

    public Point GetRealTouchPoint(MotionEvent me)
    {
        Point ptReturn = new Point();
        // findPointerIndex is applied here and again on the next line. Index 1 is used only if the
        // second lookup yields 1, and any other result, including -1 for not found, falls back to
        // index 0.
        int pointerID     	= me.findPointerIndex((me.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);
        int pointerIndex 	= me.findPointerIndex(pointerID);

        if ( pointerIndex != 1)
            pointerIndex = 0;

        ptReturn.set((int)me.getX(pointerIndex), (int) me.getY(pointerIndex));

        return ptReturn;
    }

    public void InitLastTouchInfo()
    {
        mLastTouchInfo.Init();
    }
    /**
     * Returns the live snapshot, not a copy.
     */
    public TouchInfo GetLastTouchInfo()
    {
        return mLastTouchInfo;
    }
    public void SetLastPointerCount(int pCount) {mLastPointerCount = pCount;}
    public int GetLastPointerCount() {return mLastPointerCount;}
    /**
     * Callers drive these counters; nothing here stops a decrease below zero, and IsReaminPush is
     * true only while the count is positive.
     */
    public void IncreaseCurrentPush() {mCurrentPushed++;}
    public void DecreaseCurrentPush() {mCurrentPushed--;}
    public void ResetCurrentPush() {mCurrentPushed = 0;}
    public boolean IsReaminPush(){ return (mCurrentPushed > 0);}
    public int GetRemainPushCount() {return mCurrentPushed;}

    /**
     * Ordered oldest first, which removeFirstTouch and validateTouchCount rely on.
     */
    private ArrayList<TouchInfo> 	m_alTouchInfo			= new ArrayList<TouchInfo>();

    private TouchInfo				mLastTouchInfo			= new TouchInfo();

    private int						mLastPointerCount		= 0;
    private int                     mCurrentPushed		= 0;

    private void removeFirstTouch()
    {
        if (m_alTouchInfo.size() > 0)
            m_alTouchInfo.remove(0);
    }

    private void validateTouchCount(int nPointerCount)
    {
        int nCount = m_alTouchInfo.size() - nPointerCount;
        if ( nCount > 0 ) {
            for (int i=0; i<nCount; i++)
                removeFirstTouch();
        }
    }
    /**
     * A pointer id of -1 and a point of (-1, -1) mark an unset entry.
     */
    class TouchInfo
    {
        public Point	mTouchPoint = new Point();
        public long		mTouchTime;
        public int      mPointerID;
        public boolean  mDisabled;

        public TouchInfo()
        {
            Init();
        }

        public void Init()
        {
            mTouchPoint.set(-1, -1);
            mTouchTime 	= 0;
            mPointerID  = -1;
            mDisabled   = false;
        }
    }
}
