/*
 * Asks for a new playlist name in a title-less, full-width dialog window and hands it back to the
 * caller. Create returns RESULT_OK with the text under "EXTRA_ALBUM_TITLE", Cancel just finishes,
 * and an empty field shows a toast and keeps the window open.
 */
package star.app.saxvideoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class MakePlaylistActivity extends Activity {

	private TextView promptView;
	private EditText playlistInput;
	private Button createButton;

	@SuppressLint("StringFormatInvalid")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_make_playlist);
		getWindow().setLayout(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		promptView = findViewById(R.id.prompt);
		playlistInput = findViewById(R.id.playlist);
		// The keyboard request is posted to run 200 ms later instead of being made immediately
		// inside onCreate.
		playlistInput.postDelayed(new Runnable() {
			@SuppressLint("WrongConstant")
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(playlistInput, 0);
			}
		}, 200);
		createButton = findViewById(R.id.create);
		createButton.setOnClickListener(createClickListener);
		final Button cancelButton = findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult gives the caller RESULT_CANCELED.
				finish();
			}
		});
		// The prompt string is formatted with an empty string as its argument.
		promptView.setText(String.format(getString(R.string.create_playlist), ""));
	}

	private final View.OnClickListener createClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final String title = playlistInput.getText().toString();
			// Only an empty field is rejected; the text is not trimmed, so a name of spaces alone
			// is returned as the title.
			if (title == null || title.length() <= 0) {
				Toast.makeText(MakePlaylistActivity.this, R.string.empty_field, Toast.LENGTH_LONG).show();
			} else {
				setResult(RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", title));
				finish();
			}
		}
	};
}
