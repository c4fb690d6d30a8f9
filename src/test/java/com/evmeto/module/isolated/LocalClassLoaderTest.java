/*
 * Writes a jar into a folder named relative to the base that the system property gives, and builds
 * a LocalClassLoader for that folder. A class in the jar must come from the new loader even though
 * the parent has it, and any class the jar lacks must come from the parent. Loaders are reused for
 * the same folder. A folder with no jars gives the loader of LocalClassLoader itself.
 */
package com.evmeto.module.isolated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evmeto.model.ApiVersion;
import com.evmeto.model.enm.FileType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalClassLoaderTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Before
	public void setBase()
	{
		// Relative folder names are resolved against this property. It is set to the temporary
		// folder before each test and cleared after, so no value is left behind for other tests.
		System.setProperty("ct3sqs.classpath.base", temp.getRoot().getPath());
	}

	@After
	public void clearBase()
	{
		System.clearProperty("ct3sqs.classpath.base");
	}

	@Test
	public void loadsFromItsOwnJarBeforeTheParent() throws Exception
	{
		// The jar holds a copy of a class that the parent loader has too.
		String entry = FileType.class.getName().replace('.', '/') + ".class";
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(temp.newFolder("jar lib"), "copy.jar")));
				InputStream in = FileType.class.getClassLoader().getResourceAsStream(entry))
		{
			jar.putNextEntry(new JarEntry(entry));
			// Copies the bytes of the parent's FileType class file into one entry at the same
			// path, so both loaders can define a class with that name.
			in.transferTo(jar);
		}

		ClassLoader loader = LocalClassLoader.createForRelativeJarFolder("jar lib");
		// A second request for the same folder returns the loader already made.
		assertSame(loader, LocalClassLoader.createForRelativeJarFolder("jar lib"));
		Class<?> copy = loader.loadClass(FileType.class.getName());
		// A different Class object with the same name shows the loader looked in its own jar
		// before asking its parent.
		assertNotSame(FileType.class, copy);
		assertSame(loader, copy.getClassLoader());
		// The copy cannot be cast to the parent's FileType, so the method is called by reflection
		// and the result is compared through its name.
		assertEquals("HTML", copy.getMethod("fromFileExt", String.class).invoke(null, "htm").toString());
		assertTrue(loader.getResource(entry).toString().startsWith("jar:file:"));
		// The space in the folder's name stands in the jar's URL as %20.
		assertEquals(new File(temp.getRoot(), "jar lib").getAbsolutePath(), LocalClassLoader.getClassLoadedFromDir(copy));
		// What the jar lacks comes from the parent.
		assertSame(ApiVersion.class, loader.loadClass(ApiVersion.class.getName()));
	}

	@Test
	public void folderWithoutJarsFallsBackToItsOwnLoader() throws Exception
	{
		temp.newFolder("empty");
		// With no jars to load from, the call returns an existing loader rather than a new one.
		assertSame(LocalClassLoader.class.getClassLoader(), LocalClassLoader.createForRelativeJarFolder("empty"));
	}
}
