/*
 * Groovy extension module that registers the JDBCClient instance and static extension classes. It
 * fills a Properties set with the keys of a META-INF module descriptor, lets
 * MetaInfExtensionModule build the real module from it, and delegates getMetaMethods to that
 * module.
 */
package io.vertx.groovy.ext.jdbc;

import groovy.lang.MetaMethod;

import java.util.List;
import java.util.Properties;

import org.codehaus.groovy.runtime.m12n.ExtensionModule;
import org.codehaus.groovy.runtime.m12n.MetaInfExtensionModule;

public class VertxExtensionModule extends ExtensionModule {
    /**
     * Fully qualified class names, which the delegate loads through this class's class loader.
     */
    private static final String extensionClasses = "io.vertx.groovy.ext.jdbc.JDBCClient_GroovyExtension";
    private static final String staticExtensionClasses = "io.vertx.groovy.ext.jdbc.JDBCClient_GroovyStaticExtension";
    private final ExtensionModule delegate;

    public VertxExtensionModule() {
        super("io.vertx.ext.jdbc", "3.5.0");
        final Properties props = new Properties();
        props.put("moduleName", "io.vertx.ext.jdbc");
        props.put("moduleVersion", "3.5.0");
        props.put("extensionClasses", extensionClasses);
        props.put("staticExtensionClasses", staticExtensionClasses);
        // The delegate is built once during construction, so getMetaMethods always returns what
        // was loaded here.
        delegate = MetaInfExtensionModule.newModule(props, getClass().getClassLoader());
    }

    public List<MetaMethod> getMetaMethods() {
        return delegate.getMetaMethods();
    }
}
