/*
 * Composes Hangul syllables from jamo keystrokes, merging repeated or paired keys into doubled
 * consonants, compound finals and compound vowels according to the keyboard mode. StartCharComb is
 * the entry point: codes below 256 are handed straight to StackEndComp, the double-consonant key
 * rewrites the last keystroke and replays, and jamo go through onHanGulComb, which sends vowels to
 * ConMoum and consonants to ConZaum. Inherited buffers carry the shared state: m_strbSpel holds
 * raw keystrokes, m_strbSubCompBuffer the merged initial, vowel and final components,
 * m_strbBuffering the character on display, and m_strbEndComp the committed text edited at the
 * selection cursor. Backspace and many merges work by clearing the buffers and replaying
 * m_strbSpel through onHanGulComb, so the three composing buffers must stay consistent with each
 * other.
 */
package rennorex.neostylo.android.auth;

import static rennorex.neostylo.android.auth.CNeoDataManager.CDataNeoKeyboardSetting.MODE_HANGUL_15KEY;
import static rennorex.neostylo.android.auth.CNeoDataManager.CDataNeoKeyboardSetting.MODE_HANGUL_16KEY;
import static rennorex.neostylo.android.auth.CNeoDataManager.CDataNeoKeyboardSetting.MODE_HANGUL_QWERTYKEY;

import android.content.res.Configuration;

/**
 * Overrides the parent's deletion, double-key and preview hooks; the buffers and helpers such as
 * ToHan, StackEndComp, setCompletion and InitCombineBuffer are inherited.
 */
public class CCharCombEngineNeo extends CNeoChar {
    /**
     * Backspace: while a syllable is composing, removes its last raw keystroke by replaying the
     * others; otherwise deletes one committed character before the cursor. With every buffer empty
     * nothing changes.
     */
    @Override
    public void CharCombEngineDelete() {
        int nHanSpLen;
        // A non-empty m_strbBuffering means a syllable is in composition, and it is edited through
        // its raw keys rather than its displayed character.
        if (m_strbBuffering.length() > 0) {
            nHanSpLen = this.m_strbSpel.length();
            // A trailing ㄷ or ㅇ key (see isPossible_MergeJongSung) standing alone as a new
            // syllable can share m_strbSpel with the keys of the syllable already committed before
            // it. Those older keys are dropped so only the lone key is undone: spel "ㄱㅏㄴㄷ" with
            // buffering "ㄷ" becomes "ㄷ", and the branch below then clears it.
            if (isPossible_MergeJongSung(this.m_strbSpel.charAt(nHanSpLen - 1)) && this.m_strbSpel.length() > 3 && this.m_strbSubCompBuffer.length() == 1 && this.m_strbBuffering.length() == 1) {
                // The start index works out to zero, so this keeps only the last keystroke.
                this.m_strbSpel.delete(nHanSpLen - this.m_strbSpel.length(), nHanSpLen - 1);
                nHanSpLen = this.m_strbSpel.length();
            }
            // Replays all but the last keystroke into emptied buffers: spel "ㄱㅏㄴ" is rebuilt from
            // "ㄱㅏ" and leaves 가 composing. Compound vowels and finals are stored as their separate
            // keys, so one backspace undoes one key, e.g. 과 (keys ㄱㅗㅏ) goes back to 고.
            if (nHanSpLen > 1) {
                StringBuilder sbDeleteBuff = new StringBuilder();
                sbDeleteBuff.setLength(0);
                sbDeleteBuff.append(this.m_strbSpel);
                // The copy is taken first because clearing empties m_strbSpel and replay appends
                // to it from empty.
                InitCombineBuffer();
                sbDeleteBuff.deleteCharAt(nHanSpLen - 1);
                // Recombine the remaining keystrokes without the last one
                for (int i = 0; i < nHanSpLen - 1; i++) {
                    onHanGulComb(sbDeleteBuff.charAt(i));
                }
                return;
            } else if (nHanSpLen > 0) {
                InitCombineBuffer();
                return;
            } else {
                return;
            }
        } else if (this.m_strbEndComp.length() > 1) {
            if (this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos > 0) {
                // A cursor one past the end is pulled back to the end so the deletion below lands
                // on the last character.
                if (this.m_strbEndComp.length() == this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos - 1) {
                    this.mService.GetSelectionManager().GetCursor().SetCurCursorPos(this.m_strbEndComp.length());
                }
                // Moves the cursor left and deletes the character now at it: with "가나" and the
                // cursor at 2, the cursor becomes 1 and "가" remains.
                if (this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos - 1 < this.m_strbEndComp.length()) {
                    this.mService.GetSelectionManager().GetCursor().SetCurCursorPos(this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos - 1);
                    this.m_strbEndComp.deleteCharAt(this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                    return;
                }
                return;
            }
            return;
        } else if (this.m_strbEndComp.length() > 0) {
            // A single committed character: everything is cleared and the cursor reset to zero
            // instead of deleting by position.
            ClearAllCharCombBuffer();
            this.mService.GetSelectionManager().GetCursor().SetCurCursorPos(0);
            return;
        } else {
            return;
        }
    }

    /**
     * True when GetHanIndex finds the key in the HT_JOONGSUNG table; the rest of the class uses it
     * to tell vowel keys from consonant keys.
     */
    private boolean isMoum(char key) {
        return GetHanIndex(HT_JOONGSUNG, key) != -1;
    }

    /**
     * True when the key is in the HT_CHOSUNG table; callers use it on a MergeZaum result to decide
     * whether the merged consonant restarts as a syllable's first consonant or stays a final.
     */
    private boolean FindFirstH(char keyCode) {
        return GetHanIndex(HT_CHOSUNG, keyCode) != -1;
    }

    // Merges two consonants into a compound or doubled one; returns 'n' when they don't combine
    public char MergeZaum(char pprevzkey, char prevzkey) {
        // Compound-final pairs are checked first and need no mode, keyboard or timing condition.
        if (pprevzkey == 'ㄱ' && prevzkey == 'ㅅ') {
            return 'ㄳ';
        }
        if (pprevzkey == 'ㄴ' && prevzkey == 'ㅈ') {
            return 'ㄵ';
        }
        if (pprevzkey == 'ㄴ' && prevzkey == 'ㅎ') {
            return 'ㄶ';
        }
        if (pprevzkey == 'ㄹ' && prevzkey == 'ㄱ') {
            return 'ㄺ';
        }
        if (pprevzkey == 'ㄹ' && prevzkey == 'ㅁ') {
            return 'ㄻ';
        }
        if (pprevzkey == 'ㄹ' && prevzkey == 'ㅂ') {
            return 'ㄼ';
        }
        if (pprevzkey == 'ㄹ' && prevzkey == 'ㅅ') {
            return 'ㄽ';
        }
        if (pprevzkey == 'ㄹ' && prevzkey == 'ㅌ') {
            return 'ㄾ';
        }
        if (pprevzkey == 'ㄹ' && prevzkey == 'ㅍ') {
            return 'ㄿ';
        }
        if (pprevzkey == 'ㄹ' && prevzkey == 'ㅎ') {
            return 'ㅀ';
        }
        if (pprevzkey == 'ㅂ' && prevzkey == 'ㅅ') {
            return 'ㅄ';
        }
        // Same-key pairs merge only outside QWERTY mode with the hardware keyboard hidden, and
        // only when the key manager says the current key is within its merge time. Each success
        // also calls initRunnableCharCompletionBar, so MergeZaum has a side effect even when the
        // caller only tests the result, and the numeric results are returned as char codes.
        if (pprevzkey == 'ㄱ' && prevzkey == 'ㄱ' && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_QWERTYKEY && this.mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES) {
            if (this.mService.GetKeyManager().IsEnableAspMergeTime(this.mService.GetKeyManager().GetCurrentInputKey(), this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode(), false)) {
                this.mService.initRunnableCharCompletionBar();
                return 12619;
            }
        }
        if (pprevzkey == 'ㄷ' && prevzkey == 'ㄷ' && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_QWERTYKEY && this.mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES) {
            if (this.mService.GetKeyManager().IsEnableAspMergeTime(this.mService.GetKeyManager().GetCurrentInputKey(), this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode(), false)) {
                this.mService.initRunnableCharCompletionBar();
                return 12620;
            }
        }
        if (pprevzkey == 'ㅂ' && prevzkey == 'ㅂ' && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_QWERTYKEY && this.mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES) {
            if (this.mService.GetKeyManager().IsEnableAspMergeTime(this.mService.GetKeyManager().GetCurrentInputKey(), this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode(), false)) {
                this.mService.initRunnableCharCompletionBar();
                return 12621;
            }
        }
        if (pprevzkey == 'ㅈ' && prevzkey == 'ㅈ' && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_QWERTYKEY && this.mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES) {
            if (this.mService.GetKeyManager().IsEnableAspMergeTime(this.mService.GetKeyManager().GetCurrentInputKey(), this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode(), false)) {
                this.mService.initRunnableCharCompletionBar();
                return 12618;
            }
        }
        if (pprevzkey == 'ㅅ' && prevzkey == 'ㅅ' && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_QWERTYKEY && this.mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES) {
            if (this.mService.GetKeyManager().IsEnableAspMergeTime(this.mService.GetKeyManager().GetCurrentInputKey(), this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode(), false)) {
                this.mService.initRunnableCharCompletionBar();
                return 12614;
            }
        }
        // The ㅇ pair additionally requires MODE_HANGUL_15KEY.
        if (pprevzkey == 'ㅇ' && prevzkey == 'ㅇ' && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_QWERTYKEY && this.mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_16KEY && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == MODE_HANGUL_15KEY) {
            if (this.mService.GetKeyManager().IsEnableAspMergeTime(this.mService.GetKeyManager().GetCurrentInputKey(), this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode(), false)) {
                this.mService.initRunnableCharCompletionBar();
                return 12622;
            }
        }
        // 'n' is the no-merge sentinel that ConZaum and ConMoum compare against.
        return 'n';
    }

    /**
     * Gives the replacement for the last keystroke when the double-consonant key is pressed: plain
     * consonants become their doubled form, ㅊ, ㅋ, ㅌ and ㅍ become two plain keys, and ㅎ becomes two
     * ㅇ keys in 15-key mode only. An empty string means the key has no effect, which StartCharComb
     * checks before changing anything.
     */
    @Override
    public String MergeSS(char ssprev) {
        switch (ssprev) {
            case 'ㄱ':
                return "ㄲ";
            case 'ㄷ':
                return "ㄸ";
            case 'ㅂ':
                return "ㅃ";
            case 'ㅅ':
                return "ㅆ";
            case 'ㅈ':
                return "ㅉ";
            case 'ㅊ':
                return "ㅈㅈ";
            case 'ㅋ':
                return "ㄱㄱ";
            case 'ㅌ':
                return "ㄷㄷ";
            case 'ㅍ':
                return "ㅂㅂ";
            case 'ㅎ':
                if (this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == MODE_HANGUL_15KEY) {
                    return "ㅇㅇ";
                }
                return "";
            default:
                return "";
        }
    }

    /**
     * Works out what a pair of keys would become: same-key consonant pairs give ㅋ, ㅌ, ㅍ, ㅊ, ㅆ or ㅎ
     * when the key manager's merge-time check (called with true as its last argument) passes, and
     * vowel-plus-ㅣ pairs give the ㅣ-added vowel in any mode. Other pairs fall through to
     * MergeMoumNeo, and 'n' means no merge.
     */
    @Override
    public char lq_PreviewMerge(char pprevzkey, char prevzkey) {
        if (pprevzkey == 'ㄱ' && prevzkey == 'ㄱ') {
            if (this.mService.GetKeyManager().IsEnableAspMergeTime(12593, this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode(), true)) {
                return 'ㅋ';
            }
            return 'n';
        } else if (pprevzkey == 'ㄷ' && prevzkey == 'ㄷ') {
            if (this.mService.GetKeyManager().IsEnableAspMergeTime(12599, this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode(), true)) {
                return 'ㅌ';
            }
            return 'n';
        } else if (pprevzkey == 'ㅂ' && prevzkey == 'ㅂ') {
            if (this.mService.GetKeyManager().IsEnableAspMergeTime(12610, this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode(), true)) {
                return 'ㅍ';
            }
            return 'n';
        } else if (pprevzkey == 'ㅈ' && prevzkey == 'ㅈ') {
            if (this.mService.GetKeyManager().IsEnableAspMergeTime(12616, this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode(), true)) {
                return 'ㅊ';
            }
            return 'n';
        } else if (pprevzkey == 'ㅅ' && prevzkey == 'ㅅ') {
            if (this.mService.GetKeyManager().IsEnableAspMergeTime(12613, this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode(), true)) {
                return 'ㅆ';
            }
            return 'n';
        } else if (pprevzkey == 'ㅇ' && prevzkey == 'ㅇ') {
            // Only MODE_HANGUL_15KEY gets past this check; every other mode returns 'n' for the ㅇ
            // pair.
            if (this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == MODE_HANGUL_16KEY || this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_15KEY) {
                return 'n';
            }
            if (this.mService.GetKeyManager().IsEnableAspMergeTime(12615, this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode(), true)) {
                return 'ㅎ';
            }
            return 'n';
        } else if (pprevzkey == 'ㅘ' && prevzkey == 'ㅣ') {
            return 'ㅙ';
        } else {
            if (pprevzkey == 'ㅝ' && prevzkey == 'ㅣ') {
                return 'ㅞ';
            }
            if (pprevzkey == 'ㅏ' && prevzkey == 'ㅣ') {
                return 'ㅐ';
            }
            if (pprevzkey == 'ㅓ' && prevzkey == 'ㅣ') {
                return 'ㅔ';
            }
            if (pprevzkey == 'ㅑ' && prevzkey == 'ㅣ') {
                return 'ㅒ';
            }
            if (pprevzkey == 'ㅕ' && prevzkey == 'ㅣ') {
                return 'ㅖ';
            }
            // MergeMoumNeo still applies its own mode checks to the remaining pairs.
            return MergeMoumNeo(pprevzkey, prevzkey);
        }
    }

    // Merges two vowels into a compound one; returns 'n' when they don't combine
    public char MergeMoumNeo(char prevmkey, char hkey) {
        // Standard compound vowels are formed in every mode.
        if (prevmkey == 'ㅗ' && hkey == 'ㅏ') {
            return 'ㅘ';
        }
        if (prevmkey == 'ㅗ' && hkey == 'ㅐ') {
            return 'ㅙ';
        }
        if (prevmkey == 'ㅗ' && hkey == 'ㅣ') {
            return 'ㅚ';
        }
        if (prevmkey == 'ㅜ' && hkey == 'ㅓ') {
            return 'ㅝ';
        }
        if (prevmkey == 'ㅜ' && hkey == 'ㅔ') {
            return 'ㅞ';
        }
        if (prevmkey == 'ㅜ' && hkey == 'ㅣ') {
            return 'ㅟ';
        }
        if (prevmkey == 'ㅡ' && hkey == 'ㅣ') {
            return 'ㅢ';
        }
        // The remaining pairs apply only outside QWERTY mode with the hardware keyboard hidden:
        // adding ㅣ, doubling a vowel into its y-form (ㅏ+ㅏ gives ㅑ), and pressing once more to
        // cycle back (ㅑ+ㅏ gives ㅏ). ConMoum treats these results specially because they replace
        // the last keystroke rather than extend it.
        if (prevmkey == 'ㅘ' && hkey == 'ㅣ' && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_QWERTYKEY && this.mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES) {
            return 'ㅙ';
        }
        if (prevmkey == 'ㅝ' && hkey == 'ㅣ' && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_QWERTYKEY && this.mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES) {
            return 'ㅞ';
        }
        if (prevmkey == 'ㅏ' && hkey == 'ㅣ' && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_QWERTYKEY && this.mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES) {
            return 'ㅐ';
        }
        if (prevmkey == 'ㅓ' && hkey == 'ㅣ' && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_QWERTYKEY && this.mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES) {
            return 'ㅔ';
        }
        if (prevmkey == 'ㅑ' && hkey == 'ㅣ' && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_QWERTYKEY && this.mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES) {
            return 'ㅒ';
        }
        if (prevmkey == 'ㅕ' && hkey == 'ㅣ' && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_QWERTYKEY && this.mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES) {
            return 'ㅖ';
        }
        if (prevmkey == 'ㅏ' && hkey == 'ㅏ' && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_QWERTYKEY && this.mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES) {
            return 'ㅑ';
        }
        if (prevmkey == 'ㅓ' && hkey == 'ㅓ' && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_QWERTYKEY && this.mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES) {
            return 'ㅕ';
        }
        if (prevmkey == 'ㅗ' && hkey == 'ㅗ' && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_QWERTYKEY && this.mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES) {
            return 'ㅛ';
        }
        if (prevmkey == 'ㅜ' && hkey == 'ㅜ' && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_QWERTYKEY && this.mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES) {
            return 'ㅠ';
        }
        if (prevmkey == 'ㅑ' && hkey == 'ㅏ' && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_QWERTYKEY && this.mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES) {
            return 'ㅏ';
        }
        if (prevmkey == 'ㅕ' && hkey == 'ㅓ' && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_QWERTYKEY && this.mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES) {
            return 'ㅓ';
        }
        if (prevmkey == 'ㅛ' && hkey == 'ㅗ' && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_QWERTYKEY && this.mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES) {
            return 'ㅗ';
        }
        if (prevmkey == 'ㅠ' && hkey == 'ㅜ' && this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_QWERTYKEY && this.mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES) {
            return 'ㅜ';
        }
        return 'n';
    }

    /**
     * Entry point for each key: the parent's StartCharComb runs first, then the code is routed by
     * value.
     */
    @Override
    public void StartCharComb(int primaryCode, int[] keyCodes) {
        super.StartCharComb(primaryCode, keyCodes);
        // Codes below 256 other than the double-consonant key are not jamo. Any syllable in
        // progress is finished with setCompletion and the cursor advanced before the character
        // itself goes to StackEndComp at the new position.
        if (primaryCode < 256 && primaryCode != CNeoKeyboard.KEYCODE_HAN_SSANG) {
            if (this.m_strbBuffering.length() > 0) {
                setCompletion();
                this.mService.GetSelectionManager().GetCursor().SetCurCursorPos(this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
            }
            StackEndComp((char) primaryCode, this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
        } else if (primaryCode == CNeoKeyboard.KEYCODE_HAN_SSANG) {
            // The double-consonant key acts on the last raw keystroke; with no keystrokes it does
            // nothing.
            int nlen = this.m_strbSpel.length();
            if (nlen > 0) {
                char cSprev = this.m_strbSpel.charAt(nlen - 1);
                String sMergekey = MergeSS(cSprev);
                if (sMergekey.length() > 0) {
                    // A ㄷ that began a new syllable while m_strbSpel still holds the previous
                    // committed syllable's keys is trimmed to itself, so the replay below does not
                    // rebuild the committed syllable a second time.
                    if (cSprev == 'ㄷ' && this.m_strbSpel.length() > this.m_strbSubCompBuffer.length() && cSprev == this.m_strbBuffering.charAt(0)) {
                        this.m_strbSpel.delete(0, this.m_strbSpel.length() - 1);
                    }
                    // The last keystroke is swapped for the merge result and the whole sequence
                    // replayed into emptied buffers, so spel "ㄱㅏㅂ" becomes "ㄱㅏㅃ".
                    this.m_strbSpel.deleteCharAt(this.m_strbSpel.length() - 1);
                    this.m_strbSpel.append(sMergekey);
                    StringBuilder sbTemp = new StringBuilder();
                    sbTemp.append(this.m_strbSpel);
                    InitCombineBuffer();
                    for (int i = 0; i < sbTemp.length(); i++) {
                        onHanGulComb(sbTemp.charAt(i));
                        // A two-key result is split across syllables: after the next-to-last key
                        // is replayed, setCompletion runs and the cursor advances before the last
                        // key is replayed. With spel "ㅋ", ㄱ is replayed, setCompletion runs, then
                        // the second ㄱ is replayed.
                        if (sMergekey.length() > 1 && i == sbTemp.length() - 2) {
                            setCompletion();
                            this.mService.GetSelectionManager().GetCursor().SetCurCursorPos(this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
                        }
                    }
                }
            }
        } else {
            // With the corrector on, the candidate view is switched with mode 2 before the jamo is
            // combined.
            if (this.mService.mICorrectorOn) {
                this.mService.CandidateViewICorModeChanger(2);
            }
            onHanGulComb((char) primaryCode);
        }
    }

    /**
     * Routes one jamo: vowels to ConMoum, initial or final consonants to ConZaum, and anything
     * else finishes the syllable in progress and goes to StackEndComp. Replays of m_strbSpel call
     * it once per stored key, so it must accept merged jamo as well as typed ones.
     */
    private void onHanGulComb(char KeyCode) {
        char hkey = KeyCode;
        if (isMoum(hkey)) {
            ConMoum(hkey);
        } else if (isChoSung(hkey) || isJongSung(hkey)) {
            ConZaum(hkey);
        } else {
            if (this.m_strbBuffering.length() > 0) {
                setCompletion();
                this.mService.GetSelectionManager().GetCursor().SetCurCursorPos(this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
            }
            StackEndComp(hkey, this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
        }
    }

    /**
     * Adds a consonant to the syllable in progress. It compares the new key with the last raw key
     * in m_strbSpel and with earlier components in m_strbSubCompBuffer to decide whether to merge,
     * extend the final, or finish the syllable and start again through a recursive onHanGulComb.
     */
    private void ConZaum(char hkey) {
        if (this.m_strbSubCompBuffer.length() > 0) {
            // The previous raw key, not the last merged component, decides whether two consonant
            // presses merge.
            char prevkey = this.m_strbSpel.charAt(this.m_strbSpel.length() - 1);
            if (!isMoum(prevkey)) {
                // MergeZaum is called again on several branches below, so its side effect can run
                // more than once for one key.
                if (MergeZaum(prevkey, hkey) == 'n') {
                    // A lone consonant that cannot merge is committed as it is, and the new key
                    // starts a fresh syllable.
                    if (this.m_strbSubCompBuffer.length() == 1) {
                        StackEndComp(prevkey, this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                        InitCombineBuffer();
                        onHanGulComb(hkey);
                        return;
                    }
                    int nLength = this.m_strbSubCompBuffer.length();
                    char pprevkey = this.m_strbSubCompBuffer.charAt(nLength - 2);
                    // The components end in two consonants: they are merged into one before the
                    // syllable is finished, and if only that merged consonant remains it is
                    // committed on its own.
                    if (!isMoum(pprevkey)) {
                        char cMergeZ = MergeZaum(pprevkey, prevkey);
                        this.m_strbSubCompBuffer.deleteCharAt(nLength - 1);
                        this.m_strbSubCompBuffer.deleteCharAt(nLength - 2);
                        this.m_strbSubCompBuffer.append(cMergeZ);
                        if (this.m_strbSubCompBuffer.length() == 1) {
                            StackEndComp(this.m_strbSubCompBuffer.charAt(0), this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                            InitCombineBuffer();
                            onHanGulComb(hkey);
                            return;
                        }
                        // Initial, vowel and merged final remain, so the finished syllable is
                        // committed before the new key starts again.
                        StackEndComp(ToHan(this.m_strbSubCompBuffer.charAt(0), this.m_strbSubCompBuffer.charAt(1), this.m_strbSubCompBuffer.charAt(2)), this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                        InitCombineBuffer();
                        onHanGulComb(hkey);
                    } else if (isPossible_MergeJongSung(hkey)) {
                        StackEndComp(ToHan(this.m_strbSubCompBuffer.charAt(0), this.m_strbSubCompBuffer.charAt(1), this.m_strbSubCompBuffer.charAt(2)), this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                        this.m_strbBuffering.setLength(0);
                        this.m_strbSubCompBuffer.setLength(0);
                        this.m_strbSpel.append(hkey);
                        this.m_strbSubCompBuffer.append(hkey);
                        this.m_strbBuffering.append(hkey);
                    } else {
                        // Any other non-merging key finishes the syllable and starts a new one.
                        StackEndComp(ToHan(this.m_strbSubCompBuffer.charAt(0), this.m_strbSubCompBuffer.charAt(1), this.m_strbSubCompBuffer.charAt(2)), this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                        InitCombineBuffer();
                        onHanGulComb(hkey);
                    }
                } else if (this.m_strbSpel.length() == 1) {
                    char cMergeZaum = MergeZaum(prevkey, hkey);
                    if (FindFirstH(cMergeZaum)) {
                        InitCombineBuffer();
                        onHanGulComb(cMergeZaum);
                        return;
                    }
                    StackEndComp(this.m_strbBuffering.charAt(0), this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                    InitCombineBuffer();
                    onHanGulComb(hkey);
                } else {
                    int nLength2 = this.m_strbSpel.length();
                    char pprevkey2 = this.m_strbSpel.charAt(nLength2 - 2);
                    // The last two raw keys are both consonants.
                    if (!isMoum(pprevkey2)) {
                        char cMergeZ2 = MergeZaum(prevkey, hkey);
                        // A syllable-initial result replaces the last raw key and component, then
                        // the keys are replayed with the merged consonant appended.
                        if (FindFirstH(cMergeZ2)) {
                            this.m_strbSpel.deleteCharAt(this.m_strbSpel.length() - 1);
                            this.m_strbSubCompBuffer.deleteCharAt(this.m_strbSubCompBuffer.length() - 1);
                            if (this.m_strbSpel.length() == 1) {
                                onHanGulComb(cMergeZ2);
                            } else if (isPossible_MergeJongSung(hkey) && this.m_strbSubCompBuffer.length() == 0 && this.m_strbSpel.length() > 0) {
                                this.m_strbEndComp.deleteCharAt(this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos - 1);
                                this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos--;
                                this.m_strbSpel.append(cMergeZ2);
                                StringBuilder str = new StringBuilder();
                                str.append(this.m_strbSpel);
                                InitCombineBuffer();
                                for (int i = 0; i < str.length(); i++) {
                                    onHanGulComb(str.charAt(i));
                                }
                            } else {
                                this.m_strbSpel.append(cMergeZ2);
                                StringBuilder str2 = new StringBuilder();
                                str2.append(this.m_strbSpel);
                                InitCombineBuffer();
                                for (int i2 = 0; i2 < str2.length(); i2++) {
                                    onHanGulComb(str2.charAt(i2));
                                }
                            }
                        } else {
                            // Otherwise the two earlier consonants are merged as the final, the
                            // syllable (or the lone merged consonant when no keys are left) is
                            // committed, and the new key starts again.
                            char cppnpMergeZ = MergeZaum(pprevkey2, prevkey);
                            this.m_strbSpel.delete(this.m_strbSpel.length() - 2, this.m_strbSpel.length());
                            this.m_strbSubCompBuffer.delete(this.m_strbSubCompBuffer.length() - 2, this.m_strbSubCompBuffer.length());
                            if (this.m_strbSpel.length() == 0) {
                                StackEndComp(cppnpMergeZ, this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                                InitCombineBuffer();
                                onHanGulComb(hkey);
                                return;
                            }
                            StackEndComp(ToHan(this.m_strbSubCompBuffer.charAt(0), this.m_strbSubCompBuffer.charAt(1), cppnpMergeZ), this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                            InitCombineBuffer();
                            onHanGulComb(hkey);
                        }
                    } else {
                        // The last key is a final consonant following a vowel.
                        char cMergeZ3 = MergeZaum(prevkey, hkey);
                        // A syllable-initial result replaces the final: the final is removed and
                        // the merged consonant re-added through onHanGulComb, which takes it as
                        // the final or, for ㄸ, ㅃ and ㅉ, starts a new syllable with it.
                        if (FindFirstH(cMergeZ3)) {
                            this.m_strbSubCompBuffer.deleteCharAt(this.m_strbSubCompBuffer.length() - 1);
                            this.m_strbSpel.deleteCharAt(this.m_strbSpel.length() - 1);
                            onHanGulComb(cMergeZ3);
                            return;
                        }
                        // Otherwise both finals stay as separate components and the display shows
                        // the compound final, e.g. 갈 then ㄱ shows 갉; ConMoum relies on the two
                        // finals being kept apart.
                        this.m_strbSpel.append(hkey);
                        this.m_strbSubCompBuffer.append(hkey);
                        StringBuilder sbJohapBuff = new StringBuilder();
                        sbJohapBuff.setLength(0);
                        sbJohapBuff.insert(0, ToHan(this.m_strbSubCompBuffer.charAt(0), this.m_strbSubCompBuffer.charAt(1), cMergeZ3));
                        this.m_strbBuffering.setLength(0);
                        this.m_strbBuffering.append(sbJohapBuff);
                    }
                }
            } else if (this.m_strbSubCompBuffer.length() - 1 > 0) {
                // Doubled consonants can't be a final consonant here, so they start a new syllable
                if (hkey == 'ㄸ' || hkey == 'ㅃ' || hkey == 'ㅉ') {
                    char cEndcomp3 = ToHan(this.m_strbSubCompBuffer.charAt(0), this.m_strbSubCompBuffer.charAt(1), ' ');
                    InitCombineBuffer();
                    StackEndComp(cEndcomp3, this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                    onHanGulComb(hkey);
                    return;
                }
                // The display shows the closed syllable, e.g. 가 then ㄴ shows 간.
                this.m_strbSubCompBuffer.append(hkey);
                this.m_strbSpel.append(hkey);
                char mJohaping = ToHan(this.m_strbSubCompBuffer.charAt(0), this.m_strbSubCompBuffer.charAt(1), this.m_strbSubCompBuffer.charAt(2));
                this.m_strbBuffering.setLength(0);
                this.m_strbBuffering.append(mJohaping);
            } else {
                // A lone vowel cannot take a consonant; it is committed and the key starts a new
                // syllable.
                StackEndComp(this.m_strbSubCompBuffer.charAt(0), this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                InitCombineBuffer();
                onHanGulComb(hkey);
            }
        } else {
            // Nothing in progress: the consonant starts a syllable in all three buffers.
            InitCombineBuffer();
            if (this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == MODE_HANGUL_16KEY) {
                InitCombineBuffer();
            }
            this.m_strbSpel.append(hkey);
            this.m_strbSubCompBuffer.append(hkey);
            this.m_strbBuffering.append(hkey);
        }
    }

    /**
     * True for ㄷ and ㅇ in 15-key mode and for ㄷ in 16-key mode; these keys leave the previous
     * syllable's keys in m_strbSpel when they start a new syllable after a final.
     */
    private boolean isPossible_MergeJongSung(char hkey) {
        return (this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == MODE_HANGUL_15KEY && (hkey == 'ㅇ' || hkey == 'ㄷ')) || (this.mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == MODE_HANGUL_16KEY && hkey == 'ㄷ');
    }

    /**
     * Adds a vowel: it attaches to a lone consonant, pulls a final consonant onto a new syllable,
     * or merges with the previous vowel key through MergeMoumNeo.
     */
    private void ConMoum(char hkey) {
        if (this.m_strbSubCompBuffer.length() > 0) {
            char prevkey = this.m_strbSubCompBuffer.charAt(this.m_strbSubCompBuffer.length() - 1);
            if (!isMoum(prevkey)) {
                if (this.m_strbSubCompBuffer.length() == 1) {
                    // A lone ㄷ or ㅇ may still carry the previous syllable's keys in m_strbSpel;
                    // once a vowel follows they can no longer merge back, so only the consonant's
                    // own key is kept.
                    if (isPossible_MergeJongSung(prevkey) && this.m_strbSpel.length() > this.m_strbSubCompBuffer.length()) {
                        this.m_strbSpel.delete(0, this.m_strbSpel.length() - 1);
                    }
                    this.m_strbSpel.append(hkey);
                    this.m_strbSubCompBuffer.append(hkey);
                    char cJohaping = ToHan(this.m_strbSubCompBuffer.charAt(0), this.m_strbSubCompBuffer.charAt(1), ' ');
                    this.m_strbBuffering.setLength(0);
                    this.m_strbBuffering.append(cJohaping);
                    return;
                }
                // The vowel pulls the final consonant onto a new syllable: 갈 then ㅏ commits 가 and
                // shows 라.
                char ppv = this.m_strbSubCompBuffer.charAt(this.m_strbSubCompBuffer.length() - 2);
                if (isMoum(ppv)) {
                    char cEndcom = ToHan(this.m_strbSubCompBuffer.charAt(0), this.m_strbSubCompBuffer.charAt(1), ' ');
                    StackEndComp(cEndcom, this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                    this.m_strbSubCompBuffer.delete(0, 2);
                    this.m_strbSpel.setLength(0);
                    this.m_strbSpel.append(this.m_strbSubCompBuffer);
                    this.m_strbSubCompBuffer.append(hkey);
                    this.m_strbSpel.append(hkey);
                    char cJohaping2 = ToHan(this.m_strbSubCompBuffer.charAt(0), this.m_strbSubCompBuffer.charAt(1), ' ');
                    this.m_strbBuffering.setLength(0);
                    this.m_strbBuffering.append(cJohaping2);
                } else if (this.m_strbSubCompBuffer.length() == 2) {
                    char cFirst = MergeZaum(ppv, prevkey);
                    if (FindFirstH(cFirst)) {
                        InitCombineBuffer();
                        onHanGulComb(cFirst);
                        onHanGulComb(hkey);
                        return;
                    }
                    StackEndComp(this.m_strbSubCompBuffer.charAt(0), this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                    this.m_strbSubCompBuffer.deleteCharAt(0);
                    this.m_strbSpel.deleteCharAt(0);
                    this.m_strbSubCompBuffer.append(hkey);
                    this.m_strbSpel.append(hkey);
                    char cJohaping3 = ToHan(this.m_strbSubCompBuffer.charAt(0), this.m_strbSubCompBuffer.charAt(1), ' ');
                    this.m_strbBuffering.setLength(0);
                    this.m_strbBuffering.append(cJohaping3);
                } else {
                    // Initial, vowel and two finals: the syllable with the first final is
                    // committed and the second final moves on, so 갉 then ㅏ commits 갈 and shows 가.
                    char cEndcomp = ToHan(this.m_strbSubCompBuffer.charAt(0), this.m_strbSubCompBuffer.charAt(1), this.m_strbSubCompBuffer.charAt(2));
                    StackEndComp(cEndcomp, this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                    this.m_strbSubCompBuffer.delete(0, this.m_strbSubCompBuffer.length() - 1);
                    this.m_strbSpel.delete(0, this.m_strbSpel.length() - 1);
                    this.m_strbSubCompBuffer.append(hkey);
                    this.m_strbSpel.append(hkey);
                    char cJohaping4 = ToHan(this.m_strbSubCompBuffer.charAt(0), this.m_strbSubCompBuffer.charAt(1), ' ');
                    this.m_strbBuffering.setLength(0);
                    this.m_strbBuffering.append(cJohaping4);
                }
            } else {
                int nLength = this.m_strbSpel.length();
                // The previous raw vowel key, not the merged component, is merged with the new
                // key, so keys ㅗ, ㅏ, ㅣ are judged as ㅏ+ㅣ.
                char prevmkey = this.m_strbSpel.charAt(nLength - 1);
                char cJohapMoum = MergeMoumNeo(prevmkey, hkey);
                // No merge: the syllable is committed and the vowel starts anew.
                if (cJohapMoum == 'n') {
                    if (this.m_strbSpel.length() == 1) {
                        StackEndComp(prevmkey, this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                        InitCombineBuffer();
                        onHanGulComb(hkey);
                        return;
                    }
                    char pprevmkey = this.m_strbSpel.charAt(nLength - 2);
                    // When the last two keys were both vowels they are merged again for the
                    // commit: with spel "ㄱㅗㅏ" the delete leaves "ㄱㅏ" and 과 is committed, and with
                    // spel "ㅗㅏ" nothing remains and ㅘ is committed alone.
                    if (isMoum(pprevmkey)) {
                        char cppnpJohapMoum = MergeMoumNeo(pprevmkey, prevmkey);
                        this.m_strbSpel.delete(this.m_strbSpel.length() - 2, 2);
                        if (this.m_strbSpel.length() == 0) {
                            InitCombineBuffer();
                            StackEndComp(cppnpJohapMoum, this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                            onHanGulComb(hkey);
                            return;
                        }
                        char cEndJopap = ToHan(this.m_strbSpel.charAt(0), cppnpJohapMoum, ' ');
                        InitCombineBuffer();
                        StackEndComp(cEndJopap, this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                        onHanGulComb(hkey);
                        return;
                    }
                    char cEndcomp2 = ToHan(this.m_strbSubCompBuffer.charAt(0), this.m_strbSubCompBuffer.charAt(1), ' ');
                    StackEndComp(cEndcomp2, this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                    InitCombineBuffer();
                    onHanGulComb(hkey);
                } else if (cJohapMoum == 'ㅐ' || cJohapMoum == 'ㅔ' || cJohapMoum == 'ㅒ' || cJohapMoum == 'ㅖ' || cJohapMoum == 'ㅑ' || cJohapMoum == 'ㅕ' || cJohapMoum == 'ㅏ' || cJohapMoum == 'ㅓ' || cJohapMoum == 'ㅛ' || cJohapMoum == 'ㅠ' || cJohapMoum == 'ㅗ' || cJohapMoum == 'ㅜ') {
                    // These results are single jamo keys themselves, so the syllable is recombined from scratch
                    if (this.m_strbSpel.length() == 1) {
                        // A lone vowel key is simply replaced by the result.
                        InitCombineBuffer();
                        onHanGulComb(cJohapMoum);
                        return;
                    }
                    // The last raw key is replaced rather than extended: spel "ㄱㅏ" plus ㅏ becomes
                    // "ㄱㅑ" and replays to 갸, a further ㅏ cycles it back to "ㄱㅏ", and a backspace
                    // removes ㅑ as one key.
                    this.m_strbSpel.deleteCharAt(this.m_strbSpel.length() - 1);
                    this.m_strbSpel.append(cJohapMoum);
                    StringBuilder MergeMoumstr = new StringBuilder();
                    MergeMoumstr.append(this.m_strbSpel);
                    InitCombineBuffer();
                    // nLength still equals the length of m_strbSpel, since one key was swapped for
                    // one.
                    for (int i = 0; i < nLength; i++) {
                        onHanGulComb(MergeMoumstr.charAt(i));
                    }
                } else if (this.m_strbSpel.length() == 1) {
                    this.m_strbSpel.append(hkey);
                    this.m_strbSubCompBuffer.deleteCharAt(0);
                    this.m_strbSubCompBuffer.append(cJohapMoum);
                    this.m_strbBuffering.setLength(0);
                    this.m_strbBuffering.append(cJohapMoum);
                } else {
                    // The same with an initial: 고 then ㅏ keeps keys ㄱㅗㅏ, stores components ㄱㅘ and
                    // shows 과.
                    this.m_strbSpel.append(hkey);
                    this.m_strbSubCompBuffer.deleteCharAt(this.m_strbSubCompBuffer.length() - 1);
                    this.m_strbSubCompBuffer.append(cJohapMoum);
                    char cJohaping5 = ToHan(this.m_strbSubCompBuffer.charAt(0), this.m_strbSubCompBuffer.charAt(1), ' ');
                    this.m_strbBuffering.setLength(0);
                    this.m_strbBuffering.append(cJohaping5);
                }
            }
        } else {
            // Nothing in progress: the vowel starts a syllable on its own.
            InitCombineBuffer();
            this.m_strbSpel.append(hkey);
            this.m_strbSubCompBuffer.append(hkey);
            this.m_strbBuffering.append(hkey);
        }
    }
}
