package com.elnoren.android.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Business modules registered once per process, with their own directories and bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleProvidersTest {

    public interface NewsBridge extends Module.Bridge {
        String user();
    }

    public static class NewsModule extends Module {
        public NewsModule(Application application, String name, Bridge moduleBridge) {
            super(application, name, moduleBridge);
        }

        @Override
        public void onFirstActivityStarted() {
        }
    }

    public static class BrokenModule extends Module {
        public BrokenModule(Application application) {
            super(application, "broken", EMPTY_MODULE_BRIDGE);
        }

        @Override
        public void onFirstActivityStarted() {
        }
    }

    @Test
    public void moduleIsRegisteredOnceWithItsDirectoriesAndBridge() {
        Application app = RuntimeEnvironment.getApplication();
        NewsBridge bridge = () -> "zhang";

        NewsModule module = ModuleProviders.of(app).addModule(NewsModule.class, "news", bridge);

        assertSame(module, ModuleProviders.get(NewsModule.class));
        assertSame(module, ModuleProviders.of(app).addModule(NewsModule.class, "other", null));
        assertEquals("zhang", module.<NewsBridge>bridge().user());
        File cache = module.dirs().cache("image");
        assertTrue(cache.isDirectory());
        assertEquals("news", cache.getParentFile().getName());
    }

    @Test(expected = RuntimeException.class)
    public void aModuleWithoutTheModuleConstructorIsRefused() {
        ModuleProviders.of(RuntimeEnvironment.getApplication()).addModule(BrokenModule.class, "broken", null);
    }
}
