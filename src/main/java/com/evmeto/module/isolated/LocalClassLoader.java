package com.evmeto.module.isolated;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * URL class loader over the jars of one folder. By default it searches its own jars before the
 * parent, for classes, single resources and resource lists. Subclasses switch to parent-first
 * through isLocalFirst.
 */
public class LocalClassLoader extends URLClassLoader {
	/**
	 * Create the class loader for the relative folder. The relative folder is based on jar dir: the folder
	 * contains all the jar files. A class loader already created for the same folder is reused.
	 * @return the class loader for the folder, or the class loader of this class if the folder does not exist
	 *         or contains no jar files
	 */
	public static ClassLoader createForRelativeJarFolder(String folderPath) {
		ClassLoader myClassLoader = LocalClassLoader.class.getClassLoader();
		
		// A non-empty system property sets the base directory. If it is unset or empty, or the
		// folder under it is not a directory, the base falls back to the directory this class was
		// loaded from.
		String classpathBase = System.getProperty("ct3sqs.classpath.base"); 
		File jarFolder = null;
		if (!StringUtils.isEmpty(classpathBase)) {
			// use custom base path
			jarFolder = new File(classpathBase, folderPath);
		}
		if (jarFolder == null || !jarFolder.isDirectory()) {
			// folder not found, need to guess the base path of the jar file for current class
			classpathBase = getClassLoadedFromDir(LocalClassLoader.class);
			jarFolder = new File(classpathBase, folderPath);
			if (!jarFolder.isDirectory()) {
				jarFolder = null;
			}
		}
		File[] jarFiles = new File[0];
		String jarFolderPath = null;
		if (jarFolder != null) {
			jarFolderPath = jarFolder.getAbsolutePath();
			// Only loaders that were actually built are cached. A folder that exists but has no
			// jars is listed again on every call.
			if (existingClassLoaders.containsKey(jarFolderPath)) {
				return existingClassLoaders.get(jarFolderPath);
			}
			jarFiles = jarFolder.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File file, String filename) {
					// The match is case-sensitive, so "LIB.JAR" is not picked up.
					return filename.endsWith(".jar");
				}
			});
		}
		if (jarFiles.length > 0) {
			URL[] urls = new URL[jarFiles.length];
			for (int i = 0; i < jarFiles.length; i++) {
				try {
					urls[i] = jarFiles[i].toURI().toURL();
				} catch (MalformedURLException e) {
					// this should never happen
					log.warn("Cannot convert path to jar file '" + jarFiles[i] + "' "
							+ "to URL", e);
				}
			}
			LocalClassLoader localClassLoader = new LocalClassLoader(urls, myClassLoader);
			existingClassLoaders.put(jarFolderPath, localClassLoader);
			return localClassLoader;
		} else {
			return myClassLoader;
		}
	}

	/**
	 * Find the directory where the class is loaded from.
	 * @param clazz the class to look for
	 * @return directory where the class live.
	 */
	public static String getClassLoadedFromDir(Class<?> clazz) {
		ClassLoader myClassLoader = clazz.getClassLoader();
		String resourceName = clazz.getName().replace('.', '/') + ".class";
		// The URL's path is percent-encoded (a space stands as %20); URI gives it decoded.
		String classFile = URI.create(myClassLoader.getResource(resourceName).getFile()).getPath();
		// Something like:
		// file:/app/vendor/extractor/qws-mini-tool-lib-1.0-SNAPSHOT.jar!/com/ct3/tool/WSStreamingXmlExtr.class
		// the root (parent) class loader source is something like
		// file:/D:/apps/servers/jboss-datasource-server-7.0.1/modules/com/xx_mini_tool/main/qws-mini-tool-lib-1.0-SNAPSHOT.jar!/com/ct3/tool/WSStreamingXmlExtr.class
		
		int index = classFile.indexOf(".jar!");
		if (index >= 0) {
			// we use jar, so get the jar file position
			// got sth like
			// /opt/server/modules/com/ct3/sqs/main/ct3_sqs.jar
			int startIndex = classFile.startsWith("file:") ? "file:".length() : 0;
			classFile = classFile.substring(startIndex, index);
			// now we have the file path like
			// /opt/server/modules/com/ct3/sqs/main/ct3_sqs.jar
			return new File(classFile).getParentFile().getAbsolutePath();
		} else {
			// we are NOT using jar, so directly get the root of class, relative to package
			classFile = classFile.substring(0, classFile.length() - resourceName.length());
			// Cuts the resource name off the end. For example, "/build/classes/com/A.class" minus
			// "com/A.class" gives "/build/classes/".
			return new File(classFile).getAbsolutePath();
		}
	}

	private static Log log = LogFactory.getLog(LocalClassLoader.class);
	/**
	 * Holds one loader per absolute folder path for the life of this class, so callers using the
	 * same folder share classes.
	 */
	private static Map<String, ClassLoader> existingClassLoaders = new HashMap<String, ClassLoader>();

	public LocalClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}

	/**
	 * Made public so jars can be added after construction.
	 */
	public void addURL(URL url) {
		super.addURL(url);
	}

	public Package[] getPackages() {
		return super.getPackages();
	}

	public Package getPackage(String name) {
		return super.getPackage(name);
	}

	public URL findResource(String name) {
		return super.findResource(name);
	}

	public Enumeration<URL> findResources(String name) throws IOException {
		return super.findResources(name);
	}

	public Class<?> findClass(String className) throws ClassNotFoundException {
		return super.findClass(className);
	}

	/**
	 * Exposes findLoadedClass so a second lookup reuses the class this loader already defined.
	 * Calling findClass again for the same name would throw LinkageError.
	 */
	public Class<?> findLocalLoadedClass(String className) {
		return findLoadedClass(className);
	}

	/**
	 * Replaces the standard parent-first delegation with the order set in visitClassLoaders. It is
	 * synchronized on this loader instance.
	 */
	protected synchronized Class<?> loadClass(String name, boolean resolve)
			throws ClassNotFoundException {
		LoadClassVisitor visitor = new LoadClassVisitor(name, resolve);
		visitClassLoaders(visitor);

		if (visitor.getResultClass() == null) {
			throw new ClassNotFoundException(name);
		}
		return visitor.getResultClass();
	}

	/**
	 * Each loader is visited at most once. The search stops as soon as the visitor reports it
	 * needs nothing more.
	 */
	protected void visitClassLoaders(ClassLoaderVisitor visitor) {
		boolean parentAttempted = false;
		// visit parent if needed (parent first)
		if (visitor.visitParentFirst()) {
			visitor.visit(getParent());
			parentAttempted = true;
		}
		// visit current loader
		if (visitor.needContinue()) {
			visitor.visitLocal(this);
		}
		// visit parent if not visit yet
		if (visitor.needContinue() && !parentAttempted) {
			visitor.visit(getParent());
		}
	}

	@Override
	public URL getResource(String name) {
		LoadResourceVisitor visitor = new LoadResourceVisitor(name);
		visitClassLoaders(visitor);
		return visitor.getResourceURL();
	}

	@Override
	public Enumeration<URL> getResources(String name) throws IOException {
		LoadAllResourceVisitor visitor = new LoadAllResourceVisitor(name);
		visitClassLoaders(visitor);
		return Collections.enumeration(visitor.getAllResourceURL());
	}

	/**
	 * Return false in a subclass to search the parent before the local jars.
	 */
	protected boolean isLocalFirst() {
		return true;
	}

	abstract protected class ClassLoaderVisitor {
		abstract public void visit(ClassLoader cl);
		
		abstract public void visitLocal(LocalClassLoader cl);

		abstract public boolean needContinue();

		public boolean visitParentFirst() {
			return !isLocalFirst();
		}
	}

	class LoadClassVisitor extends ClassLoaderVisitor {
		private Class<?> resultClass = null;

		private final String mClassName;

		private final boolean mResolve;

		public LoadClassVisitor(String className, boolean resolve) {
			mClassName = className;
			mResolve = resolve;
		}

		public Class<?> getResultClass() {
			// Resolution happens here, once, whichever loader supplied the class.
			if (resultClass != null && mResolve) {
				resolveClass(resultClass);
			}
			return resultClass;
		}

		@Override
		public void visit(ClassLoader cl) {
			try {
				if (cl == null) {
					// null means use system class loader
					resultClass = findSystemClass(mClassName);
				} else {
					resultClass = cl.loadClass(mClassName);
				}
			} catch (ClassNotFoundException e) {
				// suppressed
			}
		}

		@Override
		public boolean visitParentFirst() {
			return !isLocalFirst();
		}

		@Override
		public boolean needContinue() {
			return resultClass == null;
		}

		@Override
		public void visitLocal(LocalClassLoader cl) {
			try {
				resultClass = cl.findLocalLoadedClass(mClassName);
				if (resultClass == null) {
					// Classes defined here get this loader as their defining loader, so their own
					// dependencies are also looked up local-first.
					resultClass = cl.findClass(mClassName);
				}
			} catch (ClassNotFoundException e) {
				// suppressed
			}
		}
	}

	class LoadResourceVisitor extends ClassLoaderVisitor {
		private final String mResName;
		private URL mResourceURL = null;

		public LoadResourceVisitor(String resName) {
			mResName = resName;
		}

		public URL getResourceURL() {
			return mResourceURL;
		}

		@Override
		public void visit(ClassLoader cl) {
			// A null parent is skipped, so the bootstrap loader is never asked for resources.
			if (cl != null) {
				mResourceURL = cl.getResource(mResName);
			}
		}

		@Override
		public boolean needContinue() {
			return mResourceURL == null;
		}

		@Override
		public void visitLocal(LocalClassLoader cl) {
			mResourceURL = cl.findResource(mResName);
		}
	}

	class LoadAllResourceVisitor extends ClassLoaderVisitor {
		private final String mResName;
		private final ArrayList<URL> mAllResourceURL = new ArrayList<URL>();
		private IOException mError = null;

		public LoadAllResourceVisitor(String resName) {
			mResName = resName;
		}

		public ArrayList<URL> getAllResourceURL() throws IOException {
			if (mError != null) {
				throw mError;
			}
			return mAllResourceURL;
		}

		@Override
		public void visit(ClassLoader cl) {
			if (cl != null) {
				try {
					addAll(mAllResourceURL, cl.getResources(mResName));
				} catch (IOException e) {
					mError = e;
				}
			}
		}

		@Override
		public boolean needContinue() {
			// Every loader is visited, and their URLs are concatenated in visit order. The first
			// IOException stops the walk, and the getter rethrows it in place of the collected
			// URLs.
			return mError == null;
		}

		@Override
		public void visitLocal(LocalClassLoader cl) {
			try {
				addAll(mAllResourceURL, cl.findResources(mResName));
			} catch (IOException e) {
				mError = e;
			}
		}
	}

	protected void addAll(Collection<URL> collection, Enumeration<URL> enumeration) {
		while (enumeration.hasMoreElements()) {
			collection.add(enumeration.nextElement());
		}
	}

}
