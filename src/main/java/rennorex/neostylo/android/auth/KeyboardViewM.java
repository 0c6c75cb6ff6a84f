/*
 * Keyboard view that paints the current keyboard into an offscreen bitmap and turns single-pointer
 * touches into listener calls. onDraw copies the buffer and overlays the live drag path. The
 * buffer is rebuilt whole whenever m_bBufferDirty is set (skin, shift or keyboard changes), while
 * a pressed key is re-rendered alone through invalidateKey. onTouchEvent maps the point to a key
 * index, moves the pushed look and the preview through setCurrentKey, and arms long-press and
 * repeat timers on m_handlerKey. It tracks multi-tap in shared fields and sends through sendKey.
 * setKeyboard, SetService and setOnKeyboardActionListener must all be called before touches or
 * drag drawing, since those paths use them without null checks.
 */
package rennorex.neostylo.android.auth;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Base of the input view. Draws the current CNeoKeyboard with the skin into an offscreen buffer,
 * turns single-pointer touches into listener calls (press, key or text, release, long press,
 * repeat, multi-tap, swipes) and owns the drag input.
 */
public class KeyboardViewM extends View
{
	/**
	 * onPress comes on DOWN. Each sent key gives onKey or onText followed by onRelease, and swipes
	 * come on UP. onDragKey is reached only through SendDragKey.
	 */
	public interface OnKeyboardActionListener
	{
		void onPress(int primaryCode);
		void onRelease(int primaryCode);
		void onKey(int primaryCode, int[] keyCodes);
		void onText(CharSequence text);
		void swipeLeft();
		void swipeRight();
		void swipeDown();
		void swipeUp();
		void onDragKey(String sIndividualKey, String sMerged, boolean bBackspaceMode);
	}

	/**
	 * Sentinel for "no key" in every index field. It is also the code onRelease receives after a
	 * text key.
	 */
	private static final int NOT_A_KEY = -1;
	/**
	 * Milliseconds: repeat starts 400 ms after DOWN, then fires every 50 ms. Taps of one
	 * multi-code key within 800 ms of each other continue a multi-tap.
	 */
	private static final int REPEAT_START_DELAY = 400;
	private static final int REPEAT_INTERVAL = 50;
	private static final int MULTITAP_INTERVAL = 800;
	/**
	 * Preview modes; mode 1, the default in m_nPreviewMode, shows the preview over the key.
	 */
	private static final int PREVIEW_CENTER = 2;
	private static final int PREVIEW_NOTHING = 3;
	/**
	 * Matches the keyBackgroundVariant1 to keyBackgroundVariant43 attribute range that SetSkin
	 * maps onto m_drwKeyBGVariant.
	 */
	private static final int COUNT_KEY_BG_VARIANT = 43;

	protected CNeoAspDraw mAspDraw = new CNeoAspDraw();
	protected CNeoDragInput mDragInput;
	protected Handler mHandlerDrag = new Handler();
	protected Drawable mImageFadeOption;
	protected Drawable mImageFadeOption_push;

	/**
	 * Runs 1000 ms after the last drag step: takes the cell under the finger at once.
	 */
	protected Runnable UpdateHanTimer = new Runnable()
	{
		// Invalidates even outside drag mode, so the view always repaints when the timer fires.
		@Override
		public void run()
		{
			if ( mDragInput.IsDragMode())
				mDragInput.postDragRequested();
			invalidate();
		}
	};

	private CNeoMultiTouchInfo m_cMultiTouchInfo = new CNeoMultiTouchInfo();
	private CNeoKeyboard mKeyboard;
	private CSoftKeyboard m_cService;
	private OnKeyboardActionListener mKeyboardActionListener;

	// Skin, set by SetSkin and SetCustomExtraSkinInfo
	private Drawable m_drwKeyBG;
	private Drawable m_drwSpecialKeyBG;
	private Drawable m_drwSpaceCompleteBG;
	private Drawable m_drwKbdBG;
	private Drawable m_drwPreviewBG;
	private Drawable m_drwPreviewBGCenter;
	private Drawable[] m_drwKeyBGVariant = new Drawable[COUNT_KEY_BG_VARIANT];
	/**
	 * Empty means no random backgrounds: getKeyBackground tests the length before taking any
	 * modulo.
	 */
	private int[] m_nRandomBGNum = new int[0];
	private float m_fKeyTextSize;
	private float m_fLabelTextSize;
	private int m_nKeyTextColor = Color.BLACK;
	private int m_nPreviewOffset = 0;
	private int m_nPreviewHeight;
	private int m_nVerticalCorrection = 0;
	private int m_nShadowColor = 0;
	private float m_fShadowRadius = 0;
	private int m_nAspTextColor = Color.RED;
	private int m_nPreviewMode = 1;

	private CIData.InfoData m_cCustomInfo;
	private Bitmap m_bmpCustomBG;
	private Drawable m_drwCustomKey;
	private Drawable m_drwCustomSpeKey;

	/**
	 * Offscreen copy of the keyboard (or the drag grid). It is recreated on size change, dropped
	 * by closing, and redrawn whole in prepareBuffer while the dirty flag is set.
	 */
	private Bitmap m_bmpBuffer;
	private Canvas m_canvasBuffer;
	private boolean m_bBufferDirty = true;
	private Paint m_pntText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint m_pntPath = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Translucent black laid over a pressed key whose background has no pressed state of its own.
	 */
	private Paint m_pntPushed = new Paint();

	private PopupWindow m_pwPreview;
	private TextView m_tvPreview;

	// Touch state
	private Handler m_handlerKey = new Handler();
	/**
	 * m_nCurrentKey is the key drawn as pushed. m_nCurrentKeyIndex is the key of the last DOWN and
	 * is not cleared on UP. m_nRepeatKeyIndex is the repeating key; while it is set, UP sends
	 * nothing more.
	 */
	private int m_nCurrentKey = NOT_A_KEY;
	private int m_nCurrentKeyIndex = NOT_A_KEY;
	private int m_nRepeatKeyIndex = NOT_A_KEY;
	/**
	 * Set when the current press must not be sent on UP: long press handled, keyboard switched,
	 * CANCEL, or a drag taking over. Only DOWN clears it.
	 */
	private boolean m_bAbortKey = false;
	private float m_fDownX;
	private float m_fDownY;
	private long m_tDownTime;
	/**
	 * Becomes true once a MOVE leaves the touch slop from the DOWN point; UP checks for a swipe
	 * only then.
	 */
	private boolean m_bSwipeMoved = false;
	private int m_nTouchSlop;
	private int m_nSwipeThreshold;

	/**
	 * Multi-tap state: the last sent key and its event time, the code position in its codes array
	 * (-1 for a fresh sequence), and whether the current key is a multi-code one.
	 */
	private int m_nLastSentIndex = NOT_A_KEY;
	private int m_nTapCount = 0;
	private long m_tLastTapTime = -1;
	private boolean m_bInMultiTap = false;
	/**
	 * Set when a multi-tap replaced a character by sending a delete first; only resetMultiTap or
	 * SetMultyTapFlag clear it.
	 */
	private boolean m_bMultiTapFlag = false;

	private boolean m_bSpaceCompleteMode = false;

	private Runnable m_runLongPress = new Runnable()
	{
		@Override
		public void run()
		{
			// Fires after the system long-press timeout while the key is held. If the subclass
			// consumes it, the press is aborted so UP sends nothing; the base onLongPress always
			// declines.
			if ( m_nCurrentKey != NOT_A_KEY && onLongPress(mKeyboard.getKeys().get(m_nCurrentKey)))
			{
				m_bAbortKey = true;
				setCurrentKey(NOT_A_KEY);
			}
		}
	};

	private Runnable m_runRepeat = new Runnable()
	{
		@Override
		public void run()
		{
			if ( m_nRepeatKeyIndex == NOT_A_KEY)
				return;
			// Uses uptimeMillis, the time base of MotionEvent event times, so multi-tap timing
			// compares with touch events.
			sendKey(m_nRepeatKeyIndex, SystemClock.uptimeMillis());
			// Sending may have switched the keyboard, which ends the repeat.
			if ( m_nRepeatKeyIndex != NOT_A_KEY)
				m_handlerKey.postDelayed(m_runRepeat, REPEAT_INTERVAL);
		}
	};

	public KeyboardViewM(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public KeyboardViewM(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Defaults in scaled pixels, kept unless the skin supplies keyTextSize or labelTextSize.
		m_fKeyTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, dm);
		m_fLabelTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);
		m_nPreviewHeight = (int) (80 * dm.density);
		// As the framework keyboard: a swipe is faster than 500 dp/s.
		m_nSwipeThreshold = (int) (500 * dm.density);
		m_nTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		m_pntText.setTextAlign(Paint.Align.CENTER);
		m_pntPath.setStyle(Paint.Style.STROKE);
		m_pntPath.setStrokeWidth(8 * dm.density);
		m_pntPath.setStrokeCap(Paint.Cap.ROUND);
		// Translucent orange, round-capped stroke for the drag path overlay.
		m_pntPath.setColor(0xC0FF8000);
		m_pntPushed.setColor(0x50000000);

		m_tvPreview = new TextView(context);
		m_tvPreview.setGravity(Gravity.CENTER);
		m_pwPreview = new PopupWindow(context);
		m_pwPreview.setContentView(m_tvPreview);
		// The popup has no background of its own; the skin's preview drawable is set on the
		// TextView instead.
		m_pwPreview.setBackgroundDrawable(null);
		m_pwPreview.setTouchable(false);
		m_pwPreview.setClippingEnabled(false);

		// The drag input gets this view, through which it reaches the buffer, the invalidation and
		// SendDragKey.
		mDragInput = new CNeoDragInput(context, this);
	}

	public void setOnKeyboardActionListener(OnKeyboardActionListener listener)
	{
		mKeyboardActionListener = listener;
	}

	protected OnKeyboardActionListener getOnKeyboardActionListener()
	{
		return mKeyboardActionListener;
	}

	public void SetService(CSoftKeyboard _service)
	{
		m_cService = _service;
	}

	public CSoftKeyboard GetService()
	{
		return m_cService;
	}

	/**
	 * Like the framework keyboard, a switch aborts the key being held, so its release is sent to
	 * neither keyboard.
	 */
	public void setKeyboard(CNeoKeyboard _keyboard)
	{
		// setCurrentKey reads the old keyboard's keys, so the pushed flag is cleared before the
		// keyboard is replaced.
		if ( mKeyboard != null)
			setCurrentKey(NOT_A_KEY);
		removeKeyTimers();
		mKeyboard = _keyboard;
		m_nCurrentKey = NOT_A_KEY;
		m_nCurrentKeyIndex = NOT_A_KEY;
		m_nRepeatKeyIndex = NOT_A_KEY;
		// An UP that belongs to a press made on the old keyboard is not sent; the next DOWN clears
		// the flag.
		m_bAbortKey = true;
		resetMultiTapState();
		requestLayout();
		m_bBufferDirty = true;
		invalidate();
	}

	public Keyboard getKeyboard()
	{
		return mKeyboard;
	}

	public boolean setShifted(boolean bShifted)
	{
		if ( mKeyboard != null && mKeyboard.setShifted(bShifted))
		{
			m_bBufferDirty = true;
			invalidate();
			return true;
		}
		return false;
	}

	public boolean isShifted()
	{
		return mKeyboard != null && mKeyboard.isShifted();
	}

	public Keyboard.Key GetSpaceKey()
	{
		return mKeyboard.GetSpaceKey();
	}

	public CNeoMultiTouchInfo GetNeoMultiTouchInfo()
	{
		return m_cMultiTouchInfo;
	}

	public int GetCurrentKeyIndex()
	{
		return m_nCurrentKeyIndex;
	}

	public CNeoDragInput GetDragInput()
	{
		return mDragInput;
	}

	public String GetDragResultString()
	{
		return mDragInput.GetDragResultString();
	}

	public void SendDragKey(String sIndividualKey, String sMerged, boolean bBackspaceMode)
	{
		// Needs a listener to be set.
		mKeyboardActionListener.onDragKey(sIndividualKey, sMerged, bBackspaceMode);
	}

	public boolean GetSpaceCompleteMode()
	{
		return m_bSpaceCompleteMode;
	}

	public void SetSpaceCompleteMode(boolean bSpaceComplete)
	{
		m_bSpaceCompleteMode = bSpaceComplete;
	}

	public void invalidateSpaceKey()
	{
		if ( mKeyboard != null)
			invalidateKey(mKeyboard.getKeys().indexOf(mKeyboard.GetSpaceKey()));
	}

	public void SetMultyTapFlag(boolean bFlag)
	{
		m_bMultiTapFlag = bFlag;
	}

	public boolean isMultiTapProcess()
	{
		return m_bMultiTapFlag;
	}

	/**
	 * Ends the multi-tap sequence, so the next tap of the same key starts over, and clears the
	 * flag.
	 */
	public void resetMultiTap()
	{
		resetMultiTapState();
		m_bMultiTapFlag = false;
	}

	private void resetMultiTapState()
	{
		m_nLastSentIndex = NOT_A_KEY;
		m_nTapCount = 0;
		m_tLastTapTime = -1;
		m_bInMultiTap = false;
	}

	protected boolean onLongPress(Keyboard.Key key)
	{
		return false;
	}

	/**
	 * Only -1 is used: hides the preview and the pushed look of the held key.
	 */
	public void showPreview(int nKeyIndex)
	{
		if ( mKeyboard != null)
			setCurrentKey(nKeyIndex);
	}

	/**
	 * A drag took over the touch: the held key is never sent. The pending spelling seeds the drag,
	 * so the stroke continues the syllable being composed.
	 */
	public void ClearKeyPush()
	{
		abortKey();
		resetMultiTapState();

		CNeoChar engine = m_cService.GetCharCombEngine();
		// The engine's spelling is passed only while it is buffering; otherwise the drag starts
		// from an empty string.
		mDragInput.AddBeforeHanChar( (engine.getBuffering().length() > 0) ? engine.getSpel().toString() : "");
	}

	/**
	 * Closes nothing: the view opens no popup that back should close.
	 */
	public boolean handleBack()
	{
		return false;
	}

	public void closing()
	{
		if ( m_pwPreview.isShowing())
			m_pwPreview.dismiss();
		mDragInput.DismissDragPopup();
		removeKeyTimers();
		mHandlerDrag.removeCallbacks(UpdateHanTimer);
		if ( mKeyboard != null)
			setCurrentKey(NOT_A_KEY);
		// Dropping the bitmap frees its memory; the next draw recreates it through createBuffer
		// and redraws it because it is marked dirty.
		m_bmpBuffer = null;
		m_canvasBuffer = null;
	}

	/**
	 * 1 shows the preview over the key, 2 centred above the keyboard, 3 not at all.
	 */
	public void SetPreviewBGImage(int nMode)
	{
		m_nPreviewMode = nMode;
		// Modes 1 and 2 take effect at the next key shown; only mode 3 closes an open preview at
		// once.
		if ( nMode == PREVIEW_NOTHING && m_pwPreview.isShowing())
			m_pwPreview.dismiss();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if ( mKeyboard == null)
		{
			setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
			return;
		}
		int nWidth = mKeyboard.getMinWidth() + getPaddingLeft() + getPaddingRight();
		// Falls back to the offered width when that is less than the keyboard's width plus 10.
		// With a minimum of 720 and no padding, an offer of 725 gives 725 and an offer of 1080
		// gives 720.
		if ( MeasureSpec.getSize(widthMeasureSpec) < nWidth + 10)
			nWidth = MeasureSpec.getSize(widthMeasureSpec);

		// A key that reaches below the keyboard's height still fits.
		int nHeight = mKeyboard.getHeight();
		for ( Keyboard.Key key : mKeyboard.getKeys())
			nHeight = Math.max(nHeight, key.y + key.height);

		setMeasuredDimension(nWidth, nHeight + getPaddingTop() + getPaddingBottom());
	}

	//----------------------------------------------------------------------------------------
	// Skin

	/**
	 * Takes one skin attribute. nAttr is a position in R.styleable.KeyboardViewM; positions that
	 * are not this view's are ignored.
	 */
	public void SetSkin(TypedArray values, int nAttr)
	{
		switch ( nAttr)
		{
		case R.styleable.KeyboardViewM_keyBackground:
			m_drwKeyBG = values.getDrawable(nAttr);
			break;
		case R.styleable.KeyboardViewM_keyTextSize:
			m_fKeyTextSize = values.getDimension(nAttr, m_fKeyTextSize);
			break;
		case R.styleable.KeyboardViewM_labelTextSize:
			m_fLabelTextSize = values.getDimension(nAttr, m_fLabelTextSize);
			break;
		case R.styleable.KeyboardViewM_keyTextColor:
			m_nKeyTextColor = values.getColor(nAttr, m_nKeyTextColor);
			break;
		case R.styleable.KeyboardViewM_keyPreviewOffset:
			m_nPreviewOffset = values.getDimensionPixelOffset(nAttr, 0);
			break;
		case R.styleable.KeyboardViewM_keyPreviewHeight:
			m_nPreviewHeight = values.getDimensionPixelSize(nAttr, m_nPreviewHeight);
			break;
		case R.styleable.KeyboardViewM_verticalCorrection:
			m_nVerticalCorrection = values.getDimensionPixelOffset(nAttr, 0);
			break;
		case R.styleable.KeyboardViewM_shadowColor:
			m_nShadowColor = values.getColor(nAttr, 0);
			break;
		case R.styleable.KeyboardViewM_shadowRadius:
			m_fShadowRadius = values.getFloat(nAttr, 0f);
			break;
		case R.styleable.KeyboardViewM_keyPreviewBackground:
			m_drwPreviewBG = values.getDrawable(nAttr);
			break;
		case R.styleable.KeyboardViewM_keyPreviewBackgroundCenter:
			m_drwPreviewBGCenter = values.getDrawable(nAttr);
			break;
		case R.styleable.KeyboardViewM_specialKeyBackground:
			m_drwSpecialKeyBG = values.getDrawable(nAttr);
			break;
		case R.styleable.KeyboardViewM_spaceCompleteBackground:
			m_drwSpaceCompleteBG = values.getDrawable(nAttr);
			break;
		case R.styleable.KeyboardViewM_aspTextColor:
			m_nAspTextColor = values.getColor(nAttr, m_nAspTextColor);
			break;
		case R.styleable.KeyboardViewM_keyboardBackground:
			m_drwKbdBG = values.getDrawable(nAttr);
			break;
		default:
			// Relies on the 43 variant positions being contiguous: Variant1 goes to slot 0 and
			// Variant43 to slot 42.
			if ( nAttr >= R.styleable.KeyboardViewM_keyBackgroundVariant1 && nAttr <= R.styleable.KeyboardViewM_keyBackgroundVariant43)
				m_drwKeyBGVariant[nAttr - R.styleable.KeyboardViewM_keyBackgroundVariant1] = values.getDrawable(nAttr);
			break;
		}
		// Marks the buffer dirty even for ignored positions, but does not invalidate; the caller
		// must do that.
		m_bBufferDirty = true;
	}

	public void ClearSkinImage()
	{
		m_drwKeyBG = null;
		m_drwSpecialKeyBG = null;
		m_drwSpaceCompleteBG = null;
		m_drwKbdBG = null;
		m_drwPreviewBG = null;
		m_drwPreviewBGCenter = null;
		Arrays.fill(m_drwKeyBGVariant, null);

		m_cCustomInfo = null;
		m_bmpCustomBG = null;
		m_drwCustomKey = null;
		m_drwCustomSpeKey = null;
		m_bBufferDirty = true;
	}

	/**
	 * Key i takes the variant at m_nRandomBGNum[i % nCount]; -1, or no variant set, means the
	 * plain key background.
	 */
	public void MakeRandomImageBGNum(int nCount)
	{
		// Collects the slots that hold a variant. With variants in slots 3 and 7 and nCount 4,
		// each of the 4 entries is 3 or 7 at random, and key 5 uses entry 5 % 4 = 1.
		ArrayList<Integer> alSet = new ArrayList<Integer>();
		for ( int i = 0; i < COUNT_KEY_BG_VARIANT; i++)
		{
			if ( m_drwKeyBGVariant[i] != null)
				alSet.add(i);
		}

		Random rnd = new Random();
		m_nRandomBGNum = new int[nCount];
		for ( int i = 0; i < nCount; i++)
			m_nRandomBGNum[i] = alSet.isEmpty() ? -1 : alSet.get(rnd.nextInt(alSet.size()));
		m_bBufferDirty = true;
	}

	/**
	 * The custom skin: the background JPEG already composed by the editor, key images by drawable
	 * name at the chosen alpha, and label colours with their shadows.
	 */
	public void SetCustomExtraSkinInfo(CIData.InfoData data)
	{
		m_cCustomInfo = data;
		m_bmpCustomBG = null;
		// try-with-resources closes the stream. A missing file throws FileNotFoundException, an
		// IOException, leaving the bitmap null; data that does not decode also gives null.
		try ( FileInputStream in = new FileInputStream(data.mImagePath))
		{
			m_bmpCustomBG = BitmapFactory.decodeStream(in);
		}
		catch ( IOException e)
		{
			// no image yet: draw_background fills with mBGColor
		}
		m_drwCustomKey = loadCustomKeyImage(data.mButtonDrawableName, data.mButtonImageAlpha);
		m_drwCustomSpeKey = loadCustomKeyImage(data.mSpeButtonDrawableName, data.mButtonImageAlpha);
		m_bBufferDirty = true;
		invalidate();
	}

	private Drawable loadCustomKeyImage(String sName, int nAlpha)
	{
		// 0 means no drawable has that name; the key then has no background and only its label is
		// drawn.
		int nId = getResources().getIdentifier(sName, "drawable", getContext().getPackageName());
		if ( nId == 0)
			return null;

		// mutate, so the alpha does not reach other users of the same image
		Drawable drw = getResources().getDrawable(nId).mutate();
		drw.setAlpha(nAlpha);
		return drw;
	}

	public void setEnterExpandTextColor(Paint paint)
	{
		paint.setColor(m_cService.GetDataManager().m_cDataSoftKeyboard.m_nExpend_enter_font_color);
	}

	public void setSpecialTextShadow(Paint paint)
	{
		paint.setShadowLayer(m_fShadowRadius, 0, 0, m_nShadowColor);
	}

	/**
	 * Centred, anti-aliased, in the label colour. Callers set the size.
	 */
	public Paint GetTextPaint()
	{
		m_pntText.setColor(getLabelColor(false));
		m_pntText.setTypeface(Typeface.DEFAULT);
		return m_pntText;
	}

	//----------------------------------------------------------------------------------------
	// Drawing

	@Override
	public void onDraw(Canvas canvas)
	{
		prepareBuffer();
		// The buffer holds the static layout; the drag path is drawn straight onto the canvas on
		// every frame, so it never needs a buffer rebuild.
		canvas.drawBitmap(m_bmpBuffer, 0, 0, null);

		if ( mDragInput.IsDragMode() && mDragInput.IsRealDragInput())
			canvas.drawPath(mDragInput.GetPath(), m_pntPath);
	}

	/**
	 * Draws the keys straight onto canvas, over what is there (the popup keyboards' look).
	 */
	public void onDraw(Canvas canvas, boolean bDrawBackground)
	{
		if ( bDrawBackground)
			draw_background(canvas);
		drawKeys(canvas);
	}

	/**
	 * Redraws the whole buffer: the drag layout when bDragLayout, else the keyboard.
	 */
	public void onBufferDraw(boolean bDragLayout, boolean bInvalidate)
	{
		createBuffer();
		if ( bDragLayout)
			drawDragLayout(m_canvasBuffer);
		else
		{
			draw_background(m_canvasBuffer);
			drawKeys(m_canvasBuffer);
		}
		// Cleared here, so a drag layout stays in the buffer until something marks it dirty, and
		// prepareBuffer then redraws the keyboard over it.
		m_bBufferDirty = false;

		if ( bInvalidate)
			invalidate();
	}

	public Bitmap GetBufferBitmap()
	{
		prepareBuffer();
		return m_bmpBuffer;
	}

	public void makeDragImage()
	{
		// No invalidate: the drag input is told the image is remade and shows it when it chooses.
		onBufferDraw(true, false);
		mDragInput.SetRemadeImage(true);
	}

	public void invalidateKeyforAspDraw(int x, int y, boolean bBuffer)
	{
		if ( mKeyboard == null)
			return;
		if ( bBuffer)
			invalidateKey(getKeyIndex(x, y));
		else
			invalidate();
	}

	/**
	 * Opaque over the whole view (callers clip): black, the background colour if enabled, then the
	 * background image. The custom skin uses its own composed image or colour instead.
	 */
	public void draw_background(Canvas canvas)
	{
		// Black first, so a translucent background colour or image is drawn over an opaque base
		// and never over an older frame.
		canvas.drawColor(Color.BLACK);

		if ( m_cCustomInfo != null)
		{
			if ( m_bmpCustomBG != null)
				canvas.drawBitmap(m_bmpCustomBG, null, new Rect(0, 0, getWidth(), getHeight()), null);
			else
				canvas.drawColor(m_cCustomInfo.mBGColor);
			return;
		}

		if ( m_cService != null && m_cService.GetDataManager().m_cDataSoftKeyboard.m_bEnable_KbdBG)
			canvas.drawColor(m_cService.GetDataManager().m_cDataSoftKeyboard.m_clrKbdbg_color);

		if ( m_drwKbdBG != null)
		{
			m_drwKbdBG.setBounds(0, 0, getWidth(), getHeight());
			m_drwKbdBG.draw(canvas);
		}
	}

	private void createBuffer()
	{
		// At least 1 pixel, because Bitmap.createBitmap rejects a zero width or height, as a view
		// has before layout.
		int nWidth = Math.max(getWidth(), 1);
		int nHeight = Math.max(getHeight(), 1);
		if ( m_bmpBuffer == null || m_bmpBuffer.getWidth() != nWidth || m_bmpBuffer.getHeight() != nHeight)
		{
			m_bmpBuffer = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
			m_canvasBuffer = new Canvas(m_bmpBuffer);
			m_bBufferDirty = true;
		}
	}

	private void prepareBuffer()
	{
		createBuffer();
		if ( m_bBufferDirty)
			onBufferDraw(false, false);
	}

	/**
	 * Re-renders one key into the buffer (a dirty buffer is rebuilt whole at the next draw).
	 */
	private void invalidateKey(int nIndex)
	{
		if ( mKeyboard == null || nIndex < 0 || nIndex >= mKeyboard.getKeys().size())
			return;

		// When there is no buffer yet, or it is dirty, the next onDraw redraws everything, so
		// re-rendering one key now would be wasted.
		if ( m_bmpBuffer != null && !m_bBufferDirty)
		{
			Keyboard.Key key = mKeyboard.getKeys().get(nIndex);
			int nLeft = getPaddingLeft() + key.x;
			int nTop = getPaddingTop() + key.y;

			m_canvasBuffer.save();
			// The clip limits the full-view background redraw to this key's rectangle; save and
			// restore drop the clip afterwards.
			m_canvasBuffer.clipRect(nLeft, nTop, nLeft + key.width, nTop + key.height);
			draw_background(m_canvasBuffer);
			drawKey(m_canvasBuffer, nIndex, key);
			m_canvasBuffer.restore();
		}
		invalidate();
	}

	private void drawKeys(Canvas canvas)
	{
		if ( mKeyboard == null)
			return;

		List<Keyboard.Key> keys = mKeyboard.getKeys();
		for ( int i = 0; i < keys.size(); i++)
			drawKey(canvas, i, keys.get(i));
	}

	private void drawKey(Canvas canvas, int nIndex, Keyboard.Key key)
	{
		// Special styling goes by the key's first code only.
		boolean bSpecial = CCIImageView.isSpeButton(key.codes[0]);
		int nLeft = getPaddingLeft() + key.x;
		int nTop = getPaddingTop() + key.y;

		Drawable drwBG = getKeyBackground(nIndex, key, bSpecial);
		if ( drwBG != null)
		{
			drwBG.setState(key.getCurrentDrawableState());
			drwBG.setBounds(nLeft, nTop, nLeft + key.width, nTop + key.height);
			drwBG.draw(canvas);
		}
		// A plain image has no pressed state: the pushed key is darkened instead.
		if ( key.pressed && (drwBG == null || !drwBG.isStateful()))
			canvas.drawRect(nLeft, nTop, nLeft + key.width, nTop + key.height, m_pntPushed);

		CharSequence label = getDrawLabel(key);
		int nColor = getLabelColor(bSpecial);
		// The recorded consonant key shows its aspirated partner (ㅋ for ㄱ) until the mark ends.
		if ( mAspDraw.mCharOrg != ' ' && key.x == mAspDraw.mX && key.y == mAspDraw.mY)
		{
			label = String.valueOf(mAspDraw.mCharAsp);
			nColor = m_nAspTextColor;
		}

		if ( label != null)
		{
			Paint paint = m_pntText;
			// As the framework keyboard: words in the smaller bold size, single symbols larger.
			if ( label.length() > 1 && key.codes.length < 2)
			{
				paint.setTextSize(m_fLabelTextSize);
				paint.setTypeface(Typeface.DEFAULT_BOLD);
			}
			else
			{
				paint.setTextSize(m_fKeyTextSize);
				paint.setTypeface(Typeface.DEFAULT);
			}
			paint.setColor(nColor);
			if ( m_cCustomInfo != null)
				paint.setShadowLayer(1, 0, 0, bSpecial ? m_cCustomInfo.mButtonSpeTextColorShadow : m_cCustomInfo.mButtonTextColorShadow);
			else
				setSpecialTextShadow(paint);

			// Baseline at the key's vertical centre plus half the text size less the descent: key
			// height 100, size 40 and descent 10 give nTop + 65.
			canvas.drawText(label.toString(), nLeft + key.width / 2f
					, nTop + (key.height + paint.getTextSize() - paint.descent()) / 2f, paint);
			// The paint is shared with GetTextPaint and the drag grid, so the shadow is cleared
			// after every label.
			paint.setShadowLayer(0, 0, 0, 0);
		}
		else if ( key.icon != null)
		{
			int nIconWidth = key.icon.getIntrinsicWidth();
			int nIconHeight = key.icon.getIntrinsicHeight();
			int nIconX = nLeft + (key.width - nIconWidth) / 2;
			int nIconY = nTop + (key.height - nIconHeight) / 2;
			key.icon.setBounds(nIconX, nIconY, nIconX + nIconWidth, nIconY + nIconHeight);
			key.icon.draw(canvas);
		}
	}

	private Drawable getKeyBackground(int nIndex, Keyboard.Key key, boolean bSpecial)
	{
		// Priority: space-complete look on the space key, then the custom skin, the special-key
		// image, a random variant, and last the plain key background.
		if ( m_bSpaceCompleteMode && m_drwSpaceCompleteBG != null && key == mKeyboard.GetSpaceKey())
			return m_drwSpaceCompleteBG;

		if ( m_cCustomInfo != null)
			return bSpecial ? m_drwCustomSpeKey : m_drwCustomKey;

		if ( bSpecial && m_drwSpecialKeyBG != null)
			return m_drwSpecialKeyBG;

		// The same modulo as MakeRandomImageBGNum, so keys past nCount reuse entries cyclically;
		// -1 falls through to the plain background.
		if ( m_nRandomBGNum.length > 0 && m_nRandomBGNum[nIndex % m_nRandomBGNum.length] >= 0)
			return m_drwKeyBGVariant[m_nRandomBGNum[nIndex % m_nRandomBGNum.length]];

		return m_drwKeyBG;
	}

	/**
	 * Custom skin colours, else the data manager's: popup numeric pad, user keyboard (special
	 * keys apart), or normal (special keys in colour 2).
	 */
	private int getLabelColor(boolean bSpecial)
	{
		if ( m_cCustomInfo != null)
			return bSpecial ? m_cCustomInfo.mButtonSpeTextColor : m_cCustomInfo.mButtonTextColor;

		if ( m_cService == null)
			return m_nKeyTextColor;

		CNeoDataManager.CDataSoftKeyboard data = m_cService.GetDataManager().m_cDataSoftKeyboard;
		switch ( m_cService.GetCurrentKeyboardMode())
		{
		case CNeoDataManager.CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_POPNUM:
			return data.m_nkbd_popup_num_font_color;
		case CNeoDataManager.CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_USER:
			return bSpecial ? data.m_nkbd_user_dif_spe_font_color : data.m_nkbd_user_dif_font_color;
		default:
			return bSpecial ? data.m_nkbd_normal_font_color2 : data.m_nkbd_normal_font_color1;
		}
	}

	private CharSequence getDrawLabel(Keyboard.Key key)
	{
		CharSequence label = key.label;
		// When shifted, labels shorter than three characters that start lowercase are drawn
		// uppercased; longer labels are left as they are.
		if ( label != null && mKeyboard.isShifted() && label.length() < 3 && Character.isLowerCase(label.charAt(0)))
			label = label.toString().toUpperCase();
		return label;
	}

	/**
	 * The drag grid: rows 0-2 of jamo cells, a quarter of the height each, five columns (six in
	 * mode 16), then the drag bottom row at the space key's row.
	 */
	private void drawDragLayout(Canvas canvas)
	{
		draw_background(canvas);

		// Cell sizes use integer division: width 1080 gives 216 per cell with 5 columns and 180
		// with 6; leftover pixels on the right stay background.
		int nCols = ( m_cService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CNeoDataManager.CDataNeoKeyboardSetting.MODE_HANGUL_16KEY) ? 6 : 5;
		int nCellWidth = getWidth() / nCols;
		int nCellHeight = getHeight() / 4;
		Drawable drwBG = ( m_cCustomInfo != null) ? m_drwCustomKey : m_drwKeyBG;
		int nColor = getLabelColor(false);

		Paint paint = m_pntText;
		paint.setTextSize(m_fKeyTextSize);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setColor(nColor);

		for ( int y = 0; y < 3; y++)
		{
			for ( int x = 0; x < nCols; x++)
			{
				if ( drwBG != null)
				{
					// Empty state, so grid cells never show a pressed look left over from the
					// keyboard.
					drwBG.setState(EMPTY_STATE_SET);
					drwBG.setBounds(x * nCellWidth, y * nCellHeight, (x + 1) * nCellWidth, (y + 1) * nCellHeight);
					drwBG.draw(canvas);
				}
				// ' ' marks an empty cell, which is drawn without text.
				char c = mDragInput.gethbyte(x, y);
				if ( c != ' ')
					canvas.drawText(String.valueOf(c), x * nCellWidth + nCellWidth / 2f
							, y * nCellHeight + (nCellHeight + paint.getTextSize() - paint.descent()) / 2f, paint);
			}
		}

		Keyboard.Key keySpace = GetSpaceKey();
		// The bottom row reuses the space key's vertical band and is drawn only when a key
		// background exists.
		if ( drwBG != null)
			mDragInput.DrawBottom(canvas, drwBG, new Rect(0, keySpace.y, getWidth(), keySpace.y + keySpace.height), nColor, paint, keySpace);
	}

	//----------------------------------------------------------------------------------------
	// Touch

	/**
	 * Single pointer. DOWN presses (repeatable keys send at once and repeat), MOVE follows the
	 * finger, UP sends the key under it or reports a swipe, CANCEL drops the press.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me)
	{
		if ( mKeyboard == null)
			return true;

		int x = (int) me.getX() - getPaddingLeft();
		int y = (int) me.getY() - getPaddingTop();
		// The correction is applied only when y >= -correction. With a correction of -10, a touch
		// at y 30 is read as 20, while one at y 5 is kept.
		if ( y >= -m_nVerticalCorrection)
			y += m_nVerticalCorrection;
		int nIndex = getKeyIndex(x, y);
		// Event time, not the wall clock, drives both the multi-tap window and the swipe velocity.
		long tEvent = me.getEventTime();

		switch ( me.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			removeKeyTimers();
			m_bAbortKey = false;
			m_bSwipeMoved = false;
			m_nRepeatKeyIndex = NOT_A_KEY;
			m_fDownX = me.getX();
			m_fDownY = me.getY();
			m_tDownTime = tEvent;

			// Run before anything is sent, so sendKey sees this tap's count.
			checkMultiTap(tEvent, nIndex);
			if ( nIndex != NOT_A_KEY)
			{
				m_nCurrentKeyIndex = nIndex;
				mKeyboardActionListener.onPress(mKeyboard.getKeys().get(nIndex).codes[0]);
			}
			setCurrentKey(nIndex);

			if ( nIndex != NOT_A_KEY)
			{
				if ( mKeyboard.getKeys().get(nIndex).repeatable)
				{
					m_nRepeatKeyIndex = nIndex;
					// A repeatable key sends on DOWN. Keeping m_nRepeatKeyIndex set stops UP from
					// sending it a second time.
					sendKey(nIndex, tEvent);
					// Sending may have switched the keyboard, which aborts the key.
					if ( m_bAbortKey)
					{
						m_nRepeatKeyIndex = NOT_A_KEY;
						break;
					}
					m_handlerKey.postDelayed(m_runRepeat, REPEAT_START_DELAY);
				}
				// Long press is armed for repeatable keys as well.
				m_handlerKey.postDelayed(m_runLongPress, ViewConfiguration.getLongPressTimeout());
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// Measured from the raw DOWN point, so padding and vertical correction play no part in
			// it.
			if ( Math.abs(me.getX() - m_fDownX) > m_nTouchSlop || Math.abs(me.getY() - m_fDownY) > m_nTouchSlop)
				m_bSwipeMoved = true;

			// Sliding onto another key moves the pushed look and restarts the long-press timer. A
			// running repeat keeps sending its original key, and any other slide ends the
			// multi-tap.
			if ( !m_bAbortKey && nIndex != m_nCurrentKey)
			{
				if ( m_nRepeatKeyIndex == NOT_A_KEY)
					resetMultiTapState();
				m_handlerKey.removeCallbacks(m_runLongPress);
				if ( nIndex != NOT_A_KEY)
					m_handlerKey.postDelayed(m_runLongPress, ViewConfiguration.getLongPressTimeout());
				setCurrentKey(nIndex);
			}
			break;

		case MotionEvent.ACTION_UP:
			removeKeyTimers();
			// Only a touch whose MOVEs left the touch slop can be a swipe, as with the framework's
			// fling detection.
			int nSwipe = m_bSwipeMoved ? getSwipeDirection(me) : 0;
			if ( nSwipe != 0)
			{
				m_nRepeatKeyIndex = NOT_A_KEY;
				setCurrentKey(NOT_A_KEY);
				reportSwipe(nSwipe);
				break;
			}

			// As the framework's debounce: the key the press was tracked on is sent, also when the
			// UP lands elsewhere after withheld MOVEs (KV.onProcTouchUp disables the space bar it
			// swiped up from).
			if ( m_nRepeatKeyIndex == NOT_A_KEY && !m_bAbortKey && m_nCurrentKey != NOT_A_KEY)
			{
				// Released off the tracked key: the multi-tap is reset, so the tracked key is sent
				// with its first code.
				if ( nIndex != m_nCurrentKey)
					resetMultiTapState();
				sendKey(m_nCurrentKey, tEvent);
			}
			m_nRepeatKeyIndex = NOT_A_KEY;
			// After sending, so the released key is drawn with what the key changed (asp mark).
			setCurrentKey(NOT_A_KEY);
			break;

		case MotionEvent.ACTION_CANCEL:
			abortKey();
			break;
		}
		return true;
	}

	private int getKeyIndex(int x, int y)
	{
		List<Keyboard.Key> keys = mKeyboard.getKeys();
		for ( int i = 0; i < keys.size(); i++)
		{
			// The first key whose area contains the point wins, so overlapping keys resolve in
			// list order.
			if ( keys.get(i).isInside(x, y))
				return i;
		}
		return NOT_A_KEY;
	}

	/**
	 * Moves the pushed look (and the preview) to nIndex, NOT_A_KEY for none.
	 */
	private void setCurrentKey(int nIndex)
	{
		List<Keyboard.Key> keys = mKeyboard.getKeys();
		if ( m_nCurrentKey != nIndex)
		{
			// Bounds-checked because the index may come from a longer, earlier keyboard.
			if ( m_nCurrentKey != NOT_A_KEY && m_nCurrentKey < keys.size())
			{
				keys.get(m_nCurrentKey).pressed = false;
				invalidateKey(m_nCurrentKey);
			}
			m_nCurrentKey = nIndex;
			if ( nIndex != NOT_A_KEY)
			{
				keys.get(nIndex).pressed = true;
				invalidateKey(nIndex);
			}
		}
		// Called even when the index is unchanged, so the preview follows label changes and mode
		// changes.
		showKeyPreview(nIndex);
	}

	private void abortKey()
	{
		removeKeyTimers();
		m_bAbortKey = true;
		m_nRepeatKeyIndex = NOT_A_KEY;
		if ( mKeyboard != null)
			setCurrentKey(NOT_A_KEY);
	}

	private void removeKeyTimers()
	{
		m_handlerKey.removeCallbacks(m_runLongPress);
		m_handlerKey.removeCallbacks(m_runRepeat);
	}

	/**
	 * A key with several codes cycles through them while tapped again within 800 ms; any other key
	 * or a pause ends the sequence.
	 */
	private void checkMultiTap(long tEvent, int nIndex)
	{
		if ( nIndex == NOT_A_KEY)
			return;

		Keyboard.Key key = mKeyboard.getKeys().get(nIndex);
		if ( key.codes.length > 1)
		{
			m_bInMultiTap = true;
			// For codes {a,b,c}: a first tap gets -1 and sendKey makes it 0, sending a. Retaps on
			// the same key within 800 ms give 1 and 2, each sent as delete then b or c, and then
			// wrap to 0.
			if ( tEvent < m_tLastTapTime + MULTITAP_INTERVAL && nIndex == m_nLastSentIndex)
				m_nTapCount = (m_nTapCount + 1) % key.codes.length;
			else
				m_nTapCount = -1;
			return;
		}
		// A single-code key keeps the state only when the same key is tapped again within the
		// window.
		if ( tEvent > m_tLastTapTime + MULTITAP_INTERVAL || nIndex != m_nLastSentIndex)
			resetMultiTapState();
	}

	/**
	 * Text keys go to onText, others to onKey with the primary code; a repeated multi-tap first
	 * deletes the previous code. onRelease follows.
	 */
	private void sendKey(int nIndex, long tEvent)
	{
		Keyboard.Key key = mKeyboard.getKeys().get(nIndex);
		if ( key.text != null)
		{
			mKeyboardActionListener.onText(key.text);
			mKeyboardActionListener.onRelease(NOT_A_KEY);
		}
		else
		{
			int nCode = key.codes[0];
			if ( m_bInMultiTap)
			{
				if ( m_nTapCount != -1)
				{
					m_bMultiTapFlag = true;
					mKeyboardActionListener.onKey(Keyboard.KEYCODE_DELETE, new int[] { Keyboard.KEYCODE_DELETE });
				}
				else
					m_nTapCount = 0;
				nCode = key.codes[m_nTapCount];
			}
			mKeyboardActionListener.onKey(nCode, key.codes);
			mKeyboardActionListener.onRelease(nCode);
		}
		// Recorded for the next checkMultiTap, for text keys and repeats alike.
		m_nLastSentIndex = nIndex;
		m_tLastTapTime = tEvent;
	}

	private void reportSwipe(int nSwipe)
	{
		switch ( nSwipe)
		{
		case 1:
			mKeyboardActionListener.swipeRight();
			break;
		case 2:
			mKeyboardActionListener.swipeLeft();
			break;
		case 3:
			mKeyboardActionListener.swipeUp();
			break;
		case 4:
			mKeyboardActionListener.swipeDown();
			break;
		}
	}

	/**
	 * 1 right, 2 left, 3 up, 4 down, 0 no swipe. As the framework keyboard: faster than the
	 * threshold and travelling over half the width (sideways) or half the height (up and down).
	 */
	private int getSwipeDirection(MotionEvent me)
	{
		float fDeltaX = me.getX() - m_fDownX;
		float fDeltaY = me.getY() - m_fDownY;
		float fAbsX = Math.abs(fDeltaX);
		float fAbsY = Math.abs(fDeltaY);
		// At least 1 ms, so a DOWN and UP with the same time cannot divide by zero.
		long tDuration = Math.max(me.getEventTime() - m_tDownTime, 1);
		float fVelocityX = fDeltaX * 1000 / tDuration;
		float fVelocityY = fDeltaY * 1000 / tDuration;

		// Density 2 gives a threshold of 1000 px/s. On a 1080-wide view, 600 px right in 300 ms is
		// 2000 px/s and beyond 540 px, so it is a right swipe.
		if ( fVelocityX > m_nSwipeThreshold && fAbsY < fAbsX && fDeltaX > getWidth() / 2)
			return 1;
		if ( fVelocityX < -m_nSwipeThreshold && fAbsY < fAbsX && fDeltaX < -getWidth() / 2)
			return 2;
		if ( fVelocityY < -m_nSwipeThreshold && fAbsX < fAbsY && fDeltaY < -getHeight() / 2)
			return 3;
		// Down is stricter than the others: the sideways travel must stay under half the vertical
		// travel.
		if ( fVelocityY > m_nSwipeThreshold && fAbsX < fAbsY / 2 && fDeltaY > getHeight() / 2)
			return 4;
		return 0;
	}

	/**
	 * Mode 1 above the key, mode 2 centred above the keyboard; needs the view in a window.
	 */
	private void showKeyPreview(int nIndex)
	{
		CharSequence label = (nIndex == NOT_A_KEY) ? null : getDrawLabel(mKeyboard.getKeys().get(nIndex));
		// Icon-only keys have no label, so they close the preview too. With no window token the
		// popup cannot be shown.
		if ( label == null || m_nPreviewMode == PREVIEW_NOTHING || getWindowToken() == null)
		{
			if ( m_pwPreview.isShowing())
				m_pwPreview.dismiss();
			return;
		}

		Keyboard.Key key = mKeyboard.getKeys().get(nIndex);
		m_tvPreview.setBackgroundDrawable( (m_nPreviewMode == PREVIEW_CENTER) ? m_drwPreviewBGCenter : m_drwPreviewBG);
		m_tvPreview.setTextColor(m_nKeyTextColor);
		m_tvPreview.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fKeyTextSize * 1.5f);
		m_tvPreview.setText(label);

		// At least the key width, else the text width plus half the key: a 100 px key with 60 px
		// of text gets 110.
		int nWidth = Math.max(key.width, (int) m_tvPreview.getPaint().measureText(label.toString()) + key.width / 2);
		int nHeight = m_nPreviewHeight;
		int nX;
		int nY;
		if ( m_nPreviewMode == PREVIEW_CENTER)
		{
			nX = (getWidth() - nWidth) / 2;
			// Above the view's top edge, shifted by the skin's preview offset.
			nY = -nHeight + m_nPreviewOffset;
		}
		else
		{
			nX = getPaddingLeft() + key.x + (key.width - nWidth) / 2;
			nY = getPaddingTop() + key.y - nHeight + m_nPreviewOffset;
		}

		int[] nLocation = new int[2];
		// PopupWindow positions are window coordinates, so the view's own offset is added.
		getLocationInWindow(nLocation);
		if ( m_pwPreview.isShowing())
			m_pwPreview.update(nLocation[0] + nX, nLocation[1] + nY, nWidth, nHeight);
		else
		{
			m_pwPreview.setWidth(nWidth);
			m_pwPreview.setHeight(nHeight);
			m_pwPreview.showAtLocation(this, Gravity.NO_GRAVITY, nLocation[0] + nX, nLocation[1] + nY);
		}
	}
}
