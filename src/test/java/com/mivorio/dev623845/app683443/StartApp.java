/*
 * Launches the app the way a home screen would, lets it settle, then prints the visible view tree
 * with positions, texts and image states and saves a PNG of the window. It asserts nothing and
 * serves as a manual look at the first screen.
 */
package com.mivorio.dev623845.app683443;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher would, prints what is on screen and saves it as target/screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.mivorio.dev623845.app683443");
        // The launcher activity is looked up from the manifest through the package manager rather
        // than named here.
        String launcher = org.robolectric.RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        // An explicit component, as a launcher sends, so the activity receives the same intent.
        launch.setClassName("com.mivorio.dev623845.app683443", launcher);
        android.app.Activity activity = Robolectric.buildActivity(
                Class.forName(launcher).asSubclass(android.app.Activity.class), launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // Fifty rounds of a 20ms real sleep plus 100ms of looper time, about one second of wall
        // clock and five of simulated time, give background loads and delayed posts time to
        // finish.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the decor view into a bitmap of its own size; native graphics mode makes the
        // pixels real.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist, as it does
        // in a Maven run.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png");
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped along with their children.
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ImageView) {
            line.append(((ImageView) view).getDrawable() != null ? " image set" : " no image");
        }
        System.out.println(line);
        // Children print one level deeper, indented two more spaces each.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
