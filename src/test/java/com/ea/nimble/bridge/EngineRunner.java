/*
 * A Robolectric runner that swaps five launch-path methods of the app for a recorder, so tests can
 * read what the app passed to them, in call order, from Engine.calls. findInterceptors adds Engine
 * to the default interceptors, and createClassLoaderConfig keeps Engine out of the sandbox's class
 * loader. Both interception paths, handle and getMethodHandle, end in record. record turns the
 * method name into a short label and appends it with the argument. Tests read the shared list and
 * must clear it themselves between phases and after each test.
 */
package com.ea.nimble.bridge;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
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
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the game engine's side of the launch paths: records, in order, what the app's classes hand
 * the engine's native methods (launch data, deep links, push launch URLs) in Engine.calls. The
 * recorder lives outside the sandbox, so that the tests and the app's calls share it.
 */
public class EngineRunner extends RobolectricTestRunner {
    public EngineRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        // Starts from the parent's interceptors so Robolectric's own ones still apply, then
        // appends Engine.
        List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
        interceptors.add(new Engine());
        return interceptors;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // With Engine loaded outside the instrumenting loader, the static calls list is one object
        // for both the test code and the sandboxed app classes that reach record.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(Engine.class).build();
    }

    public static class Engine extends Interceptor {
        /**
         * Copy-on-write, so appends from app threads are safe while a test reads or compares the
         * list with equals.
         */
        public static final List<String> calls = new CopyOnWriteArrayList<>();

        public Engine() {
            // Each MethodRef is a class name and a method name; calls to these methods are sent to
            // handle or getMethodHandle in place of their own bodies.
            super(new MethodRef("com.ea.nimble.bridge.NimbleCppApplicationLifeCycle", "onApplicationLaunch"),
                    new MethodRef("com.ea.nimble.bridge.NimbleCppApplicationLifeCycle", "onApplicationResume"),
                    new MethodRef("com.ea.nimble.bridge.NimbleCppApplicationLifeCycle", "onUpdateLaunchMethod"),
                    new MethodRef("com.ea.ironmonkey.GameActivity", "nativeHandleLaunchURL"),
                    new MethodRef("com.ea.ironmonkey.components.PushnoteComponent", "nativePushnoteReceived"));
        }

        public static void record(String method, Object receiver, Object argument) {
            // A method name missing from this table maps to null, and the entry would then start
            // with "null".
            String name = Map.of("onApplicationLaunch", "launch", "onApplicationResume", "resume",
                    "onUpdateLaunchMethod", "update", "nativeHandleLaunchURL", "url", "nativePushnoteReceived", "pushnote").get(method);
            calls.add(name + " " + (argument instanceof Map ? new TreeMap<>((Map<?, ?>) argument) : argument));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // Only the first parameter is recorded. The returned null becomes the intercepted
            // method's result.
            return (receiver, value, params) -> {
                record(signature.methodName, value, params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            MethodHandle record = MethodHandles.lookup().findStatic(Engine.class, "record",
                    MethodType.methodType(void.class, String.class, Object.class, Object.class));
            // Binding the method name as the first argument leaves (Object, Object) for the
            // receiver and the argument. asType then adapts this to the call site's type, which
            // must also have two parameters.
            return MethodHandles.insertArguments(record, 0, methodName).asType(type);
        }
    }
}
