package com.dranorel.meilingge;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds: the app answers from its worker pools. */
public class Wait {

    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }
}
