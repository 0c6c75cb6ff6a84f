/*
 * Performs Cheonjiin-style Hangul composition on top of CNeoChar. Strokes build up in m_strbSpel,
 * the composed preview in m_strbBuffering and committed text in m_strbEndComp, while the service's
 * shared cursor marks the insertion point. StartCharComb stacks codes below 256 directly and sends
 * Hangul keys through onHanGulComb to ConMoum or ConZaum, which fall back to ConNormalCharComb.
 * Merger_ChunJiInMoum merges successive vowel strokes, and GetHanIndex makes dot strokes count as
 * vowels. CharCombEngineDelete undoes one stroke or one committed character, and getOutText joins
 * committed text and preview at the cursor.
 */
package rennorex.neostylo.android.auth;

import static rennorex.neostylo.android.auth.CNeoDataManager.CDataNeoKeyboardSetting.MODE_HANGUL_CHUNJIIN;

import android.content.res.Configuration;
import android.widget.Toast;

public class CCharCombEngineChunjiin extends CNeoChar {
	/**
	 * This code is stored as a char in m_strbSpel and m_strbBuffering, so stroke sequences mix it
	 * with jamo codes.
	 */
	public static final int KEYCODE_CHUNJIIN_DOT = 183 ;

	@Override
	public void CharCombEngineDelete(){
		// With strokes pending, one stroke is undone; with none pending, one committed character
		// is removed instead.
		if(this.m_strbSpel.length() > 0){
			if(this.m_strbSpel.length() == 1){
				// A single stroke leaves nothing to rebuild, so every combine buffer is reset.
				this.InitCombineBuffer();
			}else if (this.m_strbSpel.length() > 3
					 && this.m_strbSubCompBuffer.length() > this.m_strbBuffering.length()

			)
			{
				// In this state the syllable stacked into m_strbEndComp just before the cursor is
				// removed again and the cursor steps left, then the preview is rebuilt from the
				// shortened strokes.
				this.m_strbEndComp.deleteCharAt(mService.GetSelectionManager().GetCursor().m_nCurCursorPos - 1);
				mService.GetSelectionManager().GetCursor().m_nCurCursorPos--;
				this.m_strbSpel.deleteCharAt(this.m_strbSpel.length()-1);

				this.m_strbBuffering.setLength(0);
				this.m_strbBuffering.append(this.lq_ConstructHan(this.m_strbSpel.toString()));
			}
			else if (this.m_strbSpel.length() >= 3
					 && this.m_strbSubCompBuffer.length() > this.m_strbBuffering.length()
			) {
				// Here the stacked character at the cursor position itself is removed and all
				// pending strokes are dropped.
				this.m_strbEndComp.deleteCharAt(mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
				this.InitCombineBuffer();
			}
			else{
				// Typing a dot after other strokes advanced the cursor (see ConMoum), so removing
				// that trailing dot steps the cursor back.
				if((this.m_strbBuffering.length() > 1)	&&
				   isKeyCodeChunJiInDot(this.m_strbSpel.charAt(this.m_strbSpel.length() - 1))
				){
					mService.GetSelectionManager().GetCursor().m_nCurCursorPos--;
				}

				this.m_strbSpel.deleteCharAt(this.m_strbSpel.length()-1);

				this.m_strbBuffering.setLength(0);
				this.m_strbBuffering.append(this.lq_ConstructHan(this.m_strbSpel.toString()));

			}
		}else{
			// No pending strokes: with more than one committed character, the one before the
			// cursor is removed, and only when the cursor is past 0.
			if(this.m_strbEndComp.length()>1){
				if(mService.GetSelectionManager().GetCursor().m_nCurCursorPos > 0){

					// A cursor one past the end is pulled back to the end before deleting. The
					// next check keeps deleteCharAt in range.
					if(this.m_strbEndComp.length() == mService.GetSelectionManager().GetCursor().m_nCurCursorPos - 1)
						mService.GetSelectionManager().GetCursor().SetCurCursorPos(this.m_strbEndComp.length());

					if(mService.GetSelectionManager().GetCursor().m_nCurCursorPos - 1 < this.m_strbEndComp.length()){
	                	this.m_strbEndComp.deleteCharAt(mService.GetSelectionManager().GetCursor().m_nCurCursorPos - 1);
	                	mService.GetSelectionManager().GetCursor().SetCurCursorPos(mService.GetSelectionManager().GetCursor().m_nCurCursorPos - 1);
	            	}
				}
            }else if (this.m_strbEndComp.length()>0){
				// Exactly one committed character: everything is cleared and the cursor returns to
				// 0.
				this.ClearAllCharCombBuffer();
				mService.GetSelectionManager().GetCursor().SetCurCursorPos(0);
			}
		}
	}

	@Override
	public char lq_PreviewMerge(char prevkey, char curkey) {

			// The preview merge uses the same Cheonjiin vowel table as typing does, so it yields
			// 'n' under the same conditions.
			return this.Merger_ChunJiInMoum( prevkey , curkey );
	}


	

	
	@Override
	public void StartCharComb(int primaryCode, int[] keyCodes) {
		super.StartCharComb(primaryCode, keyCodes);

		// In keyboard mode -1001 the dot key is passed on to Hangul combination
		if(primaryCode < 256 && primaryCode != CNeoKeyboard.KEYCODE_HAN_SSANG
				&& (primaryCode != KEYCODE_CHUNJIIN_DOT || mService.GetCurrentKeyboardMode() != -1001))
		{
			// A pending syllable is committed first and the cursor moved past it, so the plain
			// character lands after it.
			if(m_strbBuffering.length()>0)
			{
				this.setCompletion();
				this.mService.GetSelectionManager().GetCursor().SetCurCursorPos(this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
			}
			this.StackEndComp((char)primaryCode, mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
		}else if(primaryCode == CNeoKeyboard.KEYCODE_HAN_SSANG)
		{
			// The double-consonant key only shows a toast here; nothing is added to any buffer.
			Toast.makeText(mService.getApplicationContext(), "천지인[한글]에서는 사용되지 않습니다.", Toast.LENGTH_SHORT).show();
		}else
		{
			// With mICorrectorOn set, the candidate view is switched with mode 2 before the key is
			// composed.
			if(mService.mICorrectorOn)
				mService.CandidateViewICorModeChanger(2);
			
			onHanGulComb((char)primaryCode); 
		}
	}


	@Override
	public NeoStringBuilder getOutText(){
		NeoStringBuilder Temp = new NeoStringBuilder();
		
		// A cursor past the committed text occurs after a dot stroke advanced it; a preview ending
		// in a dot is then inserted one position before the cursor.
		if(mService.GetSelectionManager().GetCursor().m_nCurCursorPos > this.m_strbEndComp.length()){
			if((this.m_strbBuffering.length() > 1)	&&
			   (this.isKeyCodeChunJiInDot(this.m_strbSpel.charAt(this.m_strbSpel.length() - 1)))
			){
				Temp.append(this.m_strbEndComp);
				Temp.insert(mService.GetSelectionManager().GetCursor().m_nCurCursorPos - 1, this.m_strbBuffering);
			}else{
				Toast.makeText(mService.getApplicationContext(), "getOutText 심각한 오류 수정해야함!", Toast.LENGTH_LONG).show();
				Temp.append(this.m_strbEndComp);
				Temp.append(this.m_strbBuffering);
			}
		}
		else {
			Temp.append(this.m_strbEndComp);
			if(Temp.length() < mService.GetSelectionManager().GetCursor().m_nCurCursorPos){
				Toast.makeText(mService.getApplicationContext(), "getOutText(): Temp.length() < .m_nCurCursorPos return !", Toast.LENGTH_SHORT).show();
				return Temp;
			}
			// A preview of n characters, for n of 2 or more, is inserted n - 1 places before the
			// cursor. Example: cursor 5 and a 2-character preview give 5 + 1 - 2 = 4.
			int nAdjInsert =  mService.GetSelectionManager().GetCursor().m_nCurCursorPos;
			if(this.m_strbBuffering.length()>=2)
				nAdjInsert += 1 - this.m_strbBuffering.length();

			// An offset at or past the end appends the preview; a negative offset leaves the
			// preview out of the result.
			if(nAdjInsert >= Temp.length()){
				Temp.append(this.m_strbBuffering);
			}else if(nAdjInsert>=0){
				Temp.insert(nAdjInsert, this.m_strbBuffering);
			}
		}
		return Temp;
	}

	private void onHanGulComb(char hkey){
		// A key that is neither a vowel nor a consonant commits any pending syllable and is
		// stacked as plain text at the cursor.
		if(isMoum(hkey)){
			ConMoum(hkey);
		}else if(isChoSung(hkey) || isJongSung(hkey)){
			ConZaum(hkey);
		}else {
			if(m_strbBuffering.length()>0){
				this.setCompletion();
				mService.GetSelectionManager().GetCursor().SetCurCursorPos(mService.GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
			} 	
			this.StackEndComp( hkey, mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
		}
	}

	private void ConMoum(char hkey){
		
		// With no pending strokes, the else branch at the end starts a new sequence with this
		// vowel.
		if(this.m_strbSpel.length() > 0){
			char cMergMoumValue;
			char cPreChar = this.m_strbSpel.charAt(this.m_strbSpel.length() - 1);
			if (this.isMoum(cPreChar)){
                cMergMoumValue = this.Merger_ChunJiInMoum(cPreChar,hkey);
                // 'n' means the two strokes do not merge.
                if (cMergMoumValue != 'n'){

                    // The merged stroke replaces the sole stroke, and the preview shows it
                    // unchanged, without lq_ConstructHan.
                    if(this.m_strbSpel.length() == 1){
                    	this.m_strbSpel.replace(0, 1, cMergMoumValue+"");
                    	this.m_strbBuffering.setLength(0);
                    	this.m_strbBuffering.append(this.m_strbSpel);
                    }else{
                        char cPPreChar = this.m_strbSpel.charAt(this.m_strbSpel.length() - 2);
                        // Two vowels in a row: the merge is kept only if QwertyStyle_MergeHanMoum
                        // also accepts the earlier vowel with the result; otherwise the syllable
                        // is committed and hkey starts a new sequence.
                        if (this.isMoum(cPPreChar)) {
                            char cMerge2 = QwertyStyle_MergeHanMoum(cPPreChar, cMergMoumValue);
                            if (cMerge2 != 'n') {
                                this.m_strbSpel.replace(this.m_strbSpel.length() - 1, this.m_strbSpel.length(), cMergMoumValue+"");
                                this.m_strbBuffering.setLength(0);
                                this.m_strbBuffering.append(this.lq_ConstructHan(this.m_strbSpel.toString()));
                            } else {
                                this.setCompletion();
                                this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos++;
                                this.InitCombineBuffer();
                                
                                this.m_strbSpel.append(hkey);
                                this.m_strbBuffering.append(hkey);
                            }
                        } else {
                            // A merge whose result is still a dot stroke keeps the raw strokes as
                            // the preview instead of a composed syllable.
                            if(isKeyCodeChunJiInDot(cMergMoumValue)){
                            	this.m_strbSpel.replace(this.m_strbSpel.length() - 1, this.m_strbSpel.length(), cMergMoumValue+"");
                            	this.m_strbBuffering.setLength(0);
                            	this.m_strbBuffering.append(this.m_strbSpel);
                            }else{
                            	// Replacing a pending dot undoes the cursor step that the dot
                            	// took.
                            	if(isKeyCodeChunJiInDot(cPreChar))	
                            		this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos--;
                            	
                            	this.m_strbSpel.replace(this.m_strbSpel.length() - 1, this.m_strbSpel.length(), cMergMoumValue+"");

                            	this.m_strbBuffering.setLength(0);
                            	this.m_strbBuffering.append(this.lq_ConstructHan(this.m_strbSpel.toString()));
                            }
                        }
                    }
                } else {
                    // A dot that does not merge ends the syllable: it is committed, the cursor
                    // advances, and the dot starts a new sequence.
                    if(hkey == KEYCODE_CHUNJIIN_DOT) { 
                    	this.setCompletion();
                        this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos++;
                        this.InitCombineBuffer();
	
                        
                        this.m_strbSpel.append(hkey);
                        this.m_strbBuffering.append(hkey);
                  	}else if((cPreChar == 12640) && (hkey == 12643)){
                  		this.m_strbSpel.delete(this.m_strbSpel.length() - 1, this.m_strbSpel.length());
                  		this.m_strbSpel.append((char)12636);
                  		this.m_strbSpel.append((char)12627);
                  		
                  		this.m_strbBuffering.setLength(0);
                  		this.m_strbBuffering.append(this.lq_ConstructHan(this.m_strbSpel.toString()));
                  	}else
                  		this.ConNormalCharComb(hkey);
                            
                }	
			}else{
				// Previous stroke is a consonant. After a single consonant, a dot stays raw in the
				// preview and advances the cursor, while any other vowel is composed with it.
				if (this.m_strbSpel.length() == 1){
                    if(hkey == KEYCODE_CHUNJIIN_DOT) {
                    	this.m_strbSpel.append(hkey);
                    	this.m_strbBuffering.append(hkey);
                    	this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos++;
                    }else{
                    	this.m_strbSpel.append(hkey);
                        this.m_strbBuffering.setLength(0);
                        this.m_strbBuffering.append(this.lq_ConstructHan(this.m_strbSpel.toString()));
                    }
                }
                else if(hkey == KEYCODE_CHUNJIIN_DOT) { 
                    if((this.m_strbSpel.length()>3)	&& (this.m_strbSubCompBuffer.length() >this.m_strbBuffering.length()))
                	{
                		this.m_strbSpel.delete(0, this.m_strbSpel.length()-1);
                        this.m_strbSpel.append(hkey);
                    	
                    	this.m_strbBuffering.append(hkey);
                    	this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos++;
                	 }else{
                		 // The strokes before the last one are composed and the first resulting
                		 // syllable is committed; the last stroke and the dot stay pending, so
                		 // that consonant moves on to the next syllable.
                		 m_strbSubCompBuffer.setLength(0);
                    	m_strbSubCompBuffer.append(this.m_strbSpel);
                    	m_strbSubCompBuffer.deleteCharAt(m_strbSubCompBuffer.length()-1);
                    	
                    	this.m_strbSpel.delete(0, this.m_strbSpel.length()-1);

                    	this.StackEndComp( (lq_ConstructHan(m_strbSubCompBuffer.toString())).charAt(0), mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                    	
                    	this.m_strbSpel.append(hkey);
                    	

                    	this.m_strbBuffering.setLength(0);
                    	this.m_strbBuffering.append(this.m_strbSpel);
                    	this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos++;
                	}
                }else if((m_strbSubCompBuffer.length() >this.m_strbBuffering.length()) &&
              		   (this.m_strbSpel.length() > 3)
                ){
                    // Only the last stroke is kept before the vowel is composed with it.
                    this.m_strbSpel.delete(0, this.m_strbSpel.length() - 1);

                    this.ConNormalCharComb(hkey);
			   }else{
                    this.ConNormalCharComb(hkey);
                }
		    }
		}else{
			this.m_strbSpel.append(hkey);
    		this.m_strbBuffering.append(hkey);
		}
	}

	private void ConZaum(char hkey) {
        if( this.m_strbSpel.length() > 0 )
        {
            char cPreChar = this.m_strbSpel.charAt( this.m_strbSpel.length() - 1 );
            if( this.isMoum( cPreChar ) ){
                // After a dot, or after a sequence that is a single vowel, the syllable is
                // committed and the consonant starts a new sequence.
                if( isKeyCodeChunJiInDot( cPreChar ) ) 
                {
                	this.setCompletion();
                    this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos++;
                    this.InitCombineBuffer();
                    
                    this.m_strbSpel.append(hkey);
                    this.m_strbBuffering.append(hkey);
                }else if(this.m_strbSpel.length() == 1){
                	
                	
                	this.setCompletion();
                    this.mService.GetSelectionManager().GetCursor().m_nCurCursorPos++;
                    this.InitCombineBuffer();
                    
                    this.m_strbSpel.append(hkey);
                    this.m_strbBuffering.append(hkey);
             	}
                else{
                   	this.ConNormalCharComb(hkey);
                }
            }else if(hkey != 0x3137 && hkey != 0x3145 && hkey != 0x3147){
                // consonants other than ㄷ, ㅅ, ㅇ
                if(hkey == 0x314E || hkey == 0x3141 || hkey == 0x314C)
                {
                    	// ㅎ, ㅁ, ㅌ
                    	NeoStringBuilder strbTemp = new NeoStringBuilder();
                    	strbTemp.append(this.m_strbSpel);
                    	strbTemp.append(hkey);
                    	lq_ConstructHan(strbTemp.toString());
                    
                    	// In the other case, the committed character at the cursor is removed
                    	// before the consonant is composed.
                    	if((this.m_strbSpel.length() >= 3 ) && (this.m_strbSubCompBuffer.length() >this.m_strbBuffering.length())){
                    		this.ConNormalCharComb(hkey);
                    	}else{
                        	this.m_strbEndComp.deleteCharAt(mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                        	
                        	this.ConNormalCharComb(hkey);
						}
                }else
                    if((this.m_strbSpel.length() > 3) && (this.m_strbSubCompBuffer.length() >this.m_strbBuffering.length())){
                    	this.m_strbSpel.delete(0, this.m_strbSpel.length()-1);
                        this.ConNormalCharComb(hkey);
                	}else this.ConNormalCharComb(hkey);
            }else if((this.m_strbSpel.length() > 3) && (this.m_strbSubCompBuffer.length() >this.m_strbBuffering.length())){
                this.m_strbSpel.delete(0, this.m_strbSpel.length()-1);
                this.ConNormalCharComb(hkey);
            }else{
                // A trial composition decides: if adding hkey gives more than one syllable, the
                // first is committed and hkey alone becomes the preview, and a two-stroke sequence
                // then drops its first stroke.
                NeoStringBuilder strbTemp = new NeoStringBuilder();
                strbTemp.append(this.m_strbSpel);
                strbTemp.append(hkey);
                int nLen = lq_ConstructHan(strbTemp.toString()).length();
                if(nLen > 1){
                    this.m_strbSpel.append(hkey);
                    this.m_strbSubCompBuffer.setLength(0);
                    this.m_strbSubCompBuffer.append(this.lq_ConstructHan(this.m_strbSpel.toString()));
                    this.StackEndComp( m_strbSubCompBuffer.charAt(0), mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                    this.m_strbBuffering.setLength(0);
                    this.m_strbBuffering.append(hkey);
                    if(this.m_strbSpel.length() == 2){
                        this.m_strbSpel.deleteCharAt(0);
                    }
                }else{
                    this.ConNormalCharComb(hkey);
                }
            }
	}else{
              	// The first stroke becomes the whole preview.
              	this.m_strbSpel.append(hkey);
            	this.m_strbBuffering.append(hkey);
              	return;
        }
	}

    private void ConNormalCharComb(char hkey){
    	// After appending the stroke, a GetLastConstructCompoEnd of 0 means everything is still
    	// one pending syllable; otherwise the first composed syllable is committed.
    	this.m_strbSpel.append(hkey);

		this.m_strbSubCompBuffer.setLength(0);
		this.m_strbSubCompBuffer.setLength(0);

		this.m_strbSubCompBuffer.append(this.lq_ConstructHan(this.m_strbSpel.toString()));

        if(this.GetLastConstructCompoEnd() == 0){
			this.m_strbBuffering.setLength(0);
            this.m_strbBuffering.append(m_strbSubCompBuffer);
        }
        else{
            this.StackEndComp( m_strbSubCompBuffer.charAt(0), mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
                      
            // The strokes used by the committed syllable are removed from the front. Example: an
            // end of 2 with three strokes leaves the third stroke as the new preview.
            this.m_strbSpel.delete(0, this.GetLastConstructCompoEnd());
        
            this.m_strbBuffering.setLength(0);
            this.m_strbBuffering.append(this.lq_ConstructHan(this.m_strbSpel.toString()));
        }
    }

	// Merges Cheonjiin vowel strokes (·, ‥, ㅣ, ㅡ) into a vowel; 'n' when they don't merge
	private char Merger_ChunJiInMoum( char prevmkey, char hkey ) {

		// nRet is an int so that 'n' and the code values share one type; the cast back to char
		// returns 'n' when no pair matches.
		int nRet = 'n';
		
        // Merging happens only in Cheonjiin mode with the hardware keyboard hidden; otherwise
        // every pair returns 'n'.
        if( mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() != MODE_HANGUL_CHUNJIIN ||
        	mService.m_nHardKeyBoardHiddenState != Configuration.HARDKEYBOARDHIDDEN_YES )  
        {
        	return 'n';
        }
        
		
		// Pairs are tested in order, and each maps the previous stroke and the new stroke to one
		// code. ConMoum stores the result as the last stroke, so it can merge again on the next
		// key.
		if(prevmkey == KEYCODE_CHUNJIIN_DOT && hkey == KEYCODE_CHUNJIIN_DOT)
			nRet = (0x2025);
		else if((prevmkey == 0x2025) && (hkey == KEYCODE_CHUNJIIN_DOT))
			nRet = (0x00B7);
		else if((prevmkey == KEYCODE_CHUNJIIN_DOT) && (hkey == 0x3163))
			nRet = (0x3153);
		else if((prevmkey == 0x2025) && (hkey == 0x3163))
			nRet = (0x3155);
		else if((prevmkey == 0x3153) && (hkey == KEYCODE_CHUNJIIN_DOT))
			nRet = (0x3155);
		else if((prevmkey == 0x3163) && (hkey == KEYCODE_CHUNJIIN_DOT))
			nRet = (0x314F);
		else if((prevmkey == 0x3151) && (hkey == KEYCODE_CHUNJIIN_DOT))
			nRet = (0x314F);
		else if((prevmkey == 0x314F) && (hkey == KEYCODE_CHUNJIIN_DOT))
			nRet = (0x3151);
		else if((prevmkey == KEYCODE_CHUNJIIN_DOT) && (hkey == 0x3161))
			nRet = (0x3157);
		else if((prevmkey == 0x3157) && (hkey == KEYCODE_CHUNJIIN_DOT))
			nRet = (0x315B);
		else if((prevmkey == 0x2025) && (hkey == 0x3161))	
			nRet = (0x315B);
		else if((prevmkey == 0x3161) && (hkey == KEYCODE_CHUNJIIN_DOT))	
			nRet = (0x315C);
		else if((prevmkey == 0x3160) && (hkey == KEYCODE_CHUNJIIN_DOT))	
			nRet = (0x315C);
		else if((prevmkey == 0x315C) && (hkey == KEYCODE_CHUNJIIN_DOT))	
			nRet = (0x3160);
		else if((prevmkey == 0x3153) && (hkey == 0x3163))	
			nRet = (0x3154);
		else if((prevmkey == 0x3155) && (hkey == 0x3163))	
			nRet = (0x3156);
		else if((prevmkey == 0x314F) && (hkey == 0x3163))	
			nRet = (0x3150);
		else if((prevmkey == 0x3151) && (hkey == 0x3163))	
			nRet = (0x3152);
		
		
		return (char)nRet;
	}
	
	@Override
	public int GetHanIndex(int wcType, char key){
		// For HT_JOONGSUNG, dot strokes return their own non-negative codes; every other key and
		// type is resolved by the superclass.
		if(wcType == HT_JOONGSUNG){
			int nIndex = key;
			// For HT_JOONGSUNG, the dot strokes return their own non-negative codes, so isMoum treats
			// them as vowels.
			if(nIndex== KEYCODE_CHUNJIIN_DOT || nIndex == 0x2025)
			{
				return nIndex;
		  	}
		}
		return super.GetHanIndex(wcType, key);
	}

	@Override
	public String MergeSS(char ssprev){
		// Returns null for any input; StartCharComb handles the double-consonant key with a toast
		// before it reaches composition.
		return null;
	}

	/**
	 * A GetHanIndex result of -1 for HT_JOONGSUNG means the key is not a vowel.
	 */
	public boolean isMoum( char key) {
		if(this.GetHanIndex(HT_JOONGSUNG, key)!= -1){
			return true;
		}
		else return false;
	}	

	
}
