/*
 * Composes Hangul syllables for the Naragul layout on top of CNeoChar. StartCharComb sends each
 * key code down one of four paths: plain commit for codes below 256, a dot merge, a single/double
 * consonant toggle, or onHanGulComb. onHanGulComb passes vowels to ConMoum and consonants to
 * ConZaum, and both usually finish in ConNormalCharComb. All of these share the inherited buffers:
 * m_strbSpel holds the pending jamo keys, m_strbBuffering the syllable on display,
 * m_strbSubCompBuffer the last full construction, and m_strbEndComp, whose edits are kept in step
 * with the selection cursor. Dot and vowel merges return the sentinel 'n' unless the keyboard mode
 * is MODE_HANGUL_NARAGUL and the hard keyboard is hidden.
 */
package rennorex.neostylo.android.auth;

import static rennorex.neostylo.android.auth.CNeoDataManager.CDataNeoKeyboardSetting.MODE_HANGUL_NARAGUL;

import android.content.res.Configuration;
import android.widget.Toast;

public class CCharCombEngineNaRaGul extends CNeoChar{
	/**
	 * Key code of the dot key, compared against in StartCharComb, Merger_NaragulH and GetHanIndex.
	 */
	public static final int KEYCODE_NARAGUL_DOT = 183;
	/**
	 * Backspace. While jamo are pending, it drops the last one and rebuilds the displayed syllable
	 * with lq_ConstructHan; a single pending jamo clears the combine buffer instead. With nothing
	 * pending, it edits m_strbEndComp at the cursor: exactly one char clears all buffers and
	 * resets the cursor to 0, while a longer buffer loses the char before the cursor.
	 */
	@Override
	public void CharCombEngineDelete() {
		if( m_strbSpel.length() > 0){
			if( m_strbSpel.length() == 1 ){				
				InitCombineBuffer();
			}
			else {
				m_strbSpel.deleteCharAt(m_strbSpel.length() - 1);
				
				m_strbBuffering.setLength(0);
				m_strbBuffering.append( lq_ConstructHan( m_strbSpel.toString() ) );			
				
			}
		}
		else{	
			if( m_strbEndComp.length() > 1 ){	
				if( mService.GetSelectionManager().GetCursor().m_nCurCursorPos > 0 ){				
					// A cursor one past the end is pulled back to the end first, so cursor-1 below
					// is a valid index. Example: length 4 and cursor 5 give cursor 4, then index 3
					// is deleted and the cursor becomes 3.
					if( m_strbEndComp.length() == mService.GetSelectionManager().GetCursor().m_nCurCursorPos - 1 ){
						mService.GetSelectionManager().GetCursor().SetCurCursorPos( m_strbEndComp.length() );
					}
					// Deletes only when cursor-1 is inside the buffer; a cursor even further out
					// leaves the text unchanged.
					if( mService.GetSelectionManager().GetCursor().m_nCurCursorPos - 1 < m_strbEndComp.length() ){
						m_strbEndComp.deleteCharAt( mService.GetSelectionManager().GetCursor().m_nCurCursorPos - 1 );
						mService.GetSelectionManager().GetCursor().SetCurCursorPos( mService.GetSelectionManager().GetCursor().m_nCurCursorPos - 1 );
					}
				}			
			}		
			else if( m_strbEndComp.length() > 0 ){	
				ClearAllCharCombBuffer();
				mService.GetSelectionManager().GetCursor().SetCurCursorPos( 0 );
			}
			
		}			
	}

	// toggles a consonant between its single and doubled form
	@Override
	public String MergeSS(char cprev)
	{
		// Any character outside the five pairs returns an empty string, which StartCharComb treats
		// as no change.
		String sreturn = "";
		switch( cprev )
		{
			case 'ㄱ':
			sreturn = "ㄲ";
			break;
			
			case 'ㄲ':
			sreturn = "ㄱ";
			break;	
			
			case 'ㄷ':
			sreturn = "ㄸ";
			break;
			
			case 'ㄸ':
			sreturn = "ㄷ";
			break;	
			
			case 'ㅂ':
			sreturn = "ㅃ";
			break;	
			
			case 'ㅃ':
			sreturn = "ㅂ";
			break;
			
			case 'ㅅ':
			sreturn = "ㅆ";
			break;
			
			case 'ㅆ':
			sreturn = "ㅅ";
			break;
					
			case 'ㅈ':
			sreturn = "ㅉ";
			break;

			case 'ㅉ':
			sreturn = "ㅈ";
			break;
			
			default:
			break;							
		}
		return sreturn;
	}

	
	
	/**
	 * Uses the same dot-merge table as typing, so previews also return 'n' outside Naragul mode or
	 * while a hard keyboard is shown.
	 */
	@Override
	public char lq_PreviewMerge(char pprevzkey, char prevzkey )
	{		
		return Merger_NaragulH( pprevzkey, prevzkey );
	}
	
	@Override
	public void StartCharComb( int primaryCode, int[] keyCodes ) {
		super.StartCharComb(primaryCode, keyCodes);
		
		// Codes below 256 are committed as plain characters: a syllable in progress is completed
		// and the cursor advanced before stacking. The doubling key is excluded, and so is the dot
		// key in keyboard mode -1001, so they reach their own branches. Because the dot code is
		// below 256, in any other mode the dot is committed as plain text.
		if( primaryCode < 256 && primaryCode != CNeoKeyboard.KEYCODE_HAN_SSANG && !( primaryCode == KEYCODE_NARAGUL_DOT && mService.GetCurrentKeyboardMode() == -1001 ))
		{
			//save end composition   & check in subComp buffer.
			if( m_strbBuffering.length() > 0 ){
				setCompletion();
				mService.GetSelectionManager().GetCursor().SetCurCursorPos( mService.GetSelectionManager().GetCursor().m_nCurCursorPos+1 );					
			}
			StackEndComp( (char)primaryCode, mService.GetSelectionManager().GetCursor().m_nCurCursorPos );					
			
		}		
		else if( primaryCode == KEYCODE_NARAGUL_DOT)
		{
			if( m_strbSpel.length() > 0 ){				
				char previouskey = m_strbSpel.charAt( m_strbSpel.length() -1  );
				char resultComb = Merger_NaragulH( previouskey, (char)primaryCode );
				// 'n' means the pair has no merge, so the dot is ignored.
				if( resultComb != 'n' ){					
					if( resultComb == 'ㅎ' || resultComb == 'ㅈ' ){
						// A result of 'ㅎ' or 'ㅈ' with more than three pending jamo, and a last
						// construction longer than the displayed syllable, removes the char
						// stacked just before the cursor and moves the cursor back. The corrected
						// jamo sequence is then replayed key by key through onHanGulComb, so the
						// syllable boundaries are recomputed.
						if( m_strbSpel.length() > 3 ){
							if( m_strbSubCompBuffer.length() > m_strbBuffering.length() ){
								m_strbEndComp.deleteCharAt(mService.GetSelectionManager().GetCursor().m_nCurCursorPos-1);
								mService.GetSelectionManager().GetCursor().m_nCurCursorPos--;
								
								m_strbSpel.deleteCharAt(m_strbSpel.length()-1);
								m_strbSpel.append( resultComb );
									
								StringBuilder str = new StringBuilder();
								str.append(m_strbSpel);
								InitCombineBuffer();

								for( int i=0;i<str.length();i++)
								{
									onHanGulComb(str.charAt(i));
								}
								return;
							}
						}	
					}
					// Otherwise the merged jamo replaces the last pending one and is composed like
					// a newly typed key.
					m_strbSpel.deleteCharAt(m_strbSpel.length()-1);
					onHanGulComb(resultComb);
				}
			}				
		}
		else if( primaryCode== CNeoKeyboard.KEYCODE_HAN_SSANG )
		{
			Toast.makeText(mService.getApplicationContext(), "LG 나라글 쌍자음 키", Toast.LENGTH_SHORT).show();
			
			// Replaces the last pending jamo with its doubled or single form from MergeSS; a jamo
			// without a pair gives an empty string and nothing changes.
			if( m_strbSpel.length() > 0){
				char previouskey = m_strbSpel.charAt( m_strbSpel.length() -1 );
				
				String sMergehChar = MergeSS( previouskey );
				if( sMergehChar.length() > 0 ){
					m_strbSpel.deleteCharAt(m_strbSpel.length()-1);
					onHanGulComb(sMergehChar.charAt(0));
				}	
			}
		}
		else
		{
			// Remaining codes are jamo input; when mICorrectorOn is set, the candidate view mode
			// is set to 2 before composing.
			if( mService.mICorrectorOn ){
				mService.CandidateViewICorModeChanger(2);
			}
			
			onHanGulComb((char)primaryCode);
		}
		
	}
	
	/**
	 * Vowels, including the dot codes accepted by GetHanIndex, go to ConMoum, and initial or final
	 * consonants go to ConZaum. Anything else completes the current syllable and is committed as a
	 * plain character.
	 */
	private void onHanGulComb(char primaryCode) {
		char hkey = primaryCode;
		if( isMoum( hkey )  )
		{
			ConMoum( hkey );
		}
		else if( isChoSung( hkey ) || isJongSung( hkey )   )
		{
			ConZaum( hkey );
		}		
		else
		{
			//save end composition   & check in subComp buffer.
			if( m_strbBuffering.length() > 0 ){
				setCompletion();
				mService.GetSelectionManager().GetCursor().SetCurCursorPos( mService.GetSelectionManager().GetCursor().m_nCurCursorPos+1 );					
			}
			StackEndComp( hkey, mService.GetSelectionManager().GetCursor().m_nCurCursorPos );
		}		
	}

	/**
	 * Adds a vowel key. An empty buffer starts a fresh syllable, a preceding vowel tries a Naragul
	 * vowel merge, and a preceding consonant appends the vowel and rebuilds.
	 */
	private void ConMoum( char hkey )
	{
		if( m_strbSpel.length() > 0 )
		{
			char cPreChar = m_strbSpel.charAt( m_strbSpel.length() -1 );
			 if( isMoum( cPreChar ) )
			{
				char cMergMoumValue = Merger_NaragulMoum( cPreChar, hkey );
				if( cMergMoumValue != 'n' )
				{
					// A lone vowel merges in place and is displayed as is, with no syllable
					// construction.
					if( m_strbSpel.length() == 1 )
					{
						m_strbSpel.replace(0, 1, String.valueOf(cMergMoumValue) );
						m_strbBuffering.setLength(0);
						m_strbBuffering.append( m_strbSpel );
					}
					else
					{
						char cPPreChar =  m_strbSpel.charAt( m_strbSpel.length() -2 );
						if(  isMoum( cPPreChar  ) )
						{
							// With a vowel before the merged pair, the merge is kept only if
							// QwertyStyle_MergeHanMoum can also join it to that vowel. Otherwise
							// the current syllable is completed, the cursor advanced, and the new
							// key alone starts a fresh buffer.
							char qwertyMerge = QwertyStyle_MergeHanMoum(cPPreChar, cMergMoumValue);
							if( qwertyMerge != 'n'){
						 		m_strbSpel.replace( m_strbSpel.length() - 1, m_strbSpel.length(), String.valueOf( cMergMoumValue ) );
						 		
						 		m_strbBuffering.setLength(0);
								m_strbBuffering.append( lq_ConstructHan( m_strbSpel.toString() ) );
								
							}	
							else{
								setCompletion();
								mService.GetSelectionManager().GetCursor().m_nCurCursorPos++;
								InitCombineBuffer();
								m_strbSpel.append( hkey );
								m_strbBuffering.append( hkey );								
							}							
						}
						else
						{
						 	m_strbSpel.replace( m_strbSpel.length() - 1, m_strbSpel.length(), String.valueOf( cMergMoumValue ) );
							
							m_strbBuffering.setLength(0);
							m_strbBuffering.append( lq_ConstructHan( m_strbSpel.toString() ) );
						 	
						}
						
					}				
				}		
				else
				{					
					// No merge found: the pair 'ㅜ' then 'ㅏ' appends 'ㅓ' in place of the typed key.
					if( cPreChar == 'ㅜ' && hkey == 'ㅏ' )
					{
						ConNormalCharComb( 'ㅓ' );
					}
					else
					{
						ConNormalCharComb( hkey );
						
					}
					
				}
				
			}
			else
			{
 				if( m_strbSpel.length() == 1 ) // 종,초 || 초,초 
 				{ 	
 					m_strbSpel.append( hkey );
	 				
					m_strbBuffering.setLength(0);
					m_strbBuffering.append( lq_ConstructHan( m_strbSpel.toString() ) );
 					
 				}
 				else // 종,초,초 버퍼 || 종,중,초 버퍼
 				{
 					// When the last construction outgrew the displayed syllable and more than
 					// three jamo are pending, only the last jamo is kept before appending. Both
 					// branches then build normally.
 					if( m_strbSubCompBuffer.length() > m_strbBuffering.length() && m_strbSpel.length() > 3 )
					{
 						m_strbSpel.delete(0, m_strbSpel.length() - 1);
 						ConNormalCharComb( hkey );
					}
					else
					{
						ConNormalCharComb( hkey );
					}
 				}
			}
		}
		else
		{
			// An empty buffer is fully cleared, so the vowel starts a new syllable alone.
			ClearAllCharCombBuffer();
 			m_strbSpel.append( hkey );
 			m_strbBuffering.append( hkey );
		}
	}
	/**
	 * Looks up a vowel pair in a fixed table of eight pairs and returns the listed code. It
	 * returns 'n' for any unlisted pair, or when Naragul soft-keyboard mode is off.
	 */
	private char Merger_NaragulMoum( char cPreChar, char hkey )
	{
		char cmoumvalue = 'n';		
		
		if( mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == MODE_HANGUL_NARAGUL 
			&& mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES )		
		{
			// Example: previous 'ㅏ' and key 'ㅏ' return 0x3153, while previous 'ㅏ' and key 'ㅗ'
			// match nothing and leave 'n'.
			if( 		cPreChar == 'ㅏ' && hkey == 'ㅏ' )
				cmoumvalue = 0x3153;
			else if(  cPreChar == 'ㅓ' && hkey == 'ㅏ' )
				cmoumvalue = 0x314F;
			else if(  cPreChar == 'ㅗ' && hkey == 'ㅗ' )
				cmoumvalue = 0x315C;
			else if(  cPreChar == 'ㅜ' && hkey == 'ㅗ' )
				cmoumvalue = 0x3157;

			
			else if( 	cPreChar == 'ㅏ' && hkey == 'ㅣ' )
				cmoumvalue = 0x3150;
			else if( cPreChar == 'ㅑ' && hkey == 'ㅣ' )
				cmoumvalue = 0x3152;
			else if( 	cPreChar == 'ㅓ' && hkey == 'ㅣ' )
				cmoumvalue = 0x3154;
			else if(  cPreChar == 'ㅕ' && hkey == 'ㅣ' )
				cmoumvalue = 0x3156;
							
		}
		else
		{
			cmoumvalue = 'n';
		}
		return cmoumvalue;	
	}
	
	
	/**
	 * Adds a consonant key to the pending jamo, completing, merging or rebuilding the syllable
	 * depending on what came before.
	 */
	private void ConZaum( char hkey )
	{
		if( m_strbSpel.length() > 0 )
		{
			char cPreChar = m_strbSpel.charAt( m_strbSpel.length() -1 );
			
			if( isMoum( cPreChar ) )
			{
				// A lone vowel is completed as its own character and the cursor advanced, so the
				// consonant starts a new buffer.
				if( m_strbSpel.length() == 1 )
				{
					//save end composition   & check in subComp buffer.				
					setCompletion();
					mService.GetSelectionManager().GetCursor().m_nCurCursorPos++;					
				
					InitCombineBuffer();
					m_strbSpel.append( hkey );
					m_strbBuffering.append( hkey );					
					
				}
				else
				{
					ConNormalCharComb( hkey );					
				}
				
				
			}
			else
			{
				char cMergZaumValue = Merger_NaragulH(  cPreChar, hkey );
				
		
				if( cMergZaumValue != 'n' )
				{
					
					if(  m_strbSpel.length() == 1 )
					{
						InitCombineBuffer();
						m_strbSpel.append( cMergZaumValue );
						m_strbBuffering.append( cMergZaumValue );
						
					}
					else
					{
						// A merged value that can be a final consonant replaces the last jamo
						// within the same syllable. Otherwise, the syllable without that jamo is
						// stacked at the cursor and the merged jamo starts a new buffer.
						if( isJongSung( cMergZaumValue ) )
						{
							m_strbSpel.deleteCharAt( m_strbSpel.length() - 1 );
							ConNormalCharComb( cMergZaumValue );
									
						}
						else
						{
							m_strbSpel.deleteCharAt( m_strbSpel.length() - 1 );
							StackEndComp( lq_ConstructHan( m_strbSpel.toString() ).charAt(0), mService.GetSelectionManager().GetCursor().m_nCurCursorPos );
							
							InitCombineBuffer();
							ConNormalCharComb( cMergZaumValue );
						}
						
					}
				}
				else
				{
					// For 'ㅇ' or 'ㅅ', unless the trim condition holds, the key is appended and the
					// first constructed char is stacked at the cursor. Only the new key then stays
					// on display.
					if( hkey == 'ㅇ' || hkey == 'ㅅ' )
					{						
						if( m_strbSpel.length() > 3 && m_strbSubCompBuffer.length() > m_strbBuffering.length() )
						{
							m_strbSpel.delete(0, m_strbSpel.length() - 1);
							ConNormalCharComb( hkey );
						}
						else  //connect subCompBuffer
						{
							m_strbSpel.append( hkey );
							
							m_strbSubCompBuffer.setLength(0);
							m_strbSubCompBuffer.append( lq_ConstructHan( m_strbSpel.toString() ) );
							
							StackEndComp( m_strbSubCompBuffer.charAt(0), mService.GetSelectionManager().GetCursor().m_nCurCursorPos );
							
							m_strbBuffering.setLength(0);
							m_strbBuffering.append( hkey );
						}
						
					}
					else
					{
						// Every path ends in ConNormalCharComb; the only difference is whether
						// pending jamo are first trimmed to the last one.
						if( m_strbSpel.length() > 3 )
						{
							if( m_strbSubCompBuffer.length() > m_strbBuffering.length() )
							{
								m_strbSpel.delete(0, m_strbSpel.length() - 1);
								ConNormalCharComb( hkey );
							}
							else
							{
								ConNormalCharComb( hkey );
							}
						}
						else
						{
							ConNormalCharComb( hkey );
						}
						
						
					}
					
					
				}	
				
			}
		}
		else
		{
			ConNormalCharComb( hkey );
		}
		
	}
	/**
	 * Dot-merge table: each listed jamo followed by the dot code maps to another code, and vowels
	 * are listed too. Any other pair, or a state other than Naragul with the hard keyboard hidden,
	 * returns 'n'.
	 */
	private char Merger_NaragulH( char cPreChar, char hkey )
	{
		char cZaumModifyValue = 'n';		
		
		if( mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == MODE_HANGUL_NARAGUL 
			&& mService.m_nHardKeyBoardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES )		
		{
			if( 		cPreChar == 'ㄱ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x314B;
			else if(  cPreChar == 'ㄲ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x314B;
			else if(  cPreChar == 'ㅋ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x3131;
			else if(  cPreChar == 'ㄴ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x3137;
			else if( 	cPreChar == 'ㄷ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x314C;
			else if(  cPreChar == 'ㄸ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x314C;
			else if(  cPreChar == 'ㅌ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x3134;
			
			else if( 	cPreChar == 'ㅁ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x3142;
			else if( cPreChar == 'ㅂ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x314D;
			else if( 	cPreChar == 'ㅃ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x314D;
			else if(  cPreChar == 'ㅍ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x3141;
			else if( cPreChar == 'ㅃ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x314D;
			
			else if( 	cPreChar == 'ㅅ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x3148;
			else if(  cPreChar == 'ㅆ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x3148;
			
			else if(  cPreChar == 'ㅈ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x314A;
			else if(  cPreChar == 'ㅉ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x314A;
			else if(  cPreChar == 'ㅊ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x3145;
			
			else if( 	cPreChar == 'ㅇ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x314E;
			
			else if( 	cPreChar == 'ㅎ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x3147;
			
			else if( 	cPreChar == 'ㅏ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x3151;
			else if( 	cPreChar == 'ㅑ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x314F;
			else if( 	cPreChar == 'ㅓ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x3155;
			else if( 	cPreChar == 'ㅗ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x315B;
			else if( 	cPreChar == 'ㅛ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x3157;
			else if( 	cPreChar == 'ㅜ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x3160;
			else if( 	cPreChar == 'ㅠ' && hkey == KEYCODE_NARAGUL_DOT )
				cZaumModifyValue = 0x315C;

			

			
		}
		else
		{
			cZaumModifyValue = 'n';
		}
		return cZaumModifyValue;
	}
	
	/**
	 * Appends a jamo and rebuilds m_strbSubCompBuffer from all pending jamo. If
	 * GetLastConstructCompoEnd gives 0, the whole construction is displayed. Otherwise, its first
	 * char is stacked at the cursor, that many leading jamo are dropped from m_strbSpel, and the
	 * remainder is rebuilt for display.
	 */
	private void ConNormalCharComb( char hkey )
	{
		m_strbSpel.append( hkey );
		
		m_strbSubCompBuffer.setLength(0);
		m_strbSubCompBuffer.append( lq_ConstructHan( m_strbSpel.toString() ) );
			
		if( GetLastConstructCompoEnd() ==  0 )
		{
			m_strbBuffering.setLength(0);
			m_strbBuffering.append( m_strbSubCompBuffer );
		}
		else
		{
			StackEndComp( m_strbSubCompBuffer.charAt(0), mService.GetSelectionManager().GetCursor().m_nCurCursorPos );
			
			m_strbSpel.delete(0, GetLastConstructCompoEnd() );
			
			m_strbBuffering.setLength(0);
			m_strbBuffering.append( lq_ConstructHan( m_strbSpel.toString() ) );
			
		}	
	}
	
	
	/**
	 * For dot codes it returns the key itself rather than a base-class index; that value is never
	 * -1, so isMoum accepts it.
	 */
	@Override
	public int GetHanIndex(int wcType, char key) {
		// the dot keys count as vowels
		if( wcType == HT_JOONGSUNG && ( key == KEYCODE_NARAGUL_DOT || key == 0x2025 ) ) return key;
		
		return super.GetHanIndex(wcType, key);
	}

	/**
	 * Vowel test used throughout the engine: any key whose joongsung index is not -1, dot codes
	 * included.
	 */
	public boolean isMoum(char key)
	{
		return  GetHanIndex(HT_JOONGSUNG, key) != -1;
	}
	
	
}
