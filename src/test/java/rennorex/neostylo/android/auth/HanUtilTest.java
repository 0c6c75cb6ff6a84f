/*
 * Checks HanUtil's syllable arithmetic: building one precomposed syllable from initial, medial and
 * final jamo, and splitting one back into three ReferenceChar outputs. It also checks merging two
 * finals into a double final and taking it apart again.
 */
package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The syllable arithmetic that every Hangul engine and the corrector rest on. */
public class HanUtilTest {
    private final HanUtil han = new HanUtil();

    @Test
    public void composesAndSplitsSyllables() {
        assertEquals('한', han.ToHan('ㅎ', 'ㅏ', 'ㄴ'));
        // A blank final means no final consonant, so ㄱ and ㅏ give the open syllable 가.
        assertEquals('가', han.ToHan('ㄱ', 'ㅏ', ' '));
        ReferenceChar cho = new ReferenceChar(), joong = new ReferenceChar(), jong = new ReferenceChar();
        assertTrue(han.DivideHan('글', cho, joong, jong));
        assertEquals('ㄱ', cho.m_cChar);
        assertEquals('ㅡ', joong.m_cChar);
        assertEquals('ㄹ', jong.m_cChar);
        // 0xAC00 + 11172 is one past the last precomposed Hangul syllable (19 × 21 × 28 = 11172),
        // so DivideHan rejects it.
        assertFalse("past the last syllable", han.DivideHan((char) (0xAC00 + 11172), cho, joong, jong));
    }

    @Test
    public void mergesDoubleFinalsInOrderOnly() {
        assertEquals('ㄺ', han.MergeJongsung('ㄹ', 'ㄱ'));
        // Order matters: ㄹ then ㄱ forms ㄺ, but ㄱ then ㄹ is no double final and gives a blank.
        assertEquals(' ', han.MergeJongsung('ㄱ', 'ㄹ'));
        assertTrue(han.IsMergedJongsung('ㄺ'));
        assertEquals('ㄹ', han.GetDivideMergedJongsungFirst('ㄺ'));
        assertEquals('ㄱ', han.GetDivideMergedJongsungLast('ㄺ'));
    }
}
