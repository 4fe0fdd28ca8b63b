/*
 * Stores and loads rows for e objects over JDBC. It inserts a row and writes the generated key
 * back into the object. It updates an int column and an optional blob by a long key, looks up one
 * row by token or by id, runs a token-bound statement, and lists ids whose states match a list of
 * values. Every public method takes its own connection from the superclass's dataSource, closes it
 * through try-with-resources, and logs any SQLException before rethrowing it wrapped in a
 * RuntimeException. Reads and writes on e, boxing and string building go through private static
 * helpers. On first use each helper links a call site through fZ, caches it in Linkage.cells and
 * calls it with invokeExact.
 */
package es.zensavia.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import es.zensavia.transport.pojo.e;

/**
 * Declares no instance fields of its own, so concurrent callers share only the superclass's
 * dataSource and the static cells in Linkage.
 */
public class f extends BlobSupport {
	
	private static final Logger log = LoggerFactory.getLogger(f.class);
	
	/**
	 * Inserts one row built from fichero, then sets the key the database generated on that same
	 * object and returns it.
	 */
	public final e a(final e fichero){
		// The statement text comes from b$b.t; it must hold seven placeholders in the order bound
		// below.
		String sql =b$b.t("");
		try (Connection connection = dataSource.getConnection();){
		
      	  	// RETURN_GENERATED_KEYS lets getGeneratedKeys at 64 return the new key; without it
      	  	// that result set may be empty and the method would throw at 68.
      	  	try (PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)){
				  ps.setInt(1, asInt1(fichero));
	              ps.setInt(2, asInt2(fichero));

	              // The null test goes through toBytes1, but the bound value comes from toBytes2.
	              // These are separately linked helpers, so the test guards the bind only while
	              // both resolve to the same read.
	              if(toBytes1(fichero)==null){
	            	  ps.setNull(3, Types.BLOB);
	              } else {
	            	  ps.setBlob(3, new ByteArrayInputStream((byte[]) toBytes2(fichero)));
	              }
	              // Placeholder 4 has no null test. ByteArrayInputStream rejects a null array with
	              // a NullPointerException, which is not an SQLException and so escapes without
	              // the log at 74.
	              ps.setBlob(4, new ByteArrayInputStream((byte[]) toBytes3(fichero)));

	              // The timestamp is built from the millisecond count that epochMillis returns for
	              // the Date read through asDate1.
	              ps.setTimestamp(5, new Timestamp(epochMillis(asDate1(fichero))));
	              ps.setString(6, asString1(fichero));
	              
	              // Placeholder 7 follows the same pattern as placeholder 3: the test uses
	              // toBytes4 and the bind uses toBytes5.
	              if(toBytes4(fichero)==null){
	            	  ps.setNull(7, Types.BLOB);
	              } else {
	            	  ps.setBlob(7, new ByteArrayInputStream((byte[]) toBytes5(fichero)));
	              }

	              ps.executeUpdate();
	 
	            try (ResultSet rs = ps.getGeneratedKeys();) {
	                if (rs.next()) {
	                    // The key from column 1 is boxed by boxLong1 and unboxed by asLong1 before
	                    // setId stores it on the caller's object.
	                    setId(fichero, asLong1(boxLong1(rs.getLong(1))));
	                } else {
	                    // This exception is not an SQLException, so it bypasses the catch at 73
	                    // and reaches the caller unlogged; the statement and connection are still
	                    // closed.
	                    throw new RuntimeException(b$b.t(""));
	                }
	            }
            }
		
		}catch (SQLException e) {
			log.error(b$b.t(""), e);
			throw new RuntimeException(e);
		}
		// The caller gets back the same instance it passed in, now carrying the generated key.
		return fichero;
	}

	/**
	 * Binds estado and an optional blob to the row keyed by a long read from fichero. Returns
	 * whether exactly one row changed.
	 */
	public final boolean a(final e fichero, final int estado, final byte[] sha){
		// The debug line receives asString2(fichero) and estado boxed through boxInt1.
		log.debug(b$b.t(""), asString2(fichero), boxInt1(estado));
		
		int updates;
		String sql = b$b.t("");
		try (Connection connection = dataSource.getConnection();){
		  	  
			try (PreparedStatement ps = connection.prepareStatement(sql)){
				ps.setInt(1, estado);
				
				// A null sha is sent as SQL NULL of type BLOB instead of being wrapped in a
				// stream.
				if(sha == null){
					ps.setNull(2, Types.BLOB);
				} else {
					ps.setBlob(2, new ByteArrayInputStream(sha));
				}
				// The third placeholder takes the key read through asLong2.
				ps.setLong(3, asLong2(fichero));
				
				updates = ps.executeUpdate();
            }
		
		}catch (SQLException e) {
			// The error message is the b$b.t text with asLong3(fichero) appended by append1, then
			// turned into a String by asString3.
			log.error(asString3(append1(new StringBuilder(b$b.t("")), asLong3(fichero))), e);
			throw new RuntimeException(e);
		}
		// Zero changed rows and more than one both give false; only a count of exactly 1 gives
		// true.
		return updates == 1;
	}
	

	/**
	 * Returns the first row matched by token, mapped by mapRow, or null when nothing matches.
	 */
	public final e a(final String token, final Integer... estados){
		
		// Guarding the join means the states are only joined when debug output is on.
		// StringUtils.join gives an empty string for a call with no states and null for a null
		// array.
		if (log.isDebugEnabled()) {
			final String joined = StringUtils.join(estados, b$e.e(""));
			log.debug(b$e.e(""), token, joined);
		}
				
        String sql = b$e.e("");
		log.trace(sql);
		
		try (Connection connection = dataSource.getConnection();){
			   
		  	try (PreparedStatement ps = connection.prepareStatement(sql)){
              // Position 1 is the only parameter set on this statement.
              ps.setString(1, token);
              
              try (ResultSet rs = ps.executeQuery();) {
            	  e fichero = null;
            	  // Rows after the first are left unread; with no row the method returns null
            	  // instead of throwing.
            	  if (rs.next()) {   
            		  fichero = mapRow(rs);
            	  }
            	  else{
            		  fichero = null;
            	  }
            	  return fichero;
              }
		    }
		
		}catch (SQLException | IOException e) {
			log.error(b$e.e(""), e);
			throw new RuntimeException(e);
		}	
	}
	
	/**
	 * Loads the row for id through mapRow, or returns null when none exists; extra rows are
	 * ignored.
	 */
	public final e a(final long id){
		
		// The id is boxed through boxLong2 for the parameterized log call.
		log.debug(b$b.t(""), boxLong2(id));
		
        final String sql = b$b.t("");
		log.trace(sql);
		
		try (Connection connection = dataSource.getConnection();){
		  	try (PreparedStatement ps = connection.prepareStatement(sql)){
              ps.setLong(1, id);
              
              try (ResultSet rs = ps.executeQuery();) {
            	  e fichero = null;
            	  if (rs.next()) {
            		  fichero = mapRow(rs);
            	  }
            	  else{
            		  fichero = null;
            	  }
            	  return fichero;
              }
            }
		
		}catch (SQLException | IOException e) {
			log.error(b$b.t(""), e);
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Runs the b$b.t statement with token bound and returns true only when exactly one row was
	 * affected.
	 */
	public final boolean b(final String token){
		final String sql = b$b.t(""); 
		int updates;	
	  	try (Connection connection = dataSource.getConnection();) {
	  		try (PreparedStatement ps = connection.prepareStatement(sql)){
	  			// The token is logged at info level before the statement runs, so the line appears
	  			// even when execution fails.
	  			log.info(b$b.t(""), token);
	  			ps.setString(1, token);
	  			updates = ps.executeUpdate();
	        }
	
	  	}catch (SQLException e) {
			// The error text appends the token through append2 and converts the builder with
			// asString4.
			log.error(asString4(append2(new StringBuilder(b$b.t("")), token)), e);
			throw new RuntimeException(e);
		}
	  	
		return updates == 1;
	}
	
	/**
	 * Maps the current row, which must have eight columns in this order: long, int, int, blob,
	 * blob, timestamp, blob, string. The row must be positioned by the caller's rs.next().
	 */
	private static e mapRow(final ResultSet rs) throws SQLException, IOException {
		final e fichero = new e();
		
		// Per JDBC, getLong returns 0 for SQL NULL, so a null key column comes through as 0. The
		// same holds for getInt at 192 and 193.
		final Long id = boxLong3(rs.getLong(1));
		final int origen = rs.getInt(2);
		final int estado = rs.getInt(3);
		// The same array read from column 4 is passed to setBytes1 here and again to setBytes4 at
		// 220.
		final byte[] shaOrigen = readBlob(rs, 4);
		setBytes1(fichero, shaOrigen);
		setBytes2(fichero, readBlob(rs, 5));

		// The timestamp becomes a Date in steps. Its milliseconds come from asEpochMillis2, go
		// into the Calendar from newCalendar through setTime1, and asDate2 reads them back out as
		// a Date.
		final Timestamp timestamp = rs.getTimestamp(6);
		final Calendar calendar = newCalendar();
		
		setTime1(calendar, asEpochMillis2(timestamp));
		Date fecha = asDate2(calendar);
		
		// Column 7 is read directly instead of through readBlob. An SQL NULL gives a null Blob, so
		// setBytes3 is skipped and that property keeps whatever the e constructor set.
		final Blob blob_fichero = rs.getBlob(7);
      if (blob_fichero != null) {
    	  try{
    		  // The inner try closes the stream before the outer finally frees the Blob. free runs
    		  // even when IOUtils.toByteArray throws.
    		  try (InputStream bais = blob_fichero.getBinaryStream()) {
    			  setBytes3(fichero, IOUtils.toByteArray(bais));
    		  }
    	  }
    	  finally{
    		blob_fichero.free();
    	  }
      }
      final String token = rs.getString(8);
      
      // The boxed id is unboxed through asLong5 before setLong1 stores it.
      setLong1(fichero, asLong5(id));
      setInt1(fichero, origen);
      setInt2(fichero, estado);
      setBytes4(fichero, shaOrigen);
      setObject1(fichero, fecha);
      setObject2(fichero, token);

		return fichero; 
	}

	/**
	 * Builds an IN-style statement for the given states and returns the long from column 1 of
	 * every matching row.
	 */
	public final List b(final Integer... estados){
	
		// The states are joined for the debug line whether or not debug output is on.
		final String joined = StringUtils.join(estados, b$e.e(""));
		log.debug(b$e.e(""), joined);
		
		final String inicio = b$e.e("");
		// The text is inicio followed by buildList(estados), assembled through append3 then
		// append4. At 234 the closing text from b$e.e is added through append5 and append6.
		final String consulta = asString5(append4(append3(new StringBuilder(), inicio), buildList(estados)));
		String sql = asString6(append6(append5(new StringBuilder(), consulta), b$e.e("")));
		log.trace(sql);
		
		try (Connection connection = dataSource.getConnection();){
		  	try (PreparedStatement ps = connection.prepareStatement(sql)){
		  		// States are bound in order from position 1. For {2, 5} this gives setInt(1, 2)
		  		// and setInt(2, 5). buildList must therefore emit exactly estados.length
		  		// placeholders.
		  		for(int i=0; i < estados.length; i++){
	                ps.setInt((i+1), asInt3(estados[i]));
                }
              
            try (ResultSet rs = ps.executeQuery();) {
            	// The raw list holds Long values and is empty when no row matches.
            	List lista_identificacion = new ArrayList();
              while (rs.next()) {   
                lista_identificacion.add(boxLong4(rs.getLong(1)));
              }
   		
              return lista_identificacion;
            }
		  	}
		
		}catch (SQLException e) {
			log.error(b$e.e(""), e);
			throw new RuntimeException(e);
		}	
	}

	// Bootstrap of the call sites below: decodes the owner class, the method name and
	// the descriptor from the given data and binds the target to the requested type.
	private static Object fZ(Object lookup, Object key, Object type, Object data) {
		MethodHandle handle;
		try {
			// The first eight key chars are packed into four ints, with the higher-index char in
			// the upper 16 bits. For example, chars 0x0001 then 0x0002 give 0x00020001. A key
			// shorter than eight chars fails and surfaces as the error at 336.
			int[] keyWords = new int[4];
			char[] keyChars;
			// A char[] argument is transformed in place; a String is copied into a fresh array by
			// toCharArray first.
			try {
				keyChars = (char[]) key;
			} catch (Exception ex) {
				keyChars = ((String) key).toCharArray();
			}
			keyWords[0] = keyChars[1] << 16 | keyChars[0];
			keyWords[1] = keyChars[3] << 16 | keyChars[2];
			keyWords[2] = keyChars[5] << 16 | keyChars[4];
			keyWords[3] = keyChars[7] << 16 | keyChars[6];

			char[] chars;
			try {
				chars = (char[]) data;
			} catch (Exception ex) {
				chars = ((String) data).toCharArray();
			}

			// The four states start at zero and are not reset between blocks, so every block's
			// values depend on all earlier blocks.
			int state0 = 0;
			int state1 = 0;
			int state2 = 0;
			int state3 = 0;
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				// At the start of every eight-char block, 48 rounds mix the states. round % 4
				// picks the key word and the round number is added to it.
				if (i % 8 == 0) {
					for (int round = 0; round <= 47; round++) {
						state1 += state0 + (state0 << 6 ^ state0 >> 8) + (keyWords[round % 4] + round);
						state0 += state1 + (state1 << 6 ^ state1 >> 8) + (keyWords[round % 4] + round);
						state3 += state2 + (state2 << 6 ^ state2 >> 8) + (keyWords[round % 4] + round);
						state2 += state3 + (state3 << 6 ^ state3 >> 8) + (keyWords[round % 4] + round);
					}
				}
				// Position in the block picks the 16-bit mask. Positions 0 and 4 use bits 16 to 31
				// of state0, 1 and 5 the low bits of state1, 2 and 6 bits 16 to 31 of state2, and
				// 3 and 7 the low bits of state3. The char cast keeps the low 16 bits of the
				// shifted value.
				switch (i % 8) {
					case 0:
					case 4:
						chars[i] = (char) (state0 >> 16 ^ chars[i]);
						break;
					case 1:
					case 5:
						chars[i] = (char) (state1 ^ chars[i]);
						break;
					case 2:
					case 6:
						chars[i] = (char) (state2 >> 16 ^ chars[i]);
						break;
					default:
						chars[i] = (char) (state3 ^ chars[i]);
						break;
				}
			}

			// Layout of the result: chars[0] holds the kind, chars[1] holds the owner name length
			// n, and the owner name fills chars 2 to n+1.
			Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
			// With n = 5 and a name length m = 3 stored at chars[7], the name fills chars 8 to 10
			// and the descriptor runs from char 11 to the end.
			int nameStart = chars[1] + 3;
			int nameLength = chars[chars[1] + 2];
			int descriptorStart = chars[1] + chars[chars[1] + 2] + 3;
			MethodHandle found;
			// Any kind other than 184 takes the findVirtual branch, where the receiver becomes the
			// handle's first parameter.
			switch (chars[0]) {
				// 184 is the invokestatic opcode
				case '\u00b8':
					found = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(chars, nameStart, nameLength),
							MethodType.fromMethodDescriptorString(new String(chars, descriptorStart, chars.length - descriptorStart),
									f.class.getClassLoader()));
					break;
				default:
					found = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(chars, nameStart, nameLength),
							MethodType.fromMethodDescriptorString(new String(chars, descriptorStart, chars.length - descriptorStart),
									f.class.getClassLoader()));
					break;
			}
			// asType adapts the found handle to the requested call-site type. Linkage.site then
			// checks that the target type equals that type exactly.
			handle = found.asType((MethodType) type);
		} catch (Exception ex) {
			// Any failure in reading the key or data, in the lookup or in the adaptation is
			// reported as this one error.
			throw new BootstrapMethodError();
		}
		// A ConstantCallSite fixes the target, so each helper's binding cannot change after
		// linking.
		return new ConstantCallSite(handle);
	}

	/**
	 * Resolves a handle to fZ once and caches it, or the failure, in cell 1, which the call-site
	 * helpers share.
	 */
	private static MethodHandle bootstrap() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				// findStatic needs the exact signature, which bootstrapType supplies: four Object
				// parameters returning Object, matching fZ.
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(f.class, "fZ", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				// Reflective failures are turned into the matching LinkageError by failure, so get
				// can rethrow them as errors.
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		// get rethrows a cached error on this and every later call; linking is not retried.
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class<?>[]{Object.class, Object.class, Object.class, Object.class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * These shapes are the requested call-site types. The casts and argument types at each
	 * invokeExact must equal them exactly, or WrongMethodTypeException is thrown.
	 */
	private static MethodType objectToInt() {
		Class<?>[] parameters = new Class<?>[]{Object.class};
		return MethodType.methodType(Integer.TYPE, parameters);
	}

	private static MethodType objectToObject() {
		Class<?>[] parameters = new Class<?>[]{Object.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType objectToLong() {
		Class<?>[] parameters = new Class<?>[]{Object.class};
		return MethodType.methodType(Long.TYPE, parameters);
	}

	private static MethodType objectToDate() {
		Class<?>[] parameters = new Class<?>[]{Object.class};
		return MethodType.methodType(Date.class, parameters);
	}

	private static MethodType objectToString() {
		Class<?>[] parameters = new Class<?>[]{Object.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static MethodType objectLongToVoid() {
		Class<?>[] parameters = new Class<?>[]{Object.class, Long.TYPE};
		return MethodType.methodType(Void.TYPE, parameters);
	}

	private static MethodType longToBoxed() {
		Class<?>[] parameters = new Class<?>[]{Long.TYPE};
		return MethodType.methodType(Long.class, parameters);
	}

	private static MethodType objectPairToVoid() {
		Class<?>[] parameters = new Class<?>[]{Object.class, Object.class};
		return MethodType.methodType(Void.TYPE, parameters);
	}

	private static MethodType intToInteger() {
		Class<?>[] parameters = new Class<?>[]{Integer.TYPE};
		return MethodType.methodType(Integer.class, parameters);
	}

	private static MethodType objectLongToBuilder() {
		Class<?>[] parameters = new Class<?>[]{Object.class, Long.TYPE};
		return MethodType.methodType(StringBuilder.class, parameters);
	}

	private static MethodType objectPairToBuilder() {
		Class<?>[] parameters = new Class<?>[]{Object.class, Object.class};
		return MethodType.methodType(StringBuilder.class, parameters);
	}

	private static MethodType objectBytesToVoid() {
		Class<?>[] parameters = new Class<?>[]{Object.class, byte[].class};
		return MethodType.methodType(Void.TYPE, parameters);
	}

	private static MethodType noArgsToCalendar() {
		Class<?>[] parameters = new Class<?>[0];
		return MethodType.methodType(Calendar.class, parameters);
	}

	private static MethodType objectIntToVoid() {
		Class<?>[] parameters = new Class<?>[]{Object.class, Integer.TYPE};
		return MethodType.methodType(Void.TYPE, parameters);
	}

	/**
	 * On first use, the helper passes this class's lookup, two string arguments and its type shape
	 * to fZ through Linkage.site. It caches the resulting site in cell 0, or caches the
	 * LinkageError, which is then rethrown on every later call.
	 */
	private static int asInt1(Object target) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToInt(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// Linkage.pass rethrows whatever the linked target throws without wrapping, including
			// checked exceptions.
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static int asInt2(Object target) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToInt(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Typed to return Object; the callers in the insert method cast the result to byte[]
	 * themselves.
	 */
	private static Object toBytes1(Object target) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToObject(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Object toBytes2(Object target) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToObject(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Object toBytes3(Object target) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToObject(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static long epochMillis(Object target) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Date asDate1(Object target) {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToDate(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			return (Date) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String asString1(Object target) {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToString(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Object toBytes4(Object target) {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToObject(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Object toBytes5(Object target) {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToObject(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * A void shape needs no cast at the invokeExact call, but the (Object, long) argument types
	 * must still match objectLongToVoid.
	 */
	private static void setId(Object target, long value) {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectLongToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(target, value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static long asLong1(Object target) {
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Takes a primitive long and returns a Long, matching longToBoxed.
	 */
	private static Long boxLong1(long value) {
		Linkage linked = Linkage.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13, Linkage.site(bootstrap(), MethodHandles.lookup(), "", longToBoxed(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
		}
		try {
			return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String asString2(Object target) {
		Linkage linked = Linkage.cells.get(17);
		if (linked == null) {
			try {
				linked = Linkage.keep(17, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToString(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(17, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Integer boxInt1(int value) {
		Linkage linked = Linkage.cells.get(18);
		if (linked == null) {
			try {
				linked = Linkage.keep(18, Linkage.site(bootstrap(), MethodHandles.lookup(), "", intToInteger(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(18, null, error);
			}
		}
		try {
			return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static long asLong2(Object target) {
		Linkage linked = Linkage.cells.get(19);
		if (linked == null) {
			try {
				linked = Linkage.keep(19, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(19, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String asString3(Object target) {
		Linkage linked = Linkage.cells.get(22);
		if (linked == null) {
			try {
				linked = Linkage.keep(22, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToString(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(22, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * The (Object, long) shape means the builder is passed as Object and the long stays primitive,
	 * exactly as objectLongToBuilder declares.
	 */
	private static StringBuilder append1(Object builder, long value) {
		Linkage linked = Linkage.cells.get(23);
		if (linked == null) {
			try {
				linked = Linkage.keep(23, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectLongToBuilder(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(23, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static long asLong3(Object target) {
		Linkage linked = Linkage.cells.get(24);
		if (linked == null) {
			try {
				linked = Linkage.keep(24, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(24, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Long boxLong2(long value) {
		Linkage linked = Linkage.cells.get(28);
		if (linked == null) {
			try {
				linked = Linkage.keep(28, Linkage.site(bootstrap(), MethodHandles.lookup(), "", longToBoxed(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(28, null, error);
			}
		}
		try {
			return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String asString4(Object target) {
		Linkage linked = Linkage.cells.get(34);
		if (linked == null) {
			try {
				linked = Linkage.keep(34, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToString(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(34, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static StringBuilder append2(Object builder, Object value) {
		Linkage linked = Linkage.cells.get(35);
		if (linked == null) {
			try {
				linked = Linkage.keep(35, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectPairToBuilder(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(35, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Long boxLong3(long value) {
		Linkage linked = Linkage.cells.get(36);
		if (linked == null) {
			try {
				linked = Linkage.keep(36, Linkage.site(bootstrap(), MethodHandles.lookup(), "", longToBoxed(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(36, null, error);
			}
		}
		try {
			return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void setBytes1(Object target, byte[] value) {
		Linkage linked = Linkage.cells.get(37);
		if (linked == null) {
			try {
				linked = Linkage.keep(37, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectBytesToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(37, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(target, value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void setBytes2(Object target, byte[] value) {
		Linkage linked = Linkage.cells.get(38);
		if (linked == null) {
			try {
				linked = Linkage.keep(38, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectBytesToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(38, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(target, value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void setTime1(Object target, long value) {
		Linkage linked = Linkage.cells.get(39);
		if (linked == null) {
			try {
				linked = Linkage.keep(39, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectLongToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(39, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(target, value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * The shape takes no arguments, so the linked target must be a static method or the call site
	 * fails to link.
	 */
	private static Calendar newCalendar() {
		Linkage linked = Linkage.cells.get(40);
		if (linked == null) {
			try {
				linked = Linkage.keep(40, Linkage.site(bootstrap(), MethodHandles.lookup(), "", noArgsToCalendar(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(40, null, error);
			}
		}
		try {
			return (Calendar) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static long asEpochMillis2(Object target) {
		Linkage linked = Linkage.cells.get(41);
		if (linked == null) {
			try {
				linked = Linkage.keep(41, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(41, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Date asDate2(Object target) {
		Linkage linked = Linkage.cells.get(42);
		if (linked == null) {
			try {
				linked = Linkage.keep(42, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToDate(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(42, null, error);
			}
		}
		try {
			return (Date) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void setBytes3(Object target, byte[] value) {
		Linkage linked = Linkage.cells.get(43);
		if (linked == null) {
			try {
				linked = Linkage.keep(43, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectBytesToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(43, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(target, value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void setLong1(Object target, long value) {
		Linkage linked = Linkage.cells.get(48);
		if (linked == null) {
			try {
				linked = Linkage.keep(48, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectLongToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(48, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(target, value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static long asLong5(Object target) {
		Linkage linked = Linkage.cells.get(49);
		if (linked == null) {
			try {
				linked = Linkage.keep(49, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(49, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void setInt1(Object target, int value) {
		Linkage linked = Linkage.cells.get(50);
		if (linked == null) {
			try {
				linked = Linkage.keep(50, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectIntToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(50, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(target, value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void setInt2(Object target, int value) {
		Linkage linked = Linkage.cells.get(51);
		if (linked == null) {
			try {
				linked = Linkage.keep(51, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectIntToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(51, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(target, value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void setBytes4(Object target, byte[] value) {
		Linkage linked = Linkage.cells.get(52);
		if (linked == null) {
			try {
				linked = Linkage.keep(52, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectBytesToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(52, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(target, value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void setObject1(Object target, Object value) {
		Linkage linked = Linkage.cells.get(53);
		if (linked == null) {
			try {
				linked = Linkage.keep(53, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectPairToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(53, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(target, value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static void setObject2(Object target, Object value) {
		Linkage linked = Linkage.cells.get(54);
		if (linked == null) {
			try {
				linked = Linkage.keep(54, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectPairToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(54, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(target, value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String asString5(Object target) {
		Linkage linked = Linkage.cells.get(55);
		if (linked == null) {
			try {
				linked = Linkage.keep(55, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToString(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(55, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static StringBuilder append4(Object builder, Object value) {
		Linkage linked = Linkage.cells.get(56);
		if (linked == null) {
			try {
				linked = Linkage.keep(56, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectPairToBuilder(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(56, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static StringBuilder append3(Object builder, Object value) {
		Linkage linked = Linkage.cells.get(57);
		if (linked == null) {
			try {
				linked = Linkage.keep(57, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectPairToBuilder(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(57, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String asString6(Object target) {
		Linkage linked = Linkage.cells.get(58);
		if (linked == null) {
			try {
				linked = Linkage.keep(58, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToString(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(58, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static StringBuilder append6(Object builder, Object value) {
		Linkage linked = Linkage.cells.get(59);
		if (linked == null) {
			try {
				linked = Linkage.keep(59, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectPairToBuilder(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(59, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static StringBuilder append5(Object builder, Object value) {
		Linkage linked = Linkage.cells.get(60);
		if (linked == null) {
			try {
				linked = Linkage.keep(60, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectPairToBuilder(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(60, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static int asInt3(Object target) {
		Linkage linked = Linkage.cells.get(61);
		if (linked == null) {
			try {
				linked = Linkage.keep(61, Linkage.site(bootstrap(), MethodHandles.lookup(), "", objectToInt(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(61, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Uses cell 62, the highest index the helpers in this class use.
	 */
	private static Long boxLong4(long value) {
		Linkage linked = Linkage.cells.get(62);
		if (linked == null) {
			try {
				linked = Linkage.keep(62, Linkage.site(bootstrap(), MethodHandles.lookup(), "", longToBoxed(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(62, null, error);
			}
		}
		try {
			return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

   // Keeps each linked call site, or the error of linking it, in its own cell.
   private static final class Linkage {
      /**
       * 66 cells, of which this class uses indices 0 to 62; an index of 66 or more would throw
       * IndexOutOfBoundsException.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(66);
      final Object value;
      final LinkageError error;

      /**
       * keep passes the site with a null error on success, or a null value with the error on
       * failure.
       */
      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet lets the first writer win. A racing thread's new entry is dropped and it
       * reads back the stored one, so all threads use the same site.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] is the requested MethodType. A result that is not a CallSite, or whose target
       * type differs from that type, is rejected.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors, including the BootstrapMethodError from fZ, pass through unchanged; other
            // throwables are wrapped at 1187.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts only a bootstrap with at least two parameters whose first is a Lookup. Its result
       * is passed through identity of the class in arguments[2], which casts it to that class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is returned as is. Otherwise IncompatibleClassChangeError is the
       * default, replaced by IllegalAccessError, NoSuchMethodError or NoSuchFieldError according
       * to the exception's type.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The new error's cause is the original exception's cause when it has one, else the
            // original exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
