package cn.com.heaton.blelibrary.bluemanager.bean;

/**
 * An access point the device reports over Bluetooth; BlueManager keeps a list of them.
 */
public class WifiInfo {
}
