/*
 * Lists each game sound with the raw resource name SoundManager loads for it.
 */
package com.lanravo;

public enum SoundType {
	WIN("lanravo_win"), LOSE("lanravo_lose"), POSITIVE("lanravo_positive"), BUTTON("lanravo_button"), SWISH("lanravo_swish");

	public final String resourceName;
	
	private SoundType(String name) {
		this.resourceName = name;
	}
};
