package app.registry;

/**
 * Reports the versions of the libraries in use as "name/version" entries.
 */
public interface VersionReport {
  /**
   * Entries are separated by single spaces, as VersionReporterTest expects.
   */
  String getReport();
}
