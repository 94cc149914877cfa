/*
 * Plain data holder that Gson fills from the JSON stored under "beds"; firm reads vegetables41
 * from it for an AdRule, and keys absent from the JSON leave fields at null or 0.
 */
package com.zallaria.balloonpictures;

public class RemoteSettings {
	
	public long climb ;

	public String defendants;

	public long earliest;

	public long mozambique;

	public long passing;

	public String seam;

	public String tangible;

	public String vegetables11;

	public String vegetables12;

	public String vegetables21;

	public String vegetables22;

	public String vegetables31;

	public String vegetables32;

	public String vegetables41;

	public String vegetables42;

	public long william;

	public String zero;

}
