/*
 * Composes Hangul syllables for a keypad where a dot key swaps each letter for a related one (ㄱ↔ㅋ,
 * ㅏ↔ㅑ) and a repeated key gives a doubled consonant or a shifted vowel (ㄱㄱ→ㄲ, ㅏㅏ→ㅓ). StartCharComb
 * is the entry point. Plain characters finish the syllable in progress and are committed, dot
 * presses rewrite the last typed jamo, and other keys pass through onHanGulComb to ConMoum or
 * ConZaum. These share inherited buffers: the raw jamo spelling, its composed form, the text shown
 * as in progress, and the committed text indexed by the selection cursor. ConNormalCharComb
 * appends one jamo, recomposes it and commits a finished leading syllable when one splits off.
 */
package rennorex.neostylo.android.auth;

import static rennorex.neostylo.android.auth.CNeoDataManager.CDataNeoKeyboardSetting.MODE_HANGUL_MOTOROLA;

import android.content.res.Configuration;
import android.widget.Toast;

public class CCharCombEngineMotorola extends CNeoChar {
	/**
	 * Key code of the dot key. It is below 256, so StartCharComb sends it down the plain-character
	 * path unless the current keyboard mode is -1001.
	 */
	public static final int KEYCODE_MOTOROLA_DOT = 183;
	@Override
	public String MergeSS(char ssprev)
	{
		return null;
	}

	/**
	 * Returns the merged jamo for the pair, or 'n' when the pair does not combine or merging is
	 * switched off.
	 */
	@Override
	public char lq_PreviewMerge(char pprevzkey,char prevzkey)
	{
		return Merger_MotorolaH(pprevzkey, prevzkey);
	}
	@Override
	public void StartCharComb(int primaryCode, int []keyCodes)
	{
		super.StartCharComb(primaryCode, keyCodes);
		// Codes below 256 are committed as they are, except the double key and, in keyboard mode
		// -1001, the dot key. Any syllable still being built is finished first, and the cursor
		// steps past it.
		if(primaryCode<256&&primaryCode!=CNeoKeyboard.KEYCODE_HAN_SSANG&&(primaryCode!=KEYCODE_MOTOROLA_DOT||mService.GetCurrentKeyboardMode()!=-1001))
		{
			if(m_strbBuffering.length()>0)
			{
				setCompletion();
				mService.GetSelectionManager().GetCursor().SetCurCursorPos(mService.GetSelectionManager().GetCursor().m_nCurCursorPos+1);
			}
			StackEndComp((char)primaryCode, mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
			
		}
		else
		{
			// In the Hangul path the dot never joins a syllable on its own; it only rewrites the
			// last jamo typed.
			if(primaryCode == KEYCODE_MOTOROLA_DOT )
			{
				if(m_strbSpel.length()>0)
				{
					char cPreChar = m_strbSpel.charAt(m_strbSpel.length()-1);
					char ccMergValue = Merger_MotorolaH(cPreChar,(char)primaryCode);
					switch(ccMergValue)
					{
					// 'n' is the no-merge marker, so a dot that cannot change the last jamo is
					// ignored.
					case 'n':
					
						break;
					default:
						// ConZaum has already committed the composed syllable and shows ㅇ, ㄴ or ㄷ
						// alone; this state matches that. When the dot turns that letter into ㅎ, ㅁ
						// or ㅌ, the committed character before the cursor is removed and the whole
						// spelling is composed again with the new letter.
						if((ccMergValue=='ㅎ'||ccMergValue=='ㅁ'||ccMergValue=='ㅌ')&&
								m_strbSpel.length()>3 &&
								m_strbSubCompBuffer.length()>m_strbBuffering.length())
						{
							m_strbEndComp.deleteCharAt(mService.GetSelectionManager().GetCursor().m_nCurCursorPos-1);
							mService.GetSelectionManager().GetCursor().m_nCurCursorPos--;
							m_strbSpel.deleteCharAt(m_strbSpel.length()-1);
							m_strbSpel.append(ccMergValue);
							// The spelling is copied because the replay below appends to
							// m_strbSpel through ConNormalCharComb. Looping over the live buffer
							// would read letters as it rebuilds them.
							StringBuilder str = new StringBuilder();
							str.append(m_strbSpel);
							InitCombineBuffer();
							for(int i=0;i<str.length();i++)
								onHanGulComb(str.charAt(i));
						}
						else
						{
							// Common case: the last jamo is swapped for its dot variant in the
							// spelling and recomposed, for example ㄱ becomes ㅋ.
							m_strbSpel.deleteCharAt(m_strbSpel.length()-1);
							onHanGulComb(ccMergValue);
						}
					}
				}
				else
				{
					// With nothing being composed, the dot acts as the space bar.
					mService.onKey(CNeoKeyboard.KEYCODE_SPACE_BAR, null);
				}
			}
			else
			{
				if(primaryCode==CNeoKeyboard.KEYCODE_HAN_SSANG)
				{
					// The double key is rejected in this layout with a short notice and never
					// reaches composition.
					Toast.makeText(mService.getApplicationContext(), "Motorola[한글]에서는 사용되지 않습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				if(mService.mICorrectorOn)
				{
					mService.CandidateViewICorModeChanger(2);
				}
				onHanGulComb((char)primaryCode);
			}
			
		}
	}
	
	/**
	 * Sends one jamo to the vowel or consonant handler. Anything else finishes the current
	 * syllable and is committed as a plain character at the cursor.
	 */
	private void onHanGulComb(char primaryCode)
	{
		char hkey = primaryCode;
		if(isMoum(hkey))
		{
			ConMoum(hkey);
		}
		else
		{
			if(isChoSung(hkey)||isJongSung(hkey))
			{
				ConZaum(hkey);
			}
			else
			{
				//NORMAL CHARACTER
				if(m_strbBuffering.length()>0)
				{
					setCompletion();
					mService.GetSelectionManager().GetCursor().SetCurCursorPos(mService.GetSelectionManager().GetCursor().m_nCurCursorPos + 1);
				}
				StackEndComp(hkey,mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
			}
		}
	}
	
	/**
	 * Adds a vowel. After a vowel it first tries a merge (ㅗ then ㅏ gives ㅘ). If the merge fails it
	 * commits the current syllable and starts a new one. After a consonant the vowel always joins
	 * the spelling.
	 */
	private void ConMoum(char hkey)
	{
		if(m_strbSpel.length()>0)
		{
			//최소한 한글자는 글자버퍼에 들어 있다.
			char cPreChar = m_strbSpel.charAt(m_strbSpel.length()-1);
			if(isMoum(cPreChar))
			{
				//현재 한글자를 조합중이며 이전 글자가 모음이다.
				//이전글자와 이번 글자가 모임글자 조합이 가능한지 판단한다.
				char cMergMoumValue = Merger_MotorolaH(cPreChar, hkey);
				if(cMergMoumValue!='n')
				{
					//가능하면 현재 심볼 버퍼의 끝 글자를 빼어낸다.
					m_strbSpel.deleteCharAt(m_strbSpel.length()-1);
					ConNormalCharComb(cMergMoumValue);
				}
				else
				{
					//모임글자 조합을 실패하면 초성 혹은 모임이기 때문에 새글자로 시작하게 된다.
					//이전글자를 완성시킨다.
					setCompletion();
					// The cursor moves past the syllable just finished, so the new one is built
					// after it.
					mService.GetSelectionManager().GetCursor().m_nCurCursorPos++;
					InitCombineBuffer();
					//새글자로 시작한다.
					ConNormalCharComb(hkey);
				}
			}
			else
			{
				//현재 한글자를 조합중이며 이전 글자가 자음이므로 기본 내부 조합을 태운다.
				if(m_strbSubCompBuffer.length()>m_strbBuffering.length())
				{
					//이미 심볼 버퍼에는 글자가 있으나 딴에 끝글자가 확정되었기때문에 모임 한글자를 추가하기위해 완성을 하고 이글자를 새로운 글자로 만든다.
					if(m_strbSpel.length()>3)
					{
						// The previous syllable was already committed, so only its last consonant
						// is kept and the vowel joins it into a new syllable.
						m_strbSpel.delete(0,m_strbSpel.length()-1);
						ConNormalCharComb(hkey);
					}
					else
					{
						ConNormalCharComb(hkey);
					}
				}
				else
				{
					ConNormalCharComb(hkey);
				}
			}
		}
		else
		{
			//새글자이다.
			InitCombineBuffer();
			ConNormalCharComb(hkey);
		}
	}
	
	/**
	 * Adds a consonant. Doubled keys merge (ㄱㄱ→ㄲ). A letter that cannot end the current syllable
	 * starts a new one, and ㅇ, ㄴ and ㄷ get special handling because the dot can still change them.
	 */
	private void ConZaum(char hkey)
	{
		if(m_strbSpel.length()>0)
		{
			//최소한 한글자는 글자버퍼에 들어 있다.
			char cPreChar = m_strbSpel.charAt(m_strbSpel.length()-1);
			if(isMoum(cPreChar))
			{
				//현재 글자는 자음이며 이전글자는 모임이다.
				if(m_strbSpel.length()==1)
				{
					//새글자이다.
					setCompletion();
					mService.GetSelectionManager().GetCursor().m_nCurCursorPos++;
					InitCombineBuffer();
					m_strbSpel.append(hkey);
					m_strbBuffering.append(hkey);
				}
				else
				{
					ConNormalCharComb(hkey);
				}
			}
			else
			{
				//현재글자가 자음이며 직전 글자도 자음이다.
				char cMergZaumValue = Merger_MotorolaH(cPreChar,hkey);
				if(cMergZaumValue!='n')
				{
					//현재글자와 이전글자의 자음합성이 성공했다.
					if(m_strbSpel.length()==1)
					{
						//새글자이다.
						InitCombineBuffer();
						// A doubled consonant typed at the start replaces the single one; the
						// buffers are rebuilt holding just the merged letter.
						m_strbSpel.append(cMergZaumValue);
						m_strbBuffering.append(cMergZaumValue);
					}
					else
					{
						//기존 글자이다.

						// 이전글자의 합성된 문자열에서 마지막 자음이 합성되고 이글자가 종성문자라면...
						if(isJongSung(cMergZaumValue))
						{
							m_strbSpel.deleteCharAt(m_strbSpel.length()-1);
							ConNormalCharComb(cMergZaumValue);
						}
						else
						{
							// 합성값이 초성문자라면
							// 이전 글자는 완성하고 새글자로 들어가야하나
							m_strbSpel.deleteCharAt(m_strbSpel.length()-1);
							// The merged letter, for example ㄸ from ㄷㄷ, is not accepted by
							// isJongSung as a final. The syllable without the second key is
							// committed, and the merged letter opens the next syllable.
							StackEndComp(lq_ConstructHan(m_strbSpel.toString()).charAt(0),mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
							InitCombineBuffer();
							ConNormalCharComb(cMergZaumValue);
						}
					}
				}
				else
				{
					//자음 합성이 안되면 ㅇㄴㄷ이면 글자 완성처리가 자음만 넣는다.
					//ㅁㅂㅅㅈㅎㄹㅋㅌㅍㅊㄱㄲㅆ <== 위 문자로 끝이 난다면 이 아래 문자가 종성이 될수 있기 때문에 이들은 글자 완성 처리를 해준다
					//그렇지 않다면 조합이 끝난 문자가 된다. 새로운 글자로 들어가야 됨으로 하나를 빼어낸다.
					if(hkey=='ㅇ'||hkey=='ㄴ'||hkey=='ㄷ')
					{
						if(m_strbSpel.length()>3&&m_strbSubCompBuffer.length()>m_strbBuffering.length())
						{
							//이전 글자보다 심볼문자열이 길어졌을때 글자완성처리한다.
							m_strbSpel.delete(0,m_strbSpel.length()-1);
							ConNormalCharComb(hkey);
						}
						else
						{
							// The syllable is composed with the new consonant and committed at the
							// cursor, while only the consonant stays shown as in progress. The
							// spelling keeps every jamo, so a later dot press can rebuild it;
							// StartCharComb's dot branch tests for this state.
							m_strbSpel.append(hkey);
							m_strbSubCompBuffer.setLength(0);
							m_strbSubCompBuffer.append(lq_ConstructHan(m_strbSpel.toString()));
							StackEndComp(m_strbSubCompBuffer.charAt(0), mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
							m_strbBuffering.setLength(0);
							m_strbBuffering.append(hkey);
						}
					}
					else
					{
						// Same split as above for consonants the dot cannot turn into ㅎ, ㅁ or ㅌ.
						// Otherwise the consonant simply joins the spelling.
						if(m_strbSpel.length()>3&&m_strbSubCompBuffer.length()>m_strbBuffering.length())
						{
							//이전 글자보다 심볼문자열이 길어졌을때 글자완성처리한다.
							m_strbSpel.delete(0,m_strbSpel.length()-1);
							ConNormalCharComb(hkey);
						}
						else
						{
							ConNormalCharComb(hkey);
						}
					}
				}
			}
		}
		else
		{
			//새글자이다.
			ConNormalCharComb(hkey);
		}
	}
	
	private char Merger_MotorolaH(char cPreChar, char hkey)
	{
		// The initial value is overwritten on every path. The result is either a jamo or the
		// marker 'n'.
		int MergeValue = 0x314F;//'ㅏ';
		// 모토로라 한글 키보드 모드이고 하드 키보드가 숨겨져 있을 때만 합성한다.
		if(mService.GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode()==MODE_HANGUL_MOTOROLA
				&& mService.m_nHardKeyBoardHiddenState==Configuration.HARDKEYBOARDHIDDEN_YES)
		{
			// Repeating a consonant doubles it. Repeating ㅏ, ㅗ or ㅣ gives ㅓ, ㅜ or ㅡ, and the
			// reverse pairs switch back.
			if(cPreChar == 'ㄱ'&& hkey == 'ㄱ')
			{
				MergeValue = 0x3132;//"ㄲ";
			}
			else
			if(cPreChar == 'ㄷ'&& hkey == 'ㄷ')
			{
				MergeValue = 0x3138;//"ㄸ";
			}
			else
			if(cPreChar == 'ㅂ'&& hkey == 'ㅂ')
			{
				MergeValue = 0x3143;//"ㅃ";
			}
			else
			if(cPreChar == 'ㅅ'&& hkey == 'ㅅ')
			{
				MergeValue = 0x3146;//"ㅆ";
			}
			else
			if(cPreChar == 'ㅈ'&& hkey == 'ㅈ')
			{
				MergeValue = 0x3149;//"ㅉ";
			}
			else
			if(cPreChar == 'ㅏ'&& hkey == 'ㅏ')
			{
				MergeValue = 0x3153;//"ㅓ";
			}
			else
			if(cPreChar == 'ㅓ'&& hkey == 'ㅏ')
			{
				MergeValue = 0x314F;//"ㅏ";
			}
			else
			if(cPreChar == 'ㅗ'&& hkey == 'ㅗ')
			{
				MergeValue = 0x315C;//"ㅜ";
			}
			else
			if(cPreChar == 'ㅜ'&& hkey == 'ㅗ')
			{
				MergeValue = 0x3157;//"ㅗ";
			}
			else
			if(cPreChar == 'ㅣ'&& hkey == 'ㅣ')
			{
				MergeValue = 0x3161;//'ㅡ';
			}
			else
			if(cPreChar == 'ㅡ'&& hkey == 'ㅣ')
			{
				MergeValue = 0x3162;//'ㅢ';
			}
			else
			if(cPreChar == 'ㅗ'&& hkey == 'ㅣ')
			{
				MergeValue = 0x315A;//'ㅚ';
			}
			else
			if(cPreChar == 'ㅜ'&& hkey == 'ㅣ')
			{
				MergeValue = 0x315F;//'ㅟ';
			}
			else
			if(cPreChar == 'ㅏ'&& hkey == 'ㅣ')
			{
				MergeValue = 0x3150;//'ㅐ';
			}
			else
			if(cPreChar == 'ㅑ'&& hkey == 'ㅣ')
			{
				MergeValue = 0x3152;//'ㅒ';
			}
			else
			if(cPreChar == 'ㅓ'&& hkey == 'ㅣ')
			{
				MergeValue = 0x3154;//'ㅔ';
			}
			else
			if(cPreChar == 'ㅕ'&& hkey == 'ㅣ')
			{
				MergeValue = 0x3156;//'ㅖ';
			}
			else
			if(cPreChar == 'ㅗ'&& hkey == 'ㅏ')
			{
				MergeValue = 0x3158;//'ㅘ';
			}
			else
			if(cPreChar == 'ㅜ'&& hkey == 'ㅏ')
			{
				MergeValue = 0x315D;//'ㅝ';
			}
			else
			if(cPreChar == 'ㅘ'&& hkey == 'ㅣ')
			{
				MergeValue = 0x3159;//'ㅙ';
			}
			else
			if(cPreChar == 'ㅝ'&& hkey == 'ㅣ')
			{
				MergeValue = 0x315E;//'ㅞ';
			}
			else
			if(cPreChar == 'ㄱ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㅋ';
			}
			else
			if(cPreChar == 'ㅋ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㄱ';
			}
			else
			if(cPreChar == 'ㄴ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㅁ';
			}
			else
			if(cPreChar == 'ㅁ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㄴ';
			}
			else
			if(cPreChar == 'ㄷ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㅌ';
			}
			else
			if(cPreChar == 'ㅌ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㄷ';
			}
			else
			if(cPreChar == 'ㅂ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㅍ';
			}
			else
			if(cPreChar == 'ㅍ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㅂ';
			}
			else
			if(cPreChar == 'ㅈ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㅊ';
			}
			else
			if(cPreChar == 'ㅊ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㅈ';
			}
			else
			if(cPreChar == 'ㅇ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㅎ';
			}
			else
			if(cPreChar == 'ㅎ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㅇ';
			}
			else
			if(cPreChar == 'ㅏ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㅑ';
			}
			else
			if(cPreChar == 'ㅑ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㅏ';
			}
			else
			if(cPreChar == 'ㅓ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㅕ';
			}
			else
			if(cPreChar == 'ㅕ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㅓ';
			}
			else
			if(cPreChar == 'ㅗ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㅛ';
			}
			else
			if(cPreChar == 'ㅛ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㅗ';
			}
			else
			if(cPreChar == 'ㅜ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㅠ';
			}
			else
			if(cPreChar == 'ㅠ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㅜ';
			}
			else
			if(cPreChar == 'ㅣ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㅢ';
			}
			else
			if(cPreChar == 'ㅢ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㅡ';
			}
			else
			if(cPreChar == 'ㅡ'&& hkey == KEYCODE_MOTOROLA_DOT)
			{
				MergeValue = 'ㅢ';
			}
			else MergeValue = 'n';
		}
		else
		{
			// Outside that keyboard mode, or with a hardware keyboard exposed, no pair merges.
			MergeValue = 'n';
		}
		return (char)MergeValue;
	}
	/**
	 * Appends a jamo and recomposes the spelling. A zero from GetLastConstructCompoEnd means
	 * everything is still one syllable in progress. A nonzero value is the number of leading jamo
	 * that form a finished syllable; that syllable is committed and those jamo are dropped from
	 * the spelling.
	 */
	private void ConNormalCharComb(char hkey)
	{
		m_strbSpel.append(hkey);
		//현재 글자에 대한 합성글자 얻어오기
		m_strbSubCompBuffer.setLength(0);
		m_strbSubCompBuffer.append(lq_ConstructHan(m_strbSpel.toString()));	
		// For example, ㄱㅏㄱ followed by ㅏ composes to two syllables. The first is committed, and
		// only the jamo after the returned index remain in the spelling.
		if(GetLastConstructCompoEnd()==0)
		{
			m_strbBuffering.setLength(0);
			m_strbBuffering.append(m_strbSubCompBuffer);	
		}
		else
		{
			StackEndComp(m_strbSubCompBuffer.charAt(0), mService.GetSelectionManager().GetCursor().m_nCurCursorPos);
			m_strbSpel.delete(0,GetLastConstructCompoEnd());
			m_strbBuffering.setLength(0);
			m_strbBuffering.append(lq_ConstructHan(m_strbSpel.toString()));
		}
	}

	@Override
	public void CharCombEngineDelete()
	{
			// Backspace while composing removes the last jamo and recomposes. With one jamo left
			// it clears the composition buffers entirely.
			if(m_strbSpel.length()>0)
			{	//현재 한글자 내에서 조합중임
				if(m_strbSpel.length()==1)
				{
					InitCombineBuffer();
				}
				else
				{
					//버퍼상의 글자 한개를 삭제한다.
					m_strbSpel.deleteCharAt(m_strbSpel.length()-1);
					m_strbBuffering.setLength(0);
					m_strbBuffering.append(lq_ConstructHan(m_strbSpel.toString()));
				}
			}
			else
			{
				// With no composition, backspace deletes the committed character before the
				// cursor. If the cursor sits one past the end, it is first pulled back to the end:
				// with length 3 and cursor 4, the cursor becomes 3, index 2 is deleted and the
				// cursor ends at 2.
				if(m_strbEndComp.length()>1)
				{
					if(mService.GetSelectionManager().GetCursor().m_nCurCursorPos>0)
					{
						//일반적인 글자 버퍼를 가지고 있다.

						//커서가 전체 글자 길이보다 뒤에 있을 경우에는 커서를 왼쪽으로 붙여 놓는다...
						if(m_strbEndComp.length() == mService.GetSelectionManager().GetCursor().m_nCurCursorPos-1)
							mService.GetSelectionManager().GetCursor().SetCurCursorPos(m_strbEndComp.length());

						if(mService.GetSelectionManager().GetCursor().m_nCurCursorPos-1<m_strbEndComp.length())
						{
							m_strbEndComp.deleteCharAt(mService.GetSelectionManager().GetCursor().m_nCurCursorPos-1);
							mService.GetSelectionManager().GetCursor().SetCurCursorPos(mService.GetSelectionManager().GetCursor().m_nCurCursorPos-1);
						}
					}
				}
				else if(m_strbEndComp.length()>0)
				{
					//일반적인 글자 버퍼를 가지고 있다.
					ClearAllCharCombBuffer();
					mService.GetSelectionManager().GetCursor().SetCurCursorPos(0);
				}
			}
	}
	@Override
	public int GetHanIndex(int wcType, char key)
	{
		int nRet = -1;
		int ch = key;
		// 모토로라용 키보드 처리로 · 와 ‥ 기호를 모음으로 취급하기 위해 별도로 정의한다.
		if(wcType==HT_JOONGSUNG && ((ch==KEYCODE_MOTOROLA_DOT || ch==0x2025)))
		{
			// These symbols return their own code instead of -1, which makes isMoum treat them as
			// vowels.
			nRet = ch;
		}
		else
		{
			nRet = super.GetHanIndex(wcType, (char)ch);
		}
		return nRet;
	}
	/**
	 * True when the base index lookup, extended with the dot symbols above, finds the key among
	 * medial vowels.
	 */
	public boolean isMoum(char key)
	{
		return (GetHanIndex(HT_JOONGSUNG, key)!=-1?true:false);
	}
}
