/*
 * Robolectric tests under native graphics that load a generated image through ImageUtil and read
 * real pixels back from what Glide places in an ImageView. Each test gets its own MainActivity and
 * 64 by 64 views. It waits for Glide to replace the view's drawable, unwraps a cross-fade to reach
 * the final bitmap, and checks pixels whose colours match only if the expected plain load, error
 * image or transformation was applied. The last test round-trips a bitmap through
 * BitmapToBase64Util.
 */
package com.lanlania.yidongsufu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.lanlania.yidongsufu.activity.MainActivity;
import com.lanlania.yidongsufu.utils.BitmapToBase64Util;
import com.lanlania.yidongsufu.utils.ImageUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * ImageUtil's loads through Glide and the glide-transformations stand-in, and Base64.
 * Native graphics, so that Canvas draws real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A field initializer, so JUnit's new test instance per method gives each test a fresh
     * activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** A 64 x 64 PNG, red on the left half and blue on the right. */
    private File image() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 32; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private ImageView view() {
        ImageView view = new ImageView(activity);
        // Fixed 64 by 64 layout params give Glide a target size that matches the source image.
        view.setLayoutParams(new ViewGroup.LayoutParams(64, 64));
        return view;
    }

    /** Waits for Glide to replace what the view shows right after the load call, and gives its bitmap (the end of a cross-fade). */
    private Bitmap shown(ImageView view) throws InterruptedException {
        Drawable before = view.getDrawable();
        // Waits up to 500 times 20 ms, about 10 s, and idles the main looper each round so Glide's
        // result can be applied to the view.
        for (int i = 0; i < 500 && view.getDrawable() == before; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        Drawable drawable = view.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            // Layer 1 of the cross-fade is the newly loaded image, and layer 0 is what the view
            // showed before.
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        return drawable instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable).getBitmap() : ((BitmapDrawable) drawable).getBitmap();
    }

    @Test
    public void fileLoadsPlainAndTheLauncherIconOnError() throws Exception {
        ImageView view = view();
        ImageUtil.loadFile(image(), view);
        Bitmap plain = shown(view);
        // Red at the top-left and blue at the bottom-right show the file was loaded without
        // cropping or transformation.
        assertEquals(Color.RED, plain.getPixel(0, 0));
        assertEquals(Color.BLUE, plain.getPixel(63, 63));

        ImageView missing = view();
        ImageUtil.loadFile(new File(folder.getRoot(), "missing.png"), missing);
        // A missing file shows the error image instead, and pixel (1,1) is checked against that
        // image's colour.
        assertEquals(0xFF1E88E5, shown(missing).getPixel(1, 1));
    }

    @Test
    public void transformationsChangeThePixels() throws Exception {
        String path = image().getAbsolutePath();

        ImageView circle = view();
        ImageUtil.loadCircleImage(path, circle);
        Bitmap round = shown(circle);
        // The circle crop is centred at (32,32) with radius 32. The corner (0,0), about 45 px from
        // the centre, becomes transparent, while (10,32), 22 px from the centre on the red half,
        // stays red.
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(Color.RED, round.getPixel(10, 32));

        ImageView corners = view();
        ImageUtil.loadCornerImage(path, corners);
        Bitmap cornered = shown(corners);
        // Rounded corners clear the very corner but keep (20,0) red, since that top-edge pixel
        // lies past the corner arc.
        assertEquals(0, Color.alpha(cornered.getPixel(0, 0)));
        assertEquals(Color.RED, cornered.getPixel(20, 0));

        ImageView blurred = view();
        ImageUtil.loadVagueImage(path, blurred);
        Bitmap blur = shown(blurred);
        int left = blur.getPixel(0, 0);
        // Blurring mixes the two halves, so even the far-left pixel carries both red and blue.
        assertNotEquals(0, Color.red(left));
        assertNotEquals(0, Color.blue(left));
    }

    @Test
    public void base64RoundTrip() {
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        // A 20 by 10 bitmap keeps its size through encoding and decoding, and a null bitmap
        // encodes to null.
        Bitmap back = BitmapToBase64Util.base64ToBitmap(BitmapToBase64Util.bitmapToBase64(bitmap));
        assertEquals(20, back.getWidth());
        assertEquals(10, back.getHeight());
        assertNull(BitmapToBase64Util.bitmapToBase64(null));
    }
}
