package com.zallaria.balloonpictures;

/**
 * Holds a long and an oclc. Neither is assigned here, so they start as 0 and null.
 */
public class necklace{
	public  long costumes;
	public oclc gateway;
	 	
}
