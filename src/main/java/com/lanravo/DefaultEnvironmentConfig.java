/*
 * Fixes the default analytics server environment as MASTER.
 */
package com.lanravo;

public final class DefaultEnvironmentConfig
{
  public static final Analytics.ServerEnvironment DEFAULT_ENVIRONMENT = Analytics.ServerEnvironment.MASTER;
}
