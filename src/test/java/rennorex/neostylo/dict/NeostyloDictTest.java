/*
 * Checks the neostylo dictionary's word search. Each test starts with a new neostylo and a test
 * user dictionary holding qwzsys. The helpers load the packaged neocor dictionary with LoadDB,
 * then SetEngType(0), and read predictions through SearchWord, GetPredictWordSize and
 * GetPredictWord. CloseDB runs after every test.
 */
package rennorex.neostylo.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.content.Context;
import android.provider.UserDictionary;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import rennorex.neostylo.android.auth.TestHost;

import rennorex.neostylo.android.auth.R;

@RunWith(RobolectricTestRunner.class)
public class NeostyloDictTest {

	private Context m_context;
	private neostylo m_dict;

	@Before
	public void setUp() {
		m_context = RuntimeEnvironment.getApplication();
		m_dict = new neostylo();

		// LoadDB imports the system user dictionary, here with one user word.
		TestHost.installUserDictionary();
		// The word is stored with frequency 10 for every locale.
		UserDictionary.Words.addWord(m_context, "qwzsys", 10, UserDictionary.Words.LOCALE_TYPE_ALL);
	}

	@After
	public void tearDown() {
		// This runs even when a test already closed the dictionary or never loaded it.
		m_dict.CloseDB();
	}

	private void loadDB() {
		m_dict.LoadDB(m_context, R.raw.neocor, m_context.getPackageName());
		m_dict.SetEngType(0);
	}

	private List<String> search(String sWord) {
		// The count SearchWord returns is ignored; the words are read back by index, in the order
		// the search gives.
		m_dict.SearchWord(sWord, false);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < m_dict.GetPredictWordSize(); i++) {
			words.add(m_dict.GetPredictWord(i));
		}
		return words;
	}

	@Test
	public void lettersWithoutApostropheOfferContraction() {
		loadDB();

		// "dont" is also in the Java contraction table; the native "don't" duplicates it and is dropped.
		List<String> words = search("dont");
		assertEquals("don't", words.get(0));
		// The list is the failure message, so a duplicate shows every word found.
		assertEquals(words.toString(), 1, Collections.frequency(words, "don't"));
		assertEquals("shouldn't", search("shouldnt").get(0));
		// "hadnt" is not in that table, so only the native search can offer "hadn't".
		assertTrue(search("hadnt").contains("hadn't"));
	}

	@Test
	public void userWordsAreFoundBySearch() {
		loadDB();
		assertTrue(search("qwz").contains("qwzsys"));
		// qwzzle is absent before AddUserWord, so finding it later comes from the add.
		assertFalse(search("qwz").contains("qwzzle"));

		m_dict.AddUserWord("qwzzle");

		assertTrue(search("qwz").contains("qwzzle"));
	}

	@Test
	public void emptyCopiedFileIsReplacedByFreshCopy() throws Exception {
		// An existing copy is never overwritten, so an empty one makes the first native open fail.
		new FileOutputStream(new File(m_context.getFilesDir(), "neocor.db")).close();

		// loadDB must notice the empty copy and copy again; finding hello proves it did.
		loadDB();

		assertTrue(search("hel").contains("hello"));
	}

	@Test
	public void closedDictionaryFindsNoWords() {
		loadDB();
		m_dict.CloseDB();
		// The next dictionary opened, as by the next keyboard service, takes the freed handle.
		neostylo next = new neostylo();
		next.LoadDB(m_context, R.raw.neocor, m_context.getPackageName());

		// The closed dictionary finds 0 words even though next has a dictionary open.
		assertEquals(0, m_dict.SearchWord("hel", false));
		next.CloseDB();
	}

	@Test
	public void missingDictionaryGivesZeroHandleAndNoWords() {
		// A path with no file gives handle 0.
		assertEquals(0, m_dict.ndkOpenDic(new File(m_context.getFilesDir(), "missing.db").getPath()));

		// As CSoftKeyboard does after LoadDB, with no dictionary open.
		m_dict.SetEngType(0);
		assertEquals(0, m_dict.SearchWord("hel", false));
		// Index 0 with no results gives the empty string, not an exception.
		assertEquals("", m_dict.GetPredictWord(0));
	}
}
