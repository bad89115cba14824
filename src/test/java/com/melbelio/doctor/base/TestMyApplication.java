package com.melbelio.doctor.base;

import com.melbelio.doctor.TestApp;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app as Robolectric runs it in the tests (it takes the Test-named subclass of the manifest's
 * application): each test starts against its sandbox's backend stand-in, and ends by letting the
 * answers still on their way arrive and closing its windows, so that nothing of it runs while the
 * next test sets up.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        TestApp.server().failing.clear();
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        TestApp.endTest();
    }
}
