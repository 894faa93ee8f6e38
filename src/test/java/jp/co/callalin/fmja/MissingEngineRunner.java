package jp.co.callalin.fmja;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Plays a device on which the game engine's library (FIFAMobileNeon) fails to load: in the app's
 * classes System.loadLibrary throws UnsatisfiedLinkError for it, and loads the others as the
 * engine stand-in does (not at all). Tests run in their own sandbox, so the app's classes load anew.
 */
public class MissingEngineRunner extends RobolectricTestRunner {
    public MissingEngineRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
        interceptors.add(new MissingEngine());
        return interceptors;
    }

    public static class MissingEngine extends Interceptor {
        public MissingEngine() {
            super(new MethodRef("java.lang.System", "loadLibrary"), new MethodRef("java.lang.System", "load"));
        }

        public static void loadLibrary(String name) {
            if (name.contains("FIFAMobile")) {
                throw new UnsatisfiedLinkError("no " + name + " in java.library.path");
            }
        }

        @Override
        public Function<Object, Object> handle(MethodSignature methodSignature) {
            return (theClass, value, params) -> {
                loadLibrary((String) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            return MethodHandles.lookup().findStatic(MissingEngine.class, "loadLibrary", type);
        }
    }
}
