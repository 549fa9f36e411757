// Stand-in for the shop's Bluetooth receipt printer (a device the seller's phone pairs with and sends
// GBK text to). There is no device here: this one is always in reach, keeps everything printed in
// memory and reports its state; tests can switch it off or take its paper away.
package com.taldevex.stub.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class BluetoothPrinter {
    public static final int STATUS_READY = 0;
    public static final int STATUS_OFFLINE = 1;
    public static final int STATUS_NO_PAPER = 2;

    private static final BluetoothPrinter DEFAULT = new BluetoothPrinter();
    private static final Charset GBK = Charset.forName("GBK");

    private boolean poweredOn = true;
    private boolean paperOut = false;
    private boolean connected = false;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** The one printer paired with this phone. */
    public static BluetoothPrinter getDefault() {
        return DEFAULT;
    }

    /** Opens the link; false when the printer is switched off. */
    public synchronized boolean connect() {
        connected = poweredOn;
        return connected;
    }

    public synchronized void disconnect() {
        connected = false;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized int getStatus() {
        if (!poweredOn || !connected) return STATUS_OFFLINE;
        return paperOut ? STATUS_NO_PAPER : STATUS_READY;
    }

    /** Prints the bytes (GBK text); fails when the link is down or the paper is out. */
    public synchronized void write(byte[] data) throws IOException {
        int status = getStatus();
        if (status == STATUS_OFFLINE) throw new IOException("printer not connected");
        if (status == STATUS_NO_PAPER) throw new IOException("printer out of paper");
        printed.write(data, 0, data.length);
    }

    /** Everything printed so far, as text. */
    public synchronized String getPrintedText() {
        return new String(printed.toByteArray(), GBK);
    }

    public synchronized void setPoweredOn(boolean on) {
        poweredOn = on;
        if (!on) connected = false;
    }

    public synchronized void setPaperOut(boolean out) {
        paperOut = out;
    }

    /** Back to a switched-on printer with paper, nothing printed and no link open. */
    public synchronized void reset() {
        poweredOn = true;
        paperOut = false;
        connected = false;
        printed.reset();
    }
}
