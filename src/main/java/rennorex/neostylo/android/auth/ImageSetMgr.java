/*
 * Draws one cell of a single sprite-sheet Drawable into the target rectangle m_rcBound. Each
 * drawing method except Draw builds a larger rectangle offset from m_rcBound, makes it the
 * drawable's bounds, and clips the canvas to m_rcBound so that only one cell shows. Save and
 * restore keep that clip from affecting later drawing. SetBound must come before drawing, because
 * every placement is derived from the bound's position and size.
 */
package rennorex.neostylo.android.auth;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ImageSetMgr
{
	public static final int	IS_HORIZONTAL	= 0; ///< 수평(Horizontal) 방향
	public static final int	IS_VERTICAL		= 1; ///< 수직(Vertical) 방향

	private Drawable	m_imgBase	= null;
	private Rect		m_rcBound	= new Rect();
	private int			m_nImgOrientation = IS_HORIZONTAL;
	/**
	 * Number of frames along the orientation axis. It is a divisor in GetOneFrameWidth and
	 * GetOneFrameHeight, so it must be nonzero there.
	 */
	private int			m_nFrameCount;
	
	public ImageSetMgr( Drawable imgBase, int nFrameCount, int nImgOrientation )
	{
		m_imgBase	= imgBase;
		m_nFrameCount = nFrameCount;
		m_nImgOrientation = nImgOrientation;
	}
		
	/**
	 * Returns the stored m_rcBound object itself, as GetBound does, so changing it moves where the
	 * image draws.
	 */
	public Rect GetisRcBound() {
		return m_rcBound;
	}
	
	public int GetFrameCount() {
		return m_nFrameCount;
	}
	
	public Drawable GetImage()
	{
		return m_imgBase;
	}
	
	/**
	 * Worked example: a 300×100 horizontal sheet with 3 frames gives a frame width of 100. A
	 * vertical sheet keeps the full width. An unknown orientation is handled like a horizontal
	 * one.
	 */
	public int GetOneFrameWidth()
	{
		int resultValue = 0;
	
		switch( m_nImgOrientation )
		{
			case IS_HORIZONTAL:
			{
				resultValue = m_imgBase.getIntrinsicWidth() / m_nFrameCount;

				break;
			}
			case IS_VERTICAL:
			{
				resultValue =  m_imgBase.getIntrinsicWidth();
				break;
			}
			default:
			{
				resultValue =  m_imgBase.getIntrinsicWidth() / m_nFrameCount;
				break;
			}
		}
		
		return resultValue;
	}
	
	/**
	 * Height is halved because the sheet holds two rows per frame, as drawpush selects. For the
	 * 300×100 horizontal example this gives 50; a vertical sheet also divides by the frame count.
	 */
	public int GetOneFrameHeight()
	{
		int resultValue = 0;
	
		switch( m_nImgOrientation )
		{
			case IS_HORIZONTAL:
			{
				resultValue = m_imgBase.getIntrinsicHeight()/2;
				
				break;
			}
			case IS_VERTICAL:
			{
				resultValue =  m_imgBase.getIntrinsicHeight()/m_nFrameCount/2;
				break;
			}
			default:
			{
				resultValue =  m_imgBase.getIntrinsicHeight()/2;
				break;
			}
		}
		
		return resultValue;
	}

	public void SetBound( int left, int top, int right, int bottom )
	{
		m_rcBound.set( left, top, right, bottom );
	}

	public void SetBound( Rect rc )
	{
		m_rcBound.set( rc );
	}

	public Rect GetBound()
	{
		return m_rcBound;
	}

	/**
	 * Horizontal: the image is stretched to frameCount bound-widths and shifted left by nDrawFrame
	 * widths so that the wanted frame sits under the clip. Worked example: bound (0,0,10,10), 4
	 * frames, frame 2, not pushed gives (-20,0,20,20); pushed moves it up one height to show the
	 * lower row.
	 */
	public void drawpush_partial( Canvas canvas, boolean bPush, int nDrawFrame, int nAddX)
	{
		Rect rcBound = new Rect();
		
		if ( this.m_nImgOrientation == IS_HORIZONTAL )
		{
			if ( bPush )
			{
				rcBound.set( m_rcBound.left - ( m_rcBound.width() * nDrawFrame ), m_rcBound.top - m_rcBound.height() , m_rcBound.left - (m_rcBound.width() * nDrawFrame ) + (m_rcBound.width() * m_nFrameCount),  m_rcBound.bottom );
			}
			else
			{
				rcBound.set( m_rcBound.left - ( m_rcBound.width() * nDrawFrame), m_rcBound.top , m_rcBound.left - (m_rcBound.width() * nDrawFrame ) + (m_rcBound.width() * m_nFrameCount) , m_rcBound.top + m_rcBound.height() * 2 );			
			}
		}
		else if ( this.m_nImgOrientation == IS_VERTICAL )
		{
			// Vertical: the image is eight bound-heights tall whatever m_nFrameCount is. Unpushed
			// shows row nDrawFrame, and pushed adds four rows. Worked example: height 10, frame 1,
			// pushed gives top − 50 and top + 30.
			if ( bPush )
			{
				rcBound.set( m_rcBound.left, m_rcBound.top - ( (m_rcBound.height() * 4) + ( m_rcBound.height() * nDrawFrame) ) , m_rcBound.right , m_rcBound.top + ( m_rcBound.height() * 8) - ( (m_rcBound.height() * 4 ) + ( m_rcBound.height() * nDrawFrame) ));
			}
			else
			{
				rcBound.set( m_rcBound.left, m_rcBound.top - ( m_rcBound.height() * nDrawFrame ), m_rcBound.right, m_rcBound.top - ( m_rcBound.height() * nDrawFrame ) + ( m_rcBound.height() * 8 ) );
			}
		}
		
		canvas.save();
		canvas.clipRect( m_rcBound );
		m_imgBase.setBounds( rcBound );
		m_imgBase.draw( canvas );
		canvas.restore();
	}
	/**
	 * The image is two bound-heights tall. Unpushed aligns its top half with the bound; pushed
	 * moves it up one height to show the bottom half.
	 */
	public void drawpush(Canvas canvas, boolean bPush)
	{
		Rect rcBound = new Rect();
		
		if ( bPush )
		{
			rcBound.set( m_rcBound.left, m_rcBound.top - m_rcBound.height() , m_rcBound.right, m_rcBound.top + m_rcBound.height() );
		}
		else
		{
			rcBound.set( m_rcBound.left, m_rcBound.top , m_rcBound.right, m_rcBound.bottom + m_rcBound.height() );			
		}
		
		canvas.save();
		canvas.clipRect( m_rcBound );
		m_imgBase.setBounds( rcBound );
		m_imgBase.draw( canvas );
		canvas.restore();
	}
	
	/**
	 * The image is two bound-widths wide; _isRight shifts it left one width so that its right half
	 * shows.
	 */
	public void drawLeftRight(Canvas canvas, boolean _isRight)
	{
		Rect rcBound = new Rect();
		
		if ( _isRight )
		{
			rcBound.set( m_rcBound.left- m_rcBound.width(), m_rcBound.top , m_rcBound.right, m_rcBound.bottom );
		}
		else
		{
			rcBound.set( m_rcBound.left, m_rcBound.top , m_rcBound.right + m_rcBound.width(), m_rcBound.bottom );
		}
		
		canvas.save();
		canvas.clipRect( m_rcBound );
		m_imgBase.setBounds( rcBound );
		m_imgBase.draw( canvas );
		canvas.restore();
		
	}
	
	/**
	 * Stretches the whole image into m_rcBound without clipping or offset.
	 */
	public void Draw( Canvas canvas )
	{
		m_imgBase.setBounds( m_rcBound );
		m_imgBase.draw( canvas );
	}
}
