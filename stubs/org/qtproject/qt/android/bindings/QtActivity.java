// Stand-in for the Qt for Android runtime's QtActivity, which loads the native Qt program; no
// registry serves it, so here it is a plain Activity.
package org.qtproject.qt.android.bindings;

/**
 * No native Qt libraries load here, unlike Qt's own QtActivity.
 */
public class QtActivity extends android.app.Activity {
}
