import static com.britevik.creditIOU.TestSupport.settle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevik.creditIOU.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the stand-in server, starts the manifest's launcher activity under Robolectric,
 * waits for the first replies, prints the visible texts top to bottom and writes target/launch.png.
 * Run it with: mvn -B -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        // Takes the launcher activity from the manifest, so this test follows whatever class it
        // names.
        Intent launch = TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Waits for the first server replies, so the texts and picture show loaded data.
        settle();
        View root = activity.getWindow().getDecorView();
        List<String> lines = new ArrayList<>();
        collect(root, lines);
        // Natural string order. Zero-padded y then x sort numerically: top to bottom, then left to
        // right.
        lines.sort(null);
        System.out.println("=== " + cls.getSimpleName() + " ===");
        for (String line : lines) {
            // Drops the 14-character "yyyyyy|xxxxxx|" prefix: 6 + 1 + 6 + 1.
            System.out.println(line.substring(14));
        }
        // The root has a size only after setup() laid it out. The bitmap matches the qualifiers'
        // 360x640dp at xhdpi.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== wrote target/launch.png ===");
    }

    // Each visible text as "y|x|text", so that sorting puts them top to bottom, left to right.
    private static void collect(View v, List<String> out) {
        // isShown also checks every ancestor, so text inside hidden containers is skipped.
        if (v.getVisibility() != View.VISIBLE || !v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            // Six-digit zero padding keeps string order equal to numeric order for coordinates up
            // to 999999.
            out.add(String.format("%06d|%06d|%s", at[1], at[0], ((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
