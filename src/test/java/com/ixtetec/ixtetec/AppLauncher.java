package com.ixtetec.ixtetec;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import server.Server;

/**
 * Starts the app as a phone's launcher would, under Robolectric: the server stand-in first, then the
 * Application of the manifest and the launcher activity. It follows the app to the screen it settles
 * on, printing each screen's class and saving a picture of it as target/screens/NN-Name.png.
 *
 * Run: mvn -B test -Dtest=AppLauncher (or its main with the test class path). The server keeps its
 * data when -Dixtetec.server.data=dir is given; the app's own files live as long as the run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AppLauncher {
    private static final File SCREENS = new File("target/screens");

    private int mCount = 0;
    private AppHost mHost;

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppLauncher.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws IOException {
        Server server = AppHost.startServer();
        System.out.println("Server stand-in at " + server.url(""));
        SCREENS.mkdirs();

        mHost = new AppHost(this::onScreen);
        mHost.launch();
        Activity settled = mHost.follow(3000, 60000);
        if (settled != null) {
            // pictures of the settled screen once its requests have been answered
            AppHost.idle(1000);
            save(settled, "settled");
            System.out.println("Settled on " + settled.getClass().getName());
        }
    }

    @After
    public void tearDown() {
        if (mHost != null) {
            mHost.close();
        }
        Server.stop();
    }

    private void onScreen(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getName());
        AppHost.idle(300);
        save(screen, null);
    }

    private void save(Activity screen, String suffix) {
        View root = screen.getWindow().getDecorView();
        DisplayMetrics dm = screen.getResources().getDisplayMetrics();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String name = String.format("%02d-%s%s.png", ++mCount, screen.getClass().getSimpleName(),
                suffix == null ? "" : "-" + suffix);
        File file = new File(SCREENS, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("  saved " + file.getPath());
        } catch (IOException e) {
            System.out.println("  could not save " + file.getPath() + ": " + e);
        }
    }
}
