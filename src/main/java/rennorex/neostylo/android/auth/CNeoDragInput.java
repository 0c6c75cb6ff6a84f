/*
 * Turns a finger drag across a Hangul keyboard into jamo and composed syllables, draws the stroke
 * as a smoothed path, and can show a magnifying popup of the area under the finger. OnTouchDown
 * resets per-gesture state and records the starting grid block. OnTouchMove maps each sample to a
 * block with getModifiedPoint, and on each block change it hands the block just left, with its
 * entry and exit angles, to procDragPoint. procDragPoint filters blocks by turning angle and runs
 * a chosung/joongsung/jongsung step machine that appends DragPoints, after which makeCurrentCompo
 * rebuilds the preview through HanMergeMake. OnTouchUp processes the final block, commits the
 * combination into m_sbCurCombine and builds the merge list; AddBeforeHanChar can seed earlier
 * text as placeholder points first.
 */
package rennorex.neostylo.android.auth;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;

import rennorex.neostylo.android.auth.CNeoDataManager.CDataNeoKeyboardSetting;
import rennorex.neostylo.android.auth.CNeoDataManager.CDataSoftKeyboard;

public class CNeoDragInput {
	/**
	 * Limit for m_sbAll; each commit that pushes its length past 15 deletes only the first
	 * character.
	 */
	private static final int MAX_ALL_COUNT = 15;
	/**
	 * Sentinel codes that gethbyte returns for control blocks; the values 0xff21 to 0xff23 lie
	 * outside the 0x31xx range of the jamo tables, so they cannot be mistaken for a jamo.
	 */
	private static final char KEYCODE_HAN_SSANG = '\uff22'; //쌍자음
	private static final char KEYCODE_HAN_ASP = '\uff23'; //ASP키코드
	private static final char KEYCODE_COMPO_END = '\uff21';
	
	/**
	 * These values serve both as step states for m_nCurHanStep and as the slot type passed to
	 * GetHanIndex; HT_BEFORESTART is also the grid row getModifiedPoint gives to touches above the
	 * view, and the coordinate pair used for placeholder points.
	 */
	private static final int HT_BEFORESTART = -1; 
	private static final int HT_CHOSUNG = 1;
	private static final int HT_JOONGSUNG = 2;
	private static final int HT_JONGSUNG = 3;

	/**
	 * Set by OnTouchDown only when the touch starts in a row above the bottom row, and cleared by
	 * GetDragModeOn when dragging is off; CheckDragMode will not switch drag mode on without it.
	 */
	private boolean m_bDragEnable = false;
	private boolean m_bDragMode = false;
	/**
	 * Captured by ResetDrag before it clears m_bDragMode, so callers can still ask about the
	 * gesture that just ended.
	 */
	private boolean m_bLastInputWasDragMode = false;

	private Context mContext = null;

	/**
	 * Both hold grid coordinates (column, row) produced by getModifiedPoint, not pixels;
	 * m_ptLastBlock is the block the finger was last in.
	 */
	private Point m_ptCurBlock = new Point();
	private Point m_ptLastBlock = new Point();
	private KeyboardViewM mParent = null;
	/**
	 * Accepted blocks of the stroke in order; an entry with m_cHan ' ' is a control block or a
	 * point whose jamo was folded into a later point.
	 */
	private ArrayList<DragPoint> m_alDragPoints = new ArrayList<DragPoint>();
	/**
	 * Raw pixel samples, capped at 30 by addMousePoint and trimmed to the newest one whenever a
	 * drag point is added.
	 */
	private ArrayList<Point> m_alMouse = new ArrayList<Point>();
	/**
	 * Every block transition with its gap angle and dwell time, including those rejected by
	 * procDragPoint; addDragPoint looks these up for its extra-vowel cases.
	 */
	private ArrayList<MoveRec> m_alMoveRec = new ArrayList<MoveRec>();
	private Path mPath = new Path();
	private HanMergeMake m_cHanMerge = new HanMergeMake();
	/**
	 * Exit angle of the previous block transition, reused as the entry angle of the next one.
	 */
	private int m_nBeforeAngle = 0;
	/**
	 * Slot of the last accepted jamo; procDragPoint uses it to decide which kinds of jamo the next
	 * block may add.
	 */
	private int m_nCurHanStep = 1;
	private boolean m_bBackspaceMode = false;
	/**
	 * Number of placeholder points pushed by AddBeforeHanChar; while m_alDragPoints is still that
	 * size, procDragPoint forces the gap angle to 39 so the first real block passes the
	 * MINIMAL_ANGLE test of 38.
	 */
	private int m_nStartDragPointsSize = 0;
	private long m_tLastDraw = 0;
	private long m_tTouchDownTime = 0; //touch down time
	private long m_tLastMoveRecTime = 0;


	private static final boolean DEBUG_DRAG = false;

	/**
	 * Jamo grids indexed [column][row], 5 or 6 columns by 3 rows, filled by the constructor from
	 * row-major tables.
	 */
	private char[][] m_pHanBuffer15 = new char[5][3];
	private char[][] m_pHanBuffer16 = new char[6][3];
	/**
	 * Live preview of the syllables being composed; " " means nothing to show.
	 */
	private String m_sCurComp = " ";
	/**
	 * Jamo sequence committed by makeCurrentCompo at touch-up, trimmed to the part after the last
	 * finished syllable.
	 */
	private StringBuilder m_sbCurCombine = new StringBuilder();
	private StringBuilder m_sbAll = new StringBuilder();
	private boolean m_bRemadeImage = false;
	private int m_nCurDragSelPage = 0;
	
	/**
	 * x and y hold the two largest per-move distances since ResetDrag, maintained by
	 * setDragDistance and compared by IsRealDragInput.
	 */
	private Point m_ptDragDistance = new Point();
	/**
	 * Last pixel position seen by CheckDragMode, used to measure each move's Manhattan distance.
	 */
	private Point m_ptLastProcMousePoint = new Point();

	
	private CMergeBeforeAsp mMergeBeforeAsp = new CMergeBeforeAsp();

	
	private NeoPDTView mPopupview = null;
	private PopupWindow mPopupwindow = null;
	private int m_nCurHanMode = 0;

	/**
	 * A block transition whose gap angle is 38 or less is recorded in m_alMoveRec but does not add
	 * a drag point; PI is the approximation used to turn radians into degrees.
	 */
	private final int MIN_CUT_DEGREE = 100;
	private final double PI = 3.1415926;
	private final int MINIMAL_ANGLE = 38;
	
	
	public CNeoDragInput(Context context, KeyboardViewM viewParent) {
		mParent = viewParent;
		mContext = context;
		final char[] hanTable15 =
			{
				0x3131, 0x3134, 0x3137, 0x314f, 0x3153,
				0x3139, 0x3141, 0x3142, 0x3161, 0x3163,
				0x3145, 0x3147, 0x3148, 0x3157, 0x315C
			};

		final char[] hanTable16 =
			{
				0x3131, 0x3134, 0x3137, 0x3139, 0x314f, 0x3153,
				0x3141, 0x3142, 0x3145, 0x3147, 0x3161, 0x3163, 
				0x3148, 0x314e,      0x20,      0x20, 0x3157, 0x315C
			};
		int	i, j;

		// Table element i*5+j (row i, column j) goes to [j][i] so gethbyte can index by [x][y];
		// for example hanTable15[7], row 1 column 2, lands in m_pHanBuffer15[2][1].
		for ( i=0 ; i<3 ; i++ )
			for ( j=0 ; j<5 ; j++ )
				m_pHanBuffer15[j][i] = hanTable15[i*5+j];

		// In the 16-key table, row 2 columns 2 and 3 (elements 14 and 15) are 0x20, so gethbyte
		// returns ' ' for those blocks, the same as for a block outside the grid.
		for ( i=0 ; i<3 ; i++ )
			for ( j=0 ; j<6 ; j++ )
				m_pHanBuffer16[j][i] = hanTable16[i*6+j];
		m_sbCurCombine.setLength(0);
		m_sbAll.setLength(0);
	}

	
	/**
	 * Keeps the two largest distances: a value at least x becomes x and pushes the old x into y,
	 * and otherwise a value at least y replaces y. From (0,0), the distances 10, 5, 20, 12 give
	 * (10,0), (10,5), (20,10), (20,12).
	 */
	private void setDragDistance(int nDistance) {
		if (m_ptDragDistance.x <= nDistance) {
			m_ptDragDistance.set(nDistance, m_ptDragDistance.x);
		}
		else if (m_ptDragDistance.y <= nDistance) {
			m_ptDragDistance.set(m_ptDragDistance.x, nDistance);
		}
	}
	
	/**
	 * Called lazily from OnTouchMove; the popup is 2/5 of the view width and 10/35 of its height,
	 * so a 480 by 280 view gives 192 by 80.
	 */
	private void createDragPopup() {
		int nParentWidth = mParent.getWidth();
		int nParentHeight = mParent.getHeight();
		int nPopupWidth = nParentWidth*2/5;
		int nPopupHeight = nParentHeight*10/35;

		mPopupview = new NeoPDTView(mContext);
		mPopupview.CreateBmp(nPopupWidth, nPopupHeight);

		mPopupwindow = new PopupWindow(mPopupview, nPopupWidth, nPopupHeight);
	}
	
	/**
	 * Returns the index of the first drag point at or after nStart whose jamo is valid in the
	 * given slot, 0 for HT_CHOSUNG, and -1 when none is found; postDragRequested uses it to decide
	 * where to cut the list.
	 */
	private int findFirstHanLocation(int nHanType, int nStart) {
		switch ( nHanType ) {
		case HT_CHOSUNG :
			return 0;
		
		case HT_JOONGSUNG :
			for ( int i = nStart; i < m_alDragPoints.size(); i++ ) {
				if ( m_cHanMerge.GetHanIndex(HT_JOONGSUNG, m_alDragPoints.get(i).m_cHan) >= 0 ) {
					return i;
				}
			}
			return -1;

		case HT_JONGSUNG : {
			for ( int i = nStart; i < m_alDragPoints.size(); i++ ) {
				if ( m_cHanMerge.GetHanIndex(HT_JONGSUNG, m_alDragPoints.get(i).m_cHan) >= 0 
						&& m_cHanMerge.GetHanIndex(HT_JONGSUNG, m_alDragPoints.get(i).m_cHan) >= 0 ) {
					return i;
				}
			}
		} break;
		}
		return -1;
	}
	
	/**
	 * Returns the key code of the block under the last point rather than its stored jamo, so
	 * postDragRequested can tell whether that point was an ASP or SSANG control block; ' ' when
	 * the list is empty.
	 */
	private char getLastHanKeyCode() {
		return (m_alDragPoints.size() == 0) ? ' ' : gethbyte(m_alDragPoints.get(m_alDragPoints.size()-1).m_ptPoint.x,
					m_alDragPoints.get(m_alDragPoints.size()-1).m_ptPoint.y);		
	}
	
	private char getLastHanChar() {
		return (m_alDragPoints.size() == 0) ? ' ' : m_alDragPoints.get(m_alDragPoints.size()-1).m_cHan; 
	}
	
	/**
	 * Blanks only the most recent point that holds a jamo; procDragPoint calls it after merging
	 * two vowels so that the merged vowel is carried by the new point alone.
	 */
	private void resetLastDragPointsHangle() {
		if ( m_alDragPoints.size() == 0 ) return;
		for ( int i = m_alDragPoints.size()-1; i >= 0; i-- ) {
			if ( m_alDragPoints.get(i).m_cHan != ' ' ) {
				m_alDragPoints.get(i).m_cHan = ' ';
				break;
			}
		}
	}
	
	/**
	 * Builds the jamo string from every stored m_cHan, skipping blanks, then applies cAdd, the key
	 * under the finger, as a tentative last step without storing it. When bUpdateCurCombine is
	 * true it also commits the result to m_sbCurCombine and m_sbAll.
	 */
	private void makeCurrentCompo(char cAdd, boolean	bUpdateCurCombine, boolean bMergeWithBeforeCombine) {
		StringBuilder sb;
		char ch;
		StringBuilder sbr;

		if ( m_alDragPoints.size() == 0 && cAdd == ' ' ) {
			m_sCurComp = " ";
			return;
		}

		sb = new StringBuilder();

		sb.setLength(0);
	
		for ( int i = 0; i < m_alDragPoints.size(); i++ ) {
			switch ( m_alDragPoints.get(i).m_cHan ) {
			case ' ' :
				// A blank on a compo-end block restarts the string while previewing, so the
				// preview shows only the current group; on commit the earlier jamo are kept.
				ch = gethbyte(m_alDragPoints.get(i).m_ptPoint.x, m_alDragPoints.get(i).m_ptPoint.y);
				if ( ch == KEYCODE_COMPO_END ) {
					if ( !bUpdateCurCombine ) sb.setLength(0);
				}
				break;
				
			default :
		        sb.append(m_alDragPoints.get(i).m_cHan);
			}
		}

		// cAdd is applied only as a preview: a compo-end appends a space, SSANG or ASP replace the
		// last jamo with its shifted or aspirated form when one exists, and any other jamo merges
		// into the last one or is appended.
		if ( cAdd != ' ' ) {
			if ( sb.length() > 0 ) {
				// sb is non-empty only if some point holds a non-blank jamo, so
				// getLastHanInputDragPoint finds a point here.
				char cbefore = getLastHanInputDragPoint().m_cHan; 
				switch ( cAdd ) {
					case KEYCODE_COMPO_END : sb.append(' '); break;
					case KEYCODE_HAN_SSANG : {
						char cmod = m_cHanMerge.Getshifthan(cbefore);
						if ( cmod != ' ' ) {
							sb.setCharAt(sb.length()-1, cmod);
						}
					} break;

					case KEYCODE_HAN_ASP : {
						char cmod = getasphan(cbefore, true);
						if ( cmod != ' ' ) {
							sb.setCharAt(sb.length()-1, cmod);
						}
					} break;
					default :	{
						ReferenceChar rc = new ReferenceChar();
						if ( m_cHanMerge.IsMergeable(cbefore, cAdd, rc) ) {
							sb.setCharAt(sb.length()-1, rc.m_cChar);
						} else {
							sb.append(cAdd);
						}
					}
				}
			} else {
				sb.append(cAdd);
			}
		}

		// lq_ConstructHan composes the jamo into syllables; an empty result leaves the preview at
		// " ".
		sbr = m_cHanMerge.lq_ConstructHan(sb.toString());
		if ( sbr.length() > 0 ) {
			m_sCurComp = sbr.toString();
		} else {
			m_sCurComp = " ";
		}
		
		if ( bUpdateCurCombine ) {
			m_sbCurCombine.setLength(0);

			// GetLastConstructCompoEnd refers to the construction just above, so this block must
			// follow it. If exactly one jamo lies past that boundary it is dropped from both sb
			// and the preview; otherwise everything before the boundary is cut. With sb length 4,
			// a boundary of 3 drops the last jamo, while a boundary of 2 leaves two.
			int i = sb.length() - 1;
			if ( m_cHanMerge.GetLastConstructCompoEnd() > 0 ) {
				if ( sb.length() - m_cHanMerge.GetLastConstructCompoEnd() == 1 ) {
					if ( sb.length() > 0 )
						sb.deleteCharAt(sb.length()-1);
					if ( m_sCurComp.length() > 1 ) 
						m_sCurComp = m_sCurComp.substring(0, m_sCurComp.length()-1);
				} else {
					sb.delete(0, m_cHanMerge.GetLastConstructCompoEnd());
				}
			}
			// m_sbCurCombine takes the freshly built builder itself, which is a new object on
			// every call.
			m_sbCurCombine = sb;

			m_sbAll.append(m_sCurComp);
			if ( m_sbAll.length() > MAX_ALL_COUNT ) {
				m_sbAll.deleteCharAt(0);
			}
		}
	}
	
	
	private void initMoveRec() {
		m_alMoveRec.clear();
		m_tLastMoveRecTime = System.currentTimeMillis();
	}
	/**
	 * Maps a grid block to a key code: in the bottom row, columns 1 and 2 give ASP and the other
	 * columns give SSANG; row -1 gives compo-end; rows 0 to 2 inside the grid read the table;
	 * anything else gives ' '. Block (5,1) is ' ' in 15-key mode but a table entry in 16-key mode.
	 */
	public char gethbyte(int x, int y) {
		char c =  ' ';

		switch ( m_nCurHanMode ) {
			case CDataNeoKeyboardSetting.MODE_HANGUL_16KEY : {
				if ( y == 3 && (x == 1 || x == 2) ) c = KEYCODE_HAN_ASP;
				else if ( y == 3 ) c = KEYCODE_HAN_SSANG;
				else if ( y == HT_BEFORESTART ) c = KEYCODE_COMPO_END;
				else if ( x <= 5 && y <= 2 && x >= 0 && y >= 0 ) {
					c = m_pHanBuffer16[x][y];
				} else c = ' ';
			} break;

			default : {
				if ( y == 3 && (x == 1 || x == 2) ) c = KEYCODE_HAN_ASP;
				else if ( y == 3 ) c = KEYCODE_HAN_SSANG;
				else if ( y == HT_BEFORESTART ) c = KEYCODE_COMPO_END;
				else if ( x <= 4 && y <= 2 && x >= 0 && y >= 0 ) {
					c = m_pHanBuffer15[x][y];
				} else c = ' ';
			}
		}
		return c;
	}
	
	/**
	 * Centre pixel of a block's column: the bottom row and the row above are split into thirds,
	 * the other rows into 5 or 6 columns. With width 480, 15-key column 2 gives 96*2+48 = 240, and
	 * bottom-row column 1 gives 160+80 = 240; a placeholder (-1,-1) gives -80.
	 */
	private int getOrgXfromDragPoint(int x, int y) {
		int xnew = 0;
		if ( y == 3 || y == HT_BEFORESTART ) {
			xnew = mParent.getWidth() / 3 * x + (mParent.getWidth() / 3) / 2;
		} else {
			switch ( m_nCurHanMode ) {
				case CDataNeoKeyboardSetting.MODE_HANGUL_16KEY : {
					xnew =  mParent.getWidth() / 6 * x + (mParent.getWidth() / 6) / 2;
				} break;

				default : {
					xnew =  mParent.getWidth() / 5 * x + (mParent.getWidth() / 5) / 2;
				}
			}
		}

		return xnew;
	}

	/**
	 * Centre pixel of a row, using quarter-height rows; with height 240, row 2 gives 60*2+30 = 150
	 * and row -1 gives a negative value.
	 */
	private int getOrgYfromDragPoint(int y) {
		return mParent.getHeight() / 4 * y + (mParent.getHeight() / 4) / 2;
	}	


	/**
	 * Rebuilds mPath: it starts at the first real point after the latest compo-end block, runs
	 * through the block centres, then continues through the raw samples, each curve ending at the
	 * midpoint between consecutive samples to smooth the line. With no drag points it uses the
	 * samples alone.
	 */
	public void MakePath()
	{ 
		if( m_alMouse.size() != 0 || m_alDragPoints.size() != 0 ) {
		
			int nStart = 0;
			mPath.reset();
		
			if ( m_alDragPoints.size() != 0 ) {
				int xcur, ycur;
				int	xbefore, ybefore;
				int nBeforeStart = 0;
				// The drawn stroke restarts after the most recent compo-end block, so earlier
				// groups are not redrawn.
				for ( int  i = m_alDragPoints.size()-1; i >= 0; i-- ) {
					if ( gethbyte(m_alDragPoints.get(i).m_ptPoint.x, 
							m_alDragPoints.get(i).m_ptPoint.y) == KEYCODE_COMPO_END ) {
						nStart = i;
						nBeforeStart = nStart+1;			
						break;
					}					
				}
					
				// Skips placeholder points at (-1,-1) pushed by AddBeforeHanChar; a point counts
				// as real when either coordinate is non-negative.
				for ( int i = nBeforeStart; i < m_alDragPoints.size(); i++ ) {
					if ( m_alDragPoints.get(i).m_ptPoint.x >= 0 || m_alDragPoints.get(i).m_ptPoint.y >= 0 ) {
						nStart = i;
						break;
					}				
				}
							
					xcur = getOrgXfromDragPoint(m_alDragPoints.get(nStart).m_ptPoint.x,
							m_alDragPoints.get(nStart).m_ptPoint.y);
					ycur = getOrgYfromDragPoint(m_alDragPoints.get(nStart).m_ptPoint.y);
					// A placeholder start has a negative centre, so the path begins at the first
					// sample instead, or at the origin when there are none.
					if ( xcur < 0 || ycur < 0 ) {
						if ( m_alMouse.size() > 0 ) {
							xcur = m_alMouse.get(0).x;
							ycur = m_alMouse.get(0).y;
						} else {
							xcur = ycur = 0;
						}
						mPath.moveTo(xcur, ycur);
					} else {
						mPath.moveTo(xcur, ycur);
						for ( int i = nStart+1; i < m_alDragPoints.size(); i++ ) {
							xcur = getOrgXfromDragPoint(m_alDragPoints.get(i).m_ptPoint.x,
									m_alDragPoints.get(i).m_ptPoint.y);
							ycur = getOrgYfromDragPoint(m_alDragPoints.get(i).m_ptPoint.y);
								
							xbefore = getOrgXfromDragPoint(m_alDragPoints.get(i).m_ptPoint.x,
									m_alDragPoints.get(i).m_ptPoint.y);
							ybefore = getOrgYfromDragPoint(m_alDragPoints.get(i).m_ptPoint.y);
								
							mPath.quadTo(xbefore, ybefore, 
										(xbefore+xcur)/2f, (ybefore+ycur)/2f);
						}
					}
						
						// The sample curve continues from the last block centre, so the stroke
						// joins the finger's current position.
						for ( int i = 0; i < m_alMouse.size(); i++ ) {
							if ( i == 0 ) {
								mPath.quadTo(xcur, ycur, (m_alMouse.get(i).x+xcur)/2f, 
								                 (m_alMouse.get(i).y+ycur)/2f);
							}
							else
								mPath.quadTo(m_alMouse.get(i-1).x,  m_alMouse.get(i-1).y, 
						                  (m_alMouse.get(i-1).x+m_alMouse.get(i).x)/2f, 
						                  (m_alMouse.get(i-1).y+m_alMouse.get(i).y)/2f);   
						}
			} else {
				// With no drag points, the outer test guarantees at least one sample exists here.
				mPath.moveTo(m_alMouse.get(0).x, m_alMouse.get(0).y);
				for ( int i = 1; i < m_alMouse.size(); i++ ) {
        				mPath.quadTo(m_alMouse.get(i-1).x, m_alMouse.get(i-1).y, 
        						             (m_alMouse.get(i-1).x+m_alMouse.get(i).x)/2f, 
        						             (m_alMouse.get(i-1).y+m_alMouse.get(i).y)/2f);   
				}
			}
		}
	}
	

	/**
	 * Returns ' ' for a jamo without an aspirated or tense form, and callers treat ' ' as no
	 * change.
	 */
	private char getasphan(char cHan, boolean bDragMode) {
		      char cRet;
		switch ( cHan ) {
		   case 0x3131 : cRet = 0x314b; break; //ㄱ -> ㅋ
		   case 0x3137 : cRet = 0x314c; break; //ㄷ -> ㅌ
		   case 0x3142 : cRet = 0x314d; break; //ㅂ -> ㅍ
		   case 0x3145 : cRet = 0x3146; break; //ㅅ -> ㅆ
		   case 0x3147 : cRet = 0x314e; break; //ㅇ -> ㅎ
		   case 0x3148 : cRet = 0x314a; break; //ㅈ -> ㅊ
		   case 0x314f : cRet = 0x3151; break; //ㅏ -> ㅑ
		   case 0x3153 : cRet = 0x3155; break; //ㅓ -> ㅕ
		   case 0x3157 : cRet = 0x315b; break; //ㅗ -> ㅛ
		   case 0x315c : cRet = 0x3160; break; //ㅜ -> ㅠ
		   case 0x3161 : cRet = 0x3162; break; //ㅡ -> ㅢ
		   
		   default : cRet  = ' ';
		}
		
		return cRet;
	}
	
	/**
	 * Searches from the newest record, so a block crossed more than once yields its latest
	 * transition.
	 */
	private MoveRec findMoveRec(int x, int y) {
		for ( int i = m_alMoveRec.size()-1; i >= 0; i-- ) {
			if ( m_alMoveRec.get(i).m_ptPoint.equals(x, y) ) return m_alMoveRec.get(i);
		}
		return null;		
	}
	
	
	/**
	 * Only the block, the gap angle and the jamo are kept; the stored entry and exit angles are
	 * always 0.
	 */
	private void pushDragPoint(int x, int y, int nGapAngle, char cHan) {
		DragPoint dp = new DragPoint();
		dp.m_ptPoint.set(x, y);
		dp.m_nInAngle = 0;
		dp.m_nOutAngle = 0;
		dp.m_nGapAngle = nGapAngle;
		dp.m_cHan = cHan;
		m_alDragPoints.add(dp);
	}
	
	/**
	 * Called after each new drag point so the sample tail of the path starts at the newest finger
	 * position.
	 */
	private void removeMousePointExceptLast() {
		Point ptLast;
		if ( m_alMouse.size() == 0 ) return;
		
		ptLast = new Point();
		ptLast.set(m_alMouse.get(m_alMouse.size()-1).x, m_alMouse.get(m_alMouse.size()-1).y);
		m_alMouse.clear();
		m_alMouse.add(ptLast);
	}
	
	
	/**
	 * Seeds the drag with text already before the cursor. If the last character of sPel merges
	 * with the jamo of the starting block, it either replaces that character with the merged form,
	 * for the listed consonants when the key manager allows it for this touch time, or records the
	 * block's jamo and moves the step to joongsung. The characters after the last syllable
	 * boundary are then pushed as placeholder points.
	 */
	public void AddBeforeHanChar(String sPel) {
		int nAddStart = 0;
		StringBuilder sbSpel = new StringBuilder();
		
		mMergeBeforeAsp.Init();

		sbSpel.setLength(0);
		sbSpel.append(sPel);

		if ( sbSpel.length() > 0 ) {
			char cMerged = m_cHanMerge.Neostylo_MergeChoJoong15(sbSpel.charAt(sbSpel.length()-1), 
																gethbyte(m_ptLastBlock.x, m_ptLastBlock.y));
			
			boolean bAsp = false;
			// The four codes listed always qualify; 0x3147 qualifies only in 15-key mode.
			switch ( sbSpel.charAt(sbSpel.length() - 1) ) {
			case 0x3131 :
			case 0x3137 : 
			case 0x3142 : 
			case 0x3148 : bAsp = true; break;
			case 0x3147 :
				if ( mParent.GetService().GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode() == CDataNeoKeyboardSetting.MODE_HANGUL_15KEY )
					bAsp = true;
				break;
			}
			if ( bAsp 
					&& cMerged != ' '
					&& mParent.GetService().GetKeyManager().IsEnableAspMergeTimeForDrag
					(gethbyte(m_ptLastBlock.x, m_ptLastBlock.y), 
					mParent.GetService().GetDataManager().m_cData_Kbd_Setting.GetHanGulKbdMode(),
					m_tTouchDownTime) 
					) { /* 쌍자음으로 merge */
				sbSpel.deleteCharAt(sbSpel.length()-1);
				sbSpel.append(cMerged);
				mMergeBeforeAsp.m_cChar = cMerged;
			    // The count is the new length plus one, so a three-character sPel gives 4;
			    // GetBeforeStartDragPointsSize adds it to the placeholder count.
			    mMergeBeforeAsp.m_nBeforeCount = sbSpel.length()+1;
				nAddStart++;
			} else if ( !bAsp && cMerged != ' ' ) {
				// 중성 Merge여부 값을 저장해 둔다.
				mMergeBeforeAsp.m_cChar = gethbyte(m_ptLastBlock.x, m_ptLastBlock.y);
			    mMergeBeforeAsp.m_nBeforeCount = 1;
			    m_nCurHanStep = HT_JOONGSUNG;
			}
				
			String sMerged;
			if ( mMergeBeforeAsp.m_cChar != ' ' ) {
				sMerged = m_cHanMerge.lq_ConstructHan(sbSpel.toString()).toString();
			} else {
				sMerged = m_cHanMerge.lq_ConstructHan(sbSpel.toString()+gethbyte(m_ptLastBlock.x, m_ptLastBlock.y)).toString();
			}
			ReferenceChar cho = new ReferenceChar();
			ReferenceChar joong = new ReferenceChar();
			ReferenceChar jong = new ReferenceChar();
			// The step is set from the slots filled in the last composed syllable, so the drag
			// continues that syllable.
			if ( sMerged.length() > 0 ) {
				if ( m_cHanMerge.DivideHan(sMerged.charAt(sMerged.length()-1), cho, joong, jong) ) {
					if ( jong.m_cChar != ' ' ) {
						m_nCurHanStep = HT_JONGSUNG;
					} else if (  joong.m_cChar != ' ' ) {
						m_nCurHanStep = HT_JOONGSUNG;
					} else if ( cho.m_cChar != ' ') {
						m_nCurHanStep = HT_CHOSUNG;
					}
				}
			}
			
			// GetLastConstructCompoEnd refers to the lq_ConstructHan call just above, so the order
			// matters. With sbSpel length 5, a boundary of 3 and nAddStart 1, only index 3 is
			// pushed, because the merged last character is carried by mMergeBeforeAsp instead.
			for ( int i = m_cHanMerge.GetLastConstructCompoEnd() ; 
					i < sbSpel.length()-nAddStart ; i++ ) {
				pushDragPoint(HT_BEFORESTART, HT_BEFORESTART, 39, sbSpel.charAt(i));
			}
			m_nStartDragPointsSize = m_alDragPoints.size();
		}
	}
	
	/**
	 * Appends one point, or two in the vowel case, and always returns true; the entry and exit
	 * angles are not used. On the first real point after seeding, the merged character from
	 * AddBeforeHanChar replaces cHan.
	 */
	public boolean addDragPoint(int x, int y, int nInAngle, int nOutAngle, int nGapAngle, char cHan) {
		if ( m_nStartDragPointsSize == m_alDragPoints.size() &&
				mMergeBeforeAsp.m_cChar != ' ' &&
				getLastHanChar() != ' ' ) { /* 쌍자음을 붙여야 한다.*/
			cHan = mMergeBeforeAsp.m_cChar;
		}
		char cModHan = cHan;

		// In 15-key mode a 'ㅣ' block may mean the stroke turned sharply, with a gap over 25,
		// through block (3,0) or (3,1) on the way. Then an extra point carrying 'ㅐ' or 'ㅢ' is
		// inserted at that block and the 'ㅣ' point is stored blank, unless the last jamo is
		// already 'ㅏ' or 'ㅡ'.
		if ( m_alDragPoints.size() > 0 && cHan == 'ㅣ' && m_nCurHanMode == CDataNeoKeyboardSetting.MODE_HANGUL_15KEY ) {
			if ( m_alDragPoints.get(0).m_ptPoint.y == 0 ) {
				if ( m_alDragPoints.get(m_alDragPoints.size()-1).m_cHan != 'ㅏ' ) {
					MoveRec mr = findMoveRec(3, 0);
					if ( mr != null && mr.m_nGapAngle > 25 ) {
						pushDragPoint(3, 0, 39, 'ㅐ');
						cModHan = ' ';
					}
				}
			} else if ( m_alDragPoints.get(0).m_ptPoint.y == 2
					|| m_alDragPoints.get(0).m_ptPoint.x == 1 ) {
				if ( m_alDragPoints.get(m_alDragPoints.size()-1).m_cHan != 'ㅡ' ) {
					MoveRec mr = findMoveRec(3, 1);
					if ( mr != null && mr.m_nGapAngle > 25 ) {					
						pushDragPoint(3, 1, 39, 'ㅢ');
						cModHan = ' ';
					}
				}
			}
		}
		pushDragPoint(x, y, nGapAngle, cModHan);
		
		removeMousePointExceptLast();
		return true;		
	}
	/**
	 * Replaces the last point's jamo with its shifted form and appends the control block as a
	 * blank point; if the shifted form is not valid in the current slot, the step falls back to
	 * chosung. It does nothing when the list is empty or no shifted form exists, and a step of -1
	 * is treated as chosung.
	 */
	private void processShiftHan(int x, int y, int nInAngle, int nOutAngle, int nGapAngle) {
		char cModHan = ' ';
		int nType = HT_CHOSUNG;
		
		if ( m_alDragPoints.size() == 0 ) return;
		
		cModHan = m_cHanMerge.Getshifthan(m_alDragPoints.get(m_alDragPoints.size()-1).m_cHan);
		if ( cModHan != ' ' ) {
			switch ( m_nCurHanStep ) {
				case HT_CHOSUNG : nType = HT_CHOSUNG; break;
				case HT_JOONGSUNG : nType = HT_JOONGSUNG; break;
				case HT_JONGSUNG : nType = HT_JONGSUNG; break;
			}
			if ( m_cHanMerge.GetHanIndex(nType, cModHan) < 0 )
				m_nCurHanStep = HT_CHOSUNG;
			
			m_alDragPoints.get(m_alDragPoints.size()-1).m_cHan = cModHan;
			addDragPoint(x, y, nInAngle, nOutAngle, nGapAngle, ' ');
		}
	}
	


	
	/**
	 * Setting HT_BEFORESTART sends the next jamo through procHanDefaultDragPoint, and the blank
	 * point appended here marks the boundary used by makeCurrentCompo and MakePath.
	 */
	private void processCompoEnd(int x, int y, int nInAngle, int nOutAngle, int nGapAngle) {
		if ( m_alDragPoints.size() == 0 ) return;
		
		m_nCurHanStep = HT_BEFORESTART;
			
		addDragPoint(x, y, nInAngle, nOutAngle, nGapAngle, ' ');
	}
	
	
	/**
	 * Aspirates the last point's jamo in place and appends the ASP block as a blank point; it does
	 * nothing when no aspirated form exists.
	 */
	private void processAspHan(int x, int y, int nInAngle, int nOutAngle, int nGapAngle) {
		char cModHan = ' ';
		
		if ( m_alDragPoints.size() == 0 ) return;
		
		cModHan = getasphan(m_alDragPoints.get(m_alDragPoints.size()-1).m_cHan, true);
		if ( cModHan != ' ' ) {
			m_alDragPoints.get(m_alDragPoints.size()-1).m_cHan = cModHan;
			addDragPoint(x, y, nInAngle, nOutAngle, nGapAngle, ' ');
		}
	}
	
	/**
	 * Converts a pixel position to a grid block in place. The row is y / (height/4), clamped to 3,
	 * and negative y gives -1. Bottom and above-view rows use thirds once drag points exist, or
	 * fixed pixel bands giving columns 0 to 4 before that; other rows use 5 or 6 columns. With 480
	 * by 240 in 15-key mode, (250,130) becomes (2,2).
	 */
	public void getModifiedPoint(Point pt)
	{
		int y = 0;
		
		if ( pt.y < 0 ) y = HT_BEFORESTART;
		else {
			y = pt.y / (mParent.getHeight() / 4);
			if ( y > 3 ) y = 3;
		}
		if ( y == 3 || y == HT_BEFORESTART ) {
			if ( m_alDragPoints.size() > 0 ) {
				pt.set(pt.x / (mParent.getWidth() / 3), y);
			} else {
				int nmodx;
				if ( pt.x >= 0 && pt.x <= 53 ) 
					nmodx = 0;
				else if ( pt.x > 53 && pt.x <= 106 )
					nmodx = 1;
				else if ( pt.x > 106 && pt.x <= 213 )
					nmodx = 2;
				else if ( pt.x > 213 && pt.x <= 266 )
					nmodx = 3;
				else 
					nmodx = 4;
				pt.set(nmodx, y);				
			}

		} else {
			switch ( m_nCurHanMode ) {
				case CDataNeoKeyboardSetting.MODE_HANGUL_16KEY : {
					pt.set(pt.x / (mParent.getWidth() / 6), y);			
				} break;
				default : {
					pt.set(pt.x / (mParent.getWidth() / 5), y);			
				}
			}
		}
	}


	/**
	 * Keeps at most 30 samples by dropping the oldest.
	 */
	public void addMousePoint(int x, int y) {
		Point pt = new Point();
		pt.x = x;
		pt.y = y;
		m_alMouse.add(pt);
		if ( m_alMouse.size() > 30 )
			m_alMouse.remove(0);		
	}
	
	/**
	 * Direction of travel from the second-to-last sample to (x,y), in degrees counter-clockwise
	 * with 0 meaning rightward: moving up the screen gives 90, left 180, down 270, and
	 * right-and-down 315. It needs at least one sample, which the callers add first.
	 */
	public double getOuputAngle(int x, int y)
	{
		int nLoc = m_alMouse.size()-1-1;
		double th = 0;
		
		if ( nLoc  < 0 ) nLoc = 0;
		int nDiffX = m_alMouse.get(nLoc).x - x;
		int nDiffY = m_alMouse.get(nLoc).y - y;
		
		th = Math.atan((double)nDiffY/Math.abs(nDiffX));
		th = 180 * th / PI;

		if ( nDiffX < 0 ) {
			if ( !(th > 0) ) th = 270 + (90 + th);
		} else {
			th = 180 - th;
		}
		if ( th >= 360 ) th = 0;
		return th;
	}
	
	/**
	 * 0 to 89 gives 1, 90 to 179 gives 2, 180 to 269 gives 3, and anything else, including
	 * negatives, gives 4.
	 */
	public int getQuadrant(float fDegree) {
		return ((fDegree >= 0 && fDegree < 90) ? 1 :
				 ((fDegree >= 90 && fDegree < 180) ? 2 :
					 ((fDegree >= 180 && fDegree < 270) ? 3 : 4))); 
	}
	
	/**
	 * True when one angle is in quadrant 1 and the other in quadrant 4, so the turn crosses the
	 * 0/360 line.
	 */
	public boolean isDiffAnd14Quadrant(int nFirst, int nSecond) {
		return ( nFirst != nSecond &&
				 ( nFirst == 1 || nFirst == 4 ) && 
				 ( nSecond == 1 || nSecond == 4 ) );
	}

	public void addMoveRec(int x, int y, int nGapAngle) {
		MoveRec mr = new MoveRec();
		mr.m_ptPoint.set(x, y);
		// Dwell time is measured from the previous record, or from initMoveRec for the first one.
		mr.m_tSpentTime = System.currentTimeMillis() - (m_tLastMoveRecTime);
		mr.m_nGapAngle = nGapAngle;
		m_alMoveRec.add(mr);

		m_tLastMoveRecTime = System.currentTimeMillis();
	}

	
	private DragPoint getLastHanInputDragPoint()
	{
		if ( m_alDragPoints.size() == 0 ) return null;
		
		for ( int i = m_alDragPoints.size()-1; i >= 0; i-- ) 
			if ( m_alDragPoints.get(i).m_cHan != ' ' )
				return m_alDragPoints.get(i);
		
		return null;
	}
	
	/**
	 * Judges the block just left. The gap angle is how far the direction turned there: straight
	 * passes, gap 0, are ignored, while a turn from 0 to 90 is accepted. Entry 10 and exit 350
	 * span quadrants 1 and 4, so the gap is |350-360-10| = 20 rather than 340, and the block is
	 * ignored.
	 */
	public boolean procDragPoint(int x, int y, int nInAngle, int nOutAngle)
	{
		int nInq = getQuadrant(nInAngle);
		int nOutq = getQuadrant(nOutAngle);
		int nGapAngle;
		
		if ( m_alDragPoints.size() == m_nStartDragPointsSize ) nGapAngle = 39;
		else {
			if ( isDiffAnd14Quadrant(nInq, nOutq) )  {
				if ( nInq == 1 ) {
					nGapAngle = nOutAngle - 360 - nInAngle;
				} else {
					nGapAngle = nInAngle - 360 - nOutAngle;
				}
			} else {
				nGapAngle = nOutAngle - nInAngle;
				
			}
			nGapAngle = Math.abs(nGapAngle);
		}
		addMoveRec(x, y, nGapAngle);
		
		if ( nGapAngle > MINIMAL_ANGLE ) {
			char    cHan = gethbyte(x, y);
			
			// Revisiting the last block adds nothing, and control blocks are handled before the
			// step machine.
			if ( m_alDragPoints.size() > 0 ) {
				if ( m_alDragPoints.get(m_alDragPoints.size()-1).m_ptPoint.equals(x, y) ) return true;
				
				if ( cHan == KEYCODE_HAN_ASP ) {
					processAspHan(x, y, nInAngle, nOutAngle, nGapAngle);
					return true;
				} else if ( cHan == KEYCODE_HAN_SSANG ) {
					processShiftHan(x, y, nInAngle, nOutAngle, nGapAngle);
					return true;
				} else if ( cHan == KEYCODE_COMPO_END ) {
					processCompoEnd(x, y, nInAngle, nOutAngle, nGapAngle);
					return true;
				}
			}
			// At chosung only a vowel is accepted and any other block is rejected. At joongsung a
			// vowel is merged with or added after the previous jamo, and a jongsung-capable
			// consonant moves on. At jongsung a consonant is added, ending the syllable when it
			// cannot pair with the previous one, and a vowel moves back to joongsung.
			switch ( m_nCurHanStep ) {
				case HT_CHOSUNG : {
					int ncurstep = m_cHanMerge.GetHanIndex(HT_JOONGSUNG, cHan);
					
					if ( ncurstep < 0 ) return false;
					
					m_nCurHanStep = HT_JOONGSUNG;
			
					return addDragPoint(x, y, nInAngle, nOutAngle, nGapAngle, cHan);
				}

				case HT_JOONGSUNG : {
					int ncurstep = m_cHanMerge.GetHanIndex(HT_JOONGSUNG, cHan);
					
					if ( ncurstep >= 0 ) {
						if ( m_alDragPoints.size() > 0 ) {
							DragPoint bdp = getLastHanInputDragPoint();
							ReferenceChar rc = new ReferenceChar();
								
							// A Neostylo merge keeps the merged vowel on the new point and blanks
							// the old one; an lq merge keeps both points as they are.
							if ( m_cHanMerge.Neostylo_MergeJoongsung(bdp.m_cHan, cHan, rc) ) {
								cHan = rc.m_cChar;
								resetLastDragPointsHangle();
								return addDragPoint(x, y, nInAngle, nOutAngle, nGapAngle, cHan);
							} else if ( m_cHanMerge.lq_MergeJoongsung(bdp.m_cHan, cHan, rc) ) {
								return addDragPoint(x, y, nInAngle, nOutAngle, nGapAngle, cHan);
							} else if ( m_cHanMerge.GetHanIndex(HT_CHOSUNG, bdp.m_cHan) >= 0 ) {
								return addDragPoint(x, y, nInAngle, nOutAngle, nGapAngle, cHan);
							}											
						} else {
							return addDragPoint(x, y, nInAngle, nOutAngle, nGapAngle, cHan);
						}
						
					} else if ( m_cHanMerge.GetHanIndex(HT_JONGSUNG, cHan) >= 0  ) {
						m_nCurHanStep = HT_JONGSUNG;
								
						return addDragPoint(x, y, nInAngle, nOutAngle, nGapAngle, cHan);
					}
				} break;
					
				case HT_JONGSUNG : {
					if ( m_cHanMerge.GetHanIndex(HT_JONGSUNG, cHan) >= 0 ) {
						if ( m_alDragPoints.size() > 0 ) {
							DragPoint bdp = getLastHanInputDragPoint();
							// A 'ㅇ' block after 'ㄴ' or 'ㄹ' is stored as 'ㅎ'.
							if ( (bdp.m_cHan == 'ㄴ' ||
									bdp.m_cHan == 'ㄹ' ) &&
								 cHan == 'ㅇ' ) return addDragPoint(x, y, nInAngle, nOutAngle, nGapAngle, 'ㅎ');
							int nBeforeHanType = m_cHanMerge.GetHanIndex(HT_JONGSUNG, bdp.m_cHan);
												
							if ( nBeforeHanType >= 0 ) {
								ReferenceChar rc2 = new ReferenceChar();
								if ( !m_cHanMerge.lq_MergeChosung(bdp.m_cHan, cHan, rc2) ) {
									m_nCurHanStep = HT_CHOSUNG;
								}
							}
							return addDragPoint(x, y, nInAngle, nOutAngle, nGapAngle, cHan);
						} else {
							return addDragPoint(x, y, nInAngle, nOutAngle, nGapAngle, cHan);
						}
					} else if ( m_cHanMerge.GetHanIndex(HT_JOONGSUNG, cHan) >= 0 ) {
						m_nCurHanStep = HT_JOONGSUNG;
						return addDragPoint(x, y, nInAngle, nOutAngle, nGapAngle, cHan);
					}
				} break;	
					
				default :
					return procHanDefaultDragPoint(x, y, nInAngle, nOutAngle, nGapAngle, cHan);
					
			}
		}
		return false;
	}	
	
	/**
	 * Used at the start of a drag and after a compo-end. For a vowel, the last jamo-bearing point
	 * is copied as a new point when it is a valid chosung, so the new syllable gets its initial
	 * consonant, and the step becomes joongsung; otherwise the step is chosung.
	 */
	private boolean procHanDefaultDragPoint(int x, int y, int nInAngle, int nOutAngle, 
												int nGapAngle, char cHan) {
		int		nHanType = m_cHanMerge.GetHanIndex(HT_JOONGSUNG, cHan);
		
		// 한글 step 값을 초성으로 무조건 한다. 
		m_nCurHanStep = HT_CHOSUNG;
								
		if ( nHanType >= 0 ) {
			// Joong이 들어왔으므로 chosung step으로 가기 전에 chosung도 넣어 주어야 한다.
			DragPoint ldp = getLastHanInputDragPoint();
			if ( ldp != null ) {
				int nNewHanType = m_cHanMerge.GetHanIndex(HT_CHOSUNG, 
						getLastHanInputDragPoint().m_cHan);
				if ( nNewHanType >= 0 ) {
					addDragPoint(ldp.m_ptPoint.x, ldp.m_ptPoint.y,
						ldp.m_nInAngle, ldp.m_nOutAngle,
						ldp.m_nGapAngle, ldp.m_cHan);
					m_nCurHanStep = HT_JOONGSUNG;
				}
			}
		}
		return addDragPoint(x, y, nInAngle, nOutAngle, nGapAngle, cHan);
	}
	
	
	public void DisableDragMode() {
		m_bDragMode = false;
	}

	public boolean IsDragMode() {
		return m_bDragMode;
	}
	
	/**
	 * Updates the distance statistics on every call, but returns true only on the call that turns
	 * drag mode on, when the finger first leaves the starting block while dragging is enabled.
	 */
	public boolean CheckDragMode(int nCurX, int nCurY) {
		boolean result = false;

		int nDistance = Math.abs(m_ptLastProcMousePoint.x-nCurX)+Math.abs(m_ptLastProcMousePoint.y-nCurY);
		m_ptLastProcMousePoint.set(nCurX, nCurY);
		setDragDistance(nDistance);
		if ( !m_bDragMode && m_bDragEnable ) {
			m_ptCurBlock.set(nCurX, nCurY);
			getModifiedPoint(m_ptCurBlock);
			if ( ! m_ptCurBlock.equals(m_ptLastBlock) ) {
				m_bDragMode = true;
				result = true;
			}
		}
		return result;
	}

	public void SetForceDragMode(boolean bForce) {
		m_bDragMode = bForce;
	}
	
	public int GetDragSelPage() {
		return m_nCurDragSelPage;
	}
	
	public void SetDragSelPage(int nPage) {
		m_nCurDragSelPage = nPage;
	}
	
	/**
	 * Does not clear m_alDragPoints; OnTouchDown does that when the next gesture starts.
	 */
	public void ResetDrag() {
		if ( m_bDragMode && IsRealDragInput() ) m_bLastInputWasDragMode = true;
		else m_bLastInputWasDragMode = false;
		initMoveRec();
		m_bDragMode = false;
		m_ptDragDistance.set(0, 0);
	
		m_alMouse.clear();
	}
	/**
	 * True only with the option on, outside landscape, in 15-key or 16-key mode and on the Han
	 * keyboard; it can clear m_bDragEnable but never sets it.
	 */
	public boolean GetDragModeOn(int nCurKeyMode, int nHanMode, int nOrientation, boolean bDragOptionOn) {
		if ( bDragOptionOn && nOrientation != Configuration.ORIENTATION_LANDSCAPE ) {
			switch ( nHanMode ) {
				case CDataNeoKeyboardSetting.MODE_HANGUL_15KEY :
				case CDataNeoKeyboardSetting.MODE_HANGUL_16KEY : {
					if ( nCurKeyMode == CDataSoftKeyboard.MODE_CURRENT_KEYBOARD_HAN ) return true;
				} break;
			}
		}
		m_bDragEnable = false;
		return false;
	}
	
	
	/**
	 * All per-gesture state is reset only when dragging is available; a touch starting in the
	 * bottom row leaves dragging disabled for this gesture.
	 */
	public void OnTouchDown(int nCurKeyMode, int nHanMode, int nOrientation, int nDownX, int nDownY)
	{
		if ( GetDragModeOn(nCurKeyMode, nHanMode, nOrientation, 
							mParent.GetService().GetDataManager().m_cData_Kbd_Setting.GetDragModeOn()) ) {
			m_nCurHanMode = nHanMode;

			m_ptLastProcMousePoint.set(nDownX, nDownY);
			m_nCurDragSelPage = 0;
			m_alDragPoints.clear();
			addMousePoint(nDownX, nDownY);
			m_bRemadeImage = false;
			m_nBeforeAngle = 0;
			m_nCurHanStep = HT_BEFORESTART;
			m_sCurComp = " ";
			m_sbAll.setLength(0);
			m_sbCurCombine.setLength(0);
			m_nStartDragPointsSize = 0;
			m_ptCurBlock.set(nDownX, nDownY);
			getModifiedPoint(m_ptCurBlock);
			m_ptLastBlock.set(m_ptCurBlock.x, m_ptCurBlock.y);
			
			if ( m_ptCurBlock.y >= 3 ) m_bDragEnable = false;
			else m_bDragEnable = true;
			
			m_tTouchDownTime = System.currentTimeMillis();
			mPath.reset();
		}
	}
	
	public Path GetPath() {
		return mPath;
	}
	
	
	/**
	 * A block is judged only after the finger leaves it, using the previous exit angle as its
	 * entry angle and the current direction as its exit angle; the new block then feeds the
	 * preview only as a tentative key. Returns true only on a block change.
	 */
	public boolean OnTouchMove(int x, int y, Bitmap bitmapBuffer)
	{
		boolean bRemoveHandler = false;
		
		addMousePoint(x, y);
        m_ptCurBlock.set(x, y);
        getModifiedPoint(m_ptCurBlock);
        if ( ! m_ptCurBlock.equals(m_ptLastBlock) ) {
        	int nCurAngle = (int) getOuputAngle(x,y);
        	procDragPoint(m_ptLastBlock.x, m_ptLastBlock.y, m_nBeforeAngle, nCurAngle);
        	m_ptLastBlock.set(m_ptCurBlock.x, m_ptCurBlock.y);
        	m_nBeforeAngle = nCurAngle;
        	
			makeCurrentCompo(gethbyte(m_ptCurBlock.x, m_ptCurBlock.y), false, false);
        	
			bRemoveHandler = true;
		}
        
		MakePath();

        if ( mParent.GetService().GetDataManager().m_cData_Kbd_Setting.GetDragPopupOn() ) {
	        if ( mPopupview == null ) 
	        	createDragPopup();
			// The y coordinate is shifted by the height difference between the view and the bitmap
			// to convert it to bitmap coordinates, and the popup first appears only once
			// IsRealDragInput holds.
			if ( m_sCurComp.length() > 0 )
				mPopupview.DrawBuffer(bitmapBuffer, x, 
					y-(mParent.getHeight()-bitmapBuffer.getHeight()), m_sCurComp.charAt(m_sCurComp.length()-1));
			if ( mPopupwindow.isShowing() ) {
				mPopupview.invalidate();
			} else { // not showing
				if ( IsRealDragInput() ) { 
					mPopupwindow.showAtLocation(mParent, Gravity.NO_GRAVITY, mParent.getWidth()/3+3, -(mParent.getHeight()/4+29));
				}
			}         	
        }
		return bRemoveHandler;
	}
	
	/**
	 * Returns true at most once per 40 ms and records the time when it does.
	 */
	public boolean CheckDrawTime() {
		if ( System.currentTimeMillis() - m_tLastDraw < 40 ) return false;
		
		m_tLastDraw = System.currentTimeMillis();
		return true;
	}
	
	/**
	 * Processes the block being left, then the final block with angles 0 and 39, which gives a gap
	 * of 39 so that block passes the 38 threshold unless it repeats the last point. The result is
	 * then committed and the merge list built.
	 */
	public void OnTouchUp(int x, int y)
    {
		addMousePoint(x, y);
        m_ptCurBlock.set(x, y);
        getModifiedPoint(m_ptCurBlock);
        if ( ! m_ptCurBlock.equals(m_ptLastBlock) ) {
        	int nCurAngle = (int) getOuputAngle(x,y);
        	procDragPoint(m_ptLastBlock.x, m_ptLastBlock.y, m_nBeforeAngle, nCurAngle);
        	m_ptLastBlock.set(m_ptCurBlock.x, m_ptCurBlock.y);
        }
        procDragPoint(m_ptCurBlock.x, m_ptCurBlock.y, 0, 39);
        makeCurrentCompo(' ', true, m_nStartDragPointsSize > 0);
        m_alMouse.clear();
        mPath.reset();
		m_bBackspaceMode = false;
		String sMod = m_sbCurCombine.toString();
		m_cHanMerge.lq_ConstructHan(sMod);
		// Only the part after the last finished syllable goes to MakeMergeHanList; with sMod
		// length 5 and a boundary of 3, the last two jamo remain.
		if ( m_cHanMerge.GetLastConstructCompoEnd() > 0 
				&& m_cHanMerge.GetLastConstructCompoEnd() < sMod.length() ) {
			sMod = sMod.substring(m_cHanMerge.GetLastConstructCompoEnd(), sMod.length());
		}
		m_cHanMerge.MakeMergeHanList(sMod);
	}
	
	public void DismissDragPopup() {
		if ( mPopupwindow != null && mPopupwindow.isShowing() )
			mPopupwindow.dismiss();
	}

	public String GetCurCombine() {
		return m_sbCurCombine.toString();
	}
	
	public String GetCurCompString() {
		return m_sCurComp;
	}
	
	
	/**
	 * Applies the block under the finger as if the stroke had turned there. ASP right after SSANG,
	 * or the reverse, removes the previous control point, restores the original jamo and applies
	 * the new modifier; repeating the same control does nothing. A compo-end block does nothing.
	 * For a jamo, the list is cut back according to the step before the jamo is appended.
	 */
	public void postDragRequested() {
		
		char ccur = gethbyte(m_ptCurBlock.x, m_ptCurBlock.y);
		if ( ccur == KEYCODE_HAN_ASP ) {
			char cbefore = getLastHanKeyCode();
			if ( cbefore == KEYCODE_HAN_SSANG ) {
				m_alDragPoints.remove(m_alDragPoints.size()-1);
				if ( m_alDragPoints.size() > 0 ) {
					char cmod = m_alDragPoints.get(m_alDragPoints.size()-1).m_cHan;
					m_alDragPoints.get(m_alDragPoints.size()-1).m_cHan = m_cHanMerge.GetOriginalHan_15(cmod);
					processAspHan(m_ptCurBlock.x, m_ptCurBlock.y, 0, 38, 39);
				}
			} else if ( cbefore != KEYCODE_HAN_ASP ) {
				processAspHan(m_ptCurBlock.x, m_ptCurBlock.y, 0, 38, 39);
			}
		} else if ( ccur == KEYCODE_HAN_SSANG ) {
			char cbefore = getLastHanKeyCode();
			if ( cbefore == KEYCODE_HAN_ASP ) {
				m_alDragPoints.remove(m_alDragPoints.size()-1);
				if ( m_alDragPoints.size() > 0 ) {
					char cmod = m_alDragPoints.get(m_alDragPoints.size()-1).m_cHan;
					m_alDragPoints.get(m_alDragPoints.size()-1).m_cHan = m_cHanMerge.GetOriginalHan_15(cmod);
					processShiftHan(m_ptCurBlock.x, m_ptCurBlock.y, 0, 38, 39);
				}
			} else if ( cbefore != KEYCODE_HAN_SSANG ) {
				processShiftHan(m_ptCurBlock.x, m_ptCurBlock.y, 0, 38, 39);
			}
		} else if ( ccur == KEYCODE_COMPO_END ) {
			return;
		} else {
			switch ( m_nCurHanStep ) {
				case HT_CHOSUNG : {
					int ncurstep = m_cHanMerge.GetHanIndex(HT_JOONGSUNG, ccur);
					
					// At chosung a non-vowel clears every point; at joongsung a non-jongsung
					// removes from the first vowel onward; at jongsung the list is cut from the
					// first jongsung-capable point after the first vowel.
					if ( ncurstep < 0 ) { //중성이 아닐 때 초기화
						m_alDragPoints.clear();
						break;
					}
					m_nCurHanStep = HT_JOONGSUNG;
				} break;

				case HT_JOONGSUNG : {
					int ncurstep = m_cHanMerge.GetHanIndex(HT_JONGSUNG, ccur);
					
					if ( ncurstep < 0 ) { //종성이 아닐 때 삭제
						int nStart = findFirstHanLocation(HT_JOONGSUNG, 0);
						
						if ( nStart >= 0 ) {
							int nLoop = m_alDragPoints.size()-nStart; 
							for ( int i = 0; i < nLoop; i++ )
							  m_alDragPoints.remove(nStart);
						}
						break;
					}
					m_nCurHanStep = HT_JONGSUNG;
				} break;

				case HT_JONGSUNG : {
					int nStart = findFirstHanLocation(HT_JOONGSUNG, 0);
					if ( nStart >= 0 ) {
						nStart = findFirstHanLocation(HT_JONGSUNG, nStart);
						if ( nStart >= 0 ) {
							int nLoop = m_alDragPoints.size()-nStart; 
							for ( int i = 0; i < nLoop; i++ )
							  m_alDragPoints.remove(nStart);
						}
					}
				} break;
			}
			
			addDragPoint(m_ptCurBlock.x, m_ptCurBlock.y, 0, 0, 39, ccur);
		}
        makeCurrentCompo(' ', false, false);
        m_alMouse.clear();
        MakePath();
	}
	
	public String GetDragResultString() {
		return m_cHanMerge.GetResultString();
	}
	
	public HanMergeMake GetHanMerge() {
		return m_cHanMerge;
	}
	

	/**
	 * Draws the three bottom buttons across the width left after two gaps; leftover pixels widen
	 * the first button, so a width of 484 with a gap of 1 gives 162, 160 and 160. Each label is
	 * one character of the three-character string.
	 */
	public void DrawBottom(Canvas canvas, Drawable keybg, Rect dirtyrect, int nFontColor, Paint paintFont, Keyboard.Key keySpace)
	{
		final String sDragPageString = "쌍ㅋㅑ";
		String sDrawText;
		Paint pnt = paintFont;
		int nGap = keySpace.gap;
		int nY = keySpace.y;
		int nHeight = keySpace.height;
		int nButtonWidth = (dirtyrect.width()-(nGap*2))/3;
		int nTrash = (dirtyrect.width()-(nGap*2))%3;
		int nTextWidth;
		int nCurX = 0;

		pnt.setColor(nFontColor);
		for ( int i = 0; i < 3; i++ ) {
			if ( i == 0 ) { // first rect;
				keybg.setBounds(nCurX, nY, nCurX+nButtonWidth+nTrash, nY+nHeight);
			} else {
				keybg.setBounds(nCurX, nY, nCurX+nButtonWidth, nY+nHeight);
			}

			keybg.draw(canvas);
			nCurX += (i == 0) ? nButtonWidth+nTrash : nButtonWidth;
			
			sDrawText = String.valueOf(sDragPageString.charAt(i));
			nTextWidth = (int) pnt.measureText(sDrawText);

			canvas.drawText(sDrawText, (nButtonWidth*i) + nButtonWidth / 2, 
				dirtyrect.top + dirtyrect.height() / 2 + 	
				(pnt.getTextSize() - pnt.descent()) / 2, 
				pnt);
		}
	}	

	public boolean IsBackspaceMode() {
		return m_bBackspaceMode;
	}
	
	/**
	 * The largest per-move distance minus the second largest; IsRealDragInput accepts up to 165,
	 * so (200,20) gives 180 and fails.
	 */
	public int GetDragDistanceGap() {
		return m_ptDragDistance.x-m_ptDragDistance.y;
	}
	
	public boolean IsRealDragInput() {
		return (m_ptDragDistance.x-m_ptDragDistance.y) <= 165;
	}
	
	/**
	 * Counts the placeholder points plus any extra count recorded by AddBeforeHanChar.
	 */
	public int GetBeforeStartDragPointsSize() {
		return m_nStartDragPointsSize + mMergeBeforeAsp.m_nBeforeCount;
	}
	
	public boolean IsRemadeImage() {
		return m_bRemadeImage;
	}
	
	public void SetRemadeImage(boolean bTrue) {
		m_bRemadeImage = bTrue;
	}
    
	public boolean IsLastInputWasDragMode() {
    	return m_bLastInputWasDragMode;
    }

	/**
	 * Holds a character merged from the text before the cursor; addDragPoint places it on the
	 * first real drag point, and AddBeforeHanChar resets it through Init.
	 */
	class CMergeBeforeAsp {
		public char m_cChar;
		public int m_nBeforeCount;
		public CMergeBeforeAsp() {
			Init();
		}
		
		public void Init() {
			m_cChar = ' ';
			m_nBeforeCount = 0;			
		}
	}
	
	/**
	 * The default block (-1,-1) matches the placeholder coordinates used by AddBeforeHanChar.
	 */
	private class DragPoint {
		public Point m_ptPoint = new Point();
		public int m_nInAngle = 0;
		public int m_nOutAngle = 0;
		public int m_nGapAngle = 0;
		public char m_cHan = ' ';
		
		public DragPoint()
		{
			m_ptPoint.set(-1, -1);
			m_nInAngle = 0;
			m_nOutAngle = 0;
			m_nGapAngle = 0;
			m_cHan = ' ';
		}
	}
	
	private class MoveRec {
		public Point m_ptPoint = new Point();
		public long m_tSpentTime = 0;
		public int m_nGapAngle = 0;
		
		public MoveRec()
		{
			m_ptPoint.set(-1, -1);
			m_tSpentTime = 0;
			m_nGapAngle = 0;
		}
	}

	/**
	 * Magnifier popup: DrawBuffer copies a scaled region of the keyboard bitmap around the touch
	 * into mBmp and stores the character to show, and onDraw draws mBmp, the popup drawable on
	 * top, then the character at one ninth of the width.
	 */
	private class NeoPDTView extends View {
		private Paint mPaintText = null;
		private Paint mPaintDraw = null;
		private Paint mPaintLine = null;
		private Point mPointBmpSize = new Point();
		private Bitmap mBmp = null;
		private Canvas mCanvas = null;
		private Drawable mDrawTarget = null;
		private Rect mRectTarget = new Rect();
		private char mCharPrint = 32;
		private Context mParentContext = null;
		public NeoPDTView (Context context)
		{
			super(context);
			mParentContext = context;
			mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
			// Opaque white text at alpha 220, an opaque black fill, and an opaque red line paint.
			mPaintText.setColor((255 << 24) | (255 << 16) | (255 << 8) | 255);
			mPaintText.setAlpha(220);
			mPaintDraw = new Paint();
			mPaintDraw.setColor((255<<24) | (0<<16) | (0<<8) | 0);
			mPaintLine = new Paint();
			mPaintLine.setColor((255<<24) | (255<<16) | (0<<8) | 0);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if ( mBmp != null ) {
				canvas.save();
				canvas.clipRect(mRectTarget);
				canvas.drawBitmap(mBmp, mRectTarget.left, mRectTarget.top, mPaintDraw);
				canvas.restore();
			}

			if ( mDrawTarget != null )
				mDrawTarget.draw(canvas);

			canvas.drawText(String.valueOf(mCharPrint), mPointBmpSize.x/9, mPointBmpSize.y/2 + 	
				(mPaintText.getTextSize() - mPaintText.descent()) / 2, mPaintText);
		}


		public void CreateBmp(int x, int y) {
			mPointBmpSize.set(x, y);
			mRectTarget.set(0, 0, x, y);
			mDrawTarget = mParentContext.getResources().getDrawable(R.drawable.default_drag_popup);
			mDrawTarget.setBounds(mRectTarget);
			// RGB_565 has no alpha channel, so the buffer is cleared by painting black in
			// DrawBuffer.
			mBmp = Bitmap.createBitmap(mRectTarget.width(), mRectTarget.height(), Bitmap.Config.RGB_565);
			mCanvas = new Canvas(mBmp);
			mPaintText.setTextSize(y/2);
		}

		public void DrawBuffer(Bitmap bmp, int touchx, int touchy, char cText) {
			mCanvas.drawRect(0, 0, mRectTarget.width(), mRectTarget.height(), mPaintDraw);

			// After the 0.72 scale, the touch point lands at about 72% of the width and at half
			// the height: with a width of 192, 192*72/100 = 138, divided by .72 and then scaled,
			// places the touch at x of about 138.
			float fx = -touchx + mRectTarget.width()*72/100/.72f;
			float fy = -touchy + mRectTarget.height()/2/.72f;
			mCanvas.save();
			mCanvas.scale(0.72f, 0.72f);
			mCanvas.drawBitmap(bmp, fx, fy, mPaintDraw);
			mCanvas.restore();
			mCharPrint = cText;
		}
	}
}
