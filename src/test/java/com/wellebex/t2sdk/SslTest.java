package com.wellebex.t2sdk;

import static org.junit.Assert.*;

import com.wellebex.t2sdk.impl.client.ClientImpl;
import com.wellebex.t2sdk.impl.environment.ClientEnvironment;
import com.wellebex.t2sdk.impl.environment.Environment;
import com.wellebex.t2sdk.impl.safe.CertificateConvertor;
import com.wellebex.t2sdk.impl.safe.SSLParameter;
import com.wellebex.t2sdk.impl.safe.SSLUtil;
import com.wellebex.t2sdk.impl.safe.SafeLevel;
import com.wellebex.t2sdk.stub.StandInServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SslTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs keytool from java.home; the same file and password 123456 serve as both key store and
	 * trust store, so the client trusts the server's self-signed certificate for CN=127.0.0.1.
	 */
	private File keyStore() throws Exception {
		File p12 = new File(tmp.getRoot(), "key.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "t2",
				"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
				"-keystore", p12.getPath(), "-storepass", "123456", "-keypass", "123456").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		return p12;
	}

	@Test
	public void sslClientRegistersAndSendsReceive() throws Exception {
		String p12 = keyStore().getPath();
		// getPort reads back the port the server actually listens on.
		final StandInServer server = new StandInServer(StandInServer.listen(0, p12, "123456"), null).start();
		ClientEnvironment env = ClientJobsTest.clientEnvironment("ssl", server.getPort(), 1);
		env.setClientSafeLevel(SafeLevel.SSL);
		SSLParameter ssl = new SSLParameter();
		ssl.setKeyCertFile(p12);
		ssl.setKeyCertPwd("123456");
		ssl.setTrustCertFile(p12);
		ssl.setTrustCertPwd("123456");
		env.setClientSSLParameter(ssl);
		final ClientImpl client = new ClientImpl(env, new Environment());
		client.start();
		try {
			// The call is made only after every connection is idle, and function85 with these
			// arguments must return two rows.
			ClientJobsTest.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ClientJobsTest.allIdle(client.getConnections());
				}
			});
			assertEquals(2, ClientJobsTest.function85(client, 2, 1).getRowCount());
		} finally {
			client.stop();
			server.close();
		}
		// The same parameters with a wrong trust password must make getSSLContext throw
		// IOException.
		ssl.setTrustCertPwd("wrong");
		try {
			SSLUtil.getSSLContext(ssl);
			fail();
		} catch (IOException e) {
			// a trust store that can not be read gives no context
		}
	}

	@Test
	public void certificateConvertorTurnsPfxIntoJksAndBack() throws Exception {
		String p12 = keyStore().getPath();
		File jks = new File(tmp.getRoot(), "key.jks");
		File back = new File(tmp.getRoot(), "back.p12");
		// The alias t2 given to keytool must survive both conversions.
		CertificateConvertor.convertPFX2JKS(p12, "123456", jks.getPath(), "123456");
		KeyStore store = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(jks)) {
			store.load(in, "123456".toCharArray());
		}
		assertTrue(store.isKeyEntry("t2"));
		CertificateConvertor.convertJKS2PFX(jks.getPath(), "123456", back.getPath(), "123456");
		assertTrue(CertificateConvertor.getJKSFromPFX(back.getPath(), "123456").isKeyEntry("t2"));
		// without a password a key entry can not be read, which is reported, not a crash
		try {
			CertificateConvertor.getJKSFromPFX(p12, null);
			fail();
		} catch (UnrecoverableKeyException e) {
		}
		try {
			CertificateConvertor.getPFXFromJKS(jks.getPath(), null);
			fail();
		} catch (UnrecoverableKeyException e) {
		}
	}
}
