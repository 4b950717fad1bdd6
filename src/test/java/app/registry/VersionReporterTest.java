package app.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.KotlinVersion;

@RunWith(RobolectricTestRunner.class)
public class VersionReporterTest {
  @Test
  public void reportNamesTheComponentsVersionsOneFromTheContextAndTheRegisteredOnes() {
    LibraryRegistry.getInstance().registerVersion("extra", "3");
    // Registered twice to show that duplicates collapse into one "extra/3" entry.
    LibraryRegistry.getInstance().registerVersion("extra", "3");
    ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
        .addComponent(Component.of(RuntimeEnvironment.getApplication(), Context.class))
        .addComponent(VersionComponents.createVersionComponent("fixed", "1.0"))
        .addComponent(VersionComponents.createContextComponent("app", context -> context.getPackageName()))
        .addComponent(VersionReporter.buildComponent())
        .build();

    String report = runtime.get(VersionReport.class).getReport();

    // The two component versions may come in either order; the registered one always comes last.
    assertTrue(report, report.equals("fixed/1.0 app/com.selvidex.ap46 extra/3") || report.equals("app/com.selvidex.ap46 fixed/1.0 extra/3"));
  }

  @Test
  public void supportGivesTheKotlinVersion() {
    assertEquals(KotlinVersion.CURRENT.toString(), VersionSupport.getVersion());
  }
}
