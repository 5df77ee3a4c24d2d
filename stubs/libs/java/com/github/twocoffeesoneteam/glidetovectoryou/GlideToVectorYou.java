// Stand-in for GlideToVectorYou (com.github.twocoffeesoneteam.glidetovectoryou), which is not
// served. Hands the image load on to Glide.
package com.github.twocoffeesoneteam.glidetovectoryou;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideToVectorYou {

    public static void justLoadImage(Activity activity, Uri uri, ImageView imageView) {
        Glide.with(imageView).load(uri).into(imageView);
    }
}
