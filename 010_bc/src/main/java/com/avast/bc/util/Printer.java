package com.avast.bc.util;

import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * {@code Printer<T>} provides a new way for quick methods invocation tracking, by printing method calls to an output
 * stream.
 * <p/>
 * A new proxy object is constructed for desired method calls to be tracked.
 */
public final class Printer<T> {

    /**
     * @param type the type of an interface
     * @param <T>  the proxied type
     *
     * @return {@code Printer<T> }
     */
    public static <T> Printer<T> of(final Class<T> type) {
        return new Printer<>(type);
    }

    /**
     * Must be an interface, because proxy() builds a JDK proxy for it.
     */
    private final Class<T> type;
    private Object returnValue = null;
    private PrintStream output = System.out;

    private Printer(final Class<T> type) {
        this.type = type;
    }

    public Printer<T> returning(final Object value) {
        returnValue = value;
        return this;
    }

    public Printer<T> printingTo(final PrintStream stream) {
        output = stream;
        return this;
    }

    /**
     * Output and return value are copied into the handler here. Later calls to returning or
     * printingTo do not affect proxies already created.
     */
    public <T> T proxy() {
        return (T) Proxy.newProxyInstance(Printer.class.getClassLoader(), new Class[]{type}, new PrintingHandler(output, returnValue));
    }

    private static final class PrintingHandler implements InvocationHandler {

        private static final String NEW_LINE = System.getProperty("line.separator");

        private final PrintStream output;

        private final Object returnValue;

        PrintingHandler(final PrintStream output, final Object returnValue) {
            this.output = output;
            this.returnValue = returnValue;
        }

        @Override
        public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
            // A call foo(1, null) prints "foo(1, null)" followed by the platform line separator.
            output.append(method.getName()).append("(");
            // args is null for methods without parameters
            final String arguments =
                Stream.of(args == null ? new Object[0] : args).map(obj -> obj == null ? "null" : obj.toString()).collect(Collectors.joining(", "));
            output.append(arguments).append(")").append(NEW_LINE);
            // Every method returns this same object. It defaults to null.
            return returnValue;
        }

    }

}
