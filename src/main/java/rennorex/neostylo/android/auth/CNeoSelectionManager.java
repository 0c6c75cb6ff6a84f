/*
 * Keeps cursor and selection state for the keyboard: a history of cursor positions, the last
 * selection change, a composing-relative cursor and the bounds of the word at the cursor. Word
 * lookups read up to 80 characters on each side of the cursor through an InputConnection and break
 * only where is_seperate_char says so. update_selection_for_icorrector stores the word bounds that
 * GetCurSelStart and GetCurSelEnd then return.
 */
package rennorex.neostylo.android.auth;

import android.view.inputmethod.InputConnection;

import java.util.ArrayList;

public class CNeoSelectionManager {
	public static final int CURDIR_NONE = 0;
	public static final int CURDIR_LEFT = 1;
	public static final int CURDIR_RIGHT = 2;
	
	// Start/End Position of Selection 
	private int m_nCurSelStart = 0;
	private int m_nCurSelEnd = 0;
	private boolean m_bJustSelected = false;
	private boolean m_bRepeatOn = false;

	private CNeoCursor m_cCursor = new CNeoCursor();
	private CLastCursorInfo mLastCursorInfo = new CLastCursorInfo();
	/**
	 * Kept in insertion order with no repeats; the last entry is the current position, and the one
	 * before it is where a step back lands.
	 */
	public ArrayList<ReferenceInt> m_alLastCursor = new ArrayList<ReferenceInt>();

	public boolean m_bSetTextIC_Flag =false;
	public boolean m_bSetTextIC_KeyIn_Flag = false;

	
	public CLastCursorInfo GetLastCursorInfo(){
		return mLastCursorInfo;
	}
	
	public void SetLastCursorInfo(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
			int candidatesStart, int candidatesEnd){
		
		mLastCursorInfo.m_newSelStart = newSelStart;
		mLastCursorInfo.m_newSelEnd = newSelEnd;
		mLastCursorInfo.m_oldSelStart = oldSelStart;
		mLastCursorInfo.m_oldSelEnd = oldSelEnd;
		mLastCursorInfo.m_candidatesStart = candidatesStart;
		mLastCursorInfo.m_candidatesEnd = candidatesEnd;
	}
	
	/**
	 * CURDIR_NONE also wipes the position history, so the next step back returns -1.
	 */
	public void SetLastCursorDirection(int nDirection){
		
		mLastCursorInfo.m_cursorDirection = nDirection;
		if(nDirection == CURDIR_NONE)
		{
			//Cursor 초기화Clear
			m_alLastCursor.clear();
		}
	}
	/**
	 * A position already anywhere in the list is ignored rather than moved to the end.
	 */
	public void AddLastCursorInfo(int nAdd)
	{
		for(int i=0; i <  m_alLastCursor.size(); i++)
		{
			if(m_alLastCursor.get(i).m_nInt == nAdd)
				return;
		}

		ReferenceInt ri = new ReferenceInt();
		ri.m_nInt = nAdd;
		m_alLastCursor.add(ri);
	}

	/**
	 * With [3, 7, 9] it returns 7 and leaves [3, 7]; the next call returns 3 and leaves [3]; with
	 * one or no entries it empties the list and returns -1.
	 */
	public int GetAndRemoveLastCursorInfo()
	{
		if(m_alLastCursor.size() <= 1)
		{
			m_alLastCursor.clear();
			return -1;
		}
		else
		{
			int nReturn = m_alLastCursor.get(m_alLastCursor.size() - 2).m_nInt; 
			m_alLastCursor.remove(m_alLastCursor.size() -1);
			return nReturn;
		}
	}
	
	public boolean isRePeatMode(){
		return m_bRepeatOn;
	}
	
	public void setRepeatOn(boolean _bValue){
		
		m_bRepeatOn = _bValue;		
	}
	public void SetJustSelected(boolean bSel)
{
	m_bJustSelected = bSel;
}

	public boolean IsJustSelected()
{
	return m_bJustSelected;
}

	public CNeoCursor GetCursor()
{
	return m_cCursor;
}

public int GetCurSelStart()
{
	return m_nCurSelStart;
}

public int GetCurSelEnd()
{
	return m_nCurSelEnd;
}
/**
 * Returns the length of the run of word characters touching the cursor on one side, or 0 if the
 * text can't be read. On the left, "ab cd" stops at the space and gives 2, text ending in a
 * separator gives 1 for that separator alone, and text with no separator counts whole.
 */
public int GetCharacterBlockLength(InputConnection ic, boolean bLeft)
{
	CharSequence cs = null;
	int nLoop;
	int nFound = 0;
	
	if(bLeft) {
		cs = ic.getTextBeforeCursor(80, 0);
		if (cs == null) {
			return 0;
		}
		for(nLoop = cs.length() - 1; nLoop >= 0; --nLoop)
		{
			if(is_seperate_char(cs.charAt(nLoop)) || nLoop == 0)
			{
				nFound = nLoop;
				if(is_seperate_char(cs.charAt(nLoop)) && nLoop != cs.length() - 1) {
					nFound = nFound 	 + 1;
				}
				break;
			}
		}
		return cs.length() - nFound;
	}
	else {
		cs = ic.getTextAfterCursor(80, 0);
		if (cs == null) {
			return 0;
		}
		// On the right, "cd ef" stops at the space and gives 2, while " ef" gives 1 for the
		// leading separator alone.
		for(nLoop = 0; nLoop < cs.length(); ++nLoop)
		{
			if(is_seperate_char(cs.charAt(nLoop)) || nLoop == cs.length() - 1)
			{
				nFound = nLoop;
				// The right side follows the same rule: a separator right after the cursor counts
				// as one character, and a word that runs to the end of the text counts whole.
				if(nLoop == 0 || !is_seperate_char(cs.charAt(nLoop))) {
					nFound = nFound 	 + 1;
				}
				break;
			}
		}
	}
	return nFound;
}
/**
 * Only space, line feed and carriage return split words; tabs and punctuation stay inside a word.
 */
boolean is_seperate_char(char cSep)
{
	switch(cSep)
	{
	case ' ':
	case '\n':
	case '\r':
		return true;
	default:
		break;
	}
	return false;
}
/**
 * Returns the word around the cursor and stores its bounds relative to newSelStart. Unlike the
 * left-hand count in GetCharacterBlockLength, a separator right before the cursor leaves the left
 * part empty.
 */
public String update_selection_for_icorrector(InputConnection ic, int oldSelStart, int oldSelEnd, 
		int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd)
{
	int nLoop;
	int nFoundBefore = 0;
	int nFoundAfter = 0;

	CharSequence csBefore = ic.getTextBeforeCursor(80, 0);
	CharSequence csAfter = ic.getTextAfterCursor(80, 0);
	if(csBefore == null || csAfter == null)
	{
		m_nCurSelEnd = 0;
		m_nCurSelStart = 0;
		return "";
	}

	for(nLoop = csBefore.length() - 1; nLoop >= 0; --nLoop)
	{
		if(is_seperate_char(csBefore.charAt(nLoop)) || nLoop == 0)
		{
			nFoundBefore = nLoop;
			if(is_seperate_char(csBefore.charAt(nLoop)))
				nFoundBefore = nFoundBefore + 1;
			break;
		}
	}
	for(nLoop = 0; nLoop < csAfter.length(); ++nLoop)
	{
		if(is_seperate_char(csAfter.charAt(nLoop)) || nLoop == csAfter.length() - 1)
		{
			nFoundAfter = nLoop;
			if(nLoop == csAfter.length() - 1)
			{
				if(!is_seperate_char(csAfter.charAt(nLoop)))
				{
					nFoundAfter  = nFoundAfter + 1;
				}
			}
			break;
		}
	}

	CharSequence csRealBefore = csBefore.subSequence(nFoundBefore, csBefore.length());
	CharSequence csRealAfter = csAfter.subSequence(0, nFoundAfter);

	// The expression reduces to the combined length of both parts, so this branch runs only when
	// no word character touches the cursor.
	if(csRealAfter.length() + newSelStart - (newSelStart - csRealBefore.length()) == 0)
	{
		m_nCurSelEnd = 0;
		m_nCurSelStart = 0;
		return "";
	}

	// Example: before "hi wo", after "rld x", newSelStart 5 gives parts "wo" and "rld", start 3,
	// end 8, and returns "world".
	m_nCurSelStart = newSelStart - csRealBefore.length();
	m_nCurSelEnd = csRealAfter.length() + newSelStart;

	String s = csRealBefore.toString() + csRealAfter.toString();
	// Set only here, on a non-empty result; this class never clears it.
	m_bSetTextIC_Flag =true;
	return s;
}
	
	
	class CLastCursorInfo {
		
		public CLastCursorInfo() { Init(); };
		public void Init()
		{
			m_candidatesEnd = -1;
			m_candidatesStart = -1;
			m_newSelEnd = -1;
			m_newSelStart = -1;
			m_oldSelStart = -1;
			m_oldSelEnd = -1;
			m_cursorDirection = CURDIR_NONE;
		}
		public int m_oldSelStart;
		public int m_oldSelEnd;
		public int m_newSelStart;
		public int m_newSelEnd;
		public int m_candidatesStart;
		public int m_candidatesEnd;
		public int m_cursorDirection;		//Left = 1, Right = 2
	};

	
	
	/**
	 * The absolute cursor is the composing start plus the offset; a start of -1 means unset, which
	 * ProcessShortIdiomKey checks before shifting it.
	 */
	class CNeoCursor	{
		public int	m_nAbsComposingStart = -1;
		public int m_nCurCursorPos = 0;
		public boolean m_bNeedUpdateSelectionAdjust = false;
		public	int 	GetAbsCurCursorPos(){	
			return m_nAbsComposingStart + m_nCurCursorPos;
		}
		public void	SetCurCursorPos(int nNewPos) {
			m_nCurCursorPos = nNewPos;	
		}
		public void	InitAbsCursor()	{
			m_nAbsComposingStart = -1;	
			m_nCurCursorPos = 0;		
			m_bNeedUpdateSelectionAdjust = false;
		}
	};

};
