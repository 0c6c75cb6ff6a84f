/*
 * Keeps offscreen ARGB_8888 bitmaps, each with its own Canvas, holding snapshots of a
 * KeyboardViewM. SaveCanvasBefore and SaveCanvasAfter render the whole view into freshly sized
 * bitmaps on every call. The temporary bitmap is allocated on first use and then reused. An
 * integer canvas mode records the current drawing or animation state, and IsEnableTouchMode
 * derives from it whether touches are accepted.
 */
package rennorex.neostylo.android.auth;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class CNeoCanvasManager {
	private Canvas m_canvasBefore;
	private Canvas m_canvasAfter;
	
	private Bitmap m_bmpBefore;
	private Bitmap m_bmpAfter;
	
	private Bitmap m_bmpTemp;
	private Canvas m_canvasTemp = null;
	
	public int m_nAnimationCount = 0;
	
	private boolean m_bInit = false;
	private int m_nCanvasMode = 0;
	
	public static final int CDM_NORMAL 				= 0;
	public static final int CDM_NODRAW 				= 1;
	public static final int CDM_ANIM_LEFT 			= 2;
	public static final int CDM_ANIM_RIGHT 			= 3;
	public static final int CDM_ANIM_NUMERIC_POP 	= 4;
	public static final int CDM_ANIM_UP				= 5;
	public static final int CDM_ANIM_USERKBD_POP 	= 6;
	
	/**
	 * Allocates both snapshot bitmaps at the given size and sets m_bInit. A zero width or height
	 * returns false and allocates nothing.
	 */
	private boolean create_canvas(int nWidth, int nHeight)
	{
		boolean bResult = true;
		if (nWidth != 0 && nHeight != 0)
		{
			m_bmpBefore = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
			m_canvasBefore = new Canvas(m_bmpBefore);
			
			m_bmpAfter = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
			m_canvasAfter = new Canvas(m_bmpAfter);
			
			m_bInit = true;
		}
		else
			bResult = false;
		
		return bResult;
	}
	
	/**
	 * Touches are accepted in normal mode and in the numeric and user-keyboard pop modes. Left,
	 * right and up slides, no-draw mode and any unknown value reject them.
	 */
	public boolean IsEnableTouchMode()
	{
		boolean bResult;
		switch (m_nCanvasMode)
		{
		case CDM_NORMAL:
		case CDM_ANIM_NUMERIC_POP:
		case CDM_ANIM_USERKBD_POP:
			bResult = true;
			break;
		case CDM_ANIM_LEFT:
		case CDM_ANIM_RIGHT:
		case CDM_NODRAW:
		case CDM_ANIM_UP:
			bResult = false;
			break;
		default:
			bResult = false;
			break;
		}
		return bResult;
	}
	
	public void set_current_canvas_mode(int nMode)
	{
		m_nCanvasMode = nMode;
	}
	
	public int get_current_canvas_mode()
	{
		return m_nCanvasMode;
	}
	
	/**
	 * The bitmap is created only while m_canvasTemp is null, so later size changes keep the first
	 * size. A zero-sized view returns false.
	 */
	public boolean CreateCanvasTemp(KeyboardViewM _kv)
	{
		boolean bResult = true;
		if (_kv.getWidth() != 0 && _kv.getHeight() != 0)
		{
			if (m_canvasTemp == null)
			{
				m_bmpTemp = Bitmap.createBitmap(_kv.getWidth(), _kv.getHeight(), Bitmap.Config.ARGB_8888);
				m_canvasTemp = new Canvas(m_bmpTemp);	

			}
		}
		else
			bResult = false;
		
		return bResult;
	}
	
	/**
	 * Each call allocates a new bitmap at the view's current size and draws the view into it. A
	 * zero width or height, as before layout, returns false and keeps the previous snapshot.
	 */
	public boolean SaveCanvasBefore(KeyboardViewM _kv)
	{
		boolean bResult = true;
		if (_kv.getWidth() != 0 && _kv.getHeight() != 0)
		{
			m_bmpBefore = null;
			m_canvasBefore = null;

			m_bmpBefore = Bitmap.createBitmap(_kv.getWidth(), _kv.getHeight(), Bitmap.Config.ARGB_8888);

			m_canvasBefore = new Canvas(m_bmpBefore); 
			
			_kv.draw(m_canvasBefore);
		}
		else
			bResult = false;
		
		return bResult;
	}
	
	public boolean SaveCanvasAfter(KeyboardViewM _kv)
	{
		boolean bResult = true;
		if (_kv.getWidth() != 0 && _kv.getHeight() != 0)
		{
			m_bmpAfter = null;
			m_canvasAfter = null;
			m_bmpAfter = Bitmap.createBitmap(_kv.getWidth(), _kv.getHeight(), Bitmap.Config.ARGB_8888);
			m_canvasAfter = new Canvas(m_bmpAfter);
			
			_kv.draw(m_canvasAfter);
		}
		else
			bResult = false;
		
		return bResult;
	}

	public Bitmap GetBitmapBefore()
	{
		return m_bmpBefore;
	}
	
	public Bitmap GetBitmapAfter()
	{
		return m_bmpAfter;
	}
	
	public Bitmap GetBitmapTemp()
	{
		return m_bmpTemp;
	}
	
	public Canvas GetCanvasTemp()
	{
		return m_canvasTemp;
	}
}
