/*
 * A keyboard-wide popup that lists the short idioms stored for one key code, with an edit area
 * along one side. SetCode picks the code and button position and clears the selection. Show then
 * sizes the PopupWindow to the anchor width and to MeasureMinHeight and places it by the
 * long-pressed key. While the key is held, UpdateWordSelection turns the drag away from the
 * mouse-down point into a selection: -1 for none, -2 for the edit area, or a row index.
 * GetSelectedWord returns the chosen idiom. isLeftAlign chooses the layout: a button in the left
 * half puts the list on the left and the edit area in the right fifth, and otherwise the two are
 * mirrored.
 */
package rennorex.neostylo.android.auth;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class CWordListPopupView extends View
{
	/**
	 * INVALID_INDEX - 1, which is -2, is used throughout to mean the edit area is selected.
	 */
	private static final int INVALID_INDEX = -1;
	//____________________________________________
    // UI
	private PopupWindow PW = new PopupWindow(this);
	private int m_nSelectedIndex = INVALID_INDEX;
	private Rect SelectedWordRect = new Rect();
	private Paint m_pntCPVText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintBG = new Paint(Paint.ANTI_ALIAS_FLAG);
	//____________________________________________
    // 약식어 정보	
	private ArrayList<Rect> m_arlRect = new ArrayList<Rect>(); 
	private CSoftKeyboard mService;
	private CNeoKeyboardView mViewParent;
	private CShortIdiomManager m_si;
	private int m_nCode = 0;
	private Point m_ptButton = new Point();
	private Point m_ptPadding = new Point();
	private int m_nPaddingTextLine = 0;
	private RectF mRectDraw = new RectF();
	//____________________________________________
    // 약식어 편집창 팝업에 사용할 생성자
	
	public CWordListPopupView(Context context,CSoftKeyboard _SoftKeyboard, CNeoKeyboardView _viewParent) {
		super(context);
		mService  = _SoftKeyboard;
		m_si = mService.GetShortIdiomManager();
		mViewParent = _viewParent;
		m_pntCPVText.setTextSize(context.getResources().getDimension(R.dimen.ShortIdiom_TextSize));
		m_pntCPVText.setColor(Color.WHITE);
		m_pntCPVText.setTypeface(Typeface.create(Typeface.SERIF,Typeface.NORMAL));
		
		// Padding is half the text size on both axes, and the gap between lines is a fifth. For
		// text size 40 that gives padding 20 and a gap of 8.
		m_ptPadding.set((int)m_pntCPVText.getTextSize()/2,(int)m_pntCPVText.getTextSize()/2);
		m_nPaddingTextLine = (int)(m_pntCPVText.getTextSize()/5);
	}

	private int MeasureMinHeight()
	{
		int nSize = mService.GetShortIdiomManager().GetShortIdiomStringCountByCode(m_nCode);
		// Height is twice the padding plus the rows and the gaps between them. For size 40 and 3
		// idioms that is 40 + 120 + 16 = 176, and zero idioms still reserve one row, giving 80.
		int nReturn = m_ptPadding.y*2;
		if(nSize == 0)
			nReturn += (int)m_pntCPVText.getTextSize();
		else
			nReturn += (int)m_pntCPVText.getTextSize()*nSize + (nSize-1)*m_nPaddingTextLine;
		return nReturn;
	}
	
	private boolean isLeftAlign()
	{
		// A button exactly at half the width counts as left.
		if ( m_ptButton.x <= mViewParent.getWidth()/2)
			return true;
		return false;
	}
	
	private void drawBackground(Canvas canvas)
	{
		boolean bLeft = isLeftAlign();
		mPaintBG.setColor(0xFF3A3A3A);
		// Fills the whole popup with dark grey before drawing the panels on top.
		canvas.drawRect(0, 0, mViewParent.getWidth(), MeasureMinHeight(), mPaintBG);
		if ( bLeft)
		{
			mPaintBG.setColor(0xFF3A3A3A);
			// Left layout: the list panel runs from the padding to 80% of the width, and the edit
			// area fills 80% to 100%. The edit area is pale yellow when selected and grey
			// otherwise.
			mRectDraw.set(m_ptPadding.x, m_ptPadding.y, mViewParent.getWidth()*8/10, MeasureMinHeight()-m_ptPadding.y);
			canvas.drawRoundRect(mRectDraw, 4.5F, 4.5F, mPaintBG);
			if ( m_nSelectedIndex == INVALID_INDEX - 1)
			{
				mPaintBG.setColor(0xFFFFFF9C);
				mRectDraw.set(mViewParent.getWidth()*8/10, m_ptPadding.y, mViewParent.getWidth(), MeasureMinHeight()-m_ptPadding.y);
				canvas.drawRoundRect(mRectDraw, 4.5F, 4.5F, mPaintBG);
			}
			else if ( m_nSelectedIndex == INVALID_INDEX)
			{
				mPaintBG.setColor(0xFF9C969C);
				mRectDraw.set(mViewParent.getWidth()*8/10, m_ptPadding.y, mViewParent.getWidth(), MeasureMinHeight()-m_ptPadding.y);
				canvas.drawRoundRect(mRectDraw, 4.5F, 4.5F, mPaintBG);
			}
			else if ( m_nSelectedIndex >= 0 )
			{
				mPaintBG.setColor(0xFF9C969C);
				mRectDraw.set(mViewParent.getWidth()*8/10, m_ptPadding.y, mViewParent.getWidth(), MeasureMinHeight()-m_ptPadding.y);
				canvas.drawRoundRect(mRectDraw, 4.5F, 4.5F, mPaintBG);
				
				mPaintBG.setColor(0xFFFFFF9C);
				// Row top is padding.y + (textSize + gap) * index. For size 40, gap 8 and index 2
				// that is 20 + 96 = 116, and the highlight is one text size tall and ends at 70%
				// of the width.
				mRectDraw.set( m_ptPadding.x, m_ptPadding.y + (m_pntCPVText.getTextSize()+m_nPaddingTextLine)*m_nSelectedIndex, mViewParent.getWidth()*7/10,
						m_ptPadding.y + (m_pntCPVText.getTextSize()+m_nPaddingTextLine)*m_nSelectedIndex + m_pntCPVText.getTextSize() );
				canvas.drawRoundRect(mRectDraw, 4.5F, 4.5F, mPaintBG);
			}
		}
		else
		{
			mPaintBG.setColor(0xFF3A3A3A);
			// Right layout mirrors this: the edit area takes 0 to 20%, and the list runs from 20%
			// to the width minus the padding.
			mRectDraw.set(mViewParent.getWidth()*2/10, m_ptPadding.y, mViewParent.getWidth()-m_ptPadding.x, MeasureMinHeight()-m_ptPadding.y);
			canvas.drawRoundRect(mRectDraw, 4.5F, 4.5F, mPaintBG);
		
			if ( m_nSelectedIndex == INVALID_INDEX - 1)
			{
				mPaintBG.setColor(0xFFFFFF9C);
				mRectDraw.set(0, m_ptPadding.y, mViewParent.getWidth()*2/10, MeasureMinHeight()-m_ptPadding.y);
				canvas.drawRoundRect(mRectDraw, 4.5F, 4.5F, mPaintBG);
			}
			else if ( m_nSelectedIndex == INVALID_INDEX)
			{
				mPaintBG.setColor(0xFF9C969C);
				mRectDraw.set(0, m_ptPadding.y, mViewParent.getWidth()*2/10, MeasureMinHeight()-m_ptPadding.y);
				canvas.drawRoundRect(mRectDraw, 4.5F, 4.5F, mPaintBG);
			}
			else if ( m_nSelectedIndex >= 0 )
			{
				mPaintBG.setColor(0xFF9C969C);
				mRectDraw.set(0, m_ptPadding.y, mViewParent.getWidth()*2/10, MeasureMinHeight()-m_ptPadding.y);
				canvas.drawRoundRect(mRectDraw, 4.5F, 4.5F, mPaintBG);
				
				mPaintBG.setColor(0xFFFFFF9C);
				mRectDraw.set( mViewParent.getWidth()*2/10+m_ptPadding.x, m_ptPadding.y + (m_pntCPVText.getTextSize()+m_nPaddingTextLine)*m_nSelectedIndex, 
						mViewParent.getWidth()-m_ptPadding.x - mViewParent.getWidth()*1/10,
						m_ptPadding.y + (m_pntCPVText.getTextSize()+m_nPaddingTextLine)*m_nSelectedIndex + m_pntCPVText.getTextSize() );
				canvas.drawRoundRect(mRectDraw, 4.5F, 4.5F, mPaintBG);
			}
		}
	}
	
	private void drawText(Canvas canvas)
	{
		CShortIdiomManager si = mService.GetShortIdiomManager();
		int nSICount = si.GetShortIdiomStringCountByCode(m_nCode);
		boolean bLeft = isLeftAlign();
		m_pntCPVText.setColor(Color.WHITE);
		m_pntCPVText.setTextAlign(Paint.Align.LEFT);
		StringBuilder sbTemp = new StringBuilder();
		for(int i=0;i<nSICount ; i++)
		{
			// The selected row is drawn black on its yellow highlight, and the other rows white.
			if ( i == m_nSelectedIndex )
				m_pntCPVText.setColor(Color.BLACK);
			else
				m_pntCPVText.setColor(Color.WHITE);
			sbTemp.setLength(0);
			// A leading space is added. If the line is wider than 70% of the width and longer than
			// 10 chars, it is cut to 10 chars counting that space, then "..." is added.
			sbTemp.append(" ");
			sbTemp.append(si.GetShortIdiomStringByCode(m_nCode, i));
			int nTextLength = (int)m_pntCPVText.measureText(sbTemp.toString());
			if ( nTextLength> mViewParent.getWidth()*7/10 && sbTemp.length() > 10)
			{
				sbTemp.setLength(10);
				sbTemp.append("...");
			}
			// The baseline is row top + text size - descent/2, which matches the highlight rows
			// above.
			if ( bLeft)
				canvas.drawText(sbTemp.toString() , m_ptPadding.x , 
						m_ptPadding.y + (m_pntCPVText.getTextSize()+m_nPaddingTextLine)*i + m_pntCPVText.getTextSize() - (m_pntCPVText.descent()/2), m_pntCPVText);
			else
				canvas.drawText(sbTemp.toString() , mViewParent.getWidth()*2/10+m_ptPadding.x , 
						m_ptPadding.y + (m_pntCPVText.getTextSize()+m_nPaddingTextLine)*i + m_pntCPVText.getTextSize() - (m_pntCPVText.descent()/2), m_pntCPVText);
		}
		String sEdit = "편집";
		int nEditWidth = (int)m_pntCPVText.measureText(sEdit); 
		m_pntCPVText.setTextAlign(Paint.Align.CENTER);
		if ( m_nSelectedIndex == INVALID_INDEX - 1)
			m_pntCPVText.setColor(Color.BLACK);
		else
			m_pntCPVText.setColor(Color.WHITE);
		
		// The edit label is centred at 90% of the width in the left layout and at 10% in the
		// right, and vertically on the popup height.
		if ( bLeft )
			canvas.drawText(sEdit, mViewParent.getWidth()*8/10+mViewParent.getWidth()/10 ,
					MeasureMinHeight()/2 - m_pntCPVText.getTextSize()/2 + m_pntCPVText.getTextSize() - (m_pntCPVText.descent()/2),
					m_pntCPVText);
		else
			canvas.drawText(sEdit, mViewParent.getWidth()/10 ,
					MeasureMinHeight()/2 - m_pntCPVText.getTextSize()/2 + m_pntCPVText.getTextSize() - (m_pntCPVText.descent()/2),
					m_pntCPVText);
	}
	
	public int GetSelectedIndex() {
		return m_nSelectedIndex;
	}
	
	public void Show(CNeoKeyboardView _anchor, Keyboard.Key _LongPressKey )
	{
		// Reset UI variable
		int nWordCount = m_si.GetShortIdiomStringCountByCode(m_nCode);
		SelectedWordRect.setEmpty();
		int nCandidateHeight = (int) getResources().getDimension(R.dimen.candidateView_height);
		// Size must be set before showing, and it uses MeasureMinHeight, so SetCode must already
		// have chosen the code.
		PW.update(0, 0, _anchor.getWidth(), MeasureMinHeight());
		// Portrait: y from the top is candidate height - popup height + key.y. For 100, 176 and
		// 300 that gives 224. Landscape uses BOTTOM gravity, so y is the anchor height minus
		// key.y, measured from the bottom.
		if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
		{
			// portrait mode

			PW.showAtLocation(_anchor, Gravity.NO_GRAVITY, 0, nCandidateHeight - MeasureMinHeight() + _LongPressKey.y);
		}
		else
		{
			// landscape mode
			int nLandGap = (int) getResources().getDimension(R.dimen.CandidateView_Land_Gap);
			PW.showAtLocation(_anchor, Gravity.BOTTOM|Gravity.NO_GRAVITY, 0, _anchor.getHeight() - _LongPressKey.y);
		}
	}
	
	public void Hide()
	{
		PW.dismiss();
	}
	
	public void UpdateWordSelection(int _x, int _y)
	{
		// Nothing changes unless a key is currently held down.
		Keyboard.Key downKey = mService.getCurrentInputView().GetNeoMouse().GetMouseDownKey();
		if ( downKey == null )
			return;
		int nLen = m_si.GetShortIdiomStringCountByCode(m_nCode);
		int nBeforeIdx = m_nSelectedIndex;
		Point ptDown = mViewParent.GetNeoMouse().GetMouseDown();
		// Each tenth of the keyboard height dragged upward moves the selection by one row.
		int nGap_selectItem = mViewParent.getHeight() / 10;

		int DownKeyX = downKey.x;
		// A press exactly at the horizontal centre leaves the selection as it is.
		if ( ptDown.x >= mViewParent.getWidth()/2 && ptDown.x <= mViewParent.getWidth()/2);
		else if ( DownKeyX <= mViewParent.getWidth()/2 && (_x > ptDown.x + (mViewParent.getWidth()-ptDown.x)/3 ))
			m_nSelectedIndex = INVALID_INDEX-1;
		else if ( DownKeyX > mViewParent.getWidth()/2 && (_x < ptDown.x - (ptDown.x)/3))
			m_nSelectedIndex = INVALID_INDEX-1;
		else if ( nLen > 0 )
		{
			if ( ptDown.y > _y)
			{
				// Leaving "none" needs a full gap of upward drag, but after that any upward offset
				// updates the row. For 3 rows and gap 50, a drag of 60 gives row 2, a drag of 120
				// gives 1, and larger drags clamp to 0.
				if ( ( m_nSelectedIndex!= INVALID_INDEX) || (ptDown.y - nGap_selectItem >= _y) )
				{
					int nModGapIdx = nLen - Math.abs(ptDown.y - _y)/nGap_selectItem;
					if ( nModGapIdx > nLen - 1 )
						nModGapIdx = nLen - 1;
					if ( nModGapIdx < 0 )
						nModGapIdx = 0;
					m_nSelectedIndex = nModGapIdx;
				}
			}
		}		
		// Redraws only when the selection actually changed.
		if(nBeforeIdx != m_nSelectedIndex)
		{
			invalidate();
		}
	}
	
	public String GetSelectedWord()
	{
		// No selection, or an index at or past the idiom count, gives an empty string.
		if ( m_nSelectedIndex == INVALID_INDEX)
			return "";
		else
		{
			if(mService.GetShortIdiomManager().GetShortIdiomStringCountByCode(m_nCode) > m_nSelectedIndex)
			{
				return mService.GetShortIdiomManager().GetShortIdiomStringByCode(m_nCode, m_nSelectedIndex);
			}
			else
				return "";
		}
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int nSize = mService.GetShortIdiomManager().GetShortIdiomStringCountByCode(m_nCode);
		m_arlRect.clear();
		// Builds count + 1 rects, with the edit area's rect last. When the count is 0 only that
		// branch runs, so the division by the count is never reached.
		for(int i=0;i<nSize+1;i++)
		{
			Rect rectTemp = new Rect();
			if ( i == nSize )
				rectTemp.set(mViewParent.getWidth()-mViewParent.getWidth()/5,0,mViewParent.getWidth(),MeasureMinHeight());
			else
				rectTemp.set(0,MeasureMinHeight()/nSize*i,0,MeasureMinHeight()/nSize*(i+1));
			m_arlRect.add(rectTemp);
		}
		// The measured size is the parent width by MeasureMinHeight.
		this.setMeasuredDimension(mViewParent.getWidth(),MeasureMinHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Background goes first so the text and labels are painted over it.
		drawBackground(canvas);
		drawText(canvas);
		
	}

	public void SetCode(int nNewCode, int nButtonX, int nButtonY)
	{
		m_nCode = nNewCode;
		m_ptButton.set(nButtonX,nButtonY);
		// Every new code starts with no selection.
		m_nSelectedIndex = INVALID_INDEX;
	}
}
