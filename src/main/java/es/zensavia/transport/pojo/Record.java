/*
 * Holds one record's id, byte data, count, date, name, title and description as mutable fields,
 * and renders them in toString. toString threads one StringBuilder through a chain of private
 * static helpers. On its first use, each helper links a call site through bootstrap and stores the
 * site, or the LinkageError, in its own cell of Linkage.cells, so later calls reuse it. bootstrap
 * decodes a class, method name and descriptor from its arguments, finds that method and returns it
 * as a ConstantCallSite adapted to the requested type.
 */
package es.zensavia.transport.pojo;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class Record {
    private long id;
    private byte[] data;
    private int count;
    private Date date;
    private String name;
    private String title;
    private String description;

    

    public final void setId (long id) {
        this.id = id;
    }

    

    /**
     * Returns the stored array itself, not a copy, so a caller's writes into it change this
     * record's data.
     */
    public final byte[] getData () {
        return this.data;
    }
    /**
     * Keeps the caller's array reference as is, so the caller and this record share later changes
     * to its contents.
     */
    public final void setData (byte[] data) {
        this.data = data;
    }
    

    public final int getCount () {
        return this.count;
    }
    public final void setCount (int count) {
        this.count = count;
    }
    

    /**
     * Hands out the stored Date object itself, which is mutable, so changing it changes this
     * record.
     */
    public final Date getDate () {
        return this.date;
    }
    public final void setDate (Date date) {
        this.date = date;
    }
    

    public final String getName () {
        return this.name;
    }
    public final void setName (String name) {
        this.name = name;
    }
    

    public final String getTitle () {
        return this.title;
    }
    public final void setTitle (String title) {
        this.title = title;
    }
    

    public final String getDescription () {
        return this.description;
    }
    public final void setDescription (String description) {
        this.description = description;
    }

    @Override
    public final String toString() {
        // Reads inside out: the builder gets id, a separator value, data, a separator, count, a
        // separator, date, a separator, name, a separator, title, a separator, description and
        // then '}', and finish turns the result into the returned String. The helpers must nest in
        // this order because each one receives the builder returned by the one inside it.
        return finish(appendChar(appendDescription(appendSeparator6(appendTitle(appendSeparator5(appendName(appendSeparator4(appendDate(appendSeparator3(appendCount(appendSeparator2(appendData(appendSeparator1(appendId(new StringBuilder(DocTypes$b.K("")), id), DocTypes$b.K("")), data), DocTypes$b.K("")), count), DocTypes$b.K("")), date), DocTypes$b.K("")), name), DocTypes$b.K("")), title), DocTypes$b.K("")), description), '}'));
    }

    // Decodes the target class, method name and descriptor from the constants, keyed by the name argument.
    private static Object bootstrap(Object lookup, Object name, Object type, Object constants) {
        // keyChars holds the name argument as chars, and decoded is decoded in place from the
        // constants argument.
        char[] keyChars, decoded;
        // Four 32-bit words of mixing state, all starting at zero, so the same name and constants
        // always decode to the same chars.
        int state0 = 0,
            state1 = 0,
            state2 = 0,
            state3 = 0;
        MethodHandle handle = null;
        boolean attempted = false;
        Exception failure = null;
        // The loop body runs once because attempted is set first, and any exception inside it ends
        // up in failure.
        while (!attempted)
          try {
            attempted = true;
            final int[] key = new int[4];
            try {
                // Accepts either a char array or a String. The cast is tried first, and a
                // ClassCastException falls through to toCharArray.
                keyChars = (char[]) name;
            } catch (Exception castFailure) {
                keyChars = ((String) name).toCharArray();
            }
            // Packs the first eight chars into four ints, two chars each, with the lower-indexed
            // char in the low 16 bits. A name shorter than eight chars throws here, and that
            // exception lands in failure.
            key[0] = keyChars[1] << 16 | keyChars[0];
            key[1] = keyChars[3] << 16 | keyChars[2];
            key[2] = keyChars[5] << 16 | keyChars[4];
            key[3] = keyChars[7] << 16 | keyChars[6];
            try {
                // Decodes the chars of the constants argument in place when it is already a char
                // array. A String is first copied with toCharArray.
                decoded = (char[]) constants;
            } catch (Exception castFailure) {
                decoded = ((String) constants).toCharArray();
            }
            for (int index = 0,
                length = decoded.length; index < length; index++) {
                // Before each block of eight chars, 48 rounds mix the four state words, each round
                // using key word round % 4 plus the round number. The state carries over between
                // blocks, so each block gets a fresh keystream.
                if (index % 8 == 0)
                    for (int round = 0; round <= 47; round++) {
                        state1 += state0 + (state0 << 6 ^ state0 >> 8) + (key[round % 4] + round);
                        state0 += state1 + (state1 << 6 ^ state1 >> 8) + (key[round % 4] + round);
                        state3 += state2 + (state2 << 6 ^ state2 >> 8) + (key[round % 4] + round);
                        state2 += state3 + (state3 << 6 ^ state3 >> 8) + (key[round % 4] + round);
                    }
                // Within a block, chars 0 and 4 are XORed with bits 16 to 31 of state0, 1 and 5
                // with the low 16 bits of state1, 2 and 6 with the high half of state2, and 3 and
                // 7 with the low half of state3. The char cast keeps only 16 bits.
                switch (index % 8) {
                  case 0:decoded[index] = (char) (state0 >> 16 ^ decoded[index]);
                      break;
                  case 1:decoded[index] = (char) (state1 ^ decoded[index]);
                      break;
                  case 2:decoded[index] = (char) (state2 >> 16 ^ decoded[index]);
                      break;
                  case 3:decoded[index] = (char) (state3 ^ decoded[index]);
                      break;
                  case 4:decoded[index] = (char) (state0 >> 16 ^ decoded[index]);
                      break;
                  case 5:decoded[index] = (char) (state1 ^ decoded[index]);
                      break;
                  case 6:decoded[index] = (char) (state2 >> 16 ^ decoded[index]);
                      break;
                  case 7:decoded[index] = (char) (state3 ^ decoded[index]);
                      break;
                }
            }
            // The decoded layout is: decoded[0] is a kind selector, decoded[1] is the class-name
            // length, and the class name starts at index 2. For example, with decoded[1] = 5 the
            // name is decoded[2..6], and decoded[7] gives the method-name length.
            final Class<?> owner = Class.forName(new String(decoded, 2, decoded[1]));
            final MethodHandle target;
            // The kind 0xb8 selects a static method lookup, and any other value looks up a virtual
            // method. With a class-name length of 5 and a method-name length of 3, the method name
            // is decoded[8..10] and the descriptor runs from index 11 to the end.
            switch (decoded[0]) {
              case 0xb8:target = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(decoded, decoded[1] + 3, decoded[decoded[1] + 2]), MethodType.fromMethodDescriptorString(new String(decoded, decoded[1] + decoded[decoded[1] + 2] + 3, decoded.length - (decoded[1] + decoded[decoded[1] + 2] + 3)), Record.class.getClassLoader()));
                  break;
              default:target = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(decoded, decoded[1] + 3, decoded[decoded[1] + 2]), MethodType.fromMethodDescriptorString(new String(decoded, decoded[1] + decoded[decoded[1] + 2] + 3, decoded.length - (decoded[1] + decoded[decoded[1] + 2] + 3)), Record.class.getClassLoader()));
                  break;
            }
            // Adapts the found handle to the call site's requested type, so the later invokeExact
            // calls, typed on Object parameters, match it exactly.
            handle = target.asType((MethodType) type);
          } catch (Exception thrown) {
            failure = thrown;
          }
        // A failure during decoding or lookup leaves handle null and ends in a
        // BootstrapMethodError that carries no cause.
        if (handle == null && failure != null) throw new BootstrapMethodError();
        return new ConstantCallSite(handle);
    }

    // Lazily linked call sites and handles, each kept once per cell.
    private static final class Linkage {
        /**
         * Holds either a linked value or the error, not both. get rethrows a stored error on every
         * call, so a failed link fails the same way each time.
         */
        final Object value;
        final LinkageError error;
        /**
         * Sixteen cells, indexed by the helpers: 0 belongs to finish, 1 to the bootstrap handle,
         * and 2 through 15 to the append helpers.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(16);
        Linkage (Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * Only the first record stored in a cell survives, because compareAndSet swaps only a
         * null. A thread that loses the race gets the winner's record back rather than its own.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }
        Object get() {
            if (error != null)
                throw error;
            return value;
        }
        /**
         * Calls the bootstrap with args in the order lookup, name, type and constants, and accepts
         * the result only if it is a CallSite whose target type equals the requested type in
         * args[2].
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object callSite = handle.invokeWithArguments(args);
                if (!(callSite instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return callSite;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static Object constant(MethodHandle handle, Object... args) {
            try {
                // Requires a handle that takes at least two parameters, with a
                // MethodHandles.Lookup first. Its result is passed through an identity handle for
                // the class in args[2], which casts it to that type.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        /**
         * A LinkageError that is already the cause is returned as it is. Otherwise the exception
         * maps to a matching error: an access failure to IllegalAccessError, a missing method to
         * NoSuchMethodError, a missing field to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                error = new NoSuchFieldError(cause.getMessage());
            // Attaches the underlying cause when there is one, and the reflective exception itself
            // otherwise.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }
        /**
         * The unchecked cast to T lets a checked throwable escape without a throws clause, and the
         * method never returns. Its RuntimeException return type lets callers write throw
         * pass(...) so the compiler sees the path end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Finds the static bootstrap method once and caches the handle, or the error from a failed
     * lookup, in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked != null)
            return (MethodHandle) linked.get();
        try {
            return (MethodHandle) Linkage.keep(1, MethodHandles.lookup().findStatic(Record.class, "bootstrap", bootstrapType()), null).get();
        } catch (ReflectiveOperationException error) {
            // Converts a reflective lookup failure into a LinkageError and stores it, so every
            // later call rethrows that same error.
            linked = Linkage.keep(1, null, Linkage.failure(error));
        } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
        }
        return (MethodHandle) linked.get();
    }
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, Object.class, Object.class, Object.class, Object.class);
    }
    /**
     * Links cell 0 on first use. If two threads link at once, both build a site, but keep leaves
     * only one of them in the cell.
     */
    private static String finish(Object arg0) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null)
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", finishType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        try {
            // invokeExact needs the static types at this call, Object in and String out, to equal
            // finishType exactly. The String cast supplies the return type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static MethodType finishType() {
        return MethodType.methodType(String.class, Object.class);
    }
    /**
     * Follows the same link-then-invoke pattern as finish, but uses cell 2 and takes a char
     * argument, so the value stays a char at the call.
     */
    private static StringBuilder appendChar(Object arg0, char arg1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null)
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendCharType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static MethodType appendCharType() {
        return MethodType.methodType(StringBuilder.class, Object.class, char.class);
    }
    /**
     * Cells 3 through 10, 12, 13 and 14 all link with appendObjectType. Only each helper's cell
     * index differs, so each keeps its own call site.
     */
    private static StringBuilder appendDescription(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null)
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static MethodType appendObjectType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }
    private static StringBuilder appendSeparator6(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null)
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static StringBuilder appendTitle(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null)
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static StringBuilder appendSeparator5(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null)
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static StringBuilder appendName(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null)
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static StringBuilder appendSeparator4(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null)
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static StringBuilder appendDate(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null)
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static StringBuilder appendSeparator3(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null)
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Takes an int so the count reaches the target without boxing, which matches appendIntType.
     */
    private static StringBuilder appendCount(Object arg0, int arg1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null)
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendIntType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static MethodType appendIntType() {
        return MethodType.methodType(StringBuilder.class, Object.class, int.class);
    }
    private static StringBuilder appendSeparator2(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null)
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static StringBuilder appendData(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null)
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static StringBuilder appendSeparator1(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null)
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * This is the innermost call of the toString chain, and it receives the new builder first. The
     * long parameter must match appendLongType for invokeExact to succeed.
     */
    private static StringBuilder appendId(Object arg0, long arg1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null)
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static MethodType appendLongType() {
        return MethodType.methodType(StringBuilder.class, Object.class, long.class);
    }
}
