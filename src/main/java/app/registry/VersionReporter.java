/*
 * Builds a version string for the component framework. buildComponent registers a factory that
 * collects every LibraryVersion in the container's set. The constructor formats that set once, and
 * each getReport call appends whatever versions the LibraryRegistry singleton holds at that
 * moment.
 */
package app.registry;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Generates a version string including the library versions.
 */
public class VersionReporter implements VersionReport {

  private final String description;

  private final LibraryRegistry registry;

  VersionReporter(Set<LibraryVersion> versions, LibraryRegistry registry) {
    this.description = describeVersions(versions);
    this.registry = registry;
  }

  /**
   * Builds the component that provides this report.
   */
  public static Component<VersionReport> buildComponent() {
    return Component
        .builder(VersionReport.class)
        .add(Dependency.setOf(LibraryVersion.class))
        .factory(components -> createInstance(components))
        .build();
  }

  private static VersionReport createInstance(ComponentContainer container) {
    return new VersionReporter(
        container.setOf(LibraryVersion.class),
        LibraryRegistry.getInstance()
    );
  }

  private static String describeVersions(Set<LibraryVersion> versions) {
    StringBuilder description = new StringBuilder();
    // Each entry is written as name/version, with a single space between entries and none after
    // the last: libraries a 1.0 and b 2.0 give "a/1.0 b/2.0", and an empty set gives an empty
    // string.
    for (Iterator<LibraryVersion> i = versions.iterator(); i.hasNext();) {
      LibraryVersion version = i.next();
      description.append(version.getLibraryName());
      description.append('/');
      description.append(version.getVersion());
      if (i.hasNext()) {
        description.append(' ');
      }
    }
    return description.toString();
  }

  @Override
  public String getReport() {
    // With an empty registry the fixed description is returned alone.
    if (registry.getVersions().isEmpty()) {
      return description;
    } else {
      return description + ' ' + describeVersions(registry.getVersions());
    }
  }
}
