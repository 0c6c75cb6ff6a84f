package rennorex.neostylo.android.auth;

/**
 * A mutable holder for an int result. The no-argument constructor leaves the value at 0.
 */
public class ReferenceInt {
	/**인자 전달을 위한 유틸리티 클래스(int 형태 지원)
	 * 
	 */
	public int m_nInt;	///< Int Type 변수

	public ReferenceInt(int nInt) {
		m_nInt = nInt;
	}
	
	public ReferenceInt() {
	
	}
}
