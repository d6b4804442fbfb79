package com.oblario.search;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import app.search.stub.ServiceStub;

/**
 * The start: does the host's part that a launcher would do, and no more. With the services'
 * stand-in running, on a device with earlier searches, it starts the manifest's launcher activity, waits for the background loads,
 * prints the screen's visible texts and the requests the services got, and writes
 * target/search-screen.png. Not part of the test run: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // A device that has been searched on before keeps its recent searches in the app's files.
        try (FileOutputStream recents = RuntimeEnvironment.getApplication().openFileOutput("recents.json", 0)) {
            recents.write("{\"terms\":[\"train times\",\"pizza near me\",\"weather tomorrow\"]}".getBytes("UTF-8"));
        }
        Activity screen = TestSupport.launch().get();
        TestSupport.waitUntil(() -> TestSupport.trendingChips(screen) > 0);
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen " + screen.getClass().getName() + ":");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/search-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/search-screen.png");
        System.out.println("Requests the services got:");
        for (String line : ServiceStub.log()) System.out.println("  " + line);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
