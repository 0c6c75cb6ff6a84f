/*
 * Wraps a native dictionary engine for word prediction. LoadDB copies a bundled raw resource into
 * app-private storage (only if no copy exists yet) and opens it natively, retrying once with a
 * fresh copy. It then imports the system user dictionary and registers an observer that marks that
 * import stale when the dictionary changes. SearchWord trims the typed text, puts a matching
 * contraction first, adds the native candidates and keeps the results in a list read by
 * GetPredictWord and GetPredictWordSize. The native handle m_nDB is shared state: zero means no
 * dictionary is open, and searches and native inserts do nothing until LoadDB succeeds.
 */
package rennorex.neostylo.dict;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.UserDictionary;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class neostylo {

	/**
	 * One candidate: the text as it will be shown, with casing and any trailing punctuation
	 * already applied, and its score, which is 5 for contraction entries and substituted exact
	 * matches and otherwise the native score.
	 */
	class SearchWordResult
	{
		String	m_sWord;
		int		m_nScore;
	}
	
	/**
	 * Handle returned by ndkOpenDic and passed to every other native call; 0 means closed or never
	 * opened.
	 */
	private int	m_nDB = 0;
	
	/**
	 * Results of the last SearchWord, in display order; cleared at the start of each search and by
	 * ClearWord.
	 */
	ArrayList<SearchWordResult> m_alSearchWordList = new ArrayList<SearchWordResult>();
	
	boolean m_bExactMatch = false;
	
	
	
	private final static String[] PROJECTION = new String[] {
		UserDictionary.Words._ID, UserDictionary.Words.WORD,
		UserDictionary.Words.FREQUENCY };
	/**
	 * Column positions within PROJECTION; position 0 is _ID, which is not read.
	 */
	private final static int INDEX_WORD = 1;
	private final static int INDEX_FREQUENCY = 2;	
	private Context m_contextParent;
	private ContentObserver m_observer;
	/**
	 * Set by the observer when the user dictionary changes, and cleared after a full import or by
	 * AddUserWord.
	 */
	private boolean m_bRequiresReload;

	
	/**
	 * Walks every row and passes only words shorter than MAX_WORD_LENGTH, so at most 31
	 * characters, to the native dictionary.
	 */
	private void init_add_user_words (final Cursor cursor) {
		
		if (m_nDB != 0)
		{		
			if (cursor.moveToFirst()) {
				
				while (!cursor.isAfterLast()) {
					// Import the system user dictionary words into the native dictionary.
					final String word = cursor.getString(INDEX_WORD);
					final int frequency = cursor.getInt(INDEX_FREQUENCY);
					if (word.length() < MAX_WORD_LENGTH) {
						ndkInsertUserWord(m_nDB, word);
					}
					cursor.moveToNext();
				}
				
			}
			cursor.close();
		}
	}
	
	/**
	 * Takes rows with no locale or with the default locale's string form, e.g. "en_US", and clears
	 * the reload flag once they are imported.
	 */
	private synchronized void load_user_dictionary () {		
	    Cursor cursor = m_contextParent.getContentResolver()
		.query(UserDictionary.Words.CONTENT_URI, PROJECTION,
		  "(locale IS NULL) or (locale=?)", new String [] {Locale.getDefault().toString()}, null);
		
		
	    init_add_user_words( cursor );
	    
	    m_bRequiresReload = false;	    
	}
		
	// Loads the native library when the class is initialized.
	static {
		// Runs before any native method can be called; if the library is missing, class
		// initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("neostylo-jni");
	}
	
   public void ClearWord()
   {
	   m_alSearchWordList.clear();
	   m_bExactMatch = false;
   }
   
   
   public boolean GetExactMatch()
   {
	   return m_bExactMatch;
   }	
	   
	   
	/**
	 * Errors are printed and swallowed, and the result of delete is ignored, so the caller's next
	 * step simply tries again.
	 */
	private void delete_local_database( String sFilePath, String sFileName)
	{
		try
		{
			File fp = new File(sFilePath, sFileName );
			
			if (fp.exists())
			{
				fp.delete();
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
		
	/**
	 * Copies only when the target file is absent, so an existing copy is kept across launches; on
	 * an exception a toast is shown and nothing is rethrown, leaving LoadDB's open check to catch
	 * a bad copy.
	 */
	private void load_and_copy_database( Context context, int nDBRes, String sFilePath, String sFileName )
	{
		final byte buffer[] = new byte[1024];
		final Resources res = context.getResources();
		final InputStream isFile = res.openRawResource(nDBRes);
		FileOutputStream fo = null;
		
		try
		{			
		
			File fp = new File(sFilePath, sFileName );
			
			if (fp.exists() == false)
			{
				fo = context.openFileOutput(sFileName, Context.MODE_PRIVATE);		
		    	int nByteRead = -1;
		    	// read returns -1 only at end of stream, so each chunk of up to 1024 bytes is
		    	// written exactly as read.
		    	while( (nByteRead = isFile.read(buffer)) > -1)
		    	{
		    		fo.write(buffer, 0, nByteRead);
		    	}    	
		    	fo.close();
			}
			
		}
		catch(Exception e)
		{
			Toast.makeText(context, "Error : DB failed", Toast.LENGTH_LONG).show();
		}				
		finally
		{
			// The resource stream is closed whether or not a copy was made, and the copy also
			// when writing it failed.
			try
			{
				isFile.close();
				if (fo != null)
					fo.close();
			}
			catch(Exception e)
			{
			}
		}
	}
	
	
	
	/**
	 * Order matters: the copy must exist before ndkOpenDic, and the observer and user-word import
	 * come only after a handle is obtained. If both open attempts fail, the method returns before
	 * registering the observer.
	 */
	public void LoadDB( Context context, int nDBRes, String sPackageName )
	{		    
			// The directory that openFileOutput writes to, so the native open reads the copied file.
			String sFilePath = context.getFilesDir().getPath() + "/";
			String sFileName = "neocor.db";
			
			m_contextParent = context;
			
			load_and_copy_database( context, nDBRes, sFilePath, sFileName );
			
	    	

			m_nDB = ndkOpenDic( sFilePath + sFileName );
	    	if (m_nDB == 0)
	    	{
	    		// Retry once with a fresh copy of the bundled database.
	    		delete_local_database( sFilePath, sFileName );
	    		load_and_copy_database( context, nDBRes, sFilePath, sFileName );
	    		m_nDB = ndkOpenDic( sFilePath + sFileName);
	    		if (m_nDB == 0)
	    		{
	    			Toast.makeText(context, "Error : ndk DB failed", Toast.LENGTH_LONG).show();	    			
	    			return;
	    		}
	    	}
	    	
			    	    	
			ContentResolver cres = context.getContentResolver();
			
	    	// Notifications for descendant URIs count too, so a change to a single word also sets
	    	// the flag; the reload itself is deferred to the next AddUserWord.
	    	cres.registerContentObserver(UserDictionary.Words.CONTENT_URI, true,
	    			m_observer = new ContentObserver(null) {
	    				@Override
	    				public void onChange(boolean self) {
	    					m_bRequiresReload = true;
	    				}
	    			});
	    	
	    	load_user_dictionary();
	}
	
	/**
	 * Does nothing when the handle is 0, so repeated calls are harmless.
	 */
	public void CloseDB()
	{
		if (m_nDB != 0)
		{
			ndkCloseDic(m_nDB);			
			m_nDB = 0;
			// Registered by LoadDB once the dictionary opened.
			m_contextParent.getContentResolver().unregisterContentObserver(m_observer);
		}
	}
	
	/**
	 * Only ASCII letters count, so "café" is read as "caf" with a trailing "é", which SearchWord
	 * then appends to every candidate.
	 */
	public boolean isRealAlphabet( char cMsg )
	{
		if ((cMsg >= 'a' && cMsg <= 'z') || 
			(cMsg >= 'A' && cMsg <= 'Z'))
		{
			return true;
		}
		
		return false;
	}	
	
    public final static int MAX_WORD_LENGTH = 32;

	/**
	 * Parallel to mAutoChange: index i maps the letters-only form to its spelled form, e.g. "dont"
	 * to "don't", so both arrays must stay the same length and order.
	 */
	private final static String[] mAuto = {
        "aint", "arent", "cant", "couldnt", "didnt", "doesnt", "dont",
        "email", "emailed", "emailing", "emails", "hasnt", "havent", "hed",
        "hell", "hes", "i", "id", "ill", "im", "isnt", "itll", "ive", "lets",
        "maam", "maynt", "mightnt", "mustnt", "oclock", "ones", "shed",
        "shell", "shes", "shouldnt", "thatd", "thatll", "thats", "theyd",
        "theyll", "theyre", "theyve", "wasnt", "wed", "well", "were",
        "werent", "weve", "whats", "whod", "wholl", "whore", "whos",
        "wouldnt", "youd", "youll", "youre", "youve"
    };

    private final static String[] mAutoChange = {
        "ain't", "aren't", "can't", "couldn't", "didn't", "doesn't", "don't",
        "e-mail", "e-mailed", "e-mailing", "e-mails", "hasn't", "haven't",
        "he'd", "he'll", "he's", "I", "I'd", "I'll", "I'm", "isn't", "it'll",
        "I've", "Let's", "ma'am", "mayn't", "mightn't", "mustn't", "o'clock",
        "one's", "she'd", "she'll", "she's", "shouldn't", "that'd", "that'll",
        "that's", "they'd", "they'll", "they're", "they've", "wasn't", "we'd",
        "we'll", "we're", "weren't", "we've", "what's", "who'd", "who'll",
        "who're", "who's", "wouldn't", "you'd", "you'll", "you're", "you've"
    };	
	
	/**
	 * Only index 0 is compared; it keeps a native candidate from repeating the contraction that
	 * SearchWord put first.
	 */
	private boolean isWordExistInFirstPlace(String sWord)
	{
		if (m_alSearchWordList.size() == 0)
		{
			return false;
		}
		
		if (m_alSearchWordList.get(0).m_sWord.compareTo(sWord) == 0)
		{
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Returns the candidate count, or 0 when the dictionary is closed or the input is rejected.
	 * Letters are gathered until the first non-letter, with the first letter lowercased when
	 * bFirstUpper is set. Input is rejected if it has two non-letters or one that is not last, and
	 * a single trailing one is appended to every candidate. Example: "Dont," with bFirstUpper
	 * gives a lookup of "dont", a suffix of "," and a first entry of "Don't," with score 5.
	 */
	public int SearchWord(String sWord, boolean bFirstUpper) {
		int nCount=0;
		String sRet = "";
		
		if (m_nDB != 0)
		{
			m_alSearchWordList.clear();
			m_bExactMatch = false;
			
			int i;
			StringBuilder sbTemp = new StringBuilder();
			sbTemp.setLength(0);

			int nSpeFoundCount = 0;
			int nSpeFirstLocation = -1;
			for (i = 0; i < sWord.length(); i++) {
				
				if (isRealAlphabet(sWord.charAt(i)) == false) {
					
					nSpeFoundCount++;
					if (nSpeFirstLocation < 0) {
						
						nSpeFirstLocation = i;
					}
				}

				if (nSpeFoundCount == 0) {
					
					if (bFirstUpper == true && sbTemp.length() == 0) {
												
						sbTemp.append(Character.toLowerCase(sWord.charAt(i)));
					} else {
												
						sbTemp.append(sWord.charAt(i));
					}
				}
			}
			
			// The list was already cleared above, so after a rejection GetPredictWordSize also
			// reports 0.
			if (nSpeFoundCount >= 2) {
				return 0;
			} else if (nSpeFoundCount == 1
					&& nSpeFirstLocation != sWord.length() - 1) {
				
				return 0;
			}

			String sAdd = "";
			if (nSpeFoundCount == 1) {
				
				sAdd = String.valueOf(sWord.charAt(sWord.length() - 1));
			}

			// Native result is a '/'-separated list of "word:score" entries.
			sRet = ndkSearchWord(m_nDB,sbTemp.toString());
			
			// Empty pieces, such as one after a trailing '/', are skipped in the loop below.
			String[] sEntries = sRet.split("/");
			// Contractions typed without apostrophes
			for (i = 0; i < mAuto.length; i++) {

				if (mAuto[i].compareTo(sbTemp.toString()) == 0) {

					SearchWordResult sr = new SearchWordResult();
					
					if (bFirstUpper == true)
					{
						sr.m_sWord = SetFirstUpperChar(mAutoChange[i]) + sAdd;
					}
					else
					{
						sr.m_sWord = mAutoChange[i] + sAdd;
					}
					
					sr.m_nScore = 5;
					
					// The exact-match test is case-sensitive against the raw input, including any
					// trailing punctuation.
					if (sr.m_sWord.compareTo(sWord) == 0) {
						
						m_bExactMatch = true;						
					}
										
					m_alSearchWordList.add(sr);
					
					break;
				}
			}

			
			// An entry needs at least a word and a score, and further ':' fields are ignored; a
			// non-numeric score makes Integer.parseInt throw NumberFormatException out of
			// SearchWord.
			for (i = 0; i < sEntries.length; i++) {
				if (sEntries[i].length() > 0) {
					String[] sWordScore = sEntries[i].split(":");
					if (sWordScore.length >= 2) {

						SearchWordResult sr = new SearchWordResult();
						
						if (bFirstUpper == true)
						{
							sr.m_sWord = SetFirstUpperChar(sWordScore[0]) + sAdd;							
						}
						else
						{
							sr.m_sWord = sWordScore[0] + sAdd;
						}
						sr.m_nScore = Integer.parseInt(sWordScore[1]);
						
						if (isWordExistInFirstPlace(sr.m_sWord) == false) {
							
							if (sr.m_sWord.compareTo(sWord) == 0) {
								
								m_bExactMatch = true;
								
								// When the exact match is not the first entry, the typed input
								// itself goes to the front with score 5 and the native entry is
								// dropped. Example: "cant" first adds "can't"; a native "cant"
								// then yields ["cant", "can't"].
								if (m_alSearchWordList.size() == 0) {
									
									m_alSearchWordList.add(sr);
								} else {

									SearchWordResult sr2 = new SearchWordResult();
									sr2.m_sWord = sWord;
									sr2.m_nScore = 5;

									m_alSearchWordList.add(0,sr2);
								}
							} else {
								
								m_alSearchWordList.add(sr);
							}
						}
					}
				}	
			}
			
			nCount = m_alSearchWordList.size();
		}

		return nCount;
	}
	
	/**
	 * Empty input returns an empty string, since there is no first character to convert.
	 */
	private String SetFirstUpperChar(String sValue)
	{
		if (sValue.length() == 0)
		{
			return "";
		}
		else
		{
			StringBuilder sbReplaceCharTemp = new StringBuilder();
			sbReplaceCharTemp.setLength(0);
			sbReplaceCharTemp.append( Character.toUpperCase( sValue.charAt(0)) );
			if (sValue.length() > 1)
			{
				sbReplaceCharTemp.append( sValue.substring(1) );
			}
			
			return sbReplaceCharTemp.toString();
		}
	}
	
	/**
	 * Capitalises the first three entries, or all of them when there are three or fewer; an entry
	 * with an empty word would make setCharAt throw StringIndexOutOfBoundsException.
	 */
	private void SetFirstCapChar()
	{
		StringBuilder sbReplaceCharTemp = new StringBuilder();
		if (m_alSearchWordList.size() > 3)	
		{		
			for (int i = 0; i < 3; i++)
			{
				sbReplaceCharTemp.setLength(0);
				sbReplaceCharTemp.append(m_alSearchWordList.get(i).m_sWord);
				sbReplaceCharTemp.setCharAt(0, Character.toUpperCase(sbReplaceCharTemp.charAt(0)));			
				m_alSearchWordList.get(i).m_sWord = sbReplaceCharTemp.toString();			
			}		
		}
		else
		{
			for (int i = 0; i < m_alSearchWordList.size(); i++)
			{
				sbReplaceCharTemp.setLength(0);
				sbReplaceCharTemp.append(m_alSearchWordList.get(i).m_sWord);
				sbReplaceCharTemp.setCharAt(0, Character.toUpperCase(sbReplaceCharTemp.charAt(0)));			
				m_alSearchWordList.get(i).m_sWord = sbReplaceCharTemp.toString();			
			}
		}
		
	}
	
	/**
	 * Refreshes a stale import first, then writes the word to the system user dictionary with
	 * frequency 10 and to the native dictionary when it is open. Words of MAX_WORD_LENGTH
	 * characters or more are ignored. The flag is cleared because the new word is already in the
	 * native dictionary.
	 */
	public void AddUserWord(String sWord) {

		if (m_bRequiresReload)
			load_user_dictionary();
		
		if (sWord.length() < MAX_WORD_LENGTH) {
			UserDictionary.Words.addWord(m_contextParent, sWord, 10, UserDictionary.Words.LOCALE_TYPE_CURRENT);			
			if (m_nDB != 0)
			{
				ndkInsertUserWord(m_nDB, sWord);
			}
			m_bRequiresReload = false;
		}
	}
	
	
	/**
	 * An index past the end returns an empty string, while a negative index throws
	 * IndexOutOfBoundsException.
	 */
	public String GetPredictWord(int nGetLocation)
	{
		if (nGetLocation >= m_alSearchWordList.size())
		{
			return "";			
		}
		
		return m_alSearchWordList.get(nGetLocation).m_sWord;
	}
	
	public int GetPredictWordSize()
	{
		return m_alSearchWordList.size();
	}
	
	
	public void SetEngType(int nEngType)
	{
		ndkSetEngType(m_nDB, nEngType);
	}
		
	public native String unimplementedtestString();
	public native int unimplementndkSetEngType(int nDB, int nEngType);
	public native int unimplementndkOpenDic(String sDbPath);
	public native int unimplementndkCloseDic(int nDB);
	public native int umimplementndkInsertUserWord(int nDB, String sWord);
	public native String umimplementndkSearchWord(int nDB, String sWord);
	
	public native String testString();
	
    public native int ndkSetEngType(int nDB, int nEngType);
	/**
	 * Treated by LoadDB as returning a usable handle, or 0 on failure.
	 */
	public native int ndkOpenDic(String sDbPath);
	public native int ndkCloseDic(int nDB);
	public native int ndkInsertUserWord(int nDB, String sWord);
	public native String ndkSearchWord(int nDB, String sWord );
	
}
