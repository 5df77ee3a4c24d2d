/*
 * Creates an intent that offers the gallery's pick action with the camera added as an extra
 * choice, and reads whichever picture comes back in the activity result. The result handling tells
 * the two sources apart by whether the returned intent carries a content Uri.
 */
package com.taltenex.atom.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Chooser between the camera and the gallery, and the picture it returns.
 */
public class ImagePicker {

    public static Intent getPickImageIntent(Context context) {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The gallery is the chooser's main target and the camera joins through
        // EXTRA_INITIAL_INTENTS, so both appear in one list.
        Intent chooser = Intent.createChooser(gallery, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        return chooser;
    }

    /** The camera's thumbnail or the chosen gallery picture; null when cancelled. */
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) return null;
        // A gallery pick returns a content Uri. The try block decodes the stream and closes it,
        // and a read failure or undecodable data gives null.
        if (data.getData() != null) {
            try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return null;
            }
        }
        // Without a Uri, a camera started with no output file puts a small thumbnail Bitmap under
        // the data extra.
        Bundle extras = data.getExtras();
        return extras == null ? null : (Bitmap) extras.get("data");
    }
}
