package com.alleno.captain;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/** The start command (README): runs the launcher under Robolectric against the stand-in server and prints the screen it reaches. */
public class StartScreen extends AppHarness {
    @Test
    public void run() throws Exception {
        Activity screen = start(SplashActivity.class, new Intent()).get();
        for (int hop = 0; hop < 5 && screen.isFinishing(); hop++) {
            Intent next = nextStarted();
            screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).get();
        }
        StringBuilder out = new StringBuilder("\nScreen: " + screen.getClass().getSimpleName() + "\n");
        for (String text : texts(screen.getWindow().getDecorView())) out.append("  ").append(text).append('\n');
        System.out.println(out);
    }
}
