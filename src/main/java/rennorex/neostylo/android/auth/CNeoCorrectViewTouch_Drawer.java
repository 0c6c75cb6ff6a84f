/*
 * Draws a one-line strip of character buttons with an OK button at its right, and turns presses on
 * it into edits of the character-combination engine's text and the current editor. Draw picks one
 * of three renderers: a drag-input bar that pages through candidates five at a time, a scrolling
 * strip that follows the finger or an accelerated fling, or the normal strip with pushed
 * highlights, a cursor mark and edge arrows. OnLButtonDown, UpdateMouseMove and OnLButtonUp come
 * in that order for each press: the down records the touch point, time and pressed slot, the moves
 * decide whether the gesture becomes a scroll, and the up settles or flings the strip or acts on
 * the pressed character or the OK button. The CorrectScrollInfo instance and the mouse-down fields
 * carry this state between calls, and update_accel_timer advances a fling one tick at a time until
 * it returns true. Skin images come from SetSkinImage and must be in place before drawing.
 */
package rennorex.neostylo.android.auth;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Holds per-press gesture state, so one instance serves one strip view and its calls must arrive
 * from the same sequence of touch events.
 */
public class CNeoCorrectViewTouch_Drawer
{
    /**
     * Candidates shown per page of the drag selection bar; it also divides the bar's remaining
     * width into equal slots and turns a page number into a candidate index.
     */
    private final int   MAX_DRAG_SEL_COUNT = 5;
    /**
     * Equals the number of image slots, since the slot indices below run from 0 to 8.
     */
    public static final int IMAGE_MAX                = 9;
    /**
     * Slot indices passed to SetSkinImage as nImageIdx; each one fills exactly one image field.
     */
    public static final int N_BUTTON                 = 0;
    public static final int N_BUTTON_PUSH            = 1;
    public static final int N_OK                     = 2;
    public static final int N_OK_PUSH                = 3;
    public static final int N_CURSOR                 = 4;
    public static final int N_CURSORLEFTRIGHT        = 5;
    public static final int N_DRAG_LEFT              = 6;
    public static final int N_DRAG_RIGHT             = 7;
    public static final int N_DRAG_ARROW             = 8;    

    /**
     * Shared by every renderer; draw_drag_mode changes its size and color and restores both before
     * returning, so normal drawing keeps the constructor's settings.
     */
    private Paint textPaint = null;

    /**
     * Cursor mark and edge arrow images, each wrapped in an ImageSetMgr by SetSkinImage;
     * draw_scroll and draw_normal call them without null checks.
     */
    private ImageSetMgr                 m_isCursor = null;
    private ImageSetMgr                 m_isCursorLeftRight = null;
    private Drawable                    mImageButton = null;
    private Drawable                    mImageButtonPush = null;
    private Drawable                    mImageButtonOK = null;
    private Drawable                    mImageButtonOKPush = null;
    private Drawable                    mImageDragLeft = null;
    private Drawable                    mImageDragRight = null;
    private Drawable                    mImageDragArrow = null;  
    private int mColorDragLeftPush = 0;
    private int mColorDragRightPush = 0;
    /**
     * Drag-bar text colors: the first box uses the left color, and each candidate uses the enable
     * color when its index is below GetLastWansungResult, the disable color otherwise.
     */
    private int mColorDragLeftText = 0;
    private int mColorDragRightEText = 0;//성공 
    private int mColorDragRightDText = 0;//실패 
    /**
     * Where the current press began; its x gives the horizontal drag gap for scrolling and its y
     * the downward pull (more than 50 px) that deletes or hides.
     */
    private Point                       m_ptMouseDown = new Point(0,0);
    /**
     * True from SetMouseDown until SetMouseUp or onLButtonUp_drag; while true the cursor mark is
     * hidden.
     */
    private boolean                     m_bMouseDown = false;    
    /**
     * Slot from get_nth_push_location at the last press: 0 or more is a visible button, -1 the OK
     * button, -2 past the OK button.
     */
    private int                         m_nPushDownLoc = -1;
    private CorrectScrollInfo           m_csInfo = new CorrectScrollInfo();    
    /**
     * Time of the last press; releasing the OK button more than 1200 ms later selects all text
     * instead of confirming.
     */
    private long                        m_tMouseDown = 0;
    /**
     * Set when a press lands on the OK button so draw_normal shows its pushed image; cleared on
     * release.
     */
    private boolean                     m_bPush_OK_Btn = false;
    /**
     * Routes Draw, OnLButtonDown and OnLButtonUp to the drag paths while true; only SetDragMode
     * changes it.
     */
    private boolean                     m_bDragInputMode = false;
    private HanICorMod                  m_cHanMod = new HanICorMod();
    /**
     * Text the popup characters are looked up in on a press; when it is empty a toast shows and no
     * popup opens.
     */
    private String                      m_strOriginText = "";
    private Paint                       mPaintDragBG = null;
    
    private long                        m_tLastHaniCorAutoTouchTime = 0;
    public Paint GetICorPaint(){return textPaint;}
    public String GetOriginText(){return m_strOriginText;}
    public void SetOriginText(String _setText){m_strOriginText = _setText;}
    
    private int                         m_nLastOutTextSize_CNeoTouchDrawer;
    public int GetLastOutTextSize_CNTD(){return m_nLastOutTextSize_CNeoTouchDrawer;}
    
    /**
     * Filled by MakeICorPopupChar; a value of 1 on a third-row release makes the replacement cover
     * two characters.
     */
    private ReferenceInt                m_riHanAutoMod = new ReferenceInt();
    private String                      m_strHanModify;
    /**
     * Popup rows as characters, row r at index r - 1, with '-' marking a row that offers nothing.
     */
    private String                      m_strPredicText;
    /**
     * Created on the first popup and reused for every later press.
     */
    private CHanAutoModifyPopupView     m_cHanAutoModPopup;

    /**
     * Sets up only the paints; images are left null until SetSkinImage supplies them. The black
     * paint draws the separator line in drag mode.
     */
    CNeoCorrectViewTouch_Drawer(Context context, CSoftKeyboard _mService) {
        Resources res = context.getResources();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(res.getDimension(R.dimen.CorrectView_font_height));
        textPaint.setAlpha(150);//알파값                
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    	
        mPaintDragBG = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDragBG.setColor(Color.BLACK);        
    }
	
    /**
     * The cursor mark is hidden while a finger is down and during a finger scroll or fling.
     */
    private boolean is_draw_cursor_state()
    {
        return (!m_bMouseDown && !m_csInfo.is_scrolling_mode());
    }
    
    private int get_correct_scroll_cur_location(int nCSCurLocation, int nModeGap, int nCharDataSize, boolean bRoundOff, int nMaxOneLineWordCount, int nButtonWidth)
    {
        boolean bRight = (nModeGap>0 ? true : false);
        int nReturn = -1;
        
        if(!bRight)//← 이동
        {
            if(nCSCurLocation < 0)
                nReturn = nCharDataSize - nMaxOneLineWordCount;
            else
                nReturn = nCSCurLocation + (Math.abs(nModeGap)/nButtonWidth);
            
            // Rounding adds one more step when the leftover pixels reach half a button, so a
            // release snaps to the nearest button edge.
            if(bRoundOff)//버튼 단위 반올림 처리를 원할 경우
            {
                if((Math.abs(nModeGap)%nButtonWidth) >= nButtonWidth/2)
                    nReturn++;
            }
            // Keeps at least one full line after the left edge; when the text is shorter than a
            // line this yields a negative index, which get_safe_draw_start_position later treats
            // as 0.
            if((nCharDataSize - nReturn) <= nMaxOneLineWordCount)
                nReturn = nCharDataSize - nMaxOneLineWordCount;
        }
        else//→ 이동
        {
            if(nCSCurLocation < 0)
                nReturn = nCharDataSize - nMaxOneLineWordCount - (Math.abs(nModeGap)/nButtonWidth);
            else
                nReturn = nCSCurLocation - (Math.abs(nModeGap)/nButtonWidth);
            
            if(bRoundOff)//버튼 단위 반올림 처리를 원할 경우
            {
                if((Math.abs(nModeGap)%nButtonWidth) >= nButtonWidth/2)
                    nReturn--;
            }                    
            // A rightward drag stops at the start of the text.
            if(nReturn < 0)
                nReturn = 0;
        }
        return nReturn;
    }
    /**
     * Renders the strip while a finger scroll or fling is active, following m_ptCSCurMove rather
     * than the committed left position. Text that fits in one line is not drawn here. The live
     * left index is stored in m_nCorScrollScrollingLocation, which update_accel_timer and
     * onLButtonDown_normal read.
     */
    private void draw_scroll(CNeoCandidateView cv, Canvas canvas)
    {
        boolean bPush = false;
        int nCharWidth = 0;
        String sChar = null;                
        int nMaxDrawCount = 0;        
        if(cv.get_base_text().length() < cv.get_max_one_line_char_count())
            return;
        nMaxDrawCount = cv.get_max_one_line_char_count();
        int nSafeDrawStart = get_safe_draw_start_position(cv.get_cur_shown_left_rect_position(), cv.get_base_text().length(), cv.get_max_one_line_char_count());
        int nCurCursorPos = cv.GetSoftKeyboard().GetRealCursorPos();
        int nFirstPushLoc = -1;

        int nModeGap = (m_csInfo.m_ptCSCurMove.x - m_ptMouseDown.x);
        boolean bRight = (nModeGap > 0 ? true : false);
        // No rounding here, so the strip moves button by button and the sub-button remainder is
        // shown as a pixel offset instead.
        m_csInfo.m_nCorScrollScrollingLocation = get_correct_scroll_cur_location(nSafeDrawStart, nModeGap, cv.get_base_text().length(), false, cv.get_max_one_line_char_count(), cv.get_one_button_width());
        
        // nAdjGap shifts the strip by the leftover pixels. Example with width 60: a gap of -70
        // gives -10, so the first button is drawn 10 px left; a gap of +70 gives 10 - 60 = -50,
        // and drawing starts one character earlier so it shows partly at the left edge.
        int nAdjGap = (Math.abs(nModeGap)%cv.get_one_button_width());
        nAdjGap = (bRight ? nAdjGap-cv.get_one_button_width() : -nAdjGap);
        
        // At either end of the text there is nothing further to reveal, so the offset is dropped
        // and the strip stays flush.
        if(!bRight && (m_csInfo.m_nCorScrollScrollingLocation < 0 || 
           (cv.get_base_text().length()-m_csInfo.m_nCorScrollScrollingLocation <= cv.get_max_one_line_char_count())))
            nAdjGap = 0;
        else if(bRight && m_csInfo.m_nCorScrollScrollingLocation == 0)
            nAdjGap = 0;
        
        // The translation is applied before save, so it still holds after restore; the OK button
        // bounds add back the same amount to land at its usual place.
        canvas.translate(nAdjGap, 0);
        
        canvas.save();
        // The clip reaches to the OK button's edge in translated coordinates, leaving room for the
        // extra partial button.
        canvas.clipRect(0, 0, (cv.get_max_one_line_char_count()*cv.get_one_button_width()) + Math.abs(nAdjGap), cv.getHeight());

        int nModLoop = (bRight ? m_csInfo.m_nCorScrollScrollingLocation-1 : m_csInfo.m_nCorScrollScrollingLocation);
        if(nModLoop < 0)
            nModLoop = 0;
        // Draws one button more than a line so the partly scrolled-in character fills the gap.
        for(int i = 0;i < cv.get_max_one_line_char_count()+1;i++)
        {
            if(nModLoop+i >= cv.get_base_text().length())
                nModLoop = 0;
        	if(cv.GetSoftKeyboard().GetCharCombEngine().getEndComp().get(nModLoop+i).m_bPush)
        	{
				if( nFirstPushLoc < 0 )
					nFirstPushLoc = i;
				bPush = true;
        	}
        	else
        		bPush = false;
            // Positions past the end of the text are drawn as a blank button.
            sChar = (cv.get_base_text().length() <= (nModLoop+i) ? " " : String.valueOf(cv.get_base_text().charAt(nModLoop+i)) );
            nCharWidth = (int)(textPaint.measureText(sChar));
            if(bPush)
            {
                mImageButtonPush.setBounds(i*cv.get_one_button_width(), 0, i*cv.get_one_button_width() + cv.get_one_button_width(), cv.getHeight());
                mImageButtonPush.draw(canvas);
            }
            else
            {
                mImageButton.setBounds(i*cv.get_one_button_width(), 0, i*cv.get_one_button_width() + cv.get_one_button_width(), cv.getHeight());
                mImageButton.draw(canvas);
            }
            // Centers the glyph in its button: x from the measured width, baseline at height/2 +
            // (textSize - descent)/2, e.g. height 100, size 40, descent 10 gives 65.
            canvas.drawText(sChar,i*cv.get_one_button_width() + cv.get_one_button_width()/2 - nCharWidth/2, (cv.getHeight() / 2 + (textPaint.getTextSize() - textPaint.descent()) / 2), textPaint);
        }

        int nModCur = nCurCursorPos - nModLoop;
        if((is_draw_cursor_state()) && (nModCur >= nSafeDrawStart) && (nModCur <= nSafeDrawStart+cv.get_max_one_line_char_count()))
        {
			if( nFirstPushLoc >= 0)
			{
				m_isCursor.SetBound(nFirstPushLoc*cv.get_one_button_width() + cv.get_one_button_width()/2 - m_isCursor.GetImage().getIntrinsicWidth()/2 , 0,
									nFirstPushLoc*cv.get_one_button_width() + cv.get_one_button_width()/2 + m_isCursor.GetImage().getIntrinsicWidth()/2 , m_isCursor.GetImage().getIntrinsicHeight());
			}
			else
			{
	            m_isCursor.SetBound(nModCur*cv.get_one_button_width()-m_isCursor.GetImage().getIntrinsicWidth() / 2, 0, nModCur*cv.get_one_button_width() + m_isCursor.GetImage().getIntrinsicWidth() / 2,
	                    m_isCursor.GetImage().getIntrinsicHeight());
			}
            m_isCursor.Draw(canvas);
        }
        // Drops the clip so the OK button and arrows can draw outside the strip area.
        canvas.restore();
        
        //확인 버튼 그리기
        mImageButtonOK.setBounds((Math.abs(nAdjGap))+(cv.get_one_button_width()*nMaxDrawCount), 0, (Math.abs(nAdjGap))+(cv.get_one_button_width()*nMaxDrawCount) + cv.getWidth()-(cv.get_max_one_line_char_count()*cv.get_one_button_width()), cv.getHeight());
        mImageButtonOK.draw(canvas);
        
        // A narrow left arrow at the strip's left edge shows there is text before the first shown
        // character.
        if(m_csInfo.m_nCorScrollScrollingLocation > 0)
        {
            m_isCursorLeftRight.SetBound(mImageButtonOK.getBounds().left - (cv.get_one_button_width()*nMaxDrawCount), 0, mImageButtonOK.getBounds().left - (cv.get_one_button_width()*nMaxDrawCount) + (cv.get_one_button_width()/4), cv.getHeight());
            m_isCursorLeftRight.drawLeftRight(canvas, false);
        }
        // A right arrow just left of the OK button shows there is text after the last shown
        // character.
        if(m_csInfo.m_nCorScrollScrollingLocation + nMaxDrawCount < cv.get_base_text().length())
        {
            m_isCursorLeftRight.SetBound(mImageButtonOK.getBounds().left - (cv.get_one_button_width()/4), 0, mImageButtonOK.getBounds().left, cv.getHeight());
            m_isCursorLeftRight.drawLeftRight(canvas, true);
        }
    }
    /**
     * Renders the strip at rest from the committed left position: each character as a normal or
     * pushed button, then the OK button, edge arrows and the cursor mark.
     */
    private void draw_normal(CNeoCandidateView cv, Canvas canvas)
    {
        if(cv.get_base_text().length() == 0)
            return;
        //cv.get_base_text()와 cv.GetSoftKeyboard().GetCharCombEngine().getEndComp()의 크기는 같아야한다.
        if(cv.get_base_text().length() != cv.GetSoftKeyboard().GetCharCombEngine().getEndComp().length() + cv.GetSoftKeyboard().GetCharCombEngine().getBuffering().length())
        {
            Toast.makeText(cv.getContext(), "CorrectView Text와 m_blistTextPositionValue 개수 같지 않음", Toast.LENGTH_LONG).show();
            return;
        }
        boolean bPush = false;
        int nCharWidth = 0;
        String sChar = null;                
        int nMaxDrawCount = 0;        
        nMaxDrawCount = cv.get_max_one_line_char_count();
        int nSafeDrawStart = get_safe_draw_start_position(cv.get_cur_shown_left_rect_position(), cv.get_base_text().length(), cv.get_max_one_line_char_count());
        int nCurCursorPos = cv.GetSoftKeyboard().GetRealCursorPos();        
        int nFirstPushLoc = -1;
        // Text shorter than a line draws only its own characters, and the OK button follows them.
        if(cv.get_base_text().length() < cv.get_max_one_line_char_count())
            nMaxDrawCount = cv.get_base_text().length();
        for(int i = 0;i < nMaxDrawCount;i++)
        {
            // Characters are read from the clamped left position, so the drawn run never passes
            // the end of the text.
            sChar = String.valueOf(cv.get_base_text().charAt(i+nSafeDrawStart));
            
    		nCharWidth = (int)(textPaint.measureText(sChar));
        	// The pushed flag for each character comes from the engine's finished text at the same
        	// index.
        	if(cv.GetSoftKeyboard().GetCharCombEngine().getEndComp().get(i+nSafeDrawStart).m_bPush)
        	{
				if( nFirstPushLoc < 0 )
					nFirstPushLoc = i;
				bPush = true;
        	}
        	else
        		bPush = false;
            
            // Missing button images end the drawing at the first character after a toast.
            if (mImageButton == null || mImageButtonPush == null) {
            	Toast.makeText(cv.getContext(), "m_isButton == null", Toast.LENGTH_LONG).show();
                return;
            }
            if(bPush)
            {
                mImageButtonPush.setBounds(i*cv.get_one_button_width(), 0, i*cv.get_one_button_width() + cv.get_one_button_width(), cv.getHeight());
                mImageButtonPush.draw(canvas);
            }
            else
            {
                mImageButton.setBounds(i*cv.get_one_button_width(), 0, i*cv.get_one_button_width() + cv.get_one_button_width(), cv.getHeight());
                mImageButton.draw(canvas);
            }
            canvas.drawText(sChar,i*cv.get_one_button_width() + cv.get_one_button_width()/2 - nCharWidth/2, (cv.getHeight() / 2 + (textPaint.getTextSize() - textPaint.descent()) / 2), textPaint);
        }
        
        // A full line gives the OK button all the remaining width, e.g. 720 - 10 * 60 = 120; a
        // short text gives it one button width.
        int nOKWidth = 0;
        if( nMaxDrawCount >= cv.get_max_one_line_char_count() )
            nOKWidth = cv.getWidth()-(cv.get_max_one_line_char_count()*cv.get_one_button_width());
        else
            nOKWidth = cv.get_one_button_width();
        //확인 버튼 그리기
        if(m_bPush_OK_Btn)
        {
            mImageButtonOKPush.setBounds(cv.get_one_button_width()*nMaxDrawCount, 0, (cv.get_one_button_width()*nMaxDrawCount)+nOKWidth, cv.getHeight());
            mImageButtonOKPush.draw(canvas);
        }
        else
        {
            mImageButtonOK.setBounds(cv.get_one_button_width()*nMaxDrawCount, 0, (cv.get_one_button_width()*nMaxDrawCount)+nOKWidth, cv.getHeight());
            mImageButtonOK.draw(canvas);
        }        
        
        // Left arrow when the view starts past the first character; right arrow when characters
        // remain after the shown run.
        if(nSafeDrawStart > 0)
        {
            m_isCursorLeftRight.SetBound(0, 0, cv.get_one_button_width()/4, cv.getHeight());
            m_isCursorLeftRight.drawLeftRight(canvas, false);
        }            
        if(nSafeDrawStart+nMaxDrawCount < cv.get_base_text().length())
        {
            m_isCursorLeftRight.SetBound(mImageButtonOK.getBounds().left - (cv.get_one_button_width()/4), 0, mImageButtonOK.getBounds().left, cv.getHeight());
            m_isCursorLeftRight.drawLeftRight(canvas, true);
        }        
        
        // The cursor mark appears only when no character is pushed, no finger is down, no scroll
        // runs and the cursor falls within the shown run.
        if(!cv.GetSoftKeyboard().GetCharCombEngine().getEndComp().contains(true) && (is_draw_cursor_state()) && (nCurCursorPos >= nSafeDrawStart) && (nCurCursorPos <= nSafeDrawStart+cv.get_max_one_line_char_count()))
        {
        	// The mark is centered on the boundary before button nModLoc, e.g. left 3 and cursor 5
        	// give nModLoc 2 and center x = 2 * width.
        	int nModLoc = nCurCursorPos - nSafeDrawStart;
			if( nFirstPushLoc >= 0)
			{
		        m_isCursor.SetBound(nFirstPushLoc*cv.get_one_button_width() + cv.get_one_button_width()/2 - m_isCursor.GetImage().getIntrinsicWidth()/2 , 0,
										 nFirstPushLoc*cv.get_one_button_width() + cv.get_one_button_width()/2 + m_isCursor.GetImage().getIntrinsicWidth()/2 , m_isCursor.GetImage().getIntrinsicHeight() );
			}
			else
			{
	            m_isCursor.SetBound(nModLoc*cv.get_one_button_width() - m_isCursor.GetImage().getIntrinsicWidth()/2 , 0, 
	            		nModLoc*cv.get_one_button_width() + m_isCursor.GetImage().getIntrinsicWidth()/2, m_isCursor.GetImage().getIntrinsicHeight() );
			}
            m_isCursor.Draw(canvas);
        }
        
        // Normal drawing lays buttons from x = 0, so any horizontal view scroll is reset.
        if(cv.getScrollX() != 0)
            cv.scrollTo(0, cv.getScrollY());        
    }
	/**
	 * Index 0 of the result is the original character in the first box, so the candidates number
	 * one fewer than the length. One arrow is counted when they need more than one page of five:
	 * length 6 gives 5 candidates and none, length 7 gives 6 candidates and one.
	 */
	private int get_drag_arrow_count(int nCurpage, int nTotalResult)
	{
		int nArrow = 0;
		nTotalResult = nTotalResult - 1;
		if( nTotalResult == 0)
			nArrow = 0;
		else if( nTotalResult/MAX_DRAG_SEL_COUNT > 0 )
		{
			if( nTotalResult/MAX_DRAG_SEL_COUNT == 1 && nTotalResult==MAX_DRAG_SEL_COUNT )
					nArrow = 0;
			else
					nArrow = 1;
		}
		return nArrow;
	}
	/**
	 * Reports no left arrow on any page; paging backward from the last page happens by the right
	 * arrow wrapping to page 0 in onLButtonUp_drag.
	 */
	private boolean is_drag_left_arrow_exist(int nCurpage, int nTotalResult)
	{
		return false;
	}
	private boolean is_drag_right_arrow_exist(int nCurpage, int nTotalResult)
	{
		return is_drag_arrow_exist(nCurpage, nTotalResult, true);
	}
	/**
	 * With candidates = length - 1 and nTotalPage = candidates / 5, an arrow shows on page 0
	 * toward the right unless exactly five candidates fit, and on every later page. Example:
	 * length 7 gives 6 candidates and nTotalPage 1, so pages 0 and 1 both show it; length 6 gives
	 * none.
	 */
	private boolean is_drag_arrow_exist(int nCurpage, int nTotalResult, boolean bRight)
	{
		boolean bExist = false;
		nTotalResult = nTotalResult - 1;
		int nTotalPage = nTotalResult/MAX_DRAG_SEL_COUNT;
		if( nTotalResult != 0)
		{
			if( nTotalPage > 0 )
			{
				if( nCurpage==0 && bRight && nTotalResult != MAX_DRAG_SEL_COUNT )
					bExist = true;
				else if( nCurpage==nTotalPage )
					bExist = true;
				else if( nCurpage!=0 && nCurpage!=nTotalPage )
					bExist = true;
			}
		}
		return bExist;
	}
	/**
	 * Draws the drag selection bar: a first box with the original character, up to five candidate
	 * boxes for the current page, and the arrow at the right edge when more pages exist.
	 */
	private void draw_drag_mode(CNeoCandidateView cv, Canvas canvas)
	{
		CNeoDragInput di = cv.GetSoftKeyboard().getCurrentInputView().GetDragInput();
		String sPreAppend = cv.get_base_text();
		int nSelection = 0;
		String sDragResult = "";

		sDragResult = di.GetHanMerge().GetResultString();
		
		Rect rcTemp = new Rect();
		
		nSelection = cv.GetSoftKeyboard().GetSelectionManager().GetCursor().m_nCurCursorPos;
		int ntmpten = 0;
		int nEnd = 0;
		int nStart = 0;
		
		if( nSelection >= sPreAppend.length() )
			nSelection = sPreAppend.length() - 1;
		nStart = nSelection - 3;
		if( nStart < 0 )
			nStart = 0;
		nEnd = nSelection;
		if( nEnd < 0 )
			nEnd = 0;
		if( nEnd - nStart < 3 && nEnd < sPreAppend.length() - 1 )
		{
			ntmpten = nEnd + ( 4 - ( nEnd-nStart ) );
			if( ntmpten >= sPreAppend.length() )
				ntmpten = sPreAppend.length() - 1;
			sPreAppend.substring(nEnd+1, ntmpten);
		}
		sPreAppend.substring( nStart, nEnd);

		int height = cv.getHeight();
		// Example for a 1100 px view with a 50 px arrow and one arrow counted: the first box is
		// 1100 * 10 / 55 = 200 and each candidate box (1100 - 200 - 50) / 5 = 170.
		int fwidth = getDragSelectBarFirstWidth(cv.getWidth());
		int ncurpage = di.GetDragSelPage();
		int width = getDragSelectBarOtherWidth(cv.getWidth(), get_drag_arrow_count(ncurpage, sDragResult.length()));
		int nBeforeTextSize = (int)textPaint.getTextSize();
		int nBeforeColor = textPaint.getColor();
		int nTextSize = 0;
		int nArrowWidth = getDragArrowWidth(cv.getWidth());
		boolean blarrow = is_drag_left_arrow_exist(di.GetDragSelPage(), sDragResult.length());
		boolean brarrow = is_drag_right_arrow_exist(di.GetDragSelPage(), sDragResult.length());
		int nMaxShow = 0;
		int nmodloc = 0;
		
		// Candidates left from this page on, capped at one page: length 8 on page 1 gives 7 - 5 =
		// 2 boxes.
		nMaxShow = (sDragResult.length()-1)-(ncurpage*MAX_DRAG_SEL_COUNT);
		if( nMaxShow < 0 )
			nMaxShow = 0;
		if( nMaxShow > MAX_DRAG_SEL_COUNT )
			nMaxShow = MAX_DRAG_SEL_COUNT;
		
		if(mImageDragLeft != null)
		{
			mImageDragLeft.setBounds(0, 0, fwidth, height+0);
			mImageDragLeft.draw(canvas);
		}
		// Paint changes below are undone at the end, since textPaint also serves the normal strip.
		textPaint.setColor(0xFFCCCCCC);
		textPaint.setTextSize(height/2);
		if( blarrow )
		{
			canvas.drawLine(fwidth+nArrowWidth, 0, fwidth+nArrowWidth, height+0, mPaintDragBG);
			canvas.drawText("<", nArrowWidth/2+(fwidth-(textPaint.getTextSize()/3)), height / 2 + 0 + (textPaint.getTextSize() - textPaint.descent()) / 2, textPaint);
		}
		if( brarrow )
		{
			if(mImageDragArrow != null)
			{
				mImageDragArrow.setBounds(cv.getWidth()-nArrowWidth, 0, cv.getWidth(), cv.getHeight());
				mImageDragArrow.draw(canvas);
			}
		}
		// The first box always shows index 0 of the result, the character being replaced.
		if( sDragResult.length() > 0 )
		{
			rcTemp.set(0, 0, fwidth, height+0);
			textPaint.setColor(mColorDragLeftText);
			textPaint.setTextSize((height*3)/5);
			canvas.drawText(String.valueOf(sDragResult.charAt(0)), (fwidth/2)-(textPaint.getTextSize()/2), height/2+0+((textPaint.getTextSize()-textPaint.descent())/2), textPaint);			
		}
		for( int i = 0 ; i < nMaxShow ; i++ )
		{
			if( blarrow )
				rcTemp.set(i*width+fwidth+nArrowWidth, 0, i*width+fwidth+width+nArrowWidth, height+0);
			else
				rcTemp.set(i*width+fwidth, 0, i*width+fwidth+width, height+0);
			if(mImageDragRight != null)
			{
				mImageDragRight.setBounds(rcTemp.left, rcTemp.top, rcTemp.right, rcTemp.bottom);
				mImageDragRight.draw(canvas);
			}
			// Candidate index for box i, e.g. page 1 and box 0 give 5 + 1 = 6.
			nmodloc = (ncurpage*MAX_DRAG_SEL_COUNT)+(i+1);											
			if( nmodloc >= 0 && nmodloc < sDragResult.length() )
			{
				nTextSize = (height*3)/5;
				if( di.GetHanMerge().GetLastWansungResult()>nmodloc )
					textPaint.setColor(mColorDragRightEText);
				else
					textPaint.setColor(mColorDragRightDText);
				textPaint.setTextSize((height*3)/5);
				canvas.drawText(String.valueOf(sDragResult.charAt(nmodloc)), rcTemp.left+(width/2)-(1*(nTextSize/2)), height/2+0+((textPaint.getTextSize()-textPaint.descent())/2), textPaint);
			}
		}
		// Restores the size and color saved before drawing.
		textPaint.setTextSize(nBeforeTextSize);
		textPaint.setColor(nBeforeColor);
	}
	/**
	 * The first box takes 10/55 of the bar width, about 18 percent.
	 */
	private int getDragSelectBarFirstWidth(int nWidth)
	{
		return (nWidth*10)/55;
	}
	/**
	 * The five candidate slots share what the first box and any arrows leave.
	 */
	private int getDragSelectBarOtherWidth(int nWidth, int nArrowCount)
	{
		return (nWidth-getDragSelectBarFirstWidth(nWidth)-(getDragArrowWidth(nWidth)*nArrowCount))/MAX_DRAG_SEL_COUNT;
	}
	/**
	 * Uses the arrow image's own width whatever the bar width, so the N_DRAG_ARROW image must be
	 * set.
	 */
	private int getDragArrowWidth(int nWidth)
	{
		return mImageDragArrow.getIntrinsicWidth();
	}
	/**
	 * Maps a tap x to 0 for the first box, -1 for a left arrow, -2 for the right arrow zone at the
	 * bar's right end, or a 1-based candidate slot. Example with first box 200 and slots 170: x =
	 * 400 gives (400 - 200) / 170 + 1 = 2.
	 */
	private int getDragSelectBarLocation(int nMouseX, int nWidth, int nCurPage, int nTotalResult)
	{
		int nReturn = 0;
		int fwidth = getDragSelectBarFirstWidth(nWidth);
		int owidth = getDragSelectBarOtherWidth(nWidth, get_drag_arrow_count(nCurPage, nTotalResult));
		int awidth = getDragArrowWidth(nWidth);
		
		if(nMouseX < 0 || nMouseX < fwidth)
			nReturn = 0;
		else if( nMouseX >= 0 && fwidth < nMouseX && fwidth+awidth >= nMouseX && is_drag_left_arrow_exist(nCurPage, nTotalResult) )
			nReturn = -1;
		else if( nMouseX >= 0 && (nWidth-awidth) < nMouseX && nWidth >= nMouseX && is_drag_right_arrow_exist(nCurPage, nTotalResult) )
			nReturn = -2;
		else
			nReturn = ( is_drag_left_arrow_exist(nCurPage, nTotalResult) ? ((nMouseX-fwidth-awidth)/owidth)+1 : ((nMouseX-fwidth)/owidth)+1 );
		return nReturn;
    }	
	/**
	 * Acts on a release in drag mode. Arrow taps change the page and keep drag mode; any other
	 * release picks the tapped candidate if there is one, then leaves drag mode and refreshes the
	 * candidates.
	 */
	private void onLButtonUp_drag(CNeoCandidateView cv, int x, int y)
	{
		int n = 0;
		String sResult = cv.GetSoftKeyboard().GetDragResultString();
		
		m_bMouseDown = false;
		
		// A result of one character has no candidates, so the tap only ends drag mode.
		if( sResult.length() > 1 )
		{
			n = getDragSelectBarLocation(x, cv.getWidth(), cv.GetSoftKeyboard().getCurrentInputView().GetDragInput().GetDragSelPage(), sResult.length());

			if( n == -1 )
			{
				// Steps one page back, never below page 0.
				int nmodpage = cv.GetSoftKeyboard().getCurrentInputView().GetDragInput().GetDragSelPage();
				nmodpage--;
				if( nmodpage < 0 )
					nmodpage = 0;
				cv.GetSoftKeyboard().getCurrentInputView().GetDragInput().SetDragSelPage(nmodpage);
				cv.invalidate();
				return;
			}
			else if( n == -2 )
			{
				int nmodpage = cv.GetSoftKeyboard().getCurrentInputView().GetDragInput().GetDragSelPage();
				// Candidates are indices 1 to length - 1, five a page: ten candidates make pages 0 and 1.
				int nTotalPage = (sResult.length()-2)/MAX_DRAG_SEL_COUNT;
				// Steps forward, wrapping to page 0 after the last page.
				nmodpage++;
				if( nmodpage > nTotalPage )
					nmodpage = 0;
				cv.GetSoftKeyboard().getCurrentInputView().GetDragInput().SetDragSelPage(nmodpage);
				cv.invalidate();
				return;
			}
			else
			{
				// Slot 0, the first box, and slots past the candidates leave the character as it
				// is.
				if( n < sResult.length() )
				{
					if( n > 0 )
					{
						int nmod = cv.GetSoftKeyboard().getCurrentInputView().GetDragInput().GetDragSelPage()*MAX_DRAG_SEL_COUNT+n;
						if( nmod >= 0 )
						{
							if( nmod < sResult.length() )
								cv.GetSoftKeyboard().ReplaceCurrentCharForDrag(sResult.charAt(nmod));
						}
					}
				}
			}
		}
		SetDragMode(false);            
		cv.GetSoftKeyboard().updateCandidates();
	}
	private void onLButtonUp_normal(CNeoCandidateView cv, int x, int y)
	{
		// Read before SetMouseUp, which clears finger scroll mode, so the rest of the release
		// still knows whether this press was a scroll.
		boolean bBeforeScroll = GetCSInfo().is_scrolling_mode();
		NeoStringBuilder nstrbEndComp = cv.GetSoftKeyboard().GetCharCombEngine().getEndComp();
		InputConnection ic = cv.GetSoftKeyboard().getCurrentInputConnection();
		int nPushDownLoc = m_nPushDownLoc;		
		// The popup's row under the finger, 1 to 3 from the top, or -1.
		int nHanAutoModRow = -1;
		// The popup row is read and the popup closed before anything else, so it never stays open
		// past the release.
		if(cv.isHanAutoModifyPopupView())
		{
			nHanAutoModRow = m_cHanAutoModPopup.GetHanAutoModBoxIndex();
			m_cHanAutoModPopup.Hide();
			cv.OnHanAutoModifyPopupView(false);
		}
		//마우스 업. 이부분이 실제적인 텍스트버튼 클릭처리 부분이다.
		
        boolean bAccelDraw = SetMouseUp(x, y, cv);
        // Both sides reduce to a character press whose button was not pushed before the press; the
        // temporary highlight set on press is removed again.
        if(nPushDownLoc >= 0 && (!bBeforeScroll && !GetCSInfo().m_bBeforePush || bBeforeScroll && !GetCSInfo().m_bBeforePush))        
            nstrbEndComp.setPushAt(GetCSInfo().m_nNthRealDownLocation, false);
        // A pressed index outside the finished text ends the release here, without redrawing.
        if(GetCSInfo().m_nNthRealDownLocation >= nstrbEndComp.length())
            return;
        // SetMouseUp returned true, so a fling started and the view's timer drives it through
        // update_accel_timer.
        if(bAccelDraw)
            cv.StartAnimTimer();
        // A release that ended a scroll or fling does not count as a tap on a button or the OK
        // button.
        if(!bBeforeScroll)
        {
            // A character press when the OK button was not pressed; -1 or a pushed OK goes to the
            // OK branch.
            if(nPushDownLoc != -1 && !m_bPush_OK_Btn)
            {
                if(nPushDownLoc >= 0)
                {
                    // Released on a popup row that holds a character: the pressed syllable becomes
                    // it; the third row's final may have taken in the next character.
                    if(nHanAutoModRow > 0 && m_strPredicText.charAt(nHanAutoModRow - 1) != '-')
                        ReplaceHanAutoModChar(cv, m_strPredicText.charAt(nHanAutoModRow - 1), nHanAutoModRow == 3 && m_riHanAutoMod.m_nInt == 1);
                    else if(y - m_ptMouseDown.y > 50)//아래로 끌어내리면 선택된 글자를 삭제한다.
                    {
                        // A pressed character next to or inside the selected run joins it first.
                        // Example: selection 2 to 3, pressed 4 gives 1 <= 4 and 4 >= 4, so 2 to 4
                        // is deleted; pressed 8 leaves 2 to 3. With nothing selected only the
                        // pressed character is deleted.
                        int nFirstSelRctPos = cv.GetSoftKeyboard().GetCharCombEngine().getEndComp().getFirstSelectedRectPos();
                        int nLastSelRctPos = cv.GetSoftKeyboard().GetCharCombEngine().getEndComp().getLastSelectedRectPos();
                        if(nFirstSelRctPos - 1 <= GetCSInfo().m_nNthRealDownLocation && nLastSelRctPos + 1 >= GetCSInfo().m_nNthRealDownLocation)
                            nstrbEndComp.setPushAt(GetCSInfo().m_nNthRealDownLocation, true);
                        nFirstSelRctPos = cv.GetSoftKeyboard().GetCharCombEngine().getEndComp().getFirstSelectedRectPos();
                        nLastSelRctPos = cv.GetSoftKeyboard().GetCharCombEngine().getEndComp().getLastSelectedRectPos();
                        if(nFirstSelRctPos < 0)
                        {
                            nLastSelRctPos = GetCSInfo().m_nNthRealDownLocation;
                            nFirstSelRctPos = nLastSelRctPos;
                        }
                        // The end index is exclusive, hence last + 1; the cursor then sits where
                        // the deleted run began.
                        cv.GetSoftKeyboard().mCharCombEngine.getEndComp().delete(nFirstSelRctPos, nLastSelRctPos + 1);
                        cv.GetSoftKeyboard().GetSelectionManager().GetCursor().SetCurCursorPos(nFirstSelRctPos);
                        cv.GetSoftKeyboard().SetSkbdmComposing(cv.GetSoftKeyboard().GetCharCombEngine().getOutText());
                        if(ic != null)
                        {
                            // The editor updates sit in one batch edit, so the editor sees the new
                            // composing text and the collapsed selection together.
                            ic.beginBatchEdit();
                            cv.GetSoftKeyboard().GetDataManager().m_cDataCharCombEngine.m_bCorrectMode = true;
                            cv.GetSoftKeyboard().Control_OnUpdateSelection_Flag(ic);
                            ic.setComposingText(cv.GetSoftKeyboard().GetComposingText().toString(), 1);
                            ic.setSelection(cv.GetSoftKeyboard().GetSelectionManager().GetCursor().m_nAbsComposingStart + nFirstSelRctPos,
                                    cv.GetSoftKeyboard().GetSelectionManager().GetCursor().m_nAbsComposingStart + nFirstSelRctPos);
                            cv.GetSoftKeyboard().updateCandidates();
                            ic.endBatchEdit();
                        }
                    }
                    else
                        CtrlNormICorTouch_Up(cv, nPushDownLoc);
                }
            }
            else//확인 버튼을 눌렀을 경우
            {
                // Pulling down from the OK button hides the strip for now, then the release
                // continues to the timing test as well.
                if(y - m_ptMouseDown.y > 50)
                {
                	cv.GetSoftKeyboard().SetICorrectViewShown(false, false);
                	cv.GetSoftKeyboard().GetDataManager().m_cDataSoftKeyboard.m_bTemporaryICorOff = true;
                	m_bPush_OK_Btn = false;
                }
                m_bPush_OK_Btn = false;
                // A hold over 1200 ms finishes the composition, pushes every character and selects
                // the whole composing text in the editor; a shorter press sends the OK separator.
                if(System.currentTimeMillis() - m_tMouseDown > 1200)
                {
            		cv.GetSoftKeyboard().mCharCombEngine.setCompletion();
                    nstrbEndComp.setAllPush();
                    ic.beginBatchEdit();
                    cv.GetSoftKeyboard().GetDataManager().m_cDataCharCombEngine.m_bCorrectMode = true;
                    int nAbsComposingStart = cv.GetSoftKeyboard().GetSelectionManager().GetCursor().m_nAbsComposingStart;
                    int nFirstSelectRectPos = nstrbEndComp.getFirstSelectedRectPos();
                    int nLastSelectRectPos = nstrbEndComp.getLastSelectedRectPos();
                    ic.setSelection(nAbsComposingStart + nFirstSelectRectPos, nAbsComposingStart + nLastSelectRectPos + 1);
                    cv.GetSoftKeyboard().GetSelectionManager().GetCursor().SetCurCursorPos(nFirstSelectRectPos) ;
                    ic.endBatchEdit();
               	 	cv.GetSoftKeyboard().updateCandidates();
                }
                else
                {
                    cv.GetSoftKeyboard().handleSeparator(CNeoCandidateView.BTN_OK, null);
                }
            }
        }
		cv.invalidate();
	}
	/**
	 * Puts cMod in place of the pressed syllable (and of the next character, when its initial
	 * merged into cMod's final) in the engine's text and the editor, the cursor after it.
	 */
	private void ReplaceHanAutoModChar(CNeoCandidateView cv, char cMod, boolean bMergedNext)
	{
		int nLoc = GetCSInfo().m_nNthRealDownLocation;
		// The replaced range is end-exclusive: one character, or two when the next one merged.
		// Example: pressed index 0 with a merge replaces indices 0 and 1, so the text shrinks by
		// one.
		cv.GetSoftKeyboard().GetCharCombEngine().getEndComp().replace(nLoc, bMergedNext ? nLoc + 2 : nLoc + 1, String.valueOf(cMod));
		cv.GetSoftKeyboard().GetSelectionManager().GetCursor().SetCurCursorPos(nLoc + 1);
		cv.GetSoftKeyboard().SetSkbdmComposing(cv.GetSoftKeyboard().GetCharCombEngine().getOutText());
		InputConnection ic = cv.GetSoftKeyboard().getCurrentInputConnection();
		if(ic != null)
		{
			ic.beginBatchEdit();
			cv.GetSoftKeyboard().GetDataManager().m_cDataCharCombEngine.m_bCorrectMode = true;
			cv.GetSoftKeyboard().Control_OnUpdateSelection_Flag(ic);
			ic.setComposingText(cv.GetSoftKeyboard().GetComposingText().toString(), 1);
			// Editor offsets are absolute, so the composing start is added to the in-text index.
			int nCursor = cv.GetSoftKeyboard().GetSelectionManager().GetCursor().m_nAbsComposingStart + nLoc + 1;
			ic.setSelection(nCursor, nCursor);
			cv.GetSoftKeyboard().updateCandidates();
			ic.endBatchEdit();
		}
	}
	/**
	 * Toggles the pressed button's selection and mirrors the result into the editor: the whole
	 * selected run is selected there, or with nothing selected the cursor moves after the pressed
	 * character.
	 */
	private void CtrlNormICorTouch_Up(CNeoCandidateView cv, int nPushLoc)
	{
		// Adds one to the update-selection call count before the editor edits below, except in web
		// edit text fields or with the corrector off.
		if(cv.GetSoftKeyboard().GetEditVariation() != EditorInfo.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT && cv.GetSoftKeyboard().mICorrectorOn)
			cv.GetSoftKeyboard().AddUpdateSelectionCallCount(1);
		NeoStringBuilder nstrbEndComp = cv.GetSoftKeyboard().GetCharCombEngine().getEndComp();
		// nPushLoc is the visible slot; the text index used below is m_nNthRealDownLocation.
		cv.SwitchingSelectRectBGState(nPushLoc);
		InputConnection ic = cv.GetSoftKeyboard().getCurrentInputConnection();
		if(ic != null)
		{
			ic.beginBatchEdit();
			if(!cv.GetSoftKeyboard().GetDataManager().m_cDataCharCombEngine.isCorrectInputMode())
				cv.GetSoftKeyboard().GetDataManager().m_cDataCharCombEngine.m_bCorrectMode = true;
			cv.GetSoftKeyboard().SetSkbdmComposing(cv.GetSoftKeyboard().mCharCombEngine.getOutText());
			cv.GetSoftKeyboard().Control_OnUpdateSelection_Flag(ic);
			ic.setComposingText(cv.GetSoftKeyboard().GetComposingText().toString(), 1);
			int nAbsCompStartPos = cv.GetSoftKeyboard().GetSelectionManager().GetCursor().m_nAbsComposingStart;
			// Example with composing start 10 and characters 2 to 4 selected: the editor selection
			// becomes 12 to 15 and the cursor index 2.
			if(nstrbEndComp.contains(true))
			{
				//선택된 영역 전체를 선택 상태로 만든다.
				int nFirst = nstrbEndComp.getFirstSelectedRectPos();
				int nLast = nstrbEndComp.getLastSelectedRectPos();
				ic.setSelection(nAbsCompStartPos + nFirst, nAbsCompStartPos + nLast + 1);
				cv.GetSoftKeyboard().GetSelectionManager().GetCursor().SetCurCursorPos(nFirst);
			}
			else
			{
				//선택이 없으면 누른 글자 뒤로 커서를 옮긴다.
				ic.setSelection(GetCSInfo().m_nNthRealDownLocation + nAbsCompStartPos + 1, GetCSInfo().m_nNthRealDownLocation + nAbsCompStartPos + 1);
				cv.GetSoftKeyboard().GetSelectionManager().GetCursor().SetCurCursorPos(GetCSInfo().m_nNthRealDownLocation + 1);
			}
			cv.GetSoftKeyboard().updateCandidates();
			ic.endBatchEdit();
		}
		// After a touch edit, space completion is switched off when the input view uses it.
		if(cv.GetSoftKeyboard().getCurrentInputView() != null && cv.GetSoftKeyboard().getCurrentInputView().GetSpaceCompleteMode())
			cv.GetSoftKeyboard().GetCharCombEngine().SetSpaceCompletion(false, false);
	}
	/**
	 * Returns at most three characters from the given index, e.g. "abcde" from 3 gives "de"; an
	 * index at or past the end gives an empty string.
	 */
	private String SetstandardizeText(String _getBaseText, int _mNNthRealDownLocation)
	{
		//지정 위치부터 최대 3글자를 잘라낸다.
		int nLen = _getBaseText.length() - _mNNthRealDownLocation;
		if(nLen > 3)
			nLen = 3;
		StringBuilder sbTemp = new StringBuilder();
		for(int i = 0;i < nLen;i++)
			sbTemp.append(_getBaseText.charAt(_mNNthRealDownLocation + i));
		return sbTemp.toString();
	}
	/**
	 * In drag mode a press only records its point and time; the choice is made on release.
	 */
	private void onLButtonDown_drag(CNeoCandidateView cv, int x, int y)
	{
		SetMouseDown(x, y, cv.get_max_one_line_char_count(), cv.get_base_text().length(), cv.get_one_button_width(), cv.getWidth());
	}
	private void onLButtonDown_normal(CNeoCandidateView cv, int x, int y)
	{
		// A press during a fling stops it and commits its current position, so the pressed text
		// index below uses the shown left edge.
		if(GetCSInfo().m_bCSAccelScroll)
		{
			GetCSInfo().m_bCSAccelScroll = false;
			cv.set_current_shown_left_position(GetCSInfo().m_nCorScrollScrollingLocation);
		}
		SetMouseDown(x, y, cv.get_max_one_line_char_count(), cv.get_base_text().length(), cv.get_one_button_width(), cv.getWidth());
		// Visible slot plus shown left edge gives the text index; for the OK button (-1) it is one
		// before the left edge and is not used as a character.
		GetCSInfo().m_nNthRealDownLocation = cv.get_cur_shown_left_rect_position() + m_nPushDownLoc;
		cv.RemoveAnimTimer();
		if(m_nPushDownLoc == -1)//확인 버튼
		{
			m_bPush_OK_Btn = true;
			cv.invalidate();
		}
		else if(m_nPushDownLoc >= 0)
		{
			// The flag before the press is kept so the release can drop the temporary highlight
			// set next.
			GetCSInfo().m_bBeforePush = cv.GetSoftKeyboard().GetCharCombEngine().getEndComp().get(GetCSInfo().m_nNthRealDownLocation).m_bPush;
			cv.GetSoftKeyboard().GetCharCombEngine().getEndComp().setPushAt(GetCSInfo().m_nNthRealDownLocation, true);
			int nPushDownLoc = m_nPushDownLoc;
			Rect rcPushDown = new Rect();
			// Bounds of the pressed button in view coordinates, e.g. width 60 and slot 2 give 120
			// to 180; the popup is sized one button wide and three tall from it.
			rcPushDown.set(cv.get_one_button_width()*m_nPushDownLoc, 0, cv.get_one_button_width()*(m_nPushDownLoc+1), cv.getHeight());
			Point ptIcorPos = new Point(x, y);
			String sModString = GetOriginText();
			if(sModString.length() <= 0)
			{
				Toast.makeText(cv.GetSoftKeyboard().getApplicationContext(), "iCorrector : OriginalText 설정 되지 않음 - onLButtonDown_normal", Toast.LENGTH_SHORT).show();
			}
			else
			{
				int nSafeDrawStart = get_safe_draw_start_position(cv.get_cur_shown_left_rect_position(), sModString.length(), cv.get_max_one_line_char_count());
				// The pressed character and the one after it come from the origin text; the last
				// character gets a space as its follower.
				char cPushed = sModString.charAt(m_nPushDownLoc + nSafeDrawStart);
				char cNext = ' ';
				if(sModString.length() > m_nPushDownLoc + nSafeDrawStart + 1)
					cNext = sModString.charAt(m_nPushDownLoc + nSafeDrawStart + 1);
				// With the setting on, the pressed syllable's initial, vowel and final variants
				// ('-' where none) pop up above it, one row each.
				if(cv.GetSoftKeyboard().GetDataManager().m_cData_Kbd_Setting.mIcorHanAutoModify)
				{
					m_strPredicText = m_cHanMod.MakeICorPopupChar(cPushed, cNext, cv.GetSoftKeyboard().GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode(), m_riHanAutoMod);
					if(m_cHanAutoModPopup == null)
						m_cHanAutoModPopup = new CHanAutoModifyPopupView(cv.getContext(), cv.GetSoftKeyboard(), cv, GetButtonImage(), GetButtonImagePush());
					m_cHanAutoModPopup.InitHanAutoModValue();
					m_cHanAutoModPopup.SetIcorPushedInfo(nPushDownLoc, rcPushDown, m_strPredicText, ptIcorPos);
					m_cHanAutoModPopup.SetPopupViewBound(rcPushDown.width(), rcPushDown.height() * 3);
					m_cHanAutoModPopup.Show(cv);
					cv.OnHanAutoModifyPopupView(true);
				}
				cv.invalidate();
			}
		}
	}
    public void SetTextSize(float textSize) {
        this.textPaint.setTextSize(textSize);
    }
    /**
     * Clears only the four button images; the cursor, arrow and drag images stay. draw_normal then
     * stops at its null check until new button images are set.
     */
    public void ClearSkinImage() {
        mImageButton = null;//이미지는 삭제하지 않음                
        mImageButtonOK = null;//이미지는 삭제하지 않음
        mImageButtonOKPush = null;//이미지는 삭제하지 않음
        mImageButtonPush = null;//이미지는 삭제하지 않음        
    }
    public Drawable GetButtonImage() {
    	return mImageButton;
    }
    public Drawable GetButtonImagePush() {
    	return mImageButtonPush;
    }
    public ImageSetMgr GetCursorImage() {
    	return m_isCursor;
    }
    /**
     * Cursor images are wrapped in an ImageSetMgr; an index outside the nine slots changes
     * nothing.
     */
    public void SetSkinImage(Drawable image, int nImageIdx) {
        switch(nImageIdx)
        {
            case N_BUTTON: {mImageButton = null; mImageButton = image; break;}
            case N_BUTTON_PUSH: {mImageButtonPush = null; mImageButtonPush = image; break;}
            case N_OK: {mImageButtonOK = null; mImageButtonOK = image; break;}
            case N_OK_PUSH: {mImageButtonOKPush = null; mImageButtonOKPush = image; break;}
            case N_CURSOR: {m_isCursor = null; m_isCursor = new ImageSetMgr(image,1,0);break;}
            case N_CURSORLEFTRIGHT: {m_isCursorLeftRight = null; m_isCursorLeftRight = new ImageSetMgr(image,1,0);break;}
            case N_DRAG_LEFT: {mImageDragLeft = null; mImageDragLeft = image;break;}
            case N_DRAG_RIGHT: {mImageDragRight = null; mImageDragRight = image;break;}
            case N_DRAG_ARROW: {mImageDragArrow = null; mImageDragArrow = image;break;}
        }
    } 
    public void SetDragLeftPushColor(int nColor)
    {
    	mColorDragLeftPush = nColor;	
    }
    public void SetDragRightPushColor(int nColor)
    {
    	mColorDragRightPush = nColor;	
    }
    public final static int TC_LEFT = 0; 
    public final static int TC_RIGHT_ENABLE = 1; 
    public final static int TC_RIGHT_DISABLE = 2; 
    /**
     * nMode picks which drag text color is set; any other value is ignored.
     */
    public void SetDragTextColor(int nColor, int nMode)
    {
    	switch(nMode)
    	{
    		case TC_LEFT:
    			mColorDragLeftText = nColor;
    			break;
    		case TC_RIGHT_ENABLE:
    			mColorDragRightEText = nColor;
    			break;
    		case TC_RIGHT_DISABLE:
    			mColorDragRightDText = nColor;
    			break;
    	}	
    }
    public int get_nth_push_location(int x, int y, int nMaxOneLineCharCount, int nTextCount, int nButtonWidth, int nScreenWidth)
    {
        int nReturn = 0;
        int nMaxVis = 0;
        int nOKWidth = 0;
        
        if(nTextCount < nMaxOneLineCharCount)
            nMaxVis = nTextCount;
        else
            nMaxVis = nMaxOneLineCharCount;
        if( nMaxVis >= nMaxOneLineCharCount )
            nOKWidth = nScreenWidth-(nMaxOneLineCharCount*nButtonWidth);
        else
            nOKWidth = nButtonWidth;
        
        if(x < nMaxVis * nButtonWidth)
            nReturn = x / nButtonWidth;
        else if(x >= nMaxVis * nButtonWidth && x < nMaxVis * nButtonWidth + nOKWidth)
            nReturn = -1;
        else
            nReturn = -2;

        return nReturn;
    }
    public int GetPushDownLoc()
    {
    	return m_nPushDownLoc;
    }
    /**
     * Starts a press: time, point, fling speed reset, movement history restarted with this point
     * as its first sample, then the pressed slot; scroll mode is left to the release to clear.
     */
    public void SetMouseDown(int x, int y, int nMaxOneLineCharCount, int nTextCount, int nButtonWidth, int nScreenWidth)
    {
    	m_tMouseDown = System.currentTimeMillis();
        m_bMouseDown = true;
        m_ptMouseDown.set(x, y);
        m_csInfo.m_nCSAccelate = 0;                
        m_csInfo.m_ptCSCurMove.set(x, y);
        m_csInfo.m_ptCSUpdatedMove.set(x, y);
        m_csInfo.m_alMouseMovement.clear();
        m_csInfo.push_mouse_movement(x, y);
        m_nPushDownLoc = get_nth_push_location(x, y, nMaxOneLineCharCount, nTextCount, nButtonWidth, nScreenWidth);
    }    
    /**
     * Each move updates the popup's highlighted row, records a timed sample and may switch the
     * press into a finger scroll.
     */
    public void UpdateMouseMove(int x, int y, CNeoCandidateView cv)
    {
        if(cv.isHanAutoModifyPopupView())
            m_cHanAutoModPopup.UpdateHanAutoModBoxSelection(x, y, cv);
        m_csInfo.m_ptCSCurMove.set(x, y);
        m_csInfo.push_mouse_movement(x, y);
        if(!m_csInfo.m_bScrollMode)
        {
            // Scrolling starts once text is longer than a line, the finger has moved more than 35
            // px sideways, y is still positive and the press began on a character; it then lasts
            // until release.
            if(cv.get_base_text().length() > cv.get_max_one_line_char_count() && (Math.abs(m_ptMouseDown.x-x) > 35) && y > 0 && m_nPushDownLoc >= 0)
                m_csInfo.m_bScrollMode = true;
        }
        if(m_csInfo.m_bScrollMode)
            cv.invalidate();
    }
    /**
     * Ends a press: either starts a fling and returns true, or snaps the strip to the nearest
     * button edge, commits it to the view and returns false.
     */
    public boolean SetMouseUp(int x, int y, CNeoCandidateView cv)
    {
        int nModeGap = (x - m_ptMouseDown.x);
        m_bMouseDown = false;
        
        if(m_csInfo.is_scrolling_mode())
        {
            //200ms 이상 지난 마지막 mouse 좌표를 시작점으로 잡는다.
			Point ptStart = new Point();
            ptStart.set(x, y);
            // The fling speed is measured from the newest sample at least 200 ms old, the oldest
            // sample if none is, or the release point when no samples exist.
            if(m_csInfo.m_alMouseMovement.size() > 0)
            {
                ptStart = m_csInfo.m_alMouseMovement.get(0).m_ptMouse;
                long tTick = System.currentTimeMillis();
                for(int nLoop = m_csInfo.m_alMouseMovement.size()-1;nLoop >= 0;nLoop--)
                {
                    if(tTick - m_csInfo.m_alMouseMovement.get(nLoop).m_tTime >= 200)
                    {
                        ptStart = m_csInfo.m_alMouseMovement.get(nLoop).m_ptMouse;
                        break;
                    }
                }
            }
            //시작점부터 움직인 거리로 가속값을 구한다.
            m_csInfo.m_nCSAccelate = (ptStart.x - x) / 10;

            if(Math.abs(m_csInfo.m_nCSAccelate) > 3)            
            {

                //가속 스크롤 시작
                m_csInfo.m_tLastDraw = System.currentTimeMillis();
                // Finger scroll ends but the accelerated flag keeps is_scrolling_mode true, so
                // draw_scroll keeps rendering the fling.
                m_csInfo.m_bScrollMode = false;
                m_csInfo.m_bCSAccelScroll = true;
                // The fling's base index; update_accel_timer later adds the total pixel gap to it
                // when the fling stops.
                m_csInfo.m_nCorScrollCurLocation = get_safe_draw_start_position(cv.get_cur_shown_left_rect_position(), cv.get_base_text().length(), cv.get_max_one_line_char_count());
                cv.invalidate();
				return true;
            }
        }
        
        // Also runs for taps, so on long enough text a tap that drifted at least half a button
        // sideways shifts the view by one.
        m_csInfo.m_nCorScrollCurLocation = get_correct_scroll_cur_location(cv.get_cur_shown_left_rect_position(), nModeGap, cv.get_base_text().length(), true, cv.get_max_one_line_char_count(), cv.get_one_button_width());
        cv.set_current_shown_left_position(m_csInfo.m_nCorScrollCurLocation);        
        m_csInfo.m_bScrollMode = false;
		return false;
    }
    public int get_safe_draw_start_position(int nOrgPos, int nTextLength, int nMaxOneLineCharCount)
    {
        if(nOrgPos < 0)
            nOrgPos = 0;
        else if(nTextLength > nMaxOneLineCharCount)
        {
            if(nOrgPos > nTextLength - nMaxOneLineCharCount)
                nOrgPos = nTextLength - nMaxOneLineCharCount;
        }
        else
            nOrgPos = 0;
        return nOrgPos;
    }
    /**
     * One fling tick: while the fling is away from both ends, its speed drops by 1 at most every
     * 80 ms and the virtual finger moves by half of it, which draw_scroll reads. When the speed
     * reaches 1 or an end is reached, the position snaps and is committed, and true is returned to
     * stop the timer.
     */
    public boolean update_accel_timer(CNeoCandidateView cv)
    {
        boolean bTimerStop = false;
        int nMinTime = 80;
        int nModifyGap = 1;
        int nModeGap = (m_csInfo.m_ptCSCurMove.x - m_ptMouseDown.x);
        // Sub-button remainder of the total gap since the press; its magnitude is compared with
        // the line count below.
        int nAdjGap = (nModeGap%cv.get_one_button_width());
        if(m_csInfo.m_nCorScrollScrollingLocation != 0 && m_csInfo.m_nCorScrollScrollingLocation != cv.get_base_text().length() - cv.get_max_one_line_char_count() || Math.abs(nAdjGap) >= cv.get_max_one_line_char_count())
        {
            if(Math.abs(m_csInfo.m_nCSAccelate) > nModifyGap)
            {
                if(System.currentTimeMillis() - m_csInfo.m_tLastDraw > nMinTime)
                {
                    if(m_csInfo.m_nCSAccelate > 0)
                        m_csInfo.m_nCSAccelate -= nModifyGap;
                    else
                        m_csInfo.m_nCSAccelate += nModifyGap;
                    m_csInfo.m_tLastDraw = System.currentTimeMillis();
                }
                m_csInfo.m_ptCSCurMove.x -= m_csInfo.m_nCSAccelate / 2;
            }
            else if(Math.abs(nAdjGap) < cv.get_max_one_line_char_count())
            {
                bTimerStop = true;
                // Snap uses the fling's base index plus the whole gap. Example: base 5, gap -250,
                // width 60 gives 5 + 4 = 9, remainder 10 below 30, so 9.
                m_csInfo.m_nCorScrollCurLocation = get_correct_scroll_cur_location(m_csInfo.m_nCorScrollCurLocation, nModeGap, cv.get_base_text().length(), true, cv.get_max_one_line_char_count(), cv.get_one_button_width());
            }
            else if (Math.abs(nAdjGap) < cv.get_one_button_width() * 3 / 4)
            {
                m_csInfo.m_ptCSCurMove.x -= (m_csInfo.m_nCSAccelate);
            }
            else
            {
                m_csInfo.m_ptCSCurMove.x -= (m_csInfo.m_nCSAccelate);
            }
        }
        else
        {
            bTimerStop = true;
            m_csInfo.m_nCorScrollCurLocation = get_correct_scroll_cur_location(m_csInfo.m_nCorScrollCurLocation, nModeGap, cv.get_base_text().length(), true, cv.get_max_one_line_char_count(), cv.get_one_button_width());
        }
        
        if(bTimerStop)
        {
            cv.set_current_shown_left_position(m_csInfo.m_nCorScrollCurLocation);
            m_csInfo.m_bCSAccelScroll = false;
        }
        cv.invalidate();
        return bTimerStop;
    }
	/**
	 * Drag mode takes priority; otherwise scroll or fling rendering, otherwise the strip at rest.
	 */
	public void Draw(CNeoCandidateView corView, Canvas canvas) {
		if(m_bDragInputMode)
			draw_drag_mode(corView, canvas);
		else if(m_csInfo.is_scrolling_mode())
            draw_scroll(corView, canvas);
        else
            draw_normal(corView, canvas);
	}
	public CorrectScrollInfo GetCSInfo()
	{
		return m_csInfo;
	}
	public void OnLButtonDown(CNeoCandidateView cv, int x, int y) {
		if(m_bDragInputMode)
		{			
			onLButtonDown_drag(cv, x, y);
		}
		else
		{
    		// A character still being composed is completed and the cursor moved past it before
    		// the press, so the pressed indices refer to finished text.
    		if(cv.GetSoftKeyboard().GetCharCombEngine().getBuffering().length() > 0)
    		{
    			cv.GetSoftKeyboard().getCurrentInputView().resetMultiTap();
    			cv.GetSoftKeyboard().GetCharCombEngine().setCompletion();
    			cv.GetSoftKeyboard().GetSelectionManager().GetCursor().m_nCurCursorPos++;
    		}
			onLButtonDown_normal(cv, x, y);
		}	
	}
	public void OnLButtonUp(CNeoCandidateView cv, int x, int y) {
		if(m_bDragInputMode)
		{	
			onLButtonUp_drag(cv, x, y);
		}
		else
		{
			onLButtonUp_normal(cv, x, y);
		}
	}
	public void SetDragMode(boolean bDragMode)
	{
		m_bDragInputMode = bDragMode;		
	}
	public void CheckAndAlignShownPosition(CNeoCandidateView cv)
	{
		int nCurPosition = cv.get_cur_shown_left_rect_position();
		if(nCurPosition > cv.GetSoftKeyboard().GetSelectionManager().GetCursor().m_nCurCursorPos)
			nCurPosition = cv.GetSoftKeyboard().GetSelectionManager().GetCursor().m_nCurCursorPos;
		else if(cv.get_max_one_line_char_count() + nCurPosition < cv.GetSoftKeyboard().GetSelectionManager().GetCursor().m_nCurCursorPos)
            nCurPosition = cv.GetSoftKeyboard().GetSelectionManager().GetCursor().m_nCurCursorPos - cv.get_max_one_line_char_count();
        if(cv.get_max_one_line_char_count()+nCurPosition >= cv.get_base_text().length())
            nCurPosition = cv.get_base_text().length() - cv.get_max_one_line_char_count();
		if(nCurPosition < 0)
			nCurPosition = 0;
		cv.set_current_shown_left_position(nCurPosition);
	}
    /**
     * One timed touch sample, used by SetMouseUp to measure fling speed.
     */
    public class CSMouseMovement
    {
        public Point m_ptMouse = new Point(0,0);
        public long m_tTime;
        CSMouseMovement(){Clear();}
        void Clear()
        {
            m_ptMouse.set(0, 0);
            m_tTime = 0;
        }
    }
    /**
     * Scroll and fling state shared by the touch handlers, the renderers and update_accel_timer.
     */
    public class CorrectScrollInfo
    {
       
        CorrectScrollInfo()
        {
            Clear();
        }
        
        public Point m_ptCSCurMove = new Point(0,0);
        public Point m_ptCSUpdatedMove = new Point(0,0);
        /**
         * Left index set when a fling starts or a release snaps; Clear sets it to -1, which
         * get_correct_scroll_cur_location reads as the end of the text.
         */
        public int m_nCorScrollCurLocation;
        /**
         * Live left index computed by draw_scroll on each scroll frame; Clear leaves it as it is.
         */
        public int m_nCorScrollScrollingLocation;
        /**
         * Fling speed in tenths of swipe pixels; its sign gives the direction and
         * update_accel_timer decays it toward 0.
         */
        public int m_nCSAccelate;
        public boolean m_bCSTimerOn;
        public boolean m_bScrollMode;
        public boolean m_bBeforePush;
        public long m_tLastDraw;
        public boolean m_bCSAccelScroll;
        /**
         * Text index of the pressed button, i.e. shown left edge plus visible slot.
         */
        public int m_nNthRealDownLocation;
        
        /**
         * Grows by one sample per move for the whole press and is cleared at the next press.
         */
        ArrayList<CSMouseMovement> m_alMouseMovement = new ArrayList<CSMouseMovement>();
        public void Clear()
        {
            m_nCorScrollCurLocation = -1;
            m_nCSAccelate = 0;
            m_bCSTimerOn = false;
            m_bScrollMode = false;
            m_ptCSCurMove.set(0, 0);
            m_ptCSUpdatedMove.set(0, 0);
            m_bBeforePush = false;
            m_tLastDraw = 0;        
            m_bCSAccelScroll = false;
            m_nNthRealDownLocation = 0;
            m_alMouseMovement.clear();
        }
        public void push_mouse_movement(int x, int y)
        {
            CSMouseMovement csm = new CSMouseMovement();
            csm.m_ptMouse.set(x, y);
            csm.m_tTime = System.currentTimeMillis();
            m_alMouseMovement.add(csm);
        }
        /**
         * True during a finger scroll or a fling, either of which hides the cursor and selects
         * draw_scroll.
         */
        public boolean is_scrolling_mode(){return (m_bScrollMode || m_bCSAccelScroll);}
    }


}
