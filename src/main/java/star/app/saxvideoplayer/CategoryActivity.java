/*
 * Shows one media item. It reads the item from the launching intent, puts its title in the header,
 * and places the player fragment chosen for its type into the main container; tapping the header
 * image closes the screen.
 */
package star.app.saxvideoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import fragments.PlayerFragmentFactory;
import model.MediaItem;

public class CategoryActivity extends AppSettings implements View.OnClickListener{


	private Intent intent;

	private TextView titleView;
	private ImageView titleImage;
	private MediaItem track;

	public void showFragment(Fragment f)
	{
		// If the factory returns null, the container stays empty.
		if (f!= null)
		{
			FragmentTransaction fm = this.getSupportFragmentManager().beginTransaction();
			fm.replace(R.id.main, f);
			fm.commit();
		}


	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleImage:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_window);

		intent = getIntent();
		// The intent has to carry a parcelable under "EXTRA_TRACK", because the title and fragment
		// lookups below use it without a null check.
		track = intent.getParcelableExtra("EXTRA_TRACK");

		titleView = findViewById(R.id.title);
		titleImage=findViewById(R.id.titleImage);
		titleImage.setOnClickListener(this);

		titleView.setText(track.getTitle());

		showFragment(PlayerFragmentFactory.create(track.getType()));
	}
}
