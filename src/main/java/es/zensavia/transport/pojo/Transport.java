/*
 * Holds the fields of a transport record behind plain getters and setters, and builds its text
 * form in toString through a chain of small static helpers. Each helper runs its append or
 * finishing step by invoking a ConstantCallSite that it creates on first use and caches in a
 * shared slot of Linkage.cells. To create a site, a helper calls the private bootstrap method
 * through a handle, itself cached in slot 1. Bootstrap decodes the target class, member name and
 * descriptor from its data argument and binds a static or virtual method handle. A failure to link
 * is cached in the same slot, so later calls rethrow it without linking again.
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

/**
 * The class is final and so are all its accessors, so the toString chain below is the only text
 * form and no subclass can change it.
 */
public final class Transport {

	private long id;

	private int status;

	private int code;

	private Date created;

	private String title;

	private String description;

	/**
	 * The three byte arrays are stored and returned by reference, so a caller that changes an
	 * array after setting or getting it changes this object's state too.
	 */
	private byte[] payload;

	private byte[] content;

	private byte[] signature;

	public Transport() {
	}

	public final byte[] getContent() {
		return content;
	}

	public final void setContent(byte[] content) {
		this.content = content;
	}

	public final long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final int getCode() {
		return code;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	/**
	 * Returns the stored Date itself, and Date is mutable, so changes made through the returned
	 * object show up here.
	 */
	public final Date getCreated() {
		return created;
	}

	public final void setCreated(Date created) {
		this.created = created;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final byte[] getPayload() {
		return payload;
	}

	public final void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final byte[] getSignature() {
		return signature;
	}

	public final void setSignature(byte[] signature) {
		this.signature = signature;
	}

	/**
	 * Appends, in this order, the value from DocTypes$b.K, then id, signature, status, code,
	 * payload, content, created, title and description, each after its own DocTypes$b.K value,
	 * then a closing brace, and passes the builder to finish. Each helper returns the builder it
	 * was given, so the calls nest from the innermost outward.
	 */
	@Override
	public final String toString() {
		// Every append is linked lazily through the bootstrap method below.
		return finish(appendClose(appendDescription(appendDescriptionLabel(appendTitle(appendTitleLabel(appendCreated(appendCreatedLabel(appendContent(appendContentLabel(appendPayload(appendPayloadLabel(appendCode(appendCodeLabel(appendStatus(appendStatusLabel(appendSignature(appendSignatureLabel(appendId(new StringBuilder(DocTypes$b.K("")),
				id), DocTypes$b.K("")), signature),
				DocTypes$b.K("")), status),
				DocTypes$b.K("")), code),
				DocTypes$b.K("")), payload),
				DocTypes$b.K("")), content),
				DocTypes$b.K("")), created),
				DocTypes$b.K("")), title),
				DocTypes$b.K("")), description), '}'));
	}


	// Decodes owner, name and descriptor of the target from the data argument, keyed by the first eight chars of the key argument.
	private static Object bootstrap(Object lookup, Object key, Object type, Object data) {
		// Records the latest caught exception, but the error thrown at the end is built without
		// it.
		Exception e=null;
		// The flag is set to true before each cast loop ends, so any exception, caught below with
		// the flag still true, leaves this loop after one pass and ends in the
		// BootstrapMethodError.
		for (boolean b=false;!b;)
			try{

				b=true;

				char[] d;

				b=false;
				// Accepts key as a char array or as a String: the first pass tries the array cast,
				// and if that throws, the second pass converts it as a String.
				for(;;){
					if(b){
						d=((String)key).toCharArray();
						break;
					}
					try {
						b=true;
						d=(char[]) key;
						break;
					}catch(Exception exception){
						e=exception;
					}
				}

				// Packs chars 0 to 7 of the key into four ints, odd char in the high half, so a
				// key shorter than eight chars throws here.
				int keyWords[]=new int[4];
				keyWords[0]=d[1]<<16|d[0];keyWords[1]=d[3]<<16|d[2];keyWords[2]=d[5]<<16|d[4];keyWords[3]=d[7]<<16|d[6];


				b=false;
				// Takes the data argument as a char array or a String in the same two-pass way as
				// the key, and decodes it in place.
				for(;;){
					if(b){
						d=((String)data).toCharArray();
						break;
					}
					try {
						b=true;
						d=(char[]) data;
						break;
					}catch(Exception exception){
						e=exception;
					}
				}

				// The four mixing ints persist across the whole data string and are not reset per
				// block, so each 8-char block depends on every block before it.
				int mixA=0,mixB=0,mixC=0,mixD=0;
				for(int k=0,j;k<d.length;k++){
					// At the start of each 8-char block, runs 48 rounds that stir the four ints
					// with the key words, cycling through keyWords[0] to keyWords[3] with the
					// round number added.
					if(k%8==0)
						for(j=0;j<=47;j++){
							mixB+=mixA+((mixA<<6)^(mixA>>8))+(keyWords[j%4]+j);
							mixA+=mixB+((mixB<<6)^(mixB>>8))+(keyWords[j%4]+j);
							mixD+=mixC+((mixC<<6)^(mixC>>8))+(keyWords[j%4]+j);
							mixC+=mixD+((mixD<<6)^(mixD>>8))+(keyWords[j%4]+j);
						}
					// Compound XOR on a char keeps only the low 16 bits, so positions 0, 2, 4 and
					// 6 use the high halves of mixA and mixC, and positions 1, 3, 5 and 7 use the
					// low halves of mixB and mixD.
					switch(k%8){
						case 0: d[k]^=mixA>>16;break;
						case 1: d[k]^=mixB;break;
						case 2: d[k]^=mixC>>16;break;
						case 3: d[k]^=mixD;break;
						case 4: d[k]^=mixA>>16;break;
						case 5: d[k]^=mixB;break;
						case 6: d[k]^=mixC>>16;break;
						case 7: d[k]^=mixD;break;
					}
				}

				// Decoded layout: char 0 picks the lookup kind, char 1 is the owner name length n,
				// followed by the owner name, then at n+2 the method name length m, the name, and
				// the descriptor up to the end. For example, n=5 and m=3 put the owner at 2 to 6,
				// m at 7, the name at 8 to 10, and the descriptor from 11.
				Class<?> owner=Class.forName(new String(d, 2, d[1]));
				// A kind char of 184 resolves a static method; any other value resolves a virtual
				// method on the owner.
				switch(d[0]) {

					case 184:
						// The descriptor is resolved with this class's loader, so the types it
						// names must be visible to that loader.
						MethodType methodType=MethodType.fromMethodDescriptorString(new String(d, d[1] + d[d[1] + 2] + 3, d.length - (d[1] + d[d[1] + 2] + 3)), Transport.class.getClassLoader());
						MethodHandle methodHandle=((MethodHandles.Lookup)lookup).findStatic(owner, new String(d, d[1]+3, d[d[1]+2]), methodType);
						// Adapts the found handle to the exact type the caller asked for; the site
						// helper then checks the target type against that same type.
						methodHandle=methodHandle.asType((MethodType) type);
						return new ConstantCallSite(methodHandle);

					default:

						MethodType methodType3=MethodType.fromMethodDescriptorString(new String(d, d[1] + d[d[1] + 2] + 3, d.length - (d[1] + d[d[1] + 2] + 3)), Transport.class.getClassLoader());
						// For a virtual method, the handle's first parameter is the receiver,
						// which the requested Object-typed first argument is cast to by asType.
						MethodHandle methodHandle2=((MethodHandles.Lookup)lookup).findVirtual(owner, new String(d, d[1]+3, d[d[1]+2]), methodType3);
						methodHandle2=methodHandle2.asType((MethodType) type);

						return new ConstantCallSite(methodHandle2);
				}


			}catch(Exception exception){
				e=exception;
			}

		throw new BootstrapMethodError();
	}



	/**
	 * Runs the last call in toString: the site for slot 0 takes the built object and must return a
	 * String.
	 */
	private static String finish(Object instance) {

		// The slot is read before linking, so after the first call every later call skips
		// bootstrap entirely.
		Linkage linkage = Linkage.cells.get(0);

		// Two threads may both find the slot empty and both link, but keep stores only the first
		// result and both use it.
		if (linkage == null) {
			try {
				linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"",
						stringResultType(),
						""), null);
			} catch (LinkageError error) {
				// Storing the error makes every later call rethrow the same LinkageError rather
				// than retry linking.
				linkage = Linkage.keep(0, null, error);
			}
		}

		try {
			// invokeExact needs the call's static types to match the site type exactly: Object in
			// and String out, which is why the parameter is declared as Object.
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(instance);
		} catch (Throwable throwable) {
			// Rethrows whatever the target threw, checked or not, without wrapping it.
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Looks up the private bootstrap method once and caches the handle in slot 1, so each helper
	 * shares one handle.
	 */
	private static MethodHandle bootstrapHandle() {

		Linkage linkage = Linkage.cells.get(1);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(Transport.class,
						"bootstrap",
						bootstrapType()), null);
			} catch (ReflectiveOperationException exception) {
				// A reflective lookup failure is turned into a matching LinkageError so it can be
				// stored and rethrown like other link failures.
				linkage = Linkage.keep(1, null, Linkage.failure(exception));
			} catch (LinkageError error) {
				linkage = Linkage.keep(1, null, error);
			}
		}

		return (MethodHandle) linkage.get();
	}

	/**
	 * Matches bootstrap's declared signature of four Objects returning Object; a mismatch would
	 * make findStatic fail.
	 */
	private static MethodType bootstrapType() {
        Class<?> arguments[] = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, arguments);
    }

    /**
     * Slot 0's site type, checked in Linkage.site against the target returned by bootstrap.
     */
    private static MethodType stringResultType() {
        Class<?> arguments[] = {Object.class};
        return MethodType.methodType(String.class, arguments);
    }

	/**
	 * Same pattern as finish, using slot 2 and a char argument; the char overload is needed so
	 * invokeExact sees a char rather than a boxed value.
	 */
	private static StringBuilder appendClose(Object stringBuilder, char argument) {

		Linkage linkage = Linkage.cells.get(2);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"",
						appendCharType(),
						""), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(2, null, error);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, argument);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Site type for appends of one char; the builder is typed as Object to match the helpers'
	 * declared parameters.
	 */
	private static MethodType appendCharType() {
        Class<?> arguments[] = {Object.class, char.class};
        return MethodType.methodType(StringBuilder.class, arguments);
    }

	/**
	 * Each Object-argument helper differs only in its slot, so the slot numbers must stay distinct
	 * and below 20, the size of Linkage.cells.
	 */
	private static StringBuilder appendDescription(Object stringBuilder, Object argument) {

		Linkage linkage = Linkage.cells.get(3);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"",
						appendObjectType(),
						""), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(3, null, error);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, argument);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Shared site type for every helper that appends an Object, whether a field value or a
	 * separator value.
	 */
	private static MethodType appendObjectType() {
        Class<?> arguments[] = {Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, arguments);
    }

	private static StringBuilder appendDescriptionLabel(Object stringBuilder, Object argument) {

		Linkage linkage = Linkage.cells.get(4);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"",
						appendObjectType(),
						""), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(4, null, error);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, argument);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendTitle(Object stringBuilder, Object argument) {

		Linkage linkage = Linkage.cells.get(5);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"",
						appendObjectType(),
						""), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(5, null, error);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, argument);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendTitleLabel(Object stringBuilder, Object argument) {

		Linkage linkage = Linkage.cells.get(6);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"",
						appendObjectType(),
						""), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(6, null, error);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, argument);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendCreated(Object stringBuilder, Object argument) {

		Linkage linkage = Linkage.cells.get(7);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"",
						appendObjectType(),
						""), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(7, null, error);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, argument);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendCreatedLabel(Object stringBuilder, Object argument) {

		Linkage linkage = Linkage.cells.get(8);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"",
						appendObjectType(),
						""), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(8, null, error);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, argument);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendContent(Object stringBuilder, Object argument) {

		Linkage linkage = Linkage.cells.get(9);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"",
						appendObjectType(),
						""), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(9, null, error);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, argument);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendContentLabel(Object stringBuilder, Object argument) {

		Linkage linkage = Linkage.cells.get(10);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"",
						appendObjectType(),
						""), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(10, null, error);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, argument);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendPayload(Object stringBuilder, Object argument) {

		Linkage linkage = Linkage.cells.get(11);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"",
						appendObjectType(),
						""), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(11, null, error);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, argument);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendPayloadLabel(Object stringBuilder, Object argument) {

		Linkage linkage = Linkage.cells.get(12);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"",
						appendObjectType(),
						""), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(12, null, error);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, argument);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Uses an int site type so the int field is passed unboxed through invokeExact.
	 */
	private static StringBuilder appendCode(Object stringBuilder, int argument) {

		Linkage linkage = Linkage.cells.get(13);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"",
						appendIntType(),
						""), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(13, null, error);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, argument);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Site type for the two int fields, code and status.
	 */
	private static MethodType appendIntType() {
        Class<?> arguments[] = {Object.class, int.class};
        return MethodType.methodType(StringBuilder.class, arguments);
    }

	private static StringBuilder appendCodeLabel(Object stringBuilder, Object argument) {

		Linkage linkage = Linkage.cells.get(14);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"",
						appendObjectType(),
						""), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(14, null, error);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, argument);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendStatus(Object stringBuilder, int argument) {

		Linkage linkage = Linkage.cells.get(15);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"",
						appendIntType(),
						""), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(15, null, error);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, argument);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendStatusLabel(Object stringBuilder, Object argument) {

		Linkage linkage = Linkage.cells.get(16);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"",
						appendObjectType(),
						""), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(16, null, error);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, argument);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendSignature(Object stringBuilder, Object argument) {

		Linkage linkage = Linkage.cells.get(17);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"",
						appendObjectType(),
						""), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(17, null, error);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, argument);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendSignatureLabel(Object stringBuilder, Object argument) {

		Linkage linkage = Linkage.cells.get(18);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"",
						appendObjectType(),
						""), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(18, null, error);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, argument);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Slot 19 is the last index Linkage.cells can hold; a new helper would need the array size
	 * raised.
	 */
	private static StringBuilder appendId(Object stringBuilder, long argument) {

		Linkage linkage = Linkage.cells.get(19);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"",
						appendLongType(),
						""), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(19, null, error);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, argument);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Site type for the long id, passed without boxing.
	 */
	private static MethodType appendLongType() {
        Class<?> arguments[] = {Object.class, long.class};
        return MethodType.methodType(StringBuilder.class, arguments);
    }

	/**
	 * One immutable cache entry, holding either a linked value or the LinkageError from linking
	 * it.
	 */
	private static final class Linkage {

        /**
         * Slots 0 to 19 are assigned by hand in the helpers above; each slot is written at most
         * once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(20);

        final Object value;

        /**
         * When this is non-null, get throws it and value is ignored.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Whichever thread's compareAndSet succeeds first wins, and every caller, losers included,
         * gets back that stored entry.
         */
        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows the same error object on every call, so repeated failures share one stack
         * trace.
         */
        Object get() {
            if (error != null)
                throw error; else
                return value;
        }

        /**
         * Calls bootstrap with lookup, name, type and data, in the order the helpers pass them,
         * and returns the site it made.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Rejects a result that is not a CallSite, and one whose target type differs from
                // the requested type in arguments[2].
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                else
                    if (!(((CallSite)made).getTarget().type().equals(arguments[2])))
                        throw new WrongMethodTypeException();
                    else
                        return made;
            } catch (Error error) {
                // Errors, including BootstrapMethodError, pass through unchanged so that callers
                // can cache them as LinkageErrors.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires the bootstrap to take at least two parameters with a Lookup first, then passes
         * its result through an identity handle for the class in arguments[2], which casts it to
         * that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if ((bootstrap.type().parameterCount() < 2) ||
                    (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))
                    throw new BootstrapMethodError(); else
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Reuses a LinkageError cause as is; otherwise it picks an error type from the exception,
         * with later checks overriding the default IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError) exception.getCause();
            LinkageError cause = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                cause = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                cause = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                cause = new NoSuchFieldError(exception.getMessage());
            // Sets the cause to the exception's own cause when it has one, else to the exception
            // itself.
            cause.initCause((exception.getCause() == null)?exception:exception.getCause());
            return cause;
        }

        /**
         * Throws any Throwable without declaring it, because the unchecked cast to T is erased;
         * the RuntimeException return type only lets callers write throw in front, and it never
         * returns.
         */
        @SuppressWarnings({ "unchecked", "deprecation", "unused" })
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
