package app.registry;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

/**
 * Provides utility methods to build registry components with a library
 * version label.
 */
public class VersionComponents {

  /**
   * Provides a registry component with a fixed version label.
   */
  public static Component<?> createVersionComponent(String library, String version) {
    return Component.intoSet(
        LibraryVersion.create(library, version),
        LibraryVersion.class
    );
  }

  /**
   * Provides a registry component whose version label is derived from the
   * {@link Context}.
   */
  public static Component<?> createContextComponent(String library, Labeler<Context> labeler) {
    return Component
        .intoSetBuilder(LibraryVersion.class)
        .add(Dependency.required(Context.class))
        .factory(components -> createContextInstance(library, labeler, components))
        .build();
  }

  /**
   * Labeler is raw here, so the label call is unchecked; the lambda passes a Labeler<Context>.
   */
  private static LibraryVersion createContextInstance(
      String library, Labeler labeler, ComponentContainer container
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
