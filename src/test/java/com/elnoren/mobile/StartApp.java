package com.elnoren.mobile;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;

import standin.office.OfficeServer;
import standin.shell.UnitListServer;
import standin.shell.VersionServer;

/**
 * The start command: starts the stand-in servers on 127.0.0.1 (they point the app's settings at
 * themselves through system properties), then runs {@link StartScreen} under Robolectric, which
 * launches the manifest's launcher activity, prints the screen's text and writes a screenshot.
 * Argument: the PNG file (default target/start.png).
 */
public final class StartApp {

    private StartApp() {
    }

    public static void main(String[] args) {
        File png = new File(args.length > 0 ? args[0] : "target/start.png");
        System.setProperty("start.png", png.getAbsolutePath());
        OfficeServer office = OfficeServer.start();
        UnitListServer units = UnitListServer.start();
        VersionServer versions = VersionServer.start();
        System.out.println("stand-ins: office " + office.baseUrl() + ", units " + units.url()
                + ", versions " + versions.url());
        Result result = new JUnitCore().run(StartScreen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        VersionServer.stop();
        UnitListServer.stop();
        OfficeServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
