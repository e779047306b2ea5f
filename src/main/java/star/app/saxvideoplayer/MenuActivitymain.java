/*
 * Shows a menu anchored to the bottom of the screen for one video passed in the launching intent,
 * with category, share, delete and file-details actions. setupViews stores the track in a static
 * field and routes clicks on the four text rows to this activity's single onClick, which switches
 * on the view id. Sharing uses a FileProvider content URI from API 23 on and a plain file URI on
 * older versions. Category, share and a successful delete finish the menu, while the details
 * dialog leaves it open.
 */
package star.app.saxvideoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import model.MediaItem;
import star.app.saxvideoplayer.app.MyApp;
import star.app.saxvideoplayer.db.VideoLibrary;
import utils.AppUtils;

public class MenuActivitymain extends Activity implements View.OnClickListener {

    /**
     * Static, so every instance shares it and it outlives the activity. Each onCreate overwrites
     * it from EXTRA_TRACK.
     */
    public static MediaItem track;
    private TextView shareView;
    private TextView categoryView;
    private TextView deleteView;
    private TextView infoView;
    /**
     * Set on each share click, and holds the URI most recently put into the send intent.
     */
    private Uri shareUri;

    /**
     * Reads EXTRA_TRACK and finds the four rows in activity_menu_main, so it must run after
     * setContentView.
     */
    @SuppressLint("WrongConstant")
    private void setupViews() {
        MyApp.getInstance().getCache();
        Intent intent = getIntent();
        getString(R.string.dialog_delete_from_favorite_body);
        track = intent.getParcelableExtra("EXTRA_TRACK");
        intent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        intent.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
        intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        intent.getStringExtra("EXTRA_PLAYLIST_NAME");


        shareView = findViewById(R.id.menuShareLink);
        categoryView = findViewById(R.id.menuCategory);
        deleteView = findViewById(R.id.menuDelete);
        infoView = findViewById(R.id.menuInfo);


        track.getPath();


        shareView.setText(R.string.share);
        categoryView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        infoView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        String category = track.getCategory();
        // A null or empty category hides the row, so its click case cannot be reached. Otherwise
        // the row shows the category text.
        if (TextUtils.isEmpty(category)) {
            categoryView.setVisibility(View.GONE);
        } else {
            categoryView.setVisibility(View.VISIBLE);
            categoryView.setText(category);
        }
    }


    /**
     * Builds the same details list as in MenuActivity but with no fallback path. A missing file
     * makes the FileInputStream constructor throw, and that or any later failure propagates to
     * onClick, which prints it and shows nothing.
     */
    public void showFileInfo(String name, String path) throws IOException {


        if (TextUtils.isEmpty(path)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        File file = new File(path);
        String fullPath = file.getAbsolutePath();

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        FileInputStream inputStream = new FileInputStream(file);
        // The stream is closed right after setDataSource, even when it throws, and the metadata
        // reads follow.
        try {
            mediaMetadataRetriever.setDataSource(inputStream.getFD());
        } finally {
            inputStream.close();
        }
        String metadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        if (!TextUtils.isEmpty(metadata)) {
            builder.append(AppUtils.getLabel(this, R.string.video_width));
            builder.append(": ");
            builder.append(metadata);
            builder.append("<br>");
        }
        metadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        if (!TextUtils.isEmpty(metadata)) {
            builder.append(AppUtils.getLabel(this, R.string.video_height));
            builder.append(": ");
            builder.append(metadata);
            builder.append("<br>");
        }
        metadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        builder.append(AppUtils.getLabel(this, R.string.duration));
        builder.append(": ");
        // The duration is converted from milliseconds to whole seconds, so 95,400 becomes 95. A
        // missing value makes parseInt throw before any dialog exists.
        builder.append(AppUtils.formatDuration(Integer.parseInt(metadata) / 1000));
        builder.append("<br>");
        // Whole kilobytes, then megabytes with their fraction. For example, 5,767,168 bytes become
        // 5632 KB, shown as "5.5 MB". Anything under 1 KB shows "0.0 MB".
        long kilobytes = file.length() / 1024;
        double megabytes = kilobytes / 1024.0;
        builder.append(AppUtils.getLabel(this, R.string.size));
        builder.append(": ");
        builder.append(megabytes + " MB");
        builder.append("<br>");
        builder.append(AppUtils.getLabel(this, R.string.can_read));
        builder.append(": ");
        builder.append(file.canRead() ? getString(R.string.yes) : getString(R.string.no));
        builder.append("<br>");
        builder.append(AppUtils.getLabel(this, R.string.can_write));
        builder.append(": ");
        builder.append(file.canWrite() ? getString(R.string.yes) : getString(R.string.no));
        builder.append("<br>");
        builder.append(AppUtils.getLabel(this, R.string.can_execute));
        builder.append(": ");
        builder.append(file.canExecute() ? getString(R.string.yes) : getString(R.string.no));
        builder.append("<br>");
        builder.append(AppUtils.getLabel(this, R.string.modified));
        builder.append(": ");
        builder.append(new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault()).format(new Date(file.lastModified())));
        builder.append("<br>");
        if (!TextUtils.isEmpty(fullPath)) {
            builder.append(AppUtils.getLabel(this, R.string.fullPath));
            builder.append(": ");
            builder.append(fullPath);
            builder.append("<br>");
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(name + "");
        dialog.setMessage(Html.fromHtml(builder.toString()));
        dialog.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Closing this dialog only dismisses it, so the menu stays open for another action.
        dialog.create().show();


        // The retriever is released after the dialog is shown, because the builder already holds
        // every value.
        mediaMetadataRetriever.release();
        Log.i("mRetriever", "mRetriever release()");

    }


    /**
     * The name is only shown; the path and id say what deleteVideo removes. A true result from
     * deleteVideo closes the menu. False or an exception shows a toast and keeps the menu open.
     */
    public void showDeleteDialog(final String name, final String path, final String id) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        final String title = getString(R.string.dialog_delete_from_media_title) + " ";
        dialog.setTitle(title);
        // With title text T, name clip and path /v/clip.mp4, the message is "T clip ?" followed by
        // "/v/clip.mp4" on a second line.
        dialog.setMessage(title + name + " ?\n" + path);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {

                    boolean result = VideoLibrary.deleteVideo(MenuActivitymain.this, id, path);
                    if (result) {
                        finish();
                    } else {
                        Toast.makeText(MenuActivitymain.this, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {
                    Toast.makeText(MenuActivitymain.this, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 20 with an OK result broadcasts ACTION_UPDATE_MAIN_FAVORITE and closes
        // the menu.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            this.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }


    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {

        // Dispatches clicks from the four rows by view id, and any other id does nothing.
        switch (v.getId()) {

            case R.id.menuDelete:
                showDeleteDialog(track.getName(), track.getPath(), track.getId());
                break;

            case R.id.menuInfo:
                // Throwable is caught so that an unreadable file or a missing duration only prints
                // a stack trace.
                try {
                    showFileInfo(track.getName(), track.getPath());
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                break;
            case R.id.menuShareLink:
                // From API 23 on, a content URI comes from FileProvider, and the authority must
                // match a provider declared by the app or getUriForFile throws. Older versions
                // share the file URI directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    shareUri = FileProvider.getUriForFile(
                            this,
                            "star.app.saxvideoplayer.provider",
                            new File(track.getPath()));
                } else {
                    shareUri = Uri.fromFile(new File(track.getPath()));
                }
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("video/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                if (AppUtils.canHandleIntent(MenuActivitymain.this, sendIntent)) {
                    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));
                } else {
                    Toast.makeText(MenuActivitymain.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                }
                // The menu closes whether the chooser opened or the cannot_share toast was shown.
                finish();
                break;
            case R.id.menuCategory:
                // The new item describes the category, with its name and category both set to the
                // track's category and its type set to media.
                MediaItem mediaItem = new MediaItem();
                mediaItem.setName(track.getCategory());
                mediaItem.setCategory(track.getCategory());
                mediaItem.setType("media");

                startActivity(new Intent(MenuActivitymain.this, CategoryActivity.class).putExtra("EXTRA_TRACK", mediaItem));
                finish();

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Gravity is set on the window before the content, so the menu sits at the bottom of the
        // screen.
        window.setGravity(Gravity.BOTTOM);
        setContentView(R.layout.activity_menu_main);

        setupViews();
    }
}
