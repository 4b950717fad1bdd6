package app.registry;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the library versions registered at run time, beside those the components provide.
 */
public final class LibraryRegistry {

  /**
   * One registry per process, reached through getInstance.
   */
  private static final LibraryRegistry INSTANCE = new LibraryRegistry();

  /**
   * A set, so registering the same name and version twice keeps one entry; guarded by its own
   * lock.
   */
  private final Set<LibraryVersion> versions = new HashSet<>();

  public static LibraryRegistry getInstance() {
    return INSTANCE;
  }

  public void registerVersion(String libraryName, String version) {
    synchronized (versions) {
      versions.add(LibraryVersion.create(libraryName, version));
    }
  }

  /**
   * A copy of the versions registered so far.
   */
  public Set<LibraryVersion> getVersions() {
    synchronized (versions) {
      // Copied under the lock, so callers can iterate while others register.
      return Collections.unmodifiableSet(new HashSet<>(versions));
    }
  }
}
