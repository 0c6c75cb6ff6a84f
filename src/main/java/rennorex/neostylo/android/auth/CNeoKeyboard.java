/*
 * Extends the platform soft keyboard built from an XML layout with runtime changes to key geometry
 * and labels. While the layout is parsed, createKeyFromXml makes every key a NeoKey and keeps the
 * enter, space and shift keys so later calls can relabel or lock them. setKeyboardKeyHeight
 * rescales keys by a percentage kept in m_nLastKeyboardRatio, which getHeight also reads.
 * AddArrowKeys and RemoveArrowKeys append or drop two arrow keys at the end of the key list and
 * re-lay out the bottom row from the keyboard-change key onward. IsExistArrowKeys looks only at
 * the last key, so the arrow keys must stay last.
 */
package rennorex.neostylo.android.auth;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import java.util.List;

public class CNeoKeyboard extends Keyboard
{
	public static final int MODE_SET = -100;
	
	private static final int SHIFT_OFF = 0;
	private static final int SHIFT_ON = 1;
	private static final int SHIFT_LOCKED = 2;

    /**
     * Codes matched against a key's primary code; -1, -2 and -5 equal the base Keyboard's shift,
     * mode-change and delete codes.
     */
    public static final int KEYCODE_KEYBOARD_UP_DOWN_CASE = -1;
	public static final int KEYCODE_KEYBOARD_CHANGE     = -2;
	public static final int KEYCODE_BACK_SPACE_BAR      = -5;
	public static final int KEYCODE_SPACE_BAR      		= 32;
    public static final int KEYCODE_ENTER               = 10;
    public static final int KEYCODE_NUMBER_KEYPAD	    = -7;
    public static final int KEYCODE_SYM_PREV      		= -10;
    public static final int KEYCODE_SYM_NEXT      		= -11;
    public static final int KEYCODE_COPY      		    = -600;
    public static final int KEYCODE_PASTE      		    = -601;
    public static final int KEYCODE_CUT      			= -602;
    public static final int KEYCODE_SELECTALL      		= -603;
    public static final int KEYCODE_UNDO      		    = -604;
    public static final int KEYCODE_HAN_KEYMODE_SWITCHER= -223;
    public static final int KEYCODE_HAN_SSANG			= -222;
    public static final int KEYCODE_BLOCK_RIGHT			= -21;
    public static final int KEYCODE_BLOCK_LEFT			= -20;
    public static final int KEYCODE_POPUP_CLOSE			= -8;
	
    private Drawable mShiftLockIcon;
    private Drawable mShiftLockPreviewIcon;
    private Keyboard.Key mShiftKey;
    private Keyboard.Key mEnterKey;
    private Keyboard.Key mSpaceKey;
    /**
     * Starts as SHIFT_OFF and is written only by setShiftLocked.
     */
    private int mShiftState = SHIFT_OFF;

    public CNeoKeyboard(Context context, int xmlLayoutResId) 
	{
		super(context, xmlLayoutResId);
	}
	
    private float m_fRatio = 0.6f;	
    /**
     * Current key-height percentage, where 100 is the size from the XML layout; each rescale is
     * computed relative to it.
     */
    private int m_nLastKeyboardRatio = 100;
    
    public void init(Context _context)
    {
    }
    
    /**
     * Scales by the ratio of the new percentage to the last one. From 100 to 80 the factor is 0.8,
     * so a key at y=131 moves to 104; going back to 100 uses 1.25 and gives 130, because each step
     * truncates to int. Every key's height is set from the keyboard default key height, not from
     * the key's own height.
     */
    public void setKeyboardKeyHeight(int _nRatio)
    {
        if (_nRatio != m_nLastKeyboardRatio)
        {
        	float fInputRatio = _nRatio;
        	float fBeforeRatio = m_nLastKeyboardRatio;
        	float fNewRatio = fInputRatio / fBeforeRatio;
        	
        	List <Key> keys = getKeys();
        	
            for(int i = 0; i < keys.size(); i++)
            {
            	keys.get(i).height = (int)( getKeyHeight()*fNewRatio);
            	keys.get(i).y = (int)( keys.get(i).y * fNewRatio);        	
            }
        	
            m_nLastKeyboardRatio = _nRatio;
            
        	// The default is scaled only after the loop, so every key above gets its height from
        	// the unscaled default.
        	this.setKeyHeight( (int) (getKeyHeight()*fNewRatio));
        }
    }
    
    @Override
    public int getHeight()
    {
    	// The XML height, scaled as setKeyboardKeyHeight scaled the keys.
    	return super.getHeight() * m_nLastKeyboardRatio / 100;
		
    }
    
    @Override
    protected Row createRowFromXml(Resources res, XmlResourceParser parser) 
    {
    	return super.createRowFromXml(res, parser);
    }
    
    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, 	XmlResourceParser parser)
	{
		final Key key = new NeoKey(res, parent, x, y, parser);
        // Only the primary code is checked. The enter and space keys are remembered here so their
        // labels can be changed later, and the shift key so setShiftLocked can lock it.
        if (key.codes[0] == KEYCODE_ENTER) {
            mEnterKey = key;
        } else if (key.codes[0] == KEYCODE_SPACE_BAR) {
            mSpaceKey = key;
        } else if (key.codes[0] == KEYCODE_KEYBOARD_UP_DOWN_CASE) {
            mShiftKey = key;
        }
		return key;
	}
    
    /**
     * Returns the index of the first key whose primary code is KEYCODE_KEYBOARD_CHANGE, or -1. The
     * arrow-key methods treat it as the start of the bottom row.
     */
    private int findRotationLocation()
    {
    	int key_idx = -1;
        List<Key> keys = getKeys();
        for(int i = 0; i < keys.size(); i++)
        {
        	int keyCode = keys.get(i).codes[0];
			if(keyCode == KEYCODE_KEYBOARD_CHANGE)
			{
				key_idx = i; break;
			}
        }
        
    	return key_idx;
    }
    
	/**
	 * Only the last key is checked. The arrow keys are appended left then right, so right is last.
	 * An empty key list makes keys.get(-1) throw.
	 */
	public boolean IsExistArrowKeys()
	{
        List<Key> keys = getKeys();
        boolean Exist = false;
        switch(keys.get(keys.size()-1).codes[0])
		{	
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			Exist = true;
		}
        
        return Exist;
	}
	
	/**
	 * Drops the right arrow and then, after checking again, the left one. The width and
	 * orientation arguments only affect the re-layout.
	 */
	public void RemoveArrowKeys(int width, int orientation)
	{
        List<Key> keys = getKeys();
        if(IsExistArrowKeys() == true)
        {
        	keys.remove(keys.size() - 1);
        	if(IsExistArrowKeys() == true)
        		keys.remove(keys.size() - 1);
        	
    		int nLocation = findRotationLocation();
    		
    		// Without a keyboard-change key, the arrow keys are still removed but no keys are
    		// moved.
    		if(nLocation < 0) return;

    		// Re-lay out the bottom row starting at the keyboard-change key
    		int currentStartPos = 0;
			
    		switch (orientation) 
    		{
    			// At width 1000, four keys get 168 and space gets 337, placed at x = 0, 168, 336,
    			// 673, 841. Keys past nLocation+4 keep their position.
    			case Configuration.ORIENTATION_PORTRAIT:
	        		for(int i=nLocation; i < keys.size(); i++)
	        		{
	            		Key key = keys.get(i);
	            		if (i == nLocation || i == nLocation + 1 /*FKEY*/|| 
	            			i == nLocation + 3 || i == nLocation + 4 /*Num, Enter*/)
	            		{
	            			key.x = currentStartPos; 
	                		key.width = (int) (width*0.168);
	                		currentStartPos += key.width;	            			
	            		}
	            		else if (i == nLocation + 2) /*Space*/
	            		{
	            			key.x = currentStartPos; 
	                		key.width = (int) (width*0.337);
	                		currentStartPos += key.width;	            			
	            		}
	            	}        		
				break;
	        	// Fractions 0.15, 0.15, 0.1, 0.3, 0.15, 0.15 sum to the full width. Keys past
	        	// nLocation+5 are left as they are.
	        	case Configuration.ORIENTATION_LANDSCAPE:
	        		for(int i=nLocation; i < keys.size(); i++)
	        		{
	            		Key key = keys.get(i);
	            		if (i == nLocation || i == nLocation + 1 /*FKEY*/|| i == nLocation + 4/*Language*/ || 
	            			i == nLocation + 5 /*Enter*/)
	            		{
	            			key.x = currentStartPos; 
	                		key.width = (int) (width*0.15);
	                		currentStartPos += key.width;	            			
	            		}
	            		else if (i == nLocation + 2)  /*Num*/
	            		{
	            			key.x = currentStartPos; 
	                		key.width = (int) (width*0.1);
	                		currentStartPos += key.width;	            			
	            		}
	            		else if (i == nLocation + 3)/*Space*/
	            		{
	            			key.x = currentStartPos; 
	                		key.width = (int) (width*0.3);
	                		currentStartPos += key.width;	            			
	            		}
	            	}        			
				break;
	        	default:
				break;
			}
        }
	}	
	
	/**
	 * Assumes the five keys from nLocation are the keyboard-change key, FKEY, space and two more.
	 * At width 1000 they span 0–550 and 750–1000. The two arrow keys fill the 550–750 gap at x 550
	 * and 650, each 100 wide.
	 */
	private void addArrowKeys_portrait(int nLocation, int width)
	{
        List<Key> keys = getKeys();
		
		// Shrink the bottom row to leave room for the arrow keys
		int currentStartPos = 0;
		for(int i=nLocation; i < keys.size(); i++)
		{
    		Key key = keys.get(i);
    		if (i == nLocation || i == nLocation + 1 /*FKEY*/)
    		{
    			key.x = currentStartPos; 
        		key.width = (int) (width*0.15);
        		currentStartPos += key.width;		        			        	
    		}
    		else if (i == nLocation + 2) /*Space*/
    		{
    			key.x = currentStartPos; 
        		key.width = (int) (width*0.25);
        		currentStartPos += key.width;	
        		
        		// Skips the 0.2-width gap that the arrow keys occupy.
        		currentStartPos += (int) (width*0.2);
    		}
    		else if (i == nLocation + 3 || i == nLocation + 4)
    		{
    			key.x = currentStartPos; 
        		key.width = (int) (width*0.125);
        		currentStartPos += key.width;		        			        	
    		}
    	}	
		
		// The new keys share a fresh Row, but their y, height and gap come from the
		// keyboard-change key, so they line up with the bottom row.
		Row row = new Row(this);
        Key key = new Key(row);
        
		key.x = (int) (width*(0.55));
		key.y = keys.get(nLocation).y;
		key.width = (int) (width*0.1);
		key.height = keys.get(nLocation).height;
		key.gap = keys.get(nLocation).gap;
		key.codes = new int[]{KeyEvent.KEYCODE_DPAD_LEFT};
		// Repeatable, so holding an arrow repeats the DPAD code.
		key.repeatable = true;			
		key.label = "<";
		     
		keys.add(key);

		Key key_right = new Key(row);
		key_right.x = (int) (width*(0.65));
		key_right.y = keys.get(nLocation).y;
		key_right.width = (int) (width*0.1);
		key_right.height = keys.get(nLocation).height;
		key_right.gap = keys.get(nLocation).gap;
		key_right.codes = new int[]{KeyEvent.KEYCODE_DPAD_RIGHT};
		key_right.repeatable = true;			
		key_right.label = ">";
		     
		keys.add(key_right);
	}

	/**
	 * Same scheme with six bottom-row keys. At width 1000 they span 0–560 and 760–1000, and the
	 * arrows sit at 560 and 660.
	 */
	private void addArrowKeys_landscape(int nLocation, int width)
	{
        List<Key> keys = getKeys();
		
		// Shrink the bottom row to leave room for the arrow keys
		int currentStartPos = 0;
		for(int i = nLocation; i < keys.size(); i++)
		{
    		Key key = keys.get(i);
    		if (i == nLocation || i == nLocation + 1 /*FKEY*/)
    		{
    			key.x = currentStartPos; 
        		key.width = (int) (width*0.12);
        		currentStartPos += key.width;		        			        	
    		}
    		
    		// This is a separate if, not else-if; the indices are distinct, so at most one branch
    		// matches.
    		if (i == nLocation + 2) /*Num*/
    		{
    			key.x = currentStartPos; 
        		key.width = (int) (width*0.10);
        		currentStartPos += key.width;	
    		}    		
    		
    		if (i == nLocation + 3) /*Space*/
    		{
    			key.x = currentStartPos; 
        		key.width = (int) (width*0.22);
        		currentStartPos += key.width;	
        		
        		currentStartPos += (int) (width*0.2);
    		}
    		else if (i == nLocation + 4 || i == nLocation + 5)
    		{
    			key.x = currentStartPos; 
        		key.width = (int) (width*0.12);
        		currentStartPos += key.width;		        			        	
    		}
    	}	
		
		Row row = new Row(this);
        Key key = new Key(row);
        
		key.x = (int) (width*(0.56));
		key.y = keys.get(nLocation).y;
		key.width = (int) (width*0.1);
		key.height = keys.get(nLocation).height;
		key.gap = keys.get(nLocation).gap;
		key.codes = new int[]{KeyEvent.KEYCODE_DPAD_LEFT};
		key.repeatable = true;			
		key.label = "<";
		     
		keys.add(key);

		Key key_right = new Key(row);
		key_right.x = (int) (width*(0.66));
		key_right.y = keys.get(nLocation).y;
		key_right.width = (int) (width*0.1);
		key_right.height = keys.get(nLocation).height;
		key_right.gap = keys.get(nLocation).gap;
		key_right.codes = new int[]{KeyEvent.KEYCODE_DPAD_RIGHT};
		key_right.repeatable = true;			
		key_right.label = ">";
		     
		keys.add(key_right);
	}
	
	/**
	 * The IsExistArrowKeys check stops repeated calls from appending a second pair. Orientations
	 * other than portrait and landscape do nothing.
	 */
	public void AddArrowKeys(boolean bAdd, int width, int orientation)
	{
		if(bAdd == true && IsExistArrowKeys() == false)
		{
    		int nLocation = findRotationLocation();
    		
    		if(nLocation < 0) return;
    		
    		switch (orientation) 
    		{
	    		case Configuration.ORIENTATION_LANDSCAPE:
    				addArrowKeys_landscape(nLocation, width);
	    			break;
	    			
    			case Configuration.ORIENTATION_PORTRAIT:
    				addArrowKeys_portrait(nLocation, width);
    				break;
    				
    			default:
    				break;
			}
		}
	}
	
	/**
	 * Does nothing when the layout has no key with primary code KEYCODE_ENTER. Each action gets
	 * its own fixed label.
	 */
	void SetImeOptions(int options)
	{
		if (mEnterKey != null)
		{
            // With IME_FLAG_NO_ENTER_ACTION set, the default label is used
            final int imeOptions = options & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            switch (imeOptions)
            {
            case EditorInfo.IME_ACTION_GO:
            	mEnterKey.iconPreview = null;
            	mEnterKey.icon = null;
            	mEnterKey.label = "\uace0";
                break;
            case EditorInfo.IME_ACTION_NEXT:
            	mEnterKey.iconPreview = null;
            	mEnterKey.icon = null;
            	mEnterKey.label = "\uc5d1";
                break;
            // This case alone keeps the preview icon, so the bounds step below can only apply
            // after it.
            case EditorInfo.IME_ACTION_SEARCH:
            	mEnterKey.icon = null;
            	mEnterKey.label = "\ub3cb";
                break;
            case EditorInfo.IME_ACTION_SEND:
            	mEnterKey.iconPreview = null;
            	mEnterKey.icon = null;
            	mEnterKey.label = "\uc13c";
                break;
            case EditorInfo.IME_ACTION_DONE:
            	mEnterKey.iconPreview = null;
            	mEnterKey.icon = null;
            	mEnterKey.label = "\uc644";
            	break;
            default:
            	mEnterKey.iconPreview = null;
            	mEnterKey.icon = null;
            	mEnterKey.label = "\uc5d4";
            	break;
            }
            
            // Sizes the kept preview drawable to its intrinsic size so it is drawn at full size.
            if (mEnterKey.iconPreview != null) 
            {
	            mEnterKey.iconPreview.setBounds(0, 0, 
	            							mEnterKey.iconPreview.getIntrinsicWidth(),
	            							mEnterKey.iconPreview.getIntrinsicHeight());
            } 			
		}
	}
	
    /**
     * Does nothing when the layout has no key with primary code KEYCODE_KEYBOARD_UP_DOWN_CASE. The
     * key's on flag tracks the requested lock.
     */
    void setShiftLocked(boolean shiftLocked)
    {
        if (mShiftKey != null) 
        {
            if (shiftLocked) 
            {
                mShiftKey.on = true;
                mShiftKey.icon = mShiftLockIcon;
                mShiftState = SHIFT_LOCKED;
            } 
            else 
            {
                mShiftKey.on = false;
                mShiftKey.icon = mShiftLockIcon;
                mShiftState = SHIFT_ON;
            }
        }
    }
    
    /**
     * Holds the last key parsed with primary code KEYCODE_SPACE_BAR, or null if there is none.
     */
    public Key GetSpaceKey()
    {
    	return this.mSpaceKey;
    }
    
    /**
     * Key type created for every key parsed from XML. It changes hit-testing only for keys whose
     * primary code is Keyboard.KEYCODE_CANCEL.
     */
    static class NeoKey extends Key
	{

		public NeoKey(Resources res, Row parent, int x, int y,
				XmlResourceParser parser)
		{
			super(res, parent, x, y, parser);
		}

        @Override
        public boolean isInside(int x, int y)
        {
            // The cancel key's touch area is shifted up slightly
            return super.isInside(x, codes[0] == Keyboard.KEYCODE_CANCEL ? y -10 : y);
        }
	}

}
