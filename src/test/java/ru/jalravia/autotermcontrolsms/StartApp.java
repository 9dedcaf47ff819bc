/*
 * Opens the app's first screen in Robolectric with native graphics and follows at most one
 * activity that it starts on the way. It prints the class and title of the screen that ends up
 * shown, then walks its view tree printing each visible non-empty text. Finally it renders that
 * tree into a PNG.
 */
package ru.jalravia.autotermcontrolsms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches paraActivity on empty app storage, as a first start does, prints the
 * title and the visible texts of the screen that then shows and saves a picture of it as
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // On empty storage the first activity can start another screen during setup instead of
        // being the one shown, so the intent it started is checked next.
        Activity screen = Robolectric.buildActivity(paraActivity.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            // The started class is loaded by name and built with the same intent, so its extras
            // reach the new screen; a further redirect from that screen is not followed.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, next).setup().get();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " - " + screen.getTitle());
        // The decor view is used rather than the content view, so the title area is printed and
        // drawn too.
        View root = screen.getWindow().getDecorView();
        print(root);
        // Width and height come from the layout pass that setup() ran; ARGB_8888 keeps full colour
        // and alpha for the PNG.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    private static void print(View view) {
        // Returning here skips a hidden view together with everything under it.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only TextViews with non-empty text print; subclasses such as buttons count as TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so output is depth-first in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
