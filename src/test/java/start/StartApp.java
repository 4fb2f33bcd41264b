package start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The start command (see README, "Start"): starts the backend stand-in, points the app at it,
 * launches the launcher activity, lets the main looper run until the screen settles (no activity
 * started for 3 s), writes the activity showing to target/start-screen.txt and its picture to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = StartSupport.startBackend();
        try {
            Activity shown = StartSupport.launch(StartSupport.launcherIntent());
            long[] settled = {System.currentTimeMillis(), 0};
            Activity[] last = {shown};
            shown = StartSupport.follow(shown, a -> {
                if (a != last[0]) {
                    last[0] = a;
                    settled[0] = System.currentTimeMillis();
                }
                return System.currentTimeMillis() - settled[0] > 3000;
            });
            View root = shown.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            String line = "Showing: " + shown.getClass().getName() + " (screenshot " + png.getAbsolutePath() + ")\n";
            try (FileOutputStream out = new FileOutputStream("target/start-screen.txt")) {
                out.write(line.getBytes("UTF-8"));
            }
        } finally {
            backend.stop();
        }
    }
}
