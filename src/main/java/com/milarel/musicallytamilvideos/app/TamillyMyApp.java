/*
 * Application subclass that adds nothing to the platform's default behaviour.
 */
package com.milarel.musicallytamilvideos.app;

import android.app.Application;

public class TamillyMyApp extends Application {
}
