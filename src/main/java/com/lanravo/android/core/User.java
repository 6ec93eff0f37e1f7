/*
 * A user account record kept in three forms: JSON through toJson and fromJson, a Parcel through
 * writeToParcel and the Parcel constructor, and public fields. The nested Address carries a postal
 * address in the same three forms. Parcel writes and reads must use the same field order, or every
 * later field is read wrong. getKey returns the same key for every instance.
 */
package com.lanravo.android.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanravo.AddressCreator;
import com.lanravo.AppUtils;
import com.lanravo.PersistableRecord;
import com.lanravo.UserCreator;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends PersistableRecord implements Parcelable {

    public static class Address implements Parcelable {
        public String street;

        public String street2;

        private String city;

        private String state;

        public String zip;

        private String country;

        public Address(JSONObject json) {
            // optString with a null default leaves a field null when its key is missing.
            street = AppUtils.optString(json, "street", (String) null);
            street2 = AppUtils.optString(json, "street2", (String) null);
            city = AppUtils.optString(json, "city", (String) null);
            state = AppUtils.optString(json, "state", (String) null);
            zip = AppUtils.optString(json, "zip", (String) null);
            country = AppUtils.optString(json, "country", (String) null);
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, so the two methods must be
         * changed together.
         */
        public Address(Parcel in) {
            street = in.readString();
            street2 = in.readString();
            city = in.readString();
            state = in.readString();
            zip = in.readString();
            country = in.readString();
        }

        public static final Parcelable.Creator<Address> CREATOR = new AddressCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(street);
            dest.writeString(street2);
            dest.writeString(city);
            dest.writeString(state);
            dest.writeString(zip);
            dest.writeString(country);
        }

        /**
         * Returns null if a JSONException occurs. Per org.json, put with a null value removes the
         * key, so null fields are left out of the output.
         */
        public final JSONObject toJson() {
            JSONObject json = null;
            try {
                json = new JSONObject();
                json.put("street", street);
                json.put("street2", street2);
                json.put("city", city);
                json.put("state", state);
                json.put("zip", zip);
                json.put("country", country);
            } catch (JSONException e) {
                e.printStackTrace();
                json = null;
            }
            return json;
        }
    }

    public enum UserType {
        FULL, ANONYMOUS
    };

    public User() {

    }

    /**
     * Delegates to fromJson, so missing keys get the defaults chosen there.
     */
    public User(JSONObject json) {
        fromJson(json);
    }

    public String userId;
    public String username;
    public double balance;
    public int pointsBalance;
    public double lockedBalance;
    public String email;
    public String pin;
    public String firstName;
    public String lastName;
    public String ssn;
    public Address billingAddress;
    public Address shippingAddress;
    public String profilePictureUrl;
    public UserType type;

    @Override
    public final JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("userId", userId);
            json.put("username", username);
            json.put("balance", balance);
            json.put("lockedBalance", lockedBalance);
            json.put("pointsBalance", pointsBalance);
            json.put("email", email);
            json.put("pin", pin);
            json.put("firstName", firstName);
            json.put("lastName", lastName);
            json.put("ssn", ssn);
            json.put("profilePictureUrl", profilePictureUrl);
            // Addresses are written only when set, so on a later fromJson the key is absent and
            // the field stays unchanged.
            if (billingAddress != null) {
                json.put("billingAddress", billingAddress.toJson());
            }
            if (shippingAddress != null) {
                json.put("shippingAddress", shippingAddress.toJson());
            }
            // A null type is written as FULL, so a round trip through JSON turns a null type into
            // FULL.
            json.put("type", type != null ? type.toString() : UserType.FULL);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    @Override
    public final void fromJson(final JSONObject json) {
        // userId and username default to an empty string, numbers default to zero, and the other
        // strings default to null.
        userId = AppUtils.optString(json, "userId", "");
        username = AppUtils.optString(json, "username", "");
        balance = AppUtils.optDouble(json, "balance", 0.0d);
        lockedBalance = AppUtils.optDouble(json, "lockedBalance", 0.0d);
        pointsBalance = AppUtils.optInt(json, "pointsBalance", 0);
        email = AppUtils.optString(json, "email", (String) null);
        pin = AppUtils.optString(json, "pin", (String) null);
        firstName = AppUtils.optString(json, "firstName", (String) null);
        lastName = AppUtils.optString(json, "lastName", (String) null);
        profilePictureUrl = AppUtils.optString(json, "profilePictureUrl",(String) null);
        ssn = AppUtils.optString(json, "ssn", (String) null);
        // isNull is true both for a missing key and for a JSON null; in those cases the address is
        // not reassigned, so an instance that is reused keeps its earlier address.
        if (!json.isNull("billingAddress")) {
            JSONObject billingAddressJson = AppUtils.getJsonObject(json, "billingAddress");
            billingAddress = new Address(billingAddressJson);
        }
        if (!json.isNull("shippingAddress")) {
            JSONObject shippingAddressJson = AppUtils.getJsonObject(json, "shippingAddress");
            shippingAddress = new Address(shippingAddressJson);
        }
        // A missing type reads as FULL, and any name that is not a UserType constant makes valueOf
        // throw IllegalArgumentException.
        type = UserType.valueOf(AppUtils.optString(json, "type",
                UserType.FULL.toString()));
    }

    public final boolean hasCustomProfilePicture() {
        // False when the URL is null, for example, or when it contains the default-picture path
        // segment.
        return profilePictureUrl != null && !profilePictureUrl.contains("default-profile-pics");
    }

    @Override
    public final String getKey() {
        return "CURRENT_USER";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeDouble(balance);
        dest.writeDouble(lockedBalance);
        dest.writeInt(pointsBalance);
        dest.writeString(email);
        dest.writeString(pin);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(ssn);
        dest.writeParcelable(billingAddress, flags);
        dest.writeParcelable(shippingAddress, flags);
        dest.writeString(profilePictureUrl);
        // A null type is written as a null string, so the Parcel constructor restores null rather
        // than FULL.
        dest.writeString(type != null ? type.toString() : null);
    }

    public User(Parcel in) {
        userId = in.readString();
        username = in.readString();
        balance = in.readDouble();
        lockedBalance = in.readDouble();
        pointsBalance = in.readInt();
        email = in.readString();
        pin = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        ssn = in.readString();
        // The Address class loader lets readParcelable find the Address CREATOR; a null Address
        // written earlier reads back as null.
        billingAddress = in.readParcelable(Address.class.getClassLoader());
        shippingAddress = in.readParcelable(Address.class.getClassLoader());
        profilePictureUrl = in.readString();

        String typeName = in.readString();
        type = typeName != null ? UserType.valueOf(typeName) : null;
    }

    public static final Parcelable.Creator<User> CREATOR = new UserCreator();
}
