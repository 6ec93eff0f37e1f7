package com.lanravo;

import android.location.Location;

/**
 * A location fix together with the parts of its address the server asks for (state or province,
 * postal code, country), which are filled in once the reverse lookup has found them.
 */
public final class GeocodedLocation {
    private final Location location;
    /**
     * Each address part stays null until the lookup sets it, and one can be set without the
     * others, so callers must handle null for each.
     */
    private String adminArea;
    private String postalCode;
    private String countryCode;

    /** The fix may be null when the device has none. */
    public GeocodedLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public String getAdminArea() {
        return adminArea;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
