/*
 * Holds the state of one keyboard touch gesture: where and when it went down, the keys under the
 * down and up points, the current swipe mode (one of the SM_ values), and two disable flags.
 * SetMouseDown starts a gesture and resets the swipe mode to SM_NONE. Callers must therefore set
 * the swipe mode after it, or the mode is lost.
 */
package rennorex.neostylo.android.auth;

import android.graphics.Point;
import android.inputmethodservice.Keyboard;

public class CNeoMouse
{

    /**
     * Values stored through SetSwipeMode and returned by GetSwipeMode; SetMouseDown resets the
     * mode to SM_NONE.
     */
    static public final int SM_NONE     	 			= 0;
    static public final int SM_LEFT     	 			= 1;
    static public final int SM_RIGHT    	 			= 2;
    static public final int SM_UP       	 			= 3;
    static public final int SM_DOWN     	 			= 4;
    static public final int SM_SPACE_UP                 = 5;
    static public final int SM_USERKEYBOARD_EDIT        = 6;
    static public final int SM_USERKEYBOARD_EDIT_END    = 7;

    public void SetDisableTouchDown(boolean pbDisable) {m_bDisableTouchDown = pbDisable;}
    public boolean IsDisableTouchDown() {return m_bDisableTouchDown;}

    public void SetMouseDown(int x, int y)
    {
        m_ptMouseDown.set(x, y);
        // Wall-clock milliseconds; GetMouseDownTime returns 0 until the first SetMouseDown.
        m_tDown = System.currentTimeMillis();
        m_nSwipe = SM_NONE;
        m_bMouseDown = true;
    }

    public void SetSwipeMode(int swipeMode) {m_nSwipe = swipeMode;}
    public void SetMouseDownKey(Keyboard.Key keyDown) { m_keyDown = keyDown; }
    public Keyboard.Key GetMouseDownKey(){ return m_keyDown; }
    public int GetSwipeMode() { return m_nSwipe; }
    /**
     * Returns the stored Point itself, so a caller changing it changes the recorded down point.
     */
    public Point GetMouseDown() { return m_ptMouseDown; }

    public long GetMouseDownTime() { return m_tDown; }
    public void SetMouseUpKey(Keyboard.Key keyUp) { m_keyUp = keyUp; }
    public Keyboard.Key GetMouseUpKey(){ return m_keyUp; }
    public boolean IsDisableOnce() { return m_bDisableTouchOnce; }
    public void SetDisableOnce(boolean bDisable) { m_bDisableTouchOnce = bDisable; }

    private Point 	m_ptMouseDown 		 = new Point();

    private int				m_nSwipe			 = SM_NONE;

    private boolean			m_bMouseDown		 = false;
    private long 			m_tDown;
    private Keyboard.Key 	m_keyDown;
    private Keyboard.Key	m_keyUp;
    private boolean         m_bDisableTouchDown  = false;
    private boolean         m_bDisableTouchOnce  = false;

}
