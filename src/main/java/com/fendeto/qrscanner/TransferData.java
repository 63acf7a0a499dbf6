/*
 * Holds a reply buffer and its length, filled by ReadResponse.
 */
package com.fendeto.qrscanner;

public class TransferData {
	public int Length = 0;
	public byte[] Data = new byte[0];

	public TransferData(int bufferLength) {
		Length = bufferLength;
		Data = new byte[bufferLength];
	}
}
