package com.engine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.os.Looper;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.drarono.cftdealer.MainActivity;
import com.drarono.cftdealer.fragment.MenuFragment;
import com.drarono.utils.Utils;
import com.engine.pub.EngineConst;
import com.engine.pub.TransportQueue;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

import stubserver.StubServer;

/** Base of the tests: the server stand-in on this machine's loopback, reseeded before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
	protected static StubServer sServer;

	@Before
	public void startStandIn() throws Exception {
		if (sServer == null) {
			sServer = StubServer.start(0);
		}
		sServer.reset();
		EngineConst.SERVER_URL = sServer.url();
		// MainActivity hosts its tabs through LocalActivityManager, whose launch path reads the
		// ActivityThread's system context (Robolectric leaves it unset) and, with the SDK-sandbox
		// flag on, asks a package manager call Robolectric doesn't answer.
		FakeFeatureFlagsImpl vFlags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		vFlags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", vFlags);
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());
		// Statics that outlive a screen on a device's one run but not the tests' many: the menu
		// fragment the app keeps as a singleton, the main screen's open view, and the time of the
		// last guarded tap (the clock starts again with each test).
		ReflectionHelpers.setStaticField(MenuFragment.class, "mFragment", null);
		MainActivity.viewindex = -1;
		ReflectionHelpers.setStaticField(Utils.class, "sLastClickTime", 0L);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** Sends one request through the app's own data class and waits for its UI callback. */
	public static CmdBack request(Consumer<TransportNetwork.OnBackDealUiListener> inSend) throws Exception {
		final CmdBack[] vBack = new CmdBack[1];
		inSend.accept(new TransportNetwork.OnBackDealUiListener() {
			@Override
			public void OnDealUi(CmdBack inCmdBack) {
				vBack[0] = inCmdBack;
			}
		});
		await(() -> vBack[0] != null);
		return vBack[0];
	}

	/** A plain activity to send requests from. */
	public static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the main looper until every request sent so far has been answered and delivered. */
	public static void awaitReplies() throws Exception {
		await(() -> {
			ThreadPoolExecutor vPool = ReflectionHelpers.getField(TransportQueue.getTransprotQueue(), "mExecutor");
			return vPool == null || (vPool.getActiveCount() == 0 && vPool.getQueue().isEmpty());
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (requests answer on worker threads). */
	public static void await(Callable<Boolean> inCondition) throws Exception {
		long vEnd = System.currentTimeMillis() + 15000;
		while (!inCondition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < vEnd);
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
