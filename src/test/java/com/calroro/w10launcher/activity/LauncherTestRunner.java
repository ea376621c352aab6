package com.calroro.w10launcher.activity;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with MINA SSHD left to the system class loader: sshd-sftp registers a file system
 * provider that the JVM loads there, and its classes must match the ones the app uses.
 */
public class LauncherTestRunner extends RobolectricTestRunner {

    public LauncherTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.sshd").build();
    }
}
