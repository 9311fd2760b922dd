package bootstrap;

import ui.state.ResumeDelayGate;
import util.MainThread;

/**
 * The first step of app startup, on the main thread: it creates the singletons whose handlers
 * must bind to the main thread's looper before any other thread can create them.
 */
public class Bootstrap {

    public static void init() {
        MainThread.get();
        ResumeDelayGate.getInstance();
    }
}
