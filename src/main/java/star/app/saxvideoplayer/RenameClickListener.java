/*
 * Handles OK in the rename dialog: the trimmed text is checked, then the rename runs on a
 * background thread and the menu finishes without waiting for it.
 */
package star.app.saxvideoplayer;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import model.MediaItem;

class RenameClickListener implements DialogInterface.OnClickListener {
    final MenuActivity activity;
    final EditText nameField;
    final MediaItem track;

    RenameClickListener(MenuActivity activity, EditText nameField, MediaItem track) {
        this.activity = activity;
        this.nameField = nameField;
        this.track = track;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is trimmed first, so a name made only of spaces counts as empty and shows the
        // empty_field toast.
        String newName = this.nameField.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            Toast.makeText(this.activity, R.string.empty_field, Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new RenameTask(this, newName)).start();
        activity.finish();
    }
}
