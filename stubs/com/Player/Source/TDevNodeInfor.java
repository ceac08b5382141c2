/*
 * Stand-in for the camera SDK's device address bean. A device address (the deviceId and the
 * connection parameters the app hands to PlayerClient / PlayerCore / PlayerSearchCore) is the
 * device's id, optionally followed by user, password and channel, separated by commas:
 * "id", "id,user,password" or "id,user,password,channel".
 */
package com.Player.Source;

public class TDevNodeInfor {
	public String pDevId;
	public String pDevUser;
	public String pDevPwd;
	public int iChNo;
	public int iConnMode;

	public TDevNodeInfor() {
	}

	/** Parses a device address; null when it names no device. */
	public static TDevNodeInfor changeToTDevNodeInfor(String address, int connMode) {
		if (address == null)
			return null;
		String[] parts = address.split(",", -1);
		if (parts[0].trim().length() == 0)
			return null;
		TDevNodeInfor info = new TDevNodeInfor();
		info.pDevId = parts[0].trim();
		info.pDevUser = parts.length > 1 ? parts[1] : null;
		info.pDevPwd = parts.length > 2 ? parts[2] : null;
		if (parts.length > 3) {
			try {
				info.iChNo = Integer.parseInt(parts[3].trim());
			} catch (NumberFormatException e) {
				info.iChNo = 0;
			}
		}
		info.iConnMode = connMode;
		return info;
	}
}
