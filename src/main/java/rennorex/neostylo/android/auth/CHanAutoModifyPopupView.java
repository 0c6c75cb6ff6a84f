/*
 * Draws a popup column of character boxes, one per character of the given text, above a pressed
 * key in the candidate view. SetIcorPushedInfo must supply the key's rect and text before
 * SetPopupViewBound, Show or onDraw use them. UpdateHanAutoModBoxSelection then maps a touch's y
 * position to a box index, which onDraw highlights and GetHanAutoModBoxIndex reports, with -1
 * meaning none. Show places the window only when the orientation is not landscape; in landscape
 * each box and the popup height are sized to two thirds of the key height.
 */
package rennorex.neostylo.android.auth;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class CHanAutoModifyPopupView extends View {
	
	private CSoftKeyboard			mService;
	private View					mCViewParent;
	
	/**
	 * Popup window whose content is this view itself.
	 */
	private PopupWindow PW = new PopupWindow( this );
	
	private Point m_ptIcorPos = new Point();
	
	private int m_nPushDownLoc;
	private Rect m_rcPushedDown;
	private String m_strPredicText;
	private Context mContextParent = null;
	private Paint m_pntHanAutoModText;
	private Drawable mImageButton = null;
	private Drawable mImageButtonPush = null;
	

	private int m_nDrawLeftX;
	/**
	 * One-based index of the selected box, or -1 for none; InitHanAutoModValue resets it.
	 */
	private int m_nHanAutoModBoxIndex = -1;
	
	public int GetHanAutoModBoxIndex() { return m_nHanAutoModBoxIndex;	}
	
	public void InitHanAutoModValue() { m_nHanAutoModBoxIndex = -1; }
	
	public void Show( CNeoCandidateView _anchor )
	{	
		
		// Placed at the key's left edge and three key heights up, e.g. a 60 px key gives y = -180;
		// in landscape nothing is shown.
		int posX = m_rcPushedDown.left;
		
		if( mService.GetDataManager().m_cDataSoftKeyboard.GetOrientation() != Configuration.ORIENTATION_LANDSCAPE )	
		{
			int posY = - ( m_rcPushedDown.height() * 3 );
			PW.showAtLocation(_anchor, Gravity.NO_GRAVITY, posX, posY);
		}
		return;
	}
	
	
	private void SetDrawLeftX( )
	{
		// Centers a strip three keys wide on the pressed key, then clamps it. Left 100 and width
		// 50 give 50; left 20 gives -30, clamped to 0. If right plus width passes the parent
		// width, left becomes parent width minus three widths, e.g. 400 − 150 = 250, overriding
		// the first clamp.
		m_nDrawLeftX = m_rcPushedDown.left - m_rcPushedDown.width();
		
		int nDrawRightX = m_rcPushedDown.right + m_rcPushedDown.width();
		
		if( m_nDrawLeftX < 0 )
		{
			m_nDrawLeftX = 0;
		}
		if( nDrawRightX  > mCViewParent.getWidth() )
		{
			m_nDrawLeftX = mCViewParent.getWidth() - ( m_rcPushedDown.width() * 3 );
		}
		return;
	}
	
	public void Hide( )
	{
		PW.dismiss();
		return;
	}
	
	 
	@Override
	protected void onDraw(Canvas canvas) {
		// Empty text draws nothing.
		if( m_strPredicText.length() >= 1 )
		{
			float nCharWidth = 0;	
			Rect rcModPushed = new Rect();
			
			if( mService.GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_LANDSCAPE )
			{
				rcModPushed.left = m_rcPushedDown.left;
				rcModPushed.top = m_rcPushedDown.top;
				rcModPushed.right = m_rcPushedDown.right;
				// Landscape shrinks each box to two thirds of the key height and halves the font,
				// matching the height set in SetPopupViewBound.
				rcModPushed.bottom = m_rcPushedDown.top + m_rcPushedDown.height() * 2 / 3;					
				m_pntHanAutoModText.setTextSize( mContextParent.getResources().getDimension(R.dimen.HanAutoModifyView_font_size) /2  );
			}
			else
			{
				rcModPushed.left = m_rcPushedDown.left;
				rcModPushed.top = m_rcPushedDown.top;
				rcModPushed.right = m_rcPushedDown.right;
				rcModPushed.bottom = m_rcPushedDown.bottom;
				m_pntHanAutoModText.setTextSize( mContextParent.getResources().getDimension(R.dimen.HanAutoModifyView_font_size) );

			}
			
			// draw text
			float textMakeUp = m_pntHanAutoModText.getTextSize() - m_pntHanAutoModText.descent();
			
			// Box i spans y from i·h to (i+1)·h, with box 0 at the top and highlighted when the
			// index is 1. Each character is centered horizontally and lowered by half of textSize
			// minus descent to center it vertically.
			for( int i = 0 ; i < m_strPredicText.length() ; i++  )
			{				
				boolean bPush = false;
				
				
				if( i + 1 == m_nHanAutoModBoxIndex ) bPush = true;

				
				if( bPush )
				{
					mImageButtonPush.setBounds (0, rcModPushed.height() * i, m_rcPushedDown.width(), rcModPushed.height() *( i + 1 ) );
					mImageButtonPush.draw(canvas);
				}
				else
				{
					mImageButton.setBounds (0, rcModPushed.height() * i, rcModPushed.width(), rcModPushed.height() *( i + 1 ) );
					mImageButton.draw(canvas);
				}
				
				String strPreChar = String.valueOf( m_strPredicText.charAt( i )  );
				nCharWidth = m_pntHanAutoModText.measureText( strPreChar );
				canvas.drawText(strPreChar, (rcModPushed.width() - nCharWidth) /2 , rcModPushed.height() * i + rcModPushed.height() /2 +  textMakeUp / 2, m_pntHanAutoModText);	
			}		
						
		}	
	}
	
	public void SetIcorPushedInfo( int _nPushDownLoc, Rect _rcPushDown, String _strPredicText, Point _ptIcorPos )
	{
		m_nPushDownLoc = _nPushDownLoc;
		
		m_rcPushedDown = _rcPushDown;
		
		m_strPredicText = _strPredicText;
		
		m_ptIcorPos = _ptIcorPos;
	}
	
	
	public CHanAutoModifyPopupView(Context context,  CSoftKeyboard _SoftKeyboard, CNeoCandidateView _cviewParent, Drawable imageButton, Drawable imageButtonPush ) {	
		super(context);
		mService = _SoftKeyboard;
		mCViewParent = _cviewParent;
		
		mImageButton = imageButton;
		mImageButtonPush = imageButtonPush;
					
		m_pntHanAutoModText = new Paint( Paint.ANTI_ALIAS_FLAG );
		m_pntHanAutoModText.setColor( Color.BLACK );
		m_pntHanAutoModText.setTextSize( context.getResources().getDimension(R.dimen.HanAutoModifyView_font_size) );
		m_pntHanAutoModText.setAlpha(150);
		m_pntHanAutoModText.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)); 
		
		mContextParent = context;
	}	
	
	public void SetPopupViewBound( int _width, int _height )
	{
		if( mService.GetDataManager().m_cDataSoftKeyboard.GetOrientation() == Configuration.ORIENTATION_LANDSCAPE  )
		{
			PW.setWidth(_width);
			PW.setHeight( _height * 2 / 3);	
		}
		else
		{
			PW.setWidth(_width);
			PW.setHeight( _height );
		}
	}
	
	
	//key pressed
	public void UpdateHanAutoModBoxSelection( int x, int y, CNeoCandidateView cv )
	{
		// Maps y to bands above the key. With top 300 and height 60: y ≤ 180 gives 1, y ≤ 240
		// gives 2, y ≤ 300 gives 3, and anything lower gives -1. The view is redrawn only when the
		// index changes.
		int nBeforeIdx = m_nHanAutoModBoxIndex;
		
		if( y <= m_rcPushedDown.top - m_rcPushedDown.height() * 2 )
		{
			m_nHanAutoModBoxIndex = 1;
		}
		else if( y <= m_rcPushedDown.top - m_rcPushedDown.height() * 1 )
		{
			m_nHanAutoModBoxIndex = 2;
		}
		else if( y <= m_rcPushedDown.top  )
		{
			m_nHanAutoModBoxIndex = 3;
		}
		else
		{		
			m_nHanAutoModBoxIndex = -1;
		}
		
		if( nBeforeIdx != m_nHanAutoModBoxIndex )
		{
			this.invalidate();
		}
		
	}
	
}
