/*
 * Serializable record of one device entry: a TDemoDevInfo plus connection fields for channel,
 * port, user name, vendor id, stream number, address, id and password. A new instance starts with
 * channel 0, port 0, vendor id 1009, stream number 1 and empty strings. Each getter and setter
 * reads or writes its public field directly.
 */
package com.lordavo.entity;

import com.Player.Source.TDemoDevInfo;

import java.io.Serializable;

public class DemoInfo implements Serializable {
	
	
	private static final long serialVersionUID = 7303074247808620453L;
	/**
	 * Stays null until setInfo assigns it.
	 */
	public TDemoDevInfo info;
	
	public  int DevChNo = 0;
	
	public  int DevPort = 0;
	
	public  String DevUserName = "";
	
	public  int VendorId   = 1009;
	
	public  int DevStreamNo = 1;
	
	public  String DevIp = "";
	
	public  String DevId = "";
	
	public  String DevUserPwd = "";
	
	public TDemoDevInfo getInfo() {
		return info;
	}
	public void setInfo(TDemoDevInfo info) {
		this.info = info;
	}
	public  int getDevChNo() {
		return DevChNo;
	}
	public void setDevChNo(int devChNo) {
		DevChNo = devChNo;
	}
	public  int getDevPort() {
		return DevPort;
	}
	public void setDevPort(int devPort) {
		DevPort = devPort;
	}
	public  String getDevUserName() {
		return DevUserName;
	}
	public void setDevUserName(String devUserName) {
		DevUserName = devUserName;
	}
	public  int getVendorId() {
		return VendorId;
	}
	public void setVendorId(int vendorId) {
		VendorId = vendorId;
	}
	public  int getDevStreamNo() {
		return DevStreamNo;
	}
	public void setDevStreamNo(int devStreamNo) {
		DevStreamNo = devStreamNo;
	}
	public  String getDevIp() {
		return DevIp;
	}
	public void setDevIp(String devIp) {
		DevIp = devIp;
	}
	public  String getDevId() {
		return DevId;
	}
	public void setDevId(String devId) {
		DevId = devId;
	}
	public  String getDevUserPwd() {
		return DevUserPwd;
	}
	public void setDevUserPwd(String devUserPwd) {
		DevUserPwd = devUserPwd;
	}
	
	
}
