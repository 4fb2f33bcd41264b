/*
 * Holds a shared constant that refers to LoadCallbacks.DEFAULT.
 */
package loader;

import com.google.android.exoplayer2.upstream.Loader;

public final class DefaultLoadCallback implements Loader.b_2<Object> {
    public static final LoadCallback defaultCallback = LoadCallbacks.DEFAULT;
}
