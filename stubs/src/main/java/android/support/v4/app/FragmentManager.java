/*
 * Stand-in for the support library's FragmentManager, over the framework's manager of the activity
 * or parent fragment.
 */
package android.support.v4.app;

public class FragmentManager {

    final android.app.FragmentManager framework;

    FragmentManager(android.app.FragmentManager framework) {
        this.framework = framework;
    }
}
