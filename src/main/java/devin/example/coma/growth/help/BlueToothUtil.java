/*
 * Lazily creates one shared instance on first request, using double-checked locking over a
 * volatile field; the class holds no other state.
 */
package devin.example.coma.growth.help;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BlueToothUtil {
    
    private static volatile BlueToothUtil instance = null;

    public static BlueToothUtil getInstance() {
        if (instance == null) {
            // The lock is taken on ImageLoader.class, so this block shares its monitor with any
            // other code that synchronizes on that class.
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new BlueToothUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Protected rather than private, so subclasses and same-package code can still create separate
     * instances outside getInstance.
     */
    protected BlueToothUtil() {
    }
    
}
