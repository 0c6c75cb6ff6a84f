/*
 * Lets the user pick portrait or landscape from a list, then opens CNeoSelectImageMain with that
 * direction. When started with launchnew set to true, it skips the list and opens CNeoCustomImage
 * at once in portrait for a new image.
 */
package rennorex.neostylo.android.auth;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class CNeoSelectDirection extends ListActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ci_select_direction);
        setListAdapter(new ArrayAdapter<CharSequence> ( this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.ci_direction_list )));

        // The starting intent must carry extras, or getExtras returns null and this throws.
        boolean bLaunchNew = getIntent().getExtras().getBoolean("launchnew");
        if (bLaunchNew) {
            Intent intent = new Intent();
            intent.setClass(this, CNeoCustomImage.class);
            intent.putExtra("direction", Configuration.ORIENTATION_PORTRAIT);
            intent.putExtra("filename", "");
            intent.putExtra("isnew", true);
            startActivity(intent);
            // Closing this screen keeps it out of the back stack.
            finish();
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);

        Intent intent = new Intent();
        intent.setClass(this, CNeoSelectImageMain.class);

        // List positions other than 0 and 1 keep the portrait default.
        int nOrientation = Configuration.ORIENTATION_PORTRAIT;

        switch (position)
        {
            case 0 : nOrientation = Configuration.ORIENTATION_PORTRAIT; break;
            case 1 : nOrientation = Configuration.ORIENTATION_LANDSCAPE; break;
        }

        intent.putExtra("direction", nOrientation);
        // Starts the next screen with FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        finish();
    }
}
