/*
 * Tests the live-name resolver end to end. Each test writes a directory text file, boots the
 * plug-in's bundle through Client with chosen preferences, and asks the returned filter for names
 * under a community configuration. The directory path reaches NotesFactory through the
 * lln.directory property, and the preferences reach the bundle through
 * eclipse.pluginCustomization, so both must be set before start runs. start stops any framework
 * already running, so a test can restart with new preferences; tearDown stops the last framework
 * and clears client.embedded so that no test's platform setting reaches the next.
 */
package com.ibm.collaboration.realtime.people.lln;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.im.community.config.CommunityConfig;
import com.ibm.collaboration.realtime.livenames.ResolveFilter;
import com.ibm.collaboration.realtime.people.internal.PersistentCacheMgr;

import host.Client;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;
import org.osgi.framework.launch.Framework;

/**
 * The jobs of the plug-in, through the bundle booted by the stand-in chat client.
 */
@SuppressWarnings("nls")
public class ResolverTest {
	/**
	 * Ends with the .acme.example suffix that most tests pass as enable4Host.
	 */
	private static final String HOST = "chat.acme.example";
	/**
	 * The first line has no bar, so it becomes the Location environment variable; each barred line
	 * becomes a document of directory, view and items, with the first item as its key. Both/Acme
	 * is in both the local and Mail directories with different addresses, so a test can tell which
	 * one answered.
	 */
	private static final String DIRECTORY = String.join("\n", "Location=Office,1,",
			"local | ($Locations) | Name=Office | DirectoryServer= | MailServer=Mail",
			"local | ($Locations) | Name=Branch | DirectoryServer=Dir | MailServer=Mail",
			"local | ($Users) | FullName=Local/Acme | InternetAddress=local@acme",
			"local | ($Users) | FullName=Both/Acme | InternetAddress=both.local@acme",
			"local | ($Users) | FullName=a@b/Acme | InternetAddress=at@acme",
			"local | ($Users) | FullName=Plain | InternetAddress=plain@acme",
			"Mail | ($Users) | FullName=Both/Acme | InternetAddress=both.server@acme",
			"Mail | ($Users) | FullName=Server/Acme | InternetAddress=server@acme",
			"Mail | ($Users) | FullName=Two/Acme | InternetAddress=a@acme,b@acme",
			"Mail | ($Users) | FullName=Empty/Acme | InternetAddress=",
			"Dir | ($Users) | FullName=Dir/Acme | InternetAddress=dir@acme");

	/**
	 * Gives each test a fresh root, so no directory file or workspace carries over from one test
	 * to another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/** A lookup that waits for the session timeout fails here. */
	@Rule
	public Timeout timeout = Timeout.seconds(20);
	private File directory;
	private Framework framework;

	@Before
	public void setUp() throws Exception {
		directory = new File(folder.getRoot(), "directory.txt");
		// NotesFactory reads this file anew for each session, so later rewrites show only once a
		// new session opens.
		Files.writeString(directory.toPath(), DIRECTORY);
		System.setProperty("lln.directory", directory.getPath());
	}

	@After
	public void tearDown() throws Exception {
		// Client.stop runs the platform's shutdown listeners before stopping the framework.
		if (framework != null)
			Client.stop(framework);
		// With the property cleared, PlatformUtil.isNotes returns true again.
		System.clearProperty("client.embedded");
	}

	/** Boots the bundle on the test's workspace with these preferences, and creates the filter. */
	private ResolveFilter start(String... preferences) throws Exception {
		if (framework != null)
			Client.stop(framework);
		// Each call gives a new customization file, but the workspace below is the same folder on
		// every restart within a test.
		File file = folder.newFile();
		List<String> lines = new ArrayList<String>();
		for (String preference : preferences)
			lines.add(LLNLiveNamePlugin.PLUGIN_ID + "/" + preference);
		Files.write(file.toPath(), lines);
		System.setProperty("eclipse.pluginCustomization", file.getPath());
		framework = Client.start(new File(folder.getRoot(), "workspace"));
		return Client.resolver(framework);
	}

	private static String resolve(ResolveFilter resolver, String name) {
		return resolver.filter(name, new CommunityConfig("default", HOST, false));
	}

	@Test
	public void resolvesLocallyThenOnTheMailServer() throws Exception {
		ResolveFilter resolver = start("enable4Host=.acme.example");
		assertEquals("local@acme", resolve(resolver, "Local/Acme"));
		// Directory keys match regardless of case, and the local entry wins over the Mail server's
		// entry.
		assertEquals("both.local@acme", resolve(resolver, "both/acme"));
		assertEquals("server@acme", resolve(resolver, "Server/Acme"));
		// Two/Acme has two addresses and Empty/Acme has one empty value, and neither gives an
		// address.
		assertNull(resolve(resolver, "Two/Acme"));
		assertNull(resolve(resolver, "Empty/Acme"));
		assertNull(resolve(resolver, "Nobody/Acme"));
	}

	@Test
	public void asksTheLocationsDirectoryServer() throws Exception {
		// Branch names Dir as its directory server, with or without the trailing fields, so
		// Server/Acme, which is only on Mail, is not found.
		for (String location : new String[] {"Location=Branch,1,", "Location=Branch"}) {
			Files.writeString(directory.toPath(), DIRECTORY.replace("Location=Office,1,", location));
			ResolveFilter resolver = start("enable4Host=.acme.example");
			assertEquals("dir@acme", resolve(resolver, "Dir/Acme"));
			assertNull(resolve(resolver, "Server/Acme"));
		}
	}

	@Test
	public void passesOtherNamesThrough() throws Exception {
		ResolveFilter resolver = start("enable4Host=.acme.example");
		// Both names are in the local directory, yet the filter returns null for them.
		assertNull(resolve(resolver, "a@b/Acme"));
		assertNull(resolve(resolver, "Plain"));
	}

	@Test
	public void limitsTheScope() throws Exception {
		ResolveFilter resolver = start("enable4Host=.acme.example", "lookup_NAB=local");
		assertEquals("local@acme", resolve(resolver, "Local/Acme"));
		assertNull(resolve(resolver, "Server/Acme"));
		resolver = start("enable4Host=.acme.example", "lookup_NAB=server");
		assertEquals("both.server@acme", resolve(resolver, "Both/Acme"));
		assertNull(resolve(resolver, "Local/Acme"));
	}

	@Test
	public void servesTheDefaultCommunityOnMatchingHosts() throws Exception {
		ResolveFilter resolver = start("enable4Host=.other.example,.acme.example");
		assertEquals("local@acme", resolve(resolver, "Local/Acme"));
		// im.other.example matches .other.example, while im.example.com matches neither suffix.
		assertEquals("local@acme", resolver.filter("Local/Acme", new CommunityConfig("default", "im.other.example", false)));
		assertNull(resolver.filter("Local/Acme", new CommunityConfig("default", "im.example.com", false)));
		// A community other than default gets nothing, even on a matching host.
		assertNull(resolver.filter("Local/Acme", new CommunityConfig("other", HOST, false)));
		// A cloud community is served even on a host that does not match.
		assertEquals("local@acme", resolver.filter("Local/Acme", new CommunityConfig("default", "im.example.com", true)));
	}

	@Test
	public void staysOffUnlessConfiguredEmbeddedAndEnabled() throws Exception {
		// Without enable4Host, the filter resolves nothing.
		assertNull(resolve(start(), "Local/Acme"));
		assertNull(resolve(start("enable4Host=.acme.example", "disable=true"), "Local/Acme"));
		assertEquals("local@acme", resolve(start("enable4Host=.acme.example", "disable=false"), "Local/Acme"));
		System.setProperty("client.embedded", "false");
		assertNull(resolve(start("enable4Host=.acme.example"), "Local/Acme"));
	}

	@Test
	public void resetsThePeopleCacheOncePerWorkspace() throws Exception {
		// PersistentCacheMgr logs once per resetCache, so the handler counts the resets.
		List<LogRecord> resets = new ArrayList<LogRecord>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				resets.add(record);
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger logger = Logger.getLogger(PersistentCacheMgr.class.getName());
		logger.addHandler(handler);
		try {
			start();
			assertEquals(1, resets.size());
			// The second boot on the same workspace must not reset the cache again.
			start();
			assertEquals(1, resets.size());
		} finally {
			logger.removeHandler(handler);
		}
	}

	@Test
	public void recyclesTheIdleSession() throws Exception {
		ResolveFilter resolver = start("enable4Host=.acme.example", "session_timeout=1");
		assertEquals("local@acme", resolve(resolver, "Local/Acme"));
		Files.writeString(directory.toPath(), DIRECTORY.replace("=local@acme", "=new@acme"));
		// The open session still holds the documents it read when it was created.
		assertEquals("local@acme", resolve(resolver, "Local/Acme"));
		// The sleep lets the idle session lapse, so the next lookup opens a session that reads the
		// rewritten file.
		Thread.sleep(2500);
		assertEquals("new@acme", resolve(resolver, "Local/Acme"));
	}

	@Test
	public void releasesTheCallerWhenTheDirectoryFails() throws Exception {
		// With the file gone, createSession throws NotesException; the resolver must return null
		// and not hang.
		directory.delete();
		ResolveFilter resolver = start("enable4Host=.acme.example");
		assertNull(resolve(resolver, "Local/Acme"));
		Files.writeString(directory.toPath(), DIRECTORY);
		// A failed session does not stick: the next lookup reads the restored file.
		assertEquals("local@acme", resolve(resolver, "Local/Acme"));
	}

	@Test
	public void stopsTheLookupThreadOnShutdown() throws Exception {
		assertEquals("local@acme", resolve(start("enable4Host=.acme.example"), "Local/Acme"));
		Thread lookup = null;
		// The lookup thread is found only by its name.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("LLN NameLookup Thread"))
				lookup = thread;
		}
		Client.stop(framework);
		framework = null;
		// The join is bounded, so a thread that never ends fails the assertion instead of blocking
		// the test.
		lookup.join(5000);
		assertFalse(lookup.isAlive());
	}
}
