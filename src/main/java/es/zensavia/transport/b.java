/*
 * Runs SQL against connections taken from dataSource. Two methods list rows for a set of integer
 * ids, two fetch one Transport by a String or a Long, one writes eight values taken from a
 * Transport, and two run executeUpdate and report whether exactly one row changed. Each public
 * method opens a connection, a prepared statement and, for queries, a result set, then closes them
 * innermost first; if a failure is already in flight, any failure on close is handed to a helper
 * together with it. Every small step, from building SQL text to reading and filling record
 * objects, goes through a private static helper that links a call site once through bootstrap and
 * keeps it in a Linkage slot. SQLException (and IOException in the two lookups) is logged and
 * rethrown inside a RuntimeException; other throwables propagate unchanged.
 */
package es.zensavia.transport;

import es.zensavia.transport.pojo.Transport;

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

/**
 * dataSource, used by every public method, is not declared in this class, so it comes from
 * BlobSupport or one of its supertypes.
 */
public class b extends BlobSupport {

	private static final Logger log = LoggerFactory.getLogger(b.class);

	/**
	 * Returns a raw List of new es.zensavia.transport.pojo.b objects, one per result row in the
	 * order the database returns them; an empty result gives an empty list, not null.
	 */
	public final List b(final Integer... ids) {

		if (log.isDebugEnabled()) {
			// The join runs only when debug logging is on, so building the id string costs nothing
			// in normal operation.
			final String joined = StringUtils.join(ids, b$e.e(""));
			log.debug(b$e.e(""), joined);
		}

		final String s = b$e.e("");

		// The SQL is built inside out: appendHead receives a fresh StringBuilder and s, appendIds
		// adds the text from buildList(ids), and buildSql turns the builder into the final String.
		String sql = buildSql(appendIds(appendHead(new StringBuilder(), s), buildList(ids)));

		log.trace(sql);

		try {
			// Each resource gets its own Throwable slot so its finally block can tell a normal
			// exit from an exceptional one and choose how to close.
			final Connection con = dataSource.getConnection();
			Throwable conError = null;
			try {
				final PreparedStatement pstm = con.prepareStatement(sql);
				Throwable pstmError = null;
				try {

					// JDBC parameters are 1-based, so for ids {7, 9} the loop calls setInt(1, 7)
					// and then setInt(2, 9). The SQL text must therefore hold exactly ids.length
					// placeholders, and an empty array binds nothing.
					for (int i = 0; i < ids.length; i++) {
						pstm.setInt(i + 1, toInt(ids[i]));
					}

					final ResultSet rs = pstm.executeQuery();
					Throwable rsError = null;
					try {

						final List l = new ArrayList();

						// Each row is read in column order 1 to 4 and copied into a fresh object
						// before the next call to rs.next().
						while (rs.next()) {

							es.zensavia.transport.pojo.b selected = new es.zensavia.transport.pojo.b();
							// getLong yields 0 for an SQL NULL, so a null id column reaches setId
							// as 0.
							Long id = boxLong(rs.getLong(1));
							int number = rs.getInt(2);
							String first = rs.getString(3);
							String second = rs.getString(4);

							// The id is boxed by boxLong and unboxed again by unboxLong before it
							// is passed on, so the setter receives a primitive long.
							setId(selected, unboxLong(id));
							setNumber(selected, number);
							setFirst(selected, first);
							setSecond(selected, second);

							l.add(selected);
						}

						// Returning from inside the try still runs the three finally blocks,
						// closing the result set, then the statement, then the connection before
						// the caller gets the list.
						return l;

					} catch (final Throwable t) {
						// Recording the failure before rethrowing lets the finally block attach a
						// later close failure to it instead of letting the close failure replace
						// it.
						rsError = t;
						throw t;
					} finally {
						if (rs != null) {
							if (rsError != null) {
								try {
									rs.close();
								} catch (final Throwable x) {
									// A failure while closing after an error goes to suppressRs
									// together with the first error, and the first error is what
									// keeps propagating.
									suppressRs(rsError, x);
								}
							} else {
								// On the normal path nothing else is pending, so a failure from
								// close propagates by itself.
								rs.close();
							}
						}
					}

				} catch (final Throwable t) {
					pstmError = t;
					throw t;
				} finally {
					if (pstm != null) {
						if (pstmError != null) {
							try {
								pstm.close();
							} catch (final Throwable x) {
								suppressStmt(pstmError, x);
							}
						} else {
							pstm.close();
						}
					}
				}
			} catch (final Throwable t) {
				conError = t;
				throw t;
			} finally {
				if (con != null) {
					if (conError != null) {
						try {
							con.close();
						} catch (final Throwable x) {
							suppressConn(conError, x);
						}
					} else {
						con.close();
					}
				}
			}
		} catch (final SQLException e) {
			// Only SQLException is caught here; runtime exceptions and errors from the helpers
			// pass through unlogged.
			log.error(b$e.e(""), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes one record: eight statement parameters are filled from values the helpers extract
	 * from resource, then executeUpdate runs once.
	 */
	public final void a(final Transport resource) {
		final String sql = b$b.t("");
		try {

			final Connection con = dataSource.getConnection();
			Throwable conError = null;
			try {
				final PreparedStatement pstm = con.prepareStatement(sql, java.sql.Statement.RETURN_GENERATED_KEYS);
				Throwable pstmError = null;
				try {
					// The value from getData is cast to byte[] and wrapped in a stream, so it must
					// be a non-null byte array; anything else throws ClassCastException or
					// NullPointerException before the statement runs.
					pstm.setBlob(1, new ByteArrayInputStream((byte[]) getData(resource)));
					pstm.setString(2, getName(resource));
					// Parameter 3 becomes a typed BLOB NULL when getPayload yields null; otherwise
					// its bytes come from getExtra, cast to byte[] as for parameter 1.
					if (getPayload(resource) == null) {
						pstm.setNull(3, Types.BLOB);
					} else {
						pstm.setBlob(3, new ByteArrayInputStream((byte[]) getExtra(resource)));
					}
					pstm.setString(4, getTitle(resource));
					pstm.setInt(5, getStatus(resource));
					pstm.setInt(6, getKind(resource));
					// Parameter 7 follows the same rule: a BLOB NULL when getThumb yields null,
					// otherwise the byte[] from getThumbBytes.
					if (getThumb(resource) == null) {
						pstm.setNull(7, Types.BLOB);
					} else {
						pstm.setBlob(7, new ByteArrayInputStream((byte[]) getThumbBytes(resource)));
					}
					// The creation time is turned into epoch milliseconds by dateMillis and stored
					// as a Timestamp with that exact instant.
					pstm.setTimestamp(8, new Timestamp(dateMillis(getCreated(resource))));
					pstm.executeUpdate();
				} catch (final Throwable t) {
					pstmError = t;
					throw t;
				} finally {
					if (pstm != null) {
						if (pstmError != null) {
							try {
								pstm.close();
							} catch (final Throwable x) {
								suppressStmtIns(pstmError, x);
							}
						} else {
							pstm.close();
						}
					}
				}
			} catch (final Throwable t) {
				conError = t;
				throw t;
			} finally {
				if (con != null) {
					if (conError != null) {
						try {
							con.close();
						} catch (final Throwable x) {
							suppressConnIns(conError, x);
						}
					} else {
						con.close();
					}
				}
			}
		} catch (final SQLException e) {
			log.error(b$b.t(""), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Binds x, the bytes in stream and a long taken from resource, and returns true only when
	 * executeUpdate reports exactly one affected row. Zero rows, for example when no row matches
	 * the key, gives false, as does a count above one.
	 */
	public final boolean a(final Transport resource, final int x, final byte[] stream) {
		// slf4j takes Object arguments, so the int index and long key are boxed through boxIndex
		// and boxId before logging.
		log.debug(b$b.t(""), boxIndex(x), boxId(getIdValue(resource)));
		final String sql = b$b.t("");
		try {
			final Connection con = dataSource.getConnection();
			Throwable conError = null;
			try {
				final PreparedStatement pstm = con.prepareStatement(sql);
				Throwable pstmError = null;
				try {

					// Parameter order is fixed by the SQL text: 1 is the int x, 2 the bytes as a
					// BLOB stream, 3 the long from getKey.
					pstm.setInt(1, x);
					// A null stream makes the ByteArrayInputStream constructor throw
					// NullPointerException, which propagates without the SQLException log.
					pstm.setBlob(2, new ByteArrayInputStream(stream));
					pstm.setLong(3, getKey(resource));

					final int number = pstm.executeUpdate();

					return number == 1;
				} catch (final Throwable t) {
					pstmError = t;
					throw t;
				} finally {
					if (pstm != null) {
						if (pstmError != null) {
							try {
								pstm.close();
							} catch (final Throwable e) {
								suppressStmtUpd(pstmError, e);
							}
						} else {
							pstm.close();
						}
					}
				}
			} catch (final Throwable t) {
				conError = t;
				throw t;
			} finally {
				if (con != null) {
					if (conError != null) {
						try {
							con.close();
						} catch (final Throwable e) {
							suppressConnUpd(conError, e);
						}
					} else {
						con.close();
					}
				}
			}
		} catch (final SQLException e) {
			// The error text is the string from b$b.t followed by the key from getKeyForLog,
			// joined through appendKey and buildMessage.
			log.error(buildMessage(appendKey(new StringBuilder(b$b.t("")), getKeyForLog(resource))), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Binds x as parameter 1 and the long from getDeleteKey as parameter 2, and returns true only
	 * when exactly one row was affected.
	 */
	public final boolean a(final Transport resource, final int x) {
		// The logged index and key are boxed through boxIndexLog and boxKeyLog so slf4j can format
		// them as Objects.
		log.debug(b$e.e(""), boxIndexLog(x), boxKeyLog(getKeyLog(resource)));

		final String sql = b$e.e("");

		try {
			final Connection con = dataSource.getConnection();
			Throwable conError = null;
			try {
				final PreparedStatement pstm = con.prepareStatement(sql);
				Throwable pstmError = null;
				try {

					pstm.setInt(1, x);
					pstm.setLong(2, getDeleteKey(resource));

					final int number = pstm.executeUpdate();

					return number == 1;
				} catch (final Throwable t) {
					pstmError = t;
					throw t;
				} finally {
					if (pstm != null) {
						if (pstmError != null) {
							try {
								pstm.close();
							} catch (final Throwable e) {
								suppressStmtDel(pstmError, e);
							}
						} else {
							pstm.close();
						}
					}
				}
			} catch (final Throwable t) {
				conError = t;
				throw t;
			} finally {
				if (con != null) {
					if (conError != null) {
						try {
							con.close();
						} catch (final Throwable e) {
							suppressConnDel(conError, e);
						}
					} else {
						con.close();
					}
				}
			}
		} catch (final SQLException e) {
			// As in the three-argument overload, the message is a fixed prefix followed by the
			// key, here from getKeyForDelete through appendDeleteKey and deleteMessage.
			log.error(deleteMessage(appendDeleteKey(new StringBuilder(b$e.e("")), getKeyForDelete(resource))), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the first row of the query mapped by mapRow, or null when the query yields no rows.
	 */
	public final Transport a(final String name, final Integer... ids) {

		if (log.isDebugEnabled()) {
			final String joined = StringUtils.join(ids, b$b.t(""));
			log.debug(b$b.t(""), name, joined);
		}

		final String sql = b$b.t("");

		log.trace(sql);

		try {
			final Connection con = dataSource.getConnection();
			Throwable conError = null;
			try {
				final PreparedStatement pstm = con.prepareStatement(sql);
				Throwable pstmError = null;
				try {
					// name is bound as parameter 1; a null name is passed to the driver as is.
					pstm.setString(1, name);

					final ResultSet rs = pstm.executeQuery();
					Throwable rsError = null;
					try {
						// Only the first row is read; any further rows are dropped when the result
						// set closes.
						if (rs.next()) {
							return mapRow(rs);
						} else {
							return null;
						}

					} catch (final Throwable t) {
						rsError = t;
						throw t;
					} finally {
						if (rs != null) {
							if (rsError != null) {
								try {
									rs.close();
								} catch (final Throwable x) {
									suppressRsFind(rsError, x);
								}
							} else {
								rs.close();
							}
						}
					}

				} catch (final Throwable t) {
					pstmError = t;
					throw t;
				} finally {
					if (pstm != null) {
						if (pstmError != null) {
							try {
								pstm.close();
							} catch (final Throwable x) {
								suppressStmtFind(pstmError, x);
							}
						} else {
							pstm.close();
						}
					}
				}
			} catch (final Throwable t) {
				conError = t;
				throw t;
			} finally {
				if (con != null) {
					if (conError != null) {
						try {
							con.close();
						} catch (final Throwable x) {
							suppressConnFind(conError, x);
						}
					} else {
						con.close();
					}
				}
			}
		} catch (SQLException | IOException e) {
			log.error(b$b.t(""), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Looks up one record by a Long key and returns it mapped by mapRow, or null when no row
	 * matches.
	 */
	public final Transport a(final Long x) {

		final String sql = b$b.t("");

		log.trace(sql);

		try {
			final Connection con = dataSource.getConnection();
			Throwable conError = null;
			try {
				final PreparedStatement pstm = con.prepareStatement(sql);
				Throwable pstmError = null;
				try {
					// unboxId turns the Long into the primitive bound as parameter 1.
					pstm.setLong(1, unboxId(x));

					final ResultSet rs = pstm.executeQuery();
					Throwable rsError = null;
					try {
						// A second matching row, if any, is never read.
						if (rs.next()) {
							return mapRow(rs);
						} else {
							return null;
						}

					} catch (final Throwable t) {
						rsError = t;
						throw t;
					} finally {
						if (rs != null) {
							if (rsError != null) {
								try {
									rs.close();
								} catch (final Throwable e) {
									suppressRsFindId(rsError, e);
								}
							} else {
								rs.close();
							}
						}
					}

				} catch (final Throwable t) {
					pstmError = t;
					throw t;
				} finally {
					if (pstm != null) {
						if (pstmError != null) {
							try {
								pstm.close();
							} catch (final Throwable e) {
								suppressStmtFindId(pstmError, e);
							}
						} else {
							pstm.close();
						}
					}
				}
			} catch (final Throwable t) {
				conError = t;
				throw t;
			} finally {
				if (con != null) {
					if (conError != null) {
						try {
							con.close();
						} catch (final Throwable e) {
							suppressConnFindId(conError, e);
						}
					} else {
						con.close();
					}
				}
			}
		} catch (SQLException | IOException e) {
			log.error(b$b.t(""), e);
			throw new RuntimeException(e);
		}

	}

	/**
	 * Builds a Transport from the current row. Columns are read by position: 1 long key, 2 and 3
	 * ints, 4 and 5 BLOBs through readBlob, 6 a Timestamp, 7 a BLOB read by hand, 8 and 9 strings.
	 * The values are read first and most are passed to the record only after the column-7 blob is
	 * released, so an exception while reading leaves no half-built object visible to callers.
	 */
	private static Transport mapRow(final ResultSet rs) throws
    SQLException, IOException {
		Transport result = new Transport();

		Long key = boxRowId(rs.getLong(1));
		int status = rs.getInt(2);
		int kind = rs.getInt(3);
		// The same array from column 4 is handed to both setBytes here and setPayload below, so
		// both receive one shared array rather than two copies.
		byte[] data = readBlob(rs, 4);
		setBytes(result, data);
		setAttachment(result, readBlob(rs, 5));
		// The Timestamp goes through a Calendar: newCalendar creates it, setMillis applies the
		// epoch milliseconds from timestampMillis, and calendarDate reads a Date back with the
		// same instant.
		Timestamp stamp = rs.getTimestamp(6);
		Calendar calendar = newCalendar();
		setMillis(calendar, timestampMillis(stamp));
		Date creationDate = calendarDate(calendar);
		final Blob blob = rs.getBlob(7);

		// An SQL NULL in column 7 gives a null Blob, so setBlobBytes is never called and the
		// stream code is skipped.
		if (blob != null) {
			try {
				final InputStream stream = blob.getBinaryStream();
				Throwable streamError = null;
				try {
					try {
						// IOUtils.toByteArray reads the blob's stream to its end, so the whole
						// value is held in memory at once.
						setBlobBytes(result, IOUtils.toByteArray(stream));
					} catch (final Throwable t) {
						// The read failure is saved so the close below can be attached to it
						// instead of hiding it.
						streamError = t;
						throw t;
					}
				} catch (final Throwable t) {
					if (stream != null) {
						if (streamError != null) {
							try {
								// After a read failure the stream is closed through
								// closeStreamSafely; if that also throws, suppressStream receives
								// both and the read failure is rethrown.
								closeStreamSafely(stream);
							} catch (final Throwable x) {
								suppressStream(streamError, x);
							}
						} else {
							closeStream(stream);
						}
					}
					throw t;
				}
				// On success the stream is closed here, outside the catch, so a close failure
				// propagates as the method's own exception.
				if (stream != null) {
					closeStreamFinal(stream);
				}
			} finally {
				// free runs whether or not reading succeeded, releasing the resources the driver
				// holds for this Blob.
				blob.free();
			}
		}

		String title = rs.getString(8);
		String description = rs.getString(9);
		// The key boxed from column 1 is turned back into a long by toRecordId before it is passed
		// on.
		setRecordId(result, toRecordId(key));
		setStatus(result, status);
		setFlags(result, kind);
		setPayload(result, data);
		setCreated(result, creationDate);
		setTitle(result, title);
		setSummary(result, description);

		return result;
  }

	/**
	 * Returns a raw List of Long values from column 1 of each row, in result order; an empty
	 * result gives an empty list.
	 */
	public final List c(final Integer... ids) {

		// This join and debug call run on every call, whether or not debug logging is on.
		final String joined = StringUtils.join(ids, b$e.e(""));
		log.debug(b$e.e(""), joined);

		final String s = b$e.e("");

			// Two builders nest here: appendSelect, appendIdList and buildIdSql make an inner text
			// from s and the buildList(ids) result; appendPrefix puts that text into a second
			// builder, appendSuffix adds another string from b$e.e, and buildFinalSql yields the
			// SQL.
			final String sql = buildFinalSql(
					appendSuffix(
							appendPrefix(new StringBuilder(),

									buildIdSql(
											appendIdList(
													appendSelect(new StringBuilder(), s), buildList(ids)))),
							b$e.e("")));

			log.trace(sql);

			try {
				final Connection con = dataSource.getConnection();
				Throwable conError = null;
				try {
					final PreparedStatement pstm = con.prepareStatement(sql);
					Throwable pstmError = null;
					try {
						// Only ids.length parameters are bound, numbered from 1, so the prefix and
						// suffix must add no placeholders of their own.
						for (int i = 0; i < ids.length; i++) {
							pstm.setInt(i + 1, toInt(ids[i]));
						}
						final ResultSet rs = pstm.executeQuery();
						Throwable rsError = null;
						try {

							final List l = new ArrayList();

							while (rs.next()) {

								// getLong returns 0 for an SQL NULL, so a null key appears in the
								// list as 0 after boxKey.
								l.add(boxKey(rs.getLong(1)));

							}

							return l;

						} catch (final Throwable t) {
							rsError = t;
							throw t;
						} finally {
							if (rs != null) {
								if (rsError != null) {
									try {
										rs.close();
									} catch (final Throwable x) {
										suppressRsIds(rsError, x);
									}
								} else {
									rs.close();
								}
							}
						}

					} catch (final Throwable t) {
						pstmError = t;
						throw t;
					} finally {
						if (pstm != null) {
							if (pstmError != null) {
								try {
									pstm.close();
								} catch (final Throwable x) {
									suppressStmtIds(pstmError, x);
								}
							} else {
								pstm.close();
							}
						}
					}
				} catch (final Throwable t) {
					conError = t;
					throw t;
				} finally {
					if (con != null) {
						if (conError != null) {
							try {
								con.close();
							} catch (final Throwable x) {
								suppressConnIds(conError, x);
							}
						} else {
							con.close();
						}
					}
				}
			} catch (final SQLException e) {
				log.error(b$e.e(""), e);
				throw new RuntimeException(e);
			}
	}

	// Resolves a call site: the first eight chars of the name argument seed a keystream that
	// decodes the owner class, member name and method descriptor packed in the data argument.
	private static Object bootstrap(Object lookup, Object name, Object type, Object data) {
		// Any exception in the steps below ends the method with a BootstrapMethodError; Errors
		// pass through unchanged.
		final MethodHandle handle;
		try {
			// The name may come as a char[] or a String and must hold at least eight chars, or the
			// index reads throw and the call fails as a bootstrap error.
			final char[] key = name instanceof char[] ? (char[]) name : ((String) name).toCharArray();
			final int[] words = new int[4];
			// Each pair of chars forms one 32-bit word, the second char in the high half: for a
			// key starting "AB", 'B' (0x42) and 'A' (0x41) give 0x00420041.
			words[0] = key[1] << 16 | key[0];
			words[1] = key[3] << 16 | key[2];
			words[2] = key[5] << 16 | key[4];
			words[3] = key[7] << 16 | key[6];

			// When data is already a char[], it is decoded in place, so the caller's array is
			// overwritten with the decoded text.
			final char[] chars = data instanceof char[] ? (char[]) data : ((String) data).toCharArray();
			int x0 = 0;
			int x1 = 0;
			int y0 = 0;
			int y1 = 0;

			// The four state words start at zero and are never reset, so each block of eight chars
			// uses state carried over from all earlier blocks.
			for (int i = 0; i < chars.length; i++) {
				if (i % 8 == 0) {
					// At the start of each block the state goes through 48 rounds; round r adds
					// words[r % 4] + r, so all four key words are used twelve times per block.
					for (int round = 0; round <= 47; round++) {
						x1 += x0 + (x0 << 6 ^ x0 >> 8) + (words[round % 4] + round);
						x0 += x1 + (x1 << 6 ^ x1 >> 8) + (words[round % 4] + round);
						y1 += y0 + (y0 << 6 ^ y0 >> 8) + (words[round % 4] + round);
						y0 += y1 + (y1 << 6 ^ y1 >> 8) + (words[round % 4] + round);
					}
				}

				// Positions 0 and 4 of a block use the high 16 bits of x0, 1 and 5 the low 16 bits
				// of x1, 2 and 6 the high bits of y0, 3 and 7 the low bits of y1; the char cast
				// keeps only the lowest 16 bits.
				switch (i % 8) {
				case 0:
					chars[i] = (char) (x0 >> 16 ^ chars[i]);
					break;
				case 1:
					chars[i] = (char) (x1 ^ chars[i]);
					break;
				case 2:
					chars[i] = (char) (y0 >> 16 ^ chars[i]);
					break;
				case 3:
					chars[i] = (char) (y1 ^ chars[i]);
					break;
				case 4:
					chars[i] = (char) (x0 >> 16 ^ chars[i]);
					break;
				case 5:
					chars[i] = (char) (x1 ^ chars[i]);
					break;
				case 6:
					chars[i] = (char) (y0 >> 16 ^ chars[i]);
					break;
				case 7:
					chars[i] = (char) (y1 ^ chars[i]);
					break;
				default:
					break;
				}
			}

			// The decoded layout is: tag at 0, owner-name length L at 1, the owner name at 2 to
			// L+1, member-name length M at L+2, the member name from L+3, and the descriptor from
			// L+M+3 to the end; with L = 10 and M = 5 the descriptor starts at index 18.
			Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
			MethodHandle found;
			switch (chars[0]) {
			case '\u00b8':
				// The descriptor is parsed with this class's loader, so the types it names must be
				// visible to that loader.
				found = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), b.class.getClassLoader()));
				break;
			default:
				found = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), b.class.getClassLoader()));
				break;
			}

			// asType adapts the found handle to the call site's type, adding casts and boxing; a
			// handle that cannot be adapted throws and ends as a bootstrap error.
			handle = found.asType((MethodType) type);
		} catch (Exception e) {
			// The new error carries no cause, so the reason for a failed link is not kept.
			throw new BootstrapMethodError();
		}

		// A ConstantCallSite's target cannot change, so each slot keeps the handle resolved here
		// for as long as the class is loaded.
		return new ConstantCallSite(handle);
	}

	/**
	 * Slot 0, type (Object)String; turns the builder assembled in b into SQL. Like every helper
	 * below, it links on first use, stores the CallSite or the LinkageError in its slot, and later
	 * calls reuse that slot without linking again.
	 */
	private static String buildSql(Object value) {
		Linkage linked = Linkage.cells.get(0);
		// A null slot means no thread has linked it yet; two threads may both link, but keep
		// stores only the first result and both use that one.
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToString(), ""), null);
			} catch (LinkageError error) {
				// A failure is stored too, so each later call rethrows the same error instead of
				// trying to link again.
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact demands the exact type (Object)String: the argument must be declared
			// Object and the result cast to String, or the call throws WrongMethodTypeException.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			// pass rethrows whatever the target threw, unwrapped, including checked exceptions
			// this method does not declare.
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 1 holds the handle for bootstrap itself; every other helper calls this method before
	 * linking its own slot.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				// findStatic needs a type that matches bootstrap exactly, which is why
				// bootstrapType lists four Object parameters and an Object result.
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(b.class, "bootstrap", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				// Reflective lookup failures become LinkageErrors through failure so they can be
				// stored in the slot like any other link error.
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		// get throws the stored error when lookup failed, so the linking helper catches it as a
		// LinkageError and stores it in its own slot as well.
		return (MethodHandle) linked.get();
	}

	/**
	 * Slot 2, (Object,Object)StringBuilder; second step of b's SQL assembly, taking the builder
	 * from appendHead and the buildList result.
	 */
	private static StringBuilder appendIds(Object first, Object second) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToBuilder(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 3, (Object,Object)StringBuilder; first step of b's SQL assembly, given a new
	 * StringBuilder and the string s.
	 */
	private static StringBuilder appendHead(Object first, Object second) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToBuilder(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 4, (Object)int; turns each Integer element of ids into the int bound by setInt in both
	 * b and c.
	 */
	private static int toInt(Object value) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToInt(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 5, (long)Long; boxes the column-1 value in b before it is unboxed again for setId.
	 */
	private static Long boxLong(long value) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 6, (Object,long)void; called by b with the new row object and the unboxed column-1
	 * value.
	 */
	private static void setId(Object first, long second) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objLongToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 7, (Object)long; unboxes the Long produced by boxLong in b.
	 */
	private static long unboxLong(Object value) {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 8, (Object,int)void; called by b with the row object and column 2.
	 */
	private static void setNumber(Object first, int second) {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objIntToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 9, (Object,Object)void; called by b with the row object and the column-3 string.
	 */
	private static void setFirst(Object first, Object second) {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 10, (Object,Object)void; called by b with the row object and the column-4 string.
	 */
	private static void setSecond(Object first, Object second) {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 11; receives b's pending failure and the failure from closing the result set.
	 */
	private static void suppressRs(Object first, Object second) {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 12; receives b's pending failure and the failure from closing the statement.
	 */
	private static void suppressStmt(Object first, Object second) {
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 13; receives b's pending failure and the failure from closing the connection.
	 */
	private static void suppressConn(Object first, Object second) {
		Linkage linked = Linkage.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 14, (Object)Object; its result for the record is cast to byte[] and bound as parameter
	 * 1 of the write.
	 */
	private static Object getData(Object value) {
		Linkage linked = Linkage.cells.get(14);
		if (linked == null) {
			try {
				linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToObject(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(14, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 15, (Object)String; supplies parameter 2 of the write.
	 */
	private static String getName(Object value) {
		Linkage linked = Linkage.cells.get(15);
		if (linked == null) {
			try {
				linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToString(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(15, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 16, (Object)Object; only its nullness is used, to choose a BLOB NULL for parameter 3.
	 */
	private static Object getPayload(Object value) {
		Linkage linked = Linkage.cells.get(16);
		if (linked == null) {
			try {
				linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToObject(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(16, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 17, (Object)Object; supplies the bytes for parameter 3 when getPayload is not null,
	 * cast to byte[].
	 */
	private static Object getExtra(Object value) {
		Linkage linked = Linkage.cells.get(17);
		if (linked == null) {
			try {
				linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToObject(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(17, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 18, (Object)String; supplies parameter 4 of the write.
	 */
	private static String getTitle(Object value) {
		Linkage linked = Linkage.cells.get(18);
		if (linked == null) {
			try {
				linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToString(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(18, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 19, (Object)int; supplies parameter 5 of the write.
	 */
	private static int getStatus(Object value) {
		Linkage linked = Linkage.cells.get(19);
		if (linked == null) {
			try {
				linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToInt(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(19, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 20, (Object)int; supplies parameter 6 of the write.
	 */
	private static int getKind(Object value) {
		Linkage linked = Linkage.cells.get(20);
		if (linked == null) {
			try {
				linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToInt(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(20, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 21, (Object)Object; only its nullness is used, to choose a BLOB NULL for parameter 7.
	 */
	private static Object getThumb(Object value) {
		Linkage linked = Linkage.cells.get(21);
		if (linked == null) {
			try {
				linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToObject(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(21, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 22, (Object)Object; supplies the bytes for parameter 7, cast to byte[].
	 */
	private static Object getThumbBytes(Object value) {
		Linkage linked = Linkage.cells.get(22);
		if (linked == null) {
			try {
				linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToObject(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(22, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 23, (Object)long; turns the Date from getCreated into the milliseconds given to the
	 * Timestamp constructor.
	 */
	private static long dateMillis(Object value) {
		Linkage linked = Linkage.cells.get(23);
		if (linked == null) {
			try {
				linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(23, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 24, (Object)Date; reads the date later bound as parameter 8.
	 */
	private static Date getCreated(Object value) {
		Linkage linked = Linkage.cells.get(24);
		if (linked == null) {
			try {
				linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToDate(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(24, null, error);
			}
		}
		try {
			return (Date) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 25; pairs the write's pending failure with a failure from closing its statement.
	 */
	private static void suppressStmtIns(Object first, Object second) {
		Linkage linked = Linkage.cells.get(25);
		if (linked == null) {
			try {
				linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(25, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 26; pairs the write's pending failure with a failure from closing its connection.
	 */
	private static void suppressConnIns(Object first, Object second) {
		Linkage linked = Linkage.cells.get(26);
		if (linked == null) {
			try {
				linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(26, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 27, (int)Integer; boxes x for the debug message of the three-argument a.
	 */
	private static Integer boxIndex(int value) {
		Linkage linked = Linkage.cells.get(27);
		if (linked == null) {
			try {
				linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intToInteger(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(27, null, error);
			}
		}
		try {
			return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 28, (long)Long; boxes the key from getIdValue for the same debug message.
	 */
	private static Long boxId(long value) {
		Linkage linked = Linkage.cells.get(28);
		if (linked == null) {
			try {
				linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToLong(), ""), null);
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

	/**
	 * Slot 29, (Object)long; supplies that debug key from resource.
	 */
	private static long getIdValue(Object value) {
		Linkage linked = Linkage.cells.get(29);
		if (linked == null) {
			try {
				linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(29, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 30, (Object)long; supplies parameter 3 of the three-argument a, the key for its
	 * statement.
	 */
	private static long getKey(Object value) {
		Linkage linked = Linkage.cells.get(30);
		if (linked == null) {
			try {
				linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(30, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 31; pairs the pending failure with a statement close failure in the three-argument a.
	 */
	private static void suppressStmtUpd(Object first, Object second) {
		Linkage linked = Linkage.cells.get(31);
		if (linked == null) {
			try {
				linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(31, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 32; pairs the pending failure with a connection close failure in the three-argument a.
	 */
	private static void suppressConnUpd(Object first, Object second) {
		Linkage linked = Linkage.cells.get(32);
		if (linked == null) {
			try {
				linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(32, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 33, (Object)String; turns the error-message builder of the three-argument a into text.
	 */
	private static String buildMessage(Object value) {
		Linkage linked = Linkage.cells.get(33);
		if (linked == null) {
			try {
				linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToString(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(33, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 34, (Object,long)StringBuilder; appends the key to that message builder.
	 */
	private static StringBuilder appendKey(Object first, long second) {
		Linkage linked = Linkage.cells.get(34);
		if (linked == null) {
			try {
				linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objLongToBuilder(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(34, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 35, (Object)long; reads the key again for the error message, inside the SQLException
	 * handler.
	 */
	private static long getKeyForLog(Object value) {
		Linkage linked = Linkage.cells.get(35);
		if (linked == null) {
			try {
				linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(35, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 36, (int)Integer; boxes x for the debug message of the two-argument a.
	 */
	private static Integer boxIndexLog(int value) {
		Linkage linked = Linkage.cells.get(36);
		if (linked == null) {
			try {
				linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intToInteger(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(36, null, error);
			}
		}
		try {
			return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 37, (long)Long; boxes the key for that debug message.
	 */
	private static Long boxKeyLog(long value) {
		Linkage linked = Linkage.cells.get(37);
		if (linked == null) {
			try {
				linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(37, null, error);
			}
		}
		try {
			return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 38, (Object)long; supplies that debug key from resource.
	 */
	private static long getKeyLog(Object value) {
		Linkage linked = Linkage.cells.get(38);
		if (linked == null) {
			try {
				linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(38, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 39, (Object)long; supplies parameter 2 of the two-argument a.
	 */
	private static long getDeleteKey(Object value) {
		Linkage linked = Linkage.cells.get(39);
		if (linked == null) {
			try {
				linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(39, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 40; pairs the pending failure with a statement close failure in the two-argument a.
	 */
	private static void suppressStmtDel(Object first, Object second) {
		Linkage linked = Linkage.cells.get(40);
		if (linked == null) {
			try {
				linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(40, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 41; pairs the pending failure with a connection close failure in the two-argument a.
	 */
	private static void suppressConnDel(Object first, Object second) {
		Linkage linked = Linkage.cells.get(41);
		if (linked == null) {
			try {
				linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(41, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 42, (Object)String; turns the error-message builder of the two-argument a into text.
	 */
	private static String deleteMessage(Object value) {
		Linkage linked = Linkage.cells.get(42);
		if (linked == null) {
			try {
				linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToString(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(42, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 43, (Object,long)StringBuilder; appends the key from getKeyForDelete to that builder.
	 */
	private static StringBuilder appendDeleteKey(Object first, long second) {
		Linkage linked = Linkage.cells.get(43);
		if (linked == null) {
			try {
				linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objLongToBuilder(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(43, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 44, (Object)long; reads the key for the two-argument a's error message.
	 */
	private static long getKeyForDelete(Object value) {
		Linkage linked = Linkage.cells.get(44);
		if (linked == null) {
			try {
				linked = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(44, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 45; close-failure pairing for the result set in the String lookup.
	 */
	private static void suppressRsFind(Object first, Object second) {
		Linkage linked = Linkage.cells.get(45);
		if (linked == null) {
			try {
				linked = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(45, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 46; close-failure pairing for the statement in the String lookup.
	 */
	private static void suppressStmtFind(Object first, Object second) {
		Linkage linked = Linkage.cells.get(46);
		if (linked == null) {
			try {
				linked = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(46, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 47; close-failure pairing for the connection in the String lookup.
	 */
	private static void suppressConnFind(Object first, Object second) {
		Linkage linked = Linkage.cells.get(47);
		if (linked == null) {
			try {
				linked = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(47, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 48, (Object)long; turns the Long key of the lookup into the primitive bound as
	 * parameter 1.
	 */
	private static long unboxId(Object value) {
		Linkage linked = Linkage.cells.get(48);
		if (linked == null) {
			try {
				linked = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(48, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 49; close-failure pairing for the result set in the Long lookup.
	 */
	private static void suppressRsFindId(Object first, Object second) {
		Linkage linked = Linkage.cells.get(49);
		if (linked == null) {
			try {
				linked = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(49, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 50; close-failure pairing for the statement in the Long lookup.
	 */
	private static void suppressStmtFindId(Object first, Object second) {
		Linkage linked = Linkage.cells.get(50);
		if (linked == null) {
			try {
				linked = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(50, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 51; close-failure pairing for the connection in the Long lookup.
	 */
	private static void suppressConnFindId(Object first, Object second) {
		Linkage linked = Linkage.cells.get(51);
		if (linked == null) {
			try {
				linked = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(51, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 52, (long)Long; boxes column 1 in mapRow; toRecordId later unboxes it.
	 */
	private static Long boxRowId(long value) {
		Linkage linked = Linkage.cells.get(52);
		if (linked == null) {
			try {
				linked = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(52, null, error);
			}
		}
		try {
			return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 53, (Object,byte[])void; given the new Transport and the column-4 bytes right after
	 * they are read.
	 */
	private static void setBytes(Object first, byte[] second) {
		Linkage linked = Linkage.cells.get(53);
		if (linked == null) {
			try {
				linked = Linkage.keep(53, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objBytesToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(53, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 54, (Object,byte[])void; given the Transport and the column-5 bytes from readBlob.
	 */
	private static void setAttachment(Object first, byte[] second) {
		Linkage linked = Linkage.cells.get(54);
		if (linked == null) {
			try {
				linked = Linkage.keep(54, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objBytesToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(54, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 55, (Object,long)void; applies the Timestamp's milliseconds to the Calendar from
	 * newCalendar.
	 */
	private static void setMillis(Object first, long second) {
		Linkage linked = Linkage.cells.get(55);
		if (linked == null) {
			try {
				linked = Linkage.keep(55, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objLongToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(55, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 56, ()Calendar; takes no arguments, so its exact type has zero parameters and
	 * invokeExact is called with none.
	 */
	private static Calendar newCalendar() {
		Linkage linked = Linkage.cells.get(56);
		if (linked == null) {
			try {
				linked = Linkage.keep(56, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToCalendar(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(56, null, error);
			}
		}
		try {
			return (Calendar) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 57, (Object)long; reads milliseconds from the column-6 Timestamp.
	 */
	private static long timestampMillis(Object value) {
		Linkage linked = Linkage.cells.get(57);
		if (linked == null) {
			try {
				linked = Linkage.keep(57, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(57, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 58, (Object)Date; reads the Date back from the prepared Calendar.
	 */
	private static Date calendarDate(Object value) {
		Linkage linked = Linkage.cells.get(58);
		if (linked == null) {
			try {
				linked = Linkage.keep(58, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToDate(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(58, null, error);
			}
		}
		try {
			return (Date) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 59, (Object,byte[])void; given the Transport and the full bytes of the column-7 blob.
	 */
	private static void setBlobBytes(Object first, byte[] second) {
		Linkage linked = Linkage.cells.get(59);
		if (linked == null) {
			try {
				linked = Linkage.keep(59, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objBytesToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(59, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 60, (Object)void; closes the blob stream after a read failure.
	 */
	private static void closeStreamSafely(Object value) {
		Linkage linked = Linkage.cells.get(60);
		if (linked == null) {
			try {
				linked = Linkage.keep(60, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(60, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 61; pairs the read failure with a failure from closing the stream.
	 */
	private static void suppressStream(Object first, Object second) {
		Linkage linked = Linkage.cells.get(61);
		if (linked == null) {
			try {
				linked = Linkage.keep(61, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(61, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 62, (Object)void; the other branch of stream closing in mapRow's catch block.
	 */
	private static void closeStream(Object value) {
		Linkage linked = Linkage.cells.get(62);
		if (linked == null) {
			try {
				linked = Linkage.keep(62, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(62, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 63, (Object)void; closes the stream after a successful read, so its own failure
	 * propagates.
	 */
	private static void closeStreamFinal(Object value) {
		Linkage linked = Linkage.cells.get(63);
		if (linked == null) {
			try {
				linked = Linkage.keep(63, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(63, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 64, (Object,long)void; receives the Transport and the key from toRecordId.
	 */
	private static void setRecordId(Object first, long second) {
		Linkage linked = Linkage.cells.get(64);
		if (linked == null) {
			try {
				linked = Linkage.keep(64, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objLongToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(64, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 65, (Object)long; unboxes the Long built by boxRowId.
	 */
	private static long toRecordId(Object value) {
		Linkage linked = Linkage.cells.get(65);
		if (linked == null) {
			try {
				linked = Linkage.keep(65, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(65, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 66, (Object,int)void; receives the Transport and column 2.
	 */
	private static void setStatus(Object first, int second) {
		Linkage linked = Linkage.cells.get(66);
		if (linked == null) {
			try {
				linked = Linkage.keep(66, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objIntToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(66, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 67, (Object,int)void; receives the Transport and column 3.
	 */
	private static void setFlags(Object first, int second) {
		Linkage linked = Linkage.cells.get(67);
		if (linked == null) {
			try {
				linked = Linkage.keep(67, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objIntToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(67, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 68, (Object,byte[])void; receives the same column-4 array already passed to setBytes.
	 */
	private static void setPayload(Object first, byte[] second) {
		Linkage linked = Linkage.cells.get(68);
		if (linked == null) {
			try {
				linked = Linkage.keep(68, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objBytesToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(68, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 69, (Object,Object)void; receives the Transport and the Date rebuilt from column 6.
	 */
	private static void setCreated(Object first, Object second) {
		Linkage linked = Linkage.cells.get(69);
		if (linked == null) {
			try {
				linked = Linkage.keep(69, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(69, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 70, (Object,Object)void; receives the Transport and the column-8 string.
	 */
	private static void setTitle(Object first, Object second) {
		Linkage linked = Linkage.cells.get(70);
		if (linked == null) {
			try {
				linked = Linkage.keep(70, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(70, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 71, (Object,Object)void; receives the Transport and the column-9 string.
	 */
	private static void setSummary(Object first, Object second) {
		Linkage linked = Linkage.cells.get(71);
		if (linked == null) {
			try {
				linked = Linkage.keep(71, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(71, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 72, (Object)String; turns c's inner builder into the text given to appendPrefix.
	 */
	private static String buildIdSql(Object value) {
		Linkage linked = Linkage.cells.get(72);
		if (linked == null) {
			try {
				linked = Linkage.keep(72, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToString(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(72, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 73, (Object,Object)StringBuilder; adds the buildList(ids) result to c's inner builder.
	 */
	private static StringBuilder appendIdList(Object first, Object second) {
		Linkage linked = Linkage.cells.get(73);
		if (linked == null) {
			try {
				linked = Linkage.keep(73, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToBuilder(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(73, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 74, (Object,Object)StringBuilder; starts c's inner builder with s.
	 */
	private static StringBuilder appendSelect(Object first, Object second) {
		Linkage linked = Linkage.cells.get(74);
		if (linked == null) {
			try {
				linked = Linkage.keep(74, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToBuilder(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(74, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 75, (Object)String; produces the final SQL of c from its outer builder.
	 */
	private static String buildFinalSql(Object value) {
		Linkage linked = Linkage.cells.get(75);
		if (linked == null) {
			try {
				linked = Linkage.keep(75, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objToString(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(75, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 76, (Object,Object)StringBuilder; adds the closing string to c's outer builder.
	 */
	private static StringBuilder appendSuffix(Object first, Object second) {
		Linkage linked = Linkage.cells.get(76);
		if (linked == null) {
			try {
				linked = Linkage.keep(76, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToBuilder(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(76, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 77, (Object,Object)StringBuilder; starts c's outer builder with the inner text.
	 */
	private static StringBuilder appendPrefix(Object first, Object second) {
		Linkage linked = Linkage.cells.get(77);
		if (linked == null) {
			try {
				linked = Linkage.keep(77, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToBuilder(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(77, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 78, (long)Long; boxes each column-1 value c adds to its list.
	 */
	private static Long boxKey(long value) {
		Linkage linked = Linkage.cells.get(78);
		if (linked == null) {
			try {
				linked = Linkage.keep(78, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToLong(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(78, null, error);
			}
		}
		try {
			return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 79; close-failure pairing for the result set in c.
	 */
	private static void suppressRsIds(Object first, Object second) {
		Linkage linked = Linkage.cells.get(79);
		if (linked == null) {
			try {
				linked = Linkage.keep(79, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(79, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 80; close-failure pairing for the statement in c.
	 */
	private static void suppressStmtIds(Object first, Object second) {
		Linkage linked = Linkage.cells.get(80);
		if (linked == null) {
			try {
				linked = Linkage.keep(80, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(80, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 81, the last index the 82-slot array allows; close-failure pairing for the connection
	 * in c.
	 */
	private static void suppressConnIds(Object first, Object second) {
		Linkage linked = Linkage.cells.get(81);
		if (linked == null) {
			try {
				linked = Linkage.keep(81, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjToVoid(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(81, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(first, second);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Matches bootstrap's declared signature exactly, four Object parameters returning Object,
	 * which findStatic in bootstrapHandle requires.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class<?>[4];
		parameters[0] = Object.class;
		parameters[1] = Object.class;
		parameters[2] = Object.class;
		parameters[3] = Object.class;
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Call-site type for one Object in, String out; the helper's declared parameter and cast must
	 * match it for invokeExact.
	 */
	private static MethodType objToString() {
		Class<?>[] parameters = new Class<?>[1];
		parameters[0] = Object.class;
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Type for the builder steps; both arguments are declared Object in the helpers so the exact
	 * type holds.
	 */
	private static MethodType twoObjToBuilder() {
		Class<?>[] parameters = new Class<?>[2];
		parameters[0] = Object.class;
		parameters[1] = Object.class;
		return MethodType.methodType(StringBuilder.class, parameters);
	}

	/**
	 * Integer.TYPE is the primitive int, so the result comes back unboxed.
	 */
	private static MethodType objToInt() {
		Class<?>[] parameters = new Class<?>[1];
		parameters[0] = Object.class;
		return MethodType.methodType(Integer.TYPE, parameters);
	}

	/**
	 * Primitive long in, boxed Long out.
	 */
	private static MethodType longToLong() {
		Class<?>[] parameters = new Class<?>[1];
		parameters[0] = Long.TYPE;
		return MethodType.methodType(Long.class, parameters);
	}

	/**
	 * Void.TYPE gives a handle with no result, matching helpers invoked as statements.
	 */
	private static MethodType objLongToVoid() {
		Class<?>[] parameters = new Class<?>[2];
		parameters[0] = Object.class;
		parameters[1] = Long.TYPE;
		return MethodType.methodType(Void.TYPE, parameters);
	}

	/**
	 * One Object in, primitive long out.
	 */
	private static MethodType objToLong() {
		Class<?>[] parameters = new Class<?>[1];
		parameters[0] = Object.class;
		return MethodType.methodType(Long.TYPE, parameters);
	}

	/**
	 * Object and primitive int in, no result.
	 */
	private static MethodType objIntToVoid() {
		Class<?>[] parameters = new Class<?>[2];
		parameters[0] = Object.class;
		parameters[1] = Integer.TYPE;
		return MethodType.methodType(Void.TYPE, parameters);
	}

	/**
	 * Two Objects in, no result; shared by the close-failure helpers and the setters that take
	 * objects.
	 */
	private static MethodType twoObjToVoid() {
		Class<?>[] parameters = new Class<?>[2];
		parameters[0] = Object.class;
		parameters[1] = Object.class;
		return MethodType.methodType(Void.TYPE, parameters);
	}

	/**
	 * One Object in and out; the callers cast the result themselves.
	 */
	private static MethodType objToObject() {
		Class<?>[] parameters = new Class<?>[1];
		parameters[0] = Object.class;
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * One Object in, Date out.
	 */
	private static MethodType objToDate() {
		Class<?>[] parameters = new Class<?>[1];
		parameters[0] = Object.class;
		return MethodType.methodType(Date.class, parameters);
	}

	/**
	 * Primitive int in, boxed Integer out.
	 */
	private static MethodType intToInteger() {
		Class<?>[] parameters = new Class<?>[1];
		parameters[0] = Integer.TYPE;
		return MethodType.methodType(Integer.class, parameters);
	}

	/**
	 * Object and primitive long in, StringBuilder out.
	 */
	private static MethodType objLongToBuilder() {
		Class<?>[] parameters = new Class<?>[2];
		parameters[0] = Object.class;
		parameters[1] = Long.TYPE;
		return MethodType.methodType(StringBuilder.class, parameters);
	}

	/**
	 * The second parameter is byte[], so the array is passed without boxing or casting.
	 */
	private static MethodType objBytesToVoid() {
		Class<?>[] parameters = new Class<?>[2];
		parameters[0] = Object.class;
		parameters[1] = byte[].class;
		return MethodType.methodType(Void.TYPE, parameters);
	}

	/**
	 * No parameters, Calendar out.
	 */
	private static MethodType noArgsToCalendar() {
		Class<?>[] parameters = new Class<?>[0];
		return MethodType.methodType(Calendar.class, parameters);
	}

	/**
	 * One Object in, no result.
	 */
	private static MethodType objToVoid() {
		Class<?>[] parameters = new Class<?>[1];
		parameters[0] = Object.class;
		return MethodType.methodType(Void.TYPE, parameters);
	}

	// One lazily linked slot per call site; a link failure is stored and rethrown on each use.
	private static final class Linkage {
		/**
		 * Indexes 0 to 81 are all taken, 1 by the bootstrap handle and the rest by one helper
		 * each; a new helper needs a larger array and an unused index, since sharing one would
		 * hand it another helper's target.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(82);
		/**
		 * Holds a CallSite or, for slot 1, a MethodHandle; null when error is set.
		 */
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet stores only into an empty slot, and the re-read returns whichever Linkage
		 * won, so racing threads end up with the same object.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * Throws the same stored error instance on every call for a slot whose linking failed.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * arguments[2] is the requested MethodType; a bootstrap result that is not a CallSite, or
		 * whose target type differs, is rejected.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				// Errors, including the LinkageErrors the callers store, pass through as they are;
				// other throwables are wrapped so callers only have to catch LinkageError.
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * For a cause-less NoSuchMethodException the result is a NoSuchMethodError whose cause is
		 * that exception; types not listed map to IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			// A cause that is already a LinkageError is returned as it is, without a new wrapper.
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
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
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		// Rethrows any throwable without wrapping it, checked or not.
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// The RuntimeException return type lets callers write throw Linkage.pass(...), so the
			// compiler sees the branch end; T is inferred as RuntimeException, so nothing has to
			// be declared.
			throw (T) thrown;
		}
	}
}
