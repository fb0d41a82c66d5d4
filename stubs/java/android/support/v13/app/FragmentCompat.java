// Stand-in for android.support.v13.app.FragmentCompat (support-v13 28.0.0, not served by any
// registry): helpers for framework android.app fragments.
package android.support.v13.app;

import android.app.Fragment;
import android.os.Build;

public class FragmentCompat {

    private FragmentCompat() {
    }

    /**
     * Asks the fragment on API 23 and later; earlier platforms have no runtime permissions, so
     * there is nothing to explain and the answer is false.
     */
    public static boolean shouldShowRequestPermissionRationale(Fragment fragment, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return fragment.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }
}
