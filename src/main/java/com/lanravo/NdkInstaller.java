package com.lanravo;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Loads the native library that holds {@code NetworkTaskManager.CClientServeEncode}, the encoder
 * every clientserve request goes through. NetworkTaskManager calls {@link #install(Context)} when
 * it is created, before any request is sent.
 */
public final class NdkInstaller {

    private static final String TAG = "NdkInstaller";

    /**
     * Name of the library as System.loadLibrary takes it (libclientserve.so on Linux and Android).
     */
    public static final String LIBRARY_NAME = "clientserve";

    /**
     * Set once the library is loaded, so a second install (a new NetworkTaskManager, or another
     * caller) does nothing.
     */
    private static boolean installed;

    private NdkInstaller() {
    }

    /**
     * Loads the library once for this class loader.
     *
     * @param context
     *            the caller's context (not needed to load, kept for the callers' form)
     * @throws UnsatisfiedLinkError
     *             when the library cannot be found or loaded; no request could be encoded then
     */
    public static synchronized void install(Context context) {
        // The method is synchronized, so two callers cannot both load the library.
        if (installed) {
            return;
        }
        try {
            System.loadLibrary(LIBRARY_NAME);
        } catch (UnsatisfiedLinkError e) {
            // A JVM links one library file to one class loader only. When another loader (such
            // as a second test sandbox) has loaded it already, load a private copy instead.
            File copy = copyFromLibraryPath();
            if (copy == null) {
                Log.e(TAG, "native library " + LIBRARY_NAME + " not loaded", e);
                throw e;
            }
            // If this load throws too, installed stays false and the next install tries again.
            System.load(copy.getAbsolutePath());
        }
        // Set only after a successful load.
        installed = true;
    }

    /**
     * Copies the library found on java.library.path to a temporary file, or returns null when
     * it is not there.
     */
    private static File copyFromLibraryPath() {
        // An empty property splits into one empty entry, which the length check below skips.
        String path = System.getProperty("java.library.path", "");
        String fileName = System.mapLibraryName(LIBRARY_NAME);
        for (String dir : path.split(File.pathSeparator)) {
            File library = new File(dir, fileName);
            if (dir.length() > 0 && library.isFile()) {
                try {
                    // A new name on each call, so every class loader gets its own file. The prefix
                    // "clientserve" has 11 characters, above the 3 createTempFile requires.
                    File copy = File.createTempFile(LIBRARY_NAME, fileName);
                    copy.deleteOnExit();
                    // REPLACE_EXISTING is needed because createTempFile has already made an empty
                    // file at this path.
                    Files.copy(library.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    return copy;
                } catch (IOException e) {
                    Log.e(TAG, "could not copy " + library, e);
                    // The first directory holding the library decides; a failed copy does not try
                    // later directories.
                    return null;
                }
            }
        }
        return null;
    }
}
