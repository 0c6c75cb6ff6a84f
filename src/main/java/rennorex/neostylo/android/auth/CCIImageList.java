/*
 * Shows a grid of thumbnails for the images in the device's external media store and returns the
 * chosen image's file path to the caller. onCreate builds an ImageAdapter, whose constructor
 * queries the media store once and fills parallel lists of IDs, file paths and sizes. The grid
 * asks the adapter for views, and each view loads a micro thumbnail by the image's numeric ID. A
 * tap looks up the path at the same position and passes it to OnImageSelected, which returns it in
 * the result Intent and finishes the activity.
 */
package rennorex.neostylo.android.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

public class CCIImageList extends Activity {
	/**
	 * Set here in onCreate and set again by the ImageAdapter constructor, which writes this outer
	 * field rather than one of its own; getView creates its ImageViews from it.
	 */
	private Context mContext;
	private int mDirection = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.ci_image_list);         
	    mContext = this;
	    // getExtras() is dereferenced directly, so the launching Intent must carry at least one
	    // extra. "direction" falls back to portrait when it is absent.
	    this.mDirection = getIntent().getExtras().getInt("direction", Configuration.ORIENTATION_PORTRAIT);	    
	    GridView gv = (GridView) this.findViewById(R.id.ImgGridView);
	    final ImageAdapter ia = new ImageAdapter(this);
	    ia.SetDirection(this.mDirection);
	    gv.setAdapter(ia);
	    gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// position indexes imageDataList, which is filled in the same cursor row order as
				// imageLongID, so the path matches the thumbnail that was tapped.
				OnImageSelected(ia.getImagePath(position));			    	
			}
	    });
	};
	public void OnImageSelected(String sPath){
		// The path is carried as the Intent's action, not as an extra, so the caller must read it
		// with getAction().
		this.setResult(Activity.RESULT_OK, new Intent().setAction(sPath));
		finish();
	}
	/**
	 * Index i of imageIDList, imageDataList, imageDataSize and imageLongID describes the same
	 * media-store row; thumbsIDList is filled by a separate query and is not aligned with them.
	 */
	public class ImageAdapter extends BaseAdapter {  
		private ArrayList<String> thumbsIDList;
		private ArrayList<String> imageIDList;  
		private ArrayList<String> imageDataList; 
		private ArrayList<Integer> imageDataSize;
		private ArrayList<Long> imageLongID;
		private int mDirection = 0;
		ImageAdapter(Context c) { 
			mContext = c;  
			thumbsIDList   = new ArrayList<String>();  
		  	imageIDList    = new ArrayList<String>();  
		  	imageDataList  = new ArrayList<String>();  
		  	imageDataSize  = new ArrayList<Integer>();
		  	imageLongID	   = new ArrayList<Long>();
		  	// Both queries call the enclosing activity's getContentResolver, which requires this
		  	// to be an inner class rather than a static one.
		  	getThumbInfo();  
		  	getImageInfo();
		}
		public void SetDirection(int direction){
			 this.mDirection = direction;
		}
		public final String getImagePath(int selectedIndex){
			return imageDataList.get(selectedIndex);
		}
		public boolean deleteSelected(int sIndex) {
			return true;  
		}
		@Override
		public int getCount() {  
		  	// A null cursor or an empty media store leaves the list empty, so the grid shows no
		  	// cells.
		  	return imageIDList.size();  
	  	}  

		@Override
		public Object getItem(int position) {  
			// Returns the boxed position itself rather than any image data; the path is read
			// through getImagePath or getInfo.
			return position;  
	  	}  

		@Override
		public long getItemId(int position) {  
		  	return position;  
	  	}  
		  
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {  
			ImageView imageView = (ImageView)convertView;  
			// The dimension is converted to pixels and truncated to an int; each cell is nSize
			// wide and nSize + 5 high.
			int nSize = (int)getResources().getDimension(R.dimen.ci_image_width);
			// A recycled view keeps the sizing it was given when it was created, so only new views
			// are configured.
			if (convertView == null) {  
				imageView = new ImageView(mContext);  
				imageView.setAdjustViewBounds(true);
				imageView.setMaxWidth(nSize);
				imageView.setMaxHeight(nSize);
				imageView.setLayoutParams(new GridView.LayoutParams(nSize, nSize+5));  
			}  
		    
			// The thumbnail is fetched synchronously on every getView call, keyed by imageLongID;
			// a null bitmap leaves the cell blank.
			Bitmap bmp = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), 
					imageLongID.get(position), MediaStore.Images.Thumbnails.MICRO_KIND, null);
			imageView.setImageBitmap(bmp);  
		    return imageView;
	  }  
		  
		private void getThumbInfo(){  
			String[] proj = {MediaStore.Images.Media._ID, };  
			  
			// An unmanaged cursor, closed below once read; a managed one would be requeried after
			// that close when the activity restarts.
			Cursor thumbCursor = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, proj, null, null, null);  
			
			// moveToFirst returns false on an empty result, so the do-while body runs only when at
			// least one row exists.
			if(thumbCursor != null && thumbCursor.moveToFirst()){      
				int thumbsIDCol = thumbCursor.getColumnIndex( MediaStore.Images.Thumbnails._ID );
				do{  
					String thumbsID       = thumbCursor.getString(thumbsIDCol);
					thumbsIDList.add(thumbsID);
				} while (thumbCursor.moveToNext());      
			}  
			if(thumbCursor != null)
				thumbCursor.close();  
		  }  
		  
		private void getImageInfo()  
	  	{  
			String[] proj = {MediaStore.Images.Media._ID,  
							MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.SIZE};  
			Cursor imageCursor = getContentResolver().query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, null ); 
		    if( imageCursor != null && imageCursor.moveToFirst() ){
				int imageIDCol   = imageCursor.getColumnIndex( MediaStore.Images.Media._ID );
				int imageDataCol = imageCursor.getColumnIndex( MediaStore.Images.Media.DATA );
				int imageSizeCol = imageCursor.getColumnIndex( MediaStore.Images.Media.SIZE );
				do{  
					String imageID   = imageCursor.getString( imageIDCol );  
					String imageData = imageCursor.getString( imageDataCol );  
					Integer imageSize= imageCursor.getInt(imageSizeCol);
					// The same ID column is read twice: as a string for imageIDList and as a long
					// for the thumbnail lookup in getView.
					Long imageLong   = imageCursor.getLong(imageIDCol);
					imageIDList.add(  imageID   );
					imageDataList.add(imageData );
					imageDataSize.add(imageSize );
					imageLongID.add(imageLong);
					} while (imageCursor.moveToNext());
					
			 }
			 if( imageCursor != null )
				 imageCursor.close();
	    }

	    public String getInfo(int position){  
		  	return imageDataList.get(position);
	    }  

	    public ArrayList<String> getThumbsID(){    
	    	return thumbsIDList;  
	    }  

	    public ArrayList<String> getImageID(){  
	    	return imageIDList;
	    }  
		  
	    public ArrayList<String> getImageData(){  
			return imageDataList;  
		}
    }
}
