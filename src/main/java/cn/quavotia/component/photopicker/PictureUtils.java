/*
 * Starts the system content picker through a headless fragment, so the result reaches this code
 * instead of the activity. The fragment crops the returned picture to its centre square, writes it
 * as a JPEG in the cache and passes the path to the listener.
 */
package cn.quavotia.component.photopicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import cn.quavotia.listener.CallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Picks a picture through the system picker and crops it to its centre square.
 */
public class PictureUtils {
    private static final int REQUEST_PICK = 3001;

    /**
     * The listener gets the path of the cropped JPEG once the picker returns a picture.
     */
    public static void selectAndCrop(Activity activity, CallbackListener<List<String>> listener) {
        PickFragment fragment = new PickFragment();
        fragment.listener = listener;
        // commitNow attaches the fragment before startActivityForResult, which needs an attached
        // fragment.
        activity.getFragmentManager().beginTransaction().add(fragment, "picture_picker").commitNow();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * Receives the picker's result for the activity, then removes itself.
     */
    public static class PickFragment extends Fragment {
        private CallbackListener<List<String>> listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Removed first, so the fragment goes away on every outcome, including cancel.
            getFragmentManager().beginTransaction().remove(this).commit();
            // A cancel, another request code, no data or no listener ends quietly without a
            // callback.
            if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null
                    || data.getData() == null || listener == null) {
                return;
            }
            try {
                // The listener gets a list of one path with index 0; a crop failure is printed and
                // the listener is not called.
                listener.select(Collections.singletonList(crop(getActivity(), data.getData())), 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static String crop(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        Bitmap source = BitmapFactory.decodeStream(in);
        in.close();
        if (source == null) {
            throw new IOException("not a picture: " + uri);
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        // The centre square comes from the shorter side: 1200 by 800 gives size 800 at offset
        // (200, 0).
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // The same cache file is used each time, so a new pick overwrites the previous one.
        File file = new File(context.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(file);
        square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }
}
