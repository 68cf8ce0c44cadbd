package com.dranorel.meilingge;

import stubserver.StubServer;

/**
 * Starts the stand-in server (stubs/server) once per JVM on a free port and points the app at it
 * through the system property "meilingge.server", which Utils/Constants reads when it is first
 * loaded. Call start() from a static initializer or @BeforeClass, before any app class touches
 * Constants. The property is also the guard: Robolectric loads test classes in its own class
 * loaders, so a static field would not be seen by all of them.
 */
public class TestServer {

    public static synchronized String start() {
        String root = System.getProperty("meilingge.server");
        if (root == null) {
            try {
                root = StubServer.start(0).root;
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            System.setProperty("meilingge.server", root);
        }
        // Retrofit takes a JVM for Android only by this name; then its answers come on the main looper, as on a device
        System.setProperty("java.vm.name", "Dalvik");
        return root;
    }
}
