/*
 * Stand-in for the Capsure Bluetooth colour-capture device's library, which no registry serves.
 */
package com.fendador.bluetooth.capsuredevice;

public class CapsureBluetoothDevice {
    public CapsureBluetoothDevice() {
    }
}
