package events;

/** Sent when the Bluetooth connect permission, asked for by the Bluetooth auto-start row, is granted. */
public class BluetoothPermissionGrantedEvent {
}
