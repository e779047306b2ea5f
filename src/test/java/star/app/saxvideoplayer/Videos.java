/*
 * Helpers that tests call in order: add writes a file under external storage, creating its folder,
 * then register installs MediaStoreProvider for MediaStore's authority, whose queries index that
 * file.
 */
package star.app.saxvideoplayer;

import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import host.MediaStoreProvider;

/** Video files in external storage, and the media store stand-in that indexes them. */
public final class Videos {

    public static File add(String folder, String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        // Four bytes, which the info dialogs report as "Size: 4 B" or "0.0 MB".
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        return file;
    }

    /**
     * Also forgets the FileProvider's roots: it keeps them in a static map, and each test has
     * external storage of its own.
     */
    public static void register() throws ReflectiveOperationException {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
