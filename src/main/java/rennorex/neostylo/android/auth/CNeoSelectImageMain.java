/*
 * Shows a list of image options for the direction passed in. Position 0 opens CNeoCustomImage for
 * a new image and position 1 opens it with isnew false. Both pass the stored direction and an
 * empty filename, then close this screen; other positions do nothing.
 */
package rennorex.neostylo.android.auth;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class CNeoSelectImageMain extends ListActivity
{
    /**
     * Holds 0 until onCreate reads the direction from the intent.
     */
    private int mDirection = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting intent must carry extras; a missing direction defaults to portrait.
        mDirection = getIntent().getExtras().getInt("direction", Configuration.ORIENTATION_PORTRAIT);
        setContentView(R.layout.ci_select_image_main);
        setListAdapter(new ArrayAdapter<CharSequence> ( this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.ci_image_main_list)));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        if (position == 0) {
            Intent intent = new Intent();
            intent.setClass(this, CNeoCustomImage.class);
            intent.putExtra("direction", mDirection);
            intent.putExtra("filename", "");
            intent.putExtra("isnew", true);
            startActivity(intent);
            finish();
        }
        else if (position == 1){
            Intent intent = new Intent();
            intent.setClass(this, CNeoCustomImage.class);
            intent.putExtra("direction", mDirection);
            intent.putExtra("filename", "");
            // Differs from the position 0 branch only in this flag.
            intent.putExtra("isnew", false);
            startActivity(intent);
            finish();
        }
    }
}
