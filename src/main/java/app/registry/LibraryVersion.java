package app.registry;

/**
 * A library name with its version label; two are equal when both parts are.
 */
public final class LibraryVersion {

  private final String libraryName;

  private final String version;

  private LibraryVersion(String libraryName, String version) {
    this.libraryName = libraryName;
    this.version = version;
  }

  public static LibraryVersion create(String libraryName, String version) {
    return new LibraryVersion(libraryName, version);
  }

  public String getLibraryName() {
    return libraryName;
  }

  public String getVersion() {
    return version;
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof LibraryVersion)) {
      return false;
    }
    LibraryVersion that = (LibraryVersion) other;
    // Both parts are compared by value and are expected to be non-null.
    return libraryName.equals(that.libraryName) && version.equals(that.version);
  }

  @Override
  public int hashCode() {
    // Matches equals, so equal versions collapse into one entry in the registry's HashSet.
    return libraryName.hashCode() * 31 + version.hashCode();
  }
}
