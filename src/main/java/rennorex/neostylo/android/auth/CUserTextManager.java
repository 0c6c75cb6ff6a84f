/*
 * Keeps an in-memory list of user texts, each keyed by an integer code counting down from -500.
 * Inserting replaces the entry with the same code or else appends, so codes stay unique, and
 * lookups scan the list in order. Which codes count as valid depends on how many entries are
 * stored. MakeDefaultUserText fills codes -500 to -513 with 14 default entries.
 */
package rennorex.neostylo.android.auth;

import java.util.ArrayList;

public class CUserTextManager 
{
	/**
	 * Inner holder that pairs one code with its text.
	 */
	class CUserText
	{
		public int m_nIDCode;
		public String m_sUserText;
	}
	//------------------------------------
	static public final int START_USER_TEXT = -500;
	private ArrayList<CUserText> m_alUserText = new ArrayList<CUserText>();
	
	CUserTextManager()
	{
		m_alUserText.clear();
	}
	//------------------------------------	
	// 코드별 라벨 생성
	public String GetUserTextLabelFromCode(int nCode)
	{
		// Codes outside the stored range get null. Codes -512 and -513 reuse the labels of -500
		// and -501, and in-range codes below -513 fall back to the last return.
		if(!IsUserTextRangeCode(nCode)) return null;
		
		switch(nCode)
		{
			case -500: return "갸";
			case -501: return "냐";
			case -502: return "댜";
			case -503: return "랴"; 
			case -504: return "먀";
			case -505: return "뱌";
			case -506: return "샤";
			case -507: return "야";
			case -508: return "쟈";
			case -509: return "챠";
			case -510: return "캬";
			case -511: return "탸";
			case -512: return "갸";
			case -513: return "냐";
				
				
		}
		return "갸";
	}
	
	// 등록된 사용자 텍스트 수 확인
	public int GetUserTextCount()
	{
		return m_alUserText.size();
	}
	// 사용자 텍스트 백터 클리어
	public void ClearUserText()
	{
		m_alUserText.clear();
	}
	
	// 인덱스별로 반환
	public CUserText GetUserTextByIdx(int nIdx)
	{
		// An index at or past the end returns null instead of throwing.
		if(nIdx >= m_alUserText.size()) return null;
		return m_alUserText.get(nIdx);
	}
	// 값삽입 갱신 
	public void InserUserText(int nIDCode, String sValue)
	{
		CUserText ut = new CUserText();
		ut.m_nIDCode = nIDCode;
		ut.m_sUserText = sValue;
		// A new CUserText replaces the old entry instead of the old one being edited, so a caller
		// holding the old object keeps its old value.
		for(int ni=0;ni < m_alUserText.size();ni++)
		{
			if(m_alUserText.get(ni).m_nIDCode == nIDCode)
			{
				m_alUserText.set(ni,ut);
				return;
			}
		}
		m_alUserText.add(ut);
	}
	
	// 아이디별로 반환
	public String GetUserTextByCode(int nIDCode)
	{
		for(int ni=0;ni < m_alUserText.size();ni++)
		{
			if(m_alUserText.get(ni).m_nIDCode == nIDCode)
			{
				return m_alUserText.get(ni).m_sUserText;
			}
		}
		// An unknown code gives an empty string, not null.
		return "";
	}
	
	public boolean IsUserTextRangeCode(int nCode)
	{
		// The range is (START - count, START]. With 14 entries that is -513 to -500 inclusive, and
		// -514 is false. With an empty list no code passes.
		if(nCode  > START_USER_TEXT-GetUserTextCount() && nCode <= START_USER_TEXT)
		{
			return true;
		}			
		return false;
	}
	
	public void MakeDefaultUserText()
	{
		m_alUserText.clear();
		// 기본 사용자 텍스트 (-500 ~ -513)
		InserUserText(-500,"안녕하세요.");		
		InserUserText(-501,"반갑습니다.");
		// Counts from -502 down to -513 inclusive, which is 12 entries and 14 in total.
		for(int nUserCnt = -502; nUserCnt > -514 ; nUserCnt-- )
		{
			InserUserText(nUserCnt,"사용자 키보드.");
		}
	}
}
