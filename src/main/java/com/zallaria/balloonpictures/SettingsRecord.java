package com.zallaria.balloonpictures;

/**
 * Holds a long and a RemoteSettings. Neither is assigned here, so they start as 0 and null.
 */
public class SettingsRecord {
	public  long costumes;
	public RemoteSettings gateway;
	 	
}
