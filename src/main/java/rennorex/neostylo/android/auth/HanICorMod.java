/*
 * Generates correction candidates for typed Hangul. ProcICor takes up to the first three
 * characters of a string and, in 15-key and 16-key modes only, hands them to ProcICorHanModify.
 * That method splits the first syllable, and the second when it can, into initial, vowel and final
 * holders, then tries fixed rewrite rules in order. It returns the rewritten text and reports
 * through a ReferenceInt how many input characters the rewrite replaces. Most rules rest on the
 * two-way consonant pairing of GetNeoStyloAsp and its predicates, with ' ' used everywhere to mean
 * "none". MakeICorPopupChar builds a separate three-character string of alternatives (initial,
 * vowel and final variant of one syllable), using Chunjiin tables in that mode and the pairing
 * tables otherwise, with '-' for no alternative.
 */
package rennorex.neostylo.android.auth;

import static rennorex.neostylo.android.auth.CNeoDataManager.CDataNeoKeyboardSetting.MODE_HANGUL_15KEY;
import static rennorex.neostylo.android.auth.CNeoDataManager.CDataNeoKeyboardSetting.MODE_HANGUL_16KEY;
import static rennorex.neostylo.android.auth.CNeoDataManager.CDataNeoKeyboardSetting.MODE_HANGUL_CHUNJIIN;

/**
 * Declares no fields; every method works only on its arguments and inherited HanUtil helpers, so
 * one instance can serve any number of calls.
 */
public class HanICorMod extends HanUtil {
    /**
     * True for the left-hand members of the GetNeoStyloAsp pairs: ㄱ ㄷ ㅂ ㅅ ㅈ, and ㅇ only when
     * nHanMode is MODE_HANGUL_15KEY.
     */
    public boolean IsNeoStyloAspAble(char cAspAble, int nHanMode)	{
    	switch(cAspAble)	{
    		case 'ㄱ':
    		case 'ㄷ':
    		case 'ㅂ':
    		case 'ㅅ':
    		case 'ㅈ':
    			return true;
    		case 'ㅇ':
    			if (nHanMode == MODE_HANGUL_15KEY)
    				return true;
    			return false;
    	}
    	return false;
    }

    /**
     * Mirror of IsNeoStyloAspAble for the right-hand pair members; ㅎ counts only in 15-key mode,
     * so IsNeoStyloAsp('ㅎ', MODE_HANGUL_16KEY) is false.
     */
    public boolean IsNeoStyloAsp(char cAsp, int nHanMode)	{
    	switch(cAsp)	{
    		case 'ㅆ':
    		case 'ㅊ':
    		case 'ㅋ':
    		case 'ㅌ':
    		case 'ㅍ':
    			return true;
    		case 'ㅎ':
    			if (nHanMode == MODE_HANGUL_15KEY)
    				return true;
    			return false;
    	}
    	return false;
    }

    /**
     * True for exactly the eight vowels that GetNeoStyloChangeVowel can swap; nHanMode has no
     * effect.
     */
    public boolean IsNeoStyloChangeVowel(char cVowel, int nHanMode)	{
    	switch(cVowel)	{
    		case 'ㅏ':
    		case 'ㅑ':
    		case 'ㅓ':
    		case 'ㅕ':
    		case 'ㅗ':
    		case 'ㅛ':
    		case 'ㅜ':
    		case 'ㅠ':
    			return true;
    	}
    	return false;
    }

    /**
     * Swaps each vowel with its partner in both directions, so applying it twice gives back the
     * input; any other vowel yields ' '.
     */
    public char GetNeoStyloChangeVowel(char cVowel, int nHanMode)	{
    	switch(cVowel)	{
    		case 'ㅏ': return 'ㅑ';
    		case 'ㅑ': return 'ㅏ';
    		case 'ㅓ': return 'ㅕ';
    		case 'ㅕ': return 'ㅓ';
    		case 'ㅗ': return 'ㅛ';
    		case 'ㅛ': return 'ㅗ';
    		case 'ㅜ': return 'ㅠ';
    		case 'ㅠ': return 'ㅜ';
    	}
    	return ' ';
    }

    /**
     * Two-way table, e.g. ㄱ→ㅋ and ㅋ→ㄱ. The ㅇ/ㅎ pair applies only in 15-key mode and gives ' '
     * otherwise, as does any unlisted input including ' ' itself, so callers compare the result
     * with ' ' to test for a partner.
     */
    public char GetNeoStyloAsp(char cAsp, int nHanMode)	{
    	switch(cAsp)	{
    		case 'ㄱ' : return 'ㅋ';
    		case 'ㄷ' : return 'ㅌ';
    		case 'ㅂ' : return 'ㅍ';
    		case 'ㅅ' : return 'ㅆ';
    		case 'ㅈ' : return 'ㅊ';
    		case 'ㅇ' : if (nHanMode == MODE_HANGUL_15KEY)	return 'ㅎ'; return ' ';
    		case 'ㅋ' : return 'ㄱ';
    		case 'ㅆ' : return 'ㅅ';
    		case 'ㅊ' : return 'ㅈ';
    		case 'ㅌ' : return 'ㄷ';
    		case 'ㅍ' : return 'ㅂ';
    		case 'ㅎ' : if (nHanMode == MODE_HANGUL_15KEY)	return 'ㅇ'; return ' ';
    	}
    	return ' ';
    }

    /**
     * True only when c2 is the partner GetNeoStyloAsp would give for c1, e.g. ('ㅂ','ㅍ') and
     * ('ㅍ','ㅂ'); a letter paired with itself, such as ('ㄱ','ㄱ'), is false.
     */
    public boolean IsSameRangeAsp(char c1, char c2, int nHanMode)	{
    	switch(c1)	{
    		case 'ㄱ': if (c2 == 'ㅋ')	return true;	return false;
    		case 'ㄷ': if (c2 == 'ㅌ')	return true;	return false;
    		case 'ㅂ': if (c2 == 'ㅍ')	return true;	return false;
    		case 'ㅅ': if (c2 == 'ㅆ')	return true;	return false;
    		case 'ㅈ': if (c2 == 'ㅊ')	return true;	return false;
    		case 'ㅇ':
    			if (nHanMode == MODE_HANGUL_15KEY && c2 == 'ㅎ')
    				return true;
    			return false;
    		case 'ㅆ': if (c2 == 'ㅅ')	return true;	return false;
    		case 'ㅋ': if (c2 == 'ㄱ')	return true;	return false;
    		case 'ㅌ': if (c2 == 'ㄷ')	return true;	return false;
    		case 'ㅍ': if (c2 == 'ㅂ')	return true;	return false;
    		case 'ㅊ': if (c2 == 'ㅈ')	return true;	return false;
    		case 'ㅎ':
    			if (nHanMode == MODE_HANGUL_15KEY && c2 == 'ㅇ')
    				return true;
    			return false;
    	}
    	return false;
    }

    // m_nInt에 수정된 글자수를 담는다.  예>ㄸㄸ 이런식으로 입력받았을때 2글자를 수정했다면 2
    public String ProcICor(String sMsg, int nHanMode,
                               ReferenceInt mRfiModifCharCount, boolean bAutoOn)	{
    	// With auto-correction off the count is 0 and the result is a single space, the same shape
    	// as the no-correction result.
    	if (!bAutoOn)	{
    		mRfiModifCharCount.m_nInt = 0;
    		return " ";
    	}
    	
    	// Only the 15-key and 16-key modes are handled; every other mode, Chunjiin included, falls
    	// through to the no-correction return.
    	switch(nHanMode)	{
    		case MODE_HANGUL_15KEY:
    		case MODE_HANGUL_16KEY:
    			// sMsg must not be null, since length() is called on it directly.
    			int nStrLen = sMsg.length();
    			// Positions past the end of the string stay ' ', so a one-character input reaches
    			// ProcICorHanModify with blank c2 and c3.
    			char c1 = ' ', c2 = ' ', c3 = ' ';

    			if (nStrLen <= 0)	{
    				mRfiModifCharCount.m_nInt = 0;
    				return " ";
    			}

    			if (nStrLen >= 1)
    				c1 = sMsg.charAt(0);

    			if (nStrLen >= 2)
    				c2 = sMsg.charAt(1);

    			if (nStrLen >= 3)
    				c3 = sMsg.charAt(2);

    			return ProcICorHanModify(c1, c2, c3, nHanMode, mRfiModifCharCount);
    	}
    	mRfiModifCharCount.m_nInt = 0;
    	return " ";
    }

    /**
     * Rules are tried in order and the first match returns, so an earlier rule wins whenever
     * several apply; c3 is looked at by only one rule.
     */
    public String ProcICorHanModify(char c1, char c2, char c3, int nHanMode,
            ReferenceInt riReturn)	{
    	ReferenceChar cho1 = new ReferenceChar();
    	ReferenceChar cho2 = new ReferenceChar();
    	ReferenceChar joong1 = new ReferenceChar();
    	ReferenceChar joong2 = new ReferenceChar();
    	ReferenceChar jong1 = new ReferenceChar();
    	ReferenceChar jong2 = new ReferenceChar();

    	// The first character must decompose; otherwise no rule can apply and the count is 0.
    	if (!DivideHan(c1, cho1, joong1, jong1))	{
    		riReturn.m_nInt = 0;
    		return " ";
    	}

    	// When c2 cannot be decomposed it is kept whole as cho2 with blank vowel and final; rules
    	// that also require CanDivideHan(c2) then skip it, and only the raw-character rules
    	// compare c2 itself.
    	if (CanDivideHan(c2))
    		DivideHan(c2, cho2, joong2, jong2);
    	else	{
    		cho2.m_cChar = c2;
    		joong2.m_cChar = ' ';
    		jong2.m_cChar = ' ';
    	}

    	StringBuilder sbReturn = new StringBuilder();
    	sbReturn.setLength(0);
    	
    	// Count 1 is the default that every two-syllable rule and the two single-syllable
    	// fallbacks keep; only the raw-character rules and the no-match case overwrite it.
    	riReturn.m_nInt = 1;

    	char c1new, c2new;
		char c2asp_org, c1asp_new, c2asp_new;
		
    	// Open first syllable and a second syllable starting with a right-hand member: the plain
    	// partner becomes both c1's final and c2's initial. Example: no final, cho2 'ㅋ', so both
    	// get 'ㄱ'.
    	if (jong1.m_cChar == ' '
    		&&	IsNeoStyloAsp(cho2.m_cChar, nHanMode)
			&&	CanDivideHan(c2)
    		)	{
    		c2asp_org = GetNeoStyloAsp(cho2.m_cChar, nHanMode);
    		c1new = ToHan(cho1.m_cChar, joong1.m_cChar, c2asp_org);
    		c2new = ToHan(c2asp_org, joong2.m_cChar, jong2.m_cChar);
    		sbReturn.append(c1new);
    		sbReturn.append(c2new);
    		return sbReturn.toString();
		}

    	// c1's final equals c2's initial and is pairable: c1 loses its final and c2's initial
    	// becomes the partner. Example: final 'ㄱ' and initial 'ㄱ' give c1 without final and c2
    	// with 'ㅋ'.
    	if (jong1.m_cChar == cho2.m_cChar
    		&&	IsNeoStyloAspAble(jong1.m_cChar, nHanMode)
			&&	CanDivideHan(c2)
			)	{
    		c2asp_new = GetNeoStyloAsp(jong1.m_cChar, nHanMode);
    		c1new = ToHan(cho1.m_cChar, joong1.m_cChar, ' ');
    		c2new = ToHan(c2asp_new, joong2.m_cChar, jong2.m_cChar);
    		sbReturn.append(c1new);
    		sbReturn.append(c2new);
    		return sbReturn.toString();
		}

    	// Final is a right-hand member and the next initial is its plain partner: both are
    	// swapped. Example: final 'ㅋ', initial 'ㄱ' become final 'ㄱ', initial 'ㅋ'.
    	if (IsSameRangeAsp(jong1.m_cChar, cho2.m_cChar, nHanMode)
			&&	CanDivideHan(c2)
			&&	IsNeoStyloAsp(jong1.m_cChar, nHanMode)
			&&	IsNeoStyloAspAble(cho2.m_cChar, nHanMode)
			)	{
    		c1asp_new = GetNeoStyloAsp(jong1.m_cChar, nHanMode);
    		c2asp_new = GetNeoStyloAsp(cho2.m_cChar, nHanMode);
    		c1new = ToHan(cho1.m_cChar, joong1.m_cChar, c1asp_new);
    		c2new = ToHan(c2asp_new, joong2.m_cChar, jong2.m_cChar);
    		sbReturn.append(c1new);
    		sbReturn.append(c2new);
    		return sbReturn.toString();
		}
    	
    	// Reverse of the previous rule: final 'ㄱ', initial 'ㅋ' become final 'ㅋ', initial 'ㄱ'.
    	// Neither overlaps the equal-letter rule above, because IsSameRangeAsp is false for
    	// identical letters.
    	if (IsSameRangeAsp(jong1.m_cChar, cho2.m_cChar, nHanMode)
    		&&	CanDivideHan(c2)
    		&&	IsNeoStyloAspAble(jong1.m_cChar, nHanMode)
    		&&	IsNeoStyloAsp(cho2.m_cChar, nHanMode)
    		)	{
    		c1asp_new = GetNeoStyloAsp(jong1.m_cChar, nHanMode);
    		c2asp_new = GetNeoStyloAsp(cho2.m_cChar, nHanMode);
    		c1new = ToHan(cho1.m_cChar, joong1.m_cChar, c1asp_new);
    		c2new = ToHan(c2asp_new, joong2.m_cChar, jong2.m_cChar);
    		sbReturn.append(c1new);
    		sbReturn.append(c2new);
    		return sbReturn.toString();
    	}

    	// c1's final is compound and its last component, as given by GetDivideMergedJongsungLast,
    	// equals c2's initial: c1 keeps only the first component and c2's initial becomes the
    	// partner.
    	if (IsMergedJongsung(jong1.m_cChar)
    		&&	GetDivideMergedJongsungLast(jong1.m_cChar) == cho2.m_cChar
    		&&	IsNeoStyloAspAble(cho2.m_cChar, nHanMode)
			&&	CanDivideHan(c2)
			)	{
    		c1asp_new = GetDivideMergedJongsungFirst(jong1.m_cChar);
    		c2asp_new = GetNeoStyloAsp(cho2.m_cChar, nHanMode);
    		c1new = ToHan(cho1.m_cChar, joong1.m_cChar, c1asp_new);
    		c2new = ToHan(c2asp_new, joong2.m_cChar, jong2.m_cChar);
    		sbReturn.append(c1new);
    		sbReturn.append(c2new);
    		return sbReturn.toString();
		}

    	// c2 starts with a right-hand member whose plain partner merges with c1's final into a
    	// non-blank compound: c1 takes the merged final and c2 takes the plain initial.
    	if (IsNeoStyloAsp(cho2.m_cChar, nHanMode)
			&&	CanDivideHan(c2)
			&&	MergeJongsung(jong1.m_cChar, GetNeoStyloAsp(cho2.m_cChar, nHanMode)) != ' '
			)	{
    		c1asp_new = MergeJongsung(jong1.m_cChar, GetNeoStyloAsp(cho2.m_cChar, nHanMode));
    		c2asp_new = GetNeoStyloAsp(cho2.m_cChar, nHanMode);
    		c1new = ToHan(cho1.m_cChar, joong1.m_cChar, c1asp_new);
    		c2new = ToHan(c2asp_new, joong2.m_cChar, jong2.m_cChar);
    		sbReturn.append(c1new);
    		sbReturn.append(c2new);
    		return sbReturn.toString();
		}

    	// c2 and c3 are equal raw characters that are pairable, and the partner merges with c1's
    	// final. The count becomes 3 and only the rewritten c1 is returned. Blank c2 and c3 never
    	// match, because ' ' is not pairable.
    	if (!CanDivideHan(c2)
    		&&	!CanDivideHan(c3)
			&&	c2 == c3
			&&	IsNeoStyloAspAble(c2, nHanMode)
			&&	MergeJongsung(jong1.m_cChar, GetNeoStyloAsp(c2, nHanMode)) != ' '
			)	{
    		riReturn.m_nInt = 3;
    		c1asp_new = MergeJongsung(jong1.m_cChar, GetNeoStyloAsp(c2, nHanMode));
    		c1new = ToHan(cho1.m_cChar, joong1.m_cChar, c1asp_new);
    		sbReturn.append(c1new);
    		return sbReturn.toString();
		}

    	// c2 is a raw character equal to c1's final: the count becomes 2 and that final is
    	// replaced by its partner. Example: final 'ㅅ' followed by raw 'ㅅ' gives final 'ㅆ'.
    	if (!CanDivideHan(c2)
			&&	IsNeoStyloAspAble(jong1.m_cChar, nHanMode)
			&&	jong1.m_cChar == c2
			)	{
    		riReturn.m_nInt = 2;
    		c1asp_new = GetNeoStyloAsp(jong1.m_cChar, nHanMode);
    		c1new = ToHan(cho1.m_cChar, joong1.m_cChar, c1asp_new);
    		sbReturn.append(c1new);
    		return sbReturn.toString();
		}

    	// Fallback when no cross-character rule fits: swap c1's initial with its partner, keeping
    	// vowel and final. c2 is appended unchanged unless blank, and the count stays 1 even when
    	// two characters are returned.
    	if (GetNeoStyloAsp(cho1.m_cChar, nHanMode) != ' ')	{
    		c1asp_new = GetNeoStyloAsp(cho1.m_cChar, nHanMode);
    		c1new = ToHan(c1asp_new, joong1.m_cChar, jong1.m_cChar);
    		sbReturn.append(c1new);
    		if (c2 != ' ')
    			sbReturn.append(c2);
    		return sbReturn.toString();
		}

    	// Reached only when c1's initial has no partner; toggles c1's vowel instead, with the same
    	// c2 handling.
    	if (IsNeoStyloChangeVowel(joong1.m_cChar, nHanMode))	{
    		char c1vowel_new = GetNeoStyloChangeVowel(joong1.m_cChar, nHanMode);
    		c1new = ToHan(cho1.m_cChar, c1vowel_new, jong1.m_cChar);
    		sbReturn.append(c1new);
    		if (c2 != ' ')
    			sbReturn.append(c2);
    		return sbReturn.toString();
		}
    	
    	// Nothing applied; the count 0 and " " match the other no-correction returns.
    	riReturn.m_nInt = 0;
    	sbReturn.append(' ');
    	return sbReturn.toString();
    }
    
    /**
     * c1 with its initial replaced by its GetNeoStyloAsp partner, or '-' when the initial has
     * none.
     */
    private char getChoPopupChar(char c1, int nHanMode, ReferenceChar rcho, ReferenceChar rjoong, ReferenceChar rjong)	{
    	char cMod, cReturn = '-';
    	
    	cMod = GetNeoStyloAsp(rcho.m_cChar, nHanMode);
    	if (cMod != ' ')
    		cReturn = ToHan(cMod, rjoong.m_cChar, rjong.m_cChar);
    	return cReturn;
    }

    /**
     * Vowel variants for the popup. Not all are symmetric: 'ㅚ' gives 'ㅙ' but 'ㅙ' gives 'ㅘ', and
     * 'ㅡ'→'ㅢ'→'ㅣ'→'ㅢ'. Unlisted vowels give ' '.
     */
    private char getChangedJoongPopupChar(char cJoong)	{
    	char cReturn = ' ';
    	
    	switch (cJoong)	{
    		case 'ㅏ': cReturn = 'ㅑ'; break;
            case 'ㅐ': cReturn = 'ㅒ'; break;
            case 'ㅑ': cReturn = 'ㅏ'; break;
            case 'ㅒ': cReturn = 'ㅐ'; break;
            case 'ㅓ': cReturn = 'ㅕ'; break;
            case 'ㅔ': cReturn = 'ㅖ'; break;
            case 'ㅕ': cReturn = 'ㅓ'; break;
            case 'ㅖ': cReturn = 'ㅔ'; break;
            case 'ㅗ': cReturn = 'ㅛ'; break;
            case 'ㅘ': cReturn = 'ㅙ'; break;
            case 'ㅙ': cReturn = 'ㅘ'; break;
            case 'ㅚ': cReturn = 'ㅙ'; break;
            case 'ㅛ': cReturn = 'ㅗ'; break;
            case 'ㅜ': cReturn = 'ㅠ'; break;
            case 'ㅝ': cReturn = 'ㅞ'; break;
            case 'ㅞ': cReturn = 'ㅝ'; break;
            case 'ㅟ': cReturn = 'ㅞ'; break;
            case 'ㅠ': cReturn = 'ㅜ'; break;
            case 'ㅡ': cReturn = 'ㅢ'; break;
            case 'ㅢ': cReturn = 'ㅣ'; break;
            case 'ㅣ': cReturn = 'ㅢ'; break;
    	}
    	return cReturn;
    }

    /**
     * c1 with its vowel replaced through getChangedJoongPopupChar, or '-' when that returns ' '.
     */
    private char getJoongPopupChar(char c1, int nHanMode, ReferenceChar rcho, ReferenceChar rjoong, ReferenceChar rjong)	{
    	char cMod, cReturn = '-';
    	
    	cMod = getChangedJoongPopupChar(rjoong.m_cChar);
    	if (cMod != ' ')
    		cReturn = ToHan(rcho.m_cChar, cMod, rjong.m_cChar);
    	return cReturn;
    }

    /**
     * Returns the first component of a compound final (ㄳ→ㄱ, ㄶ→ㄴ, ㄺ→ㄹ, ㅄ→ㅂ); single finals and
     * blanks give ' '.
     */
    private char getDoubleConstJong(char cJong)	{
    	switch (cJong)	{
    		case 'ㄳ': return 'ㄱ';
            case 'ㄵ': case 'ㄶ': return 'ㄴ';
            case 'ㄺ': case 'ㄻ': case 'ㄼ': case 'ㄽ': case 'ㄾ': case 'ㄿ': case 'ㅀ': return 'ㄹ';
            case 'ㅄ': return 'ㅂ';
    	}
    	return ' ';
    }

    /**
     * Tries in order: merging c1's final with c2, which also sets rMergedJong to 1; reducing a
     * compound final; then pairing based on c2's initial or on the final itself.
     */
    private char getJongPopupChar(char c1, char c2, int nHanMode, ReferenceInt rMergedJong, ReferenceChar rcho, ReferenceChar rjoong, ReferenceChar rjong)	{
    	char cModMerged, cModDoubleCon;
    	char cReturn = '-';
    	ReferenceChar cho2 = new ReferenceChar();
    	ReferenceChar joong2 = new ReferenceChar();
    	ReferenceChar jong2 = new ReferenceChar();
    	
    	// MergeJongsung receives c2 as passed, not a decomposed part of it.
    	cModMerged = MergeJongsung(rjong.m_cChar, c2);
    	if (cModMerged != ' ')	{
    		rMergedJong.m_nInt = 1;
    		cReturn = ToHan(rcho.m_cChar, rjoong.m_cChar, cModMerged);
    	} else	{
    		cModDoubleCon = getDoubleConstJong(rjong.m_cChar);
    		if (cModDoubleCon != ' ')
    			cReturn = ToHan(rcho.m_cChar, rjoong.m_cChar, cModDoubleCon);
    		else	{
    			char cMod; 
    			// When c2 decomposes: a partner pair with its initial toggles c1's final; an open
    			// c1 followed by a right-hand initial takes the plain partner as its final
    			// (initial 'ㅊ' gives final 'ㅈ'); otherwise c1's own final is toggled.
    			if (DivideHan(c2, cho2, joong2, jong2))	{
    				if (IsSameRangeAsp(rjong.m_cChar, cho2.m_cChar, nHanMode))	{
    					cMod = GetNeoStyloAsp(rjong.m_cChar, nHanMode);
	    				if (cMod != ' ')
	    					cReturn = ToHan(rcho.m_cChar, rjoong.m_cChar, cMod);
	    			} else if (rjong.m_cChar == ' ' && IsNeoStyloAsp(cho2.m_cChar, nHanMode))	{
	    				cMod = GetNeoStyloAsp(cho2.m_cChar, nHanMode);
	    				if (cMod != ' ')
	    					cReturn = ToHan(rcho.m_cChar, rjoong.m_cChar, cMod);
	    			} else	{
	    				cMod = GetNeoStyloAsp(rjong.m_cChar, nHanMode);
	    				if (cMod != ' ')
	    					cReturn = ToHan(rcho.m_cChar, rjoong.m_cChar, cMod);
	    			}
    			} else	{
    				// A blank final has no partner here, so an open c1 followed by a raw c2 yields
    				// '-'.
    				cMod = GetNeoStyloAsp(rjong.m_cChar, nHanMode);
    				if (cMod != ' ')
    					cReturn = ToHan(rcho.m_cChar, rjoong.m_cChar, cMod);
    			}
    		}
    	}
    	return cReturn;
    }

    /**
     * Chunjiin initial variants: ㄴ↔ㄹ, ㅁ↔ㅇ and ㅅ↔ㅎ swap, stop pairs toggle, and double consonants
     * fall back to the single one (ㄲ→ㄱ).
     */
    private char getChunjiModCho(char cho)	{
    	switch (cho)	{
    		case 'ㄱ': return 'ㅋ';
            case 'ㄲ': case 'ㅋ': return 'ㄱ';
            case 'ㄴ': return 'ㄹ';
            case 'ㄷ': return 'ㅌ';
            case 'ㄸ': return 'ㄷ';
            case 'ㄹ': return 'ㄴ';
            case 'ㅁ': return 'ㅇ';
            case 'ㅂ': return 'ㅍ';
            case 'ㅃ': return 'ㅂ';
            case 'ㅅ': return 'ㅎ';
            case 'ㅆ': return 'ㅅ';
            case 'ㅇ': return 'ㅁ';
            case 'ㅈ': return 'ㅊ';
            case 'ㅉ': return 'ㅈ';
            case 'ㅊ': return 'ㅈ';
            case 'ㅌ': return 'ㄷ';
            case 'ㅍ': return 'ㅂ';
            case 'ㅎ': return 'ㅅ';
    	}
    	return ' ';
    }

    /**
     * Chunjiin vowel variants; some are one-way, e.g. ㅣ→ㅏ, ㅡ→ㅜ and ㅢ→ㅟ.
     */
    private char getChunjiModJoong(char joong)	{
    	switch (joong)	{
    		case 'ㅏ': return 'ㅑ';
            case 'ㅐ': return 'ㅒ';
            case 'ㅑ': case 'ㅣ': return 'ㅏ';
            case 'ㅒ': return 'ㅐ';
            case 'ㅓ': return 'ㅕ';
            case 'ㅔ': return 'ㅖ';
            case 'ㅕ': return 'ㅓ';
            case 'ㅖ': return 'ㅔ';
            case 'ㅗ': return 'ㅛ';
            case 'ㅘ': return 'ㅚ';
            case 'ㅙ': return 'ㅘ';
            case 'ㅚ': return 'ㅘ';
            case 'ㅛ': return 'ㅗ';
            case 'ㅜ': return 'ㅠ';
            case 'ㅝ': return 'ㅟ';
            case 'ㅞ': return 'ㅝ';
            case 'ㅟ': return 'ㅝ';
            case 'ㅠ': return 'ㅜ';
            case 'ㅡ': return 'ㅜ';
            case 'ㅢ': return 'ㅟ';
    	}
    	return ' ';
    }

    /**
     * When GetHanIndex(HT_CHOSUNG, c2) is negative, c2 is divided and its initial is returned, or ' ' if it
     * can't be divided. Otherwise c2 is returned as is.
     */
    private char getChunjiNextCharChosung(char c2)	{
    	char cReturn = ' ';
    	if (GetHanIndex(HT_CHOSUNG, c2) < 0)	{
			ReferenceChar rcho = new ReferenceChar();
			ReferenceChar rjoong = new ReferenceChar();
			ReferenceChar rjong = new ReferenceChar();
			if (DivideHan(c2, rcho, rjoong, rjong))
				cReturn = rcho.m_cChar;
			// A failed split leaves c2 as ' ', which the caller reads as "no next initial".
			c2 = cReturn;
		}
    	return c2;
    }
    
    /**
     * Compound finals reduce to their first component (ㄳ→ㄱ, ㄺ→ㄹ), ㄲ gives ㄱ, and single finals map
     * as in getChunjiModCho.
     */
    private char getChunjiModJong(char jong)	{
    	switch (jong)	{
    		case 'ㄱ': return 'ㅋ';
            case 'ㄲ': case 'ㄳ': return 'ㄱ';
            case 'ㄴ': case 'ㄺ': case 'ㄻ': case 'ㄼ': case 'ㄽ': case 'ㄾ': case 'ㄿ': case 'ㅀ': return 'ㄹ';
            case 'ㄵ': case 'ㄶ': return 'ㄴ';
            case 'ㄷ': return 'ㅌ';
            case 'ㄹ': return 'ㄴ';
            case 'ㅁ': return 'ㅇ';
            case 'ㅂ': return 'ㅍ';
            case 'ㅄ': return 'ㅂ';
            case 'ㅅ': return 'ㅎ';
            case 'ㅆ': return 'ㅅ';
            case 'ㅇ': return 'ㅁ';
            case 'ㅈ': return 'ㅊ';
            case 'ㅊ': return 'ㅈ';
            case 'ㅋ': return 'ㄱ';
            case 'ㅌ': return 'ㄷ';
            case 'ㅍ': return 'ㅂ';
            case 'ㅎ': return 'ㅅ';
    	}
    	return ' ';
    }

    /**
     * Identical to getChunjiModCho except that ㅅ gives ㅆ rather than ㅎ; the result is used as a
     * final for c1.
     */
    private char getChunjiModJongWithNextCho(char nextcho)	{
    	switch (nextcho)	{
    		case 'ㄱ': return 'ㅋ';
            case 'ㄲ': case 'ㅋ': return 'ㄱ';
            case 'ㄴ': return 'ㄹ';
            case 'ㄷ': return 'ㅌ';
            case 'ㄸ': return 'ㄷ';
            case 'ㄹ': return 'ㄴ';
            case 'ㅁ': return 'ㅇ';
            case 'ㅂ': return 'ㅍ';
            case 'ㅃ': return 'ㅂ';
            case 'ㅅ': return 'ㅆ';
            case 'ㅆ': return 'ㅅ';
            case 'ㅇ': return 'ㅁ';
            case 'ㅈ': return 'ㅊ';
            case 'ㅉ': return 'ㅈ';
            case 'ㅊ': return 'ㅈ';
            case 'ㅌ': return 'ㄷ';
            case 'ㅍ': return 'ㅂ';
            case 'ㅎ': return 'ㅅ';
    	}
    	return ' ';
    }

    /**
     * c1 with its initial replaced through getChunjiModCho, or '-' when there is none.
     */
    private char getChunjiChoPopupChar(char c1, int nHanMode, ReferenceChar rcho, ReferenceChar rjoong, ReferenceChar rjong)	{
    	char cMod, cReturn = '-';
    	
    	cMod = getChunjiModCho(rcho.m_cChar);
    	if (cMod != ' ')
    		cReturn = ToHan(cMod, rjoong.m_cChar, rjong.m_cChar);
    	return cReturn;
    }

    /**
     * c1 with its vowel replaced through getChunjiModJoong, or '-' when there is none.
     */
    private char getChunjiJoongPopupChar(char c1, int nHanMode, ReferenceChar rcho, ReferenceChar rjoong, ReferenceChar rjong)	{
    	char cMod, cReturn = '-';
    	
    	cMod = getChunjiModJoong(rjoong.m_cChar);
    	if (cMod != ' ')
    		cReturn = ToHan(rcho.m_cChar, cMod, rjong.m_cChar);
    	return cReturn;
    }

    /**
     * With a final present, that final's Chunjiin variant is used. Otherwise a final is derived
     * from c2's initial: an open c1 before a syllable starting with 'ㅅ' gets final 'ㅆ'.
     * rMergedJong is never touched here, so it stays 0.
     */
    private char getChunjiJongPopupChar(char c1, char c2, int nHanMode, ReferenceInt rMergedJong, ReferenceChar rcho, ReferenceChar rjoong, ReferenceChar rjong)	{
    	char cModJong, cNextCho, cNextModJong;
    	char cReturn = '-';
    	
    	if (rjong.m_cChar != ' ')	{
    		cModJong = getChunjiModJong(rjong.m_cChar);
    		if (cModJong != ' ')
    			cReturn = ToHan(rcho.m_cChar, rjoong.m_cChar, cModJong);
    	} else	{
    		cNextCho = getChunjiNextCharChosung(c2);
    		if (cNextCho != ' ')	{
    			cNextModJong = getChunjiModJongWithNextCho(cNextCho);
    			if (cNextModJong != ' ')
    				cReturn = ToHan(rcho.m_cChar, rjoong.m_cChar, cNextModJong);
    		}
    	}
    	return cReturn;
    }

    /**
     * The result is always three characters (initial, vowel and final variant, each '-' when
     * missing), or "---" when c1 does not decompose.
     */
    public String MakeICorPopupChar(char c1, char c2, int nHanMode, ReferenceInt rMergedJong)	{
    	char lcho, ljoong, ljong;
    	
    	ReferenceChar rcho = new ReferenceChar();
    	ReferenceChar rjoong = new ReferenceChar();
    	ReferenceChar rjong = new ReferenceChar();
    	
    	// Reset first so that only the merge path of getJongPopupChar can report 1.
    	rMergedJong.m_nInt = 0;

    	if (!DivideHan(c1, rcho, rjoong, rjong))
    		return "---";

    	// CHUNJIIN uses the Chunjiin tables; every other mode, including 15-key and 16-key, uses
    	// the pairing tables.
    	switch (nHanMode)	{
    		case MODE_HANGUL_CHUNJIIN:
    			lcho = getChunjiChoPopupChar(c1, nHanMode, rcho, rjoong, rjong);
    			ljoong = getChunjiJoongPopupChar(c1, nHanMode, rcho, rjoong, rjong);
    			ljong = getChunjiJongPopupChar(c1, c2, nHanMode, rMergedJong, rcho, rjoong, rjong);
    			break;
    		default:
    			lcho = getChoPopupChar(c1, nHanMode, rcho, rjoong, rjong);
    			ljoong = getJoongPopupChar(c1, nHanMode, rcho, rjoong, rjong);
    			ljong = getJongPopupChar(c1, c2, nHanMode, rMergedJong, rcho, rjoong, rjong);
    			break;
    	}
    	
    	StringBuilder sbTemp = new StringBuilder();
    	sbTemp.setLength(0);

    	sbTemp.append(lcho);
    	sbTemp.append(ljoong);
    	sbTemp.append(ljong);

    	return sbTemp.toString();
    }
}
