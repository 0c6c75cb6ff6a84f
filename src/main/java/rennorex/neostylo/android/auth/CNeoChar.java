/*
 * Composes Hangul syllables for a soft keyboard from individual jamo and keeps the text being
 * typed in shared buffers: committed text in m_strbEndComp, the syllable in progress in
 * m_strbBuffering and the typed jamo sequence in m_strbSpel. The service cursor position is the
 * insertion index into the committed text, and getOutText splices the in-progress syllable in at
 * that index for display. lq_ConstructHan turns a jamo sequence into syllables through the lq_Find
 * helpers and ToHan, while DivideHan and GetDivideJongsungString take a syllable back apart.
 * Committing goes through insertToEndBuffer, which leaves the cursor alone, so the callers that
 * commit advance or reset it themselves.
 */
package rennorex.neostylo.android.auth;

import android.widget.Toast;

/**
 * Subclasses implement the abstract deletion and merge hooks; the buffers, cursor bookkeeping and
 * jamo tables here are shared by all of them.
 */
public abstract class CNeoChar {

    // First precomposed Hangul syllable
    static final int HAN_CODE_START = 0xAC00;

    // Initial consonants (choseong) in syllable composition order
    static final char wcHead[] = { 0x3131, 0x3132, 0x3134, 0x3137, 0x3138,
            0x3139, 0x3141, 0x3142, 0x3143, 0x3145, 0x3146, 0x3147, 0x3148,
            0x3149, 0x314a, 0x314b, 0x314c, 0x314d, 0x314e, };

    // Medial vowels (jungseong) in syllable composition order
    static final char wcMid[] = { 0x314f, 0x3150, 0x3151, 0x3152, 0x3153,
            0x3154, 0x3155, 0x3156, 0x3157, 0x3158, 0x3159, 0x315a, 0x315b,
            0x315c, 0x315d, 0x315e, 0x315f, 0x3160, 0x3161, 0x3162, 0x3163, };

    // Final consonants (jongseong); index 0 means no final consonant
    static final char wcTail[] = { ' ', 0x3131, 0x3132, 0x3133, 0x3134, 0x3135,
            0x3136, 0x3137, 0x3139, 0x313a, 0x313b, 0x313c, 0x313d, 0x313e,
            0x313f, 0x3140, 0x3141, 0x3142, 0x3144, 0x3145, 0x3146, 0x3147,
            0x3148, 0x314a, 0x314b, 0x314c, 0x314d, 0x314e, };

    /**
     * Selectors for GetHanIndex naming which of the three jamo tables to search; any other value
     * makes it return -1.
     */
    public static final int HT_CHOSUNG = 1;
    public static final int HT_JOONGSUNG = 2;
    public static final int HT_JONGSUNG = 3;

    /**
     * Gives access to the input view, the selection manager with its cursor, and the data manager;
     * SetService must run before any method that reaches through it, or those calls throw on null.
     */
    protected CSoftKeyboard mService;

    /**
     * Text already committed; the cursor position indexes into it.
     */
    protected NeoStringBuilder m_strbEndComp = new NeoStringBuilder();
    /**
     * Syllable or syllables still being composed, shown at the cursor by getOutText and moved into
     * m_strbEndComp on commit.
     */
    protected NeoStringBuilder m_strbBuffering = new NeoStringBuilder();
    /**
     * Jamo sequence typed for the current syllable; StartDragChar trims it and rebuilds
     * m_strbBuffering from it through lq_ConstructHan, and insertToEndBuffer checks its last
     * character for a dot.
     */
    protected NeoStringBuilder m_strbSpel = new NeoStringBuilder();
    /**
     * Jamo parts of the last merged character, filled by StartDragChar with any compound final
     * split into two consonants.
     */
    protected NeoStringBuilder m_strbSubCompBuffer = new NeoStringBuilder();

    /**
     * Start offset, within the input of the last lq_ConstructHan call, of the last syllable or
     * unit it composed; reset to 0 at the start of each call.
     */
    private int m_nLastConstructCompoEnd = 0;

    public int GetLastConstructCompoEnd() {
        return m_nLastConstructCompoEnd;
    }

    public void SetService(CSoftKeyboard _softKeyboard) {
        mService = _softKeyboard;
    }

    /**
     * Clears the in-progress buffers but keeps the committed text and the cursor, which is why
     * insertToEndBuffer calls it to end composing after a commit.
     */
    public void InitCombineBuffer() {
        if (m_strbSubCompBuffer != null) {
            m_strbSubCompBuffer.setLength(0);
        }
        if (m_strbBuffering != null) {
            m_strbBuffering.setLength(0);
        }
        if (m_strbSpel != null) {
            m_strbSpel.setLength(0);
        }
    }

    /**
     * Full reset: working buffers, committed text and the cursor position back to 0.
     */
    public void ClearAllCharCombBuffer() {
        InitCombineBuffer();
        if (m_strbEndComp != null)
            m_strbEndComp.setLength(0);
        mService.GetSelectionManager().GetCursor().SetCurCursorPos(0);
    }

    /**
     * Optionally commits the pending syllable first, which moves the cursor on by one, before
     * setting the view's space-completion mode.
     */
    public void SetSpaceCompletion(boolean bSpaceCompletion,
            boolean bBufferingCompletion) {
        if (bBufferingCompletion) {
            SetBufferingCompletion();
        }
        mService.getCurrentInputView().SetSpaceCompleteMode(bSpaceCompletion);
        mService.getCurrentInputView().invalidateSpaceKey();
    }

    /**
     * Replaces the committed text and discards any composition without committing it; the cursor
     * is left where it was. Space-completion mode is switched off through
     * SetSpaceCompletion(false, false), which commits nothing.
     */
    public void SetOutText(String sValue) {
        InitCombineBuffer();
        m_strbEndComp.setLength(0);
        m_strbEndComp.append(sValue);
        if (mService.getCurrentInputView() != null
                && mService.getCurrentInputView().GetSpaceCompleteMode() == true) {
            SetSpaceCompletion(false, false);
        }
    }

    public NeoStringBuilder getEndComp() {
        return m_strbEndComp;
    }

    public NeoStringBuilder getBuffering() {
        return m_strbBuffering;
    }

    public NeoStringBuilder getSpel() {
        return m_strbSpel;
    }

    /**
     * Builds the displayed text in a new builder: committed text with the in-progress buffer
     * inserted at the cursor. Example: committed "abc", buffering "X" and cursor 1 give "aXbc".
     * When the cursor lies beyond the committed text, a toast is shown and the buffer is appended
     * at the end instead.
     */
    public NeoStringBuilder getOutText() {
        NeoStringBuilder Temp = new NeoStringBuilder();

        if (mService.GetSelectionManager().GetCursor().m_nCurCursorPos > m_strbEndComp
                .length()) {
            Toast.makeText(mService.getApplicationContext(),
                    "getOutText m_nCurCursorPos > m_strbEndComp.len",
                    Toast.LENGTH_LONG).show();

            Temp.append(m_strbEndComp);
            Temp.append(m_strbBuffering);
        } else {
            Temp.append(m_strbEndComp);
            if (Temp.length() < mService.GetSelectionManager().GetCursor().m_nCurCursorPos) {
                Toast.makeText(mService.getApplicationContext(),
                        "getOutText(): Temp.length() < .m_nCurCursorPos return !",
                        Toast.LENGTH_SHORT).show();
                return Temp;
            } else {
                Temp.insert(mService.GetSelectionManager().GetCursor().m_nCurCursorPos,
                        m_strbBuffering);
            }
        }
        return Temp;
    }

    /**
     * Commits one character. In correct-input mode or input modes 1 and 2 it goes in at
     * _curPosition, which must not exceed the committed length, or a toast is shown and nothing
     * changes, cursor included; in any other mode it is appended. Either way the service cursor,
     * not _curPosition, is what gets moved on by one.
     */
    public void StackEndComp(char _endcom, int _curPosition) {
        if (mService.GetDataManager().m_cDataCharCombEngine
                .isCorrectInputMode()
                || mService.GetDataManager().m_cDataCharCombEngine.getInputMode() == 1
                || mService.GetDataManager().m_cDataCharCombEngine.getInputMode() == 2) {
            if (m_strbEndComp.length() < _curPosition) {
                Toast.makeText(mService.getApplicationContext(),
                        "StackEndComp(): m_strbEndComp.length() < _curPosition return !",
                        Toast.LENGTH_SHORT).show();
                return;
            } else {
                m_strbEndComp.insert(_curPosition, _endcom);
                mService.GetSelectionManager().GetCursor().SetCurCursorPos(
                        mService.GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
            }
        } else {
            m_strbEndComp.append(_endcom);
            mService.GetSelectionManager().GetCursor().SetCurCursorPos(
                    mService.GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
        }
    }

    public abstract void CharCombEngineDelete();

    /**
     * Runs before each key is combined. Right after a selection, pending composition is committed
     * and then SetOutText("") empties the committed text as well, so combining restarts from empty
     * buffers with the cursor at 0 and the selection flag cleared.
     */
    public void StartCharComb(final int primaryCode, final int[] keyCodes) {
        checkStartAbsCursorPos();
        if (mService.GetSelectionManager().IsJustSelected()) {
            if (m_strbBuffering.length() > 0)
                setCompletion();
            SetOutText("");
            mService.GetSelectionManager().GetCursor().SetCurCursorPos(0);
            mService.GetSelectionManager().SetJustSelected(false);
        }
    }

    /**
     * True only for 0x2025 and 0xb7, the characters insertToEndBuffer treats as a dot at the end
     * of m_strbSpel.
     */
    public boolean isKeyCodeChunJiInDot(char ch)

    {
        if (ch == 0x2025 || ch == 0xb7)
            return true;
        return false;

    }

    /**
     * Inserts the text at the cursor when in correct-input mode or any mode other than 0, and
     * otherwise appends it. A multi-character buffering that ends in a dot holds its own cursor
     * slot, so it goes in one before the cursor, where getOutText shows it. The cursor is never
     * moved here, so every caller advances it itself.
     * The combine buffers are cleared only when the text was stored.
     */
    private void insertToEndBuffer(String sBuffering)

    {

        if (mService.GetDataManager().m_cDataCharCombEngine
                .isCorrectInputMode()
                || mService.GetDataManager().m_cDataCharCombEngine.getInputMode() != 0) {
            if (m_strbEndComp.length() < mService.GetSelectionManager().GetCursor().m_nCurCursorPos) {

                // The && short-circuits, so m_strbSpel is only indexed when the buffering holds
                // two or more characters.
                if (m_strbBuffering.length() > 1
                        && isKeyCodeChunJiInDot(m_strbSpel.charAt(m_strbSpel
                                .length() - 1)) == true)

                {

                    // Example: committed length 2 with the cursor at 3 inserts at index 2, the
                    // very end of the committed text.
                    m_strbEndComp.insert(
                            mService.GetSelectionManager().GetCursor().m_nCurCursorPos - 1,
                            sBuffering);
                } else {
                    Toast.makeText(mService.getApplicationContext(),
                            "setCompletion(): m_strbEndComp.length() < .m_nCurCursorPos return !",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

            } else {
                // Example: cursor 4, a two-character buffering and a spelling ending in 0xb7
                // insert at 3; a one-character buffering inserts at 4.
                m_strbEndComp.insert(
                        mService.GetSelectionManager().GetCursor().m_nCurCursorPos
                                - (m_strbBuffering.length() > 1 && isKeyCodeChunJiInDot(
                                        m_strbSpel.charAt(m_strbSpel.length() - 1)) ? 1 : 0),
                        sBuffering);

            }

            InitCombineBuffer();

        } else {
            // Mode 0 outside correct-input mode ignores the cursor and always appends.
            m_strbEndComp.append(sBuffering);
            InitCombineBuffer();
        }

    }

    /**
     * Commits the whole in-progress buffer at the cursor without moving the cursor; on the toast
     * path the buffers are kept.
     */
    protected void setCompletion() {

        insertToEndBuffer(m_strbBuffering.toString());

    }

    /**
     * The cursor moves by one even when the buffering held more than one character; nothing
     * happens when the buffer is empty.
     */
    public void SetBufferingCompletion()

    {

        if (m_strbBuffering.length() > 0) {
            setCompletion();

            mService.GetSelectionManager().GetCursor().SetCurCursorPos(
                    mService.GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
        }

    }

    /**
     * MergeSS and lq_PreviewMerge are implemented by subclasses and are not called anywhere in
     * this class.
     */
    public abstract String MergeSS(char _currentChar);

    public abstract char lq_PreviewMerge(char buffer1, char buffer2);

    // Returns the compound vowel for the two vowels, or 'n' if they do not combine
    public char QwertyStyle_MergeHanMoum(char buffer1, char buffer2) {
        // Seven vowel pairs combine and order matters: 0x3157 then 0x314f gives 0x3158, while
        // 0x314f then 0x3157 gives 'n'.
        if (buffer1 == 0x3157 && buffer2 == 0x314f)
            return 0x3158;
        else if (buffer1 == 0x3157 && buffer2 == 0x3150)
            return 0x3159;
        else if (buffer1 == 0x3157 && buffer2 == 0x3163)
            return 0x315a;
        else if (buffer1 == 0x315c && buffer2 == 0x3153)
            return 0x315d;
        else if (buffer1 == 0x315c && buffer2 == 0x3154)
            return 0x315e;
        else if (buffer1 == 0x315c && buffer2 == 0x3163)
            return 0x315f;
        else if (buffer1 == 0x3161 && buffer2 == 0x3163)
            return 0x3162;

        return 'n';
    }

    /**
     * Same seven pairs as QwertyStyle_MergeHanMoum, but the result goes into rc and success is the
     * return value; on false rc is left unchanged, so callers such as lq_FindMidH fill it
     * themselves.
     */
    public boolean lq_MergeJoongsung(char buffer1, char buffer2, ReferenceChar rc) {
        if (buffer1 == 0x3157 && buffer2 == 0x314f)
            rc.m_cChar = 0x3158;

        else if (buffer1 == 0x3157 && buffer2 == 0x3150)
            rc.m_cChar = 0x3159;

        else if (buffer1 == 0x3157 && buffer2 == 0x3163)
            rc.m_cChar = 0x315a;

        else if (buffer1 == 0x315c && buffer2 == 0x3153)
            rc.m_cChar = 0x315d;

        else if (buffer1 == 0x315c && buffer2 == 0x3154)
            rc.m_cChar = 0x315e;

        else if (buffer1 == 0x315c && buffer2 == 0x3163)
            rc.m_cChar = 0x315f;

        else if (buffer1 == 0x3161 && buffer2 == 0x3163)
            rc.m_cChar = 0x3162;

        else
            return false;

        return true;
    }

    /**
     * Always returns true. Consumes two vowels when buffer2 is a vowel that merges with buffer1,
     * otherwise one, with rc holding the resulting vowel. buffer1 is not checked, because
     * lq_ConstructHan only calls this after lq_FindFirstH confirmed that a vowel follows the
     * initial.
     */
    private boolean lq_FindMidH(char buffer1, char buffer2, char buffer3, ReferenceChar rc,
            ReferenceInt ri) {
        if (GetHanIndex(HT_JOONGSUNG, buffer2) != -1) {
            if (lq_MergeJoongsung(buffer1, buffer2, rc)) {
                ri.m_nInt = 2;
            } else {
                ri.m_nInt = 1;
                rc.m_cChar = buffer1;
            }
        } else {
            ri.m_nInt = 1;
            rc.m_cChar = buffer1;
        }

        return true;
    }

    /**
     * Rebuilds syllables from a jamo sequence, one initial, medial and optional final per pass,
     * copying characters below 256 through; input shorter than two characters comes back
     * unchanged. Example: 0x3131 0x314f 0x3134 0x3131 0x314f gives ToHan(0x3131, 0x314f, 0x3134)
     * and then ToHan(0x3131, 0x314f, ' '), because the final check sees a vowel two ahead and
     * keeps 0x3134 alone. m_nLastConstructCompoEnd ends at 3, the offset of the last syllable.
     */
    public StringBuilder lq_ConstructHan(String bufferPar) {
        m_nLastConstructCompoEnd = 0;
        StringBuilder sbReturn = new StringBuilder();
        sbReturn.setLength(0);
        int nCompoEnd = 0;
        if (bufferPar.length() >= 2) {
            // Padding lets the look-ahead below read past the end safely
            String buffer = bufferPar + "      ";

            ReferenceInt ri_first = new ReferenceInt();
            ReferenceInt ri_mid = new ReferenceInt();
            ReferenceInt ri_last = new ReferenceInt();

            ReferenceChar rc_first = new ReferenceChar();
            ReferenceChar rc_mid = new ReferenceChar();
            ReferenceChar rc_last = new ReferenceChar();

            for (int i = 0; i < bufferPar.length();) {

                if (buffer.charAt(i) < 256) {
                    sbReturn.append(buffer.charAt(i));
                    nCompoEnd++;
                    i++;
                    continue;
                }

                rc_first.m_cChar = ' ';
                rc_mid.m_cChar = ' ';
                rc_last.m_cChar = ' ';

                ri_first.m_nInt = 0;
                ri_mid.m_nInt = 0;
                ri_last.m_nInt = 0;

                // Not the start of a syllable: one jamo, or the compound of two merged consonants,
                // is emitted on its own and scanning resumes after it.
                if (lq_FindFirstH(buffer.charAt(i), buffer.charAt(i + 1), buffer.charAt(i + 2),
                        rc_first, ri_first) == false) {
                    i += ri_first.m_nInt;
                    sbReturn.append(rc_first.m_cChar);
                    m_nLastConstructCompoEnd = nCompoEnd;
                    nCompoEnd += ri_first.m_nInt;
                    continue;
                }

                i += ri_first.m_nInt;

                // Reaching a space here returns at once; with the padding, this is how the end of
                // the input is detected.
                if (buffer.charAt(i) == ' ')
                    return sbReturn;

                lq_FindMidH(buffer.charAt(i), buffer.charAt(i + 1), buffer.charAt(i + 2),
                        rc_mid, ri_mid);
                i += ri_mid.m_nInt;

                // Input ended right after the vowel, so the last syllable gets no final.
                if (buffer.charAt(i) == ' ') {
                    sbReturn.append(ToHan(rc_first.m_cChar, rc_mid.m_cChar, ' '));
                    m_nLastConstructCompoEnd = nCompoEnd;
                    nCompoEnd += (ri_first.m_nInt + ri_mid.m_nInt);
                    return sbReturn;
                }

                // When no final is taken, ri_last is 0, so i stays on that character and the next
                // pass starts a new syllable with it.
                if (lq_FindLastH(buffer.charAt(i), buffer.charAt(i + 1), buffer.charAt(i + 2),
                        rc_last, ri_last) == true) {
                    sbReturn.append(ToHan(rc_first.m_cChar, rc_mid.m_cChar, rc_last.m_cChar));
                } else {

                    sbReturn.append(ToHan(rc_first.m_cChar, rc_mid.m_cChar, ' '));

                }

                i += ri_last.m_nInt;
                // Records this syllable's start offset before nCompoEnd moves past all the jamo it
                // consumed.
                m_nLastConstructCompoEnd = nCompoEnd;
                nCompoEnd += (ri_first.m_nInt + ri_mid.m_nInt + ri_last.m_nInt);

            }

        } else {
            sbReturn.append(bufferPar);
        }

        return sbReturn;
    }

    /**
     * Maps eleven ordered consonant pairs to compound finals, all present in wcTail and none in
     * wcHead; GetDivideJongsungString splits each back into the same pair. Order matters: 0x3131
     * then 0x3145 gives 0x3133, while the reverse does not merge.
     */
    private boolean lq_MergeChosung(char buffer1, char buffer2, ReferenceChar rc) {

        if (buffer1 == 0x3131 && buffer2 == 0x3145)
            rc.m_cChar = 0x3133;

        else if (buffer1 == 0x3134 && buffer2 == 0x3148)
            rc.m_cChar = 0x3135;
        else if (buffer1 == 0x3134 && buffer2 == 0x314e)
            rc.m_cChar = 0x3136;

        else if (buffer1 == 0x3139 && buffer2 == 0x3131)
            rc.m_cChar = 0x313a;
        else if (buffer1 == 0x3139 && buffer2 == 0x3141)
            rc.m_cChar = 0x313b;
        else if (buffer1 == 0x3139 && buffer2 == 0x3142)
            rc.m_cChar = 0x313c;
        else if (buffer1 == 0x3139 && buffer2 == 0x3145)
            rc.m_cChar = 0x313d;
        else if (buffer1 == 0x3139 && buffer2 == 0x314c)
            rc.m_cChar = 0x313e;
        else if (buffer1 == 0x3139 && buffer2 == 0x314d)
            rc.m_cChar = 0x313f;
        else if (buffer1 == 0x3139 && buffer2 == 0x314e)
            rc.m_cChar = 0x3140;

        else if (buffer1 == 0x3142 && buffer2 == 0x3145)
            rc.m_cChar = 0x3144;
        else
            return false;

        return true;
    }

    /**
     * Decides whether buffer1 closes the current syllable as its final. It consumes 2 when buffer1
     * and buffer2 merge into a compound final with no vowel after them, and 1 for a single final.
     * It returns false with nothing consumed when buffer1 is not a consonant that can be a final,
     * or when a vowel follows it.
     */
    private boolean lq_FindLastH(char buffer1, char buffer2, char buffer3, ReferenceChar rc,
            ReferenceInt ri) {

        boolean bRet = true;
        // The initial-consonant table serves as the test for "is a consonant", so compound finals
        // such as 0x3133 in buffer1 are treated as non-consonants here. A consonant must also be
        // in the final table, so the doubled 0x3138, 0x3143 and 0x3149 never close a syllable.
        if (GetHanIndex(HT_CHOSUNG, buffer1) != -1 && GetHanIndex(HT_JONGSUNG, buffer1) != -1) {

            if (GetHanIndex(HT_CHOSUNG, buffer2) != -1) {
                // A following vowel means the second consonant starts the next syllable
                if (GetHanIndex(HT_JOONGSUNG, buffer3) != -1) {
                    ri.m_nInt = 1;
                    rc.m_cChar = buffer1;
                } else if (lq_MergeChosung(buffer1, buffer2, rc)) {
                    // buffer1 and buffer2 form a compound final and no vowel follows, so both are
                    // consumed.
                    ri.m_nInt = 2;
                } else {
                    ri.m_nInt = 1;
                    rc.m_cChar = buffer1;
                }
            }
            // The consonant is followed by a vowel, so it belongs to the next syllable
            else if (GetHanIndex(HT_JOONGSUNG, buffer2) != -1) {
                ri.m_nInt = 0;
                rc.m_cChar = ' ';

                bRet = false;

            } else {
                // buffer2 is neither an initial nor a vowel, for example the padding space, so
                // buffer1 closes the syllable as a single final.
                ri.m_nInt = 1;
                rc.m_cChar = buffer1;
            }
        } else {
            // Not usable as a final, for instance a second vowel after the medial, so the syllable
            // closes without one.
            ri.m_nInt = 0;
            rc.m_cChar = ' ';

            bRet = false;
        }

        return bRet;

    }

    /**
     * Packs three table indices into one syllable: start + (initial * 21 + medial) * 28 + final.
     * Example: 0x3132, 0x3151 and 0x3134 are indices 1, 2 and 4, giving 0xAC00 + 588 + 56 + 4 =
     * 0xAE88. Each character is looked up in its own table, so one consonant can have different
     * indices as initial and final, and ' ' as ch3 gives final index 0.
     */
    public char ToHan(char ch1, char ch2, char ch3) {
        int idx1, idx2, idx3;

        idx1 = GetHanIndex(HT_CHOSUNG, ch1);
        idx2 = GetHanIndex(HT_JOONGSUNG, ch2);
        idx3 = GetHanIndex(HT_JONGSUNG, ch3);

        return (char) (HAN_CODE_START + (idx1 * 21 * 28) + (idx2 * 28) + idx3);
    }

    /**
     * Linear search returning the position of key in the selected table, or -1 when it is absent
     * or wcType is unknown; the loop bounds 19, 21 and 28 match the table sizes. For HT_JONGSUNG,
     * ' ' is found at 0, the no-final slot.
     */
    public int GetHanIndex(int wcType, char key) {
        int i, Length;

        switch (wcType) {
            case HT_CHOSUNG:
                Length = 19;
                for (i = 0; i < Length; i++) {
                    if (wcHead[i] == key) {
                        return i;
                    }
                }
                break;

            case HT_JOONGSUNG:
                Length = 21;
                for (i = 0; i < Length; i++) {
                    if (wcMid[i] == key) {
                        return i;
                    }
                }
                break;

            case HT_JONGSUNG:
                Length = 28;
                for (i = 0; i < Length; i++) {
                    if (wcTail[i] == key) {
                        return i;
                    }
                }
                break;

        }
        return -1;
    }

    public boolean isChoSung(char key) {
        return (GetHanIndex(HT_CHOSUNG, key) != -1);
    }

    public boolean isJongSung(char key) {
        return (GetHanIndex(HT_JONGSUNG, key) != -1);

    }

    /**
     * Returns true only when buffer1 is an initial directly followed by a vowel, consuming one.
     * Otherwise it returns false: a non-initial or a lone initial is consumed as itself, and two
     * initials that merge with no vowel after them are consumed together as their compound.
     */
    private boolean lq_FindFirstH(char buffer1, char buffer2, char buffer3, ReferenceChar rc,
            ReferenceInt ri) {

        boolean bRet = false;

        if (GetHanIndex(HT_CHOSUNG, buffer1) == -1) {
            ri.m_nInt = 1;
            rc.m_cChar = buffer1;
        } else if (GetHanIndex(HT_CHOSUNG, buffer2) != -1) {
            // A following vowel means the second consonant starts the next syllable
            if (GetHanIndex(HT_JOONGSUNG, buffer3) != -1) {
                ri.m_nInt = 1;
                rc.m_cChar = buffer1;
            } else if (lq_MergeChosung(buffer1, buffer2, rc)) {
                ri.m_nInt = 2;
            } else {
                ri.m_nInt = 1;
                rc.m_cChar = buffer1;
            }
        }
        // Consonant followed by a vowel: a syllable can be composed
        else if (GetHanIndex(HT_JOONGSUNG, buffer2) != -1) {
            ri.m_nInt = 1;
            rc.m_cChar = buffer1;

            bRet = true;

        } else {
            ri.m_nInt = 1;
            rc.m_cChar = buffer1;

        }

        return bRet;
    }

    /**
     * True when every character is a letter below 256; an empty string also yields true.
     */
    public boolean CheckIsAlphabet(String sWord) {
        boolean bIsAlphaBet = true;
        if (sWord.length() != 0) {
            for (int i = 0; i < sWord.length(); i++) {
                if (Character.isLetter(sWord.charAt(i)) == false
                        || sWord.charAt(i) >= 256) {
                    bIsAlphaBet = false;
                    break;
                }

            }
        }
        return bIsAlphaBet;
    }

    /**
     * A negative absolute composing start flags the cursor for a selection adjustment;
     * StartCharComb and StartDragChar run this first.
     */
    private void checkStartAbsCursorPos() {
        if (mService.GetSelectionManager().GetCursor().m_nAbsComposingStart < 0)
            mService.GetSelectionManager().GetCursor().m_bNeedUpdateSelectionAdjust = true;

    }

    /**
     * Rebuilds composition state for a drag from sInd, the new spelling, and sMerged, whose last
     * character becomes the syllable in progress. With several merged characters, a zero
     * nBeforeStartDrag first commits the pending buffer; then a non-real drag commits all but the
     * last, and a real drag with non-zero nBeforeStartDrag commits only the first. With one or
     * none, nBeforeStartDrag trailing spelling characters are dropped, and the rest is recomposed
     * and committed if anything remains. Finally m_strbSpel becomes sInd and m_strbSubCompBuffer
     * receives the parts of the new last character.
     */
    public void StartDragChar(String sInd, String sMerged, int nBeforeStartDrag,
            boolean bIsRealDrag) {

        checkStartAbsCursorPos();
        if (sMerged.length() > 1) {
            if (nBeforeStartDrag == 0) {

                if (m_strbBuffering.length() > 0) {

                    setCompletion();

                    mService.GetSelectionManager().GetCursor().SetCurCursorPos(
                            mService.GetSelectionManager().GetCursor().m_nCurCursorPos + 1);

                }
            }

            if (bIsRealDrag) {
                if (nBeforeStartDrag != 0) {
                    String sIndTemp = sInd;
                    if (sIndTemp.length() == 0)
                        sIndTemp = " ";

                    // These two single-jamo buffers paired with these sInd starts are dropped
                    // rather than committed, so the committed text and the cursor stay as they
                    // were.
                    if (m_strbBuffering.length() == 1
                            && ((m_strbBuffering.charAt(0) == 0x3147 && sIndTemp.charAt(0) == 0x314e) || (m_strbBuffering
                                    .charAt(0) == 0x3137 && sIndTemp.charAt(0) == 0x314c))

                    ) {
                        InitCombineBuffer();
                    } else {

                        insertToEndBuffer(String.valueOf(sMerged.charAt(0)));
                        mService.GetSelectionManager().GetCursor()
                                .SetCurCursorPos(
                                        mService.GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
                    }

                }
            }

            else {
                // Commits every merged character but the last and advances the cursor by that
                // count; for example three merged characters commit two and move the cursor by 2.
                int nAddSize = sMerged.length() - 1;
                insertToEndBuffer(sMerged.substring(0, sMerged.length() - 1));
                mService.GetSelectionManager().GetCursor().SetCurCursorPos(
                        mService.GetSelectionManager().GetCursor().m_nCurCursorPos
                                + nAddSize);
            }

        } else {

            if (m_strbBuffering.length() > 0) {
                if (nBeforeStartDrag > 0) {

                    // Drops up to nBeforeStartDrag jamo from the end of the spelling; iterations
                    // after it empties do nothing.
                    for (int i = 0; i < nBeforeStartDrag; i++) {
                        if (m_strbSpel.length() > 0) {
                            m_strbSpel.deleteCharAt(m_strbSpel.length() - 1);
                        }
                    }

                    if (m_strbBuffering.length() == 1
                            && (m_strbBuffering.charAt(0) == 0x3147 || m_strbBuffering
                                    .charAt(0) == 0x3137))
                        m_strbBuffering.setLength(0);
                    else {
                        m_strbBuffering.setLength(0);
                        m_strbBuffering.append(lq_ConstructHan(m_strbSpel.toString()));
                    }
                }

                if (m_strbBuffering.length() > 0) {
                    setCompletion();
                    mService.GetSelectionManager().GetCursor().SetCurCursorPos(
                            mService.GetSelectionManager().GetCursor().m_nCurCursorPos
                                    + 1);
                }

                m_strbBuffering.setLength(0);
            } else {
                // No pending syllable and a one-character spelling: returns before the buffers are
                // reset, so m_strbSpel and m_strbSubCompBuffer keep their earlier content.
                if (m_strbBuffering.length() == 0) {
                    if (sInd.length() == 1)
                        return;
                }
            }
        }

        m_strbSpel.setLength(0);
        m_strbSubCompBuffer.setLength(0);
        for (int i = 0; i < sInd.length(); i++) {
            m_strbSpel.append(sInd.charAt(i));
        }

        if (sMerged.length() > 0) {
            m_strbBuffering.append(sMerged.charAt(sMerged.length() - 1));

            // CanDivideHan checks only the lower bound; a character above the syllable block
            // passes, but DivideHan then returns false with all three parts left as ' ', so
            // nothing is appended.
            if (CanDivideHan(sMerged.charAt(sMerged.length() - 1))) {

                ReferenceChar rcho = new ReferenceChar();
                ReferenceChar rjoong = new ReferenceChar();
                ReferenceChar rjong = new ReferenceChar();

                // Example: 0xAE88 splits into 0x3132, 0x3151 and 0x3134, and the sub-buffer
                // receives those three; a compound final adds two consonants instead of one.
                DivideHan(sMerged.charAt(sMerged.length() - 1), rcho, rjoong, rjong);
                if (rcho.m_cChar != ' ')
                    m_strbSubCompBuffer.append(rcho.m_cChar);
                if (rjoong.m_cChar != ' ')
                    m_strbSubCompBuffer.append(rjoong.m_cChar);
                if (rjong.m_cChar != ' ') {
                    m_strbSubCompBuffer.append(GetDivideJongsungString(rjong.m_cChar));
                }
            } else {
                char cMerged = sMerged.charAt(sMerged.length() - 1);
                if (GetHanIndex(HT_CHOSUNG, cMerged) >= 0 ||
                        GetHanIndex(HT_JOONGSUNG, cMerged) >= 0 ||
                        GetHanIndex(HT_JONGSUNG, cMerged) >= 0) {
                    m_strbSubCompBuffer.append(cMerged);
                }
            }
        }
    }

    /**
     * Replaces a non-empty in-progress syllable and its spelling with the single jamo 0x3131;
     * empty buffers are left as they are.
     */
    public void PrepareDragBackspace() {

        if (m_strbBuffering.length() > 0) {
            m_strbBuffering.setLength(0);
            m_strbSpel.setLength(0);

            m_strbBuffering.append((char) 0x3131);
            m_strbSpel.append((char) 0x3131);
        }
    }

    /**
     * Swaps the in-progress syllable for cReplace, commits it and advances the cursor by one; does
     * nothing when no syllable is in progress.
     */
    public void ReplaceCurrentCharForDrag(char cReplace) {
        if (m_strbBuffering.length() != 0) {
            m_strbBuffering.setLength(0);
            m_strbBuffering.append(cReplace);

            setCompletion();

            mService.GetSelectionManager().GetCursor().SetCurCursorPos(
                    mService.GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
        }
    }

    public boolean CanDivideHan(char ch) {

        int nCode;

        nCode = ch - HAN_CODE_START;

        if (nCode < 0) {

            return false;
        }

        return true;

    }

    /**
     * Inverse of ToHan: splits a precomposed syllable into table characters, returning false with
     * all three parts set to ' ' outside 0xAC00 to 0xD7A3. Example: 0xAE88 gives code 648, initial
     * 648 / 588 = 1, remainder 60, medial 60 / 28 = 2 and final 60 % 28 = 4, that is 0x3132,
     * 0x3151 and 0x3134.
     */
    public boolean DivideHan(char ch, ReferenceChar cho, ReferenceChar joong, ReferenceChar jong) {
        cho.m_cChar = ' ';
        joong.m_cChar = ' ';
        jong.m_cChar = ' ';

        int nCho, nJoong, nJong;
        int nCode;

        nCode = ch - HAN_CODE_START;

        // The range holds 11172 = 19 * 21 * 28 codes, one for each index combination.
        if (nCode < 0 || nCode >= (0xd7a3 - 0xac00) + 1) {

            return false;
        }
        nCho = nCode / (21 * 28);
        if (nCho >= wcHead.length) {

            return false;
        }

        nCode %= (21 * 28);
        nJoong = nCode / 28;
        nJong = nCode % 28;
        cho.m_cChar = wcHead[nCho];
        joong.m_cChar = wcMid[nJoong];
        jong.m_cChar = wcTail[nJong]; // ' ' when there is no final consonant

        return true;

    }

    // Splits a compound final consonant into its two component consonants
    public String GetDivideJongsungString(char jong) {
        // Characters other than the eleven compounds come back as a one-character string.
        String sReturn = String.valueOf(jong);
        switch (jong) {
            case 0x3133:
                sReturn = "\u3131\u3145";
                break;

            case 0x3135:
                sReturn = "\u3134\u3148";
                break;

            case 0x3136:
                sReturn = "\u3134\u314e";
                break;

            case 0x313a:
                sReturn = "\u3139\u3131";
                break;

            case 0x313b:
                sReturn = "\u3139\u3141";
                break;

            case 0x313c:
                sReturn = "\u3139\u3142";
                break;

            case 0x313d:
                sReturn = "\u3139\u3145";
                break;

            case 0x313e:
                sReturn = "\u3139\u314c";
                break;

            case 0x313f:
                sReturn = "\u3139\u314d";
                break;

            case 0x3140:
                sReturn = "\u3139\u314e";
                break;

            case 0x3144:
                sReturn = "\u3142\u3145";

                break;
        }

        return sReturn;

    }

}
