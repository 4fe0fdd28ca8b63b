/*
 * Runs an embedded Derby database behind two independent lazily created managers, each with its
 * own data source and handler set. start() loads a driver class, configures an EmbeddedDataSource
 * from the database name, a create setting and connection attributes built from the password
 * prefix and password. It then opens one connection, runs a full schema script or an upgrade
 * script chosen by which tables exist, and gives the data source to four handlers in array order.
 * stop() sends a formatted URL to a helper and clears the matching singleton slot. Many helper
 * calls go through call sites linked once by a bootstrap method and cached per cell in Linkage.
 */
package es.zensavia.transport;

import es.zensavia.transport.a.a;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicReferenceArray;

import ocg.irz.df;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.derby.jdbc.EmbeddedDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseManager {

    private static Logger log = LoggerFactory.getLogger(DatabaseManager.class);
    /**
     * Null until start() runs; start() replaces it with a fresh data source each time it is
     * called.
     */
    private EmbeddedDataSource dataSource;
    /**
     * Created on the first getInstance() call without locking; stop() resets it to null so the
     * next getInstance() builds a new manager.
     */
    private static DatabaseManager instance;
    /**
     * Kept apart from instance so a second database can run at the same time; stop() clears only
     * the slot that holds the stopped object.
     */
    private static DatabaseManager alternateInstance;
    private String databaseName = b$e.e("");
    private boolean reserved = false;
    /**
     * Starts true, and start() ANDs it with a looked-up flag, so once it becomes false it stays
     * false for this object.
     */
    private boolean useEncryption = true;
    /**
     * Set only after every handler has been initialized, and read by stop() to skip the shutdown
     * when start() never finished.
     */
    private boolean started = false;
    private String passwordPrefix = b$e.e("");
    private String password = "";
    private final f fHandler = new f();
    private final b bHandler = new b();
    private final e eHandler = new e();
    private final TransportDao cHandler = new TransportDao();
    /**
     * The array order fixes the order in which start() hands the data source to the handlers, and
     * the accessors below return these same objects.
     */
    private final BlobSupport[] handlers = new BlobSupport[] {fHandler, bHandler, eHandler, cHandler};

    /**
     * Private, so objects are only made through the two static getters.
     */
    private DatabaseManager () {}

    /**
     * Returns the same object on every call until stop() is called on it.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }
    
    public static DatabaseManager getAlternateInstance() {
        if (alternateInstance == null) {
            alternateInstance = new DatabaseManager();
        }
        return alternateInstance;
    }

    /**
     * setDatabaseName and setPassword must be called before this, because their values are read
     * only here while the attributes are built.
     */
    public final void start() {
        try {
            log.info(b$b.t(""));
            // The class named by the b$b.t string is resolved first through cell 2, and the Class
            // object is then passed to the call site in cell 0.
            loadDriver(loadClass(b$b.t("")));
            this.dataSource = new EmbeddedDataSource();
            final String name = this.databaseName;
            log.debug(b$b.t(""), name);
            this.dataSource.setDatabaseName(name);
            this.dataSource.setCreateDatabase(b$b.t(""));
            // The second argument, true, is the default passed with the lookup key, and the result
            // only matters while the field is still true.
            this.useEncryption = (this.useEncryption && a.a().a(b$b.t(""), true));
            if (this.useEncryption) {
                // The nested calls run from the inside out: the builder is seeded, the prefix is
                // appended, then the password, and the builder is turned into the attribute string
                // through cells 5, 4 and 3.
                this.dataSource.setConnectionAttributes(buildConnectionAttributes(appendPassword(appendPasswordPrefix(new StringBuilder(b$b.t("")), this.passwordPrefix), this.password)));
            }
            else {
                // Same build order as the branch above, but linked through cells 8, 7 and 6, so
                // the attribute text can differ when encryption is off.
                this.dataSource.setConnectionAttributes(buildFallbackAttributes(appendFallbackPassword(appendFallbackPasswordPrefix(new StringBuilder(b$b.t("")), this.passwordPrefix), this.password)));
            }
            try {
                final Connection connection = this.dataSource.getConnection();
                // Holds the first failure from the body, so a failing close() is added to it as
                // suppressed instead of hiding it.
                Throwable primary = null;
                try {
                    final DatabaseMetaData metaData = connection.getMetaData();
                    // On a fresh database the first table lookup finds nothing and the full schema
                    // script runs. If the first table exists but the second does not, only the
                    // upgrade script runs. If both exist, no script runs.
                    if (metaData.getTables(null, null, b$b.t(""), null).next()) {
                        log.debug(b$b.t(""));
                        if (metaData.getTables(null, null, b$b.t(""), null).next()) {
                            log.debug(b$b.t(""));
                        } else {
                            runUpgradeScript(connection);
                        }
                    } else {
                        runSchemaScript(connection);
                    }
                }
                catch (Throwable t2) {
                    primary = t2;
                    throw t2;
                }
                finally {
                    // Closes the connection on both paths. The body's exception is rethrown from
                    // the catch above, and a close failure is attached to it through cell 9.
                    if (connection != null) {
                        if (primary != null) {
                            try {
                                connection.close();
                            }
                            catch (Throwable t) {
                                addSuppressed(primary, t);
                            }
                        }
                        else {
                            connection.close();
                        }
                    }
                }
            }
            catch (Exception ex) {
                log.debug(b$b.t(""));
                throw new RuntimeException(ex);
            }
            for (final BlobSupport handler : this.handlers) {
                // Each handler gets the data source through cell 10, and an exception from one
                // stops the loop before the later handlers.
                initialize(handler, this.dataSource);
            }
            this.started = true;
        }
        catch (Throwable undeclared) {
            // Rethrows checked exceptions unchanged without declaring them, so callers see the
            // original type.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Returns the handler object held by this manager, whether or not start() has run.
     */
    public final f handlerF() {
        return this.fHandler;
    }
    
    public final b handlerB() {
        return this.bHandler;
    }
    
    public final e handlerE() {
        return this.eHandler;
    }
    
    public final TransportDao handlerC() {
        return this.cHandler;
    }

    /**
     * A no-op with only a debug log when start() has not completed on this object.
     */
    public final void stop() {
        if (!this.started) {
            log.debug(b$b.t(""));
            return;
        }
        try {
            log.info(b$b.t(""));
            final String name = this.databaseName;
            // The pattern is filled with the database name and a second string, and the resulting
            // URL is passed to the util helper for the shutdown.
            final String url = formatMessage(b$b.t(""), new Object[] { name, b$b.t("") });
            log.debug(b$b.t(""), url);
            es.zensavia.transport.util.c.a(url);
            // Compares by reference, so only the slot that holds this exact object is cleared.
            if (this == DatabaseManager.instance) {
                DatabaseManager.instance = null;
            }
            if (this == DatabaseManager.alternateInstance) {
                DatabaseManager.alternateInstance = null;
            }
            this.started = false;
        }
        catch (Throwable t) {
            // Errors are logged and not rethrown, and started stays true when the shutdown fails.
            log.error(b$b.t(""), t);
        }
    }

    /**
     * Reads the whole schema resource as UTF-8, closes the stream, then executes each non-blank
     * piece on one Statement in file order.
     */
    private static void runSchemaScript(final Connection connection) {
        try {
            log.debug(b$e.e(""));
            final Statement statement = connection.createStatement();
            final InputStream stream = openResource(DatabaseManager.class, b$e.e(""));
            Throwable primary = null;
            final String script;
            try {
                // Reads the whole resource into memory, so the stream can be closed before any SQL
                // runs.
                script = IOUtils.toString(stream, StandardCharsets.UTF_8);
            } catch (Throwable e) {
                primary = e;
                throw e;
            } finally {
                // Runs only when reading failed. A close error is attached to the read error,
                // which is then rethrown from the catch above, so the close below is never reached
                // on that path.
                if (stream != null && primary != null) {
                    try {
                        closeStreamInner(stream);
                    } catch (Throwable e) {
                        addSuppressedStream(primary, e);
                    }
                }
            }
            // The success path closes the stream through a different call site from the failure
            // path.
            if (stream != null) {
                closeStreamFinally(stream);
            }
            // StringUtils.split treats each character of the separator string as a delimiter and
            // drops empty tokens, so repeated delimiters produce no empty statements.
            for (final String part : StringUtils.split(script, b$e.e(""))) {
                final String sql = normalizeStatement(part);
                log.debug(sql);
                // Pieces that are blank after normalization, such as trailing whitespace after the
                // last delimiter, are skipped instead of executed.
                if (!StringUtils.isBlank(sql)) {
                    statement.execute(sql);
                }
            }
            log.debug(b$e.e(""));
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Same read-close-split-execute sequence as runSchemaScript, but with another resource and
     * call sites in cells 17, 18, 20 and 21.
     */
    private static void runUpgradeScript(final Connection connection) {
        try {
            log.debug(b$e.e(""));
            final Statement statement = connection.createStatement();
            final InputStream stream = openResource(DatabaseManager.class, b$e.e(""));
            Throwable primary = null;
            final String script;
            try {
                script = IOUtils.toString(stream, StandardCharsets.UTF_8);
            } catch (Throwable e) {
                primary = e;
                throw e;
            } finally {
                if (stream != null && primary != null) {
                    try {
                        closeStreamInnerAlt(stream);
                    } catch (Throwable e) {
                        addSuppressedStatement(primary, e);
                    }
                }
            }
            if (stream != null) {
                closeStreamAfterRead(stream);
            }
            for (final String part : StringUtils.split(script, b$e.e(""))) {
                final String sql = normalizeStatementAlt(part);
                log.debug(sql);
                if (!StringUtils.isBlank(sql)) {
                    statement.execute(sql);
                }
            }
            log.debug(b$e.e(""));
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public final String getDatabaseName() {
        return this.databaseName;
    }

    public final void setDatabaseName(final String databaseName) {
        // Read by start() for the data source and by stop() for the shutdown URL, so changing it
        // between the two makes stop() address a different name.
        this.databaseName = databaseName;
    }

    public final void setPassword(final String password) {
        this.password = password;
    }

    /**
     * Opens the resource through cell 22 and wraps the stream in df before returning it to the
     * script runners.
     */
    static InputStream openResource(final Class type, final String resource) throws IOException {
        return new df(openStream(type, resource));
    }

    // Resolves an encrypted call-site descriptor to a method handle; the name chars key the cipher.
    private static Object bootstrap(Object lookup, Object name, Object type, Object descriptor) {
        MethodHandle handle;
        try {
            int state0 = 0;
            int state1 = 0;
            int state2 = 0;
            int state3 = 0;
            // Four 32-bit key words, each packing two chars of the name with the lower-indexed
            // char in the low 16 bits.
            int[] key = new int[4];
            char[] nameChars;
            // Accepts the name either as a char array or as a String. A failed cast falls through
            // to the String conversion.
            try {
                nameChars = (char[]) name;
            } catch (Exception notArray) {
                nameChars = ((String) name).toCharArray();
            }
            key[0] = nameChars[1] << 16 | nameChars[0];
            key[1] = nameChars[3] << 16 | nameChars[2];
            key[2] = nameChars[5] << 16 | nameChars[4];
            key[3] = nameChars[7] << 16 | nameChars[6];
            char[] chars;
            try {
                chars = (char[]) descriptor;
            } catch (Exception notArray) {
                chars = ((String) descriptor).toCharArray();
            }
            int length = chars.length;
            // Every 8 chars, the four state words are advanced by 48 mixing rounds that use the
            // key words in turn. Each char is then XORed with either the high 16 bits or the low
            // 16 bits of one state word.
            for (int index = 0; index < length; index++) {
                if (index % 8 == 0) {
                    for (int round = 0; round <= 47; round++) {
                        state1 += state0 + (state0 << 6 ^ state0 >> 8) + (key[round % 4] + round);
                        state0 += state1 + (state1 << 6 ^ state1 >> 8) + (key[round % 4] + round);
                        state3 += state2 + (state2 << 6 ^ state2 >> 8) + (key[round % 4] + round);
                        state2 += state3 + (state3 << 6 ^ state3 >> 8) + (key[round % 4] + round);
                    }
                }
                switch (index % 8) {
                    case 0:
                        // For example, chars 0 and 4 use the high half of state0, while chars 1
                        // and 5 use the low half of state1, because the cast to char keeps only
                        // the low 16 bits.
                        chars[index] = (char) (state0 >> 16 ^ chars[index]);
                        break;
                    case 1:
                        chars[index] = (char) (state1 ^ chars[index]);
                        break;
                    case 2:
                        chars[index] = (char) (state2 >> 16 ^ chars[index]);
                        break;
                    case 3:
                        chars[index] = (char) (state3 ^ chars[index]);
                        break;
                    case 4:
                        chars[index] = (char) (state0 >> 16 ^ chars[index]);
                        break;
                    case 5:
                        chars[index] = (char) (state1 ^ chars[index]);
                        break;
                    case 6:
                        chars[index] = (char) (state2 >> 16 ^ chars[index]);
                        break;
                    case 7:
                        chars[index] = (char) (state3 ^ chars[index]);
                        break;
                    default:
                        break;
                }
            }
            // After deciphering, chars[1] holds the class-name length and the name starts at index
            // 2. If chars[1] is 5, the name spans indices 2 to 6 and index 7 holds the method-name
            // length.
            Class owner = Class.forName(new String(chars, 2, chars[1]));
            MethodHandle target;
            // The method name starts at chars[1] + 3, and its length is stored just before it. The
            // rest of the array is the method descriptor, resolved with this class's loader. The
            // tag in chars[0] selects findStatic, and any other value selects findVirtual.
            switch (chars[0]) {
                case '\u00b8':
                    target = ((MethodHandles.Lookup) lookup)
                            .findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                            chars.length - (chars[1] + chars[chars[1] + 2] + 3)), DatabaseManager.class.getClassLoader()));
                    break;
                default:
                    target = ((MethodHandles.Lookup) lookup)
                            .findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                            chars.length - (chars[1] + chars[chars[1] + 2] + 3)), DatabaseManager.class.getClassLoader()));
                    break;
            }
            // Adapts the found handle to the erased type the caller asked for, so the later
            // invokeExact calls match.
            handle = target.asType((MethodType) type);
        } catch (Exception e) {
            // Any lookup or parsing failure becomes a BootstrapMethodError with no cause attached.
            throw new BootstrapMethodError();
        }
        // A constant call site, so the target is fixed once linked.
        return new ConstantCallSite(handle);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 1 caches the handle of bootstrap itself. A lookup failure is turned into a LinkageError
     * and cached, so every later call rethrows the same error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DatabaseManager.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Four Object parameters, matching the erased signature of bootstrap.
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Each of these types must equal the exact static signature used at its invokeExact call, or
     * the call fails with WrongMethodTypeException.
     */
    private static MethodType objectToObjectType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType objectToClassType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Class.class, parameters);
    }

    private static MethodType objectToStringType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodType twoObjectsToBuilderType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    private static MethodType twoObjectsToVoidType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodType objectAndArrayToStringType() {
        Class<?>[] parameters = {Object.class, Object[].class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodType objectToVoidType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodType twoObjectsToStreamType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(InputStream.class, parameters);
    }

    /**
     * Each call site has its own cell. On first use the bootstrap runs with a lookup, a name, the
     * requested type and a descriptor, and a linkage error is cached like a success.
     */
    private static Linkage link(int cell, MethodType type) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                // If two threads race here, keep() stores only the first result and both threads
                // return that stored entry.
                linked = Linkage.keep(cell,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }
        return linked;
    }

    /**
     * Like every wrapper below, it links its own cell once and then invokes the cached target
     * directly. Anything thrown passes through pass() unchanged.
     */
    private static Object loadDriver(final Object value) {
        Linkage linked = link(0, objectToObjectType());
        try {
            // The (Object) cast is part of the call's exact type, (Object)Object, which must match
            // the type passed to link.
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Class loadClass(final Object value) {
        Linkage linked = link(2, objectToClassType());
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String buildConnectionAttributes(final Object builder) {
        Linkage linked = link(3, objectToStringType());
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder appendPassword(final Object builder, final Object value) {
        Linkage linked = link(4, twoObjectsToBuilderType());
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder appendPasswordPrefix(final Object builder, final Object value) {
        Linkage linked = link(5, twoObjectsToBuilderType());
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String buildFallbackAttributes(final Object builder) {
        Linkage linked = link(6, objectToStringType());
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder appendFallbackPassword(final Object builder, final Object value) {
        Linkage linked = link(7, twoObjectsToBuilderType());
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder appendFallbackPasswordPrefix(final Object builder, final Object value) {
        Linkage linked = link(8, twoObjectsToBuilderType());
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void addSuppressed(final Object primary, final Object suppressed) {
        Linkage linked = link(9, twoObjectsToVoidType());
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(primary, suppressed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void initialize(final Object handler, final Object source) {
        Linkage linked = link(10, twoObjectsToVoidType());
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(handler, source);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String formatMessage(final Object pattern, final Object[] arguments) {
        Linkage linked = link(11, objectAndArrayToStringType());
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(pattern, arguments);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void closeStreamInner(final Object stream) {
        Linkage linked = link(12, objectToVoidType());
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(stream);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void addSuppressedStream(final Object primary, final Object suppressed) {
        Linkage linked = link(13, twoObjectsToVoidType());
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(primary, suppressed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void closeStreamFinally(final Object stream) {
        Linkage linked = link(15, objectToVoidType());
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(stream);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String normalizeStatement(final Object statement) {
        Linkage linked = link(16, objectToStringType());
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(statement);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void closeStreamInnerAlt(final Object stream) {
        Linkage linked = link(17, objectToVoidType());
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(stream);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void addSuppressedStatement(final Object primary, final Object suppressed) {
        Linkage linked = link(18, twoObjectsToVoidType());
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(primary, suppressed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void closeStreamAfterRead(final Object stream) {
        Linkage linked = link(20, objectToVoidType());
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(stream);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String normalizeStatementAlt(final Object statement) {
        Linkage linked = link(21, objectToStringType());
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(statement);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static InputStream openStream(final Object type, final Object resource) {
        Linkage linked = link(22, twoObjectsToStreamType());
        try {
            return (InputStream) ((CallSite) linked.get()).getTarget().invokeExact(type, resource);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a linkage failure is kept and rethrown on every use.
    private static final class Linkage {
        /**
         * Holds 23 slots for indices 0 to 22, each set at most once through compareAndSet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);
        /**
         * Holds either a CallSite or a MethodHandle, and is null when error is set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Keeps the first value stored for a cell and ignores later ones, then returns whatever
         * the cell now holds.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call, so a failed link keeps failing the same way
         * instead of retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Checks that the bootstrap returned a CallSite whose target type equals the requested
         * type at arguments[2]. Errors pass through as they are, and other throwables are wrapped
         * in BootstrapMethodError.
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
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. Its result is
         * passed through an identity handle for the class at arguments[2], which casts or converts
         * it to that class.
         */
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
         * A LinkageError cause is returned as is. Otherwise the exception is mapped to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, or to
         * IncompatibleClassChangeError by default, with the cause set to the original cause or to
         * the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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

        /**
         * Rethrows any throwable unchanged without declaring it, and the RuntimeException return
         * type lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
