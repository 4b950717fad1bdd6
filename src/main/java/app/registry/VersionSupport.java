package app.registry;

import kotlin.KotlinVersion;

/**
 * Provides access to the runtime version to help debugging.
 */

public final class VersionSupport {

  /**
   * Returns null when the runtime version class is not available.
   */
  public static String getVersion() {
      try {
        // A missing runtime class surfaces as NoClassDefFoundError on first access, which is
        // caught here.
        return KotlinVersion.CURRENT.toString();
      } catch (NoClassDefFoundError e) {
        return null;
      }
  }
}
