// Stand-in for desugar's runtime ThrowableExtension (Android build tool runtime).
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
