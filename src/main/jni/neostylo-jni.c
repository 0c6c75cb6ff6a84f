/*
 * English word dictionary for rennorex.neostylo.dict.neostylo.
 *
 * The data file is plain text, one "word score" per line (raw/neocor, copied to files/neocor.db by
 * LoadDB). A search returns the words that start with the given letters as "word:score" entries
 * joined by '/', best score first. Letters compare without case, and an apostrophe in a dictionary
 * word is skipped, so "dont" finds "don't".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>

#define MAX_LINE		256
#define MAX_RESULT		20
#define USER_SCORE		100

typedef struct
{
	char	*m_pWord;
	int		m_nScore;
} DIC_WORD;

typedef struct
{
	DIC_WORD	*m_pWords;
	int			m_nCount;
	int			m_nAlloc;
} DIC;

/* Handle n names g_pDic[n - 1]; 0 is never a handle. The table grows as dictionaries open. */
static DIC **g_pDic;
static int g_nDicAlloc;

static DIC *get_dic(jint nDB)
{
	if (nDB < 1 || nDB > g_nDicAlloc)
	{
		return NULL;
	}
	return g_pDic[nDB - 1];
}

static void add_word(DIC *pDic, const char *sWord, int nScore)
{
	if (pDic->m_nCount == pDic->m_nAlloc)
	{
		pDic->m_nAlloc = pDic->m_nAlloc ? pDic->m_nAlloc * 2 : 1024;
		pDic->m_pWords = realloc(pDic->m_pWords, pDic->m_nAlloc * sizeof(DIC_WORD));
	}
	pDic->m_pWords[pDic->m_nCount].m_pWord = strdup(sWord);
	pDic->m_pWords[pDic->m_nCount].m_nScore = nScore;
	pDic->m_nCount++;
}

static void free_dic(DIC *pDic)
{
	int i;
	for (i = 0; i < pDic->m_nCount; i++)
	{
		free(pDic->m_pWords[i].m_pWord);
	}
	free(pDic->m_pWords);
	free(pDic);
}

/* True when sWord starts with the letters of sPrefix, ignoring case and apostrophes in sWord. */
static int match_prefix(const char *sWord, const char *sPrefix)
{
	while (*sPrefix)
	{
		if (*sWord == '\'')
		{
			sWord++;
			continue;
		}
		if (*sWord == 0 || tolower((unsigned char)*sWord) != tolower((unsigned char)*sPrefix))
		{
			return 0;
		}
		sWord++;
		sPrefix++;
	}
	return 1;
}

/* Higher score first; equal scores keep the order of the dictionary. */
static int compare_result(const void *a, const void *b)
{
	const DIC_WORD *pA = *(const DIC_WORD * const *)a;
	const DIC_WORD *pB = *(const DIC_WORD * const *)b;
	if (pA->m_nScore != pB->m_nScore)
	{
		return pB->m_nScore - pA->m_nScore;
	}
	return (pA < pB) ? -1 : (pA > pB);
}

/* Returns a handle, or 0 when the file can't be read or holds no words. */
JNIEXPORT jint JNICALL Java_rennorex_neostylo_dict_neostylo_ndkOpenDic(JNIEnv *env, jobject thiz, jstring sDbPath)
{
	char sLine[MAX_LINE];
	char sWord[MAX_LINE];
	int nScore;
	int nSlot;
	FILE *fp;
	DIC *pDic;
	const char *sPath;

	for (nSlot = 0; nSlot < g_nDicAlloc && g_pDic[nSlot] != NULL; nSlot++)
		;
	if (nSlot == g_nDicAlloc)
	{
		g_nDicAlloc = g_nDicAlloc ? g_nDicAlloc * 2 : 8;
		g_pDic = realloc(g_pDic, g_nDicAlloc * sizeof(DIC *));
		memset(g_pDic + nSlot, 0, (g_nDicAlloc - nSlot) * sizeof(DIC *));
	}

	sPath = (*env)->GetStringUTFChars(env, sDbPath, NULL);
	fp = fopen(sPath, "r");
	(*env)->ReleaseStringUTFChars(env, sDbPath, sPath);
	if (fp == NULL)
	{
		return 0;
	}

	pDic = calloc(1, sizeof(DIC));
	while (fgets(sLine, sizeof(sLine), fp) != NULL)
	{
		if (sscanf(sLine, "%255s %d", sWord, &nScore) == 2)
		{
			add_word(pDic, sWord, nScore);
		}
	}
	fclose(fp);

	if (pDic->m_nCount == 0)
	{
		free_dic(pDic);
		return 0;
	}

	g_pDic[nSlot] = pDic;
	return nSlot + 1;
}

JNIEXPORT jint JNICALL Java_rennorex_neostylo_dict_neostylo_ndkCloseDic(JNIEnv *env, jobject thiz, jint nDB)
{
	DIC *pDic = get_dic(nDB);
	if (pDic == NULL)
	{
		return 0;
	}
	free_dic(pDic);
	g_pDic[nDB - 1] = NULL;
	return 1;
}

/* The search does not depend on the English type: 1 for an open dictionary, else 0. */
JNIEXPORT jint JNICALL Java_rennorex_neostylo_dict_neostylo_ndkSetEngType(JNIEnv *env, jobject thiz, jint nDB, jint nEngType)
{
	return get_dic(nDB) != NULL;
}

/*
 * Adds a user word with USER_SCORE, above every bundled word. A word already present is raised to
 * USER_SCORE. Words holding '/' or ':' are refused, since the search result could not carry them.
 */
JNIEXPORT jint JNICALL Java_rennorex_neostylo_dict_neostylo_ndkInsertUserWord(JNIEnv *env, jobject thiz, jint nDB, jstring sWord)
{
	DIC *pDic = get_dic(nDB);
	const char *sUtf;
	int i;
	int nRet = 1;

	if (pDic == NULL)
	{
		return 0;
	}

	sUtf = (*env)->GetStringUTFChars(env, sWord, NULL);
	if (sUtf[0] == 0 || strpbrk(sUtf, "/:") != NULL)
	{
		nRet = 0;
	}
	else
	{
		for (i = 0; i < pDic->m_nCount; i++)
		{
			if (strcmp(pDic->m_pWords[i].m_pWord, sUtf) == 0)
			{
				break;
			}
		}
		if (i < pDic->m_nCount)
		{
			if (pDic->m_pWords[i].m_nScore < USER_SCORE)
			{
				pDic->m_pWords[i].m_nScore = USER_SCORE;
			}
		}
		else
		{
			add_word(pDic, sUtf, USER_SCORE);
		}
	}
	(*env)->ReleaseStringUTFChars(env, sWord, sUtf);
	return nRet;
}

/* "word:score/word:score/...", at most MAX_RESULT entries; "" when nothing matches. */
JNIEXPORT jstring JNICALL Java_rennorex_neostylo_dict_neostylo_ndkSearchWord(JNIEnv *env, jobject thiz, jint nDB, jstring sWord)
{
	DIC *pDic = get_dic(nDB);
	DIC_WORD **pFound;
	const char *sPrefix;
	char *sOut;
	size_t nLen = 0;
	int nFound = 0;
	int i;
	jstring sRet;

	if (pDic == NULL)
	{
		return (*env)->NewStringUTF(env, "");
	}

	sPrefix = (*env)->GetStringUTFChars(env, sWord, NULL);
	pFound = malloc(pDic->m_nCount * sizeof(DIC_WORD *));
	if (sPrefix[0] != 0)
	{
		for (i = 0; i < pDic->m_nCount; i++)
		{
			if (match_prefix(pDic->m_pWords[i].m_pWord, sPrefix))
			{
				pFound[nFound++] = &pDic->m_pWords[i];
			}
		}
	}
	(*env)->ReleaseStringUTFChars(env, sWord, sPrefix);

	qsort(pFound, nFound, sizeof(DIC_WORD *), compare_result);
	if (nFound > MAX_RESULT)
	{
		nFound = MAX_RESULT;
	}

	for (i = 0; i < nFound; i++)
	{
		nLen += strlen(pFound[i]->m_pWord) + 14;
	}
	sOut = malloc(nLen + 1);
	sOut[0] = 0;
	nLen = 0;
	for (i = 0; i < nFound; i++)
	{
		nLen += sprintf(sOut + nLen, "%s%s:%d", i ? "/" : "", pFound[i]->m_pWord, pFound[i]->m_nScore);
	}

	sRet = (*env)->NewStringUTF(env, sOut);
	free(sOut);
	free(pFound);
	return sRet;
}
