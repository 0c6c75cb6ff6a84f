package rennorex.neostylo.android.auth;

/**
 * A mutable holder that lets methods return a char through an argument.
 */
public class ReferenceChar {
	/**인자 전달을 위한 유틸리티 클래스(char 형태 지원)
	 * 
	 */
	public char	m_cChar = ' ';	///< Char Type 변수

	public ReferenceChar() {
	}
	
}
