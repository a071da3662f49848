package com.evnevel;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

/**
 * The device's decoding of an image an ImageView is given by a file URI, for the host: Robolectric's
 * ImageDecoder cannot read from a file descriptor, so the file is decoded with BitmapFactory.
 */
@Implements(ImageView.class)
public class DeviceImageView extends ShadowView {
    @RealObject
    private ImageView image;

    @Implementation
    protected void setImageURI(Uri uri) {
        image.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
    }
}
