package com.solmero.salesapp;

/**
 * The Application Robolectric uses in tests (found by its name): resets the app's singletons and
 * gives the phone a device id before each test.
 */
public class TestSalesApplication extends SalesApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        TestSupport.reset();
    }
}
