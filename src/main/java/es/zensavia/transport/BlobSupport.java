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

	public final void setDataSource(DataSource c) {
		this.dataSource = c;
	}

	// Appends one fixed entry per value; the values themselves are not written out.
	public static String buildList(final Integer[] values) {
		String s = "";
		if (values.length > 0) {
			final StringBuilder builder;
			appendText(builder = new StringBuilder(s), b$e.e(""));
			for (int i = 0; i < values.length; i++) {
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

	public static byte[] readBlob(final ResultSet rs, final int column) {
		try {
			byte[] bytes = null;
			Blob programmer;
			if ((programmer = rs.getBlob(column)) != null) {
				try {
					final InputStream inputStream = programmer.getBinaryStream();
					Throwable obj = null;
					try {
						try {
							bytes = IOUtils.toByteArray(inputStream);
						} catch (final Throwable t) {
							obj = t;
							throw t;
						}
					} catch (final Throwable t) {
						if (inputStream != null) {
							if (obj != null) {
								try {
									closeSuppressing(inputStream);
								} catch (final Throwable t2) {
									addSuppressed(obj, t2);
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
					programmer.free();
				}
			}
			return bytes;
		} catch (final Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	public static File chooseFile(final String label) {
		final JFileChooser fc;
		setFileSelectionMode(fc = new JFileChooser(), 1);
		int result;
		if ((result = showChooser(fc, null, label)) == 0) {
			return getChosenFile(fc);
		}
		throw new IllegalStateException(b$e.e(""));
	}

	private static Object Bm(final Object lookup, final Object key, final Object type, final Object data) {
      Throwable ex = null;
      {
        try {
          String seed2810 = null;
          int i = 0;
          {
            int i2810 = 0;
            int a810 = 0;
            int b810 = 0;
            int c810 = 0;
            char[] xsmInput810 = (char[]) null;
            {
              // the key may arrive as a char array or as a string
              char[] keyChars;
              try {
                keyChars = (char[]) key;
              } catch (Exception e) {
                keyChars = ((String) key).toCharArray();
              }
              int[] _key = new int[4];
              _key[i] = keyChars[i + 1] << 16 | keyChars[i];
              _key[1] = keyChars[i + 3] << 16 | keyChars[i + 2];
              _key[2] = keyChars[i + 5] << 16 | keyChars[i + 4];
              _key[3] = keyChars[i + 7] << 16 | keyChars[i + 6];

              try {
                xsmInput810 = (char[]) data;
              } catch (Exception e) {
                xsmInput810 = ((String) data).toCharArray();
              }
              int len = xsmInput810.length;
              {
                // decode the data in place with a key stream refreshed every 8 chars
                for (int j = 0; j < len; j++) {

                  if (j % 8 == 0) {
                    for (int i4 = 0; i4 <= 47; i4++) {
                      a810 += i2810 + ((i2810 << 6) ^ (i2810 >> 8)) + (_key[i4 % 4] + i4);
                      i2810 += a810 + ((a810 << 6) ^ (a810 >> 8)) + (_key[i4 % 4] + i4);
                      c810 += b810 + ((b810 << 6) ^ (b810 >> 8)) + (_key[i4 % 4] + i4);
                      b810 += c810 + ((c810 << 6) ^ (c810 >> 8)) + (_key[i4 % 4] + i4);
                    }
                  }

                  switch (j % 8) {
                    case 0:
                      xsmInput810[j] ^= i2810 >> 16;
                      break;
                    case 1:
                      xsmInput810[j] ^= a810;
                      break;
                    case 2:
                      xsmInput810[j] ^= b810 >> 16;
                      break;
                    case 3:
                      xsmInput810[j] ^= c810;
                      break;
                    case 4:
                      xsmInput810[j] ^= i2810 >> 16;
                      break;
                    case 5:
                      xsmInput810[j] ^= a810;
                      break;
                    case 6:
                      xsmInput810[j] ^= b810 >> 16;
                      break;
                    case 7:
                      xsmInput810[j] ^= c810;
                      break;
                  }
                }
              }

              // decoded layout: kind, class name length, class name, method name length, method name, descriptor
              seed2810 = new String(xsmInput810, 2, xsmInput810[1]);
            }
            final Class<?> service = Class.forName(seed2810);

            final MethodHandle handle;
            {
              switch (xsmInput810[0]) {
                case 184: {
                  handle = ((MethodHandles.Lookup) lookup).findStatic(service, new String(xsmInput810, xsmInput810[1] + 3, xsmInput810[xsmInput810[1] + 2]), MethodType.fromMethodDescriptorString(new String(xsmInput810, xsmInput810[1] + xsmInput810[xsmInput810[1] + 2] + 3, xsmInput810.length - (xsmInput810[1] + xsmInput810[xsmInput810[1] + 2] + 3)), BlobSupport.class.getClassLoader()));
                }
                break;
                default: {
                  handle = ((MethodHandles.Lookup) lookup).findVirtual(service, new String(xsmInput810, xsmInput810[1] + 3, xsmInput810[xsmInput810[1] + 2]), MethodType.fromMethodDescriptorString(new String(xsmInput810, xsmInput810[1] + xsmInput810[xsmInput810[1] + 2] + 3, xsmInput810.length - (xsmInput810[1] + xsmInput810[xsmInput810[1] + 2] + 3)), BlobSupport.class.getClassLoader()));
                }
              }
            }
            return new ConstantCallSite(handle.asType((MethodType) type));
          }
        } catch (Exception e) {
          ex = e;
        }
      }

      throw new BootstrapMethodError();
   }

	private static <T extends Throwable>
   RuntimeException rethrow(Throwable ex) throws T {
 throw (T) ex;
}

	private static StringBuilder appendText(final Object r0, final Object r1) {
		Linkage v;
		if ((v = Linkage.sites.get(0)) == null) {
			try {
				v = Linkage.choose(0, Linkage.site(bootstrap(), MethodHandles.lookup(), "", type$1(), ""), null);
			} catch (final LinkageError lazy) {
				v = Linkage.choose(0, null, lazy);
			}
		}
		try {
			return (StringBuilder) ((CallSite) v.value()).getTarget().invokeExact(r0, r1);
		} catch (final Throwable fail) {
			throw Linkage.rethrow(fail);
		}
	}

	private static MethodHandle bootstrap() {
		Linkage lookup;
		if ((lookup = Linkage.sites.get(1)) == null) {
			try {
				lookup = Linkage.choose(1, MethodHandles.lookup().findStatic(BlobSupport.class, "Bm", type()), null);
			} catch (final ReflectiveOperationException ex) {
				lookup = Linkage.choose(1, null, Linkage.cause(ex));
			} catch (final LinkageError err) {
				lookup = Linkage.choose(1, null, err);
			}
		}
		return (MethodHandle) lookup.value();
	}

	private static MethodType type() {
		return MethodType.methodType(Object.class, (Class<?>[]) new Class[] { Object.class, Object.class, Object.class, Object.class });
	}

	private static MethodType type$1() {
		return MethodType.methodType(StringBuilder.class, (Class<?>[]) new Class[] { Object.class, Object.class });
	}

	private static StringBuilder appendSeparator(final Object r0, final Object r1) {
		Linkage v;
		if ((v = Linkage.sites.get(2)) == null) {
			try {
				v = Linkage.choose(2, Linkage.site(bootstrap(), MethodHandles.lookup(), "", type$1(), ""), null);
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
				v = Linkage.choose(3, Linkage.site(bootstrap(), MethodHandles.lookup(), "", type$1(), ""), null);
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
				v = Linkage.choose(4, Linkage.site(bootstrap(), MethodHandles.lookup(), "", type$1(), ""), null);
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
				v = Linkage.choose(5, Linkage.site(bootstrap(), MethodHandles.lookup(), "", type$2(), ""), null);
			} catch (final LinkageError lazy) {
				v = Linkage.choose(5, null, lazy);
			}
		}
		try {
			return (String) ((CallSite) v.value()).getTarget().invokeExact(r0);
		} catch (final Throwable fail) {
			throw Linkage.rethrow(fail);
		}
	}

	private static MethodType type$2() {
		return MethodType.methodType(String.class, (Class<?>[]) new Class[] { Object.class });
	}

	private static void closeSuppressing(final Object r0) {
		Linkage v;
		if ((v = Linkage.sites.get(6)) == null) {
			try {
				v = Linkage.choose(6, Linkage.site(bootstrap(), MethodHandles.lookup(), "", type$3(), ""), null);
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

	private static MethodType type$3() {
		return MethodType.methodType(Void.TYPE, (Class<?>[]) new Class[] { Object.class });
	}

	private static void addSuppressed(final Object r0, final Object r1) {
		Linkage v;
		if ((v = Linkage.sites.get(7)) == null) {
			try {
				v = Linkage.choose(7, Linkage.site(bootstrap(), MethodHandles.lookup(), "", type$4(), ""), null);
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

	private static MethodType type$4() {
		return MethodType.methodType(Void.TYPE, (Class<?>[]) new Class[] { Object.class, Object.class });
	}

	private static void closeStream(final Object r0) {
		Linkage v;
		if ((v = Linkage.sites.get(8)) == null) {
			try {
				v = Linkage.choose(8, Linkage.site(bootstrap(), MethodHandles.lookup(), "", type$3(), ""), null);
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
				v = Linkage.choose(9, Linkage.site(bootstrap(), MethodHandles.lookup(), "", type$3(), ""), null);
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
				v = Linkage.choose(10, Linkage.site(bootstrap(), MethodHandles.lookup(), "", type$5(), ""), null);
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

	private static MethodType type$5() {
		return MethodType.methodType(Void.TYPE, (Class<?>[]) new Class[] { Object.class, Integer.TYPE });
	}

	private static int showChooser(final Object r0, final Object r1, final Object r2) {
		Linkage v;
		if ((v = Linkage.sites.get(11)) == null) {
			try {
				v = Linkage.choose(11, Linkage.site(bootstrap(), MethodHandles.lookup(), "", type$6(), ""), null);
			} catch (final LinkageError lazy) {
				v = Linkage.choose(11, null, lazy);
			}
		}
		try {
			return (int) ((CallSite) v.value()).getTarget().invokeExact(r0, r1, r2);
		} catch (final Throwable fail) {
			throw Linkage.rethrow(fail);
		}
	}

	private static MethodType type$6() {
		return MethodType.methodType(Integer.TYPE, (Class<?>[]) new Class[] { Object.class, Object.class, Object.class });
	}

	private static File getChosenFile(final Object r0) {
		Linkage v;
		if ((v = Linkage.sites.get(12)) == null) {
			try {
				v = Linkage.choose(12, Linkage.site(bootstrap(), MethodHandles.lookup(), "", type$7(), ""), null);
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

	private static MethodType type$7() {
		return MethodType.methodType(File.class, (Class<?>[]) new Class[] { Object.class });
	}

	private static final class Linkage
   {
     static final AtomicReferenceArray<Linkage> sites =
       new AtomicReferenceArray<>(13);

     final Object value;
     final LinkageError error;

     Linkage(Object value, LinkageError error)
     {
       this.value = value;
       this.error = error;
     }

     static Linkage choose(int i, Object value, LinkageError error)
     {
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
         throw new BootstrapMethodError(throwable);
       }
     }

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

      if (ex instanceof IllegalAccessException) {
         err = new IllegalAccessError(ex.getMessage());
       }

       if (ex instanceof NoSuchMethodException) {
         err = new NoSuchMethodError(ex.getMessage());
       }

       if (ex instanceof NoSuchFieldException) {
         err = new NoSuchFieldError(ex.getMessage());
       }

       err.initCause((ex.getCause() == null) ? ex : ex.getCause());
       return err;
     }

     static <T extends Throwable>
     RuntimeException rethrow(Throwable ex) throws T {
       throw (T) ex;
     }
   }
}
