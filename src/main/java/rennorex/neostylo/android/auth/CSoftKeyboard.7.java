package rennorex.neostylo.android.auth;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class CSoftKeyboard extends InputMethodService implements KeyboardViewM.OnKeyboardActionListener {
   protected NeoStringBuilder  mComposing = new NeoStringBuilder();
   protected boolean mICorrectorOn;
   private boolean mCapsLock;
   private boolean m_bAutoCaps;

   private CKeyManager m_cKeyManager;
   private CUserTextManager m_cUserTextManager;
   private CNeoDataManager m_cDataManager;
   private CNeoCanvasManager m_cCanvasManager;
   
   private int SYM_KBD_PAGE_INDEX;

   private CNeoLicense mNeoLicense = null;
   
   private CNeoKeyboard mOldKeyboard;
   private CNeoKeyboard mHangulKeyboard;
   private CNeoKeyboard mPopupNumKeyPad;
   private CNeoKeyboard mUserKeyboard;
   private int m_nOldKeyboardMode = -1;
   private int m_nCurKeyboardMode = -1;

   private CNeoCandidateView m_NeoCandidateView;
   private boolean mVoiceModuleInstalled;
   public int m_nHardKeyBoardHiddenState;
   /**
    * Replaces the composing text with sReplaceWord inside one batch edit, so the editor sees a
    * single change. Without an input connection nothing happens and the composing state is kept.
    */
   public void commitReplaceWord(String sReplaceWord)
   {
      InputConnection ic = getCurrentInputConnection();
      if (ic != null)
      {
         ic.beginBatchEdit();
         this.Control_OnUpdateSelection_Flag(ic);
         ic.commitText(sReplaceWord, 1);
         mComposing.setLength(0);
         mCharCombEngine.ClearAllCharCombBuffer();
         this.GetDataManager().m_cDataCharCombEngine.setInputMode(0);
         updateCandidates();
         // The composing start moves past the committed word. Committing "hello" at 10 moves it to
         // 15, and an empty word leaves it unchanged.
         this.GetSelectionManager().GetCursor().m_nAbsComposingStart += sReplaceWord.length();
         ic.endBatchEdit();
      }
   }

   protected CNeoChar mCharCombEngine;

   /**
    * Has an effect only while the input view exists. In English mode 1 the shift state follows
    * caps lock or the editor's caps mode at the cursor. In Hangul mode 17 a held caps lock is
    * released.
    */
   private void updateShiftKeyState(EditorInfo info) {
      if (mInputView != null) {
         if(GetCurrentKeyboardMode() == -1002)
         {
            if(GetDataManager().m_cData_Kbd_Setting.GetEngKbdMode() == 1)
            {
               // autocaps
               int caps = 0;
               EditorInfo ei = getCurrentInputEditorInfo();
               if (m_cDataManager.m_cData_Kbd_Setting.mAutoCap && ei != null && ei.inputType != 0) {
                  caps = getCurrentInputConnection().getCursorCapsMode(info.inputType);
                  if(caps != 0) {
                     // m_bAutoCaps is only ever set here, never cleared.
                     m_bAutoCaps = true;
                  }
               }
               mInputView.setShifted(mCapsLock || caps != 0);
            }
         }
         else if(GetCurrentKeyboardMode() == -1001 )
         {
            if((GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == 17))
            {
               if(mCapsLock)
               {
                  // mCapsLock is always true at this point, so this turns it off and returns the
                  // keyboard to its unshifted layout.
                  mCapsLock = !mCapsLock;
                  SetHangulKeyboardQwerty(mCapsLock);
               }
            }
         }
      }
   }

   private CNeoKeyboardView mInputView;

   ///////////////////////////////////////////////////////////////////////////
   // 현재 입력된 키값이 영문 알파벳인가?
   public boolean isAlphabet(int primaryCode) {
      // Letters below 256 include Latin-1 letters such as 'é' (233). Hangul jamo are excluded.
      if (Character.isLetter(primaryCode) && primaryCode < 256) {
         return true;
      } else {
         return false;
      }
   }

   ///////////////////////////////////////////////////////////////////////////
   // 키 down/up 이벤트를 연달아 보낸다
   public void keyDownUp(int keyEventCode) {
      // Down then up are sent so the editor sees a complete key press.
      getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
      getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
   }

   ///////////////////////////////////////////////////////////////////////////
   //터치이펙트 및 애니메이션 처리 로직
   public void ProcessAspDraw(int primaryCode){
      if(mInputView!=null){
         getCurrentInputView().UpdateAspDraw(primaryCode);
      }
   }
   
   private void buyApps(String sPackageName){
      Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id="+sPackageName));
      marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(marketIntent);
   }
   /**
    * Returns null when there is no package manager or the named store app is not installed, so
    * callers must check for null. The product URI is passed as bytes of "PRODUCT_VIEW/<id>/0".
    */
   private static Intent getTstoreIntent(Context context, String strProductID) {
      PackageManager pm = context.getPackageManager();
      Intent intent = null;
      if (null != pm) {
         intent = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
         if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
            intent.setAction("COLLAB_ACTION");
            intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + strProductID + "/0").getBytes());
            intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
         }
      }
      return intent;
   }    
   
   public void doMarketCheck()
   {
      // Does nothing when no license checker is set.
      if(mNeoLicense!=null)
         mNeoLicense.doCheck();
   }

   private void reAuthMarket()
   {
      AlertDialog dlg = new AlertDialog.Builder(this)
             .setTitle(R.string.re_license_check_title)
             .setMessage(R.string.re_license_check_message)
             .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                       doMarketCheck();
                    }
                })
             .create();
           // A dialog shown from a service needs the input view's window token and the
           // attached-dialog type, or showing it fails. mInputView must therefore exist here.
           Window window = dlg.getWindow();
           WindowManager.LayoutParams lp = window.getAttributes();
           lp.token = mInputView.getWindowToken();
           lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
           window.setAttributes(lp);

      dlg.show();
   }

   @Override
   public void onKey(int primaryCode, int[] keyCodes) {
      // While a hardware keyboard is attached, any soft key turns the corrector off.
      if(m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_NO)
      {
         if(mICorrectorOn){
            mICorrectorOn = false;
         }
      }
      //키값이 Disable상태일 경우 처리하지않는다.
      if(m_cKeyManager.CheckAndDeleteDisableKey(primaryCode)){
         return;
      }
      //현재 누른 키값을 CKeyManager에 기록한다.
      m_cKeyManager.SetCurrentInputKey(primaryCode);
      if(m_NeoCandidateView!=null){
         m_NeoCandidateView.GetCorrectTouchDrawer().SetDragMode(false);
      }
      // 터치이펙트 및 애니메이션 처리
      if(getCurrentInputView()!=null){
         getCurrentInputView().UpdateAspDraw(primaryCode);
      }
      // User-text codes are handled before the switch and never reach it.
      if(m_cUserTextManager.IsUserTextRangeCode(primaryCode)){
         String sText = GetUserTextManager().GetUserTextByCode(primaryCode);
         ProcessUserText(sText);
      }
      else{
         switch (primaryCode) {
            case -1007 :
               handleVoiceRecognition();
               break;
            case -1004 :
               SetCurrentKeyboard(-1004);
               break;
            case -1003 :
               SetCurrentKeyboard(-1003);
               break;
            case -1002 :
               SetCurrentKeyboard(-1002);
               break;
            case -1001 :
               SetCurrentKeyboard(-1001);
               break;
            case -604 :
            case -603 :
            case -602 :
            case -601 :
            case -600 :
               handleEditKey(primaryCode);
               break;
            case -223 : 
               updateShiftKeyState(getCurrentInputEditorInfo());
               int nHangulKeyboardMode = m_cDataManager.m_cData_Kbd_Setting.GetHanGulKbdMode();
               // Cycles the Hangul mode 15 → 16 → 17 → 15, and any other mode is left as is. The
               // English mode is then reapplied and the extra keyboards and arrow keys are rebuilt
               // before the current keyboard is shown again.
               switch(nHangulKeyboardMode)
               {
                  case 15:
                     SwitchKeyboardModeByPrefValue(16);
                     break;
                  case 16:
                     SwitchKeyboardModeByPrefValue(17);
                     break;
                  case 17:
                     SwitchKeyboardModeByPrefValue(15);
                     break;
               };
               SwitchKeyboardModeByPrefValue(GetDataManager().m_cData_Kbd_Setting.GetEngKbdMode());
               MakeExtraKeyboard();
               makeAndRemoveArrowKey();
               if(getCurrentInputView()!=null){
                  SetCurrentKeyboard(m_nCurKeyboardMode);
               }
               break;
            case -222 :
               // 조합 중인 글자가 없으면 처리하지 않는다.
               if(GetCharCombEngine().getBuffering().length() == 0){
                  return;
               }
               handleCharacter(primaryCode, keyCodes);
               break;
            case -101 :
               // With caps lock on this goes through handleShift; otherwise caps lock is switched
               // on and the shift state is redrawn at once.
               if(mCapsLock)
                  handleShift();
               else{
                  toggleCapsLock();
                  mInputView.setShifted(mCapsLock);
               }
               break;
            case -100 :
               showOptionsMenu();
               break;
            case -21 :
            case -20 :
               handleBlockKey(primaryCode);
               break;
            case -11 :
               setSymKbdPage(-11);
               break;
            case -10 :
               setSymKbdPage(-10);
               break;
            case -8 :
               // -8 returns to the keyboard saved by -7. A saved numeric popup or user keyboard is
               // replaced by the Hangul keyboard, so returning never lands on one of those.
               if(mOldKeyboard == mPopupNumKeyPad || mOldKeyboard == mUserKeyboard)
               {
                  mOldKeyboard = mHangulKeyboard;
               }               
               SetCurrentKeyboard(m_nOldKeyboardMode);
               mInputView.setKeyboardViewTouchMode(-1);
               m_cCanvasManager.set_current_canvas_mode(0);
               break;
            case -7 :
               updateShiftKeyState(getCurrentInputEditorInfo());
               // The shown keyboard is saved before switching to -1006, so that -8 can restore it.
               mOldKeyboard = (CNeoKeyboard) mInputView.getKeyboard();
               if(getCurrentInputView()!=null){
                  SetCurrentKeyboard(-1006);
               }
               break;
            case -5 :                
               handleBackspace();
               break;
            case -3 :                
               handleClose();
               break;
            case -2 :
               if(mInputView!=null){
                  KeyboardChanger();
               }
               break;
            case -1 :
               // Shift depends on the layout. It calls handleShift in English mode 1 under -1002
               // or in Hangul mode 17 under -1001, toggles caps lock in English modes 2 and 3
               // under -1002, and does nothing otherwise.
               if((GetDataManager().m_cData_Kbd_Setting.GetEngKbdMode() == 1 && GetCurrentKeyboardMode() == -1002)
                     || (GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == 17 && GetCurrentKeyboardMode() == -1001)){
                  handleShift();
               }
               else if((GetDataManager().m_cData_Kbd_Setting.GetEngKbdMode() == 2 || GetDataManager().m_cData_Kbd_Setting.GetEngKbdMode() == 3)
                     && GetCurrentKeyboardMode() == -1002){
                  toggleCapsLock();
                  mInputView.setShifted(mCapsLock);
               }
               break;
            case KeyEvent.KEYCODE_DPAD_LEFT :
            case KeyEvent.KEYCODE_DPAD_RIGHT :
               handleArrowKey(primaryCode);
               break;
            default :
               if (isWordSeparator(primaryCode)) {
                  handleSeparator(primaryCode, keyCodes);
               } else
                  handleCharacter(primaryCode, keyCodes);
               break;
         }
         // Only the block keys and copy keep the last cursor direction, so repeated presses keep
         // working on the same selection. Every other key resets the direction to 0, which starts
         // a new selection on the next block key.
         switch (primaryCode) {
            case -600 :
            case -21 :
            case -20 :
               break;
            default:
               GetSelectionManager().SetLastCursorDirection(0);
         }
         
         //맞춤법 자동완성 바 출력을 위한 로직 구간
         if(getCurrentInputView()!=null){
            // While the space-completion mode is on, it is turned off once the spelling buffer
            // empties. It is turned on only in mode -1001 with Hangul mode 15 or 16, a non-empty
            // buffer, and the setting enabled.
            if(getCurrentInputView().GetSpaceCompleteMode()){
               if(mCharCombEngine.m_strbSpel.length()==0){
                  mCharCombEngine.SetSpaceCompletion(false, false);
               }
            }
            else if(mCharCombEngine.m_strbSpel.length() > 0 && this.m_cDataManager.m_cData_Kbd_Setting.mSpaceHangulCompletion){
               switch(GetCurrentKeyboardMode()){
                  case -1001:
                     if((GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == 15 || GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == 16)){
                        mCharCombEngine.SetSpaceCompletion(true, false);
                     }
                     break;
               }
            }
         }
      }
   }

   private boolean isCompletionBarShownCharState(int primaryCode)
   {
      // True only while the hardware keyboard is hidden and the key is one of the listed
      // consonants, with ㅇ counting only in Hangul mode 15, or a letter in English mode 2 or 3.
      // Hangul modes 17 to 20 exclude this unless the current keyboard is not -1001.
      return (getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES
            && (primaryCode == 'ㄱ' || primaryCode == 'ㄷ' || primaryCode == 'ㅂ' || primaryCode == 'ㅅ' || primaryCode == 'ㅈ' 
               || (primaryCode == 'ㅇ'&& GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == 15 )
               || (isAlphabet(primaryCode) && GetDataManager().m_cData_Kbd_Setting.GetEngKbdMode() == 2) 
               || ((isAlphabet(primaryCode)) && (GetDataManager().m_cData_Kbd_Setting.GetEngKbdMode() == 3))
            )
         && (
               (GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != 18 && GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != 17
                  && GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != 19  && GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != 20) 
                || ((GetCurrentKeyboardMode() != -1001))
         )
         );
         
      
   }

   public void initRunnableCharCompletionBar(){
      if(mInputView==null){
         onCreateInputView();
      }
      // Cancels a pending completion-bar draw. If touch mode 6 shows a pending removal, that is
      // cancelled too and the touch mode goes back to -1.
      if(getCurrentInputView().m_handlerCharCompletion!=null){
         getCurrentInputView().m_handlerCharCompletion.removeCallbacks(getCurrentInputView().RunnableDrawCharCompletionBar);
         //자완바 삭제가 대기 중이면 취소하고 터치모드를 초기화한다.
         if(getCurrentInputView().getKeyboardViewTouchMode() == 6 ){
            getCurrentInputView().removeCallbacks(getCurrentInputView().RunnableDeleteCharCompletionBar);
            getCurrentInputView().setKeyboardViewTouchMode(-1);
         }
         getCurrentInputView().invalidate();
      }
   }


   // 기호 키보드 페이지를 앞/뒤로 넘긴다 (5페이지 순환)
   private void setSymKbdPage(int _keycodeSymFront) {
      // Pages 0 to 4 wrap around: forward from 4 gives 0 and back from 0 gives 4. Other codes
      // leave the index alone but still redraw the symbol keyboard.
      if (_keycodeSymFront == -11) {
         SYM_KBD_PAGE_INDEX++;
         if (SYM_KBD_PAGE_INDEX > 4) {
            SYM_KBD_PAGE_INDEX = 0;
         }
      } else if (_keycodeSymFront == -10) {
         SYM_KBD_PAGE_INDEX--;
         if (SYM_KBD_PAGE_INDEX < 0) {
            SYM_KBD_PAGE_INDEX = 4;
         }
      }
      if(getCurrentInputView()!=null)
         SetCurrentKeyboard(-1004);
   }
   

   private void handleVoiceRecognition(){
      // Installation is checked again only while the flag is false; once it is true it is not
      // rechecked here.
      if(!mVoiceModuleInstalled){
         checkVoiceSearchInstalled();
      }
      if(mVoiceModuleInstalled){
         Intent neo_intent = new Intent("SOFTKBD_ACTION");
            Bundle queryExtras = new Bundle();
            queryExtras.putInt("Type", 998);         
            Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            // Results come back as a one-shot broadcast of "SOFTKBD_ACTION" carrying Type 998 in
            // the results bundle.
            PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 123, neo_intent, PendingIntent.FLAG_ONE_SHOT);

            // NEW_TASK is needed because the activity is started from a service context, not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search");
            intent.putExtra("android.speech.extra.PROMPT", "가까이 대고 천천히 말하세요.");
            intent.putExtra("android.speech.extra.MAX_RESULTS", 7);
            intent.putExtra("android.speech.extra.RESULTS_PENDINGINTENT", pending);
            intent.putExtra("android.speech.extra.RESULTS_PENDINGINTENT_BUNDLE", queryExtras);
            startActivity(intent);
      }
      else
      {
            AlertDialog dlg = new AlertDialog.Builder(this)
                   .setTitle("Error")
                   .setMessage("VoiceSearch not found!")
                   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int whichButton) {
                          }
                      })
                   .create();
                 Window window = dlg.getWindow();
                 WindowManager.LayoutParams lp = window.getAttributes();
                 lp.token = mInputView.getWindowToken();
                 lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                 window.setAttributes(lp);

            dlg.show();
      }
   }
   ///////////////////////////////////////////////////////////////////////////
   // Block selection keys
   private void handleBlockKey(int primaryCode) {
      // Does nothing while the absolute composing start is negative. -21 grows the selection's end
      // by one block and -20 grows its start, recording each new boundary. A press in the
      // direction opposite to the one recorded pops the last boundary to shrink the selection.
      // When nothing is left to pop, the selection collapses and the direction resets to 0.
      if (GetSelectionManager().GetCursor().m_nAbsComposingStart >= 0) {
         InputConnection ic = getCurrentInputConnection();
         if (ic != null) {
            ic.beginBatchEdit();
            CNeoSelectionManager.CLastCursorInfo lc;
            int nLen;
            int nStart, nEnd;
            // lc is captured before the direction is changed, so each SetLastCursorInfo call
            // stores the selection as it was before this press alongside the new one.
            lc = GetSelectionManager().GetLastCursorInfo();
            switch (primaryCode) {
               case -21: {
                     if (GetSelectionManager().GetLastCursorInfo().m_cursorDirection == 0) {
                        GetSelectionManager().SetLastCursorDirection(2);
                     }
                     if (GetSelectionManager().GetLastCursorInfo().m_cursorDirection == 2) {                        
                        nLen = GetSelectionManager().GetCharacterBlockLength(ic, false);
                        nStart = GetSelectionManager().GetLastCursorInfo().m_newSelStart;
                        // For example, a selection of 5..5 with a block length of 3 becomes 5..8,
                        // and 8 is recorded as the boundary to undo later.
                        nEnd = GetSelectionManager().GetLastCursorInfo().m_newSelEnd + nLen;
                        ic.setSelection(nStart, nEnd);
                        GetSelectionManager().AddLastCursorInfo(nEnd);
                        GetSelectionManager().SetLastCursorInfo(lc.m_newSelStart, lc.m_newSelEnd, nStart, nEnd, -1, -1);
                     } else {
                        nStart = GetSelectionManager().GetAndRemoveLastCursorInfo();
                        if (nStart >= 0) {
                           ic.setSelection(nStart, lc.m_newSelEnd);
                                                      GetSelectionManager().SetLastCursorInfo(lc.m_newSelStart, lc.m_newSelEnd, nStart, lc.m_newSelEnd, -1, -1);
                        } else {
                           GetSelectionManager().SetLastCursorDirection(0);
                           ic.setSelection(lc.m_newSelEnd, lc.m_newSelEnd);
                                                      GetSelectionManager().SetLastCursorInfo(lc.m_newSelStart, lc.m_newSelEnd, lc.m_newSelEnd, lc.m_newSelEnd, -1, -1);
                        }
                     }
                  }
                  break;
               case -20: {
                     if (GetSelectionManager().GetLastCursorInfo().m_cursorDirection == 0) {
                        GetSelectionManager().SetLastCursorDirection(1);
                     }
                     if (GetSelectionManager().GetLastCursorInfo().m_cursorDirection == 1) {
                        nLen = GetSelectionManager().GetCharacterBlockLength(ic, true);
                        nStart = GetSelectionManager().GetLastCursorInfo().m_newSelStart - nLen;
                        nEnd = GetSelectionManager().GetLastCursorInfo().m_newSelEnd;                        
                        // The start is clamped at 0. A start of 2 with a block length of 3 gives
                        // -1 and becomes 0, so the recorded boundary is never negative.
                        nStart = nStart<0?0:nStart;
                        ic.setSelection(nStart, nEnd);
                        GetSelectionManager().AddLastCursorInfo(nStart);
                        GetSelectionManager().SetLastCursorInfo(lc.m_newSelStart, lc.m_newSelEnd, nStart, nEnd, -1, -1);
                     } else {
                        nEnd = GetSelectionManager().GetAndRemoveLastCursorInfo();
                        if (nEnd >= 0) {
                           ic.setSelection(lc.m_newSelStart, nEnd);
                                                      GetSelectionManager().SetLastCursorInfo(lc.m_newSelStart, lc.m_newSelEnd, lc.m_newSelStart, nEnd, -1, -1);
                        } else {
                           GetSelectionManager().SetLastCursorDirection(0);
                           ic.setSelection(lc.m_newSelStart, lc.m_newSelStart);
                                                      GetSelectionManager().SetLastCursorInfo(lc.m_newSelStart, lc.m_newSelEnd, lc.m_newSelStart, lc.m_newSelStart, -1, -1);
                        }
                     }
                  }
                  break;
               default :
                  break;
            }
            ic.endBatchEdit();
         }
      }
   }
   
   private void handleEditKey(int primaryCode)
   {
      InputConnection ic = getCurrentInputConnection();
      if (ic != null) 
      {
         // After any edit command the composing state is cleared and candidates are refreshed.
         // Without an input connection nothing happens.
         if(primaryCode == -603) {
            ic.performContextMenuAction(android.R.id.selectAll);
         }
         else if(primaryCode == -602) {
            ic.performContextMenuAction(android.R.id.cut);
         }
         else if(primaryCode == -601) {
            ic.performContextMenuAction(android.R.id.paste);
         }
         else if(primaryCode == -600) {
            ic.performContextMenuAction(android.R.id.copy);
         }
         else if(primaryCode == -604){
            ic.performContextMenuAction(android.R.id.switchInputMethod);
         }
         ClearAll();
         updateCandidates();
      }
   }
}
