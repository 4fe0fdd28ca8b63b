/*
 * Reads a result-set column's blob fully into a byte array, lets the user pick a directory through
 * a Swing chooser, and builds a list string sized by an Integer array. Many calls inside those
 * methods go through private helpers. On first use each helper runs the Bm bootstrap to get a
 * CallSite and caches it, or the LinkageError it raised, in its own slot of Linkage.sites. Later
 * calls invoke the cached target with invokeExact. Bm's own handle is cached in slot 1 by
 * bootstrap(), so the first call of any helper also fills that slot. Failures are rethrown
 * unchecked, so checked exceptions can leave the public methods without being declared.
 */
package es.zensavia.transport;

import java.io.File;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.sql.Blob;
import java.sql.ResultSet;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.sql.DataSource;
import javax.swing.JFileChooser;

import org.apache.commons.io.IOUtils;

public class BlobSupport {
	protected DataSource dataSource;

	/**
	 * Final, so subclasses cannot change how the data source is injected; the value is stored as
	 * given, null included.
	 */
	public final void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	// Appends one fixed entry per value; the values themselves are not written out.
	public static String buildList(final Integer[] values) {
		String s = "";
		// An empty array returns the empty starting string without creating a builder or linking
		// any call site; a null array fails here with NullPointerException.
		if (values.length > 0) {
			final StringBuilder builder;
			// The builder is created inline and handed to the first helper, so the same instance
			// receives every later append.
			appendText(builder = new StringBuilder(s), b$e.e(""));
			for (int i = 0; i < values.length; i++) {
				// For n values the loop makes n element calls and n-1 separator calls; with 3
				// values that is 1 opening, 2 separators, 3 elements and 1 suffix, seven helper
				// calls in all.
				if (i != 0) {
					appendSeparator(builder, b$e.e(""));
				}
				appendElement(builder, b$e.e(""));
			}
			appendSuffix(builder, b$e.e(""));
			s = buildString(builder);
		}
		return s;
	}

	/**
	 * Returns null when the driver reports no blob for the column; otherwise returns the whole
	 * stream in memory. Any failure, checked or not, escapes unchecked through rethrow.
	 */
	public static byte[] readBlob(final ResultSet rs, final int column) {
		try {
			byte[] bytes = null;
			Blob blob;
			// A null blob skips both the read and free, leaving bytes null.
			if ((blob = rs.getBlob(column)) != null) {
				try {
					final InputStream inputStream = blob.getBinaryStream();
					Throwable primary = null;
					try {
						try {
							bytes = IOUtils.toByteArray(inputStream);
						} catch (final Throwable t) {
							// The read failure is recorded before rethrowing, so the handler below
							// can tell it apart from a failure raised while closing.
							primary = t;
							throw t;
						}
					} catch (final Throwable t) {
						if (inputStream != null) {
							if (primary != null) {
								try {
									// The stream is closed after a failed read. Any failure from
									// that close goes to addSuppressed together with the read
									// failure, so the read failure stays the one that propagates.
									closeSuppressing(inputStream);
								} catch (final Throwable t2) {
									addSuppressed(primary, t2);
								}
							} else {
								closeStream(inputStream);
							}
						}
						throw t;
					}
					if (inputStream != null) {
						closeStreamNormally(inputStream);
					}
				} finally {
					// Runs on every exit once a blob was obtained, including read and close
					// failures, so the blob's resources are released before the exception leaves.
					blob.free();
				}
			}
			return bytes;
		} catch (final Throwable undeclared) {
			// rethrow lets SQLException and IOException pass out unchanged without a throws
			// clause.
			throw rethrow(undeclared);
		}
	}

	/**
	 * Opens a directories-only chooser with no parent component and the given label; only an
	 * approved choice returns a value.
	 */
	public static File chooseFile(final String label) {
		final JFileChooser fc;
		setFileSelectionMode(fc = new JFileChooser(), JFileChooser.DIRECTORIES_ONLY);
		if (showChooser(fc, null, label) == JFileChooser.APPROVE_OPTION) {
			return getChosenFile(fc);
		}
		// Cancel, closing the dialog or any other non-approve result ends here instead of
		// returning null.
		throw new IllegalStateException(b$e.e(""));
	}

	/**
	 * Bootstrap for the helper call sites: decodes the data argument with the key, then resolves
	 * the class, member name and descriptor it holds into a method handle wrapped in a
	 * ConstantCallSite of the requested type.
	 */
	private static Object Bm(final Object lookup, final Object key, final Object type, final Object data) {
      Throwable ex = null;
      {
        try {
          String className = null;
          {
            int state0 = 0;
            int state1 = 0;
            int state2 = 0;
            int state3 = 0;
            char[] chars = null;
            {
              // the key may arrive as a char array or as a string
              char[] keyChars;
              // A failed cast raises ClassCastException, which is caught, and the value is then
              // used as a String instead; a String input yields a fresh char array.
              try {
                keyChars = (char[]) key;
              } catch (Exception e) {
                keyChars = ((String) key).toCharArray();
              }
              // The first eight key chars are packed in pairs, the odd char in the high half;
              // chars 0x0001 and 0x0002 give 0x00020001. A key shorter than eight chars throws
              // here and ends in BootstrapMethodError.
              int[] keyWords = new int[4];
              keyWords[0] = keyChars[1] << 16 | keyChars[0];
              keyWords[1] = keyChars[3] << 16 | keyChars[2];
              keyWords[2] = keyChars[5] << 16 | keyChars[4];
              keyWords[3] = keyChars[7] << 16 | keyChars[6];

              // When data is already a char array it is decoded in place, so the caller's array is
              // changed.
              try {
                chars = (char[]) data;
              } catch (Exception e) {
                chars = ((String) data).toCharArray();
              }
              int len = chars.length;
              {
                // decode the data in place with a key stream refreshed every 8 chars
                for (int j = 0; j < len; j++) {

                  // The four state words run 48 more mixing rounds at j = 0, 8, 16 and so on; they
                  // are never reset, so each block depends on every earlier block.
                  if (j % 8 == 0) {
                    for (int round = 0; round <= 47; round++) {
                      state1 += state0 + ((state0 << 6) ^ (state0 >> 8)) + (keyWords[round % 4] + round);
                      state0 += state1 + ((state1 << 6) ^ (state1 >> 8)) + (keyWords[round % 4] + round);
                      state3 += state2 + ((state2 << 6) ^ (state2 >> 8)) + (keyWords[round % 4] + round);
                      state2 += state3 + ((state3 << 6) ^ (state3 >> 8)) + (keyWords[round % 4] + round);
                    }
                  }

                  // Compound xor on a char keeps only the low 16 bits; for j = 9, j % 8 is 1 and
                  // the char is xored with the low half of state1, while j = 10 uses the high half
                  // of state2.
                  switch (j % 8) {
                    case 0:
                      chars[j] ^= state0 >> 16;
                      break;
                    case 1:
                      chars[j] ^= state1;
                      break;
                    case 2:
                      chars[j] ^= state2 >> 16;
                      break;
                    case 3:
                      chars[j] ^= state3;
                      break;
                    case 4:
                      chars[j] ^= state0 >> 16;
                      break;
                    case 5:
                      chars[j] ^= state1;
                      break;
                    case 6:
                      chars[j] ^= state2 >> 16;
                      break;
                    case 7:
                      chars[j] ^= state3;
                      break;
                  }
                }
              }

              // decoded layout: kind, class name length, class name, method name length, method name, descriptor
              className = new String(chars, 2, chars[1]);
            }
            // ClassNotFoundException is an Exception, so a bad name is caught below and turned
            // into BootstrapMethodError.
            final Class<?> owner = Class.forName(className);

            final MethodHandle handle;
            {
              // Kind 184 selects a static lookup; any other value selects a virtual lookup on the
              // owner class.
              switch (chars[0]) {
                case 184: {
                  // With class length 5 and name length 3, the name is chars 8 to 10 and the
                  // descriptor runs from index 11 to the end; the descriptor is resolved with this
                  // class's loader.
                  handle = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), BlobSupport.class.getClassLoader()));
                }
                break;
                default: {
                  handle = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), BlobSupport.class.getClassLoader()));
                }
              }
            }
            // asType adapts the handle to the caller's exact type, so invokeExact in the helpers
            // matches; an incompatible type throws and is caught below.
            return new ConstantCallSite(handle.asType((MethodType) type));
          }
        } catch (Exception e) {
          ex = e;
        }
      }

      // Reached only after an Exception is caught; Errors from the lookup are not caught and
      // propagate directly.
      throw new BootstrapMethodError();
   }

	/**
	 * The unchecked cast to T is erased, so any throwable is thrown as is. The RuntimeException
	 * return type lets callers write throw rethrow(x) to end the code path.
	 */
	private static <T extends Throwable>
   RuntimeException rethrow(Throwable ex) throws T {
 throw (T) ex;
}

	/**
	 * Each helper follows this pattern: read its slot, link once if empty, then invoke the cached
	 * target. A link failure is stored too, so later calls rethrow the same error without
	 * retrying.
	 */
	private static StringBuilder appendText(final Object r0, final Object r1) {
		Linkage v;
		if ((v = Linkage.sites.get(0)) == null) {
			try {
				// Arguments follow Bm's order: lookup, key, call type, data. choose returns
				// whatever is already stored if another thread filled the slot first.
				v = Linkage.choose(0, Linkage.site(bootstrap(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
			} catch (final LinkageError lazy) {
				v = Linkage.choose(0, null, lazy);
			}
		}
		try {
			// invokeExact needs the call's shape, Object and Object returning StringBuilder, to
			// equal the target type exactly; site already checked that when linking.
			return (StringBuilder) ((CallSite) v.value()).getTarget().invokeExact(r0, r1);
		} catch (final Throwable fail) {
			throw Linkage.rethrow(fail);
		}
	}

	/**
	 * Finds Bm once and caches the handle in slot 1; a lookup failure is cached as a LinkageError
	 * and thrown by value() on every call.
	 */
	private static MethodHandle bootstrap() {
		Linkage linked;
		if ((linked = Linkage.sites.get(1)) == null) {
			try {
				linked = Linkage.choose(1, MethodHandles.lookup().findStatic(BlobSupport.class, "Bm", bootstrapType()), null);
			} catch (final ReflectiveOperationException ex) {
				// Reflective failures are converted to the matching LinkageError so they fit the
				// cached error field.
				linked = Linkage.choose(1, null, Linkage.cause(ex));
			} catch (final LinkageError err) {
				linked = Linkage.choose(1, null, err);
			}
		}
		return (MethodHandle) linked.value();
	}

	private static MethodType bootstrapType() {
		// Must equal Bm's signature of four Object parameters returning Object, or findStatic
		// throws NoSuchMethodException.
		return MethodType.methodType(Object.class, new Class<?>[] { Object.class, Object.class, Object.class, Object.class });
	}

	private static MethodType twoObjectsToBuilderType() {
		return MethodType.methodType(StringBuilder.class, new Class<?>[] { Object.class, Object.class });
	}

	private static StringBuilder appendSeparator(final Object r0, final Object r1) {
		Linkage v;
		if ((v = Linkage.sites.get(2)) == null) {
			try {
				v = Linkage.choose(2, Linkage.site(bootstrap(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
			} catch (final LinkageError lazy) {
				v = Linkage.choose(2, null, lazy);
			}
		}
		try {
			return (StringBuilder) ((CallSite) v.value()).getTarget().invokeExact(r0, r1);
		} catch (final Throwable fail) {
			throw Linkage.rethrow(fail);
		}
	}

	private static StringBuilder appendElement(final Object r0, final Object r1) {
		Linkage v;
		if ((v = Linkage.sites.get(3)) == null) {
			try {
				v = Linkage.choose(3, Linkage.site(bootstrap(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
			} catch (final LinkageError lazy) {
				v = Linkage.choose(3, null, lazy);
			}
		}
		try {
			return (StringBuilder) ((CallSite) v.value()).getTarget().invokeExact(r0, r1);
		} catch (final Throwable fail) {
			throw Linkage.rethrow(fail);
		}
	}

	private static StringBuilder appendSuffix(final Object r0, final Object r1) {
		Linkage v;
		if ((v = Linkage.sites.get(4)) == null) {
			try {
				v = Linkage.choose(4, Linkage.site(bootstrap(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
			} catch (final LinkageError lazy) {
				v = Linkage.choose(4, null, lazy);
			}
		}
		try {
			return (StringBuilder) ((CallSite) v.value()).getTarget().invokeExact(r0, r1);
		} catch (final Throwable fail) {
			throw Linkage.rethrow(fail);
		}
	}

	private static String buildString(final Object r0) {
		Linkage v;
		if ((v = Linkage.sites.get(5)) == null) {
			try {
				v = Linkage.choose(5, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
			} catch (final LinkageError lazy) {
				v = Linkage.choose(5, null, lazy);
			}
		}
		try {
			// The cast to String fixes the invokeExact call type as Object to String, matching
			// objectToStringType.
			return (String) ((CallSite) v.value()).getTarget().invokeExact(r0);
		} catch (final Throwable fail) {
			throw Linkage.rethrow(fail);
		}
	}

	private static MethodType objectToStringType() {
		return MethodType.methodType(String.class, new Class<?>[] { Object.class });
	}

	private static void closeSuppressing(final Object r0) {
		Linkage v;
		if ((v = Linkage.sites.get(6)) == null) {
			try {
				v = Linkage.choose(6, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToVoidType(), ""), null);
			} catch (final LinkageError lazy) {
				v = Linkage.choose(6, null, lazy);
			}
		}
		try {
			((CallSite) v.value()).getTarget().invokeExact(r0);
		} catch (final Throwable fail) {
			throw Linkage.rethrow(fail);
		}
	}

	private static MethodType objectToVoidType() {
		return MethodType.methodType(Void.TYPE, new Class<?>[] { Object.class });
	}

	private static void addSuppressed(final Object r0, final Object r1) {
		Linkage v;
		if ((v = Linkage.sites.get(7)) == null) {
			try {
				v = Linkage.choose(7, Linkage.site(bootstrap(), MethodHandles.lookup(), "", twoObjectsToVoidType(), ""), null);
			} catch (final LinkageError lazy) {
				v = Linkage.choose(7, null, lazy);
			}
		}
		try {
			((CallSite) v.value()).getTarget().invokeExact(r0, r1);
		} catch (final Throwable fail) {
			throw Linkage.rethrow(fail);
		}
	}

	private static MethodType twoObjectsToVoidType() {
		return MethodType.methodType(Void.TYPE, new Class<?>[] { Object.class, Object.class });
	}

	private static void closeStream(final Object r0) {
		Linkage v;
		if ((v = Linkage.sites.get(8)) == null) {
			try {
				v = Linkage.choose(8, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToVoidType(), ""), null);
			} catch (final LinkageError lazy) {
				v = Linkage.choose(8, null, lazy);
			}
		}
		try {
			((CallSite) v.value()).getTarget().invokeExact(r0);
		} catch (final Throwable fail) {
			throw Linkage.rethrow(fail);
		}
	}

	private static void closeStreamNormally(final Object r0) {
		Linkage v;
		if ((v = Linkage.sites.get(9)) == null) {
			try {
				v = Linkage.choose(9, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToVoidType(), ""), null);
			} catch (final LinkageError lazy) {
				v = Linkage.choose(9, null, lazy);
			}
		}
		try {
			((CallSite) v.value()).getTarget().invokeExact(r0);
		} catch (final Throwable fail) {
			throw Linkage.rethrow(fail);
		}
	}

	private static void setFileSelectionMode(final Object r0, final int r1) {
		Linkage v;
		if ((v = Linkage.sites.get(10)) == null) {
			try {
				v = Linkage.choose(10, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectAndIntToVoidType(), ""), null);
			} catch (final LinkageError lazy) {
				v = Linkage.choose(10, null, lazy);
			}
		}
		try {
			((CallSite) v.value()).getTarget().invokeExact(r0, r1);
		} catch (final Throwable fail) {
			throw Linkage.rethrow(fail);
		}
	}

	private static MethodType objectAndIntToVoidType() {
		return MethodType.methodType(Void.TYPE, new Class<?>[] { Object.class, Integer.TYPE });
	}

	private static int showChooser(final Object r0, final Object r1, final Object r2) {
		Linkage v;
		if ((v = Linkage.sites.get(11)) == null) {
			try {
				v = Linkage.choose(11, Linkage.site(bootstrap(), MethodHandles.lookup(), "", threeObjectsToIntType(), ""), null);
			} catch (final LinkageError lazy) {
				v = Linkage.choose(11, null, lazy);
			}
		}
		try {
			// The int cast makes the call's return type int, as invokeExact requires to match
			// threeObjectsToIntType.
			return (int) ((CallSite) v.value()).getTarget().invokeExact(r0, r1, r2);
		} catch (final Throwable fail) {
			throw Linkage.rethrow(fail);
		}
	}

	private static MethodType threeObjectsToIntType() {
		return MethodType.methodType(Integer.TYPE, new Class<?>[] { Object.class, Object.class, Object.class });
	}

	private static File getChosenFile(final Object r0) {
		Linkage v;
		if ((v = Linkage.sites.get(12)) == null) {
			try {
				v = Linkage.choose(12, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToFileType(), ""), null);
			} catch (final LinkageError lazy) {
				v = Linkage.choose(12, null, lazy);
			}
		}
		try {
			return (File) ((CallSite) v.value()).getTarget().invokeExact(r0);
		} catch (final Throwable fail) {
			throw Linkage.rethrow(fail);
		}
	}

	private static MethodType objectToFileType() {
		return MethodType.methodType(File.class, new Class<?>[] { Object.class });
	}

	private static final class Linkage
   {
     /**
      * One slot per helper or handle, indices 0 to 12; a slot changes only from null to a Linkage,
      * never afterwards.
      */
     static final AtomicReferenceArray<Linkage> sites =
       new AtomicReferenceArray<>(13);

     /**
      * Exactly one of value and error is used; a non-null error makes value() throw instead of
      * returning.
      */
     final Object value;
     final LinkageError error;

     Linkage(Object value, LinkageError error)
     {
       this.value = value;
       this.error = error;
     }

     static Linkage choose(int i, Object value, LinkageError error)
     {
       // compareAndSet installs only into an empty slot, so racing threads all end up with the
       // first stored result.
       sites.compareAndSet(i, null, new Linkage(value, error));
        return sites.get(i);
     }

     Object value()
     {
       if (error != null) {
         throw error;
       }

       return value;
     }

     /**
      * Runs the bootstrap with the given arguments and accepts only a CallSite whose target type
      * equals args[2], the requested call type.
      */
     static Object site(MethodHandle bootstrap, Object... args)
     {
       try {
         Object v = bootstrap.invokeWithArguments(args);

        // typecheck BSM return type
        if ((!(v instanceof CallSite))) {
           throw new ClassCastException();
         }

         if (!((CallSite) v).getTarget().type().equals(args[2])) {
           throw new WrongMethodTypeException();
         }

         return v;
       } catch (Error e) {
         throw e;
       } catch (Throwable throwable) {
         // Errors pass through unchanged; any other throwable is wrapped in BootstrapMethodError.
         throw new BootstrapMethodError(throwable);
       }
     }

     /**
      * Requires the bootstrap to take at least two parameters with a Lookup first, then passes its
      * result through an identity handle for the class in args[2], which converts it to that
      * class.
      */
     static Object constant(MethodHandle bootstrap, Object... args)
     {
       try
       {
         MethodType mtype = bootstrap.type();

         if ((!(mtype.parameterCount() >= 2)) ||
             (!(mtype.parameterType(0) == MethodHandles.Lookup.class)) ) {
           throw new BootstrapMethodError();
         }

         return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
           throw e;
      } catch (Throwable throwable) {
           throw new BootstrapMethodError(throwable);
      }
     }

     static LinkageError cause(ReflectiveOperationException ex)
     {
       if (ex.getCause() instanceof LinkageError) {
        return (LinkageError) ex.getCause();
       }

      LinkageError err =
          new IncompatibleClassChangeError(ex.getMessage());

      // The checks run in order and a later match replaces the earlier one; an exception matching
      // none keeps IncompatibleClassChangeError.
      if (ex instanceof IllegalAccessException) {
         err = new IllegalAccessError(ex.getMessage());
       }

       if (ex instanceof NoSuchMethodException) {
         err = new NoSuchMethodError(ex.getMessage());
       }

       if (ex instanceof NoSuchFieldException) {
         err = new NoSuchFieldError(ex.getMessage());
       }

       // The new error's cause is the exception's own cause when present, otherwise the exception
       // itself.
       err.initCause((ex.getCause() == null) ? ex : ex.getCause());
       return err;
     }

     /**
      * Same erased-cast technique as the outer rethrow, kept here for use inside Linkage and by
      * the helpers.
      */
     static <T extends Throwable>
     RuntimeException rethrow(Throwable ex) throws T {
       throw (T) ex;
     }
   }
}
