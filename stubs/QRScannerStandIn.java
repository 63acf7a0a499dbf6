// Stand-in for the QR scanner device (not the real scanner): answers on PORT, a pseudo-terminal made by socat.
// Run: java stubs/QRScannerStandIn.java PORT [SERIAL]; each line typed on stdin is sent as one scan.
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class QRScannerStandIn {
	static OutputStream port;

	static synchronized void send(byte[] data) throws IOException {
		port.write(data);
		port.flush();
	}

	public static void main(String[] args) throws Exception {
		String serial = args.length > 1 ? args[1] : "SN123456";
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + args[0], "-")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		port = socat.getOutputStream();
		InputStream received = socat.getInputStream();

		Thread scans = new Thread(() -> {
			try {
				BufferedReader typed = new BufferedReader(new InputStreamReader(System.in));
				for (String line; (line = typed.readLine()) != null;)
					send(line.getBytes());
				port.close();
			} catch (IOException e) {
				System.out.println("[STAND-IN] " + e.getMessage());
			}
		});
		scans.setDaemon(true);
		scans.start();

		// 0x3F is answered 0x21; 0x7E 0x01 <body> ; 0x03 is answered 0x02 0x01 <body> <data> 0x06 ; 0x03
		ByteArrayOutputStream frame = null;
		for (int b; (b = received.read()) != -1;) {
			if (frame == null) {
				if (b == 0x3F)
					send(new byte[] { 0x21 });
				else if (b == 0x7E)
					frame = new ByteArrayOutputStream();
			} else if (b != 0x03) {
				frame.write(b);
			} else {
				String body = new String(frame.toByteArray(), 1, frame.size() - 2, "ASCII");
				System.out.println(body);
				ByteArrayOutputStream resp = new ByteArrayOutputStream();
				resp.write(new byte[] { 0x02, 0x01 });
				resp.write((body + (body.endsWith("@QRYPSN") ? serial : "")).getBytes("ASCII"));
				resp.write(new byte[] { 0x06, 0x3B, 0x03 });
				send(resp.toByteArray());
				frame = null;
			}
		}
	}
}
