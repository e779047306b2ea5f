/*
 * Hosts the two top-level video lists behind a navigation drawer. On creation it starts the setup
 * service, shows the all-videos list and wires the drawer to the toolbar. Each drawer selection
 * swaps the content fragment, retitles the toolbar and stores the chosen position in settings. The
 * back key closes an open drawer before leaving the screen.
 */
package star.app.saxvideoplayer;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import fragments.AllVideoFragment;
import fragments.FolderFragment;
import model.MediaConstants;
import utils.AppUtils;
import star.app.saxvideoplayer.service.SetupService;

public class MainActivity extends AppCompatActivity  implements NavigationDrawerCallbacks{
	
	
	private NavigationDrawerFragment drawerFragment;
	private Toolbar toolbar;
	
	Fragment currentFragment=null;

	private int currentPosition;
	
	 /**
	  * Only onCreate reads this flag, so setting it affects activities created afterwards, not the
	  * current one.
	  */
	 public static volatile boolean keepScreenOn = false;
	
		public MainActivity() {
			new Handler();
		}
	
		@Override
		public void onNavigationDrawerItemSelected(int position) {
			// Only positions 0 and 1 pick a new fragment; for any other value the previous
			// position is saved again and the current fragment is shown again.
			if(position==0){
				currentPosition =position;
				currentFragment=new AllVideoFragment();
				toolbar.setTitle("All Video");
			}
			else if(position==1){
				currentPosition =position;
				currentFragment=new FolderFragment();
				toolbar.setTitle("Folder");
			}
			AppUtils.saveInt(this, MediaConstants.KEY_NAV_POSITION,currentPosition);
			showFragment(currentFragment);
		}
		
		public void showFragment(Fragment f) {

			if (f != null) {

				FragmentTransaction  fm = getSupportFragmentManager().beginTransaction();
				// replace removes whatever fragment the container holds, so only one list is shown
				// at a time.
				fm.replace(R.id.container, f);

				fm.commit();

			}

		}

		
		@Override
		public void onBackPressed() {
			
			if (drawerFragment.isDrawerOpen()) {
				drawerFragment.closeDrawer();
			} else {
				super.onBackPressed();
			}
			 
		}
		
		
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main_topdrawer);
			startService(new Intent(MainActivity.this, SetupService.class));
			toolbar = findViewById(R.id.toolbar_actionbar);
			toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.humberg));

			currentPosition = 0;
			currentFragment=new AllVideoFragment();
			toolbar.setTitle("All Video");

			showFragment(currentFragment);

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			if(keepScreenOn)
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			final ActionBar actionBar = getActionBar();
			if (null != actionBar)
				actionBar.hide();

			// The drawer is looked up through the platform fragment manager, while content
			// fragments go through the support manager.
			drawerFragment = (NavigationDrawerFragment)
					getFragmentManager().findFragmentById(R.id.fragment_drawer);
			drawerFragment.setUp(R.id.fragment_drawer, findViewById(R.id.drawer), toolbar);
			drawerFragment.closeDrawer();
		}
}
