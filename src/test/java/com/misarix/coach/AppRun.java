package com.misarix.coach;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start: runs the app from its launcher screen in Robolectric, driven by a script of taps
 * (mvn -q test -Dtest=AppRun -Dapp.script=FILE). Commands, one a line, # starts a comment:
 * tap ID [N] | tap "TEXT" | type ID TEXT | back | wait MS | scroll ID N | pull down|up | photo FILE |
 * sms ID | expire | shot FILE. After each line it prints the line, the top screen, its title, its
 * shown texts (id: text), new toasts, new or changed notifications and the open dialog; a line it
 * can't do prints error: and the script goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    /**
     * Without app.script only the start screen is printed; each script line then prints its own
     * state.
     */
    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        host.start();
        System.out.println("> (start)");
        host.print();
        String script = System.getProperty("app.script");
        if (script == null) {
            return;
        }
        for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
            // A # starts a comment only at line start or after whitespace, so "tap A#B" keeps its
            // #.
            String l = line.replaceAll("(^|\\s)#.*$", "").trim();
            if (l.isEmpty()) {
                continue;
            }
            System.out.println("> " + l);
            try {
                // A failing command prints error: and the loop goes on, so the screen is still
                // printed after a bad line.
                host.run(l);
            } catch (Exception e) {
                System.out.println("error: " + e.getMessage());
            }
            host.print();
        }
    }
}
