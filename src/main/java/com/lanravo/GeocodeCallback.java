/*
 * Finishes a tournament join after reverse geocoding a location fix. It adds admin area, postal
 * code and country code when an address is found, and sends the bare location when geocoding
 * fails.
 */
package com.lanravo;

import android.location.Address;
import android.location.Location;

final class GeocodeCallback implements GeocodeTask.GeocodeCallback {
	private GeoLocationListener owner;
	private Location location;

	GeocodeCallback(GeoLocationListener owner, Location location) {
		this.owner = owner;
		this.location = location;
	}

	@Override
	public final void onAddressFound(Address address) {
		// A dialog that is no longer showing means the user cancelled or the wait already ended,
		// so the join is skipped.
		if (!owner.progressDialog.isShowing()) {
			return;
		}
		owner.progressDialog.dismiss();
		GeocodedLocation geocodedLocation = new GeocodedLocation(location);

		// A null address still joins, with only the raw coordinates.
		if (address != null) {
			geocodedLocation.setAdminArea(address.getAdminArea());
			geocodedLocation.setPostalCode(address.getPostalCode());
			geocodedLocation.setCountryCode(address.getCountryCode());
		}

		AppUtils.joinWithLocation(owner.activity, owner.taskManager, owner.tournament,
				geocodedLocation);
	}

	@Override
	public final void onError(Exception e) {
		if (!owner.progressDialog.isShowing()) {
			return;
		}
		owner.progressDialog.dismiss();
		// On error the location is sent without any address fields.
		GeocodedLocation geocodedLocation = new GeocodedLocation(location);

		AppUtils.joinWithLocation(owner.activity, owner.taskManager, owner.tournament,
				geocodedLocation);
	}
}
