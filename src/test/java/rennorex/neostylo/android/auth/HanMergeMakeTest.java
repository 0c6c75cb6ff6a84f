/*
 * Checks the Hangul composition rules of HanMergeMake with plain calls and no Android classes:
 * jamo strings built into syllables, the candidate list built from one drag, merges of drag points
 * and typed keys, and the undoing of double and aspirated consonants. JUnit makes a fresh instance
 * for each test, so state never passes from one test to another. Within a test, the getters read
 * what the call just before them left behind, so they must follow that call.
 */
package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The Hangul rules of the drag input (CNeoDragInput's HanMergeMake). */
public class HanMergeMakeTest {
    private final HanMergeMake han = new HanMergeMake();

    @Test
    public void dragPointsComposeSyllables() {
        assertEquals("한글", han.lq_ConstructHan("ㅎㅏㄴㄱㅡㄹ").toString());
        assertEquals("double final", "닭", han.lq_ConstructHan("ㄷㅏㄹㄱ").toString());
        assertEquals("final moves to the next syllable", "하나", han.lq_ConstructHan("ㅎㅏㄴㅏ").toString());
        // GetLastConstructCompoEnd reads state left by the last lq_ConstructHan call, so it
        // belongs right after the ㅎㅏㄴㅏ construction it checks.
        assertEquals(2, han.GetLastConstructCompoEnd());
    }

    @Test
    public void resultListsTheSyllableThenKsX1001VariantsFirst() {
        han.MakeMergeHanList("ㄱㅡㄹ");
        // The plain syllable comes first, then the ㄲ and ㅋ forms, and then the same three with ㅢ.
        assertEquals("글끌클긜끨킐", han.GetResultString());
        // 3 counts the first three entries, 글끌클, which come ahead of 긜끨킐.
        assertEquals(3, han.GetLastWansungResult());
    }

    @Test
    public void neoVowelMergesReplaceThePoint() {
        ReferenceChar rc = new ReferenceChar();
        // procDragPoint: ㅏ then ㅣ becomes one ㅐ point; ㅗ then ㅏ stay two points for lq_ConstructHan.
        assertTrue(han.Neostylo_MergeJoongsung('ㅏ', 'ㅣ', rc));
        assertEquals('ㅐ', rc.m_cChar);
        assertFalse(han.IsMergeable('ㅗ', 'ㅏ', rc));
        assertTrue(han.lq_MergeJoongsung('ㅗ', 'ㅏ', rc));
        assertEquals("괘", han.lq_ConstructHan("ㄱㅗㅐ").toString());
        // AddBeforeHanChar: typed ㄱ plus a drag from ㄱ gives ㅋ; ㅅ ㅅ does not merge.
        assertEquals('ㅋ', han.Neostylo_MergeChoJoong15('ㄱ', 'ㄱ'));
        // A blank char is the no-merge answer, as Getshifthan and GetOriginalHan_15 also use it
        // below.
        assertEquals(' ', han.Neostylo_MergeChoJoong15('ㅅ', 'ㅅ'));
    }

    @Test
    public void ssangAndAspKeysAreUndone() {
        assertEquals('ㄸ', han.Getshifthan('ㄷ'));
        assertEquals(' ', han.Getshifthan('ㅁ'));
        assertEquals('ㄱ', han.GetOriginalHan_15('ㄲ'));
        assertEquals('ㅇ', han.GetOriginalHan_15('ㅎ'));
        assertEquals('ㅡ', han.GetOriginalHan_15('ㅢ'));
    }
}
