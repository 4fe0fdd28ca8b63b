/*
 * Prints each entry of a string table to standard output as a numbered line. Every builder,
 * conversion and print step goes through a private static wrapper, and none of them calls the
 * library method directly. Each wrapper links a call site on first use by invoking the bootstrap
 * method No. No deciphers a char payload into a class, a method name and a descriptor, then looks
 * up that method. Linked sites, and any linkage errors, are cached in the six slots of
 * Linkage.cells, so later calls reuse the first result.
 */
package es.zensavia.transport.pojo;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class DocTypes {
    /**
     * Holds 86 entries; main prints them in array order, numbering the lines from 1.
     */
    private static String[] strings = {
            c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""),
            c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""),
            c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""),
            c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""),
            c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""),
            c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""),
            c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""),
            c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""),
            c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P("")};

    static {
        String[] group1 = {c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""),
                c$c.P("")};
        String[] group2 = {c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P("")};
        (new String[1])[0] = c$c.P("");
        String[] group3 = {c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""),
                c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""),
                c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""),
                c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P(""), c$c.P("")};
    }

    /**
     * The nested calls run from the inside out: appendInt, then appendObject, then appendString,
     * then toText, then print. Because i++ is a post-increment, the first line carries 1, the
     * second 2, and so on.
     */
    public static void main(String[] args) {
        int i = 1;
        for (String text : strings) {
            print(System.out, toText(
                appendString(
                        appendObject(
                                appendInt(
                                        new StringBuilder(), i++
                                ), DocTypes$b.K("")
                        ), text

                )));
        }
    }

    // Bootstrap method: decodes the encrypted target descriptor and links the call site to it
    private static Object No(Object lookup, Object key, Object type, Object encoded) {
        try {
            // The four state words start at zero on every call, so the same key and payload always
            // produce the same output.
            int a = 0, b = 0, c = 0, d = 0;
            int[] keyWords = new int[4];
            char[] keyChars;
            // Passing a String makes the cast throw ClassCastException, which falls back to
            // toCharArray. A char[] argument is used as is, so the loop below overwrites the
            // caller's array in place.
            try {
                keyChars = (char[]) key;
            } catch (Exception caughtException) {
                keyChars = ((String) key).toCharArray();
            }
            // Packs eight key chars into four 32-bit words, with the odd-index char in the high
            // half. For example, chars 0x0001 and 0x0002 give 0x00020001. A key shorter than eight
            // chars throws an index exception, which surfaces as BootstrapMethodError.
            keyWords[0] = (keyChars[1] << 16) + keyChars[0];
            keyWords[1] = (keyChars[3] << 16) + keyChars[2];
            keyWords[2] = (keyChars[5] << 16) + keyChars[4];
            keyWords[3] = (keyChars[7] << 16) + keyChars[6];

            char[] data;
            try {
                data = (char[]) encoded;
            } catch (Exception caughtException) {
                data = ((String) encoded).toCharArray();
            }

            int count = data.length;
            int j, k1;
            // Int additions overflow and wrap silently, and >> is an arithmetic shift, so the high
            // bits of the state words keep their sign.
            for (k1 = 0; k1 < count; k1++) {
                // Remixes the state with 48 rounds before positions 0, 8, 16 and so on. Positions
                // 4 to 7 therefore reuse the same a, b, c and d as positions 0 to 3.
                if (k1 % 8 == 0) {
                    for (j = 0; j <= 47; j++) {
                        b += a + (a << 6 ^ a >> 8) + (keyWords[j % 4] + j);
                        a += b + (b << 6 ^ b >> 8) + (keyWords[j % 4] + j);
                        d += c + (c << 6 ^ c >> 8) + (keyWords[j % 4] + j);
                        c += d + (d << 6 ^ d >> 8) + (keyWords[j % 4] + j);
                    }
                }
                // Position mod 8 picks a state word. Even positions XOR with the high 16 bits of a
                // or c. Odd positions XOR with b or d, and the char cast keeps only their low 16
                // bits. For example, at k1 = 9 the state was remixed at 8, and case 1 applies b.
                switch (k1 % 8) {
                    case 0:
                        data[k1] = (char) (data[k1] ^ a >> 16);
                        break;
                    case 1:
                        data[k1] = (char) (data[k1] ^ b);
                        break;
                    case 2:
                        data[k1] = (char) (data[k1] ^ c >> 16);
                        break;
                    case 3:
                        data[k1] = (char) (data[k1] ^ d);
                        break;
                    case 4:
                        data[k1] = (char) (data[k1] ^ a >> 16);
                        break;
                    case 5:
                        data[k1] = (char) (data[k1] ^ b);
                        break;
                    case 6:
                        data[k1] = (char) (data[k1] ^ c >> 16);
                        break;
                    case 7:
                        data[k1] = (char) (data[k1] ^ d);
                        break;
                }
            }
            MethodHandle mh;
            // The deciphered layout is as follows. data[0] is a tag and data[1] is the class-name
            // length L, with the name in chars 2 to L+1. data[L+2] is the method-name length M,
            // with the name starting at L+3. The descriptor fills the rest. For example, with L =
            // 5 and M = 3, the class is at 2 to 6, M is at 7, the name is at 8 to 10, and the
            // descriptor starts at 11.
            String className = new String(data, 2, data[1]);
            Class<?> owner = Class.forName(className);
            // Tag 0xb8 selects a static lookup. Any other tag selects findVirtual, whose handle
            // takes the receiver as an extra leading parameter.
            switch (data[0]) {
                case 0xb8:
                    mh = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), DocTypes.class.getClassLoader()));
                    break;
                default:
                    mh = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), DocTypes.class.getClassLoader()));
                    break;
            }

            // asType adapts the found handle to the type the caller asked for. The
            // ConstantCallSite fixes that target for the life of the site.
            return new ConstantCallSite(mh.asType((MethodType) type));
        } catch (Exception caughtException) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Uses slot 0. invokeExact requires the handle type to be exactly (Object, Object)void, which
     * printType supplies and Linkage.site checks.
     */
    private static void print(Object target, Object value) {
        Linkage<CallSite> linkage = (Linkage<CallSite>) Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        printType(), ""), null);
            } catch (LinkageError linkageError) {
                // Caches the failure, so every later call rethrows the same error without trying
                // to link again.
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            linkage.get().getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 1 to cache the handle to No, which all five call-site wrappers share.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage<MethodHandle> linkage;

        linkage = (Linkage<MethodHandle>) Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(
                        DocTypes.class, "No", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are converted into LinkageError subtypes so that one error
                // field can hold every kind of failure.
                linkage = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return linkage.get();
    }

    /**
     * Must match No's signature exactly: four Object parameters returning Object. Otherwise
     * findStatic throws NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?> param[] = {Object.class, Object.class, Object.class, Object.class};

        return MethodType.methodType(Object.class, param);
    }

    private static MethodType printType() {
        Class<?> param[] = {Object.class, Object.class};

        return MethodType.methodType(void.class, param);
    }

    /**
     * Uses slot 2. The String cast sits on invokeExact, so the call's return type must equal
     * toTextType's return type.
     */
    private static String toText(Object value) {
        Linkage<CallSite> linkage = (Linkage<CallSite>) Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        toTextType(), ""), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) linkage.get().getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType toTextType() {
        Class<?> param[] = {Object.class};

        return MethodType.methodType(String.class, param);
    }

    /**
     * Uses slot 3. appendObject shares the same MethodType but links separately in slot 4, so each
     * site gets its own payload and target.
     */
    private static StringBuilder appendString(Object builder, Object value) {
        Linkage<CallSite> linkage = (Linkage<CallSite>) Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        appendType(), ""), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (StringBuilder) linkage.get().getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType appendType() {
        Class<?> param[] = {Object.class, Object.class};

        return MethodType.methodType(StringBuilder.class, param);
    }

    private static StringBuilder appendObject(Object builder, Object value) {
        Linkage<CallSite> linkage = (Linkage<CallSite>) Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        appendType(), ""), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (StringBuilder) linkage.get().getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 5. The int parameter stays primitive through invokeExact, so the value is never
     * boxed.
     */
    private static StringBuilder appendInt(Object builder, int value) {
        Linkage<CallSite> linkage = (Linkage<CallSite>) Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        appendIntType(), ""), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (StringBuilder) linkage.get().getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType appendIntType() {
        Class<?> param[] = {Object.class, int.class};

        return MethodType.methodType(StringBuilder.class, param);
    }

    /**
     * Each instance holds either a linked value or the error from linking. Index 0 holds print, 1
     * the bootstrap handle, 2 toText, 3 appendString, 4 appendObject and 5 appendInt.
     */
    private static final class Linkage<T> {
        static final AtomicReferenceArray<Linkage<?>> cells = new AtomicReferenceArray<Linkage<?>>(6);

        final T value;
        final LinkageError error;

        Linkage(T value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whichever thread stores first. A thread that loses the race gets
         * back the winner's instance, so all callers share one result.
         */
        static <T> Linkage<T> keep(int slot, T value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage<T>(value, error));
            //noinspection unchecked
            return (Linkage<T>) cells.get(slot);
        }

        /**
         * Rethrows the stored error on every call, so a failed link never yields a null target.
         */
        T get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * arguments[2] is the expected MethodType. A result that is not a CallSite, or whose
         * target type differs, is rejected. Checked throwables are wrapped in
         * BootstrapMethodError, while Errors pass through unwrapped.
         */
        static CallSite site(MethodHandle bootstrap, Object... arguments) {
            Object r;
            try {
                r = bootstrap.invokeWithArguments(arguments);
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) r).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return (CallSite) r;
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            Object value;
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                value = MethodHandles.identity((Class<?>) arguments[2]).
                        invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return value;
        }

        /**
         * A cause that is already a LinkageError is returned directly. Otherwise the exception
         * type chooses the subtype. For example, NoSuchMethodException maps to NoSuchMethodError,
         * and any unmatched type stays IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            LinkageError e;
            e = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                e = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                e = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                e = new NoSuchFieldError(cause.getMessage());
            // Records the deepest available cause, falling back to the reflective exception
            // itself.
            e.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return e;
        }

        //Call sites can execute methods that throw checked exceptions:
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            //noinspection unchecked
            throw (T) t;
        }
    }
}
