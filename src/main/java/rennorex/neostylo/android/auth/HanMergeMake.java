/*
 * Turns the jamo read off dragged cells into syllables and, after each stroke, lists the variants
 * of the last syllable. Syllable building and the compound-vowel pairs are delegated to the held
 * combination engine, and the 15-key vowel, aspirate and double-consonant rules are added on top.
 * MakeMergeHanList is the stateful step: it clears and refills m_sbResult and
 * m_nLastWansungResult. GetResultString and GetLastWansungResult only read what the latest
 * MakeMergeHanList call left, so they must come after it. Before the first call they give an empty
 * string and 0.
 */
package rennorex.neostylo.android.auth;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * The Hangul rules of the drag input (CNeoDragInput): it merges the jamo read off the dragged
 * cells into syllables, and after each stroke lists the variants of the last syllable for the drag
 * bar of the correction view (GetResultString).
 */
public class HanMergeMake extends HanUtil {
	/**
	 * Lends its syllable builder (lq_ConstructHan) and vowel pairs (lq_MergeJoongsung), which use
	 * no keyboard service.
	 */
	private CCharCombEngineNeo m_cCombEngine = new CCharCombEngineNeo();
	/**
	 * Used only by Neostylo_MergeChoJoong15, and always queried in 15-key mode, to test for and
	 * fetch the aspirate of a doubled consonant.
	 */
	private HanICorMod m_cICorMod = new HanICorMod();
	/**
	 * KS X 1001 (EUC-KR) holds the 2350 common "wansung" syllables.
	 */
	private CharsetEncoder m_ceWansung = Charset.forName("EUC-KR").newEncoder();

	/**
	 * Reused across calls and cleared at the start of every MakeMergeHanList, so a string taken
	 * from GetResultString earlier stays as it was.
	 */
	private StringBuilder m_sbResult = new StringBuilder();
	/**
	 * How many leading entries of m_sbResult are KS X 1001 syllables, the dragged syllable at
	 * index 0 included; 0 when the last input built nothing.
	 */
	private int m_nLastWansungResult = 0;

	/**
	 * Same rules as the typing engines: "ㅎㅏㄴㄱㅡㄹ" gives 한글, "ㄷㅏㄹㄱ" gives 닭 and "ㅎㅏㄴㅏ" gives
	 * 하나. A string shorter than two comes back as it is.
	 */
	public StringBuilder lq_ConstructHan( String sJamo )
	{
		return m_cCombEngine.lq_ConstructHan(sJamo);
	}

	/**
	 * The offset in the last lq_ConstructHan input where its last syllable began, 3 for
	 * "ㅎㅏㄴㄱㅡㄹ". MakeMergeHanList also sets it.
	 */
	public int GetLastConstructCompoEnd()
	{
		return m_cCombEngine.GetLastConstructCompoEnd();
	}

	/**
	 * The compound vowels ㅘ ㅙ ㅚ ㅝ ㅞ ㅟ ㅢ, which lq_ConstructHan builds itself from two points.
	 */
	public boolean lq_MergeJoongsung( char c1, char c2, ReferenceChar rc )
	{
		return m_cCombEngine.lq_MergeJoongsung(c1, c2, rc);
	}

	/**
	 * True when c1 then c2 make a double final (ㄹ ㄱ gives ㄺ). On false, rc is left untouched.
	 */
	public boolean lq_MergeChosung( char c1, char c2, ReferenceChar rc )
	{
		// ' ' is the no-merge answer, checked next so rc keeps its old value on failure.
		char cMerged = MergeJongsung(c1, c2);

		if( cMerged == ' ' )
			return false;
		rc.m_cChar = cMerged;
		return true;
	}

	/**
	 * The 15-key vowel rules that lq_MergeJoongsung lacks, so the merged vowel replaces the
	 * previous point: ㅣ after ㅏ ㅓ ㅑ ㅕ ㅘ ㅝ gives ㅐ ㅔ ㅒ ㅖ ㅙ ㅞ, a repeated ㅏ ㅓ ㅗ ㅜ gives ㅑ ㅕ ㅛ ㅠ,
	 * and ㅏ ㅓ ㅗ ㅜ after ㅑ ㅕ ㅛ ㅠ turn back. On false, rc is left untouched.
	 */
	public boolean Neostylo_MergeJoongsung( char c1, char c2, ReferenceChar rc )
	{
		// Each pair appears only once, so the order of the tests does not change the result.
		// Repeating a vowel cell cycles: ㅏ then ㅏ gives ㅑ, and ㅑ then ㅏ gives ㅏ again.
		if( c1 == 'ㅏ' && c2 == 'ㅣ' )
			rc.m_cChar = 'ㅐ';
		else if( c1 == 'ㅓ' && c2 == 'ㅣ' )
			rc.m_cChar = 'ㅔ';
		else if( c1 == 'ㅑ' && c2 == 'ㅣ' )
			rc.m_cChar = 'ㅒ';
		else if( c1 == 'ㅕ' && c2 == 'ㅣ' )
			rc.m_cChar = 'ㅖ';
		else if( c1 == 'ㅘ' && c2 == 'ㅣ' )
			rc.m_cChar = 'ㅙ';
		else if( c1 == 'ㅝ' && c2 == 'ㅣ' )
			rc.m_cChar = 'ㅞ';
		else if( c1 == 'ㅏ' && c2 == 'ㅏ' )
			rc.m_cChar = 'ㅑ';
		else if( c1 == 'ㅓ' && c2 == 'ㅓ' )
			rc.m_cChar = 'ㅕ';
		else if( c1 == 'ㅗ' && c2 == 'ㅗ' )
			rc.m_cChar = 'ㅛ';
		else if( c1 == 'ㅜ' && c2 == 'ㅜ' )
			rc.m_cChar = 'ㅠ';
		else if( c1 == 'ㅑ' && c2 == 'ㅏ' )
			rc.m_cChar = 'ㅏ';
		else if( c1 == 'ㅕ' && c2 == 'ㅓ' )
			rc.m_cChar = 'ㅓ';
		else if( c1 == 'ㅛ' && c2 == 'ㅗ' )
			rc.m_cChar = 'ㅗ';
		else if( c1 == 'ㅠ' && c2 == 'ㅜ' )
			rc.m_cChar = 'ㅜ';
		else
			return false;

		return true;
	}

	/**
	 * Whether the jamo of the cell under the finger would replace the last jamo of the preview,
	 * as the HT_JOONGSUNG step of procDragPoint does.
	 */
	public boolean IsMergeable( char cBefore, char cAdd, ReferenceChar rc )
	{
		return Neostylo_MergeJoongsung(cBefore, cAdd, rc);
	}

	/**
	 * Merges the last typed jamo with the cell a drag starts on: a doubled ㄱ ㄷ ㅂ ㅈ ㅇ gives its
	 * aspirate (ㄱ ㄱ gives ㅋ), two vowels their merged vowel; ' ' when they don't merge.
	 */
	public char Neostylo_MergeChoJoong15( char c1, char c2 )
	{
		// A fresh holder per call, so a failed merge can leave nothing behind from an earlier
		// call.
		ReferenceChar rc = new ReferenceChar();

		// ㅅ ㅅ stays apart: AddBeforeHanChar takes every merge outside ㄱ ㄷ ㅂ ㅈ ㅇ for a vowel merge.
		if( c1 == c2 && c1 != 'ㅅ' && m_cICorMod.IsNeoStyloAspAble(c1, CNeoDataManager.CDataNeoKeyboardSetting.MODE_HANGUL_15KEY) )
			return m_cICorMod.GetNeoStyloAsp(c1, CNeoDataManager.CDataNeoKeyboardSetting.MODE_HANGUL_15KEY);
		// The 15-key rules are tried first and short-circuit; lq_MergeJoongsung runs only when
		// they fail, as for ㅗ then ㅏ. rc holds whichever result matched.
		if( Neostylo_MergeJoongsung(c1, c2, rc) || lq_MergeJoongsung(c1, c2, rc) )
			return rc.m_cChar;
		return ' ';
	}

	/**
	 * The SSANG key: ㄱ ㄷ ㅂ ㅅ ㅈ give ㄲ ㄸ ㅃ ㅆ ㅉ, anything else ' '.
	 */
	public char Getshifthan( char cHan )
	{
		switch( cHan )
		{
			case 'ㄱ' : return 'ㄲ';
			case 'ㄷ' : return 'ㄸ';
			case 'ㅂ' : return 'ㅃ';
			case 'ㅅ' : return 'ㅆ';
			case 'ㅈ' : return 'ㅉ';
		}
		return ' ';
	}

	/**
	 * Undoes the SSANG key (Getshifthan) and the ASP key (CNeoDragInput.getasphan), giving back
	 * the jamo of the 15-key cell. Other jamo come back unchanged.
	 */
	public char GetOriginalHan_15( char cHan )
	{
		switch( cHan )
		{
			// Both the doubled and the aspirated form fold to the plain cell, so ㄱ, ㄲ and ㅋ all
			// compare equal in MakeMergeHanList; ㅎ folds to ㅇ, the cell it is the aspirate of.
			case 'ㄲ' : case 'ㅋ' : return 'ㄱ';
			case 'ㄸ' : case 'ㅌ' : return 'ㄷ';
			case 'ㅃ' : case 'ㅍ' : return 'ㅂ';
			case 'ㅆ' : return 'ㅅ';
			case 'ㅉ' : case 'ㅊ' : return 'ㅈ';
			case 'ㅎ' : return 'ㅇ';
			case 'ㅑ' : return 'ㅏ';
			case 'ㅕ' : return 'ㅓ';
			case 'ㅛ' : return 'ㅗ';
			case 'ㅠ' : return 'ㅜ';
			case 'ㅢ' : return 'ㅡ';
		}
		return cHan;
	}

	/**
	 * Builds the result from the jamo of the last dragged syllable: its syllable first, then every
	 * syllable that swaps a part for another of the same cell (GetOriginalHan_15), those in KS X
	 * 1001 before the rest. "ㄱㅡㄹ" gives 글 끌 클 then 긜 끨 킐. A non-syllable stands alone.
	 */
	public void MakeMergeHanList( String sJamo )
	{
		StringBuilder sbHan = lq_ConstructHan(sJamo);
		StringBuilder sbRare = new StringBuilder();
		ReferenceChar cho = new ReferenceChar();
		ReferenceChar joong = new ReferenceChar();
		ReferenceChar jong = new ReferenceChar();

		m_sbResult.setLength(0);
		m_nLastWansungResult = 0;
		// Nothing was built, so the result stays empty and GetLastWansungResult reads 0.
		if( sbHan.length() == 0 )
			return;

		// Only the last syllable gets variants; earlier syllables of the input are not listed.
		char cHan = sbHan.charAt(sbHan.length()-1);
		m_sbResult.append(cHan);
		// When the character does not split into parts, the loops are skipped, the result is that
		// one character, and the boundary becomes 1.
		if( DivideHan(cHan, cho, joong, jong) )
		{
			// Walking the tables keeps each part valid for its place, so ㄸ is never a final.
			for( char cCho : wcHead )
			{
				// Compares cells rather than jamo: a ㄲ initial matches the table's ㄱ, ㄲ and ㅋ,
				// which yields 글 끌 클 for 끌 as well.
				if( GetOriginalHan_15(cCho) != GetOriginalHan_15(cho.m_cChar) )
					continue;
				for( char cJoong : wcMid )
				{
					if( GetOriginalHan_15(cJoong) != GetOriginalHan_15(joong.m_cChar) )
						continue;
					for( char cJong : wcTail )
					{
						if( GetOriginalHan_15(cJong) != GetOriginalHan_15(jong.m_cChar) )
							continue;
						char cVariant = ToHan(cCho, cJoong, cJong);
						// The dragged syllable already sits at index 0, so it is skipped here to
						// avoid a duplicate.
						if( cVariant == cHan )
							continue;
						// Syllables the EUC-KR encoder accepts go straight into the result. The
						// others are held back so that every common syllable comes before every
						// rare one.
						if( m_ceWansung.canEncode(cVariant) )
							m_sbResult.append(cVariant);
						else
							sbRare.append(cVariant);
					}
				}
			}
		}
		// Taken before the rare ones are appended: for 글 끌 클 then 긜 끨 킐 it is 3.
		m_nLastWansungResult = m_sbResult.length();
		m_sbResult.append(sbRare);
	}

	/**
	 * Index 0 is the syllable as dragged, the rest its variants.
	 */
	public String GetResultString()
	{
		return m_sbResult.toString();
	}

	/**
	 * The result index where the variants outside KS X 1001 begin.
	 */
	public int GetLastWansungResult()
	{
		return m_nLastWansungResult;
	}
}
