/*
 * Keeps a list of classes that each setStyleableClass call replaces, clearing and refilling it
 * under the list's own lock; a null argument leaves the list empty.
 */
package branelin;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the R$styleable classes found at SDK init.
 */
public class AndroidXUtils {
    private static final List<Class> styleableClasses = new ArrayList<>();

    public static void setStyleableClass(List<Class> classes) {
        synchronized (styleableClasses) {
            styleableClasses.clear();
            if (classes != null) {
                styleableClasses.addAll(classes);
            }
        }
    }
}
