/*
 * An ImageView that previews a custom keyboard skin. It draws a user-chosen background image,
 * which the user can drag and pinch-zoom, then a fixed overlay drawable, then every key of the
 * current layout with two button drawables and label colors taken from the settings record for the
 * current orientation. Callers set the orientation (which builds the key list) and the parent and
 * content resolver, then load the base and button images; onDraw paints nothing until the parent
 * and base image exist. Pan state is split between a live drag offset and a committed offset, and
 * zoom is bounded by lazily computed limits. The same bounds math renders the background into JPEG
 * files, and the chosen source image can be copied beside them.
 */
package rennorex.neostylo.android.auth;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class CCIImageView extends ImageView {
		 
		private Context mContext = null;
		private ContentResolver mContentResolver = null;
		
		/**
		 * Height in pixels that onMeasure reports; SetDefaultSize replaces it, but it only takes
		 * effect on the next measure pass.
		 */
		private float mDefaultHeight = 283;
		/**
		 * Width handed to GetDefaultImageZoom by InitExtraValue to choose the starting zoom.
		 */
		private float mDefaultWidth = 483;
		/**
		 * Extra vertical scale of the base image on screen, and the horizontal scale applied to
		 * the landscape output in SaveToJPEG.
		 */
		private float mDefaultHeightRatio = 1.0f;
		private CNeoCustomImage mParent = null;
		/**
		 * Background drawable built by LoadBaseImage; null makes onDraw return early and the size
		 * helpers return 0.
		 */
		private Drawable mImageBase = null;
		private Bitmap mBitmapBase = null;
		private Drawable mImageButton = null;
		private Drawable mImageSpeButton = null;
		/**
		 * Overlay drawn last in draw_background_process, stretched over the whole target area.
		 */
		private Drawable mImageCustomUpper = null;
		
	    private int mPaddingLeft;
	    private int mPaddingTop;
	    /**
	     * Content padding of the normal button drawable, filled by LoadButtonImage; draw_keys
	     * centers labels and icons inside it for special keys as well.
	     */
	    private Rect mPadding;
	    private Paint mPaintText;
		
		// for Keyboard
		private CNeoKeyboard mKeyboard = null;
	    /**
	     * Array copy of the current layout's keys, rebuilt by SetOrientation; draw_keys iterates
	     * it, so SetOrientation must run before the first draw that has both button images loaded.
	     */
	    private Keyboard.Key[] mKeys = null;
	    
	    // Touch Event
		private Point mPointMouseDown = new Point();
		private Point mPointMove = new Point();
		/**
		 * Position of the first finger at ACTION_DOWN; both the live and the committed drag are
		 * measured from it.
		 */
		private PointF mDownPoint = new PointF();
		/**
		 * Live drag offset, down point minus current point, unclamped; it is subtracted from the
		 * image bounds, so a finger moving right gives a negative value and moves the image right.
		 */
		private PointF mMovePoint = new PointF();
		/**
		 * Committed pan offset, clamped so the zoomed image cannot be pushed past its own edges;
		 * GetApplyPointF exposes it and SetExtraData restores it.
		 */
		private PointF mApplyPoint = new PointF(0, 0);
		private float mZoomScale = 1.0f;
		/**
		 * Finger spacing at the previous zoom step; -1 means no usable baseline yet.
		 */
		private float mZoomOldDist = 0;
		/**
		 * A value of -1 in either limit marks them as not yet computed; onDraw then calls
		 * initZoomMinMax.
		 */
		private float mMinZoom = -1;
		private float mMaxZoom = -1;
		private static final int NONE = 0;
		private static final int DRAG = 1;
		private static final int ZOOM = 2;
		private int mCurMoveMode = NONE;
		/**
		 * Bounds only GetDefaultImageZoom; the pinch limits come from initZoomMinMax instead.
		 */
		private static final float MIN_ZOOM = 0.20f;
		private static final float MAX_ZOOM = 1.50f;
		/**
		 * Becomes true once finger travel passes a threshold, so small jitter right after
		 * touch-down does not move the image.
		 */
		private boolean mDragStart = false;
		
		// for portraight, landscape
		private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
		private static final int FW_UPDOWN = 0;
		private static final int FW_LEFTRIGHT = 1;

	    public CCIImageView(Context context) {
	        super(context);
	        init(context);
	    }

	    public CCIImageView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        init(context);
	    }

	    public CCIImageView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        init(context);
	    }

	    /**
	     * Shared by all three constructors: prepares a centered, anti-aliased label paint using an
	     * asset font and the text_size dimension, and loads the overlay drawable. The keyboard is
	     * not built here; SetOrientation does that.
	     */
	    private void init(Context context) {
	    	mContext = context;
	    	
	    	// initialize for text
	    	mPaintText = new Paint();
	    	mPaintText.setAntiAlias(true);
	    	mPaintText.setTextAlign(Paint.Align.CENTER);
	    	mPaintText.setTextSize(getContext().getResources().getDimension(R.dimen.text_size));
	    	Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/neoskin1.ttf");
	    	mPaintText.setTypeface(myFont);
	    	
	    	// initialize for custom upper item.
	    	mImageCustomUpper = mContext.getResources().getDrawable(R.drawable.custom_upper);
	    }
		
		/**
		 * Landscape loads the custom_land layout; any other value falls back to portrait. The key
		 * list is copied into the array that draw_keys iterates.
		 */
		public void SetOrientation(int nOrientation)
		{
			mOrientation = nOrientation;
			
			switch(mOrientation)
			{
			case Configuration.ORIENTATION_LANDSCAPE:
				mKeyboard = new CNeoKeyboard(mContext, R.xml.custom_land);
				break;
			default:
				mKeyboard = new CNeoKeyboard(mContext, R.xml.custom_portrait);
				break;
			}
			
			List<Keyboard.Key> keys = mKeyboard.getKeys();
			mKeys = keys.toArray(new Keyboard.Key[keys.size()]);
		}
		
		public int GetOrientation()
		{
			return mOrientation;
		}

	    /**
	     * Ignores the parent's width constraint: the view always takes the default display's full
	     * width and mDefaultHeight truncated to int, replacing whatever super.onMeasure set.
	     */
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
	        Display display = wm.getDefaultDisplay();
	        setMeasuredDimension( display.getWidth(), (int)(mDefaultHeight));
	    }

	    /**
	     * The minimum zoom fits the whole image inside the view along the tighter axis; a 600x400
	     * view with a 1200x1600 image gives min(0.5, 0.25) = 0.25. Without a base image both
	     * limits stay -1, so onDraw tries again on the next frame.
	     */
	    private void initZoomMinMax()
	    {
	    	if (mImageBase != null)
	    	{
		    	mMinZoom = Math.min( (float)getWidth() / (float)mImageBase.getIntrinsicWidth(), (float)getHeight() / (float)mImageBase.getIntrinsicHeight() );
		    	mMaxZoom = MAX_ZOOM;		// Max zoom : 1.5f
	    	}
	    }
	    
	    /**
	     * Centers the zoomed image on the view, then shifts it by the live and the committed
	     * offsets. Example: a 480-wide view and a 600-wide image with zero offsets give left 240 -
	     * 300 = -60 and right 540.
	     */
	    private void draw_background( Canvas canvas, int nBGColor )
	    {
	    	draw_background_process( canvas, nBGColor, 
	    			getWidth()/2 - getBaseImageWidth()/2 - (int)mMovePoint.x - (int)mApplyPoint.x, 
	    			getHeight()/2 - getBaseImageHeight()/2 - (int)mMovePoint.y - (int)mApplyPoint.y,
	    			getWidth()/2 + getBaseImageWidth()/2 - (int)mMovePoint.x - (int)mApplyPoint.x, 
	    			getHeight()/2 + getBaseImageHeight()/2 - (int)mMovePoint.y - (int)mApplyPoint.y, 
	    			getWidth(), getHeight() );
	    }
	    
	    /**
	     * Paints three layers in order: solid fill, base image at the given bounds, overlay over
	     * the full target size. The JPEG savers use it too, so saved files match the preview
	     * without the keys, including any alpha set on the shared drawables by ApplyImage.
	     */
	    private void draw_background_process( Canvas canvas, int nBGColor,
	    		int x1, int y1, int x2, int y2, int nScreenWidth, int nScreenHeight )
	    {
    		// 1. 배경
    		canvas.drawColor(nBGColor);
    		// 2. 베이스 이미지
    		if (mImageBase != null)
    		{
	    		mImageBase.setBounds( x1, y1, x2, y2 );
	    		mImageBase.draw(canvas);
    		}
	    	// 3. 커스텀 이미지(Top)
	    	if (mImageCustomUpper != null)
	    	{
	    		mImageCustomUpper.setBounds( 0, 0, nScreenWidth, nScreenHeight );
	    		mImageCustomUpper.draw(canvas);
	    	}
	    }

	    /**
	     * Zoom limits are computed here rather than on load because they depend on the view's
	     * laid-out width and height.
	     */
	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        if (mParent == null) return;
	        if (mImageBase == null) return;
	        // draw_start
	        CIData.InfoData data = mParent.GetData().GetData( GetOrientation() );
	        if (data == null) return;
	        if (mMinZoom < 0 || mMaxZoom < 0) initZoomMinMax();

	        draw_background( canvas, data.mBGColor );
	        // A button image whose lookup failed in LoadButtonImage is null: no keys then.
	        if (mImageButton != null && mImageSpeButton != null) draw_keys( canvas, data );
	    }
	    
	    /**
	     * For each key, picks the special or normal drawable and text color, moves the canvas
	     * origin to the key's top-left corner, draws the button sized to the key, then either the
	     * label or the centered icon, and moves the origin back. Each translate is undone within
	     * the same iteration so every key is placed from the same origin; keys with neither label
	     * nor icon get only the button.
	     */
	    private void draw_keys( Canvas canvas, CIData.InfoData data )
	    {
	    	final Keyboard.Key[] keys = mKeys;
    		final int keyCount = keys.length;
    		final Paint paintText = mPaintText;
    		int kbdPaddingLeft = mPaddingLeft;
    		int kbdPaddingTop = mPaddingTop;
    		final Rect padding = mPadding;

    		for (int i = 0; i < keyCount; i++) {
    			final Keyboard.Key key = keys[i];

    			// Only the first code of a key decides its style.
    			boolean bSpeButton = isSpeButton(key.codes[0]);
    			final Drawable buttonDrawable = (bSpeButton)?mImageSpeButton:mImageButton;
    			// drawable 설정
    			if (bSpeButton)
    			{
    				paintText.setColor( data.mButtonSpeTextColor );
    			}
    			else
    			{
    				paintText.setColor( data.mButtonTextColor );
    			}

    				String strLabel = (key.label == null)?null:key.label.toString();
    				
    				// Draw button
    				// Update button's width and height
    				Rect bounds = buttonDrawable.getBounds();
    				// The drawable is shared by every key of its kind, so bounds are reset only
    				// when this key's size differs from the last one drawn with it.
    				if (key.width != bounds.right ||
    						key.height != bounds.bottom) {
    					buttonDrawable.setBounds(0, 0, key.width, key.height);
    				}

    				// Draw icon on top of background
    				int drawableX = 0;
    				int drawableY = 0;

    				canvas.translate(key.x+kbdPaddingLeft, key.y+kbdPaddingTop);
    				buttonDrawable.draw(canvas);

    				// A label wins over an icon when a key has both. The label is centered
    				// horizontally in the padded area, and its baseline sits half of (text size
    				// minus descent) below the padded center: key height 80, zero padding, size 30
    				// and descent 6 give 40 + 12 = 52. The shadow is cleared afterwards because
    				// the paint is shared by all keys.
    				if (strLabel != null)
    				{
    					// Draw a drop shadow for the text
    					paintText.setShadowLayer(1, 0, 0, (bSpeButton)?data.mButtonSpeTextColorShadow:data.mButtonTextColorShadow);
    					// Draw text
    					canvas.drawText(strLabel,
    							(key.width - padding.left - padding.right) / 2
    							+ padding.left,
    							(key.height - padding.top - padding.bottom) / 2
    									+ (paintText.getTextSize() - paintText.descent())
    									/ 2 + padding.top, paintText);
    					// Turn off drop shadow
    					paintText.setShadowLayer(0, 0, 0, 0);
    				}
    				else if (key.icon != null)
    				{
    					// Centers the icon at its intrinsic size inside the padded key; key width
    					// 100, padding 10 on each side and icon width 40 give (100 - 20 - 40) / 2
    					// + 10 = 30.
    					drawableX = (key.width - padding.left - padding.right 
    							- key.icon.getIntrinsicWidth()) / 2 + padding.left;
    					drawableY = (key.height - padding.top - padding.bottom 
    							- key.icon.getIntrinsicHeight()) / 2 + padding.top;
    					canvas.translate(drawableX, drawableY);
    					key.icon.setBounds(0, 0, 
    							key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());
    					key.icon.draw(canvas);
    					// Reversing the icon offset here lets the key-level translate below return
    					// the canvas to the origin.
    					canvas.translate(-drawableX, -drawableY);
    				}
    				canvas.translate(-key.x-kbdPaddingLeft, -key.y-kbdPaddingTop);
    			}
	    }
	    
	    /**
	     * Only stores the values; the width is used at the next InitExtraValue and the ratio on
	     * the next draw.
	     */
	    public void SetDefaultSize( float fWidth, float fHeight, float fHeightRatio )
	    {
	    	mDefaultWidth = fWidth;
	    	mDefaultHeight = fHeight;
	    	mDefaultHeightRatio = fHeightRatio;
	    }
	    
	    /**
	     * Must be called before loading images or saving: the resolver opens the files to decode
	     * and the parent supplies settings and output paths.
	     */
	    public void SetParent( CNeoCustomImage nci, ContentResolver cr )
	    {
	    	mParent = nci;
	    	mContentResolver = cr;
	    }
	    
	    /**
	     * Decodes from a file descriptor, opening one from the uri when pfd is null. A target of
	     * -1 decodes at full size; otherwise a bounds-only pass reads the size and
	     * computeSampleSize picks the downscale factor. Returns null when nothing can be opened or
	     * the header is unreadable; an IOException raised while closing still returns the decoded
	     * bitmap.
	     */
	    protected Bitmap makeBitmap(int targetWidthHeight, Uri uri,
				ParcelFileDescriptor pfd, BitmapFactory.Options options) 
	    {
			Bitmap b = null;
	
			try {
				if (pfd == null) pfd = makeInputStream(uri);
				if (pfd == null) return null;
				if (options == null) options = new BitmapFactory.Options();
	
				FileDescriptor fd = pfd.getFileDescriptor();
	
				// Reset so a reused options object cannot carry an earlier sample size into a
				// full-size decode.
				options.inSampleSize = 1;
				
				if (targetWidthHeight != -1) {
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFileDescriptor(fd, null, options);
					// An outWidth or outHeight of -1 means the image header could not be read.
					if (options.mCancel || options.outWidth == -1
							|| options.outHeight == -1) {
						return null;
					}
					options.inSampleSize = computeSampleSize(options,
							targetWidthHeight);

					// Must be cleared, or the second decode would again return only bounds and no
					// bitmap.
					options.inJustDecodeBounds = false;
				}
				// noise removal
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				b = BitmapFactory.decodeFileDescriptor(fd, null, options);
				pfd.close();
			} catch (IOException ex) {
			} 
	
			return b;
		}
		
		/**
		 * Returns null instead of throwing when the uri cannot be opened, which makeBitmap treats
		 * as failure.
		 */
		private ParcelFileDescriptor makeInputStream(Uri uri) {
			ParcelFileDescriptor is = null;
			try {
				is =  mContentResolver.openFileDescriptor(uri, "r");
			} catch (IOException e) {
			}
			return is;
		}
		
		/**
		 * Uses the width only: the integer ratio of width to target, at least 1. A width of 2000
		 * with target 800 gives 2; a width of 700 gives 0, raised to 1. A zero target throws
		 * ArithmeticException, which is caught and yields 1.
		 */
		private static int computeSampleSize(BitmapFactory.Options options,
				int targetWidthHeight) {

			try { // prevent for abnormal exception.

				int w = options.outWidth;
				int sampleSize = w / targetWidthHeight;

				if (sampleSize == 0) {
					sampleSize = 1;
				} else {
					if (sampleSize > 1 && w > targetWidthHeight &&
				      w / sampleSize < targetWidthHeight) {
				          sampleSize -= 1;
					}
				}
				return sampleSize;
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
		}
		
		/**
		 * Opens the descriptor itself and closes it in finally whether decoding succeeds or not;
		 * an open failure yields null.
		 */
		private Bitmap makeBitmap(int targetWidthOrHeight, Uri uri) {
			Bitmap b = null;

			ParcelFileDescriptor input = null;
			try {
				input = mContentResolver.openFileDescriptor(uri, "r");
				b = makeBitmap(targetWidthOrHeight, uri, input, null);
			} catch (IOException e) {
			} finally {
				if (input != null)
					try {
						input.close();
					} catch (IOException e) {
					}
			}

			return b;
		}
		
		/**
		 * Clears the current image first, so an empty path or a failed decode leaves none, and
		 * decodes with a width target of 800. Zoom limits go back to -1 so onDraw recomputes them
		 * for the new image; pan and zoom are reset only by InitExtraValue.
		 */
		public void LoadBaseImage( String sPath )
		{
			System.gc();
			
			try {
				mImageBase = null;
				if( sPath.length() > 0 )
				{
					Bitmap bitmapBase = makeBitmap( 800, Uri.parse("file://" + sPath) );
					if (bitmapBase != null) mImageBase = new BitmapDrawable(bitmapBase);
				}
				
				mMaxZoom = -1;
				mMinZoom = -1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Recenters the committed pan and, if an image is loaded, picks the zoom that fits
		 * mDefaultWidth: 483 over a 966-wide image gives 0.5. Without an image the zoom is left
		 * unchanged.
		 */
		public void InitExtraValue()
		{
			mApplyPoint.set(0, 0);
			if (mImageBase != null)
			{
				mZoomScale = GetDefaultImageZoom( mDefaultWidth );
	    	}
		}
		
		/**
		 * Looks up both drawables by resource name in the given package. Nulling the fields first
		 * means a lookup that throws leaves them null, and onDraw then skips the keys; padding
		 * comes from the normal button only.
		 */
		public void LoadButtonImage( String sButtonDrawableName, String sSpeButtonDrawableName, String sPackageName )
		{
			try {
				mImageButton = null;
				mImageSpeButton = null;
				
				int id_ButtonImage = getResources().getIdentifier(sButtonDrawableName, "drawable", sPackageName);
	    		int id_SpeButtonImage = getResources().getIdentifier(sSpeButtonDrawableName, "drawable", sPackageName);
	    		
				mImageButton = mContext.getResources().getDrawable(id_ButtonImage);
				mImageSpeButton = mContext.getResources().getDrawable(id_SpeButtonImage);
				
				// Setup Padding---------------------
				mPadding = new Rect(0, 0, 0, 0);
				mImageButton.getPadding(mPadding);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// keys drawn with the special button image
		static boolean isSpeButton(int key)
		{
			boolean bRet = false;
			
			// Any code not listed, including ordinary character codes, draws with the normal
			// button.
			switch(key)
			{
			case -1007:
			case CNeoKeyboard.KEYCODE_SYM_PREV:
			case CNeoKeyboard.KEYCODE_SYM_NEXT:
			case CNeoKeyboard.KEYCODE_BACK_SPACE_BAR:
			case CNeoKeyboard.KEYCODE_KEYBOARD_CHANGE:
			case CNeoKeyboard.KEYCODE_KEYBOARD_UP_DOWN_CASE:
			case CNeoKeyboard.KEYCODE_ENTER:
			case CNeoKeyboard.KEYCODE_HAN_SSANG:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case CNeoKeyboard.KEYCODE_SPACE_BAR:
				bRet = true;
				break;
			default:
				bRet = false;
				break;
			}
			return bRet;
		}
		
		/**
		 * Copies alpha values from the settings record onto the drawables; null data changes
		 * nothing. The base image is optional, but a missing button drawable throws, and the catch
		 * logs it and skips the remaining assignments.
		 */
		public void ApplyImage(CIData.InfoData data)
		{
			try
			{
				if (data != null)
				{
					if( mImageBase != null ) mImageBase.setAlpha( data.mBGImageAlpha );
					mImageButton.setAlpha( data.mButtonImageAlpha );
					mImageSpeButton.setAlpha( data.mButtonImageAlpha);	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		/**
		 * Displayed size is the intrinsic size times the zoom, truncated; the height also applies
		 * mDefaultHeightRatio, so the image can be stretched vertically. The overloads take
		 * explicit values for the landscape save.
		 */
		private int getBaseImageWidth()
		{
			return (mImageBase == null)?0:(int)((float)mImageBase.getIntrinsicWidth() * mZoomScale);
		}
		
		private int getBaseImageWidth( float zoom )
		{
			return (mImageBase == null)?0:(int)((float)mImageBase.getIntrinsicWidth() * zoom);
		}
		
		private int getBaseImageHeight()
		{
			return (mImageBase == null)?0:(int)((float)mImageBase.getIntrinsicHeight() * mZoomScale * mDefaultHeightRatio);
		}
		
		private int getBaseImageHeight( float zoom, float defaultRatio )
		{
			return (mImageBase == null)?0:(int)((float)mImageBase.getIntrinsicHeight() * zoom * defaultRatio);
		}
		
		/**
		 * Stores only the unclamped live offset from the touch-down point; clamping happens when
		 * applyImageMovement commits it.
		 */
		private void processImageMovement( float x, float y )
		{
			float nApplyX = mDownPoint.x - x;
			float nApplyY = mDownPoint.y - y;
			
			mMovePoint.set(nApplyX, nApplyY);
		}
		
		/**
		 * Distance between pointer indices 0 and 1, so the event must carry at least two pointers.
		 */
		private float getSpacing(MotionEvent event) 
		{
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
		}
		
		/**
		 * Commits a drag: adds the travel since touch-down to the committed offset, then clamps
		 * each axis to half of how much the zoomed image exceeds the view, or 0 if it does not. An
		 * 800-wide image in a 480 view allows 160; a committed 100 plus a 120 drag becomes 160.
		 * The live offset is then cleared because it is now part of mApplyPoint.
		 */
		private void applyImageMovement( float x, float y )
		{
			float nMaxMoveX = (getBaseImageWidth() - getWidth())/2;
			float nMaxMoveY = (getBaseImageHeight() - getHeight())/2;
			
			if (nMaxMoveX < 0) nMaxMoveX = 0;
			if (nMaxMoveY < 0) nMaxMoveY = 0;
			
			float nApplyX = mDownPoint.x - x;
			float nApplyY = mDownPoint.y - y;
			
			nApplyX += mApplyPoint.x;
			nApplyY += mApplyPoint.y;
			
			if( Math.abs(nApplyX) > nMaxMoveX )
			{
				if (nApplyX > 0) nApplyX = nMaxMoveX;
				else nApplyX = -nMaxMoveX;
			}
			if( Math.abs(nApplyY) > nMaxMoveY )
			{
				if (nApplyY > 0) nApplyY = nMaxMoveY;
				else nApplyY = -nMaxMoveY;
			}
			
			mApplyPoint.set(nApplyX, nApplyY);
			mMovePoint.set(0, 0);
		}
		
		/**
		 * Re-clamps the committed offset after a zoom step, since a smaller image allows less
		 * panning; same limits as applyImageMovement without a new drag.
		 */
		private void adjustImageMovement()
		{
			float nMaxMoveX = (getBaseImageWidth() - getWidth())/2;
			float nMaxMoveY = (getBaseImageHeight() - getHeight())/2;
			
			if (nMaxMoveX < 0) nMaxMoveX = 0;
			if (nMaxMoveY < 0) nMaxMoveY = 0;
			
			float nApplyX = mApplyPoint.x;
			float nApplyY = mApplyPoint.y;
			
			if( Math.abs(nApplyX) > nMaxMoveX )
			{
				if (nApplyX > 0) nApplyX = nMaxMoveX;
				else nApplyX = -nMaxMoveX;
			}
			if( Math.abs(nApplyY) > nMaxMoveY )
			{
				if (nApplyY > 0) nApplyY = nMaxMoveY;
				else nApplyY = -nMaxMoveY;
			}
			
			mApplyPoint.set(nApplyX, nApplyY);
		}
		
		/**
		 * One finger drags, a second finger switches to pinch zoom, and lifting the last finger
		 * commits any drag and returns to NONE. ACTION_POINTER_UP has no case, so after a pinch
		 * the mode stays ZOOM until ACTION_UP. Returns true for every event so the view keeps
		 * receiving the gesture.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) 
			{
				case MotionEvent.ACTION_DOWN:		// 손가락이 닫질때 한개면..
					mCurMoveMode = DRAG;
					mDragStart = false;
					// The committed offset is kept, so each drag continues from where the previous
					// one ended.
					mDownPoint.set(event.getX(), event.getY());
					mMovePoint.set(0,0);
					break;
				case MotionEvent.ACTION_POINTER_DOWN:	// 손가락이 닫질때 두개이상이면..
					// A drag in progress is committed and clamped, as on ACTION_UP, before a pinch
					// takes over; the next ACTION_DOWN clears the live offset.
					if (mCurMoveMode == DRAG) applyImageMovement( event.getX(), event.getY() );
					// Spacing of 10 pixels or less leaves no baseline (-1); the first wider MOVE
					// then sets one without changing the zoom.
					float fDist = getSpacing(event);
					// 손가락 중심 사이가 10 픽셀 이상이면..
					if (fDist > 10f) {
						mZoomOldDist = fDist;
						mCurMoveMode = ZOOM;
					} else {
						mZoomOldDist = -1;
						mCurMoveMode = ZOOM;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (mCurMoveMode == DRAG)
					{
						applyImageMovement( event.getX(), event.getY() );
						this.invalidate();
					}
					mCurMoveMode = NONE;
					break;
				case MotionEvent.ACTION_MOVE:
					if (mCurMoveMode == DRAG) {
						// 움직임 양이 아직 이동 start가 아니면.. 적당한 임계치를 넘으면 start로 한다.
						if (!mDragStart && Math.abs(event.getX() - mDownPoint.x) + Math.abs(event.getY() - mDownPoint.y) > (getWidth()/20))
						{
							// The threshold compares x plus y travel with a twentieth of the view
							// width, 24 pixels in a 480-wide view; once crossed, the whole travel
							// from the down point applies at once.
							mDragStart = true;
						}
						
						if (mDragStart)
						{
							// Draw RealTime
							processImageMovement( event.getX(), event.getY() );
							this.invalidate();							
						}
					} else if (mCurMoveMode == ZOOM && event.getPointerCount() > 1) {
						float fNewDist = getSpacing(event);
						// 손가락 중심 사이가 10 픽셀 이상이면..
						if (fNewDist > 10f) {
							if( mZoomOldDist >= 0 )
							{
								// Zoom changes linearly with spacing, 0.1 per 100 pixels, whatever
								// the current zoom: spacing going from 200 to 300 raises 1.0 to
								// 1.1.
								float fScale = (fNewDist - mZoomOldDist) / 1000.0f;
								mZoomScale += fScale;
							}
							mZoomOldDist = fNewDist;
	
							if( mZoomScale < mMinZoom ) mZoomScale = mMinZoom;
							if( mZoomScale > mMaxZoom ) mZoomScale = mMaxZoom;
							
							adjustImageMovement();
						}
						this.invalidate();
					}
					break;
			}
	        return true;            
	    }
		
		/**
		 * Copies the source file byte for byte into the data folder under the orientation's
		 * original-image name, using a buffer sized by available() and a single read. Returns
		 * false without touching files when the parent, the settings or the folder check fails,
		 * and shows the exception text in a toast on open or I/O errors.
		 */
		public boolean CopyOriginalFile( String sOrgPath, int nOrientation )
		{
			if (mParent == null) return false;
	 		
	 		CIData data = mParent.GetData();
	 		if (data == null) return false;
	 		
	 		data.GetData(nOrientation);
	 		
	 		if (!data.CheckSDCardFolder()) return false;
	 		
	 		File f_write = new File(data.GetNeoStyloDataFolderPath(), data.GetCustomOrgImageFileName(nOrientation));
	 		
	 		File f_read = new File(sOrgPath);

	        InputStream is = null;
	        OutputStream os = null;
	        
	        try {
	            is = new FileInputStream(f_read);
	            os = new FileOutputStream(f_write);
	            byte[] buffer = new byte[is.available()];
	            is.read(buffer);
	            os.write(buffer);
	        } catch (FileNotFoundException e) {
	           e.printStackTrace();
	           Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
	           return false;
	        } catch (IOException e) {
	           e.printStackTrace();
	           Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
	           return false;
	        } finally {
	            if (is != null)
	                try {
	                    is.close();
	                } catch (IOException e) {
	                }
	            if (os != null)
	                try {
	                    os.close();
	                } catch (IOException e) {
	                }
	        }
			return true;
		}
		
		/**
		 * Zoom at which the image width equals screenWidth, clamped to MIN_ZOOM..MAX_ZOOM: 1080
		 * over a 4000-wide image gives 0.27, and over a 500-wide image 2.16 becomes 1.5. Requires
		 * a loaded base image.
		 */
		public float GetDefaultImageZoom( float screenWidth )
		{
			float ratio = screenWidth / (float)(mImageBase.getIntrinsicWidth());
			if (ratio < MIN_ZOOM) ratio = MIN_ZOOM;
			if (ratio > MAX_ZOOM) ratio = MAX_ZOOM;
			return ratio;
		}
		
		/**
		 * Renders the landscape background from the display size alone, ignoring the current view
		 * size and pan: display height serves as width, display width times LANDSCAPE_HEIGHT as
		 * height, and the image is fitted to that width, centered, with no vertical ratio. The
		 * result is written as a quality-100 JPEG under the landscape image name.
		 */
		public boolean SaveToDefaultLandscapeJPEG()
		{
	 		boolean bRet = true;
	 		if (mParent == null) return false;
	 		
	 		CIData data = mParent.GetData();
	 		if (data == null ) return false;
	 		
	 		CIData.InfoData infodata = data.GetData( Configuration.ORIENTATION_LANDSCAPE );
	 		
	 		if (!data.CheckSDCardFolder()) return false;

	        Rect rcBound = new Rect();
	        float ratio;
	        OutputStream strm = null;
	        
	        try
	        {
		 		File file_custom = new File(data.GetNeoStyloDataFolderPath(), data.GetCustomImageFileName(Configuration.ORIENTATION_LANDSCAPE) );
	 		
			    WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		        Display display = wm.getDefaultDisplay();
		        ratio = GetDefaultImageZoom( display.getHeight() );
		        
		        int nWidth = display.getHeight();
		        int nHeight = (int)((float)display.getWidth() * CNeoCustomImage.LANDSCAPE_HEIGHT);
		        // A width of 800 and a 1600-wide image give ratio 0.5, so the image spans exactly
		        // 0 to 800.
		        rcBound.set(nWidth/2 - getBaseImageWidth( ratio )/2, nHeight/2 - getBaseImageHeight( ratio, 1.0f )/2, nWidth/2 + getBaseImageWidth( ratio )/2, nHeight/2 + getBaseImageHeight( ratio, 1.0f )/2);
			    Bitmap bmpBG = Bitmap.createBitmap( nWidth, nHeight, Bitmap.Config.ARGB_8888);

	        	Canvas canvasBG = new Canvas(bmpBG);
				draw_background_process( canvasBG, infodata.mBGColor, rcBound.left, rcBound.top, rcBound.right, rcBound.bottom, nWidth, nHeight );

				strm = new FileOutputStream(file_custom);
				bmpBG.compress(Bitmap.CompressFormat.JPEG, 100, strm);
				strm.flush();
				
				Toast.makeText(mContext, "Saved.", Toast.LENGTH_LONG).show();
	        } catch (FileNotFoundException e) {
	        	e.printStackTrace();
	        	bRet = false;
	        	Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
	        } catch (IOException e) {
	        	e.printStackTrace();
	        	bRet = false;
	        	Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
			} finally {
				if (strm != null)
					try {
						strm.close();
					} catch (IOException e) {
					}
			}

			return bRet;
		}

	    /**
	     * Saves the background as currently previewed, using the same bounds as draw_background
	     * including any live drag, under the current orientation's image name.
	     */
	    public boolean SaveToJPEG() {
	 		boolean bRet = true;
	 		if (mParent == null) return false;
	 		
	 		CIData data = mParent.GetData();
	 		if (data == null ) return false;
	 		
	 		CIData.InfoData infodata = data.GetData( GetOrientation() );
	 		
	 		if (!data.CheckSDCardFolder()) return false;

	        Rect rcBound = new Rect();
	        OutputStream strm = null;
	        
	        try
	        {
		 		File file_custom = new File(data.GetNeoStyloDataFolderPath(), data.GetCustomImageFileName(GetOrientation()) );
	 		
		        rcBound.set(getWidth()/2 - getBaseImageWidth()/2 - (int)mMovePoint.x - (int)mApplyPoint.x, 
		        			getHeight()/2 - getBaseImageHeight()/2 - (int)mMovePoint.y - (int)mApplyPoint.y,
		        			getWidth()/2 + getBaseImageWidth()/2 - (int)mMovePoint.x - (int)mApplyPoint.x, 
		        			getHeight()/2 + getBaseImageHeight()/2 - (int)mMovePoint.y - (int)mApplyPoint.y );

		        // adjust draw bitmap size relative to default height ratio.
		        int nWidth, nHeight;
		        switch (mOrientation)
		        {
		        case Configuration.ORIENTATION_LANDSCAPE:
		        {
			        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			        Display display = wm.getDefaultDisplay();
			        // In landscape the bitmap width and the image's left and right edges are
			        // scaled by mDefaultHeightRatio while the height stays the view height: ratio
			        // 1.5 turns an 800-wide view into a 1200-wide bitmap and edges -100 and 900
			        // into -150 and 1350.
			        nWidth = (int)(getWidth() * mDefaultHeightRatio);
			        nHeight = getHeight();
			        rcBound.left = (int)((float)rcBound.left * mDefaultHeightRatio);
			        rcBound.right = (int)((float)rcBound.right * mDefaultHeightRatio);
		        }
		        	break;
		        default:
			        nWidth = getWidth();
			        nHeight = getHeight();
		        	break;
		        }
			    Bitmap bmpBG = Bitmap.createBitmap( nWidth, nHeight, Bitmap.Config.ARGB_8888);

	        	Canvas canvasBG = new Canvas(bmpBG);
				draw_background_process( canvasBG, infodata.mBGColor, rcBound.left, rcBound.top, rcBound.right, rcBound.bottom, nWidth, nHeight );

				strm = new FileOutputStream(file_custom);
				bmpBG.compress(Bitmap.CompressFormat.JPEG, 100, strm);
				strm.flush();
				
				Toast.makeText(mContext, "Saved.", Toast.LENGTH_LONG).show();
	        } catch (FileNotFoundException e) {
	        	e.printStackTrace();
	        	bRet = false;
	        	Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
	        } catch (IOException e) {
	        	e.printStackTrace();
	        	bRet = false;
	        	Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
			} finally {
				if (strm != null)
					try {
						strm.close();
					} catch (IOException e) {
					}
			}

			return bRet;
	    }
	    
		/**
		 * Returns the field itself, not a copy, so changes made by the caller move the image on
		 * the next draw.
		 */
		public PointF GetApplyPointF()
		{
			return mApplyPoint;
		}
		
		public float GetZoom()
		{
			return mZoomScale;
		}
		
		/**
		 * Restores a pan and zoom read through GetApplyPointF and GetZoom, with no clamping and no
		 * redraw.
		 */
		public void SetExtraData( int nMoveX, int nMoveY, float fZoom )
		{
			mApplyPoint.set(nMoveX, nMoveY);
			mZoomScale = fZoom;
		}
		
		/**
		 * Logs zoom, sizes, offsets and the bounds draw_background would use; requires a loaded
		 * base image.
		 */
		public void print_debug()
		{
			Log.i("sodtest", "----- CCIImageView Debug Start -----------------");
			Log.i("sodtest", "Zoom : " + mZoomScale);
			Log.i("sodtest", "Width : " + getWidth() + ", Height : " + getHeight());
			Log.i("sodtest", "ImageWidth : " + mImageBase.getIntrinsicWidth() + ", ImageHeight :" + mImageBase.getIntrinsicHeight() );
			Log.i("sodtest", "ModImageWidth : " + getBaseImageWidth() + ", ModImageHeight : " + getBaseImageHeight() );
			Log.i("sodtest", "MovePoint x : " + mMovePoint.x + ", MovePoint y : " + mMovePoint.y );
			Log.i("sodtest", "ApplyPoint x : " + mApplyPoint.x + ", ApplyPoint y : " + mApplyPoint.y );
			Rect rt = new Rect( getWidth()/2 - getBaseImageWidth()/2 - (int)mMovePoint.x - (int)mApplyPoint.x, 
		    			getHeight()/2 - getBaseImageHeight()/2 - (int)mMovePoint.y - (int)mApplyPoint.y,
		    			getWidth()/2 + getBaseImageWidth()/2 - (int)mMovePoint.x - (int)mApplyPoint.x, 
		    			getHeight()/2 + getBaseImageHeight()/2 - (int)mMovePoint.y - (int)mApplyPoint.y );
			Log.i("sodtest", "ImageBound [" + rt.left + "," + rt.top + "," + rt.right + "," + rt.bottom + "]" );
		}
		
		/**
		 * False after LoadBaseImage with an empty path or a failed decode.
		 */
		public boolean IsImageLoaded()
		{
			return (mImageBase != null);
		}
	}
