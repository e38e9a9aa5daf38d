package com.support.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ModuleLoaderTest {

	@Test
	public void modulesAreFoundByNameAndMarkedByTheirSupport() throws Exception {
		Activity activity = SdkConfigTest.startSdk();
		assertEquals(1, (int) SdkConfig.moduleStatus.get("standin"));

		SdkConfig.getInstance().apply(activity, new JSONObject("{\"ads\": {\"full\": {\"x\": {\"enable\": true, "
				+ "\"ids\": [{\"platform\": \"missing\"}]}}}, \"refer\": {\"standin\": \"http://127.0.0.1/refer\"}}"));
		ModuleLoader.init(activity);
		// init has to run again to see the platform named in the newly applied config
		assertEquals(2, (int) SdkConfig.moduleStatus.get("missing"));

		ModuleLoader.initReferModules(activity);
		// the refer module logs its name and URL under the AndroidSdk tag
		assertTrue(ShadowLog.getLogsForTag("AndroidSdk").stream()
				.anyMatch(log -> log.msg.equals("standin#refer standin http://127.0.0.1/refer")));
	}
}
