/*
 * Runs one screen of the app in Robolectric against the stub server, outside the test suite, so
 * its output can be looked at. The page and its extras come from system properties, which pick the
 * activity and fill its intent. The run waits until loading finishes, prints every visible text
 * indented by depth, and draws the window into a PNG. The server is stopped even when a step
 * fails.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.souyue.R;
import com.veldania.souyue.activity.HomeActivity;
import com.veldania.souyue.trade.activity.NewsListActivity;
import com.veldania.souyue.trade.activity.ProductsListActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/**
 * The start: runs the app under Robolectric against the stub server, as the host would.
 * -Dpage=home (default), news or products; for news and products -Dtype=0 (index) or 1 (search),
 * -Dflag=source (news), -Dcid=category (products), -Dtitle=search key.
 * Prints the texts on screen and saves the window as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		try {
			String page = System.getProperty("page", "home");
			int type = Integer.parseInt(System.getProperty("type", "0"));
			// TITLE is put for every page, and a missing -Dtitle gives null.
			Intent intent = new Intent().putExtra("TITLE", System.getProperty("title"));
			Class<? extends Activity> activityClass = HomeActivity.class;
			if (page.equals("news")) {
				activityClass = NewsListActivity.class;
				intent.putExtra("NewsListActivity", type).putExtra("FLAG", System.getProperty("flag"));
			} else if (page.equals("products")) {
				activityClass = ProductsListActivity.class;
				intent.putExtra("ProductsListActivity", type).putExtra("CID", System.getProperty("cid"));
			}
			Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
			View progress = activity.findViewById(R.id.load_progress);
			// Loops while load_progress is missing or showing, for up to 500 rounds. A page
			// without that view waits out all 500 rounds, because null counts as still loading.
			for (int i = 0; i < 500 && (progress == null || progress.isShown()); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(10);
				progress = activity.findViewById(R.id.load_progress);
			}
			// Half a second more of looper time lets work posted after loading finish before the
			// window is drawn.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			View window = activity.getWindow().getDecorView();
			print(window, "");
			Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			// Only the NATIVE graphics mode set on the class makes this draw real pixels.
			window.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("saved target/start.png");
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the tree depth first and skips hidden views along with their children. Each non-empty
	 * text is printed with two spaces of indent per level.
	 */
	private static void print(View view, String indent) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
