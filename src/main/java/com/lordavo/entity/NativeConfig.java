package com.lordavo.entity;

/**
 * The local alert flags kept in the setting file: 1 on, 0 off.
 */
public class NativeConfig {

	public int ckwurao = 0;
	public int ckVioce = 0;

}
