package com.wellebex.t2sdk.stub;

import com.wellebex.t2sdk.common.core.context.ContextUtil;
import com.wellebex.t2sdk.common.share.dataset.DatasetService;
import com.wellebex.t2sdk.common.share.event.CommonEvent;
import com.wellebex.t2sdk.common.share.util.ByteArrayUtil;
import com.wellebex.t2sdk.impl.util.HSBlowfish;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.event.EventType;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the protocol server, for this SDK's tests and tries; the real server cannot be had.
 * It listens on 127.0.0.1 only, reads frames as the client writes them and answers from the
 * request itself: register (alias 32), heartbeat (33), the PWD safe connect (30), function 85 (a
 * dataset of rowCount rows and fieldCount columns) and any other request with its own datasets.
 * Answers to its own requests are read and dropped. Every event it reads is kept in received.
 *
 * Start: java ... com.wellebex.t2sdk.stub.StandInServer port [commPwd] [keyStore storePwd];
 * then the lines "push alias", "mdb table where" and "drop" on standard input send a request
 * to, send an MDB event to, or close every connection.
 */
public class StandInServer {

	private static final String CHARSET = "UTF-8";

	private final ServerSocket serverSocket;

	private final String commPwd;

	private final List<Connection> connections = new CopyOnWriteArrayList<Connection>();

	/**
	 * Every event read, in order.
	 */
	public final BlockingQueue<IEvent> received = new LinkedBlockingQueue<IEvent>();

	/**
	 * @param commPwd the communication password of the PWD safe connect, or null
	 */
	public StandInServer(ServerSocket serverSocket, String commPwd) {
		this.serverSocket = serverSocket;
		this.commPwd = commPwd;
	}

	/**
	 * A server socket on 127.0.0.1; with a key store (PKCS12 or JKS) it serves SSL.
	 */
	public static ServerSocket listen(int port, String keyStore, String storePwd) throws Exception {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		if (keyStore == null) {
			return new ServerSocket(port, 50, local);
		}
		KeyStore ks = KeyStore.getInstance(keyStore.endsWith(".jks") ? "JKS" : "PKCS12");
		try (FileInputStream in = new FileInputStream(keyStore)) {
			ks.load(in, storePwd.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, storePwd.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context.getServerSocketFactory().createServerSocket(port, 50, local);
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public StandInServer start() {
		Thread accept = new Thread("stand-in accept") {
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						Connection c = new Connection(serverSocket.accept());
						connections.add(c);
						c.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		return this;
	}

	/**
	 * Sends a request with the alias to every registered connection.
	 */
	public void push(String alias) throws Exception {
		for (Connection c : connections) {
			if (c.registered) {
				c.write((CommonEvent) ContextUtil.getServiceContext().getEventFactory().getEventByAlias(alias, 2));
			}
		}
	}

	/**
	 * Sends an MDB event (type 0x40000002, no alias) naming a table and a condition to every
	 * registered connection.
	 */
	public void pushMdb(String table, String where) throws Exception {
		for (Connection c : connections) {
			if (c.registered) {
				CommonEvent event = new CommonEvent();
				event.setIntegerAttributeValue("3", 0x40000002);
				event.setStringArrayAttributeValue("9", new String[] { "stand-in#0", "", "", "mdb", "", "" });
				event.setByteArrayAttributeValue("58", (table + "|" + where).getBytes(CHARSET));
				IDataset ds = DatasetService.getDefaultInstance().getDataset();
				ds.addColumn("table_name");
				ds.addColumn("where");
				ds.appendRow();
				ds.updateString(1, table);
				ds.updateString(2, where);
				event.putEventData(ds);
				c.write(event);
			}
		}
	}

	/**
	 * Closes every connection; the clients reconnect.
	 */
	public void drop() {
		for (Connection c : connections) {
			c.close();
		}
	}

	public int getConnectionCount() {
		return connections.size();
	}

	public void close() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
		drop();
	}

	private class Connection extends Thread {

		private final Socket socket;

		private volatile HSBlowfish session;

		private volatile boolean registered;

		Connection(Socket socket) {
			this.socket = socket;
			setDaemon(true);
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] head = new byte[4];
				while (true) {
					in.readFully(head);
					if (head[0] != (byte) (head[1] ^ head[2] ^ head[3])) {
						throw new IOException("bad frame head");
					}
					head[0] = 0;
					byte[] body = new byte[ByteArrayUtil.byteArrayToInt_C(head, 0)];
					in.readFully(body);
					body = decode(body);
					received.add(new CommonEvent(body, CHARSET));
					answer(new CommonEvent(body, CHARSET));
				}
			} catch (Exception e) {
				// the connection ends
			} finally {
				close();
			}
		}

		private byte[] decode(byte[] body) {
			if (session != null) {
				try {
					return session.decode(body);
				} catch (Exception e) {
					// the client's fixed heartbeat answer is never encrypted
				}
			}
			return body;
		}

		private void answer(CommonEvent request) throws Exception {
			if (!EventType.isRequest(request.getEventType() & ~0x40000000)) {
				return;
			}
			String alias = request.getServiceAlias();
			HSBlowfish newSession = null;
			IDataset result = null;
			if ("85".equals(alias)) {
				IDataset in = request.getEventDatas().getDataset(0);
				in.beforeFirst();
				in.next();
				result = table(in.getInt("rowCount"), in.getInt("fieldCount"));
			}
			request.changeToresponse();
			request.setReturnCode(0);
			if ("32".equals(alias)) {
				request.setStringAttributeValue("77", "1");
				registered = true;
			} else if ("30".equals(alias)) {
				newSession = safeConnect(request);
			} else if (result != null) {
				request.putEventData(result);
			}
			write(request);
			if (newSession != null) {
				session = newSession;
			}
		}

		/**
		 * Checks the 64-byte check code against the client id, and answers a new session key.
		 */
		private HSBlowfish safeConnect(CommonEvent request) throws Exception {
			byte[] check = HSBlowfish.decode(request.getByteArrayAttributeValue("25"), commPwd);
			String clientId = request.getStringAttributeValue("24");
			byte[] id = (clientId == null ? "_defpwd_" : clientId).getBytes();
			if (!Arrays.equals(id, Arrays.copyOfRange(check, check.length - id.length, check.length))) {
				request.setErrorCode("-1", "check code does not match");
				return null;
			}
			byte[] key = new byte[16];
			new SecureRandom().nextBytes(key);
			request.setByteArrayAttributeValue("26", HSBlowfish.encode(key, commPwd));
			return new HSBlowfish(key);
		}

		private IDataset table(int rows, int fields) {
			IDataset ds = DatasetService.getDefaultInstance().getDataset();
			for (int j = 1; j <= fields; j++) {
				ds.addColumn("field" + j);
			}
			for (int i = 1; i <= rows; i++) {
				ds.appendRow();
				for (int j = 1; j <= fields; j++) {
					ds.updateString(j, i + "-" + j);
				}
			}
			return ds;
		}

		synchronized void write(CommonEvent event) throws Exception {
			byte[] data = event.packAllAttributes(CHARSET);
			if (session != null) {
				data = session.encode(data);
			}
			byte[] head = ByteArrayUtil.intToByteArray_C(data.length);
			head[0] = (byte) (head[1] ^ head[2] ^ head[3]);
			OutputStream out = socket.getOutputStream();
			out.write(head);
			out.write(data);
			out.flush();
		}

		void close() {
			connections.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "9999"));
		String commPwd = args.length > 1 ? args[1] : null;
		String keyStore = args.length > 3 ? args[2] : null;
		StandInServer server = new StandInServer(listen(port, keyStore, args.length > 3 ? args[3] : null), commPwd).start();
		System.out.println("stand-in server on 127.0.0.1:" + server.getPort());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("push") && words.length > 1) {
				server.push(words[1]);
			} else if (words[0].equals("mdb") && words.length > 2) {
				server.pushMdb(words[1], words[2]);
			} else if (words[0].equals("drop")) {
				server.drop();
			}
		}
		Thread.currentThread().join();
	}
}
