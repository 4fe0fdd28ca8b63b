/*
 * TransportDao reads and writes rows through a JDBC DataSource inherited from BlobSupport. insert
 * binds six values taken from a Record, find builds a query from a list of integer codes and an
 * optional name, findById and findByName map one row, and delete removes one row by id. Values
 * taken from or stored into the domain objects, and most query text building, pass through private
 * static helpers, each of which invokes a lazily linked CallSite kept in the shared Linkage.cells
 * array. The first call of a helper runs the sm bootstrap to build a ConstantCallSite, and later
 * calls reuse the stored site. SQL failures are logged and rethrown as RuntimeException.
 */
package es.zensavia.transport;

import java.io.ByteArrayInputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import es.zensavia.transport.pojo.Record;
import es.zensavia.transport.pojo.b;

/**
 * Clase de acceso a datos para transport
 *
 */
public class TransportDao extends BlobSupport {
	private static final Logger log = LoggerFactory.getLogger(TransportDao.class);


	public TransportDao() {
		super();
	}
	


	/**
	 * Añadir registro
	 * 
	 * @param packet
	 */
	public final void insert(Record packet) {
		// The string returned by b$e.e is used as the statement text. It is traced before the
		// connection is opened, so it appears in the log even when getConnection fails.
		final String sql = b$e.e("");
		log.trace(sql);

		// Try-with-resources closes the statement and then the connection on every exit path.
		// Parameter 1 streams the result of contentOf, which must be a byte[]. Any other type
		// fails the cast with ClassCastException, which is not an SQLException, so it escapes the
		// catch below without being wrapped or logged.
		try (final Connection connection = dataSource.getConnection();
        final PreparedStatement stmt = connection.prepareStatement(sql,
            Statement.RETURN_GENERATED_KEYS)) {
			// Set values
			stmt.setBlob(1, new ByteArrayInputStream((byte[]) contentOf(packet)));
			// Parameters 2 to 4 take the String results of nameOf, codeOf and kindOf applied to
			// the same packet, in that order. JDBC binds by position, so this order must match the
			// placeholders in the statement text.
			stmt.setString(2, nameOf(packet));
			stmt.setString(3, codeOf(packet));
			stmt.setString(4, kindOf(packet));
			// statusOf returns a primitive int, so no null can reach setInt here.
			stmt.setInt(5, statusOf(packet));
			// The Date obtained by dateOf is reduced to a long by timeOf and wrapped in a
			// java.sql.Timestamp as epoch milliseconds. For example, 1500 becomes an instant one
			// and a half seconds after the epoch.
			stmt.setTimestamp(6, new Timestamp(timeOf(dateOf(packet))));
			// Execute
			stmt.executeUpdate();
		} catch (final SQLException e) {
			// The SQLException is logged with its stack trace and wrapped in an unchecked
			// RuntimeException, so callers need no throws clause.
			log.error(b$e.e(""), e);
			throw new RuntimeException(e);
		}
	}
	
	

/**
 * Find records
 * @param nombre
 * @param tipos
 */

	public final List<b> find(String nombre, Integer... tipos) {
		// The joined list of codes is built only when debug logging is enabled, so the join costs
		// nothing otherwise.
		if (log.isDebugEnabled()){
      String joined = StringUtils.join(tipos, b$b.t(""));
      log.debug(b$b.t(""), joined);
    }
		// appendText2 receives a fresh StringBuilder and the base text from b$b.t. appendText then
		// receives that builder and the result of buildList(tipos), and toText turns the final
		// builder into the String assigned to sql. Each later step rebuilds sql the same way,
		// starting from a new builder.
		String sql = b$b.t("");
		sql = toText(appendText(appendText2(new StringBuilder(), sql), buildList(tipos)));
		// If there are filtering by name
		if (StringUtils.isNotBlank(nombre)){
      // sameText compares the query built so far with another b$b.t text, and its boolean chooses
      // which of two fragments is added next.
      if (sameText(sql, b$b.t(""))){
        sql = toText2(appendText3(appendText4(new StringBuilder(), sql), b$b.t("")));
      }else{
        sql = toText3(appendText5(appendText6(new StringBuilder(), sql), b$b.t("")));
      }
      // This step runs after either branch, so a non-blank name always adds two fragments to the
      // query text.
      sql = toText4(appendText7(appendText8(new StringBuilder(), sql), b$b.t("")));
    }
		log.trace(sql);
		// The statement is prepared only once the text is final, because parameters are bound by
		// position against that text.
		try (Connection connection = dataSource.getConnection();
				PreparedStatement stmt = connection.prepareStatement(sql);) {
			// Codes bind to positions 1 to tipos.length in array order. With tipos {3, 7}, 3 goes
			// to position 1 and 7 to position 2. Each Integer is unboxed, so a null element throws
			// NullPointerException, which this method does not catch.
			for (int i = 0; i < tipos.length; i++) {
				stmt.setInt(i + 1, tipos[i]);
			}
			// Si hay filtro por nombre
			if (StringUtils.isNotBlank(nombre)) {
				// The name takes the first position after the codes; with two codes it binds at
				// position 3. The same isNotBlank test that added the name fragments decides this
				// bind, which keeps the placeholder count and the bound count in step. The value
				// bound is the result of textOf applied to nombre.
				stmt.setString(tipos.length + 1, textOf(nombre));
			}
			try (ResultSet rs = stmt.executeQuery();) {
				// A new list is created for each call and returned even when no row matches, so a
				// normal return gives an empty list rather than null.
				List<b> resultado = new ArrayList<b>();
				// Iterate over result
				while (rs.next()) {
					b document = new b();
					// The id column is read as a primitive long, passed through boxLong and then
					// idOf, and the resulting long is stored by setId. getLong yields 0 for SQL
					// NULL, so at this point a missing id cannot be told apart from 0.
					setId(document, idOf(boxLong(rs.getLong(b$b.t("")))));
					// Here columns are looked up by label rather than by position, so this mapping
					// does not depend on the select order. getInt yields 0 for a NULL status.
					setStatus(document, rs.getInt(b$b.t("")));
					setName(document, rs.getString(b$b.t("")));
					setCode(document, rs.getString(b$b.t("")));
					rs.getTimestamp(b$b.t(""));
					rs.getString(b$b.t(""));
					resultado.add(document);
				}
				// This debug line runs after every row has been read, before the result set is
				// closed.
				log.debug(b$b.t(""));
				return resultado;
			}
		} catch (SQLException e) {
			// Failures while querying and while mapping rows share this one handler, which logs
			// the error and rethrows it unchecked.
			log.error(b$b.t(""), e);
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * A single null argument makes nombre null and tipos an empty array. No code is bound, and the
	 * blank-name test skips the name fragments and the name bind. The text is still assembled
	 * through buildList with no codes.
	 */
	public final List<b> findAll() {
		return this.find(null);
	}
	

/**
 * Delete by id
 * @param id
 */
	
	public final boolean delete(long id) {

		// The text from b$e.e is prepared with the id as its only parameter.
		final String sql = b$e.e("");

		try (final Connection connection = dataSource.getConnection();
				final PreparedStatement stmt = connection.prepareStatement(sql);) {
			long aFilas;
			// boxLong2 produces a Long so the id can be passed as a logging argument. The attempt
			// is logged at info before the statement runs, so failed deletes are logged too.
			log.info(b$e.e(""), boxLong2(id));
			// p1
			stmt.setLong(1, id);
			// Fetch
			aFilas = stmt.executeUpdate();
			// Only an update count of exactly 1 reports success. Zero rows returns false, and more
			// than one row also returns false even though those rows have already been deleted.
			return aFilas == 1;
		} catch (SQLException e) {
			// The error message is built from a b$e.e text and the id, using appendLong and then
			// toText5.
			log.error(toText5(appendLong(new StringBuilder(b$e.e("")), id)), e);
			throw new RuntimeException(e);
		}
	}
	
	

	public final Record findById(long id) {
		// The mapping below reads columns by position 1 to 7, so the statement text must select
		// them in that order.
		final String sql = b$b.t("");
		log.trace(sql);
		// Try con recursos
		try (final Connection connection = dataSource.getConnection();
        final PreparedStatement stmt = connection.prepareStatement(sql)) {
			// Meter valores en la query
			stmt.setLong(1, id);
			// Fetch
			try (final ResultSet rs = stmt.executeQuery()) {
				// Only the first row is mapped and any further rows are ignored. When no row is
				// found the method returns null rather than throwing.
				if (rs.next()) {
					final Record document = new Record();
					// Valores
					setId2(document, idOf2(boxLong3(rs.getLong(1))));
					setStatus2(document, rs.getInt(2));
					// readBlob, inherited through BlobSupport, supplies the bytes of column 3, and
					// setContent takes them as a byte[].
					setContent(document, readBlob(rs, 3));
					final Timestamp timestamp = rs.getTimestamp(4);
					// setTimeMillis is applied to the calendar from calendarNow with timeOf2 of
					// the timestamp before dateOf2 reads the calendar. The Date handed to setDate
					// is derived only after that update, so the order of these steps matters.
					final Calendar calendar = calendarNow();
					setTimeMillis(calendar, timeOf2(timestamp));
					setDate(document, dateOf2(calendar));
					// Columns 5 to 7 are read as strings and passed unchanged, including SQL NULL,
					// to setKind, setLabel and setNote.
					setKind(document, rs.getString(5));
					setLabel(document, rs.getString(6));
					setNote(document, rs.getString(7));
					return document;
				} else {
					return null;
				}
			}
		} catch (final SQLException e) {
			log.error(b$b.t(""), e);
			throw new RuntimeException(e);
		}
	}

	
	/**
	 * The name is bound as the only parameter, and the first matching row is mapped into a new b
	 * by column position.
	 */
	public final b findByName(String name) {
		final String sql = b$b.t("");
		log.trace(sql);
		// Try con recursos
		try (final Connection connection = dataSource.getConnection();
		final PreparedStatement stmt = connection.prepareStatement(sql)) {
			// Meter valores en la query
			stmt.setString(1, name);
			// Fetch
			try (final ResultSet rs = stmt.executeQuery()) {
				// As in findById, only the first row is used, and a query with no rows returns
				// null.
				if (rs.next()) {
					final b document = new b();
					// Valores
					setId3(document, idOf3(boxLong4(rs.getLong(1))));
					setStatus3(document, rs.getInt(2));
					timeOf3(rs.getTimestamp(4));
					setKind2(document, rs.getString(5));
					setLabel2(document, rs.getString(6));
					rs.getString(7);
					return document;
				} else {
					return null;
				}
			}
		} catch (final SQLException e) {
			log.error(b$b.t(""), e);
			throw new RuntimeException(e);
		}
	}



  // Bootstrap for the call sites: unscrambles the descriptor and links the target once
  private static Object sm(Object lookup, Object key, Object type, Object data) {
    // ready is set true at the start of the body, so the do-while body runs exactly once. Success
    // returns from inside the loop, and any exception leaves it.
    boolean ready = false;
    MethodHandle mh = null;
    do {
      try {
        ready = true;
        int v = 0, w = 0, t = 0, u = 0;
        int[] keyWords = new int[4];
        char[] keyChars;
        try {
          keyChars = (char[]) key;
        } catch (ClassCastException e) {
          keyChars = ((String) key).toCharArray();
        }
        // The first eight chars of key are packed in pairs into four 32-bit words, with the
        // odd-indexed char in the high half: keyWords[0] = key[1] << 16 | key[0]. key may be a
        // char[] or a String. A key shorter than eight chars throws inside the try.
        keyWords[0] = (keyChars[1] << 16) | keyChars[0];
        keyWords[1] = (keyChars[3] << 16) | keyChars[2];
        keyWords[2] = (keyChars[5] << 16) | keyChars[4];
        keyWords[3] = (keyChars[7] << 16) | keyChars[6];
        char[] chars;
        // When data is already a char[], the XOR below rewrites that same array in place. A String
        // is first copied with toCharArray and is left untouched.
        try {
          chars = (char[]) data;
        } catch (ClassCastException e) {
          chars = ((String) data).toCharArray();
        }
        // The state v, w, t and u starts at zero and carries across blocks. Before each block of
        // eight chars (i = 0, 8, 16, ...) it is mixed by 48 rounds that add keyWords[r % 4] + r,
        // so the same key and data always give the same result.
        for (int i = 0, o = chars.length; i < o; i++) {
          if (i % 8 == 0) {
            for (int r = 0; r <= 47; r++) {
              v += w + (w << 6 ^ w >> 8) + (keyWords[r % 4] + r);
              w += v + (v << 6 ^ v >> 8) + (keyWords[r % 4] + r);
              t += u + (u << 6 ^ u >> 8) + (keyWords[r % 4] + r);
              u += t + (t << 6 ^ t >> 8) + (keyWords[r % 4] + r);
            }
          }
          // The compound ^= narrows the result back to char, keeping only the low 16 bits. Slots 0
          // and 4 use the high half of w, slots 1 and 5 the low half of v, slots 2 and 6 the high
          // half of u, and slots 3 and 7 the low half of t. XOR is its own inverse, so applying
          // the same stream again restores the input.
          switch (i % 8) {
            case 0: chars[i] ^= w >> 16; break;
            case 1: chars[i] ^= v; break;
            case 2: chars[i] ^= u >> 16; break;
            case 3: chars[i] ^= t; break;
            case 4: chars[i] ^= w >> 16; break;
            case 5: chars[i] ^= v; break;
            case 6: chars[i] ^= u >> 16; break;
            case 7: chars[i] ^= t; break;
          }
        }
        // The decoded chars form a length-prefixed record. chars[1] is the owner class name length
        // n, and the name fills chars[2] to chars[n+1]. chars[n+2] is the method name length m,
        // the method name starts at chars[n+3], and the remainder is a method descriptor. For
        // example, with n = 5 and m = 3, the owner is chars 2..6, the name is chars 8..10 and the
        // descriptor starts at chars[11].
        Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
        // chars[0] chooses the kind of lookup. The value 184 resolves a static method, and any
        // other value resolves a virtual method whose handle takes the receiver as its first
        // parameter. Both parse the descriptor with TransportDao's class loader.
        switch (chars[0]) {
          case 184:
            mh = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), TransportDao.class.getClassLoader()));
            break;
          default:
            mh = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), TransportDao.class.getClassLoader()));
        }
        // asType adapts the found handle to the type the call site requests, for example widening
        // a concrete receiver or return type to Object. A conversion that cannot be made throws
        // and ends the same way as a failed lookup.
        mh = mh.asType((MethodType) type);
      } catch (Exception e) {
        // continue jumps to the while test. ready is already true, so the loop ends and the
        // BootstrapMethodError below is thrown without the original exception as its cause.
        continue;
      }
      // A ConstantCallSite fixes its target for good, so a stored site always calls the same
      // method.
      return new ConstantCallSite(mh);
    } while (!ready);
    throw new BootstrapMethodError();
  }

  /**
   * Each value helper follows this pattern with its own cell index. It reads the cell, and on
   * first use links a site by running the sm bootstrap with a fresh lookup, the helper's name and
   * data strings, and the exact MethodType it will invoke. A LinkageError from linking is stored
   * instead, so every later call rethrows it; other Errors are not stored. invokeExact requires
   * the static types at the call to match the site type exactly, which is why each result is cast
   * to the declared type.
   */
  private static Object contentOf(Object arg) {
    Linkage link = Linkage.cells.get(0);
    if (link == null) {
      try {
        link = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObject(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(0, null, e);
      }
    }
    try {
      // Cell 0 maps an Object to an Object; insert casts the result to byte[].
      return (Object) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      // Any Throwable from the target, checked or not, is rethrown as the same object through
      // Linkage.pass.
      throw Linkage.pass(ex);
    }
  }

  /**
   * The handle to sm is resolved once, kept in cell 1 and shared by every helper. A failed lookup
   * is cached as a LinkageError, so a broken bootstrap makes every helper fail with that same
   * error.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage link = Linkage.cells.get(1);
    if (link == null) {
      try {
        // A lookup created inside TransportDao has private access, which is what allows the
        // private method sm to be found.
        link = Linkage.keep(1, MethodHandles.lookup().findStatic(TransportDao.class, "sm", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        // Linkage.failure turns the reflective exception into the matching LinkageError before it
        // is cached.
        link = Linkage.keep(1, null, Linkage.failure(e));
      } catch (LinkageError e) {
        link = Linkage.keep(1, null, e);
      }
    }
    return (MethodHandle) link.get();
  }

  /**
   * This is sm's type: four Object parameters (lookup, name, type, data) and an Object result.
   * findStatic needs exactly this type.
   */
  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, Object.class, Object.class, Object.class, Object.class);
  }

  /**
   * These MethodType factories give the exact site types the helpers request. Linkage.site rejects
   * any site whose target type differs.
   */
  private static MethodType objectToObject() {
    return MethodType.methodType(Object.class, Object.class);
  }

  /**
   * Cell 2 returns a String from one Object; insert binds it as parameter 2.
   */
  private static String nameOf(Object arg) {
    Linkage link = Linkage.cells.get(2);
    if (link == null) {
      try {
        link = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToString(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(2, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static MethodType objectToString() {
    return MethodType.methodType(String.class, Object.class);
  }

  /**
   * Cell 3 has the same shape as cell 2 and feeds parameter 3 of insert.
   */
  private static String codeOf(Object arg) {
    Linkage link = Linkage.cells.get(3);
    if (link == null) {
      try {
        link = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToString(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(3, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Cell 4 returns a String from an Object for parameter 4 of insert.
   */
  private static String kindOf(Object arg) {
    Linkage link = Linkage.cells.get(4);
    if (link == null) {
      try {
        link = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToString(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(4, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Cell 5 returns a primitive int; the (int) cast gives invokeExact an int return type to match
   * the site.
   */
  private static int statusOf(Object arg) {
    Linkage link = Linkage.cells.get(5);
    if (link == null) {
      try {
        link = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToInt(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(5, null, e);
      }
    }
    try {
      return (int) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static MethodType objectToInt() {
    return MethodType.methodType(int.class, Object.class);
  }

  /**
   * Cell 6 maps an Object to a long; insert applies it to the Date returned by dateOf.
   */
  private static long timeOf(Object arg) {
    Linkage link = Linkage.cells.get(6);
    if (link == null) {
      try {
        link = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToLong(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(6, null, e);
      }
    }
    try {
      return (long) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static MethodType objectToLong() {
    return MethodType.methodType(long.class, Object.class);
  }

  /**
   * Cell 7 supplies the Date that insert then passes to timeOf.
   */
  private static Date dateOf(Object arg) {
    Linkage link = Linkage.cells.get(7);
    if (link == null) {
      try {
        link = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToDate(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(7, null, e);
      }
    }
    try {
      return (Date) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static MethodType objectToDate() {
    return MethodType.methodType(Date.class, Object.class);
  }

  /**
   * This is the shape for two-Object calls without a result, used by setName, setCode, setDate,
   * setKind, setLabel, setNote, setKind2 and setLabel2.
   */
  private static MethodType objectPairToVoid() {
    return MethodType.methodType(void.class, Object.class, Object.class);
  }

  /**
   * Cell 10 turns the first builder in find into the String assigned to sql.
   */
  private static String toText(Object arg) {
    Linkage link = Linkage.cells.get(10);
    if (link == null) {
      try {
        link = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToString(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(10, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Cell 11 takes the builder returned by appendText2 together with the buildList result, and
   * returns a StringBuilder.
   */
  private static StringBuilder appendText(Object arg0, Object arg1) {
    Linkage link = Linkage.cells.get(11);
    if (link == null) {
      try {
        link = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilder(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(11, null, e);
      }
    }
    try {
      return (StringBuilder) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static MethodType objectPairToBuilder() {
    return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
  }

  /**
   * Cell 12 receives the fresh StringBuilder and the current sql in find.
   */
  private static StringBuilder appendText2(Object arg0, Object arg1) {
    Linkage link = Linkage.cells.get(12);
    if (link == null) {
      try {
        link = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilder(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(12, null, e);
      }
    }
    try {
      return (StringBuilder) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Cell 13 returns a boolean from two Objects, which decides find's branch.
   */
  private static boolean sameText(Object arg0, Object arg1) {
    Linkage link = Linkage.cells.get(13);
    if (link == null) {
      try {
        link = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBoolean(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(13, null, e);
      }
    }
    try {
      return (boolean) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static MethodType objectPairToBoolean() {
    return MethodType.methodType(boolean.class, Object.class, Object.class);
  }

  /**
   * Cells 14 to 16 belong to the first branch of find: appendText4, then appendText3, then this
   * conversion back to String.
   */
  private static String toText2(Object arg) {
    Linkage link = Linkage.cells.get(14);
    if (link == null) {
      try {
        link = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToString(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(14, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static StringBuilder appendText3(Object arg0, Object arg1) {
    Linkage link = Linkage.cells.get(15);
    if (link == null) {
      try {
        link = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilder(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(15, null, e);
      }
    }
    try {
      return (StringBuilder) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static StringBuilder appendText4(Object arg0, Object arg1) {
    Linkage link = Linkage.cells.get(16);
    if (link == null) {
      try {
        link = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilder(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(16, null, e);
      }
    }
    try {
      return (StringBuilder) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Cells 17 to 19 serve the other branch in the same order.
   */
  private static String toText3(Object arg) {
    Linkage link = Linkage.cells.get(17);
    if (link == null) {
      try {
        link = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToString(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(17, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static StringBuilder appendText5(Object arg0, Object arg1) {
    Linkage link = Linkage.cells.get(18);
    if (link == null) {
      try {
        link = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilder(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(18, null, e);
      }
    }
    try {
      return (StringBuilder) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static StringBuilder appendText6(Object arg0, Object arg1) {
    Linkage link = Linkage.cells.get(19);
    if (link == null) {
      try {
        link = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilder(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(19, null, e);
      }
    }
    try {
      return (StringBuilder) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Cells 20 to 22 serve the step that runs after either branch.
   */
  private static String toText4(Object arg) {
    Linkage link = Linkage.cells.get(20);
    if (link == null) {
      try {
        link = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToString(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(20, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static StringBuilder appendText7(Object arg0, Object arg1) {
    Linkage link = Linkage.cells.get(21);
    if (link == null) {
      try {
        link = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilder(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(21, null, e);
      }
    }
    try {
      return (StringBuilder) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static StringBuilder appendText8(Object arg0, Object arg1) {
    Linkage link = Linkage.cells.get(22);
    if (link == null) {
      try {
        link = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilder(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(22, null, e);
      }
    }
    try {
      return (StringBuilder) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Cell 23 produces the String that find binds as the name parameter.
   */
  private static String textOf(Object arg) {
    Linkage link = Linkage.cells.get(23);
    if (link == null) {
      try {
        link = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToString(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(23, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Cell 24 takes an Object and a primitive long and returns nothing; find uses it to store the
   * id.
   */
  private static void setId(Object arg0, long arg1) {
    Linkage link = Linkage.cells.get(24);
    if (link == null) {
      try {
        link = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectLongToVoid(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(24, null, e);
      }
    }
    try {
      ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * This shape is shared by setId, setId2, setId3 and setTimeMillis.
   */
  private static MethodType objectLongToVoid() {
    return MethodType.methodType(void.class, Object.class, long.class);
  }

  /**
   * Cell 25 reduces an Object to a primitive long; find passes it the Long from boxLong.
   */
  private static long idOf(Object arg) {
    Linkage link = Linkage.cells.get(25);
    if (link == null) {
      try {
        link = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToLong(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(25, null, e);
      }
    }
    try {
      return (long) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Cell 26 turns a primitive long into a Long for idOf.
   */
  private static Long boxLong(long arg) {
    Linkage link = Linkage.cells.get(26);
    if (link == null) {
      try {
        link = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToBoxed(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(26, null, e);
      }
    }
    try {
      return (Long) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static MethodType longToBoxed() {
    return MethodType.methodType(Long.class, long.class);
  }

  /**
   * Cell 27 takes an Object and an int; find passes the status column to it.
   */
  private static void setStatus(Object arg0, int arg1) {
    Linkage link = Linkage.cells.get(27);
    if (link == null) {
      try {
        link = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToVoid(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(27, null, e);
      }
    }
    try {
      ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static MethodType objectIntToVoid() {
    return MethodType.methodType(void.class, Object.class, int.class);
  }

  /**
   * Cells 28 and 29 receive the name and code strings read by label in find.
   */
  private static void setName(Object arg0, Object arg1) {
    Linkage link = Linkage.cells.get(28);
    if (link == null) {
      try {
        link = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToVoid(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(28, null, e);
      }
    }
    try {
      ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static void setCode(Object arg0, Object arg1) {
    Linkage link = Linkage.cells.get(29);
    if (link == null) {
      try {
        link = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToVoid(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(29, null, e);
      }
    }
    try {
      ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Cell 33 supplies the Long that delete passes to log.info.
   */
  private static Long boxLong2(long arg) {
    Linkage link = Linkage.cells.get(33);
    if (link == null) {
      try {
        link = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToBoxed(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(33, null, e);
      }
    }
    try {
      return (Long) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Cell 36 converts delete's error builder into the message String.
   */
  private static String toText5(Object arg) {
    Linkage link = Linkage.cells.get(36);
    if (link == null) {
      try {
        link = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToString(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(36, null, e);
      }
    }
    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Cell 37 takes a builder and a primitive long and returns a StringBuilder; delete passes it the
   * id.
   */
  private static StringBuilder appendLong(Object arg0, long arg1) {
    Linkage link = Linkage.cells.get(37);
    if (link == null) {
      try {
        link = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectLongToBuilder(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(37, null, e);
      }
    }
    try {
      return (StringBuilder) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static MethodType objectLongToBuilder() {
    return MethodType.methodType(StringBuilder.class, Object.class, long.class);
  }

  /**
   * Cells 38 to 41 perform findById's id and status steps, mirroring cells 24 to 27.
   */
  private static void setId2(Object arg0, long arg1) {
    Linkage link = Linkage.cells.get(38);
    if (link == null) {
      try {
        link = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectLongToVoid(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(38, null, e);
      }
    }
    try {
      ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static long idOf2(Object arg) {
    Linkage link = Linkage.cells.get(39);
    if (link == null) {
      try {
        link = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToLong(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(39, null, e);
      }
    }
    try {
      return (long) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static Long boxLong3(long arg) {
    Linkage link = Linkage.cells.get(40);
    if (link == null) {
      try {
        link = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToBoxed(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(40, null, e);
      }
    }
    try {
      return (Long) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static void setStatus2(Object arg0, int arg1) {
    Linkage link = Linkage.cells.get(41);
    if (link == null) {
      try {
        link = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToVoid(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(41, null, e);
      }
    }
    try {
      ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Cell 42 stores the bytes that readBlob returns; its site type declares byte[] so no boxing or
   * cast occurs.
   */
  private static void setContent(Object arg0, byte[] arg1) {
    Linkage link = Linkage.cells.get(42);
    if (link == null) {
      try {
        link = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectBytesToVoid(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(42, null, e);
      }
    }
    try {
      ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static MethodType objectBytesToVoid() {
    return MethodType.methodType(void.class, Object.class, byte[].class);
  }

  /**
   * Cell 43 receives the calendar and the long from timeOf2, and must run before dateOf2.
   */
  private static void setTimeMillis(Object arg0, long arg1) {
    Linkage link = Linkage.cells.get(43);
    if (link == null) {
      try {
        link = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectLongToVoid(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(43, null, e);
      }
    }
    try {
      ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Cell 44 takes no arguments, so its site type has no parameters and invokeExact is called with
   * none.
   */
  private static Calendar calendarNow() {
    Linkage link = Linkage.cells.get(44);
    if (link == null) {
      try {
        link = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToCalendar(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(44, null, e);
      }
    }
    try {
      return (Calendar) ((CallSite) link.get()).getTarget().invokeExact();
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static MethodType noArgsToCalendar() {
    return MethodType.methodType(Calendar.class);
  }

  /**
   * Cell 45 turns the column's Timestamp into the long handed to setTimeMillis.
   */
  private static long timeOf2(Object arg) {
    Linkage link = Linkage.cells.get(45);
    if (link == null) {
      try {
        link = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToLong(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(45, null, e);
      }
    }
    try {
      return (long) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Cell 46 stores the Date that dateOf2 derives from the calendar.
   */
  private static void setDate(Object arg0, Object arg1) {
    Linkage link = Linkage.cells.get(46);
    if (link == null) {
      try {
        link = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToVoid(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(46, null, e);
      }
    }
    try {
      ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Cell 47 derives a Date from the calendar after setTimeMillis has run.
   */
  private static Date dateOf2(Object arg) {
    Linkage link = Linkage.cells.get(47);
    if (link == null) {
      try {
        link = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToDate(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(47, null, e);
      }
    }
    try {
      return (Date) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Cells 48 to 50 receive columns 5, 6 and 7 of findById in that order.
   */
  private static void setKind(Object arg0, Object arg1) {
    Linkage link = Linkage.cells.get(48);
    if (link == null) {
      try {
        link = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToVoid(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(48, null, e);
      }
    }
    try {
      ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static void setLabel(Object arg0, Object arg1) {
    Linkage link = Linkage.cells.get(49);
    if (link == null) {
      try {
        link = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToVoid(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(49, null, e);
      }
    }
    try {
      ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static void setNote(Object arg0, Object arg1) {
    Linkage link = Linkage.cells.get(50);
    if (link == null) {
      try {
        link = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToVoid(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(50, null, e);
      }
    }
    try {
      ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Cells 54 to 57 repeat the id and status steps for findByName.
   */
  private static void setId3(Object arg0, long arg1) {
    Linkage link = Linkage.cells.get(54);
    if (link == null) {
      try {
        link = Linkage.keep(54, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectLongToVoid(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(54, null, e);
      }
    }
    try {
      ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static long idOf3(Object arg) {
    Linkage link = Linkage.cells.get(55);
    if (link == null) {
      try {
        link = Linkage.keep(55, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToLong(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(55, null, e);
      }
    }
    try {
      return (long) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static Long boxLong4(long arg) {
    Linkage link = Linkage.cells.get(56);
    if (link == null) {
      try {
        link = Linkage.keep(56, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToBoxed(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(56, null, e);
      }
    }
    try {
      return (Long) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static void setStatus3(Object arg0, int arg1) {
    Linkage link = Linkage.cells.get(57);
    if (link == null) {
      try {
        link = Linkage.keep(57, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToVoid(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(57, null, e);
      }
    }
    try {
      ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Cell 58 maps an Object to a long and is applied to column 4 in findByName.
   */
  private static long timeOf3(Object arg) {
    Linkage link = Linkage.cells.get(58);
    if (link == null) {
      try {
        link = Linkage.keep(58, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToLong(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(58, null, e);
      }
    }
    try {
      return (long) ((CallSite) link.get()).getTarget().invokeExact(arg);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Cells 59 and 60 receive columns 5 and 6 in findByName.
   */
  private static void setKind2(Object arg0, Object arg1) {
    Linkage link = Linkage.cells.get(59);
    if (link == null) {
      try {
        link = Linkage.keep(59, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToVoid(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(59, null, e);
      }
    }
    try {
      ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  private static void setLabel2(Object arg0, Object arg1) {
    Linkage link = Linkage.cells.get(60);
    if (link == null) {
      try {
        link = Linkage.keep(60, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToVoid(), ""), null);
      } catch (LinkageError e) {
        link = Linkage.keep(60, null, e);
      }
    }
    try {
      ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable ex) {
      throw Linkage.pass(ex);
    }
  }

  /**
   * Linkage holds the outcome of linking one cell: either a value (a CallSite or the bootstrap
   * MethodHandle) or the LinkageError that linking raised. A stored outcome is never replaced, so
   * a failed link is not retried.
   */
  private static final class Linkage {
    final Object value;
    final LinkageError error;
    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    /**
     * compareAndSet stores only into an empty cell. When two threads link the same cell at once,
     * the first stored Linkage wins, both threads return it, and the other newly built site is
     * dropped.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }
    /**
     * A cached failure is thrown again on every access, so a cell that failed to link keeps
     * failing with the same error object.
     */
    Object get() {
      LinkageError e = error;
      if (e != null) throw e;
      return value;
    }
    /**
     * Runs the bootstrap with info as its arguments. info[2] is the requested MethodType, and the
     * returned site's target must have exactly that type. Errors pass through unchanged, while any
     * other Throwable, including a non-CallSite result or a mismatched type, is wrapped in
     * BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... info) {
      try {
        Object made = bootstrap.invokeWithArguments(info);
        if (!(made instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite) made).getTarget().type().equals(info[2])) throw new WrongMethodTypeException();
        return made;
      } catch (Error e) {
        throw e;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }
    static Object constant(MethodHandle bootstrap, Object... info) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) info[2]).invoke(bootstrap.invokeWithArguments(info));
      } catch (Error e) {
        throw e;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }
    /**
     * Maps a reflective failure to a LinkageError. A cause that is already a LinkageError is
     * returned as is. Otherwise IllegalAccessException becomes IllegalAccessError,
     * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
     * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
      LinkageError error;
      error = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
      if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
      if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
      // The new error's cause is the original cause when one exists, otherwise the exception
      // itself, so the underlying stack trace stays reachable.
      Throwable cause = e.getCause();
      error.initCause(cause == null? e : cause);
      return error;
    }
    /**
     * Throws any Throwable without declaring it. T is inferred as an unchecked type at each call
     * and the cast is erased, so the original object is rethrown unchanged. The RuntimeException
     * return type lets callers write throw Linkage.pass(ex), so the compiler sees that control
     * ends there.
     */
    static <T extends Throwable> RuntimeException pass(Throwable ex) throws T { throw (T) ex; }
    /**
     * 64 shared slots, all starting null, one per helper index. Reads and compare-and-set writes
     * are atomic, so linking needs no lock.
     */
    final static AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(64);
  }
}
