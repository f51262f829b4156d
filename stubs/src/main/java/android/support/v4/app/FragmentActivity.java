/*
 * Stand-in for the old support library's android.support.v4.app.FragmentActivity: Glide 3.7.0
 * names it in an overload of Glide.with (and checks for it with instanceof), so javac needs the
 * type. The app uses androidx and never makes one.
 */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
