package app.registry;

import android.content.Context;

import inject.Container;
import inject.Registration;
import inject.Requirement;

/**
 * Provides utility methods to build registry components with a library
 * version label.
 */
public class VersionComponents {

  /**
   * Provides a registry component with a fixed version label.
   */
  public static Registration<?> createVersionComponent(String library, String version) {
    return Registration.intoSet(
        LibraryVersion.create(library, version),
        LibraryVersion.class
    );
  }

  /**
   * Provides a registry component whose version label is derived from the
   * {@link Context}.
   */
  public static Registration<?> createContextComponent(String library, Labeler<Context> labeler) {
    return Registration
        .intoSetBuilder(LibraryVersion.class)
        .add(Requirement.required(Context.class))
        .factory(components -> createContextInstance(library, labeler, components))
        .build();
  }

  /**
   * Labeler is raw here, so the label call is unchecked; the lambda passes a Labeler<Context>.
   */
  private static LibraryVersion createContextInstance(
      String library, Labeler labeler, Container container
  ) {
    Context context = container.get(Context.class);
    // The label is computed when the container builds the component, using the Context it
    // supplies.
    return LibraryVersion.create(library, labeler.label(context));
  }

  /**
   * Determines the version label from a given object.
   */
  public interface Labeler<T> {
    String label(T object);
  }
}
