/*
 * Holds an id, a size, a name and a value behind overloaded one-letter accessors, and renders them
 * as text by chaining appends onto a StringBuilder. Each append helper and finish gets its target
 * through the private bootstrap us. us turns a char payload into an owner class, a member name and
 * a descriptor, using a key-driven mixing schedule, and binds the method it finds to a constant
 * call site. Resolved sites and link failures are cached in ten shared atomic slots. The first
 * call for a slot links it, and later calls reuse the stored site or rethrow the stored error.
 */
package es.zensavia.transport.pojo;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class b {
  /**
   * Only id and name have getters, a() and b(), so size and value can be read back only through
   * toString.
   */
  private long id;
  private int size;
  private String name;
  private String value;

  public final long a() {
    return this.id;
  }

  /**
   * Overload choice decides the field: a(5L) sets id, while a(5) with an int argument binds to
   * a(int) and sets size instead.
   */
  public final void a(long pId) {
    this.id= pId;
  }

  public final void a(int pSize) {
    this.size= pSize;
  }

  public final String b() {
    return name;
  }

  /**
   * a(String) sets name and b(String) sets value, while the no-argument b() returns name, not
   * value.
   */
  public final void a(String pName) {
    this.name= pName;
  }

  public final void b(String pValue) {
    this.value= pValue;
  }

  @Override
  public final String toString() {
    // Calls run innermost first, so the text is built in this order: a fresh builder, id, a piece,
    // size, a piece, name, a piece, value, then '}', and finish turns the builder into the
    // returned String. Each text piece comes from DocTypes$b.K.
    return finish(appendChar(appendValue(appendSeparator3(appendName(appendSeparator2(appendSize(appendSeparator1(
      appendId(new StringBuilder(DocTypes$b.K("")), id), DocTypes$b.K("")), size),
      DocTypes$b.K("")), name),
      DocTypes$b.K("")), value), '}'));
  }

  // Bootstrap for the dynamic call sites: decodes the encoded owner, name and
  // descriptor and binds the resolved method to a constant call site.
  private static Object us(Object lookup, Object key, Object type, Object data) {
    // attempts is set to 2 as soon as the try starts, so the loop body runs at most once. Any
    // exception reaches continue, finds attempts non-zero, leaves the loop and ends in the
    // BootstrapMethodError below.
    int attempts = 0;
    while (attempts == 0) {
      MethodHandle handle;
      try {
        attempts = 2;
        int mixA = 0;
        int mixB = 0;
        int mixC = 0;
        int mixD = 0;
        int keyWords[] = new int[4];
        int keyTried = 0;
        char keyChars[];
        // The key may arrive as char[] or as String. The first pass marks keyTried and tries the
        // char[] cast; a ClassCastException loops back, and the second pass takes the String path.
        for (;;) {
          if (keyTried != 0) {
            keyChars = ((String) key).toCharArray();
            break;
          }
          try {
            keyTried = 2;
            keyChars = (char[]) key;
          } catch(Exception castFailed) {
            continue;
          }
          break;
        }
        // The first eight key chars are packed into four 32-bit words with the odd-indexed char in
        // the high half, e.g. chars 0x41 and 0x42 give 0x00420041. A key shorter than eight chars
        // throws here and ends as BootstrapMethodError.
        keyWords[0] = (keyChars[1] << 16) | keyChars[0];
        keyWords[1] = (keyChars[3] << 16) | keyChars[2];
        keyWords[2] = (keyChars[5] << 16) | keyChars[4];
        keyWords[3] = (keyChars[7] << 16) | keyChars[6];
        int dataTried = 0;
        char chars[];
        // The payload is accepted as char[] or String by the same two-pass cast.
        for (;;) {
          if (dataTried != 0) {
            chars = ((String) data).toCharArray();
            break;
          }
          try {
            dataTried += 2;
            chars = (char[]) data;
          } catch(Exception castFailed) {
            continue;
          }
          break;
        }
        for (int index = 0, length = chars.length; index < length;
             index++) {
          // At the start of each 8-char block the four mix words advance 48 rounds, cycling
          // through keyWords by round % 4. The state carries over between blocks, so each block is
          // XORed with new values.
          if (index % 8 == 0) {
            for (int round = 0; round <= 47; round++) {
              mixB += mixA + ((mixA<< 6 ^ mixA>> 8) + (keyWords[round % 4] + round));
              mixA += mixB + ((mixB<< 6 ^ mixB>> 8) + (keyWords[round % 4] + round));
              mixD += mixC + ((mixC<< 6 ^ mixC>> 8) + (keyWords[round % 4] + round));
              mixC += mixD + ((mixD<< 6 ^ mixD>> 8) + (keyWords[round % 4] + round));
            }
          }
          // Positions 0 and 4 of a block take the high half of mixA, 1 and 5 mixB, 2 and 6 the
          // high half of mixC, and 3 and 7 mixD. The compound ^= on a char keeps only the low 16
          // bits.
          switch(index % 8) {
            case 0:
              chars[index] ^= mixA>>16;
              break;
            case 1:
              chars[index] ^= mixB;
              break;
            case 2:
              chars[index] ^= mixC>>16;
              break;
            case 3:
              chars[index] ^= mixD;
              break;
            case 4:
              chars[index] ^= mixA>>16;
              break;
            case 5:
              chars[index] ^= mixB;
              break;
            case 6:
              chars[index] ^= mixC>>16;
              break;
            case 7:
              chars[index] ^= mixD;
              break;
          }
        }

        // Decoded layout: chars[0] picks the lookup kind and chars[1] is the owner-name length,
        // with the name starting at index 2. The member-name length sits at chars[1]+2, and the
        // rest is the descriptor. For chars[1]=5 the owner is chars 2..6, the length is at 7 and
        // the member name starts at 8.
        Class owner = Class.forName(new String(chars, 2,
          chars[1]));
        // One specific flag value selects findStatic; every other value selects findVirtual.
        // Descriptor types resolve through this class's loader.
        MethodHandle found = (chars[0]) != '\270' ?
          ((MethodHandles.Lookup) lookup).
            findVirtual(owner, new String(chars,
                                           chars[1] + 3,
                                           chars[chars[1] + 2]),
                        MethodType.
                        fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                                                              chars.length - (chars[1] + chars[chars[1] + 2] + 3)),
                                                   b.class.getClassLoader())) :
          ((MethodHandles.Lookup) lookup).
            findStatic(owner, new String(chars,
                                          chars[1] + 3,
                                          chars[chars[1] + 2]),
                       MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                                                                        chars.length - (chars[1] + chars[chars[1] + 2] + 3)),
                                                             b.class.getClassLoader()));
        // asType adapts the found handle to the call-site type. An incompatible type throws, which
        // ends as BootstrapMethodError.
        handle = found.asType((MethodType) type);
      }
      catch(Exception exception) {
        continue;
      }
      return new ConstantCallSite(handle);
    }
    throw new BootstrapMethodError();
  }

  /**
   * Slot 0 converts the finished builder to String through a site of type (Object)String.
   */
  private static String finish(Object object) {
    // Every helper follows one pattern: read its slot, link on first use, and store the result. A
    // LinkageError is stored too, so later calls rethrow it from get without relinking.
    Linkage linkage = Linkage.cells.get(0);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(),
          MethodHandles.lookup(), "",
                                               stringFromObjectType(), ""),
                               null);
      }
      catch(LinkageError linkageerror) {
        linkage = Linkage.keep(0, null, linkageerror);
      }
    }
    try {
      // invokeExact needs the static call type to match the site type exactly, which is why the
      // argument is Object and the result is cast to String.
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(object);
    }
    catch(Throwable throwable) {
      // pass rethrows the throwable as it is; the throw form tells the compiler the method ends
      // here.
      throw Linkage.pass(throwable);
    }
  }

  /**
   * Slot 1 caches the handle to us, which every other slot uses to link. A reflective failure is
   * converted to a LinkageError by failure before being stored.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linkage = Linkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(b.class, "us", bootstrapType()), null);
      }
      catch(ReflectiveOperationException cause) {
        linkage = Linkage.keep(1, null, Linkage.failure(cause));
      }
      catch(LinkageError linkageerror1) {
        linkage = Linkage.keep(1, null, linkageerror1);
      }
    }
    return (MethodHandle) (linkage.get());
  }

  /**
   * findStatic matches exactly, so this type must equal the signature of us: four Object
   * parameters returning Object.
   */
  private static MethodType bootstrapType() {
    Class parameters[] = new Class[] {
      (Object.class), (Object.class), (Object.class), (Object.class) };
    return MethodType.methodType((Object.class),
                                 parameters
                                 );
  }

  private static MethodType stringFromObjectType() {
    Class parameters[] = new Class[] {
      (Object.class) };
    return MethodType.methodType((String.
      class), parameters);
  }

  /**
   * Slot 2 appends a char through a site typed (Object,char)StringBuilder.
   */
  private static StringBuilder appendChar(Object object, char c) {
    Linkage linkage = Linkage.cells.get(2);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(),
          MethodHandles.lookup(), "",
                                               objectCharType(), ""),
                               null);
      }
      catch(LinkageError linkageerror)  {
        linkage = Linkage.keep(2, null, linkageerror);
      }
    }
    try {
      return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(object, c);
    }
    catch(Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  private static MethodType objectCharType() {
    Class parameters[] = new Class[] {
      (Object.class), char.class };
    return MethodType.methodType((StringBuilder.class), parameters);
  }

  /**
   * Slot 3 appends an Object argument, here value.
   */
  private static StringBuilder appendValue(Object object, Object argument) {
    Linkage linkage = Linkage.cells.get(3);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(),
          MethodHandles.lookup(), "",
                                               objectObjectType(), ""),
                               null);
      }
      catch(LinkageError linkageerror)  {
        linkage = Linkage.keep(3, null, linkageerror);
      }
    }
    try {
      return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(object, argument);
    }
    catch(Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  private static MethodType objectObjectType() {
    Class parameters[] = new Class[] {
      (Object.class), (Object.class) };
    return MethodType.methodType((StringBuilder.class), parameters);
  }

  /**
   * Slot 4 appends the piece placed before value.
   */
  private static StringBuilder appendSeparator3(Object object, Object argument) {
    Linkage linkage = Linkage.cells.get(4);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(),
          MethodHandles.lookup(), "",
                                               objectObjectType(), ""),
                               null);
      }
      catch(LinkageError linkageerror) {
        linkage = Linkage.keep(4, null, linkageerror);
      }
    }
    try {
      return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(object, argument);
    }
    catch(Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  /**
   * Slot 5 appends name.
   */
  private static StringBuilder appendName(Object object, Object argument) {
    Linkage linkage = Linkage.cells.get(5);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(),
          MethodHandles.lookup(), "",
                                               objectObjectType(), ""),
                               null);
      }
      catch(LinkageError linkageerror) {
        linkage = Linkage.keep(5, null, linkageerror);
      }
    }
    try {
      return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(object, argument);
    }
    catch(Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  /**
   * Slot 6 appends the piece placed before name.
   */
  private static StringBuilder appendSeparator2(Object object, Object argument) {
    Linkage linkage = Linkage.cells.get(6);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(),
          MethodHandles.lookup(), "",
                                               objectObjectType(), ""),
                               null);
      }
      catch(LinkageError linkageerror) {
        linkage = Linkage.keep(6, null, linkageerror);
      }
    }
    try {
      return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(object, argument);
    }
    catch(Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  /**
   * Slot 7 appends an int, here size, through a site typed (Object,int)StringBuilder.
   */
  private static StringBuilder appendSize(Object object, int i) {
    Linkage linkage = Linkage.cells.get(7);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(),
          MethodHandles.lookup(), "",
                                               objectIntType(), ""),
                               null);
      }
      catch(LinkageError linkageerror) {
        linkage = Linkage.keep(7, null, linkageerror);
      }
    }
    try {
      return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(object, i);
    }
    catch(Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  private static MethodType objectIntType() {
    Class parameters[] = new Class[] {
      (Object.class), int.class };
    return MethodType.methodType((StringBuilder.class), parameters);
  }

  /**
   * Slot 8 appends the piece placed before size.
   */
  private static StringBuilder appendSeparator1(Object object, Object argument) {
    Linkage linkage = Linkage.cells.get(8);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(),
          MethodHandles.lookup(), "",
                                               objectObjectType(), ""),
                               null);
      }
      catch(LinkageError linkageerror)  {
        linkage = Linkage.keep(8, null, linkageerror);
      }
    }
    try {
      return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(object, argument);
    }
    catch(Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  /**
   * Slot 9 appends a long, here id, through a site typed (Object,long)StringBuilder.
   */
  private static StringBuilder appendId(Object object, long l) {
    Linkage linkage = Linkage.cells.get(9);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(),
          MethodHandles.lookup(), "",
                                               objectLongType(), ""),
                               null);
      }
      catch(LinkageError linkageerror) {
        linkage = Linkage.keep(9, null, linkageerror);
      }
    }
    try {
      return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(object, l);
    }
    catch(Throwable throwable) {
      throw Linkage.pass(throwable);
    }
  }

  private static MethodType objectLongType() {
    Class parameters[] = new Class[] {
      (Object.class), long.class };
    return MethodType.methodType((StringBuilder.class), parameters);
  }

  /**
   * An immutable cell holding either a linked value or the LinkageError that linking raised.
   */
  private static final class Linkage {

    /**
     * Indices 0 to 9 are the slots used above. The atomic array lets threads that race on first
     * use publish their results.
     */
    static final AtomicReferenceArray<Linkage>
      cells = new AtomicReferenceArray<>(10);
    final Object value;
    final LinkageError error;

    Linkage(Object object, LinkageError linkageerror) {
      value = object;
      error = linkageerror;
    }

    /**
     * compareAndSet stores only into an empty slot, so when threads race the first store wins and
     * every caller gets that winner back from get(i).
     */
    static Linkage keep(int i, Object object, LinkageError linkageerror) {
      cells.compareAndSet(i, null, new
                          Linkage(object, linkageerror));
      return cells.get(i);
    }

    /**
     * A cell holding an error throws that same error on every call.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      else {
        return value;
      }
    }

    /**
     * arguments are lookup, name, type and data, so arguments[2] is the requested type. The result
     * must be a CallSite whose target type equals it. Errors pass through unchanged, and other
     * throwables are wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object obj = bootstrap.invokeWithArguments(arguments);
        if (!(obj instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite)obj).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        else {
          return obj;
        }
      }
      catch(Error error) {
        throw error;
      }
      catch(Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Requires a bootstrap taking at least two parameters with Lookup first. The identity handle
     * for the class in arguments[2] casts the bootstrap's result to that class.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 ||
            bootstrap.type().parameterType(0) !=
            (MethodHandles.Lookup.class)) {
          throw new BootstrapMethodError();
        }
        Object obj =
          MethodHandles.identity((Class<?>) (arguments[2])).invoke
          (bootstrap.invokeWithArguments(arguments)
          );
        return obj;
      }
      catch(Error error) {
        throw error;
      }
      catch(Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * If the reflective exception already wraps a LinkageError, that error is returned. Otherwise
     * the exception type picks the error, defaulting to IncompatibleClassChangeError. For example,
     * a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
     * exception.
     */
    static LinkageError failure(ReflectiveOperationException
                                cause) {
      if (cause.getCause()
          instanceof LinkageError) {
        return (LinkageError)
          (cause.getCause());
      }
      LinkageError obj = new
        IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException) {
        obj = new IllegalAccessError(cause.getMessage());
      }
      if (cause instanceof NoSuchMethodException) {
        obj = new NoSuchMethodError(cause.getMessage());
      }
      if (cause instanceof NoSuchFieldException) {
        obj = new NoSuchFieldError(cause.getMessage());
      }
      obj.initCause(cause.getCause() != null ?
                    cause.getCause()
                    : cause);
      return obj;
    }

    // Rethrows any throwable unchanged, checked ones included.
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      // The cast to T is erased and never checked, so checked exceptions escape undeclared. The
      // RuntimeException return type lets callers write throw pass(t).
      throw (T) throwable;
    }

  }


}
