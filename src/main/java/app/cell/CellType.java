/*
 * Lists each cell kind with its id, names, flags and image names. typeId matches the ordinal,
 * which the int constructor of CellBlock relies on. isNetworked is true only for HTTPPOST and
 * EMAIL, and hasOutput is false for CABLE, TRANSPORT and FLOOR.
 */
package app.cell;

public enum CellType {
	TIMER(0, "Timer", "  timer", true, true, false, "timer.png"),
	CABLE(1, "Cable", ">>>>>>>", true, false, false, "cable.png"),
	ARM(2, "Arm", ">>>>>>>", true, true, false, "arm.png", "arm.png", "arm.png", "arm.png"),
	SLICER(3, "Slicer", " slicer", true, true, false, "slicer.png"),
	TRANSPORT(4, "Transport", ">>>>>>>", true, false, false, "transport_d.png", "transport_r.png", "transport_d.png", "transport_r.png"),
	HTTPGET(5, "HTTP Get", "    get", true, true, false, "get.png"),
	HTTPPOST(6, "HTTP Post", "  post", true, true, true, "post.png"),
	NOTIFICATION(7, "Notification", " notific", true, true, false, "notifications.png"),
	EMAIL(8, "Email", "  email", true, true, true, "email.png"),
	SMS(9, "SMS", "   sms", true, true, false, "sms.png"),
	AUDIOVOLUME(10, "Audio Volume", " volume", true, true, false, "volume.png"),
	LOCATION(11, "Location", "location", true, true, false, "location.png"),
	WIFISTATUS(12, "Wi-fi status", "  wi-fi", true, true, false, "wifi.png"),
	FLOOR(13, "", "", true, false, false, "floor1.png", "floor2.png", "floor3.png", "floor4.png");

	public int typeId;
	public String displayName;
	public String shortLabel;
	public boolean hasInput;
	public boolean hasOutput;
	public boolean isNetworked;
	public String[][] imageVariants;
	public boolean hasVariants;

	/**
	 * Each image name is wrapped in its own one-entry array. ARM, TRANSPORT and FLOOR pass four
	 * names, which gives four rows and sets hasVariants true; the other types pass one name, which
	 * leaves it false.
	 */
	CellType(int typeId, String displayName, String shortLabel, boolean hasInput, boolean hasOutput, boolean isNetworked, String ...imageVariants) {
		this.typeId = typeId;
		this.displayName = displayName;
		this.shortLabel = shortLabel;
		this.hasInput = hasInput;
		this.hasOutput = hasOutput;
		this.isNetworked = isNetworked;
		this.imageVariants = new String[imageVariants.length][];
		this.hasVariants = imageVariants.length > 1;
		for (int i = 0; i < imageVariants.length; ++i) this.imageVariants[i] = new String[] { imageVariants[i] };
	}
}
