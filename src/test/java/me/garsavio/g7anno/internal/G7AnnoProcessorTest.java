/*
 * Compiles two small activities with javac and the annotation processor from target/classes, then
 * runs the result in Robolectric. Generated processors must set the content view, bind views, read
 * intent extras, wire clicks and local broadcasts, and chain a subclass's processor to its
 * parent's. The compile runs under a locale with non-Latin digits, and stdout is captured so the
 * processor's message about the String field can be checked. The classes are loaded through a
 * URLClassLoader over the output folder. G7Anno and the Robolectric activity controller then
 * handle them like any other activity.
 */
package me.garsavio.g7anno.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import javax.tools.ToolProvider;

import me.garsavio.g7anno.G7Anno;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs javac with the built processor on a small annotated activity, then drives the activity
 * through G7Activity with the processor it wrote.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class G7AnnoProcessorTest {

    /**
     * The parent activity binds one view, text2, so DemoActivity's processor has a parent
     * processor to chain to.
     */
    private static final String BASE = "package demo;\n"
            + "import android.widget.TextView;\n"
            + "import me.garsavio.g7anno.annotation.*;\n"
            + "public class BaseActivity extends me.garsavio.G7Annotation.Activities.G7Activity {\n"
            + "    @ViewBinding(id = android.R.id.text2) public TextView subtitle;\n"
            + "}\n";

    private static final String DEMO = "package demo;\n"
            + "import android.content.*;\n"
            + "import android.view.View;\n"
            + "import android.widget.TextView;\n"
            + "import me.garsavio.g7anno.annotation.*;\n"
            + "@ContentView(id = android.R.layout.simple_list_item_2)\n"
            + "public class DemoActivity extends BaseActivity {\n"
            + "    @ViewBinding(id = android.R.id.text1) public TextView title;\n"
            + "    @ViewBinding(id = android.R.id.text2) public String notAView;\n"
            + "    @IntentArgs(key = \"steps\") public int steps = 1;\n"
            + "    @IntentArgs(key = \"name\") public String name;\n"
            + "    public View clicked;\n"
            + "    public Intent received;\n"
            + "    @ClickResponder(id = android.R.id.text1) public void onTitle(View v) { clicked = v; }\n"
            + "    @BroadcastResponder(action = \"demo.STEPS\")\n"
            + "    public void onSteps(Context c, Intent i) { received = i; }\n"
            + "}\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void generatedProcessorDrivesTheActivity() throws Exception {
        // The sources go under src/demo to match their package. gen gets the generated sources and
        // out gets the class files.
        File src = tmp.newFolder("src", "demo");
        File gen = tmp.newFolder("gen");
        File out = tmp.newFolder("out");
        Files.write(new File(src, "BaseActivity.java").toPath(), BASE.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(src, "DemoActivity.java").toPath(), DEMO.getBytes(StandardCharsets.UTF_8));

        // The processor prints its rejection message to System.out, so stdout is swapped for a
        // buffer. javac's own diagnostics go to a separate buffer and become the assertion message
        // if the compile fails.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        ByteArrayOutputStream diagnostics = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        Locale locale = Locale.getDefault();
        System.setOut(new PrintStream(printed, true));
        // Under a locale with other digits the ids must still be written as Java literals.
        Locale.setDefault(new Locale("ar", "EG"));
        int rc;
        try {
            // The compile classpath is the test's own classpath, so Android, G7Activity and the
            // annotations resolve. The processor path points only at the built processor classes.
            rc = ToolProvider.getSystemJavaCompiler().run(null, null, diagnostics,
                    "-classpath", System.getProperty("java.class.path"),
                    "-processorpath", new File("target/classes").getAbsolutePath(),
                    "-s", gen.getPath(), "-d", out.getPath(),
                    new File(src, "BaseActivity.java").getPath(), new File(src, "DemoActivity.java").getPath());
        } finally {
            // Both global settings are restored in finally, so a failed compile does not leave
            // other tests with the Arabic locale or a captured stdout.
            Locale.setDefault(locale);
            System.setOut(stdout);
        }
        // An exit code of 0 means the compile succeeded even though one field was rejected.
        assertEquals(diagnostics.toString(), 0, rc);
        // The String field is rejected and reported; the rest of the class is still generated.
        assertTrue(printed.toString().contains(
                "java.lang.String is not valid for annotation me.garsavio.g7anno.annotation.ViewBinding"));
        // Generated processors are named after their class with a "$$Processor" suffix, in the
        // class's package.
        assertTrue(new File(gen, "demo/DemoActivity$$Processor.java").isFile());

        // The test's class loader is the parent, so the loaded classes share Android, Robolectric
        // and G7Anno with the test. Only the demo classes come from out.
        ClassLoader loader = new URLClassLoader(new URL[] {out.toURI().toURL()}, getClass().getClassLoader());
        Class<? extends Activity> demo = loader.loadClass("demo.DemoActivity").asSubclass(Activity.class);
        // The subclass's processor chains to its parent's.
        assertEquals(loader.loadClass("demo.BaseActivity$$Processor"),
                G7Anno.adaptProcessor(demo).getClass().getSuperclass());

        // The extra of 42 has to replace the initializer value of 1, and "name" fills a String
        // field.
        Intent intent = new Intent().putExtra("steps", 42).putExtra("name", "walk");
        // setup runs create, start and resume, and the processor sets the layout, binds views and
        // reads the extras during that.
        Activity activity = Robolectric.buildActivity(demo, intent).setup().get();
        View title = activity.findViewById(android.R.id.text1);
        assertNotNull(title);
        assertSame(title, field(activity, "title"));
        // subtitle is declared in BaseActivity, so this binding shows the parent's processor also
        // ran.
        assertSame(activity.findViewById(android.R.id.text2), field(activity, "subtitle"));
        assertEquals(42, field(activity, "steps"));
        assertEquals("walk", field(activity, "name"));

        // The click goes to onTitle through the bound listener, which stores the clicked view.
        title.performClick();
        assertSame(title, field(activity, "clicked"));

        // sendBroadcast is asynchronous, so the looper is idled before checking that onSteps
        // received the intent.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("demo.STEPS"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("demo.STEPS", ((Intent) field(activity, "received")).getAction());
    }

    /**
     * getField finds public fields declared on superclasses as well, which is how subtitle is read
     * from the DemoActivity object.
     */
    private static Object field(Object target, String name) throws Exception {
        return target.getClass().getField(name).get(target);
    }
}
