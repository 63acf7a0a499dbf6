package com.fendeto.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// Runs QRScanner against stubs/QRScannerStandIn.java, the scanner device stand-in, on a socat pseudo-terminal.
public class QRScannerTest {
	static final String PORT = new File("target/ttyQRtest").getAbsolutePath();
	static final List<String> received = new CopyOnWriteArrayList<String>();
	static Process standIn;
	static PrintStream scans;

	@BeforeClass
	public static void startStandIn() throws Exception {
		System.setProperty("gnu.io.rxtx.SerialPorts", PORT);
		QRScanner.path_log = new File("target/log").getAbsolutePath() + "/";
		standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/QRScannerStandIn.java",
				PORT, "SN123456").redirectErrorStream(true).start();
		scans = new PrintStream(standIn.getOutputStream(), true);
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
		await(() -> new File(PORT).exists());
	}

	@AfterClass
	public static void stopStandIn() {
		standIn.destroy();
	}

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

			scans.println("IABC123");
			await(() -> QRScanner.CodeInReceived.equals("ABC123"));
			assertEquals("ABC123", QRScanner.CodeInReceived);
			scans.println("OXYZ789");
			await(() -> QRScanner.CodeOutReceived.equals("XYZ789"));
			assertEquals("XYZ789", QRScanner.CodeOutReceived);

			scans.println("QBAD");
			Thread.sleep(500);
			assertEquals("ABC123", QRScanner.CodeInReceived);
			assertEquals("XYZ789", QRScanner.CodeOutReceived);
		} finally {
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
}
