/*
 * Mutable static debug settings: a retry count, a timeout in seconds and three flags that start
 * off.
 */
package com.lanravo;

public final class DebugSettings
{
  public static int retryCount = 2;
  public static int timeoutSeconds = 6;
  public static boolean testModeEnabled = false;
  public static boolean debugOverlayEnabled = false;
  public static boolean verboseLogging = false;
}
