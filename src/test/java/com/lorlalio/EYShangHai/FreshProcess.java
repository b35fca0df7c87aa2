package com.lorlalio.EYShangHai;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric calls this before it makes each test's application (registered in
 * META-INF/services): the test starts as a new process of the app would, see AppTestSupport.freshProcess.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        AppTestSupport.freshProcess();
    }
}
