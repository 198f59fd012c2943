/*
 * Launches the app with the per-test mock server from AppTestBase and lets the clock run about a
 * second. It then prints the visible bottom-bar labels and the home list titles. Last, it renders
 * the whole window into a PNG. It asserts nothing; it fails only if a view lookup, the cast or the
 * file write throws.
 */
package com.vellatra.mj.majia3;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellatra.mj.majia3.ui.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/** The start: launches the app against the API replacement, prints the screen and saves it to target/screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    /**
     * NATIVE graphics mode makes Canvas draw real pixels, so the saved image shows the screen
     * rather than a blank bitmap.
     */
    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        // Each round waits 100 ms of real time for background threads and advances the main looper
        // 100 ms, so delayed posts up to about one second run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        StringBuilder bar = new StringBuilder("Bottom bar:");
        for (int id : new int[]{R.id.tvMain, R.id.tvMain_loan, R.id.tvMain_news, R.id.tvMain_my}) {
            TextView label = activity.findViewById(id);
            // Only labels actually on screen are printed. A tab hidden by the app is left out.
            if (label.isShown()) {
                bar.append(' ').append(label.getText());
            }
        }
        System.out.println(bar);
        RecyclerView list = activity.findViewById(R.id.rvMain);
        // Only rows attached as children are listed, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Home list: " + ((TextView) list.getChildAt(i).findViewById(R.id.tvItem_title)).getText());
        }
        View root = activity.getWindow().getDecorView();
        // The decor view must already have a non-zero size, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist or the
        // stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }
}
