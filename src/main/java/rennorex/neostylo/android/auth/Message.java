/*
 * Holds shared constants: string action names and extra keys, plus int codes for message kinds,
 * keyboard kinds and editor events. Codes are unique only within a group: 1 is COMPOSING_TEXT,
 * KOREAN_KEYBOARD and CMM_ACTIVATE_EDITOR alike. A receiver must therefore know which group a code
 * belongs to before comparing it.
 */
package rennorex.neostylo.android.auth;

public class Message
{
	public static final int INVALID = -1;

	public static final String KM_ACTION = "KM_ACTION";
	public static final String SOFTKBD_ACTION = "SOFTKBD_ACTION";
	public static final String CM_ACTION = "CM_ACTION";
	public static final String USER_TEXT_EDIT_ACTION = "USER_TEXT_EDIT_ACTION";
	public static final String TYPE = "Type";
	public static final String CMM_EXTRA_TEXT  = "Text";
	public static final String CMM_EXTRA_CARET = "Caret";

	public static final int COMMIT_TEXT = 0;
	public static final int COMPOSING_TEXT = 1;
	public static final int KMM_SAPERATE_CHAR = 1010;
	public static final int KMM_TEST_CORRECTION = 1111;


	public static final int OPT_MENU	 = 3;
	/**
	 * Keyboard kinds use 0 to 2 and OPT_MENU uses 3, while NUM_PAD is negative (-7), distinct from
	 * INVALID (-1).
	 */
	public static final int KOREAN_KEYBOARD	= 1;
	public static final int SYM_KEYBOARD	= 2;
	public static final int QWERTY_KEYBOARD	= 0;
	public static final int NUM_PAD = -7;

	public static final int CMM_ACTIVATE_EDITOR	= 1;
	public static final int CMM_EDITOR_OK		= 2;
	public static final int CMM_PREDICTION		= 101;
	public static final int CMM_CORRECTION          = 102;
	public static final int CMM_CONFIRM_CORRECTION  = 103;

	public static final int KM_OPTION_POP = 2222;

	public static final int CHANGE_PREFERENCE = 2001;

	public static final int CORRECTVIEW_SELECTED_CHAR = 1002;
	public static final int CORRECTVIEW_GESTURE_UP = 1003;

	protected static final int SHORT_IDIOM_TEXT_EDITOR_SAVE = 1500;
	
	public static final int USER_TEXT_EDITOR_SAVE = 1004;
	public static final int USER_TEXT_EDITOR_SHORTCUT = 1005;
	public static final int USER_TEXT_EDITOR_FINISH = 1006;
	
	public static final int	MSGVOICE_RESULT_STRING_LOCAL		= 998;
	public static final int	MSGVOICE_RESULT_STRING_ACTIVITY	= 999;
}
