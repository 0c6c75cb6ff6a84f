/*
 * Stores phrases keyed by a key's primary code, at most three per code, and types a chosen one
 * into the focused field. InsertShortIdiom builds the table, MakeDefaultShortIdiom refills it with
 * a default set, the lookup methods read it by code and index, and ProcessShortIdiomKey commits
 * the looked-up phrase through the keyboard's InputConnection. A popup flag is stored alongside
 * through its setter and getter.
 */
package rennorex.neostylo.android.auth;

import android.view.inputmethod.InputConnection;

import java.util.ArrayList;

public class CShortIdiomManager {

	CShortIdiomManager() {
		m_alShortIdiom.clear();
	}
	
	/**
	 * One key's entry; InsertShortIdiom keeps m_alString at three strings or fewer.
	 */
	class CShortIdiom{
	
		public int m_nPrimCode;
		public ArrayList<String> m_alString = new ArrayList<String>();
	}
	
	
	/**
	 * Insertion order; InsertShortIdiom never adds a second entry for a code, and every lookup
	 * takes the first match by linear scan.
	 */
	private ArrayList<CShortIdiom> m_alShortIdiom = new ArrayList<CShortIdiom>();
	private boolean m_bShowIdiomPopup = false;
	
	public void SetShortIdiomPopup(boolean bPopup){
		m_bShowIdiomPopup = bPopup;
	}
	public boolean IsShortIdiomPopup(){
		return m_bShowIdiomPopup;
	}
	/**
	 * Appends to the existing entry for the code, silently dropping the string once that entry
	 * holds three; otherwise adds a new entry holding just this string.
	 */
	public void InsertShortIdiom(int nPrimCode, String sString){
		for( int i = 0 ; i < m_alShortIdiom.size() ; i++)
		{
			if(m_alShortIdiom.get(i).m_nPrimCode == nPrimCode)
			{
				/* 상용구 개수를 3개로 제한*/
				if(m_alShortIdiom.get(i).m_alString.size() < 3)
					m_alShortIdiom.get(i).m_alString.add(sString);
				return;
			}
		}

		CShortIdiom si = new CShortIdiom();
		si.m_nPrimCode = nPrimCode;
		si.m_alString.add(sString);
		m_alShortIdiom.add(si);
	}
	
	/**
	 * Returns the live list, so a caller's changes alter this manager's table.
	 */
	public ArrayList<CShortIdiom> GetShortIdiomList(){
		return m_alShortIdiom;
	}
	
	/**
	 * Entries a caller obtained through GetShortIdiomList are emptied and set to code 0 too, not
	 * just dropped from this list.
	 */
	public void ClearAll(){
		
		for(int i =0 ; i < m_alShortIdiom.size(); i++)
		{
			m_alShortIdiom.get(i).m_nPrimCode = 0;
			m_alShortIdiom.get(i).m_alString.clear();
		}
		m_alShortIdiom.clear();
	}
	
	/**
	 * Empties only the strings and keeps the entry, so IsExistShortIdiom still returns true for
	 * the code while its count is 0.
	 */
	public void ClearByPrimCode(int nPrimCode){
		for(int i = 0 ; i < m_alShortIdiom.size(); i++)
		{
			if(m_alShortIdiom.get(i).m_nPrimCode == nPrimCode)
			{
				m_alShortIdiom.get(i).m_alString.clear();
				break;
			}
		}

	}
	
	/**
	 * Replaces the whole table; a code given several times collects its strings in call order, up
	 * to three.
	 */
	public void MakeDefaultShortIdiom(){
		
		m_alShortIdiom.clear();
		// Primary codes are the key characters: Hangul jamo, lowercase letters and digits
		InsertShortIdiom(12593 , "감사합니다.");
		InsertShortIdiom(12593 , "가는 중입니다.");
		InsertShortIdiom(12593 , "기다리겠습니다.");
		
		
		InsertShortIdiom(12596 , "누구세요?");
		InsertShortIdiom(12596 , "내일 뵙겠습니다.");
		InsertShortIdiom(12596 , "나중에 연락드리겠습니다.");
		
		
		InsertShortIdiom(12599 , "통화 중입니다.");
		InsertShortIdiom(12599 , "다음에 뵙겠습니다.");
		InsertShortIdiom(12599 , "다음에 연락드리겠습니다.");
		

		InsertShortIdiom(12623 , "edit require");
		InsertShortIdiom(12627 , "edit require");
		InsertShortIdiom(12641 , "edit require");
		InsertShortIdiom(12643 , "edit require");
		InsertShortIdiom(12631 , "edit require");
		InsertShortIdiom(12636 , "edit require");
		InsertShortIdiom(12601 , "edit require");
		

		InsertShortIdiom(12609 , "뭐하세요?");
		InsertShortIdiom(12609 , "미안합니다.");
		

		InsertShortIdiom(12610 , "반갑습니다.");
		InsertShortIdiom(12610 , "보냈습니다.");
		InsertShortIdiom(12610 , "부탁드립니다.");
		
		
		InsertShortIdiom(12613 , "사랑해..!");
		InsertShortIdiom(12613 , "수고하세요.");
		InsertShortIdiom(12613 , "수고하셨습니다.");
		
		
		InsertShortIdiom(12615 , "안녕하세요.");
		InsertShortIdiom(12615 , "알겠습니다.");
		InsertShortIdiom(12615 , "회의 중입니다.");
		
		
		InsertShortIdiom(12616 , "전화주세요.");
		InsertShortIdiom(12616 , "전화 드리겠습니다.");
		InsertShortIdiom(12616 , "지금 전화를 받을 수 없습니다.");
		

		InsertShortIdiom(97 , "www.altavista.com");
		InsertShortIdiom(98 , "edit require");
		InsertShortIdiom(99 , "edit require");
		InsertShortIdiom(100 , "www.daum.net");
		InsertShortIdiom(101 , "edit require");
		InsertShortIdiom(102 , "www.facebook.com");
		InsertShortIdiom(103 , "www.google.com");
		InsertShortIdiom(104 , "edit require");
		InsertShortIdiom(105 , "edit require");
		InsertShortIdiom(106 , "edit require");
		InsertShortIdiom(107 , "www.korea.com");
		InsertShortIdiom(108 , "www.lycos.com");
		InsertShortIdiom(109 , "edit require");
		InsertShortIdiom(110 , "www.naver.com");
		InsertShortIdiom(110 , "www.nate.com");
		InsertShortIdiom(111 , "edit require");
		InsertShortIdiom(112 , "www.paran.com");
		InsertShortIdiom(113 , "edit require");
		InsertShortIdiom(114 , "edit require");
		InsertShortIdiom(115 , "www.search.com");
		InsertShortIdiom(116 , "www.twitter.com");
		InsertShortIdiom(117 , "edit require");
		InsertShortIdiom(118 , "edit require");
		InsertShortIdiom(119 , "edit require");
		InsertShortIdiom(120 , "edit require");
		InsertShortIdiom(121 , "www.yahoo.com");
		InsertShortIdiom(122 , "edit require");		
		
		InsertShortIdiom(49 , "edit require");
		InsertShortIdiom(50 , "edit require");
		InsertShortIdiom(51 , "edit require");
		InsertShortIdiom(52 , "edit require");
		InsertShortIdiom(53 , "edit require");
		InsertShortIdiom(54 , "edit require");
		InsertShortIdiom(55 , "edit require");
		InsertShortIdiom(56 , "edit require");
		InsertShortIdiom(57 , "edit require");
		InsertShortIdiom(48 , "edit require");
		
	}
	
	public boolean IsExistShortIdiom(int nCode)
	{
		for(int i = 0 ; i < m_alShortIdiom.size() ; i++ )
		{
			if(m_alShortIdiom.get(i).m_nPrimCode == nCode)
				return true;
		}
		return false;
	}
	
	/**
	 * Returns a single space, not null, when the code is absent or the index is out of range, for
	 * example index 2 for a code holding two strings.
	 */
	public String GetShortIdiomStringByCode(int nPrimCode, int nIdx)
	{

		for(int i = 0 ; i < m_alShortIdiom.size() ; i++)
		{
			if(m_alShortIdiom.get(i).m_nPrimCode == nPrimCode)
			{
				if(m_alShortIdiom.get(i).m_alString.size() > nIdx)
				{
					return m_alShortIdiom.get(i).m_alString.get(nIdx);
				}
				return " ";
			}
		}
		return " ";
	}
	public int GetShortIdiomStringCountByCode(int nPrimCode)
	{
		for(int i = 0 ; i < m_alShortIdiom.size() ; i++)
		{
			if(m_alShortIdiom.get(i).m_nPrimCode == nPrimCode)
			{
				return m_alShortIdiom.get(i).m_alString.size();
			}
		}
		return 0;
	}
	public void ProcessShortIdiomKey(CSoftKeyboard sk, int nPrimCode, int nIdx)
	{
			final String sString = GetShortIdiomStringByCode(nPrimCode, nIdx);
			// The reference test matches the single-space literal returned on a miss, since equal
			// string literals share one interned object.
			if(sString != " " && sString.length() >= 1)
			{
				final InputConnection ic = sk.getCurrentInputConnection();
				if (ic != null) {
					// Counts every character committed here, pending composing text first, so the
					// composing start can be moved past them; composing "ab" and a five-character
					// phrase shift it by 7.
					int nIncCount = 0;
					// The batch groups both commits and the cursor adjustment into one update for
					// the editor.
					ic.beginBatchEdit();
		
					if (sk.GetComposingText().length() > 0) {
						nIncCount += sk.GetComposingText().length();
						sk.commitTyped(ic);
					}
					nIncCount += sString.length();
					ic.commitText(sString, 1);
		
					sk.ClearAll();
					sk.GetDataManager().m_cDataCharCombEngine.setInputMode(0);
					sk.updateCandidates();
		
					// To retain correct cursor position
					if (sk.GetSelectionManager().GetCursor().m_nAbsComposingStart >= 0) {
						sk.GetSelectionManager().GetCursor().m_nAbsComposingStart += nIncCount;
					} 
					ic.endBatchEdit();
				}
			}
	}

	/**
	 * Sums strings over all entries; entries emptied by ClearByPrimCode add 0.
	 */
	public int GetTotalShortIdiomCount()
	{
		int nReturn = 0;
		for(int i = 0; i < m_alShortIdiom.size(); i++)
		{
			nReturn += m_alShortIdiom.get(i).m_alString.size();
		}
		return nReturn;
	}

}
