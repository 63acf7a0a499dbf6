/*
 * Creates one QRScanner per command-line port name and opens it, then polls the shared static code
 * fields every 300 ms. Each newly scanned gate-in or gate-out code is printed and then cleared, so
 * it prints once. Exits if no port is given.
 */
package com.fendeto.qrscanner;

import java.util.ArrayList;

public class qrscanner_tester {

	public static void main(String[] args) {
		if (args.length < 1) {
			System.out.println("Port Serial Tidak Diisi");
			System.exit(0);
		}

		ArrayList<QRScanner> qrs = new ArrayList<QRScanner>();
		for (int i = 0; i < args.length; i++) {
			QRScanner qrs_data = new QRScanner();
			qrs_data.PortName = args[i];
			qrs_data.InitPort();
			qrs.add(qrs_data);
		}

		while (true) {
			try {
				if (!QRScanner.CodeInReceived.equals("")) {
					System.out.println("Gate In : " + QRScanner.CodeInReceived);
					QRScanner.CodeInReceived = "";
				}
				if (!QRScanner.CodeOutReceived.equals("")) {
					System.out.println("Gate Out : " + QRScanner.CodeOutReceived);
					QRScanner.CodeOutReceived = "";
				}
				
				Thread.sleep(300);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
}
