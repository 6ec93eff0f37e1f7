/*
 * Anti-cheat module whose isEnabled returns false; it can report whether the mock_location secure
 * setting equals "1".
 */
package com.lanravo;

import android.provider.Settings;

public final class MockLocationDetector extends AntiCheatModule implements IMockLocationDetector {

	public MockLocationDetector(GameSession parent) {
		super(parent);
	}

	@Override
	public final boolean isEnabled() {
		return false;
	}

	public final boolean isMockLocationEnabled() {
		return "1".equals(Settings.Secure.getString(lanravoApp.getContext().getContentResolver(), "mock_location"));
	}
}
