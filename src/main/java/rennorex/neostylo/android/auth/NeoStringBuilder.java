/*
 * Works like a StringBuilder whose characters each carry a boolean push flag, used to mark
 * selected positions. Reads with a bad index return a default instead of throwing, and inserts at
 * a bad index append. Flag queries count the pushed elements or scan from either end for the first
 * or last pushed position, returning -1 when none is set.
 */
package rennorex.neostylo.android.auth;

import java.util.ArrayList;

public class NeoStringBuilder {

	private ArrayList<NeoCharSet> m_alData = new ArrayList<NeoCharSet>();
	
	/**
	 * In-range calls to get return the stored instances, so writing their fields changes the
	 * builder.
	 */
	public class NeoCharSet {
		public char m_cChar;
		public boolean m_bPush = false;
	}
	
	public int length()
	{
		return m_alData.size();
	}
	
	/**
	 * Always empties the builder, whatever nCount is.
	 */
	public void setLength(int nCount) {
		m_alData.clear();
	}
	
	public char charAt(int nLoc) {
		if (nLoc < m_alData.size() && nLoc >= 0)
			return m_alData.get(nLoc).m_cChar;
		else
			return '\0';
	}
	
	public boolean pushAt(int nLoc) {
		if (nLoc < m_alData.size() && nLoc >= 0)
			return m_alData.get(nLoc).m_bPush;
		else
			return false;
	}
	
	/**
	 * An out-of-range index yields a new, detached space with no push flag; writing to it changes
	 * nothing stored.
	 */
	public NeoCharSet get(int nLoc) {
		if (nLoc < m_alData.size() && nLoc >= 0)
		{
			return m_alData.get(nLoc);
		}
		else
		{
			NeoCharSet rs = new NeoCharSet();
			rs.m_bPush = false;
			rs.m_cChar = ' ';
			return rs;
		}
	}
	
	public void append(char cAdd, boolean bPush) {
		NeoCharSet nc = new NeoCharSet();
		nc.m_cChar = cAdd;
		nc.m_bPush = bPush;
		m_alData.add(nc);
	}
	
	public void append(char cAdd) {
		append( cAdd, false );
	}
	
	/**
	 * Adds nsb's element objects themselves, so both builders share them and a later flag change
	 * through one shows in the other.
	 */
	public void append(NeoStringBuilder nsb) {
		for ( int i=0; i<nsb.length(); i++ ) {
			m_alData.add ( nsb.get( i ));
		}
	}
	
	public void append(String sAdd) {
		for ( int i=0; i<sAdd.length(); i++ ) {
			append ( sAdd.charAt( i ), false );
		}
	}
	
	public void append(StringBuilder sbAdd) {
		append( sbAdd.toString() );
	}

	
	/**
	 * An nLoc equal to the size, or outside the range, appends at the end instead of throwing.
	 */
	public void insert(int nLoc, char cAdd, boolean bPush) {
		if (nLoc < m_alData.size() && nLoc >= 0) {
			NeoCharSet nc = new NeoCharSet();
			nc.m_cChar = cAdd;
			nc.m_bPush = bPush;
			m_alData.add(nLoc, nc);
		} else {
			append( cAdd, bPush );
		}
	}
	
	public void insert(int nLoc, char cAdd) {
		insert(nLoc, cAdd, false);
	}

	/**
	 * Each char goes to nLoc+i, so order is kept: insert(1,"ab") into "xy" gives "xaby".
	 */
	public void insert(int nLoc, String sAdd) {
		for ( int i=0; i<sAdd.length(); i++ ) {
			insert ( nLoc+i, sAdd.charAt( i ), false );
		}
	}
	
	public void insert(int nLoc, StringBuilder sbAdd) {
		insert(nLoc, sbAdd.toString());
	}

	/**
	 * Copies chars and flags into new elements, unlike append(NeoStringBuilder), which shares
	 * them.
	 */
	public void insert(int nLoc, NeoStringBuilder nsAdd) {
		for ( int i=0; i<nsAdd.length(); i++ ) {
			insert ( nLoc+i, nsAdd.charAt( i ), nsAdd.pushAt(i) );
		}
	}

	public void deleteCharAt(int nLoc) {
		if (nLoc < m_alData.size() && nLoc >= 0)
			m_alData.remove(nLoc);
	}
	
	/**
	 * nEnd is exclusive, and the count is clamped to what remains. Worked example: on length 4,
	 * delete(2,5) gives nCount 3, clamped to 2, then removes at index 2 twice, dropping the old
	 * indices 2 and 3.
	 */
	public void delete(int nStart, int nEnd) {
		int nCount = nEnd - nStart;
		if (nStart + nCount >= m_alData.size())
			nCount = m_alData.size() - nStart;
		for (int i=0; i<nCount; i++) {
			if (nStart < m_alData.size())
				m_alData.remove(nStart);
		}
	}
	
	/**
	 * Deletes, then inserts at the same start; if nStart is at or past the new end, the text is
	 * appended.
	 */
	public void replace(int nStart, int nEnd, String sAdd) {
		delete(nStart, nEnd);
		insert(nStart, sAdd);
	}
	
	public void replace(int nStart, int nEnd, NeoStringBuilder nsAdd) {
		delete(nStart, nEnd);
		insert(nStart, nsAdd);
	}
	
	public void replace(int nStart, int nEnd, StringBuilder sbAdd) {
		delete(nStart, nEnd);
		insert(nStart, sbAdd);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		for (int i=0; i<m_alData.size(); i++) {
			sb.append(m_alData.get(i).m_cChar);
		}
		return sb.toString();
	}
	
	public int GetTruePushedCount() {
		int nCount = 0;
		for ( int i=0; i<m_alData.size(); i++ ) {
			if ( m_alData.get( i ).m_bPush )
				nCount++;
		}
		return nCount;
	}
	
	/**
	 * Returns true when any element is pushed, matching GetTruePushedCount() > 0.
	 */
	public boolean contains(boolean _bValue)
	{
		for (int i=0; i<m_alData.size(); i++) 
		{
			if ( m_alData.get( i ).m_bPush )
			{
				return true;
			}
		}
		return false;
	}
	
	public int getFirstSelectedRectPos()
	{
		for ( int i=0; i<m_alData.size(); i++ ) 
		{
			if ( m_alData.get( i ).m_bPush )
			{
				return i;
			}
		}
		return -1;
	}
	
	public int getLastSelectedRectPos()
	{
		for ( int i=m_alData.size()-1; i>=0; i-- ) 
		{
			if ( m_alData.get( i ).m_bPush )
			{
				return i;
			}
		}
		return -1;
	}
	
	public void setPushAt(int nLoc, boolean bPush) {
		if (nLoc < m_alData.size() && nLoc >= 0) 
		{
			m_alData.get( nLoc ).m_bPush = bPush;
		}
	}
	
	/**
	 * nEnd is inclusive and the indexes are not range-checked, so both ends must lie within
	 * 0..length()-1 or ArrayList throws.
	 */
	public void setPush( int nStart, int nEnd, boolean bValue )
	{
		for ( int i=nStart; i<nEnd+1; i++ ) 
		{
			m_alData.get( i ).m_bPush = bValue;
		}
	}
	
	public void setAllPush()
	{
		for ( int i=0; i<m_alData.size(); i++ ) 
		{
			m_alData.get( i ).m_bPush = true;
		}		
	}
	
	public void setAllPushClear()
	{
		for ( int i=0; i<m_alData.size(); i++ ) 
		{
			m_alData.get( i ).m_bPush = false;
		}		
	}
}
