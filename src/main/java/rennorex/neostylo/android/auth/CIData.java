/*
 * Keeps two sets of custom skin settings, one for portrait and one for landscape, and stores them
 * as one JSON file in a folder under external storage. Orientation-keyed methods pick the
 * landscape set for Configuration.ORIENTATION_LANDSCAPE and the portrait set for any other value.
 * Load checks or creates the folder, then reads and parses the file if it can be read, and copies
 * its values over the in-memory defaults. Save builds a new JSON object from both sets, adds a
 * timestamp and version, and overwrites the file. The in-memory InfoData objects are the working
 * state between these calls.
 */
package rennorex.neostylo.android.auth;

import android.content.res.Configuration;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CIData 
{
	/**
	 * Written into every saved file; load_json_to_data copies fields only when the stored value is
	 * 1 or more.
	 */
	static final String NAME_DATA_VERSION = "DataVersion";
	static final int SDDATA_VERSION = 1;
	
	/**
	 * Key of the nested object that holds the portrait settings; NAME_CUSTOM_SKINL1 holds the
	 * landscape ones.
	 */
	static final String NAME_CUSTOM_SKINP1 = "CustomSkinP1";

	static final String NAME_CUSTOM_SKINL1 = "CustomSkinL1";
	
	/**
	 * Milliseconds from System.currentTimeMillis at write time; the shown read path does not use
	 * it.
	 */
	static final String NAME_LAST_SAVE_TIME = "SaveTime";

	/**
	 * Both are created by the constructor, and GetData hands out these same objects, so callers
	 * edit live state rather than copies.
	 */
	InfoData mPortraitData = null;	
	InfoData mLandscapeData = null;	
	
	/**
	 * With bLoad true, values from a readable data file replace the defaults; if there is no file
	 * or it fails to parse, the defaults from InfoData.Init remain.
	 */
	public CIData(boolean bLoad)
	{
		mPortraitData = new InfoData();
		mLandscapeData = new InfoData();
		
		if(bLoad)
		{
			Load();
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////
	//***** Inner Class 
	public static class InfoData
	{
		/**
		 * Colour fields hold 32-bit ARGB values, for example 0xFF000000 is opaque black; the alpha
		 * fields below use 0 to 255.
		 */
		public int  mBGColor;
		public int  mBGImageAlpha;
		public int  mButtonSpeTextColor;
		public int  mButtonSpeTextColorShadow;
		public int  mButtonTextColor;
		public int  mButtonTextColorShadow;
		public int  mButtonImageAlpha;
		/**
		 * Offsets and zoom are the only fields SetExtraData changes; mZoom 1.0 means no scaling.
		 */
		public int  mMoveX;
		public int  mMoveY;
		public float mZoom;
		/**
		 * An absolute file path; save_data_to_json rewrites it to the fixed per-orientation
		 * location before each save.
		 */
		public String mImagePath;
		/**
		 * Drawables are stored by name so they can round-trip through JSON as plain strings.
		 */
		public String mButtonDrawableName;
		public String mSpeButtonDrawableName;
		
		public InfoData()
		{
			Init();
		}
		
		/**
		 * Resets every field to its default. The default image path names the portrait file even
		 * when this instance is the landscape set.
		 */
		public void Init()
		{			
			mBGColor = 0;
			mBGImageAlpha = 255;
			mButtonSpeTextColor = 0xFFFFFFFF;
			mButtonSpeTextColorShadow = 0xFF000000;
			mButtonTextColor = 0xFF000000;
			mButtonTextColorShadow = 0xFFFFFFFF;			
			mButtonImageAlpha = 150;
			mMoveX = 0;
			mMoveY = 0;
			mZoom = 1.0f;
			mImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/neostylo/neostylo_customp1.jpg";
			mButtonDrawableName = "ck_sample_6";
			mSpeButtonDrawableName = "ck_sample_10";
		}	
		
		/**
		 * Copies field by field. The strings are shared, not duplicated, which is harmless because
		 * String is immutable.
		 */
		public void Set(InfoData id)
		{			
			mBGColor = id.mBGColor;
			mBGImageAlpha = id.mBGImageAlpha;
			mButtonSpeTextColor = id.mButtonSpeTextColor;
			mButtonSpeTextColorShadow = id.mButtonSpeTextColorShadow;
			mButtonTextColor = id.mButtonTextColor;
			mButtonTextColorShadow = id.mButtonTextColorShadow;					
			mButtonImageAlpha = id.mButtonImageAlpha;
			mMoveX = id.mMoveX;
			mMoveY = id.mMoveY;	
			mZoom = id.mZoom;
			mImagePath = id.mImagePath;
			mButtonDrawableName = id.mButtonDrawableName;
			mSpeButtonDrawableName = id.mSpeButtonDrawableName;
		}
	}	
	/////////////////////////////////////////////////////////////////////////
	
	public void InitInfoData(int nOrientation)
	{
		// Only ORIENTATION_LANDSCAPE resets the landscape set; ORIENTATION_PORTRAIT and any other
		// value, such as ORIENTATION_UNDEFINED, reset the portrait set.
		switch(nOrientation)
		{
			case Configuration.ORIENTATION_LANDSCAPE:
				mLandscapeData.Init();
				break;
			case Configuration.ORIENTATION_PORTRAIT:
			default:
				mPortraitData.Init();
				break;
		}
	}
	
	/**
	 * Returns the live object, so changes made through it are written by the next Save.
	 */
	public CIData.InfoData GetData(int nOrientation)
	{
		CIData.InfoData id = null;
		switch(nOrientation)
		{
			case Configuration.ORIENTATION_LANDSCAPE:
				id = mLandscapeData;
				break;
			case Configuration.ORIENTATION_PORTRAIT:
			default:
				id = mPortraitData;
				break;
		}
		return id;
	}
	
	/**
	 * Changes memory only; nothing reaches the file until Save is called.
	 */
	public void SetExtraData(int nOrientation, int nMoveX, int nMoveY, float fZoom)
	{
		switch(nOrientation)
		{
			case Configuration.ORIENTATION_LANDSCAPE:
				mLandscapeData.mMoveX = nMoveX;
				mLandscapeData.mMoveY = nMoveY;
				mLandscapeData.mZoom = fZoom;
				break;
			case Configuration.ORIENTATION_PORTRAIT:
			default:
				mPortraitData.mMoveX = nMoveX;
				mPortraitData.mMoveY = nMoveY;
				mPortraitData.mZoom = fZoom;
				break;
		}
	}
	
	public String GetNeoStyloDataFolderPath()
    {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/neostylo";
    }
	
	/**
	 * Returns a bare name; callers prefix the folder path and "/". For example, landscape gives
	 * GetNeoStyloDataFolderPath() + "/neostylo_customl1.jpg".
	 */
	public String GetCustomImageFileName(int nOrientation)
	{
		String sFileName = "";
		switch(nOrientation)
		{
			case Configuration.ORIENTATION_LANDSCAPE:
				sFileName = "neostylo_customl1.jpg";
				break;
			case Configuration.ORIENTATION_PORTRAIT:
			default:
				sFileName = "neostylo_customp1.jpg";
				break;
		}
		
		return sFileName;
	}
	
	/**
	 * Same orientation choice as GetCustomImageFileName, but the names carry "org_" and a .png
	 * extension.
	 */
	public String GetCustomOrgImageFileName(int nOrientation)
	{
		String sFileName = "";
		switch(nOrientation)
		{
			case Configuration.ORIENTATION_LANDSCAPE:
				sFileName = "neostylo_org_customl1.png";
				break;
			case Configuration.ORIENTATION_PORTRAIT:
			default:
				sFileName = "neostylo_org_customp1.png";
				break;
		}
		
		return sFileName;
	}
	
	/**
	 * Load and Save read and write this single file.
	 */
	public String GetCustomImageInfoPath()
    {
    	return GetNeoStyloDataFolderPath() + "/neostylo_custom.data";
    }
    
	//*******************************************************
	// SD Data 관련 JSON Functions
	//*******************************************************
	@SuppressWarnings("deprecation")
    private JSONObject readjson_from_sd(long nDataFileLength) 
    { 
    	byte[] buf = null;
    	FileInputStream fis = null ;
    	JSONObject jasntmpobj = null ;
    	try { 
    		// The buffer has one extra byte that stays zero. nextValue parses only the first JSON
    		// value, so the zero after the closing brace is not read as data.
    		buf = new byte[(int)nDataFileLength+1] ;
    		fis = new FileInputStream(GetCustomImageInfoPath()) ; 
    		fis.read(buf,0,(int)nDataFileLength) ;

    		// Decodes with the platform default charset, which matches the getBytes call in
    		// writejsondata_sd_to_sdcard.
    		String buffer = new String(buf);

    		// If the top-level value is not an object, the cast throws; the catch then returns
    		// null.
    		jasntmpobj = (JSONObject)new JSONTokener(buffer).nextValue() ;  			
    	} catch(Exception e) { 
    		e.printStackTrace() ; 
    		return null ;
    	} finally {
    		if (fis != null)
    			try { fis.close() ; } catch(Exception e) { }
    	}
    	return jasntmpobj ;
    }
    
    @SuppressWarnings("deprecation")
    private void writejsondata_sd_to_sdcard(JSONObject jasntmpobj)
    {
    	FileOutputStream fos = null ;

    	try { 
    		// Adds these keys to the caller's object itself, so mJSONData holds them after Save.
    		jasntmpobj.put(NAME_LAST_SAVE_TIME, System.currentTimeMillis()); 
    		jasntmpobj.put(NAME_DATA_VERSION, SDDATA_VERSION); 

    		byte[] data = jasntmpobj.toString().getBytes() ;          			       			
    		// Opening the stream truncates any existing file before the write.
    		fos = new FileOutputStream(GetCustomImageInfoPath()) ; 
    		fos.write(data) ; 

    	} catch(Exception e) { 
    	
    		// Failures are only printed. Save has already decided to return true by then.
    		e.printStackTrace() ;
    	} finally {
    		if (fos != null)
    			try { fos.close() ; } catch(Exception e) { }
    	}
    }   
    
  //*******************************************************
	// SD Data 관련 함수들
	//*******************************************************
    
    public boolean CheckSDCardFolder()
    {
    	// The data folder is only considered when the external storage root is a directory;
    	// otherwise the method returns false without creating anything.
    	final File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    	boolean bExistF = false;
    	if(folder.isDirectory()) 
    	{
    		final File dataFolder = new File(GetNeoStyloDataFolderPath());
    		try {
    			if(!dataFolder.isDirectory()) 
    			{
    				// mkdirs also creates missing parents. The result comes from a fresh
    				// isDirectory check rather than from mkdirs' return value.
    				dataFolder.mkdirs();
    				
    				bExistF = dataFolder.isDirectory();
    			}
    			else
    			{
    				bExistF = true;
    			}
    		}
    		catch(Exception e) { }
    	}
    	
    	return bExistF;
    }
    
    private void load_json_to_data(JSONObject jasntmpobj)
	{
		try
		{
			// A missing key, or a null object after a failed read, throws here or in the getters
			// below and is caught. Portrait fields already copied stay changed, and later ones
			// keep their old values.
			int nVersion = jasntmpobj.getInt(NAME_DATA_VERSION);            

			JSONObject objp = jasntmpobj.getJSONObject(NAME_CUSTOM_SKINP1);
			JSONObject objl = jasntmpobj.getJSONObject(NAME_CUSTOM_SKINL1);

			// A file with version 0 or lower leaves both sets at their current values.
			if (nVersion >= 1)
			{
				mPortraitData.mBGColor = objp.getInt("mBGColor");
				mPortraitData.mBGImageAlpha = objp.getInt("mBGImageAlpha");
				mPortraitData.mButtonTextColor = objp.getInt("mButtonTextColor");
				mPortraitData.mButtonTextColorShadow = objp.getInt("mButtonTextColorShadow");
				mPortraitData.mButtonSpeTextColor = objp.getInt("mButtonSpeTextColor");
				mPortraitData.mButtonSpeTextColorShadow = objp.getInt("mButtonSpeTextColorShadow");
				mPortraitData.mButtonImageAlpha = objp.getInt("mButtonImageAlpha");
				mPortraitData.mMoveX = objp.getInt("mMoveX");
				mPortraitData.mMoveY = objp.getInt("mMoveY");
				// JSON numbers come back as double and are narrowed to float.
				mPortraitData.mZoom = (float)objp.getDouble("mZoom");
				mPortraitData.mImagePath = objp.getString("mImagePath");
				mPortraitData.mButtonDrawableName = objp.getString("mButtonDrawableName");
				mPortraitData.mSpeButtonDrawableName = objp.getString("mSpeButtonDrawableName");				
				
				mLandscapeData.mBGColor = objl.getInt("mBGColor");
				mLandscapeData.mBGImageAlpha = objl.getInt("mBGImageAlpha");
				mLandscapeData.mButtonTextColor = objl.getInt("mButtonTextColor");
				mLandscapeData.mButtonTextColorShadow = objl.getInt("mButtonTextColorShadow");
				mLandscapeData.mButtonSpeTextColor = objl.getInt("mButtonSpeTextColor");
				mLandscapeData.mButtonSpeTextColorShadow = objl.getInt("mButtonSpeTextColorShadow");
				mLandscapeData.mButtonImageAlpha = objl.getInt("mButtonImageAlpha");
				mLandscapeData.mMoveX = objl.getInt("mMoveX");
				mLandscapeData.mMoveY = objl.getInt("mMoveY");
				mLandscapeData.mZoom = (float)objl.getDouble("mZoom");
				mLandscapeData.mImagePath = objl.getString("mImagePath");
				mLandscapeData.mButtonDrawableName = objl.getString("mButtonDrawableName");
				mLandscapeData.mSpeButtonDrawableName = objl.getString("mSpeButtonDrawableName");
			}  
		}
		catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	} 
    
    private void save_data_to_json(JSONObject jasntmpobj)
	{
		try
		{
			// Both paths are forced to the fixed folder and file names, overwriting them in memory
			// as well as in the output.
			mPortraitData.mImagePath = GetNeoStyloDataFolderPath() + "/" + GetCustomImageFileName(Configuration.ORIENTATION_PORTRAIT);
			mLandscapeData.mImagePath = GetNeoStyloDataFolderPath() + "/" + GetCustomImageFileName(Configuration.ORIENTATION_LANDSCAPE);

			JSONObject objp = new JSONObject();
			objp.put("mBGColor", mPortraitData.mBGColor);
			objp.put("mBGImageAlpha", mPortraitData.mBGImageAlpha);	
			objp.put("mButtonTextColor", mPortraitData.mButtonTextColor);
			objp.put("mButtonTextColorShadow", mPortraitData.mButtonTextColorShadow);
			objp.put("mButtonSpeTextColor", mPortraitData.mButtonSpeTextColor);
			objp.put("mButtonSpeTextColorShadow", mPortraitData.mButtonSpeTextColorShadow);			
			objp.put("mButtonImageAlpha", mPortraitData.mButtonImageAlpha);
			objp.put("mMoveX", mPortraitData.mMoveX);
			objp.put("mMoveY", mPortraitData.mMoveY);
			objp.put("mZoom", mPortraitData.mZoom);
			objp.put("mImagePath", mPortraitData.mImagePath);
			objp.put("mButtonDrawableName", mPortraitData.mButtonDrawableName);
			objp.put("mSpeButtonDrawableName", mPortraitData.mSpeButtonDrawableName);
			jasntmpobj.put(NAME_CUSTOM_SKINP1, objp);  
			
			JSONObject objl = new JSONObject();
			objl.put("mBGColor", mLandscapeData.mBGColor);
			objl.put("mBGImageAlpha", mLandscapeData.mBGImageAlpha);			
			objl.put("mButtonTextColor", mLandscapeData.mButtonTextColor);
			objl.put("mButtonTextColorShadow", mLandscapeData.mButtonTextColorShadow);
			objl.put("mButtonSpeTextColor", mLandscapeData.mButtonSpeTextColor);
			objl.put("mButtonSpeTextColorShadow", mLandscapeData.mButtonSpeTextColorShadow);
			objl.put("mButtonImageAlpha", mLandscapeData.mButtonImageAlpha);
			objl.put("mMoveX", mLandscapeData.mMoveX);
			objl.put("mMoveY", mLandscapeData.mMoveY);			
			objl.put("mZoom", mLandscapeData.mZoom);
			objl.put("mImagePath", mLandscapeData.mImagePath);
			objl.put("mButtonDrawableName", mLandscapeData.mButtonDrawableName);	
			objl.put("mSpeButtonDrawableName", mLandscapeData.mSpeButtonDrawableName);				
			jasntmpobj.put(NAME_CUSTOM_SKINL1, objl);   
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        } 
    } 
	
	/**
	 * Holds the object from the last Load, which is null if reading failed, or the one built by
	 * the last Save.
	 */
	JSONObject mJSONData = null;
	
	/**
	 * Returns true once the folder exists or was created, even when there is no data file or it
	 * failed to parse. It returns false only when the folder is unavailable, and then nothing is
	 * read.
	 */
	public boolean Load()
    {
    	boolean bLoaded = false;
    	if(CheckSDCardFolder())
    	{
			File fData;
			boolean bDataFileExist;
			
			fData = new File(GetCustomImageInfoPath());
			if(fData.isFile() && fData.canRead()) bDataFileExist = true;
			else bDataFileExist= false;
			if(bDataFileExist)
			{
				// The file length sizes the read buffer in readjson_from_sd.
				long nDataFileLength = fData.length();
				
				mJSONData = readjson_from_sd(nDataFileLength);
				
				load_json_to_data(mJSONData);
			}
			
    		bLoaded = true;
    	}
    	
    	return bLoaded;
    }
    
	/**
	 * True only for an existing regular file that the app can read.
	 */
	public boolean IsExistDataFile()
	{
		boolean bExistDataFile= true;
		
		File fData = new File(GetCustomImageInfoPath());
		
		boolean bDataFileExist;
		if(fData.isFile() && fData.canRead()) bDataFileExist = true;
		else bDataFileExist= false;
		if(!bDataFileExist)
		{
			bExistDataFile= false;
		}
		
		return bExistDataFile;
	}
	
	/**
	 * For portrait this checks GetNeoStyloDataFolderPath() + "/neostylo_customp1.jpg".
	 */
	public boolean IsExistCustomImageFile(int nOrientation)
	{
		String sDataFilePath = GetNeoStyloDataFolderPath() + "/" + GetCustomImageFileName(nOrientation);
		
		File fData = new File(sDataFilePath);
		
		boolean bDataFileExist;
		if(fData.isFile() && fData.canRead()) bDataFileExist = true;
		else bDataFileExist= false;
		
		return bDataFileExist;
	}
	
	/**
	 * Each call starts from an empty JSONObject, so keys from a loaded file that are not rebuilt
	 * here are not kept. Returns true whenever the folder check passes, whatever the write
	 * outcome.
	 */
	public boolean Save()
	{
		boolean bSaved = false;
		
		if(CheckSDCardFolder())
    	{			
			if(mJSONData != null)
			{
				mJSONData = null;
			}
			
			mJSONData = new JSONObject();
			
			save_data_to_json(mJSONData);
			
			writejsondata_sd_to_sdcard(mJSONData);					
			
			bSaved = true;		
    	}
		
		return bSaved;
	}	
}
