/*
 * Invocation handler that type-checks each accepted value with a TypeReference before passing it
 * to a ValueConsumer, and answers equals, hashCode and toString by proxy identity.
 */
package window;

import callbacks.ValueConsumer;

import checks.TypeReference;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Answers a java.util.function.Consumer proxy by handing each accepted value on to the consumer.
 */
public final class ConsumerHandler implements InvocationHandler {
    private final TypeReference type;
    private final ValueConsumer consumer;

    public ConsumerHandler(TypeReference type, ValueConsumer consumer) {
        this.type = type;
        this.consumer = consumer;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // The dispatch key is the method name plus argument count; for example, accept with one
        // argument gives "accept1". No-argument calls arrive with null args, which count as 0.
        switch (method.getName() + (args == null ? 0 : args.length)) {
            case "accept1":
                // A value of the wrong type, or null, throws ClassCastException before the
                // consumer sees it.
                consumer.accept(type.cast(args[0]));
                return null;
            case "equals1":
                return proxy == args[0];
            case "hashCode0":
                return System.identityHashCode(proxy);
            case "toString0":
                return "ConsumerProxy@" + Integer.toHexString(System.identityHashCode(proxy));
            default:
                throw new UnsupportedOperationException("Unexpected method call " + method);
        }
    }
}
