// Stand-in for the chat client that loads this plug-in; the chat client can't be had here. It does
// the chat client's part and no more: boots Equinox with the plug-in's bundle, creates the
// live-name filter through that bundle, passes names through it and shuts the platform down.
package host;

import com.ibm.collaboration.realtime.im.community.config.CommunityConfig;
import com.ibm.collaboration.realtime.livenames.ResolveFilter;
import com.ibm.collaboration.realtime.people.lln.LLNLiveNamePlugin;
import com.ibm.rcp.platform.PersonalityPlatform;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * The stand-in chat client: {@code [--cloud] HOST NAME...} prints each name with its address.
 */
public class Client {
	private static final String MANIFEST = "META-INF/MANIFEST.MF"; //$NON-NLS-1$

	/** Boots Equinox on the workspace and starts every bundle on the class path. */
	public static Framework start(File workspace) throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, new File(workspace, "configuration").getAbsolutePath()); //$NON-NLS-1$
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put("osgi.instance.area", workspace.getAbsolutePath()); //$NON-NLS-1$
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "com.ibm.collaboration.realtime.im.community," //$NON-NLS-1$
				+ "com.ibm.collaboration.realtime.im.community.config,com.ibm.collaboration.realtime.livenames," //$NON-NLS-1$
				+ "com.ibm.collaboration.realtime.people.internal,com.ibm.collaboration.realtime.util," //$NON-NLS-1$
				+ "com.ibm.rcp.platform,lotus.domino"); //$NON-NLS-1$
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		List<Bundle> bundles = new ArrayList<Bundle>();
		Enumeration<URL> manifests = Client.class.getClassLoader().getResources(MANIFEST);
		while (manifests.hasMoreElements()) {
			URL url = manifests.nextElement();
			Manifest manifest;
			try (InputStream in = url.openStream()) {
				manifest = new Manifest(in);
			}
			String name = manifest.getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME);
			if (name == null || name.split(";")[0].trim().equals(framework.getSymbolicName())) //$NON-NLS-1$
				continue;
			// jar:file:/x.jar!/META-INF/MANIFEST.MF or file:/classes/META-INF/MANIFEST.MF
			String location = url.toString();
			location = location.substring(0, location.length() - MANIFEST.length());
			if (location.startsWith("jar:")) //$NON-NLS-1$
				location = location.substring(4, location.length() - 2);
			bundles.add(framework.getBundleContext().installBundle("reference:" + location)); //$NON-NLS-1$
		}
		for (Bundle bundle : bundles) {
			if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null)
				bundle.start();
		}
		return framework;
	}

	/** Creates the live-name filter through the plug-in's bundle, as the chat client does. */
	public static ResolveFilter resolver(Framework framework) throws Exception {
		for (Bundle bundle : framework.getBundleContext().getBundles()) {
			if (LLNLiveNamePlugin.PLUGIN_ID.equals(bundle.getSymbolicName()))
				return (ResolveFilter) bundle.loadClass("com.ibm.collaboration.realtime.people.lln.Resolver") //$NON-NLS-1$
						.getDeclaredConstructor().newInstance();
		}
		throw new IllegalStateException(LLNLiveNamePlugin.PLUGIN_ID + " is not installed"); //$NON-NLS-1$
	}

	/** Shuts the platform down, then stops the framework and waits for it. */
	public static void stop(Framework framework) throws Exception {
		PersonalityPlatform.shutdown();
		framework.stop();
		framework.waitForStop(0);
	}

	public static void main(String[] args) throws Exception {
		boolean cloud = args.length > 0 && args[0].equals("--cloud"); //$NON-NLS-1$
		int first = cloud ? 1 : 0;
		CommunityConfig community = new CommunityConfig("default", args[first], cloud); //$NON-NLS-1$
		Framework framework = start(new File("target/workspace")); //$NON-NLS-1$
		try {
			ResolveFilter resolver = resolver(framework);
			for (int i = first + 1; i < args.length; i++) {
				String address = resolver.filter(args[i], community);
				System.out.println(args[i] + " => " + (address == null ? "no address found" : address)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} finally {
			stop(framework);
		}
	}
}
