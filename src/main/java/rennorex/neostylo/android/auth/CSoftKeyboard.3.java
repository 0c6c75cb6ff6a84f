package rennorex.neostylo.android.auth;

import android.content.res.TypedArray;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.widget.Toast;

/**
 * Input method service that owns the keyboard view and the candidate view and receives their key
 * actions. The skin is applied to both views, and to the shared data manager, through SetSkin and
 * initialize_view_xmls.
 */
public class CSoftKeyboard extends InputMethodService
        implements KeyboardViewM.OnKeyboardActionListener {

    private CNeoDataManager m_cDataManager;
    private CNeoKeyboardView mInputView;
    private CNeoCandidateView m_NeoCandidateView;
    /**
     * Selects the branch in SetICorrectViewShown that honours the temporary-off flag.
     */
    protected boolean mICorrectorOn;
    /**
     * Read in onCreateCandidatesView, where the value 1 skips view initialization.
     */
    public int m_nHardKeyBoardHiddenState;

    /**
     * Reapplies a skin from a style. Both views drop their old skin images first, so an attribute
     * the new style leaves out does not keep the old image. Cases compare against
     * TypedArray.getIndex, which returns a position in attrs, not an attribute id. So case 12
     * means attrs[12], and reordering attrs changes which branch handles each entry.
     */
    public void SetSkin(int style, int[] attrs) {
        if (getCurrentInputView() != null) {
            getCurrentInputView().ClearSkinImage();
        }
        if (m_NeoCandidateView != null) {
            m_NeoCandidateView.ClearSkinImage();
        }

        TypedArray values = getApplicationContext().obtainStyledAttributes(style, attrs);
        // getIndexCount counts only the attributes the style actually sets, so unset entries of
        // attrs never reach the switch. For example, a style that sets two of the entries runs the
        // loop twice.
        int nCount = values.getIndexCount();
        for (int i = 0; i < nCount; i++) {
            int attr = values.getIndex(i);
            switch (attr) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11: {
                    // The break here leaves the switch, not the loop, so the remaining attributes
                    // are still applied after the toast.
                    if (getCurrentInputView() == null) {
                        Toast.makeText(getApplicationContext(), "getCurrentInputView() == null", Toast.LENGTH_LONG).show();
                        break;
                    }
                    getCurrentInputView().SetSkin(values, attr);
                    break;
                }
                case 12: {
                    if (getCurrentInputView() == null) {
                        Toast.makeText(getApplicationContext(), "getCurrentInputView() == null", Toast.LENGTH_LONG).show();
                        break;
                    }
                    getCurrentInputView().SetAspDotColor(values.getColor(attr, R.color.black));
                    break;
                }
                case 13:
                case 14:
                case 15:
                case 16:
                case 17: {
                    if (getCurrentInputView() == null) {
                        Toast.makeText(getApplicationContext(), "getCurrentInputView() == null", Toast.LENGTH_LONG).show();
                        break;
                    }
                    getCurrentInputView().SetSkin(values, attr);
                    break;
                }
                case 18: {
                    // Without a candidate view this attribute is skipped with no toast, unlike the
                    // input view cases.
                    if (GetNeoCandidateView() == null)
                        break;
                    GetNeoCandidateView().SetPaintBaseBG(values.getColor(attr, R.color.black));
                    break;
                }

                case 19: {
                    if (GetNeoCandidateView() == null)
                        break;
                    GetNeoCandidateView().SetBGImage(values.getDrawable(attr));
                    break;
                }
                case 20: {
                    if (GetNeoCandidateView() == null)
                        break;
                    GetNeoCandidateView().SetICorFontColor(values.getColor(attr, R.color.white));
                    break;
                }
                case 21: {
                    // Cases 21 to 44 call the candidate view's drawers directly, so the candidate
                    // view must exist whenever the style sets any of them.
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetSkinImage(values.getDrawable(attr), 0);
                    break;
                }
                case 22: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetSkinImage(values.getDrawable(attr), 1);
                    break;
                }
                case 23: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetSkinImage(values.getDrawable(attr), 2);
                    break;
                }
                case 24: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetSkinImage(values.getDrawable(attr), 3);
                    break;
                }
                case 25: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetSkinImage(values.getDrawable(attr), 4);
                    break;
                }
                case 26: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetSkinImage(values.getDrawable(attr), 5);
                    break;
                }
                case 27: {
                    // getDimension returns pixels, and 28 is used as-is when the attribute holds
                    // no dimension.
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetTextSize(values.getDimension(attr, 28));
                    break;
                }
                case 28: {
                    m_NeoCandidateView.GetKeyinTouchDrawer().SetSkinImage(values.getDrawable(attr), 1);
                    break;
                }
                case 29: {
                    m_NeoCandidateView.GetKeyinTouchDrawer().SetSkinImage(values.getDrawable(attr), 2);
                    break;
                }
                case 30: {
                    m_NeoCandidateView.GetKeyinTouchDrawer().SetSkinImage(values.getDrawable(attr), 3);
                    break;
                }
                case 31: {
                    m_NeoCandidateView.GetKeyinTouchDrawer().SetSkinImage(values.getDrawable(attr), 4);
                    break;
                }
                case 32: {
                    m_NeoCandidateView.GetKeyinTouchDrawer().SetSkinImage(values.getDrawable(attr), 5);
                    break;
                }
                case 33: {
                    m_NeoCandidateView.GetKeyinTouchDrawer().SetLeftTextColor(values.getColor(attr, R.color.black));
                    break;
                }
                case 34: {
                    m_NeoCandidateView.GetKeyinTouchDrawer().SetRightTextColor(values.getColor(attr, R.color.black));
                    break;
                }
                case 35: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetSkinImage(values.getDrawable(attr), 6);
                    break;
                }
                case 36: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetDragLeftPushColor(values.getColor(attr, R.color.black));
                    break;
                }
                case 37: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetSkinImage(values.getDrawable(attr), 7);
                    break;
                }
                case 38: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetDragRightPushColor(values.getColor(attr, R.color.black));
                    break;
                }
                case 39: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetSkinImage(values.getDrawable(attr), 8);
                    break;
                }
                case 40: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetDragTextColor(values.getColor(attr, R.color.black), 0);
                    break;
                }
                case 41: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetDragTextColor(values.getColor(attr, R.color.black), 1);
                    break;
                }
                case 42: {
                    m_NeoCandidateView.GetCorrectTouchDrawer().SetDragTextColor(values.getColor(attr, R.color.black), 2);
                    break;
                }
                case 43: {
                    m_NeoCandidateView.GetNumericTouchDrawer().SetNumericSkin(values.getDrawable(attr), false);
                    break;
                }
                case 44: {
                    m_NeoCandidateView.GetNumericTouchDrawer().SetNumericSkin(values.getDrawable(attr), true);
                    break;
                }
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                case 76:
                case 77:
                case 78:
                case 79:
                case 80:
                case 81:
                case 82:
                case 83:
                case 84:
                case 85:
                case 86:
                case 87: {
                    if (getCurrentInputView() == null) {
                        Toast.makeText(getApplicationContext(), "getCurrentInputView() == null", Toast.LENGTH_LONG).show();
                        break;
                    }
                    getCurrentInputView().SetSkin(values, attr);
                    break;
                }
                // Cases 88, 89, 91 and 92 call the input view directly, with none of the null
                // check used in the SetSkin cases.
                case 88: {
                    getCurrentInputView().SetExpendImage(values.getDrawable(attr), 2);
                    break;
                }
                case 89: {
                    getCurrentInputView().SetExpendImage(values.getDrawable(attr), 3);
                    break;
                }
                case 90: {
                    // These values go into the data manager rather than a view, so they are stored
                    // even when neither view exists yet.
                    GetDataManager().m_cDataSoftKeyboard.m_nExpend_enter_font_color = values.getColor(attr, R.color.white);
                    break;
                }
                case 91: {
                    getCurrentInputView().SetExpendImage(values.getDrawable(attr), 0);
                    break;
                }
                case 92: {
                    getCurrentInputView().SetExpendImage(values.getDrawable(attr), 1);
                    break;
                }
                case 93: {
                    GetDataManager().m_cDataSoftKeyboard.m_bEnable_KbdBG = values.getBoolean(attr, false);
                    break;
                }
                case 94: {
                    GetDataManager().m_cDataSoftKeyboard.m_clrKbdbg_color = values.getColor(attr, R.color.orange);
                    break;
                }
                case 95: {
                    if (getCurrentInputView() == null) {
                        Toast.makeText(getApplicationContext(), "getCurrentInputView() == null", Toast.LENGTH_LONG).show();
                        break;
                    }
                    getCurrentInputView().SetSkin(values, attr);
                    break;
                }
                case 96: {
                    GetDataManager().m_cDataSoftKeyboard.m_nkbd_normal_font_color1 = values.getColor(attr, R.color.black);
                    break;
                }
                case 97: {
                    GetDataManager().m_cDataSoftKeyboard.m_nkbd_normal_font_color2 = values.getColor(attr, R.color.black);
                    break;
                }
                case 98: {
                    GetDataManager().m_cDataSoftKeyboard.m_nkbd_popup_num_font_color = values.getColor(attr, R.color.black);
                    break;
                }
                case 99: {
                    GetDataManager().m_cDataSoftKeyboard.m_nkbd_user_dif_font_color = values.getColor(attr, R.color.black);
                    break;
                }
                case 100: {
                    GetDataManager().m_cDataSoftKeyboard.m_nkbd_user_dif_spe_font_color = values.getColor(attr, R.color.black);
                    break;
                }
                case 101: {
                    // Cases 101 to 136 alternate between two slot ranges. Case 101+2k goes to slot
                    // k and case 102+2k to slot 18+k, for k from 0 to 17. For example, 135 goes to
                    // 17 and 136 to 35. Cases 137 to 154 fill slots 36 to 53 in a different order.
                    // getResourceId stores 0 when the attribute is not a resource reference.
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(0, values.getResourceId(attr, 0));
                    break;
                }
                case 102: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(18, values.getResourceId(attr, 0));
                    break;
                }
                case 103: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(1, values.getResourceId(attr, 0));
                    break;
                }
                case 104: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(19, values.getResourceId(attr, 0));
                    break;
                }
                case 105: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(2, values.getResourceId(attr, 0));
                    break;
                }
                case 106: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(20, values.getResourceId(attr, 0));
                    break;
                }
                case 107: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(3, values.getResourceId(attr, 0));
                    break;
                }
                case 108: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(21, values.getResourceId(attr, 0));
                    break;
                }
                case 109: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(4, values.getResourceId(attr, 0));
                    break;
                }
                case 110: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(22, values.getResourceId(attr, 0));
                    break;
                }
                case 111: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(5, values.getResourceId(attr, 0));
                    break;
                }
                case 112: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(23, values.getResourceId(attr, 0));
                    break;
                }
                case 113: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(6, values.getResourceId(attr, 0));
                    break;
                }
                case 114: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(24, values.getResourceId(attr, 0));
                    break;
                }
                case 115: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(7, values.getResourceId(attr, 0));
                    break;
                }
                case 116: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(25, values.getResourceId(attr, 0));
                    break;
                }
                case 117: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(8, values.getResourceId(attr, 0));
                    break;
                }
                case 118: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(26, values.getResourceId(attr, 0));
                    break;
                }
                case 119: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(9, values.getResourceId(attr, 0));
                    break;
                }
                case 120: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(27, values.getResourceId(attr, 0));
                    break;
                }
                case 121: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(10, values.getResourceId(attr, 0));
                    break;
                }
                case 122: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(28, values.getResourceId(attr, 0));
                    break;
                }
                case 123: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(11, values.getResourceId(attr, 0));
                    break;
                }
                case 124: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(29, values.getResourceId(attr, 0));
                    break;
                }
                case 125: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(12, values.getResourceId(attr, 0));
                    break;
                }
                case 126: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(30, values.getResourceId(attr, 0));
                    break;
                }
                case 127: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(13, values.getResourceId(attr, 0));
                    break;
                }
                case 128: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(31, values.getResourceId(attr, 0));
                    break;
                }
                case 129: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(14, values.getResourceId(attr, 0));
                    break;
                }
                case 130: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(32, values.getResourceId(attr, 0));
                    break;
                }
                case 131: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(15, values.getResourceId(attr, 0));
                    break;
                }
                case 132: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(33, values.getResourceId(attr, 0));
                    break;
                }
                case 133: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(16, values.getResourceId(attr, 0));
                    break;
                }
                case 134: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(34, values.getResourceId(attr, 0));
                    break;
                }
                case 135: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(17, values.getResourceId(attr, 0));
                    break;
                }
                case 136: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(35, values.getResourceId(attr, 0));
                    break;
                }
                // From here the slot numbers are no longer sequential, so each case must be
                // checked on its own when slots are added.
                case 137: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(48, values.getResourceId(attr, 0));
                    break;
                }
                case 138: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(47, values.getResourceId(attr, 0));
                    break;
                }
                case 139: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(46, values.getResourceId(attr, 0));
                    break;
                }
                case 140: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(36, values.getResourceId(attr, 0));
                    break;
                }
                case 141: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(37, values.getResourceId(attr, 0));
                    break;
                }
                case 142: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(40, values.getResourceId(attr, 0));
                    break;
                }
                case 143: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(41, values.getResourceId(attr, 0));
                    break;
                }
                case 144: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(42, values.getResourceId(attr, 0));
                    break;
                }
                case 145: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(38, values.getResourceId(attr, 0));
                    break;
                }
                case 146: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(39, values.getResourceId(attr, 0));
                    break;
                }
                case 147: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(45, values.getResourceId(attr, 0));
                    break;
                }
                case 148: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(43, values.getResourceId(attr, 0));
                    break;
                }
                case 149: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(49, values.getResourceId(attr, 0));
                    break;
                }
                case 150: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(50, values.getResourceId(attr, 0));
                    break;
                }
                case 151: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(51, values.getResourceId(attr, 0));
                    break;
                }
                case 152: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(52, values.getResourceId(attr, 0));
                    break;
                }
                case 153: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(53, values.getResourceId(attr, 0));
                    break;
                }
                case 154: {
                    GetDataManager().mSkinXMLInfo.SetSkinXMLInfo(44, values.getResourceId(attr, 0));
                    break;
                }
            }
        }
        // These steps run once after every attribute is applied, so the new skin is drawn in a
        // single redraw and the candidates are rebuilt with it.
        getCurrentInputView().MakeRandomImageBGNum(50);
        getCurrentInputView().SetPreviewBGImage(m_cDataManager.m_cData_Kbd_Setting.GetKeyPreViewMode());
        mInputView.invalidate();

        updateCandidates();
    }

    /**
     * Outside fullscreen mode the content inset is raised to the visible inset, so the app is laid
     * out clear of everything visible, the candidate view included.
     */
    @Override
    public void onComputeInsets(InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);

        if (!isFullscreenMode()) {

            outInsets.contentTopInsets = outInsets.visibleTopInsets;

        }
    }

    /**
     * The keyboard view is inflated only once and then reused. The framework may create the input
     * view and the candidate view in either order. Whichever of the two methods finds both views
     * present runs initialize_view_xmls, so it can run more than once.
     */
    @Override
    public View onCreateInputView() {

        if (mInputView == null) {
            mInputView = (CNeoKeyboardView) getLayoutInflater().inflate(
                    R.layout.input_neo, null);
            mInputView.setOnKeyboardActionListener(this);
            mInputView.setService(this);
        }

        if (null != mInputView && null != m_NeoCandidateView) {
            initialize_view_xmls();
        }
        return mInputView;
    }

    /**
     * Calls from this class go through this override, so any extra handling added here applies to
     * every visibility change.
     */
    @Override
    public void setCandidatesViewShown(boolean shown) {
        super.setCandidatesViewShown(shown);
    }

    /**
     * When bForce is set, _OnOff is applied with no other checks. Otherwise, with the corrector
     * on, the temporary-off flag hides the view whatever _OnOff says. With the corrector off, the
     * view is shown only when the preference is on and the candidate view reports mode 3. If the
     * corrector is off and there is no candidate view, visibility is left unchanged.
     */
    public void SetICorrectViewShown(boolean _OnOff, boolean bForce) {
        if (bForce) {
            setCandidatesViewShown(_OnOff);
            return;
        }
        if (mICorrectorOn) {
            if (GetDataManager().m_cDataSoftKeyboard.m_bTemporaryICorOff) {
                setCandidatesViewShown(false);
            } else {
                setCandidatesViewShown(_OnOff);
            }
        } else if (null != m_NeoCandidateView) {
            if (m_cDataManager.m_cData_Kbd_Setting.isICorrectOnPref() && (GetNeoCandidateView().GetCurrentICorMode() == 3)) {
                setCandidatesViewShown(true);
            } else {
                setCandidatesViewShown(false);
            }
        }
    }

    /**
     * Runs only when both views exist, since the steps touch mInputView and the candidate view.
     * The style is loaded before the keyboard data, and the preview image is set after the user
     * keyboard data. The steps end by setting mode 0 and then forcing the candidate view hidden,
     * which skips the preference checks in SetICorrectViewShown.
     */
    private void initialize_view_xmls() {
        Load_Style_from_xml();
        loadHanKbdSettingData();
        loadEngKbdSettingData();
        MakeExtraKeyboard();
        make_match_user_text();
        UpdateUserKeyboard_mem_to_keydata();
        mInputView.SetPreviewBGImage(m_cDataManager.m_cData_Kbd_Setting.GetKeyPreViewMode());
        makeAndRemoveArrowKey();
        updateCandidates();
        CandidateViewICorModeChanger(0);
        SetICorrectViewShown(false, true);
    }

    /**
     * The candidate view is created once and then reused, and the service is attached before any
     * initialization can use it.
     */
    @Override
    public View onCreateCandidatesView() {
        if (null == m_NeoCandidateView) {
            m_NeoCandidateView = new CNeoCandidateView(this);
            m_NeoCandidateView.setService(this);
        }

        // When m_nHardKeyBoardHiddenState is 1, initialization is skipped here, so it happens only
        // through onCreateInputView.
        if (m_nHardKeyBoardHiddenState != 1) {
            if (null != mInputView && null != m_NeoCandidateView) {
                initialize_view_xmls();
            }
        }
        return m_NeoCandidateView;
    }

}
