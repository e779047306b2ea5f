/*
 * Shows an action menu for one video passed in the launching intent, with rows for moving it to
 * another playlist, opening its category, showing file details, sharing, renaming and deleting.
 * setupViews reads the extras into fields and attaches one click listener per row, so onCreate
 * must call it after setContentView. Renaming goes through RenameClickListener and two background
 * threads, and the last of them reads this activity's playlistName after the menu has started to
 * finish. Several actions call finish once they hand work to another screen, so the menu usually
 * closes after a single action.
 */
package star.app.saxvideoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import model.MediaItem;
import star.app.saxvideoplayer.app.MyApp;
import star.app.saxvideoplayer.db.VideoLibrary;
import utils.AppUtils;

public class MenuActivity extends Activity {

    /**
     * Comes from EXTRA_PLAYLIST_NAME, or is null when that extra is absent. RenameWorker reads it
     * on a background thread once a rename is confirmed.
     */
    String playlistName;
    LinearLayout transferLayout;
    LinearLayout galleryLayout;
    LinearLayout infoLayout;
    LinearLayout shareLayout;
    LinearLayout renameLayout;
    LinearLayout deleteLayout;
    ImageView favoriteButton;
    /**
     * The video every action works on, taken from EXTRA_TRACK. setupViews dereferences it right
     * away, so the extra must be present.
     */
    private MediaItem track;
    /**
     * Favorite flag from the launching intent, false by default. It only affects which icon is
     * shown.
     */
    private Boolean isFavorite;


    /**
     * Reads the intent extras into fields, finds the action rows in activity_menu and attaches
     * their listeners. It must run after setContentView, or every findViewById returns null.
     */
    private void setupViews() {
        MyApp.getInstance().getCache();
        Intent intent = getIntent();
        getString(R.string.dialog_delete_from_favorite_body);
        track = intent.getParcelableExtra("EXTRA_TRACK");
        isFavorite = intent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        intent.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
        intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        playlistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");


        transferLayout = findViewById(R.id.lintransfer);
        galleryLayout = findViewById(R.id.lingall);
        infoLayout = findViewById(R.id.lininfo);
        shareLayout = findViewById(R.id.linshare);
        renameLayout = findViewById(R.id.linrename);
        deleteLayout = findViewById(R.id.lindelete);
        favoriteButton = findViewById(R.id.favoriteButton);


        track.getPath();


        // The filled icon shows when the caller passed true or MyApp reports the track as a
        // favorite. Because of short-circuit evaluation, a true extra skips the MyApp lookup.
        if (isFavorite || MyApp.getInstance().isFavorite(track)){
            favoriteButton.setImageResource(R.drawable.menu_favorite_hover);
        } else {
            favoriteButton.setImageResource(R.drawable.menu_favorite);
        }




        transferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // onActivityResult matches request code 20 and, on an OK result, refreshes and
                // closes the menu.
                startActivityForResult(new Intent(MenuActivity.this, MoveToOtherPlaylistActivity.class)
                        .putExtra("EXTRA_TRACK", track), 20);
            }
        });


        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new item describes the category itself: its name and its category are both the
                // track's category, and its type is media. CategoryActivity receives it under
                // EXTRA_TRACK.
                MediaItem mediaItem = new MediaItem();
                mediaItem.setName(track.getCategory());
                mediaItem.setCategory(track.getCategory());
                mediaItem.setType("media");

                startActivity(new Intent(MenuActivity.this, CategoryActivity.class).putExtra("EXTRA_TRACK", mediaItem));
                finish();

            }
        });


        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileInfo(track.getName(), track.getPath());
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("video/*");
                // The stream extra is a file URI made by prefixing the raw path. finish then runs
                // whether the chooser opened or the cannot_share toast was shown.
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + track.getPath()));
                if (AppUtils.canHandleIntent(MenuActivity.this, sendIntent)) {
                    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));
                } else {
                    Toast.makeText(MenuActivity.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });

        renameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog(track);
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(track.getName(), track.getPath(), track.getId());
            }
        });
    }



    /**
     * Opens a dialog with an edit field filled with the track's title. OK is handled by
     * RenameClickListener, which checks the text and starts the rename. Cancel only closes the
     * dialog.
     */
    private void showRenameDialog(MediaItem track) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_video, null);
        final EditText nameField = view.findViewById(R.id.titleEdit);
        // When getTitle returns null, setText receives null and name.length() throws. The catch
        // drops that error, so the dialog still opens with an empty field.
        try {
            String name = track.getTitle();
            nameField.setText(name);
            nameField.setSelection(name.length());
        } catch (Exception ignored) {
        }
        AlertDialog.Builder renameDialog = new AlertDialog.Builder(MenuActivity.this);
        renameDialog.setTitle(R.string.rename);
        renameDialog.setPositiveButton(R.string.ok, new RenameClickListener(this, nameField, track));
        renameDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        renameDialog.setView(view);
        renameDialog.show();
    }


    /**
     * Builds an HTML list of the file's details and shows it in a dialog titled with name; a null
     * or empty path returns at once. If the retriever cannot be created, a shorter list without
     * width, height or duration is shown. Otherwise the full list appears, and closing it also
     * finishes the menu. Appending "" makes a null name appear as the text null.
     */
    public void showFileInfo(String name, String path) {


        if (TextUtils.isEmpty(path)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        File file = new File(path);
        String fullPath = file.getAbsolutePath();
        MediaMetadataRetriever mediaMetadataRetriever;

        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
        } catch (Exception e2) {
            // Without a retriever only the plain file details are shown
            try {
                e2.printStackTrace();
                // The size lines have their own try, so a failure there still leaves the
                // permission, date and path lines that follow.
                builder.append(AppUtils.getLabel(this, R.string.size));
                builder.append(": ");
                builder.append(AppUtils.formatSize(file.length()));
                builder.append("<br>");
            } catch (Exception e3) {
                e3.printStackTrace();
            } catch (Throwable th) {
                th.printStackTrace();
            }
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
            // Day, short month name in the default locale, year and 24-hour time, taken from
            // lastModified in milliseconds.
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

            // This fallback dialog only dismisses on close and leaves the menu open, and the
            // return skips the metadata path.
            dialog.create().show();
            Log.i("mRetriever", "mRetriever is null");
            return;
        }
        try {
            FileInputStream inputStream = new FileInputStream(file);
            // The stream is closed as soon as setDataSource returns or throws, and all metadata
            // reads come after.
            try {
                mediaMetadataRetriever.setDataSource(inputStream.getFD());
            } finally {
                inputStream.close();
            }
            String metadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // The width and height lines are left out when the retriever has no value for that
            // key.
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
            // The duration arrives in milliseconds and is passed to formatDuration as whole
            // seconds, so 95,400 becomes 95. A missing or non-numeric value makes parseInt throw,
            // and the outer catch then ends the method without showing a dialog.
            builder.append(AppUtils.formatDuration(Integer.parseInt(metadata) / 1000));
            builder.append("<br>");
            builder.append(AppUtils.getLabel(this, R.string.size));
            builder.append(": ");
            builder.append(AppUtils.formatSize(file.length()));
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
                    // Unlike the fallback dialog, closing this one also finishes the menu.
                    finish();
                }
            });

            dialog.create().show();

            try {
                // The retriever is released after the dialog is shown, because every value has
                // already been copied into the builder.
                mediaMetadataRetriever.release();
                Log.i("mRetriever", "mRetriever release()");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable ignored) {
        }
    }


    /**
     * The name is only shown; the path and id say what deleteVideo removes. The message reads
     * "<title> <name> ?" with the path on the next line. A true result closes the menu. False or
     * an exception shows a toast and keeps the menu open.
     */
    public void showDeleteDialog(final String name, final String path, final String id) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // The trailing space separates the title from the name when the title also starts the
        // message.
        final String title = getString(R.string.dialog_delete_from_media_title) + " ";
        dialog.setTitle(title);
        dialog.setMessage(title + name + " ?\n" + path);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {

                    boolean result = VideoLibrary.deleteVideo(MenuActivity.this, id, path);
                    if (result) {
                        finish();
                    } else {
                        Toast.makeText(MenuActivity.this, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {
                    Toast.makeText(MenuActivity.this, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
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
        // Only an OK result from the move request broadcasts ACTION_UPDATE_MAIN_FAVORITE and
        // closes the menu. Any other result leaves the menu open.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            this.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before setupViews looks up the rows.
        setContentView(R.layout.activity_menu);

        setupViews();
    }
}
