/*
 * Draws the typed text followed by dictionary predictions in one row across a CNeoCandidateView,
 * and maps touches on that row back to the entry that gets committed. Draw goes through draw_new,
 * which first runs MakeFirstShowWordList. That pass measures each entry, fills m_alTextWidth, and
 * picks how many entries fit and the gap mGap. GetTouchIdx reads those same stored widths and that
 * gap during OnTouchDown and OnTouchUp, so touch mapping reflects the most recent draw. Skin
 * drawables arrive through SetSkinImage, and the colour fields and TEMP_TEXT_DEFAULT are static,
 * so every instance shares them.
 */
package rennorex.neostylo.android.auth;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import rennorex.neostylo.android.auth.CNeoDataManager.CDataCharCombEngine;
import rennorex.neostylo.dict.neostylo;

public class CNeoKeyinViewTouch_Drawer {

	static final public int PUSH_TEXT_COLOR = 0xff0000ff;
	
	/**
	 * Slot indices for GetSkinImage and SetSkinImage; IMAGE_MAX is one past the last slot.
	 */
	static final public int N_LEFT		= 1;
	static final public int N_LEFT_PUSH	= 2;
	static final public int N_RIGHT		= 3;
	static final public int N_RIGHT_PUSH= 4;
	static final public int N_SEP_IMAGE = 5;
	static final public int IMAGE_MAX   = 6;
	
	/**
	 * Static, so the colour setters below change these for every instance, not just the one they
	 * are called on.
	 */
	public static int   SELECT_TEXT_COLOR           = 0xffffffff;
	public static int   DEFAULT_TEXT_COLOR          = 0xffffffff;
	public static int   KEYIN_LEFT_INPUT_TEXT_COLOR = 0xffffffff;

	/**
	 * Base size for prediction text; each constructor call overwrites it from the
	 * KeyInView_font_height dimension.
	 */
	public static float TEMP_TEXT_DEFAULT = 25.0f;	
	
	private static final int TEXT_LEFT_GAP  = 10;
	private static final int TEXT_RIGHT_GAP = 10;
	
	
	//////////////////////////////////////////////////////////////////////////////////
	// CNeoKeyinViewTouch_Drawer 領域
	/////////////////////////////////////////////////////////////////////////////////
	private Drawable mImageLeft  		= null;
	private Drawable mImageLeft_push  	= null;
	private Drawable mImageRight 		= null;
	private Drawable mImageRight_push 	= null;
	private Drawable mImageSepImage		= null;
	
	/**
	 * Written by MakeFirstShowWordList: the number of entries (typed text included) that fit in
	 * the row, and the gap placed on each side of an entry.
	 */
	private int mMaxFirstShowWord		= 0;
	private int mGap					= 0;
	
	private boolean mKeyinMouseDown   = false;
	/**
	 * -2 is the same value GetTouchIdx returns for a miss, so it can never equal a real touched
	 * slot.
	 */
	private int     mKeyinMouseDownIdx= -2;
	
	private String mLastDrawnString   = "";
	
	private Paint   m_pntKeyinViewtext;
	private Paint   textSearchWordPaint; 
	/**
	 * One measured width per entry, in row order. Entries after the first include the separator
	 * image width. GetTouchIdx sums these to find the slot under a touch.
	 */
	private ArrayList<ReferenceInt> m_alTextWidth = new ArrayList<ReferenceInt>();
	
	//////////////////////////////////////////////////////////////////////////////////
	// Draw 資訊
	//////////////////////////////////////////////////////////////////////////////////
	private int     mDefaultGap					= 0;
	private int     mMinGap						= 0;
	
	CNeoKeyinViewTouch_Drawer( Context context )
	{
		Resources res = context.getResources();
		
		m_pntKeyinViewtext = new Paint( Paint.ANTI_ALIAS_FLAG );		
		m_pntKeyinViewtext.setAlpha(255);
		m_pntKeyinViewtext.setTextAlign(Paint.Align.LEFT);
		m_pntKeyinViewtext.setTextSize(    res.getDimension( R.dimen.KeyInView_font_height));		
		
		textSearchWordPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		// The same dimension sizes both paints; the prediction paint may later be shrunk and reset
		// to this value.
		TEMP_TEXT_DEFAULT = res.getDimension(R.dimen.KeyInView_font_height);
		textSearchWordPaint.setTextSize(TEMP_TEXT_DEFAULT);
	    textSearchWordPaint.setAlpha(255);
	    textSearchWordPaint.setTextAlign(Paint.Align.LEFT);	    
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	// 以下繪圖函式
	//////////////////////////////////////////////////////////////////////////////////	
	/////////////////////////////////////////////////////////////////////////
	// 在3個字以內
	/////////////////////////////////////////////////////////////////////////
	private void draw_3_keyin( CNeoCandidateView kv, Canvas canvas )
	{
		int x   = 0;
		// The baseline centres the text vertically: half the height plus half of (size minus
		// descent). For example, height 60, size 30 and descent 7 give 30 + 11.5, cast to 41.
		int nBaseY = (int) ( kv.getHeight() / 2 + ( m_pntKeyinViewtext.getTextSize() - m_pntKeyinViewtext.descent() ) / 2 );
				
		boolean bLeft	= true;
		boolean bCor1	= false;
		boolean bCor2	= false;
		boolean bExistSearchResult = true;
	    
		//////////////////////////////////////////
		//  分析現在結果
		//////////////////////////////////////////
		neostylo pDic = kv.GetSoftKeyboard().GetNeoDict();
		// Without an exact match, a non-empty first prediction becomes the highlighted block
		// (bCor1), so the typed-text block uses the plain image.
		if( false == pDic.GetExactMatch() )
		{
			if( pDic.GetPredictWord(0).length() > 0 )
			{
				bLeft = false;
				bCor1 = true;
				bCor2 = false;
}			
			
			if( pDic.GetPredictWordSize() < 1 )
			{
				bExistSearchResult = false;
			}
		}
		else
		{
			// With an exact match, prediction 0 is the typed word itself, so a size of 1 leaves
			// nothing further to show.
			if( pDic.GetPredictWordSize() == 1 )
			{
				bExistSearchResult = false;
			}
		}
		
		//////////////////////////////////////////
		//  繪製第一個區塊
		//////////////////////////////////////////
		if( bLeft )
		{
			// bLeft is true when no prediction is highlighted, and then the pushed image marks the
			// typed-text third as active.
			mImageLeft_push.setBounds( 0, 0, kv.getWidth() / 3, kv.getHeight() );
			mImageLeft_push.draw( canvas );
		}
		else
		{
			mImageLeft.setBounds( 0, 0, kv.getWidth() / 3, kv.getHeight() );
			mImageLeft.draw( canvas );
		}
		
		// 有找到聯想字才畫後面兩塊
		if( bExistSearchResult )
		{
			///////////////////////////////////////////////////////////////
			// 繪製分隔線
			x = x + kv.getWidth() / 3;			
			// A 1-pixel divider in the base background paint; x then moves past it before the next
			// block.
			canvas.drawRect( x,   0, x + 1, kv.getHeight(), kv.GetPaintBaseBG() );
			
			///////////////////////////////////////////////////////////////
			// 繪製第二個區塊
			x = x + 1;
			if( bCor1 )
			{
				mImageRight_push.setBounds( x, 0, x + kv.getWidth() / 3, kv.getHeight() );
				mImageRight_push.draw( canvas );
}
			else
			{
				mImageRight.setBounds( x, 0, x + kv.getWidth() / 3, kv.getHeight() );
				mImageRight.draw( canvas );
			}
			
			///////////////////////////////////////////////////////////////
			// 繪製分隔線
			x = x + kv.getWidth() / 3;
			canvas.drawRect( x,   0, x + 1, kv.getHeight(), kv.GetPaintBaseBG() );
			
			///////////////////////////////////////////////////////////////
			// 繪製第三個區塊
			x = x + 1;
			if( bCor2 )
			{
				mImageRight_push.setBounds( x, 0, x + kv.getWidth() / 3, kv.getHeight() );
				mImageRight_push.draw( canvas );
			}
			else
			{
				mImageRight.setBounds( x, 0, x + kv.getWidth() / 3, kv.getHeight() );
				mImageRight.draw( canvas );
			}
		}
		else
		{
			// 一個
			x = x + kv.getWidth() / 3;
		}	
		
		//////////////////////////////////////////
		//  繪製文字
		//////////////////////////////////////////
		canvas.drawText( kv.GetText(),   TEXT_LEFT_GAP,   nBaseY, m_pntKeyinViewtext );
		
		// On an exact match, prediction 0 duplicates the typed text, so the predictions shown
		// start at index 1.
		int nStartFindLoc = 0;
		if( pDic.GetExactMatch() )
			nStartFindLoc = 1;
			
		String sPredictWord = pDic.GetPredictWord( nStartFindLoc );
		if( sPredictWord.length() > 0 )
		{
			textSearchWordPaint.setTextSize(TEMP_TEXT_DEFAULT);
			// Text wider than its third (with 20 px of padding) is scaled down. For width 600 and
			// a 210 px word: 200 < 230, so the size becomes 25 × (200 − 15) / 230 ≈ 20.1.
			if( kv.getWidth()/3 < textSearchWordPaint.measureText(sPredictWord) + 20)
			{
				textSearchWordPaint.setTextSize(TEMP_TEXT_DEFAULT * (kv.getWidth()/3 - kv.getWidth()/40) / (textSearchWordPaint.measureText(sPredictWord) + 20));
			}
			nBaseY = (int) ( kv.getHeight() / 2 + ( textSearchWordPaint.getTextSize() - textSearchWordPaint.descent() ) / 2 );
			canvas.drawText( sPredictWord,   kv.getWidth() / 3 + 20,   nBaseY, textSearchWordPaint );
			
			sPredictWord = pDic.GetPredictWord( nStartFindLoc + 1 );
			
			if( sPredictWord.length() > 0 )
			{
				textSearchWordPaint.setTextSize(TEMP_TEXT_DEFAULT);
				if( kv.getWidth()/3 < textSearchWordPaint.measureText(sPredictWord) + 20)
				{
					// The second prediction uses 30 rather than 20 in the denominator, so it
					// shrinks slightly more than the first.
					textSearchWordPaint.setTextSize(TEMP_TEXT_DEFAULT * (kv.getWidth()/3 - kv.getWidth()/40) / (textSearchWordPaint.measureText(sPredictWord) + 30));
				}
				nBaseY = (int) ( kv.getHeight() / 2 + ( textSearchWordPaint.getTextSize() - textSearchWordPaint.descent() ) / 2 );
				canvas.drawText( sPredictWord,   kv.getWidth()*2 / 3 + 20,   nBaseY, textSearchWordPaint );
			}
		}
	}
	
	/////////////////////////////////////////////////////////////////////////
	// 在2個字以內
	/////////////////////////////////////////////////////////////////////////
	private void draw_2_keyin( CNeoCandidateView kv, Canvas canvas )
	{
		int x   = 0;
		// Same baseline rule as the three-block layout, but the row is split into halves.
		int nBaseY = (int) ( kv.getHeight() / 2 + ( m_pntKeyinViewtext.getTextSize() - m_pntKeyinViewtext.descent() ) / 2 );
				
		boolean bLeft	= true;
		boolean bCor1	= false;
		boolean bExistSearchResult = true;
				
		//////////////////////////////////////////
		//  分析現在結果
		//////////////////////////////////////////
		neostylo pDic = kv.GetSoftKeyboard().GetNeoDict();
		if( false == pDic.GetExactMatch() )
		{
			// 有結果則使用候選字畫面
			if( pDic.GetPredictWord(0).length() > 0 )
			{
				bLeft = false;
				bCor1 = true;
			}	
			
			// 有聯想字才畫後面區塊
			if( pDic.GetPredictWordSize() < 1 )
			{
				bExistSearchResult = false;
			}
		}
		else
		{
			// As with three blocks: an exact match with only one prediction means only the typed
			// word exists.
			if( pDic.GetPredictWordSize() == 1 )
			{
				bExistSearchResult = false;
			}
		}
		
		//////////////////////////////////////////
		//  繪製第一個區塊
		//////////////////////////////////////////
		if( bLeft )
		{
			mImageLeft_push.setBounds( 0, 0, kv.getWidth() / 2, kv.getHeight() );
			mImageLeft_push.draw( canvas );
		}
		else
		{
			mImageLeft.setBounds( 0, 0, kv.getWidth() / 2, kv.getHeight() );
			mImageLeft.draw( canvas );
		}
		
		// 有找到聯想字才畫後面區塊
		if( bExistSearchResult )
		{
			///////////////////////////////////////////////////////////////
			// 繪製分隔線
			x = x + kv.getWidth() / 2;			
			canvas.drawRect( x,   0, x + 1, kv.getHeight(), kv.GetPaintBaseBG() );
			
			///////////////////////////////////////////////////////////////
			// 繪製第二個區塊
			x = x + 1;
			if( bCor1 )
			{
				mImageRight_push.setBounds( x, 0, x + kv.getWidth() / 2, kv.getHeight() );
				mImageRight_push.draw( canvas );
}
			else
			{
				mImageRight.setBounds( x, 0, x + kv.getWidth() / 2, kv.getHeight() );
				mImageRight.draw( canvas );
			}
		}
		else
		{
			// 一個
			x = x + kv.getWidth() / 2;
		}	
		
		//////////////////////////////////////////
		//  繪製文字
		//////////////////////////////////////////
		canvas.drawText( kv.GetText(),   TEXT_LEFT_GAP,   kv.getHeight() / 2 + ( m_pntKeyinViewtext.getTextSize() - m_pntKeyinViewtext.descent() ) / 2, m_pntKeyinViewtext );
		
		int nStartFindLoc = 0;
		if( pDic.GetExactMatch() )
			nStartFindLoc = 1;		

		String sPredictWord = pDic.GetPredictWord( nStartFindLoc );
		if( sPredictWord.length() > 0 )
		{
			textSearchWordPaint.setTextSize(TEMP_TEXT_DEFAULT);
			// Reuses the baseline computed for the typed-text paint at the reset default size, and
			// draws no shrink step here.
			canvas.drawText( sPredictWord,   kv.getWidth() / 2 + 20,   nBaseY, textSearchWordPaint );
		}
	}
	
	/////////////////////////////////////////////////////////////////////////
	// 在1個字以內
	/////////////////////////////////////////////////////////////////////////
	private void draw_1_keyin( CNeoCandidateView kv, Canvas canvas )
	{
		// The single left image covers the full width.
		mImageLeft.setBounds( 0, 0, kv.getWidth(), kv.getHeight() );
		mImageLeft.draw( canvas );
		
		float fWidth = m_pntKeyinViewtext.measureText(kv.GetText()) + TEXT_LEFT_GAP;
		// When the text plus both gaps is wider than the view, it starts at width − measure − 20,
		// so its tail stays visible and it ends 20 px before the right edge.
		if (fWidth + TEXT_LEFT_GAP > kv.getWidth())
		{
			canvas.drawText( kv.GetText(), kv.getWidth() - (fWidth + TEXT_LEFT_GAP), 
					 kv.getHeight() / 2 + ( m_pntKeyinViewtext.getTextSize() - m_pntKeyinViewtext.descent() ) / 2, 
					 m_pntKeyinViewtext );
		}
		else
		{
			canvas.drawText( kv.GetText(), TEXT_LEFT_GAP, 
					 kv.getHeight() / 2 + ( m_pntKeyinViewtext.getTextSize() - m_pntKeyinViewtext.descent() ) / 2, 
					 m_pntKeyinViewtext );
		}
	}
	
	private int get_keyin_text_count(CNeoCandidateView kv)
	{
		// Picks 3, 2 or 1 blocks by comparing measured text plus the left gap with a third, then a
		// half, of the width. For example, at width 600, text of 150 px (160 with the gap) is
		// under 200, so the result is 3.
		float fWidth = m_pntKeyinViewtext.measureText(kv.GetText()) + TEXT_LEFT_GAP;
		
		if( fWidth < kv.getWidth() / 3 )
		{
			return 3;
		}
		else if (fWidth < kv.getWidth() / 2)
		{
			return 2;
		}
		else
		{
			return 1;
		}
	}
	
	/**
	 * Returns a 1-based zone within the equal-width layout. Counts other than 1–3 fall through to
	 * zone 1.
	 */
	private int get_touch_location(CNeoCandidateView kv, int x, int y, int nKeyinTextCount)
	{
		switch( nKeyinTextCount )
		{
			case 3:
			{
				if( x < kv.getWidth() / 3 )
					return 1;
				else if( x < kv.getWidth() * 2 / 3 )
					return 2;
				else
					return 3;
			}
			case 2:
			{
				if( x < kv.getWidth() / 2 )
					return 1;
				else
					return 2;
			}
			case 1:
			{
				return 1;
			}
		}

		return 1;
	}
	
	public void ClearSkinImage()
	{
		mImageLeft 			= null;
		mImageLeft_push 	= null;
		mImageRight 		= null;
		mImageRight_push 	= null;
		mImageSepImage		= null;
	}
	
	/**
	 * Any unknown index returns the left image rather than null.
	 */
	public Drawable GetSkinImage(int nImageIdx)
	{
		Drawable img = null;
		switch (nImageIdx) {
			case N_LEFT:
				img = mImageLeft;
				break;
	
			case N_LEFT_PUSH:
				img = mImageLeft_push;
				break;
				
			case N_RIGHT:
				img = mImageRight;
				break;
				
			case N_RIGHT_PUSH:
				img = mImageRight_push;
				break;
				
			case N_SEP_IMAGE:
				img = mImageSepImage;
				break; 
	
			default:
				img = mImageLeft;   
				break;
		}
		
		return img;
	}

	public void SetSkinImage(Drawable image, int nImageIdx)
	{
		// Unknown indices are ignored and leave every slot unchanged.
		switch (nImageIdx) {
			case N_LEFT:
				mImageLeft = null;
				mImageLeft = image;
				break;
	
			case N_LEFT_PUSH:
				mImageLeft_push = null;
				mImageLeft_push = image;
				break;
				
			case N_RIGHT:
				mImageRight = null;
				mImageRight = image;
				break;
				
			case N_RIGHT_PUSH:
				mImageRight_push = null;
				mImageRight_push = image;
				break;
				
			case N_SEP_IMAGE:
				mImageSepImage = null;
				mImageSepImage = image;
				break;
	
			default:
				break;
		}
	}

	public void SetLeftTextColor(int nColor)
	{
		KEYIN_LEFT_INPUT_TEXT_COLOR = nColor;
	}
	
	/**
	 * One colour covers both the highlighted prediction and the ordinary ones.
	 */
	public void SetRightTextColor(int nColor)
	{
		SELECT_TEXT_COLOR	= nColor;
		DEFAULT_TEXT_COLOR 	= nColor;
	}
	
	/**
	 * Greedily adds entries left to right, tracking their widths in nWidth. When one overflows at
	 * the default gap, it tries to fit it at the minimum gap; if that fails, it drops it and
	 * widens the gap so the earlier entries fill the row.
	 */
	public void MakeFirstShowWordList(CNeoCandidateView cv)
	{
		// 先 Clear
		m_alTextWidth.clear();
		
		int nSepImageWidth;
		float nWidth = 0;
		// With no separator drawable, the count is 0. draw_new still draws the typed text alone.
		if( mImageSepImage == null )
		{
			// 沒有分隔圖片時全部不顯示
			mMaxFirstShowWord = 0;
			return;
		}
		else
		{
			nSepImageWidth = mImageSepImage.getIntrinsicWidth();
		}
		
		int GAP 	  = mDefaultGap;
		int MIN_GAP   = mMinGap;
		int MIN_TEXT_WIDTH = get_min_text_width(cv);
		
		neostylo dic = cv.GetSoftKeyboard().GetNeoDict();
		int nIter_Max;
		int nDic_Idx_Start;
		mGap     = GAP;
		if( dic == null )
		{
			mMaxFirstShowWord = 0;
			return;
		}
		else
		{
			// One slot for the typed text plus one per prediction. An exact match removes one,
			// because prediction 0 is the typed word.
			mMaxFirstShowWord = dic.GetPredictWordSize() + 1;
			nWidth = 0; 
			
			// 完全比對時字典索引從 0 起算，否則從 -1 起算
			nDic_Idx_Start = -1;
			nIter_Max = dic.GetPredictWordSize() + 1;
			if( dic.GetExactMatch() )
			{
				nDic_Idx_Start = 0;
				nIter_Max = nIter_Max - 1;
				mMaxFirstShowWord--;
			}
			
			// Guards a negative prediction size so the loop below simply does not run.
			if( nIter_Max < 0 )
			{
				nIter_Max = 0;
			}
		}
		
		float fTextWidth = 0;
		String sWord;
		for( int i = 0; i < nIter_Max; i++ ) 
		{
			if( i == 0 )
			{
				sWord = cv.GetText();
				fTextWidth = m_pntKeyinViewtext.measureText( sWord );					
			}
			else
			{
				sWord = dic.GetPredictWord( nDic_Idx_Start + i );
				fTextWidth = m_pntKeyinViewtext.measureText( sWord );
			}
			
			// Short words get a minimum slot width so they remain easy to touch.
			if( fTextWidth < MIN_TEXT_WIDTH )
				fTextWidth = MIN_TEXT_WIDTH;
			
			// 最左邊不用加上圖片
			if( i != 0 )
				fTextWidth += nSepImageWidth;  
			
			// The width is stored before the overflow check, so on overflow the list also holds
			// the entry that did not fit.
			ReferenceInt ri = new ReferenceInt();
			ri.m_nInt = (int) fTextWidth;
			m_alTextWidth.add( ri );
						
			// Each entry so far carries two gaps. Example: width 600, default gap 16, min gap 10,
			// widths 100, 154 and 204 give nWidth 458. A 124 px fourth entry needs 124 + 458 + 128
			// = 710 > 600.
			if( fTextWidth + nWidth + ((i + 1) * (GAP * 2)) > cv.getWidth() )
			{
				// 最左邊不用減掉圖片
				if( i != 0 )
					fTextWidth -= nSepImageWidth;
								
				// Continuing the example, the fourth word without its separator needs 120 + 458 +
				// 80 = 658, which is still above 600, so the else branch runs.
				float compare = fTextWidth + nWidth + ( (i + 1) * (MIN_GAP * 2) );
				if( compare <= cv.getWidth() )
				{
					// The slack is spread over both sides of every entry, including the one just
					// fitted.
					mGap = (int) ( cv.getWidth() - ( fTextWidth + nWidth ) ) / ( (i + 1) * 2);
					
					// 計算最多顯示幾個字
					mMaxFirstShowWord = i + 1;
				}
				else
				{
					// 重新計算間隔
					if( i == 0 )
					{
						mGap = GAP;
					}
					else
					{
						// Example result: (600 − 458) / 6 = 23, so three entries fill the row with
						// a 23 px gap each side.
						mGap = (int) ( cv.getWidth() - nWidth ) / ( i * 2);
					}
				
					mMaxFirstShowWord = i;
				}
					
				// After an overflow the count stays at most nIter_Max, reached when the last word
				// fits at the minimum gap. When nothing overflows, it keeps its starting value,
				// which equals nIter_Max, and mGap stays at the default gap.
				if( mMaxFirstShowWord > nIter_Max )
				{
					mMaxFirstShowWord = nIter_Max;
}
				
				if( mMaxFirstShowWord < 0 )
				{
					mMaxFirstShowWord = 0;
					return;
}
				
				return;
			}

			nWidth += fTextWidth;
		}
	}
	
	/**
	 * Landscape uses a ninth of the width as the minimum slot, other orientations a sixth. At
	 * width 600 that is 66 or 100.
	 */
	private int get_min_text_width(CNeoCandidateView cv)
	{
		int MIN_TEXT_WIDTH;
		switch( cv.GetSoftKeyboard().GetDataManager().m_cDataSoftKeyboard.GetOrientation() )
		{
			case Configuration.ORIENTATION_LANDSCAPE:
				MIN_TEXT_WIDTH = cv.getWidth() / 9;
				break;
			default:
				MIN_TEXT_WIDTH = cv.getWidth() / 6;
				break;
		}
		
		 return MIN_TEXT_WIDTH;
	}

	private void draw_new(CNeoCandidateView kv, Canvas canvas)
	{
		if (kv.GetCorrectTouchDrawer() == null)
			return;
		
		boolean bMatch;
		
		int idx;
		String sWord;
		int x = 0;
		float fTextWidth;
		int nTextX; 		
		
		int MIN_TEXT_WIDTH;
		
		// Default gap is width/36 and minimum gap width/60; for example, 600 gives 16 and 10.
		mDefaultGap = kv.getWidth() / 6/6;
		mMinGap     = kv.getWidth() / 10/6;				
		
		// 先計算首先顯示的字
		MakeFirstShowWordList(kv);
		
		int GAP     = mGap;
		MIN_TEXT_WIDTH = get_min_text_width(kv);
		int nDic_Idx_Start = 0;
		// The loop may stop earlier through the breaks below, when predictions run out.
		int nIter_Max = mMaxFirstShowWord;
		
		neostylo dic = kv.GetSoftKeyboard().GetNeoDict();
		ImageSetMgr isCursor = kv.GetCorrectTouchDrawer().GetCursorImage();
		if( dic != null )
		{
			nDic_Idx_Start = -1;
			
			// Same index offset as MakeFirstShowWordList: exact match maps entry i to prediction
			// i, otherwise to prediction i − 1.
			if( dic.GetExactMatch() )
			{
				nDic_Idx_Start = 0;
			}
		}
		// Even when nothing fits, the typed text is still drawn once.
		if( mMaxFirstShowWord == 0 && kv.GetText().length() > 0)
		{
			// 至少畫出輸入的字串
			nIter_Max = 1;
		}
		
		for( idx = 0; idx < nIter_Max; idx++ )
		{
			bMatch = false;
			
			// Each entry is laid out as gap, text slot, gap, then an optional separator. x tracks
			// the right edge.
			x   += GAP;
			if( idx == 0 )
			{
				sWord = kv.GetText();
				
				// The typed text gets the selection colour when there is no dictionary or it is an
				// exact match, which also shows the cursor marker.
				if( dic == null )
				{
					m_pntKeyinViewtext.setColor(SELECT_TEXT_COLOR);					
				}
				else
				{
					if( dic.GetExactMatch() )
					{
						// 完全比對，設定為選取色
						m_pntKeyinViewtext.setColor(SELECT_TEXT_COLOR);
						
						// 需要顯示指標
						bMatch = true;
					}
					else
					{
						m_pntKeyinViewtext.setColor(KEYIN_LEFT_INPUT_TEXT_COLOR);
					}
				}
				
				fTextWidth = m_pntKeyinViewtext.measureText( sWord );
			}
			else
			{
				if( dic == null )
				{
					break;
				}
				else
				{
					// Stops at the end of the prediction list, even if fewer entries were drawn
					// than mMaxFirstShowWord.
					if( nDic_Idx_Start + idx >= dic.GetPredictWordSize() )
					{
						break;
					}
					
					// Without an exact match, the first prediction is the one highlighted and
					// marked.
					if( !dic.GetExactMatch() && idx == 1 )
					{
						// 預測比對，設定為選取色
						m_pntKeyinViewtext.setColor(SELECT_TEXT_COLOR);
						
						// 需要顯示指標
						bMatch = true;
					}
					else
					{
						m_pntKeyinViewtext.setColor(DEFAULT_TEXT_COLOR);
					}
					
					sWord  = dic.GetPredictWord( nDic_Idx_Start + idx );
				}
				
				fTextWidth = m_pntKeyinViewtext.measureText( sWord );
			}
			
			// 設定最小 Text 寬度
			if( fTextWidth < MIN_TEXT_WIDTH )
			{
				// 重新設定 Text 起始點 Locaition
				nTextX = (int) (x + (MIN_TEXT_WIDTH - fTextWidth)/2.0f);
				// A short word is centred in a MIN_TEXT_WIDTH slot; for example, a 100 px slot
				// with 60 px text starts the text 20 px in.
				x += MIN_TEXT_WIDTH;
			}
			else
			{
				nTextX = x;
				x    = (int) (x + fTextWidth);
			}
			
			// 繪製
			if( idx == 0 )
			{
				// The left image is the background only for the typed-text slot, and it is capped
				// at the view width.
				if( mImageLeft != null )
				{
					if( x + GAP > kv.getWidth())
					{
						mImageLeft.setBounds( 0, 0, kv.getWidth(), kv.getHeight() );
					}
					else
					{
						mImageLeft.setBounds( 0, 0, x + GAP, kv.getHeight() );				
					}
					mImageLeft.draw( canvas );
				}
			}	
			
			// An entry running past the right edge is right-aligned and clipped from GAP onward,
			// so its end stays visible. The save is paired with the restore below.
			if( x > kv.getWidth())
			{
				nTextX = kv.getWidth() - (int) fTextWidth - GAP;
				canvas.save();
				canvas.clipRect( GAP, 0, kv.getWidth(), kv.getHeight() );
			}
			
			canvas.drawText( sWord,   nTextX,   kv.getHeight() / 2 + ( m_pntKeyinViewtext.getTextSize() - m_pntKeyinViewtext.descent() ) / 2, m_pntKeyinViewtext );
			
			if( x > kv.getWidth())
			{
				canvas.restore();
			}
			
			// The cursor image is centred over the slot's midpoint, between nTextX and x, along
			// the top edge. It is shown only when the auto word-change setting is on.
			if( bMatch && kv.GetSoftKeyboard().GetDataManager().m_cData_Kbd_Setting.GetAutoEngWordChange() )
			{
				// 顯示指標
				isCursor.SetBound( ( nTextX + x ) / 2 - isCursor.GetImage().getIntrinsicWidth() / 2, 
						           0, 
						           ( nTextX + x ) / 2 + isCursor.GetImage().getIntrinsicWidth() / 2, 
								   isCursor.GetImage().getIntrinsicHeight() );				
				isCursor.Draw( canvas );
			}
				
			x += GAP;
			
			// 第一個與最後一個不畫分隔線
			if( idx == 0 || idx == mMaxFirstShowWord - 1)
			{
				// 不畫線
			}
			else
			{
				// 畫線
				mImageSepImage.setBounds( x, 	0, x + ( mImageSepImage.getIntrinsicWidth() ), kv.getHeight()  );
				// Separators go only between middle entries: never after the first or after the
				// entry at mMaxFirstShowWord − 1.
				mImageSepImage.draw( canvas );
				x += ( mImageSepImage.getIntrinsicWidth() );
			}
		}	
		
		// Records the text just rendered.
		mLastDrawnString = kv.GetText();
	}

	public void Draw(CNeoCandidateView kv, Canvas canvas)
	{	
		draw_new(kv, canvas);
	}
	
	public void OnTouchDown(CNeoCandidateView kv, int x, int y)
	{
		// 儲存目前的 Touch 對象
		mKeyinMouseDown = true;
		// The slot comes from the widths of the last draw. OnTouchUp commits only if the release
		// lands in the same slot.
		mKeyinMouseDownIdx = GetTouchIdx( kv, x, y );
		
		// 啟動新增使用者詞彙的計時器
		kv.SetAddUserWordTimer();
	}
	
	public void OnSelectWord(CNeoCandidateView cv, String sWord)
	{
		// 送字				
		String sResult = sWord;
		// Empty words send nothing, but the mode reset below still runs.
		if (sResult.length() > 0)
		{
			// In MODE_NORMAL a trailing space is appended, so "word" is committed as "word ".
			int inputMode = cv.GetSoftKeyboard().GetDataManager().m_cDataCharCombEngine.getInputMode();
			if (inputMode == CDataCharCombEngine.MODE_NORMAL) {
				// 輸入模式 0 時自動加個空白
				sResult = sResult + " ";
			}
			
			cv.GetSoftKeyboard().commitReplaceWord(sResult);
			
		}
		
		// 重設 ICor 模式
		cv.GetSoftKeyboard().GetNeoCandidateView().SetCurrentICorMode(CNeoCandidateView.CORRECT_MODE);
	}
	
	public void OnTouchUp(CNeoCandidateView kv, int x, int y)
	{
		kv.RemoveAddUserWordTimer();
		// When mouse handling is disabled once, the press state is left untouched as well.
		if( !kv.m_bDisableMouseOnce )
		{
			int nTouchIdx = GetTouchIdx( kv, x, y );
			
			// 判斷是否對象一致才送出字串
			if( nTouchIdx == mKeyinMouseDownIdx && nTouchIdx >= 0 )
			{
				// 送字
				if( nTouchIdx == 0 )
				{
					OnSelectWord(kv, kv.GetText());
				}
				else
				{
					neostylo dic = kv.GetSoftKeyboard().GetNeoDict();
					if( dic != null )
					{
						// Converts the slot to a prediction index. Without an exact match, slot 1
						// maps to prediction 0; with one, slot 1 maps to prediction 1.
						int nIdx = nTouchIdx - 1;
						
						if( dic.GetExactMatch() )
						{
							nIdx++;
						}
						
						if( nIdx < 0 )
							nIdx = 0;
						
						OnSelectWord(kv, dic.GetPredictWord( nIdx ));
					}
				}
			}
			
			// 統一在這邊歸零
			mKeyinMouseDown = false;
			// Resets to the miss value so a later release cannot match a stale press.
			mKeyinMouseDownIdx = -2;
		}
	}
	
	public int GetTouchIdx(CNeoCandidateView cv, int x, int y)
	{
		// Each slot spans its stored width plus a gap on both sides. With widths 100, 154, 204,
		// 120 and gap 23, slots end at 146, 346, 596 and 762, so x = 300 gives slot 1.
		int nSlotRight = 0;
		for( int i = 0; i < m_alTextWidth.size(); i++ )
		{
			nSlotRight += m_alTextWidth.get(i).m_nInt + (mGap * 2);
			
			if( x <= nSlotRight )
			{
				return i;
			}
		}
		
		// Beyond every slot, or before any layout has run, the result is the -2 miss value.
		return -2;
	}
}
