/*
 * Exercises utility libraries: a DES key file and encrypted values in configuration, customize and
 * properties configuration, password encoding, generated keys, conversion of text to types,
 * resource path helpers, and three thread pool variants. Two tests write files next to the test
 * classes and delete them in finally. Another sets the class loader of ClassPathUtil, which is
 * static state.
 */
package com.wellebex.t2sdk;

import static org.junit.Assert.*;

import com.wellebex.libsecurity.CryptDecorator;
import com.wellebex.libsecurity.CryptUtil;
import com.wellebex.t2sdk.common.core.pool.JavaThreadExcutor;
import com.wellebex.t2sdk.common.core.pool.RestlessThreadExcutor;
import com.wellebex.t2sdk.common.core.pool.RestlessThreadExcutorEx;
import com.wellebex.t2sdk.common.core.pool.Task;
import com.wellebex.t2sdk.common.encrypt.DesEncrypt;
import com.wellebex.t2sdk.common.encrypt.EncryptUtil;
import com.wellebex.t2sdk.common.util.ClassPathUtil;
import com.wellebex.t2sdk.common.util.GeneratorPK;
import com.wellebex.t2sdk.common.util.PKStrUUId;
import com.wellebex.t2sdk.common.util.objectutil.TypeConverterUtil;
import com.wellebex.t2sdk.common.util.resource.UrlToServiceUtil;
import com.wellebex.t2sdk.impl.configuration.DefaultConfigurationHelper;
import com.wellebex.t2sdk.impl.util.ICrypt;
import com.wellebex.t2sdk.interfaces.configuration.ICustomizeConfiguration;
import com.wellebex.t2sdk.interfaces.configuration.IElement;
import com.wellebex.t2sdk.interfaces.encrypt.Encrypt;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LibraryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void encryptedConfigurationValueIsDecrypted() throws Exception {
		// The key file is created in the test classes directory; text encrypted by a new
		// DesEncrypt is decrypted both by the factory's DES instance and by the configuration
		// loader, which replaces _ENCRYPT{...} content with the plain text, including the < and &
		// that could not appear raw in XML.
		File key = new File(new File(getClass().getResource("/").toURI()), "deskey");
		new DesEncrypt().createKey(key.getPath());
		try {
			Encrypt des = EncryptUtil.getEncryptFactory().getEncrypt("DES");
			String secret = new DesEncrypt().getEncryptStr("s<3&cret");
			assertNotEquals("s<3&cret", secret);
			assertEquals("s<3&cret", des.getDecryptStr(secret));
			assertEquals("s<3&cret", new DefaultConfigurationHelper()
					.loadDomToConfiguration(null, "<c><v>_ENCRYPT{" + secret + "}</v></c>").getRoot().getChild("v").getContent());
		} finally {
			key.delete();
		}
	}

	@Test
	public void customizeAndPropertiesConfiguration() {
		DefaultConfigurationHelper helper = new DefaultConfigurationHelper();
		ICustomizeConfiguration custom = helper.getCustomizeConfiguration();
		// With one argument mode reads as fast, with "extra" added it reads as x, and an unknown
		// key gives the empty string rather than null.
		assertEquals("fast", custom.getProterty("mode"));
		assertEquals("x", custom.getProterty("mode", "extra"));
		assertEquals("", custom.getProterty("none"));
		// A .properties file loads as a root element whose attributes are its keys.
		assertEquals("tom", helper.loadFileToConfiguration("sample.properties").getRoot().getProterty("user"));
		IElement param = helper.loadFileToConfigurationFromNamespace("urn:t", "config-ns.xml").getRoot();
		assertEquals("x.Y", param.getChild("callBackMethods").getChildren().get(0).getProterty("className"));
	}

	@Test
	public void passwordEncoding() {
		ICrypt crypt = new CryptDecorator();
		byte[] out = new byte[3];
		assertEquals(0, crypt.HsPwdEncode("ab".getBytes(), out));
		// The output is the length 2 followed by each input byte XORed with 0x0F, so out needs one
		// byte more than the input; CryptUtil gives the same bytes as a string, and an empty input
		// returns -1.
		assertArrayEquals(new byte[] { 2, 'a' ^ 0x0F, 'b' ^ 0x0F }, out);
		StringBuilder encoded = new StringBuilder();
		assertEquals(0, CryptUtil.HsPwdEncode2("ab", encoded));
		assertEquals(new String(out), encoded.toString());
		assertEquals(-1, crypt.HsPwdEncode(new byte[0], new byte[1]));
	}

	@Test
	public void keysHaveTheirFormAndDiffer() {
		String a = PKStrUUId.getUUID();
		// PKStrUUId gives 16 uppercase hex digits, and GeneratorPK gives lowercase 8-4-4-4-12 UUID
		// text; two calls of either must differ.
		assertTrue(a, a.matches("[0-9A-F]{16}"));
		assertNotEquals(a, PKStrUUId.getUUID());
		String u = GeneratorPK.findSPK();
		assertTrue(u, u.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
		assertNotEquals(u, GeneratorPK.findSPK());
	}

	@Test
	public void textConvertsToEachType() {
		assertEquals(Integer.valueOf(12), TypeConverterUtil.convertString("12", Integer.class));
		assertEquals(Long.valueOf(12), TypeConverterUtil.convertString("12", long.class));
		assertEquals(Double.valueOf(2.5), TypeConverterUtil.convertString("2.5", Double.class));
		assertEquals(Boolean.TRUE, TypeConverterUtil.convertString("true", Boolean.class));
		assertEquals(Date.valueOf("2024-01-02"), TypeConverterUtil.convertString("2024-01-02", Date.class));
		assertEquals(Timestamp.valueOf("2024-01-02 03:04:05"), TypeConverterUtil.convertString("2024-01-02 03:04:05", Timestamp.class));
		// Empty text converts to 0 for Integer, while text that is not a date makes convertString
		// throw a RuntimeException.
		assertEquals(Integer.valueOf(0), TypeConverterUtil.convertString("", Integer.class));
		try {
			TypeConverterUtil.convertString("x", Date.class);
			fail();
		} catch (RuntimeException e) {
			// text that the editor rejects
		}
	}

	@Test
	public void resourcePaths() throws Exception {
		// /srv/a/b/c.xml under /srv/ loses the base and the suffix, with slashes turned into dots
		// to give a.b.c; the module id then drops the last segment to give a.b.
		assertEquals("a.b.c", UrlToServiceUtil.getCustomizeId("/srv/a/b/c.xml", "/srv/"));
		assertEquals("xml", UrlToServiceUtil.getSuffix("/srv/a/b/c.xml"));
		assertEquals("a.b", UrlToServiceUtil.getModuleIdFromCustomizeId("a.b.c"));

		// With a jres-osgi directory next to the classes directory, jrespath:conf/a.xml resolves
		// against that directory's parent.
		File jres = new File(new File(getClass().getResource("/").toURI()).getParentFile(), "jres-osgi");
		assertTrue(jres.mkdir());
		try {
			assertEquals(new File(jres.getParentFile(), "conf/a.xml"), new DefaultConfigurationHelper().loadFile("jrespath:conf/a.xml"));
		} finally {
			jres.delete();
		}

		File classes = tmp.newFolder("app", "WEB-INF", "classes");
		tmp.newFolder("app", "WEB-INF", "lib");
		// A loader with no parent whose only URL is app/WEB-INF/classes makes getClassesPath
		// return that folder and getLibPath its sibling lib folder.
		ClassPathUtil.setClassLoader(new URLClassLoader(new URL[] { classes.toURI().toURL() }, null));
		assertTrue(ClassPathUtil.getClassesPath(), ClassPathUtil.getClassesPath().endsWith("/app/WEB-INF/classes/"));
		assertTrue(ClassPathUtil.getLibPath().endsWith("/app/WEB-INF/lib/"));
	}

	/**
	 * Adapts a latch to the core pool Task type; the share pool needs its own Task type, which is
	 * why an inline class is used for it below.
	 */
	private static Task countDown(final CountDownLatch latch) {
		return new Task() {
			public void run() {
				latch.countDown();
			}
		};
	}

	@Test
	public void poolVariantsRunTasksAndStop() throws Exception {
		CountDownLatch done = new CountDownLatch(3);
		// With 0 as the second argument execute can return false, so it is retried every 10 ms for
		// up to five seconds.
		RestlessThreadExcutorEx ex = new RestlessThreadExcutorEx(1, 0, "ex");
		ex.start();
		long end = System.currentTimeMillis() + 5000;
		while (!ex.execute(countDown(done))) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		com.wellebex.t2sdk.common.share.pool.RestlessThreadExcutor share = new com.wellebex.t2sdk.common.share.pool.RestlessThreadExcutor(1, 5, "share");
		share.start();
		final CountDownLatch shared = done;
		assertTrue(share.tryExecute(new com.wellebex.t2sdk.interfaces.share.pool.Task() {
			public void run() {
				shared.countDown();
			}
		}));
		JavaThreadExcutor java = new JavaThreadExcutor(1, 5);
		assertTrue(java.execute(countDown(done)));
		assertTrue(done.await(5, TimeUnit.SECONDS));

		// All three pools are stopped, and JavaThreadExcutor then refuses new work.
		ex.stop(2000);
		share.stop(2000);
		java.stop(0);
		assertEquals(RestlessThreadExcutor.STATE_STOPPED, ex.getState());
		assertEquals(RestlessThreadExcutor.STATE_STOPPED, share.getState());
		assertFalse(java.execute(countDown(done)));
	}
}
