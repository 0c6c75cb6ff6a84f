package rennorex.neostylo.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The drag input's Hangul merging, driven the way CNeoDragInput drives its HanMergeMake (a
 * CNeoDragInput needs a laid-out KeyboardViewM with a service behind it).
 */
public class HanMergeMakeTest {
    private final HanMergeMake han = new HanMergeMake();

    /**
     * CNeoDragInput.makeCurrentCompo(' ', true, ..) and the rest of OnTouchUp, given the jamo of
     * the drag points. Returns the composed text, the string sent on as sMerged.
     */
    private String touchUp(String sPoints) {
        StringBuilder sb = new StringBuilder(sPoints);
        String sComp = han.lq_ConstructHan(sb.toString()).toString();
        if (han.GetLastConstructCompoEnd() > 0) {
            if (sb.length() - han.GetLastConstructCompoEnd() == 1) {
                sb.deleteCharAt(sb.length() - 1);
                if (sComp.length() > 1)
                    sComp = sComp.substring(0, sComp.length() - 1);
            } else {
                sb.delete(0, han.GetLastConstructCompoEnd());
            }
        }
        String sMod = sb.toString();
        han.lq_ConstructHan(sMod);
        if (han.GetLastConstructCompoEnd() > 0 && han.GetLastConstructCompoEnd() < sMod.length())
            sMod = sMod.substring(han.GetLastConstructCompoEnd());
        han.MakeMergeHanList(sMod);
        return sComp;
    }

    @Test
    public void dragComposesSyllables() {
        assertEquals("한글", touchUp("ㅎㅏㄴㄱㅡㄹ"));
        assertEquals('글', han.GetResultString().charAt(0));
        assertEquals("double final", "닭", touchUp("ㄷㅏㄹㄱ"));
        assertEquals("final moves to the next syllable", "하나", touchUp("ㅎㅏㄴㅏ"));
        assertEquals('나', han.GetResultString().charAt(0));
        assertEquals("a lone trailing consonant is dropped", "한", touchUp("ㅎㅏㄴㄱ"));
    }

    @Test
    public void resultListsKsX1001VariantsFirst() {
        touchUp("ㄱㅡㄹ");
        assertEquals("글끌클긜끨킐", han.GetResultString());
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
