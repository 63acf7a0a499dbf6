/*
 * Drives one or more serial-attached scanners through the gnu.io serial API. Each instance owns
 * one port: InitPort opens it through connect, sends a one-byte probe, registers the instance as
 * the port's data listener and schedules the instance on a Timer every 15 s, where run re-probes a
 * live port or reconnects a dead one. serialEvent collects each incoming burst and stores its text
 * in the static CodeInReceived or CodeOutReceived, shared by all instances, according to its first
 * character. Static helpers open a port briefly to send a framed configuration command and read
 * its framed reply. logData appends to a per-day file, and validateFileAndRemoveSync deletes old
 * ones.
 */
package com.fendeto.qrscanner;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class QRScanner extends TimerTask implements SerialPortEventListener {
	public String version = "v1.1.3";
	public static String CodeInReceived = "";
	public static String CodeOutReceived = "";
	public static String path_log = "/app/log/";
	public String PortName;
	public int BaudRate = 9600;
	public boolean IsConnect = false;
	public boolean IsAutoReconnect = true;
	public static boolean IsDebug = true;
	static boolean isAlreadyShowV = false;
	Timer trxTimer = new Timer();
	SerialPort SP = null;
	InputStream in;
	OutputStream out;
	CommPortIdentifier portIdentifier;
	boolean CommIdentIsNotFound = false;
	boolean IsAutoReconnectActive = false;

	/**
	 * Writes cmd, then waits up to 300 ms for the reply through ReadResponse. Returns
	 * ReadResponse's code, or 2 if the write or the read throws.
	 */
	private static int SendCommand(InputStream in, OutputStream out, byte[] cmd, TransferData responseData) {
		try {
			out.write(cmd);
			return ReadResponse(in, out, responseData, 300);
		} catch (Exception e) {
			logData("[QR] Exception " + e.getMessage());
			return 2;
		}
	}

	/**
	 * Return codes: 0 means the bytes read were copied into responseData (Data replaced, Length
	 * set). 3 means nothing arrived, and responseData is left unchanged. 4 means an unexpected
	 * exception.
	 */
	private static int ReadResponse(InputStream in, OutputStream out, TransferData responseData, long timeout) {
		try {
			byte[] buffer = new byte[2048];
			byte[] bufferReceived = new byte[2048];
			int lenDataReceived = 0;
			int dataBufferReceived = 0;

			StopWatch sw = new StopWatch(true);
			boolean isCompleteTransfer = false;
			// The loop keeps reading while the last read brought bytes. Once reads come back
			// empty, it continues only until timeout ms have passed or a complete frame has been
			// seen.
			do {

				try {
					dataBufferReceived = in.read(buffer);
					System.arraycopy(buffer, 0, bufferReceived, lenDataReceived, dataBufferReceived);
					lenDataReceived += dataBufferReceived;

					// A complete frame starts 0x02 0x01 and ends 0x06 0x3B 0x03. The check runs
					// over the whole accumulated buffer, so a frame split across reads is
					// recognised once its tail arrives. Zeroing dataBufferReceived ends the loop
					// at once.
					if (lenDataReceived >= 5)
						if (bufferReceived[0] == (byte) 0x02) {
							if (bufferReceived[1] == (byte) 0x01) {
								if ((bufferReceived[lenDataReceived - 3] == (byte) 0x06)
										&& (bufferReceived[lenDataReceived - 2] == (byte) 0x3B)
										&& (bufferReceived[lenDataReceived - 1] == (byte) 0x03)) {

									dataBufferReceived = 0;
									isCompleteTransfer = true;
								}
							}
						}
				} catch (Exception e) {
					logData("[QR]Exception On Read Buffer : " + e.getMessage());

				}
			} while (dataBufferReceived != 0 || (sw.getElapsedTime() < timeout && !isCompleteTransfer));

			sw.stop();
			// Only an empty result counts as a timeout. A partial, unterminated reply is still
			// returned with code 0.
			if (lenDataReceived == 0) {
				logData("[QR][" + sw.getElapsedTime() + "ms] Timeout [" + timeout + "] | len = " + lenDataReceived + " | " + isCompleteTransfer);
				return 3;
			}

			byte[] dataReceived = new byte[lenDataReceived];
			System.arraycopy(bufferReceived, 0, dataReceived, 0, lenDataReceived);
			responseData.Data = dataReceived;
			responseData.Length = lenDataReceived;

			return 0;
		} catch (Exception e) {
			logData("[QR][EXP] Data receive : " + e.getMessage());
			return 4;
		}

	}

	/**
	 * Frame is 0x7E 0x01, then the command bytes in the platform charset, then 0x03. For example,
	 * "0000@QRYPSN;" (12 bytes) becomes a 15-byte frame.
	 */
	private static byte[] getCMDScanner(String CMD) {

		byte[] x = CMD.getBytes();
		byte[] dataSend = new byte[1 + 1 + x.length + 1];
		dataSend[0] = (byte) 0x7E;
		dataSend[1] = (byte) 0x01;

		System.arraycopy(x, 0, dataSend, 2, x.length);

		// ETX
		dataSend[dataSend.length - 1] = (byte) 0x03;

		return dataSend;
	}

	/**
	 * Wraps CMD as "0000" + CMD + ";". The payload is what remains after dropping 2 +
	 * sendCMD.length() leading bytes (the 0x02 0x01 header and the echoed command) and 3 trailing
	 * bytes. Example: for "0000@QRYPSN" (11 chars), a 20-byte reply yields 20 - 16 = 4 payload
	 * bytes starting at index 13. CmdResp is only appended to when the code is 0.
	 */
	private static int sendCommandScanner(InputStream in, OutputStream out, StringBuilder CMD,
			StringBuilder CmdResp) {
		String sendCMD = "0000" + CMD.toString();
		byte[] sendCMDByte = getCMDScanner(sendCMD + ";");
		logData("Command: " + sendCMD + " / " + bytesToHex(sendCMDByte));

		TransferData responseData = new TransferData(0);
		int resp = SendCommand(in, out, sendCMDByte, responseData);
		// A reply too short to hold the header, echo and tail is treated as no reply (code 3),
		// which keeps the array length below from going negative.
		if (resp == 0 && responseData.Length < 5 + sendCMD.length())
			resp = 3;

		if (resp == 0) {

			byte[] respCMDByte = new byte[responseData.Length - (5 + sendCMD.length())];
			System.arraycopy(responseData.Data, 2 + sendCMD.length(), respCMDByte, 0,
					responseData.Length - (5 + sendCMD.length()));

			try {
				CmdResp.append(new String(respCMDByte, "ASCII"));
			} catch (UnsupportedEncodingException e) {

			}

		}
		return resp;

	}

	/**
	 * Opens portName for one command at fixed 9600 baud, 8N1, no flow control and a 200 ms receive
	 * timeout, then closes it. Returns 1 when the port is missing, reported as owned, not a serial
	 * port, or anything throws. Otherwise it returns sendCommandScanner's code.
	 */
	private static int connectToSerial(String portName, StringBuilder CMD, StringBuilder CmdResp) {
		SerialPort SP = null;
		InputStream in_stream = null;
		OutputStream out_stream = null;
		CommPortIdentifier portIdentifier = null;

		try {
			portIdentifier = CommPortIdentifier.getPortIdentifier(portName);

			if (portIdentifier.isCurrentlyOwned()) {
				logData(portName + " [QR] Error: Port is currently in use");
				return 1;
			} else {
				CommPort commPort = portIdentifier.open(portName, 2000);
				if (commPort instanceof SerialPort) {
					SP = (SerialPort) commPort;
					SP.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
					SP.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
					SP.enableReceiveTimeout(200);

					in_stream = SP.getInputStream();
					out_stream = SP.getOutputStream();

					logData("[QR] Port Connected: " + portName);
					int resp = sendCommandScanner(in_stream, out_stream, CMD, CmdResp);
					SP.close();
					return resp;
				} else {
					logData(portName + " [QR] Error: Only serial ports are handled by this example.");
					return 1;
				}
			}
		} catch (NoSuchPortException npe) {
			logData("[QR] No Such Port : " + portName);
			return 1;
		} catch (Exception e) {
			logData(portName + " [QR] Error: " + e.getMessage());
			if (SP != null)
				SP.close();
			return 1;
		}
	}

	/**
	 * The result code is ignored, so any failure yields an empty string.
	 */
	public static String getSerialNumber(String portName) {
		StringBuilder sendCommand = new StringBuilder("@QRYPSN");
		StringBuilder respCommand = new StringBuilder();
		connectToSerial(portName, sendCommand, respCommand);

		return respCommand.toString();
	}

	public static boolean setPrefixQR(String portName, int PrefixType) {
		StringBuilder sendCommand = new StringBuilder("@QRCECI0");
		sendCommand.append(PrefixType == 2 ? ";CPRSET4F;CPRENA1" : (PrefixType == 1 ? ";CPRSET49;CPRENA1" : ";CPRENA0"));
		StringBuilder respCommand = new StringBuilder();
		int resp = connectToSerial(portName, sendCommand, respCommand);

		if (resp == 0) {
			return true;
		} else
			return false;
	}

	/**
	 * Uses this instance's already-open streams; portName is only logged. Data notification is
	 * switched off while waiting so serialEvent does not consume the reply meant for ReadResponse.
	 * It is switched back on before the port is closed. Returns true only if some reply arrived
	 * within 300 ms.
	 */
	public boolean setQRReboot(String portName) throws IOException {
		try {
			SP.notifyOnDataAvailable(false);

			logData("[RUN][QR] " + portName + " Sent @REBOOT");
			StringBuilder sendCommand = new StringBuilder("@REBOOT");
			String sendCMD = "0000" + sendCommand.toString();
			byte[] sendCMDByte = getCMDScanner(sendCMD + ";");
			logData("Command: " + sendCMD + " / " + bytesToHex(sendCMDByte));

			out.write(sendCMDByte);
			TransferData responseData_nac = new TransferData(1);
			int readData_nonactive = ReadResponse(in, out, responseData_nac, 300);

			SP.notifyOnDataAvailable(true);
			if (readData_nonactive != 0) {
				// On failure the buffer is still the zeroed one-byte array from TransferData(1),
				// so this logs 0.
				logData("[REBOOT_RESPON][QR] " + responseData_nac.Data[0] + "  Failed");
			}
			ClosePort();

			if (readData_nonactive == 0) {
				return true;
			} else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * One-byte probe sent by connect and run; run counts a reply starting with 0x21 as alive.
	 */
	static byte[] datasent = { (byte) 0x3F };

	/**
	 * Opens PortName at BaudRate, probes it, and registers this instance as listener; returns
	 * IsConnect. CommIdentIsNotFound makes "No Such Port" log only once until the port is found
	 * again. An owned port leads to ClosePort and false.
	 */
	private boolean connect() {

		try {
			portIdentifier = null;
			try {
				portIdentifier = CommPortIdentifier.getPortIdentifier(PortName);
			} catch (NoSuchPortException npe) {
				if (!CommIdentIsNotFound) {
					logData("[INIT][QR] No Such Port : " + PortName);
					CommIdentIsNotFound = true;
				}
				return false;
			} catch (Exception e) {
				logData("[CONNECTED] " + e.getMessage());
			}
			CommIdentIsNotFound = false;

			if (portIdentifier.isCurrentlyOwned()) {
				logData("[INIT][QR] " + PortName + "  Error: Port is currently in use");
				ClosePort();
			} else {
				try {
					CommPort commPort = portIdentifier.open(PortName, 2000);
					if (commPort instanceof SerialPort) {
						SP = (SerialPort) commPort;
						SP.setSerialPortParams(BaudRate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1,
								SerialPort.PARITY_NONE);
						SP.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
						SP.enableReceiveTimeout(200);

						IsConnect = true;

						// Notification stays off during the probe so its reply goes to SendCommand
						// rather than serialEvent.
						SP.notifyOnDataAvailable(false);
						in = SP.getInputStream();
						out = SP.getOutputStream();

						TransferData responseData = new TransferData(1);

						int resp_get = SendCommand(in, out, datasent, responseData);

						SP.addEventListener(this);
						SP.notifyOnDataAvailable(true);

						String respoms = "";
						// Only code 3 (nothing received) marks the port not connected. Here Data
						// is still the zeroed one-byte buffer. The port stays open and the
						// listener stays registered either way.
						if (resp_get == 3) {
							respoms = resp_get + " | " + bytesToHex(responseData.Data);

							logData("[INIT][QR] " + PortName + " Serial Not Connected " + respoms + " | " + responseData.Data[0]);
							IsConnect = false;

						} else {
							logData("[INIT][QR] " + PortName + " Serial Connected ");
						}

						return IsConnect;

					} else {
						logData("[INIT][QR] " + PortName
								+ "  Error: Only serial ports are handled by this example.");
					}
				} catch (Exception e) {
					logData("[INIT][QR][AJAIB] " + PortName + "  Error: " + e.getMessage());
				}
			}
		} catch (Exception e) {
			logData("[INIT][QR] " + PortName + "  Error: " + e.getMessage());
		}
		IsConnect = false;
		return false;

	}

	public String getVersion() {
		return version;
	}

	/**
	 * Returns 0 if already connected or connect succeeds, 1 otherwise, and 4097 on an exception. A
	 * TimerTask can be scheduled only once, so IsAutoReconnectActive makes the timer start a
	 * single time per instance, whatever connect returned.
	 */
	public int InitPort() {
		boolean ret;
		try {
			if (IsConnect)
				return 0;

			CommIdentIsNotFound = false;
			ret = connect();

			if (IsAutoReconnect) {
				if (!IsAutoReconnectActive) {
					trxTimer.schedule(this, 15000, 15000);
					IsAutoReconnectActive = true;
				}
			}
		} catch (Exception e) {
			return 4097;
		}

		return (ret == true) ? 0 : 1;

	}

	/**
	 * Releases the listener, streams and port, then on non-Windows deletes the lock file named
	 * from the last path segment: "/dev/ttyUSB0" maps to "/var/lock/LCK..ttyUSB0". An exception in
	 * the first block is logged and the lock-file step still runs; IsConnect ends false in every
	 * case.
	 */
	public void ClosePort() {
		try {
			logData(PortName + " [QR] Serial Disconnect");

			if (SP != null) {
				SP.notifyOnDataAvailable(false);
				SP.removeEventListener();

				out.flush();
				in.close();
				in = null;
				out.close();
				out = null;
				SP.close();
				SP = null;

				IsConnect = false;
			}
			
		} catch (Exception e) {
			logData("[ClosePort] " + e.getMessage());
		}

		try {
			
			if (!isWindows()) {
				String portNameLock = "/var/lock/LCK.."
						+ PortName.substring(PortName.lastIndexOf('/') + 1);
				File lockRTX = new File(portNameLock);

				if (IsDebug)
					System.out.println("[QR] removing stale lockfile. " + portNameLock);
				lockRTX.delete();
			}
		} catch (Exception e) {
			logData("[ClosePort] " + e.getMessage());
		}
		IsConnect = false;
	
	}

	/**
	 * Reads what is available, then polls available() up to five times 5 ms apart. The burst ends
	 * after about 25 ms with no new bytes. The text is decoded in the platform charset. A first
	 * character of 'I'/'i' or 'O'/'o' stores the rest in the shared field, and the last scan from
	 * any port wins. Any received burst resets error_counter and sets IsConnect; an IOException
	 * closes the port.
	 */
	@Override
	public synchronized void serialEvent(SerialPortEvent dEvent) {
		if (dEvent.getEventType() == SerialPortEvent.DATA_AVAILABLE) {
			byte[] chunk;
			byte[] dataTotalByte = new byte[1000];
			int lastIdx = 0;
			try {
				Thread.sleep(5);
				int available = in.available();
				do {
					chunk = new byte[available];

					in.read(chunk, 0, available);

					System.arraycopy(chunk, 0, dataTotalByte, lastIdx, available);
					lastIdx += available;

					for (int i = 0; i < 5; i++) {
						Thread.sleep(5);
						available = in.available();

						// Forcing i to 5 leaves the polling loop as soon as more bytes appear, so
						// the outer loop reads them.
						if (available != 0)
							i = 5;
					}
				} while (available != 0);

				chunk = new byte[lastIdx];
				System.arraycopy(dataTotalByte, 0, chunk, 0, lastIdx);

				String stringReceived = new String(chunk);

				if (stringReceived.substring(0, 1).equalsIgnoreCase("I")) {
					CodeInReceived = stringReceived.substring(1);
					logData("[QR_IN] " + CodeInReceived);
				} else if (stringReceived.substring(0, 1).equalsIgnoreCase("O")) {
					CodeOutReceived = stringReceived.substring(1);
					logData("[QR_OUT] " + CodeOutReceived);
				} else {
					logData("[QR] Format Data Error [" + PortName + "][" + stringReceived.substring(0, 1)
							+ "] " + stringReceived);
				}
				
				this.error_counter = 0;
				IsConnect = true;
			} catch (IOException e) {
				ClosePort();
				
				logData(PortName + " [QR] Exception On Data Received : " + e.getMessage());
			} catch (InterruptedException e) {
				logData(PortName + " [QR] Interupt : " + e.getMessage());
			}

		}
	}

	/**
	 * Consecutive failed probes in run; reset by a good probe or by any scanned data.
	 */
	public int error_counter = 0;
	public int error_counter_limit = 4;

	/**
	 * Runs on the timer thread every 15 s after an initial 15 s. A disconnected port is reopened.
	 * A connected one is probed with notification off: a first reply byte of 0x21 resets the
	 * counter, anything else counts a miss. At error_counter_limit misses (4, about 60 s of
	 * silence) IsConnect turns false, so the next tick reconnects.
	 */
	@Override
	public void run() {
		if (!IsConnect) {
			logData("[RUN][QR] " + this.PortName + " AutoChecking");
			connect();
		} else {
			try {
				SP.notifyOnDataAvailable(false);

				TransferData responseData = new TransferData(1);
				byte[] datarespon = { (byte) 0x21 };
				int resp_get = SendCommand(in, out, datasent, responseData);

				SP.notifyOnDataAvailable(true);

				String respoms = "";
				// When nothing arrived, Data is still the zeroed one-byte buffer, so the
				// comparison fails and counts as a miss.
				if (datarespon[0] != responseData.Data[0]) {
					error_counter++;

					respoms = "Serial Connected [" + error_counter + "] | " + resp_get + " | " + bytesToHex(responseData.Data);

				} else {
					error_counter = 0;
					IsConnect = true;
					respoms = "Serial Connected";
				}

				if (error_counter >= error_counter_limit) {
					IsConnect = false;
					respoms = "Serial Not Connected";

				}

				logData("[RUN][QR] " + this.PortName + " " + respoms);

				// counterLogging starts at 500, so the first connected tick prunes logs, and every
				// 501st one after that.
				counterLogging++;
				if (counterLogging > 500) {
					validateFileAndRemoveSync("log_qr_", "yyyy-MM-dd");
					counterLogging = 0;
				}
			} catch (Exception e) {
				logData("[RUN][QR] " + this.PortName + " [QR][EX] " + e.getLocalizedMessage());
			}
		}
	}

	/**
	 * The static flag logs the version once per JVM, not once per instance.
	 */
	public QRScanner() {
		if (!isAlreadyShowV) {
			logData("QRScanner Version : " + getVersion());
			isAlreadyShowV = true;
		}
	}

	private static String OS = null;

	private static String getOsName() {
		if (OS == null) {
			OS = System.getProperty("os.name");
		}
		return OS;
	}

	private static boolean isWindows() {
		return getOsName().startsWith("Windows");
	}

	private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

	/**
	 * Two uppercase hex digits per byte, e.g. {0x7E, 0x03} gives "7E03". The Byte[] overload does
	 * the same after unboxing.
	 */
	private static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	private static String bytesToHex(Byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	/**
	 * Low byte first: {0x34, 0x12} gives 0x1234 = 4660.
	 */
	private static int GetShortLittleEndian(byte[] data, int StartIndex) {
		return byteToInt(data[StartIndex]) + byteToInt(data[StartIndex + 1]) * 256;
	}

	private static int byteToInt(byte data) {
		return data & 0xFF;
	}

	/**
	 * Runs only when IsDebug is set. It prints the text and appends "HH:mm:ss | text" to path_log
	 * + "log_qr_yyyy-MM-dd.log", opening and closing the file on each call. mkdir creates only the
	 * last directory level. Write failures are printed, never thrown.
	 */
	public static void logData(String textnya) {
		if (IsDebug) {
			System.out.println(textnya);
			SimpleDateFormat format_file = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat format_text = new SimpleDateFormat("HH:mm:ss");

			Date now = new Date();
			String str_file = format_file.format(now);
			String str_log_date = format_text.format(now);

			String nama_file = path_log + "log_qr_" + str_file + ".log";

			try {
				File file_pa = new File(path_log);
				if (!file_pa.exists()) {
					System.out.println("creating directory: " + file_pa.getName());

					try {
						file_pa.mkdir();
					} catch (SecurityException se) {

					}
				}

				BufferedWriter tulis = new BufferedWriter(new FileWriter(nama_file, true));
				tulis.write(str_log_date + " | " + textnya + "\n");
				tulis.close();
			} catch (Exception e) {
				System.out.println("[EX] : " + e.getMessage());
			}
		}
	}

	/**
	 * Number of days of log files kept by validateFileAndRemoveSync.
	 */
	public static int DateKeepLog = 7;
	public static int counterLogging = 500;

	/**
	 * Deletes files in path_log whose name contains LogName and whose embedded date falls before
	 * the cutoff. The cutoff is now minus DateKeepLog days, with hour, minute and second set to 0.
	 * Names whose date part fails to parse are logged and skipped.
	 */
	public static void validateFileAndRemoveSync(String LogName, String dateTimeFormat) {

		File folder = new File(path_log);
		if (!folder.exists()) {
			System.out.println("creating directory: " + folder.getName());

			try {
				folder.mkdir();
			} catch (SecurityException se) {

			}
		}

		// Files dated before this cutoff are removed
		Calendar CalNow = Calendar.getInstance();
		CalNow.add(Calendar.DATE, -DateKeepLog);
		CalNow.set(Calendar.HOUR, 0);
		CalNow.set(Calendar.MINUTE, 0);
		CalNow.set(Calendar.SECOND, 0);

		File[] listOfFiles = folder.listFiles();
		for (File fileEntry : listOfFiles) {
			if (fileEntry.isDirectory()) {

			} else {
				if (fileEntry.getName().contains(LogName)) {
					try {
						// The date is read from the characters right after position
						// LogName.length(), for as many characters as the format string has. With
						// "log_qr_" and "yyyy-MM-dd", that is 10 characters from index 7.
						Date timeLog = new SimpleDateFormat(dateTimeFormat)
								.parse(fileEntry.getName().substring(LogName.length(),
										LogName.length() + dateTimeFormat.length()));

						Calendar cal = Calendar.getInstance();
						cal.setTime(timeLog);
						cal.set(Calendar.HOUR, 0);
						cal.set(Calendar.MINUTE, 0);
						cal.set(Calendar.SECOND, 0);

						int diff = CalNow.compareTo(cal);
						if (diff > 0) {
							logData("Removing : [" + cal.getTime() + " - " + CalNow.getTime() + "| " + diff + " ]");
							logData("Removing : " + fileEntry.getName());
							fileEntry.delete();
						}
					} catch (ParseException e) {
						logData("[EXP] : " + e.getMessage());
					}
				}
			}
		}

	}
}
