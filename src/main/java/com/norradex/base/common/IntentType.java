package com.norradex.base.common;

/**
 * How a More item opens: not at all, outside the app, in the app's web screen, or an app screen.
 */
public enum IntentType {
    DEFAULT, OUTER, INNER, ACTIVITY
}
