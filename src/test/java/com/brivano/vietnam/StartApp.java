/*
 * Launches the app through the inherited start(), prints the active page and each station's name,
 * then draws the window at 480 by 800 pixels into target/start.png. Native graphics mode makes the
 * drawing produce real pixels.
 */
package com.brivano.vietnam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): launches MainActivity with the host's
 * part done, prints what the first screen shows and writes target/start.png. Not a test.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void run() throws Exception {
        start();
        System.out.println("Page shown: " + activity.barMenu.getPageActive());
        for (ObjRecyclerViewAbstract row : activity.myListViewRadio.getItems()) {
            System.out.println("  " + ((UneRadio) row).getNom());
        }
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly the bitmap's size before drawing, so
        // the picture fills the whole canvas.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, where a target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
