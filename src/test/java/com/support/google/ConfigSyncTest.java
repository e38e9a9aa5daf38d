package com.support.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import com.android.common.SdkCache;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// the native graphics decode the images that loadImage sets
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigSyncTest {

	// what the sync listener is told, in turn
	static final BlockingQueue<String> told = new LinkedBlockingQueue<>();
	/**
	 * every string the listener gets is queued in told, so the tests poll for the answers in order
	 */
	static final CrossAdListener listener = new CrossAdListener() {
		@Override
		public void onReceiveServerExtra(String data) {
			told.add(data);
		}

		@Override
		public void onCrossAdClicked(String apkPackage) {
		}
	};
	/**
	 * read relative to the working directory; a missing file fails the setup of the whole class
	 */
	static final byte[] PNG = read("stubs/server/icon1.png");

	// a config server on a free loopback port, serving what the test puts in files
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	final HttpServer server = serve(files);
	final String domain = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

	static byte[] read(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static HttpServer serve(Map<String, byte[]> files) {
		try {
			// port 0 lets the system pick a free port; a backlog of 0 takes the default
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				byte[] body = files.get(exchange.getRequestURI().getPath().substring(1));
				// a length of -1 sends no body, which is what the 404 needs
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null)
					exchange.getResponseBody().write(body);
				exchange.close();
			});
			server.start();
			return server;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@After
	public void stopServer() {
		// each test makes its own server, so each server is stopped after its test
		server.stop(0);
	}

	/**
	 * polls up to 200 times, every 50 ms (about 10 seconds), running the main looper between
	 * tries, then asserts the condition
	 */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	// the sdk started as the app starts it, once its first sync (to the default config's server) is over
	static Activity startSdk() throws InterruptedException {
		// the callback and told are static: only the run that set the callback first takes the
		// first sync's answer, or a later test would poll it
		boolean first = ModuleLoader.callback == null;
		ModuleLoader.callback = listener;
		Activity activity = SdkConfigTest.startSdk();
		if (first)
			assertNotNull(told.poll(10, TimeUnit.SECONDS));
		return activity;
	}

	// a newer version of the group, and its config signed as the server signs it
	void serveNewerGroup(JSONObject data) throws Exception {
		// one past the selected group's version, so the sync sees a newer group; for example,
		// version 3 is served as 4
		int version = SdkConfig.getInstance().selectedGroup.version + 1;
		files.put("groups.json", ("{\"default\": \"main\", \"main\": {\"v\": " + version + "}}").getBytes());
		files.put("main.json", SdkConfigTest.signed(data).getBytes());
	}

	String sync() throws Exception {
		// a fresh listener each time; the answer comes back through told
		ConfigSync.getInstance().sync(new ServerExtraListener(listener));
		return told.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void aNewerGroupIsFetchedAppliedAndCachedWithTheImagesOfItsApps() throws Exception {
		Activity activity = startSdk();
		JSONObject app = new JSONObject().put("package", "org.example.more").put("appid", 7)
				.put("icon", domain + "icon.png").put("banner", domain + "banner.png").put("cover", domain + "cover.png");
		JSONObject data = new JSONObject().put("v_api", 5).put("domain", domain).put("more", "7")
				.put("apps", new JSONObject().put("7", app)).put("data", new JSONObject().put("flurry", "synced"));
		// applied first so that the domain points at this server before the sync
		SdkConfig.getInstance().apply(activity, data);
		data.put("data", new JSONObject().put("flurry", "newer"));
		serveNewerGroup(data);
		for (String image : new String[] {"icon.png", "banner.png", "cover.png"})
			files.put(image, PNG);

		assertEquals("{\"flurry\":\"newer\"}", sync());
		assertEquals("{\"flurry\":\"newer\"}", SdkConfig.getInstance().getExtraData());
		SdkConfig next = new SdkConfig();
		next.load(activity);
		assertEquals("{\"flurry\":\"newer\"}", next.getExtraData());
		// the images of the app load in the background, so app 7 is awaited in getGroup 1 to 3
		for (int group = 1; group <= 3; group++) {
			final int key = group;
			await(() -> SdkConfig.getInstance().getGroup(key).contains(7));
		}
		// the icon is cached under its URL with "icon" in front
		assertTrue(SdkCache.cache().has("icon" + domain + "icon.png", true));
	}

	@Test
	public void aGroupWithABadTokenOrAnotherApiVersionIsNotApplied() throws Exception {
		Activity activity = startSdk();
		SdkConfig.getInstance().apply(activity, new JSONObject().put("domain", domain));
		String extraData = SdkConfig.getInstance().getExtraData();
		JSONObject data = new JSONObject().put("v_api", 5).put("data", new JSONObject().put("flurry", "bad"));
		serveNewerGroup(data);
		// a 0 at the front of the token spoils it while the JSON stays valid
		files.put("main.json", SdkConfigTest.signed(data).replace("\"token\":\"", "\"token\":\"0").getBytes());
		assertEquals(extraData, sync());

		// v_api 6 differs from the apiVersion of 5 in the assets, so this group is not applied
		// either
		serveNewerGroup(data.put("v_api", 6));
		assertEquals(extraData, sync());
	}

	@Test
	public void withTheServerDownTheListenerGetsTheExtraData() throws Exception {
		Activity activity = startSdk();
		SdkConfig.getInstance().apply(activity, new JSONObject().put("domain", domain));
		// with the server stopped the sync fails, and the listener still gets the current extra
		// data
		server.stop(0);
		assertEquals(SdkConfig.getInstance().getExtraData(), sync());
	}

	@Test
	public void loadImageSetsACachedImageAtOnceAndDownloadsAnother() throws Exception {
		Activity activity = startSdk();
		files.put("image.png", PNG);
		ImageView view = new ImageView(activity);
		ConfigSync.getInstance().loadImage(domain + "image.png", view);
		// not cached yet, so the view stays empty until the download ends
		assertNull(view.getDrawable());
		await(() -> view.getDrawable() != null);
		assertTrue(SdkCache.cache().has(domain + "image.png", true));

		ImageView again = new ImageView(activity);
		ConfigSync.getInstance().loadImage(domain + "image.png", again);
		// now cached, so the image is set at once
		assertNotNull(again.getDrawable());
	}
}
