/*
 * Tests QRScanner over pseudo-terminals. A child JVM runs stubs/QRScannerStandIn.java, which links
 * a socat pty at PORT. That process prints each command body it receives and sends each line
 * written to its stdin as one scan. Its printed lines collect in received. QRScanner's static
 * fields, such as CodeInReceived and path_log, are shared by every test.
 */
package com.fendeto.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// Runs QRScanner against stubs/QRScannerStandIn.java, the scanner device stand-in, on a socat pseudo-terminal.
public class QRScannerTest {
	static final String PORT = new File("target/ttyQRtest").getAbsolutePath();
	static final String MUTE = new File("target/ttyQRmute").getAbsolutePath();
	static final List<String> received = new CopyOnWriteArrayList<String>();
	static Process standIn;
	static PrintStream scans;

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Registers both pty paths with RXTX before any port is opened, so QRScanner can open them
		// by name.
		System.setProperty("gnu.io.rxtx.SerialPorts", PORT + ":" + MUTE);
		// Ends with a slash because log file names are appended directly, as in logsAndPruning.
		QRScanner.path_log = new File("target/log").getAbsolutePath() + "/";
		// Uses the same JVM's java launcher to run the single-file source, with PORT and the
		// serial that getSerialNumber must later return.
		standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/QRScannerStandIn.java",
				PORT, "SN123456").redirectErrorStream(true).start();
		// Autoflush makes each println reach the child at once, so one println becomes one scan.
		scans = new PrintStream(standIn.getOutputStream(), true);
		// Merged stdout and stderr of the child are drained into received; this is how
		// configuration checks which command bodies arrived.
		Thread reader = new Thread(() -> {
			try {
				BufferedReader out = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
				for (String line; (line = out.readLine()) != null;)
					received.add(line);
			} catch (Exception e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		// Tests must not open PORT before socat has created the link.
		await(() -> new File(PORT).exists());
	}

	@AfterClass
	public static void stopStandIn() {
		standIn.destroy();
	}

	/**
	 * Polls at most 100 times, 100 ms apart, which is about 10 s. It returns silently on timeout,
	 * so callers assert afterwards.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(100);
	}

	static QRScanner scanner(String portName) {
		QRScanner qrs = new QRScanner();
		qrs.PortName = portName;
		return qrs;
	}

	@Test
	public void gateScans() throws Exception {
		QRScanner qrs = scanner(PORT);
		try {
			assertEquals(0, qrs.InitPort());
			assertTrue(qrs.IsConnect);

			// The leading letter routes the code: "IABC123" sets CodeInReceived to "ABC123", and
			// "O" sets CodeOutReceived.
			scans.println("IABC123");
			await(() -> QRScanner.CodeInReceived.equals("ABC123"));
			assertEquals("ABC123", QRScanner.CodeInReceived);
			scans.println("OXYZ789");
			await(() -> QRScanner.CodeOutReceived.equals("XYZ789"));
			assertEquals("XYZ789", QRScanner.CodeOutReceived);

			// There is no condition to await for an ignored prefix, so a fixed sleep precedes
			// checking that both fields are unchanged.
			scans.println("QBAD");
			Thread.sleep(500);
			assertEquals("ABC123", QRScanner.CodeInReceived);
			assertEquals("XYZ789", QRScanner.CodeOutReceived);
		} finally {
			// Releases PORT even on failure, because later tests reopen the same pty.
			qrs.cancel();
			qrs.ClosePort();
		}
	}

	@Test
	public void missingPortDoesNotConnect() {
		QRScanner qrs = scanner(new File("target/ttyQRmissing").getAbsolutePath());
		assertEquals(1, qrs.InitPort());
		qrs.cancel();
	}

	@Test(timeout = 30000)
	public void configuration() throws Exception {
		assertEquals("SN123456", QRScanner.getSerialNumber(PORT));
		assertTrue(QRScanner.setPrefixQR(PORT, 1));
		assertTrue(QRScanner.setPrefixQR(PORT, 2));
		assertTrue(QRScanner.setPrefixQR(PORT, 0));
		assertTrue(received.contains("0000@QRCECI0;CPRSET49;CPRENA1"));
		assertTrue(received.contains("0000@QRCECI0;CPRSET4F;CPRENA1"));
		assertTrue(received.contains("0000@QRCECI0;CPRENA0"));
		assertFalse(QRScanner.setPrefixQR(new File("target/ttyQRmissing").getAbsolutePath(), 1));

		// a scanner that answers the first command short and the next not at all
		Process mute = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + MUTE, "-").start();
		StringBuffer commands = new StringBuffer();
		Thread device = new Thread(() -> {
			try {
				for (int b; (b = mute.getInputStream().read()) != -1;)
					if (commands.append((char) b).length() == 15) {
						mute.getOutputStream().write(new byte[] { 0x02, 0x01, 0x06, 0x3B, 0x03 });
						mute.getOutputStream().flush();
					}
			} catch (Exception e) {
			}
		});
		device.setDaemon(true);
		device.start();
		try {
			await(() -> new File(MUTE).exists());
			// The short answer yields an empty serial rather than an exception.
			assertEquals("", QRScanner.getSerialNumber(MUTE));
			assertFalse(QRScanner.setPrefixQR(MUTE, 1));
			assertTrue(commands.toString().contains("@QRCECI0"));
		} finally {
			mute.destroy();
		}
	}

	@Test
	public void rebootAndClose() throws Exception {
		QRScanner qrs = scanner(PORT);
		// With auto-reconnect off, the reboot leaves the scanner disconnected, which the assertion
		// below checks.
		qrs.IsAutoReconnect = false;
		assertEquals(0, qrs.InitPort());
		assertTrue(qrs.setQRReboot(PORT));
		assertTrue(received.contains("0000@REBOOT"));
		assertFalse(qrs.IsConnect);

		File stale = new File("/var/lock/LCK..ttyQRstale");
		stale.createNewFile();
		// ClosePort on a scanner that never opened its port still deletes that port's LCK.. file
		// in /var/lock.
		scanner(new File("target/ttyQRstale").getAbsolutePath()).ClosePort();
		assertFalse(stale.exists());
	}

	@Test
	public void checkKeepsAndRestoresConnection() {
		QRScanner qrs = scanner(PORT);
		qrs.IsAutoReconnect = false;
		try {
			assertEquals(0, qrs.InitPort());
			// run() is called directly as one check. After ClosePort it reconnects even with
			// auto-reconnect off.
			qrs.run();
			assertTrue(qrs.IsConnect);
			assertEquals(0, qrs.error_counter);
			qrs.ClosePort();
			qrs.run();
			assertTrue(qrs.IsConnect);
		} finally {
			qrs.ClosePort();
		}
	}

	@Test
	public void logsAndPruning() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		QRScanner.logData("[TEST] log line");
		File log = new File(QRScanner.path_log + "log_qr_" + today + ".log");
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains(" | [TEST] log line\n"));

		// Pruning by prefix and date removes only the old log_qr_ file. Today's log and other
		// prefixes stay.
		File old = new File(QRScanner.path_log + "log_qr_2020-01-01.log");
		File other = new File(QRScanner.path_log + "other_2020-01-01.log");
		old.createNewFile();
		other.createNewFile();
		QRScanner.validateFileAndRemoveSync("log_qr_", "yyyy-MM-dd");
		assertFalse(old.exists());
		assertTrue(log.exists());
		assertTrue(other.exists());
	}
}
