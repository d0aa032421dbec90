package com.telmevel.restart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's start (see README): MainActivity in Capacitor's bridge, the consent dialog agreed,
 * then each line of the file named by -Dcalls posted as the page's JS would post it, printing each
 * answer and event that comes back. Not a test: the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        Page page = new Page();
        page.answerConsent(true);
        System.out.println("consent: " + MainActivity.hasPrivacyConsent(page.activity));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) continue;
            System.out.println("> " + line);
            page.post(line);
            for (String sent : page.settle()) System.out.println("< " + sent);
        }
    }
}
