/*
 * Composes and splits precomposed Hangul syllables with the Unicode syllable arithmetic: a
 * syllable code is HAN_CODE_START plus initial index × 588, plus medial index × 28, plus final
 * index. The three tables map each index to its jamo character, and GetHanIndex does the reverse
 * lookup by linear search. ToHan builds one syllable from three jamo, and DivideHan splits a
 * syllable back into jamo, writing them into ReferenceChar holders that the caller supplies. The
 * remaining methods join two final consonants into a compound final, test for a compound, and
 * split one into its two parts. A space stands for "no final" or "no match" throughout.
 */
package rennorex.neostylo.android.auth;

public class HanUtil {
	/**
	 * Initial consonants, 19 entries, in the order the syllable formula indexes them; an entry's
	 * position is its initial index.
	 */
	static final char[] wcHead = new char[] {
		(char)0x3131,(char)0x3132,(char)0x3134,(char)0x3137,
		(char)0x3138,(char)0x3139,(char)0x3141,(char)0x3142,
		(char)0x3143,(char)0x3145,(char)0x3146,(char)0x3147,
		(char)0x3148,(char)0x3149,(char)0x314a,(char)0x314b,
		(char)0x314c,(char)0x314d,(char)0x314e
	};

	static final char[] wcMid = new char[] {
		(char)0x314f,(char)0x3150,(char)0x3151,(char)0x3152,
		(char)0x3153,(char)0x3154,(char)0x3155,(char)0x3156,
		(char)0x3157,(char)0x3158,(char)0x3159,(char)0x315a,
		(char)0x315b,(char)0x315c,(char)0x315d,(char)0x315e,
		(char)0x315f,(char)0x3160,(char)0x3161,(char)0x3162,
		(char)0x3163
	};

	/**
	 * The 28 finals, where index 0 is a space meaning the syllable has no final consonant.
	 * DivideHan therefore reports a space final for such syllables, and ToHan maps a space final
	 * to index 0.
	 */
	static final char[] wcTail = new char[] {
		(char)0x0020,
		(char)0x3131,(char)0x3132,(char)0x3133,(char)0x3134,
		(char)0x3135,(char)0x3136,(char)0x3137,(char)0x3139,
		(char)0x313a,(char)0x313b,(char)0x313c,(char)0x313d,
		(char)0x313e,(char)0x313f,(char)0x3140,(char)0x3141,
		(char)0x3142,(char)0x3144,(char)0x3145,(char)0x3146,
		(char)0x3147,(char)0x3148,(char)0x314a,(char)0x314b,
		(char)0x314c,(char)0x314d,(char)0x314e
	};
	static final int HAN_CODE_START = 0x0AC00;// 가
	
	protected static final int HT_CHOSUNG	= 1;
	protected static final int HT_JOONGSUNG = 2;
	protected static final int HT_JONGSUNG	= 3;
	/**
	 * Searches the table chosen by wcType and returns cKey's position, or -1 when the key is
	 * absent or wcType is none of the three kinds. The Length values equal the table sizes 19, 21
	 * and 28.
	 */
	public int GetHanIndex( int wcType, char cKey )
	{
		int Length, i;

		switch( wcType )
		{
			case HT_CHOSUNG:
			{
				Length = 19;

				for( i=0; i<Length; i++ )
				{
					if( wcHead[i] == cKey )
						return i;
				}

				break;
			}
			case HT_JOONGSUNG:
			{
				Length = 21;

				for( i=0; i<Length; i++ )
				{
					if( wcMid[i] == cKey )
						return i;
				}

				break;
			}
			case HT_JONGSUNG:
			{
				Length = 28;

				for( i=0; i<Length; i++ )
				{
					if( wcTail[i] == cKey )
						return i;
				}

				break;
			}
		}

		return -1;
	}
	
	/**
	 * Worked example: initial index 1, medial 0 and a space final (index 0) give 0xAC00 + 1 × 588
	 * = 0xAC4C.
	 */
	public char ToHan( char cho, char mid, char jong )
	{
		int i, j, k;

		i = GetHanIndex( HT_CHOSUNG, cho );
		j = GetHanIndex( HT_JOONGSUNG, mid );
		k = GetHanIndex( HT_JONGSUNG, jong );

		// 21 × 28 = 588 syllables share each initial, and 28 share each initial-medial pair.
		return (char)(HAN_CODE_START + i * (21 * 28) + j * 28 + k);
	}
	
	/**
	 * Returns true for any char at or above HAN_CODE_START; DivideHan adds the check that the
	 * initial index is below 19.
	 */
	public boolean CanDivideHan( char c )
	{
		int nCode = c-HAN_CODE_START;
		return (nCode>=0);
	}
	public boolean DivideHan(		char	c		,
					ReferenceChar cho	,
					ReferenceChar joong	,
					ReferenceChar jong	)
	{
		boolean	isHan = false;
		// Worked example: c = 0xAC4C gives nCode 588, choIndex 1 and remainder 0, so joongIndex is
		// 0 and jongIndex is 0 (space final).
		int nCode = c-HAN_CODE_START;
		
		if( nCode >= 0 )
		{
			int choIndex = nCode / (21 * 28);
			

			// Chars past the syllable range give an initial index of 19 or more; the holders are
			// then left untouched and false is returned.
			if( choIndex < 19 )
			{
				nCode %= (21 * 28);
				int joongIndex = nCode / 28;
				int jongIndex = nCode % 28;
				
				cho.m_cChar = wcHead[choIndex];
				joong.m_cChar = wcMid[joongIndex];
				jong.m_cChar = wcTail[jongIndex];
				
				isHan = true;
			}
		}
		return isHan;
	}
	
	/**
	 * Order matters: (0x3139, 0x3131) merges into 0x313a, but (0x3131, 0x3139) returns a space,
	 * the marker for "cannot merge".
	 */
	public char MergeJongsung( char c1, char c2 )
	{
		char ret;
		
		if( c1 == 0x3131 && c2 == 0x3145 )  // 0x3133 = ㄳ 
			ret = 0x3133;
		else if( c1 == 0x3134 && c2 == 0x3148 ) // 0x3135 = ㄵ
			ret = 0x3135;
		else if( c1 == 0x3134 && c2 == 0x314e ) // 0x3136 = ㄶ
			ret = 0x3136;
		else if( c1 == 0x3139 && c2 == 0x3131 ) // 0x313a = ㄺ
			ret = 0x313a;
		else if( c1 == 0x3139 && c2 == 0x3141 ) // 0x313b = ㄻ
			ret = 0x313b;
		else if( c1 == 0x3139 && c2 == 0x3142 ) // 0x313c = ㄼ
			ret = 0x313c;
		else if( c1 == 0x3139 && c2 == 0x3145 ) // 0x313d = ㄽ
			ret = 0x313d;
		else if( c1 == 0x3139 && c2 == 0x314c ) // 0x313e = ㄾ
			ret = 0x313e;
		else if( c1 == 0x3139 && c2 == 0x314d ) // 0x313f = ㄿ
			ret = 0x313f;
		else if( c1 == 0x3139 && c2 == 0x314e ) // 0x3140 = ㅀ
			ret = 0x3140;
		else if( c1 == 0x3142 && c2 == 0x3145 ) // 0x3144 = ㅄ
			ret = 0x3144;
		else
			ret = 0x0020;
			
		return ret;
	}
	
	/**
	 * Returns true for exactly the eleven compounds that MergeJongsung can produce.
	 */
	public boolean IsMergedJongsung( char c1 )
	{
		boolean ret;		
		
		switch( c1 )
		{
			case 0x3133: /*ㄳ*/ case 0x3135: /*ㄵ*/ case 0x3136: /*ㄶ*/ case 0x313a: /*ㄺ*/
			case 0x313b: /*ㄻ*/ case 0x313c: /*ㄼ*/ case 0x313d: /*ㄽ*/ case 0x313e: /*ㄾ*/
			case 0x313f: /*ㄿ*/ case 0x3140: /*ㅀ*/ case 0x3144: /*ㅄ*/
			ret = true;
			break;
		
			default:
			ret = false;
			break;
		}
		
		return ret;
	}
	
	/**
	 * Together with GetDivideMergedJongsungLast this inverts MergeJongsung: for each compound c,
	 * MergeJongsung(first(c), last(c)) returns c. Any other input gives a space.
	 */
	public char GetDivideMergedJongsungFirst( char c1 )
	{
		char ret;
		
		switch( c1 )
		{
			case 0x3133: /*ㄳ*/ ret = 0x3131; break; // 0x3131: ㄱ
			case 0x3135: /*ㄵ*/ case 0x3136: /*ㄶ*/ ret = 0x3134; break; // 0x3134: ㄴ
			case 0x313a: /*ㄺ*/ case 0x313b: /*ㄻ*/ case 0x313c: /*ㄼ*/ case 0x313d: /*ㄽ*/
			case 0x313e: /*ㄾ*/  case 0x313f: /*ㄿ*/ case 0x3140: /*ㅀ*/ ret = 0x3139; break; // 0x3139: ㄹ
			case 0x3144: /*ㅄ*/ ret = 0x3142; break; // 0x3142: ㅂ
			
			default:ret = 0x0020;
		}
		return ret;
	}
	public char GetDivideMergedJongsungLast( char c1 )
	{
		char ret;	
		
		switch( c1 )
		{
			case 0x3133: /*ㄳ*/ ret = 0x3145; break; // 0x3145: ㅅ
			case 0x3135: /*ㄵ*/ ret = 0x3148; break; // 0x3148: ㅈ
			case 0x3136: /*ㄶ*/ ret = 0x314e; break; // 0x314e: ㅎ
			case 0x313a: /*ㄺ*/ ret = 0x3131; break; // 0x3131: ㄱ
			case 0x313b: /*ㄻ*/ ret = 0x3141; break; // 0x3141: ㅁ
			case 0x313c: /*ㄼ*/ ret = 0x3142; break; // 0x3142: ㅂ
			case 0x313d: /*ㄽ*/ ret = 0x3145; break; // 0x3145: ㅅ
			case 0x313e: /*ㄾ*/ ret = 0x314c; break; // 0x314c: ㅌ
			case 0x313f: /*ㄿ*/ ret = 0x314d; break; // 0x314d: ㅍ
			case 0x3140: /*ㅀ*/ ret = 0x314e; break; // 0x314e: ㅎ
			case 0x3144: /*ㅄ*/ ret = 0x3145; break; // 0x3145: ㅅ
			
			default:ret = 0x0020;
		}
		
		return ret;
	}
}
