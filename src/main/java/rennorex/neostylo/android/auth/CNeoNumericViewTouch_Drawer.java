/*
 * Draws a row of ten digit buttons across the candidate view and turns a tap into a digit key
 * press. A touch down picks the column from x, marks it pressed, redraws and plays feedback. A
 * touch up sends that column's digit through onKey and clears the press. Both skins must be set
 * with SetNumericSkin before Draw, which draws one of them for every button.
 */
package rennorex.neostylo.android.auth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.StateSet;
import android.view.MotionEvent;

public class CNeoNumericViewTouch_Drawer
{
    CNeoNumericViewTouch_Drawer( Context pContext, CNeoCandidateView	pNeoCandidateView)
    {
        mNeoCandidateView = pNeoCandidateView;
    }

    private CNeoCandidateView	mNeoCandidateView	= null;

    private static final int[] KEY_STATE_NORMAL = {};
    private static final int[] KEY_STATE_PRESSED = {
            android.R.attr.state_pressed

    };

    private int			mPushIndex		= -1;
    private int[]		mStateSet		= StateSet.WILD_CARD;

    private Drawable	mImageNumeric	= null;
    private Drawable	mImageNumericPush	= null;

    private int getHeight() {
        return mNeoCandidateView.getHeight();
    }

    private int getButtonWidth() {
        return mNeoCandidateView.getWidth()/getButtonCount();
    }

    private int getButtonCount() {
        return 10;
    }

    private void updatePushIndex(int x, int y, boolean bPushed)
    {
        if ( !bPushed  ) {
            mPushIndex = -1;
        }
        else {
            // The column is x divided by the button width. A 1080-pixel view gives 108-pixel
            // buttons, so x = 250 gives index 2, the digit 3. A 1085-pixel view still gives 108,
            // so x = 1084 gives index 10, which ProcessKey ignores.
            mPushIndex = x / (mNeoCandidateView.getWidth()/getButtonCount ());
        }
    }

    public void SetNumericSkin(Drawable drawable, boolean isPush)
    {
        if (isPush) {
            mImageNumericPush = null;
            mImageNumericPush = drawable;
        }
        else {
            mImageNumeric = null;
            mImageNumeric = drawable;
        }
    }

    public void Draw(Canvas canvas)
    {
        mNeoCandidateView.GetSoftKeyboard().getCurrentInputView();

        //----------------------------------------------------------------------
        // Neo Stylo Setting
        //----------------------------------------------------------------------
        int nCorTextColor 	= mNeoCandidateView.GetCorrectTouchDrawer().GetICorPaint().getColor();
        Paint textPaint = mNeoCandidateView.GetTextPaint();

        int nHeight 	 = getHeight();
        int nButtonWidth = getButtonWidth();

        for (int i=0; i<getButtonCount(); i++)
        {
            // Only the column recorded on touch down gets the pressed skin; after a touch up the
            // index is -1, so every button uses the normal skin.
            if ( mPushIndex == i )
            {
                mImageNumericPush.setBounds(0+nButtonWidth*i, 0, 0+nButtonWidth*(i+1), nHeight);
                mImageNumericPush.draw(canvas);
            }
            else {
                mImageNumeric.setBounds(0+nButtonWidth*i, 0, 0+nButtonWidth*(i+1), nHeight);
                mImageNumeric.draw(canvas);
            }

            // Draw Numeric Text
            float fBeforeSize       = textPaint.getTextSize();
            int    nBeforeTextColor = textPaint.getColor();

            // Labels are 46% of the view height, for example 46 pixels in a 100-pixel view.
            textPaint.setTextSize((float) (nHeight * 0.46));
            textPaint.setColor(nCorTextColor);
            float fCharWidth = (int) textPaint.measureText(String.valueOf( "1234567890".charAt(i) ));
            // x centres the glyph: column left, plus half the button width, minus half the text
            // width. y is half the height plus half of (text size minus descent), which places the
            // label about the vertical middle.
            canvas.drawText(String.valueOf( "1234567890".charAt(i) ), (0+nButtonWidth*i) + (nButtonWidth/2) - (fCharWidth/2)
                    , getHeight() / 2 + ((textPaint.getTextSize() - textPaint.descent()) / 2), textPaint);

            textPaint.setTextSize(fBeforeSize);
            textPaint.setColor(nBeforeTextColor);
        }
    }

    public void ProcessKey()
    {
        // Same order as the label string, so index 9 sends '0'.
        int[] nCode = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
        if ( mPushIndex >= 0 && mPushIndex < 10 )
            (mNeoCandidateView.GetSoftKeyboard()).onKey(nCode[mPushIndex], null);
    }
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN :
                updatePushIndex((int)event.getX(), (int) event.getY(), true);
                mNeoCandidateView.invalidate();
                mNeoCandidateView.GetSoftKeyboard().Play_VibSound(49);
                break;
            case MotionEvent.ACTION_UP :
                // ProcessKey reads mPushIndex, so it must run before the index is cleared. The
                // digit sent is the one under the down point, not the up point.
                ProcessKey();
                updatePushIndex((int)event.getX(), (int) event.getY(), false);
                mNeoCandidateView.invalidate();
                break;
        }

        // Every event is consumed, and move events change nothing.
        return true;
    }
}
